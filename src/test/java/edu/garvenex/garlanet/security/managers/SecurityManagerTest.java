package edu.garvenex.garlanet.security.managers;

import static org.junit.Assert.assertFalse;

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

		assertFalse(manager.saveCA1Certificate(cert, cert, pair.getPrivate(), "unwritable", "pass"));
	}
}
