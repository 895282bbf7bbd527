package edu.garvenex.directoryService.connection.services;

import edu.garvenex.connectorLayer.data.MessageObject;
import edu.garvenex.garlanet.connection.ComponentLocation;

import java.util.List;

/**
 * 
 * Clase heredada que contiene informacion adicional para el Directory Service.
 *
 */
public class DSMessageObject extends MessageObject {

	/**
	 * Keep this serialVersionUID fixed, or instances already serialized with this class will no
	 * longer deserialize.
	 */
	private static final long serialVersionUID = -7231740199985497133L;

	/**
	 * Parte de la mascara para extraer el tipo del mensaje.
	 */
	private final short MASK_TYPE = (short) 0b1111111000000000;
	/**
	 * Parte de la mascara para extraer el metodo del mensaje.
	 */
	private final short MASK_METHOD = (short) 0b0000000111111111;
	
	/**
	 * Numero de bits para el metodo.
	 */
	private final short NUM_BITS_METHOD = (short) Integer.bitCount(MASK_METHOD);
	
	
	/**
	 * En esta variable guardamos el metodo y el tipo. En los 7 bits mas significativos guardamos el tipo
	 * y en los 9 menos significativos el metodo.
	 */
	private short type_method = 0b0000000000000000;
	
	/**
	 * Numero que determina el identificador de las replicas.
	 */
	private long serviceDirectoryReplicasEra = -1;
	
	/**
	 * Contener el leader en caso de no ser el emisor el leader.
	 */
	private ComponentLocation leader = null;
	
	/**
	 * Contener el resto de replicas del DS en caso de no contener el leader.
	 */
	private List<ComponentLocation> replicasDSOtherThanLeader = null;
	
	
	/**
	 * @return the type
	 */
	public EDirectoryServiceMessageType getType() {
		// Layout of type_method: type ordinal in the top 7 bits, method ordinal in the low 9 bits
		// (NUM_BITS_METHOD is 9). For example, RAFT (3) with APPEND_ENTRIES (23) gives 3 << 9 | 23
		// = 1559; 1559 >>> 9 = 3 and 1559 & 511 = 23. Until a setter runs, the value 0 reads as
		// DIRECTORY_SERVICE and CONFIGURE_TYPE_SERVICE.
		return EDirectoryServiceMessageType.values()[(this.type_method >>> NUM_BITS_METHOD)];
	}

	/**
	 * 
	 * @param type
	 */
	public void setType(EDirectoryServiceMessageType type) {
		//Limpiamos los bits mas significativos
		this.type_method &= MASK_METHOD;
		//Establecemos el tipo
		this.type_method |= (type.ordinal() << NUM_BITS_METHOD);
	}

	/**
	 * @return the method
	 */
	public EDirectoryServiceMessageMethod getMethod() {
		// The method index is the low 9 bits. setMethod below refreshes the type::method string in
		// MessageObject from the current type, and setType does not, so set the type before the
		// method.
		return EDirectoryServiceMessageMethod.values()[(this.type_method & MASK_METHOD)];
	}
	
	/**
	 * @param method the metodo to set
	 */
	public void setMethod(EDirectoryServiceMessageMethod method) {
		//Limpiamos los bits menos significativos
		this.type_method &= MASK_TYPE;
		// + or | es indiferente porque estan limpio
		this.type_method += (short) method.ordinal();
		//Establecemos la variable de MessageObject para ser serializada de manera unica en el cliente
		super.setTypeAndmethod(this.getType()+"::"+this.getMethod());
	}
	
	/**
	 * @return the serviceDirectoryReplicasEra
	 */
	public long getServiceDirectoryReplicasEra() {
		return serviceDirectoryReplicasEra;
	}

	/**
	 * @param serviceDirectoryReplicasEra the serviceDirectoryReplicasEra to set
	 */
	public void setServiceDirectoryReplicasEra(long serviceDirectoryReplicasEra) {
		this.serviceDirectoryReplicasEra = serviceDirectoryReplicasEra;
	}

	/**
	 * @return the replicasDSOtherThanLeader
	 */
	public List<ComponentLocation> getReplicasDSOtherThanLeader() {
		return replicasDSOtherThanLeader;
	}

	/**
	 * <b>Informacion:</b> True si tiene replicas del servicio de directorio guardadas.
	 * @return
	 */
	public boolean hasReplicasDSOtherThanLeader(){
		// A non-null list counts even when it is empty.
		if(this.replicasDSOtherThanLeader != null){
			return true;
		}
		return false;
	}
	
	/**
	 * @param replicasDSOtherThanLeader the replicasDSOtherThanLeader to set
	 */
	public void setReplicasDSOtherThanLeader(List<ComponentLocation> replicasDSOtherThanLeader) {
		this.replicasDSOtherThanLeader = replicasDSOtherThanLeader;
	}


	/**
	 * @return the leader
	 */
	public ComponentLocation getLeader() {
		return leader;
	}
	
	/**
	 * <b>Informacion:</b> True si tiene especificado el leader.
	 * @return
	 */
	public boolean hasLeader(){
		if(this.leader != null){
			return true;
		}
		return false;
	}

	/**
	 * @param leader the leader to set
	 */
	public void setLeader(ComponentLocation leader) {
		this.leader = leader;
	}
	
	@Override
	public String toString() {
		return "DSMessageObject [type=" + getType() +
				", method=" + getMethod() +
				", serviceDirectoryReplicasEra=" + serviceDirectoryReplicasEra +
				", leader=" + leader +
				", replicasDSOtherThanLeader=" + replicasDSOtherThanLeader +
				", " + super.toString() + "]";
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Adds nothing to the MessageObject clone; no field of this class gets its own copy here.
		Object object = super.clone();
		return object;
	}

}
