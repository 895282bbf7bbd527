package utils;

/**
 * Defines the exception generated when iterating a {@link AliasIdStorage} instance
 * 
 * 
 */
public class AliasIdException extends Exception {

	/**
	 * Version Serial UID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Type of {@link AliasIdException}
	 */
	EAliasIdException exceptionType;

	/**
	 * Empty constructor
	 */
	public AliasIdException() {
		// Every constructor except the typed one leaves exceptionType null.
		super();
	}

	/**
	 * Constructor with message reporting
	 * @param message Message to report
	 */
	public AliasIdException(String message) {
		super(message);
	}
	
	/**
	 * Constructor with message reporting and an instance of another exception which generated it
	 * 
	 * @param message Message to report
	 * @param cause			Another exception which generated this one
	 */
	public AliasIdException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * Constructor with an instance of another exception which generated it
	 * 
	 * @param cause	Another exception which generated this one
	 */
	public AliasIdException(Throwable cause) {
		super(cause);
	}
	
	/**
	 * Constructor that generate the exception according to its type
	 * 
	 * @param e_type Type of exception
	 */
	public AliasIdException(EAliasIdException e_type) {
		// The message is the constant name, not its label.
		super(e_type.name());	
		exceptionType = e_type;
	}
	
	/**
	 * Gets the type of exception 
	 * @return Type of exception
	 */
	public EAliasIdException getExceptionType() {	return exceptionType;	}	
}
