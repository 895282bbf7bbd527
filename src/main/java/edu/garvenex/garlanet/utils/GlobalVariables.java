/*
 * Process-wide static storage shared by every caller and keyed by EGlobalVariables. getValue
 * returns null for a key that was never set.
 */
package edu.garvenex.garlanet.utils;

import java.util.HashMap;

public class GlobalVariables {

	private static HashMap<EGlobalVariables, Object> global_variables = new HashMap<EGlobalVariables, Object>();
	
	public static Object getValue(EGlobalVariables key){
		return global_variables.get(key);
	}
	public static void setValue(EGlobalVariables key, Object value){
		// Replaces any value already stored under the key.
		global_variables.put(key, value);
	}
}
