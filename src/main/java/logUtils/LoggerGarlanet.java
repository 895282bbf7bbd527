package logUtils;

import edu.garvenex.connectorLayer.utils.Parameters;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LoggerGarlanet
{
	/**
	 * The two parameters and "logs/" are joined without separators. The directories are created
	 * once, when the class loads.
	 */
	private static String path = Parameters.getString("path")+
			Parameters.getString("specificPath")+"logs/";

	static
	{
		mkdirs(path);
	}
	
	public static void mkdirs(String path)
	{
		// Builds each prefix in turn: "a/b/" creates "a/" and then "a/b/". A leading "/" leaves an
		// empty first segment, which keeps the path absolute.
		String[] folders = path.split("/");
		String totalPath = "";

		for(int i=0; i < folders.length; i++)
		{
			String currentFolder = folders[i];
			// Ensure that the folder given ends with a "/" to append it to the total path
			totalPath += currentFolder+"/";
			// Initialize the new File with the updated path
			File file = new File(totalPath);
			// If the current folder doesn't exist
			if(!file.exists())
				// Create it
				file.mkdir();
		}
	}

	public static void logToFile(String logFilename, String messageToWrite)
	{
		try
		{
			String filename = path+logFilename+".txt";
			new File(path).mkdir();
			// Opens the file in append mode and adds no line break. An IOException is only
			// printed.
			BufferedWriter bout = new BufferedWriter(new FileWriter(filename, true));
			bout.write(messageToWrite);
			bout.close();
		}
		catch(IOException e)
		{e.printStackTrace();}
	}

}
