/*
 * Tests the Messages service client against the directory service and repository that
 * StandIns.startWithClientKey starts once per JVM. Class setup puts fresh RSA keys in the
 * UserManager singleton and stores the pseudonym's public key under alias 88. It also records in
 * authors that alias 88 belongs to user 8 with the CA public key. The read calls take authors as
 * an argument. Tests post with sequence timestamps, read messages back newest first, and expect a
 * repository that lost its service to throw CommunicationException.
 */
package messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import DirectoryService.DirectoryServiceClient;

import edu.garvenex.connectorLayer.utils.CommunicationException;
import edu.garvenex.connectorLayer.utils.EStatus;
import edu.garvenex.garlanet.cache.PublicKeyStorageCache;
import edu.garvenex.garlanet.message.Message;
import edu.garvenex.garlanet.utils.Pair;

import java.security.KeyPair;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import security.managers.UserManager;
import testsupport.StandIns;
import utils.AliasIdStorage;

public class MessagesTest {

	/**
	 * Shared by both tests and filled once in startStandIns.
	 */
	private static AliasIdStorage authors = new AliasIdStorage();

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandIns.startWithClientKey();
		KeyPair ca = StandIns.rsaKeyPair();
		KeyPair pseudonym = StandIns.rsaKeyPair();
		UserManager.getInstance().setCAPrivateKey(ca.getPrivate());
		UserManager.getInstance().setPseudonimPrivateKey(pseudonym.getPrivate());
		// Alias 88 is the alias set on every message built below.
		PublicKeyStorageCache.getInstance().getPublicKeyStorage().setPublicKey(88L, pseudonym.getPublic().getEncoded());
		authors.addRelation(8L, 88L, ca.getPublic().getEncoded());
	}

	private static Message message(long timestamp, String text) {
		Message message = new Message();
		message.setUserId(8L);
		message.setAliasId(88L);
		message.setTimestamp(timestamp);
		// The date is wall-clock time; the timestamp is the sequence number the service checks.
		message.setDate(System.currentTimeMillis());
		message.setText(text);
		return message;
	}

	@Test
	public void postedMessagesComeBackAndAWrongTimestampIsRefused() throws Exception {
		Messages messages = new Messages(8L, 88L);
		new DirectoryServiceClient().register(messages.getServiceType(), messages.getServiceId(), 88L);

		assertEquals(EStatus.OK, messages.post(message(1, "hello")));
		// After timestamp 1, only 2 is accepted. 5 skips ahead and 1 repeats, so both are refused
		// and store nothing.
		assertEquals(EStatus.INCORRECT_TIMESTAMP, messages.post(message(5, "skipped")));
		assertEquals(EStatus.INCORRECT_TIMESTAMP, messages.post(message(1, "again")));
		assertEquals(EStatus.OK, messages.post(message(2, "world")));

		// Asking for up to 5 gives the two stored messages newest first, with their count as the
		// first element.
		Pair<Integer, List<Message>> newest = messages.get(5, authors);
		assertEquals(2, newest.getFirst().intValue());
		assertEquals("world", newest.getSecond().get(0).getText());
		assertEquals("hello", newest.getSecond().get(1).getText());
		// Only messages after timestamp 1 are returned: just "world".
		assertEquals(1, messages.getNewer(1, authors).getSecond().size());
		// Reading older than timestamp 2 gives only "hello".
		assertEquals("hello", messages.get(5, 2, authors).get(0).getText());
		assertEquals(2, messages.size());
	}

	@Test
	public void anErrorOfTheRepositoryIsThrown() throws Exception {
		Messages messages = new Messages(9L, 99L);
		DirectoryServiceClient directoryService = new DirectoryServiceClient();
		directoryService.register(messages.getServiceType(), messages.getServiceId(), 99L);
		// A newly registered service holds no messages, so the count is 0.
		assertEquals(0, messages.get(5, authors).getFirst().intValue());
		// the repository is still known to the client, but it no longer has the service
		directoryService.unregister(messages.getServiceId());
		// Both reads and deletes turn the repository's error into CommunicationException.
		assertThrows(CommunicationException.class, () -> messages.get(5, authors));
		assertThrows(CommunicationException.class, () -> messages.delete(1));
	}
}
