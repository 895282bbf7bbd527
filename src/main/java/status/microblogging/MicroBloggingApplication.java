package status.microblogging;

import edu.garvenex.connectorLayer.security.utils.ByteUtils;
import edu.garvenex.connectorLayer.security.utils.CryptUtils;
import edu.garvenex.garlanet.ConfigurationCommon;

import java.io.Serializable;

import javax.crypto.SecretKey;

/**
 * Class that carry microblogging information as: user, alias, and private key. Also, controls the minimum size of messages are stored in the
 * network.
 * 
 * 
 *
 */

public class MicroBloggingApplication implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long mb_user_id;

	private long mb_alias_id;

	private byte[] key;

	// At most 254 key bytes, so that the padding count, 1 to 255, fits in its one byte.
	protected static final int maxMessageLength = 254;

	protected static final int minPaddingLength = 1;

	/**
	 * @param mb_user_id
	 *            User id
	 * @param microblogging_alias
	 *            User alias
	 */
	public MicroBloggingApplication(long mb_user_id, Long microblogging_alias) {
		this.mb_user_id = mb_user_id;
		// The alias is unboxed here, so a null alias throws NullPointerException.
		this.mb_alias_id = microblogging_alias;
		// The key starts empty rather than null so that toBytes can read key.length.
		this.key = new byte[0];
	}

	/**
	 * Constructor that creates a new MicroBlogginApplication given a byte string.
	 * 
	 * @param byte_data
	 *            Bytes to restore the microblogging application information.
	 */
	public MicroBloggingApplication(byte[] byte_data) {
		// Both 8-byte ids plus the trailing padding-count byte are required, so 17 bytes is the
		// shortest accepted input.
		if (byte_data == null || byte_data.length < 2 * (Long.SIZE / Byte.SIZE) + minPaddingLength) {
			throw new IllegalArgumentException("Microblogging data is too short");
		}
		int position = 0;
		byte[] prov_user_id = new byte[Long.SIZE / Byte.SIZE];
		for (int userIdx = 0; userIdx < prov_user_id.length; userIdx++, position++) {
			prov_user_id[userIdx] = byte_data[position];
		}
		mb_user_id = ByteUtils.bytesToLong(prov_user_id);

		byte[] prov_alias_id = new byte[Long.SIZE / Byte.SIZE];
		for (int aliasIdx = 0; aliasIdx < prov_alias_id.length; aliasIdx++, position++) {
			prov_alias_id[aliasIdx] = byte_data[position];
		}
		mb_alias_id = ByteUtils.bytesToLong(prov_alias_id);

		// The last byte holds the padding count. Masking with 0xFF reads it unsigned, so counts
		// above 127, stored as negative bytes, come back intact.
		int padding = (byte_data[byte_data.length - 1]) & 0xFF;

		// For example, a 271-byte record with padding 223 leaves 271 - 8 - 8 - 223 = 32 key bytes.
		int keyLength = byte_data.length - prov_user_id.length - prov_alias_id.length - padding;
		// A padding count larger than the bytes after the ids would otherwise give a negative
		// array size.
		if (keyLength < 0) {
			throw new IllegalArgumentException("Invalid microblogging padding length");
		}

		this.key = new byte[keyLength];
		for (int keyIdx = 0; keyIdx < key.length; keyIdx++, position++) {
			key[keyIdx] = byte_data[position];
		}
	}

	public long getUserId() {
		return mb_user_id;
	}

	public void setUserId(Long mb_user_id) {
		this.mb_user_id = mb_user_id;
	}

	public long getAlias() {
		return mb_alias_id;
	}

	public void setAlias(long mb_alias_id) {
		this.mb_alias_id = mb_alias_id;
	}

	public byte[] getKey() {
		return key;
	}

	public void setKey(byte[] key) {
		this.key = key;
	}

	/**
	 * Transforms by a MicroBloggingApplication to byte string.
	 * 
	 * The output holds the user id, the alias id, the key and padding bytes up to a fixed size; every padding byte stores the padding
	 * length.
	 * 
	 * 
	 * @return byte string that represents the MicroBloggingApplicacion.
	 */

	public byte[] toBytes() {

		byte[] user_id = ByteUtils.longToBytes(mb_user_id);
		byte[] alias_id = ByteUtils.longToBytes(mb_alias_id);

		// Each padding byte stores the padding count. With a 32-byte key this is 255 - 32 = 223,
		// kept as a byte and masked back to unsigned when parsed.
		byte padding = (byte) (maxMessageLength + minPaddingLength - key.length);

		// The record is always 8 + 8 + 254 + 1 = 271 bytes, whatever the key length.
		byte[] byte_data = new byte[user_id.length + alias_id.length + maxMessageLength + minPaddingLength];

		int position = 0;
		for (int userIdx = 0; userIdx < user_id.length; userIdx++, position++) {
			byte_data[position] = user_id[userIdx];
		}

		for (int aliasIdx = 0; aliasIdx < alias_id.length; aliasIdx++, position++) {
			byte_data[position] = alias_id[aliasIdx];
		}

		for (int keyIdx = 0; keyIdx < key.length; keyIdx++, position++) {
			byte_data[position] = key[keyIdx];
		}

		// Every byte after the key receives the padding count.
		for (int paddingIdx = position; paddingIdx < byte_data.length; paddingIdx++, position++) {
			byte_data[position] = padding;
		}

		return byte_data;

	}

	/**
	 * Encrypts the microblogging object using AES encryption. The purpose is the encrypt the microblogging information before it is putted to
	 * the overly.
	 * 
	 * @param byte_data
	 *            MicroBloggingApplication.toBytes() result
	 * @param secretKey
	 *            The key used to encrypt the microblogging structure.
	 * @return The microblogging structure encrypted.
	 */
	public static byte[] encrypt(byte[] byte_data, SecretKey secretKey) {
		return CryptUtils.encrypt(byte_data, secretKey, "AES");
	}

	/**
	 * Decrypts the microblogging object using AES encryption. The purpose is the encrypt the microblogging information in order to obtain it
	 * from the overlay.
	 * 
	 * @param encrypted_microblogging
	 *            The encrypted microblogging structure.
	 * @param secretKey
	 *            The key to decrypt the microblogging structure.
	 * @return The microblogging structure decrypted.
	 */
	public static byte[] decrypt(byte[] encrypted_microblogging, SecretKey secretKey) {
		return CryptUtils.decrypt(encrypted_microblogging, secretKey, "AES");
	}

	/**
	 * Check if a microblogging userId is valid identifier.
	 * 
	 * @param microblogging_userId
	 *            microblogging identifier.
	 * @return true if its is a valid identifier.
	 */
	public static boolean isValidMicrobloggingId(Long microblogging_userId) {
		// Only this single value is rejected. A null argument throws NullPointerException on
		// unboxing.
		if (microblogging_userId.longValue() != ConfigurationCommon.INVALID_USER_ID)
			return true;
		return false;
	}

}
