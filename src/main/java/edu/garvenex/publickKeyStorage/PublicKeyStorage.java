package edu.garvenex.publickKeyStorage;

import edu.garvenex.connectorLayer.utils.EStatus;
import edu.garvenex.directoryService.utils.Parameters;

import java.io.File;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Implementation of the repository of pseudonyms and their public key. 
 * It implements PublicKeyStorageAPI interface and offers the locally implemented methods of register, unregister and get the key of a pseudonym.
 * Also, it supports getting and applying a snapshot for synchronizing public keys.
 *
 */
public class PublicKeyStorage implements PublicKeyStorageAPI {

	/**
	 * Expected to end with ".sqlite"; every method opens and closes its own connection to this
	 * file.
	 */
	private String fileName;												// sqlite filename (path) 
	private String tablename = "pseudonym";									// sqlite tablename 
	/**
	 * Mirrors the table rows; reads are served only from this map, and getSnapshot hands out this
	 * same map.
	 */
	private HashMap<Long, byte[]> cached_pseudonymKey;						// HashMap storage for cached usage

	
	// -------------------------------------------------------------------------------------------------------
	//	HELPER FUNCTIONS -------------------------------------------------------------------------------------
	// -------------------------------------------------------------------------------------------------------
	
	private void mkdirs(String path) {
		// Create folders if they do not exist in the given path
		String[] folders = path.split("/");
		// Builds the path one folder at a time because mkdir creates a single level. Example:
		// "data/keys/" creates "data/" and then "data/keys/".
		String totalPath = "";
		for (int i = 0; i < folders.length; i++){
			String currentFolder = folders[i];
			totalPath += currentFolder + "/";	
			File file = new File(totalPath);
			if (!file.exists())
				file.mkdir();
		}
	}

