/*
 * UID-entry variant of the match screen, which feeds AddDeivceLoginCameraActivity2. A header
 * "next" button (right2_tv) appears while the UID field has focus or after its text changes. It is
 * hidden again when the field loses focus or the user touches the root layout, and that touch also
 * closes the keyboard. The keyboard's Next action and both next buttons run inspection. inspection
 * requires a 20-character UID that is not already in MainCameraFragment.DeviceList before starting
 * AddDeivceLoginCameraActivity2. Scan and LAN search results are cleaned up and written into the
 * field the same way as on the older match screen.
 */
package com.sylato;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.tutk.IOTC.LanSearchResult;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.StringUtils;

import java.util.Iterator;

import object.p2pipcam.zxingtwodimensioncode.CaptureActivity;

public class AddDeivceMatch_UID_Activity extends BaseActivity implements
		View.OnClickListener ,View.OnLayoutChangeListener{
	private static String TAG = "AddDeivceMatchActivity";
	private ImageView back;
	private TextView title,right2_tv,next_step_tv;

	private LanSearchResult mLanSearchResult;

	private EditText cameraUidBarcode_et;
	/**
	 * The root layout, cast to RelativeLayout to attach the touch listener that hides the
	 * keyboard.
	 */
	private View activityRootView;

	private ProgressDialog progressdlg = null;
	 private int  screenHeight = 0;//屏幕高度
	    /**
	     * keyHeight is a third of the screen height, for example 640 on a 1920-pixel display; only
	     * onLayoutChange reads it.
	     */
	    private int keyHeight = 0;//软件盘弹起后所占高度
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().hide();

		setContentView(R.layout.activity_add_device_uid);

		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		right2_tv=(TextView)findViewById(R.id.right2_tv);
		// The header next button starts hidden, and focus, text changes and root touches control
		// its visibility afterwards.
		right2_tv.setText(""+getText(R.string.next_step));
		right2_tv.setVisibility(View.GONE);
		right2_tv.setOnClickListener(this);
		title.setText(getResources().getString(R.string.match_camera));
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);

		cameraUidBarcode_et = (EditText) findViewById(R.id.camera_uid_barcode_et);

		findViewById(R.id.left_ll).setOnClickListener(this);
		next_step_tv=(TextView) findViewById(R.id.next_step_tv);
		next_step_tv.setOnClickListener(this);
		cameraUidBarcode_et.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit, including clearing the text, shows the header button.
				right2_tv.setVisibility(View.VISIBLE);
			}});
		progressdlg = new ProgressDialog(AddDeivceMatch_UID_Activity.this);

        cameraUidBarcode_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                /*判断是否是“下一步”键*/
                Log.d("", "sssssssssssssssssssss heightDiff="+actionId);

                // Only the Next action is handled: clearing focus also hides right2_tv through the
                // focus listener, then the keyboard is closed and the UID is validated.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                /*隐藏软键盘*/                	cameraUidBarcode_et.clearFocus();
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    inspection();
                    return true;
                }
                return false;
            }
        });
		activityRootView = findViewById(R.id.activityRoot);
        // Display.getHeight is deprecated, which is why initView suppresses deprecation warnings.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        keyHeight = screenHeight/3;//弹起高度为屏幕高度的1/3


// 监听布局变化
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Computes the root view height minus this layout's height, which grows
                        // while the soft keyboard takes space; the value is only logged.
                        int heightDiff = activityRootView.getRootView()
                                .getHeight()
                                - activityRootView.getHeight();
                        Log.d("", "sssssssssssssssssssss heightDiff="+heightDiff);
                    }
                });
        ((RelativeLayout)activityRootView).setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // A touch on the root hides the button, drops focus and closes the
                        // keyboard; the result of hideSoftInputFromWindow is returned as the
                        // consumed flag.
                        right2_tv.setVisibility(View.GONE);
                        cameraUidBarcode_et.clearFocus();
						InputMethodManager imm = (InputMethodManager)   getSystemService(Context.INPUT_METHOD_SERVICE);
	                   return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);



                    }
                });

        cameraUidBarcode_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus alone decides the button's visibility, so it tracks the cursor entering
                // and leaving the field.
                if(hasFocus){
					right2_tv.setVisibility(View.VISIBLE);
				}else{
					right2_tv.setVisibility(View.GONE);

				}
            }
        });
		 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The in-page and header next buttons both run the same validation.
		case R.id.next_step_tv:
		case R.id.right2_tv:
			inspection();
			break;

		case R.id.ll_scan_barcode:
			scanBarCode();
			break;

		case R.id.ll_lan_search:
			lanSearch();
			break;
		case R.id.left_ll:
			finish();
			break;
		
		default:
			break;

		}
	}

	private void scanBarCode() {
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

	/**
	 * Same 20-character and duplicate rules as the older match screen, but success opens
	 * AddDeivceLoginCameraActivity2.
	 */
	private void inspection() {
		String cameraUid = cameraUidBarcode_et.getText().toString()
				.toUpperCase();
		if (cameraUid.length() != 20) {
			getHelper().showMessage(R.string.tips_dev_uid_character);
		} else if (checkCameraUid(cameraUid)) {
			getHelper().showMessage(R.string.tips_add_camera_duplicated);
		} else {
			Intent intent = new Intent(AddDeivceMatch_UID_Activity.this,
					AddDeivceLoginCameraActivity2.class);
			intent.putExtra("cameraUid", cameraUid);
			startActivity(intent);
		}
	}

	/**
	 * Returns true when any device in the shared list has this UID ignoring case.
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
		// The progress dialog is dismissed for every result, even though this screen never shows
		// it itself.
		progressdlg.dismiss();
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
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

				// Results of 20 characters or fewer keep their text, and StringUtils.replaceStr is
				// given "-" and "" to strip dashes.
				cameraUidBarcode_et.setText(StringUtils.replaceStr(barCode,
						"-", ""));
			}
		} else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			// Fills the field only when the "lanSearchInfo" parcelable came back.
			mLanSearchResult = bundle.getParcelable("lanSearchInfo");
			if (mLanSearchResult != null)
				cameraUidBarcode_et.setText(mLanSearchResult.UID);
		}
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		 System.out.println(oldLeft + " " + oldTop + " " + oldRight + " " + oldBottom);
         System.out.println(left + " " + top + " " + right + " " + bottom);
         if (
                 (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight))
                         ||(oldBottom ==0)
                         || (bottom !=0)
                 ) {


         }
	}
/**
 * Logs each key code and then hands the event to the default dispatch unchanged.
 */
@Override
public boolean dispatchKeyEvent(KeyEvent keyEvent) {
    Log.d("", "sssssssssssssssssssss heightDiff="+keyEvent.getKeyCode());

    return super.dispatchKeyEvent(keyEvent);
}

}
