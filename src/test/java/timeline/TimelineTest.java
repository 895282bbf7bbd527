package timeline;

import static org.junit.Assert.assertEquals;

import DirectoryService.DirectoryServiceClient;

import edu.garvenex.connectorLayer.utils.EStatus;
import edu.garvenex.garlanet.message.Message;

import java.util.Arrays;
import java.util.List;

import javax.crypto.KeyGenerator;

import org.junit.BeforeClass;
import org.junit.Test;

import security.managers.UserManager;
import testsupport.StandIns;

public class TimelineTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandIns.startWithClientKey();
		UserManager.getInstance().setSymmetricPrivate(KeyGenerator.getInstance("AES").generateKey());
	}

	private static Message message(long order, String text) {
		Message message = new Message();
		message.setUserId(7L);
		message.setAliasId(77L);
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
		assertEquals(EStatus.OK, timeline.post(Arrays.asList(message(3000, "the third entry"), message(2000, "the second entry"))));

		List<Message> newest = timeline.get(2);
		assertEquals("the third entry", newest.get(0).getText());
		assertEquals("the second entry", newest.get(1).getText());
		assertEquals(2, newest.size());
		List<Message> older = timeline.get(5, 2000);
		assertEquals(1, older.size());
		assertEquals("the first entry", older.get(0).getText());
		assertEquals(3, timeline.size());
	}
}
