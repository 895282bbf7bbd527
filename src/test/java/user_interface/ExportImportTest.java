package user_interface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import security.managers.UserManager;
import testsupport.Users;
import user_interface.data.EGarlanetUserInterfaceStatus;
import utils.file.FileManagement;

/**
 * Export the identity, import it where the user's keys are not, and log in with the new password
 */
public class ExportImportTest {

	@Test
	public void anImportedUserLogsInWithTheNewPassword() throws Exception {
		GarlanetUserInterface garlanet = Users.login("liam");
		byte[] exported = garlanet.generateExportFile();
		garlanet.logout();
		// the export file as the Import button reads it
		File file = new File("data/liam.gex");
		Files.write(file.toPath(), exported);
		byte[] read = FileManagement.readBinaryFile(file.getPath());
		assertArrayEquals(exported, read);
		// as on a machine that never had this user
		new File(UserManager.getInstance().getKeyFilename("liam")).delete();
		UserManager.getInstance().deleteUserIDStorage("liam");
		assertEquals(EGarlanetUserInterfaceStatus.WRONG_PASWORD, new GarlanetUserInterface().login(0, "liam", "liampass"));

		GarlanetUserInterface imported = new GarlanetUserInterface();
		imported.importExportedData(read, "liamnew");
		assertEquals(EGarlanetUserInterfaceStatus.WRONG_PASWORD, imported.login(imported.getMicrobloggingID(), "liam", "liampass"));
		UserManager.getInstance().setSymmetricFriends(null);
		UserManager.getInstance().setSymmetricPrivate(null);
		assertEquals(EGarlanetUserInterfaceStatus.OK, imported.login(imported.getMicrobloggingID(), "liam", "liamnew"));
		assertEquals(EGarlanetUserInterfaceStatus.OK, imported.initializeMicroblogging());
		assertEquals("Liam Tester", imported.refreshProfile(imported.getMicrobloggingID(), true).getFullname());
		imported.logout();

		// imported again where its keys are now, under another password, the one the next run registers it with
		GarlanetUserInterface again = new GarlanetUserInterface();
		again.importExportedData(read, "liampass");
		UserManager.getInstance().setSymmetricFriends(null);
		UserManager.getInstance().setSymmetricPrivate(null);
		assertEquals(EGarlanetUserInterfaceStatus.OK, again.login(again.getMicrobloggingID(), "liam", "liampass"));
		assertEquals(EGarlanetUserInterfaceStatus.OK, again.initializeMicroblogging());
		again.logout();
	}
}
