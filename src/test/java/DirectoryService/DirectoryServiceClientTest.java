/*
 * Tests the directory service client after StandIns.startWithClientKey has run once for the class.
 * They check that checkAndLockUserId returns INVALID_USER_ID for an id already locked. They check
 * that register accepts only the validation id the lock returned, and reports an existing service.
 * They also check how each call reports a reply that never arrives.
 */
package DirectoryService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.garvenex.connectorLayer.data.MessageObject;
import edu.garvenex.connectorLayer.security.utils.Sha256Utils;
import edu.garvenex.connectorLayer.utils.CommunicationException;
import edu.garvenex.connectorLayer.utils.EStatus;
import edu.garvenex.garlanet.ConfigurationCommon;
import edu.garvenex.garlanet.connection.ComponentLocation;
import edu.garvenex.garlanet.repository.ERepositoryMessageType;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.StandIns;

public class DirectoryServiceClientTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandIns.startWithClientKey();
	}

	@Test
	public void aLockedIdIsTakenForTheNextLock() throws Exception {
		DirectoryServiceClient directoryService = new DirectoryServiceClient();
		// Each test hashes the type name with its own number (4242, 4343), so no test locks
		// another's id.
		String statusId = Sha256Utils.hash(ERepositoryMessageType.STATUS.name() + 4242L);

		Long validation = directoryService.checkAndLockUserId(statusId);
		assertNotEquals(ConfigurationCommon.INVALID_USER_ID, validation.longValue());
		// A second lock on the same id returns the invalid id.
		assertEquals(ConfigurationCommon.INVALID_USER_ID, directoryService.checkAndLockUserId(statusId).longValue());
	}

	@Test
	public void aServiceRegistersWithItsValidationIdOnly() throws Exception {
		DirectoryServiceClient directoryService = new DirectoryServiceClient();
		String statusId = Sha256Utils.hash(ERepositoryMessageType.STATUS.name() + 4343L);
		Long validation = directoryService.checkAndLockUserId(statusId);

		// A validation id one above the locked value is rejected, and no service is left behind.
		assertEquals(EStatus.INCORRECT_VALIDATION_ID, directoryService.register(ERepositoryMessageType.STATUS, statusId, 4343L, validation + 1));
		assertFalse(directoryService.existsService(statusId));
		assertEquals(EStatus.OK, directoryService.register(ERepositoryMessageType.STATUS, statusId, 4343L, validation));
		assertTrue(directoryService.existsService(statusId));
		// Registering again with the same id and validation reports SERVICE_ALREADY_EXISTS.
		assertEquals(EStatus.SERVICE_ALREADY_EXISTS, directoryService.register(ERepositoryMessageType.STATUS, statusId, 4343L, validation));
	}

	@Test
	public void noReplyInTimeIsAFailure() throws Exception {
		// a directory service that never answers
		DirectoryServiceClient directoryService = new DirectoryServiceClient() {
			@Override
			public synchronized long send(ComponentLocation destination, MessageObject message) {
				// Every send in this client returns -1 here.
				return -1;
			}
		};
		try {
			// existsService must throw rather than answer false.
			directoryService.existsService("silent");
			fail("no reply read as a service that does not exist");
		} catch (CommunicationException e) {
		}
		// register without a validation id reports ERROR instead of throwing.
		assertEquals(EStatus.ERROR, directoryService.register(ERepositoryMessageType.STATUS, "silent", 1L));
		try {
			directoryService.unregister("silent");
			fail("no reply read as unregistered");
		} catch (CommunicationException e) {
		}
	}
}
