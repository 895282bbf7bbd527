package edu.garvenex.connectorLayer.application;

/**
 * Interface to be implemented by an application that makes use of the connector layer in order to act 
 * as Listener or Connector. This interface will handle all events raised during the connector layers execution.
 */
public interface ApplicationHandler {
	
	/**
	 * Incoming message from a Connector
	 * When this method is received the application should call the answerSession method from the Listener class
	 * using as the first parameter sessionId received.
	 * 
	 * @param sessionId	The ID of the session from which the message was received.
	 * @param mes A generic message object received, it can be an instance of a class of any kind.
	 */
	void messageReceived(long sessionId, Object mes);
	
	/**
	 * Incoming message from a Listener
	 * A Connector automatically closes the connection with the Listener after receiving the first message, for this 
	 * reason there is no need of a sessionId parameter.
	 * 
	 * @param mes A generic message object received, it can be an instance of a class of any kind.
	 */
	void messageReceived(Object mes);
	
	/**
	 * Error notification
	 * After calling any of the offered methods of the Listener or Connector this method might be raised
	 * as a consequence, this will not affect (change its state) the objects execution.  
	 * 
	 * @param sessionId The ID of the session in which the error was generated (-1 if session cannot be identified)
	 * @param e Exception thrown as a consequence of the error detected.
	 */
	void error(long sessionId, Exception e);
	
	/**
	 * Session close notification
	 * A listener may determine to close the connection once it answer to the Connector and this method will be raised. No
	 * action is needed since a session object has been removed.
	 * When a Connector received a message and sends an answer, it will close the connection, but no notification is raised 
	 * through this method, so there is no need to close again the session.
	 * @param sessionId The ID of the session being closed.
	 */
	void sessionClosed(long sessionId);
}
