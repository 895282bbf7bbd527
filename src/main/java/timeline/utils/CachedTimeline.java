package timeline.utils;

import edu.garvenex.garlanet.message.Message;
import edu.garvenex.garlanet.message.MessageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import utils.AliasIdStorage;

/**
 * This class manages the access to the timeline, and informs about the
 * modifications that have been applied to the timeline. The messages that are
 * still waiting for global order are kept in the provisional timeline.
 * @see ProvisionalTimeline
 */
public final class CachedTimeline implements CachedTimelineInternalAPI
{
	/**
	 * Kept in descending date order: index 0 is the newest message and the last index the oldest.
	 * Methods that read or change it lock on this list object.
	 */
	private static List<Message> cached_timeline;
	/**
	 * Holds every user id added since the last reset; it shrinks only through reset and
	 * remove(long), so it can still name users whose messages were trimmed.
	 */
	private static Set<Long> user_id_list;

	/**
	 * Set by every change the display should pick up; getMessagesToDisplay reads and clears it.
	 */
	private static boolean is_modified = false;

	private static AtomicBoolean flagInstanciated = new AtomicBoolean(false);
	private static CachedTimeline instance = null;

	// Size of the timeline service
	private int timeline_service_size = 0;

	////////////////////////////////////////////////////////////////////////////
	//								Private Methods							  //
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Add a new user id if has not been added yet
	 * @param message: Object containing the user id
	 */
	private void addUserId(Message message)
	{
		synchronized (user_id_list)
		{
			// A null message or a message with a null user id leaves the set unchanged.
			if (message != null)
			{
				Long user_id = message.getUserId();

				if (user_id != null)
					user_id_list.add(message.getUserId());
			}
		}
	}

	/**
	 * Finds out, for each following's user, the timestamp of its message
	 * closest to one of the ends of the cached timeline
	 * @param option: 0 for searching from the newest message,
	 * 1 for searching from the oldest message
	 * @param followingIds: The followings to look for
	 * @return The timestamp for each following's user, Long.MIN_VALUE if none is found
	 */
	private Map<Long, Long> getTimestampFromExtremes(int option, AliasIdStorage followingIds)
	{
		Map<Long, Long> result = new HashMap<>();

		// Step direction: option 0 gives +1, walking from index 0 toward the oldest; option 1
		// gives -1, walking back from the last index. With 5 messages and option 1 the loop visits
		// 4, 3, 2, 1, 0 and stops at -1.
		int addition = 1 - (option * 2);

		synchronized (cached_timeline)
		{
			// Initial
			int initialIndex = option * (cached_timeline.size() - 1);
			// Final
			int finalIndex = (1 - option) * (cached_timeline.size() - 1);

			// On an empty timeline the start already equals the stop value (0 for option 0, -1 for
			// option 1), so every following keeps Long.MIN_VALUE.
			Map<Long, byte[]> userId_to_pbk = followingIds.getUserIdPbkMap();

			for (Map.Entry<Long, byte[]> entry : userId_to_pbk.entrySet())
			{
				Long user_id = entry.getKey();
				// Default for a following with no cached message; the first match from the chosen
				// end overwrites it.
				result.put(user_id, Long.MIN_VALUE);

				for (int i = initialIndex; i != finalIndex + addition; i += addition)
				{
					// Calls equals on the cached message's user id, so every message in the list
					// is expected to carry a non-null user id.
					if ( (cached_timeline.get(i)).getUserId().equals(user_id) )
					{
						result.put(entry.getKey(), (cached_timeline.get(i)).getTimestamp());
						break;
					}
				}
			}

			return result;
		}
	}

