package messages;

import application.configuration.Configuration;

import edu.garvenex.connectorLayer.utils.CommunicationException;
import edu.garvenex.connectorLayer.utils.ECommunicationExceptions;
import edu.garvenex.connectorLayer.utils.EStatus;
import edu.garvenex.garlanet.connection.ComponentLocation;
import edu.garvenex.garlanet.connection.NetworkClient;
import edu.garvenex.garlanet.connection.WaitReply;
import edu.garvenex.garlanet.message.Message;
import edu.garvenex.garlanet.message.SecureMessagesMessage;
import edu.garvenex.garlanet.repository.ERepositoryMessageMethod;
import edu.garvenex.garlanet.repository.ERepositoryMessageType;
import edu.garvenex.garlanet.repository.RepositoryMessageObject;
import edu.garvenex.garlanet.utils.GarlanetException;
import edu.garvenex.garlanet.utils.Pair;

import java.util.ArrayList;
import java.util.List;

import security.managers.UserManager;

import utils.AliasIdStorage;

/**
 * This class implements a client used by this Garlanet application
 * to communicate with a Messages repository. 
 */
public class Messages extends NetworkClient implements MessagesAPI
{
	/**
	 * Constructs a Messages client.
	 * The userId of this application is passed as a parameter to
	 * enforce which user is being used in case we want to do any
	 * change (delete or put) to his own data.
	 * @param userId of the user that want to use this client
	 * @param aliasId of the user that want to use this client
	 */
	public Messages(Long userId, Long aliasId)
	{
		super();
		this.setUserid(userId);
		this.setAliasId(aliasId); 
		this.setServiceType(ERepositoryMessageType.MESSAGES);
	}
	
	/**
	 * Implements the {@code post()} method from MessagesAPI interface.
	 *  
	 * Sends the {@code message} to the Messages repository.
	 * @throws CommunicationException
	 * @param message to send
	 * @return EStatus.OK in case of correct operation execution or
	 * EStatus.INCORRECT_TIMESTAMP if the timestamp the user want to
	 * set for the message is not correct.
	 */
	@Override
	public EStatus post(Message message) throws CommunicationException
	{
		// Posting runs in two phases. Phase one sends only the message timestamp as a
		// POST_REQUEST. The message itself is signcrypted and sent as POST_APPLY only after enough
		// replicas accept that timestamp.
		RepositoryMessageObject mRequest = new RepositoryMessageObject();
		mRequest.setType(ERepositoryMessageType.MESSAGES);
		mRequest.setMethod(ERepositoryMessageMethod.POST_REQUEST);
		List<Object> parametersRequest = new ArrayList<Object>();
		parametersRequest.add(message.getTimestamp());
		mRequest.setParameters(parametersRequest);
		
		// Both quorum thresholds below are computed from this count, which is the size of the list
		// returned by lookupService(-1).
		int num_total_replicas = this.lookupService(-1).size();
		int num_destiny_replicas = (int)Math.ceil(num_total_replicas * Configuration.getInstance().getPercentageReplicasToSendMessages());
		
		// Sending to all replicas
		num_destiny_replicas = num_total_replicas;
		
		// Both phases use this same replica list, so a replica that did not answer OK to the
		// request still receives the apply.
		List<ComponentLocation> replicas = this.lookupService(num_destiny_replicas);
		List<Object> answers = this.sendToReplicas(replicas, mRequest, "Error post message:");
		
		int numComfirmations = 0;
		for(Object answer:answers)
		{
			// Phase-one replies must be EStatus values; any other type throws ClassCastException.
			// One INCORRECT_TIMESTAMP aborts at once, even if others answered OK. Statuses other
			// than OK neither count nor abort.
			EStatus answerAux = (EStatus) answer;
			
			// If some reply is wrong, return the error
			if(answerAux.equals(EStatus.INCORRECT_TIMESTAMP))
				return EStatus.INCORRECT_TIMESTAMP;
			// Otherwise it is correct
			if(answerAux.equals(EStatus.OK))
				numComfirmations++;
		}
		
		// We need a minimum number of confirmations
		int num_confirmation_replicas = (int)Math.ceil(num_total_replicas * Configuration.getInstance().getQuorumConfirmationMessages());
		// The threshold is the larger of the configured minimum and the rounded-up quorum
		// fraction. With 5 replicas and a quorum of 0.5, ceil(2.5) gives 3; with a minimum of 2,
		// three OK replies are needed. Falling short returns before any apply is sent.
		if(numComfirmations < Math.max(Configuration.getInstance().getNumMinRepositories(), num_confirmation_replicas))
			return EStatus.NOT_ENOUGH_REPLICAS;
		
		// Create a POST_APPLY request
		RepositoryMessageObject mApply = new RepositoryMessageObject();
		mApply.setType(ERepositoryMessageType.MESSAGES);
		mApply.setMethod(ERepositoryMessageMethod.POST_APPLY);
		List<Object> parametersApply = new ArrayList<Object>();

	    UserManager manager = UserManager.getInstance();

		SecureMessagesMessage sm = null;

		// The message body is signcrypted only here, after the request quorum is reached. Phase
		// one carried nothing but the timestamp.
		sm = manager.signcryptMessage(message);

		parametersApply.add(sm);
		
		mApply.setParameters(parametersApply);
		// Send to the replicas
		answers = this.sendToReplicas(replicas, mApply, "Error post message:");
		
		// Check that all of them are OK and at least greater than a minimum number of replicas
		numComfirmations = 0;
		// The same threshold is checked again. Falling short now returns FEW_REPLICAS_APPLIED
		// after the apply has already gone to every listed replica. Unlike NOT_ENOUGH_REPLICAS, it
		// does not mean nothing was sent.
		for(Object answer:answers)
		{
			// Apply replies are strings compared with the status labels, not EStatus objects as in
			// phase one. A non-String reply throws ClassCastException.
			String answerAux = (String) answer;
			// If some reply is wrong, return the error
			if(answerAux.equals(EStatus.INCORRECT_TIMESTAMP.label()))
				return EStatus.INCORRECT_TIMESTAMP;

			// Otherwise it is correct
			if(answerAux.equals(EStatus.OK.label()))
				numComfirmations++;
		}
		
		// We need a minimum number of confirmations
		if(numComfirmations < Math.max(Configuration.getInstance().getNumMinRepositories(), num_confirmation_replicas))
			return EStatus.FEW_REPLICAS_APPLIED;
		
		System.out.println("NORA-App-Messages -> Post:\n   - "+numComfirmations+" repositories accepted");

		return EStatus.OK;
	}
	
