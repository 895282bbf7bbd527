package timeline.utils;

import edu.garvenex.garlanet.message.Message;

import java.util.List;
import java.util.Map;

import utils.AliasIdStorage;

/**
 * Public operations on the local cached timeline, kept newest first. The remove overloads differ:
 * a Message argument removes that message, falling back to the provisional timeline, while a
 * primitive long selects the user overload and removes all of that user's messages.
 * getMessagesToDisplay returns null when nothing changed since its last call.
 */
public interface CachedTimelineAPI
{
	/**
	 * It clears the local cached timeline
	 */
	void reset();

	/**
	 * @return The current local timeline size
	 */
	int size();

	/**
	 * @return The size of the current version of timeline service
	 */
	int sizeTimelineService();

	/**
	 * @return The list of messages of the cached timeline
	 */
	List<Message> getMessageList();

	/**
	 * It combines the cached timeline and the provisional one
	 * @return The list of messages of the cached timeline combined with
	 * the provisional one, or null if nothing has been modified
	 */
	List<Message> getMessagesToDisplay();

	/**
	 * @return The inverted list of messages of the cached timeline
	 */
	List<Message> getMessageListInverted();

	/**
	 * @return The last timestamp for each following
	 */
	Map<Long, Long> getLastTimestampEachFollowing(AliasIdStorage following);

	/**
	 * @return The first timestamp for each following
	 */
	Map<Long, Long> getFirstTimestampEachFollowing(AliasIdStorage followingIds);

	/**
	 * Adds a list of messages into the local timeline
	 * @param list_to_insert: The list of messages that is going to be added into
	 * the local cached timeline
	 */
	void addAll(List<Message> list_to_insert);

	/**
	 * Removes a message from the local cached timeline
	 * @param m: Message to be removed
	 */
	void remove(Message m);

	/**
	 * Removes a list of messages that match a given user's id
	 * @param user_id: Messages that match this user's id will be deleted
	 */
	void remove(long user_id);

	/**
	 * It sets to "modified" the cached timeline state that belongs to a given user's id
	 * @param user_id: User's id corresponding to the affected timeline
	 */
	void profileModified(Long user_id);

	/**
	 * It reduces the local timeline if its size exceeds "maximum_size" messages
	 * @param maximum_size: Maximum size for the local timeline
	 */
	void removeIfSizeExceeded(int maximum_size);

	/**
	 * It sets the size of the timeline service
	 * @param new_size
	 */
	void setSize(int new_size);
}
