package timeline.utils;

import edu.garvenex.garlanet.message.Message;

import java.util.List;

/**
 * Adds access to both ends and to single-message positions beyond the public API; GetNextTimeline
 * works through it. Both end getters give null on an empty timeline.
 */
public interface CachedTimelineInternalAPI extends CachedTimelineAPI
{
	/**
	 * @return The newest message in the cached timeline
	 */
	Message getNewestMessage();

	/**
	 * @return The oldest message in the cached timeline
	 */
	Message getOldestMessage();

	/**
	 * It generates a sublist of messages older than the message given by parameter
	 * @param m: The newest message offset for the sublist
	 * @return The list of older messages
	 */
	List<Message> getMessagesOlderThan(Message m);

	/**
	 * Adds message to the local cached timeline
	 * @param m: Message to be added
	 * @return The index at which the message is inserted
	 */
	int addMessage(Message m);

	/**
	 * It removes a given message and the ones older than it
	 * @param m: The newest message offset that is going to be discarded
	 */
	void removeOlderThan(Message m);
}