	/**
	 * Implements the {@code get()} method from MessagesAPI interface.
	 * 
	 * Retrieves the last {@code n} messages written by some other user
	 * and this user follows, i.e. messages written in the Timelime whose
	 * author is somebody of the Following list.
	 * @throws CommunicationException
	 * @param n is the number of messages to retrieve
	 * @return pair with the number of messages reported by the repository
	 * and the list of messages written by a user of the following list.
	 */
	@Override
	public Pair<Integer, List<Message>> get(int n, AliasIdStorage map) throws CommunicationException
	{
		// Create a GET request for the last n messages
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.MESSAGES); 
		message.setMethod(ERepositoryMessageMethod.GET);
		List<Object> parameters = new ArrayList<Object>();
		// This plain GET carries only n. The other get overloads reuse the GET method and add
		// timestamps after n.
		parameters.add(n);	
		message.setParameters(parameters);

		
		// Send the message to the repository and initialize structure to receive its response
		WaitReply waitReply = new WaitReply(this, message);
		// Run the thread to wait for the response
		waitReply.run();
		// Check for errors of incorrect timestamp
		this.processError("Error get messages:", waitReply);
		// Get the response from the replica
		List<Object> res = waitReply.getReply().getResponse();
		List<Message> deserializedMessages = new ArrayList<Message>();

		UserManager manager = UserManager.getInstance();

