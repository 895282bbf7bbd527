/*
 * Names four program components, each with a text name; getValue maps a name back by exact,
 * case-sensitive match and returns null for any unknown name.
 */
package edu.garvenex.garlanet;

public enum EGarlanetComponent
{
	APPLICATION("application"), REPOSITORY("repository"), DIRECTORY_SERVICE("directoryService"), APPLICATION_OR_REPOSITORY("applicationOrRepository");
	
	private String name;
	
	EGarlanetComponent( String name )
	{
		this.name = name;
	}
	
	public static EGarlanetComponent getValue( String name )
	{
		for( EGarlanetComponent component : EGarlanetComponent.values() )
		{
			if( component.name.equals( name ) )
			{
				return component;
			}
		}
		
		return null;
	}

	public String getName()
	{
		return name;
	}
	
}
