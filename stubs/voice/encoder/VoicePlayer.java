/*
 * play decodes the symbols and hands name and key straight to WifiConfigHandler.receive.
 */
package voice.encoder;

/**
 * Stand-in for the sound-wave SDK's player (not served). It "plays" the encoded Wi-Fi name and
 * key to the simulated cameras in earshot, which read them the way a camera decodes the tones:
 * a length character ('0' + n), the name, a length character, the key, then the phone's address.
 */
public class VoicePlayer {
	private int[] freqs;
	private volatile boolean playing;

	public void setFreqs(int[] freqs) {
		this.freqs = freqs;
	}

	public void play(final String symbols, int interval, int duration) {
		playing = true;
		String token = DataEncoder.decodeString(symbols);
		int ssidLen = token.charAt(0) - '0';
		String ssid = token.substring(1, 1 + ssidLen);
		int keyLen = token.charAt(1 + ssidLen) - '0';
		String key = token.substring(2 + ssidLen, 2 + ssidLen + keyLen);
		p2p.sim.WifiConfigHandler.receive(ssid, key);
	}

	public void stop() {
		playing = false;
	}
}
