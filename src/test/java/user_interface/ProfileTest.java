/*
 * Saves a changed full name and email through setProfile, keeping the photo it read first. It then
 * logs out and reads the profile in a new session, checking that both changes were kept and the
 * username stayed the same.
 */
package user_interface;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import testsupport.Users;
import user_interface.data.EGarlanetUserInterfaceStatus;
import user_interface.data.ProfileDataUserInterface;

/**
 * Save changes of the profile panel, then read the profile again in a new session
 */
public class ProfileTest {

	@Test
	public void savedChangesAreReadBackFromTheProfileService() throws Exception {
		GarlanetUserInterface garlanet = Users.login("kate");
		long id = garlanet.getMicrobloggingID();
		ProfileDataUserInterface profile = garlanet.refreshProfile(id, true);

		// The profile is rebuilt from the logged user id and the photo read above, so only the
		// name and email differ from the stored values.
		ProfileDataUserInterface changed = new ProfileDataUserInterface(garlanet.getLoggedUserID().toString(),
				"kate", "Katherine Tester", profile.getPhoto(), "katherine@example.org", "");
		assertEquals(EGarlanetUserInterfaceStatus.OK, garlanet.setProfile(id, changed));
		garlanet.logout();

		// A new login after logout is used so the values checked are the ones read back, not the
		// object just sent.
		GarlanetUserInterface again = Users.login("kate");
		assertEquals("Katherine Tester", again.refreshProfile(id, true).getFullname());
		assertEquals("katherine@example.org", again.refreshProfile(id, true).getEmail());
		assertEquals("kate", again.refreshProfile(id, true).getUsername());
		again.logout();
	}
}
