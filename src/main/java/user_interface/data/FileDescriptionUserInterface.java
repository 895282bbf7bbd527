package user_interface.data;

import files.data.FileDescription;
import files.data.FileDescriptionImage;
import files.data.FileDescriptionURL;

import java.util.ArrayList;
import java.util.List;

/**
 * Base Class that describes the metadata associated to a file in the user interface process
 * 
 * 
 */
public class FileDescriptionUserInterface {

	/**
	 * File description id 
	 */
	private long id = Long.MIN_VALUE;
	
	/**
	 * Alternative text for the file
	 */
	private String alternateText = null;
	
	/**
	 * Type of file
	 */
	private EFileDescription type = null;
	
	/**
	 * Public constructor
	 * 
	 * @param alternate_text Alternative text
	 * @param e_file_description file description 
	 */
	public FileDescriptionUserInterface(String alternate_text, EFileDescription e_file_description) {		
		// This constructor does not assign the id, so it keeps Long.MIN_VALUE.
		this.alternateText = alternate_text;
		this.type = e_file_description;
	}
	
	/**
	 * Auxiliary method that transforms a {@link FileDescription} instance into a {@link FileDescriptionUserInterface} 
	 * 
	 * @param file_description	{@link FileDescription} instance to transform
	 */
	public FileDescriptionUserInterface(FileDescription file_description) {
		
		// Get the attributes
		this.id = file_description.getId();
		this.alternateText = file_description.getAlternateText();
		this.type = file_description.getType();	
	}
	
	/**
	 * Creates a {@link List} of {@link FileDescriptionUserInterface} instances from a {@link List} of {@link FileDescription} instances
	 * 
	 * @param list_files {@link List} of {@link FileDescription} instances
	 * @return A new {@link List} of {@link FileDescriptionUserInterface} instances
	 */
	public static List<FileDescriptionUserInterface> toListFileDescriptionUserInterface(List<FileDescription> list_files) {
		
		// Loop by all file descriptions
		List<FileDescriptionUserInterface> return_list = new ArrayList<FileDescriptionUserInterface>();
		// A null list throws NullPointerException; the output keeps the input order.
		for (FileDescription file_description : list_files) {
			
			// Check the type of operation for creating a new file description of every type
			switch (file_description.getType()) {			
			// The cast relies on getType() matching the runtime class; a mismatch throws
			// ClassCastException, and a null type throws NullPointerException at the switch.
			case IMAGE: return_list.add(new FileDescriptionImageUserInterface((FileDescriptionImage)file_description));
						break;
			case URL: return_list.add(new FileDescriptionURLUserInterface((FileDescriptionURL)file_description));
						break;
			}
		}
		// Always a new list, empty when the input is empty.
		return return_list;
	}
	
	/**
	 * Gets the file description id
	 * 
	 * @return file description id
	 */
	public long getId() {	return this.id;	}	

	/**
	 * Sets the alternative text for the file
	 * @param alternateText Alternative text
	 */
	public void setAlternateText(String alternateText) {	this.alternateText = alternateText;	}
	
	/**
	 * Gets the alternative text for the file
	 * @return Alternative text
	 */
	public String getAlternateText() {	return this.alternateText;	}	
	
	/**
	 * Sets the type of file	
	 * @param e_new_type Type of file
	 */
	public void setType(EFileDescription e_new_type) {	this.type = e_new_type;	}
	
	/**
	 * Gets the type of file	
	 * @return Type of file
	 */
	public EFileDescription getType() {	return this.type;	}	
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "FileDescription [id=" + this.id
				+ ", alternateText=" + this.alternateText + ", type="
				+ this.type + "]";
	}
}
