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
 * Post, and the timeline and messages views, as the window's panels call them
 */
public class MicrobloggingTest {

	private static GarlanetUserInterface garlanet;
	private static long id;
	/** The texts posted, oldest first */
	private static List<String> posted = new ArrayList<>();
	private static List<MessagesUserInterface> shown;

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

	/**
	 * Whether a refreshed list (or the last one, when nothing changed) begins with the count newest
	 * posted texts, newest first
	 */
	private static boolean shows(List<MessagesUserInterface> refreshed, int count) {
		if (refreshed != null) shown = refreshed;
		if (shown == null || shown.size() < count) return false;
		for (int i = 0; i < count; i++) {
			if (!shown.get(i).getText().equals(posted.get(posted.size() - 1 - i))) return false;
		}
		return true;
	}

	@Test
	public void aPostAppearsInMessagesAndTimeline() throws Exception {
		garlanet.enableUpdateMessages(id, true);
		post("Hi");

		Users.waitFor(() -> shows(garlanet.refreshMessages(id), Math.min(5, posted.size())));
		shown = null;
		Users.waitFor(() -> shows(garlanet.refreshTimeline(id), Math.min(5, posted.size())));
		assertEquals("dave", garlanet.refreshProfile(id, shown.get(0).getUserId(), true).getUsername());
	}

	@Test
	public void theTimelineGivesTheNewestFirstAndNextGivesOlder() throws Exception {
		postUpTo(7);
		shown = null;
		Users.waitFor(() -> shows(garlanet.refreshTimeline(id), 7) && garlanet.sizeTimeline(id) == posted.size());

		garlanet.resetTimeline(id);
		Users.waitFor(() -> shows(garlanet.refreshTimeline(id), 5) && shown.size() == 5);
		garlanet.triggerUpdateTimeline(id);
		garlanet.fetchNextTimeline(id);
		Users.waitFor(() -> shows(garlanet.refreshTimeline(id), Math.min(10, posted.size())));
	}

	@Test
	public void theMessagesGiveTheCountAndNextGivesOlder() throws Exception {
		postUpTo(7);
		garlanet.enableUpdateMessages(id, true);
		garlanet.resetMessages(id);
		garlanet.triggerUpdateMessages(id);

		shown = null;
		Users.waitFor(() -> shows(garlanet.refreshMessages(id), 5) && shown.size() == 5 && garlanet.sizeMessages(id) == posted.size());
		garlanet.fetchNextMessages(id);
		Users.waitFor(() -> shows(garlanet.refreshMessages(id), Math.min(10, posted.size())));
	}
}
