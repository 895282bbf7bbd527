/*
 * Checks PublicKeyStorage against its SQLite file in three steps. It checks repeated keys for one
 * pseudonym, a write after the file is corrupted, and construction from that corrupted file.
 */
package edu.garvenex.publickKeyStorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import edu.garvenex.connectorLayer.utils.EStatus;
import edu.garvenex.directoryService.utils.Parameters;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;

public class PublicKeyStorageTest {

	/**
	 * A pseudonym keeps one row for its last key, a failed write is reported, and a database that
	 * cannot be read gives no store
	 */
	@Test
	public void keysAreStoredOnceAndFailuresReported() throws Exception {
		// The test reads this file over JDBC, so it must be where PublicKeyStorage("test") keeps
		// its database.
		File file = new File(Parameters.getString("path") + Parameters.getString("specificPath") + "PseudonymPublicKey-test.sqlite");
		// Deleting it first means the count below sees only this test's rows.
		file.delete();
		PublicKeyStorage storage = new PublicKeyStorage("test");
		storage.setPublicKey(7L, new byte[] { 1 });
		storage.setPublicKey(7L, new byte[] { 2 });
		try (Connection conn = DriverManager.getConnection("jdbc:sqlite:" + file.getPath());
				ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM pseudonym")) {
			// Two writes for pseudonym 7 leave one row.
			assertEquals(1, rs.getInt(1));
		}

		Files.write(file.toPath(), "not a database".getBytes());
		// The write into a non-database file is reported as EStatus.ERROR, not thrown.
		assertEquals(EStatus.ERROR, storage.setPublicKey(8L, new byte[] { 3 }));
		try {
			new PublicKeyStorage("test");
			fail("a store was built from a file that is not a database");
		} catch (IllegalStateException e) {
		}
	}
}
