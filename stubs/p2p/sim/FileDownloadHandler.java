/*
 * STAND-IN (device): downloads of the recorded files on the simulated cameras' SD cards (the files
 * PlaybackHandler lists). 4866 request name[64] -> 4867 start (command 1, the size, channel 4), the
 * file's bytes in 4868 answers (int offset, int length, the bytes; at most CHUNK each), then 4867
 * stop (command 5). An unknown name gets 4867 stop with status -1. The bytes are generated from the
 * file's name, the same every time.
 */
package p2p.sim;

import com.tutk.IOTC.AVIOCTRLDEFs;

import java.util.Random;

import static com.tutk.IOTC.AVIOCTRLDEFs.*;

public class FileDownloadHandler implements FeatureHandler {
	public static final int FILE_DATA = 4868;
	static final int CHUNK = 32 * 1024;

	/** The content of a recorded file. */
	public static byte[] content(String name, int size) {
		byte[] b = new byte[size];
		new Random(name.hashCode()).nextBytes(b);
		return b;
	}

	@Override
	public boolean handle(SimSession s, int type, byte[] d) {
		if (type != IOTYPE_USER_FILE_DOWNLOAD_REQ) {
			return false;
		}
		String name = Sim.str(d, 0, 64);
		int size = -1;
		for (int[] e : PlaybackHandler.events(s.camera)) {
			if (PlaybackHandler.fileName(e).equals(name)) {
				size = e[2] * 1024;
			}
		}
		if (size < 0) {
			s.reply(IOTYPE_USER_FILE_DOWNLOAD_RSP, AVIOCTRLDEFs.SMsgFileIoctrlDownloadResp.parseContent(5, -1, 0, 4, name.getBytes()));
			return true;
		}
		s.reply(IOTYPE_USER_FILE_DOWNLOAD_RSP, AVIOCTRLDEFs.SMsgFileIoctrlDownloadResp.parseContent(1, 0, size, 4, name.getBytes()));
		byte[] file = content(name, size);
		for (int off = 0; off < size; off += CHUNK) {
			int n = Math.min(CHUNK, size - off);
			byte[] part = new byte[n];
			System.arraycopy(file, off, part, 0, n);
			s.reply(FILE_DATA, Sim.join(Sim.ints(off, n), part));
		}
		s.reply(IOTYPE_USER_FILE_DOWNLOAD_RSP, AVIOCTRLDEFs.SMsgFileIoctrlDownloadResp.parseContent(5, 0, size, 4, name.getBytes()));
		return true;
	}
}
