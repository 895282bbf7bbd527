/*
 * Sends directory-service requests over the inherited NetworkClient connection and turns the
 * replies into Java results. Each public method builds a DSMessageObject typed DIRECTORY_SERVICE,
 * sets one request method and a positional parameter list, then hands it to a WaitReply built on
 * this client and reads the reply once run() returns. Most methods send once; checkAndLockUserId
 * alone goes through sendDSMessage, which repeats the exchange up to an attempt count read from
 * Configuration. Replies flagged as error, exception or irregular become an Error, a
 * CommunicationException, a GarlanetException or an ERROR status, depending on the method.
 */
package DirectoryService;

import application.configuration.Configuration;

import edu.garvenex.connectorLayer.data.MessageObject;
import edu.garvenex.connectorLayer.utils.CommunicationException;
import edu.garvenex.connectorLayer.utils.ECommunicationExceptions;
import edu.garvenex.connectorLayer.utils.EStatus;
import edu.garvenex.directoryService.connection.services.DSMessageObject;
import edu.garvenex.directoryService.connection.services.EDirectoryServiceMessageMethod;
import edu.garvenex.directoryService.connection.services.EDirectoryServiceMessageType;
import edu.garvenex.directoryService.metadata.ConfigurationServiceType;
import edu.garvenex.garlanet.connection.NetworkClient;
import edu.garvenex.garlanet.connection.WaitReply;
import edu.garvenex.garlanet.repository.ERepositoryMessageType;
import edu.garvenex.garlanet.utils.GarlanetException;

import java.util.ArrayList;
import java.util.List;

/**
 * Client for the directory service
 */
public class DirectoryServiceClient extends NetworkClient implements DirectoryServiceClientAPI{

	
	/**
	 * Sends a DSMessage and returns the reply received, retrying up to
	 * numAttempts times while no reply is received.
	 * @param message message to be sent
	 * @param numAttempts maximum number of attempts
	 * @return reply received or null if no reply was received.
	 * @throws CommunicationException if the last attempt fails with a
	 * communication error
	 */
	
	private MessageObject sendDSMessage(DSMessageObject message, int numAttempts) throws CommunicationException{
		MessageObject reply = null;
		WaitReply waitReply = null;
		boolean validAnswer = false;
		// The counter is a working copy of numAttempts. The loop stops at the first non-null reply
		// or when the counter reaches zero. For example, with numAttempts 3 and three null
		// replies, the message is sent three times and null is returned without any exception.
		int currentNumberAttempts = numAttempts;
		while (!validAnswer && (currentNumberAttempts > 0) ){
			try {
				// A new WaitReply is built on each pass, so every retry sends the message again
				// rather than waiting on the earlier exchange.
				waitReply = new WaitReply(this, message);
				waitReply.run();
				reply = waitReply.getReply();
				validAnswer = (reply != null);
			} catch (CommunicationException e) {
				// Failures on earlier passes are swallowed so the loop can retry. Only a failure
				// while the counter is 1 escapes, and it is replaced by
				// ATTEMPTS_TO_CONNECT_DS_EXHAUSTED, so the original exception's message is not
				// passed on. With numAttempts 2, a throw on the first pass retries and a throw on
				// the second is raised.
				if ( currentNumberAttempts == 1 /*really is the last attempt*/)
					throw new CommunicationException(ECommunicationExceptions.ATTEMPTS_TO_CONNECT_DS_EXHAUSTED);
			}
			finally {
				// The decrement sits in finally, so failed passes and the final rethrow count
				// toward the limit as well. If numAttempts is zero or negative the loop body never
				// runs and the method returns null.
				currentNumberAttempts--;
			}
		}
		// When validAnswer is true, waitReply still refers to the successful last attempt, so its
		// getReply() is the same non-null reply held in reply.
		if(validAnswer)
			return waitReply.getReply();
		else
			return null;
	}
	
	/**
	 * Sends EXISTS_SERVICE once, with no retry. An error reply is raised as java.lang.Error, not
	 * as the declared CommunicationException; an exception reply, as when no reply comes in time,
	 * raises CommunicationException.
	 */
	@Override
	public boolean existsService(String serviceId) throws CommunicationException {
		DSMessageObject message = new DSMessageObject();
		message.setType(EDirectoryServiceMessageType.DIRECTORY_SERVICE);
		message.setMethod(EDirectoryServiceMessageMethod.EXISTS_SERVICE);
		ArrayList<Object> parameters = new ArrayList<Object>();
		parameters.add(serviceId);
		message.setParameters(parameters);
		WaitReply waitReply = new WaitReply(this, message);
		waitReply.run();
		if (waitReply.getReply().isError()) { 
			throw new Error("Error existsService service" + 
					waitReply.getReply().getIrregularityMessage());
		}
		if (waitReply.getReply().isException()) {
			throw new CommunicationException(waitReply.getReply().getIrregularityMessage());
		}
		
		List<Object> response = waitReply.getReply().getResponse();
		// The first response element is read through toString and parsed, so only the text "true",
		// in any letter case, gives true; any other value gives false rather than an error.
		Boolean result = Boolean.parseBoolean(response.get(0).toString());
		return result;
	}

