package edu.garvenex.directoryService.metadata;

import java.io.Serializable;

/**
 * Serializable service entry. The no-argument constructor leaves every field null. The public key
 * is held as a String here, unlike the byte array in Repository.
 */
public class Service implements Serializable{
 
	public Service(){
	}
	
	public Service(String serviceId, String publicKey, ServiceType serviceType){
		this.serviceId = serviceId;
		this.publicKey = publicKey;
		this.serviceType = serviceType;
	}

	/**
	 * Must stay fixed so that already serialized instances still deserialize.
	 */
	private static final long serialVersionUID = 8370711934176633758L;
	
	private String serviceId;
	
	/**
	 * Clave publica del servicio.
	 */
	private String publicKey;
	
	/**
	 * Tipo de servicio.
	 */
	private ServiceType serviceType;

	/**
	 * @return the publicKey
	 */
	public String getPublicKey() {
		return publicKey;
	}

	/**
	 * @param publicKey the publicKey to set
	 */
	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	/**
	 * @return the serviceType
	 */
	public ServiceType getServiceType() {
		return serviceType;
	}

	/**
	 * @param serviceType the serviceType to set
	 */
	public void setServiceType(ServiceType serviceType) {
		this.serviceType = serviceType;
	}

	/**
	 * @return the serviceId
	 */
	public String getServiceId() {
		return serviceId;
	}

	/**
	 * @param serviceId the serviceId to set
	 */
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	@Override
	public String toString() {
		return "Service [serviceId=" + serviceId + ", publicKey=" + publicKey + ", serviceType=" + serviceType + "]";
	}
	
}
