/*
 * Declares the operations a user interface can ask of the system: session control, creating and
 * removing a microblogging account, paged messages and timeline, profiles, following, posting, and
 * data export and import. Most calls take a service_id that names the service they act on.
 * Messages and timeline each have a matching set of operations: reset, fetch next, trigger update,
 * refresh, size, default retrieval count, and enable updates. Results come back as interface-side
 * data types and EGarlanetUserInterfaceStatus values, not as the types used behind the API.
 */
package user_interface;

import edu.garvenex.garlanet.utils.GarlanetException;

import java.io.File;
import java.security.cert.CertificateEncodingException;
import java.util.List;

import user_interface.data.EGarlanetUserInterfaceStatus;
import user_interface.data.FileDescriptionUserInterface;
import user_interface.data.FriendsDataUserInterface;
import user_interface.data.MessagesUserInterface;
import user_interface.data.MicrobloggingData;
import user_interface.data.ProfileDataUserInterface;

public interface GarlanetUserInterfaceAPI {
	
	public Long getLoggedUserID();
	public long getLoggedUserID(long service_id);
	public long getMicrobloggingID();
	public List<Integer> getListOfChats();
	public List<MessagesUserInterface >refreshMessages(long service_id);
	public int sizeMessages(long service_id);
	public int getDefaultNumMessagesRetrievedMessages(long service_id);
	public List<MessagesUserInterface> refreshTimeline(long service_id);
	public int sizeTimeline(long service_id);
	public int getDefaultNumMessagesRetrievedTimeline(long service_id);
	/**
	 * Four refreshProfile overloads: without user_id they return the own profile, and with user_id
	 * they return another user's profile as FriendsDataUserInterface. The force_return variants
	 * let the implementation return stored data instead of refreshing.
	 */
	public ProfileDataUserInterface refreshProfile(long service_id);
	public ProfileDataUserInterface refreshProfile(long service_id, boolean force_return);
	public FriendsDataUserInterface refreshProfile(long service_id, long user_id);
	public FriendsDataUserInterface refreshProfile(long service_id, long user_id, boolean force_return) throws GarlanetException;
	/**
	 * The result is a list of user ids; the force_return overload picks a direct read over a
	 * refresh.
	 */
	public List<Long> refreshFollowing();
	public List<Long> refreshFollowing(boolean force_return);
	public byte[] getFriendsCard();
	public EGarlanetUserInterfaceStatus login(long service_id, String username, String password) throws GarlanetException;
	public void logout();
	public EGarlanetUserInterfaceStatus register(String username, String password, String CertCA, String PKCS12);
	public EGarlanetUserInterfaceStatus follow(String friends_card);
	public EGarlanetUserInterfaceStatus unfollow(Long user_id);
	public EGarlanetUserInterfaceStatus createMicroblogging(MicrobloggingData microblogging_data);
	public EGarlanetUserInterfaceStatus removeMicroblogging();
	public EGarlanetUserInterfaceStatus initializeMicroblogging();
	public EGarlanetUserInterfaceStatus post(long service_id, String text);
	public EGarlanetUserInterfaceStatus post(long service_id, String text, List<FileDescriptionUserInterface> files);
	public EGarlanetUserInterfaceStatus delete(long service_id, String timestamp);
	/**
	 * Without user_id, the implementation targets the own user and reports nothing to the caller.
	 * The three-argument form can throw GarlanetException.
	 */
	public void enableUpdateMessages(long service_id, boolean enable);
	public void enableUpdateMessages(long service_id, boolean enable, long user_id) throws GarlanetException;
	public void resetMessages(long service_id);
	public void fetchNextMessages(long service_id);
	public void triggerUpdateMessages(long service_id);
	public void setDefaultNumMessagesRetrievedMessages(long service_id, int num_messages);
	public void enableUpdateTimeline(long service_id, boolean enable);
	public void resetTimeline(long service_id);
	public void fetchNextTimeline(long service_id);
	public void triggerUpdateTimeline(long service_id);
	public void setDefaultNumMessagesRetrievedTimeline(long service_id, int num_messages);
	public EGarlanetUserInterfaceStatus setProfile(long service_id, ProfileDataUserInterface profile_data);
	public void enableUpdateProfile(long service_id, boolean enable);
	public void triggerUpdateProfile(long service_id);
	public void triggerUpdateFollowing();
	public File getFile(long service_id, long file_Id) throws GarlanetException;
	/**
	 * Produces a byte array that importExportedData takes back together with a password.
	 */
	public byte[] generateExportFile() throws CertificateEncodingException;
	public void importExportedData(byte[] exportData, String password);
}
