/*
 * Logs in and checks the user id and full name, then calls the messages' next action before
 * anything is shown. It then logs out, checks the id went back to 0, and logs in again on the same
 * object through login and initializeMicroblogging. The other tests check that the first of two
 * users registered in turn can still log in, and that a wrong password is refused.
 */
package user_interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import testsupport.Users;
import user_interface.data.EGarlanetUserInterfaceStatus;

/**
 * Log in and log out, as the window's buttons do
 */
public class SessionTest {

	@Test
	public void logInShowsTheUserAndLogOutEndsTheSession() throws Exception {
		GarlanetUserInterface garlanet = Users.login("carol");
		// A logged-in session has a non-zero user id, in contrast with the 0 checked after logout.
		assertNotEquals(0L, garlanet.getLoggedUserID().longValue());
		assertEquals("Carol Tester", garlanet.refreshProfile(garlanet.getMicrobloggingID(), true).getFullname());
		// the messages' next link, before any message is shown, fetches nothing
		garlanet.fetchNextMessages(garlanet.getMicrobloggingID());

		garlanet.logout();
		assertEquals(0L, garlanet.getLoggedUserID().longValue());
		// The same object can log in again after logout, with initializeMicroblogging needed
		// before it is used.
		assertEquals(EGarlanetUserInterfaceStatus.OK, garlanet.login(garlanet.getMicrobloggingID(), "carol", "carolpass"));
		assertEquals(EGarlanetUserInterfaceStatus.OK, garlanet.initializeMicroblogging());
		garlanet.logout();
	}

	@Test
	public void theFirstOfTwoUsersRegisteredInOneWindowLogsIn() throws Exception {
		Users.register("mia");
		Users.register("noah");
		Users.login("mia").logout();
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		Users.register("carol");
		GarlanetUserInterface garlanet = new GarlanetUserInterface();
		// A fresh object that has never logged in answers WRONG_PASWORD for a known user with the
		// wrong password.
		assertEquals(EGarlanetUserInterfaceStatus.WRONG_PASWORD, garlanet.login(garlanet.getMicrobloggingID(), "carol", "nope"));
	}
}
