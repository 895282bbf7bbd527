package application;

import DirectoryService.DirectoryServiceClient;

import application.configuration.Configuration;

import edu.garvenex.connectorLayer.security.utils.ByteUtils;
import edu.garvenex.connectorLayer.security.utils.KeyStorageUtils;
import edu.garvenex.connectorLayer.security.utils.Sha256Utils;
import edu.garvenex.connectorLayer.sender.Sender;
import edu.garvenex.connectorLayer.utils.CommunicationException;
import edu.garvenex.connectorLayer.utils.ECommunicationExceptions;
import edu.garvenex.connectorLayer.utils.EStatus;
import edu.garvenex.directoryService.utils.Serializer;
import edu.garvenex.garlanet.cache.PublicKeyStorageCache;
import edu.garvenex.garlanet.connection.NetworkClient;
import edu.garvenex.garlanet.message.Message;
import edu.garvenex.garlanet.message.ProfileDataMessage;
import edu.garvenex.garlanet.repository.ERepositoryMessageType;
import edu.garvenex.garlanet.status.StatusData;
import edu.garvenex.garlanet.utils.EGarlanetExceptions;
import edu.garvenex.garlanet.utils.EGlobalVariables;
import edu.garvenex.garlanet.utils.GarlanetException;
import edu.garvenex.garlanet.utils.GlobalVariables;
import edu.garvenex.garlanet.utils.Pair;

import files.data.FileDescription;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.Key;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.imageio.ImageIO;

import messages.Messages;

import profile.Profile;
import profile.ProfileData;
import profile.UserData;

import security.managers.UserManager;

import status.Status;
import status.StatusAPI;
import status.microblogging.MicroBloggingApplication;

import timeline.Timeline;
import timeline.utils.CachedTimeline;
import timeline.utils.CachedTimelineAPI;
import timeline.utils.GetNextTimeline;
import timeline.utils.ProvisionalTimeline;
import timeline.utils.TimelineOrderGenerator;
import timeline.utils.TimelineRestoration;
import timeline.utils.TimelineUpdator;

import user_interface.data.EGarlanetUserInterfaceStatus;

import utils.AliasIdStorage;
import utils.file.FileManipulation;

/**
 * This class offers a interface implementation for external access to
 * GarlaNet. 
 * 
 * Main functional specifications are: 
 * - Methods through security aspects: user registration and login 
 * - Methods through management of a friends group: share profile information, follow and unfollow. 
 * - Methods to manage information related with each user: post message, set user profile, enable updateTimeLine,... 
 * - Methods to retrieve information from user-related applications: posted messages, user profile, following or timeLine messages. 
 * - GarlaNet settings and configuration: 
 * 			+ Update services periodically and with default values. 
 *    		+ Set new values for the services update. 
 * 			+ Boolean Activation/Deactivation update procedure.
 *
 */

public class Application  implements ApplicationAPI {

	/** messages related with user */
	private List<Message> cached_messages;
	private int cached_messages_size;
	private CachedTimelineAPI cached_timeline;
	private ProfileData cached_profile;
	
	private List<Message> cached_messages_of_other_user;
	private int cached_messages_other_user_size;
	private long other_user_id_messages = Long.MIN_VALUE;		// it is initialized as Long.MIN_VALUE indicating the application is interested in its own linked ID messages
	
	private boolean cached_messages_changed = false;
	private boolean cached_profile_changed = false;
	private boolean cached_following_changed = false;
	
	private boolean first_update_after_enable = false;
	
	private Map<Long,UserData> cached_UserData;
	private HashMap<Long,Boolean> is_cached_UserData_modified;
	
	/** Last users removed from cached_UserData for which their deletion from timeline has not been performed yet */
	Set<Long> recently_removed_users = new HashSet<Long>();
	
	private Messages messages;
	private	Timeline timeline;
	private	Profile profile;
	private	StatusAPI status;
	private DirectoryServiceClient directoryService;
	
	/** Values of the user logged */
	private Long userId;  // linked ID of the actual user
	private String username;  // alias used to save keys details in keystore as certificate name for the user.
	private Long microblogging_userId;  // ID related to microblogging functionality
	private  Long microblogging_alias; // alias related to microblogging functionality
	private String keystorePassword;
	
	/** Timers to automatic update functionality  */
	private Timer timer_consistency;
	private Timer timer_messages;
	private Timer timer_timeline;
	private Timer timer_profile;
	private Timer timer_profile_following;
	
	private int Ntimeline;
	private TimelineRestoration timelineRestore;

	/** activate or deactivate update periodically: timeLine, profile or messages */
	private boolean timeline_update;
	private boolean messages_update;
	private boolean profile_update;
	
	private AtomicBoolean flagTimelineSession;
	private AtomicBoolean flagUpdateTimeline;
	private AtomicBoolean flagMessagesSession;

	private Random rnd = new Random();
	
	public Application() {
		initialize();
	}
	
	/**
	 * Method that enables the update for the 
	 * "timer_consistency" timer with no delay.
	 * 
	 * After calling {@link Timer#cancel()} and {@link Timer#purge()}
	 * it is needed to re-initialize the timers.
	 */
	private void resetAndCallConsistencyTimer() {
		resetAndScheduleConsistencyTimer(0);
	}
	
	/**
	 * Method that enables the update for the consistency timer 
	 * with a delay "delayTime" passed as argument. It is cancelled 
	 * and purges for the "timer_consistency" timer if any.
	 * <br>
	 * After calling {@link Timer#cancel()} and {@link Timer#purge()} 
	 * it is needed to re-initialize the timer.
	 * 
	 * @param delayTime specifies how long to perform the next update. 
	 * Units are in milliseconds.
	 */
	private void resetAndScheduleConsistencyTimer(long delayTime) {
		if (timer_consistency != null) {
			timer_consistency.cancel();
			timer_consistency.purge();
		}
		timer_consistency = new Timer();
		timer_consistency.scheduleAtFixedRate(new TimerTask(){
			@Override
			public void run() {
				timelineSession();
			}
		}, delayTime,
		   Configuration.getInstance().getTimeConsistencyTimer());
	}
	
	/**
	 * Perform the automatic update for the
	 * timeline. If it is previously established this option 
	 * in {@link Configuration#isTimelineUpdateEnabled()}.
	 */
	private void resetAndScheduleTimelineTimer() {
		if (timer_timeline != null) {
			timer_timeline.cancel();
			timer_timeline.purge();
		}
		timer_timeline = new Timer();
		timer_timeline.scheduleAtFixedRate(new TimerTask(){
			@Override
			public void run() {
				if (timeline_update) {
					updateTimeline();
				}
			}
		}, 500,
		   Configuration.getInstance().getTimeTimelineTimer());
	}
	
	/**
	 * Perform the automatic update for the
	 * messages of the current user or another logged user. 
	 * If it is previously established this option 
	 * in {@link Configuration#isMessagesUpdateEnabled()}. 
	 */
	private void resetAndScheduleMessagesTimer() {
		if (timer_messages != null) {
			timer_messages.cancel();
			timer_messages.purge();
		}
		timer_messages = new Timer();
		timer_messages.scheduleAtFixedRate(new TimerTask(){
			@Override
			public void run() {
				if (messages_update) {
					if (other_user_id_messages == Long.MIN_VALUE) {
						updateMessages();
					} else {
						updateMessages(other_user_id_messages);
					}
				}
			}
		}, 0,
		   Configuration.getInstance().getTimeMessagesTimer());
	}
	
	/**
	 * Method that enables the update for the 
	 * "timer_profile" timer with no delay. 
	 * 
	 * After calling {@link Timer#cancel()} and {@link Timer#purge()}
	 * it is needed to re-initialize the timer.
	 *  
	 * Update: 
	 * - Profile related information for current user
	 * - The {@link #recently_removed_users} list
	 * - The current followed
	 */
	private void resetAndScheduleProfileTimer() {
		resetAndScheduleProfileTimer(0);
	}
	
	/**
	 * Method that enables the update for the 
	 * "timer_profile"  timer with a delay "delayTime" passed as argument.
	 * <br>
	 * After calling {@link Timer#cancel()} and {@link Timer#purge()}
	 * it is needed to re-initialize the timer.
	 * 
	 * @param delayTime specifies how long to perform the next update. 
	 * Units are in milliseconds.
	 */
	private void resetAndScheduleProfileTimer(long delayTime) {
		if (timer_profile != null) {
			timer_profile.cancel();
			timer_profile.purge();
		}
		timer_profile = new Timer();
		timer_profile.scheduleAtFixedRate(new TimerTask(){
			@Override
			public void run() {
				if (profile_update) {
					updateProfile();
				} else {
					updatePrivateProfile();
				}
				recently_removed_users = new HashSet<Long>();
				updateFollowing();
			}
		}, delayTime, 
				Configuration.getInstance().getTimeProfileTimer());
	}
	
	/**
	 * Method that enables the update for the 
	 * "timer_profile_following" timer with no delay. 
	 * 
	 * After calling {@link Timer#cancel()} and {@link Timer#purge()}
	 * it is needed to re-initialize the timer.
	 *  
	 * Update the profile for each current following
	 * if it has changed since the cached timestamp. 
	 */
	private void resetAndScheduleProfileFollowingUsersTimer() {
		resetAndScheduleProfileFollowingUsersTimer(0);
	}
	
	/**
	 * Method that enables the update for the 
	 * "timer_profile_following"  timer with a delay "delayTime" passed as argument.
	 * <br>
	 * After calling {@link Timer#cancel()} and {@link Timer#purge()}
	 * it is needed to re-initialize the timer.
	 * 
	 * @param delayTime specifies how long to perform the next update. 
	 * Units are in milliseconds.
	 */
	private void resetAndScheduleProfileFollowingUsersTimer(long delayTime) {
		if (timer_profile_following != null) {
			timer_profile_following.cancel();
			timer_profile_following.purge();
		}
		timer_profile_following = new Timer();
		timer_profile_following.schedule(new TimerTask(){
			@Override
			public void run() {
				updateProfileFollowingUsers();
			}
		}, delayTime, Configuration.getInstance().getTimeProfileFollowingTimer());
	}
	
