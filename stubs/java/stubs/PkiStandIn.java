// Stand-in for the PKI web service (https://pki.example:8443/pki/) the client gets its certificates
// from, see utils.GenerateCertificates. It is not part of the product: it only lets the client's
// registration run against a local, self-made CA.
package stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import clientApplication.configuration.ConfigurationUI;

public class PkiStandIn {

	private static final String HOST = "pki.example";
	private static final String STORE_FILENAME = "pki-standin.p12";
	private static final char[] STORE_PASSWORD = "pkistandin".toCharArray();
	private static final long DAY = 24L * 3600 * 1000;
	private final SecureRandom random = new SecureRandom();
	private final KeyPairGenerator rsa;
	private final KeyStore store;
	private final X509Certificate caCert;
	private final PrivateKey caKey;
	private HttpsServer server;

	/**
	 * Loads the CA and the server key from folder, or makes and saves them on first start, then
	 * (over)writes the client's trust store clientCertificatesFolder + "garlanet.keystore" (JKS,
	 * password garlanet) so that it trusts this server's certificate. Both folders are joined to
	 * the file names as they are, so they must end with a separator, as in the client.
	 */
	public PkiStandIn(String folder, String clientCertificatesFolder) throws IOException, GeneralSecurityException {
		rsa = KeyPairGenerator.getInstance("RSA");
		rsa.initialize(2048, random);
		File storeFile = new File(folder + STORE_FILENAME);
		if (storeFile.exists()) {
			store = KeyStore.getInstance(storeFile, STORE_PASSWORD);
		} else {
			store = KeyStore.getInstance("PKCS12");
			store.load(null, null);
			KeyPair ca = rsa.generateKeyPair();
			X500Principal caName = new X500Principal("CN=PKI stand-in CA, O=stand-in");
			X509Certificate ca509 = certify(caName, ca.getPrivate(), caName, ca.getPublic(), 3650, true, null);
			KeyPair srv = rsa.generateKeyPair();
			X509Certificate srv509 = certify(caName, ca.getPrivate(), new X500Principal("CN=" + HOST), srv.getPublic(), 3650, false, HOST);
			store.setKeyEntry("ca", ca.getPrivate(), STORE_PASSWORD, new Certificate[] { ca509 });
			store.setKeyEntry("server", srv.getPrivate(), STORE_PASSWORD, new Certificate[] { srv509, ca509 });
			new File(folder).mkdirs();
			try (OutputStream out = new FileOutputStream(storeFile)) {
				store.store(out, STORE_PASSWORD);
			}
		}
		caCert = (X509Certificate) store.getCertificate("ca");
		caKey = (PrivateKey) store.getKey("ca", STORE_PASSWORD);

		KeyStore trust = KeyStore.getInstance("JKS");
		trust.load(null, null);
		trust.setCertificateEntry(HOST, store.getCertificate("server"));
		new File(clientCertificatesFolder).mkdirs();
		try (OutputStream out = new FileOutputStream(clientCertificatesFolder + "garlanet.keystore")) {
			trust.store(out, "garlanet".toCharArray());
		}
	}

