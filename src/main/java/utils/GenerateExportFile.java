package utils;

import utils.file.FileManagement;

/**
 * Stores the user's exported data in a .gex file chosen by the user
 */
public class GenerateExportFile {

	public static void storeFile(byte[] content) {
		FileManagement.saveBinaryFile(content, new importUserFilter(), ".gex");
	}
}
