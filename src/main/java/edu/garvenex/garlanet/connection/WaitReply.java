/*
 * Each instance is a thread that sends one message and then waits on the client's
 * received-messages map until a reply keyed by its own thread id arrives or the network timeout
 * passes. An error or a timeout becomes a synthetic failure reply of the same message subclass. A
 * reply that says the peer is not the current leader counts as a failed send and is retried while
 * retry is set. Callers read the result with getReply or getReplyNEW, which also close the
 * session.
 */
package edu.garvenex.garlanet.connection;

import edu.garvenex.connectorLayer.data.IrregularityMessageObject;
import edu.garvenex.connectorLayer.data.MessageObject;
import edu.garvenex.connectorLayer.data.ResponseMessageObject;
import edu.garvenex.connectorLayer.utils.CommunicationException;
import edu.garvenex.connectorLayer.utils.ECommunicationExceptions;
import edu.garvenex.directoryService.connection.services.DSMessageObject;
import edu.garvenex.directoryService.utils.Parameters;
import edu.garvenex.garlanet.repository.RepositoryMessageObject;

import java.util.ArrayList;
import java.util.List;

public class WaitReply extends Thread {
	private NetworkClient client;
	private long timeout;
	/**
	 * One wait slice is the timeout divided by numTries with integer division. For example, 10000
	 * ms over 5 tries gives 2000 ms. A numTries of 0 throws ArithmeticException in the
	 * constructor.
	 */
	private long fracTimeout;
	private int numTries;
	private MessageObject reply;
	private MessageObject messageToSend;
	private ComponentLocation destination;
	private long sessionID;
	private boolean retry = false;
	private long startingTime = 0;
	private MessageObject originalMessage; 
	private boolean printDuration = false; 

	public WaitReply(NetworkClient client, MessageObject m, ComponentLocation destination) {
		 super(String.valueOf(m.getSessionID()));
		 waitReplyImpl(client, m, destination);
	}
	public WaitReply(NetworkClient client, MessageObject m) throws CommunicationException {
		 super(String.valueOf(m.getSessionID()));
		  // waitReplyImpl resets retry to false, so it has to be set to true after that call.
		  // Directory-service messages get no destination. Any other message goes to the first
		  // location returned by lookupService(1), and an empty list makes get(0) throw.
		  if(m instanceof DSMessageObject) {
			   waitReplyImpl(client, m, null);
			   this.retry = true;
		  } else waitReplyImpl(client, m, client.lookupService(1).get(0));
	}
	
	private void waitReplyImpl(NetworkClient client, MessageObject m, ComponentLocation destination) {
		startingTime = System.currentTimeMillis(); 
		this.originalMessage = m; 
		this.client = client;
		this.messageToSend = m;
		this.destination = destination;
		sessionID = -1;
		this.timeout = Parameters.getIntValue("networkTimeout");
		this.numTries = Parameters.getIntValue("numTriesInWaitReply");
		fracTimeout = this.timeout / numTries;
		retry = false;
	}
	
	public void setRetry(boolean retry) {
		this.retry = retry;
	}
	
	public ComponentLocation getDestination()
	{
		return destination;
	}
	public void resetDestination(ComponentLocation destination)
	{
		this.destination = destination;
	}
	
