/*
 * Hashes text with SHA-256 and returns the digest as lower-case hex.
 */
package edu.garvenex.connectorLayer.security.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha256Utils {

	/**
	 * Lower-case hex of the SHA-256 of the UTF-8 text
	 */
	public static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// %02x pads every byte to two digits, so the result always has 64 characters. A
				// negative byte such as -1 prints as "ff".
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide SHA-256, so this case is rethrown as an Error
			// rather than a checked exception.
			throw new Error(e);
		}
	}
}
