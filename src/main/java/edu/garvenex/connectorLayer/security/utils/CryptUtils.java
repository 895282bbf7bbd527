package edu.garvenex.connectorLayer.security.utils;

import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;

public class CryptUtils {

	public static final int keysize = 2048;
	public static final String cryptAlgorithm 	= "RSA"; 
	public static final String SignAlgorithm 	= "SHA1withRSA";
	
	/**
	 * Signs the data with the provided private key
	 * @param data to sign
	 * @param sk private key to sign the data with
	 * @return the binary signature or null on exception
	 */
	public static byte[] sign(byte[] data, PrivateKey sk){
		try {
			Signature instance = Signature.getInstance(SignAlgorithm);
			instance.initSign(sk);
			instance.update(data);
			return instance.sign();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Signs the data + timestamp with the provided private key
	 * @param data data to sign
	 * @param timestamp timestamp to sign with the data
	 * @param sk private key to sign the data with
	 * @return the binary signature or null on exception
	 */
	public static byte[] sign(byte[] data, long timestamp, PrivateKey sk){
		try {
			byte[] binarytTimestamp = ByteUtils.longToBytes(timestamp);
			byte[] dataToVerify = new byte[binarytTimestamp.length + data.length];
			System.arraycopy(binarytTimestamp, 0, dataToVerify, 0, binarytTimestamp.length);
			System.arraycopy(data, 0, dataToVerify, binarytTimestamp.length, data.length);
			
			Signature instance = Signature.getInstance(SignAlgorithm);
			instance.initSign(sk);
			instance.update(dataToVerify);
			return instance.sign();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * Verifies the binary signature over the data given the public key 
	 * @param data the data used to create the signature
	 * @param signature the signature
	 * @param pk the public key of the signer
	 * @return the boolean result of the verification
	 */
	public static boolean verifySignature(byte[] data, byte[] signature, PublicKey pk){
		try {
			Signature instance = Signature.getInstance(SignAlgorithm);
			instance.initVerify(pk);
			instance.update(data);
			return(instance.verify(signature));	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * Verifies the binary signature over the data+timestamp given the public key 
	 * @param data the data used to create the signature
	 * @param timestamp the timestamp
	 * @param signature the signature
	 * @param pk the public key of the signer
	 * @return the boolean result of the verification
	 */
	public static boolean verifySignature(byte[] data, long timestamp, byte[] signature, PublicKey pk){
		try {
			byte[] binarytTimestamp = ByteUtils.longToBytes(timestamp);
			byte[] dataToVerify = new byte[binarytTimestamp.length + data.length];
			System.arraycopy(binarytTimestamp, 0, dataToVerify, 0, binarytTimestamp.length);
			System.arraycopy(data, 0, dataToVerify, binarytTimestamp.length, data.length);
			
			Signature instance = Signature.getInstance(SignAlgorithm);
			instance.initVerify(pk);
			instance.update(dataToVerify);
			return(instance.verify(signature));	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Cyphers a binary string with the given key following the given algorithm 
	 * @param data the binary data to chipher
	 * @param cryptKey the key to encrypt the data with
	 * @param algorithm the encrypt algorithm to use
	 * @return the encrypted binary data
	 */
	public static byte[] encrypt(byte[] data, Key cryptKey, String algorithm){
		
		Cipher cipher;
		try {
			cipher = Cipher.getInstance(algorithm);
	        cipher.init(Cipher.ENCRYPT_MODE, cryptKey);
	        return cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        return null;
	}
	
	
	/**
	 * Cyphers a binary string with the given key using the default algorithm 
	 * @param data the binary data to chipher
	 * @param cryptKey the key to encrypt the data with
	 * @return the encrypted binary data
	 */
	public static byte[] encrypt(byte[] data, Key cryptKey){
		return encrypt(data, cryptKey, cryptAlgorithm);
	}
	
	
	/**
	 * Decrypts a binary string with the given key following the given algorithm 
	 * @param data encrypted binary data
	 * @param cryptKey the key to decrypt the data with
	 * @param algorithm the encrypt algorithm to use
	 * @return the decrypted plain data
	 */
	public static byte[] decrypt(byte[] data, Key cryptKey, String algorithm){
		
		Cipher cipher;
		try {
			cipher = Cipher.getInstance(algorithm);
	        cipher.init(Cipher.DECRYPT_MODE, cryptKey);
	        return cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        return null;
	}
	
	
	/**
	 * Decrypts a binary string with the given key using the default algorithm 
	 * @param data encrypted binary data
	 * @param cryptKey the key to decrypt the data with
	 * @return the decrypted plain data
	 */
	public static byte[] decrypt(byte[] data, Key cryptKey){
		return decrypt(data, cryptKey, cryptAlgorithm);
	}
	
	
	/**
	 * Checks that a certificate signed by the CA is correct using the original CA certificate
	 * which must be a valid one
	 * @param certSignedByCA the certificate signed by the CA
	 * @param originalCAcert the certificate of the CA itself
	 * @return true if ok false, otherwise
	 */
	public static boolean checkCertificateSignature(X509Certificate certSignedByCA, X509Certificate originalCAcert){
		if (originalCAcert==null || certSignedByCA==null)
			return false;
		
		if(certSignedByCA.equals(originalCAcert)){
			return true;
		}
		
		
		try {
			certSignedByCA.verify(originalCAcert.getPublicKey());
		} catch (Exception e) {
			return false;
		} 
		int trys = 5;
		while (true){
			try {
				certSignedByCA.checkValidity();
				break;
			} catch (Exception e) {
				System.out.println("---ESBORRAR -- pending retry: "+trys);
				
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				
				if (--trys == 0){
					e.printStackTrace();
				}
				if (trys <= 0){
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Cyphers a string with the given key using the default algorithm 
	 * @param datastring the data to chipher
	 * @param cryptKey the key to encrypt the data with
	 * @return the encrypted binary data
	 */
	public static byte[] encrypt(String datastring, Key cryptKey){
		
		byte[] data = datastring.getBytes();
		Cipher cipher;
		try {
			cipher = Cipher.getInstance(cryptAlgorithm);
	        cipher.init(Cipher.ENCRYPT_MODE, cryptKey);
	        return cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        return null;
	}

}
