/* STAND-IN (device): byte helpers the simulated cameras' handlers share. */
package p2p.sim;

import com.tutk.IOTC.Packet;

public final class Sim {

	public static int at(byte[] b, int off) {
		return off + 4 <= b.length ? Packet.byteArrayToInt_Little(b, off) : 0;
	}

	public static String str(byte[] b, int off, int len) {
		int end = off;
		while (end < off + len && end < b.length && b[end] != 0) {
			end++;
		}
		return off >= b.length ? "" : new String(b, off, end - off).trim();
	}

	public static byte[] ints(int... v) {
		byte[] b = new byte[v.length * 4];
		for (int i = 0; i < v.length; i++) {
			Packet.putInt(b, i * 4, v[i]);
		}
		return b;
	}

	public static byte[] text(String s, int len) {
		byte[] b = new byte[len];
		byte[] v = s == null ? new byte[0] : s.getBytes();
		System.arraycopy(v, 0, b, 0, Math.min(len - 1, v.length));
		return b;
	}

	public static byte[] join(byte[]... parts) {
		int n = 0;
		for (byte[] p : parts) {
			n += p.length;
		}
		byte[] b = new byte[n];
		n = 0;
		for (byte[] p : parts) {
			System.arraycopy(p, 0, b, n, p.length);
			n += p.length;
		}
		return b;
	}
}
