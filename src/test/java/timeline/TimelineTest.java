/*
 * Tests the Timeline service together with the client-side helpers GetNextTimeline,
 * CachedTimeline, ProvisionalTimeline and TimelineUpdator. Class setup installs an AES key, a CA
 * key pair and one pseudonym key in the UserManager singleton, and stores that pseudonym's public
 * key for each alias used. Each test takes its own user ids, so services on the shared repository
 * do not collide. following() registers the messages services of a user and of the user it
 * follows, plus the user's timeline. It posts the followed user's F1 to F3 and returns the alias
 * map that getNextTimeline reads. CachedTimeline and GetNextTimeline are static, so each test
 * resets the cache and sets parameters first.
 */
package timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import DirectoryService.DirectoryServiceClient;

import edu.garvenex.connectorLayer.utils.EStatus;
import edu.garvenex.garlanet.cache.PublicKeyStorageCache;
import edu.garvenex.garlanet.message.Message;

import java.security.KeyPair;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.KeyGenerator;

import messages.Messages;

import org.junit.BeforeClass;
import org.junit.Test;

import security.managers.UserManager;
import testsupport.StandIns;
import timeline.utils.CachedTimeline;
import timeline.utils.GetNextTimeline;
import timeline.utils.ProvisionalTimeline;
import timeline.utils.TimelineUpdator;
import utils.AliasIdStorage;

public class TimelineTest {

