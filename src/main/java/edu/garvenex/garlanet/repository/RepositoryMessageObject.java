/*
 * Repository message that packs the type and method ordinals into one short, with the type in the
 * high seven bits and the method in the low nine, and mirrors them as a TYPE::METHOD string in the
 * superclass.
 */
package edu.garvenex.garlanet.repository;

import edu.garvenex.connectorLayer.data.MessageObject;

import java.io.Serializable;

public class RepositoryMessageObject extends MessageObject implements Serializable, Cloneable {
	private final short MASK_TYPE = (short) 0xFE00;
	private final short MASK_METHOD = (short) 0x01FF;
	/**
	 * bitCount(0x01FF) is 9, so types shift by 9; RECONNECTION_PROCEDURE, ordinal 5, becomes 5 <<
	 * 9 = 0x0A00.
	 */
	private final short NUM_BITS_METHOD = (short) Integer.bitCount(MASK_METHOD);
	private Long userId;
	private String serviceId;
	private short type_method = 0;
	
	private long simulationOnly_petitioner_id;
	
	public long getSimulationOnly_petitioner_id() {
		return simulationOnly_petitioner_id;
	}
	public void setSimulationOnly_petitioner_id(long simulationOnly_petitioner_id) {
		this.simulationOnly_petitioner_id = simulationOnly_petitioner_id;
	}
	public Long getUserId() {
		return userId;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public String getServiceId() {
		return serviceId;
	}
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	public ERepositoryMessageType getType(){
		return ERepositoryMessageType.values()[type_method >>> NUM_BITS_METHOD];
	}
	public void setType(ERepositoryMessageType type){
		type_method &= ~ MASK_TYPE;
		type_method |= (type.ordinal() << NUM_BITS_METHOD);
	}
	public ERepositoryMessageMethod getMethod(){
		return ERepositoryMessageMethod.values()[type_method & MASK_METHOD];
	}
	public void setMethod(ERepositoryMessageMethod method){
		type_method &= ~ MASK_METHOD;
		// Adding after clearing the low bits matches OR while the ordinal stays below 512.
		type_method += method.ordinal();
		// Only setMethod refreshes this string, so call setType first or the string keeps the old
		// type.
		super.setTypeAndmethod(getType() + "::" + getMethod());
	}
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	@Override
	public String toString() {
		return "RepositoryMessageObject [userId=" + userId + ", type=" + getType() + ", method=" + getMethod() + ", " + super.toString() + "]";
	}
}
