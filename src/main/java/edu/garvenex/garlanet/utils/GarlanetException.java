/*
 * An exception that can carry an EGarlanetExceptions kind. When a kind is set, the message is that
 * constant's name.
 */
package edu.garvenex.garlanet.utils;

public class GarlanetException extends Exception {

	private static final long serialVersionUID = 1L;

	EGarlanetExceptions exceptionType;
	
	public GarlanetException() {
		super();
	}

	public GarlanetException(String message) {
		super(message);
	}

	public GarlanetException(String message, Throwable cause) {
		super(message, cause);
	}

	public GarlanetException(Throwable cause) {
		super(cause);
	}

	/**
	 * This constructor is the only one that sets exceptionType. All other constructors leave it
	 * null.
	 */
	public GarlanetException(EGarlanetExceptions exceptionType) {
		super();
		this.exceptionType = exceptionType;
	}

	/**
	 * Returns the constant's name, such as "INVALID_SIGNATURE", not its label text.
	 */
	public String getMessage() {
		if (exceptionType == null) {
			return super.getMessage();
		}
		return exceptionType.name();
	}

}