		// The reply is read as [count, list of secure messages] without a size check. Any other
		// shape returns a count of 0 and an empty list instead of throwing.
		if(res.get(0) instanceof Integer && res.get(1) instanceof List)
		{
			// The count is passed through as the repository reported it, so it can exceed the
			// number of messages that decrypt.
			Integer num_messages = (Integer)res.get(0);
			@SuppressWarnings("unchecked") List<Object> list_serialized_messages = (List<Object>)res.get(1);

			for (Object serialized_message : list_serialized_messages)
			{
				SecureMessagesMessage sm = (SecureMessagesMessage) serialized_message;

				// Decrypt the message with the public key of its author
				Pair<Long, byte[]> pbk_CA1_other = map.getFromAliasId(sm.getUserId());
				Message m = null;
				try
				{
					m = manager.decryptMessage(sm, pbk_CA1_other.getSecond());

					deserializedMessages.add(m);
				}
				catch (GarlanetException ge)
				{
					// A message that fails to decrypt is printed and skipped. The list can then be
					// shorter than the reply, but one bad message does not discard the rest.
					ge.printStackTrace();
				}
			}
			return new Pair<Integer, List<Message>>(num_messages, deserializedMessages);
		}
		else
			return new Pair<Integer, List<Message>>(0, new ArrayList<Message>());
	}
	/**
	 * Implements the {@code get()} method from MessagesAPI interface.
	 * 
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
	@Override
	public List<Message> get(int n, long timestamp, AliasIdStorage publicKeysFollowing) throws CommunicationException
	{
		// Create a GET request (we ask for 'n' messages indicating in its
		// timestamp the timestamp of the last message joined to the repository
		RepositoryMessageObject message = new RepositoryMessageObject();
		// As in get(n, map), errors from processError propagate as CommunicationException.
		message.setType(ERepositoryMessageType.MESSAGES); 
		message.setMethod(ERepositoryMessageMethod.GET);
		List<Object> parameters = new ArrayList<Object>();
		parameters.add(n);
		// Parameter order is n, then timestamp.
		parameters.add(timestamp);
		message.setParameters(parameters);
		// Send the message to the repository and initialize structure to receive its response
		WaitReply waitReply = new WaitReply(this, message);
		// Run the thread to wait for the response
		waitReply.run();
		// Check for error in the get operation 
		this.processError("Error get messages:", waitReply);
		// Get the response from the replica
		List<Object> response = waitReply.getReply().getResponse();
		// If the response has one element and this element is a list
		if(response.size() == 1 && response.get(0) instanceof List)
		{
			// Get this list
			List<Object> response_list = (List<Object>)response.get(0);
			// If the list is not empty and the elements are not secure messages
			if(response_list.size() != 0 && !(response_list.get(0) instanceof SecureMessagesMessage))
				// Throw an incorrect return type exception
				throw new CommunicationException(ECommunicationExceptions.INCORRECT_RETURN_TYPE);
			// Get the list as a list of secure messages
			List<SecureMessagesMessage> list_secure_messages = (List<SecureMessagesMessage>)response.get(0);

			// Only the first element's type is checked, so a later element of another type throws
			// ClassCastException in the loop. An empty list yields an empty result.
			List<Message> return_list = new ArrayList<>();

			UserManager manager = UserManager.getInstance();
			// Go through each secure message
			for (int i = 0; i < list_secure_messages.size(); i++)
			{
				System.out.println("res.getClass().get(i).getCanonicalName(): " + list_secure_messages.get(i).getClass().getCanonicalName());

				// Get the message
				SecureMessagesMessage sm = list_secure_messages.get(i);
				byte[] pbk_CA1_other = publicKeysFollowing.getFromAliasId(sm.getUserId()).getSecond();
				Message current_message = null;
				try
				{
					current_message = manager.decryptMessage(sm, pbk_CA1_other);
					// Add the current message to the return list
					return_list.add(current_message);

				}
				catch (GarlanetException ge)
				{
					// Decryption failures are printed and skipped, as in get(n, map).
					ge.printStackTrace();
				}
			}
			return return_list;
		}

		// Reached whenever the reply is not exactly one list.
		throw new CommunicationException(ECommunicationExceptions.INCORRECT_RETURN_TYPE);
	}
	
	/**
	 * Implements the {@code get()} method from MessagesAPI interface.
	 * 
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
	@Override
	public List<Message> get(int n, long firstTimestamp, long lastTimestamp, AliasIdStorage publicKeysFollowing) throws CommunicationException
	{
		// Create a GET request (we ask for 'n' messages between
		// the two given timestamps)
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.MESSAGES); 
		message.setMethod(ERepositoryMessageMethod.GET);
		List<Object> parameters = new ArrayList<Object>();
		parameters.add(n);
		// Parameter order is n, firstTimestamp, lastTimestamp. Swapping the two timestamps changes
		// the range the repository receives.
		parameters.add(firstTimestamp);
		parameters.add(lastTimestamp);
		message.setParameters(parameters);
		// Send the message to the repository and initialize structure to receive its response
		WaitReply waitReply = new WaitReply(this, message);
		// Run the thread to wait for the response
		waitReply.run();
		// Check for error in the get operation 
		this.processError("Error get messages:", waitReply);
		// Get the response from the replica
		List<Object> response = waitReply.getReply().getResponse();
		// If the response contains one element and this element is a list
		if(response.size() == 1 && response.get(0) instanceof List)
		{
			// Get the list of elements
			List<Object> response_list = (List<Object>)response.get(0);
			// If the list contains elements and they are not secure messages
			if(response_list.size() != 0 && !(response_list.get(0) instanceof SecureMessagesMessage))
				// Raise a incorrect list type exception
				throw new CommunicationException(ECommunicationExceptions.INCORRECT_RETURN_TYPE);
			// Get the list of secure messages
			List<SecureMessagesMessage> list_secure_messages = (List<SecureMessagesMessage>)response.get(0);

			// Same checks as the timestamp overload: only the first element's type is verified,
			// and an empty list yields an empty result.
			List<Message> return_list = new ArrayList<>();

			UserManager manager = UserManager.getInstance();
			// For each element of this list
			for (int i = 0; i < list_secure_messages.size(); i++)
			{
				// Get the current element
				SecureMessagesMessage current_secure_message = list_secure_messages.get(i);
				byte[] pbk_CA1_other = publicKeysFollowing.getFromAliasId(current_secure_message.getUserId()).getSecond();
				Message current_message = null;
				try
				{
					current_message = manager.decryptMessage(current_secure_message, pbk_CA1_other);
					// Add the decrypted message to the list
					return_list.add(current_message);
				}
				catch (GarlanetException ge)
				{
					ge.printStackTrace();
				}
			}
			// Return the message list
			return return_list;
		}
		// Raise exception
		throw new CommunicationException(ECommunicationExceptions.INCORRECT_RETURN_TYPE);
	}

	
	/**
	 * Implements the {@code getNewer()} method from MessagesAPI interface.
	 * 
	 * Retrieves messages from the Messages repository newer than the 
	 * message with the {@code timestamp} given, i.e. allows to retrieve
	 * messages not saved so far in this user Messages repository.
	 * @throws CommunicationException
	 * @param timestamp of the most recent message this user has in the
	 * Messages repository.
	 * @return list of messages written by a user of the following list
	 * newer than the message with this timestamp.
	 */
	@Override
	public Pair<Integer, List<Message>> getNewer(long timestamp, AliasIdStorage map) throws CommunicationException
	{
		// Create a GET_NEWER request (we ask for the messages newer than
		// the given timestamp)
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.MESSAGES); 
		// GET_NEWER carries only the timestamp, with no limit on the number of messages.
		message.setMethod(ERepositoryMessageMethod.GET_NEWER);
		List<Object> parameters = new ArrayList<Object>();
		parameters.add(timestamp);	
		message.setParameters(parameters);
		// Send the message to the repository and initialize structure to receive its response
		WaitReply waitReply = new WaitReply(this, message);
		// Run the thread to wait for the response
		waitReply.run();
		// Check for errors of incorrect timestamp
		this.processError("Error getNewer message:", waitReply);

		// If the first reply element is not an Integer, or the second is not a list, this returns
		// a count of 0 and an empty list. getNifNewer throws in the same case. The second element
		// is read only after the first passes.
		UserManager manager = UserManager.getInstance();

		// Get the response from the repository
		List<Object> res = waitReply.getReply().getResponse();
		// If the first element of the result is an Integer
		if(res.get(0) instanceof Integer)
		{
			// Get the integer
			Integer size_messages = (Integer)res.get(0);
			// If the second element is a list
			if(res.get(1) instanceof List)
			{
				// Create the list of messages to return
				List<Message> decrypted_messages = new ArrayList<>();
				// Get the second element as a list
				List<Object> list_serialized_sm = (List<Object>)res.get(1);
				// For each serialized elements received
				for (Object serialized_sm : list_serialized_sm)
				{
					// Get the local representation of the received secure message
					SecureMessagesMessage secure_message = (SecureMessagesMessage) serialized_sm;
					byte[] pbk_CA1_other = map.getFromAliasId(secure_message.getUserId()).getSecond();
					Message decrypted_message = null;
					try
					{
						decrypted_message = manager.decryptMessage(secure_message, pbk_CA1_other);
						// Add the decrypted message to the return list
						decrypted_messages.add(decrypted_message);
					}
					catch (GarlanetException ge)
					{
						ge.printStackTrace();
					}
				}
				// Return a pair containing the size of the Messages repository and
				// the list of (most recent) messages
				return new Pair<Integer, List<Message>>(size_messages, decrypted_messages);
			}
		}
		// Return an empty pair
		return new Pair<Integer, List<Message>>(0, new ArrayList<Message>());
	}

	
	/**
	 * Implements the {@code getNifNewer()} method from MessagesAPI interface.
	 * 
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
	@Override
	public Pair<Integer, List<Message>> getNifNewer(int n, long timestamp, AliasIdStorage map) throws CommunicationException
	{
		// Create a GET_N_IF_NEWER request (we ask for n messages indicating in its
		// timestamp the timestamp of the last message joined to the repository)
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.MESSAGES); 
		message.setMethod(ERepositoryMessageMethod.GET_N_IF_NEWER);
		List<Object> parameters = new ArrayList<Object>();
		parameters.add(n);
		parameters.add(timestamp);	
		message.setParameters(parameters);
		// Send the message to the repository and initialize structure to receive its response
		WaitReply wait_reply = new WaitReply(this, message);
		// Run the thread to wait for the response
		wait_reply.run();
		// Check for errors of incorrect timestamp
		this.processError("Error getNifNewer in Messages service: ", wait_reply);

		// Get the response from the repository
		List<Object> response = wait_reply.getReply().getResponse();
		UserManager manager = UserManager.getInstance();

		// If the first element is an Integer and the second element is a list
		List<Message> return_message_list = new ArrayList<>();
		// The reply is read as [count, list], and both checks must pass. The count is returned as
		// reported, while messages that fail decryption are dropped from the list.
		if(response.get(0) instanceof Integer && response.get(1) instanceof List)
		{
			// Go though each message received
			for(Object msg: (List<Object>)response.get(1))
			{
				// Get the message from the reply
				SecureMessagesMessage sm = (SecureMessagesMessage)msg;
				byte[] pbk_CA1_other = map.getFromAliasId(sm.getUserId()).getSecond();
				Message m = null;
				try
				{

					m = manager.decryptMessage(sm, pbk_CA1_other);
					// Add it to the return message list
					return_message_list.add(m);
				}
				catch (GarlanetException ge)
				{
					ge.printStackTrace();
				}
			}
			// Return the size of the repository and the list of messages
			return new Pair<Integer, List<Message>>((Integer)response.get(0), return_message_list);
		}
		// A reply of any other shape throws here, unlike getNewer, which returns an empty pair.
		throw new CommunicationException(ECommunicationExceptions.INCORRECT_RETURN_TYPE);
	}
	
	/**
	 * Implements the {@code size()} method from MessagesAPI interface.
	 * 
	 * Retrieves the number of messages contained in the Messages repository
	 * @return number of messages in the Messages repository
	 */
	@Override
	public int size() throws CommunicationException
	{
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.MESSAGES);
		message.setMethod(ERepositoryMessageMethod.SIZE);
		List<Object> parameters = new ArrayList<Object>();
		message.setParameters(parameters);

		WaitReply waitReply = new WaitReply(this, message);
		// run() is called directly, so the wait happens on the calling thread before the reply is
		// read. The same holds in every method here.
		waitReply.run();
		
		// Check for errors of incorrect timestamp
		this.processError("Error size message:", waitReply);
		
		List<Object> res = waitReply.getReply().getResponse();
		// The first reply element is unboxed, so a non-Integer throws ClassCastException.
		int response = (Integer) res.get(0);
		
		return response;
	}
	
	/**
	 * Implements the {@code delete()} method from MessagesAPI interface.
	 * 
	 * Deletes a message from the Messages repository
	 * @param timestamp of the message to delete
	 * @return the response of the repository as a string
	 * @throws CommunicationException
	 */
	@Override
	public String delete(long timestamp) throws CommunicationException
	{
		// Create a DELETE request (we give the timestamp of the message to delete)
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.MESSAGES);
		message.setMethod(ERepositoryMessageMethod.DELETE);
		List<Object> parameters = new ArrayList<Object>();
		parameters.add(timestamp);
		message.setParameters(parameters);
		// Send the request to the Messages repository and initialize structure to receive its response
		WaitReply waitReply = new WaitReply(this, message);
		// Run the thread waiting for the response
		waitReply.run();
		// Check for errors of incorrect timestamp
		this.processError("Error delete message:", waitReply);
		// Get the response from the service
		List<Object> response = waitReply.getReply().getResponse();
		// Return the response as a string
		return response.get(0).toString();
	}
}
