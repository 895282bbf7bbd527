package edu.garvenex.connectorLayer.utils;

public class Configuration {
	/** Contains the value that represents the maximum session idle time, in seconds */
	public static final int TIMEOUT_SESSION = 10;
}
