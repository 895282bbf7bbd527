/*
 * Carries a communication failure as an ECommunicationExceptions constant where one is known; the
 * String constructor looks its text up among the constant names, and getMessage reports the
 * constant's name, falling back to the plain text when nothing matched.
 */
package edu.garvenex.connectorLayer.utils;

public class CommunicationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when the text given to the String constructor names no constant.
	 */
	ECommunicationExceptions exceptionType;

	public CommunicationException(String message) {
		super(message);
		// Only an exact, case-sensitive name matches, so "SERVICE_DOES_NOT_EXIST" sets the type
		// while a lower-case or padded text leaves it null.
		for (ECommunicationExceptions e : ECommunicationExceptions.values()) {
			if (e.name().equals(message)) {
				this.exceptionType = e;
			}
		}
	}

	public CommunicationException(ECommunicationExceptions exceptionType) {
		super();
		this.exceptionType = exceptionType;
	}

	public ECommunicationExceptions getExceptionType() {
		return exceptionType;
	}

	/**
	 * The enum constructor passes no message to super(), so the constant's name is the only text
	 * it reports.
	 */
	public String getMessage() {
		if (exceptionType == null) {
			return super.getMessage();
		}
		return exceptionType.name();
	}

}
