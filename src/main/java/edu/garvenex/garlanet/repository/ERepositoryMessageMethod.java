package edu.garvenex.garlanet.repository;

/**
 * Ordinals are packed into the low 9 bits of RepositoryMessageObject, so at most 512 constants
 * fit; inserting or reordering shifts the encoded value of every later constant.
 */
public enum ERepositoryMessageMethod {
	// Timeline commands
	GET, 							// get all the timeline
	POST,							// post a new message to the repository
	POST_REQUEST,					// request in order to tell the user that the repository is ready to receive the message
	POST_APPLY,						// the definitive solution to apply the changes
	GET_NEXT_FROM_USER,				// get the next message of an user
	GET_NEWER,						// get the newer messages
	GET_N_IF_NEWER,					// get the newest n messages
	CHECK_PRESENCE,					// check with an user that he is online
	DELETE,							// delete a message
	DELETE_USER, 					// delete a whole user
	GET_LAST_MESSAGE_FROM_USER,		// get the lastest message and timestamp from an user
	GET_FIRST_MESSAGE_FROM_USER,	// get the eldest message and timestamp from an user
	GET_MENTIONS,					// get the mentions
	
	// Count commands
	GET_COUNT_NEWER_THAN,
	GET_OLDEST_AND_COUNT,			// get the eldest messageId and timestamp and the number of messages stored in the timeline
	
	// Get info of timeline
	CONTAINS,
	MENTIONS_SIZE,
	SIZE,
	EXISTS,
	
	// Microblogging commands
	REGISTER,
	
	// Bookmarks commands
	GET_FRIENDS_DATA,
	GET_IF_UPDATED_FRIENDS_DATA,
	SET_FRIENDS_DATA,
	GET_PRIVATE_DATA,
	GET_IF_UPDATED_PRIVATE_DATA,
	SET_PRIVATE_DATA,
	
	// Key management
	GET_SYMMETRIC_FRIENDS,
	SET_SYMMETRIC_FRIENDS,
	GET_SYMMETRIC_PRIVATE,
	SET_SYMMETRIC_PRIVATE,
	
	// Consistency actions
	CONSISTENCY_SESSION,
	
	// Service managing
	INFORM_ABOUT_SERVICE,
	
	// Reputation actions
	GET_MICROBLOGGING_ID,
	/**
	 * Constants appended after this one keep all earlier ordinals unchanged.
	 */
	REGISTER_MICROBLOGGING
}
