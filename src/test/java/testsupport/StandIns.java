package testsupport;

import edu.garvenex.connectorLayer.security.utils.KeyStorageUtils;
import edu.garvenex.connectorLayer.sender.Sender;
import edu.garvenex.directoryService.utils.Parameters;
import edu.garvenex.garlanet.utils.EGlobalVariables;
import edu.garvenex.garlanet.utils.GlobalVariables;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.apache.mina.util.AvailablePortFinder;

import stubs.NetworkStandIn;
import stubs.PkiStandIn;

/**
 * Starts the stand-ins in the test JVM, once: all test classes share that JVM
 */
public class StandIns {

	private static boolean started = false;

	/** The client's certificates folder, where the PKI stand-in writes the trust store */
	public static final String CERTIFICATES = "data/certificates/";

	public static synchronized void start() {
		if (started) return;
		GlobalVariables.setValue(EGlobalVariables.DEVELOPMENT, true);
		int port = Parameters.getIntValue("portDS");
		try {
			// a connection that an earlier run closed may keep a port for a minute after it ends
			for (int second = 0; second < 120 && !(AvailablePortFinder.available(port) && AvailablePortFinder.available(8443)); second++) {
				Thread.sleep(1000);
			}
			new NetworkStandIn("data/standin/", port);
			new PkiStandIn("data/pki/", CERTIFICATES).start(8443);
		} catch (Exception e) {
			throw new Error(e);
		}
		started = true;
	}

	/**
	 * Starts the stand-ins and gives the Sender a TLS client key of its own, as Application does
	 * with the user's keystore at register and login
	 */
	public static void startWithClientKey() throws Exception {
		start();
		String keystore = "data/test-client.jks";
		if (!new File(keystore).exists()) {
			KeyPair pair = rsaKeyPair();
			KeyStorageUtils.saveCertToKeyStore("client", "client", keystore,
					KeyStorageUtils.generateCertificate("client", "test", "test", ".", "ES", pair.getPublic(), pair.getPrivate()),
					pair.getPrivate());
		}
		Sender.getInstance().addSSL(keystore, "client");
	}

	public static KeyPair rsaKeyPair() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		return generator.generateKeyPair();
	}
}
