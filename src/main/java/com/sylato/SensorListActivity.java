/*
 * Shows the sensors a camera reports and, when opened for an alarm zone, which of those sensors
 * are linked to that zone. onCreate builds the views, reads the intent extras in getDataFromFather
 * to pick the device and the mode, registers as the camera's IOTC listener and sends a list
 * request. receiveIOCtrlData forwards each reply to the handler, which parses sensor records into
 * sensorList and, in zone mode, into AlarmsensorList. The popup buttons and the public show
 * methods act on the sensor held in sersonBeanthis. The mode string StringActivity is set once in
 * getDataFromFather and decides which adapters, menu items and handler branches are used.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener;
import com.actionbarsherlock.view.SubMenu;
import com.keeper.keeperlive.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlAlarmZoneInfoStruct;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlSensorDataInfoStruct;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.sylato.base.BaseActionBarActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.CameraManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AlarmSersonListAdapter;
import kankan.wheel.widget.adapters.SettingSersonListAdapter;

/**
 * The activity is both the IOTC listener and the click listener for the inline clear button and
 * for the buttons of all three popups, so onClick has to tell them apart by view id.
 */
public class SensorListActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener,
		IRegisterIOTCListener, View.OnClickListener {

	/**
	 * Byte offset in a reply where the payload starts after the return head. Sensor records are
	 * read as 40 bytes from here, and result codes as a little-endian int from here.
	 */
	final int ResultIndex = 24;

	private ListView mListView;
	private ProgressBar mListprogressBar;
	SettingSersonListAdapter adapter;
	AlarmSersonListAdapter alarmadapter;
	private ProgressDialog progressDialog;

	/**
	 * Every sensor the camera has reported since the last clear. Both adapters render this list
	 * directly, so it must be changed on the UI thread and followed by notifyDataSetChanged.
	 */
	private List<AVIOCTRLDEFs.SMsgAVIoctrlSensorDataInfoStruct> sensorList;
	/**
	 * Zone mode only: the entries of sensorList whose save index is linked to AlarmBean. It holds
	 * the same objects as sensorList, not copies.
	 */
	private List<AVIOCTRLDEFs.SMsgAVIoctrlSensorDataInfoStruct> AlarmsensorList;

	/**
	 * The sensor last chosen through showEdit, showDel or showLiandong. The confirm and create
	 * buttons and ChangeDelList read it, so one of those methods must run before them.
	 */
	private AVIOCTRLDEFs.SMsgAVIoctrlSensorDataInfoStruct sersonBeanthis;

	/**
	 * Zone-mode picker popup that lists all sensors so one can be linked to the zone.
	 */
	private PopupWindow popupWindow_group_x;
	/**
	 * Popup for editing a sensor's name and linked preset.
	 */
	private PopupWindow popupWindow_group;
	/**
	 * Confirmation popup shared by single delete, clear-all and, in zone mode, unlinking.
	 */
	private PopupWindow popupWindow_group_d;
	/**
	 * The alarm zone being edited, read from the "AlarmBean" intent extra in zone mode. Its link
	 * array stores sensor save indexes offset by one.
	 */
	AVIOCTRLDEFs.SMsgAVIoctrlAlarmZoneInfoStruct AlarmBean;
	private View popv_group;
	private View popv_group_d;
	private View popv_group_x;
	private EditText editText_GroupName;
	private EditText editText_presGroupName;
	private Button btn_createsss;
	private Button btn_cancelsss;
	private Button btn_createsss_d;
	private Button btn_cancelsss_d;
	private Button btn_cgq_quit;
	private Button date_clear;

	private ListView listviewSersonSelect;
	String StringActivity;
	/**
	 * Compares in byte width on both sides, so a value above 127 still matches. For example, 200
	 * becomes (byte) -56 both here and in the stored array.
	 */
	private boolean AlarmListExist(int saveIndex) {
		byte index = (byte) saveIndex;
		byte[] temp = AlarmBean.getLinkDeviceId();
		for (byte b : temp) {
			if (b == index) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes only the first matching link and reports whether one was found. The return right
	 * after the delete keeps the loop from walking an array the delete has just changed.
	 */
	private boolean DelAlarmListExist(int saveIndex) {
		byte index = (byte) saveIndex;
		byte[] temp = AlarmBean.getLinkDeviceId();
		for (int i = 0; i < temp.length; i++) {
			if (temp[i] == index) {
				AlarmBean.delLinkDeviceId(i);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.sensor_setting);
		setupView();
		// The lists must exist before getDataFromFather, because the adapters built there wrap
		// these exact instances.
		sensorList = new ArrayList<SMsgAVIoctrlSensorDataInfoStruct>();
		sensorList.clear();
		AlarmsensorList = new ArrayList<SMsgAVIoctrlSensorDataInfoStruct>();
		AlarmsensorList.clear();
		// This message carries no bundle, so handleMessage returns at its null-data check.
		Message msg = handler.obtainMessage();
		msg.what = 1;
		handler.sendMessage(msg);
		// setupView must already have run, because getDataFromFather sets the adapter on mListView
		// and may hide rlbottom.
		getDataFromFather();
		// The sensors come from the camera: this screen listens to its answers and asks for the list.
		if (mDevice != null) {
			myCamera = CameraManager.getCamera(mDevice);
			myCamera.registerIOTCListener(this);
			// The request goes through the shared channel manager keyed by UID. Replies come back
			// through receiveIOCtrlData, which is why the listener is registered first.
			MainCameraFragment.channelManagement.Write433Data(mDevice.UID, AVIOCTRLDEFs.IOTYPE_SENSOR_LIST_REQ,
					AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(3, 0, 0, 0, "".getBytes()), 16);
		}
	}

	private MyCamera myCamera;

	@Override
	public void receiveIOCtrlData(String uid, int avIOCtrlMsgType, byte[] data) {
		// The message type becomes msg.what so handleMessage can switch on it. The Handler was
		// created on the activity's thread, so the reply is processed there rather than on the
		// caller's thread.
		Message msg = handler.obtainMessage(avIOCtrlMsgType);
		Bundle bundle = new Bundle();
		bundle.putByteArray("data", data);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * Expects the extras "Activity", "dev_uuid" and "dev_uid". mDevice stays null when no entry in
	 * DeviceList matches both ids without regard to case; onCreate then neither registers nor
	 * sends a request.
	 */
	private void getDataFromFather() {
		Bundle var2 = this.getIntent().getExtras();
		StringActivity = var2.getString("Activity");
		Log.e("R", "var2.getString =" + StringActivity);
		String uuid = var2.getString("dev_uuid");
		String uid = var2.getString("dev_uid");
		for (DeviceInfo device : MainCameraFragment.DeviceList) {
			if (uuid.equalsIgnoreCase(device.UUID) && uid.equalsIgnoreCase(device.UID)) {
				mDevice = device;
				break;
			}
		}
		// Only the exact string "SensorListActivity" selects plain sensor mode. Any other value
		// selects zone mode, which hides the bottom bar, loads AlarmBean and builds the picker
		// along with both adapters.
		if(StringActivity.equals("SensorListActivity")){
			adapter = new SettingSersonListAdapter(getApplicationContext(), this, sensorList);
			mListView.setAdapter(adapter);
			setTitle(R.string.sensor_setting);
		}else{
			((RelativeLayout)SensorListActivity.this.findViewById(R.id.rlbottom)).setVisibility(View.GONE);
			setTitle(R.string.areasensor_setting);
			AlarmBean = (SMsgAVIoctrlAlarmZoneInfoStruct) this.getIntent().getSerializableExtra("AlarmBean");
			initExitPopupWindow_Group_x();
		}
		// The dialog stays up until a reply with the end flag set cancels it.
		showDialog();
	}

	/**
	 * Creates a new dialog on each call. Every refresh makes another one, and the handler only
	 * cancels the one the field currently points to.
	 */
	public void showDialog() {
		progressDialog = new ProgressDialog(SensorListActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getText(R.string.refleshlisttxt).toString());
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		// Zone mode gets a refresh item and an add item; sensor mode gets only refresh.
		if (!StringActivity.equals("SensorListActivity")) {
			SubMenu subMenu_Filter = menu.addSubMenu("");
			MenuItem item_Filter = subMenu_Filter.getItem();
			item_Filter.setTitle(R.string.refresh);

			item_Filter.setIcon(R.drawable.refresh);
			item_Filter.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			item_Filter.setOnMenuItemClickListener(new OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					showDialog();
					// Both lists are emptied before the new request because the handler's
					// list-reply path appends records without checking for duplicates. Without the
					// clear, a refresh would show every sensor twice.
					AlarmsensorList.clear();
					sensorList.clear();
					alarmadapter.notifyDataSetChanged();
					adapter.notifyDataSetChanged();
					if (mDevice != null) {
						MainCameraFragment.channelManagement.Write433Data(mDevice.UID, AVIOCTRLDEFs.IOTYPE_SENSOR_LIST_REQ,
								AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(3, 0, 0, 0, "".getBytes()), 16);
					}
					return false;
				}
			});
			SubMenu MenuAdd = menu.addSubMenu("");
			MenuItem addar = MenuAdd.getItem();
			addar.setTitle(R.string.alramareaadd);
			addar.setIcon(R.drawable.add_normal);
			addar.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			addar.setOnMenuItemClickListener(new OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// The progress bar is used only as an anchor to reach the activity window; the
					// popup is centered in it.
					popupWindow_group_x.showAtLocation(mListprogressBar, Gravity.CENTER, 0, 0);
					return false;
				}
			});
		} else {
			SubMenu subMenu_Filter = menu.addSubMenu("");
			MenuItem item_Filter = subMenu_Filter.getItem();
			item_Filter.setTitle(R.string.refresh);
			item_Filter.setIcon(R.drawable.refresh);
			item_Filter.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			item_Filter.setOnMenuItemClickListener(new OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					showDialog();
					// Same reset as in zone mode, but only sensorList exists to be refreshed here.
					sensorList.clear();
					adapter.notifyDataSetChanged();
					if (mDevice != null) {
						MainCameraFragment.channelManagement.Write433Data(mDevice.UID, AVIOCTRLDEFs.IOTYPE_SENSOR_LIST_REQ,
								AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(3, 0, 0, 0, "".getBytes()), 16);
					}
					return false;
				}
			});
		}

		return super.onPrepareOptionsMenu(menu);
	}

	private DeviceInfo mDevice = null;

	private void setupView() {
		// Keeps the screen on while this list is open.
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.sonser_list);
		date_clear=(Button) findViewById(R.id.date_clear);
		date_clear.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.list);
		mListprogressBar = (ProgressBar) findViewById(R.id.ListprogressBar);

		popv_group = LayoutInflater.from(this).inflate(R.layout.popup_create_group, null);
		btn_createsss = (Button) popv_group.findViewById(R.id.popup_create_group_create);
		btn_cancelsss = (Button) popv_group.findViewById(R.id.popup_create_group_cancel);
		editText_GroupName = (EditText) popv_group.findViewById(R.id.popup_create_group_edittext);
		editText_presGroupName = (EditText) popv_group.findViewById(R.id.popup_create_group_presedittext);
		btn_createsss.setOnClickListener(this);
		btn_cancelsss.setOnClickListener(this);
		// All three popups are full-screen and focusable so their EditTexts and buttons can take
		// input; the transparent background lets an outside touch dismiss them.
		popupWindow_group = new PopupWindow(popv_group, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow_group.setFocusable(true);
		popupWindow_group.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow_group.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow_group.setOutsideTouchable(true);
		popupWindow_group.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow_group.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				popupWindow_group.dismiss();

			}
		});
		popupWindow_group.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// An outside touch dismisses the popup. Returning false in both branches leaves
				// the event to the popup's default handling.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow_group.dismiss();
					return false;
				}
				return false;
			}
		});
		initExitPopupWindow_Group_d();
	}

	/**
	 * Called only in zone mode. The picker's list shows every sensor through adapter, while the
	 * main list shows only the linked ones through alarmadapter.
	 */
	public void initExitPopupWindow_Group_x() {
		popv_group_x = LayoutInflater.from(this).inflate(R.layout.popup_create_group_sensor, null);
		listviewSersonSelect = (ListView) popv_group_x.findViewById(R.id.listviewSerson);
		adapter = new SettingSersonListAdapter(getApplicationContext(), this, sensorList);
		adapter.setActivityType("Alarm");
		alarmadapter = new AlarmSersonListAdapter(getApplicationContext(), this, AlarmsensorList);
		listviewSersonSelect.setAdapter(adapter);
		mListView.setAdapter(alarmadapter);
		btn_cgq_quit = (Button) popv_group_x.findViewById(R.id.btn_cgq_quit);
		btn_cgq_quit.setOnClickListener(this);
		popupWindow_group_x = new PopupWindow(popv_group_x, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow_group_x.setFocusable(true);
		popupWindow_group_x.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow_group_x.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow_group_x.setOutsideTouchable(true);
		popupWindow_group_x.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow_group_x.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				popupWindow_group_x.dismiss();
			}
		});
		popupWindow_group_x.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow_group_x.dismiss();
					return false;
				}
				return false;
			}
		});
		listviewSersonSelect.setAdapter(adapter);
	}

	/**
	 * Built once in setupView for every mode, because clear-all, single delete and zone unlink all
	 * confirm through this popup.
	 */
	public void initExitPopupWindow_Group_d() {
		popv_group_d = LayoutInflater.from(this).inflate(R.layout.popup_create_group_d, null);
		btn_createsss_d = (Button) popv_group_d.findViewById(R.id.popup_create_group_create_d);
		btn_cancelsss_d = (Button) popv_group_d.findViewById(R.id.popup_create_group_cancel_d);
		TextView Sensor_tip=(TextView) popv_group_d.findViewById(R.id.delsonsertxt);
		Sensor_tip.setText(getText(R.string.delsonsertxt));
		btn_createsss_d.setOnClickListener(this);
		btn_cancelsss_d.setOnClickListener(this);
		popupWindow_group_d = new PopupWindow(popv_group_d, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow_group_d.setFocusable(true);
		popupWindow_group_d.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow_group_d.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow_group_d.setOutsideTouchable(true);
		popupWindow_group_d.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow_group_d.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				popupWindow_group_d.dismiss();
			}
		});
		popupWindow_group_d.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow_group_d.dismiss();
					return false;
				}
				return false;
			}
		});
	}

	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("IOTCamera", "main>>>>>>>>>>>>>quit");
		// Back finishes the activity. Every other key returns true without reaching super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return false;
		} else
			return true;
	}

	@Override
	public void onDestroy() {
		Log.i("IOTCamera", "public>>>>>>>>>>>>>onDestroy");
		super.onDestroy();
		// Unregistering stops the camera from delivering replies to this activity once it is
		// destroyed.
		if (myCamera != null) {
			myCamera.unregisterIOTCListener(this);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);
		intent.getExtras().getString("dev_uid");

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle data = msg.getData();
			data.getString("requestDevice");
			byte[] var4 = data.getByteArray("data");
			// Only the message sent from onCreate or a reply with no payload reaches this return.
			if (var4 == null) {
				Log.v("R", "--\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588SensorListActivity get data var4 is null");
				return;
			}
			switch (msg.what) {
				// sensor list response
				case 8451:
					SMsgAVIoctrl_ReturnDataHead DataHead = new SMsgAVIoctrl_ReturnDataHead(var4);
					switch (DataHead.getCmd()) {
						// This branch also removes sersonBeanthis from sensorList, so a sensor
						// must have been chosen before such a reply arrives.
						case 0:
							ChangeDelList();
							if (DataHead.getEngFlag() == 1) {
								Log.v("R", "SensorListActivity get cmd operation resrut = \t" + Packet.byteArrayToInt_Little(var4, ResultIndex));
							}
							break;
						case 1:
							// the camera's answer to a single sensor's delete
							ChangeDelList();
							if (DataHead.getEngFlag() == 1) {
								Log.v("R", "SensorListActivity get cmd operation resrut = \t" + Packet.byteArrayToInt_Little(var4, ResultIndex));
							}
							break;
						// A reply with the end flag closes the progress UI. In zone mode it also
						// rebuilds AlarmBean's links from AlarmsensorList. A reply without the
						// flag carries one 40-byte record at offset 24, so it needs at least 64
						// bytes.
						case 2:
							if (DataHead.getEngFlag() == 1) {
								if (progressDialog.isShowing()) {
									progressDialog.cancel();
								}
								mListprogressBar.setVisibility(View.GONE);
								if (!StringActivity.equals("SensorListActivity")) {
									// Each link is stored as save index plus one, so sensors saved
									// at 0 and 3 become links 1 and 4.
									AlarmBean.ClearLinkDeviceId();
									for (SMsgAVIoctrlSensorDataInfoStruct ss : AlarmsensorList) {
										AlarmBean.setLinkDeviceId((byte) (ss.getSaveIndex() + 1));
									}
								}
								adapter.notifyDataSetChanged();
							} else if (var4.length >= ResultIndex + 40) {
								byte[] SensorDataGET_ALL = new byte[40];
								System.arraycopy(var4, ResultIndex, SensorDataGET_ALL, 0, SensorDataGET_ALL.length);
								SMsgAVIoctrlSensorDataInfoStruct nsensorGET_ALL = new SMsgAVIoctrlSensorDataInfoStruct(SensorDataGET_ALL);
								// The save index comes from the return head, not from the 40-byte
								// record, and is copied onto the bean.
								nsensorGET_ALL.setSaveIndex(DataHead.getSaveIndex());
								sensorList.add(nsensorGET_ALL);

								if (!StringActivity.equals("SensorListActivity")) {
									// Zone-mode check against AlarmBean's links, using the same
									// plus-one offset.
									if (AlarmListExist(DataHead.getSaveIndex() + 1)) {
										AlarmsensorList.add(nsensorGET_ALL);
										alarmadapter.notifyDataSetChanged();
									}
								}

								adapter.notifyDataSetChanged();
								mListprogressBar.setVisibility(View.GONE);
							}
							break;
						// A single-record reply goes through ChangeList, so a sensor already
						// listed under the same save index is not added again.
						case 3:
							if (DataHead.getEngFlag() == 1) {
								Log.v("R", "get cmd operation resrut = \t" + Packet.byteArrayToInt_Little(var4, ResultIndex));
								if (progressDialog.isShowing()) {
									progressDialog.cancel();
								}
							} else if (var4.length >= ResultIndex + 40) {
								byte[] SensorDataGET_ONE = new byte[40];
								System.arraycopy(var4, ResultIndex, SensorDataGET_ONE, 0, SensorDataGET_ONE.length);
								SMsgAVIoctrlSensorDataInfoStruct nsensorGET_ONE = new SMsgAVIoctrlSensorDataInfoStruct(SensorDataGET_ONE);
								nsensorGET_ONE.setSaveIndex(DataHead.getSaveIndex());
								ChangeList(nsensorGET_ONE);

								adapter.notifyDataSetChanged();
								mListprogressBar.setVisibility(View.GONE);
							}

							break;
						case 4:
							if (DataHead.getEngFlag() == 1) {
								Log.v("R", "SensorListActivity get cmd operation resrut = \t" + Packet.byteArrayToInt_Little(var4, ResultIndex));
							}
							break;
						case 5:
							if (DataHead.getEngFlag() == 1) {

							}
							break;
						default:
							break;
					}
					break;
				// alarm area response
				case 8455:
					DataHead = new SMsgAVIoctrl_ReturnDataHead(var4);
					switch (DataHead.getCmd()) {
						case 0:
							ChangeDelList();
							if (DataHead.getEngFlag() == 1) {
								Log.v("R", "SensorListActivity get cmd operation resrut = \t" + Packet.byteArrayToInt_Little(var4, ResultIndex));
							}
							break;
						case 1:
							if (DataHead.getEngFlag() == 1) {
								Log.v("R", "SensorListActivity get cmd operation resrut = \t" + Packet.byteArrayToInt_Little(var4, ResultIndex));
							}
							break;
						case 2:
							if (DataHead.getEngFlag() == 1) {
								Log.v("R", "SensorListActivity get cmd operation resrut = \t" + Packet.byteArrayToInt_Little(var4, ResultIndex));
								if (progressDialog.isShowing()) {
									progressDialog.cancel();
								}
								adapter.notifyDataSetChanged();
							}
							break;
						case 3:
							if (DataHead.getEngFlag() == 1) {
								Log.v("R", "SensorListActivity get cmd operation resrut = \t" + Packet.byteArrayToInt_Little(var4, ResultIndex));
							}
							break;
						case 4:
							if (DataHead.getEngFlag() == 1) {
								Log.v("R", "SensorListActivity get cmd operation resrut = \t" + Packet.byteArrayToInt_Little(var4, ResultIndex));
							}
							break;
						// With the end flag set, zone mode relinks the view: it clears
						// AlarmsensorList and, for each of the first min(max count, array length)
						// link bytes, adds the first sensor whose save index equals that byte
						// minus one. For example, link byte 3 picks the sensor saved at 2.
						case 5:
							if (DataHead.getEngFlag() == 1) {
								if (!StringActivity.equals("SensorListActivity")) {
									byte[] temp = AlarmBean.getLinkDeviceId();
									int all = Math.min(AlarmBean.getAlarmSensorMaxNum(), temp.length);
									AlarmsensorList.clear();
									alarmadapter.notifyDataSetChanged();
									for (int i = 0; i < all; i++) {
										for (SMsgAVIoctrlSensorDataInfoStruct ss : sensorList) {
											if (ss.getSaveIndex() == temp[i] - 1) {
												AlarmsensorList.add(ss);
												alarmadapter.notifyDataSetChanged();
												break;
											}
										}
									}
								} else if (var4.length >= ResultIndex + SMsgAVIoctrlAlarmZoneInfoStruct.AlarmZoneInfoStructSize()) {
									byte[] AlarmAreaDataGET_ONE = new byte[SMsgAVIoctrlAlarmZoneInfoStruct.AlarmZoneInfoStructSize()];
									System.arraycopy(var4, ResultIndex, AlarmAreaDataGET_ONE, 0, AlarmAreaDataGET_ONE.length);
									SMsgAVIoctrlAlarmZoneInfoStruct AlarmAreaDataOne = new SMsgAVIoctrlAlarmZoneInfoStruct(AlarmAreaDataGET_ONE);
									try {
										Log.v("R", "SensorListActivity AlarmAreaData.getName() = " + new String(AlarmAreaDataOne.getName(), "UTF-8"));
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									AlarmAreaDataOne.setSaveIndex(DataHead.getSaveIndex());
									AlarmBean = AlarmAreaDataOne;
									mListprogressBar.setVisibility(View.GONE);
								}
							}
							break;
						default:
							break;
					}
					break;
			}
			super.handleMessage(msg);
		};

		// Adds the sensor only when no listed sensor already has its save index.
		private void ChangeList(SMsgAVIoctrlSensorDataInfoStruct onesonser) {
			for (SMsgAVIoctrlSensorDataInfoStruct sr : sensorList)
				if (sr.getSaveIndex() == onesonser.getSaveIndex())
					return;
			sensorList.add(onesonser);
		}

		// Removes the first sensor whose save index matches sersonBeanthis. The break right after
		// remove avoids a ConcurrentModificationException from the for-each iterator.
		private void ChangeDelList() {
			for (SMsgAVIoctrlSensorDataInfoStruct sr : sensorList)
				if (sr.getSaveIndex() == sersonBeanthis.getSaveIndex()) {
					sensorList.remove(sr);
					adapter.notifyDataSetChanged();
					break;
				}

		}
	};

	/**
	 * Links the sensor to AlarmBean as save index plus one, masked to a byte, unless it is already
	 * linked, in which case a toast is shown instead.
	 */
	public void showLiandong(SMsgAVIoctrlSensorDataInfoStruct sersonBean) {
		sersonBeanthis = sersonBean;
		if (AlarmListExist(sersonBean.getSaveIndex() + 1)) {
			Toast.makeText(SensorListActivity.this, getText(R.string.existsensor).toString(), Toast.LENGTH_SHORT).show();
		} else {
			AlarmBean.setLinkDeviceId((byte) ((sersonBean.getSaveIndex() + 1) & 0xff));
			Log.v("R", "--\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588AlarmBean set sensor saveindex = " + ((sersonBean.getSaveIndex() + 1) & 0xff));
		}
	}

	/**
	 * Only remembers the sensor and asks for confirmation; the delete request itself is sent from
	 * onClick on confirm.
	 */
	public void showDel(SMsgAVIoctrlSensorDataInfoStruct sersonBean) {
		sersonBeanthis = sersonBean;
		popupWindow_group_d.showAtLocation(mListprogressBar, Gravity.CENTER, 0, 0);
	}

	public void showEdit(SMsgAVIoctrlSensorDataInfoStruct sersonBean) {
		sersonBeanthis = sersonBean;
		// Sensor mode fills the edit popup. The preset is masked with 0xFF so a stored byte of -1
		// shows as 255. Zone mode opens the confirmation popup, which unlinks on confirm.
		if(StringActivity.equals("SensorListActivity")){
			editText_GroupName.setText(new String(sersonBeanthis.getName()).trim());
			editText_presGroupName.setText(String.valueOf(sersonBeanthis.getLinkPreset() & 0XFF));
			TextView Sensor_tipinfo=(TextView) popv_group.findViewById(R.id.setting_sensor_nameid);
			Sensor_tipinfo.setText(getText(R.string.setting_sensor_name));
			popupWindow_group.showAtLocation(mListprogressBar, Gravity.CENTER, 0, 0);
		}else{
			popupWindow_group_d.showAtLocation(mListprogressBar, Gravity.CENTER, 0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.popup_create_group_cancel_d:
				popupWindow_group_d.dismiss();
				break;
			case R.id.popup_create_group_create_d:
				if (StringActivity.equals("SensorListActivity")) {
					// In sensor mode the confirm button clears the whole list when the dialog was
					// opened from date_clear; otherwise it asks the camera to delete the sensor
					// chosen through showDel. The flag is reset on either path, so a later confirm
					// does not clear.
					if (date_clearall) {
						sensorList.clear();
						adapter.notifyDataSetChanged();
						date_clearall = false;
					} else {
						date_clearall = false;
						if (mDevice != null) {
							MainCameraFragment.channelManagement.Write433Data(mDevice.UID, AVIOCTRLDEFs.IOTYPE_SENSOR_LIST_REQ,
									AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(1, 0, sersonBeanthis.getSaveIndex(), 0, "".getBytes()), 16);
						}
					}
				} else {
					// Zone mode unlinks only from AlarmBean here; AlarmsensorList keeps the
					// sensor.
					if (DelAlarmListExist(sersonBeanthis.getSaveIndex() + 1)) {
						Toast.makeText(SensorListActivity.this, getText(R.string.delsonsertxt).toString(), Toast.LENGTH_SHORT).show();
					}
				}
				popupWindow_group_d.dismiss();
				break;
			case R.id.popup_create_group_cancel:
				popupWindow_group.dismiss();
				break;
			case R.id.popup_create_group_create:
				// The new name is stored on the bean before the preset is checked, so it sticks
				// even when the preset is rejected.
				sersonBeanthis.setName(editText_GroupName.getText().toString().trim().getBytes());
				int preset;
				try {
					preset = Integer.parseInt(editText_presGroupName.getText().toString().trim());
				} catch (NumberFormatException e) {
					// an empty or non-numeric preset counts as out of range
					preset = -1;
				}
				// Accepts presets 0 through 20: "7" is stored and "21" shows the failure toast.
				// The popup closes either way.
				if ((preset >= 0) && (preset < 21)) {
					sersonBeanthis.setLinkPreset((byte) (preset & 0XFF));
					popupWindow_group.dismiss();
				} else {
					Toast.makeText(SensorListActivity.this, getText(R.string.fail_to_changepreset).toString(), Toast.LENGTH_SHORT).show();
					popupWindow_group.dismiss();
				}

				break;
			case R.id.btn_cgq_quit:
				popupWindow_group_x.dismiss();
				break;
			case R.id.date_clear:
				// Marks the next confirm as clear-all before showing the shared confirmation
				// popup.
				date_clearall = true;
				popupWindow_group_d.showAtLocation(mListprogressBar, Gravity.CENTER, 0, 0);
				break;
			default:
				break;
		}
	}
	/**
	 * Set only by date_clear and reset on any sensor-mode confirm.
	 */
	boolean date_clearall=false;
}
