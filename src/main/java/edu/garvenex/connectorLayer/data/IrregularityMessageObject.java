/*
 * Message that packs an error or exception code into one signed byte. Error codes are stored as
 * given and exception codes are negated, so the sign decides which kind it is.
 */
package edu.garvenex.connectorLayer.data;

import java.io.Serializable;

/*
 * Return error messages extend this class
 */
public class IrregularityMessageObject extends MessageObject implements Serializable, Cloneable{
	private byte irregularity;
	private String irregularity_details=null;
	
	public void setError(byte error){
		this.irregularity=error;
	}
	public void setException(byte exception){
		this.irregularity=(byte)(-1*exception);
	}
	
	@Override
	public boolean isError() {
		// Zero counts as an error, so both a fresh object and one after setException(0) report
		// isError.
		if (irregularity>=0) return true;
		return false;
	}	
	
	@Override
	public boolean isException(){
		if (irregularity<0) return true;
		return false;
	}
	
	public byte getError(){
		return irregularity;
	}
	
	public byte getException(){
		return (byte)(-1*irregularity);
	}	
	
	public String getIrregularityDetails(){
		return irregularity_details;
	}
}
