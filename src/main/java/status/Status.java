/*
 * Acts as the client for one user's status service in the repository network. It registers status
 * data with encrypted, signed symmetric keys, sets up a microblogging identity, and reads back the
 * stored keys and microblogging record. startMicroblogging drives the main flow: draw random ids,
 * lock them through the directory service, register the messages, timeline and profile services
 * under an alias, store the encrypted record on the replicas, confirm the ids, then wait and
 * register the profile. Requests go either to every replica from lookupService(-1) with their
 * answers counted, or through a single WaitReply. The UserManager singleton supplies the
 * symmetric, CA and pseudonym keys, and the quorum thresholds are read once into static fields.
 */
package status;

import DirectoryService.DirectoryServiceClient;

import application.configuration.Configuration;
import application.configuration.EConfiguration;

import edu.garvenex.connectorLayer.security.utils.ByteUtils;
import edu.garvenex.connectorLayer.security.utils.CryptUtils;
import edu.garvenex.connectorLayer.security.utils.KeyStorageUtils;
import edu.garvenex.connectorLayer.security.utils.Sha256Utils;
import edu.garvenex.connectorLayer.utils.CommunicationException;
import edu.garvenex.connectorLayer.utils.ECommunicationExceptions;
import edu.garvenex.connectorLayer.utils.EStatus;
import edu.garvenex.directoryService.connection.services.DSMessageObject;
import edu.garvenex.directoryService.connection.services.EDirectoryServiceMessageMethod;
import edu.garvenex.directoryService.connection.services.EDirectoryServiceMessageType;
import edu.garvenex.garlanet.cache.PublicKeyStorageCache;
import edu.garvenex.garlanet.connection.ComponentLocation;
import edu.garvenex.garlanet.connection.NetworkClient;
import edu.garvenex.garlanet.connection.WaitReply;
import edu.garvenex.garlanet.repository.ERepositoryMessageMethod;
import edu.garvenex.garlanet.repository.ERepositoryMessageType;
import edu.garvenex.garlanet.repository.RepositoryMessageObject;
import edu.garvenex.garlanet.status.StatusData;
import edu.garvenex.garlanet.utils.GarlanetException;
import edu.garvenex.garlanet.utils.Pair;

import java.io.IOException;
import java.security.Key;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import messages.Messages;

import profile.Profile;
import profile.ProfileData;

import security.managers.UserManager;

import status.microblogging.MicroBloggingApplication;

import timeline.Timeline;

import utils.file.FileManipulation;

public class Status extends NetworkClient implements StatusAPI {
	
	
	/**
	 * Shared UserManager singleton holding the CA key pair, the two symmetric keys and the
	 * pseudonym key used to encrypt, sign and decrypt.
	 */
	private UserManager manager;
	/**
	 * Registers the three services under the alias, and unregisters services when a step fails.
	 */
	private DirectoryServiceClient directoryService;
	/**
	 * SecureRandom that draws the candidate ids and aliases in startMicroblogging.
	 */
	private Random random_generator;

	
	/**
	 * Minimum number of OK answers that register accepts, whatever the replica count; it is 1 when
	 * the configuration cannot be read.
	 */
	private static int absolute_minimum_replicas;
	/**
	 * Fraction of the replicas that must confirm in register; it is 0.5 when the configuration
	 * cannot be read.
	 */
	private static float percentage_minimum_replicas;
	
	static {
		// Both values fall back together: if either read throws GarlanetException, both defaults
		// are set, even when the first read had already succeeded.
		try {
			absolute_minimum_replicas = (Integer) Configuration
					.getInstance()
					.get(EConfiguration.STATUS_ABSOLUTE_MINIMUM_REPLICAS,
							Integer.class);
			percentage_minimum_replicas = ((Double) Configuration
					.getInstance()
					.get(EConfiguration.STATUS_MINIMUM_PERCENTAGE_REPLICAS,
							Double.class)).floatValue();
		} catch (GarlanetException e) {
			absolute_minimum_replicas = 1;
			percentage_minimum_replicas = 0.5f;
		}
	}
	
	
	/**
	 * Builds a new profile in two parts: the friends part holds the id, names and photo, and the
	 * private part holds the email and the add-friend card. Each part's timestamp is increased
	 * once, after the part is attached.
	 */
	private ProfileData generateProfileData(long userId, String username, String fullname, String password, String email, String photo_extention, byte[] photo_bytes, byte[] friendAddMessage) throws IOException {
		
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
		// A new profile starts with a null following list.
		profilePrivate.setFollowing2(null);
		profileData.setPrivateData(profilePrivate);
		profileData.increasePrivateTimeStamp();
		
		
		return profileData;
	}
	
