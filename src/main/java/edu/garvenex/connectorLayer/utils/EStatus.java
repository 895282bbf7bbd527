/*
 * Lists outcome codes for requested operations, each paired with a human-readable label returned
 * by label().
 */
package edu.garvenex.connectorLayer.utils;

import java.io.Serializable;

/**
 * Java serialization writes an enum constant by name only, so label is not transmitted and the
 * receiver resolves its own constant.
 */
public enum EStatus implements Serializable {
		OK ("The solicited operation has been correctly performed"),
		ERROR ("The solicited operation has not been correctly performed"),
		REPOSITORY_ALREADY_EXISTS ("Repository already registered"),
		/**
		 * This constant is separate from the ECommunicationExceptions constant of the same name;
		 * the two never compare equal.
		 */
		PROCESSING ("Some processing is being made which makes the solicited operation unavailable. Please, wait a moment and try again"),
		SERVICE_ALREADY_EXISTS("The service that was being inserted already exists in the database"),
		SERVICE_NOT_EXISTS("The service being required has not been registered in the system"),
		UNABLE_REPLICATE_OPERATION("Unable to replicate operation"),
		NOT_ENOUGH_REPLICAS("Not enough replicas are available to apply the post. Not applied"),
		INCORRECT_TIMESTAMP("The provided timestamp is incorrect. It either does not exist or is not the next one"),
		FEW_REPLICAS_APPLIED("Less replicas than advisable have applied the post"),
		INCORRECT_VERIFICATION("The verification of the SecureMessagesMessage has failed"),
		INCORRECT_ARGUMENTS("The arguments provided are not correct"),
		INCORRECT_VALIDATION_ID("The provided validation id is not associated with the given user id"),
		USER_ID_NOT_RESERVED("The provided user id has not been reserved. Please, use checkAndLockUserId before")
		;
		
		
    	private String label;
    	private EStatus (String label){
    		this.label = label;
    	}

		public String label() {
			return label;
		}
}
