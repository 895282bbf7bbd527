package utils;

import utils.file.FileManagement;

/**
 * Stores the user's friends card in a .gaf file chosen by the user
 */
public class GenerateFriendsCardFile {

	public static void storeFile(byte[] content) {
		FileManagement.saveBinaryFile(content, new addFriendFilter(), ".gaf");
	}
}
