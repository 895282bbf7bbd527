package application;

import edu.garvenex.garlanet.message.Message;
import edu.garvenex.garlanet.utils.GarlanetException;

import files.data.FileDescription;

import java.security.cert.CertificateEncodingException;
import java.util.List;

import profile.ProfileData;

import user_interface.data.EGarlanetUserInterfaceStatus;

/**
 * Operations the user interface calls on the application. Most of them take the id of a local
 * microblogging account.
 */
public interface ApplicationAPI {

    /**
     * The return is boxed, so callers that unbox it must allow for null. The overload below
     * returns a primitive long for a given account.
     */
    Long getLoggedUserID();

    long getLoggedUserID(long microblogingId);

	/**
     * Returns the logged microblogging id
     */
    int getMicrobloggingId();

    /**
     * Gets the list of available chats
     * @return list of chatId.
     */
    List<Integer> getListOfChats();

    /**
     * Resets Messages and reloads default number 
     * @param microblogingId
     */
    void resetMessages(long microblogingId);
    
    
    void fetchNextMessages (long microblogingId);
    List<Message> refreshMessages (long microblogingId); 
    int sizeMessages(long microblogingId);
    void triggerUpdateMessages(long microblogingId);
    int getDefaultNumMessagesRetrievedMessages(long microblogingId);
    
    
    /**
     * Resets Timeline and reloads default number 
     * @param microblogingId
     */
    void resetTimeline(long microblogingId);
    
     
    /**
     * Timeline counterparts of the message operations above, keyed by the same account id.
     */
    void fetchNextTimeline (long microblogingId);
    
    void triggerUpdateTimeline(long microblogingId);
    int sizeTimeline(long microblogingId);
    int getDefaultNumMessagesRetrievedTimeline(long microblogingId);
	List<Message> refreshTimeline(long microblogingId); 


	/**
	 * Gets de profile data 
	 * @param microblogingId
	 */
	ProfileData getProfile (long microblogingId);
	
	public ProfileData refreshProfile(long microblogingId);
	List<Long> getFollowing(); 
	public void triggerUpdateProfile(long microblogingId);
	public void triggerUpdateFollowing();
	/**
	 * The only account call here declared to throw GarlanetException. register below declares none
	 * and returns a status instead.
	 */
	public EGarlanetUserInterfaceStatus login(long microblogingId, String username, String password) throws GarlanetException;
	public void logout();
	public EGarlanetUserInterfaceStatus register(String username, String password, String CertCAPath, String PKCS12Path);
	/**
	 * Declares CertificateEncodingException, so building the export can fail while encoding a
	 * certificate.
	 */
	public byte[] generateExportFile() throws CertificateEncodingException;
	/**
	 * Declares no checked exception, unlike generateExportFile.
	 */
	public void importExportedData(byte[] file, String passwd);

	public EGarlanetUserInterfaceStatus follow(String filename);
	/**
	 * unfollow takes a user id, while follow takes the path of a friends card file.
	 */
	public EGarlanetUserInterfaceStatus unfollow(Long userId);
	public EGarlanetUserInterfaceStatus createMicroblogging(String uname, String fullname, String pwd, String photo, String email, String PKCS12Path);
	public EGarlanetUserInterfaceStatus removeMicroblogging();
	public EGarlanetUserInterfaceStatus post (long microblogingId, String message);
	/**
	 * An overload of post that also carries the files described by fileNames.
	 */
	public EGarlanetUserInterfaceStatus post (long microblogingId, String body, List<FileDescription> fileNames);
	public EGarlanetUserInterfaceStatus delete (long microblogingId, String timestamp);
	
	/**
	 * When asked to do so, triggers an update of the messages. An internal separate flow is implemented to
	 * retrieve periodically messages and update messages local repository.
	 * @param microbloggingId The repository to update
	 * @param enable If false, then no update is executed. Otherwise, the update is performed periodically
	 * @param friend_id friend whose messages are updated, if needed
	 */
	void enableUpdateMessages (long microbloggingId, boolean enable, Long friend_id) throws GarlanetException;

	/**
	 * Unlike enableUpdateMessages, these setters and enableUpdateTimeline declare no checked
	 * exception.
	 */
	void setDefaultNumMessagesRetrievedMessages (long microbloggingId, int size);
	void enableUpdateTimeline (long microblogingId, boolean enable);
	void setDefaultNumMessagesRetrievedTimeline (long microblogingId, int defaultSize);
	
	/**
	 * Sets the values of a profile field
	 * @param microblogingId Id of the local microblogging account
	 * @param profileData Data to be stored
	 * @return status of the operation
	 */	
	EGarlanetUserInterfaceStatus setProfile (long microblogingId, ProfileData profileData);
	
	/**
	 * When asked to do so, triggers an update of the profile. An internal separated flow is implemented to
	 * retrieve periodically the profile and update the local repository.
	 * @param microblogingId The microblogging account information to read from
	 * @param enable If false, then no update is executed. Otherwise, the update is performed periodically
	 */
	void enableUpdateProfile (long microblogingId, boolean enable);
	
	public EGarlanetUserInterfaceStatus initializeMicroblogging();

	byte[] getFriendsCard();

}
