/*
 * Builds panels with MainFrame set up once: English resources, and an interface whose post records
 * the text in posted and whose refreshProfile always throws. The cases check that clicking post
 * with only the prompt, or with text typed before the prompt, sends nothing. They check that
 * timeline and following entries are still built when the profile cannot be loaded. They also
 * check that an IntegerDocument limited to 3 rejects an insertion that would go past the limit.
 */
package clientApplication.gui;

import static org.junit.Assert.assertEquals;

import clientApplication.MainFrame;
import clientApplication.configuration.ConfigurationUI;
import clientApplication.gui.documents.IntegerDocument;

import edu.garvenex.garlanet.message.Message;
import edu.garvenex.garlanet.utils.GarlanetException;

import java.awt.Component;
import java.awt.Container;
import java.awt.HeadlessException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.Test;

import user_interface.GarlanetUserInterface;
import user_interface.data.EGarlanetUserInterfaceStatus;
import user_interface.data.FriendsDataUserInterface;
import user_interface.data.MessagesUserInterface;

/**
 * The panels of the window, built without a display, on an interface whose answers the cases choose
 */
public class PanelsTest {

	/** The texts the post panel sent */
	private static List<String> posted = new ArrayList<>();

	@BeforeClass
	public static void setUp() {
		MainFrame.setGarlanet_configuration(new ConfigurationUI());
		MainFrame.setmResource(ResourceBundle.getBundle("clientApplication/resources/resources_EN"));
		MainFrame.setGarlanet_interface(new GarlanetUserInterface() {
			@Override
			public EGarlanetUserInterfaceStatus post(long service_id, String text) {
				posted.add(text);
				return EGarlanetUserInterfaceStatus.OK;
			}

			@Override
			public FriendsDataUserInterface refreshProfile(long service_id, long user_id, boolean force_return) throws GarlanetException {
				throw new GarlanetException("the profile service does not answer");
			}
		});
	}

	/**
	 * Collects components depth first, each container before its children, so nested buttons and
	 * text areas are found.
	 */
	private static List<Component> components(Container container) {
		List<Component> all = new ArrayList<>(Arrays.asList(container.getComponents()));
		for (Component component : container.getComponents()) {
			if (component instanceof Container) all.addAll(components((Container) component));
		}
		return all;
	}

	@Test
	public void thePromptIsNotPosted() {
		JPanelPost panel = new JPanelPost();
		// The first JButton found is taken to be the post button.
		JButton post = (JButton) components(panel).stream().filter(c -> c instanceof JButton).findFirst().get();
		try {
			// With no display, the warning dialog throws HeadlessException, which is caught so the
			// test can continue.
			post.doClick();
		} catch (HeadlessException warningShown) {
		}
		// text typed before the prompt, with the caret left at its start
		JTextArea area = (JTextArea) components(panel).stream().filter(c -> c instanceof JTextArea).findFirst().get();
		// Inserting at 0 puts "hello " before the prompt, which stays in the area.
		area.insert("hello ", 0);
		try {
			post.doClick();
		} catch (HeadlessException warningShown) {
		}
		// Neither click may have posted anything.
		assertEquals(new ArrayList<String>(), posted);
	}

	@Test
	public void anEntryWhoseProfileCannotBeLoadedIsStillShown() {
		Message message = new Message();
		message.setUserId(9L);
		message.setText("hello");
		// Both constructors must finish even though refreshProfile throws.
		new PanelTimelineObj(new MessagesUserInterface(message));
		new PanelFollowingObj(9L);
	}

	@Test
	public void pastedDigitsKeepToTheMaximumLength() throws Exception {
		// With a limit of 3, inserting "34" after "12" would make 4 characters, so the whole
		// insertion is rejected instead of being cut to "123".
		IntegerDocument document = new IntegerDocument(3);
		document.insertString(0, "12", null);
		document.insertString(2, "34", null);
		assertEquals("12", document.getText(0, document.getLength()));
	}
}
