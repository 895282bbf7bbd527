/*
 * Client-side access to a remote timeline store. Each public operation builds a
 * RepositoryMessageObject of type TIMELINE with one method constant and a positional parameter
 * list, sends it through a WaitReply bound to this client, and passes that WaitReply to
 * processError. Only after that does it read the reply's response list. Outgoing messages are
 * encrypted and incoming ones decrypted through the shared UserManager instance, and user ids sent
 * to the server are AES-encrypted with that manager's symmetric key. The two private
 * single-message lookups exist only to feed the per-following timestamp maps built near the end.
 */
package timeline;

import edu.garvenex.connectorLayer.security.utils.ByteUtils;
import edu.garvenex.connectorLayer.security.utils.CryptUtils;
import edu.garvenex.connectorLayer.utils.CommunicationException;
import edu.garvenex.connectorLayer.utils.ECommunicationExceptions;
import edu.garvenex.connectorLayer.utils.EStatus;
import edu.garvenex.garlanet.connection.NetworkClient;
import edu.garvenex.garlanet.connection.WaitReply;
import edu.garvenex.garlanet.message.Message;
import edu.garvenex.garlanet.message.SecureTimelineMessage;
import edu.garvenex.garlanet.repository.ERepositoryMessageMethod;
import edu.garvenex.garlanet.repository.ERepositoryMessageType;
import edu.garvenex.garlanet.repository.RepositoryMessageObject;
import edu.garvenex.garlanet.utils.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import security.managers.UserManager;

import utils.AliasIdStorage;

public class Timeline extends NetworkClient implements TimelineAPI {

	/**
	 * Set once in the constructor from UserManager.getInstance(). It supplies
	 * encryptTimelineMessage, decryptTimelineMessage and the symmetric key that every user id is
	 * encrypted with before it leaves this client.
	 */
	private UserManager manager;

	/**
	 * The caller must pass a user id that is already AES-encrypted; lastTimestampEachFollowing
	 * does this. The decrypted message is returned only when the response holds exactly one
	 * element. An empty or longer response, or a decryption that yields null, makes the method
	 * return null, which the caller turns into a Long.MIN_VALUE entry.
	 */
	private Message getLastMessageFromUser(byte[] userId) throws CommunicationException {
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.TIMELINE);
		message.setMethod(ERepositoryMessageMethod.GET_LAST_MESSAGE_FROM_USER);
		List<Object> parameters = new ArrayList<Object>();
		parameters.add(userId);
		message.setParameters(parameters);

		// Initialize waiting reply thread...
		WaitReply waitReply = new WaitReply(this, message);
		
		// Run reply wait
		waitReply.run();

		// The WaitReply is handed to processError before getReply() is read, so an error reply is
		// dealt with ahead of any cast on the response. The text names the failing operation.
		processError("Error get last message from user timeline", waitReply);

		// Read response
		List<Object> res = waitReply.getReply().getResponse();
		UserManager manager = UserManager.getInstance();
		if (res.size() == 1) {
			// The single element is cast without a type check, so any element that is not a
			// SecureTimelineMessage raises ClassCastException here rather than returning null.
			SecureTimelineMessage tm = (SecureTimelineMessage) res.get(0);
			Message m = manager.decryptTimelineMessage(tm);
			if (m != null)
				return m;
		}

