/*
 * Contract for timeline operations on top of NetworkClientAPI: posting, paged and order-based
 * reads, deletion, mention queries, and per-following first and last timestamps. The methods
 * declare Exception, while the Timeline implementation narrows them to CommunicationException.
 */
package timeline;

import edu.garvenex.connectorLayer.utils.CommunicationException;
import edu.garvenex.connectorLayer.utils.EStatus;
import edu.garvenex.garlanet.connection.NetworkClientAPI;
import edu.garvenex.garlanet.message.Message;
import edu.garvenex.garlanet.utils.Pair;

import java.util.List;
import java.util.Map;

import utils.AliasIdStorage;

public interface TimelineAPI extends NetworkClientAPI {

    /**
     * Implementations decide how the message is protected in transit; Timeline encrypts it before
     * sending.
     */
    public abstract EStatus post(edu.garvenex.garlanet.message.Message message) throws Exception;

    public abstract EStatus post(List<edu.garvenex.garlanet.message.Message> messageList) throws Exception;

    public abstract List<edu.garvenex.garlanet.message.Message> get(int n) throws Exception;

    public abstract List<edu.garvenex.garlanet.message.Message> getNifNewer(int n, int numberMessages, long orderNth, long orderFinal)
            throws Exception;

    public abstract List<edu.garvenex.garlanet.message.Message> get(int n, long order) throws Exception;

    public abstract List<edu.garvenex.garlanet.message.Message> getNewer(long order) throws Exception;

    public abstract List<edu.garvenex.garlanet.message.Message> getNextFromUser(int n, long userId, long order) throws Exception;

    public abstract String delete(long order) throws Exception;

    public abstract String deleteUser(long userId) throws Exception;

    /**
     * Returns a map from a user id to a timestamp, with Long.MIN_VALUE where a followed user has
     * no message. In Timeline this map is null when the storage holds no aliases.
     */
    public abstract Map<Long, Long> lastTimestampEachFollowing(AliasIdStorage followingAliasIds) throws Exception;

    public abstract Map<Long, Long> firstTimestampEachFollowing(AliasIdStorage followingIds) throws Exception;

    public abstract List<edu.garvenex.garlanet.message.Message> getMentions(int n) throws Exception;

    public abstract List<edu.garvenex.garlanet.message.Message> getMentions(int n, long order) throws Exception;

    public abstract int mentionsSize() throws Exception;

    public abstract int size() throws Exception;

	public abstract void checkTimelinePresence() throws CommunicationException, Exception;

	public abstract int getCountNewerThan(Message m) throws Exception;

	/**
	 * The pair holds the message count first and the oldest message second.
	 */
	public abstract Pair<Integer, Message> getOldestAndCount() throws Exception;
	
	/**
	 * True when the timeline holds an entry with the given order value.
	 */
	public abstract boolean containsOrder(long order) throws Exception, CommunicationException;
}
