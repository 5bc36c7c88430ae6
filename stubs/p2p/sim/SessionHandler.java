/* STAND-IN (device): live video, audio, talk and login of the simulated cameras. */
package p2p.sim;

import com.tutk.IOTC.Packet;

import static com.tutk.IOTC.AVIOCTRLDEFs.*;

public class SessionHandler implements FeatureHandler {

	@Override
	public boolean handle(SimSession s, int type, byte[] d) {
		switch (type) {
		case IOTYPE_LOGIN_REQ: {
			String pwd = Sim.str(d, 32, 32);
			s.reply(type + 1, Packet.intToByteArray_Little(s.camera.password.equals(pwd) ? 200 : 401));
			return true;
		}
		case IOTYPE_LIVE_START_REQ:
			s.videoTimeBase = 0;
			s.startVideo(Sim.at(d, 0));
			return true;
		case IOTYPE_LIVE_STOP_REQ:
			s.stopVideo();
			return true;
		case IOTYPE_AUDIO_START_REQ:
			s.startAudio();
			return true;
		case IOTYPE_AUDIO_STOP_REQ:
			s.stopAudio();
			return true;
		case IOTYPE_TALK_REQ:
			s.camera.set("talk", Sim.at(d, 0));
			return true;
		case IOTYPE_TALK_DATA:
			s.camera.set("talkBytes", s.camera.setting("talkBytes", 0) + d.length);
			return true;
		default:
			return false;
		}
	}
}
