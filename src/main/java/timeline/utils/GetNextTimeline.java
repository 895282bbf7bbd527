/*
 * Builds the next page of the merged timeline, older than what is cached. When the cache is empty
 * getNextTimeline just returns a page from the timeline service; otherwise initializeRelations
 * loads the service page older than the oldest cached message and gives each following a
 * UserMessages buffer. getNewestMessage then picks, round after round, the newest buffered message
 * across all followings, and buffers refill themselves from the messages service when empty. Picks
 * without an order are given one and posted to the service; ordered picks go straight into the
 * cache. The static fields carry state between these steps, so calls must not overlap.
 */
package timeline.utils;

import application.configuration.Configuration;

import edu.garvenex.connectorLayer.utils.CommunicationException;
import edu.garvenex.garlanet.message.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import messages.Messages;

import timeline.Timeline;

import utils.AliasIdStorage;

/**
 * All state is static, so getInstance only yields an empty holder; setParameters must run before
 * getNextTimeline, which uses timeline.
 */
public final class GetNextTimeline
{
	private static Timeline timeline;
	private static AtomicBoolean flagInstanciated = new AtomicBoolean(false);
	private static GetNextTimeline instance = null;
	/**
	 * Read once, when the class loads; later configuration changes are not seen.
	 */
	private static int messages_asked_if_empty_cache = Configuration.getInstance().getNumMsgWhenEmptyCache();
	private static List<Message> messages_timeline_service = new ArrayList<>();
	/**
	 * Keyed by user id; cleared and rebuilt by initializeRelations on each call.
	 */
	private static Map<Long, UserMessages> list_information_users = new HashMap<Long, UserMessages>();

	private static int num_messages_every_following;
	private static int num_inserted_messages;
	private static AliasIdStorage following_ids;

	private static CachedTimelineInternalAPI cached_timeline  = CachedTimeline.getInstance();

	public static class UserMessages
	{
		/**
		 * The timestamp starts as the following's oldest cached timestamp, or Long.MIN_VALUE when
		 * that following has no cached message.
		 */
		public UserMessages(Long userId, Long aliasId, long timestamp)
		{
			this.userId = userId;
			this.aliasId = aliasId;
			this.timestamp = timestamp;
			this.list_messages = new ArrayList<>();
		}

		public Long userId;
		public Long aliasId;
		public Long timestamp;
		private List<Message> list_messages;

		/**
		 * Fetches only when the buffer is empty, asking for the messages still missing from the
		 * page; for example, 10 asked with 4 already inserted requests 6 older than timestamp. The
		 * head is returned but kept until removeLastMessage drops it.
		 */
		public Message getNewestMessage() throws CommunicationException
		{
			if(list_messages.isEmpty())
			{
				Messages message_service = new Messages(this.userId, this.aliasId);
				System.out.println("First");
				List<Message> retrieved_messages =
						message_service.get(num_messages_every_following - num_inserted_messages,
								timestamp, following_ids);
				System.out.println("Continuing...");
				if (retrieved_messages.isEmpty())
				{
					return null;
				}
				list_messages.addAll(retrieved_messages);
				// Moves the offset to the last retrieved message, so the next fetch continues
				// after this batch.
				timestamp = list_messages.get(list_messages.size() - 1).getTimestamp();
			}
			return list_messages.get(0);
		}
		/**
		 * Drops the head, which is the message just returned by getNewestMessage.
		 */
		public void removeLastMessage()
		{
			list_messages.remove(0);
		}
		public void addMessage(Message message)
		{
			// Long.MIN_VALUE marks a following with no cached message, so the first one sets it
			if(timestamp == Long.MIN_VALUE || message.getTimestamp() < timestamp)
			{
				timestamp = message.getTimestamp();
			}
			list_messages.add(message);
		}
		/**
		 * Same rule as addMessage: the timestamp ends at the lowest one in the batch.
		 */
		public void addMessages(List<Message> list_messages)
		{
			for(Message message : list_messages)
			{
				if(timestamp == Long.MIN_VALUE || message.getTimestamp() < timestamp)
				{
					timestamp = message.getTimestamp();
				}
			}
			this.list_messages.addAll(list_messages);
		}
	}

	@SuppressWarnings("unchecked")
	private static void initializeRelations(int num_messages, AliasIdStorage aliasId_storage)
	{
		// The cache must not be empty here; getNextTimeline checks this before calling. The oldest
		// cached order is the offset for the service read.
		long oldest_order = cached_timeline.getOldestMessage().getOrder();

		Set<Map.Entry<Long,Long>> cached_relations_userId_timestamp = cached_timeline.getFirstTimestampEachFollowing(aliasId_storage).entrySet();

		try
		{
			messages_timeline_service = timeline.get(num_messages, oldest_order);
			TimelineRestoration.getInstance().timelineExists();
		}
		catch (CommunicationException e)
		{
			// Nothing is left from the previous call's read
			messages_timeline_service = new ArrayList<>();
			TimelineRestoration.getInstance().determineIfTimelineMissing(e);
		}
		// The users of the previous call, and their buffered messages, are dropped
		list_information_users.clear();
		for (Map.Entry<Long, Long> relation : cached_relations_userId_timestamp)
		{
			// Get userId
			Long userId = relation.getKey();
			// Get aliasId
			Long aliasId = aliasId_storage.getFromUserId(userId).getFirst();
			// Get timestamp
			long timestamp = relation.getValue();

			list_information_users.put(userId, new UserMessages(userId, aliasId, timestamp));
		}
		// Each service message goes into its author's buffer and can lower that buffer's fetch
		// offset.
		for (Message message : messages_timeline_service)
		{
			long user_id = message.getUserId();
			list_information_users.get(user_id).addMessage(message);
		}
	}

