package edu.garvenex.directoryService.connection.services;

/**
 * 
 * <b>Informacion:</b> Enumerado que indica los tipos de DSMessageObject que se pueden tratar desde el Directory Service.
 *
 */
public enum EDirectoryServiceMessageType {

	/**
	 * Ordinals are stored in the top 7 bits of DSMessageObject.type_method. Keep the order, and
	 * keep to at most 64 constants, so the short stays non-negative for the >>> in getType.
	 */
	DIRECTORY_SERVICE("DirectoryService"),
	REPOSITORY_POOL("RepositoryPool"),
	PUBLICKEY_STORAGE("PublicKeyStorage"),
	RAFT("Raft");
	
	private String name;
	
	private EDirectoryServiceMessageType(String name) {
		this.name = name;
	}
	
	/**
	 * <b>Informacion:</b> Devuelve el EDirectoryServiceMessageType que coincida con el String name pasado por parametro.
	 * @param name
	 * @return
	 */
	public static EDirectoryServiceMessageType getService(String name ){
		// Same lookup rule as EDirectoryServiceMessageMethod.getValue: exact match, or null.
		for(EDirectoryServiceMessageType service : EDirectoryServiceMessageType.values()){
			if(service.name.equals(name)){
				return service;
			}
		}
		return null;
	}

	/**
	 * Metodo que devuelve el name del EDirectoryServiceMessageType.
	 * @return the name
	 */
	public String getName() {
		return name;
	}
}
