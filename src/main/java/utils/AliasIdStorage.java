package utils;

import edu.garvenex.garlanet.utils.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class that stores the correspondence between user Ids, their selected alias, and their public keys
 * 
 * 
 */
public class AliasIdStorage {

	/**
	 * Map which stores the correspondence between a user id and the associated alias id
	 */
	private HashMap<Long,Long> userId_to_aliasId = new HashMap<Long,Long>();
	
	/**
	 * Map which stores the corresponds between the alias id and the public key of the user
	 */
	private HashMap<Long,byte[]> aliasId_to_pbk = new HashMap<Long,byte[]>(); 

	/**
	 * Map which stores the correspondence between public keys and user id
	 */
	private HashMap<byte[],Long> pbk_to_userId = new HashMap<byte[],Long>();
	
	/**
	 * Map which associates iterator keys to a boolean value meaning if it has been modified by an external code (true if it has been modified, false otherwise)
	 */
	private HashMap<Long,Boolean> modified_iterators = new HashMap<Long,Boolean>();
	
	/**
	 * Internal class to iterate the alias id storage
	 * 
	 *
	 */
	public class IteratorAliasStorage{
		
		/**
		 * Current position of iteration
		 */
		private int current_position;
		
		/**
		 * Iterator id to mark modified iterators
		 */
		Long iterator_id;
		
		/**
		 * Fixed keys to return to the user
		 */
		List<Long> userId_keySet;
		
		/**
		 * Iterator constructor
		 * 
		 * @param iterator_id Iterator id to mark modified iterators
		 */
		public IteratorAliasStorage(Long iterator_id) {
			// Each iterator captures its own position and id; its id keys its entry in
			// modified_iterators.
			this.current_position = 0;
			this.iterator_id = iterator_id;
			// The user ids are copied once here, so later additions are never visited. Any
			// addRelation instead invalidates this iterator.
			userId_keySet = new ArrayList<Long>(userId_to_aliasId.keySet());
		}
		
		/**
		 * Checks if the {@link AliasIdStorage} has further relations than the current one
		 * @return True if there are more relations, false if it already returned all of them
		 * @throws AliasIdException Exception thrown if the storage has been modified
		 */
		public boolean hasNext() throws AliasIdException{
			
			// Check modifications
			if(modified(iterator_id)) throw new AliasIdException(EAliasIdException.ITERATOR_EXTERNALLY_MODIFIED);
			
			// Check if we have more elements to return
			if(current_position < userId_keySet.size())
				return true;
			// After any addRelation the flag stays true, so this iterator throws on every later
			// call and cannot be reset.
			return false;
		}
		
		/**
		 * Gets the next element to iterate
		 * @return Next element
		 * @throws AliasIdException Exception thrown if the storage has been modified
		 */
		public AliasStorageElement next() throws AliasIdException{
			
			// Check modifications
			if(modified(iterator_id)) throw new AliasIdException(EAliasIdException.ITERATOR_EXTERNALLY_MODIFIED);
			
			// Look up the relation for the current user id
			Long userId = userId_keySet.get(current_position);
			// Calling next past the end throws IndexOutOfBoundsException from the key list.
			Long aliasId = userId_to_aliasId.get(userId);
			// The alias may be missing from aliasId_to_pbk, in which case pbk is null.
			byte[] pbk = aliasId_to_pbk.get(aliasId);
						
			// Create the return value
			AliasStorageElement return_value = new AliasStorageElement(userId, aliasId, pbk);
			
			// Increase the position counter
			current_position++;
			
			return return_value;
		}
	}
	
	/**
	 * Checks if the given iterator has been externally modified
	 * @param iterator_id Iterator id to check
	 * @return			iterator value
	 */
	private boolean modified(Long iterator_id){	
		// Unboxes the stored flag. An id never registered by iterator() gives null and throws
		// NullPointerException.
		return modified_iterators.get(iterator_id);	
	}
	
	/**
	 * Add the given relation to the alias storage
	 * 
	 * @param userId	Owner user id for the new relation
	 * @param aliasId	Alias id for the user 
	 * @param pbk		Public key associated to them
	 */
	public void addRelation(Long userId, Long aliasId, byte[] pbk) {
		
		// Add them to the map, dropping the alias and key an earlier relation gave this user
		Long old_aliasId = userId_to_aliasId.put(userId,aliasId);
		if (old_aliasId != null) pbk_to_userId.remove(aliasId_to_pbk.remove(old_aliasId));
		// put replaces any earlier value for the same key in each map.
		aliasId_to_pbk.put(aliasId, pbk);
		// byte[] keys hash by identity, so getFromPbk compares the bytes of each key instead.
		pbk_to_userId.put(pbk, userId);
		
		// Mark every iterator as modified
		for (Map.Entry<Long, Boolean> modified_iterator : modified_iterators.entrySet()) {
			// Entries are never removed, so iterators created earlier are flagged too, even after
			// their callers have dropped them.
			modified_iterator.setValue(true);
		}
	}
	
