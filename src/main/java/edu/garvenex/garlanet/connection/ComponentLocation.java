/*
 * Serializable ip and port pair with no setters. Equality and hashing use both fields, so equal
 * addresses act as one map or set key.
 */
package edu.garvenex.garlanet.connection;

import java.io.Serializable;

/**
 * Address (ip and port) of a Directory Service replica or of a repository
 */
public class ComponentLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ip;

	private int port;

	public ComponentLocation(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ComponentLocation)) return false;
		ComponentLocation other = (ComponentLocation) obj;
		// Two null ips count as equal.
		return port == other.port && (ip == null ? other.ip == null : ip.equals(other.ip));
	}

	@Override
	public int hashCode() {
		// An ip with hash h and port p give h * 31 + p. A null ip gives just the port.
		return (ip == null ? 0 : ip.hashCode()) * 31 + port;
	}

	@Override
	public String toString() {
		// Prints "ip:port", and "null:port" when the ip is missing.
		return ip + ":" + port;
	}
}
