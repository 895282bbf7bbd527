/*
 * Sets up HTTPS trust from a local keystore file and uses it to fetch a CA certificate and to
 * request a PKCS#12 bundle from a PKI server. The constructor must run first: it writes the
 * embedded keystore bytes to disk if no file exists yet, then loads that file and builds an
 * SSLSocketFactory kept in a field. Both download methods set that factory on their connection, so
 * the server is checked against the keystore's certificates. The keystore's directory is also
 * where the .p12 file is saved.
 */
package utils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.bind.DatatypeConverter;

public class GenerateCertificates {
	public static final String CA_CERT_FILENAME = "cacert-Garlanet"+".pem";
	private static final String CA_CERT_URL = "https://pki.example:8443/pki/pub/cacert.pem";
	// TRUSTSTORE
	private static final String TRUST_JKS_DEFAULT_CONTENT = "feedfeed0000000200000001000000020004666e6d740000015205ba825b0005582e3530390000032a308203263082020ea003020102020100300d06092a864886f70d0101050500308187310b3009060355040613024553311230100603550408130942617263656c6f6e61311230100603550407130942617263656c6f6e61310c300a060355040a1303554f43310d300b060355040b1304445043533111300f06035504031308445043532d554f433120301e06092a864886f70d01090116116a6d6172717565737040756f632e656475301e170d3132313032323130353634315a170d3133313032323130353634315a305a310b3009060355040613024553311230100603550408130942617263656c6f6e61310c300a060355040a1303554f43310d300b060355040b130445544953311a30180603550403131164706373636f6465732e756f632e65647530819f300d06092a864886f70d010101050003818d0030818902818100ad97db5042101b8aa91af0277bc8ac0901b84e87c064884526badb5d9ecf308ec3d00b319e536009e1facf96f34c087dc3397e7a04f5f3aedd551ac257ed48739cec49b3157ae26aa973adf8b6ee38e85a2e4afef977859f8e505c1bdf42c2378def47db3d4629e49e98d61b2674569a73d55864e684e8fc514ab2014ebbfdeb0203010001a34d304b30090603551d1304023000301d0603551d0e04160414ec3c06f438bc447761db58f2b01a0ce81d810d0b301f0603551d230418301680142a428240c970e8c48141b6661291152504eb9a9b300d06092a864886f70d0101050500038201010021f521506b618c98ef239edcdf428775805934af5a38ae45c968daa61960271015ef0b939668e5e8dc7aafd4dc4d64709b03090420779fc634484fd649bf540985807e45013699349406f20ad50e2fdd1491d08e2fe7354dda29d998f0f466027db417fdb3c5283c47ac497a4089f087295c62c770a19bf54e7cdc4c41061ee832443d143992539788a0a7e67b0cd0b6df628eba06a4d636f215f9d6cf37a3670e550a7712573b5194e1a51ee1401a82625be97f6e23d1846a8550a1cad7b213868b6444a83675841a456a7a47d4ad4ed56b83efa3de3323759c53ef0637e8e3f5d44712c647e0f6a6972c4a8db70f1bcb64fbc31fe0365bf266316cd616b3780c3096a9d3a9e4c73b61a41734e987d799d38ed8";
	private static final String TRUST_JKS_FILENAME = "garlanet.keystore";
	/**
	 * Full path of the keystore file, made of the constructor's directory prefix plus
	 * TRUST_JKS_FILENAME; generateCertificatep12 strips the name back off to find the directory.
	 */
	private String _path_keystore; 
	/**
	 * Built once by the constructor; it stays null if loading the keystore or building the TLS
	 * context threw.
	 */
	private SSLSocketFactory sslSocketFactory;
	
	
	public GenerateCertificates(String path_keystore){
		// Plain concatenation, so the argument must end with a separator: "/home/u/" gives
		// "/home/u/garlanet.keystore", but "/home/u" gives "/home/ugarlanet.keystore".
		_path_keystore = path_keystore + TRUST_JKS_FILENAME;
		// Order matters: the keystore file has to exist before initSSLTrustedFactory opens it.
		initTrustore();	
		this.sslSocketFactory = initSSLTrustedFactory();
	}
	