	/**
	 * Any exception is reported as a missing table, which makes the constructor attempt CREATE
	 * TABLE.
	 */
	private boolean sqlTableExists(Connection conn, String tablename) {
		/**
		Check if the given tablename exists in current SQLLite database
		 */
		boolean result = false;
		try {
			ResultSet rs = conn.createStatement().executeQuery("SELECT name FROM sqlite_master" +
					" WHERE type='table' AND name='" + tablename + "';");
			if (rs.next()) {
				result = true;
			}
			rs.close();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	// -------------------------------------------------------------------------------------------------------
	// - CONSTRUCTORS ----------------------------------------------
	// -------------------------------------------------------------------------------------------------------

	/**
	 * Initialize a Pseudonym storage database (For general usage).
	 */
	public PublicKeyStorage() {

		// The result is used directly as a folder prefix, so it is expected to end with "/".
		// Example: "data/" + "node1/" gives "data/node1/PseudonymPublicKey.sqlite".
		String path = Parameters.getString("path") + Parameters.getString("specificPath");
		this.mkdirs(path);		// find the folder and create them if they don't exist
		this.fileName = new String(path + "PseudonymPublicKey.sqlite");	// create the filename (path)

		// get the pre-loaded state in the database
		cached_pseudonymKey = new HashMap<Long, byte[]>();
		Connection conn = null;
		boolean databaseExists = false;
		try {
			// create a database connection
			conn = DriverManager.getConnection("jdbc:sqlite:"+this.fileName);
			databaseExists = sqlTableExists(conn, this.tablename);	// check whether the database has a table with that name

			if (!databaseExists){	// The database doesn't have such table, create it
				conn.createStatement().executeUpdate("CREATE TABLE [" + this.tablename + "] "
						+ "(pseudonym Long PRIMARY KEY, publicKey blob)");	// create the table
			} else{	// table already exists

				// Loads every row into the cache; if a pseudonym appears in several rows, the last
				// one read wins.
				ResultSet rs = conn.createStatement().executeQuery("SELECT * FROM '" + this.tablename + "'");
				while (rs.next()){
					Long pseudonym = rs.getLong("pseudonym");
					byte[] publicKey = rs.getBytes("publicKey");

					cached_pseudonymKey.put(pseudonym, publicKey);	// storage data in memory						
				}
				rs.close();				
			}
			

		} catch (SQLException e) {
			// A store that cannot be read is not built, rather than one with an empty or partial cache.
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		finally {
			try {
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				// connection close failed.
				e.printStackTrace();
			}				
		}
		

	}

	/**
	 * Initialize a Pseudonym storage database with a given identifier
	 * 
	 * @param alias String indetifier
	 */
	public PublicKeyStorage(String alias) {

		String path = Parameters.getString("path") + Parameters.getString("specificPath");
		this.mkdirs(path);		// find the folder and create them if they don't exist
		// The alias keeps several stores apart in the same folder. Example: alias "b" gives
		// "PseudonymPublicKey-b.sqlite".
		this.fileName = new String(path + "PseudonymPublicKey-" + alias + ".sqlite");	// create the filename (path)

		// get the pre-loaded state in the database
		cached_pseudonymKey = new HashMap<Long, byte[]>();
		Connection conn = null;
		boolean databaseExists = false;
		try {
			// create a database connection
			conn = DriverManager.getConnection("jdbc:sqlite:"+this.fileName);
			databaseExists = sqlTableExists(conn, this.tablename);	// check whether the database has a table with that name

			if (!databaseExists){
				conn.createStatement().executeUpdate("CREATE TABLE [" + this.tablename + "] "
						+ "(pseudonym Long PRIMARY KEY, publicKey blob)");	// create the table
			} else{	// table already exists
				ResultSet rs = conn.createStatement().executeQuery("SELECT * FROM '" + this.tablename + "'");
				while (rs.next()){
					Long pseudonym = rs.getLong("pseudonym");
					byte[] publicKey = rs.getBytes("publicKey");

					cached_pseudonymKey.put(pseudonym, publicKey);	// storage data in memory			
				}
				rs.close();	
			}

		} catch (SQLException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		finally {
			try {
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				// connection close failed.
				e.printStackTrace();
			}				
		}
		
	}

	// -------------------------------------------------------------------------------------------------------
	// - INTERFACE METHODS ----------------------------------------------
	// -------------------------------------------------------------------------------------------------------
	
	@Override
	public EStatus setPublicKey(Long pseudonym, byte[] publicKey) {
						
		// The cache is updated before the database, so a failed write still leaves the new key in
		// memory, but returns ERROR. A null pseudonym is cached first, then fails when unboxed by
		// setLong.
		cached_pseudonymKey.put(pseudonym, publicKey);	// storage data in memory	

		Connection conn = null;
		PreparedStatement stat = null;
		try {
			// create a database connection
			conn = DriverManager.getConnection("jdbc:sqlite:"+this.fileName);

			// insert or replace the pseudonym along with its public key
			stat = conn.prepareStatement("INSERT OR REPLACE INTO '" + this.tablename +"' (pseudonym, publicKey) VALUES (?,?)");
			stat.setLong(1, pseudonym);
			stat.setBytes(2, publicKey);
			stat.execute();
			
		} catch (SQLException e) {
			e.printStackTrace();
			return EStatus.ERROR;
		}
		finally {
			try {
				if (stat != null)
					stat.close();				
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				// connection close failed.
				e.printStackTrace();
			}				
		}
		
		return EStatus.OK;
	}
	
	@Override
	public byte[] getPublicKey(Long pseudonym) {
		// Prints the array reference, not the key bytes.
		System.out.println("getPublicKey -> " + cached_pseudonymKey.get(pseudonym));
		// Returns null for an unknown pseudonym; the database is never read here.
		return cached_pseudonymKey.get(pseudonym);	// storage data in memory
	}
	
	@Override
	public void unregisterPublicKey(Long pseudonym) {
				
		// An unknown pseudonym changes nothing in memory or in the database.
		cached_pseudonymKey.remove(pseudonym);	// remove data from memory


		Connection conn = null;
		try {
			// create a database connection
			conn = DriverManager.getConnection("jdbc:sqlite:"+this.fileName);
						
			// remove the user and his public key from the database
			conn.createStatement().executeUpdate("DELETE FROM '" + this.tablename + "' WHERE pseudonym='" + pseudonym + "'");

		} catch (SQLException e) {
			e.printStackTrace();
		}
		finally {
			try {
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				// connection close failed.
				e.printStackTrace();
			}				
		}
		
	}

	/**
	 * Returns the live map, not a copy, so later changes are visible to whoever holds it.
	 */
	@Override
	public Serializable getSnapshot() {
		// The snapshot will be the HashMap saved in memory
		return cached_pseudonymKey;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void applySnapshot(Serializable snapshotValue) {
		
		/*
		 * Thus, the procedure to apply the snapshot consist of the following steps:
		 * 		1. Iterate local database. If the current ID is on receivedHashMap. Then, update publickey in the database.
		 * 			Else, remove the row from the database.
		 * 			*> Update the hashmap variable cached_pseudonymKey with the new data
		 * 		2. Iterate the received hashmap. If any element is still on the receivedHashMap, means the database wasn't containing that data.
		 * 			*> Add the remaining elements to the database
		 * 			*> Update the hashmap variable cached_pseudonymKey with the new data
		 */
		
		Connection conn = null;
		boolean oldAutoCommit = true;
		// A snapshot that is not a HashMap throws ClassCastException here. The caller's map is
		// changed below, because matched entries are removed from it.
		HashMap<Long, byte[]> receivedHashMap = (HashMap<Long, byte[]>)snapshotValue;
		
		try {
			// create a database connection
			
			conn = DriverManager.getConnection("jdbc:sqlite:"+this.fileName);
			oldAutoCommit = conn.getAutoCommit(); // Store old autocommit status
			// With autocommit off, all updates, deletes and inserts of the snapshot form one
			// transaction.
			conn.setAutoCommit(false); // Setting autocommit to false for this transaction
			
			// 1. Iterate the local cached_pseudonymKey, so we do not use resultset, and get an iterator
			Set<Long> pseudonyms = cached_pseudonymKey.keySet();
			// The explicit iterator lets it.remove() drop cache entries during the loop; put on an
			// existing key is not a structural change, so it is allowed too.
			Iterator<Long> it = pseudonyms.iterator();
			while (it.hasNext()){
				Long current_pseudonym = it.next();
				if (receivedHashMap.containsKey(current_pseudonym)){	// get the key from the received hashmap and store it in the database and the cached variable
					
					byte[] publicKey = receivedHashMap.get(current_pseudonym);				

					// update the pseudonym with its new public key on the database
					PreparedStatement update = conn.prepareStatement("UPDATE '" + this.tablename + "' SET publicKey=? WHERE pseudonym=?");
					update.setBytes(1, publicKey);
					update.setLong(2, current_pseudonym);
					update.executeUpdate();
					
					cached_pseudonymKey.put(current_pseudonym, publicKey);	// update data in memory			
					// After step 1, receivedHashMap holds only pseudonyms the cache did not have.
					// Example: cache {1:A, 2:B} and received {2:C, 3:D}: row 1 is deleted, row 2
					// becomes C, and received becomes {3:D}.
					receivedHashMap.remove(current_pseudonym);	// remove data from the received hashmap as no longer is needed					
				} else{					
					// remove the current pseudonym from the database because it is no longer registered
					conn.createStatement().executeUpdate("DELETE FROM '" + this.tablename + "' WHERE pseudonym='" + current_pseudonym + "'");	
					
					it.remove();	// remove data from memory	
				}
			}
			
			// 2. Iterate the received hashmap. If any element is still on the receivedHashMap, means the database wasn't containing that data.
			// Add the remaining elements to the database
			
			Set<Long> receivedKeySet = receivedHashMap.keySet();			
			for (Long pseudonym: receivedKeySet){
				// Continuing the example, 3 is inserted and the cache ends as {2:C, 3:D}.
				if (!cached_pseudonymKey.containsKey(pseudonym)){
				
					byte[] publicKey = receivedHashMap.get(pseudonym);										
					cached_pseudonymKey.put(pseudonym, publicKey);	// update data in memory	

					PreparedStatement insert = conn.prepareStatement("INSERT OR REPLACE INTO '" + this.tablename + "' (pseudonym, publicKey) VALUES (?,?)");
					insert.setLong(1, pseudonym);
					insert.setBytes(2, publicKey);
					insert.executeUpdate();
				}
			}
			
		} catch (SQLException e) {
			// Rollback undoes only the database changes; the cache keeps whatever was changed
			// before the error.
			try {
				if (conn != null)
					conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		finally {
			try {
				if (conn != null) {
					// Also runs after a rollback, when nothing is left pending.
					conn.commit();
					conn.setAutoCommit(oldAutoCommit); // reestablish the previous autocommit status
					conn.close();
				}
			} catch (SQLException e) {
				// connection close failed.
				e.printStackTrace();
			}				
		}
	}

	
	
}
