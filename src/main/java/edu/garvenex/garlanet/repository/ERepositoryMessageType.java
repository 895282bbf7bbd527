package edu.garvenex.garlanet.repository;

// This class must be exactly the same as the one in Repository
public enum ERepositoryMessageType {
	/**
	 * The ordinal is stored in bits 9 to 15 of a short; with six constants the sign bit stays
	 * clear, so the unsigned shift in getType decodes it correctly.
	 */
	TIMELINE,
	MESSAGES,
	PROFILE,
	FILES,
	STATUS,
	RECONNECTION_PROCEDURE
}
