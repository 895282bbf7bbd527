package edu.garvenex.connectorLayer.utils;

import java.io.File;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;

import org.apache.mina.filter.ssl.KeyStoreFactory;
import org.apache.mina.filter.ssl.SslContextFactory;

public class SSLContextGenerator {

	public SSLContext getSslContext(String keystoreFilename, String keystorePassword) {
		SSLContext sslContext = null;
		try {
			File keyStoreFile = new File(keystoreFilename);
			if (keyStoreFile.exists()) {
				KeyStoreFactory keyStoreFactory = new KeyStoreFactory();
				keyStoreFactory.setDataFile(keyStoreFile);
				keyStoreFactory.setPassword(keystorePassword);
				KeyStore keyStore = keyStoreFactory.newInstance();
				TrustProviderAll.install();
				SslContextFactory sslContextFactory = new SslContextFactory();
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
