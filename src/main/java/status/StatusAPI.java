/*
 * Declares the status client operations that Status implements: registering status data, creating
 * a microblogging identity, and reading back the microblogging record and the two stored symmetric
 * keys.
 */
package status;

import edu.garvenex.connectorLayer.utils.CommunicationException;
import edu.garvenex.connectorLayer.utils.EStatus;
import edu.garvenex.garlanet.connection.NetworkClientAPI;
import edu.garvenex.garlanet.status.StatusData;
import edu.garvenex.garlanet.utils.Pair;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import status.microblogging.MicroBloggingApplication;

public interface StatusAPI extends NetworkClientAPI{
	public EStatus register(StatusData statusData);
	/**
	 * In Status, password and PKCS12Path load the keystore whose public key is placed in the
	 * add-friend card.
	 */
	public EStatus startMicroblogging(String username,String fullname,String password,String photo,String email, String PKCS12Path)throws CommunicationException, NoSuchAlgorithmException, IOException;
	public Pair<EStatus, MicroBloggingApplication> getMicroblogging() throws CommunicationException;
	public byte[] getSymmetricFriends ()throws CommunicationException;
	public byte[] getSymmetricPrivate ()throws CommunicationException;
}
