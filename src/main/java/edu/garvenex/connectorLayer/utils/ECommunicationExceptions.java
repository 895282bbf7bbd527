/*
 * Enumerates failure causes for the connection layer, each with a readable label; Sender raises
 * UNABLE_TO_REACH_DESTINATION through CommunicationException.
 */
package edu.garvenex.connectorLayer.utils;

public enum ECommunicationExceptions {
		UNABLE_TO_REACH_DESTINATION ("Unable to reach destination"),
		UNABLE_TO_REACH_DS ("Unable to read Directory Service"),
		UNABLE_TO_REACH_SERVICE ("Unable to reach service"),
		NO_REPOSITORIES_ASSIGNED ("No repositories assigned"),
		LOOK_UP_ATTEMPTS_EXHAUSTED ("The attempts to execute LookupService have been exhausted"),
		ATTEMPTS_TO_CONNECT_DS_EXHAUSTED ("The attemps to connect with Directory Service have been exhausted"),
		PROCESSING ("The answer received does not contain a valid answer"),
		TIMEOUT_REACHED ("The maximum ammount of time to receive an answer has been surpassed"),
		SERVICE_DOES_NOT_EXIST ("The required service has never been registered"),
		INCORRECT_RETURN_TYPE ("WARNING: The received variable from a communication is not of the expected type"),
		NULL_REPLY ("The received return was null")
		;
		
		
		private String label;
		private ECommunicationExceptions(String label) {
	        this.label =label;
	    }

		public String label() {
			return label;
		}
		
		/**
		 * Overloads rather than overrides Object.equals, so it is chosen only when the argument's
		 * static type is this enum. Labels are compared by reference, and because every constant
		 * has a different label literal, this matches identity. A null argument throws
		 * NullPointerException.
		 */
		public boolean equals(ECommunicationExceptions e){
			if(e.label==label){
				return true;
			}else{
				return false;
			}
		}
	}
