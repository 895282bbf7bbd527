package user_interface.data;

import profile.UserData;

/**
 * Data class with the profile data of a followed user for transferring it between the users interface process and the Garlanet application
 * 
 * 
 */
public class FriendsDataUserInterface {

	/**
	 * User Name 
	 */
	private String username = "";

	/**
	 * Full user name
	 */	
	private String fullname = "";

	/**
	 * User profile photo path
	 */
	private String photo = "";

	/**
	 * Constructor which obtain the data from an original {@link UserData} instance
	 * 
	 * @param user_data Original {@link UserData} instance, may be null or hold null fields
	 */
	public FriendsDataUserInterface(UserData user_data) {
		
		// Check input
		if(user_data == null) return;
		
		if(user_data.getUsername() != null) this.username = user_data.getUsername();
		if(user_data.getFullname() != null) this.fullname = user_data.getFullname();
		if(user_data.getPhotoFilename() != null) this.photo = user_data.getPhotoFilename();
	}
	
	/**
	 * Gets the user name
	 * @return user name
	 */
	public String getUsername() {	return this.username;	}

	/**
	 * Gets the user fullname
	 * @return user fullname
	 */
	public String getFullname() {	return this.fullname;	}

	/**
	 * Gets the user photo
	 * @return user photo path
	 */
	public String getPhoto() {	return this.photo;	}
}
