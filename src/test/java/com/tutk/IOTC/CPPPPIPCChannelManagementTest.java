/*
 * Drives the P2P channel manager singleton against simulated cameras, one session per test.
 * connect installs a Screen that records each status note as uid:type:param and collects the
 * records of sensor-list replies. Tests then wait with await, which polls every 10 ms for roughly
 * 5 seconds. The status params seen here are 0 at the start, 2 once online, 3 after the session is
 * lost and 8 for a refused password. After each test the listeners are cleared and Free is called
 * on the shared manager before the next test connects again.
 */
package com.tutk.IOTC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.my.IOTC.UBICAPIs;
import com.sylato.BridgeService;
import com.sylato.MyCamera;
import com.sylato.manager.LoginDeviceCallback_Manager;
import com.sylato.manager.SDCardInfoCallBck_Manager;
import com.sylato.manager.callbackif.LoginDeviceCallback;
import com.sylato.manager.SDCardInfoInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import p2p.sim.LanResponder;
import p2p.sim.P2PNetwork;

/** The camera layer against the simulated cameras of stubs/p2p/sim (cameras.txt). */
@RunWith(RobolectricTestRunner.class)
public class CPPPPIPCChannelManagementTest {
	/**
	 * CAM accepts the password admin. GARDEN refuses it and takes 123456, as the password tests
	 * rely on.
	 */
	static final String CAM = "SIMC-000001-AAAAA", GARDEN = "SIMC-000002-BBBBB";

	private final CPPPPChannelManagement manager = CPPPPChannelManagement.getInstance();
	/**
	 * These lists are written from the manager's callback threads and read by the test thread,
	 * which is why copy-on-write lists are used here and for the other collected results.
	 */
	private final List<String> notes = new CopyOnWriteArrayList<String>();
	private final List<byte[]> sensorReplies = new CopyOnWriteArrayList<byte[]>();
	/**
	 * Holds the number of sensor records that had arrived when the closing reply came. It is -1
	 * until then, and volatile because a callback thread sets it while await reads it.
	 */
	private volatile int sensorListEnd = -1;

	/** Records what reaches a screen: status notes and the 433 replies of the sensor list. */
	private final class Screen implements BridgeService.PlayInterface, BridgeService.CallBack_GSetSystemParmCallbackResult {
		@Override
		public void callBackMessageNotify(String did, int msgType, int param) {
			notes.add(did + ":" + msgType + ":" + param);
		}

		@Override
		public void callBack433Data(String did, byte[] data, int cmdType, int editCmd, int allCounts, int saveIndex,
				int endFlag, int len, int result) {
			// Only replies to a sensor list read (edit command 3) count; any other 433 reply is
			// ignored.
			if (cmdType == AVIOCTRLDEFs.IOTYPE_SENSOR_LIST_RSP && editCmd == 3) {
				// The reply with endFlag 1 closes the list and is not kept as a record; only the
				// count so far is noted.
				if (endFlag == 1) {
					sensorListEnd = sensorReplies.size();
				} else {
					sensorReplies.add(data);
				}
			}
		}
	}