	/**
	 * Enables the automatic update established for the current application
	 *  - Consistency timer
	 *  - Profile automatic update
	 *  - Profile following update
	 */
	private void initMicrobloggingTimers() {
		resetAndScheduleConsistencyTimer(Math.min(3000, Configuration.getInstance().getTimeConsistencyTimer()));
		resetAndScheduleProfileTimer(Math.min(3000, Configuration.getInstance().getTimeProfileTimer()));
		resetAndScheduleProfileFollowingUsersTimer(Math.min(3000, Configuration.getInstance().getTimeProfileFollowingTimer()));
	}
	
	/**
	 * Method to generate the security keys necessary for each user.
	 * 	- Stores the pseudonym public key of the user in the public key cache.
	 * 	- Generates the symmetric keys for friends and private data.
	 * 
	 * @param user_id Linked ID associated to the current user
	 * @param username Nick or alias used to save keys details in keystore as certificate name for the user.
	 * @param PKCS12Path string representing the path where the responsible certificate is stored.
	 * @param password password used to secure the sensitive data in additional usage with keystore  
	 * @throws CommunicationException related with comunication issues
	 * @throws NoSuchAlgorithmException specified algorithm not available
	 */
	private void generateSecurityKeys(Long user_id, String username, String PKCS12Path, String password) throws CommunicationException, NoSuchAlgorithmException {
		UserManager manager = UserManager.getInstance();
		
		// Security method to public pseudonim key.
		PublicKeyStorageCache.getInstance().getPublicKeyStorage().setPublicKey(user_id, manager.getPseudonimPublicKey().getEncoded());
		
		// Generate AES automatic usages for messages and posts
		final int KEY_SIZE = 128;
		KeyGenerator generator = KeyGenerator.getInstance("AES");
		generator.init(KEY_SIZE);
		SecretKey keyFriends = generator.generateKey();
		manager.setSymmetricFriends(keyFriends);
		SecretKey keyPrivate = generator.generateKey();
		manager.setSymmetricPrivate(keyPrivate);
		
		manager.readKeyPair(username, password);
	}
	
	/**
	 * Method to generate an unique ID for authentication 
	 * of each user in the platform and secures the usage of the ID.
	 * 
	 * A random ID is generated and the user certificate is created.
	 * Then, the Sha256 hash of the status service ID is checked and locked 
	 * by the Directory Service to ensure uniqueness.
	 * If the ID is not available, the generated certificate is deleted
	 * and the process is repeated.
	 *  
	 * @return pair of the generated user ID and the validation ID
	 * @throws GarlanetException
	 */
	private Pair<Long, Long> generateUserId(String username, String password, String CertCAPath, String PKCS12Path) throws GarlanetException {
		Long validation_id = -1l;
		Long possible_id = Long.MIN_VALUE;
		do {
			long aux = Configuration.getInstance().getLowerLimit() + (long)(rnd.nextDouble() * (Configuration.getInstance().getUpperLimit() - Configuration.getInstance().getLowerLimit()));
			possible_id = new Long(aux);
			generateUserCertificate(username,password,CertCAPath,PKCS12Path);  // store certificate with the associated file
			userId = possible_id;  // to new ID
		    keystorePassword = password;
		    loadCertificateUser(username);  // load certificate in keystore
		    String possible_status_id = Sha256Utils.hash(ERepositoryMessageType.STATUS.name() + possible_id);
		    try {
			    validation_id = directoryService.checkAndLockUserId(possible_status_id);  // generated ID checked by external service
		    } catch (GarlanetException e) {
		    	try {
		    		validation_id = directoryService.checkAndLockUserId(possible_status_id);
		    	} catch (Exception ex) {
		    		throw new GarlanetException(EGarlanetExceptions.UNABLE_TO_PERFORM_OPERATION);
		    	}
		    } catch (CommunicationException e) {
		    	if (e.getExceptionType().equals(ECommunicationExceptions.INCORRECT_RETURN_TYPE)) {
		    		throw new GarlanetException(EGarlanetExceptions.UNABLE_TO_PERFORM_OPERATION);
		    	} else if (e.getExceptionType().equals(ECommunicationExceptions.ATTEMPTS_TO_CONNECT_DS_EXHAUSTED) ||
		    			   e.getExceptionType().equals(ECommunicationExceptions.NULL_REPLY)) {
		    		try {
		    			validation_id = directoryService.checkAndLockUserId(possible_status_id);
		    		} catch (Exception exp) {
		    			throw new GarlanetException(EGarlanetExceptions.UNABLE_TO_PERFORM_OPERATION);
		    		}
		    	}
		    }
		    // the generated linked ID is not available, so need to repeat the process
		    if (validation_id == Configuration.INVALID_USER_ID) {
		    	clearUserCertificate(username,password,CertCAPath,PKCS12Path);
		    }
		} while (validation_id == Configuration.INVALID_USER_ID);
		return new Pair<Long, Long> (possible_id, validation_id);
	}

	/**
	 * Method to delete user certificate in keystore
	 */
	private void clearUserCertificate(String username, String password, String CertCAPath, String PKCS12Path) {
		UserManager manager = UserManager.getInstance();
		
		
		X509Certificate userCACert = KeyStorageUtils.loadCertFromPKCS12(PKCS12Path, password);
		KeyPair kpCA = KeyStorageUtils.loadKeyPairFromPKCS12(password, PKCS12Path);
		X509Certificate CertCA = KeyStorageUtils.loadCertFromPem(CertCAPath);
		manager.deleteCA1Certificate(userCACert, CertCA, kpCA.getPrivate(), username, password);
	}
	
	/**
	 * Method to generate user certificate and saved to keystore in the filesystem,
	 * together with a newly generated key pair.
	 */
	private void generateUserCertificate(String username, String password, String CertCAPath, String PKCS12Path) {
		UserManager manager = UserManager.getInstance();
		X509Certificate userCACert = KeyStorageUtils.loadCertFromPKCS12(PKCS12Path, password);
		KeyPair kpCA = KeyStorageUtils.loadKeyPairFromPKCS12(password, PKCS12Path);
		X509Certificate CertCA = KeyStorageUtils.loadCertFromPem(CertCAPath);
		System.out.println(CertCAPath);
		manager.saveCA1Certificate(userCACert, CertCA, kpCA.getPrivate(), username, password);
		manager.generateKeyPair();  
		manager.saveKeyPair(username, password);
	}
	
	/**
	 * Method to retrieve and return the filename standardized  
	 * generated from the "username" argument.
	 * @param username
	 * @return filename for special format
	 */
	private String getKeyFilename(String username) {
		return UserManager.getInstance().getKeyFilename(username + "");
	}
	
	/**
	 * Method to load user certificate in the SSL context for each given username.
	 * If the user key file does not exist throws an error. 
	 * @param username
	 */
	private void loadCertificateUser(String username) {
		File file = new File(getKeyFilename(username));
		if (!file.exists()) {
			throw new Error("User does not exists");
		}
		initSSL(username);
	}
	
