/*
 * Error kinds for this program, each with a readable label. GarlanetException takes one of them,
 * and label(String) can add detail to the text. equals(EGarlanetExceptions) compares the two label
 * references, not the constants themselves.
 */
package edu.garvenex.garlanet.utils;

public enum EGarlanetExceptions {

	UNABLE_TO_GENERATE_VALID_ID("WARNING: We have been unable to generate a valid User ID"),
	INCORRECT_TABLE_FOUND("WARNING: A table not belonging to any Garlanet service has been found"),
	/**
	 * This label ends in ": " so that label(serviceId) can put the service name after it. For
	 * example, passing "news" gives the label followed by "news".
	 */
	SERVICES_TABLE_DOES_NOT_EXIST("WARNING: The table that should store the following service does not exist in this repository: "),
	SQL_QUERY_NOT_APPLIED("Warning: The SQL query that was being asked for has not been correctly processed"),
	INCORRECT_ARGUMENTS("The arguments provided are not correct"),
	TIMELINE_NOT_INITIALIZED("To use this method you must provide a valid instance of the Timeline service"),
	SERVICES_INVALID("We have not been able to retrieve from Directory Service the current service"),
	INCORRECT_USER("The given user is not registered in Garlanet"),
	UNABLE_TO_READ_FILE("Unable to properly read provided file. Please, try again or change the given file"),
	UNABLE_TO_RETRIEVE_PROFILE("Unable to retrieve the required profile, try again later"),
	FILE_NOT_FOUND("The provided file does not exist. Please, provide an existing file"),
	SERVICE_DOES_NOT_EXIST("The required service has never been registered"),
	LOCAL_USER_DOES_NOT_EXIST("The username with which you are attempting to login is not locally stored"),
	INVALID_IMAGE_TYPE("The given image type is not supported by Garlanet"),
	UNABLE_TO_PERFORM_OPERATION("The required operation has not been applied"),
	INCORRECT_PERCENTAGES("The percentages provided does not sum 100 per cent"),
	INVALID_SIGNATURE("Signature is invalid"),
	INCORRECT_METHOD("The required method is not implemented for this type of service"),
	VARIABLE_NOT_EXISTS("The required configuration variable does not exist"),
	INCORRECT_VARIABLE_TYPE("The required configuration variable exist but has a different type"),
	/**
	 * The lone semicolon after the trailing comma closes the constant list. Java allows the extra
	 * comma.
	 */
	;

	
	

	private String label;

	EGarlanetExceptions(String label) {
		this.label = label;
	}
	public String label() {
		return label;
	}
	/**
	 * Joins the label and the argument with no separator. A null argument adds the text "null".
	 */
	public String label(String serviceId) {
		String returnedString = this.label + serviceId;
		return returnedString;
	}

	/**
	 * This is an overload, not an override. Collections and switch statements still use the enum's
	 * own identity equals.
	 */
	public boolean equals(EGarlanetExceptions e){
		if (e.label == this.label){
			return true;
		} else {
			return false;
		}
	}
	
}
