/*
 * Keeps the user-interface settings as string key/value pairs in a java.util.Properties object
 * backed by a file in the process working directory. The constructor loads that file if it exists.
 * Otherwise it fills in the built-in defaults below and writes them out at once, so later runs
 * read them back. Reads go through getString, getStringNoNull or getIntValue, while setString
 * changes one key and rewrites the whole file immediately. I/O failures are printed and swallowed,
 * so callers never receive an exception.
 */
package clientApplication.configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.MissingResourceException;
import java.util.Properties;

public class ConfigurationUI {

	public static final String GARLANETGFG = "garlanet-UserInterface.cfg";
	/**
	 * Holds every setting in memory; the file is read only once, in the constructor, so changes
	 * made to the file while the program runs are not seen.
	 */
	private Properties cfgPref = new Properties();
	private File mfile;

	private static final String time_timeline_refresh = "2000";
	private static final String time_following_refresh = "2000";
	private static final String timeline_update = "true";
	/**
	 * Semicolon-separated entries, each a display name followed by a language code in parentheses;
	 * the code form is the same as the default for language.
	 */
	private static final String languages_list  = "english(EN);castellano(ES);català(CA)";
	private static final String hide_window_select_language = "true";
	private static final String messages_update = "false";
	private static final String language = "EN";
	private static final String profile_update = "true";
	private static final String num_messages_retrieved_Messages = "5";
	private static final String time_messages_refresh = "2000";
	private static final String num_messages_retrieved_Timeline = "5";
	private static final String pathCertificates  = "./data/certificates/";

	public ConfigurationUI() {

		try {
			mfile = new File(GARLANETGFG);
			// If loading throws, the exception is printed and whatever pairs were already read
			// stay in place; the defaults are applied only when no file existed at all.
			if (getMFile().exists()) {
				FileInputStream fi = new FileInputStream(getMFile());
				cfgPref.load(fi);
				fi.close();
			} else {
				System.out.println("Creating new Configuration File");
				cfgPref.setProperty("time_timeline_refresh", time_timeline_refresh);
				cfgPref.setProperty("time_following_refresh", time_following_refresh);
				cfgPref.setProperty("timeline_update", timeline_update);
				cfgPref.setProperty("languages_list", languages_list);
				cfgPref.setProperty("hide_window_select_language", hide_window_select_language);
				cfgPref.setProperty("messages_update", messages_update);
				cfgPref.setProperty("language", language);
				cfgPref.setProperty("profile_update", profile_update);
				cfgPref.setProperty("num_messages_retrieved_Messages", num_messages_retrieved_Messages);
				cfgPref.setProperty("time_messages_refresh", time_messages_refresh);
				cfgPref.setProperty("num_messages_retrieved_Timeline", num_messages_retrieved_Timeline);
				cfgPref.setProperty("pathCertificates", pathCertificates);
				saveConfiguration();
			}
		} catch (Exception exx) { System.out.println(exx); }
	}

	public String getString(String nombre) {
		// Returns null for an absent key, including a key missing from an existing file, since
		// defaults are added only when the file is first created.
		return cfgPref.getProperty(nombre);
	}
	
	/**
	 * Por si queremos asegurarnos de que una propiedad nunca es null
	 */
	public String getStringNoNull(String nombre) {
		String entrada = cfgPref.getProperty(nombre);
		if(entrada == null) entrada = "";
		return entrada;
	}

	public void setString(String nombre, String valor) {
		cfgPref.setProperty(nombre, valor);
		// Every call rewrites the full file, so setting several keys writes it once per key.
		saveConfiguration();
	}

	public void saveConfiguration() {
		try {
			if (!getMFile().exists())
				getMFile().createNewFile();
			FileOutputStream fo = new FileOutputStream(getMFile());
			// Writes every pair and replaces the previous file contents; the empty string becomes
			// the header comment line.
			cfgPref.store(fo, "");
			fo.close();
		} catch (Exception exx) {
			System.out.println(exx);
		}
	}

	/**
	 * Devuelve el valor entero de la propiedad buscada, o -1 si no se puede obtener.
	 */
	public int getIntValue(String key) {
		try {
			// An absent key makes getString return null, and parseInt(null) throws
			// NumberFormatException, which falls to the general catch; so "2000" gives 2000, while
			// an absent key or "abc" prints the message and gives -1, the same as a stored "-1".
			return Integer.parseInt(getString(key));

		} catch (MissingResourceException e) {
			return -1;
		} catch (Exception e) {
			System.err.println(key + " not found in properties file");
			return -1;
		}
	}

	public File getMFile() {
		return mfile;
	}
}
