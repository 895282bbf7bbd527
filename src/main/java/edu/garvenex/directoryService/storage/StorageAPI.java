package edu.garvenex.directoryService.storage;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Line-oriented storage addressed by file name. Positions are zero-based line indices, and the
 * implementation in this package clamps out-of-range positions and counts instead of rejecting
 * them. There, reads of a missing file give an empty list, size 0 or an empty string, while writes
 * leave it missing.
 */
public interface StorageAPI
{

	/**
	 * This method creates a database file if it does not exist yet.
	 * @param file_name The file name.
	 * @throws The file is not created.
	 */
	public void create(String file_name) throws IOException;

	/**
	 * This method appends a text into a file.
	 * 
	 * @param text The text to be appended.
	 * @param file_name The file name.
	 * @throws The text is not appended.
	 */
	public void append(String text, String file_name) throws IOException;

	/**
	 * This method stores a text in a given position.
	 * 
	 * @param text The text to be stored.
	 * @param file_name The file name.
	 * @param position The position.
	 * @throws The text is not stored.
	 */
	public void write(String text, String file_name, int position) throws IOException;
	
	/**
	 * This method returns the N last lines within a file.
	 * 
	 * @param file_name The file name.
	 * @param N The last N lines.
	 * @return The N last lines.
	 * @throws The lines cannot be obtained.
	 */
	public ArrayList<String> tail(String file_name, int N) throws IOException;
	
	/**
	 * This method returns the N lines within a file, starting at a given position.
	 * 
	 * @param file_name The file name.
	 * @param position The position.
	 * @param N The N lines.
	 * @return The N lines within a file, starting at a given position.
	 * @throws The lines cannot be obtained.
	 */
	public ArrayList<String> read(String file_name, int position, int N) throws IOException;
	
	/**
	 * This method returns all the lines within a file.
	 * 
	 * @param file_name The file name.
	 * @return All the lines within a file.
	 * @throws The lines cannot be obtained.
	 */
	public ArrayList<String> read(String file_name) throws IOException;
	
	/**
	 * This method deletes a file.
	 * 
	 * @param file_name The file name.
	 * @throws The file cannot be removed.
	 */
	public void remove(String file_name) throws IOException;
	
	/**
	 * This method removes a line at a given position.
	 * 
	 * @param file_name The file name.
	 * @param position The position.
	 * @throws The line cannot be removed.
	 */
	public void remove(String file_name, int position) throws IOException;
	
	/**
	 * This method removes N lines within a file, starting at a given position.
	 * 
	 * @param file_name The file name.
	 * @param position The position.
	 * @param N The N number of lines.
	 * @throws The N lines cannot be removed.
	 */
	public void remove(String file_name, int position, int N) throws IOException;
	
	/**
	 * Returns the size of the list (number of lines).
	 * 
	 * @param file_name The file name.
	 * @return The number of lines, 0 if the file does not exist.
	 */
	public int size(String file_name) throws IOException;

	/**
	 * This method returns the last occurrence of a pattern within a file.
	 * 
	 * @param file_name The file name.
	 * @param pattern The pattern.
	 * @return The last line containing the pattern.
	 * @throws The pattern cannot be obtained.
	 */
	public String lastOccurrence(String file_name, String pattern) throws IOException;
}