		return null;
	}
	
	/**
	 * Same flow as getLastMessageFromUser, but it uses GET_FIRST_MESSAGE_FROM_USER. It returns
	 * null for a response that does not hold exactly one element, or when decryption gives null.
	 * It is used only by firstTimestampEachFollowing.
	 */
	private Message getFirstMessageFromUser(byte[] userId) throws CommunicationException {
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.TIMELINE);
		message.setMethod(ERepositoryMessageMethod.GET_FIRST_MESSAGE_FROM_USER);
		List<Object> parameters = new ArrayList<Object>();
		parameters.add(userId);
		message.setParameters(parameters);

		// Initialize waiting reply thread...
		WaitReply waitReply = new WaitReply(this, message);

		// Run reply wait
		waitReply.run();

		processError("Error get first message from user timeline", waitReply);

		// Read response
		List<Object> res = waitReply.getReply().getResponse();
		UserManager manager = UserManager.getInstance();
		if (res.size() == 1) {
			SecureTimelineMessage tm = (SecureTimelineMessage) res.get(0);
			Message m = manager.decryptTimelineMessage(tm);
			if (m != null)
				return m;
		}

		return null;
	}

	/**
	 * Both ids and the TIMELINE service type are stored through the NetworkClient setters, so
	 * every later request goes out under this user and alias. The manager field must be set here,
	 * because all encrypting and decrypting methods use it.
	 */
	public Timeline(Long userId, Long aliasId) {
		super();
		setUserid(userId);
		setAliasId(aliasId);
		manager = UserManager.getInstance();
		setServiceType(ERepositoryMessageType.TIMELINE);
	}

	@Override
	public EStatus post(Message message) throws CommunicationException {
		RepositoryMessageObject m = new RepositoryMessageObject();
		m.setType(ERepositoryMessageType.TIMELINE);
		m.setMethod(ERepositoryMessageMethod.POST);
		List<Object> parameters = new ArrayList<Object>();
		// The message is encrypted before it is queued, so only the SecureTimelineMessage form is
		// sent as the single POST parameter.
		SecureTimelineMessage tm = manager.encryptTimelineMessage(message);
		parameters.add(tm);
		m.setParameters(parameters);

		// Initialize waiting reply thread...
		WaitReply waitReply = new WaitReply(this, m);
		// Run the reply...
		waitReply.run();

		processError("Error post timeline", waitReply);

		// Read the response
		List<Object> response = waitReply.getReply().getResponse();
		// The result is the first response element cast to EStatus; a reply with no elements
		// throws IndexOutOfBoundsException here.
		return (EStatus) response.get(0);
	}

	@Override
	public EStatus post(List<Message> messageList) throws CommunicationException {
		// A null or empty list returns OK at once without contacting the server.
		if (messageList == null || messageList.size() == 0)
			return EStatus.OK;
		RepositoryMessageObject garlanetMessage = new RepositoryMessageObject();
		garlanetMessage.setType(ERepositoryMessageType.TIMELINE);
		garlanetMessage.setMethod(ERepositoryMessageMethod.POST);
		List<Object> parameters = new ArrayList<Object>();
		List<SecureTimelineMessage> encryptedMessages = new ArrayList<SecureTimelineMessage>();
		for (Message message : messageList) {
			SecureTimelineMessage tm = manager.encryptTimelineMessage(message);
			encryptedMessages.add(tm);
		}
		// All encrypted messages travel as one List parameter in a single POST request, with the
		// same method constant as the single-message post. The parameter is therefore a list
		// instead of one SecureTimelineMessage.
		parameters.add(encryptedMessages);
		garlanetMessage.setParameters(parameters);

		// Initialize waiting reply thread...
		WaitReply waitReply = new WaitReply(this, garlanetMessage);
		// Run the reply...
		waitReply.run();
		processError("Error post timeline", waitReply);

		// Read the response
		List<Object> response = waitReply.getReply().getResponse();
		return (EStatus) response.get(0);
	}

	@Override
	public List<Message> get(int n) throws CommunicationException {
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.TIMELINE);
		message.setMethod(ERepositoryMessageMethod.GET);
		List<Object> parameters = new ArrayList<Object>();
		// The only parameter is the requested count n, boxed as Integer.
		parameters.add(Integer.valueOf(n));
		message.setParameters(parameters);

		// Initialize waiting reply thread...
		WaitReply waitReply = new WaitReply(this, message);
		
		// Run reply wait
		waitReply.run();

		processError("Error get timeline", waitReply);

		// Read response
		List<Object> response = waitReply.getReply().getResponse();
		// The reply must be exactly one element holding a list; any other shape throws
		// INCORRECT_RETURN_TYPE.
		if (response.size() == 1 && response.get(0) instanceof List<?>) {
			List<Object> response_list = (List<Object>) response.get(0);
			// Only the first element's type is checked. An empty list passes the check and yields
			// an empty result.
			if (response_list.size() != 0 && !(response_list.get(0) instanceof SecureTimelineMessage))
				throw new CommunicationException(ECommunicationExceptions.INCORRECT_RETURN_TYPE);
			List<SecureTimelineMessage> list_secure_messages = (List<SecureTimelineMessage>) response.get(0);
			List<Message> return_list = new ArrayList<Message>();
			for (int i = 0; i < list_secure_messages.size(); i++) {
				SecureTimelineMessage current_secure_message = list_secure_messages.get(i);
				Message current_message = manager.decryptTimelineMessage(current_secure_message);
				// Messages that decrypt to null are dropped, so the result can be shorter than the
				// server list. For example, 3 received with one failed decryption gives 2
				// returned, in the server's order.
				if (current_message != null) {
					return_list.add(current_message);
				}
			}
			return return_list;
		} else
			throw new CommunicationException(ECommunicationExceptions.INCORRECT_RETURN_TYPE);
	}

	@Override
	public List<Message> getNifNewer(int n, int numberMessages, long orderNth, long orderFinal)
			throws CommunicationException {
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.TIMELINE);
		message.setMethod(ERepositoryMessageMethod.GET_N_IF_NEWER);
		List<Object> parameters = new ArrayList<Object>();
		// The parameters go out in positional order: n, numberMessages, orderNth, orderFinal. The
		// reply is then checked and decrypted exactly as in get(int).
		parameters.add(Integer.valueOf(n));
		parameters.add(Integer.valueOf(numberMessages));
		parameters.add(Long.valueOf(orderNth));
		parameters.add(Long.valueOf(orderFinal));
		message.setParameters(parameters);

		// Initialize waiting reply thread...
		WaitReply waitReply = new WaitReply(this, message);
		
		// Run reply wait
		waitReply.run();

		processError("Error get n if newer timeline", waitReply);

		// Read response
		List<Object> response = waitReply.getReply().getResponse();
		if (response.size() == 1 && response.get(0) instanceof List<?>) {
			List<Object> response_list = (List<Object>) response.get(0);
			if (response_list.size() != 0 && !(response_list.get(0) instanceof SecureTimelineMessage))
				throw new CommunicationException(ECommunicationExceptions.INCORRECT_RETURN_TYPE);
			List<SecureTimelineMessage> list_secure_messages = (List<SecureTimelineMessage>) response.get(0);
			List<Message> return_list = new ArrayList<Message>();
			for (int i = 0; i < list_secure_messages.size(); i++) {
				SecureTimelineMessage current_secure_message = list_secure_messages.get(i);
				Message current_message = manager.decryptTimelineMessage(current_secure_message);
				if (current_message != null) {
					return_list.add(current_message);
				}
			}
			return return_list;
		} else
			throw new CommunicationException(ECommunicationExceptions.INCORRECT_RETURN_TYPE);
	}

	@Override
	public List<Message> get(int n, long order) throws CommunicationException {
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.TIMELINE);
		message.setMethod(ERepositoryMessageMethod.GET);
		List<Object> parameters = new ArrayList<Object>();
		parameters.add(Integer.valueOf(n));
		// Same GET method constant as get(int), with order appended as a second parameter after n.
		parameters.add(Long.valueOf(order));
		message.setParameters(parameters);

		// Initialize waiting reply thread...
		WaitReply waitReply = new WaitReply(this, message);
		
		// Run reply wait
		waitReply.run();

		processError("Error get timeline", waitReply);

		// Read response
		List<Object> response = waitReply.getReply().getResponse();
		if (response.size() == 1 && response.get(0) instanceof List<?>) {
			List<Object> response_list = (List<Object>) response.get(0);
			if (response_list.size() != 0 && !(response_list.get(0) instanceof SecureTimelineMessage))
				throw new CommunicationException(ECommunicationExceptions.INCORRECT_RETURN_TYPE);
			List<SecureTimelineMessage> list_secure_messages = (List<SecureTimelineMessage>) response.get(0);
			List<Message> return_list = new ArrayList<Message>();
			for (int i = 0; i < list_secure_messages.size(); i++) {
				SecureTimelineMessage current_secure_message = list_secure_messages.get(i);
				Message current_message = manager.decryptTimelineMessage(current_secure_message);
				if (current_message != null) {
					return_list.add(current_message);
				}
			}
			return return_list;
		} else
			throw new CommunicationException(ECommunicationExceptions.INCORRECT_RETURN_TYPE);
	}

	@Override
	public List<Message> getNewer(long order) throws CommunicationException {
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.TIMELINE);
		message.setMethod(ERepositoryMessageMethod.GET_NEWER);
		List<Object> parameters = new ArrayList<Object>();
		// The order value is the only parameter. The reply is unpacked as in get(int), except that
		// the first-element check accepts any non-null value before the cast to List.
		parameters.add(Long.valueOf(order));
		message.setParameters(parameters);

		// Initialize waiting reply thread...
		WaitReply waitReply = new WaitReply(this, message);
		
		// Run reply wait
		waitReply.run();

		processError("Error get newer timeline", waitReply);

		// Read response
		List<Object> response = waitReply.getReply().getResponse();
		if (response.size() == 1 && response.get(0) instanceof Object) {
			List<Object> response_list = (List<Object>) response.get(0);
			if (response_list.size() != 0 && !(response_list.get(0) instanceof SecureTimelineMessage))
				throw new CommunicationException(ECommunicationExceptions.INCORRECT_RETURN_TYPE);
			List<SecureTimelineMessage> list_secure_messages = (List<SecureTimelineMessage>) response.get(0);
			List<Message> return_list = new ArrayList<Message>();
			for (int i = 0; i < list_secure_messages.size(); i++) {
				SecureTimelineMessage current_secure_message = list_secure_messages.get(i);
				Message current_message = manager.decryptTimelineMessage(current_secure_message);
				if (current_message != null) {
					return_list.add(current_message);
				}
			}
			return return_list;
		} else
			throw new CommunicationException(ECommunicationExceptions.INCORRECT_RETURN_TYPE);
	}

	@Override
	public List<Message> getNextFromUser(int n, long userId, long order) throws CommunicationException {
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.TIMELINE);
		message.setMethod(ERepositoryMessageMethod.GET_NEXT_FROM_USER);
		List<Object> parameters = new ArrayList<Object>();
		parameters.add(Integer.valueOf(n));
		// The user id is turned into bytes and AES-encrypted with the manager's symmetric key, so
		// the server receives ciphertext, not the numeric id. Parameter order is n, encrypted id,
		// order.
		parameters.add(CryptUtils.encrypt(ByteUtils.longToBytes(userId), manager.getSymmetricPrivate(), "AES"));
		parameters.add(Long.valueOf(order));
		message.setParameters(parameters);

		// Initialize waiting reply thread...
		WaitReply waitReply = new WaitReply(this, message);
		
		// Run reply wait
		waitReply.run();

		processError("Error getNextFromUser", waitReply);

		// Read response
		List<Object> response = waitReply.getReply().getResponse();
		if (response.size() == 1 && response.get(0) instanceof Object) {
			List<Object> response_list = (List<Object>) response.get(0);
			if (response_list.size() != 0 && !(response_list.get(0) instanceof SecureTimelineMessage))
				throw new CommunicationException(ECommunicationExceptions.INCORRECT_RETURN_TYPE);
			List<SecureTimelineMessage> list_secure_messages = (List<SecureTimelineMessage>) response.get(0);
			List<Message> return_list = new ArrayList<Message>();
			for (int i = 0; i < list_secure_messages.size(); i++) {
				SecureTimelineMessage current_secure_message = list_secure_messages.get(i);
				Message current_message = manager.decryptTimelineMessage(current_secure_message);
				if (current_message != null) {
					return_list.add(current_message);
				}
			}
			return return_list;
		} else
			throw new CommunicationException(ECommunicationExceptions.INCORRECT_RETURN_TYPE);
	}

	@Override
	public int getCountNewerThan(Message m) throws CommunicationException {
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.TIMELINE);
		message.setMethod(ERepositoryMessageMethod.GET_COUNT_NEWER_THAN);
		List<Object> parameters = new ArrayList<Object>();
		// The reference message is encrypted before sending, just as in post, and the server
		// answers with a count.
		SecureTimelineMessage tm = manager.encryptTimelineMessage(m);
		parameters.add(tm);
		message.setParameters(parameters);
		
		// Initialize waiting reply thread...
		WaitReply waitReply = new WaitReply(this, message);
		
		// Run reply wait
		waitReply.run();

		processError("Error get count newer timeline", waitReply);

		// Read response
		List<Object> res = waitReply.getReply().getResponse();
		
		// The first response element is unboxed from Integer; any other type throws
		// ClassCastException.
		return (Integer)res.get(0);
	}

	@Override
	public Pair<Integer, Message> getOldestAndCount() throws CommunicationException {
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.TIMELINE);
		message.setMethod(ERepositoryMessageMethod.GET_OLDEST_AND_COUNT);
		List<Object> parameters = new ArrayList<Object>();
		// The request carries an empty parameter list.
		message.setParameters(parameters);

		// Initialize waiting reply thread...
		WaitReply waitReply = new WaitReply(this, message);
		
		// Run reply wait
		waitReply.run();

		processError("Error get oldest and count timeline", waitReply);

		// Read response
		List<Object> res = waitReply.getReply().getResponse();
		
		// An exception object placed in the reply is rethrown as is.
		if(res.get(0) instanceof CommunicationException){
			throw (CommunicationException)res.get(0);
		}else if(res.get(0) instanceof Integer && res.get(1) instanceof SecureTimelineMessage){
			int count = (Integer)res.get(0);
			SecureTimelineMessage oldest_message = (SecureTimelineMessage)res.get(1);
			// The decrypted message is not null-checked, so the pair can hold a null Message.
			return new Pair<Integer,Message>(count,manager.decryptTimelineMessage(oldest_message));
		}else
			throw new CommunicationException(ECommunicationExceptions.PROCESSING);			
	}

	@Override
	public int size() throws CommunicationException {
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.TIMELINE);
		message.setMethod(ERepositoryMessageMethod.SIZE);
		List<Object> parameters = new ArrayList<Object>();
		message.setParameters(parameters);
		
		// Initialize waiting reply thread...
		WaitReply waitReply = new WaitReply(this, message);
		
		// Run reply wait
		waitReply.run();

		processError("Error get timeline", waitReply);

		// Read response
		List<Object> res = waitReply.getReply().getResponse();
		
		// The first response element is unboxed as the timeline size.
		return (Integer)res.get(0);
	}

	@Override
	public String delete(long order) throws CommunicationException {
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.TIMELINE);
		message.setMethod(ERepositoryMessageMethod.DELETE);
		List<Object> parameters = new ArrayList<Object>();
		// The order value is autoboxed to Long, matching the Long.valueOf used by the other
		// methods.
		parameters.add(order);
		message.setParameters(parameters);

		// Initialize waiting reply thread...
		WaitReply waitReply = new WaitReply(this, message);
		
		// Run reply wait
		waitReply.run();

		processError("Error delete timeline", waitReply);
		
		// Read response
		List<Object> response = waitReply.getReply().getResponse();

		// Whatever the server returns first is reported through its toString().
		return response.get(0).toString();
	}

	@Override
	public String deleteUser(long userId) throws CommunicationException {
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.TIMELINE);
		message.setMethod(ERepositoryMessageMethod.DELETE_USER);
		List<Object> parameters = new ArrayList<Object>();
		// As in getNextFromUser, the user id is sent AES-encrypted with the manager's symmetric
		// key.
		parameters.add(CryptUtils.encrypt(ByteUtils.longToBytes(userId), manager.getSymmetricPrivate(), "AES"));
		message.setParameters(parameters);

		// Initialize waiting reply thread...
		WaitReply waitReply = new WaitReply(this, message);
		
		// Run reply wait
		waitReply.run();

		processError("Error delete User timeline", waitReply);
		
		// Read response
		List<Object> response = waitReply.getReply().getResponse();

		return response.get(0).toString();
	}

	@Override
	public Map<Long, Long> lastTimestampEachFollowing(AliasIdStorage following) throws CommunicationException {
		// The map stays null until the first loop pass creates it, so an empty alias set returns
		// null rather than an empty map.
		HashMap<Long, Long> resulta = null;
		Set<Long> aliasIds = following.getAliasIdSet();
		for (Long aliasId : aliasIds) {
			System.out.println("-----> lastTimestampEachFollowing -- user_id: " + aliasId);
			// Each alias id is encrypted individually, and one request is sent per alias, so the
			// cost grows with the size of the following set.
			byte[] encryptedUserId = CryptUtils.encrypt(ByteUtils.longToBytes(aliasId), manager.getSymmetricPrivate(),
					"AES");
			// With no message, the key is the first element of getFromAliasId(aliasId) and the
			// value is Long.MIN_VALUE. Otherwise the key is the message's own user id and the
			// value is its timestamp. For example, alias 7 with no posts maps its paired id to
			// Long.MIN_VALUE.
			Message message = getLastMessageFromUser(encryptedUserId);
			if (resulta == null)
				resulta = new HashMap<Long, Long>();
			// No last message was returned for this user
			if (message == null)
				resulta.put(following.getFromAliasId(aliasId).getFirst(), Long.MIN_VALUE);
			else
				resulta.put(message.getUserId(), message.getTimestamp());
		}
		return resulta;
	}

	@Override
	public Map<Long, Long> firstTimestampEachFollowing(AliasIdStorage followingIds) throws CommunicationException {
		// Unlike lastTimestampEachFollowing, this map is created up front, so an empty set returns
		// an empty map.
		Map<Long, Long> result = new HashMap<Long, Long>();
		for (Long userId : followingIds.getUserIdSet()) {
			byte[] encryptedUserId = CryptUtils.encrypt(ByteUtils.longToBytes(userId), manager.getSymmetricPrivate(),
					"AES");
			// The loop walks user ids, not alias ids. With no message the user id itself is the
			// key, with Long.MIN_VALUE as the value.
			Message message = getFirstMessageFromUser(encryptedUserId);
			if (message == null)
				result.put(userId, Long.MIN_VALUE);
			else
				result.put(message.getUserId(), message.getTimestamp());
		}
		return result;
	}

	@Override
	public List<Message> getMentions(int n) throws CommunicationException {
		System.err.println("[Application -- timeline.Timeline.getMentions(int)] getMentions not yet implemented");
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.TIMELINE);
		message.setMethod(ERepositoryMessageMethod.GET_MENTIONS);
		List<Object> parameters = new ArrayList<Object>();
		parameters.add(Integer.valueOf(n));
		message.setParameters(parameters);

		// Initialize waiting reply thread...
		WaitReply waitReply = new WaitReply(this, message);

		// Run reply wait
		waitReply.run();

		processError("Error get mentions timeline", waitReply);

		// Read response
		List<Object> res = waitReply.getReply().getResponse();
		List<Message> response = new ArrayList<Message>();
		for (int i = 0; i < res.size(); i++) {
			// todo
		}
		return response;
	}

	@Override
	public List<Message> getMentions(int n, long order) throws CommunicationException {
		System.err.println("[Application -- timeline.Timeline.getMentions(int, long)] getMentions not yet implemented");
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.TIMELINE);
		message.setMethod(ERepositoryMessageMethod.GET_MENTIONS);
		List<Object> parameters = new ArrayList<Object>();
		parameters.add(Integer.valueOf(n));
		parameters.add(Long.valueOf(order));
		message.setParameters(parameters);

		// Initialize waiting reply thread...
		WaitReply waitReply = new WaitReply(this, message);

		// Run reply wait
		waitReply.run();

		processError("Error get mentions timeline", waitReply);

		// Read response
		List<Object> res = waitReply.getReply().getResponse();
		List<Message> response = new ArrayList<Message>();
		for (int i = 0; i < res.size(); i++) {
			// todo
		}
		return response;
	}

	@Override
	public int mentionsSize() throws CommunicationException {
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.TIMELINE);
		message.setMethod(ERepositoryMessageMethod.MENTIONS_SIZE);
		List<Object> parameters = new ArrayList<Object>();
		message.setParameters(parameters);

		// Initialize waiting reply thread...
		WaitReply waitReply = new WaitReply(this, message);
		
		// Run reply wait
		waitReply.run();

		processError("Error mentions size timeline", waitReply);

		// Read response
		List<Object> res = waitReply.getReply().getResponse();
		
		// The first response element is unboxed as the mentions count.
		return (Integer)res.get(0);
	}

	@Override
	public void checkTimelinePresence() throws CommunicationException {
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.TIMELINE);
		message.setMethod(ERepositoryMessageMethod.CHECK_PRESENCE);
		List<Object> parameters = new ArrayList<Object>();
		message.setParameters(parameters);

		// Initialize waiting reply thread...
		WaitReply waitReply = new WaitReply(this, message);
		
		// Run reply wait
		waitReply.run();

		// No response is read. The only outcome is what processError does with the reply.
		processError("Error check presence timeline", waitReply);
	}

	@Override
	public boolean containsOrder(long order) throws CommunicationException {
		RepositoryMessageObject message = new RepositoryMessageObject();
		message.setType(ERepositoryMessageType.TIMELINE);
		message.setMethod(ERepositoryMessageMethod.CONTAINS);
		List<Object> parameters = new ArrayList<Object>();
		parameters.add(Long.valueOf(order));
		message.setParameters(parameters);

		// Initialize waiting reply thread...
		WaitReply waitReply = new WaitReply(this, message);
		
		// Run reply wait
		waitReply.run();

		processError("Error contains timeline", waitReply);

		// Read response
		List<Object> res = waitReply.getReply().getResponse();
		
		// The first response element is unboxed from Boolean; a null element throws
		// NullPointerException.
		return (Boolean)res.get(0);
	}
}