	/**
	 * wait needs the map's monitor, which the synchronized block in sendMessageToDestination
	 * holds. An early wake-up is harmless because the caller checks the map again.
	 */
	private void waitIfNecessary() {
		if (!client.getMessagesReceived().containsKey(getId())) {
			try {
				client.getMessagesReceived().wait(fracTimeout);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * The reply is removed from the map on pickup, so each reply is consumed once. The timeout is
	 * measured from the start of this send attempt. For example, with a 10000 ms timeout and 2000
	 * ms slices, about five waits pass before a TIMEOUT_REACHED exception reply is built.
	 */
	private boolean isSendingFinished(long startingTime) {
		boolean returnValue = false;
		
		if (client.getMessagesReceived().containsKey(getId())) {
			returnValue = true;
			reply = client.getMessagesReceived().get(getId());
			client.getMessagesReceived().remove(getId());
		} else {
			long timeElapsed = System.currentTimeMillis() - startingTime;
			returnValue = timeElapsed > timeout;
			if (returnValue) {
				System.out.println("The timeout in the WaitReply has been reached!");
				generateExceptionReply(ECommunicationExceptions.TIMEOUT_REACHED.name());
			}
			
		}
		return returnValue;
	}
	
	/**
	 * Only a missing reply or a "not current leader" irregularity counts as a failed send. Every
	 * other error or exception reply counts as sent, so it stops the retry loop.
	 */
	private boolean checkMessageCorrectlySent() {
		if (reply == null)
			return false;
		else if (reply.getIrregularityMessage() == null)
			return true;
		else 
			if (reply.getIrregularityMessage().contains("I'm not current leader"))
				return false; 
			else
				return true;
	}
	
	private boolean sendMessageToDestination() {
		try {
			// A sessionID of -1 means send never returned, and getReply then closes no session.
			sessionID = client.send(destination, messageToSend);
			// Holding the lock for the whole loop means each check of the map and each wait happen
			// under the same monitor.
			synchronized (client.getMessagesReceived()) {
				boolean end = false;
				long startingTime = System.currentTimeMillis();
				do {
					waitIfNecessary();
					end = isSendingFinished(startingTime);
				} while (!end);
			}
		} catch (Error e) {
			System.out.println("WaitReply -- sendMessageToDestination: ERROR"); 
			client.getMessagesReceived().remove(getId());
			generateErrorReply(e.getMessage());
		} catch (CommunicationException e) {
			e.equals(ECommunicationExceptions.UNABLE_TO_REACH_DS);
			e.printStackTrace();
			generateErrorReply(e.getMessage());
		}
		   return checkMessageCorrectlySent();
	}
	
	@Override
	public void run() {
		 reply = null;
		 // Replies are matched to this thread by this origin id, which is the key looked up in the
		 // received-messages map.
		 messageToSend.setOriginID(getId());
		
		 boolean messageSentToRightDestionation = false; 

		 // Each attempt gets its own full timeout, and another attempt starts only while retry is
		 // true.
		 do {
			messageSentToRightDestionation = sendMessageToDestination();
		} while (!messageSentToRightDestionation && (retry));
		
		 if (originalMessage instanceof DSMessageObject && printDuration) {
			 System.out.println("WaitReply [" + ((DSMessageObject) originalMessage).getType() + " : " + ((DSMessageObject) originalMessage).getMethod() + ":" + destination.getPort() + "]"
					 + "lasted: " + (System.currentTimeMillis()-startingTime));
		 }
	}

	/**
	 * The failure reply has the subclass of the sent message and the response ["Failed"], and it
	 * is flagged as an error.
	 */
	private void generateErrorReply(String errorMessage) {

		  List<Object> fail = new ArrayList<Object>();
		  fail.add("Failed");
		  if(messageToSend instanceof RepositoryMessageObject) reply = new RepositoryMessageObject();
		  else if(messageToSend instanceof DSMessageObject) reply = new DSMessageObject();
		  else reply = new MessageObject();
		  reply.setResponse(fail);
		  reply.setError(true);
		  reply.setIrregularityMessage(errorMessage);
	}

	/**
	 * Same as generateErrorReply, except the reply is flagged as an exception.
	 */
	private void generateExceptionReply(String exceptionMessage) {

		  List<Object> fail = new ArrayList<Object>();
		  fail.add("Failed");
		  if(messageToSend instanceof RepositoryMessageObject) reply = new RepositoryMessageObject();
		  else if(messageToSend instanceof DSMessageObject) reply = new DSMessageObject();
		  else reply = new MessageObject();
		  reply.setResponse(fail);
		  reply.setException(true);
		  reply.setIrregularityMessage(exceptionMessage);
	}

	/**
	 * Returns whatever reply is set at the moment of the call, which is null until a reply or a
	 * failure has been recorded.
	 */
	public MessageObject getReply() {
			if (sessionID != -1)
					client.closeSession(sessionID);
			return reply;
	}
	/**
	 * Returns the reply only when it is a ResponseMessageObject, and null for any other reply,
	 * including a null one.
	 */
	@SuppressWarnings("unchecked")
	public <T extends MessageObject> T getReplyNEW() {
		if (sessionID != -1)
				client.closeSession(sessionID);
		
		  boolean isIrregularity = reply instanceof IrregularityMessageObject;
		  
		  if (reply instanceof ResponseMessageObject){
			  return (T) ResponseMessageObject.class.cast(reply);	
		  } 
		  else{
			  return null;
		  }
		  
	}
	
}
