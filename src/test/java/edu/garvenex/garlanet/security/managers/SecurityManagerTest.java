/*
 * Checks that SecurityManager's save methods report failure by returning false. The tests use an
 * empty anonymous subclass and key stores on disk.
 */
package edu.garvenex.garlanet.security.managers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import edu.garvenex.connectorLayer.security.utils.KeyStorageUtils;

import java.io.File;
import java.security.KeyPair;
import java.security.cert.X509Certificate;

import org.junit.Test;

import testsupport.StandIns;

public class SecurityManagerTest {

	@Test
	public void aCertificateThatCannotBeWrittenIsNotSaved() throws Exception {
		SecurityManager manager = new SecurityManager() {
		};
		KeyPair pair = StandIns.rsaKeyPair();
		X509Certificate cert = KeyStorageUtils.generateCertificate("ca", "test", "test", ".", "ES", pair.getPublic(), pair.getPrivate());
		// a folder where the key store file would go
		new File(manager.getKeyFilename("unwritable")).mkdirs();

		// The self-signed certificate fills both certificate arguments; the save fails because a
		// folder occupies the key store path.
		assertFalse(manager.saveCA1Certificate(cert, cert, pair.getPrivate(), "unwritable", "pass"));
	}

	@Test
	public void aKeyStoreThatCannotBeReadIsKept() throws Exception {
		SecurityManager manager = new SecurityManager() {
		};
		manager.generateKeyPair();
		assertTrue(manager.saveKeyPair("kept", "pass"));

		// the same user's keys saved again under another password
		manager.generateKeyPair();
		// Saving the new pair under another password fails against the store already written with
		// "pass".
		assertFalse(manager.saveKeyPair("kept", "other"));
		// The first pair still loads with the first password, so the failed save left the file as
		// it was.
		assertNotNull(KeyStorageUtils.loadKeyPair(manager.getAutoSignedCertAlias(), "pass", manager.getKeyFilename("kept")));
	}
}
