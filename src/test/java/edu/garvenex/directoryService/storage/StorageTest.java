/*
 * Drives one Storage file through create, append, positional write, read, tail, lastOccurrence and
 * remove in a fixed sequence. Each assertion depends on the contents the earlier steps left.
 */
package edu.garvenex.directoryService.storage;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/**
 * The line-file store's rules: positions are clamped, tail gives the last lines in file order,
 * remove clamps too, and lastOccurrence gives the last line holding the pattern
 */
public class StorageTest {

	@Test
	public void positionsAreClampedAndTheLastMatchWins() throws Exception {
		Storage storage = new Storage();
		String file = "data/storage-test.log";
		new File("data").mkdirs();
		// Clears any file left by an earlier run, so the appends start empty.
		storage.remove(file);
		storage.create(file);
		storage.append("term 1 vote a", file);
		storage.append("term 2 vote b", file);
		// Position -5 is clamped to 0, so this line goes first; 99 below is clamped to the end.
		storage.write("term 0 start", file, -5);
		storage.write("term 3 vote a", file, 99);

		assertEquals(Arrays.asList("term 0 start", "term 1 vote a", "term 2 vote b", "term 3 vote a"), storage.read(file));
		assertEquals(Arrays.asList("term 2 vote b", "term 3 vote a"), storage.tail(file, 2));
		assertEquals(4, storage.tail(file, 10).size());
		assertEquals(Arrays.asList("term 1 vote a", "term 2 vote b"), storage.read(file, 1, 2));
		assertEquals("term 3 vote a", storage.lastOccurrence(file, "vote a"));
		// With no matching line, the result is an empty string.
		assertEquals("", storage.lastOccurrence(file, "vote c"));

		// Index 99 clamps to the last line, so term 3 goes and term 1 becomes the last "vote a".
		storage.remove(file, 99);
		assertEquals("term 1 vote a", storage.lastOccurrence(file, "vote a"));
		storage.remove(file, 1, 10);
		assertEquals(Arrays.asList("term 0 start"), storage.read(file));
		storage.remove(file);
		assertEquals(0, storage.size(file));
		assertEquals(0, storage.read(file).size());
		storage.create(file);
		// Removing index 0 of an empty file keeps its size at 0.
		storage.remove(file, 0);
		assertEquals(0, storage.size(file));
	}
}
