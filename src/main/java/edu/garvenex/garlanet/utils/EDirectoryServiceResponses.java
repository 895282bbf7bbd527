/*
 * Response codes from the directory service, each with a readable label. label(serviceId) adds the
 * id directly after the label with no separator.
 */
package edu.garvenex.garlanet.utils;

public enum EDirectoryServiceResponses {

	REPOSITORY_EXISTS("This repository is still regarded as an active one, so it can continue working normally"),
	REPOSITORY_NOT_EXISTS("This repository has never been registered in the system"),
	REPOSITORY_RECONNECTED("This repository is registered in the system, but needs to check which services should it serve"),
	ERROR("Something went wrong. Unable to apply the required operation");
	

	private String label;

	EDirectoryServiceResponses(String label) {
		this.label = label;
	}
	public String label() {
		return label;
	}
	public String label(String serviceId) {
		String returnedString = this.label + serviceId;
		return returnedString;
	}

	/**
	 * This overloads equals for this enum type and compares label references. Calls that pass an
	 * Object still use Enum's identity equals.
	 */
	public boolean equals(EDirectoryServiceResponses e){
		if (e.label == this.label){
			return true;
		} else {
			return false;
		}
	}
}
