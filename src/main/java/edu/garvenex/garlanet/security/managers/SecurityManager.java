package edu.garvenex.garlanet.security.managers;

import edu.garvenex.connectorLayer.security.utils.ByteUtils;
import edu.garvenex.connectorLayer.security.utils.CryptUtils;
import edu.garvenex.connectorLayer.security.utils.KeyStorageUtils;
import edu.garvenex.directoryService.utils.Parameters;
import edu.garvenex.garlanet.ConfigurationGarlanetCore;
import edu.garvenex.garlanet.cache.PublicKeyStorageCache;
import edu.garvenex.garlanet.message.SecureMessagesMessage;
import edu.garvenex.garlanet.utils.EGarlanetExceptions;
import edu.garvenex.garlanet.utils.GarlanetException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.crypto.SecretKey;

import utils.file.FileManipulation;

/**
 * Holds the AS and CA1 key pairs and the two profile symmetric keys, and keeps key store and user
 * id files under path.
 */
public abstract class SecurityManager {
	////////////////////////////
	// Constants
	////////////////////////////
	protected final static String fileExtension = ".jks";
	private final static String fileUserNameExtension = ".rel";
	protected final static int maxMessageLength = 245+19;
	protected final static int minPaddingLength = 1;
	
	////////////////////////////
	// Attributes
	////////////////////////////
	protected PublicKey publicASKey = null;		// Public AS key, who signs the user messages with its private key to get non-repudiation mechanism.
	protected PrivateKey privateASKey = null;		// Private AS key, who signs the user messages with its private key to get non-repudiation mechanism.
	protected PublicKey publicCAKey = null;		// Public CA1 key, who encrypts the mac key with its public key.
	protected PrivateKey privateCAKey = null;		// Private CA1 key, who decrypts the mac key with its private key.
	protected SecretKey symmetricFriends = null;		// Symmetric key used to cipher the friend information in the bookmark of a user profile
	protected SecretKey symmetricPrivate = null;		// Symmetric key used to cipher the private information in the bookmark of a user profile
	
	private String keyStoreFileName;			// The fileName where the keyPair are stored
	private String autoSignedCertAlias;			// The name of the Certificate of the AutoSigned KeyPair
	private String userCA1CertAlias;				// The name of the Certificate of the KeyPair, issued by the CA1
	private String OU;								// Organization Unit
	private String O;								// Organization
	private String L;								// City
	private String C;								// Country
	
	/**
	 * Computed once per instance. File names are appended to path with no separator added, so path
	 * must end with one for the files to land inside it.
	 */
	private String path = ConfigurationGarlanetCore.getInstance().getPath() + ConfigurationGarlanetCore.getInstance().getSpecific_path() + Parameters.getString("pathKeys");
	
	
	////////////////////////////
	// Constructors
	////////////////////////////
	public SecurityManager(){
        // Check if paths exist and if not, create them
        FileManipulation.mkdirs(path);
        
		// These names end up in every key file name and keystore alias.
		restoreDefaultValues();
	}
	
	
	////////////////////////////
	// Methods
	////////////////////////////
	public void restoreDefaultValues(){
		keyStoreFileName = "garlanet";
		autoSignedCertAlias = "pseudonim";
		userCA1CertAlias = "userCA1";
		OU = "Garlanet-Peer";
		O = "Garlanet";
		L = "Garlanet";
		C = "GN";
	}

	public String getKeyStoreFileName() {
		return keyStoreFileName;
	}
	
	public void setKeyStoreFileName(String keyStoreFileName) {
		this.keyStoreFileName = keyStoreFileName;
	}

	public String getAutoSignedCertAlias() {
		return autoSignedCertAlias;
	}

	public void setAutoSignedCertAlias(String autoSignedCertAlias) {
		this.autoSignedCertAlias = autoSignedCertAlias;
	}

	public String getOU() {
		return OU;
	}

	public void setOU(String oU) {
		OU = oU;
	}

	public String getO() {
		return O;
	}

	public void setO(String o) {
		O = o;
	}

	public String getL() {
		return L;
	}

	public void setL(String l) {
		L = l;
	}

	public String getC() {
		return C;
	}

	public void setC(String c) {
		C = c;
	}

	public PublicKey getPseudonimPublicKey() {
		return publicASKey;
	}

	public void setPseudonimPublicKey(PublicKey publicKey) {
		publicASKey = publicKey;
	}

	public PrivateKey getPseudonimPrivateKey() {
		return privateASKey;
	}

	public void setPseudonimPrivateKey(PrivateKey privateKey) {
		privateASKey = privateKey;
	}

	public PublicKey getCAPublicKey() {
		return publicCAKey;
	}

	public void setCAPublicKey(PublicKey publicKey) {
		publicCAKey = publicKey;
	}

	public PrivateKey getCAPrivateKey() {
		return privateCAKey;
	}

