/*
 * A singleton that converts Message objects to protected forms and back, using private keys kept
 * in fields of the SecurityManager superclass. Direct messages are signcrypted: user id, date and
 * UTF-8 text are packed, encrypted with the private CA key and signed with the auto-signed key.
 * decryptMessage checks that signature, then decrypts with the sender's public CA key. Timeline
 * messages become a fixed padded block, encrypted with the symmetric key using AES. The remaining
 * methods sign data or decrypt a number.
 */
package security.managers;

import edu.garvenex.connectorLayer.security.utils.ByteUtils;
import edu.garvenex.connectorLayer.security.utils.CryptUtils;
import edu.garvenex.connectorLayer.security.utils.KeyStorageUtils;
import edu.garvenex.garlanet.message.Message;
import edu.garvenex.garlanet.message.SecureMessagesMessage;
import edu.garvenex.garlanet.message.SecureTimelineMessage;
import edu.garvenex.garlanet.utils.EGarlanetExceptions;
import edu.garvenex.garlanet.utils.GarlanetException;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;

public class UserManager extends edu.garvenex.garlanet.security.managers.SecurityManager {

	private static UserManager INSTANCE = null;

	private synchronized static void createInstance() {
		if ( INSTANCE == null )
			INSTANCE = new UserManager();
	}

	public static UserManager getInstance() {
		UserManager.createInstance();
		return INSTANCE;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}
	
	private UserManager() {}

	/**
	 * Both private keys must be set first. The alias id travels in clear, while the user id stays
	 * inside the encrypted payload.
	 */
	public SecureMessagesMessage signcryptMessage(Message message) throws IllegalArgumentException  {
		if ( (this.privateCAKey != null) && (this.privateASKey != null) ) {

			SecureMessagesMessage sm = new SecureMessagesMessage();
			sm.setUserId(message.getAliasId());
			sm.setTimestamp(message.getTimestamp());

			byte[] userId = ByteUtils.longToBytes(message.getUserId());
			byte[] date = ByteUtils.longToBytes(message.getDate());
			byte[] messageText;
			try {
				messageText = message.getText().getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				// The fallback uses the platform default charset.
				messageText = message.getText().getBytes();
			}
			
			// decryptMessage reads the date at offset 8 and the text from offset 16, so this
			// layout relies on longToBytes giving 8 bytes.
			byte[] data = new byte[userId.length + date.length + messageText.length];

			System.arraycopy(userId, 0, data, 0, userId.length);
			System.arraycopy(date, 0, data, userId.length, date.length);
			System.arraycopy(messageText, 0, data, userId.length + date.length, messageText.length);

			sm.setEncData(CryptUtils.encrypt(data, this.privateCAKey));

			// The signature is computed only after the payload, id and timestamp are set, and it
			// is attached last.
			byte[] signature = CryptUtils.sign(sm.binarySerialization(), this.privateASKey);
			sm.setSignature(signature);
			return sm;
		} else {
			throw new IllegalArgumentException("Private User_CA1 and AutoSigned Keys not set");
		}
	}
	