	private void initTrustore() {
		try{
			File trust = new File(_path_keystore);
			
			// An existing file is kept as it is, so a keystore already on disk is never replaced
			// by the embedded bytes.
			if(trust.exists()){
				return;
			}
			
			// The hex text becomes raw bytes, two hex digits per byte.
			byte[] jksContent = DatatypeConverter.parseHexBinary(TRUST_JKS_DEFAULT_CONTENT);
			
			InputStream is = new ByteArrayInputStream(jksContent);
			// Without copy options this throws FileAlreadyExistsException if the file appeared
			// after the check above; like any IOException here it is only printed.
			Files.copy(is, Paths.get(_path_keystore));
		}catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private SSLSocketFactory initSSLTrustedFactory() {
		
		try {
			
		    InputStream fileCertificadosConfianza = new  FileInputStream(new File(_path_keystore));
		    
		    KeyStore ksCertificadosConfianza = KeyStore.getInstance(KeyStore.getDefaultType());
		    // load checks the store against this password; a wrong one throws, and the method then
		    // returns null.
		    ksCertificadosConfianza.load(fileCertificadosConfianza, "garlanet".toCharArray());
		    fileCertificadosConfianza.close();
			    
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		    tmf.init(ksCertificadosConfianza);
		    
		    SSLContext context = SSLContext.getInstance("TLS");
		    // No key managers and default randomness: the context only verifies the server and
		    // presents no client certificate.
		    context.init(null, tmf.getTrustManagers(), null);
		    
		    SSLSocketFactory sslSocketFactory = context.getSocketFactory();
		    
		    return sslSocketFactory;
		    
		} catch(Exception e){
			e.printStackTrace();
		}
		
		return null;
		
	}
	
	
	public boolean downloadCACertificate(String filename){
		try{
			URL url = new URL(CA_CERT_URL);
			// The cast below needs an HTTPS URL; the connection then trusts the keystore's
			// certificates instead of the JVM defaults.
			URLConnection conexion = url.openConnection();
			((HttpsURLConnection)conexion).setSSLSocketFactory(sslSocketFactory);
			
			 Path path = Paths.get(filename); 
			 // REPLACE_EXISTING overwrites an earlier download at the same path; the body is
			 // copied byte for byte.
			 Files.copy(conexion.getInputStream(), path, StandardCopyOption.REPLACE_EXISTING);
			              
			return true;
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Posts a form with fixed subject fields plus the caller's name, email and password, and saves
	 * the reply as <username>.p12 next to the keystore; true only when the whole reply was
	 * written.
	 */
	public boolean generateCertificatep12(String _username, String _email, String _password){
		FileOutputStream fpkcs12 = null;
		
		try{
			URL url_certificate = new URL("https://pki.example:8443/pki/public");
			URLConnection conexion_certificate = url_certificate.openConnection();
			((HttpsURLConnection)conexion_certificate).setSSLSocketFactory(sslSocketFactory);
			
			// Must come before getOutputStream, which also turns the request into a POST.
			conexion_certificate.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conexion_certificate.getOutputStream());
			
			String data = "";
			// Each key and value is form-encoded, so a username "Ann Lee" is sent as CN=Ann+Lee.
			data += URLEncoder.encode("opcio", "UTF-8") + "=" + URLEncoder.encode("pkcs12", "UTF-8");
            data += "&" + URLEncoder.encode("C", "UTF-8") + "=" + URLEncoder.encode("ES", "UTF-8");
            data += "&" + URLEncoder.encode("ST", "UTF-8") + "=" + URLEncoder.encode(".", "UTF-8");
            data += "&" + URLEncoder.encode("L", "UTF-8") + "=" + URLEncoder.encode("", "UTF-8");
            data += "&" + URLEncoder.encode("O", "UTF-8") + "=" + URLEncoder.encode("ExampleOrg", "UTF-8");
            data += "&" + URLEncoder.encode("OU", "UTF-8") + "=" + URLEncoder.encode("Garlanet", "UTF-8");
            data += "&" + URLEncoder.encode("CN", "UTF-8") + "=" + URLEncoder.encode(_username, "UTF-8");
            data += "&" + URLEncoder.encode("EMAILADDRESS", "UTF-8") + "=" + URLEncoder.encode(_email, "UTF-8");
            data += "&" + URLEncoder.encode("password", "UTF-8") + "=" + URLEncoder.encode(_password, "UTF-8");
            // The same password is sent twice, as password and password2.
            data += "&" + URLEncoder.encode("password2", "UTF-8") + "=" + URLEncoder.encode(_password, "UTF-8");
            
            wr.write(data);
            // Closing the writer finishes the request body; the response is read only after this.
            wr.close();
            
            DataInputStream dataIn = new DataInputStream(conexion_certificate.getInputStream());

			byte[] buffer = new byte[2048];
			
			// Removes the 17-character keystore name, so "/home/u/garlanet.keystore" gives
			// "/home/u/".
			String path_pkcs12 = _path_keystore.substring(0, _path_keystore.length() - TRUST_JKS_FILENAME.length());
			fpkcs12 = new FileOutputStream(path_pkcs12 + _username + ".p12");
			int leido;
			// read blocks until it has at least one byte or returns -1 at end of stream, so the
			// loop ends only when the reply is fully read.
			while ((leido = dataIn.read(buffer)) > 0){
			    fpkcs12.write(buffer, 0, leido);
			}
			
			fpkcs12.flush();
	        fpkcs12.close();
	        
	        return true;
	        
		}catch(MalformedURLException m){
			m.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}finally {
			// Always close the output file, whether or not the download failed
			try {
				if (fpkcs12 != null) {
					fpkcs12.flush();
	        		fpkcs12.close();
				}
			} catch(Exception e){ 
				e.printStackTrace();
			}
		}
		
		// Reached only when an exception was caught above.
		return false;
	}
	
	
}
