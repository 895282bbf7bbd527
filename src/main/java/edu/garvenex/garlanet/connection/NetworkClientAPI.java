/*
 * Declares the client side of the network layer as an ApplicationHandler. It sends to the
 * directory service or to a given ComponentLocation, receives callbacks for messages, errors and
 * closed sessions, and keeps a map of received messages keyed by a long id. It also holds the
 * user, alias, service type and configuration a client works with, and looks up service locations
 * by channel.
 */
package edu.garvenex.garlanet.connection;

import edu.garvenex.connectorLayer.application.ApplicationHandler;
import edu.garvenex.connectorLayer.data.MessageObject;
import edu.garvenex.connectorLayer.utils.CommunicationException;
import edu.garvenex.directoryService.metadata.ConfigurationServiceType;
import edu.garvenex.garlanet.repository.ERepositoryMessageType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface NetworkClientAPI extends ApplicationHandler {

    public long sendDirectoryService(MessageObject m) throws CommunicationException;
    public long sendDirectoryService(MessageObject m, boolean initReplication) throws CommunicationException;
    /**
     * WaitReply keeps the returned long as a session id and passes it to closeSession once the
     * reply has been read.
     */
    public long send(ComponentLocation destination, MessageObject message) throws CommunicationException;

    public void messageReceived(long sessionId, Object message) ;

    public void error(long sessionID, Exception e) ;

    public void messageReceived(Object message);

    public void sessionClosed(long sessionID) ;

    /**
     * WaitReply locks this map, waits on it and removes its own replies from it, so an
     * implementation must return the same object on every call.
     */
    public Map<Long, MessageObject> getMessagesReceived();

    public void setMessagesReceived(HashMap<Long, MessageObject> messagesReceived) ;

    public void setUserid(Long userid);

    public Long getUserId();

    public void setAliasId(Long aliasid);

    /**
     * WaitReply calls this with 1 and sends to the first location returned.
     */
    public List<ComponentLocation> lookupService(int communicationChannel) throws CommunicationException ;
    public String getServiceId() ;
    public ERepositoryMessageType getServiceType();

    public void setServiceType(ERepositoryMessageType serviceType);

    public ConfigurationServiceType getConfiguration();

    public void setConfiguration(ConfigurationServiceType configurationService);

    public void closeSession(long sessionID);
}
