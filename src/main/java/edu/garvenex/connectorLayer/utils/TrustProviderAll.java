/*
 * Adds a security provider whose trust manager factory hands out a single X509TrustManager whose
 * checks return without throwing, so any certificate chain is accepted. install puts the provider
 * first in priority, but only once. It then points the ssl.TrustManagerFactory.algorithm security
 * property at the provider's algorithm, so TrustManagerFactory.getDefaultAlgorithm returns that
 * name from then on.
 */
package edu.garvenex.connectorLayer.utils;

import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.X509Certificate;

import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactorySpi;
import javax.net.ssl.X509TrustManager;

/**
 * Security provider whose TrustManagerFactory accepts every certificate chain. Installing it
 * makes it the default trust manager algorithm, which SslContextFactory uses.
 */
public class TrustProviderAll extends Provider {

	private static final long serialVersionUID = 1L;

	private static final String NAME = "TrustProviderAll";

	private static final String ALGORITHM = "TrustAllCertificates";

	public TrustProviderAll() {
		super(NAME, "1.0", "Trust manager that accepts every certificate");
		// The "TrustManagerFactory.<algorithm>" entry maps the algorithm name to the SPI class,
		// which the JCA creates by reflection. The nested class must therefore stay public, static
		// and constructible without arguments.
		put("TrustManagerFactory." + ALGORITHM, TrustManagerFactoryAll.class.getName());
	}

	public static synchronized void install() {
		// The lookup by name keeps repeated calls from adding a second instance. The property is
		// set again on every call.
		if (Security.getProvider(NAME) == null) {
			Security.insertProviderAt(new TrustProviderAll(), 1);
		}
		Security.setProperty("ssl.TrustManagerFactory.algorithm", ALGORITHM);
	}

	public static class TrustManagerFactoryAll extends TrustManagerFactorySpi {

		/**
		 * Both init methods ignore their arguments, so any key store or parameters give the same
		 * manager.
		 */
		@Override
		protected void engineInit(KeyStore ks) {
		}

		@Override
		protected void engineInit(ManagerFactoryParameters spec) {
		}

		@Override
		protected TrustManager[] engineGetTrustManagers() {
			return new TrustManager[] { new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}

				public void checkServerTrusted(X509Certificate[] chain, String authType) {
				}

				public X509Certificate[] getAcceptedIssuers() {
					// An empty array means no issuer is offered during the handshake.
					return new X509Certificate[0];
				}
			} };
		}
	}
}
