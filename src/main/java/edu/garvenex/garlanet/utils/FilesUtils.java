/*
 * Creates each directory along a slash-separated path, one level at a time, skipping any that
 * already exist.
 */
package edu.garvenex.garlanet.utils;

import java.io.File;

public class FilesUtils {
	public static void mkdirs(String path){
		String folders[] = path.split("/");
		String currentFolder; 
		String totalPath = "";
		for (int i = 0; i < folders.length; i++) {
			currentFolder = folders[i];
			// For example, "a/b" first builds "a/" and then "a/b/".
			totalPath += currentFolder+"/";
			File file = new File(totalPath);
			if(!file.exists()){
				file.mkdir();
			}
			
		}
	}
}
