/*
 * ConfigurationServiceType stores one of these as its assignment criteria.
 */
package edu.garvenex.directoryService.metadata;

public enum ECriteriaType {

	RANDOM,
	BIASED_RANDOM,
	GRASP;
}
