/*
 * Turns an object into Java serialization bytes and back again. deserialize returns a plain
 * Object, which callers must cast.
 */
package edu.garvenex.directoryService.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization of objects to and from bytes
 */
public class Serializer {

	public static byte[] serialize(Object object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			// The object and everything it references must be Serializable, or writeObject throws
			// NotSerializableException.
			out.writeObject(object);
		}
		// The bytes are taken after the try block, once closing the stream has flushed its
		// buffered data into the array.
		return bytes.toByteArray();
	}

	public static Object deserialize(byte[] data) throws IOException, ClassNotFoundException {
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
			return in.readObject();
		}
	}
}
