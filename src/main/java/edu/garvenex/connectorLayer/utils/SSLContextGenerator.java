/*
 * Builds a TLS context from a keystore file for the SslFilter that Sender adds, using the same
 * password to open both the keystore and its keys.
 */
package edu.garvenex.connectorLayer.utils;

import java.io.File;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.mina.filter.ssl.KeyStoreFactory;
import org.apache.mina.filter.ssl.SslContextFactory;

public class SSLContextGenerator {

	/**
	 * Returns null when the file doesn't exist or any step throws; the exception is only printed,
	 * so callers see nothing but the null.
	 */
	public SSLContext getSslContext(String keystoreFilename, String keystorePassword) {
		SSLContext sslContext = null;
		try {
			File keyStoreFile = new File(keystoreFilename);
			if (keyStoreFile.exists()) {
				KeyStoreFactory keyStoreFactory = new KeyStoreFactory();
				keyStoreFactory.setDataFile(keyStoreFile);
				keyStoreFactory.setPassword(keystorePassword);
				// Reads the file with the given password; a wrong password throws here and ends in
				// the catch below.
				KeyStore keyStore = keyStoreFactory.newInstance();
				SslContextFactory sslContextFactory = new SslContextFactory();
				// Peers are trusted in this context only: the process's other TLS keeps the JDK's checks
				sslContextFactory.setTrustManagerFactory(TrustManagerFactory.getInstance("TrustAllCertificates", new TrustProviderAll()));
				sslContextFactory.setKeyManagerFactoryKeyStore(keyStore);
				sslContextFactory.setKeyManagerFactoryKeyStorePassword(keystorePassword);
				sslContext = sslContextFactory.newInstance();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return sslContext;
	}

}
