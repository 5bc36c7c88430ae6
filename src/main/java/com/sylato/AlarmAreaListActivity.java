/*
 * Shows a device's alarm zones in a list and lets the user rename a zone, flip its enable flag,
 * remove it, or open its sensor list. Device replies reach the handler as byte arrays. Each reply
 * header's command and end flag pick the action. Zone records are copied from offset 24 into
 * SMsgAVIoctrlAlarmZoneInfoStruct objects and appended to AlarmList, the list the adapter draws.
 * onResume and the refresh item empty the list and open a spinner, which an end-flagged reply
 * closes. showLiandong, showDel and showEdit store the chosen zone in AlarmBeanthis, which the
 * delete reply, the name popup and the sensor-list launch read later.
 */
package com.sylato;

import static com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlAlarmZoneInfoStruct.AlarmZoneInfoStructSize;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.keeper.keeperlive.R;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoCtrlSensorAlarmEvent;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlAlarmZoneInfoStruct;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlSensorDataInfoStruct;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.sylato.base.BaseActionBarActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.IconContextMenu;
import com.sylato.fragment.MainCameraFragment;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AlarmAreaListAdapter;

/**
 * The activity is its own click listener: onClick tells apart both popups' buttons and the clear
 * button by view id.
 */
public class AlarmAreaListActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener, IRegisterIOTCListener,View.OnClickListener {
	private ListView mListView;
	/**
	 * The adapter is built over this same list object, so the handler and onClick change it in
	 * place and then call notifyDataSetChanged instead of handing the adapter a new list.
	 */
	private List<SMsgAVIoctrlAlarmZoneInfoStruct> AlarmList;
	AlarmAreaListAdapter adapter;
	private ProgressDialog progressDialog;
	private PopupWindow popupWindow_group_d;
	private View popv_group_d;
	private Button btn_createsss_d;
	private Button btn_cancelsss_d;
	/**
	 * Byte offset in a reply where the payload starts, after the return header. The payload is
	 * either a little-endian result int or a copied struct.
	 */
	final int ResultIndex = 24;
	final int dataheadlength = 20+AlarmZoneInfoStructSize();
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the activity, which is the UI thread here. That lets every branch touch views directly.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			b.getString("requestDevice");
			// Message.getData() makes an empty Bundle when none was set, so var4 is null only when
			// the message has no "data" entry. Such messages are only logged.
			byte[] var4 = b.getByteArray("data"); 
			if(var4==null){
				Log.v("R","-AlarmAreaListActivity-\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588get data var4 is null");
			}else{
				// what selects the reply family: 8451 and 8455 carry a return header with a
				// sub-command, 8459 carries an arming status, 8460 an alarm event.
				switch(msg.what){
				case 8451:
					SMsgAVIoctrl_ReturnDataHead DataHead;
					DataHead = new SMsgAVIoctrl_ReturnDataHead(var4);
					switch(DataHead.getCmd()){
					case 0:
					
						break;
						
					case 2:
						// An end flag of 1 marks the last reply of a sequence. It carries a result
						// int at ResultIndex instead of a record, so this branch only closes the
						// spinner.
						if(DataHead.getEngFlag()==1){
							mListprogressBar.setVisibility(View.GONE);
							Log.v("R","alarm get   cmd operation resrut = \t"+Packet.byteArrayToInt_Little(var4, ResultIndex)); 
							if(progressDialog.isShowing())
								progressDialog.cancel();
							

						}else{
							byte[] SensorDataGET_ALL = new byte[40];
							System.arraycopy(var4, ResultIndex, SensorDataGET_ALL, 0, SensorDataGET_ALL.length);
							SMsgAVIoctrlSensorDataInfoStruct nsensorGET_ALL= new SMsgAVIoctrlSensorDataInfoStruct(SensorDataGET_ALL);
							
							nsensorGET_ALL.setSaveIndex(DataHead.getSaveIndex());
							
						}

						break;
					}
					break;
				// Zone replies. In sub-commands 2, 3 and 6, every reply without the end flag
				// carries one zone record, and the end-flagged reply closes the sequence.
				case 8455:		
					DataHead = new SMsgAVIoctrl_ReturnDataHead(var4);
					switch(DataHead.getCmd()){
					case 0:
						// A delete is confirmed only by the end-flagged reply. The row is then
						// removed locally by matching the zone stored by showDel.
						if(DataHead.getEngFlag()==1){
							ChangeDelList();
							Log.v("R","alarm get cmd operation resrut = \t"+Packet.byteArrayToInt_Little(var4, ResultIndex)); 
							
							adapter.notifyDataSetChanged();
						}
						
						break;
						
					case 1:
						if(DataHead.getEngFlag()==1){
							Log.v("R","alarm get cmd operation resrut = \t"+Packet.byteArrayToInt_Little(var4, ResultIndex)); 
							adapter.notifyDataSetChanged();
						}
						
						break;
					case 2:
						
						// End of a full listing: the spinner from onResume or refresh is closed
						// here. If no reply ever has the end flag set, the dialog stays up because
						// it cannot be dismissed by touching outside.
						if(DataHead.getEngFlag()==1){
							if(progressDialog.isShowing())
								progressDialog.cancel();
							
							mListprogressBar.setVisibility(View.GONE);
							adapter.notifyDataSetChanged();
						}else{
							
							// The copy takes exactly AlarmZoneInfoStructSize() bytes starting at
							// offset 24. A reply shorter than 24 plus that size makes arraycopy
							// throw IndexOutOfBoundsException.
							byte[] AlarmAreaDataGET_ALL = new byte[AlarmZoneInfoStructSize()];
							System.arraycopy(var4, ResultIndex, AlarmAreaDataGET_ALL, 0, AlarmAreaDataGET_ALL.length);
							SMsgAVIoctrlAlarmZoneInfoStruct AlarmAreaData= new SMsgAVIoctrlAlarmZoneInfoStruct(AlarmAreaDataGET_ALL);
							try {
								Log.v("R","AlarmAreaData.getName() = "+new String(AlarmAreaData.getName(),"UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// The header's save index is stored on the record, because
							// ChangeDelList finds rows by save index.
							AlarmAreaData.setSaveIndex(DataHead.getSaveIndex());
							// Nothing checks for duplicates: a record sent twice before the list
							// is cleared shows up as two rows.
							AlarmList.add(AlarmAreaData);
							adapter.notifyDataSetChanged();
							mListprogressBar.setVisibility(View.GONE);
						}
					
						break;
						
					case 3:
						
						if(DataHead.getEngFlag()==1){
							Log.v("R","alarm get cmd operation resrut = \t"+Packet.byteArrayToInt_Little(var4, ResultIndex)); 
							adapter.notifyDataSetChanged();
							
							
						}else{
							// Same parsing as the full listing, used for a reply that carries a
							// single zone.
							byte[] AlarmAreaDataGET_ONE = new byte[AlarmZoneInfoStructSize()];
							System.arraycopy(var4, ResultIndex, AlarmAreaDataGET_ONE, 0, AlarmAreaDataGET_ONE.length);
							SMsgAVIoctrlAlarmZoneInfoStruct AlarmAreaDataOne= new SMsgAVIoctrlAlarmZoneInfoStruct(AlarmAreaDataGET_ONE);
							try {
								Log.v("R","AlarmAreaData.getName() = "+new String(AlarmAreaDataOne.getName(),"UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							AlarmAreaDataOne.setSaveIndex(DataHead.getSaveIndex());
							// Rows added here are drawn as soon as they are added.
							AlarmList.add(AlarmAreaDataOne);
							adapter.notifyDataSetChanged();
							mListprogressBar.setVisibility(View.GONE);
						}

						break;	
						
					// Sub-commands 1, 4 and 5 only log the result int and redraw. The list is not
					// changed for them.
					case 4:
						
						if(DataHead.getEngFlag()==1){
							Log.v("R","alarm get cmd operation resrut = \t"+Packet.byteArrayToInt_Little(var4, ResultIndex)); 
							adapter.notifyDataSetChanged();
						}
						break;
						
					case 5:
						
						if(DataHead.getEngFlag()==1){
							Log.v("R","alarm get cmd operation resrut = \t"+Packet.byteArrayToInt_Little(var4, ResultIndex)); 
							adapter.notifyDataSetChanged();
						}
						break;	
						
					// Like sub-command 2, but the end-flagged reply also closes the spinner.
					case 6:
						if(DataHead.getEngFlag()==1){
							
							Log.v("R","alarm get cmd operation resrut = \t"+Packet.byteArrayToInt_Little(var4, ResultIndex)); 
							if(progressDialog.isShowing())
								progressDialog.cancel();
							adapter.notifyDataSetChanged();
						}else{
							byte[] AlarmAreaDataAddOne = new byte[AlarmZoneInfoStructSize()];
							System.arraycopy(var4, ResultIndex, AlarmAreaDataAddOne, 0, AlarmAreaDataAddOne.length);
							SMsgAVIoctrlAlarmZoneInfoStruct AlarmAreaDataaddone= new SMsgAVIoctrlAlarmZoneInfoStruct(AlarmAreaDataAddOne);
							try {
								Log.v("R","AlarmAreaData.getName() = "+new String(AlarmAreaDataaddone.getName(),"UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							AlarmAreaDataaddone.setSaveIndex(DataHead.getSaveIndex());
							AlarmList.add(AlarmAreaDataaddone);
							adapter.notifyDataSetChanged();
							mListprogressBar.setVisibility(View.GONE);
							
						}
					break;
					
				  }
					break;
				case 8459:
					// The status reply must be exactly 28 bytes, a 20-byte header plus 8. The int
					// read at offset 24 fills bytes 24 to 27, the last four bytes. Replies of any
					// other length are ignored.
					if(var4.length == 8+20){
						int Alarmstatus = Packet.byteArrayToInt_Little(var4, ResultIndex);
						// Only statuses 3, 4 and 5 change the title. Any other value leaves the
						// title as it is.
						switch(Alarmstatus){
						case 3:
							AlarmAreaListActivity.this.setTitle(R.string.setting_allalarm);
							break;
						case 4:
							AlarmAreaListActivity.this.setTitle(R.string.setting_alarmdis);
							break;
						case 5:
							AlarmAreaListActivity.this.setTitle(R.string.setting_partalarm);
							break;
					}
					}
					break;
				case 8460:
					new SMsgAVIoCtrlSensorAlarmEvent(var4); 

					break;
				}
				super.handleMessage(msg);
			}
		
		}
// Removes the first row whose save index matches the zone stored in AlarmBeanthis. AlarmBeanthis
// must already be set by showDel, showEdit or showLiandong.
private void ChangeDelList() {
	for(SMsgAVIoctrlAlarmZoneInfoStruct alarmarea:AlarmList)
	 {
			if(alarmarea.getSaveIndex()==AlarmBeanthis.getSaveIndex()){
				// Removing while the for-each iterator is live is survivable only because the loop
				// breaks straight away. Without the break, the next iteration would throw
				// ConcurrentModificationException.
				AlarmList.remove(alarmarea);
				adapter.notifyDataSetChanged();
				break;
			}
	 }
}
		
	};
	private ProgressBar mListprogressBar;
	private DeviceInfo mDevice = null;
	private Button date_clear;
	/**
	 * Set by the clear-all button so that the shared delete popup's confirm button empties the
	 * list instead of just closing. onClick resets it after every confirm.
	 */
	private boolean date_clearall;
	/**
	 * True when the name popup was opened from a row's edit menu, so confirming renames
	 * AlarmBeanthis. It is false when the popup was opened by the add item.
	 */
	private boolean editstatus;
	private EditText editText_GroupName;

	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setTitle(R.string.alarmarea_setting);
		// setupView must run first: it sets the layout and finds mListView, which the adapter is
		// attached to next.
		setupView();
		
		AlarmList = new ArrayList<SMsgAVIoctrlAlarmZoneInfoStruct>();
		AlarmList.clear();
		adapter = new AlarmAreaListAdapter(getApplicationContext(),this,AlarmList);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		// Finds mDevice by the extras. It stays null when no entry in
		// MainCameraFragment.DeviceList matches, and the clear-all and sensor-list actions then do
		// nothing.
		getDataFromFather();

	}

	
	@Override
	protected void onResume() {
		
		// Each time the activity returns to the front, the list is emptied and a new spinner
		// opens, so the rows come only from replies that arrive after this.
		AlarmList.clear();
		adapter.notifyDataSetChanged();
		showDialog();
		super.onResume();
		
	}
	
	
	/**
	 * The intent must carry both dev_uuid and dev_uid. Both are compared to each device ignoring
	 * case, and the first device matching both wins.
	 */
	private void getDataFromFather() {
		Bundle bundle = this.getIntent().getExtras();
		String uuid = bundle.getString("dev_uuid");
		String uid = bundle.getString("dev_uid");
		
		for(DeviceInfo device: MainCameraFragment.DeviceList){
			if( uuid.equalsIgnoreCase(device.UUID) && uid.equalsIgnoreCase(device.UID)){
				mDevice = device;
				break;
			}
		}
	}

	/**
	 * Builds the confirm popup that both row delete (showDel) and clear-all (date_clear) use. Both
	 * buttons route to onClick, which uses date_clearall to tell which case applies.
	 */
	public void initExitPopupWindow_Group_d() {
		popv_group_d = LayoutInflater.from(this).inflate(
				R.layout.popup_create_group_d, null);
		btn_createsss_d = (Button) popv_group_d.findViewById(R.id.popup_create_group_create_d);
		btn_cancelsss_d = (Button) popv_group_d.findViewById(R.id.popup_create_group_cancel_d);
		((TextView) popv_group_d.findViewById(R.id.delsonsertxt)).setText(getText(R.string.delalarmtxt));
		btn_createsss_d.setOnClickListener(this);
		btn_cancelsss_d.setOnClickListener(this);
		popupWindow_group_d = new PopupWindow(popv_group_d,
				ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

		// 这个函数可以决定监不监听back事件
		popupWindow_group_d.setFocusable(true);
		popupWindow_group_d.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow_group_d.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow_group_d.setOutsideTouchable(true);
		// ColorDrawable(0) is a fully transparent background.
		popupWindow_group_d.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow_group_d.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindow_group_d.dismiss();
			}
		});

		// Outside touches dismiss the popup. Returning false in both branches lets the window
		// handle the event as well, instead of consuming it.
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
	private PopupWindow popupWindow_group;
	private View popv_group;
	private Button btn_createsss;
	private Button btn_cancelsss;

	/**
	 * 初始化视图
	 */
	private void setupView() {

		// Keeps the screen on while this activity is shown.
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
		android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.sonser_list);
		date_clear= (Button)findViewById(R.id.date_clear);
		date_clear.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.list);
		mListprogressBar = (ProgressBar)findViewById(R.id.ListprogressBar);
		// The name popup is inflated once and reused for both adding and editing. Only its label
		// text and editstatus change between uses.
		popv_group = LayoutInflater.from(this).inflate(
				R.layout.popup_create_group_aarea, null);
		btn_createsss = (Button) popv_group.findViewById(R.id.popup_create_group_create);
		btn_cancelsss = (Button) popv_group.findViewById(R.id.popup_create_group_cancel);
		editText_GroupName = (EditText)popv_group.findViewById(R.id.popup_create_group_edittext);
		btn_createsss.setOnClickListener(this);
		btn_cancelsss.setOnClickListener(this);
		popupWindow_group = new PopupWindow(popv_group,
				ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

		// 这个函数可以决定监不监听back事件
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
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow_group.dismiss();

					return false;
				}
				return false;
			}
		});
		// The delete popup and the context menu are built here, before any row action can call
		// showDel or showEdit, which use them without null checks.
		initExitPopupWindow_Group_d();
		initContextMenu();
		

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag = true;

				Log.i("IOTCamera", "main>>>>>>>>>>>>>quit");
				// Back finishes the activity and returns false. Every other key returns true
				// without calling super, so those keys are consumed here.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					flag = false;
					finish();
				}
		return flag;
	}

	@Override
	public void onDestroy() {

		Log.i("IOTCamera", "public>>>>>>>>>>>>>onDestroy");


		super.onDestroy();

	}

