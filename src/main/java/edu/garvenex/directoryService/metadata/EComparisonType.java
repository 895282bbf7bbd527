/*
 * Two plain constants, ADD and REDUCE, with no fields or methods.
 */
package edu.garvenex.directoryService.metadata;

public enum EComparisonType {

	ADD,
	REDUCE;
}
