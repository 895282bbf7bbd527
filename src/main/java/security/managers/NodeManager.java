/*
 * A lazily created singleton that checks signatures made by other parties. Each method decodes the
 * other party's encoded public key bytes through KeyStorageUtils, then passes the data, an
 * optional timestamp and the signature to CryptUtils and returns its verdict.
 */
package security.managers;

import edu.garvenex.connectorLayer.security.utils.CryptUtils;
import edu.garvenex.connectorLayer.security.utils.KeyStorageUtils;

import java.security.PublicKey;

public class NodeManager extends edu.garvenex.garlanet.security.managers.SecurityManager {

	private static NodeManager INSTANCE = null;

	/**
	 * Synchronized so that concurrent first calls to getInstance build only one instance.
	 */
	private synchronized static void createInstance() {
		if ( INSTANCE == null )
			INSTANCE = new NodeManager();
	}

	public static NodeManager getInstance() {
		NodeManager.createInstance();
		return INSTANCE;
	}
	
	/**
	 * Refusing to clone keeps the singleton single.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

	private NodeManager() {}
	
	public boolean verifySignature(byte[] data, byte[] signature, byte[] pbk_other)
	{
		PublicKey pbk = ((PublicKey) KeyStorageUtils.parseEncodedKey(pbk_other, KeyStorageUtils.Public));
		return CryptUtils.verifySignature(data, signature, pbk);
	}
	
	public boolean verifySignature(byte[] data, long timestamp, byte[] signature, byte[] pbk_other) {
		PublicKey pbk = ((PublicKey) KeyStorageUtils.parseEncodedKey(pbk_other, KeyStorageUtils.Public));
		return CryptUtils.verifySignature(data, timestamp, signature, pbk);
	}

	/**
	 * The int timestamp matches the int section timestamps kept in ProfileData.
	 */
	public boolean verifyProfileData(byte[] data, int timestamp, byte[] signature, byte[] pbk_other) {
		PublicKey pbk = ((PublicKey) KeyStorageUtils.parseEncodedKey(pbk_other, KeyStorageUtils.Public));
		return CryptUtils.verifySignature(data, timestamp, signature, pbk);
	}

	public boolean verifyMessageData(byte[] data, long timestamp, byte[] signature, byte[] pbk_other) {
		PublicKey pbk = ((PublicKey) KeyStorageUtils.parseEncodedKey(pbk_other, KeyStorageUtils.Public));
		return CryptUtils.verifySignature(data, timestamp, signature, pbk);
	}

}
