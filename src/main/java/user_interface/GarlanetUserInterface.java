/*
 * Puts a user-interface API in front of one Application object: each method forwards its call to
 * that object and converts data between the interface-side types and the Application-side types.
 * Messages and timeline results are wrapped as MessagesUserInterface lists. Profiles are wrapped
 * as ProfileDataUserInterface or FriendsDataUserInterface. Outgoing files and profile edits are
 * converted to Application's form before they are passed on. Overloads with force_return choose
 * between Application's refresh path and its direct get path. Every trigger method prints a
 * timestamp to standard output before it forwards the call.
 */
package user_interface;

import application.Application;
import application.configuration.Configuration;

import edu.garvenex.garlanet.utils.GarlanetException;

import files.data.FileDescription;

import java.io.File;
import java.security.cert.CertificateEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import user_interface.data.EGarlanetUserInterfaceStatus;
import user_interface.data.FileDescriptionUserInterface;
import user_interface.data.FriendsDataUserInterface;
import user_interface.data.MessagesUserInterface;
import user_interface.data.MicrobloggingData;
import user_interface.data.ProfileDataUserInterface;

public class GarlanetUserInterface implements GarlanetUserInterfaceAPI{

/**
 * The only state this class keeps. It is created when the class is constructed, and every method
 * forwards to it, so the login session and update settings persist across calls only through this
 * one instance.
 */
private Application application = new Application();
	
	
	@Override
	public Long getLoggedUserID() {
		return application.getLoggedUserID();
	}
	
	
	@Override
	public long getLoggedUserID(long service_id) {
		// The service id is ignored; the single logged user is returned
		return application.getLoggedUserID();
	}
	
	@Override
	public long getMicrobloggingID() {
		return 0L;
	}
	
	@Override
	public List<Integer> getListOfChats(){
		return null;
	}
	
	@Override
	public void resetMessages(long service_id) {
		application.resetMessages(service_id);
	}
	
	@Override
	public void fetchNextMessages(long service_id) {
		application.fetchNextMessages(service_id);
	}

	@Override
	public List<MessagesUserInterface> refreshMessages(long service_id) {
		// The static helper turns Application's list of messages into interface message objects,
		// so callers never handle Application's own message type.
		return MessagesUserInterface.toListOfMessageUserInterface(application.refreshMessages(service_id));
	}

	@Override
	public int sizeMessages(long service_id) {
		return application.sizeMessages(service_id);
	}

	@Override
	public void triggerUpdateMessages(long service_id) {
		// A new SimpleDateFormat is built on every call; one shared instance would need guarding,
		// because SimpleDateFormat is not thread-safe.
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		// java.sql.Date keeps the full millisecond time despite its name, so the HH:mm:ss part of
		// the pattern prints the actual clock time.
		java.sql.Date _date = new java.sql.Date(System.currentTimeMillis()); 
		System.out.println("!! triggerUpdateMessages() at " + dateFormat.format(_date));
		// The timestamp is printed before the forward, so the log shows when the request arrived,
		// not when the update finished.
		application.triggerUpdateMessages(service_id);
	}
	
	@Override
	public int getDefaultNumMessagesRetrievedMessages(long service_id) {
		return application.getDefaultNumMessagesRetrievedMessages(service_id);
	}
	
	@Override
	public void resetTimeline(long service_id) {
		application.resetTimeline(service_id);
	}
	
	@Override
	public void fetchNextTimeline(long service_id) {
		application.fetchNextTimeline(service_id);
	}
	
	@Override
	public List<MessagesUserInterface> refreshTimeline(long service_id) {
		// Converted the same way as refreshMessages, so timeline and chat messages reach the
		// caller in one shared type.
		return MessagesUserInterface.toListOfMessageUserInterface(application.refreshTimeline(service_id));
	}
	