	public void setCAPrivateKey(PrivateKey privateKey) {
		privateCAKey = privateKey;
	}

	public SecretKey getSymmetricFriends() {
		return symmetricFriends;
	}

	public void setSymmetricFriends(SecretKey symmetricFriends) {
		this.symmetricFriends = symmetricFriends;
	}

	public SecretKey getSymmetricPrivate() {
		return symmetricPrivate;
	}

	public void setSymmetricPrivate(SecretKey symmetricPrivate) {
		this.symmetricPrivate = symmetricPrivate;
	}

	public String getUserCA1CertAlias() {
		return userCA1CertAlias;
	}

	public void setUserCA1CertAlias(String userCA1CertAlias) {
		this.userCA1CertAlias = userCA1CertAlias;
	}

	// Generates a 2048-bit RSA key pair and keeps it as the AS key pair
	public KeyPair generateKeyPair() {
		try {
			KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
			kpg.initialize(CryptUtils.keysize);
			KeyPair kp = kpg.genKeyPair();
			
			publicASKey = kp.getPublic();
			privateASKey = kp.getPrivate();
			// On NoSuchAlgorithmException null is returned and the existing AS keys are left
			// unchanged.
			return kp;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public boolean saveKeyPair(String alias, String password) throws IllegalArgumentException{
		return saveKeyPair(keyStoreFileName, alias, password);
	}
	
	/**
	 * The certificate entry is stored under autoSignedCertAlias; alias only goes into the
	 * certificate and the file name.
	 */
	public boolean saveKeyPair(String filename, String alias, String password) throws IllegalArgumentException{
		if (publicASKey == null || privateASKey == null){

			throw new IllegalArgumentException("AutoSigned KeyPair not set");
		}
		X509Certificate cert = KeyStorageUtils.generateCertificate(alias, OU, O, L, C, publicASKey, privateASKey);
		// Store the Public-Private keys
		if(cert != null){
			String completeFilename = getKeyFilename(filename, alias);
			boolean success = KeyStorageUtils.saveCertToKeyStore(autoSignedCertAlias, password, completeFilename, cert, privateASKey);
			if(success){
				return true;
			}
			else{
				return false;
				// error saving keys in the keystore
			}		
		} 
		else{
			return false;
			// error generating the certificate
		}
	}
	
	/**
	 * With the defaults and alias "bob" this is path + "garlanetbob.jks".
	 */
	public String getKeyFilename(String alias){
		return path + keyStoreFileName + alias + fileExtension;
	}
	
	/**
	 * Same as above, but filename replaces keyStoreFileName.
	 */
	private String getKeyFilename(String filename, String alias){
		return path + filename + alias + fileExtension;
	}
	
	public boolean readKeyPair(String alias, String password){
		// Both entries are read from the same file. The fields change only when both load;
		// otherwise they keep their old values.
		KeyPair kpAS = KeyStorageUtils.loadKeyPair(autoSignedCertAlias, password, getKeyFilename(alias));
		KeyPair kpCA = KeyStorageUtils.loadKeyPair(userCA1CertAlias, password, getKeyFilename(alias));
		if (kpAS != null && kpCA != null) {
			publicASKey = kpAS.getPublic();
			privateASKey = kpAS.getPrivate();
			publicCAKey = kpCA.getPublic();
			privateCAKey = kpCA.getPrivate();
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Null arguments throw. The CA1 entry is written only when userCA1Cert passes the signature
	 * check against originalCA1Cert; a failed check, a failed write or any exception returns false.
	 */
	public boolean saveCA1Certificate(X509Certificate userCA1Cert, X509Certificate originalCA1Cert, PrivateKey pvk, String alias, String password) throws IllegalArgumentException{
		if (userCA1Cert != null && originalCA1Cert != null && pvk != null){
			try {
				if (CryptUtils.checkCertificateSignature(userCA1Cert, originalCA1Cert)) {
					if (!KeyStorageUtils.saveCertToKeyStore(userCA1CertAlias, password, getKeyFilename(alias), userCA1Cert, pvk)) {
						return false;
					}
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			throw new IllegalArgumentException("Null parameter");
		}
		return true;
	}
	
	// Deletes the whole key store file of the alias once the certificate signature checks out
	public boolean deleteCA1Certificate(X509Certificate userCA1Cert, X509Certificate originalCA1Cert, PrivateKey pvk, String alias, String password) throws IllegalArgumentException{
		// pvk is only checked for null here and password is not used.
		if (userCA1Cert != null && originalCA1Cert != null && pvk != null){
			try {
				if (CryptUtils.checkCertificateSignature(userCA1Cert, originalCA1Cert)) {
					File file = new File(getKeyFilename(alias));
					return file.delete();
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			throw new IllegalArgumentException("Null parameter");
		}
	}
	
	public KeyPair getCA1KeyPair(String alias, String password){
		return KeyStorageUtils.loadKeyPair(userCA1CertAlias, password, getKeyFilename(alias));
	}
	
	/**
	 * Verify the signature of a SecureMessagesMessage.
	 * @param secureMessage
	 * @return true if public key (obtained from secureMessage.getUserId()) can verify the signature.
	 */
	public boolean verifyMessage(SecureMessagesMessage secureMessage){
		return verifyMessage(secureMessage, secureMessage.getUserId());
	}
	
	/**
	 * Verify the signature of a SecureMessagesMessage.
	 * @param secureMessage
	 * @param userId
	 * @return true if public key (obtained from the parameter) can verify the signature.
	 */
	public boolean verifyMessage(SecureMessagesMessage secureMessage, long userId){
		try {
			// Any exception, such as a missing or unparsable key, returns false just like a
			// signature that does not verify.
			byte[] publicKey = PublicKeyStorageCache.getInstance().getPublicKey(userId);
			PublicKey pbk = (PublicKey) KeyStorageUtils.parseEncodedKey(publicKey, KeyStorageUtils.Public);
			return CryptUtils.verifySignature(secureMessage.binarySerialization(), secureMessage.getSignature(), pbk);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * With the defaults and username "bob" this is path + "garlanet-bob.rel".
	 */
	private String getUserNameFile(String username){
		return path + keyStoreFileName + "-" + username + fileUserNameExtension;
	}
	
	public void storeUserID(long user_id, String username){
		// Encrypts with the CA1 public key, so readKeyPair or setCAPublicKey must run first;
		// loadUserId decrypts with the matching private key.
		storeUserID(CryptUtils.encrypt(String.valueOf(user_id).getBytes(), getCAPublicKey()), username);
	}
	
	public void storeUserID(long user_id, String username, PublicKey pbk){
		storeUserID(CryptUtils.encrypt(String.valueOf(user_id).getBytes(), pbk), username);
	}
	
	public void storeUserID(byte[] encoded_user_id, String username){
		try {
			
			byte[] usernameBytes = username.getBytes(StandardCharsets.UTF_8);
			// Example: username "bob" gives length 3, so the name fills bytes 4 to 6 and the
			// encrypted id starts at byte 7.
			byte[] usernameLength = ByteUtils.intToBytes(usernameBytes.length);
			
			FileOutputStream writter = new FileOutputStream(getUserNameFile(username));
			writter.write(usernameLength, 0, usernameLength.length);
			writter.write(usernameBytes, 0, usernameBytes.length);
			writter.write(encoded_user_id, 0, encoded_user_id.length);
			writter.flush();
			writter.close();
			
		} catch (IOException e) {
			// Write errors are only printed, so the caller cannot tell whether the file was
			// written.
			e.printStackTrace();
		}
	}
	public void deleteUserIDStorage(String old_username){
		try {
			File file = new File(getUserNameFile(old_username));
			// A missing file is ignored; the result of delete is not reported.
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void renameKeyFile(String old_username, String new_username){
		try{
			File file_old = new File(getKeyFilename(old_username));
			File file_new = new File(getKeyFilename(new_username));
			
			// Previous tests (checking if file_new exists and its state) must be done before
			file_old.renameTo(file_new);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	public byte[] loadEncodedUserId(String username) throws GarlanetException{
		// File layout: 4-byte username length, username bytes, encrypted user id
		try {
			// The file is read with one call into 8192 bytes; read holds how many bytes actually
			// arrived, and anything beyond the buffer is not read.
			byte[] buffer = new byte[8192];
			FileInputStream reader = new FileInputStream(getUserNameFile(username));
			int read = reader.read(buffer, 0, buffer.length);
			reader.close();
			
			int usernameLength = ByteUtils.bytesToInt(buffer);
			byte[] usernameBytes = Arrays.copyOfRange(buffer, 4, 4 + usernameLength);
			String usernameReaded = new String(usernameBytes, StandardCharsets.UTF_8);
			// Comparison ignores case. A mismatch, like a missing file (FileNotFoundException is
			// an IOException), ends in LOCAL_USER_DOES_NOT_EXIST.
			if (usernameReaded.equalsIgnoreCase(username)){
				int priorSize = 4 + usernameLength;
				// For "bob" priorSize is 7, so bytes 7 up to read are the encrypted id.
				return Arrays.copyOfRange(buffer, priorSize, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		throw new GarlanetException(EGarlanetExceptions.LOCAL_USER_DOES_NOT_EXIST);
	}
	public long loadUserId(String username) throws GarlanetException {
		try {
			// Only NumberFormatException is caught, and it yields Long.MIN_VALUE; a
			// GarlanetException from loadEncodedUserId passes through.
			return Long.parseLong(new String(CryptUtils.decrypt(loadEncodedUserId(username), getCAPrivateKey())));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return Long.MIN_VALUE;
	}
}