@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnIntent);
		imageReturnIntent.getExtras().getString("dev_uid");
	
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();	
		SubMenu localSubMenu2 = menu.addSubMenu("");
		MenuItem localMenuItem2 = localSubMenu2.getItem();
		localMenuItem2.setTitle(R.string.refresh);
		localMenuItem2.setIcon(R.drawable.refresh);
		// 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, so both items always show in the action bar.
		localMenuItem2.setShowAsAction(2);
		localMenuItem2.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem arg0) {				
				
				// Refresh only resets the local state: a new spinner and an empty list. The rows
				// come back only through later replies to the handler.
				showDialog();
				AlarmList.clear();
				adapter.notifyDataSetChanged();

				return false;
			}
		});

		
		SubMenu localSubMenu = menu.addSubMenu("");
		MenuItem localMenuItem = localSubMenu.getItem();
		localMenuItem.setTitle(R.string.alarmarea_setting);
		localMenuItem.setIcon(R.drawable.add_normal);
		localMenuItem.setShowAsAction(2);
		localMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem arg0) {
				((TextView)popv_group.findViewById(R.id.addalarmtxtid)).setText((CharSequence)getText(R.string.addalarmtxt));
				popupWindow_group.showAtLocation(mListprogressBar, Gravity.CENTER, 0, 0);
				// Clearing editstatus means confirming this popup will not rename the last
				// selected zone.
				editstatus = false;
				return false;
			}
		});
		return super.onPrepareOptionsMenu(menu);
	}

	
	/**
	 * The zone the last row action was taken on. It is shared by the delete reply, the rename
	 * confirm and the sensor-list launch, so a later row action replaces it for all three.
	 */
	SMsgAVIoctrlAlarmZoneInfoStruct AlarmBeanthis;
