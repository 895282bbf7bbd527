/*
 * Stand-in for the network's servers: the repositories serving the TIMELINE, MESSAGES, PROFILE and
 * STATUS services. It is not part of the product; NetworkStandIn hands it the repository messages.
 */
package stubs;

import edu.garvenex.connectorLayer.utils.CommunicationException;
import edu.garvenex.connectorLayer.utils.ECommunicationExceptions;
import edu.garvenex.connectorLayer.utils.EStatus;
import edu.garvenex.garlanet.message.ProfileDataMessage;
import edu.garvenex.garlanet.message.SecureMessagesMessage;
import edu.garvenex.garlanet.message.SecureTimelineMessage;
import edu.garvenex.garlanet.repository.RepositoryMessageObject;
import edu.garvenex.garlanet.status.StatusData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * Keeps the data of each service id in memory: timeline entries by order, messages by timestamp,
 * profile parts with their timestamps, and the status data with the microblogging bytes.
 */
public class RepositoryStandIn {

	private Map<String, TreeMap<Long, SecureTimelineMessage>> timelines = new HashMap<>();
	private Map<String, TreeMap<Long, SecureMessagesMessage>> messages = new HashMap<>();
	private Map<String, Map<String, Object>> profiles = new HashMap<>();
	private Map<String, StatusData> status = new HashMap<>();
	private Map<String, byte[]> microbloggings = new HashMap<>();

	/**
	 * Drops the data of an unregistered service
	 */
	public void remove(String serviceId) {
		timelines.remove(serviceId);
		messages.remove(serviceId);
		profiles.remove(serviceId);
		status.remove(serviceId);
		microbloggings.remove(serviceId);
	}

	public void answer(RepositoryMessageObject message, List<Object> parameters, ArrayList<Object> response) {
		String serviceId = message.getServiceId();
		switch (message.getType()) {
		case TIMELINE:
			timeline(message, timelines.computeIfAbsent(serviceId, k -> new TreeMap<>()), parameters, response);
			break;
		case MESSAGES:
			messages(message, messages.computeIfAbsent(serviceId, k -> new TreeMap<>()), parameters, response);
			break;
		case PROFILE:
			profile(message, profiles.computeIfAbsent(serviceId, k -> new HashMap<>()), parameters, response);
			break;
		case STATUS:
			status(message, serviceId, parameters, response);
			break;
		default:
			throw new UnsupportedOperationException(message.getType() + "::" + message.getMethod());
		}
	}

	@SuppressWarnings("unchecked")
	private void timeline(RepositoryMessageObject message, TreeMap<Long, SecureTimelineMessage> entries,
			List<Object> parameters, ArrayList<Object> response) {
		switch (message.getMethod()) {
		case POST:
			List<SecureTimelineMessage> posted = parameters.get(0) instanceof List
					? (List<SecureTimelineMessage>) parameters.get(0) : Arrays.asList((SecureTimelineMessage) parameters.get(0));
			for (SecureTimelineMessage entry : posted) entries.put(entry.getOrder(), entry);
			response.add(EStatus.OK);
			break;
		case GET:
			NavigableMap<Long, SecureTimelineMessage> older = parameters.size() > 1
					? entries.headMap((Long) parameters.get(1), false) : entries;
			response.add(newest(older, (Integer) parameters.get(0)));
			break;
		case SIZE:
			response.add(entries.size());
			break;
		case CONTAINS:
			response.add(entries.containsKey(parameters.get(0)));
			break;
		case CHECK_PRESENCE:
			response.add(EStatus.OK);
			break;
		case GET_COUNT_NEWER_THAN:
			long order = ((SecureTimelineMessage) parameters.get(0)).getOrder();
			response.add(entries.containsKey(order) ? entries.tailMap(order, false).size() : -1);
			break;
		case GET_OLDEST_AND_COUNT:
			if (entries.isEmpty()) {
				response.add(new CommunicationException(ECommunicationExceptions.PROCESSING));
			} else {
				response.add(entries.size());
				response.add(entries.firstEntry().getValue());
			}
			break;
		case GET_LAST_MESSAGE_FROM_USER:
			for (SecureTimelineMessage entry : entries.descendingMap().values()) {
				if (Arrays.equals(entry.getUserId(), (byte[]) parameters.get(0))) {
					response.add(entry);
					break;
				}
			}
			break;
		case DELETE_USER:
			entries.values().removeIf(entry -> Arrays.equals(entry.getUserId(), (byte[]) parameters.get(0)));
			response.add(EStatus.OK);
			break;
		default:
			throw new UnsupportedOperationException(message.getType() + "::" + message.getMethod());
		}
	}