	/**
	 * Checks if we have a relation instance for the given user id. In case we have it, the associated alias id and
	 * the public key are returned
	 * 
	 * @param userId	User Id to search for
	 * @return			Pair with the Alias Id, and the Public Key, null if no data for the given user has been found
	 */
	public Pair<Long,byte[]> getFromUserId(Long userId){
		
		// Search the alias id for the given user id
		Long aliasId = userId_to_aliasId.get(userId);
		if(aliasId != null) {
			
			// If exists, look for the public key
			byte[] pbk = aliasId_to_pbk.get(aliasId);
			// The returned array is the stored reference, so changes to it reach the storage.
			return new Pair<Long,byte[]>(aliasId,pbk);
		}
		
		// If it does not exists, error or non existing record, return null 
		return null;
	}
	
	/**
	 * Checks if we have a relation instance for the given alias. In case we have it, the associated user id and
	 * the public key are returned
	 * 
	 * @param aliasId	Alias Id to search for
	 * @return			Pair with the user Id, and the Public Key, null if no data for the given alias has been found
	 */
	public Pair<Long,byte[]> getFromAliasId(Long aliasId){
		
		// Search the public key for the given alias id
		byte[] pbk = aliasId_to_pbk.get(aliasId);
		if(pbk != null) {
			
			// If exists, look for the user id
			Long userId = pbk_to_userId.get(pbk);
			// This lookup works because pbk is the same array instance stored by addRelation.
			return new Pair<Long,byte[]>(userId,pbk);
		}
		
		// If it does not exists, error or non existing record, return null 
		return null;
	}	
	
	/**
	 * Checks if we have a relation instance for the given public key. In case we have it, the associated user id and
	 * the alias id are returned
	 * 
	 * @param pbk Public Key to search for
	 * @return	Pair with the user Id, and the Alias Id, null if no data for the given alias has been found
	 */
	public Pair<Long,Long> getFromPbk(byte[] pbk){
		
		// Search the user id for the given public key, by its bytes: an equal array that is
		// another instance matches too
		Long userId = null;
		for (Map.Entry<byte[], Long> entry : pbk_to_userId.entrySet()) {
			if (Arrays.equals(entry.getKey(), pbk)) userId = entry.getValue();
		}
		if(userId != null) {
			
			// If exists, look for the alias id
			Long aliasId = userId_to_aliasId.get(userId);
			return new Pair<Long,Long>(userId,aliasId);
		}
		
		// If it does not exists, error or non existing record, return null 
		return null;
	}
	
	/**
	 * Gets all known alias and their associate public keys
	 * @return All alias and their public keys
	 */
	public Map<Long,byte[]> getAliasIdPbkMap() {
		
		// Return the known map of alias ids and public keys
		return aliasId_to_pbk;
	}
	
	/**
	 * Gets all known user Ids and their associate public keys
	 * @return All user Ids and their public keys
	 */
	public Map<Long,byte[]> getUserIdPbkMap(){
		
		// Create the return value
		Map<Long,byte[]> return_value = new HashMap<Long,byte[]>(); 
		
		// For securing from changes in the data, we must copy them
		for (Map.Entry<byte[], Long> entry : pbk_to_userId.entrySet()) {
			// The map is new, but the key arrays are shared, not copied. If several arrays map to
			// one user id, the last one visited wins, in HashMap order.
			return_value.put(entry.getValue(), entry.getKey());
		}
		
		return return_value;
	}
	
	/**
	 * Gets all known user Ids
	 * 
	 * @return Set of user ids
	 */
	public Set<Long> getUserIdSet(){
		
		// Return the known set of user ids
		return userId_to_aliasId.keySet();
	}
	
	/**
	 * Gets all known alias ids
	 * 
	 * @return Set of alias ids
	 */
	public Set<Long> getAliasIdSet(){
		
		// Return the known set of alias ids
		return aliasId_to_pbk.keySet();
	}
	
	/**
	 * Gets all known public keys
	 * 
	 * @return Set of public keys
	 */
	public Set<byte[]> getPublicKeys(){
		
		// Return the set of public keys
		return pbk_to_userId.keySet();
	}
	
	/**
	 * Gets a new iterator instance for this AlliasIdStorage instance
	 * @return New iterator registered with a free iterator id
	 */
	public IteratorAliasStorage iterator() {
		
		// Look for the first iterator id not in use
		Long possible_iterator_id = 0l;
		// Ids start at 1 and no entry is ever removed, so each call takes the next integer after
		// the highest one in use.
		do{
			possible_iterator_id++;
		} while(modified_iterators.containsKey(possible_iterator_id));
		
		// Registering with false lets the new iterator run until the next addRelation.
		modified_iterators.put(possible_iterator_id, false);
		
		return new IteratorAliasStorage(possible_iterator_id);
	}
}