	/**
	 * Stores the encrypted microblogging record on every replica found. No quorum is checked: OK
	 * when at least one replica confirms, ERROR when none does or the replicas cannot be reached.
	 */
	private EStatus registerMicroblogging(byte [] microblogging) {
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.STATUS);
		message.setMethod(ERepositoryMessageMethod.REGISTER_MICROBLOGGING);
		List<Object> parameters = new ArrayList<Object>();
		parameters.add(microblogging);
		message.setParameters(parameters);
		System.out.println("--RB-- message (status): " + message );


		try {
			List<ComponentLocation> replicas = lookupService(-1);
			List<Object> answers = sendToReplicas(replicas, message, "Error register profile");
			System.out.println("--RB-- answers (status): " + answers );
			int numComfirmations = 0;
			for(Object answer : answers) {
				EStatus answerAux= (EStatus) answer;
				if (answerAux.equals(EStatus.OK)) {
					numComfirmations=numComfirmations+1;
				}
			}
			System.out.println("----------------------------------------------");
			System.out.println(">>>> Status.register: " + numComfirmations + " up to " + replicas.size() + " have registered the new service");
			System.out.println("----------------------------------------------");
			return numComfirmations > 0 ? EStatus.OK : EStatus.ERROR;
		} catch (CommunicationException e) {
			System.out.println("----------------------------------------------");
			System.out.println(">>>> Status.register: failed");
			System.out.println("----------------------------------------------");
			return EStatus.ERROR;
		}
	}
	
	/**
	 * Tells the directory that an id is accepted. The id is named by the same SHA-256 of "STATUS"
	 * plus the id that checkMicrobloggingId locked, and it is sent with the validation id that
	 * check returned. Returns the directory's EStatus only when the reply holds exactly one
	 * EStatus; any other reply, or a CommunicationException, gives ERROR.
	 */
	private EStatus notifyUserIdAcceptance(long microblogging_id, Long validation_id) {
		DSMessageObject message = new DSMessageObject();
		message.setType(EDirectoryServiceMessageType.DIRECTORY_SERVICE);
		message.setMethod(EDirectoryServiceMessageMethod.ACCEPT_USER_ID);
		String possible_status_id = Sha256Utils.hash(ERepositoryMessageType.STATUS.name() + microblogging_id);
		List<Object> parameters = new ArrayList<Object>();
		parameters.add(possible_status_id);
		parameters.add(validation_id);
		message.setParameters(parameters);
		try {
			WaitReply wait_reply = new WaitReply(this, message);
			wait_reply.run();
			processError("notifyUserIdAcceptance", wait_reply);
			List<Object> response = wait_reply.getReply().getResponse();
			if (response.size() == 1 && response.get(0) instanceof EStatus) {
				return (EStatus) response.get(0);
			}
		} catch (CommunicationException e) {
			e.printStackTrace();
		}
		return EStatus.ERROR;
	}
	
	/**
	 * Asks the directory to check and lock the hash of "STATUS" plus the candidate id. The Long in
	 * the reply is the validation id later passed to notifyUserIdAcceptance. Returns -1 when the
	 * first element is not a Long or the request fails, and the caller's isValidMicrobloggingId
	 * test then decides whether to draw again.
	 */
	private Long checkMicrobloggingId(Long microblogging_id) {
		DSMessageObject message = new DSMessageObject();
		message.setType(EDirectoryServiceMessageType.DIRECTORY_SERVICE);
		message.setMethod(EDirectoryServiceMessageMethod.CHECK_AND_LOCK_USERID);
		String possible_status_id = Sha256Utils.hash(ERepositoryMessageType.STATUS.name() + microblogging_id);
		List<Object> parameters = new ArrayList<Object>();
		parameters.add(possible_status_id);
		message.setParameters(parameters);
		try {
			WaitReply wait_reply = new WaitReply(this, message);
			wait_reply.run();
			List<Object> response = wait_reply.getReply().getResponse();
			if (response.get(0) instanceof java.lang.Long) {
				return (java.lang.Long) response.get(0);
			} else {
				System.err.println(ECommunicationExceptions.INCORRECT_RETURN_TYPE.label());
				return (long) -1;
			}
		} catch (CommunicationException e) {
			e.printStackTrace();
			return (long) -1;
		}
	}
	
	/**
	 * Requests the stored friends key with no parameters and decrypts the first reply element with
	 * the given key. Returns null when the reply is empty.
	 */
	private byte[] getSymmetricFriends (Key pbk_other) throws CommunicationException {
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.STATUS);
		message.setMethod(ERepositoryMessageMethod.GET_SYMMETRIC_FRIENDS);
		List<Object> parameters = new ArrayList<Object>();
		
		message.setParameters(parameters);
		
		WaitReply waitReply = new WaitReply(this, message);
		waitReply.run();
		
		byte[] decryptedSym = null;
		
		processError("Error getSymmetricFriends profile", waitReply);
		List<Object> response = waitReply.getReply().getResponse();
		
		if (response.size() > 0){
			byte[] symFriend = (byte[]) response.get(0);
			decryptedSym = CryptUtils.decrypt(symFriend, pbk_other);
		}
		
		return decryptedSym;
	}
	
	/**
	 * Uses the given id as both the user id and the alias id, and marks this client as a STATUS
	 * service.
	 */
	public Status(Long userId) {
		setUserid(userId);
		setAliasId(userId);
		
		manager = UserManager.getInstance();
		setServiceType(ERepositoryMessageType.STATUS);
		directoryService = new DirectoryServiceClient();
		random_generator = new SecureRandom();
	}
	
	
	/**
	 * Sends statusData to every replica and returns OK only when enough of them answer OK. Before
	 * sending, both symmetric keys are encrypted with the CA key pair and signed.
	 */
	@Override
	public EStatus register(StatusData statusData) {
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.STATUS);
		message.setMethod(ERepositoryMessageMethod.REGISTER);
		
		//Encrypt and sign symmetric friends
		byte[] symmetricFriends = CryptUtils.encrypt(manager.getSymmetricFriends().getEncoded(),manager.getCAPrivateKey());
		statusData.setSymmetricFriends(symmetricFriends);
		byte[] symmFriendsSignature = manager.signProfileSymmetricKey(symmetricFriends);
		statusData.setSymmFriendsSignature(symmFriendsSignature);
		
		//Encrypt and sign symmetric private
		byte[] symmetricPrivate = CryptUtils.encrypt(manager.getSymmetricPrivate().getEncoded(),manager.getCAPublicKey());
		statusData.setSymmetricPrivate(symmetricPrivate);
		byte[] symmPrivateSignature = manager.signProfileSymmetricKey(symmetricPrivate);
		statusData.setSymmPrivateSignature(symmPrivateSignature);
		
		
		List<Object> parameters = new ArrayList<Object>();
		parameters.add(statusData);
		message.setParameters(parameters);
		System.out.println("--RB-- message (status): " + message );


		try {
			List<ComponentLocation> replicas = lookupService(-1);
			List<Object> answers = sendToReplicas(replicas, message, "Error register profile");
			System.out.println("--RB-- answers (status): " + answers );
			int numComfirmations = 0;
			for(Object answer : answers) {
				EStatus answerAux= (EStatus) answer;
				if (answerAux.equals(EStatus.OK)) {
					numComfirmations=numComfirmations+1;
				}
			}
			// Quorum: the larger of the absolute minimum and the configured share of all replicas
			int num_total_replicas = lookupService(-1).size();
			// The replica total comes from a second lookup, not from the replicas list. Example: 5
			// replicas at 0.5 gives round(2.5) = 3, max(1, 3) = 3, so 2 OK answers fail.
			int relative_minimum_replicas = Math.round(num_total_replicas * percentage_minimum_replicas);
			int acceptance_quorum = Math.max(absolute_minimum_replicas, relative_minimum_replicas);
			if (numComfirmations<acceptance_quorum) {
				// The status service id is removed from the directory before ERROR is returned.
				directoryService.unregister(getServiceId());
				System.out.println("----------------------------------------------");
				System.out.println(">>>> Status.register: failed");
				System.out.println("----------------------------------------------");
				return EStatus.ERROR;
			}
			System.out.println("----------------------------------------------");
			System.out.println(">>>> Status.register: " + numComfirmations + " up to " + replicas.size() + " have registered the new service");
			System.out.println("----------------------------------------------");
			return EStatus.OK;
			
		} catch (CommunicationException e) {
			System.out.println("----------------------------------------------");
			System.out.println(">>>> Status.register: failed");
			System.out.println("----------------------------------------------");
			return EStatus.ERROR;
		}
	}
	
	/**
	 * Creates the microblogging identity. An inner loop settles the alias and its three services,
	 * and an outer loop stores the record and confirms the id, so a rejected id redoes the whole
	 * setup with fresh values. Afterwards the method waits, builds the add-friend card and
	 * registers the profile.
	 */
	@Override
	public EStatus startMicroblogging(String username, String fullname, String password, String photo, String email,
			String PKCS12Path) throws CommunicationException, NoSuchAlgorithmException, IOException {
		Messages messages = null;
		Timeline timeline = null;
		Profile profile = null;
		Long microblogging_id,microblogging_alias;
		
		EStatus result_acceptance; 
		do {
			Long validation_id = (long)-1;
			do {
				// The candidate lies in [lower, upper): lower + (long)(nextDouble × (upper −
				// lower)). For example, with limits 1000 and 2000, a draw of 0.25 gives 1250.
				// Drawing repeats until isValidMicrobloggingId accepts the validation id the
				// directory returned.
				microblogging_id = new Long(Configuration.getInstance().getLowerLimit() + (long) (random_generator.nextDouble() * (Configuration.getInstance().getUpperLimit() - Configuration.getInstance().getLowerLimit())));
				validation_id = checkMicrobloggingId(microblogging_id);
			} while (!MicroBloggingApplication.isValidMicrobloggingId(validation_id));
			
			// Each pass draws a new alias, builds new Messages, Timeline and Profile objects, and
			// registers them. The loop repeats until the directory accepts the alias.
			do {
				Long alias_validation_id = (long) -1;
				do {
					microblogging_alias = new Long(Configuration.getInstance().getLowerLimit() + (long) (random_generator.nextDouble() * (Configuration.getInstance().getUpperLimit() - Configuration.getInstance().getLowerLimit())));
					alias_validation_id = checkMicrobloggingId(microblogging_alias);
				} while (!MicroBloggingApplication.isValidMicrobloggingId(alias_validation_id));
				
				messages = new Messages(microblogging_id,microblogging_alias);
				timeline = new Timeline(microblogging_id,microblogging_alias);
				profile = new Profile(microblogging_id,microblogging_alias);
				EStatus stt1,stt2,stt3;
				System.out.println("NILO-Application-register:");
				try{
					stt1 = directoryService.register(messages.getServiceType(), messages.getServiceId(), microblogging_alias);
					System.out.println("    - Messages "+stt1);
					stt2 = directoryService.register(timeline.getServiceType(), timeline.getServiceId(), microblogging_alias);
					System.out.println("    - Timeline "+stt2);
					stt3 = directoryService.register(profile.getServiceType(), profile.getServiceId(), microblogging_alias);
					System.out.println("    - Profile "+stt3);
					// ERROR is returned when none of the three registrations succeeded, or when one throws.
					if (!stt1.equals(EStatus.OK) && !stt2.equals(EStatus.OK) && !stt3.equals(EStatus.OK)) {
						return EStatus.ERROR;
					}
				} catch (Throwable e) {
					// If any registration throws, all three service ids are unregistered before
					// ERROR is returned.
					directoryService.unregister(profile.getServiceId());
					directoryService.unregister(messages.getServiceId());
					directoryService.unregister(timeline.getServiceId());
					return EStatus.ERROR;
				}
				// Uses the alias's own validation id, not the one locked for microblogging_id.
				result_acceptance = notifyUserIdAcceptance(microblogging_alias, alias_validation_id);
			} while (!result_acceptance.equals(EStatus.OK));
			
			MicroBloggingApplication microblogging = new MicroBloggingApplication(microblogging_id, microblogging_alias);
			
			// Caches the pseudonym public key under the alias.
			PublicKeyStorageCache.getInstance().getPublicKeyStorage().setPublicKey(microblogging_alias, manager.getPseudonimPublicKey().getEncoded());
			// The key field is set to an empty array before the record is serialized.
			microblogging.setKey(new byte[0]);
			byte[] serialized_microblogging = microblogging.toBytes();
			
			// The microblogging data is stored in the status encrypted with the private symmetric key
			byte[] encrypted_microblogging = MicroBloggingApplication.encrypt(serialized_microblogging, manager.getSymmetricPrivate());
			
			// When no replica stores the record, the method returns ERROR at once and leaves both
			// loops.
			if (!registerMicroblogging(encrypted_microblogging).equals(EStatus.OK)) {
				return EStatus.ERROR;
			}
			
			// The id is confirmed only after the record is stored. If the confirmation is
			// rejected, the outer loop starts again with a new id.
			result_acceptance = notifyUserIdAcceptance(microblogging_id, validation_id);
		} while (!result_acceptance.equals(EStatus.OK));
		
		try {
			// Waits the configured service-assignment time plus 15000 ms before registering the
			// profile. An interruption only ends the wait early.
			Thread.sleep(Configuration.getInstance().getWaitAssignServices() + 15000);
		} catch (InterruptedException e) {
		}
		
		KeyPair kpCA = KeyStorageUtils.loadKeyPairFromPKCS12(password, PKCS12Path); //necesitamos obtener la clau publica de la CA

		byte[] userIdbytes =  ByteUtils.longToBytes(microblogging_id);
		byte[] aliasIdbytes = ByteUtils.longToBytes(microblogging_alias);
		byte[] kpCAbytes = kpCA.getPublic().getEncoded();
		
		manager.readKeyPair(username, password);
		//friendAddMessage=(user_id(long).cast_bytes, alias_id(long).cast_bytes,kpCA(publica).encoded)
		byte[] friendAddMessage = new byte[userIdbytes.length+aliasIdbytes.length+kpCAbytes.length];
		// The card is laid out as the id bytes at offset 0, the alias bytes after them, then the
		// CA public key after both.
		System.arraycopy(userIdbytes, 0, friendAddMessage, 0, userIdbytes.length);
		System.arraycopy(aliasIdbytes, 0, friendAddMessage,  userIdbytes.length, aliasIdbytes.length);
		System.arraycopy(kpCAbytes, 0, friendAddMessage,  userIdbytes.length + aliasIdbytes.length, kpCAbytes.length);
		
		
		// The photo path yields both the extension and the file bytes. The profile registered here
		// is the one built in the last alias pass.
		ProfileData profileData = generateProfileData(microblogging_id,username,fullname,password, email, 
				FileManipulation.extractPhotoExtensionFromPhotoPathname(photo),
				FileManipulation.obtainPhotoBytesFromFile(photo),friendAddMessage);
		profile.register(profileData);
		
		return EStatus.OK;
	}

	/**
	 * Expects a reply of exactly [EStatus, byte[]]. The bytes are decrypted with the private
	 * symmetric key, the same key startMicroblogging used to encrypt the record, and the record is
	 * rebuilt from them. Any other reply shape throws INCORRECT_RETURN_TYPE.
	 */
	@Override
	public Pair<EStatus, MicroBloggingApplication> getMicroblogging()
			throws CommunicationException {
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.STATUS);
		message.setMethod(ERepositoryMessageMethod.GET_MICROBLOGGING_ID);
		List<Object> parameters = new ArrayList<Object>();
		message.setParameters(parameters);
		WaitReply wait_reply = new WaitReply(this, message);
		wait_reply.run();
		processError("getMicrobloggingId", wait_reply);
		List<Object> response = wait_reply.getReply().getResponse();
		if (response.size() == 2 && response.get(0) instanceof EStatus && response.get(1) instanceof byte[]) {			
			EStatus return_status = (EStatus) response.get(0);
			byte[] encrypted_microblogging = (byte[]) response.get(1);
			byte[] decrypted_microblogging = CryptUtils.decrypt(encrypted_microblogging,
					manager.getSymmetricPrivate(),"AES");
			  
			MicroBloggingApplication return_microbloggingId = new MicroBloggingApplication(decrypted_microblogging);
			return new Pair<EStatus, MicroBloggingApplication>(return_status, return_microbloggingId);
		} else {
			throw new CommunicationException(
					ECommunicationExceptions.INCORRECT_RETURN_TYPE);
		}
	}


	/**
	 * Passes the CA public key, matching register's encryption with the CA private key.
	 */
	@Override
	public byte[] getSymmetricFriends() throws CommunicationException {
		return getSymmetricFriends (manager.getCAPublicKey());
	}


	/**
	 * Decrypts the first reply element with the CA private key, reversing register's encryption
	 * with the CA public key.
	 */
	@Override
	public byte[] getSymmetricPrivate() throws CommunicationException {
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.STATUS);
		message.setMethod(ERepositoryMessageMethod.GET_SYMMETRIC_PRIVATE);
		List<Object> parameters = new ArrayList<Object>();
		
		message.setParameters(parameters);
		
		WaitReply waitReply = new WaitReply(this, message);
		waitReply.run();
		
		processError("Error getSymmetricPrivate profile", waitReply);
		List<Object> response = waitReply.getReply().getResponse();

		return CryptUtils.decrypt((byte[]) response.get(0),manager.getCAPrivateKey());
	}
}
