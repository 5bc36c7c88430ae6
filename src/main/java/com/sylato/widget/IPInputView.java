/*
 * Holds four numeric EditTexts of equal width; setData fills them from one of the four address
 * groups of a DevIpInfo, and getAddressInfo reads them back as octets, checking each against
 * 0–255.
 */
package com.sylato.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sylato.bean.DevIpInfo;

/**
 * Four number fields for one IPv4 address of the camera: type 0 the address, 1 the subnet mask,
 * 2 the gateway, 3 the DNS server.
 */
public class IPInputView extends LinearLayout {
	private final EditText[] parts = new EditText[4];

	public IPInputView(Context context) {
		this(context, null);
	}

	public IPInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		for (int i = 0; i < 4; i++) {
			parts[i] = new EditText(context);
			parts[i].setInputType(InputType.TYPE_CLASS_NUMBER);
			addView(parts[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void setData(DevIpInfo dii, int type) {
		if (dii == null) {
			return;
		}
		int[] v;
		switch (type) {
		case 1:
			v = new int[] { dii.subNetMask1, dii.subNetMask2, dii.subNetMask3, dii.subNetMask4 };
			break;
		case 2:
			v = new int[] { dii.gateway1, dii.gateway2, dii.gateway3, dii.gateway4 };
			break;
		case 3:
			v = new int[] { dii.dns1, dii.dns2, dii.dns3, dii.dns4 };
			break;
		// Type 0 and any other unlisted type show the IP address.
		default:
			v = new int[] { dii.ipAddress1, dii.ipAddress2, dii.ipAddress3, dii.ipAddress4 };
			break;
		}
		for (int i = 0; i < 4; i++) {
			parts[i].setText(String.valueOf(v[i]));
		}
	}

	/** The four numbers, or null (with a toast) while one is empty or above 255. */
	public int[] getAddressInfo(Context context) {
		int[] out = new int[4];
		for (int i = 0; i < 4; i++) {
			String s = parts[i].getText().toString().trim();
			int n;
			// An empty or non-numeric field fails to parse and becomes -1, so the range check
			// below rejects it just as it rejects "256".
			try {
				n = Integer.parseInt(s);
			} catch (NumberFormatException e) {
				n = -1;
			}
			if (n < 0 || n > 255) {
				Toast.makeText(context, "0 - 255", Toast.LENGTH_SHORT).show();
				// Stops at the first bad field; the caller gets null and none of the values.
				return null;
			}
			out[i] = n;
		}
		return out;
	}
}