	static void await(Callable<Boolean> condition) throws Exception {
		// 500 tries, 10 ms apart, give roughly 5 seconds before the test fails with timed out.
		for (int i = 0; i < 500; i++) {
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	private void connect(String uid, String pwd) throws Exception {
		Screen screen = new Screen();
		// The same Screen receives both the status notes and the 433 replies. It is installed
		// before StartPPPP so that the first note, param 0, is caught.
		manager.setPlayInterface(screen);
		manager.setCallBack_GSetSystemParmCallbackResult(screen);
		manager.StartPPPP("", uid, "admin", pwd, "");
	}

	@After
	public void free() {
		// The manager is a singleton shared by every test, so its listeners are taken off before
		// Free.
		manager.setPlayInterface(null);
		manager.setCallBack_GSetSystemParmCallbackResult(null);
		manager.Free();
	}

	@Test
	public void sessionComesOnlineAndTheSensorListArrivesAsSensorRecords() throws Exception {
		connect(CAM, "admin");
		await(() -> notes.contains(CAM + ":0:2"));
		// The first note is 0, ahead of the awaited 2, because notes keep the order they came in.
		assertEquals(CAM + ":0:0", notes.get(0));
		assertEquals(2, manager.getexistCamera(CAM).connectionStatus);
		assertEquals(3, manager.GetP2Pmode(CAM, 0));

		// A sensor list read is edit command 3 with no content, 16 bytes in all. This is the same
		// 16 that the area edit below adds to its structure size.
		manager.Write433Data(CAM, AVIOCTRLDEFs.IOTYPE_SENSOR_LIST_REQ,
				AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(3, 0, 0, 0, "".getBytes()), 16);
		await(() -> sensorListEnd >= 0);
		// There are three sensors on the simulated camera, so the closing reply comes after three
		// records.
		assertEquals(3, sensorListEnd);
		List<String> names = new ArrayList<String>();
		for (byte[] r : sensorReplies) {
			AVIOCTRLDEFs.sSensorInfoType s = new AVIOCTRLDEFs.sSensorInfoType(r);
			// Names are fixed-width, so trim drops the padding. Each entry reads name/sensor
			// index/area index.
			names.add(new String(s.getName()).trim() + "/" + s.getbSensorIndex() + "/" + s.getbDefenceIndex());
		}
		assertEquals("[Door sensor/0/1, Window sensor/1/1, Smoke detector/2/255]", names.toString());
	}

	@Test
	public void sensorJoinsAnAreaAndTheListShowsIt() throws Exception {
		connect(CAM, "admin");
		await(() -> manager.isConnected(CAM));
		// Edit command 6 carries one area entry built by parsesDefenceAreaList(2, 2). Its length
		// is the structure size plus the 16 header bytes.
		manager.Write433Data(CAM, AVIOCTRLDEFs.IOTYPE_EDIT_ALARM_AREA_SENSOR_LIST_REQ, AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(6,
				AVIOCTRLDEFs.tSENSOR_ALARM_AREA_EDIT_INFO_STRUCT.thissize, 0, 1,
				AVIOCTRLDEFs.tSENSOR_ALARM_AREA_EDIT_INFO_STRUCT.parsesDefenceAreaList(2, 2)),
				AVIOCTRLDEFs.tSENSOR_ALARM_AREA_EDIT_INFO_STRUCT.thissize + 16);
		manager.Write433Data(CAM, AVIOCTRLDEFs.IOTYPE_SENSOR_LIST_REQ,
				AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(3, 0, 0, 0, "".getBytes()), 16);
		await(() -> sensorListEnd >= 0);
		// After the edit, the third record (sensor index 2) reads area 2.
		assertEquals(2, new AVIOCTRLDEFs.sSensorInfoType(sensorReplies.get(2)).getbDefenceIndex());
	}

	@Test
	public void sdCardReplyReadsAsTotalAndFree() throws Exception {
		final List<int[]> sizes = new CopyOnWriteArrayList<int[]>();
		final List<int[]> flags = new CopyOnWriteArrayList<int[]>();
		connect(CAM, "admin");
		await(() -> manager.isConnected(CAM));
		MyCamera camera = manager.getexistCamera(CAM);
		// The raw device-info reply is read as two little-endian ints at byte offsets 40 and 44,
		// taken as the total and free sizes.
		camera.registerIOTCListener(new IRegisterIOTCListener() {
			@Override
			public void receiveIOCtrlData(String uid, int type, byte[] data) {
				if (type == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_RESP) {
					sizes.add(new int[] { Packet.byteArrayToInt_Little(data, 40), Packet.byteArrayToInt_Little(data, 44) });
				}
			}
		});
		// The same reply also reaches the SD card callback as separate flags; only attach, mount
		// and write error are kept.
		SDCardInfoCallBck_Manager.getInstance().setmCallback(new SDCardInfoInterface() {
			@Override
			public void getSDCardInfo(String uid, int fgAttach, int fgMount, int fgFormatNoSupport, int fgErrorWrite,
					int fgErrorRead, int fgHasBadBlock, int fgFull) {
				flags.add(new int[] { fgAttach, fgMount, fgErrorWrite });
			}
		});
		// One device-info request of 4 zero bytes must give exactly one raw reply and one flags
		// callback.
		camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ, new byte[4]);
		await(() -> sizes.size() == 1 && flags.size() == 1);
		assertEquals(30436, sizes.get(0)[0]);
		assertEquals(20218, sizes.get(0)[1]);
		// The card reads as attached and mounted, with no write error.
		assertEquals("[1, 1, 0]", java.util.Arrays.toString(flags.get(0)));
		SDCardInfoCallBck_Manager.getInstance().setmCallback(null);
	}

	@Test
	public void eventSearchHandsOnEachEventThenOneClosingCall() throws Exception {
		final List<int[]> calls = new CopyOnWriteArrayList<int[]>();
		manager.setPlayInterface(new BridgeService.PlayInterface() {
			@Override
			public void callBackRecordFileSearchResult(String did, byte[] data, int count, long dateSec, int event,
					int size, int lenSec, int end) {
				calls.add(new int[] { (int) dateSec, event, lenSec, end });
			}
		});
		manager.StartPPPP("", CAM, "admin", "admin", "");
		await(() -> manager.isConnected(CAM));
		// The search window is the last 86400 seconds up to now, counted in whole seconds.
		int now = (int) (System.currentTimeMillis() / 1000);
		manager.GetEventList(CAM, now - 86400, now, 0, 0);
		// The search is done once the last call carries end 1.
		await(() -> !calls.isEmpty() && calls.get(calls.size() - 1)[3] == 1);
		int[] last = calls.remove(calls.size() - 1);
		// The closing call carries no event, so its date is 0.
		assertEquals(0, last[0]);
		// Twelve events are expected, each 30 seconds long, inside the window and not marked as
		// the end.
		assertEquals(12, calls.size());
		for (int[] c : calls) {
			assertTrue(c[0] >= now - 86400 && c[0] <= now && c[2] == 30 && c[3] == 0);
		}
	}

	@Test
	public void wrongPasswordGivesStatus8AndNoSession() throws Exception {
		connect(GARDEN, "admin");
		await(() -> notes.contains(GARDEN + ":0:8"));
		assertEquals(8, manager.getexistCamera(GARDEN).connectionStatus);
		assertFalse(manager.isConnected(GARDEN));
		// The simulated camera opened no session for the refused login.
		assertEquals(0, P2PNetwork.camera(GARDEN).sessionCount());
	}

	@Test
	public void lostSessionIsReported() throws Exception {
		connect(CAM, "admin");
		await(() -> manager.isConnected(CAM));
		// The camera side ends the session without the app asking, and this must show as status 3.
		P2PNetwork.camera(CAM).dropSessions();
		await(() -> notes.contains(CAM + ":0:3"));
		assertFalse(manager.isConnected(CAM));
		assertEquals(3, manager.getexistCamera(CAM).connectionStatus);
	}

	@Test
	public void removingACameraStopsItsSession() throws Exception {
		connect(CAM, "admin");
		await(() -> manager.isConnected(CAM));
		assertEquals(1, P2PNetwork.camera(CAM).sessionCount());
		// Removal goes through CPPPPIPCChannelManagement. Afterwards the camera has no session and
		// the manager no longer knows the UID.
		CPPPPIPCChannelManagement.getInstance().removeCameraItem(CAM);
		await(() -> P2PNetwork.camera(CAM).sessionCount() == 0);
		assertNull(manager.getexistCamera(CAM));
		assertFalse(manager.isConnected(CAM));
	}

	@Test
	public void passwordChangeTakesEffectAtTheNextSession() throws Exception {
		final List<Integer> results = new CopyOnWriteArrayList<Integer>();
		manager.setCallBack_GSetSystemParmCallbackResult(new BridgeService.CallBack_GSetSystemParmCallbackResult() {
			@Override
			public void CallBack_SetNewPasswordParamCallback(String did, int result, int type) {
				results.add(result);
			}
		});
		manager.StartPPPP("", GARDEN, "admin", "123456", "");
		await(() -> manager.isConnected(GARDEN));
		// The first change gives the wrong old password and is refused with -1. The second gives
		// 123456 and succeeds with 0.
		manager.SetNewPasswordParam(GARDEN, "wrong", "abc");
		manager.SetNewPasswordParam(GARDEN, "123456", "abc");
		await(() -> results.size() == 2);
		assertEquals("[-1, 0]", results.toString());
		try {
			notes.clear();
			// The password is now abc, so logging in with the old one is refused with status 8.
			connect(GARDEN, "123456");
			await(() -> notes.contains(GARDEN + ":0:8"));
		} finally {
			// The simulated GARDEN outlives the test, so its password goes back to 123456, the
			// value this file's other logins depend on.
			P2PNetwork.camera(GARDEN).password = "123456";
		}
	}

	@Test
	public void privacyPasswordIsSetThenChecked() throws Exception {
		final List<String> answers = new CopyOnWriteArrayList<String>();
		LoginDeviceCallback_Manager.getInstance().setmCallback(new LoginDeviceCallback() {
			public void charmPassword(boolean ok) {
				answers.add("charm " + ok);
			}

			public void resetPrivateModePassword(String pwd, boolean ok) {
				answers.add("set " + ok);
			}

			public void checkPrivateModePassword(int mode, boolean ok) {
				answers.add("check " + mode + " " + ok);
			}

			public void CallBack_SetNewSecurityPassword(String uid, boolean ok) {
			}
		});
		try {
			manager.StartPPPP("", CAM, "admin", "admin", "");
			await(() -> manager.isConnected(CAM));
			// Mode 2 with 1357 sets the privacy password. Mode 0 with the wrong 2468 is refused
			// while mode 2 is still reported. Mode 0 with 1357 is then accepted.
			manager.setPrivateMode(CAM, 2, "1357".getBytes());
			manager.setPrivateMode(CAM, 0, "2468".getBytes());
			manager.setPrivateMode(CAM, 0, "1357".getBytes());
			// A wrong security password is answered through charmPassword with false.
			manager.checkSecurityPassword(CAM, "wrong");
			await(() -> answers.size() == 4);
			// The four answers arrive in the order of the calls.
			assertEquals("[set true, check 2 false, check 0 true, charm false]", answers.toString());
		} finally {
			LoginDeviceCallback_Manager.getInstance().setmCallback(null);
		}
	}

	@Test
	public void lanSearchFindsTheSimulatedCameras() throws Exception {
		P2PNetwork.cameras();
		System.setProperty("lan.search.addr", "127.0.0.1");
		// The search goes to loopback and to the simulated LAN responder's port. Both properties
		// are cleared afterwards, so later code sees them unset.
		System.setProperty("lan.search.port", String.valueOf(LanResponder.port()));
		try {
			st_LanSearchInfo[] found = UBICAPIs.IOTC_Lan_Search(new int[1], 1500);
			List<String> uids = new ArrayList<String>();
			for (st_LanSearchInfo i : found) {
				uids.add(new String(i.UID));
			}
			// If either simulated camera is missing, the failure message lists every UID found.
			assertTrue(uids.toString(), uids.contains(CAM) && uids.contains(GARDEN));
		} finally {
			System.clearProperty("lan.search.addr");
			System.clearProperty("lan.search.port");
		}
	}
}
