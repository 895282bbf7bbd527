package profile;

import application.configuration.Configuration;

import edu.garvenex.connectorLayer.security.utils.CryptUtils;
import edu.garvenex.connectorLayer.security.utils.KeyStorageUtils;
import edu.garvenex.connectorLayer.utils.CommunicationException;
import edu.garvenex.connectorLayer.utils.ECommunicationExceptions;
import edu.garvenex.connectorLayer.utils.EStatus;
import edu.garvenex.directoryService.utils.Serializer;
import edu.garvenex.garlanet.connection.ComponentLocation;
import edu.garvenex.garlanet.connection.NetworkClient;
import edu.garvenex.garlanet.connection.WaitReply;
import edu.garvenex.garlanet.message.ProfileDataMessage;
import edu.garvenex.garlanet.repository.ERepositoryMessageMethod;
import edu.garvenex.garlanet.repository.ERepositoryMessageType;
import edu.garvenex.garlanet.repository.RepositoryMessageObject;

import java.io.IOException;
import java.security.Key;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKey;

import security.managers.UserManager;

public class Profile extends NetworkClient implements ProfileAPI{
	
	UserManager manager;
	
	public Profile(Long userId, Long aliasId) {
		setUserid(userId);
		setAliasId(aliasId);
		this.manager=UserManager.getInstance();
		setServiceType(ERepositoryMessageType.PROFILE);
	}
	
/***************************************************************************************************************************************************************************
**********************	P R O F I L E 			D A T A 			M A N A G E M E N T **********************************************************************************										
***************************************************************************************************************************************************************************/
	
	/**
	 * getFriendsData will return ProfileDataMessage containing information
	 * related to the user's friends
	 * @param pbk_other
	 * 
	 * @return profileDataMessage containing the friends' data
	 * @throws CommunicationException 
	 * 
	 */
	@Override
	public ProfileDataMessage getFriendsData(Key pbk_other) throws CommunicationException {
		/****************** Command Launcher ***********************/
		// create a message to request information regarding the 
		// friends data on the requested node
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.PROFILE);
		message.setMethod(ERepositoryMessageMethod.GET_FRIENDS_DATA);
		List<Object> parameters = new ArrayList<Object>();
		message.setParameters(parameters);
		WaitReply waitReply = new WaitReply(this, message);

		/****************** Send message ***********************/
		/** Thread call to get requested services
		 **/ 
		waitReply.run();

		processError("Error getFriendsData profile:", waitReply);
		
