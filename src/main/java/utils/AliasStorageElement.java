package utils;

/**
 * Auxiliary class for returning elements of the alias storage
 * 
 *
 */
public class AliasStorageElement {

	/**
	 * User id
	 */
	public Long userId;
	
	/**
	 * Alias id
	 */
	public Long aliasId;
	
	/**
	 * Public key
	 */
	public byte[] public_key;
	
	/**
	 * Public Constructor
	 * 
	 * @param userId User id
	 * @param aliasId Alias id
	 * @param public_key Public key
	 */
	public AliasStorageElement(Long userId, Long aliasId, byte[] public_key) {
		// public_key holds the storage's own array reference, so writing to it changes the stored
		// key.
		this.userId = userId;
		this.aliasId = aliasId;
		this.public_key = public_key;
	}
}
