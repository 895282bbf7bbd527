/*
 * Holds shared sentinel constants for ids, timestamps, order numbers and dates, plus two paths
 * that are read from the parameters bundle when a subclass is built and can be replaced through
 * setters.
 */
package edu.garvenex.garlanet;

import edu.garvenex.directoryService.utils.Parameters;

public abstract class ConfigurationCommon
{

	public static final long NULL_USER = Long.MIN_VALUE; // -9223372036854775808
	/**
	 * OWN_USER is one above NULL_USER; both, and INVALID_USER_ID two above, fall below
	 * MIN_VALID_USER_ID, which is 1000 above Long.MIN_VALUE, as MIN_TIMESTAMP and
	 * MIN_INT_TIMESTAMP are for their types.
	 */
	public static final Long OWN_USER = -9223372036854775807L;
	public static final long MIN_VALID_USER_ID = -9223372036854774808L;
	public static final long NULL_TIMESTAMP = Long.MIN_VALUE; // -9223372036854775808
	public static final int NULL_INT_TIMESTAMP = Integer.MIN_VALUE; // -2147483648
	public static final long DEFAULT_TIMESTAMP = -1;
	public static final long MIN_TIMESTAMP = -9223372036854774808L;
	public static final int MIN_INT_TIMESTAMP = -2147482648;
	public static final long NULL_ORDER_NUMBER = 0;
	public static final long MIN_ORDER_NUMBER = 1;
	public static final long INVALID_ORDER = (long) -1; // -1
	public static final long NULL_FILE_ID = Long.MIN_VALUE; // -9223372036854775808
	public static final long NULL_BLOCK_ID = Long.MIN_VALUE; // -9223372036854775808L
	public static final long NULL_DATE = Long.MIN_VALUE; // -9223372036854775808
	public static final int NULL_RECONNECTION_IDENTIFIER = Integer.MIN_VALUE; // -2147483648
	public static final long INVALID_USER_ID = -9223372036854775806L;
	public static final double INVALID_REPOSITORY_QUALITY = -1.0;

	private String path = "";
	private String specific_path = "";

	protected ConfigurationCommon()
	{
		// A key missing from the bundle yields the key wrapped in '!' instead of an exception.
		this.path = Parameters.getString("path");
		this.specific_path = Parameters.getString("specificPath");
	}

	public String getPath()
	{
		return this.path;
	}

	public String getSpecific_path()
	{
		return this.specific_path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public void setSpecific_path(String specific_path)
	{
		this.specific_path = specific_path;
	}
	
}
