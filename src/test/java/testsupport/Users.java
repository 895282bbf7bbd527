package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import user_interface.GarlanetUserInterface;
import user_interface.data.EGarlanetUserInterfaceStatus;
import user_interface.data.MicrobloggingData;
import utils.GenerateCertificates;

/**
 * Users registered against the stand-ins as the register form does it: name, password name + "pass",
 * e-mail name@example.org and full name "Name Tester"
 */
public class Users {

	public static final String CA = StandIns.CERTIFICATES + GenerateCertificates.CA_CERT_FILENAME;

	private static Set<String> registered = new HashSet<>();

	/**
	 * Requests the certificates, registers the user and creates its microblogging, once a JVM
	 */
	public static synchronized void register(String name) throws Exception {
		if (registered.contains(name)) return;
		StandIns.start();
		GenerateCertificates generator = new GenerateCertificates(StandIns.CERTIFICATES);
		assertTrue(generator.downloadCACertificate(CA));
		assertTrue(generator.generateCertificatep12(name, name + "@example.org", name + "pass"));
		File photo = new File("data/" + name + ".png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);

		GarlanetUserInterface garlanet = new GarlanetUserInterface();
		assertEquals(EGarlanetUserInterfaceStatus.OK, garlanet.register(name, name + "pass", CA, StandIns.CERTIFICATES + name + ".p12"));
		MicrobloggingData data = new MicrobloggingData();
		data.username = name;
		data.fullname = fullname(name);
		data.password = name + "pass";
		data.photo = photo.getPath();
		data.email = name + "@example.org";
		data.PKCS12Path = StandIns.CERTIFICATES + name + ".p12";
		assertEquals(EGarlanetUserInterfaceStatus.OK, garlanet.createMicroblogging(data));
		registered.add(name);
	}

	public static String fullname(String name) {
		return Character.toUpperCase(name.charAt(0)) + name.substring(1) + " Tester";
	}

	/**
	 * A new interface logged in as the user, registered first if needed, with its microblogging
	 * initialised, as the Log in button does
	 */
	public static GarlanetUserInterface login(String name) throws Exception {
		register(name);
		GarlanetUserInterface garlanet = new GarlanetUserInterface();
		assertEquals(EGarlanetUserInterfaceStatus.OK, garlanet.login(garlanet.getMicrobloggingID(), name, name + "pass"));
		assertEquals(EGarlanetUserInterfaceStatus.OK, garlanet.initializeMicroblogging());
		return garlanet;
	}

	/**
	 * Waits up to 30 s for what the client's timers bring
	 */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		boolean met = condition.getAsBoolean();
		for (int i = 0; i < 300 && !met; i++) {
			Thread.sleep(100);
			met = condition.getAsBoolean();
		}
		assertTrue(met);
	}
}
