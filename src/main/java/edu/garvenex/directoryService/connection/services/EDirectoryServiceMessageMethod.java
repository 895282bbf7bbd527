/*
 * Lists the methods a directory-service message can carry, each with its own name string. getValue
 * maps a name string back to its constant. DSMessageObject stores a constant's ordinal in the nine
 * low bits of its packed type_method field and reads it back through values(). Because of that,
 * the order of these constants is part of the encoding. The 32 constants fit well below the limit
 * of 511.
 */
package edu.garvenex.directoryService.connection.services;

/**
 * <b>Informacion:</b> Enumerado de los metodos soportados por el Directory Service.
 *
 */
public enum EDirectoryServiceMessageMethod {

	/**
	 * Adding or reordering constants shifts the ordinals, so packed values written before the
	 * change decode to a different method.
	 */
	CONFIGURE_TYPE_SERVICE("configureTypeService"),
	REGISTER_SERVICE("registerService"),
	UNREGISTER_SERVICE("unregisterService"),
	LOOKUP_SERVICE("lookupService"),
	EXISTS_SERVICE("existsService"),
	EXISTS_SERVICE_TYPE("existsServiceType"),
	MY_SERVICES("myServices"),
	REGISTER_REPOSITORY("register"),
	UNREGISTER_REPOSITORY("unregister"),
	IAMALIVE("IamAlive"),
	DISCONNECT("disconnect"),
	VALIDATE_SERVICES_VERSION("validateServicesVersion"),
	EXISTS_REPOSITORY("exists"),
	PUBLIC_KEY_FROM_SERVICE_ID("userIdFromServiceId"),
	INFORM_ABOUT_SERVICE("informAboutService"),
	CHECK_AND_LOCK_USERID("checkAndLockUserId"),
	ACCEPT_USER_ID("acceptUserId"),
	SET_PUBLICKEY("setPublicKey"),
	GET_PUBLICKEY("getPublicKey"),
	UNREGISTER_PUBLICKEY("unregisterPublicKey"),
	REQUEST_VOTE("RequestVote"),
	IS_IT_ME("IsItMe"),
	DIRECTORY_SERVICE_ANSWER("DirectoryServiceSAnswer"),
	APPEND_ENTRIES("AppendEntries"),
	INSTALL_SNAPSHOT("InstallSnapshot"),
	REPLICATE_REGISTER_SERVICE("replicateRegisterService"),
	REPLICATE_ASSIGN_REPOSITORIES_TO_SERVICE("replicateAssignRepositoriesToService"),
	REPLICATE_CONNECTION("replicateConnection"),
	REPLICATE_DISCONNECTION("replicateDisconnection"),
	REPLICATE_DISCONNECT_REPOSITORY("replicatDisconnectRepository"),
	ADD_SERVER_TO_CLUSTER("addServerToCluster"),
	REMOVE_SERVER_FROM_CLUSTER("removeServerFromCluster");
	
	/**
	 * The name is compared exactly and case-sensitively by getValue.
	 */
	private String name;
	
	private EDirectoryServiceMessageMethod(String name) {
		this.name = name;
	}
	
	/**
	 * <b>Informacion:</b> Devuelve el EDirectoryServiceMessageMethod que coincida con el String name pasado por parametro.
	 * @param name
	 * @return
	 */
	public static EDirectoryServiceMessageMethod getValue(String name ){
		for(EDirectoryServiceMessageMethod service : EDirectoryServiceMessageMethod.values()){
			// A null argument matches nothing, because equals(null) is false on a non-null name.
			if(service.name.equals(name)){
				return service;
			}
		}
		// Reached when no name matches; callers get null rather than an exception.
		return null;
	}

	/**
	 * Metodo que devuelve el name del EDirectoryServiceMessageMethod.
	 * @return the name
	 */
	public String getName() {
		return name;
	}
}
