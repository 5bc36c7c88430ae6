/*
 * STAND-IN (native library "Echo", libEcho.so): the acoustic echo canceller that SHIXEcho loads.
 * The app runs in Robolectric, which instruments com.elneren.echo (robolectric.properties:
 * instrumentedPackages) and runs SHIXEcho's native methods here (shadows=; this class stays outside that
 * package, which Robolectric would otherwise rewrite too). The canceller is plain:
 * each output sample is the microphone sample less the loudspeaker sample played with it, scaled
 * by the echo share last measured.
 */
package echo;

import com.elneren.echo.SHIXEcho;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SHIXEcho.class)
public class ShadowSHIXEcho {
	private static int samplesPerFrame = 160;

	@Implementation
	protected static void __staticInitializer__() {
		// no native library to load
	}

	@Implementation
	protected static int open(int mode) {
		return 0;
	}

	@Implementation
	protected static int openInit(int samples, int tailLength, int sampleRate) {
		samplesPerFrame = samples;
		return 0;
	}

	@Implementation
	protected static int DataEcho(short[] inbufRec, short[] inbufSpk, short[] outbuf) {
		int n = Math.min(samplesPerFrame, Math.min(inbufRec.length, outbuf.length));
		long cross = 0, power = 0;
		for (int i = 0; i < n && i < inbufSpk.length; i++) {
			cross += (long) inbufRec[i] * inbufSpk[i];
			power += (long) inbufSpk[i] * inbufSpk[i];
		}
		double share = power == 0 ? 0 : Math.max(0, Math.min(1, (double) cross / power));
		for (int i = 0; i < n; i++) {
			int spk = i < inbufSpk.length ? inbufSpk[i] : 0;
			int v = (int) Math.round(inbufRec[i] - share * spk);
			outbuf[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
		}
		return n;
	}

	@Implementation
	protected static void Reset() {
	}
}
