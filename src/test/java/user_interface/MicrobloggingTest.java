package user_interface;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.Users;
import user_interface.data.EGarlanetUserInterfaceStatus;
import user_interface.data.MessagesUserInterface;

/**
 * Post, the timeline and messages views and the page size setting, as the window's panels call them
 */
public class MicrobloggingTest {

	private static GarlanetUserInterface garlanet;
	private static long id;
	/** The texts posted, oldest first */
	private static List<String> posted = new ArrayList<>();
	/** What the timeline and messages panels show: the last lists their refreshes gave */
	private static List<MessagesUserInterface> timeline, messages;

	@BeforeClass
	public static void logIn() throws Exception {
		garlanet = Users.login("dave");
		id = garlanet.getMicrobloggingID();
	}

	@AfterClass
	public static void logOut() {
		garlanet.logout();
	}

	private static void post(String text) {
		assertEquals(EGarlanetUserInterfaceStatus.OK, garlanet.post(id, text));
		posted.add(text);
	}

	private static void postUpTo(int count) {
		while (posted.size() < count) post("Post " + (posted.size() + 1));
	}

	private static boolean timelineShows(int count) {
		List<MessagesUserInterface> refreshed = garlanet.refreshTimeline(id);
		if (refreshed != null) timeline = refreshed;
		return newestFirst(timeline, count);
	}

	private static boolean messagesShow(int count) {
		List<MessagesUserInterface> refreshed = garlanet.refreshMessages(id);
		if (refreshed != null) messages = refreshed;
		return newestFirst(messages, count);
	}

	/**
	 * Whether a list begins with the count newest posted texts, newest first
	 */
	private static boolean newestFirst(List<MessagesUserInterface> list, int count) {
		if (list == null || list.size() < count) return false;
		for (int i = 0; i < count; i++) {
			if (!list.get(i).getText().equals(posted.get(posted.size() - 1 - i))) return false;
		}
		return true;
	}

	@Test
	public void aPostAppearsInMessagesAndTimeline() throws Exception {
		garlanet.enableUpdateMessages(id, true);
		post("Hi");

		Users.waitFor(() -> messagesShow(1));
		Users.waitFor(() -> timelineShows(1));
		assertEquals("dave", garlanet.refreshProfile(id, timeline.get(0).getUserId(), true).getUsername());
	}

	@Test
	public void theTimelineGivesTheNewestFirstAndNextGivesOlder() throws Exception {
		postUpTo(7);
		// as the Timeline link does, until the posts have all reached the timeline
		Users.waitFor(() -> {
			garlanet.resetTimeline(id);
			return timelineShows(5) && timeline.size() == 5 && garlanet.sizeTimeline(id) == posted.size();
		});
		garlanet.triggerUpdateTimeline(id);
		garlanet.fetchNextTimeline(id);
		Users.waitFor(() -> timelineShows(Math.min(10, posted.size())));
	}

	@Test
	public void theTimelinePageSizeOfTheSettingsIsApplied() throws Exception {
		postUpTo(7);
		garlanet.setDefaultNumMessagesRetrievedTimeline(id, 3);
		try {
			// as the Timeline link does, until the posts have all reached the timeline
			Users.waitFor(() -> {
				garlanet.resetTimeline(id);
				return timelineShows(3) && timeline.size() == 3;
			});
		} finally {
			garlanet.setDefaultNumMessagesRetrievedTimeline(id, 5);
		}
	}

	@Test
	public void theMessagesGiveTheCountAndNextGivesOlder() throws Exception {
		postUpTo(7);
		garlanet.enableUpdateMessages(id, true);
		garlanet.resetMessages(id);
		garlanet.triggerUpdateMessages(id);

		Users.waitFor(() -> messagesShow(5) && messages.size() == 5 && garlanet.sizeMessages(id) == posted.size());
		garlanet.fetchNextMessages(id);
		Users.waitFor(() -> messagesShow(Math.min(10, posted.size())));
	}
}