	private void messages(RepositoryMessageObject message, TreeMap<Long, SecureMessagesMessage> posts,
			List<Object> parameters, ArrayList<Object> response) {
		switch (message.getMethod()) {
		case POST_REQUEST:
			response.add((Long) parameters.get(0) == last(posts) + 1 ? EStatus.OK : EStatus.INCORRECT_TIMESTAMP);
			break;
		case POST_APPLY:
			SecureMessagesMessage post = (SecureMessagesMessage) parameters.get(0);
			if (post.getTimestamp() == last(posts) + 1) {
				posts.put(post.getTimestamp(), post);
				response.add(EStatus.OK.label());
			} else {
				response.add(EStatus.INCORRECT_TIMESTAMP.label());
			}
			break;
		case GET:
			if (parameters.size() > 1) {
				response.add(newest(posts.headMap((Long) parameters.get(1), false), (Integer) parameters.get(0)));
			} else {
				response.add(posts.size());
				response.add(newest(posts, (Integer) parameters.get(0)));
			}
			break;
		case GET_NEWER:
			response.add(posts.size());
			response.add(newest(posts.tailMap((Long) parameters.get(0), false), Integer.MAX_VALUE));
			break;
		case GET_N_IF_NEWER:
			response.add(posts.size());
			response.add(newest(posts.tailMap((Long) parameters.get(1), false), (Integer) parameters.get(0)));
			break;
		case SIZE:
			response.add((int) last(posts));
			break;
		case DELETE:
			response.add(posts.remove(parameters.get(0)) != null ? EStatus.OK : EStatus.ERROR);
			break;
		default:
			throw new UnsupportedOperationException(message.getType() + "::" + message.getMethod());
		}
	}

	/**
	 * Timestamps are sequence numbers: the next post takes the last one plus one, and SIZE answers
	 * the last one, so a deleted message leaves a gap instead of being posted over
	 */
	private static long last(TreeMap<Long, SecureMessagesMessage> posts) {
		return posts.isEmpty() ? 0 : posts.lastKey();
	}

	/**
	 * The newest n values, newest first
	 */
	private static <T> ArrayList<T> newest(NavigableMap<Long, T> map, int n) {
		ArrayList<T> list = new ArrayList<>();
		for (T value : map.descendingMap().values()) {
			if (list.size() == n) break;
			list.add(value);
		}
		return list;
	}

	private void profile(RepositoryMessageObject message, Map<String, Object> profile,
			List<Object> parameters, ArrayList<Object> response) {
		switch (message.getMethod()) {
		case REGISTER:
			String[] names = { "symFriends", "symFriendsSig", "friendsData", "friendsTs", "friendsSig",
					"symPrivate", "symPrivateSig", "privateData", "privateTs", "privateSig" };
			for (int i = 0; i < names.length; i++) profile.put(names[i], parameters.get(i));
			response.add(EStatus.OK);
			break;
		case GET_FRIENDS_DATA:
			response.add(profilePart(profile, "friends", Integer.MIN_VALUE));
			break;
		case GET_IF_UPDATED_FRIENDS_DATA:
			response.add(profilePart(profile, "friends", (Integer) parameters.get(0)));
			break;
		case SET_FRIENDS_DATA:
			response.add(setProfilePart(profile, "friends", parameters));
			break;
		case GET_PRIVATE_DATA:
			response.add(profilePart(profile, "private", Integer.MIN_VALUE));
			break;
		case GET_IF_UPDATED_PRIVATE_DATA:
			response.add(profilePart(profile, "private", (Integer) parameters.get(0)));
			break;
		case SET_PRIVATE_DATA:
			response.add(setProfilePart(profile, "private", parameters));
			break;
		case GET_SYMMETRIC_FRIENDS:
			if (profile.containsKey("symFriends")) response.add(profile.get("symFriends"));
			break;
		case GET_SYMMETRIC_PRIVATE:
			response.add(profile.get("symPrivate"));
			break;
		default:
			throw new UnsupportedOperationException(message.getType() + "::" + message.getMethod());
		}
	}

	/**
	 * The stored part when its timestamp is newer than the given one, else null
	 */
	private static ProfileDataMessage profilePart(Map<String, Object> profile, String part, int timestamp) {
		Integer stored = (Integer) profile.get(part + "Ts");
		if (stored == null || stored <= timestamp) return null;
		return new ProfileDataMessage((byte[]) profile.get(part + "Data"), stored);
	}

	/**
	 * Stores data, timestamp and signature when the timestamp is newer than the stored one
	 */
	private static EStatus setProfilePart(Map<String, Object> profile, String part, List<Object> parameters) {
		Integer stored = (Integer) profile.get(part + "Ts");
		if (stored != null && (Integer) parameters.get(1) <= stored) return EStatus.INCORRECT_TIMESTAMP;
		profile.put(part + "Data", parameters.get(0));
		profile.put(part + "Ts", parameters.get(1));
		profile.put(part + "Sig", parameters.get(2));
		return EStatus.OK;
	}

	private void status(RepositoryMessageObject message, String serviceId, List<Object> parameters, ArrayList<Object> response) {
		switch (message.getMethod()) {
		case REGISTER:
			status.put(serviceId, (StatusData) parameters.get(0));
			response.add(EStatus.OK);
			break;
		case REGISTER_MICROBLOGGING:
			microbloggings.put(serviceId, (byte[]) parameters.get(0));
			response.add(EStatus.OK);
			break;
		case GET_MICROBLOGGING_ID:
			if (!microbloggings.containsKey(serviceId)) throw new IllegalStateException("No microblogging registered");
			response.add(EStatus.OK);
			response.add(microbloggings.get(serviceId));
			break;
		case GET_SYMMETRIC_FRIENDS:
			response.add(status.get(serviceId).getSymmetricFriends());
			break;
		case GET_SYMMETRIC_PRIVATE:
			response.add(status.get(serviceId).getSymmetricPrivate());
			break;
		default:
			throw new UnsupportedOperationException(message.getType() + "::" + message.getMethod());
		}
	}
}