	@Override
	public void triggerUpdateTimeline(long service_id) {
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		java.sql.Date _date = new java.sql.Date(System.currentTimeMillis()); 
		System.out.println("!! triggerUpdateTimeline() at " + dateFormat.format(_date));
		application.triggerUpdateTimeline(service_id);
	}

	@Override
	public int sizeTimeline(long service_id) {
		return application.sizeTimeline(service_id);
	}

	@Override
	public int getDefaultNumMessagesRetrievedTimeline(long service_id) {
		return application.getDefaultNumMessagesRetrievedTimeline(service_id);
	}

	
	@Override
	public ProfileDataUserInterface refreshProfile(long service_id) {
		return new ProfileDataUserInterface(application.refreshProfile(service_id));
	}
	
	@Override
	public ProfileDataUserInterface refreshProfile(long service_id, boolean force_return) {
		// When true, Application.getProfile is read and no refresh is requested. When false, the
		// call falls through to refreshProfile(service_id), which goes through
		// Application.refreshProfile.
		if (force_return) {
			DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			java.sql.Date _date = new java.sql.Date(System.currentTimeMillis()); 
			System.out.println("refreshProfile(true) at " + dateFormat.format(_date));
			return new ProfileDataUserInterface(application.getProfile(service_id));
		}
		else
			return refreshProfile(service_id);
	}

	@Override
	public FriendsDataUserInterface refreshProfile(long service_id, long user_id) {
		// Adding user_id selects another user's profile, and the result is wrapped as friend data
		// rather than the own profile type.
		return new FriendsDataUserInterface(application.refreshProfile(service_id, user_id));
	}
	
	@Override
	public FriendsDataUserInterface refreshProfile(long service_id, long user_id, boolean force_return) throws GarlanetException {
		// Same choice as the own-profile overload: true reads getProfile(service_id, user_id)
		// directly, and false delegates to the two-argument refresh.
		if (force_return) {
			DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			java.sql.Date _date = new java.sql.Date(System.currentTimeMillis()); 
			System.out.println("refreshProfile(" + user_id + " true) at " + dateFormat.format(_date));
			return new FriendsDataUserInterface(application.getProfile(service_id, user_id));
		}
		else
			return refreshProfile(service_id, user_id);

		
	}

	@Override
	public List<Long> refreshFollowing() {
		return application.refreshFollowing();
	}

	@Override
	public List<Long> refreshFollowing(boolean force_return) {
		// True returns Application.getFollowing as it stands; false goes through refreshFollowing.
		if (force_return) {
			DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			java.sql.Date _date = new java.sql.Date(System.currentTimeMillis()); 
			System.out.println("refreshFollowing(true) at " + dateFormat.format(_date));
			return application.getFollowing();
		}
		else
			return refreshFollowing();
	}
	
	@Override
	public byte[] getFriendsCard() {
		return application.getFriendsCard();
	}
	
	@Override
	public EGarlanetUserInterfaceStatus login(long service_id, String username, String password) throws GarlanetException {
		return application.login(service_id, username, password);
	}
	
	@Override
	public void logout() {
		application.logout();
	}

	@Override
	public EGarlanetUserInterfaceStatus register(String username, String password, String CertCA, String PKCS12) {
		return application.register(username, password, CertCA, PKCS12);
	}
	
	@Override
	public EGarlanetUserInterfaceStatus post(long service_id, String text) {
		return application.post(service_id, text);
	}

	@Override
	public EGarlanetUserInterfaceStatus post(long service_id, String text, List<FileDescriptionUserInterface> files) {
		// The interface file descriptions are converted to FileDescription objects before posting,
		// because Application takes its own type.
		return application.post(service_id, text, FileDescription.toListFileDescription(files));
	}
	
	@Override
	public EGarlanetUserInterfaceStatus delete(long service_id, String timestamp) {
		return application.delete(service_id, timestamp);
	}

	@Override
	public EGarlanetUserInterfaceStatus follow(String friends_card) {
		return application.follow(friends_card);
	}