	/** The CA key pair of the users whose messages the tests post, and the dates they start from */
	private static KeyPair ca;
	/**
	 * Taken once per class; entry dates are offsets from it, so ordering within a test is fixed.
	 */
	private static final long BASE = System.currentTimeMillis();

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandIns.startWithClientKey();
		UserManager.getInstance().setSymmetricPrivate(KeyGenerator.getInstance("AES").generateKey());
		ca = StandIns.rsaKeyPair();
		KeyPair pseudonym = StandIns.rsaKeyPair();
		UserManager.getInstance().setCAPrivateKey(ca.getPrivate());
		UserManager.getInstance().setPseudonimPrivateKey(pseudonym.getPrivate());
		// These are the aliases entry and following compute for users 21 to 24, 26 and 27; for
		// example 21 gives 21*10 + 1 = 211.
		for (long alias : new long[] { 211, 222, 233, 244, 266, 277 }) {
			PublicKeyStorageCache.getInstance().getPublicKeyStorage().setPublicKey(alias, pseudonym.getPublic().getEncoded());
		}
	}

	/**
	 * A message of the user, whose alias is its id followed by its last digit, dated BASE + date
	 */
	private static Message entry(long user, long timestamp, long date, long order, String text) {
		// For user 22 the alias is 22*10 + 22%10 = 222, and the date is BASE plus the given
		// offset.
		Message message = new Message(user, user * 10 + user % 10, timestamp, BASE + date, user, text);
		message.setOrder(order);
		return message;
	}

	private static List<String> texts(List<Message> list) {
		return list.stream().map(Message::getText).collect(Collectors.toList());
	}

	/**
	 * The user's timeline and messages services and those of the one it follows, who posted F1 to
	 * F3 at BASE + 1000 to 3000; the user posts the given messages
	 */
	private static AliasIdStorage following(long user, long followed, Message... posts) throws Exception {
		AliasIdStorage map = new AliasIdStorage();
		DirectoryServiceClient directoryService = new DirectoryServiceClient();
		for (long id : new long[] { user, followed }) {
			// Each of the two users gets a Messages service registered under its alias and a map
			// entry with the shared CA public key.
			Messages messages = new Messages(id, id * 10 + id % 10);
			directoryService.register(messages.getServiceType(), messages.getServiceId(), id * 10 + id % 10);
			map.addRelation(id, id * 10 + id % 10, ca.getPublic().getEncoded());
		}
		// Only the user gets a timeline service; the followed user only posts messages.
		Timeline timeline = new Timeline(user, user * 10 + user % 10);
		directoryService.register(timeline.getServiceType(), timeline.getServiceId(), user * 10 + user % 10);
		for (int i = 1; i <= 3; i++) {
			// Timestamps 1 to 3 are consecutive, as Messages.post requires. Their dates are
			// BASE+1000 to BASE+3000, with order 0.
			assertEquals(EStatus.OK, new Messages(followed, followed * 10 + followed % 10).post(entry(followed, i, i * 1000, 0, "F" + i)));
		}
		for (Message post : posts) {
			// The caller's posts must also carry timestamps 1, 2 and so on, or the post returns a
			// status other than OK.
			assertEquals(EStatus.OK, new Messages(user, user * 10 + user % 10).post(post));
		}
		return map;
	}

	private static Message message(long order, String text) {
		Message message = new Message();
		message.setUserId(7L);
		message.setAliasId(77L);
		// Timestamp and order both equal the given number, and get(5, 2000) below selects older
		// entries by it.
		message.setTimestamp(order);
		message.setDate(System.currentTimeMillis());
		message.setOrder(order);
		message.setText(text);
		return message;
	}

	@Test
	public void postedEntriesComeBackNewestFirst() throws Exception {
		Timeline timeline = new Timeline(7L, 77L);
		new DirectoryServiceClient().register(timeline.getServiceType(), timeline.getServiceId(), 77L);

		assertEquals(EStatus.OK, timeline.post(message(1000, "the first entry")));
		// A batch posted out of order still comes back sorted: 3000 before 2000.
		assertEquals(EStatus.OK, timeline.post(Arrays.asList(message(3000, "the third entry"), message(2000, "the second entry"))));

		List<Message> newest = timeline.get(2);
		assertEquals("the third entry", newest.get(0).getText());
		assertEquals("the second entry", newest.get(1).getText());
		assertEquals(2, newest.size());
		// Only entries below 2000 are returned, so just the first.
		List<Message> older = timeline.get(5, 2000);
		assertEquals(1, older.size());
		assertEquals("the first entry", older.get(0).getText());
		assertEquals(3, timeline.size());
	}

	@Test
	public void nextTimelineTakesTheOlderMessagesOfAFollowingWithNoneCached() throws Exception {
		// Own message: timestamp 2, date BASE+4000, order 3000.
		Message own = entry(21, 2, 4000, 3000, "own");
		AliasIdStorage map = following(21, 22, entry(21, 1, 500, 0, "U1"), own);
		// The timeline holds own, F3 and F2 but not F1, while the cache holds only own.
		new Timeline(21L, 211L).post(Arrays.asList(own, entry(22, 3, 3000, 2000, "F3"), entry(22, 2, 2000, 1000, "F2")));
		CachedTimeline.getInstance().reset();
		CachedTimeline.getInstance().addMessage(own);
		// Sets the user and alias that getNextTimeline works for; it must be called before each
		// test's first getNextTimeline.
		GetNextTimeline.setParameters(21L, 211L);

		// the followed user has no cached message: the timeline gives F3 and F2, its service F1
		assertEquals(Arrays.asList("F3", "F2", "F1"), texts(GetNextTimeline.getNextTimeline(3, map)));
	}

	@Test
	public void nextTimelineForgetsTheMessagesOfAnUnfollowedUser() throws Exception {
		Message own = entry(23, 2, 4000, 3000, "own");
		Message f3 = entry(24, 3, 3000, 2000, "F3");
		// U1 is dated 2500, between F2 at 2000 and F3 at 3000.
		AliasIdStorage map = following(23, 24, entry(23, 1, 2500, 0, "U1"), own);
		new Timeline(23L, 233L).post(Arrays.asList(own, f3));
		CachedTimeline.getInstance().reset();
		CachedTimeline.getInstance().addAll(Arrays.asList(own, f3));
		GetNextTimeline.setParameters(23L, 233L);
		// Asking for one message gives U1, since F3 is already cached.
		assertEquals(Arrays.asList("U1"), texts(GetNextTimeline.getNextTimeline(1, map)));

		// unfollowed, as Application.unfollow does it, while F2 waits for the next call
		new Timeline(23L, 233L).deleteUser(244L);
		// Drops the cached messages of user 24, as remove(2L) does for user 2 in
		// CachedTimelineTest.
		CachedTimeline.getInstance().remove(24L);
		AliasIdStorage self = new AliasIdStorage();
		self.addRelation(23L, 233L, ca.getPublic().getEncoded());
		// The map now holds only the user's own alias, so F2 of user 24 is not returned.
		assertEquals(Arrays.asList(), texts(GetNextTimeline.getNextTimeline(1, self)));
	}

	@Test
	public void nextTimelineReadsNothingOfAnEarlierCallWhenTheTimelineFails() throws Exception {
		Message own = entry(26, 2, 4000, 3000, "own");
		// U1 at 3500 is newer than F3 at 3000, so it comes first.
		AliasIdStorage map = following(26, 27, entry(26, 1, 3500, 0, "U1"), own);
		new Timeline(26L, 266L).post(Arrays.asList(own, entry(27, 3, 3000, 2000, "F3")));
		CachedTimeline.getInstance().reset();
		CachedTimeline.getInstance().addMessage(own);
		GetNextTimeline.setParameters(26L, 266L);
		// U1 is taken before F3, which the cache gets to mark where the timeline goes on
		assertEquals(Arrays.asList("U1"), texts(GetNextTimeline.getNextTimeline(1, map)));

		// After the timeline's service is unregistered, the next call still gives F2 and does not
		// repeat F3.
		new DirectoryServiceClient().unregister(new Timeline(26L, 266L).getServiceId());
		assertEquals(Arrays.asList("F2"), texts(GetNextTimeline.getNextTimeline(1, map)));
	}

	@Test
	public void aPendingMessageNotYetOrAlreadyInTheTimelineGivesNothingToInsert() throws Exception {
		Timeline timeline = new Timeline(25L, 255L);
		new DirectoryServiceClient().register(timeline.getServiceType(), timeline.getServiceId(), 255L);
		// getMessagesToInsert compares pending messages with this timeline, so it is set first.
		TimelineUpdator.setTimeline(timeline);
		Message pending = entry(25, 1, 0, 500, "pending");
		ProvisionalTimeline.INSTANCE.clear();
		ProvisionalTimeline.INSTANCE.addMessage(pending);

		// While the pending message is not in the timeline, the result is null rather than a list.
		assertNull(TimelineUpdator.getMessagesToInsert());
		assertEquals(EStatus.OK, timeline.post(pending));
		// Once the message is posted, it is already present, so the list is empty.
		assertEquals(0, TimelineUpdator.getMessagesToInsert().size());
		TimelineUpdator.validateInsertion();
		assertTrue(ProvisionalTimeline.INSTANCE.isEmpty());
	}
}
