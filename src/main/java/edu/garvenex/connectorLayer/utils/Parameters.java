/*
 * Reads configuration strings from the resource bundle named parameters, loaded once when the
 * class initializes, and parses them into numbers with -1 as the fallback.
 */
package edu.garvenex.connectorLayer.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Parameters {
	private static final String BUNDLE_NAME = "parameters";	
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
    private Parameters() {}
    
    /**
     * A missing key returns the key wrapped in exclamation marks instead of throwing; for example,
     * port gives !port!.
     */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
    
    /**
     * getString never throws MissingResourceException, so a missing key reaches parseInt as !key!
     * and fails there, printing the message and returning -1. A stored non-numeric value is
     * reported the same way, and a stored -1 can't be told apart from a failure.
     */
    public static int getIntValue(String key){
    	try{
    		String intString=Parameters.getString(key);
    		int value=Integer.parseInt(intString);
			return value;
    	}catch(MissingResourceException e){
    		return -1;
    	} catch (Exception e) {
    		System.err.println(key + " not found in properties file");
			return -1;
		}
    }
    
    /**
     * Same -1 fallback as getIntValue, but nothing is printed.
     */
    public static long getLongValue(String key){
    	try{
    		String longString=Parameters.getString(key);
    		long value= Long.parseLong(longString);
			return value;
    	}catch (MissingResourceException | NumberFormatException e) {
			return -1L;
		}
    }
    
    public static Double getDoubleValue(String key){
    	try{
    		String doubleString=Parameters.getString(key);
    		double value= Double.parseDouble(doubleString);
			return value;
    	}catch (MissingResourceException | NumberFormatException e) {
    		return -1.0;
    	}
    }
}
