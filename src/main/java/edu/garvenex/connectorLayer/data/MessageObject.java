/*
 * Serializable, cloneable envelope used by the connector layer. It holds call parameters, response
 * values, session and origin IDs, a type-and-method label, error and exception flags, and a text
 * message. Subclasses in this package replace the list accessors or the flag getters with their
 * own fields.
 */
package edu.garvenex.connectorLayer.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageObject implements Serializable, Cloneable {
	private List<Object> parameters;
	private List<Object> response;
	private long sessionID;
	private boolean error;
	private boolean exception;
	/**
	 * Derived flag that is true when error or exception is set; both setters recompute it so it
	 * stays in step.
	 */
	private boolean irregularity;
	private String irregularityMessage;
	private long originID;
	private String typeAndmethod = "NOT MODIFIED";
	
	public void setTypeAndmethod(String tAm) {
		typeAndmethod = tAm;
	}
	
	public String getTypeAndMethod() {
		return typeAndmethod;
	}
	
	public List<Object> getParameters() {
		return parameters;
	}

	/**
	 * This overload is chosen at compile time for ArrayList arguments and stores into the same
	 * field as the List version.
	 */
	public void setParameters(ArrayList<Object> parameters) {
		this.parameters = parameters;
	}

	public List<Object> getResponse() {
		return response;
	}

	public void setResponse(List<Object> response) {
		this.response = response;
	}

	public long getSessionID() {
		return sessionID;
	}

	public void setSessionID(long sessionID) {
		this.sessionID = sessionID;
	}

	public boolean isError() {
		return error;
	}
	
	public boolean isException(){
		return exception;
	}
	
	public boolean isIrregularity(){
		return irregularity;
	}

	public void setError(boolean error) {
		this.error = error;
		this.irregularity = this.error | this.exception;
	}
	
	public void setException(boolean exception){
		this.exception = exception;
		this.irregularity = this.error | this.exception;
	}

	public String getIrregularityMessage() {
		return irregularityMessage;
	}

	public void setIrregularityMessage(String errorMessage) {
		this.irregularityMessage = errorMessage;
	}

	public void setParameters(List<Object> parameters) {
		this.parameters = parameters;
	}

	public long getOriginID() {
		return originID;
	}

	public void setOriginID(long originID) {
		this.originID = originID;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	@Override
	public String toString() {
		return "MessageObject [parameters=" + parameters + ", response=" + response + ", sessionID=" + sessionID
				+ ", error=" + error + ", errorMessage=" + irregularityMessage + ", originID="
				+ originID + "]";
	}

}
