/*
 * Checks three behaviours of DeviceInfo. Java serialization keeps the identifying fields but
 * brings the snapshot back as null. List lookups match a camera by UID across its two
 * constructors. The capability and version bytes come back through their getters.
 */
package com.sylato.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

	@Test
	public void aCameraWithItsPictureGoesThroughAnExtra() throws Exception {
		// android.graphics.Bitmap is Parcelable, not Serializable, so the round trip must succeed
		// with a snapshot set; the test expects that snapshot to come back null.
		DeviceInfo d = new DeviceInfo(7, "", "Garden", "SIMC-000002-BBBBB", "admin", "123456", "", 3, 0,
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Writing to bytes and reading back follows the same serialization path as a Serializable
		// Intent extra.
		new ObjectOutputStream(bytes).writeObject(d);
		DeviceInfo back = (DeviceInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("SIMC-000002-BBBBB", back.UID);
		assertEquals(7, back.DBID);
		assertNull(back.getSnapshot());
	}

	@Test
	public void aCameraFromTheServerIsFoundInTheListByItsUid() {
		List<DeviceInfo> list = new ArrayList<DeviceInfo>();
		list.add(new DeviceInfo(1, "", "Garden", "SIMC-000002-BBBBB", "admin", "123456", "", 3, 0, null));
		// This constructor fills different fields from the stored one. contains and remove still
		// find it by UID, and the check with another UID shows the match is not unconditional.
		DeviceInfo fromServer = new DeviceInfo("SIMC-000002-BBBBB", "Garden", "", false, false, false, true);
		assertTrue(list.contains(fromServer));
		assertFalse(list.contains(new DeviceInfo("SIMC-000001-AAAAA", "Hall", "", false, false, false, true)));
		list.remove(fromServer);
		assertTrue(list.isEmpty());
	}

	@Test
	public void theAdvanceInfoBytesTellTheCapabilities() {
		DeviceInfo d = new DeviceInfo();
		// The expected flags below follow from how DeviceInfo decodes these bits. A change to the
		// masks here or to that decoding must keep both sides in step.
		d.SetCapability(0x1 | 0x2 | 0x200, (byte) 0x2);
		d.SetCapability106((byte) 0x25);
		// 0xC is 12, the value getP2pVersion is expected to return.
		d.setbP2pVersion((byte) 0xC);
		assertEquals(1, d.getFgSupportPreset());
		assertEquals(1, d.getFgSupportMotor());
		assertEquals(0, d.getFgSupportAudioDuplex());
		assertEquals(1, d.getFgSupportFullView());
		assertEquals(0, d.getFgNoSupportPtzFuncLevel());
		assertEquals(1, d.getFgNoSupportPtzFuncVer());
		assertEquals(1, d.getFgSupportAlarmSoundSwitch());
		assertEquals(1, d.getFgSupportMusicXMLY());
		assertEquals(12, d.getP2pVersion());
	}
}