		List<Object> response = waitReply.getReply().getResponse();
		ProfileDataMessage reply = (ProfileDataMessage) response.get(0);
		if(reply != null) {
			try {
				SecretKey friendSecret = (SecretKey) KeyStorageUtils.parseEncodedKey(getSymmetricFriends(pbk_other), KeyStorageUtils.Symmetric);
				ProfileDataMessage prodata = reply;
				prodata.setData(CryptUtils.decrypt(prodata.getData(), friendSecret, "AES"));
				return prodata;
			} catch (CommunicationException e) {
				e.printStackTrace();
				throw e;
			}
		} else {
			System.err.println("Application -- Profile -- getFriendsData !!!!!!!!!!!!!!!! reply is null");
		}
		return null;
	}
	
	@Override
	public ProfileDataMessage getFriendsData()  throws CommunicationException {
		return getFriendsData(manager.getCAPublicKey());
	}

	@Override
	public ProfileDataMessage getUpdatedFriendsData(Key pbk_other, int timestamp) throws CommunicationException {

		/****************** Command Launcher ***********************/
		// create a message to request information regarding the 
		// UpdatefriendsData on the requested node
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.PROFILE);
		message.setMethod(ERepositoryMessageMethod.GET_IF_UPDATED_FRIENDS_DATA);
		List<Object> parameters = new ArrayList<Object>();

		/** Timestamp ***/
		parameters.add(timestamp);

		message.setParameters(parameters);
		WaitReply waitReply = new WaitReply(this, message);

		/****************** Send message ***********************/
		/** Thread call to get requested services
		 **/ 
		waitReply.run();

		processError("Error getFriendsData profile",  waitReply);
		List<Object> response = waitReply.getReply().getResponse();
		
		if(response.get(0)==null){
			return null;

		} else {
			try {
				SecretKey friendSecret = (SecretKey) KeyStorageUtils.parseEncodedKey(getSymmetricFriends(pbk_other), KeyStorageUtils.Symmetric);
				ProfileDataMessage prodata = (ProfileDataMessage)response.get(0);
				prodata.setData(CryptUtils.decrypt(prodata.getData(), friendSecret, "AES"));
				return prodata;
			} catch (CommunicationException e) {
				throw e;
			}
			
		}
	}
	
	@Override
	public ProfileDataMessage getIfUpdatedFriendsData(int timestamp) throws CommunicationException {
		return getUpdatedFriendsData(manager.getCAPublicKey(), timestamp);
	}
	@Override
	public ProfileDataMessage getIfUpdatedFriendsData(int timestamp, byte[] other_pbk) throws CommunicationException {
		return getUpdatedFriendsData(KeyStorageUtils.parseEncodedKey(other_pbk, KeyStorageUtils.Public), timestamp);
	}

	
	@Override
	public EStatus setFriendsData(ProfileData profile, Long aliasId) throws CommunicationException {

		/****************** Command Launcher ***********************/

		// create a message to send information regarding the 
		// Friendsdata on the requested node/s
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.PROFILE);
		message.setMethod(ERepositoryMessageMethod.SET_FRIENDS_DATA);
		List<Object> parameters = new ArrayList<Object>();

		// Check if symmetric key is loaded in the manager
		if(manager.getSymmetricFriends() == null) {
			manager.setSymmetricFriends((SecretKey) KeyStorageUtils.parseEncodedKey(getSymmetricFriends(manager.getCAPublicKey()), KeyStorageUtils.Symmetric));		
		}
		
		// Encrypt Profile data and sign the entire message
		try {
			byte[] friendsDataString = CryptUtils.encrypt( Serializer.serialize(profile.getFriendsData()), manager.getSymmetricFriends(), "AES");
			int timestamp = profile.increaseFriendsTimeStamp();
			byte[] friendsDataSignature = manager.signProfileData(friendsDataString, timestamp);

			/** Data ***/
			parameters.add(friendsDataString);
			/** Session Nounce ***/
			parameters.add(timestamp);
			/** Signature ***/
			parameters.add(friendsDataSignature);

			message.setParameters(parameters);

			/****************** Send message ***********************/
			/** Thread call to get requested services										
			 * We define number of repositories, as a percentage of all nodes
			 * registered specifically for profile services
			 **/
			int num_total_replicas = lookupService(-1).size();
			int num_destiny_replicas = (int)Math.ceil(num_total_replicas * 	Configuration.getInstance().getPercentage_replicas_to_send_profile());
			
			List<ComponentLocation> replicas = lookupService(num_destiny_replicas);
			List<Object> answers = sendToReplicas(replicas, message, "Error setFriendsData profile:");
			int numComfirmations = 0;
			for(Object answer:answers) {
				EStatus answerAux = (EStatus) answer;
				if(answerAux.equals(EStatus.INCORRECT_TIMESTAMP)) {
					return answerAux;
				}
				if(answerAux.equals(EStatus.OK)) {
					numComfirmations++;
				}
			}
			int num_replicas_confirmation = (int)Math.ceil(Configuration
					.getInstance().getQuorum_confirmation_profile()*num_total_replicas);
			if(numComfirmations < Math.max(Configuration.getInstance().getNumMinRepositories(), num_replicas_confirmation)) {
				return EStatus.FEW_REPLICAS_APPLIED;
			} else {
				return EStatus.OK;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return EStatus.ERROR;
	}

	@Override
	public ProfileDataMessage getPrivateData() throws CommunicationException {
		/****************** Command Launcher ***********************/
		// create a message to request information regarding the 
		// Private Data on the requested node/s
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.PROFILE);
		message.setMethod(ERepositoryMessageMethod.GET_PRIVATE_DATA);
		List<Object> parameters = new ArrayList<Object>();
		message.setParameters(parameters);

		/****************** Send message ***********************/
		/** Thread call to get requested services
		 * from all nodes registered for profile services
		 **/ 
		List<ComponentLocation> replicas = lookupService(-1);

		List<Object> answers = sendToReplicas(replicas, message, "Error getPrivateData profile:");

		if(manager.getSymmetricPrivate() == null) {
			manager.setSymmetricPrivate((SecretKey) KeyStorageUtils.parseEncodedKey(getSymmetricPrivate(), KeyStorageUtils.Symmetric));		
		}
		// only the first answer is used
		for(Object answer:answers) {
			ProfileDataMessage answerAux =(ProfileDataMessage)answer;
				ProfileDataMessage prodata = answerAux;
				prodata.setData(CryptUtils.decrypt(prodata.getData(), manager.getSymmetricPrivate(), "AES"));
				return prodata;
		}
		return null;
	}

	@Override
	public ProfileDataMessage getIfUpdatedPrivateData(int timestamp) throws CommunicationException {

		/****************** Command Launcher ***********************/
		// create a message to request information regarding the 
		// getUpdatedPrivateData on the requested node/s
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.PROFILE);
		message.setMethod(ERepositoryMessageMethod.GET_IF_UPDATED_PRIVATE_DATA);
		List<Object> parameters = new ArrayList<Object>();

		/** Timestamp ***/
		parameters.add(timestamp);

		message.setParameters(parameters);

		/****************** Send message ***********************/
		/** Thread call to get requested services
		 * from all nodes registered for profile services
		 **/ 
		List<ComponentLocation> replicas = lookupService(-1);
		List<Object> answers = sendToReplicas(replicas, message, "Error getUpdatedPrivateData profile");
		for(Object answer:answers) {
			ProfileDataMessage answerAux = (ProfileDataMessage)answer;
			try {
				if(manager.getSymmetricPrivate() == null) {
					manager.setSymmetricPrivate((SecretKey) KeyStorageUtils.parseEncodedKey(getSymmetricPrivate(), KeyStorageUtils.Symmetric));		
				}
				ProfileDataMessage prodata = answerAux;
				if(prodata != null) {
					prodata.setData(CryptUtils.decrypt(prodata.getData(), manager.getSymmetricPrivate(), "AES"));
				}
				return prodata;
			} catch (CommunicationException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public EStatus setPrivateData(ProfileData profile, Long aliasId) throws CommunicationException {

		/****************** Command Launcher ***********************/

		// create a message to send information regarding the 
		// Privatedata on the requested node/s
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.PROFILE);
		message.setMethod(ERepositoryMessageMethod.SET_PRIVATE_DATA);
		long timestamp = System.currentTimeMillis();
		List<Object> parameters = new ArrayList<Object>();

		// Check if symmetric key is loaded in the manager
		if(manager.getSymmetricPrivate() == null) {
			manager.setSymmetricPrivate((SecretKey) KeyStorageUtils.parseEncodedKey(getSymmetricPrivate(), KeyStorageUtils.Symmetric));		
		}

		// Encrypt Profile data and sign the entire message
		try {
			byte[] privateDataString = CryptUtils.encrypt( Serializer.serialize(profile.getPrivateData()), manager.getSymmetricPrivate(), "AES");
			int timestampInt = profile.increasePrivateTimeStamp();
			byte[] privateDataSignature = manager.signProfileData(privateDataString, timestampInt);
			/** Data ***/
			parameters.add(privateDataString);
			/** Session Nounce ***/
			parameters.add(timestampInt);
			/** Signature ***/
			parameters.add(privateDataSignature);
			message.setParameters(parameters);

			/****************** Send message ***********************/
			/** Thread call to get requested services
			 **/ 
			WaitReply waitReply = new WaitReply(this, message);
			waitReply.run();

			processError("Error setPrivateData profile",  waitReply);

			List<Object> response = waitReply.getReply().getResponse();
			return (EStatus) response.get(0);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return EStatus.ERROR;
	}

/***************************************************************************************************************************************************************************
**********************	F R I E N D 			C R Y P T O P R O T O C O L 			M A N A G E M E N T ******************************************************************										
***************************************************************************************************************************************************************************/

	@Override
	public byte[] getSymmetricFriends(Key pbk_other) throws  CommunicationException{
		/******************     Command Launcher       ***********************/
		// create a message to send information regarding the 
		// Symmetric Friends on the requested node/s
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.PROFILE);
		message.setMethod(ERepositoryMessageMethod.GET_SYMMETRIC_FRIENDS);
		List<Object> parameters = new ArrayList<Object>();

		message.setParameters(parameters);

		/****************** Send message ***********************/
		/** Thread call to get requested services
		 **/ 
		WaitReply waitReply = new WaitReply(this, message);
		waitReply.run();

		processError("Error getSymmetricFriends profile",  waitReply);

		List<Object> response = waitReply.getReply().getResponse();

		byte[] decryptedSym=null;
		if(response.size()>0){
			byte[] symFriend = (byte[]) response.get(0);
			decryptedSym=CryptUtils.decrypt(symFriend, pbk_other);
		}
		return decryptedSym;
	}
	
	@Override
	public byte[] getSymmetricFriends() throws CommunicationException  {
		return getSymmetricFriends(manager.getCAPublicKey());
	}

	@Override
	public EStatus setSymmetricFriends(byte[] symKey, Long aliasId) throws CommunicationException {
		/******************     Command Launcher       ***********************/
		// create a message to send information regarding the 
		// Symmetric Friends on the requested node/s
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.PROFILE);
		message.setMethod(ERepositoryMessageMethod.SET_SYMMETRIC_FRIENDS);
		List<Object> parameters = new ArrayList<Object>();

		byte[] symmFriends=CryptUtils.encrypt(symKey, manager.getCAPrivateKey());
		byte[] symmFriendsSignature=manager.signProfileSymmetricKey(symmFriends);
		

		/** Symmetric Friends **/
		parameters.add(symmFriends);

		/** Friends' Symmetric Friends Signature **/
		parameters.add(symmFriendsSignature);

		message.setParameters(parameters);

		/****************** Send message ***********************/
		/** Thread call to get requested services
		 **/ 
		WaitReply waitReply = new WaitReply(this, message);
		waitReply.run();

		processError("Error setSymmetricFriends profile",  waitReply);
		
		List<Object> response = waitReply.getReply().getResponse();
		return (EStatus) response.get(0);
	}