	/**
	 * Looks for the message's index in the cached timeline for a given one
	 * @param m: The message that is going to be seeked
	 * @return The message's index in the cached timeline, -1 if not found
	 */
	private int indexOf(Message m)
	{
		// Binary search by date over the newest-first list. It takes no lock; callers hold the
		// cached_timeline lock. A hit requires m.equal to hold, not only a matching date.
		int return_value = -1;
		switch(cached_timeline.size())
		{
			case 0:
				// Nothing to find in an empty timeline
				break;
			case 1:
				if(m.equal(cached_timeline.get(0)))
				{
					return_value = 0;
				}
				break;
			default:
				int leftLimit = 0;
				int rightLimit = cached_timeline.size();
				// Compute the middle index, at least 1
				int provIndex = Math.max((rightLimit + leftLimit) / 2, 1);

				long leftDate = cached_timeline.get(provIndex - 1).getDate();
				long dateToInsert = m.getDate();

				while(!m.equal(cached_timeline.get(provIndex)))
				{
					// Newest first: if the entry before provIndex is no newer than m, the search
					// keeps the lower indices.
					if(leftDate <= dateToInsert)
					{
						// Needs to be in the right side
						rightLimit = provIndex;
					}
					else
					{
						// Left side
						leftLimit = provIndex;
					}
					// Reset the provisional index
					provIndex = (leftLimit + rightLimit) / 2;

					// Reaching either end, or an index already tested, stops the search; a last
					// equal test there decides between that index and -1.
					if(provIndex == 0 || provIndex == leftLimit || provIndex == (cached_timeline.size() -1))
					{
						provIndex = m.equal(cached_timeline.get(provIndex)) ? provIndex : -1;
						break;
					}
					else
					{
						leftDate = cached_timeline.get(provIndex - 1).getDate();
					}
				}
				return_value = provIndex;
				break;
		}
		return return_value;
	}

	/**
	 * Looks for the user's id in the cached timeline
	 * @param user_id: The user id to find
	 * @return It returns a flag indicating if the user's id exists in the timeline
	 */
	private boolean containsUser(Long user_id)
	{
		return user_id_list.contains(user_id);
	}

	/**
	 * Adds a message into the cached timeline
	 * @param message_to_insert: The message that is going to be added into
	 * the cached timeline
	 * @return The index at which the message is inserted
	 */
	private int add(Message message_to_insert)
	{
		// It assumes that a message will be added into the cached timeline
		is_modified = true;

		// The user id is recorded even when the message proves to be a duplicate and is not
		// inserted.
		addUserId(message_to_insert);
		// The returned index is where the message belongs, even when a duplicate blocks insertion.
		int index = -1;

		switch(cached_timeline.size())
		{
			case 0:
				cached_timeline.add(message_to_insert);
				is_modified = true;
				index = 0;
				break;
			case 1:
				if(!message_to_insert.equal(cached_timeline.get(0)))
				{
					// Only a strictly newer date goes first; an equal or older date goes after the
					// single existing message.
					if (message_to_insert.getDate() > cached_timeline.get(0).getDate())
					{
						cached_timeline.add(0, message_to_insert);
						is_modified = true;
						index = 0;
					}
					else
					{
						cached_timeline.add(message_to_insert);
						is_modified = true;
						index = 1;
					}
				}
				else
				{
					index = 0;
				}
				break;
			default:
				int leftLimit = 0;
				int rightLimit = cached_timeline.size();

				// Compute the middle index, at least 1
				index = Math.max((rightLimit + leftLimit) / 2, 1);

				// Worked case: with 4 messages the first index is 2, and the message fits there
				// when date[1] >= its date >= date[2].
				long messageDate = message_to_insert.getDate();
				long dateIndexLessOneth = cached_timeline.get(index-1).getDate();
				long dateIndexth = cached_timeline.get(index).getDate();

				while(dateIndexLessOneth < messageDate || dateIndexth > messageDate)
				{
					// Compares with the entry at index itself, so an entry not older than the
					// message moves the search toward higher indices.
					if( (cached_timeline.get(index)).getDate() < messageDate)
					{
						// Needs to be in the right side
						rightLimit = index;
					}
					else
					{
						// Left side
						leftLimit = index;
					}
					// Reset the provisional index
					index = (rightLimit + leftLimit ) / 2;

					// Reached a end (left or right)
					if( (index == 0) || (index == (cached_timeline.size() - 1)) )
					{
						// So, place the message to the right of the default index.
						if(cached_timeline.get(index).getDate() >= messageDate)
						{
							index++;
						}
						break;
					}
					else
					{
						dateIndexLessOneth = cached_timeline.get(index-1).getDate();
						dateIndexth = cached_timeline.get(index).getDate();
					}
				}

				// Don't add if it's equal to last message index in cached timeline
				if( (index == cached_timeline.size() && !message_to_insert.equal(cached_timeline.get(index - 1)))
						// Don't add if it's equal to message index in cached timeline
						|| (index < cached_timeline.size() && !message_to_insert.equal(cached_timeline.get(index))))
				{
					// Duplicates are caught only against the neighbour at the insertion point, as
					// judged by equal().
					cached_timeline.add(index, message_to_insert);
					is_modified = true;
				}
				break;
		}
		return index;
	}

