/*
 * Gives one lazily built, shared configuration; double-checked locking on the volatile field
 * builds it once even under concurrent first calls.
 */
package edu.garvenex.garlanet;

public class ConfigurationGarlanetCore extends ConfigurationCommon
{
	
	private static volatile ConfigurationGarlanetCore _instance = null;
	
	public static ConfigurationGarlanetCore getInstance() 
	{
		if( _instance == null )
		{
			synchronized( ConfigurationGarlanetCore.class )
			{
				if( _instance == null )
				{
					_instance = new ConfigurationGarlanetCore();
				}
			}
		}
		
		return _instance;
	}
	
}