	/**
	 * A user with nothing left is dropped from the map, and a user whose fetch fails is skipped
	 * for this round only. On equal dates the first user seen wins.
	 */
	private static Message getNewestMessage()
	{
		Iterator<Map.Entry<Long, UserMessages>> iterator_list_information = list_information_users.entrySet().iterator();

		Message current_message;
		UserMessages current_user;
		Map.Entry<Long, UserMessages> current_entry;
		Message newest_message = null;

		while(iterator_list_information.hasNext())
		{
			current_entry = iterator_list_information.next();
			current_user = current_entry.getValue();

			try
			{
				current_message = current_user.getNewestMessage();
				if (current_message == null)
				{
					// Means that there are not more messages for this user; remove him from the list
					iterator_list_information.remove();
				}
				else
				{
					if(newest_message == null)
					{
						newest_message = current_message;
					}
					else
					{
						if(current_message.getDate() > newest_message.getDate())
						{
							newest_message = current_message;
						}
					}
				}
			} catch (CommunicationException e)
			{
				e.printStackTrace();
			}
		}

		return newest_message;
	}

	/**
	 * Constructor
	 */
	private GetNextTimeline()
	{}

	/**
	 * The holder has no state of its own, since every field is static.
	 */
	public static synchronized GetNextTimeline getInstance()
	{
		if(!flagInstanciated.getAndSet(true))
		{
			instance = new GetNextTimeline();
		}
		return instance;
	}

	/**
	 * Must run before getNextTimeline, which uses timeline.
	 */
	public static void setParameters(Long user_id, Long microblogging_alias)
	{
		timeline = new Timeline(user_id, microblogging_alias);
	}

	/**
	 * Master function that returns the next messages of the timeline.
	 * @param num_messages Number of messages to get.
	 * @param map Map of Pbk and AliasId.
	 * @return List of messages that as been gathered.
	 */
	@SuppressWarnings("unchecked")
	public static List<Message> getNextTimeline(int num_messages, AliasIdStorage map)
	{
		// Kept in static fields so UserMessages can work out how many messages are still missing.
		num_messages_every_following = num_messages;
		following_ids = map;

		List<Message> return_list = new ArrayList<>();

		// If the cached timeline is empty, ask the timeline service directly.
		if(cached_timeline.size() == 0)
		{
			try
			{
				// The cache is not filled on this path, and a failed read returns an empty list.
				return_list = timeline.get(messages_asked_if_empty_cache);
			}
			catch (CommunicationException e)
			{
				TimelineRestoration.getInstance().determineIfTimelineMissing(e);
			}
			return return_list;
		}

		initializeRelations(num_messages_every_following, following_ids);

		ArrayList<Message> messages_to_insert_in_cache = new ArrayList<>();
		ArrayList<Message> messages_to_insert_in_timeline = new ArrayList<>();
		num_inserted_messages = 0;
		Message message_to_control_order = null;
		boolean control_message_required = false;
		boolean last_from_timeline = false;

		Message newest_message;

		// Ends when the page is full or when no following has messages left.
		while(num_inserted_messages < num_messages_every_following)
		{
			if(list_information_users.isEmpty())
			{
				break;
			}

			newest_message = getNewestMessage();
			if(newest_message == null)
			{
				break;
			}

			// A message with an order below 1 still needs one, so it is queued to get an order and
			// be posted. Otherwise the head of the service page is dropped to keep pace with the
			// pick.
			if(newest_message.getOrder() < 1)
			{
				last_from_timeline = false;
				messages_to_insert_in_timeline.add(newest_message);
			}
			else
			{
				messages_to_insert_in_cache.add(newest_message);
				last_from_timeline = true;
				messages_timeline_service.remove(0);
			}

			return_list.add(newest_message);
			list_information_users.get(newest_message.getUserId()).removeLastMessage();
			num_inserted_messages++;
		}

		// The ordered picks enter the cache before the new ones get their order.
		cached_timeline.addAll(messages_to_insert_in_cache);

		// If service messages remain and the last pick did not come from the service page, the
		// head of that page is also cached.
		if(!messages_timeline_service.isEmpty())
		{
			control_message_required = !last_from_timeline;
		}

		if(control_message_required)
		{
			message_to_control_order = messages_timeline_service.get(0);
			cached_timeline.addMessage(message_to_control_order);
		}

		TimelineOrderGenerator.generateOrderForMessages(messages_to_insert_in_timeline);
		// Picks are taken newest first, so reversing posts them oldest first.
		Collections.reverse(messages_to_insert_in_timeline);
		try
		{
			timeline.post(messages_to_insert_in_timeline);
		} catch (CommunicationException e)
		{
			TimelineRestoration.getInstance().determineIfTimelineMissing(e);
		}
		// The newly ordered messages are cached even if the post failed.
		cached_timeline.addAll(messages_to_insert_in_timeline);
		return return_list;
	}
}
