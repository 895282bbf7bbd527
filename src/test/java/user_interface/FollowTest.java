/*
 * Checks following between two test accounts. The first account saves its friend card to a file,
 * posts and logs out. The second account follows by that file's path, then polls with
 * Users.waitFor until the followed user's id, profile name, post and messages reach it. The
 * helpers has and fullname turn lookups into values a poll can retry on. A second test empties the
 * follower's Timeline directly and checks that login rebuilds it from the newest posts, using a
 * restore count set through Configuration and put back afterwards.
 */
package user_interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import application.configuration.Configuration;

import edu.garvenex.connectorLayer.security.utils.ByteUtils;
import edu.garvenex.garlanet.message.Message;
import edu.garvenex.garlanet.utils.GarlanetException;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import testsupport.Users;
import timeline.Timeline;
import user_interface.data.EGarlanetUserInterfaceStatus;
import user_interface.data.MessagesUserInterface;

/**
 * Friend card, follow, followings list, another user's messages and unfollow, between two users
 */
public class FollowTest {

	/**
	 * A null list counts as not found, so a refresh that gives nothing keeps the poll waiting
	 * instead of throwing.
	 */
	private static boolean has(List<MessagesUserInterface> list, String text) {
		return list != null && list.stream().anyMatch(message -> message.getText().equals(text));
	}

	private static String fullname(GarlanetUserInterface garlanet, long user) {
		try {
			return garlanet.refreshProfile(garlanet.getMicrobloggingID(), user, true).getFullname();
		} catch (GarlanetException e) {
			// An empty name never equals the expected full name, so a profile that is not yet
			// reachable makes the poll try again rather than fail the test.
			return "";
		}
	}

	@Test
	public void aFollowerSeesThePostsUntilUnfollowing() throws Exception {
		GarlanetUserInterface frank = Users.login("frank");
		long id = frank.getMicrobloggingID();
		File card = new File("data/frank.gaf");
		Files.write(card.toPath(), frank.getFriendsCard());
		// ByteUtils.bytesToLong over the card gives the id used below in the following list and in
		// profile lookups.
		long frankId = ByteUtils.bytesToLong(frank.getFriendsCard());
		// Following one's own card is refused with CAN_NOT_FOLLOW_YOURSELF before anything is
		// posted.
		assertEquals(EGarlanetUserInterfaceStatus.CAN_NOT_FOLLOW_YOURSELF, frank.follow(card.getPath()));
		assertEquals(EGarlanetUserInterfaceStatus.OK, frank.post(id, "Frank says hello"));
		frank.logout();

		GarlanetUserInterface grace = Users.login("grace");
		assertEquals(EGarlanetUserInterfaceStatus.OK, grace.follow(card.getPath()));
		// A second follow of the same card is refused with USER_ALREADY_FOLLOWED.
		assertEquals(EGarlanetUserInterfaceStatus.USER_ALREADY_FOLLOWED, grace.follow(card.getPath()));
		Users.waitFor(() -> grace.refreshFollowing(true).contains(frankId)
				&& fullname(grace, frankId).equals("Frank Tester"));
		Users.waitFor(() -> has(grace.refreshTimeline(id), "Frank says hello"));

		// Message updates are enabled for the followed user's id before the messages are polled
		// for that user's post.
		grace.enableUpdateMessages(id, true, frankId);
		Users.waitFor(() -> has(grace.refreshMessages(id), "Frank says hello"));

		assertEquals(EGarlanetUserInterfaceStatus.OK, grace.unfollow(frankId));
		assertTrue(!grace.refreshFollowing(true).contains(frankId));
		grace.logout();
		// The check after unfollowing runs in a new session, so the timeline is built again after
		// logout.
		GarlanetUserInterface again = Users.login("grace");
		again.triggerUpdateTimeline(id);
		// An absence cannot be polled for, so the test triggers an update, waits a fixed three
		// seconds and then expects the post to be gone.
		Thread.sleep(3000);
		List<MessagesUserInterface> timeline = again.refreshTimeline(id);
		assertTrue(!has(timeline, "Frank says hello"));
		again.logout();
	}

	/**
	 * Bytes 8 to 15 of a friend card, read as a long, give the alias passed to Timeline.
	 */
	private static long alias(byte[] card) {
		return ByteUtils.bytesToLong(Arrays.copyOfRange(card, 8, 16));
	}

	@Test
	public void anEmptyTimelineIsRebuiltFromTheNewestPostsAtLogin() throws Exception {
		GarlanetUserInterface henry = Users.login("henry");
		long id = henry.getMicrobloggingID();
		File card = new File("data/henry.gaf");
		byte[] henryCard = henry.getFriendsCard();
		Files.write(card.toPath(), henryCard);
		assertEquals(EGarlanetUserInterfaceStatus.OK, henry.post(id, "Henry 1"));
		henry.logout();
		GarlanetUserInterface iris = Users.login("iris");
		assertEquals(EGarlanetUserInterfaceStatus.OK, iris.follow(card.getPath()));
		assertEquals(EGarlanetUserInterfaceStatus.OK, iris.post(id, "Iris 1"));
		iris.logout();
		henry = Users.login("henry");
		assertEquals(EGarlanetUserInterfaceStatus.OK, henry.post(id, "Henry 2"));
		henry.logout();

		// iris's timeline emptied, then rebuilt at her login from the two newest posts
		iris = Users.login("iris");
		byte[] irisCard = iris.getFriendsCard();
		// The Timeline is opened with the follower's card id and alias, and both users' entries
		// are deleted, so login starts from an empty timeline.
		Timeline timeline = new Timeline(ByteUtils.bytesToLong(irisCard), alias(irisCard));
		timeline.deleteUser(alias(irisCard));
		timeline.deleteUser(alias(henryCard));
		iris.logout();
		// The configured restore count is saved and set to 2 only around the login, and the
		// finally block puts it back even if login throws, so other tests see the original value.
		int restored = Configuration.getInstance().getRestoreTimelineN();
		Configuration.getInstance().setRestoreTimelineN(2);
		try {
			iris = Users.login("iris");
		} finally {
			Configuration.getInstance().setRestoreTimelineN(restored);
		}
		// With a count of 2, the oldest of the three posts is left out, and the two newest are
		// expected newest first, both in the stored Timeline and in the view.
		List<String> newest = Arrays.asList("Henry 2", "Iris 1");
		assertEquals(newest, timeline.get(5).stream().map(Message::getText).collect(Collectors.toList()));
		assertEquals(newest, iris.refreshTimeline(id).stream().map(MessagesUserInterface::getText).collect(Collectors.toList()));
		iris.logout();
	}
}
