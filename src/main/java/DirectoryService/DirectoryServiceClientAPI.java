package DirectoryService;

import edu.garvenex.connectorLayer.utils.CommunicationException;
import edu.garvenex.connectorLayer.utils.EStatus;
import edu.garvenex.directoryService.metadata.ConfigurationServiceType;
import edu.garvenex.garlanet.repository.ERepositoryMessageType;
import edu.garvenex.garlanet.utils.GarlanetException;

/**
 * Interface for DirectoryServiceClient
 */
public interface DirectoryServiceClientAPI {

	/**
	 * Checks if a service is registered in the DirectoryService
	 * @param serviceId unique id for the service
	 * @return true if the service is Registered, or false in another case
	 */
	boolean existsService(String serviceId) throws CommunicationException;
	
	/**
	 * Checks if a type of service is registered in the DirectoryService
	 * @param serviceType type of service 
	 * @return true if the type is Registered, or false in another case
	 */
	boolean existsServiceType(ERepositoryMessageType serviceType) throws CommunicationException;
	
	/**
	 * Register a service in the DirectoryService
	 * @param serviceType type of service
	 * @param address id of the service
	 * @param userId id of the user owning the service
	 * @return the server status after the operation
	 * @throws CommunicationException 
	 */
	EStatus register(ERepositoryMessageType serviceType, String address,Long userId) throws CommunicationException;
	/**
	 * A variant of register that also sends validation_id as a fourth parameter.
	 */
	EStatus register(ERepositoryMessageType serviceType, String address,Long userId,Long validation_id) throws CommunicationException;

	
	  /**
	   * Sends a configuration for a whole service type and returns the status reported back.
	   */
	  EStatus configureTypeService(ERepositoryMessageType type, ConfigurationServiceType configuration) throws CommunicationException;
	  
    /**
     * Removes the service registered under address. In DirectoryServiceClient an error reply is
     * thrown as CommunicationException.
     */
    void unregister(String address) throws CommunicationException;

    /**
     * In DirectoryServiceClient this call is retried, and an irregular reply raises
     * GarlanetException.
     */
    public Long checkAndLockUserId(String status_id) throws GarlanetException, CommunicationException;
}