	public Message decryptMessage(SecureMessagesMessage secureMessage, byte[] pbk_CA1_other) throws GarlanetException {
		// The signature is checked before any decryption, so a rejected message is never
		// decrypted.
		if ( !this.verifyMessage(secureMessage) ) {
			throw new GarlanetException(EGarlanetExceptions.INVALID_SIGNATURE);
		}

		Message m = new Message();
		PublicKey pbk = ((PublicKey) KeyStorageUtils.parseEncodedKey(pbk_CA1_other, KeyStorageUtils.Public));
		m.setAliasId(secureMessage.getUserId());
		m.setTimestamp(secureMessage.getTimestamp());

		byte[] decryptedData = CryptUtils.decrypt(secureMessage.getEncData(), pbk);
		m.setUserId(ByteUtils.bytesToLong(decryptedData));
		byte[] date = new byte[8];
		System.arraycopy(decryptedData, 8, date, 0, date.length);
		m.setDate(ByteUtils.bytesToLong(date));
		// Everything after the 16 header bytes is text. A payload shorter than 16 bytes gives a
		// negative array size and throws.
		byte[] messageData = new byte[decryptedData.length - 16];
		System.arraycopy(decryptedData, 16, messageData, 0, messageData.length);
		String messageText;
		try {
			messageText = new String(messageData, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			messageText = new String(messageData);
		}
		m.setText(messageText);
		return m;
	}
	
	public SecureTimelineMessage encryptTimelineMessage(Message message) throws IllegalArgumentException {
		SecureTimelineMessage tm = new SecureTimelineMessage();
		// The alias id is AES-encrypted separately, while order stays in clear.
		tm.setUserId(CryptUtils.encrypt(ByteUtils.longToBytes(message.getAliasId().longValue()), this.getSymmetricPrivate(), "AES"));
		tm.setOrder(message.getOrder());

		byte[] userId = ByteUtils.longToBytes(message.getUserId());
		byte[] date = ByteUtils.longToBytes(message.getDate());
		byte[] timestamp = ByteUtils.longToBytes(message.getTimestamp());
		byte[] messageByte;
		try {
			messageByte = message.getText().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			messageByte = message.getText().getBytes();
		}
		
		// A 255-byte text would fill the padding slot itself, so 254 is the cap.
		if ( messageByte.length > 254 ) {
			throw new IllegalArgumentException("Timeline message text exceeds 254 bytes");
		}
		
		// The block is 24 header bytes, a 254-byte text area and 1 byte, 279 bytes in all, so the
		// padding (1 to 255) fits in one byte. For a 100-byte text, padding is 155, and the last
		// 155 bytes all hold 155.
		// decryptTimelineMessage uses this value to know how much to strip.
		byte padding = (byte) (255 - messageByte.length);
		// Fixed-size block: header fields, 254 bytes of text area and one padding byte
		byte[] encriptedData = new byte[userId.length + date.length + timestamp.length + 254 + 1];
		int posicio = 0;
		for(int i = 0 ; i < userId.length ;i++,posicio++){
			encriptedData[posicio] = userId[i];
		}
		for(int i = 0 ; i < date.length ;i++,posicio++){
			encriptedData[posicio] = date[i];
		}
		for(int i = 0 ; i < timestamp.length ;i++,posicio++){
			encriptedData[posicio] = timestamp[i];
		}
		for(int i = 0 ; i < messageByte.length ;i++,posicio++){
			encriptedData[posicio] = messageByte[i];
		}
		// Every remaining byte gets the padding value. For an empty text that value is 255, spread
		// over the final 255 bytes.
		for(int i = posicio ; i < encriptedData.length ;i++,posicio++){
			encriptedData[posicio] = padding;
		}
		tm.setText(CryptUtils.encrypt(encriptedData, this.getSymmetricPrivate(), "AES"));
		return tm;
	}
	
	public Message decryptTimelineMessage(SecureTimelineMessage tm){
		Message m = new Message();
		byte[] messageData = null;
		int posicio = 0;
		m.setAliasId(ByteUtils.bytesToLong(CryptUtils.decrypt(tm.getUserId(), this.getSymmetricPrivate(), "AES")));
		m.setOrder(tm.getOrder());
		messageData = CryptUtils.decrypt(tm.getText(), this.getSymmetricPrivate(), "AES");
		// Guards the reads of the 24 header bytes that follow.
		if ( messageData.length < 24 ) {
			throw new IllegalArgumentException("Timeline message data too short");
		}
		
		byte[] userId = new byte[8];
		for(int i = 0; i < userId.length;i++,posicio++){
			userId[i] = messageData[posicio];
		}
		m.setUserId(ByteUtils.bytesToLong(userId));
		
		byte[] date = new byte[8];
		for(int i = 0; i < date.length;i++,posicio++){
			date[i] = messageData[posicio];
		}
		m.setDate(ByteUtils.bytesToLong(date));
		
		byte[] timestamp = new byte[8];
		for(int i = 0; i < timestamp.length;i++,posicio++){
			timestamp[i] = messageData[posicio];
		}
		m.setTimestamp(ByteUtils.bytesToLong(timestamp));

		byte paddingByte = messageData[messageData.length-1];
		// The byte cast during encryption stores values above 127 as negative bytes, and the mask
		// restores them: for an empty text, -1 becomes 255.
		int padding = paddingByte & 255;
		// Padding may not exceed what is left after the 24-byte header. For example, in a 279-byte
		// block with padding 155, this leaves 100 text bytes.
		if ( padding > messageData.length - date.length - timestamp.length - userId.length ) {
			throw new IllegalArgumentException("Invalid timeline message padding");
		}
		
		// Text length is the total minus 24 minus padding: a 279-byte block with padding 1 yields
		// 254 text bytes.
		byte[] messageByte = new byte[messageData.length - date.length - timestamp.length - userId.length - padding];
		for(int i = 0; i < messageByte.length;i++,posicio++){
			messageByte[i] = messageData[posicio]; 
		}
		String messageText;
		try {
			messageText = new String(messageByte, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			messageText = new String(messageByte);
		}
		m.setText(messageText);
		return m;
	}
	
	public byte[] deleteCodeAuthorization(Message message) throws IllegalArgumentException  {
		if ( this.privateASKey == null ) {
			throw new IllegalArgumentException("Private AutoSigned Key not set");
		}
		
		String data = message.serializeBasicInformation();
		// Signs the UTF-8 bytes of the message's basic serialized information.
		return CryptUtils.sign(data.getBytes(StandardCharsets.UTF_8), this.privateASKey);
	}

	public byte[] signProfileData(byte[] data, long timestamp) {
		if ( this.privateASKey == null ) {
			throw new IllegalArgumentException("Private AutoSigned Key not set");
		}
		// NodeManager checks such signatures with the matching data-plus-timestamp call in
		// CryptUtils.
		return CryptUtils.sign(data, timestamp, this.privateASKey);
	}

	public byte[] signProfileSymmetricKey(byte[] symmetricKey) {
		if ( this.privateASKey == null ) {
			throw new IllegalArgumentException("Private AutoSigned Key not set");
		}
		return CryptUtils.sign(symmetricKey, this.privateASKey);
	}

	public long decryptUserKey(byte[] user_id) {
		// Decrypts with the private CA key, decodes the result with the platform default charset
		// and parses it as a decimal long. Non-numeric plaintext throws NumberFormatException.
		return Long.parseLong((new String (CryptUtils.decrypt(user_id, this.getCAPrivateKey()))));
	}

}
