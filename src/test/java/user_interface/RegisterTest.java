package user_interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.StandIns;
import user_interface.data.EGarlanetUserInterfaceStatus;
import user_interface.data.MicrobloggingData;
import utils.GenerateCertificates;

/**
 * Request certificates and register, as the register form does, then log in
 */
public class RegisterTest {

	private static final String CA = StandIns.CERTIFICATES + GenerateCertificates.CA_CERT_FILENAME;

	@BeforeClass
	public static void startStandIns() {
		StandIns.start();
	}

	@Test
	public void aRegisteredUserLogsIn() throws Exception {
		GenerateCertificates generator = new GenerateCertificates(StandIns.CERTIFICATES);
		assertTrue(generator.downloadCACertificate(CA));
		assertTrue(generator.generateCertificatep12("alice", "alice@example.org", "alicepass"));
		File photo = new File("data/alice.png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);

		GarlanetUserInterface garlanet = new GarlanetUserInterface();
		assertEquals(EGarlanetUserInterfaceStatus.OK, garlanet.register("alice", "alicepass", CA, StandIns.CERTIFICATES + "alice.p12"));
		MicrobloggingData data = new MicrobloggingData();
		data.username = "alice";
		data.fullname = "Alice Liddell";
		data.password = "alicepass";
		data.photo = photo.getPath();
		data.email = "alice@example.org";
		data.PKCS12Path = StandIns.CERTIFICATES + "alice.p12";
		assertEquals(EGarlanetUserInterfaceStatus.OK, garlanet.createMicroblogging(data));

		assertEquals(EGarlanetUserInterfaceStatus.OK, garlanet.login(garlanet.getMicrobloggingID(), "alice", "alicepass"));
		assertEquals(EGarlanetUserInterfaceStatus.OK, garlanet.initializeMicroblogging());
		assertEquals("Alice Liddell", garlanet.refreshProfile(garlanet.getMicrobloggingID(), true).getFullname());
		assertEquals("alice", garlanet.refreshProfile(garlanet.getMicrobloggingID(), true).getUsername());
		garlanet.logout();
		assertEquals(EGarlanetUserInterfaceStatus.WRONG_PASWORD, garlanet.login(garlanet.getMicrobloggingID(), "alice", "wrong"));
	}

	@Test
	public void aPkcs12OfAnotherPasswordIsRefused() throws Exception {
		GenerateCertificates generator = new GenerateCertificates(StandIns.CERTIFICATES);
		assertTrue(generator.downloadCACertificate(CA));
		assertTrue(generator.generateCertificatep12("bob", "bob@example.org", "otherpass"));

		assertEquals(EGarlanetUserInterfaceStatus.ERROR, new GarlanetUserInterface().register("bob", "bobpass", CA, StandIns.CERTIFICATES + "bob.p12"));
	}
}
