/*
 * Tests the CachedTimeline singleton and ProvisionalTimeline.INSTANCE on in-memory messages. Each
 * message's timestamp and date are equal, and the test compares dates to check the order lists
 * come back in. The cache is reset before every test.
 */
package timeline.utils;

import static org.junit.Assert.assertEquals;

import edu.garvenex.garlanet.message.Message;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

/**
 * The cached and provisional timelines, kept newest first in memory
 */
public class CachedTimelineTest {

	/**
	 * Every test works on the same singleton.
	 */
	private CachedTimeline cached = CachedTimeline.getInstance();

	@Before
	public void empty() {
		cached.reset();
	}

	private static Message message(long user, long date) {
		// The alias is user*10, and timestamp and date are both the given value.
		return new Message(user, user * 10, date, date, user, "at " + date);
	}

	private static List<Long> dates(List<Message> list) {
		return list.stream().map(Message::getDate).collect(Collectors.toList());
	}

	@Test(timeout = 10000)
	public void removingAMessageThatIsNotCachedEnds() {
		// Caches six messages dated 100 down to 50; none is dated 75.
		for (long date = 100; date >= 50; date -= 10) cached.addMessage(message(1, date));
		cached.remove(message(1, 75));
		assertEquals(6, cached.size());
	}

	@Test
	public void aBatchStartingWithTheCachedMessageIsAddedAndItsUsersRemoved() {
		cached.addMessage(message(1, 100));
		// The batch's first message equals the cached one, and only one copy is kept: 100, 50.
		cached.addAll(Arrays.asList(message(1, 100), message(2, 50)));
		assertEquals(Arrays.asList(100L, 50L), dates(cached.getMessageList()));
		// Removing by user id drops user 2's message at 50.
		cached.remove(2L);
		assertEquals(Arrays.asList(100L), dates(cached.getMessageList()));
	}

	@Test
	public void theDisplayMergesTheProvisionalMessagesByDateAndLeavesTheCache() {
		cached.addAll(Arrays.asList(message(1, 100), message(1, 50)));
		ProvisionalTimeline.INSTANCE.addMessage(message(2, 75));
		// The provisional message at 75 is merged between 100 and 50 for display. It is not added
		// to the cache, which keeps two entries.
		assertEquals(Arrays.asList(100L, 75L, 50L), dates(cached.getMessagesToDisplay()));
		assertEquals(2, cached.size());
	}

	@Test
	public void theProvisionalMessagesNewerThanOneAreAllGiven() {
		assertEquals(0, ProvisionalTimeline.INSTANCE.getNewerThan(message(1, 30)).size());
		ProvisionalTimeline.INSTANCE.addMessage(message(1, 40));
		ProvisionalTimeline.INSTANCE.addMessage(message(1, 50));
		// Messages newer than date 30 come back newest first: 50, then 40.
		assertEquals(Arrays.asList(50L, 40L), dates(ProvisionalTimeline.INSTANCE.getNewerThan(message(1, 30))));
	}
}