/***************************************************************************************************************************************************************************
**********************	P R I V A T E 			C R Y P T O P R O T O C O L 			M A N A G E M E N T ****************************************************************										
***************************************************************************************************************************************************************************/

	@Override
	public byte[] getSymmetricPrivate() throws CommunicationException {
		/******************     Command Launcher       ***********************/
		// create a message to send information regarding the 
		// Symmetric Private on the requested node/s
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.PROFILE);
		message.setMethod(ERepositoryMessageMethod.GET_SYMMETRIC_PRIVATE);
		List<Object> parameters = new ArrayList<Object>();

		message.setParameters(parameters);

		/****************** Send message ***********************/
		/** Thread call to get requested services
		 **/ 
		WaitReply waitReply = new WaitReply(this, message);
		waitReply.run();

		processError("Error getSymmetricPrivate profile",  waitReply);
		
		List<Object> response = waitReply.getReply().getResponse();
		
		return CryptUtils.decrypt((byte[]) response.get(0), manager.getCAPrivateKey());

	}

	@Override
	public EStatus setSymmetricPrivate(byte[] symKey, Long aliasId) throws CommunicationException {
		/******************     Command Launcher       ***********************/
		// create a message to send information regarding the 
		// symmetric Private on the requested node/s
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.PROFILE);
		message.setMethod(ERepositoryMessageMethod.SET_SYMMETRIC_PRIVATE);
		List<Object> parameters = new ArrayList<Object>();

		byte[] symmPrivate=CryptUtils.encrypt(symKey, manager.getCAPublicKey());
		byte[] symmPrivateSignature=manager.signProfileSymmetricKey(symmPrivate);

		/** Symmetric Private **/
		parameters.add(symmPrivate);

		/** User Symmetric Private Signature **/
		parameters.add(symmPrivateSignature);

		message.setParameters(parameters);

		/****************** Send message ***********************/
		/** Thread call to get requested services
		 **/ 
		WaitReply waitReply = new WaitReply(this, message);
		waitReply.run();

		processError("Error unregister service",  waitReply);
		
		List<Object> response = waitReply.getReply().getResponse();
		return (EStatus) response.get(0);
	}

