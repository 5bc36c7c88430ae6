/*
 * STAND-IN (device): the plain generated media of the simulated cameras.
 * Video frame: "SIMV", int width, int height, int frameNo, then width*height RGB565 pixels
 * (little-endian): a colour bar that moves one step a frame. Audio: 16-bit PCM tone.
 */
package p2p.sim;

public final class MediaFrames {
	public static final int WIDTH = 160, HEIGHT = 90;

	public static byte[] video(int n, String name) {
		byte[] f = new byte[16 + WIDTH * HEIGHT * 2];
		f[0] = 'S';
		f[1] = 'I';
		f[2] = 'M';
		f[3] = 'V';
		put(f, 4, WIDTH);
		put(f, 8, HEIGHT);
		put(f, 12, n);
		int bar = (n * 4) % WIDTH;
		int base = (name.hashCode() & 0x7) << 2;
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				int c = Math.abs(x - bar) < 8 ? 0xFFFF : ((x >> 5) << 11 | (y >> 2) << 5 | base);
				int o = 16 + (y * WIDTH + x) * 2;
				f[o] = (byte) c;
				f[o + 1] = (byte) (c >> 8);
			}
		}
		return f;
	}

	public static byte[] audio(int n, int samples) {
		byte[] pcm = new byte[samples * 2];
		for (int i = 0; i < samples; i++) {
			short s = (short) (Math.sin(2 * Math.PI * 440 * (n * samples + i) / 8000.0) * 8000);
			pcm[2 * i] = (byte) s;
			pcm[2 * i + 1] = (byte) (s >> 8);
		}
		return pcm;
	}

	static void put(byte[] b, int off, int v) {
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >> 8);
		b[off + 2] = (byte) (v >> 16);
		b[off + 3] = (byte) (v >> 24);
	}
}
