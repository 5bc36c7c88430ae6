package com.sylato.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

	@Test
	public void aCameraWithItsPictureGoesThroughAnExtra() throws Exception {
		DeviceInfo d = new DeviceInfo(7, "", "Garden", "SIMC-000002-BBBBB", "admin", "123456", "", 3, 0,
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(d);
		DeviceInfo back = (DeviceInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("SIMC-000002-BBBBB", back.UID);
		assertEquals(7, back.DBID);
		assertNull(back.getSnapshot());
	}

	@Test
	public void theAdvanceInfoBytesTellTheCapabilities() {
		DeviceInfo d = new DeviceInfo();
		d.SetCapability(0x1 | 0x2 | 0x200, (byte) 0x2);
		d.SetCapability106((byte) 0x25);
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
