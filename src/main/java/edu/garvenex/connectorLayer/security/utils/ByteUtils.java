package edu.garvenex.connectorLayer.security.utils;

import java.nio.ByteBuffer;

/**
 * Conversions between numbers and big-endian bytes
 */
public class ByteUtils {

	public static byte[] longToBytes(long value) {
		return ByteBuffer.allocate(Long.BYTES).putLong(value).array();
	}

	/**
	 * Reads the first 8 bytes; longer arrays are accepted
	 */
	public static long bytesToLong(byte[] bytes) {
		return ByteBuffer.wrap(bytes, 0, Long.BYTES).getLong();
	}

	public static byte[] intToBytes(int value) {
		return ByteBuffer.allocate(Integer.BYTES).putInt(value).array();
	}

	/**
	 * Reads the first 4 bytes; longer arrays are accepted
	 */
	public static int bytesToInt(byte[] bytes) {
		return ByteBuffer.wrap(bytes, 0, Integer.BYTES).getInt();
	}
}
