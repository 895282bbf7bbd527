package edu.garvenex.directoryService.metadata;

import java.io.Serializable;

/**
 * Serializable bean. Every field, including the boxed numberRepositories, stays null until set.
 */
public class ConfigurationServiceType implements Serializable{

	/**
	 * Must stay fixed so that already serialized instances still deserialize.
	 */
	private static final long serialVersionUID = -4146207179313095080L;

	/**
	 * Versiones soportadas para un tipo de servicio.
	 */
	private String version;
	
	/**
	 * Numero de repositorios que dara soporte a un tipo de servicio.
	 */
	private Integer numberRepositories;
	
	/**
	 * Criterio de asignacion de repositorios a un servicio.
	 */
	private ECriteriaType criteria;

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return the numberRepositories
	 */
	public Integer getNumberRepositories() {
		return numberRepositories;
	}

	/**
	 * @param numberRepositories the numberRepositories to set
	 */
	public void setNumberRepositories(Integer numberRepositories) {
		this.numberRepositories = numberRepositories;
	}

	/**
	 * @return the criteria
	 */
	public ECriteriaType getCriteria() {
		return criteria;
	}

	/**
	 * @param criteria the criteria to set
	 */
	public void setCriteria(ECriteriaType criteria) {
		this.criteria = criteria;
	}

	@Override
	public String toString() {
		return "ConfigurationServiceType [version=" + version + ", numberRepositories=" + numberRepositories + ", criteria=" + criteria + "]";
	}
	
	
}