	/**
	 * Parameters are positional: service id, then the type's enum name as a String, then the user
	 * id. The four-argument overload below keeps this order and appends validation_id.
	 */
	@Override
	public EStatus register(ERepositoryMessageType serviceType, String serviceId,Long userId) throws CommunicationException {    
		System.out.println("--JM--DirectoryService."
				+ "DirectoryServiceClient.register(EGarlanetServiceType, String, String)");
		DSMessageObject message = new DSMessageObject();
		message.setType(EDirectoryServiceMessageType.DIRECTORY_SERVICE);
		message.setMethod(EDirectoryServiceMessageMethod.REGISTER_SERVICE);
		ArrayList<Object> parameters = new ArrayList<Object>();
		parameters.add(serviceId);
		parameters.add(serviceType.name());
		parameters.add(userId);
		message.setParameters(parameters);
		System.out.println("--JM--DirectoryService."
				+ "DirectoryServiceClient.register(EGarlanetServiceType, String, String)"
				+ "--abanswaitReply");
		WaitReply waitReply = new WaitReply(this, message);
		waitReply.run();
		System.out.println("--JM--DirectoryService."
				+ "DirectoryServiceClient.register(EGarlanetServiceType, String, String)--reply: " 
				+ waitReply.getReply());
		if (waitReply.getReply().isError()) { 
			throw new Error("Error register service" + 
					waitReply.getReply().getIrregularityMessage());
		}
		List<Object> response = waitReply.getReply().getResponse();
		EStatus result=null;
		// Error replies were already thrown above. Any other reply flagged as irregular is
		// reported as EStatus.ERROR instead of being thrown. Otherwise the first response element
		// is cast to EStatus, which throws ClassCastException if the reply carries another type.
		if(!waitReply.getReply().isIrregularity()) {
			result = (EStatus)response.get(0);
		} else {	
			result=EStatus.ERROR;
		}
		System.out.println("--JM--DirectoryService."
				+ "DirectoryServiceClient.register"
				+ "-- result: " + result);
		return result;
	}
	
	/**
	 * Follows the three-argument register step for step; the only difference is validation_id as a
	 * fourth parameter.
	 */
	@Override
	public EStatus register(ERepositoryMessageType serviceType, String serviceId,Long userId, Long validation_id) throws CommunicationException {
		System.out.println("--JM--DirectoryService."
				+ "DirectoryServiceClient.register(EGarlanetServiceType, String, String)");
		DSMessageObject message = new DSMessageObject();
		message.setType(EDirectoryServiceMessageType.DIRECTORY_SERVICE);
		message.setMethod(EDirectoryServiceMessageMethod.REGISTER_SERVICE);
		ArrayList<Object> parameters = new ArrayList<Object>();
		parameters.add(serviceId);
		parameters.add(serviceType.name());
		parameters.add(userId);
		parameters.add(validation_id);
		message.setParameters(parameters);
		System.out.println("--JM--DirectoryService."
				+ "DirectoryServiceClient.register(EGarlanetServiceType, String, String)"
				+ "--abanswaitReply");
		WaitReply waitReply = new WaitReply(this, message);
		waitReply.run();
		System.out.println("--JM--DirectoryService."
				+ "DirectoryServiceClient.register(EGarlanetServiceType, String, String)--reply: " 
				+ waitReply.getReply());
		if (waitReply.getReply().isError()) {
			throw new Error("Error register service" + 
					waitReply.getReply().getIrregularityMessage());
		}
		List<Object> response = waitReply.getReply().getResponse();
		EStatus result=null;
		if(!waitReply.getReply().isIrregularity()) {
			result = (EStatus)response.get(0);
		} else {	
			result=EStatus.ERROR;
		}
		System.out.println("--JM--DirectoryService."
				+ "DirectoryServiceClient.register"
				+ "-- result: " + result);
		return result;
	}

