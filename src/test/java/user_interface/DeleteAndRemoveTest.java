/*
 * Logs in as erin through Users.login, which registers the user once per JVM. The test posts two
 * messages, deletes one by timestamp, then removes the whole microblogging and checks the
 * directory service before and after. The client fetches messages on timers, so counts are awaited
 * with Users.waitFor rather than asserted at once.
 */
package user_interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import DirectoryService.DirectoryServiceClient;

import edu.garvenex.connectorLayer.security.utils.ByteUtils;
import edu.garvenex.connectorLayer.security.utils.Sha256Utils;
import edu.garvenex.garlanet.repository.ERepositoryMessageType;

import org.junit.Test;

import testsupport.Users;
import user_interface.data.EGarlanetUserInterfaceStatus;

/**
 * delete and removeMicroblogging, the interface's calls that act on the services
 */
public class DeleteAndRemoveTest {

	@Test
	public void aMessageIsDeletedAndTheMicrobloggingRemoved() throws Exception {
		GarlanetUserInterface garlanet = Users.login("erin");
		long id = garlanet.getMicrobloggingID();
		// Turns on message updates for this microblogging, which the size checks below wait on.
		garlanet.enableUpdateMessages(id, true);
		assertEquals(EGarlanetUserInterfaceStatus.OK, garlanet.post(id, "The first message of erin"));
		assertEquals(EGarlanetUserInterfaceStatus.OK, garlanet.post(id, "The second message of erin"));
		Users.waitFor(() -> garlanet.sizeMessages(id) == 2);

		// the messages' timestamps are their sequence numbers
		assertEquals(EGarlanetUserInterfaceStatus.OK, garlanet.delete(id, "2"));
		garlanet.triggerUpdateMessages(id);
		Users.waitFor(() -> garlanet.sizeMessages(id) == 1);
		// A second delete of timestamp 2 returns ERROR, since that message is gone.
		assertEquals(EGarlanetUserInterfaceStatus.ERROR, garlanet.delete(id, "2"));
		assertEquals(EGarlanetUserInterfaceStatus.OK, garlanet.post(id, "The third message of erin"));

		// The friends card's bytes decode to the user id that appears in the service ids.
		long user = ByteUtils.bytesToLong(garlanet.getFriendsCard());
		DirectoryServiceClient directoryService = new DirectoryServiceClient();
		// A service id is the SHA-256 hash of the type name followed by the user id.
		assertTrue(directoryService.existsService(Sha256Utils.hash(ERepositoryMessageType.MESSAGES.name() + user)));
		assertEquals(EGarlanetUserInterfaceStatus.OK, garlanet.removeMicroblogging());
		// After removal, none of the messages, timeline or profile services remains.
		for (ERepositoryMessageType type : new ERepositoryMessageType[] { ERepositoryMessageType.MESSAGES, ERepositoryMessageType.TIMELINE, ERepositoryMessageType.PROFILE }) {
			assertFalse(type.name(), directoryService.existsService(Sha256Utils.hash(type.name() + user)));
		}
		garlanet.logout();
	}
}