	/**
	 * Empty and initialize the cached timeline
	 */
	private CachedTimeline()
	{
		// These are static fields, so each construction drops every cached message and user id;
		// only getInstance and reset construct.
		cached_timeline = new ArrayList<>();
		user_id_list = new HashSet<>();

		// Marks the fresh empty timeline so the first getMessagesToDisplay call returns it.
		is_modified = true;
	}

	////////////////////////////////////////////////////////////////////////////
	//								Public Methods							  //
	////////////////////////////////////////////////////////////////////////////

	/**
	 * @return The singleton instance of the cached timeline
	 */
	public static synchronized CachedTimeline getInstance()
	{
		// getAndSet lets only the first caller build the instance; later callers get the stored
		// one.
		if(!flagInstanciated.getAndSet(true))
		{
			instance = new CachedTimeline();
		}
		return instance;
	}

	/**
	 * It clears the local cached timeline
	 */
	@Override
	public void reset()
	{
		// The first reset may also create the singleton; later ones clear both lists, the service
		// size and the provisional timeline in place.
		if(!flagInstanciated.getAndSet(true))
		{
			instance = new CachedTimeline();
		}
		else
		{
			synchronized (cached_timeline)
			{
				cached_timeline.clear();
			}
			synchronized (user_id_list)
			{
				user_id_list.clear();
			}
			timeline_service_size = 0;
			ProvisionalTimeline.INSTANCE.clear();
		}

		is_modified = true;
	}

	/**
	 * @return The current local timeline size
	 */
	@Override
	public int size()
	{
		return cached_timeline.size();
	}

	/**
	 * @return The size of the current version of timeline service
	 */
	@Override
	public int sizeTimelineService()
	{
		return timeline_service_size;
	}

	/**
	 * @return The newest message in the cached timeline
	 */
	@Override
	public Message getNewestMessage()
	{
		Message return_value = null;
		synchronized (cached_timeline)
		{
			if(cached_timeline.size() == 0)
			{
				return_value = null;
			}
			else
			{
				return_value = cached_timeline.get(0);
			}
		}
		return return_value;
	}

	/**
	 * @return The oldest message in the cached timeline
	 */
	@Override
	public Message getOldestMessage()
	{
		Message return_value = null;

		synchronized (cached_timeline)
		{
			if(cached_timeline.size() == 0)
			{
				return_value = null;
			}
			else
			{
				return_value = cached_timeline.get(cached_timeline.size() - 1);
			}
		}
		return return_value;
	}

	/**
	 * It generates a sublist of messages older than the message given by parameter
	 * @param m: The newest message offset for the sublist
	 * @return The list of older messages
	 */
	@Override
	public List<Message> getMessagesOlderThan(Message m)
	{
		List<Message> return_list = null;
		synchronized (cached_timeline)
		{
			// If m is not found, indexOf gives -1, the start becomes 0 and the whole timeline is
			// returned.
			int initial_index = this.indexOf(m) + 1;
			int final_index = cached_timeline.size();

			return_list = new ArrayList<>(cached_timeline.subList(initial_index, final_index));
		}
		return return_list;
	}

