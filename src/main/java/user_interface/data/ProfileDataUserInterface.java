package user_interface.data;

import application.configuration.Configuration;

import profile.ProfileData;

import utils.file.FileManipulation;

/**
 * Data class with serialized profile data for transferring it between the users interface process and the Garlanet application
 * 
 * 
 */

public class ProfileDataUserInterface {

	/**
	 * User Id
	 */
	private Long user_id;

	/**
	 * User Name 
	 */
	private String username = "";

	/**
	 * User profile photo path
	 */
	private String photo = "";

	/**
	 * User email
	 */
	private String email = "";

	/**
	 * Full user name
	 */	
	private String fullname = "";

	/**
	 * Constructor which obtain the profile data information from an original {@link ProfileData} instance
	 * 
	 * @param profile_data Original {@link ProfileData} instance
	 */
	public ProfileDataUserInterface(ProfileData profile_data) {
		
		// Check input
		if(profile_data == null || profile_data.isEmpty()) return;
		
		// Get data from the profile data instance
		this.user_id = profile_data.getFriendsData().getUserId();
		// A null or empty profile returns early, leaving user_id null (so isEmpty() is true) and
		// every string as "".
		this.username = profile_data.getFriendsData().getUsername();
		this.fullname = profile_data.getFriendsData().getFullname();

		// Generate the profile photo path
		String working_path = Configuration.getInstance().getWorkingPath();
		// The path is working path + user id + "." + extension with no separator added, e.g.
		// "/work/" + 17 + "png" gives "/work/17.png". A null working path becomes the text "null".
		this.photo = working_path + profile_data.getFriendsData().getUserId() + "."
				+ profile_data.getFriendsData().getPhotoExtention();

		// Get private data
		this.email = profile_data.getPrivateData().getEmail();
	}
	
	/**
	 * Constructor with all the parameters
	 * 	
	 * @param user_id User Id
	 * @param username User Name 
	 * @param fullname Full user name
	 * @param photo User profile photo path
	 * @param email User email
	 * @param friends_card Friend's card relative path
	 */
	public ProfileDataUserInterface(String user_id, String username, String fullname, String photo, String email, String friends_card) {

		// Fill private data; an unparsable user id leaves the profile empty
		try {
			// Long.valueOf also throws NumberFormatException for a null string, so a null id also
			// yields an empty profile.
			this.user_id = Long.valueOf(user_id);
		} catch (NumberFormatException e) {
			this.user_id = null;
		}
		this.username = username;
		this.fullname = fullname;

		// Fill public data
		this.photo = photo;
		this.email = email;		
	}
	
	/**
	 * Gets the user Id
	 * @return user id
	 */
	public Long getUserId() {	return this.user_id;	}
	
	/**
	 * Gets the user name
	 * @return user name
	 */
	public String getUsername() {	return this.username;	}

	/**
	 * Gets the user photo
	 * @return user photo
	 */
	public String getPhoto() {	return this.photo;	}

	/**
	 * Gets the user email
	 * @return user email
	 */
	public String getEmail() {	return this.email;	}

	/**
	 * Gets the user fullname
	 * @return user fullname
	 */
	public String getFullname() {	return this.fullname;	}
	
	/**
	 * Returns true if the profile data is empty
	 * @return true if the profile data is empty, false otherwise
	 */
	public boolean isEmpty() {
		
		// Check if user id is empty
		if(this.user_id == null) return true;
		return false;
	}
	
	/**
	 * Generates a new {@link ProfileData} instance from the given {@link ProfileDataUserInterface} instance
	 * @param profile_data_interface {@link ProfileDataUserInterface} instance to serialize
	 * @return {@link ProfileData} instance corresponding to the given {@link ProfileDataUserInterface} instance
	 */
	public static ProfileData serialize(ProfileDataUserInterface profile_data_interface) {
		
		// Create the new profile data instance
		ProfileData return_profile_data = new ProfileData();
		
		// Create the friends data 
		ProfileData.ProfileFriendsData friendsData = return_profile_data.new ProfileFriendsData();
		// Only fullname, username, photo and email are carried over; the user id is not set on the
		// result.
		friendsData.setFullname(profile_data_interface.getFullname());
		
		// Obtain the photo extension
		friendsData.setPhotoExtention(FileManipulation.extractPhotoExtensionFromPhotoPathname(profile_data_interface.getPhoto()));
		
		// Obtain the photo bytes
		friendsData.setPhotoBytes(FileManipulation.obtainPhotoBytesFromFile(profile_data_interface.getPhoto()));
		// The photo bytes are read from the photo path when serialize runs, not when this object
		// was built. A null argument throws NullPointerException.
		friendsData.setUsername(profile_data_interface.getUsername());
				
		// Create the private data 
		ProfileData.ProfilePrivateData privateData = return_profile_data.new ProfilePrivateData();
		privateData.setEmail(profile_data_interface.getEmail());
		
		// Store the new data into the return profile data
		return_profile_data.setFriendsData(friendsData);
		// The inner data objects were created with return_profile_data.new, so they are bound to
		// this same instance before being attached.
		return_profile_data.setPrivateData(privateData);
		
		// Return the data
		return return_profile_data;
	}
	
	/*(non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// String.valueOf prints "null" for an empty profile instead of throwing.
		return "ProfileDataUserInterface [user_id=" + String.valueOf(user_id)
				+ ", username=" + username + ", photo=" + photo + ", email="
				+ email + ", fullname=" + fullname + "]";
	}	
}
