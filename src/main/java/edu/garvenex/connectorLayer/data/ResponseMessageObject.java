/*
 * Response message whose accessors read and write its own response list instead of the one
 * declared in MessageObject.
 */
package edu.garvenex.connectorLayer.data;

import java.io.Serializable;
import java.util.List;

/*
 * Response messages extend this class
 */
public class ResponseMessageObject extends MessageObject implements Serializable, Cloneable  {
	private List<Object> response;

	@Override
	public List<Object> getResponse() {
		return response;
	}

	@Override
	public void setResponse(List<Object> response) {
		this.response = response;
	}
	
}
