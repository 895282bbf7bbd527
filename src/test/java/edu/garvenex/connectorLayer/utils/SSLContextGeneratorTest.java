package edu.garvenex.connectorLayer.utils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import edu.garvenex.connectorLayer.security.utils.KeyStorageUtils;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.junit.Test;

import testsupport.StandIns;

public class SSLContextGeneratorTest {

	/**
	 * The network's context trusts its peers, but the JDK's trust managers of the same process,
	 * such as those the PKI requests use, still refuse a certificate they do not hold
	 */
	@Test
	public void theProcessKeepsItsCertificateChecks() throws Exception {
		new File("data").mkdirs();
		KeyPair pair = StandIns.rsaKeyPair();
		X509Certificate cert = KeyStorageUtils.generateCertificate("peer", "test", "test", ".", "ES", pair.getPublic(), pair.getPrivate());
		KeyStorageUtils.saveCertToKeyStore("peer", "peerpass", "data/ssl-context-test.jks", cert, pair.getPrivate());
		assertNotNull(new SSLContextGenerator().getSslContext("data/ssl-context-test.jks", "peerpass"));

		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		try {
			((X509TrustManager) factory.getTrustManagers()[0]).checkServerTrusted(new X509Certificate[] { cert }, "RSA");
			fail("a certificate of no trusted issuer was accepted");
		} catch (CertificateException e) {
		}
	}
}
