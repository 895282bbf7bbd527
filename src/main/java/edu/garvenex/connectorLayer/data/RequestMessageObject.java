/*
 * Request message that keeps parameters in its own field, which shadows the superclass's private
 * one; these overrides leave the superclass field untouched.
 */
package edu.garvenex.connectorLayer.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * Requests extend this class
 */
public class RequestMessageObject extends MessageObject implements Serializable, Cloneable {

	private List<Object> parameters;
	

	@Override
	public List<Object> getParameters() {
		return parameters;
	}

	@Override
	public void setParameters(ArrayList<Object> parameters) {
		this.parameters = parameters;
	}

	@Override
	public void setParameters(List<Object> parameters) {
		this.parameters = parameters;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	@Override
	public String toString() {
		// The session and origin IDs come through the inherited getters because those fields are
		// private to MessageObject.
		return "RequestMessageObject [parameters=" + parameters + ", sessionID=" + this.getSessionID()  
				 + ", originID=" + this.getOriginID() + "]";
	}
}
