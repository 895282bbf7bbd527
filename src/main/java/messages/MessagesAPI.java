package messages;

import edu.garvenex.connectorLayer.utils.CommunicationException;
import edu.garvenex.connectorLayer.utils.EStatus;
import edu.garvenex.garlanet.connection.NetworkClientAPI;
import edu.garvenex.garlanet.message.Message;
import edu.garvenex.garlanet.utils.Pair;

import java.util.List;

import utils.AliasIdStorage;

/**
 * Client contract for a Messages repository. Read methods returning a Pair put the count reported
 * by the repository first and the decrypted messages second. In Messages the count is passed
 * through as received, so it need not match the list size. Each AliasIdStorage argument supplies
 * the author keys used for decryption, looked up by the sender id of each message. In Messages,
 * post answers OK, INCORRECT_TIMESTAMP, NOT_ENOUGH_REPLICAS or FEW_REPLICAS_APPLIED. getNewer
 * declares Exception as well as CommunicationException. Callers holding this interface type must
 * therefore handle Exception, even though Messages narrows it.
 */
public interface MessagesAPI extends NetworkClientAPI
{

	/**
	 * Sends the {@code message} to the Messages repository.
	 * @throws CommunicationException
	 * @param message to send
	 * @return EStatus.OK in case of correct operation execution or
	 * EStatus.INCORRECT_TIMESTAMP if the timestamp the user want to
	 * set for the message is not correct.
	 */
	EStatus post(Message message) throws CommunicationException;

	/**
	 * Retrieves the last {@code n} messages written by some other user
	 * and this user follows, i.e. messages written in the Timelime whose
	 * author is somebody of the Following list.
	 * @throws CommunicationException
	 * @param n is the number of messages to retrieve
	 * @return pair with the number of messages reported by the repository
	 * and the list of messages written by a user of the following list.
	 */
	Pair<Integer, List<Message>> get(int n, AliasIdStorage map) throws CommunicationException;

	/**
	 * Retrieves the last {@code n} messages written by some other user
	 * and this user follows, i.e. messages written in the Timelime whose
	 * author is somebody of the Following list.
	 * This {@code get()} differs from the previous one
	 * in a second parameter to the method that is a lower limit
	 * for the messages we want to get.
	 * @throws CommunicationException
	 * @param n is the number of messages to retrieve
	 * @param timestamp of the last message retrieved before this get
	 * @return list with n messages written by a user of the following list.
	 */
	List<Message> get(int n, long timestamp, AliasIdStorage publicKeysFollowing) throws CommunicationException;

	/**
	 * Retrieves the last {@code n} messages written by some other user
	 * and this user follows, i.e. messages written in the Timelime whose
	 * author is somebody of the Following list, with timestamp in the
	 * range from 'firstTimestamp' until 'lastTimestamp'.
	 * @throws CommunicationException
	 * @param n is the number of messages to get
	 * @param firstTimestamp is the lower timestamp
	 * @param lastTimestamp is the upper timestamp
	 * @return list with n messages written by a user of the following list
	 * in the range of timestamps from 'firstTimestamp' until 'lastTimestamp'.
	 */
	List<Message> get(int n, long firstTimestamp, long lastTimestamp, AliasIdStorage publicKeysFollowing) throws CommunicationException;

	/**
	 * Retrieves messages from the Messages repository newer than the
	 * message with the {@code timestamp} given, i.e. allows to retrieve
	 * messages not saved so far in this user Messages repository.
	 * @throws CommunicationException
	 * @param timestamp of the most recent message this user has in the
	 * Messages repository.
	 * @return list of messages written by a user of the following list
	 * newer than the message with this timestamp.
	 * @throws Exception
	 */
	Pair<Integer, List<Message>> getNewer(long timestamp, AliasIdStorage map) throws CommunicationException, Exception;

	/**
	 * Retrieves messages from the Messages repository newer than the
	 * message with the {@code timestamp} given, i.e. allows to retrieve
	 * messages not saved so far in this user Messages repository.
	 * @throws CommunicationException
	 * @param n limits the number of messages to retrieve
	 * @param timestamp of the most recent message this user has in the
	 * Messages repository.
	 * @return list of messages written by a user of the following list
	 * newer than the message with this timestamp.
	 */
	Pair<Integer, List<Message>> getNifNewer(int n, long timestamp, AliasIdStorage map) throws CommunicationException;

	/**
	 * Retrieves the number of messages contained in the Messages repository
	 * @return number of messages in the Messages repository
	 */
	int size() throws CommunicationException;

	/**
	 * Deletes a message from the Messages repository
	 * @param timestamp of the message to delete
	 * @return the response of the repository as a string
	 * @throws CommunicationException
	 */
	String delete(long timestamp) throws CommunicationException;

}