	/**
	 * Starts serving HTTPS on 127.0.0.1:port with the server key.
	 */
	public void start(int port) throws IOException, GeneralSecurityException {
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		KeyStore serverOnly = KeyStore.getInstance("PKCS12");
		serverOnly.load(null, null);
		serverOnly.setKeyEntry("server", store.getKey("server", STORE_PASSWORD), STORE_PASSWORD, store.getCertificateChain("server"));
		kmf.init(serverOnly, STORE_PASSWORD);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(context));
		server.createContext("/", this::handle);
		server.start();
	}

	/**
	 * Stops the server, if started.
	 */
	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	/**
	 * Answers GET /pki/pub/cacert.pem and POST /pki/public, 404 for anything else.
	 */
	private void handle(HttpExchange ex) throws IOException {
		try {
			String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
			if (route.equals("GET /pki/pub/cacert.pem")) {
				String pem = "-----BEGIN CERTIFICATE-----\n"
						+ Base64.getMimeEncoder(64, new byte[] { '\n' }).encodeToString(caCert.getEncoded())
						+ "\n-----END CERTIFICATE-----\n";
				reply(ex, 200, "application/x-pem-file", pem.getBytes(StandardCharsets.US_ASCII));
			} else if (route.equals("POST /pki/public")) {
				Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				String cn = form.getOrDefault("CN", "");
				String password = form.getOrDefault("password", "");
				if (cn.isEmpty() || password.isEmpty() || !password.equals(form.get("password2"))) {
					reply(ex, 400, "text/plain", "CN and two equal passwords are required\n".getBytes(StandardCharsets.UTF_8));
				} else {
					reply(ex, 200, "application/x-pkcs12", makePkcs12(form, cn, password.toCharArray()));
				}
			} else {
				reply(ex, 404, "text/plain", "Not found\n".getBytes(StandardCharsets.UTF_8));
			}
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", (e + "\n").getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/**
	 * Makes a new key pair and a certificate signed by the CA for the posted names, and returns
	 * them, with the CA certificate, as a PKCS#12 file protected by password.
	 */
	private byte[] makePkcs12(Map<String, String> form, String cn, char[] password) throws IOException, GeneralSecurityException {
		X500NameBuilder name = new X500NameBuilder(BCStyle.INSTANCE);
		for (String field : new String[] { "C", "O", "OU", "CN", "EMAILADDRESS" }) {
			String value = form.get(field);
			if (value != null && !value.isEmpty()) {
				name.addRDN(BCStyle.INSTANCE.attrNameToOID(field), value);
			}
		}
		KeyPair user = rsa.generateKeyPair();
		X509Certificate user509 = certify(caCert.getSubjectX500Principal(), caKey,
				new X500Principal(name.build().getEncoded()), user.getPublic(), 365, false, null);
		KeyStore p12 = KeyStore.getInstance("PKCS12");
		p12.load(null, null);
		p12.setKeyEntry(cn, user.getPrivate(), password, new Certificate[] { user509, caCert });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		p12.store(out, password);
		return out.toByteArray();
	}

	/**
	 * Decodes an application/x-www-form-urlencoded body.
	 */
	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			String[] keyValue = pair.split("=", 2);
			if (keyValue.length == 2) {
				form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	/**
	 * Sends the whole answer with the given status and content type.
	 */
	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * Returns a SHA256withRSA certificate for key signed with issuerKey, with a random serial and
	 * valid from a day ago (clock skew) for the given number of days. A non-null dnsName is added
	 * as SubjectAlternativeName.
	 */
	private X509Certificate certify(X500Principal issuer, PrivateKey issuerKey, X500Principal subject, PublicKey key,
			int days, boolean ca, String dnsName) throws GeneralSecurityException {
		X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
		long now = System.currentTimeMillis();
		gen.setSerialNumber(new BigInteger(63, random).add(BigInteger.ONE));
		gen.setIssuerDN(issuer);
		gen.setSubjectDN(subject);
		gen.setNotBefore(new Date(now - DAY));
		gen.setNotAfter(new Date(now + days * DAY));
		gen.setPublicKey(key);
		gen.setSignatureAlgorithm("SHA256withRSA");
		gen.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
		if (dnsName != null) {
			gen.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.dNSName, dnsName)));
		}
		// Parsed again so that callers get the JDK's own certificate object rather than BouncyCastle's
		byte[] der = gen.generate(issuerKey, random).getEncoded();
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
	}

	/**
	 * Starts the stand-in on port 8443, keeping its CA in data/pki/ and writing the trust store
	 * into the client's certificates folder (setting pathCertificates).
	 */
	public static void main(String[] args) throws Exception {
		String certificatesFolder = new ConfigurationUI().getString("pathCertificates");
		new PkiStandIn("data/pki/", certificatesFolder).start(8443);
		System.out.println("PKI stand-in listening on https://" + HOST + ":8443/pki/ (127.0.0.1:8443), trust store in " + certificatesFolder);
	}
}