public void showLiandong(SMsgAVIoctrlAlarmZoneInfoStruct AlarmBean) 
	{
	AlarmBeanthis = AlarmBean;
	// Flips the enable byte: 1 becomes 0, and any other value, such as 0 or 2, becomes 1. Only the
	// in-memory struct changes, and nothing here redraws the row.
	AlarmBeanthis.setZoneAlarmEnabe((byte) (AlarmBeanthis.getZoneAlarmEnabe()==1? 0 : 1));
		
	}
public void showDel(SMsgAVIoctrlAlarmZoneInfoStruct AlarmBean) 
{
	AlarmBeanthis = AlarmBean;
	// date_clearall stays false here, so confirming only closes the popup. The row disappears
	// later, when the end-flagged reply to delete sub-command 0 runs ChangeDelList.
	popupWindow_group_d.showAtLocation(mListprogressBar, Gravity.CENTER, 0, 0);
		
	}
public void showEdit(SMsgAVIoctrlAlarmZoneInfoStruct AlarmBean) 
{
	AlarmBeanthis = AlarmBean;
	iconContextMenu.createMenu("").show();
	iconContextMenu.createMenu("").setCanceledOnTouchOutside(true);
	// Marks the next name-popup confirm as a rename of AlarmBeanthis.
	editstatus = true;
	
}
@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.popup_create_group_cancel_d:
		popupWindow_group_d.dismiss();

		break;
	case R.id.popup_create_group_create_d:
		// Clear-all path: the list is emptied only when a device was resolved. With mDevice null,
		// this branch neither clears nor dismisses, so the popup stays open.
		if(date_clearall){
			if (mDevice != null){
				AlarmList.clear();
				adapter.notifyDataSetChanged();
				popupWindow_group_d.dismiss();
				}
			
		}else{
			popupWindow_group_d.dismiss();
		}
		date_clearall = false;
		break;
	case R.id.popup_create_group_cancel:
		popupWindow_group.dismiss();
		break;
	case R.id.popup_create_group_create:
		popupWindow_group.dismiss();
		// The popup is already dismissed before validation. An empty or all-whitespace name
		// therefore shows a toast with the popup closed, and the user has to reopen it.
		String AreaName = editText_GroupName.getText().toString().trim();
		if(AreaName.length()>0){
			if(editstatus){
				// getBytes() uses the platform default charset, while the handler logs names as
				// UTF-8. The two match only when the default charset is UTF-8.
				AlarmBeanthis.setName(AreaName.getBytes());
			}
			editstatus = false;
			adapter.notifyDataSetChanged();
			popupWindow_group.dismiss();
		}else{
			Toast.makeText(AlarmAreaListActivity.this, getText(R.string.areanametxt).toString(), Toast.LENGTH_SHORT).show();;
		}
		break;
	case R.id.date_clear:
		 date_clearall = true;
		 popupWindow_group_d.showAtLocation(mListprogressBar, Gravity.CENTER, 0, 0);
		break;
	}
	
}
public void showDialog()
{
	// A new dialog replaces the field on each call. An earlier dialog still showing is no longer
	// referenced, so the handler's cancel reaches only the newest one.
	progressDialog = new ProgressDialog(this);
	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	progressDialog.setMessage(getText(R.string.refleshlisttxt).toString());
	progressDialog.setCanceledOnTouchOutside(false);
	progressDialog.show();
	
}
private IconContextMenu iconContextMenu = null;
private void initContextMenu() {
    Resources adroidRes = getResources();
    // The menu object is created once and its items are cleared before they are re-added, so
    // repeated calls do not duplicate the entries.
    if (iconContextMenu == null) {
        iconContextMenu = new IconContextMenu(this,
                1);
    }
    iconContextMenu.clearItems();
   
	iconContextMenu.addItem(adroidRes, getText(R.string.editsensorname), R.drawable.ic_reconnect_camera, 1);
	iconContextMenu.addItem(adroidRes, getText(R.string.editsensorlist), R.drawable.ic_edit_camera, 2);

    iconContextMenu
            .setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener() {
                public void onClick(int menuId) {
                	Bundle mBundle;
                	Intent intent;
                    switch (menuId) {
                    case 1:
                    	// Item 1 reopens the name popup with the edit label. editstatus was
                    	// already set to true by showEdit, so confirming renames the selected
                    	// zone.
                    	popupWindow_group.showAtLocation(mListprogressBar, Gravity.CENTER, 0, 0);
        				((TextView)popv_group.findViewById(R.id.addalarmtxtid)).setText((CharSequence)getText(R.string.alarmarea_edit));

                        break;
                    case 2:                      	 
                    	mBundle = new Bundle();
						intent = new Intent();
						mBundle.putString("Activity", "AlarmAreaListActivity");
						// Without a resolved device the launch is skipped entirely, because the
						// bundle would lack the device fields.
						if (mDevice == null)
							break;
						mBundle.putLong("db_id", mDevice.DBID);
						mBundle.putString("dev_uuid", mDevice.UUID);
						mBundle.putString("dev_uid", mDevice.UID);
						mBundle.putString("view_acc", mDevice.viewAccount);
						mBundle.putString("view_pwd", mDevice.viewPassword);
						mBundle.putString("dev_nickName", mDevice.nickName);
						mBundle.putInt("camera_channel", mDevice.channelIndex);
						mBundle.putInt("camera_public", mDevice.isPublic ? 1:0);
						// The selected zone is passed whole as a Serializable extra, next to the
						// device identity and credentials, for SensorListActivity to read.
						mBundle.putSerializable("AlarmBean", AlarmBeanthis);
					
						intent.putExtras(mBundle);
						intent.setClass(AlarmAreaListActivity.this, SensorListActivity.class);
						startActivity(intent);
                       break;
                    default:
                       break;
                    }
                }
            });

}

}
