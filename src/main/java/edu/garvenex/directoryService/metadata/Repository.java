package edu.garvenex.directoryService.metadata;

import java.io.Serializable;
import java.sql.Date;

public class Repository implements Serializable{

	private static final long serialVersionUID = 4945246145130793001L;
	
	private Integer id;
	
	private byte[] publicKey;
	
	/**
	 * java.sql.Date, not java.util.Date.
	 */
	private Date regiterDate;
	
	private SpecificationRepository specificationRepository;
	
	private Double avgDurationConnected;
	
	private String ip;

	public Repository(Integer id) {
		super();
		this.id = id;
	}
	
	public Repository() {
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
	 * @return the publicKey
	 */
	public byte[] getPublicKey() {
		// Returns the stored array itself, so changes made by the caller show up here.
		return publicKey;
	}

	/**
	 * @param publicKey the publicKey to set
	 */
	public void setPublicKey(byte[] publicKey) {
		this.publicKey = publicKey;
	}

	/**
	 * @return the regiterDate
	 */
	public Date getRegiterDate() {
		return regiterDate;
	}

	/**
	 * @param regiterDate the regiterDate to set
	 */
	public void setRegiterDate(Date regiterDate) {
		this.regiterDate = regiterDate;
	}

	/**
	 * @return the avgDurationConnected
	 */
	public Double getAvgDurationConnected() {
		return avgDurationConnected;
	}

	/**
	 * @param avgDurationConnected the avgDurationConnected to set
	 */
	public void setAvgDurationConnected(Double avgDurationConnected) {
		this.avgDurationConnected = avgDurationConnected;
	}
	
	/**
	 * @return the specificationRepository
	 */
	public SpecificationRepository getSpecificationRepository() {
		return specificationRepository;
	}

	/**
	 * @param specificationRepository the specificationRepository to set
	 */
	public void setSpecificationRepository(
			SpecificationRepository specificationRepository) {
		this.specificationRepository = specificationRepository;
	}

	/**
	 * @return the ip
	 */
	public String getIp() {
		return ip;
	}

	/**
	 * @param ip the ip to set
	 */
	public void setIp(String ip) {
		this.ip = ip;
	}
	
	/**
	 * Two repositories match on ip and port only, whatever their id or key. this.ip and both
	 * specificationRepository values must be non-null, or this throws NullPointerException.
	 */
	public boolean same(Repository other){
		if(this.ip.equals(other.ip)
				&&
				this.specificationRepository.getPort()==other.specificationRepository.getPort()){
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		// publicKey is a byte array, so this prints its reference, not its contents.
		return "Repository [id=" + id + ", publicKey=" + publicKey + ", regiterDate=" + regiterDate + ", specificationRepository=" + specificationRepository + ", avgDurationConnected=" + avgDurationConnected + ", ip=" + ip + "]";
	}
	
}