	/**
	 * Unlike the other single-shot calls, an error reply here is printed to standard error and
	 * thrown as CommunicationException, as is an exception reply.
	 */
	@Override
	public void unregister(String serviceId) throws CommunicationException {
		DSMessageObject message = new DSMessageObject();
		message.setType(EDirectoryServiceMessageType.DIRECTORY_SERVICE);
		message.setMethod(EDirectoryServiceMessageMethod.UNREGISTER_SERVICE);
		ArrayList<Object> parameters = new ArrayList<Object>();
		parameters.add(serviceId);
		message.setParameters(parameters);
		WaitReply waitReply = new WaitReply(this, message);
		waitReply.run();
		// Nothing is returned on success, so a caller learns of a failed unregister only through
		// this exception.
		if (waitReply.getReply().isIrregularity()) { 
			System.err.println(waitReply.getReply().getIrregularityMessage());
			throw new CommunicationException(waitReply.getReply().getIrregularityMessage());
		}
	}
	
	@Override
	public EStatus configureTypeService(ERepositoryMessageType serviceType, ConfigurationServiceType configuration) throws CommunicationException {
		DSMessageObject message = new DSMessageObject();
		message.setType(EDirectoryServiceMessageType.DIRECTORY_SERVICE);
		message.setMethod(EDirectoryServiceMessageMethod.CONFIGURE_TYPE_SERVICE);
		ArrayList<Object> parameters = new ArrayList<Object>();
		parameters.add(serviceType.name());
		// The configuration is placed in the list as the object itself, while the service type
		// travels as its enum name string.
		parameters.add(configuration);
		message.setParameters(parameters);
		WaitReply waitReply = new WaitReply(this, message);
		waitReply.run();
		if (waitReply.getReply().isError()) {
			throw new Error("Error configureTypeService service" + 
					waitReply.getReply().getIrregularityMessage());
		}
		if (waitReply.getReply().isException()) {
			throw new CommunicationException(waitReply.getReply().getIrregularityMessage());
		}
		
		List<Object> response = waitReply.getReply().getResponse();
		// Unlike register, no irregularity check precedes this cast; error and exception replies
		// have already been thrown, and any other first element that is not an EStatus fails the
		// cast.
		EStatus status = (EStatus)response.get(0);
		return status;
	}

	@Override
	public boolean existsServiceType(ERepositoryMessageType serviceType) throws CommunicationException {
		DSMessageObject message = new DSMessageObject();
		message.setType(EDirectoryServiceMessageType.DIRECTORY_SERVICE);
		message.setMethod(EDirectoryServiceMessageMethod.EXISTS_SERVICE_TYPE);
		ArrayList<Object> parameters = new ArrayList<Object>();
		parameters.add(serviceType.name());
		message.setParameters(parameters);
		WaitReply waitReply = new WaitReply(this, message);
		waitReply.run();
		if (waitReply.getReply().isError()) { 
			throw new Error("Error existsServiceType service" + 
					waitReply.getReply().getIrregularityMessage());
		}
		if (waitReply.getReply().isException()) {
			throw new CommunicationException(waitReply.getReply().getIrregularityMessage());
		}
		
		List<Object> response = waitReply.getReply().getResponse();
		// Parsed the same way as in existsService, so a missing or non-"true" value reads as
		// false.
		Boolean result = Boolean.parseBoolean(response.get(0).toString());
		return result;
	}
	
	@Override
	public Long checkAndLockUserId(String status_id) throws GarlanetException, CommunicationException {
		
		DSMessageObject message = new DSMessageObject();
		message.setType(EDirectoryServiceMessageType.DIRECTORY_SERVICE);
		message.setMethod(EDirectoryServiceMessageMethod.CHECK_AND_LOCK_USERID);
		List<Object> parameters = new ArrayList<Object> ();
		parameters.add(status_id);
		message.setParameters(parameters);
		// The attempt limit is read from the Configuration singleton on each call, so a change
		// there affects the next call.
		MessageObject reply = sendDSMessage (message,  Configuration.getInstance().getNumAttempts());
		
		Long result = null;
		// sendDSMessage returns null only when every attempt produced no reply, which is reported
		// here as NULL_REPLY. For example, a limit of 3 with three empty replies ends on the else
		// branch.
		if (reply != null) { 
			if (reply.isIrregularity()) {
				// An irregular reply raises GarlanetException, the one method here that uses it,
				// while transport problems stay CommunicationException.
				throw new GarlanetException(reply.getIrregularityMessage());
			}
			List<Object> response = reply.getResponse();
			// The first element is type-checked before the cast, so a wrong type gives
			// INCORRECT_RETURN_TYPE instead of ClassCastException. A returned result is therefore
			// never null.
			if (response.get(0) instanceof Long) 
				result = (Long) response.get(0);
			else 
				throw new CommunicationException (ECommunicationExceptions.INCORRECT_RETURN_TYPE);
		} else { 
			throw new CommunicationException (ECommunicationExceptions.NULL_REPLY);
		}
		
		return result;

	}
	

}
