package user_interface.data;

/**
 * Micro-blogging initialization data
 * 
 * 
 */

public class MicrobloggingData {

	/**
	 * Username
	 */
	public String username;	
	
	/**
	 * User Full name
	 */
	public String fullname;
	
	/**
	 * User password
	 */
	public String password;
	
	/**
	 * User photo path
	 */
	public String photo;
	
	/**
	 * User email 
	 */
	public String email;
	
	/**
	 * Path of the PKCS12 keystore for obtaining user keys
	 */
	public String PKCS12Path;
}
