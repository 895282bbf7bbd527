package edu.garvenex.connectorLayer.listener;

/**
 * Information cached for a session: the remote ip and, with SSL, the public key of the peer's certificate
 */
public class InfoSession {

	private String ip;

	private byte[] publicKey;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public byte[] getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(byte[] publicKey) {
		this.publicKey = publicKey;
	}
}