	/**
	 * Method that unregister the Services 
	 * related to the Profile, Message and Timeline
	 * from the Directory service client.
	 */
	private void unregisterServices() {
		try {
			directoryService.unregister(profile.getServiceId());
			directoryService.unregister(messages.getServiceId());
			directoryService.unregister(timeline.getServiceId());
		} catch (CommunicationException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Method that generates the data profile for each 
	 * user registered for the application. 
	 *  
	 * @param userId Linked ID of the current user
     * @param username Name in simulated Microblogging
     * @param fullname Proper complete name
     * @param password to access to the profile
     * @param email Address to perform operations in the profile
     * @param photo_extention "jpg", "png"...
     * @param photo_bytes Photo representation in byte-format
     * @param friendAddMessage byte array of Card to add friend in GarlaNet
     * @return the generated profile data
     * @throws IOException
	 */
	private ProfileData generateProfileData(long userId, String username, String fullname, String password, String email, 
			String photo_extention, byte[] photo_bytes, byte[] friendAddMessage) throws IOException {
		ProfileData profileData = new ProfileData();
		ProfileData.ProfileFriendsData profileFriends = profileData.new ProfileFriendsData();
		profileFriends.setUserId(userId);
		profileFriends.setPhotoExtention(photo_extention);
		profileFriends.setPhotoBytes(photo_bytes);
		profileFriends.setUsername(username);
		profileFriends.setFullname(fullname);
		profileData.setFriendsData(profileFriends);
		profileData.increaseFriendsTimeStamp();
		ProfileData.ProfilePrivateData profilePrivate = profileData.new ProfilePrivateData();
		profilePrivate.setEmail(email);
		profilePrivate.setAddFriendCard(friendAddMessage);
		profilePrivate.setFollowing2(null);
		profileData.setPrivateData(profilePrivate);
		profileData.increasePrivateTimeStamp();
		return profileData;
	}
	
	/**
	 * Checks whether the profile service ID generated from the user ID
	 * exists in the directory service.
	 * 
	 * @param userId
	 * @return true if the service exists, false otherwise or on communication error
	 */
	private boolean existsId(long userId) {
		String profile_serviceId = ERepositoryMessageType.PROFILE.name() + userId; 
		try {
			return directoryService.existsService(Sha256Utils.hash(profile_serviceId));
		} catch (CommunicationException e) {
			return false;
		}
	}
	
	/**
	 * Local check of the user ID. Currently every user ID is accepted.
	 * 
	 * @param userId Linked ID associated to the current user
	 * @return always true
	 */
	private boolean checksUserIdLocally(Long userId) {
		return true;
	}
	
	/**
	 * Checks the current following associated with user  
	 * and see if {@code user_id} is contained in this list. 
	 * 
	 * Result: if the following list is NOT empty and the 
	 * user ID is found at least once, true is returned
	 * 
	 * @param user_id
	 * @return true only the user is follow by the current user
	 */
	private boolean followingUser(long user_id) {
		AliasIdStorage prov_relation  = getFollowingAndSelf2();
		Pair<Long, byte []> prov_key = prov_relation.getFromUserId(user_id);
		if (prov_key != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Method auxiliary only update the following list in memory 
	 * with the result set from the original cached data profile.
	 * 
	 * It represents the related information that each user
	 * has about others.
	 */
	private void updateFollowing() {
	    if (cached_profile.getPrivateData().getFollowing2() == null)
	    	return; // there are no following users to retrieve information
	    
	    // add the new users followed
	    Set<Long> userIds = cached_profile.getPrivateData().getFollowing2().keySet();
	    Iterator<Long> it = userIds.iterator();
	    while (it.hasNext()) {
	    	Long userId = it.next();
	    	if (!cached_UserData.containsKey(userId)) {
	    		cached_following_changed = true;
	    		cached_UserData.put(userId, new UserData());
	    		is_cached_UserData_modified.put(userId, false);
	    	}
	    }
	}
	
	/**
	 * Method to empty the timeline
	 * and set the default number of posts, N, of the timeline.
	 * 
	 * If timelineRestore is currently restoring the timeline, wait until
	 * the restoration ends and then trim the cached timeline to the default size.
	 */
	private void emptyTimeline() {
		Ntimeline = Configuration.getInstance().getDEFAULT_N_TIMELINE();
		while (timelineRestore.isRestoring());
		cached_timeline.removeIfSizeExceeded(Configuration.getInstance().getDEFAULT_N_TIMELINE());
	}
	
	/**
	 * Method that updates the Timeline service with the new posted timeline messages
	 * of the users currently following by the logged user
	 */
	private void timelineSession() {
		if (!timelineRestore.isRestoring() && flagTimelineSession.compareAndSet(false, true)) {
			
			AliasIdStorage following = getFollowingAndSelf2();
			Map<Long,Long> last_ts_following = null;
			last_ts_following = cached_timeline.getLastTimestampEachFollowing(following);
			if (timelineRestore.isTimelineMissing()) {
				try {
					timeline.checkTimelinePresence();
					timelineRestore.timelineExists();
				} catch (CommunicationException e) {
					e.printStackTrace();
				}
			} else {
				try {
				    last_ts_following = timeline.lastTimestampEachFollowing(following);
				} catch (CommunicationException e) {
					System.err.println("Remove this message and e.printStackTrace() from application.Application.timelineSession() because in case of a communication error some actions are already taken");
					e.printStackTrace();
					timelineRestore.determineIfTimelineMissing(e);
				}
			}
			List<Message> newMessages = new ArrayList<Message>();
			int prov_CachedTimeline_size = 0;
			for (Map.Entry<Long, Long> element : last_ts_following.entrySet()) {
				Long otherUserId = element.getKey();
				long lastTs = element.getValue();
				Messages m = new Messages(otherUserId, following.getFromUserId(otherUserId).getFirst());
				try {
					Pair<Integer, List<Message>> prov = m.getNifNewer(Configuration.getInstance().getDEFAULT_N_TIMELINE(), lastTs, getFollowingAndSelf2());
					List<Message> newMessagesFromUser = prov.getSecond();
					prov_CachedTimeline_size += prov.getFirst();
					newMessages.addAll(newMessagesFromUser);
				} catch (CommunicationException e) {
					// do nothing
					System.out.println("Application - timelineSession - m.getNewer: " + e.getMessage());
				}
			}
			cached_timeline.setSize(prov_CachedTimeline_size);
			prepareMessagesTimelinePosting(newMessages);
			cached_timeline.addAll(newMessages);
			if (!timelineRestore.isTimelineMissing()) {
				Collections.reverse(newMessages);
				try {
					timeline.post(newMessages);
				} catch (CommunicationException e) {
					timelineRestore.determineIfTimelineMissing(e);
				}
			}
			
			flagTimelineSession.set(false);
				
		}
	}
	
	/**
	 * Method that updates the content of the timeline
	 */
	private void updateTimeline() {
		System.out.println("updateTimeline " + System.currentTimeMillis() / 1000);
		if (flagUpdateTimeline.compareAndSet(false, true)) {
			if (!timelineRestore.isRestoring()) {
				if (!timelineRestore.isTimelineMissing()) {
					int n = cached_timeline.size();
					if (n == 0) {
						// It does not have messages, thus just need to return the newest ones from the timeline service.
						List<Message> messagesToAdd = null;
						try {
							messagesToAdd = timeline.get(Configuration.getInstance().getDEFAULT_N_TIMELINE());
							timelineRestore.timelineExists();
						} catch (CommunicationException e) {
							timelineRestore.determineIfTimelineMissing(e);
						} 
						if (messagesToAdd != null) {
							cached_timeline.addAll(messagesToAdd);
							Ntimeline = cached_timeline.size();
						}
					} else {
						// It has messages, only the pending ones are inserted.
						List<Message> messages_to_be_inserted = new ArrayList<Message>();
						
						if (!ProvisionalTimeline.INSTANCE.isEmpty()) {
							System.out.println("messages to be inserted");
						}
						try {
							messages_to_be_inserted = TimelineUpdator.getMessagesToInsert();
						} catch (GarlanetException e1) {
							if (e1.equals(EGarlanetExceptions.TIMELINE_NOT_INITIALIZED)) {
								TimelineUpdator.setTimeline(timeline);
							}
							e1.printStackTrace();
						}
						if (messages_to_be_inserted != null && !messages_to_be_inserted.isEmpty()) {
							prepareMessagesTimelinePosting(messages_to_be_inserted);
							cached_timeline.addAll(messages_to_be_inserted);
							try {
								timeline.post(messages_to_be_inserted);
								TimelineUpdator.validateInsertion();
							} catch (CommunicationException e) {
								TimelineUpdator.invalidateInsertion();
								e.printStackTrace();
							}
								
						}
					}
				}
			}
			flagUpdateTimeline.set(false);
		}
	}
	
	/***
	 * Loads into the cached timeline the older messages needed to
	 * place the messages to be posted, and then generates their order.
	 * 
	 * @param messages_to_order
	 */
	private synchronized void prepareMessagesTimelinePosting(List<Message> messages_to_order) {
		if (messages_to_order.size() == 0) {
			return;
		}
		if (!timelineRestore.isTimelineMissing()) {
			if (cached_timeline.size() != 0) {
				// get oldest date inserted
				long oldest_insert_msg = messages_to_order.get(0).getDate();
				for (int i=1; i<messages_to_order.size(); i++) {
					if (messages_to_order.get(i).getDate() < oldest_insert_msg) {
						oldest_insert_msg = messages_to_order.get(i).getDate();
					}
				}
				
				// size of timeline service
				int maxTimelineSize = 0;
				try {
					maxTimelineSize = timeline.size();
				} catch (CommunicationException e) {
					timelineRestore.determineIfTimelineMissing(e);
				}
				
				// determine initial values
				long oldest_cached_date = Long.MAX_VALUE;
				long oldest_cached_order = Long.MAX_VALUE;
				List<Message> list_cached_timeline = cached_timeline.getMessageList();
				if (list_cached_timeline.size() != 0) {
					Message cached_oldest_msg = list_cached_timeline.get(list_cached_timeline.size()-1);
					oldest_cached_date = cached_oldest_msg.getDate();
					oldest_cached_order = cached_oldest_msg.getOrder();
				}
				
				// get older messages and insert them if needed
				while(oldest_cached_date > oldest_insert_msg && cached_timeline.size() < maxTimelineSize && !timelineRestore.isTimelineMissing()) {
					List<Message> list_older_messages = null;
					try {
						list_older_messages = timeline.get(Configuration.getInstance().getOrderN(), oldest_cached_order);
					} catch (CommunicationException e) {
						timelineRestore.determineIfTimelineMissing(e);
					}
					if (list_older_messages != null) {
						cached_timeline.addAll(list_older_messages);
					}
					list_cached_timeline = cached_timeline.getMessageList();
					Message oldest_message = list_cached_timeline.get(list_cached_timeline.size()-1);
					oldest_cached_date = oldest_message.getDate();
					oldest_cached_order = oldest_message.getOrder(); 
				}
				Ntimeline = cached_timeline.size();
			} else {
				// Timeline is empty, so it is only necessary to get the N_Timeline messages
				try {
				    cached_timeline.addAll(timeline.get(Ntimeline));
				} catch (CommunicationException e) {
					timelineRestore.determineIfTimelineMissing(e);
				} 
			}
		}
		
		TimelineOrderGenerator.generateOrderForMessages(messages_to_order);
	}
	
	/**
	 * Method to update the messages regarding the actual user. 
	 * Perform an action for consulting current follow and get
	 * related information from the messages service.
	 * 
	 * Update the messages data.
	 */
	private void updateMessages() {
		System.out.println("updatedMessages " + System.currentTimeMillis() / 1000);
		if (flagMessagesSession.compareAndSet(false, true)) {
			// prepare necessary data
			int n = cached_messages.size();
			Pair<Integer, List<Message>> retrieved_value = null;
			if (n == 0) {
				// cache is empty, it is necessary to get the newest messages and also update the number of post messages
				System.out.println("UpdateMessage: Empty cache");
				try {
					retrieved_value = messages.get(Configuration.getInstance().getDEFAULT_N_MESSAGES(),getFollowingAndSelf2());
				} catch (CommunicationException e) {
					// do nothing
					e.printStackTrace();
				}
			} else {
				if (first_update_after_enable) {
					first_update_after_enable = false;
					// get time stamp of the newest post message in cache
					long newest_cached_timestamp = cached_messages.get(0).getTimestamp();  // the newest post message is always the first one
					// retrieve the available N messages starting from that timestamp, for not empty results it is necessary to update the
					// cached_messages with the result in case it is not empty
					Pair<Integer, List<Message>> prov_retrieval_value = null;
					try {
						prov_retrieval_value = messages.getNifNewer(Configuration.getInstance().getDEFAULT_N_MESSAGES(), newest_cached_timestamp, getFollowingAndSelf2());
					} catch (CommunicationException e) {
						// do nothing
						e.printStackTrace();
					}
					if (prov_retrieval_value != null) {
						List<Message> retrieved_message_list = prov_retrieval_value.getSecond();
						cached_messages.addAll(0,retrieved_message_list);
						cached_messages_size = prov_retrieval_value.getFirst();
						// cut N messages or less
						int last_position = Math.min(Configuration.getInstance().getDEFAULT_N_MESSAGES(), cached_messages.size());
						cached_messages = cached_messages.subList(0, last_position);
						
						cached_messages_changed = cached_messages_changed || cached_messages.size() > n;
						
						System.out.println("UpdateMessage: not first after enable -- cached_messages_changed: " + cached_following_changed + " retrieved_message_list: " + retrieved_message_list);  
						
					}
				} else {
					System.out.println("UpdateMessage: not first after enable");
					// only get messages from messages service that are newer than the newest in cached_messages
					try {
						retrieved_value = messages.getNewer(cached_messages.get(0).getTimestamp(),getFollowingAndSelf2());
					} catch (CommunicationException e) {
						// do nothing
						e.printStackTrace();
					}
				}
			}
			if (retrieved_value != null) {
				cached_messages_size = retrieved_value.getFirst();
				cached_messages.addAll(0,retrieved_value.getSecond());
				cached_messages_changed = cached_messages_changed || cached_messages.size() > n;
			}
			flagMessagesSession.set(false);
		} else {
			System.out.println("\t--> !!! updateMessages skyped: already updating a pervious session");
		}
		System.out.println("UpdateMessage: finished");
	}
	
	/***
	 * Method that updates the associated messages of a given 
	 * user ID. It can correspond to other user different to master or the master. 
	 * 
	 * Checks if it is necessary to retrieve the newest messages 
	 * and update the number of post messages.
	 * 
	 * @param other_user_id
	 */
	private void updateMessages(Long other_user_id) {
		if (Objects.equals(other_user_id, microblogging_userId)) {
			// use function to automatically update messages received from microblogging service
			updateMessages();
			return;
		}
		// update messages of a user which is followed
		AliasIdStorage following = getFollowingAndSelf2();
		Messages messages_service_other_user = new Messages(other_user_id, following.getFromUserId(other_user_id).getFirst());
		Pair<Integer, List<Message>> retrieved_value = null;
		int size_other_user_cache = cached_messages_of_other_user.size();
		if (size_other_user_cache == 0) {
			// cache is empty, it is necessary to get the newest messages and also update the number of post messages
			try {
				retrieved_value = messages_service_other_user.get(Configuration.getInstance().getDEFAULT_N_MESSAGES(),getFollowingAndSelf2());
			} catch (CommunicationException e) {
				// do nothing
				e.printStackTrace();
			}
		} else {
			// only get messages from messages service that are newer than the newest in the cache
			try {
				retrieved_value = messages_service_other_user.getNewer(cached_messages_of_other_user.get(0).getTimestamp(),getFollowingAndSelf2());
			} catch (CommunicationException e) {
				// do nothing
				e.printStackTrace();
			}
		}
		if (retrieved_value != null) {
			cached_messages_other_user_size = retrieved_value.getFirst();
			cached_messages_of_other_user.addAll(0,retrieved_value.getSecond());
			cached_messages_changed = cached_messages_changed || !retrieved_value.getSecond().isEmpty();
		}
	}

	/**
	 * Method that trims the cached messages of the user currently displayed
	 * to the default number of messages to avoid memory consumption.
	 */
	private void emptyMessages() {
		if (other_user_id_messages == Long.MIN_VALUE) {
			// trim messages to avoid memory consumption. cached_messages constantly updated by function updateMessages
			if (cached_messages.size() > Configuration.getInstance().getDEFAULT_N_MESSAGES()) {
				cached_messages = cached_messages.subList(0, Configuration.getInstance().getDEFAULT_N_MESSAGES());
				cached_messages_changed = true;
			}
		} else {
			if (cached_messages_of_other_user.size() > Configuration.getInstance().getDEFAULT_N_MESSAGES()) {
				cached_messages_of_other_user = cached_messages_of_other_user.subList(0, Configuration.getInstance().getDEFAULT_N_MESSAGES());
				cached_messages_changed = true;
			}
		}
	}
	
	/**
	 * Retrieve the Profile currently stored
	 * in the profile service and loads it as 
	 * ProfileData
	 * 
	 * @return The ProfileData currently stored in the Profile service
	 */
	private ProfileData readProfileFromProfileService() {
		ProfileData profileRead = new ProfileData();
		Pair<Integer,ProfileData.ProfileFriendsData> friends_profile = getFriendsProfile();
		profileRead.setFriendsTimeStamp(friends_profile.getFirst());
		profileRead.setFriendsData(friends_profile.getSecond());
		Pair<Integer,ProfileData.ProfilePrivateData> private_profile = getPrivateProfile();
		profileRead.setPrivateTimeStamp(private_profile.getFirst());
		profileRead.setPrivateData(private_profile.getSecond());
		try {
			Thread.sleep(2l);
		} catch (Exception e) {
			
		}
		return profileRead;
	}
	
	/**
	 * Set the profile data of the user 
	 * stored into the profile service 
	 * with its cached_profile
	 * 
	 * @return the status of the last store operation, ERROR on communication failure
	 */
	private EStatus saveProfileToProfileService() {
		EStatus return_value = EStatus.ERROR;
		try {
			return_value = profile.setFriendsData(cached_profile, microblogging_alias);
			if (!return_value.equals(EStatus.OK)) {
				return return_value;
			}
			return_value = profile.setPrivateData(cached_profile, microblogging_alias);
		} catch (CommunicationException e) {
			e.printStackTrace();
		}
		return return_value;
	}
	
	/**
	 * Method to get the relations user ID - alias - public key of the
	 * users followed by the current microblogging user, together with
	 * the relation of the current microblogging user itself.
	 *  
	 * @return a new storage with the relations
	 */
	public  AliasIdStorage getFollowingAndSelf2() {
		AliasIdStorage aliasId_storage = new AliasIdStorage();
		
		try {
			if (cached_profile.getPrivateData() != null && cached_profile.getPrivateData().getFollowing2() != null) {
				Map<Long,Pair<Long,byte []>> following = cached_profile.getPrivateData().getFollowing2();
				
				for (Map.Entry<Long, Pair<Long, byte []>> entry : following.entrySet()) {
					Long userId = entry.getKey();

					Long aliasId = entry.getValue().getFirst();
					byte [] public_key = entry.getValue().getSecond();
					
					aliasId_storage.addRelation(userId,aliasId,public_key);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		byte[] key = UserManager.getInstance().getCAPublicKey().getEncoded();
		aliasId_storage.addRelation(microblogging_userId, microblogging_alias, key);  // add self user
		return aliasId_storage;
	}
	
	/**
	 * Method that decodes the photo bytes of a user
	 * and writes the image to a local file.
	 * 
	 * @param photo_bytes
	 * @param filename
	 * @param extention
	 */
	private void storePhotoLocally(byte[] photo_bytes, String filename, String extention) {
		File photo_file = new File(filename);
		if (!isInsideWorkingPath(photo_file)) {
			System.err.println("Photo file outside the working path: " + filename);
			return;
		}
		BufferedImage imag = null;
		try {
			imag = ImageIO.read(new ByteArrayInputStream(photo_bytes));
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		try {
			ImageIO.write(imag, extention, photo_file);  
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Checks whether the given file resolves to a location inside the working path.
	 * 
	 * @param file
	 * @return true if the file is located under the working path
	 */
	private boolean isInsideWorkingPath(File file) {
		try {
			File base = new File(Configuration.getInstance().getWorkingPath()).getCanonicalFile();
			File target = file.getCanonicalFile();
			return !target.equals(base) && target.toPath().startsWith(base.toPath());
		} catch (IOException e) {
			return false;
		}
	}
	
	private UserData getProfileDataFromUserId(Long user_id) {
		UserData return_UserData = new UserData();
		// create public key object for a corresponding user ID
		AliasIdStorage following = getFollowingAndSelf2();
		Key pbk = null;
		pbk = KeyStorageUtils.parseEncodedKey(following.getFromUserId(user_id).getSecond(), KeyStorageUtils.Public);
		
		Profile profile_service = new Profile(user_id, following.getFromUserId(user_id).getFirst());
		ProfileDataMessage profile_data = null;
		try {
			profile_data = profile_service.getFriendsData(pbk);
		} catch (CommunicationException e) {
			// do nothing
			e.printStackTrace();
			return return_UserData;
		}
		if (profile_data == null) {
			return return_UserData;
		}
		ProfileData.ProfileFriendsData friends_data = null;
		try {
			friends_data = (ProfileData.ProfileFriendsData)Serializer.deserialize(profile_data.getData());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return_UserData.setUsername(friends_data.getUsername());
		return_UserData.setFullname(friends_data.getFullname());
		return_UserData.setPhotoFilename(Configuration.getInstance().getWorkingPath() + friends_data.getUserId() + "." + friends_data.getPhotoExtention());
		storePhotoLocally(friends_data.getPhotoBytes(), friends_data.getPhotoExtention(), return_UserData.getPhotoFilename());
		return return_UserData;
	}
	
	/**
	 * Method that returns the friends data of the profile
	 * of the current microblogging user.
	 * 
	 * @return Pair of the friends timestamp and the friends data
	 */
	private Pair<Integer,ProfileData.ProfileFriendsData> getFriendsProfile() {
		ProfileData.ProfileFriendsData friends_data = null;
		int friends_timestamp;
		
		if (cached_profile.getFriendsTimeStamp() < Integer.MIN_VALUE + 1000) {
			// it is necessary to retrieve the whole data profile
			ProfileDataMessage retrieved_friends_profile = null;
			try {
				Sha256Utils.hash(ERepositoryMessageType.PROFILE.name() + microblogging_userId);
				retrieved_friends_profile = profile.getFriendsData();
			} catch (CommunicationException e) {
				e.printStackTrace();
			}
			if (retrieved_friends_profile != null) {
				// operations with the retrieved data to be updated in cached_profile
				try {
					friends_data = (ProfileData.ProfileFriendsData)Serializer.deserialize(retrieved_friends_profile.getData());
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				friends_timestamp = retrieved_friends_profile.getTimestamp();
				cached_profile_changed = true;  // to indicate that the profile data have been changed regarding friendship
			} else {
				// to indicate that it has been a communication exception
				friends_timestamp = Integer.MIN_VALUE;
			}
		} else {
			// it is possible to verify if any cached data profile exists updating with the newest data on the profile service
			ProfileDataMessage retrieved_friends_profile = null;
			try {
				retrieved_friends_profile = profile.getIfUpdatedFriendsData(cached_profile.getFriendsTimeStamp());
			} catch (CommunicationException e) {
				e.printStackTrace(); 
			}
			if (retrieved_friends_profile != null) {
				try {
					friends_data = (ProfileData.ProfileFriendsData)Serializer.deserialize(retrieved_friends_profile.getData());
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				friends_timestamp = retrieved_friends_profile.getTimestamp();
				cached_profile_changed = true;  // to indicate that the profile data have been changed regarding friendship
			} else {
				// the value retrieved is the same cached or has been a communication error
				friends_data = cached_profile.getFriendsData();
				friends_timestamp = cached_profile.getFriendsTimeStamp();
			}
		}
		return new Pair<Integer,ProfileData.ProfileFriendsData>(friends_timestamp,friends_data);
	}
	
	/**
	 * Method that returns the PrivateData
	 * associated to the current master logged,
	 * retrieved from the profile service.
	 * 
	 * Result: 
	 * 	- communication problems so cached private data are returned.
	 * 	- cached data is the same as retrieved from service.
	 * 
	 * @return pair of personal data related with user
	 */
	private Pair<Integer,ProfileData.ProfilePrivateData> getPrivateProfile() {
		ProfileData.ProfilePrivateData private_data = null;
		int private_timestamp = Integer.MIN_VALUE;
		if (cached_profile.getPrivateTimeStamp() < Integer.MIN_VALUE + 1000) {
			// it is necessary to retrieve the whole data profile
			ProfileDataMessage retrieved_private_profile = null;
			try {
				retrieved_private_profile = profile.getPrivateData();
			} catch (CommunicationException e) {
				e.printStackTrace();
			}
			if (retrieved_private_profile != null) {
				// operations with the retrieved data to be updated in cached_profile
				try {
					private_data = (ProfileData.ProfilePrivateData)Serializer.deserialize(retrieved_private_profile.getData());
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				private_timestamp = retrieved_private_profile.getTimestamp();
				cached_profile_changed = true;  // to indicate that the profile data have been changed regarding the logged user
			}
		} else {
			// it is possible to verify if any cached data profile exists updating with the newest data on the profile service
			ProfileDataMessage retrieved_private_profile = null;
			try {
				retrieved_private_profile = profile.getIfUpdatedPrivateData(cached_profile.getPrivateTimeStamp());
			} catch (CommunicationException e) {
				e.printStackTrace();
			}
			if (retrieved_private_profile != null) {
				try {
					private_data = (ProfileData.ProfilePrivateData)Serializer.deserialize(retrieved_private_profile.getData());
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				private_timestamp = retrieved_private_profile.getTimestamp();
				cached_profile_changed = true;  // to indicate that the profile data have been changed regarding the logged user
			} else {
				// the value retrieved is the same cached or has been a communication error
				private_data = cached_profile.getPrivateData();
				private_timestamp = cached_profile.getPrivateTimeStamp();
			}
		}
		return new Pair<Integer,ProfileData.ProfilePrivateData>(private_timestamp,private_data);
	}
	
	/**
	 * Method that reads the profile of the current microblogging user
	 * from the profile service and updates the cached profile and
	 * the cached user data of the current user.
	 */
	private void updateProfile() {
		System.out.println("updateProfile -- currentTime: " + System.currentTimeMillis());
		ProfileData profData = readProfileFromProfileService();
		
		cached_profile.setFriendsData(profData.getFriendsData());
		cached_profile.setFriendsTimeStamp(profData.getFriendsTimeStamp());
		UserData new_UserData = new UserData();
		new_UserData.setUsername(profData.getFriendsData().getUsername());
		new_UserData.setFullname(profData.getFriendsData().getFullname());
		new_UserData.setPhotoFilename(Configuration.getInstance().getWorkingPath() + profData.getFriendsData().getUserId() + "." + profData.getFriendsData().getPhotoExtention());
		new_UserData.setTimestamp(profData.getFriendsTimeStamp());
		if (!cached_UserData.containsKey(profData.getFriendsData().getUserId()) || 
			 cached_UserData.containsKey(profData.getFriendsData().getUserId()) && 
			 !cached_UserData.get(profData.getFriendsData().getUserId()).equals(new_UserData)) {
			 storePhotoLocally(profData.getFriendsData().getPhotoBytes(), new_UserData.getPhotoFilename(), profData.getFriendsData().getPhotoExtention());
			 cached_UserData.put(microblogging_userId, new_UserData);
			 is_cached_UserData_modified.put(microblogging_userId, true);
			 cached_following_changed = true;
			 cached_timeline.profileModified(microblogging_userId);
		}
		if (!cached_profile.isPrivateDataEqual(profData)) {
			cached_profile.setPrivateData(profData.getPrivateData());
			cached_profile.setPrivateTimeStamp(profData.getPrivateTimeStamp());
			cached_messages_changed = true;  
			// cached_profile_changed is not set to true in order to not update the UI. if updated after detecting any new message.
		}
	}
	
	/**
	 * Method that gets the symmetric keys associated with the 
	 * friend list and also for private usage.
	 * 
	 * The result of this is the management of encryption-decryption
	 * functionality in the posting microblogging system.
	 * 
	 * @param username
	 * @throws GarlanetException
	 * @throws CommunicationException
	 */
	private void updateStatus(String username) throws GarlanetException, CommunicationException {
		UserManager manager = UserManager.getInstance();
		status = new Status(userId);
		
		// the keys held may be another user's, left by a registration: none are kept if this user's cannot be had
		manager.setSymmetricFriends(null);
		manager.setSymmetricPrivate(null);
		try {
			SecretKey friendsSymmetric = (SecretKey)KeyStorageUtils.parseEncodedKey(status.getSymmetricFriends(), KeyStorageUtils.Symmetric);
			manager.setSymmetricFriends(friendsSymmetric);
			SecretKey privateSymmetric = (SecretKey)KeyStorageUtils.parseEncodedKey(status.getSymmetricPrivate(), KeyStorageUtils.Symmetric);
			manager.setSymmetricPrivate(privateSymmetric);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Method that update the private information of the Profile:
	 * if the retrieved private data differs from the cached one, the cached profile is updated.
	 */
	private void updatePrivateProfile() {
		Pair<Integer,ProfileData.ProfilePrivateData> private_profile = getPrivateProfile();
		// create a new profile to compare with the cached one
		ProfileData profile_aux = new ProfileData();
		profile_aux.setPrivateData(private_profile.getSecond());
		profile_aux.setPrivateTimeStamp(private_profile.getFirst());
		if (!cached_profile.isPrivateDataEqual(profile_aux)) {
			cached_profile.setPrivateData(private_profile.getSecond());
			cached_profile.setPrivateTimeStamp(private_profile.getFirst());
			cached_messages_changed = true;  
			// cached_profile_changed is not set to true in order to not update the UI. if updated after detecting any new message.
		}
	}
		
	/**
	 * Method to update the Profile of each following users constantly
	 */
	private void updateProfileFollowingUsers() {
		
		// It is necessary to update every time the set of followers/following because can not exist yet when the timer has been initialized
		Set<Long> following_userIds = cached_UserData.keySet();		
		Iterator<Long> iterator = following_userIds.iterator();
		
		Profile profile_service;
		AliasIdStorage following = getFollowingAndSelf2();
		Long current_userId; 
		int current_timestamp; 
		while (iterator.hasNext()) {
			current_userId = iterator.next();
			// a user unfollowed meanwhile may be gone from cached_UserData or from following
			current_timestamp = cached_UserData.getOrDefault(current_userId, new UserData()).getTimestamp();
			if (!Objects.equals(current_userId, microblogging_userId) && following.getFromUserId(current_userId) != null) {
				// retrieve the new Profile info for the current following user
				profile_service = new Profile(current_userId, following.getFromUserId(current_userId).getFirst());
				try {
					byte[] pbk_other = following.getFromUserId(current_userId).getSecond();
					ProfileDataMessage retrieved_value = profile_service.getIfUpdatedFriendsData(current_timestamp, pbk_other);
					if (retrieved_value != null) {
						int retrieved_timestamp = retrieved_value.getTimestamp();
						ProfileData.ProfileFriendsData decoded_data = (ProfileData.ProfileFriendsData) Serializer.deserialize(retrieved_value.getData());
						// Save the new Profile info with the potential change
						UserData new_UserData = new UserData();
						
						new_UserData.setUsername(decoded_data.getUsername());
						new_UserData.setFullname(decoded_data.getFullname());
						new_UserData.setPhotoFilename(Configuration.getInstance().getWorkingPath() + decoded_data.getUserId() + "." + decoded_data.getPhotoExtention());
						new_UserData.setTimestamp(retrieved_timestamp);
						
						storePhotoLocally(decoded_data.getPhotoBytes(), new_UserData.getPhotoFilename(), decoded_data.getPhotoExtention());  // create a photo stored locally from the respective string coded in byte
						cached_UserData.put(current_userId, new_UserData);
						is_cached_UserData_modified.put(current_userId, true);
						cached_following_changed = true;
						cached_timeline.profileModified(current_userId);
					}
				} catch (CommunicationException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} 
		}
	}
	
	/**
	 * Method that processes the DefaultValues 
	 * and initialize all the parameters 
	 * for the specific case.
	 * 
	 * Properties related to update services: timeLine, messages, profile
	 * 
	 * These properties are set and initialized from the {@link Configuration}
	 */
	public void initialize() {
		if (GlobalVariables.getValue(EGlobalVariables.DEVELOPMENT) == null) {
			GlobalVariables.setValue(EGlobalVariables.DEVELOPMENT, true);
		}
		
		directoryService = new DirectoryServiceClient();
		cached_messages = new ArrayList<Message>();
		cached_messages_of_other_user = new ArrayList<Message>();
		cached_messages_changed = true;
		cached_timeline = CachedTimeline.getInstance();
		cached_timeline.reset();
		cached_profile = new ProfileData();
		cached_profile_changed = true;
		cached_following_changed=true;
		cached_UserData = new ConcurrentHashMap<Long,UserData>();
		is_cached_UserData_modified = new HashMap<Long, Boolean>();
		userId = 0l;
		Ntimeline = Configuration.getInstance().getDEFAULT_N_TIMELINE();

		timeline_update = Configuration.getInstance().isTimelineUpdateEnabled();
		messages_update = Configuration.getInstance().isMessagesUpdateEnabled();
		profile_update = Configuration.getInstance().isProfileUpdateEnabled();
		
		flagTimelineSession = new AtomicBoolean(false);
		flagUpdateTimeline = new AtomicBoolean(false);
		flagMessagesSession = new AtomicBoolean(false);
		rnd.setSeed(System.currentTimeMillis());
	}
	
	/**
	 * Method to get the keyFilename relative
	 * to each username and add to the Sender object an SSL
	 * associated
	 * 
	 * @param username
	 */
	private void initSSL(String username) {
		System.out.println("initSSL getKeyFilename: " + getKeyFilename(username));
		Sender.getInstance().addSSL(getKeyFilename(username), keystorePassword);
	}
	
	@Override
	public Long getLoggedUserID() {
		return userId;
	}

	@Override
	public long getLoggedUserID(long service_id) {
		return userId;
	}

	@Override
	public int getMicrobloggingId() {
		return 0;
	}

	@Override
	public List<Integer> getListOfChats() {
		return null;
	}

	@Override
	public EGarlanetUserInterfaceStatus login(long service_id, String username, String password) throws GarlanetException {
		// try to load key pair ... 
		UserManager manager = UserManager.getInstance();
		boolean success = manager.readKeyPair(username, password);
		
		if (success) {
			// load user ID from default value...
			try {
				userId = manager.loadUserId(username);
				this.username = username;
			    keystorePassword = password;
			    Configuration.getInstance().setUserId(userId);
			    FileManipulation.mkdirs(Configuration.getInstance().getWorkingPath());
			    if (checksUserIdLocally(userId)) {
					loadCertificateUser(username);
					updateStatus(username); // get user status
					return EGarlanetUserInterfaceStatus.OK;
				} else {
					return EGarlanetUserInterfaceStatus.USER_DOES_NOT_EXIST;
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		} else {
			return EGarlanetUserInterfaceStatus.WRONG_PASWORD;
		}
		return EGarlanetUserInterfaceStatus.ERROR;
	}

	@Override
	public void logout() {
		
		timer_consistency.cancel();
		
		if (timer_messages != null) {
			timer_messages.cancel();
		}
		timer_profile.cancel();
		if (timer_timeline != null) {
			timer_timeline.cancel();
		}

		userId=0l;
		keystorePassword = "";
		cached_messages = new ArrayList<Message>();
		cached_messages_of_other_user = new ArrayList<Message>();
		cached_messages_size = 0;
		cached_messages_other_user_size = 0;
		cached_messages_changed = true;
		cached_timeline.reset();
		timelineRestore.reset();
		cached_profile = new ProfileData();
		cached_profile_changed = true;
		cached_UserData = new ConcurrentHashMap<Long, UserData>();
		is_cached_UserData_modified = new HashMap<Long, Boolean>();
		UserManager.getInstance().setSymmetricFriends(null);
		UserManager.getInstance().setSymmetricPrivate(null);
		messages = null;
		timeline = null;
		profile = null;
		cached_following_changed = true;
	}

	@Override
	public EGarlanetUserInterfaceStatus register(String username, String password, String CertCAPath, String PKCS12Path) {
		Long validation_id;
		try {
				Pair<Long, Long> identification_values = generateUserId(username, password, CertCAPath, PKCS12Path);   // generate ID to unique authentication of user
				Long new_user_id = identification_values.getFirst();
				validation_id = identification_values.getSecond();
				initSSL(username);  // linked ID to SSL initialization
				
				generateSecurityKeys(new_user_id, username,PKCS12Path,password);  // generate necessary symmetric keys for AES encryption
			    ////// STATUS //////
				status = new Status(new_user_id);  // linked ID used for authentication with GarlaNet 
				registerService(status,new_user_id,validation_id);  // register this ID in the directory service
				try {
					Thread.sleep(Configuration.getInstance().getWaitAssignServices());
				} catch (InterruptedException e) {
					// nothing to do
				}
				StatusData statusData = new StatusData(new_user_id);
				if (status.register(statusData).equals(EStatus.OK)) {
					UserManager.getInstance().storeUserID(new_user_id, username);
					return EGarlanetUserInterfaceStatus.OK;
				}
				return EGarlanetUserInterfaceStatus.ERROR;
		} catch (Exception ex) {
			return EGarlanetUserInterfaceStatus.ERROR;
		}
	}

	@Override
	public byte[] generateExportFile() throws CertificateEncodingException {
		UserManager manager = UserManager.getInstance();
		
		byte[] userIdbytes = ByteUtils.longToBytes(status.getUserId());
		byte[] usernamebytes = username.getBytes();
		int usernameSize = usernamebytes.length;
		// CA CERT
		byte[] certCA = KeyStorageUtils.loadCert(manager.getUserCA1CertAlias(), keystorePassword, getKeyFilename(username)).getEncoded();
		int certCASize = certCA.length;
		byte[] pvkCA = manager.getCAPrivateKey().getEncoded();
		int pvkCASize = pvkCA.length;
		byte[] certPseudonim = KeyStorageUtils.loadCert(manager.getAutoSignedCertAlias(), keystorePassword, getKeyFilename(username)).getEncoded();
		int certPseudonimSize = certPseudonim.length;
		byte[] pvkPseudonim = manager.getPseudonimPrivateKey().getEncoded();
		int pvkPseudonimSize = pvkPseudonim.length;
		int finalSize = userIdbytes.length + usernameSize + certCASize + pvkCASize + certPseudonimSize + pvkPseudonimSize + 20;
		ByteBuffer bbuffer = ByteBuffer.allocate(finalSize);
		bbuffer.putLong(status.getUserId());
		bbuffer.putInt(usernameSize);
		bbuffer.put(username.getBytes());
		bbuffer.putInt(certCASize);
		bbuffer.put(certCA);
		bbuffer.putInt(pvkCASize);
		bbuffer.put(pvkCA);
		bbuffer.putInt(certPseudonimSize);
		bbuffer.put(certPseudonim);
		bbuffer.putInt(pvkPseudonimSize);
		bbuffer.put(pvkPseudonim);
		return bbuffer.array();
	}

	@Override
	public void importExportedData(byte[] exportData, String password) {
		UserManager manager = UserManager.getInstance();
		
		ByteBuffer bbuffer = ByteBuffer.wrap(exportData);
		long userId = bbuffer.getLong();
		int usernameSize = bbuffer.getInt();
		byte[] username = new byte[usernameSize];
		bbuffer.get(username, 0, usernameSize);
		String userAlias = new String(username);
		int certCASize = bbuffer.getInt();
		byte[] certCA = new byte[certCASize];
		bbuffer.get(certCA, 0, certCASize);
		X509Certificate caCert = KeyStorageUtils.loadCertFromByteArray(certCA);
		int pvkCASize = bbuffer.getInt();
		byte[] pvkCA = new byte[pvkCASize];
		bbuffer.get(pvkCA, 0, pvkCASize);
		Key caPvk = KeyStorageUtils.parseEncodedKey(pvkCA, KeyStorageUtils.Private);
		int certPseudonimSize = bbuffer.getInt();
		byte[] certPseudonim = new byte[certPseudonimSize];
		bbuffer.get(certPseudonim, 0, certPseudonimSize);
		X509Certificate pseudonimCert = KeyStorageUtils.loadCertFromByteArray(certPseudonim);
		int pvkPseudonimSize = bbuffer.getInt();
		byte[] pvkPseudonim = new byte[pvkPseudonimSize];
		bbuffer.get(pvkPseudonim, 0, pvkPseudonimSize);
		Key pseudonimPvk = KeyStorageUtils.parseEncodedKey(pvkPseudonim, KeyStorageUtils.Private);
		// Save on keystore, load new certificates and store the values. The imported keys and
		// password replace the keystore this user may have here.
		new File(getKeyFilename(userAlias)).delete();
		KeyStorageUtils.saveCertToKeyStore(manager.getUserCA1CertAlias(), password, getKeyFilename(userAlias), caCert, (PrivateKey) caPvk);
		KeyStorageUtils.saveCertToKeyStore(manager.getAutoSignedCertAlias(), password, getKeyFilename(userAlias), pseudonimCert, (PrivateKey) pseudonimPvk);
		KeyPair caKeys = KeyStorageUtils.loadKeyPair(manager.getUserCA1CertAlias(), password, getKeyFilename(userAlias));
		UserManager.getInstance().storeUserID(userId, userAlias, caKeys.getPublic());
	}

	@Override
	public EGarlanetUserInterfaceStatus follow(String filename) {
		if (new File(filename).exists()) {
			try {
				// FORMAT: userID||aliasId||encodedPublicKey
				FileInputStream fileIS = new FileInputStream(filename);
				byte[] buffer = new byte[8 * 1024];
				int read = fileIS.read(buffer);
				fileIS.close();
				Long user_to_follow = ByteUtils.bytesToLong(buffer);
				byte[] encoded_alias = Arrays.copyOfRange(buffer,Long.BYTES,read);
				Long aliasId = ByteUtils.bytesToLong(encoded_alias);
				byte[] publicKey = Arrays.copyOfRange(buffer,2*Long.BYTES,read);
				Hashtable<Long,Pair<Long,byte[]>> followingTable = new Hashtable<Long,Pair<Long,byte[]>>();
				ProfileData.ProfilePrivateData profilePrivate = cached_profile.getPrivateData();
				if(profilePrivate.getFollowing2()!=null){
					followingTable.putAll(profilePrivate.getFollowing2());	
				}
				
				if(followingTable.containsKey(user_to_follow)){
					return EGarlanetUserInterfaceStatus.USER_ALREADY_FOLLOWED;
				}
				
				if(user_to_follow.equals(microblogging_userId)){
					return EGarlanetUserInterfaceStatus.CAN_NOT_FOLLOW_YOURSELF;
				}
				
				if (!existsId(user_to_follow)) {
					return EGarlanetUserInterfaceStatus.USER_DOES_NOT_EXIST;
				}
				

				while(!flagTimelineSession.compareAndSet(false, true)) Thread.sleep(1000);
				followingTable.put(user_to_follow,new Pair<Long,byte[]>(aliasId,publicKey));
	
				if(followingTable.size()>0){
					profilePrivate.setFollowing2(followingTable);
				}
				flagTimelineSession.set(false);				

				cached_profile.setPrivateData(profilePrivate);
				
				profile.setPrivateData(cached_profile,microblogging_alias);
				
				resetAndCallConsistencyTimer();
				
				return EGarlanetUserInterfaceStatus.OK;
			} catch (Exception e) {
				e.printStackTrace();
				return EGarlanetUserInterfaceStatus.FILE_NOT_READ;
			}
		} else {
			return EGarlanetUserInterfaceStatus.FILE_DOES_NOT_EXIST;
		}
	}

	@Override
	public EGarlanetUserInterfaceStatus unfollow(Long user_id) {
		System.out.println("unfollow");
		Pair<Long, byte[]> removed_following;
		try {
			removed_following = cached_profile.getPrivateData().getFollowing2().remove(user_id);
			if (removed_following == null) {
				//user was not in following list
				return EGarlanetUserInterfaceStatus.USER_NOT_FOLLOWED;
			}
			profile.setPrivateData(cached_profile, microblogging_alias);			
			cached_UserData.remove(user_id);
			is_cached_UserData_modified.remove(user_id);
			System.out.println("cached_UserData.keySet(): " + cached_UserData.keySet());
			cached_following_changed = true;
			cached_profile_changed=true;
		} catch (Exception e) {
			e.printStackTrace();
			return EGarlanetUserInterfaceStatus.ERROR;
		}
		
		try {
			//update timeline
			if (!timelineRestore.isTimelineMissing()) {
				// timeline entries carry the encrypted alias of their author
				timeline.deleteUser(removed_following.getFirst());
				while(timelineRestore.isRestoring());
				cached_timeline.remove(user_id.longValue());
			}
		} catch (CommunicationException e) {
			e.printStackTrace();
		}
		return EGarlanetUserInterfaceStatus.OK;
	}

	@Override
	public void enableUpdateTimeline(long service_id, boolean b) {
		timeline_update=b;
	}

	@Override
	public void enableUpdateMessages(long service_id, boolean b, Long user_id) throws GarlanetException {
		messages_update = b;
		if (b) {
			// activate the messages of another user
			if (user_id == Configuration.OWN_USER || Objects.equals(user_id, microblogging_userId)) {
				if (other_user_id_messages != Long.MIN_VALUE) {
					other_user_id_messages = Long.MIN_VALUE;
					cached_messages_of_other_user = new ArrayList<Message>();
				}
			} else {
				if (!followingUser(user_id)) {
					throw new GarlanetException(EGarlanetExceptions.INCORRECT_USER);
				} else {
					if (other_user_id_messages == Long.MIN_VALUE || other_user_id_messages != user_id) {  // only if target changes, then empty messages
						other_user_id_messages = user_id;
						cached_messages_of_other_user = new ArrayList<Message>();
						cached_messages = new ArrayList<Message>();
					}
				}
			}
			first_update_after_enable = true;
			cached_messages_changed = true;
			resetAndScheduleMessagesTimer();  // trigger at the creation of the timer
		// Desactivate the current automatic update
		} else if(timer_messages!=null){
			timer_messages.cancel();
			timer_messages.purge();
		}
	}

	@Override
	public void enableUpdateProfile(long service_id, boolean b) {
		cached_profile_changed = true;
		profile_update = b;
	}

	@Override
	public EGarlanetUserInterfaceStatus post(long service_id, String text) {
		long lastTimestamp = Long.MIN_VALUE;
		if (cached_messages.size() == 0) {
			try {
				lastTimestamp = messages.size();
			} catch (CommunicationException e) {
				e.printStackTrace();
			}
		} else {  // get timestamp
			lastTimestamp = cached_messages.get(0).getTimestamp();
		}
		Message message = new Message(microblogging_userId, microblogging_alias, lastTimestamp + 1, System.currentTimeMillis(), microblogging_userId, text);
		EStatus result = null;
		try {
			result = messages.post(message);
		} catch (CommunicationException e) {
			// do not throw exception to user, the failure is reported as an error result
		}
		while (EStatus.INCORRECT_TIMESTAMP.equals(result)) {
			lastTimestamp = Long.MIN_VALUE; 
			int NUM_RETRIES = 3;
			for (int i=0; lastTimestamp == Long.MIN_VALUE && i < NUM_RETRIES; i++) {
				try {
					lastTimestamp = messages.size();
				} catch (CommunicationException e) {
					e.printStackTrace();
				}
			}
			message.setTimestamp(lastTimestamp + 1);
			try {
				result = messages.post(message);
			} catch (CommunicationException e) {
				// do not throw exception to user
			}
		}
		
		if (EStatus.OK.equals(result)) {
			
			// Re-activate timer to update the messages and also timeline service
			if (messages_update && other_user_id_messages == Long.MIN_VALUE) {
                resetAndScheduleMessagesTimer();
			}
			if (timeline_update) {
				resetAndCallConsistencyTimer();
			}
		} else {
			System.out.println("Message not posted :(");
		}
		return EStatus.OK.equals(result) ? EGarlanetUserInterfaceStatus.OK : EGarlanetUserInterfaceStatus.ERROR;
	}

	@Override
	public EGarlanetUserInterfaceStatus post(long service_id, String text, List<FileDescription> files) {
		System.err.println("post(String text, List<FileDescription> files) is NOT YET IMPLEMENTED");
		return null;
	}

	@Override
	public EGarlanetUserInterfaceStatus delete(long service_id, String timestamp) {
		try {
			long message_timestamp = Long.parseLong(timestamp);
			if (messages.delete(message_timestamp).equals(EStatus.OK.name())) {
				cached_messages.removeIf(message -> message.getTimestamp() == message_timestamp);
				cached_messages_changed = true;
				return EGarlanetUserInterfaceStatus.OK;
			}
		} catch (CommunicationException | NumberFormatException e) {
			e.printStackTrace();
		}
		return EGarlanetUserInterfaceStatus.ERROR;
	}

	//---------------------------------------------------------------------
	
	/**
	 * Register the network client.
	 * 
	 * @param networkClient network client to be registered in the directory service
	 * @param userId ID to be associated with the client
	 * @return true if the network client has been successfully registered
	 */
	public boolean registerService(NetworkClient networkClient, long userId) {
		boolean result = false;
		EStatus status = null;
		try {
			status = directoryService.register(networkClient.getServiceType(), networkClient.getServiceId(), userId);
		} catch (CommunicationException e) {
			e.printStackTrace();
		}
		result = EStatus.OK.equals(status);
		return result;
	}
	
	/**
	 * Register the status service.
	 * 
	 * This method is overloaded such that
	 * it will validate the user ID immediately.
	 * Only the status service must validate the user ID.
	 * 
	 * @param statusApi status service to be registered
	 * @param userId ID to be associated with the client
	 * @param validationId ID used to validate the ID to be associated with the client, 
	 * 		  this Id has been already checked by the directory service.
	 * @return true if the status service has been successfully registered
	 */
	public boolean registerService(StatusAPI statusApi, Long userId, Long validationId) {
		boolean result = false;
		EStatus return_EStatus = null;
		ERepositoryMessageType repo_message_type = statusApi.getServiceType();
		String service_id = statusApi.getServiceId();
		try {
			return_EStatus = directoryService.register(repo_message_type, service_id, userId, validationId);
		} catch (CommunicationException e) {
			e.printStackTrace();
		}
		result = EStatus.OK.equals(return_EStatus);
		return result;
	}
	
	@Override
	public byte[] getFriendsCard() {		
		return cached_profile.getPrivateData().getAddFriendCard();
	}

	
	//--------- timeline related methods ---------------
	
	@Override
	public void resetTimeline(long service_id) {
		emptyTimeline();
	}
	
	@Override
	public void fetchNextTimeline(long service_id) {
		while (timelineRestore.isRestoring());  // wait until the timeline restoration ends
		GetNextTimeline.getNextTimeline(Configuration.getInstance().getDEFAULT_N_TIMELINE(), getFollowingAndSelf2());
	}
				
	@Override
	public int sizeTimeline(long service_id) {
		return cached_timeline.sizeTimelineService();
	}
	
	@Override
	public void triggerUpdateTimeline(long service_id) {
		resetAndCallConsistencyTimer();
	}
	
	/**
	 * Return messages from the cache to display
	 * 
	 * @see Application#cached_timeline 
	 */
	@Override
	public List<Message> refreshTimeline(long service_id) {
		List<Message> return_list = cached_timeline.getMessagesToDisplay();
		if (return_list != null) {
			DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");  
			Date _date = new Date(System.currentTimeMillis());
			System.out.println("::[Application]::refreshTimeline at " + dateFormat.format(_date) + " list msgs: " + return_list);
			for (Message m : return_list) {
				System.out.println("\t " + m.toString());
			}
			return return_list;
		}
		return return_list;
	}
	
	@Override
	public int getDefaultNumMessagesRetrievedTimeline(long service_id) {
		return Configuration.getInstance().getDEFAULT_N_TIMELINE();
	}
	
	@Override
	public void setDefaultNumMessagesRetrievedTimeline(long service_id, int num_messages) {
		Configuration.getInstance().setDEFAULT_N_TIMELINE(num_messages);
	}
	
	//--------- messages related methods ---------------
	
	@Override
	public void resetMessages(long service_id) {
		emptyMessages();
	}
	
	@Override
	public void fetchNextMessages(long service_id) {
		int prov_cached_messages_size;
		long oldest_timestamp;
		Messages prov_message_service;
		if (other_user_id_messages == Long.MIN_VALUE) {
			prov_cached_messages_size = cached_messages.size();
			oldest_timestamp = prov_cached_messages_size == 0 ? Long.MIN_VALUE : cached_messages.get(prov_cached_messages_size-1).getTimestamp();
			prov_message_service = messages;
		} else {
			prov_cached_messages_size = cached_messages_of_other_user.size();
			oldest_timestamp = prov_cached_messages_size == 0 ? Long.MIN_VALUE : cached_messages_of_other_user.get(prov_cached_messages_size-1).getTimestamp();
			AliasIdStorage following = getFollowingAndSelf2();
			prov_message_service = new Messages(other_user_id_messages, following.getFromUserId(other_user_id_messages).getFirst());
		}
		if (prov_cached_messages_size != 0) {
			try {
				List<Message> messages_retrieved = prov_message_service.get(Configuration.getInstance().getDEFAULT_N_MESSAGES(), oldest_timestamp,getFollowingAndSelf2());
				if (messages_retrieved != null) {
					if (other_user_id_messages == Long.MIN_VALUE) {
						cached_messages.addAll(messages_retrieved);
					} else {
						cached_messages_of_other_user.addAll(messages_retrieved);
					}
					// notify UI and register the new messages
					cached_messages_changed = true;
				}
			} catch (CommunicationException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public int sizeMessages(long service_id) {
		if (other_user_id_messages == Long.MIN_VALUE) {
			return cached_messages_size;
		}
		return cached_messages_other_user_size;
	}
	
	@Override
	public List<Message> refreshMessages(long service_id) {
		List<Message> return_list = new ArrayList<Message>();
		if (cached_messages_changed) {
			cached_messages_changed = false;
			if (other_user_id_messages == Long.MIN_VALUE) {
				return_list = new ArrayList<Message>(cached_messages);
			} else {
				return_list = new ArrayList<Message>(cached_messages_of_other_user); 
			}
			DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");  
			Date _date = new Date(System.currentTimeMillis());
			System.out.println("::[Application]::refreshMessages at " + dateFormat.format(_date) + " list msgs: " + return_list);
			return return_list;
		}
		return null;
	}
	
	@Override
	public void triggerUpdateMessages(long service_id) {
		resetAndScheduleMessagesTimer();
	}
	
	@Override
	public int getDefaultNumMessagesRetrievedMessages(long service_id) {
		return Configuration.getInstance().getDEFAULT_N_MESSAGES();
	}
	
	@Override
	public void setDefaultNumMessagesRetrievedMessages(long service_id, int num_messages) {
		Configuration.getInstance().setDEFAULT_N_MESSAGES(num_messages);
	}
	
	//--------- profile related methods ---------------
	
	@Override
	public ProfileData getProfile(long service_id) {
		cached_profile_changed = true;
		return refreshProfile(service_id);
	}
	
	public UserData getProfile(long service_id, long other_user_id) throws GarlanetException {
		Long user_id_Long = other_user_id;
		is_cached_UserData_modified.put(user_id_Long, true);
		return refreshProfile(service_id, other_user_id);
	}
	
	@Override
	public ProfileData refreshProfile(long service_id) {
		if (cached_profile_changed) {
			cached_profile_changed = false;
			return new ProfileData(cached_profile);
		}
		return null;
	}
	
	//try to recover profile, if not present => user was removed and need to update following eventually
	public UserData refreshProfile(long service_id, long user_id) {
		if (recently_removed_users.contains(user_id)) {
			return new UserData(); 
		}
		if (!cached_UserData.containsKey(user_id)) {
			//try to recover current following if for some reason the users have already been deleted
			updatePrivateProfile();
			updateFollowing();
			if (!cached_UserData.containsKey(user_id)) {
				//if still it does not contain the user, then the user was removed
				try {
					if (!timelineRestore.isTimelineMissing()) {
						timeline.deleteUser(user_id);  // update of the timeline to be removed
						while(timelineRestore.isRestoring());
						cached_timeline.remove(user_id);
					} else {
						recently_removed_users.add(user_id);
					}
				} catch (CommunicationException e) {
					//do nothing
					e.printStackTrace();
				}
			}
		}
		Boolean modified = is_cached_UserData_modified.get(user_id);
		Long user_id_Long = user_id;
		if (modified == null) {
			return new UserData();
		} else if (modified) {
			is_cached_UserData_modified.put(user_id_Long,false);
			return cached_UserData.get(user_id_Long);
		} else {
			return null;
		}
	}
	
	@Override
	public List<Long> getFollowing() {
		cached_following_changed = true;
		return refreshFollowing();
	}
	
	/**
	 * Returned the list of followed users
	 * @return List of followed users, or null if it has not changed
	 */
	public List<Long> refreshFollowing() {
		if (cached_following_changed) {
			cached_following_changed = false;
			List<Long> following = new ArrayList<Long>(cached_UserData.keySet());						
			following.remove(microblogging_userId); // the own user is not listed as followed
			DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");  
			Date _date = new Date(System.currentTimeMillis());
			System.out.println("::[Application]::refreshFollowing at " + dateFormat.format(_date) + " following: " + following);
			return following;
		}
		return null;
	}
	
	@Override
	public void triggerUpdateProfile(long service_id) {
		resetAndScheduleProfileTimer();
	}
	
	@Override
	public void triggerUpdateFollowing() {
		resetAndScheduleProfileTimer();
		resetAndScheduleProfileFollowingUsersTimer(3000);
	}
	
	@Override
	public EGarlanetUserInterfaceStatus setProfile(long service_id, ProfileData profile_data) {
		EGarlanetUserInterfaceStatus return_value = EGarlanetUserInterfaceStatus.ERROR;
		String old_username = cached_profile.getUsername();
		if (!profile_data.getUsername().equals(cached_profile.getUsername())) {
			//first we store the userId associated to the new username
			try {
				UserManager.getInstance().storeUserID(UserManager.getInstance().loadEncodedUserId(old_username), profile_data.getUsername());
			} catch (GarlanetException e1) {
				e1.printStackTrace();
			}
			try {
				cached_profile.modify(profile_data);
				if (saveProfileToProfileService().equals(EStatus.OK)) {
					return_value = EGarlanetUserInterfaceStatus.OK;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// remove binding between old username and keys
			UserManager.getInstance().deleteUserIDStorage(old_username);
			UserManager.getInstance().renameKeyFile(old_username, profile_data.getUsername());
		} else {
			try {
				cached_profile.modify(profile_data);
				if (saveProfileToProfileService().equals(EStatus.OK)) {
					return_value = EGarlanetUserInterfaceStatus.OK;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return return_value;
	}
	
	//-----------------------methods to handle microblog creation------------------------------
	
	@Override
	public EGarlanetUserInterfaceStatus createMicroblogging(String uname, String fullname, String pwd, String photo, String email, String PKCS12Path) {
		try {
			if (status.startMicroblogging(uname, fullname, pwd, photo, email, PKCS12Path) == EStatus.OK)
				return EGarlanetUserInterfaceStatus.OK;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (CommunicationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return EGarlanetUserInterfaceStatus.ERROR;
	}
	
	//--------------------------------------------------
	
	@Override
	public EGarlanetUserInterfaceStatus removeMicroblogging() {
		unregisterServices();
		return EGarlanetUserInterfaceStatus.OK;
	}
	
	//---------------------------------------------------------------------
	
	@Override
	public EGarlanetUserInterfaceStatus initializeMicroblogging() {
		Pair<EStatus,MicroBloggingApplication> query_pair = null;
		try {
			query_pair = status.getMicroblogging();
		} catch (CommunicationException e) {
			e.printStackTrace();
			return EGarlanetUserInterfaceStatus.MICROBLOGGING_NOT_INITIALIZED;
		}
		EStatus query_status = query_pair.getFirst();
		microblogging_userId = query_pair.getSecond().getUserId();
		microblogging_alias = query_pair.getSecond().getAlias();
		if (query_status.equals(EStatus.OK) && MicroBloggingApplication.isValidMicrobloggingId(microblogging_userId)) {
		    // initialize services
		    messages = new Messages(microblogging_userId, microblogging_alias);
		    timeline = new Timeline(microblogging_userId, microblogging_alias);
		    profile = new Profile(microblogging_userId, microblogging_alias);
		    ///////// PROFILE ///////////
			// get Profile related information for current user
		    updateProfile();
			updateFollowing();  // logged user may have following that are stored remotely in the profile service
			if (cached_profile.isEmpty()) {
				// it happens when no profile is found for the logged user
				return EGarlanetUserInterfaceStatus.ERROR;
			}
			String username = cached_profile.getUsername();
			///////// TIMELINE ///////////
			timelineRestore = TimelineRestoration.getInstance();
			timelineRestore.setParameters(timeline, getKeyFilename(username), keystorePassword, this);
			GetNextTimeline.setParameters(microblogging_userId, microblogging_alias);
			TimelineUpdator.setTimeline(timeline);
			// rebooted flags for Timeline operations
			flagTimelineSession.set(false);
			flagUpdateTimeline.set(false);
			timelineRestore.restoreIfNecessary();
			updateTimeline();   // update the current timeline in cache content
			cached_messages_of_other_user = new ArrayList<Message>();
			initMicrobloggingTimers();
			return EGarlanetUserInterfaceStatus.OK;
		} else {
			return EGarlanetUserInterfaceStatus.MICROBLOGGING_NOT_INITIALIZED;
		}
	}
	
}
