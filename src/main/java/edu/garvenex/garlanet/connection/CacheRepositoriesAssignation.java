/*
 * Keeps two process-wide maps keyed by service id: the repository locations for the service and
 * the time of its last lookup. Both setters return the value they replaced.
 */
package edu.garvenex.garlanet.connection;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheRepositoriesAssignation {
	
	/**
	 * ConcurrentHashMap rejects null keys and values, so a null service id or a null list throws
	 * instead of being stored.
	 */
	private static Map<String, List<ComponentLocation>> cacheRepositories = new ConcurrentHashMap<String, List<ComponentLocation>> ();
	private static Map<String, Long> cachedRepositoryLastLookupService = new ConcurrentHashMap<String, Long> ();
	
	public static List<ComponentLocation> getRepositories(String serviceId) {
		return cacheRepositories.get(serviceId);
	}
	
	public static List<ComponentLocation> setRepositories(String serviceId, List<ComponentLocation> repositories) {
		return cacheRepositories.put(serviceId, repositories); 
	}
	
	/**
	 * An unknown id reads as 0, the same as a lookup time that was stored as 0.
	 */
	public static long getLastLookupService(String serviceId) {
		if (cachedRepositoryLastLookupService.containsKey(serviceId)) {
			return cachedRepositoryLastLookupService.get(serviceId);
		} else {
			return 0; 
		}
	}
	
	public static long setLastLookupService(String serviceId, long lastLookupService) {
		Long result = cachedRepositoryLastLookupService.put(serviceId, new Long(lastLookupService));  
		
		// No earlier entry is reported as 0.
		if (result == null) {
			return 0; 
		} else {
			return result.longValue(); 
		}
	}
}