	/**
	 * @return The list of messages of the cached timeline
	 */
	@Override
	public List<Message> getMessageList()
	{
		// Returns the live cached list, not a copy; changes made through it change the cache.
		return cached_timeline;
	}

	/**
	 * It combines the cached timeline and the provisional one
	 * @return The list of messages of the cached timeline combined with
	 * the provisional one, or null if nothing has been modified
	 */
	@Override
	public List<Message> getMessagesToDisplay()
	{
		// null tells the caller nothing changed since the previous call; the flag is cleared
		// before the list is built.
		if(is_modified)
		{
			is_modified = false;
			List<Message> return_list;
			synchronized (cached_timeline)
			{
				return_list = new ArrayList<>(cached_timeline);
			}

			// In case that the provisional timeline is not empty, combine it with the cached one
			List<Message> provisional_timeline = ProvisionalTimeline.INSTANCE.getMessageList();
			if(!provisional_timeline.isEmpty())
			{
				MessageUtils.combineLists(return_list, provisional_timeline);
			}

			return return_list;
		}
		else
		{
			return null;
		}
	}

	/**
	 * @return The inverted list of messages of the cached timeline
	 */
	@Override
	public List<Message> getMessageListInverted()
	{
		// Copied before reversing so the cached newest-first order is untouched; the result runs
		// oldest first.
		List <Message> return_list = new ArrayList<>(this.getMessageList());
		Collections.reverse(return_list);
		return return_list;
	}

	/**
	 * @return The last timestamp for each following
	 */
	@Override
	public Map<Long, Long> getLastTimestampEachFollowing(AliasIdStorage following)
	{
		return getTimestampFromExtremes(0, following);
	}

	/**
	 * @return The first timestamp for each following
	 */
	@Override
	public Map<Long, Long> getFirstTimestampEachFollowing(AliasIdStorage followingIds)
	{
		return getTimestampFromExtremes(1, followingIds);
	}

	/**
	 * Adds message to the local cached timeline
	 * @param m: Message to be added
	 * @return The index at which the message is inserted
	 */
	@Override
	public int addMessage(Message m)
	{
		int return_value = -1;

		// This call also adds the sender user id to our list
		synchronized (cached_timeline)
		{
			return_value = add(m);
		}

		return return_value;
	}

