package edu.garvenex.directoryService.metadata;

import java.io.Serializable;

/**
 * Speeds are boxed and stay null until set. port and maxServices are primitives and read 0 until
 * set.
 */
public class SpecificationRepository implements Serializable{

	private static final long serialVersionUID = -3386736532617855476L;
	
	private Double uploadSpeed;
	
	private Double downloadSpeed;
	
	/**
	 * Compared by Repository.same together with the ip.
	 */
	private int port;
	
	private int maxServices;

	
	/**
	 * @return the uploadSpeed
	 */
	public Double getUploadSpeed() {
		return uploadSpeed;
	}

	/**
	 * @param uploadSpeed the uploadSpeed to set
	 */
	public void setUploadSpeed(Double uploadSpeed) {
		this.uploadSpeed = uploadSpeed;
	}

	/**
	 * @return the downloadSpeed
	 */
	public Double getDownloadSpeed() {
		return downloadSpeed;
	}

	/**
	 * @param downloadSpeed the downloadSpeed to set
	 */
	public void setDownloadSpeed(Double downloadSpeed) {
		this.downloadSpeed = downloadSpeed;
	}

	/**
	 * @return the port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * @param port the port to set
	 */
	public void setPort(int port) {
		this.port = port;
	}


	/**
	 * @return the maxServices
	 */
	public int getMaxServices() {
		return maxServices;
	}

	/**
	 * @param maxServices the maxServices to set
	 */
	public void setMaxServices(int maxServices) {
		this.maxServices = maxServices;
	}

	@Override
	public String toString() {
		return "SpecificationRepository [uploadSpeed=" + uploadSpeed + ", downloadSpeed=" + downloadSpeed + ", port=" + port + ", maxServices=" + maxServices + "]";
	}
	
}
