/*
 * Five plain constants with no fields or methods; only their names tell them apart.
 */
package edu.garvenex.directoryService.metadata;

public enum ERequirementType {


	DOWNLOAD_SPEED,
	UPLOAD_SPEED,
	AVERAGE_CONNECTION,
	NUMBER_DISCONNECTIONS,
	PERCENTAGE_OCCUPATION;
}
