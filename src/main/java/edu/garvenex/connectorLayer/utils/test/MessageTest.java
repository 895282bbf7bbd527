/*
 * Serializable test payload whose constructor fills its list with the strings "0" to "29".
 */
package edu.garvenex.connectorLayer.utils.test;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageTest implements Serializable{

	private static final long serialVersionUID = -4920559557666201251L;
	private List<String> list = new ArrayList<>();
	
	public MessageTest(){
		// Index i holds String.valueOf(i), so getList() returns 30 entries.
		for(int i = 0; i < 30; i++){
			list.add(String.valueOf(i));
		}
	}

	public List<String> getList() {
		return list;
	}
	
}
