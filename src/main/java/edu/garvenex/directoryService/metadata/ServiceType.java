package edu.garvenex.directoryService.metadata;

import java.io.Serializable;

/**
 * Links a type id and name to its ConfigurationServiceType. The no-argument constructor leaves all
 * three fields null.
 */
public class ServiceType implements Serializable{

	/**
	 * Must stay fixed so that already serialized instances still deserialize.
	 */
	private static final long serialVersionUID = -502253553827620891L;
	
	private Integer id;
	
	private String name;
	
	private ConfigurationServiceType configuration;
	
	public ServiceType() {
	}
	
	public ServiceType(Integer id, String name,
			ConfigurationServiceType configuration) {
		this.id = id;
		this.name = name;
		this.configuration = configuration;
	}


	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the configuration
	 */
	public ConfigurationServiceType getConfiguration() {
		return configuration;
	}

	/**
	 * @param configuration the configuration to set
	 */
	public void setConfiguration(ConfigurationServiceType configuration) {
		this.configuration = configuration;
	}

	@Override
	public String toString() {
		return "ServiceType [id=" + id + ", name=" + name + ", configuration=" + configuration + "]";
	}
	
}
