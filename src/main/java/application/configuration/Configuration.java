/*
 * Holds the application's tunable settings as one lazily created, process-wide instance. Its
 * constructor reads every value from the "parameters" resource bundle through the nested
 * Parameters helper. Timers, retrieval counts, update switches, replica percentages, quorums and
 * user-id limits are parsed at construction and can afterwards be overwritten through setters;
 * nothing is reloaded from the bundle. Two status values are also reachable by enum key through
 * set and get, which check the boxed type of the value. The working path combines the inherited
 * base paths with the user id, so setUserId must run before getWorkingPath gives a per-user path.
 */
package application.configuration;

import edu.garvenex.garlanet.ConfigurationCommon;
import edu.garvenex.garlanet.utils.EGarlanetExceptions;
import edu.garvenex.garlanet.utils.GarlanetException;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Configuration  extends ConfigurationCommon
{
	/**
	 * Published through double-checked locking in getInstance; volatile makes the fully
	 * constructed object visible to threads that skip the lock.
	 */
	private static volatile Configuration _instance = null;
	/**
	 * Stays Long.MIN_VALUE until setUserId is called, and getWorkingPath uses it as it stands.
	 */
	private long user_id = Long.MIN_VALUE;
	private long time_consistency_timer;
	private long time_messages_timer;
	private long time_timeline_timer;
	private long time_profile_timer;
	private long time_profile_following_timer;
	private int DEFAULT_N_MESSAGES;
	private int DEFAULT_N_TIMELINE;
	private int messages_retrieved_when_following;
	private boolean timeline_update;
	private boolean messages_update;
	private boolean profile_update;
	private int orderN;
	private int wait_assign_services;
	private long lower_limit;
	private long upper_limit;
	private int num_min_repositories;
	private double percentage_replicas_to_send_messages;
	private double quorum_confirmation_messages;
	private int max_size_cached_timeline;
	
	/**
	 * These initializers run before the constructor body, which reads the first three keys again;
	 * max_time_lock and development are read only here.
	 */
	private int baseMultiplicator = Parameters.getIntValue("baseMultiplicator");
	private int initialTimelineIncrement = Parameters.getIntValue("initialTimelineIncrement");
	private int RestoreTimelineN = Parameters.getIntValue("RestoreTimelineN");
	private long max_time_lock = Parameters.getLongValue("max_time_lock");
	
	private double percentage_replicas_to_send_profile;
	private double quorum_confirmation_profile;
	
	/**
	 * Kept boxed because get hands them out as Object and compares their runtime class with the
	 * requested type.
	 */
	private Integer status_absolute_minimum_replicas;
	private Double status_minimum_percentage_replicas;
	
	private int num_attempts;
	
	private boolean development = Parameters.getBoolean("development");
	

	
	public static Configuration getInstance()
	{
		// The first check avoids locking once the instance exists; the second, under the class
		// lock, stops two threads that both saw null from each building one.
		if(_instance == null)
		{
			synchronized(Configuration.class)
			{
				if(_instance == null)
				{
					_instance = new Configuration();
				}
			}
		}
		return _instance;
	}
	
	private Configuration()
	{
		time_consistency_timer = Parameters.getLongValue("time_timeline_session");
		time_messages_timer = Parameters.getLongValue("time_messages_update");
		time_timeline_timer = Parameters.getLongValue("time_timeline_update");
		time_profile_timer = Parameters.getLongValue("time_profile_update");
		time_profile_following_timer = Parameters.getLongValue("time_profile_following_update");
		DEFAULT_N_MESSAGES = Parameters.getIntValue("num_messages_retrieved_Messages");
		DEFAULT_N_TIMELINE = Parameters.getIntValue("num_messages_retrieved_Timeline");
		messages_retrieved_when_following = Parameters.getIntValue("messagesRetrievedWhenFollowing");
		messages_update = Parameters.getBoolean("messages_update");
		timeline_update = Parameters.getBoolean("timeline_update");
		profile_update = Parameters.getBoolean("profile_update");
		orderN = Parameters.getIntValue("orderN");
		wait_assign_services = Parameters.getIntValue("waitAssignServices");
		
		// lowest accepted user id
		String prov_lower_limit = Parameters.getString("lowerUserIdLimit");
		// The word min, in any case, selects the inherited MIN_VALID_USER_ID; any other text must
		// parse as a long, or parseLong throws NumberFormatException out of the constructor.
		if(prov_lower_limit.equalsIgnoreCase("min"))
		{
			lower_limit = MIN_VALID_USER_ID;
		}
		else
		{
			// A configured id below MIN_VALID_USER_ID is raised to it, so the lower limit never
			// falls under that floor.
			lower_limit = Math.max(Long.parseLong(prov_lower_limit), MIN_VALID_USER_ID);
		}
		
		String prov_upper_limit = Parameters.getString("upperUserIdLimit");
		// The word max selects Long.MAX_VALUE; other text is parsed without clamping, so a missing
		// key, which reads back as the key between exclamation marks, fails in parseLong.
		if(prov_upper_limit.equalsIgnoreCase("max"))
		{
			upper_limit = Long.MAX_VALUE;
		}
		else
		{
			upper_limit = Long.parseLong(prov_upper_limit);
		}
	
		num_min_repositories = Parameters.getIntValue("numMinRepositories");
		percentage_replicas_to_send_messages = Parameters.getDoubleValue("percentageReplicasToSend_Messages");
		quorum_confirmation_messages = Parameters.getDoubleValue("quorumConfirmation_Messages");
		// Must follow the DEFAULT_N_TIMELINE assignment. For example, a factor of 1.5 with 20
		// timeline messages gives 30, and 2.5 with 3 gives 7.5, truncated to 7; a later
		// setDEFAULT_N_TIMELINE does not recompute it.
		max_size_cached_timeline = (int) (Parameters.getDoubleValue("timelineMaximumCache") * getDEFAULT_N_TIMELINE());
		baseMultiplicator = Parameters.getIntValue("baseMultiplicator");
		initialTimelineIncrement = Parameters.getIntValue("initialTimelineIncrement");
		RestoreTimelineN = Parameters.getIntValue("RestoreTimelineN");
		percentage_replicas_to_send_profile = Parameters.getDoubleValue("percentageReplicasToSend_Profile");
		quorum_confirmation_profile = Parameters.getDoubleValue("quorumConfirmation_Profile");
		num_attempts = Parameters.getIntValue("numberOfAttemptsDirectoryServiceClient");
		status_absolute_minimum_replicas = Parameters.getIntValue("status_absolute_minimum_replicas");
		status_minimum_percentage_replicas = Parameters.getDoubleValue("status_minimum_percentage_replicas");
	}
	
	public String getWorkingPath()
	{
		// Joins the inherited base and specific paths with the id and a trailing slash, so user id
		// 42 ends the path with 42/.
		return getPath() + getSpecific_path() + user_id + "/";
	}

	public void setUserId(long user_id)
	{
		this.user_id = user_id;
	}
	
	public int getRestoreTimelineN()
	{
		return RestoreTimelineN;
	}

	public void setRestoreTimelineN(int restoreTimelineN)
	{
		RestoreTimelineN = restoreTimelineN;
	}

	public int getBaseMultiplicator()
	{
		return baseMultiplicator;
	}

	public int getInitialTimelineIncrement()
	{
		return initialTimelineIncrement;
	}
	
	public void setBaseMultiplicator(int baseMultiplicator)
	{
		this.baseMultiplicator = baseMultiplicator;
	}

	public void setInitialTimelineIncrement(int initialTimelineIncrement)
	{
		this.initialTimelineIncrement = initialTimelineIncrement;
	}

	public int getMax_size_cached_timeline()
	{
		return max_size_cached_timeline;
	}

	public void setMax_size_cached_timeline(int max_size_cached_timeline)
	{
		this.max_size_cached_timeline = max_size_cached_timeline;
	}

	public double getPercentage_replicas_to_send_profile()
	{
		return percentage_replicas_to_send_profile;
	}

	public double getQuorum_confirmation_profile()
	{
		return quorum_confirmation_profile;
	}

	public void setPercentage_replicas_to_send_profile(double percentage_replicas_to_send_profile)
	{
		this.percentage_replicas_to_send_profile = percentage_replicas_to_send_profile;
	}

	public void setQuorum_confirmation_profile(double quorum_confirmation_profile)
	{
		this.quorum_confirmation_profile = quorum_confirmation_profile;
	}

	public double getPercentageReplicasToSendMessages()
	{
		return percentage_replicas_to_send_messages;
	}

	public double getQuorumConfirmationMessages()
	{
		return quorum_confirmation_messages;
	}

	public int getNumMinRepositories()
	{
		return num_min_repositories;
	}

	public int getNumAttempts()
	{
		return num_attempts;
	}

	public void setPercentageReplicasToSend(double percentage_replicas_to_send)
	{
		this.percentage_replicas_to_send_messages = percentage_replicas_to_send;
	}
	
	public void setQuorumConfirmation(double quorum_confirmation)
	{
		this.quorum_confirmation_messages = quorum_confirmation;
	}

	public void setNumMinRepositories(int num_min_repositories)
	{
		this.num_min_repositories = num_min_repositories;
	}
	
	public void setNumAttempts(int num_attempts)
	{
		this.num_attempts = num_attempts;
	}
	
	public void setDevelopment(boolean development)
	{
		this.development = development;
	}
	
	public boolean getDevelopment()
	{
		return development;
	}
	
	public long getTimeConsistencyTimer()
	{
		return time_consistency_timer;
	}

	public long getTimeMessagesTimer()
	{
		return time_messages_timer;
	}

	public long getTimeTimelineTimer()
	{
		return time_timeline_timer;
	}

	public long getTimeProfileTimer()
	{
		return time_profile_timer;
	}
	
	public long getTimeProfileFollowingTimer()
	{
		return time_profile_following_timer;
	}

	public int getDEFAULT_N_MESSAGES()
	{
		return DEFAULT_N_MESSAGES;
	}

	public int getDEFAULT_N_TIMELINE()
	{
		return DEFAULT_N_TIMELINE;
	}
	
	public int getMessagesRetrievedWhenFollowing()
	{
		return messages_retrieved_when_following;
	}

	public boolean isTimelineUpdateEnabled()
	{
		return timeline_update;
	}

	public boolean isMessagesUpdateEnabled()
	{
		return messages_update;
	}

	public boolean isProfileUpdateEnabled()
	{
		return profile_update;
	}

	public int getOrderN()
	{
		return orderN;
	}

	public int getWaitAssignServices()
	{
		return wait_assign_services;
	}

	public long getLowerLimit()
	{
		return lower_limit;
	}

	public long getUpperLimit()
	{
		return upper_limit;
	}
	
	public long getMaxTimeLock()
	{
		return max_time_lock;
	}

	public int getNumMsgWhenEmptyCache()
	{
		// Always returns zero; it reads no parameter.
		return 0;
	}
	
	/**
	 * The int argument is widened to the long field, so values beyond the int range cannot be set
	 * through these timer setters.
	 */
	public void setTimeConsistencyTimer(int new_time_consistency_timer)
	{
		time_consistency_timer = new_time_consistency_timer;
	}

	public void setTimeMessagesTimer(int new_time_messages_timer)
	{
		time_messages_timer = new_time_messages_timer;
	}

	public void setTimeTimelineTimer(int new_time_timeline_timer)
	{
		time_timeline_timer = new_time_timeline_timer;
	}

	public void setTimeProfileTimer(int new_time_profile_timer)
	{
		time_profile_timer = new_time_profile_timer;
	}

	public void setTimeProfileFollowingTimer(int new_time_profile_following_timer)
	{
		time_profile_following_timer = new_time_profile_following_timer;
	}
	
	public void setDEFAULT_N_MESSAGES(int new_dEFAULT_N_MESSAGES)
	{
		DEFAULT_N_MESSAGES = new_dEFAULT_N_MESSAGES;
	}

	public void setDEFAULT_N_TIMELINE(int new_dEFAULT_N_TIMELINE)
	{
		DEFAULT_N_TIMELINE = new_dEFAULT_N_TIMELINE;
	}
	
	public void setMessagesRetrievedWhenFollowing(int new_messages_retrieved_when_following)
	{
		messages_retrieved_when_following = new_messages_retrieved_when_following;
	}

	public void setTimelineUpdate(boolean new_timeline_update)
	{
		timeline_update = new_timeline_update;
	}

	public void setMessagesUpdate(boolean new_messages_update)
	{
		messages_update = new_messages_update;
	}

	public void setProfileUpdate(boolean new_profile_update)
	{
		profile_update = new_profile_update;
	}

	public void setOrderN(int new_orderN)
	{
		orderN = new_orderN;
	}

	public void setWaitAssignServices(int new_wait_assign_services)
	{
		wait_assign_services = new_wait_assign_services;
	}

	public void setLowerLimit(long new_lower_limit)
	{
		lower_limit = new_lower_limit;
	}

	public void setUpperLimit(long new_upper_limit)
	{
		upper_limit = new_upper_limit;
	}
	
	public void set(EConfiguration variable_id, Object value) throws GarlanetException
	{
		// A null variable_id makes the enum switch throw NullPointerException before any case is
		// tested.
		switch(variable_id)
		{
		case STATUS_ABSOLUTE_MINIMUM_REPLICAS:
			{
				// Only a boxed Integer is accepted; a null value or any other type, such as Long
				// or Double, raises INCORRECT_ARGUMENTS and leaves the field unchanged.
				if(value instanceof Integer)
				{
					int casted_value =  (Integer) value;
					status_absolute_minimum_replicas = casted_value;
				}
				else
				{
					throw new GarlanetException(EGarlanetExceptions.INCORRECT_ARGUMENTS);
				}
				break;
			}
		case STATUS_MINIMUM_PERCENTAGE_REPLICAS:
		{
			// Needs a Double exactly; an Integer such as 1 is rejected rather than converted.
			if(value instanceof Double)
			{
				Double casted_value =  (Double) value;
				status_minimum_percentage_replicas = casted_value;
			}
			else
			{
				throw new GarlanetException(EGarlanetExceptions.INCORRECT_ARGUMENTS);
			}
			break;
		}
		// No current enum constant reaches this, and any constant added later would be ignored
		// here without error.
		default:
			break;
		}
	}
	
	public Object get(EConfiguration variable_id, Class<?> class_type) throws GarlanetException
	{
		Object return_value = null;
		switch(variable_id)
		{
		case STATUS_ABSOLUTE_MINIMUM_REPLICAS:
			{
				return_value = status_absolute_minimum_replicas;
				// The class must match exactly: Integer.class succeeds, while int.class or
				// Number.class throws INCORRECT_VARIABLE_TYPE. The field is never null here, since
				// it is boxed from a parsed int and set rejects null.
				if(return_value.getClass() == class_type)
				{
					return return_value;
				}
				else
				{
					throw new GarlanetException(EGarlanetExceptions.INCORRECT_VARIABLE_TYPE);
				}
			}
		case STATUS_MINIMUM_PERCENTAGE_REPLICAS:
		{
			return_value = status_minimum_percentage_replicas;
			if(return_value.getClass() == class_type)
			{
				return return_value;
			}
			else
			{
				throw new GarlanetException(EGarlanetExceptions.INCORRECT_VARIABLE_TYPE);
			}
		}
		default:
			break;
		}
		
		// Only constants without a case above fall through to this.
		throw new GarlanetException(EGarlanetExceptions.VARIABLE_NOT_EXISTS);
	}
	
	private static class Parameters
	{
		private static final String BUNDLE_NAME = "parameters";

		/**
		 * Loaded when Parameters is first used, during construction of the singleton; if the
		 * bundle cannot be found, getBundle throws MissingResourceException and class
		 * initialization fails.
		 */
		private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

		public static String getString(String key)
		{
			try
			{
				return RESOURCE_BUNDLE.getString(key);
			}
			catch (MissingResourceException e)
			{
				// A missing key yields the key wrapped in exclamation marks instead of an
				// exception, so each typed getter below receives that marker text.
				return '!' + key + '!';
			}
		}
		
		public static int getIntValue(String key)
		{
			try
			{
				// The marker text from a missing key, or any unparsable value, fails parseInt, is
				// caught by the general handler, logged to standard error and mapped to -1.
				return Integer.parseInt(getString(key));
			}
			catch (MissingResourceException e)
			{
				return -1;
			}
			catch(Exception e)
			{
				System.err.println(key + " not found in properties file");
				return -1;
			}
		}
		
		public static long getLongValue(String key)
		{
			try
			{
				// Unlike getIntValue, the NumberFormatException from a missing or unparsable key
				// is not caught here and propagates to the caller.
				return Long.parseLong(getString(key));
			}
			catch (MissingResourceException e)
			{
				return -1;
			}
		}
		
		public static Double getDoubleValue(String key)
		{
			try
			{
				// As with getLongValue, parse failures propagate; the primitive result is boxed
				// into a Double.
				return Double.parseDouble(getString(key));
			}
			catch (MissingResourceException e)
			{
				return -1.0;
			}
		}
		
		public static boolean getBoolean(String key)
		{
			try
			{
				// Only the text true, in any case, gives true; a missing key's marker text and
				// every other value give false.
				return getString(key).toLowerCase(Locale.ENGLISH).equals("true");
			}
			catch (MissingResourceException e)
			{
				return false;
			}
		}
	}
}
