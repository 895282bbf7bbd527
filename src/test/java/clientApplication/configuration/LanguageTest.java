/*
 * Walks every entry of the languages_list setting, each written with its code in parentheses. For
 * each entry it stores the code, checks that the bundle has the same keys as the English one, and
 * translates the five panels with that bundle. It then reads the code back from a new
 * ConfigurationUI.
 */
package clientApplication.configuration;

import static org.junit.Assert.assertEquals;

import clientApplication.MainFrame;
import clientApplication.gui.JPanelFollowings;
import clientApplication.gui.JPanelMessages;
import clientApplication.gui.JPanelProfile;
import clientApplication.gui.JPanelSettings;
import clientApplication.gui.JPanelTimeline;

import java.io.File;
import java.util.ResourceBundle;

import org.junit.Test;

import user_interface.GarlanetUserInterface;

/**
 * Language job: every language of the default list has a bundle that labels every panel, and the
 * choice is kept in the settings file.
 */
public class LanguageTest {

	@Test
	public void everyListedLanguageLabelsThePanelsAndTheChoiceIsKept() {
		// Deleting the settings file first makes ConfigurationUI start from its defaults.
		new File(ConfigurationUI.GARLANETGFG).delete();
		ConfigurationUI configuration = new ConfigurationUI();
		MainFrame.setGarlanet_configuration(configuration);
		MainFrame.setGarlanet_interface(new GarlanetUserInterface());
		ResourceBundle english = ResourceBundle.getBundle("clientApplication/resources/resources_EN");

		for (String language : configuration.getString("languages_list").split(";")) {
			// Takes the text between the parentheses: "English (EN)" gives "EN".
			String code = language.substring(language.indexOf("(") + 1, language.indexOf(")"));
			configuration.setString("language", code);
			ResourceBundle bundle = ResourceBundle.getBundle("clientApplication/resources/resources_" + code);
			// Comparing whole key sets catches both missing and extra keys, and the code in the
			// message names the failing language.
			assertEquals(code, english.keySet(), bundle.keySet());
			MainFrame.setmResource(bundle);
			// The panels translate with this bundle set, so any exception while translating fails
			// the test.
			new JPanelTimeline().translate();
			new JPanelMessages().translate();
			new JPanelProfile().translate();
			new JPanelSettings().translate();
			new JPanelFollowings().translate();
			// A new instance must return the code, so setString has to keep it beyond the instance
			// that set it.
			assertEquals(code, new ConfigurationUI().getString("language"));
		}
	}
}
