/*
 * Keys selecting the status values reachable through Configuration.set and get.
 */
package application.configuration;

public enum EConfiguration
{
	STATUS_ABSOLUTE_MINIMUM_REPLICAS, STATUS_MINIMUM_PERCENTAGE_REPLICAS;
}
