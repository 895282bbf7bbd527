package edu.garvenex.connectorLayer.security.utils;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;

import javax.crypto.spec.SecretKeySpec;

import logUtils.LoggerGarlanet;

import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;

public class KeyStorageUtils {

	
	public static final String   KEYSTORE_TYPE       = "JKS";
	public static final int      Public             = 0;
	public static final int      Private            = 1;
	public static final int      Symmetric          = 2;
	private static String logname = KeyStorageUtils.class.getName();
	    
	/**
	 * Generates a certificate for the given parameters, using the same
	 * name as issuer and subject, for the given public key and signed with privKey
	 * @param CN Common name of the certificate
	 * @param OU organizative unit of the certificate
	 * @param O organization it identifes
	 * @param L locatiion
	 * @param C country
	 * @param pubKey the public key
	 * @param privKey the private key used to sign the certificate
	 * @return the certificate or null if it could not be generated
	 */
	public static X509Certificate generateCertificate(String CN, String OU, String O, String L, String C, PublicKey pubKey, PrivateKey privKey){
		X509V3CertificateGenerator certGen = new X509V3CertificateGenerator();
		
		Security.addProvider(new BouncyCastleProvider());
		Date startDate = new Date(System.currentTimeMillis());
		// validity period in milliseconds (about 12.7 days)
		Date endDate = new Date(startDate.getTime() + 1094004736L);
		
		certGen.setSerialNumber(BigInteger.valueOf(1));
		certGen.setIssuerDN(new X509Principal("CN="+CN+", OU="+OU+", O="+O+", L="+L+", C="+C));
		certGen.setNotBefore(startDate);
		certGen.setNotAfter(endDate);
		certGen.setSubjectDN(new X509Principal("CN="+CN+", OU="+OU+", O="+O+", L="+L+", C="+C));
		certGen.setPublicKey(pubKey);
		certGen.setSignatureAlgorithm("SHA1withRSA");
		
		try {
			return certGen.generate(privKey, "BC");
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Writes to a JKS a given cert (Cert + Private Key)
	 * that will be written using the pass 
	 * @param alias the alias of the cert to add
	 * @param password the password of the keystore
	 * @param filename the filename of the keystore in disk to create or append the new cert
	 * @param cert the X509 certificate
	 * @param privKey the private key of the certificate
	 * @return true on success or false on error (keystore that cannot be read, certificate does not match, disk full, etc)
	 */
	public static boolean saveCertToKeyStore(	String alias, 
												String password, 
												String filename, 
												X509Certificate cert, 
												PrivateKey privKey){
		
		FileInputStream file_in = null;
		FileOutputStream file_out = null;
		KeyStore store;
		try {
			store = KeyStore.getInstance(KeyStorageUtils.KEYSTORE_TYPE);
			try {
			
				file_in = new FileInputStream(filename);
				store.load(file_in, password.toCharArray());
				file_in.close();
				
			} catch (FileNotFoundException e){
				// there is no keystore yet, start an empty one; one that cannot be read is kept
				
				store.load(null, password.toCharArray());
					if (file_in != null){
						try{
							file_in.close();
						} catch(IOException e1){
								e1.printStackTrace();
						}
					}
			}
			X509Certificate[] certs = {cert};
			store.setKeyEntry(alias, privKey, password.toCharArray(), certs);
			
			file_out = new FileOutputStream(filename);
			store.store(file_out, password.toCharArray());
			file_out.close();
			return true;
		} catch (Exception e) {
			if (file_in != null){
				try{
					file_in.close();
				} catch(IOException e1){
						e1.printStackTrace();
				}
			}
	
			if (file_out != null){
				try{
					file_out.close();
				} catch(IOException e2){
						e2.printStackTrace();
				}
			}
			return false;
		}
	}
	
	
	/**
	 * Loads a X509 certificate from a keystore and an alias
	 * @param alias the alias of the cert to add
	 * @param password the password of the keystore
	 * @param filename the filename of the keystore
	 * @return the X509 certificate or null on error
	 */
	public static X509Certificate loadCert(String alias, String password, String filename){
		FileInputStream file_in;
		KeyStore store;
		file_in = null;
		try {
			store = KeyStore.getInstance(KeyStorageUtils.KEYSTORE_TYPE);
			file_in = new FileInputStream(filename);
			store.load(file_in, password.toCharArray());
			
			X509Certificate cert = (X509Certificate) store.getCertificate(alias);
			
			file_in.close();
			return cert;
			
			
		} catch (Exception e) {
			if (file_in != null){
				try{
					file_in.close();
				} catch(IOException e1){
						e1.printStackTrace();
				}
			}
			return null;
		}
	}
	
	
	
	/**
	 * Loads a KeyPair from a keystore and an alias
	 * @param alias the alias of the cert to add
	 * @param password the password of the keystore
	 * @param filename the filename of the keystore
	 * @return the public and private keys or null on error
	 */
	public static KeyPair loadKeyPair(String alias, String password, String filename){
		FileInputStream file_in;
		KeyStore store;
		file_in = null;
		try {
			store = KeyStore.getInstance(KeyStorageUtils.KEYSTORE_TYPE);
			file_in = new FileInputStream(filename);
			store.load(file_in, password.toCharArray());
			PublicKey pbk = store.getCertificate(alias).getPublicKey();
			PrivateKey pvk = (PrivateKey) store.getKey(alias, password.toCharArray());
			file_in.close();
			
			KeyPair kp = new KeyPair(pbk, pvk);
			
			return kp;
			
			
		} catch (Exception e) {
			if (file_in != null){
				try{
					file_in.close();
				} catch(IOException e1){
						e1.printStackTrace();
				}
			}
			return null;
		}
		
	}
	
	
	
	/**
	 * Parses an encoded key with X509 or PKCS8 info
	 * @param key the encoded key data
	 * @param type 0 public keys, 1 private keys and 2 symmetric keys
	 * @return the key object or null on error
	 */
	public static Key parseEncodedKey(byte[] key, int type){
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			if (type == KeyStorageUtils.Public){
				X509EncodedKeySpec ks = new X509EncodedKeySpec(key);
				PublicKey publicKey = keyFactory.generatePublic(ks);
				return publicKey;
			} else if (type == KeyStorageUtils.Private){
				PKCS8EncodedKeySpec ks = new PKCS8EncodedKeySpec(key);
				PrivateKey privateKey = keyFactory.generatePrivate(ks);
				return privateKey;
			} else if (type == KeyStorageUtils.Symmetric){
				SecretKeySpec originalKey = new SecretKeySpec(key , 
						"AES");
				return originalKey;
			} else {
				return null;
			}
			
		} catch (Exception e) {
			return null;
		}
	}
	
	
	/**
	 * Loads a certificate from an PKCS12 keystore 
	 * @param filename
	 * @param password
	 * @return a X509Certificate or null in case of errro
	 */
	public static X509Certificate loadCertFromPKCS12(String filename, String password){
		FileInputStream file_in;
		KeyStore store;
		file_in = null;
		try {
			store = KeyStore.getInstance("PKCS12");
			file_in = new FileInputStream(filename);
			store.load(file_in, password.toCharArray());
			String alias = store.aliases().nextElement();
			X509Certificate cert = (X509Certificate) store.getCertificate(alias);
			file_in.close();
			return cert;
			
		} catch (Exception e) {
			if (file_in != null){
				try{
					file_in.close();
				} catch(IOException e1){
						e1.printStackTrace();
				}
			}
			return null;
		}
	}
	
	/**
	 * Loads the key pair from a PKCS12 file
	 * @param password the password of the file
	 * @param filename the filename of the file
	 * @return the public and private keys or null on error
	 */
	public static KeyPair loadKeyPairFromPKCS12(String password, String filename){
		FileInputStream file_in;
		KeyStore store;
		file_in = null;
		try {
			store = KeyStore.getInstance("PKCS12");
			file_in = new FileInputStream(filename);
			store.load(file_in, password.toCharArray());
			file_in.close();
			PublicKey pbk = store.getCertificate(store.aliases().nextElement()).getPublicKey();
			PrivateKey pvk = (PrivateKey) store.getKey(store.aliases().nextElement(), password.toCharArray());
			KeyPair kp = new KeyPair(pbk, pvk);
			
			return kp;
			
			
		} catch (Exception e) {
			if (file_in != null){
				try{
					file_in.close();
				} catch(IOException e1){
						e1.printStackTrace();
				}
			}
			return null;
		}
		
	}
	
	
	
	/**
	 * Loads a certificate from a PEM file
	 * @param filename the filename of the PEM file
	 * @return the certificate or null on error
	 */
	public static X509Certificate loadCertFromPem(String filename){
		FileInputStream file_in;
		CertificateFactory cf ;
		file_in = null;
		try {
			cf = CertificateFactory.getInstance("X.509");
			file_in = new FileInputStream(filename);
			X509Certificate cert = (X509Certificate)cf.generateCertificate(file_in);
			file_in.close();
			return cert;
			
		} catch (Exception e) {
			if (file_in != null){
				try{
					file_in.close();
				} catch(IOException e1){
						e1.printStackTrace();
				}
			}
			return null;
		}
	}
	
	
	
	/**
	 * Loads a certificate from an array of bytes
	 * @param data the byte of the certificate
	 * @return the certificate or null on error
	 */
	public static X509Certificate loadCertFromByteArray(byte[] data){
		
		CertificateFactory certFactory;
		try {
			certFactory = CertificateFactory.getInstance("X.509");
			
			InputStream in = new ByteArrayInputStream(data);
			X509Certificate cert = (X509Certificate)certFactory.generateCertificate(in);
			return cert;
			
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	
	/**
	 * Obtains the encoded public key of an alias from a JKS keystore.
	 * @param alias the alias of the certificate
	 * @param password the password of the keystore
	 * @param filename the filename of the keystore
	 * @return the encoded public key or null on error
	 */
	public static byte[] loadPublicKey(String alias, String password, String filename){
		
		FileInputStream file_in;
		KeyStore store;
		file_in = null;
		try {
			store = KeyStore.getInstance(KEYSTORE_TYPE);
			file_in = new FileInputStream(filename);
			store.load(file_in, password.toCharArray());
			PublicKey pbk = store.getCertificate(alias).getPublicKey();
			
			file_in.close();
			
			return pbk.getEncoded();
			
		} catch (Exception e) {
			
			LoggerGarlanet.logToFile(logname, "Error loadKeyPair alias=" + alias + "filename="+ filename + " -> " +e.getMessage() );
			if (file_in != null){
				try{
					file_in.close();
				} catch(IOException e1){
						e1.printStackTrace();
				}
			}
			return null;
		}
	}
	

}
