package user_interface.data;

/**
 * Enumerate with all the different application status reporting messages for the Garlanet user interface
 * 
 * 
 */
public enum EGarlanetUserInterfaceStatus {

	/**
	 * Everything went ok
	 */
	OK("The required operation has been properly applied"),
	/**
	 * Something went wrong on the perform operation
	 */
	ERROR("Something went wrong! The desired operation can not be currently performed. Try again in a while"), 
	/**
	 * This user is already followed by Garlanet
	 */
	USER_ALREADY_FOLLOWED("This user is already being followed"),
	/**
	 * A user can not follow himself/herself
	 */
	CAN_NOT_FOLLOW_YOURSELF("You can not follow yourself"),	
	/**
	 * We try to obtain the profile data of an inexistent user
	 */
	USER_DOES_NOT_EXIST("No user with this id exists in Garlanet"),
	/**
	 * We try to read a file that is somehow corrupted
	 */
	FILE_CORRUPTED("The file provided is corrupted in some way and can not be used"),
	/**
	 * We try to read a file but it can not be read (access or corruption problems)
	 */
	FILE_NOT_READ("The given file can not be correctly read"),
	/**
	 * We try to read a file that does not exist
	 */
	FILE_DOES_NOT_EXIST("The given filename does not correspond to an existing file"),
	/**
	 * We try to unfollow a user that was not followed
	 */
	USER_NOT_FOLLOWED("This user is not currently followed and, therefore, can not be unfollowed"),
	/**
	 * We try to use a password that does not match with the current one (if there is one already)
	 */
	WRONG_PASWORD("The introduced password is not correct. Please try again"),
	/**
	 * We try to initialize the microblogging system when another implementation was already loaded
	 */
	MICROBLOGGING_ALREADY_INITIALIZED("The microblogging service is already initialized, impossible to perform operation"),
	/**
	 * We try to execute any operation on the microblogging system without it been initialized 
	 */
	MICROBLOGGING_NOT_INITIALIZED("The microblogging service has not been initialized");	
	
	/**
	 * Status Label 
	 */
	private String label;	
	
	/**
	 * Constructor with all parameters
	 * 
	 * @param label			Status Label
	 */
	private EGarlanetUserInterfaceStatus(String label) {
		// The label is the user-facing text; name() still returns the constant identifier.
		this.label = label;
	}
	
	/**
	 * Gets the status label
	 * 
	 * @return				Status label
	 */
	public String label() {
		// Use this for display; AliasIdException-style code that builds messages from name() shows
		// the identifier instead.
		return this.label;
	}
	
	/**
	 * Compares two instances of this class and returns true if they are equal, and false otherwise
	 * 
	 * @param e_app			Another {@link EGarlanetUserInterfaceStatus} instance to compare
	 * @return				true if both instances are equal, false otherwise
	 */
	public boolean equals(EGarlanetUserInterfaceStatus e_app) {
		// This overloads Object.equals rather than overriding it, so calls through an Object
		// reference still use identity. A null argument throws NullPointerException. Both fields
		// are compared by reference with ==, which holds for the same constant because it always
		// returns the same label and name objects.
		if(this.label == e_app.label && this.name() == e_app.name())
			return true;
		return false;
	}
}
