package profile;

import edu.garvenex.connectorLayer.utils.CommunicationException;
import edu.garvenex.connectorLayer.utils.EStatus;
import edu.garvenex.garlanet.connection.NetworkClientAPI;
import edu.garvenex.garlanet.message.ProfileDataMessage;

import java.security.Key;

public interface ProfileAPI extends NetworkClientAPI {
	
/***************************************************************************************************************************************************************************
**********************	P R O F I L E 			D A T A 			M A N A G E M E N T *****************************************************************************											
***************************************************************************************************************************************************************************/
	/**
	 * getFriendsData will return ProfileDataMessage containing information
	 * related to the user's friends
	 * @param pbk_other
	 * 
	 * @return profileDataMessage containing the friends' data
	 */
	public ProfileDataMessage getFriendsData(Key pbk_other) throws CommunicationException;
	
	public ProfileDataMessage getFriendsData() throws CommunicationException ;
	
	/**
	 * getIfUpdatedFriendsData will return ProfileDataMessage containing information
	 * related to the user's friends if they are not up updated.
	 * @param timestamp
	 * 
	 * @return profileDataMessage containing the friends' data
	 */
	public ProfileDataMessage getIfUpdatedFriendsData(int timestamp) throws CommunicationException, Exception; 
	public ProfileDataMessage getIfUpdatedFriendsData(int timestamp, byte[] other_pbk) throws CommunicationException, Exception; 
	public ProfileDataMessage getUpdatedFriendsData(Key pbk_other, int timestamp) throws CommunicationException, Exception; 

	/**
	 * setFriendsData will update friendsData of the user and hence set to the nodes.
	 * @param profile
	 * 
	 * @return status of the operation
	 */
	public EStatus setFriendsData(ProfileData profile, Long aliasId) throws CommunicationException;
	
	/**
	 * getPrivateData will return ProfileDataMessage containing the private data of the user.
	 * 
	 * @return profileDataMessage containing the private data
	 */
	public ProfileDataMessage getPrivateData() throws CommunicationException;

	/**
	 * getIfUpdatedPrivateData will return ProfileDataMessage containing the private
	 * information if it is not up updated.
	 * @param timestamp
	 * 
	 * @return profileDataMessage containing the private data
	 */
	public ProfileDataMessage getIfUpdatedPrivateData(int timestamp) throws CommunicationException; 

	/**
	 * setPrivateData will update the private data of the user and hence sets it to nodes.
	 * @param profile
	 * 
	 * @return status of the operation
	 */
	public EStatus setPrivateData(ProfileData profile, Long aliasId) throws CommunicationException;

/***************************************************************************************************************************************************************************
**********************	F R I E N D 			C R Y P T O P R O T O C O L 			M A N A G E M E N T ******************************************************************										
***************************************************************************************************************************************************************************/
	/**
	 * getSymmetricFriends will return symmetric Friends for the profile service of a user 
	 * 
	 * @return byte[] containing the symmetric key
	 */
	public byte[] getSymmetricFriends(Key other) throws CommunicationException;
	
	public byte[] getSymmetricFriends() throws CommunicationException;
	
	/**
	 * setSymmetricFriends will set/update symmetric Friends for the profile service of a user 
	 */
	public EStatus setSymmetricFriends(byte[] symKey, Long aliasId) throws CommunicationException ;

/***************************************************************************************************************************************************************************
**********************	P R I V A T E 			C R Y P T O P R O T O C O L 			M A N A G E M E N T ****************************************************************										
***************************************************************************************************************************************************************************/
	/**
	 * getSymmetricPrivate will return symmetric private for the profile service of a user 
	 * 
	 * @return byte[] containing the symmetric key
	 */
	public byte[] getSymmetricPrivate() throws CommunicationException;

	/**
	 * setSymmetricPrivate will set/update symmetric private for the profile service of a user 
	 * 
	 * 
	 */
	public EStatus setSymmetricPrivate(byte[] symKey, Long aliasId) throws CommunicationException;
	
	/**
	 * register the service
	 * @throws CommunicationException 
	 */
	public void register(ProfileData profileData) throws CommunicationException;
	
}
