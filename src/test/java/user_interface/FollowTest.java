package user_interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.garvenex.connectorLayer.security.utils.ByteUtils;
import edu.garvenex.garlanet.utils.GarlanetException;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import testsupport.Users;
import user_interface.data.EGarlanetUserInterfaceStatus;
import user_interface.data.MessagesUserInterface;

/**
 * Friend card, follow, followings list, another user's messages and unfollow, between two users
 */
public class FollowTest {

	private static boolean has(List<MessagesUserInterface> list, String text) {
		return list != null && list.stream().anyMatch(message -> message.getText().equals(text));
	}

	private static String fullname(GarlanetUserInterface garlanet, long user) {
		try {
			return garlanet.refreshProfile(garlanet.getMicrobloggingID(), user, true).getFullname();
		} catch (GarlanetException e) {
			return "";
		}
	}

	@Test
	public void aFollowerSeesThePostsUntilUnfollowing() throws Exception {
		GarlanetUserInterface frank = Users.login("frank");
		long id = frank.getMicrobloggingID();
		File card = new File("data/frank.gaf");
		Files.write(card.toPath(), frank.getFriendsCard());
		long frankId = ByteUtils.bytesToLong(frank.getFriendsCard());
		assertEquals(EGarlanetUserInterfaceStatus.CAN_NOT_FOLLOW_YOURSELF, frank.follow(card.getPath()));
		assertEquals(EGarlanetUserInterfaceStatus.OK, frank.post(id, "Frank says hello"));
		frank.logout();

		GarlanetUserInterface grace = Users.login("grace");
		assertEquals(EGarlanetUserInterfaceStatus.OK, grace.follow(card.getPath()));
		assertEquals(EGarlanetUserInterfaceStatus.USER_ALREADY_FOLLOWED, grace.follow(card.getPath()));
		Users.waitFor(() -> grace.refreshFollowing(true).contains(frankId)
				&& fullname(grace, frankId).equals("Frank Tester"));
		Users.waitFor(() -> has(grace.refreshTimeline(id), "Frank says hello"));

		grace.enableUpdateMessages(id, true, frankId);
		Users.waitFor(() -> has(grace.refreshMessages(id), "Frank says hello"));

		assertEquals(EGarlanetUserInterfaceStatus.OK, grace.unfollow(frankId));
		assertTrue(!grace.refreshFollowing(true).contains(frankId));
		grace.logout();
		GarlanetUserInterface again = Users.login("grace");
		again.triggerUpdateTimeline(id);
		Thread.sleep(3000);
		List<MessagesUserInterface> timeline = again.refreshTimeline(id);
		assertTrue(!has(timeline, "Frank says hello"));
		again.logout();
	}
}