	/**
	 * Adds a list of messages into the local timeline
	 * @param list_to_insert: The list of messages that is going to be added into
	 * the local cached timeline
	 */
	@Override
	public void addAll(List<Message> list_to_insert)
	{
		// The list is expected newest first: the cursor only moves forward, toward older entries,
		// so each message is looked for after the previous one.
		if (list_to_insert != null && !list_to_insert.isEmpty())
		{
			is_modified = true;
			Message first_message = list_to_insert.get(0);
			synchronized (cached_timeline)
			{
				// The first message is placed by full search and the cursor points just after it;
				// if it lands at 3, the next message is tried between the dates at 3 and 4.
				int index_to_insert = add(first_message) + 1;

				if (list_to_insert.size() != 1)
				{
					for (int i = 1; i < list_to_insert.size(); i++)
					{
						Message message_to_insert = list_to_insert.get(i);
						long message_date = message_to_insert.getDate();
						// Recorded here too, as the placements below do not go through add
						addUserId(message_to_insert);
						boolean inserted = false;

						while (index_to_insert < cached_timeline.size())
						{
							// Date in next index.
							long next_date = (cached_timeline.get(index_to_insert)).getDate();
							// Check if previous is lower
							long previous_date = (cached_timeline.get(index_to_insert - 1)).getDate();
							// Both comparisons are strict, so a date equal to a neighbour never
							// matches here and falls to the placement below.
							if (next_date < message_date && previous_date > message_date)
							{
								// Insert here and add +1 to next
								cached_timeline.add(index_to_insert, message_to_insert);
								index_to_insert++;
								inserted = true;
								break;
							}
							index_to_insert++;
						}
						// It means that we reached the end with an empty result.
						if (!inserted)
						{
							// If older than the oldest one, append it at the end
							if (message_date < cached_timeline.get(cached_timeline.size() - 1).getDate())
							{
								cached_timeline.add(message_to_insert);
							}
							else
							{
								// Otherwise, look for its position in the whole timeline
								add(message_to_insert);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Removes a message from the local cached timeline
	 * @param m: Message to be removed
	 */
	@Override
	public void remove(Message m)
	{
		synchronized (cached_timeline)
		{
			int index = this.indexOf(m);
			if(index == -1)
			{
				// Not found, so it may be in the provisional timeline
				ProvisionalTimeline.INSTANCE.remove(m);
			}
			else
			{
				cached_timeline.remove(index);
			}
		}
		// Set even when the message was in neither timeline.
		is_modified = true;
	}

	/**
	 * Removes a list of messages that match a given user's id
	 * @param user_id: Messages that match this user's id will be deleted
	 */
	@Override
	public void remove(long user_id)
	{
		// The cached timeline is locked before the user ids, in the order addMessage and addAll
		// take them, so the two paths cannot wait on each other.
		synchronized (cached_timeline)
		{
			synchronized (user_id_list)
			{
				if(user_id_list.contains(user_id))
				{
					user_id_list.remove(user_id);

					Iterator<Message> iterator = cached_timeline.iterator();

					while(iterator.hasNext())
					{
						Message message = iterator.next();
						// user_id is a primitive long, so the message's Long id is unboxed for the
						// comparison.
						if(user_id == message.getUserId())
						{
							System.out.println("cached_timeline -- remove: " + message.getTimestamp());
							iterator.remove();
						}
					}
					is_modified = true;
				}
			}
		}
	}

	/**
	 * It removes a given message and the ones older than it
	 * @param m: The newest message offset that is going to be discarded
	 */
	@Override
	public void removeOlderThan(Message m)
	{
		synchronized (cached_timeline)
		{
			int size_before = cached_timeline.size();
			// Keeps indices 0 to index-1, the messages newer than m; m and everything older are
			// dropped. m must be present, since an index of -1 would make subList throw.
			cached_timeline.subList(this.indexOf(m), cached_timeline.size()).clear();
			if(cached_timeline.size() < size_before)
			{
				is_modified = true;
			}
		}
	}

	/**
	 * It sets to "modified" the cached timeline state that belongs to a given user's id
	 * @param user_id: User's id corresponding to the affected timeline
	 */
	@Override
	public void profileModified(Long user_id)
	{
		// Only users recorded in the id set trigger a refresh.
		if(this.containsUser(user_id))
		{
			is_modified = true;
		}
	}

	/**
	 * It reduces the local timeline if its size exceeds "maximum_size" messages
	 * @param maximum_size: Maximum size for the local timeline
	 */
	@Override
	public void removeIfSizeExceeded(int maximum_size)
	{
		synchronized (cached_timeline)
		{
			if(cached_timeline.size() > maximum_size)
			{
				// Keeps the newest maximum_size messages; 120 messages with a limit of 100 lose
				// the 20 oldest.
				cached_timeline.subList(maximum_size, cached_timeline.size()).clear();
				is_modified = true;
			}
		}
		// The provisional timeline is cleared on every call, even when nothing was trimmed.
		ProvisionalTimeline.INSTANCE.clear();
	}

	/**
	 * It sets the size of the timeline service
	 * @param new_size
	 */
	@Override
	public void setSize(int new_size)
	{
		// Only stored and reported by sizeTimelineService; reset sets it back to 0.
		timeline_service_size = new_size;
	}
}