/***************************************************************************************************************************************************************************
/**********************			R E G I S T R A T I O N 		M A N A G E M E N T *****************************************************************************************										
***************************************************************************************************************************************************************************/
	@Override
	public void register(ProfileData profileData) throws CommunicationException {
		/******************     Command Launcher       ***********************/
		// create a message to send information regarding the 
		// Registers the service
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.PROFILE);
		message.setMethod(ERepositoryMessageMethod.REGISTER);
		List<Object> parameters = new ArrayList<Object>();

		byte[] symmetricFriends = CryptUtils.encrypt(manager.getSymmetricFriends().getEncoded(), manager.getCAPrivateKey());
		byte[] symmFriendsSignature=manager.signProfileSymmetricKey(symmetricFriends);
		
		byte[] friendsData = null;
		try {
			friendsData = CryptUtils.encrypt( Serializer.serialize(profileData.getFriendsData()), manager.getSymmetricFriends(), "AES");
			int timestamp = profileData.getFriendsTimeStamp();
			
			
			
			byte[] decryptedSym=CryptUtils.decrypt(symmetricFriends, manager.getCAPublicKey());
			SecretKey friendSecret = (SecretKey) KeyStorageUtils.parseEncodedKey(decryptedSym, KeyStorageUtils.Symmetric);
			
			ProfileData.ProfileFriendsData aux = 
					(ProfileData.ProfileFriendsData) Serializer.deserialize(
							CryptUtils.decrypt(friendsData,  friendSecret, "AES")
								);
		
		Long userId = aux.getUserId();
		
		
			byte[] friendsDataSignature = manager.signProfileData(friendsData, timestamp);

			/******************      F R I E N D S    ***********************/ 
			/** Symmetric Friends **/
			parameters.add(symmetricFriends);
			/** Friends' Symmetric Friends Signature **/
			parameters.add(symmFriendsSignature);
			/** Friends Data ***/
			parameters.add(friendsData);
			/** Session Nounce ***/
			parameters.add(timestamp);
			/** Signature ***/
			parameters.add(friendsDataSignature);


			/******************      P R I V A T E    C R Y P T O P R O T O C O L    I N F O R M A T I O N     ***********************/ 
			byte[] symmetricPrivate = CryptUtils.encrypt(manager.getSymmetricPrivate().getEncoded(), manager.getCAPublicKey());
			byte[] symmPrivateSignature=manager.signProfileSymmetricKey(symmetricPrivate);
	
			/******************     P R I V A T E    V A R I A B L E S    M A N A G E M E N T      ***********************/    
			byte[] privateData= CryptUtils.encrypt(Serializer.serialize(profileData.getPrivateData()), manager.getSymmetricPrivate(), "AES");

			timestamp= profileData.getPrivateTimeStamp();
			byte[] privateDataSignature= manager.signProfileData(privateData, timestamp);

			/** Symmetric Private **/
			parameters.add(symmetricPrivate);
			/** User Symmetric Private Signature **/
			parameters.add(symmPrivateSignature);
			/** Data ***/
			parameters.add(privateData);
			/** Session Nounce ***/
			parameters.add(timestamp);
			/** Signature ***/
			parameters.add(privateDataSignature);

			message.setParameters(parameters);

			/****************** Send message ***********************/

			System.out.println("--JM-- message (profile): "+message);

			
			/** Thread call to get requested services
			 **/ 
			List<ComponentLocation> replicas = lookupService(-1);
			List<Object> answers = sendToReplicas(replicas, message, "Error register profile");

			System.out.println("--JM-- answers (profile): "+answers);

			
			int numComfirmations = 0;
			for(Object answer:answers) {
				EStatus answerAux = (EStatus) answer;
				
				
				
				
				if(answerAux.equals(EStatus.OK)) {
					numComfirmations++;
				}
			}
			System.out.println("----------------------------------------------");
			System.out.println(">>>> Profile.register: "+numComfirmations+" up to "+replicas.size()+" have registered the new service");
			System.out.println("----------------------------------------------");
			if(numComfirmations == 0) {
				throw new CommunicationException(ECommunicationExceptions.UNABLE_TO_REACH_SERVICE);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new CommunicationException(e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			throw new CommunicationException(e.toString());
		}
	}
	
}
