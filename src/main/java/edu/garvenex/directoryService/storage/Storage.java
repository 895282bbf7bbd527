package edu.garvenex.directoryService.storage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Every operation works on the whole file, one entry per line, in the platform default charset; a
 * missing file reads as empty and writes to it do nothing.
 */
public class Storage implements StorageAPI
{
	
	/**
	 * This method creates a database file if it does not exist yet.
	 * @param file_name The file name.
	 */
	@Override
	public void create(String file_name) throws IOException
	{
		File file = new File(file_name);
		// An existing file is left untouched, so calling this again keeps its contents.
		if (!file.exists()) 
		{
			file.createNewFile();
		}
	}

	/**
	 * This method appends a text into a file.
	 * 
	 * @param text The text to be appended.
	 * @param file_name The file name.
	 */
	@Override
	public void append(String text, String file_name) throws IOException
	{
		
		File f = new File(file_name);
		// Nothing is written unless the file already exists, so create must run first.
		if (f.exists()) 
		{
			// Append text. Assume default encoding.

			// Open given file in append mode.
			BufferedWriter bw = new BufferedWriter(new FileWriter(file_name, true));
			// Write text using writer.
			bw.append(text);
			// Each call adds one line; text holding its own line breaks becomes several lines and
			// shifts later positions.
			bw.newLine();
			bw.flush();
			// Close writer.
			bw.close();
			
		}
	}

	/**
	 * This method stores a text in a given position.
	 * 
	 * @param text The text to be stored.
	 * @param file_name The file name.
	 * @param position The position.
	 */
	@Override
	public void write(String text, String file_name, int position) throws IOException
	{
		ArrayList<String> aux = new ArrayList<String>();
		BufferedReader br;
		String line;
		BufferedWriter bw;
		int i,n;

		
		File f = new File(file_name);
		if (f.exists()) 
		{
			//Open the file
			br = new BufferedReader(new FileReader(file_name));
			
	       //Obtain lines from file
	       while ((line = br.readLine()) != null) 
	       {
	          aux.add(line);
	       }
	       br.close();
	       

	       //Check position
	       n=aux.size();
	       // Position is clamped to [0, n]: with 3 lines, 7 appends a fourth line and -2 inserts
	       // before the first.
	       if(position<0)position=0;
	       if(position>n)position=n;
		   
	       //Add text
	       aux.add(position, text);
	       // n now counts the inserted line so the rewrite loop writes it too.
	       n++;

	       //Rewrite whole file
	       bw = new BufferedWriter(new FileWriter(f,false));
	       for(i=0; i<n; i++)
		   {
			   bw.append(aux.get(i));
			   bw.newLine();
		   }
	       
	       bw.flush();
	       bw.close();
			
	       
		}
	}

	/**
	 * This method returns the N last lines within a file.
	 * 
	 * @param file_name The file name.
	 * @param N The last N lines.
	 * @return The N last lines.
	 */
	@Override
	public ArrayList<String> tail(String file_name, int N) throws IOException
	{
		int n;
		BufferedReader br;
		String line;
		ArrayList<String> aux,ret;
		int i;
		

		File f = new File(file_name);
		ret = new ArrayList<String>();
		if (f.exists()) 
		{
			
			aux = new ArrayList<String>();

			//Open the file
			br = new BufferedReader(new FileReader(file_name));
			
	       //Obtain lines from file
	       while ((line = br.readLine()) != null) 
	       {
	          aux.add(line);
	       }
	       n=aux.size();
	       
	       //Check position
	       if(N<0)N=0;
	       // N is clamped to [0, n]: with 5 lines and N = 2 this returns indices 3 and 4, in file
	       // order.
	       if(N>n) N=n;
	       
	       //Get lines
	       for(i=n-N; i<n; i++)
	       {
	    	   ret.add(aux.get(i));
	       }
	       br.close();
	       
		}
		return ret;
		
	}
	
	/**
	 * This method returns the N lines within a file, starting at a given position.
	 * 
	 * @param file_name The file name.
	 * @param position The position.
	 * @param N The N lines.
	 * @return The N lines within a file, starting at a given position.
	 */
	@Override
	public ArrayList<String> read(String file_name, int position, int N) throws IOException
	{
		int n;
		BufferedReader br;
		String line;
		ArrayList<String> aux,ret;
		int i;
		

		File f = new File(file_name);
		ret = new ArrayList<String>();
		if (f.exists()) 
		{
			
			aux = new ArrayList<String>();

			//Open the file
			br = new BufferedReader(new FileReader(file_name));
			
	       //Obtain lines from file
	       while ((line = br.readLine()) != null) 
	       {
	          aux.add(line);
	       }
	       // Position is pulled down to the last line first, so an out-of-range start still
	       // returns that line: with 5 lines, position 9 and N 3 give only index 4. An empty file
	       // ends with position 0 and N 0.
	       n=aux.size();
	       
	       //Check position
	       if(position>=n)position=n-1;
	       if(position<0)position=0;
	       
	       if(position+N>n)
	    	   N=n-position;
	       // A negative N becomes 0 here, giving an empty result.
	       if(N<0)N=0;
	       
	       //Get lines
	       for(i=position; i<position+N; i++)
	       {
	    	   ret.add(aux.get(i));
	       }
	       br.close();
	       
	       
		}
		return ret;
		
	}

