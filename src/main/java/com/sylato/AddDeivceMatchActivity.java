/*
 * First step of the older add-camera flow: the user types a camera UID, scans a barcode with
 * CaptureActivity (request code 0) or picks a device from AddDeivceLanSearchActivity (request code
 * 1). Either result is written into the UID field. The next-step button upper-cases the field and
 * requires exactly 20 characters and a UID not already in MainCameraFragment.DeviceList. It then
 * starts AddDeivceLoginCameraActivity with the UID in the "cameraUid" extra.
 */
package com.sylato;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.tutk.IOTC.LanSearchResult;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.StringUtils;

import java.util.Iterator;

import object.p2pipcam.zxingtwodimensioncode.CaptureActivity;

public class AddDeivceMatchActivity extends BaseActivity implements
		View.OnClickListener {
	private static String TAG = "AddDeivceMatchActivity";
	private ImageView back;
	private TextView title;

	/**
	 * Holds the device returned by the LAN search screen; only its UID is used.
	 */
	private LanSearchResult mLanSearchResult;

	private EditText cameraUidBarcode_et;

	/**
	 * Created once in initView; scanBarCode shows it and onActivityResult dismisses it.
	 */
	private ProgressDialog progressdlg = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().hide();

		setContentView(R.layout.activity_add_device_match);

		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.match_camera));
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);

		cameraUidBarcode_et = (EditText) findViewById(R.id.camera_uid_barcode_et);

		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.camera_uid_delete).setOnClickListener(this);
		findViewById(R.id.next_step_tv).setOnClickListener(this);
		findViewById(R.id.indicator_no_light_tv).setOnClickListener(this);
		findViewById(R.id.ll_scan_barcode).setOnClickListener(this);
		findViewById(R.id.ll_lan_search).setOnClickListener(this);
		
		progressdlg = new ProgressDialog(AddDeivceMatchActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.next_step_tv:
			inspection();
			break;

		case R.id.ll_scan_barcode:
			scanBarCode();
			break;

		case R.id.ll_lan_search:
			lanSearch();
			break;

		case R.id.camera_uid_delete:
			cameraUidBarcode_et.setText("");
			break;

		case R.id.left_ll:
			finish();
			break;

		default:
			break;

		}
	}

	private void scanBarCode() {
		// Not cancelable, so the dialog stays until a result arrives back in onActivityResult.
		progressdlg.setMessage(getResources().getString(R.string.add_device));
		progressdlg.setCancelable(false);
		progressdlg.show();
		Intent intent = new Intent(this.getApplicationContext(),
				CaptureActivity.class);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	private void lanSearch() {
		Intent intent = new Intent(this.getApplicationContext(),
				AddDeivceLanSearchActivity.class);
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	private void inspection() {
		// Upper-cased but not trimmed, so surrounding spaces count toward the 20-character length.
		String cameraUid = cameraUidBarcode_et.getText().toString()
				.toUpperCase();
		if (cameraUid.length() != 20) {
			getHelper().showMessage(R.string.tips_dev_uid_character);
		} else if (checkCameraUid(cameraUid)) {
			getHelper().showMessage(R.string.tips_add_camera_duplicated);
		} else {
			Intent intent = new Intent(AddDeivceMatchActivity.this,
					AddDeivceLoginCameraActivity.class);
			intent.putExtra("cameraUid", cameraUid);
			startActivity(intent);
		}
	}

	/**
	 * Returns true when any stored device has the same UID ignoring case.
	 */
	private boolean checkCameraUid(String cameraUid) {
		boolean isHas=false;
		Iterator iterator = MainCameraFragment.DeviceList.iterator();
		while(iterator.hasNext()){
			DeviceInfo device=(DeviceInfo) iterator.next();
			if(cameraUid.equalsIgnoreCase(device.UID)){
				isHas=true;
				break;
			}
				
		}
		return isHas;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dismissed for every returning request, including cancelled ones, before the result is
		// examined.
		progressdlg.dismiss();
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			// Reads the "SCAN_RESULT" extra first and falls back to the "result" key in the extras
			// bundle.
			String barCode = data.getStringExtra("SCAN_RESULT");

			if (barCode == null) {
				Bundle mScanResultBundle = data.getExtras();
				if (mScanResultBundle != null) {
					barCode = mScanResultBundle.getString("result");
				}
			}

			if (barCode != null) {
				String result = "";

				// 过长的扫描结果只保留大写字母和数字
				if (barCode.length() > 20) {
					for (int i = 0; i < barCode.length(); i++) {
						if (barCode.substring(i, i + 1).matches("[A-Z0-9]{1}")) {
							result = result + barCode.substring(i, i + 1);
						}
					}
					barCode = result;
				}

				// Shorter results keep their text, and StringUtils.replaceStr is given "-" and ""
				// to strip dashes before the field is filled.
				cameraUidBarcode_et.setText(StringUtils.replaceStr(barCode,
						"-", ""));
			}
		} else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// The LAN search screen returns a "lanSearchInfo" parcelable; the field is filled only
			// when it is present.
			Bundle bundle = data.getExtras();
			mLanSearchResult = bundle.getParcelable("lanSearchInfo");
			if (mLanSearchResult != null)
				cameraUidBarcode_et.setText(mLanSearchResult.UID);
		}
	}

}
