/*
 * Registers a user through Users.register and checks that the full name, username and email read
 * at login match the registration. The other tests check two refusals: a Status whose
 * microblogging record has no replica to be stored in, and a register call given a password that
 * does not open its PKCS#12 file.
 */
package user_interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.garvenex.connectorLayer.utils.EStatus;

import org.junit.Test;

import status.Status;

import testsupport.StandIns;
import testsupport.Users;
import user_interface.data.EGarlanetUserInterfaceStatus;
import utils.GenerateCertificates;

/**
 * Request certificates and register, as the register form does, then log in
 */
public class RegisterTest {

	@Test
	public void aRegisteredUserLogsInWithItsProfile() throws Exception {
		Users.register("alice");

		GarlanetUserInterface garlanet = Users.login("alice");
		assertEquals("Alice Tester", garlanet.refreshProfile(garlanet.getMicrobloggingID(), true).getFullname());
		assertEquals("alice", garlanet.refreshProfile(garlanet.getMicrobloggingID(), true).getUsername());
		assertEquals("alice@example.org", garlanet.refreshProfile(garlanet.getMicrobloggingID(), true).getEmail());
		garlanet.logout();
	}

	@Test
	public void aMicrobloggingWhoseRecordIsStoredNowhereIsRefused() throws Exception {
		GarlanetUserInterface garlanet = Users.login("alice");
		// Logout is in the finally block so the session ends even when the assertion fails.
		try {
			// the directory knows no replica of this status, so its microblogging record cannot be stored
			Status status = new Status(1L);
			assertEquals(EStatus.ERROR, status.startMicroblogging("alice", "Alice Tester", "alicepass", "data/alice.png",
					"alice@example.org", StandIns.CERTIFICATES + "alice.p12"));
		} finally {
			garlanet.logout();
		}
	}

	@Test
	public void aPkcs12OfAnotherPasswordIsRefused() throws Exception {
		StandIns.start();
		GenerateCertificates generator = new GenerateCertificates(StandIns.CERTIFICATES);
		assertTrue(generator.downloadCACertificate(Users.CA));
		// The certificate file is protected with "otherpass".
		assertTrue(generator.generateCertificatep12("bob", "bob@example.org", "otherpass"));

		// The register call is given "bobpass", a different password from the one protecting the
		// file, so the key cannot be opened and ERROR is expected.
		assertEquals(EGarlanetUserInterfaceStatus.ERROR, new GarlanetUserInterface().register("bob", "bobpass", Users.CA, StandIns.CERTIFICATES + "bob.p12"));
	}
}
