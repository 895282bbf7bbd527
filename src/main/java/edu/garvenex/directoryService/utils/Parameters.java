package edu.garvenex.directoryService.utils;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Parameters
{
	private static final String BUNDLE_NAME = "parameters";

	/**
	 * Loaded once when the class initialises; a missing bundle makes the class fail to initialise.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Parameters()
	{
	}

	/**
	 * This method returns the string corresponding to a key.
	 * @param key The key.
	 * @return The string corresponding to a key.
	 */
	public static String getString(String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e)
		{
			// Missing keys come back as "!key!" rather than throwing.
			return '!' + key + '!';
		}
	}

	/**
	 * This method returns an int corresponding to a key.
	 * @param key The key.
	 * @return The int corresponding to a key.
	 */
	public static int getIntValue(String key)
	{
		try
		{
			// A missing key yields "!key!", which fails to parse and lands in the generic catch,
			// returning -1.
			return Integer.parseInt(Parameters.getString(key));
		} catch (MissingResourceException e)
		{
			return -1;
		} catch (Exception e)
		{
			System.err.println(key + " not found in properties file");
			return -1;
		}

	}
	
	/**
	 * This method returns a long corresponding to a key.
	 * @param key The key.
	 * @return The long corresponding to a key.
	 */
	public static long getLongValue(String key)
	{
		try
		{
			return Long.parseLong(Parameters.getString(key));
		} catch (MissingResourceException | NumberFormatException e)
		{
			return -1;
		}

	}
	
	
	/**
	 * This method returns a double corresponding to a key.
	 * @param key The key.
	 * @return The double corresponding to a key.
	 */
	public static Double getDoubleValue(String key)
	{
		try
		{
			return Double.parseDouble(Parameters.getString(key));
		} catch (MissingResourceException | NumberFormatException e)
		{
			return (double)-1;
		}

	}
	
	
	/**
	 * This method returns a boolean corresponding to a key.
	 * @param key The key.
	 * @return The boolean corresponding to a key.
	 */
	public static boolean getBoolean(String key)
	{
		try
		{
			// Locale.ENGLISH keeps lowercasing independent of the default locale; anything but
			// "true", including a missing key, gives false.
			return Parameters.getString(key).toLowerCase(Locale.ENGLISH).equals("true");
		} catch (MissingResourceException e)
		{
			return false;
		}

	}
	
}
