/*
 * The set of keys for the GlobalVariables map. DEVELOPMENT is its only constant.
 */
package edu.garvenex.garlanet.utils;

public enum EGlobalVariables {
	DEVELOPMENT,
}