	/**
	 * This method returns all the lines within a file.
	 * 
	 * @param file_name The file name.
	 * @return All the lines within a file.
	 */
	@Override
	public ArrayList<String> read(String file_name) throws IOException
	{
		String line;
		BufferedReader br;
		ArrayList<String> ret;
		
		File f = new File(file_name);
		ret = new ArrayList<String>();
		if (f.exists()) 
		{
			//Open the file
			br = new BufferedReader(new FileReader(file_name));
			
	       //Obtain lines from file
	       while ((line = br.readLine()) != null) 
	       {
	    	   ret.add(line);
	       }
	       br.close();
	       

		}
		
		return ret;
	}

	/**
	 * This method deletes a file.
	 * 
	 * @param file_name The file name.
	 */
	@Override
	public void remove(String file_name) throws IOException
	{	
		File file = new File(file_name);
		// A missing file is left as is.
		if (file.exists()) 
		{
			file.delete();
		}
	}
	
	/**
	 * This method removes a line at a given position.
	 * 
	 * @param file_name The file name.
	 * @param position The position.
	 * @throws IOException 
	 */
	@Override
	public void remove(String file_name, int position) throws IOException
	{	
		BufferedReader br;
		String line;
		ArrayList<String> aux;
		int n = 0,i;
		BufferedWriter bw;

		
		File file = new File(file_name);
		aux = new ArrayList<String>();
		if (file.exists()) 
		{
		
			
			//Open the file
			br = new BufferedReader(new FileReader(file_name));
			
	       //Obtain lines from file
	       while ((line = br.readLine()) != null) 
	       {
	          aux.add(line);
	       }
	       br.close();
	       

	       //Check position
	       n=aux.size();
	       // An out-of-range position removes the last line instead of nothing.
	       if(position>=n)
	    	   position=n-1;
	       if(position<0) position=0;
		   
	       //Remove entry (an empty file has none)
	       if(n>0)
	       {
	    	   aux.remove(position);
	    	   n--;
	       }
		    
	       //Rewrite file
	       
	       bw = new BufferedWriter(new FileWriter(file,false));
	       for(i=0; i<n; i++)
		   {
			   bw.append(aux.get(i));
			   bw.newLine();
		   }
	       bw.close();

		}
	}
	
	/**
	 * This method removes N lines within a file, starting at a given position.
	 * 
	 * @param file_name The file name.
	 * @param position The position.
	 * @param N The N number of lines.
	 * @throws IOException 
	 */
	@Override
	public void remove(String file_name, int position, int N) throws IOException
	{	
		BufferedReader br;
		String line;
		ArrayList<String> aux;
		int n = 0,i;
		BufferedWriter bw;

		
		File file = new File(file_name);
		aux = new ArrayList<String>();
		if (file.exists()) 
		{
		
			
			//Open the file
			br = new BufferedReader(new FileReader(file_name));
			
	       //Obtain lines from file
	       while ((line = br.readLine()) != null) 
	       {
	          aux.add(line);
	       }
	       br.close();
	       
	       
		   //Check position
	       n=aux.size();
	       // Same clamping as read: with 5 lines, position 3 and N 4 become N 2.
	       if(position>=n)
	    	   position=n-1;
	       if(position<0) position=0;
		    
		   //Check for range availability
	       if(position+N>n)
	    	   N=n-position;
	       if(N<0)N=0;
	       
	       
	                  
           //Remove N items starting from position
           for(i=0; i<N; i++)
           {
        	   // Removing at the same index repeatedly works because each removal shifts the next
        	   // line into it.
        	   aux.remove(position);
           }
           
           n=n-N;
		    
	       //Rewrite file
	       
	       bw = new BufferedWriter(new FileWriter(file,false));
	       for(i=0; i<n; i++)
		   {
			   bw.append(aux.get(i));
			   bw.newLine();
		   }
	       bw.close();

		}
	}

	/**
	 * Returns the size of the list (number of lines).
	 * 
	 * @param file_name The file name.
	 * @return The number of lines, 0 if the file does not exist.
	 */
	@Override
	public int size(String file_name) throws IOException
	{
		BufferedReader br;
		String line;
		int ret;

		File f = new File(file_name);
		ret = 0;
		if (f.exists()) 
		{
			//Open the file
			br = new BufferedReader(new FileReader(file_name));
			
	       //Obtain lines from file
	       while ((line = br.readLine()) != null) 
	       {
	    	   // Counts by reading the whole file each time; nothing is cached.
	    	   ret++;
	       }
	       
	       br.close();
		}
		return ret;
	}

	/**
	 * This method returns the last occurrence of a pattern within a file.
	 * 
	 * @param file_name The file name.
	 * @param pattern The pattern.
	 * @return The last occurrence of a pattern within a file.
	 */
	@Override
	public String lastOccurrence(String file_name, String pattern) throws IOException
	{
		BufferedReader br;
		String line;
		File f;
		String ret;
		
		f = new File(file_name);
		ret = "";
		if (f.exists()) 
		{
			br = new BufferedReader(new FileReader(file_name));
		       
		    //Obtain lines from file
		    while ((line = br.readLine()) != null) 
		    {
		         // Plain substring match, not a regular expression; later matches overwrite
		         // earlier ones, and "" is returned when the file is missing or nothing matches.
		         if(line.contains(pattern))
		        	 ret = line;
		    }
		    br.close();
		}
		return ret;
	}
}
