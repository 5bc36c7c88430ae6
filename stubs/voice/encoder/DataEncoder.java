/*
 * Maps text to hex symbols and back; decodeString ignores an odd trailing digit.
 */
package voice.encoder;

/**
 * Stand-in for the sound-wave SDK's encoder (not served): turns the text to send into the symbol
 * string that VoicePlayer plays, here two hex digits per UTF-8 byte.
 */
public class DataEncoder {
	public static String encodeString(String text) {
		StringBuilder sb = new StringBuilder();
		for (byte b : text.getBytes(java.nio.charset.Charset.forName("UTF-8"))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	static String decodeString(String symbols) {
		byte[] bytes = new byte[symbols.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(symbols.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(bytes, java.nio.charset.Charset.forName("UTF-8"));
	}
}