	@Override
	public EGarlanetUserInterfaceStatus unfollow(Long user_id) {
		return application.unfollow(user_id);
	}

	@Override
	public EGarlanetUserInterfaceStatus createMicroblogging(MicrobloggingData microblogging_data) {
		// All six values are Strings taken from the public fields of microblogging_data. They must
		// reach createMicroblogging in this order (username, fullname, password, photo, email,
		// PKCS12 path), since a swap would still compile.
		String uname, fullname, pwd, photo, email, PKCS12Path;
		
		uname = microblogging_data.username;
		fullname = microblogging_data.fullname;
		pwd = microblogging_data.password;
		photo = microblogging_data.photo;
		email = microblogging_data.email;
		PKCS12Path = microblogging_data.PKCS12Path;
		
		return application.createMicroblogging(uname, fullname, pwd, photo, email, PKCS12Path);
	}
	
	@Override
	public EGarlanetUserInterfaceStatus initializeMicroblogging() {
		return application.initializeMicroblogging();
	}
	
	@Override
	public EGarlanetUserInterfaceStatus removeMicroblogging() {
		return application.removeMicroblogging();
	}
	
	@Override
	public EGarlanetUserInterfaceStatus setProfile(long service_id, ProfileDataUserInterface profile_data) {
		// The profile is serialized by ProfileDataUserInterface.serialize before it is handed
		// over, so Application receives the serialized form and not the object.
		return application.setProfile(service_id, ProfileDataUserInterface.serialize(profile_data));
	}
	
	@Override
	public void enableUpdateTimeline(long service_id, boolean enable) {
		application.enableUpdateTimeline(service_id, enable);
	}

	@Override
	public void enableUpdateMessages(long service_id, boolean enable) {
		// This overload fixes the user to Configuration.OWN_USER and catches GarlanetException. It
		// therefore declares no checked exception, and a failure is only printed.
		try {
			application.enableUpdateMessages(service_id, enable, Configuration.OWN_USER);
		} catch (GarlanetException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void enableUpdateMessages(long service_id, boolean enable, long user_id) throws GarlanetException {
		// The explicit-user overload lets GarlanetException propagate to the caller.
		application.enableUpdateMessages(service_id, enable, user_id);
	}

	@Override
	public void enableUpdateProfile(long service_id, boolean enable) {
		application.enableUpdateProfile(service_id, enable);
	}

	@Override
	public void triggerUpdateProfile(long service_id) {
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		java.sql.Date _date = new java.sql.Date(System.currentTimeMillis()); 
		System.out.println("!! triggerUpdateProfile() at " + dateFormat.format(_date));
		application.triggerUpdateProfile(service_id);
	}
	
	@Override
	public void triggerUpdateFollowing() {
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		java.sql.Date _date = new java.sql.Date(System.currentTimeMillis()); 
		System.out.println("!! triggerUpdateFollowing() at " + dateFormat.format(_date));
		application.triggerUpdateFollowing();
	}
	
	@Override
	public void setDefaultNumMessagesRetrievedMessages(long service_id, int num_messages) {
		application.setDefaultNumMessagesRetrievedMessages(service_id, num_messages);
	}
	
	@Override
	public void setDefaultNumMessagesRetrievedTimeline(long service_id, int num_messages) {
		application.setDefaultNumMessagesRetrievedTimeline(service_id, num_messages);
	}
	
	
	@Override
	public File getFile(long service_id, long file_Id) throws GarlanetException {
		System.err.println("ERROR: getFile(long file_Id) NOT YET IMPLEMENTED");
		return null;
	}
	
	@Override
	public byte[] generateExportFile() throws CertificateEncodingException {
		// CertificateEncodingException from Application is passed through unchanged, so callers
		// must handle it.
		return application.generateExportFile();
	}
	
	@Override
	public void importExportedData(byte[] exportData, String password) {
		// The exported bytes and the password are passed to Application together; this method adds
		// no checks and returns nothing.
		application.importExportedData(exportData, password);
	}

}
