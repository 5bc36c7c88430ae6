/*
 * Edits either one alarm defence area or one camera preset on a device, chosen by the "Activity"
 * extra, and lets the user rename it, switch the area on or off, delete it, and tick or untick the
 * sensors that belong to it. Requests go out through MainCameraFragment.channelManagement, either
 * as Write433Data calls with a command code and a packed payload or through the preset helpers.
 * Replies come back through the BridgeService callbacks registered in onCreate. callBack433Data
 * and the event callbacks pack each reply into a Message whose what is the reply's command type,
 * and handler parses sensor records into sensorList, updates the labels and closes the progress
 * dialog; preset results go through presetHandle instead. sensorList is shared by reference with
 * the list adapter, so each change to it shows only after notifyDataSetChanged.
 */
package com.sylato;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.keeper.keeperlive.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.PresetInfo;
import com.sylato.bean.UpdateType;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AlarmAreaEditSersonListAdapter;

public class EditAlarmAreaActivity extends BaseActivity implements View.OnClickListener, BridgeService.CallBack_GSetSystemParmCallbackResult,BridgeService.PlayInterface{
	private static String TAG="AddAlarmAreaActivity";
	private TextView del_camera_tv,right_tv;
	private ImageView back;
	private ProgressDialog progressDialog;
	
    private ImageView alarm_enable_iv;
	private RelativeLayout alarm_edit_rl,add_del_sensorlist_rl;
	private TextView title,alarm_area_tv,commit_del_add_tv;
	private ListView alllist;
	AlarmAreaEditSersonListAdapter adapter;
	
	/**
	 * Sensor records decoded from list replies. The adapter holds this same list object, so it is
	 * cleared and refilled in place rather than reassigned.
	 */
	private List<AVIOCTRLDEFs.sSensorInfoType> sensorList;
    private List<Integer> sensorlistadded;
	/**
	 * Device whose UID addresses every request; it is looked up in getDataFromFather and set back
	 * to null when the screen is left.
	 */
	private DeviceInfo mDevice=null;
	/**
	 * Area being edited. In alarm-area mode it is replaced by the serialized extra, and its name
	 * and save index feed every area request.
	 */
	AVIOCTRLDEFs.sDefenceAreaInfoType AlarmBean= new AVIOCTRLDEFs.sDefenceAreaInfoType();
	/**
	 * Mirrors the enable switch, 1 for on and 0 for off, and is flipped before the matching
	 * request is sent.
	 */
	int AlarmEnable=0;
	/**
	 * Gets one entry per preset-list callback, added through presetHandle.
	 */
	private List<PresetInfo> presetList = new ArrayList<PresetInfo>();
	
	
	 private AVIOCTRLDEFs.sSensorInfoType sersonBeanthis;
	 PresetInfo mPresetInfo;
	final int ResultIndex=0x18;
	
	/**
	 * True for alarm-area mode and false for preset mode. getDataFromFather sets it in both
	 * branches, and the click and reply paths branch on it wherever the two modes differ.
	 */
	boolean isAlarmAreaEdit=true;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_edit_alarmarea);
		initView();
		// The callbacks are registered right after initView. The list request in getDataFromFather
		// is posted 500 ms later, so the listeners are in place before it goes out.
		MainCameraFragment.channelManagement.setPlayInterface(this);
		MainCameraFragment.channelManagement.setCallBack_GSetSystemParmCallbackResult(this);
	}
	/**
	 * Looks up the views, wires the click listeners and the adapter, then loads the extras; the
	 * right-hand header text acts as a finish button.
	 */
	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		title=(TextView) findViewById(R.id.title);
		((TextView) findViewById(R.id.right2_tv)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.right2_tv)).setText(R.string.finish);
		((TextView) findViewById(R.id.right2_tv)).setOnClickListener(this);
		
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);
		del_camera_tv=(TextView) findViewById(R.id.del_camera_tv);
		del_camera_tv.setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);
		
		alarm_area_tv=(TextView) findViewById(R.id.alarm_area_tv);
		
		alarm_enable_iv=(ImageView) findViewById(R.id.alarm_enable_iv);
		alarm_enable_iv.setOnClickListener(this);
		sensorlistadded = new ArrayList<Integer>();
		sensorlistadded.clear();
		sensorList=new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
		sensorList.clear();

		commit_del_add_tv=(TextView) findViewById(R.id.commit_del_add_tv);
		alllist=(ListView)findViewById(R.id.alllist);
		 // The adapter is handed sensorList itself, so the list must exist first, and later edits
		 // to it appear after notifyDataSetChanged.
		 adapter = new AlarmAreaEditSersonListAdapter(this,this,sensorList,true);
		 alllist.setAdapter(adapter);
		 
		 add_del_sensorlist_rl=(RelativeLayout) findViewById(R.id.add_del_sensorlist_rl);
		add_del_sensorlist_rl.setOnClickListener(this);
		alarm_edit_rl=(RelativeLayout) findViewById(R.id.alarm_edit_rl);
		alarm_edit_rl.setOnClickListener(this);
		
		// Runs last because it fills alarm_area_tv, title and the switch, which must already be
		// looked up.
		getDataFromFather();
		setTitle(R.string.sensor_setting);
	}
	
	
	
	public boolean isAlarmAreaEdit() {
		return isAlarmAreaEdit;
	}
	public void setAlarmAreaEdit(boolean isAlarmAreaEdit) {
		this.isAlarmAreaEdit = isAlarmAreaEdit;
	}
	/**
	 * Reads the extras and finds the device in MainCameraFragment.DeviceList whose UUID and UID
	 * both match, ignoring case, then sets up the screen for the chosen mode. The extras, both ids
	 * and the "Activity" value must be present, and a match is required because later requests
	 * read mDevice.UID.
	 */
	private void getDataFromFather() {
		Bundle bundle = getIntent().getExtras();
        String ActivityType = bundle.getString("Activity");         //获取传递参数  
        String devUuid = bundle.getString("dev_uuid"); 
        String devUid = bundle.getString("dev_uid");  
        for (DeviceInfo device : MainCameraFragment.DeviceList) {
			if (devUuid.equalsIgnoreCase(device.UUID)&&devUid.equalsIgnoreCase(device.UID)) {
				mDevice = device;
				break;
			}
		}
        // Any "Activity" value that contains this text selects alarm-area mode; every other value
        // selects preset mode.
        if(ActivityType.contains("AlarmAreaListActivity")){
        	setAlarmAreaEdit(true);
            AlarmBean=(AVIOCTRLDEFs.sDefenceAreaInfoType) getIntent().getSerializableExtra("AlarmBean");
           ((RelativeLayout)findViewById(R.id.alarm_enable_rl)).setVisibility(View.VISIBLE);	
           // A bDefenseEnable of 0 means off. Any other value is shown as on and normalised to
           // AlarmEnable 1.
           if(AlarmBean.getbDefenseEnable()==0){
        	   alarm_enable_iv.setImageResource(R.drawable.setting_switch_off);
        	   AlarmEnable=0;
           }else{
        	   alarm_enable_iv.setImageResource(R.drawable.setting_switch_on);
        	   AlarmEnable=1;
           }
			try {
				// The area name is raw bytes, decoded as UTF-8 for both the name field and the
				// screen title.
				alarm_area_tv.setText(new String(AlarmBean.getName(),"UTF-8"));
				title.setText(new String(AlarmBean.getName(),"UTF-8"));	
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
        }else {
        	del_camera_tv.setText(getString(R.string.menu_deletepreset));
        	setAlarmAreaEdit(false);
        	// In preset mode the enable row is hidden and the name comes from the PresetInfo
        	// extra, while AlarmBean keeps its default instance.
        	mPresetInfo = (PresetInfo) getIntent().getSerializableExtra("PresetInfo");
			((RelativeLayout)findViewById(R.id.alarm_enable_rl)).setVisibility(View.GONE);
			try {
				alarm_area_tv.setText(mPresetInfo.getPresetName());
				title.setText(getText(R.string.preset_edit));			
				((TextView)findViewById(R.id.alarmarea_nam_tv)).setText(R.string.preset_name_hint );
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        
		 // After 500 ms the sensor list is requested with an empty payload, whose length argument
		 // is just 16. In alarm-area mode a second empty request goes to 8456 with a first
		 // argument of 2.
		 handler.postDelayed(new Runnable() {				
				@Override
				public void run() {
			         MainCameraFragment.channelManagement.Write433Data(mDevice.UID, 8450,
					AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(3,0,0,0,"".getBytes()),16);
			         if(isAlarmAreaEdit()){
			        	 MainCameraFragment.channelManagement.Write433Data(mDevice.UID, 8456,
						AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(2,0,0,0,"".getBytes()),16);
			         }
				}
			}, 500);
	      // The spinner stays up until a list reply ends, arrives without data, or reports a
	      // failure.
	      showDialog();
		
	}
	

	/**
	 * Each call builds a fresh dialog and stores it in progressDialog, the field that every
	 * dismiss path reads.
	 */
	public void showDialog(){
		progressDialog = new ProgressDialog(EditAlarmAreaActivity.this);
	 	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	 	progressDialog.setMessage(getText(R.string.refleshlisttxt).toString());
	 	progressDialog.setCanceledOnTouchOutside(false);
	 	progressDialog.show();
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case  R.id.alarm_enable_iv:
			// The switch image and AlarmBean change at once, without waiting for a reply. Both
			// directions send to 8458 with the area's save index.
			if(AlarmEnable==1){
				alarm_enable_iv.setImageResource(R.drawable.setting_switch_off);
				AlarmEnable=0;
				AlarmBean.setbDefenseEnable((byte)AlarmEnable);
				 MainCameraFragment.channelManagement.Write433Data(mDevice.UID, 8458,
							AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(6,4,AlarmBean.getSaveIndex(),0, "".getBytes()),16);
			} else{
				alarm_enable_iv.setImageResource(R.drawable.setting_switch_on);
				AlarmEnable=1;
				AlarmBean.setbDefenseEnable((byte)AlarmEnable);
				 MainCameraFragment.channelManagement.Write433Data(mDevice.UID, 8458,
						AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(5,0,AlarmBean.getSaveIndex(),0, "".getBytes()),16);
			}
			break;
		case  R.id.del_camera_tv:
			// Shows the spinner, then deletes the area or the preset; the screen closes only when
			// the success reply arrives.
			showDialog();
			if(isAlarmAreaEdit){
				// The save index goes into the header and also into a 4-byte little-endian
				// payload, so index 3 becomes the bytes 03 00 00 00. The handler closes the screen
				// on an 8529 message with edit type 1 and EndFlag 1.
				MainCameraFragment.channelManagement.Write433Data(mDevice.UID, 8528,
						AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(1,0,AlarmBean.getSaveIndex(),0, Packet.intToByteArray_Little(AlarmBean.getSaveIndex())),16);	
			}else {
				// Success or failure comes back through callback_presetDelOneSuccess and
				// presetHandle.
				MainCameraFragment.channelManagement.delPresetOne(mDevice.UID, mPresetInfo.getPresetIndex());
			}
			break;
		case R.id.alarm_edit_rl:
			showNameDialo();
			break;
		case R.id.add_del_sensorlist_rl:
			{
				// Shows the list, stores the trimmed label text as the area name, requests the
				// sensor list again and clears the old entries.
				alllist.setVisibility(View.VISIBLE);
			commit_del_add_tv.setText(getText(R.string.alarmarea_deladdsensor));
			AlarmBean.setName(alarm_area_tv.getText().toString().trim().getBytes());
				del_camera_tv.setVisibility(View.VISIBLE);
				  MainCameraFragment.channelManagement.Write433Data(mDevice.UID, 8450,
						   AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(3,0,0,0,"".getBytes()),16);   
				  // Clearing right after sending still comes before every reply. Replies reach
				  // handler as queued main-thread messages, and those run only after this click
				  // handler returns.
				  sensorList.clear();
				  showDialog();
			}
			break;
		// Both the back area and the finish button drop the device reference and close. No save
		// request is sent, because each change was sent when it was made.
		case R.id.left_ll:
			mDevice=null;		
			finish();
			break;
		case R.id.right2_tv:
			mDevice=null;		
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Takes a sensor and its new checked state: false removes the sensor from the area or preset,
	 * and true adds it. The change goes to the device straight away.
	 */
	public void showEdit(AVIOCTRLDEFs.sSensorInfoType sersonBean,boolean checksensor){
		sersonBeanthis=sersonBean;
	 	Log.v("R","-- setOnClickListener sav checksensor ="+checksensor);
		if(checksensor==false){
			if(isAlarmAreaEdit){
				// Removal is sent only if the sensor's defence index equals this area's save
				// index. With save index 3, a sensor in area 3 is removed and a sensor in area 5
				// is left alone.
				if(AlarmListExist(sersonBean.getbDefenceIndex())){
					DelAlarmListExist(sersonBean.getbSensorIndex());		
				}	
			}else{
				 MainCameraFragment.channelManagement.sensorDelPreset(mDevice.UID, mPresetInfo.getPresetIndex(), sersonBean.getbSensorIndex(), 0);
			}
		}else{
			if(isAlarmAreaEdit){
				 // The payload pairs the area save index with the sensor index. The length
				 // argument is the payload size plus 16, the same 16 used when the payload is
				 // empty; the first argument is 6 here and 0 for removal in DelAlarmListExist.
				 MainCameraFragment.channelManagement.Write433Data(mDevice.UID, 8456,
							AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(6,AVIOCTRLDEFs.tSENSOR_ALARM_AREA_EDIT_INFO_STRUCT.thissize,0,1,
									AVIOCTRLDEFs.tSENSOR_ALARM_AREA_EDIT_INFO_STRUCT.parsesDefenceAreaList(AlarmBean.getSaveIndex(), sersonBean.getbSensorIndex())),
									AVIOCTRLDEFs.tSENSOR_ALARM_AREA_EDIT_INFO_STRUCT.thissize+16);
			}else{
				 // Adds the sensor to the current preset by its sensor index.
				 MainCameraFragment.channelManagement.sensorAddPreset(mDevice.UID, mPresetInfo.getPresetIndex(), sersonBean.getbSensorIndex(), 0);
	
			}
		}
	}

	/**
	 * Sends the removal of the given sensor index from this area to 8456, whatever the parameter's
	 * name, and returns false whatever happens.
	 */
	private boolean DelAlarmListExist(int saveIndex) {
		Log.v("R","--▉▉▉███████▉▉▉███████AlarmBean set del one sensor saveindex = "+(saveIndex&0xff)+
				" AlarmBean.getSaveIndex()="+AlarmBean.getSaveIndex());
		   MainCameraFragment.channelManagement.Write433Data(mDevice.UID, 8456,
					AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0,AVIOCTRLDEFs.tSENSOR_ALARM_AREA_EDIT_INFO_STRUCT.thissize,0,1,
							AVIOCTRLDEFs.tSENSOR_ALARM_AREA_EDIT_INFO_STRUCT.parsesDefenceAreaList(AlarmBean.getSaveIndex(), saveIndex)),AVIOCTRLDEFs.tSENSOR_ALARM_AREA_EDIT_INFO_STRUCT.thissize+16);
		return false;
	}


	/**
	 * Compares the index with the area's save index in alarm-area mode, or with the preset index
	 * otherwise, and returns true on a match.
	 */
	public boolean AlarmListExist(int saveIndex) {
		boolean t_return=true;
		if(isAlarmAreaEdit){
		if(AlarmBean.getSaveIndex()==saveIndex)
			return t_return;
		}else {
			if(mPresetInfo.getPresetIndex()==saveIndex)
				return t_return;
		}
		return false;
	}

	
	private void ChangeDelList() {
	}

	/**
	 * Adds the sensor, or replaces the entry that has the same sensor index.
	 */
	private void addOrReplaceSensor(AVIOCTRLDEFs.sSensorInfoType sensor) {
		// A linear scan by sensor index, so repeated reply chunks for the same sensor update it in
		// place. With indexes 1 and 4 listed, a new record for 4 replaces the second slot and a
		// record for 7 is appended.
		for (int i = 0; i < sensorList.size(); i++) {
			if (sensorList.get(i).getbSensorIndex() == sensor.getbSensorIndex()) {
				sensorList.set(i, sensor);
				return;
			}
		}
		sensorList.add(sensor);
	}
	
	/**
	 * Opens a rename dialog prefilled with the current name. OK checks the text and sends the
	 * rename for the current mode; Cancel just closes.
	 */
	private void showNameDialo() {
       	final AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
       	View mView = mAlertDialog.getLayoutInflater().inflate(R.layout.item_camera_name_change, null);
       	mAlertDialog.setView(mView);	
       	final EditText camera_name_et =(EditText)(mView).findViewById(R.id.camera_name_et);
       	TextView name_change_cancel =(TextView)(mView).findViewById(R.id.name_change_cancel);
       	TextView name_change_ok =(TextView)(mView).findViewById(R.id.name_change_ok);
       	TextView setting_title_tv =(TextView)(mView).findViewById(R.id.setting_title_tv);
       	try {
       		// NUL characters in the byte name are removed before prefilling. In preset mode this
       		// still reads AlarmBean, not the preset name.
       		String AreaName=new String(AlarmBean.getName(),"UTF-8").replaceAll("\0", "");
       		if(isAlarmAreaEdit()){
       			setting_title_tv.setText(getText(R.string.alarmarea_editname));   			
       		}else {
       			setting_title_tv.setText(getText(R.string.input_preset_name_tip));   
			}
   			camera_name_et.setText(AreaName);
   		} catch (UnsupportedEncodingException e) {
   			e.printStackTrace();
   		}
           //点击确定按钮
           name_change_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
            	// Text that is empty after trimming shows a hint and keeps the dialog open.
            	String AreaName=camera_name_et.getText().toString().trim();	
            	if(AreaName.length()<=0){
            		Toast.makeText(EditAlarmAreaActivity.this, getText(R.string.inputnametxt).toString().trim(), Toast.LENGTH_SHORT).show();
            	}else if(AreaName!=null&&AreaName.length()>0){
            		
            		
       				String str = AreaName.toString().trim();
        			if(str==null){
        			}else if(str!=null&&str.getBytes().length>=32){
        				ToastUtils.showShort(EditAlarmAreaActivity.this, getString(R.string.input_tips));
        			}else 
            		if(isAlarmAreaEdit()){
            			// The whole 36-byte area record, holding the new name, is sent to 8454,
            			// and 36 plus the 16 header length gives 52. The labels change only when
            			// an 8455 edit-type-5 reply carries the stored record back.
            			AlarmBean.setName(AreaName.getBytes());
            			  MainCameraFragment.channelManagement.Write433Data(mDevice.UID, 8454,
            				AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(5,36,0,1, AlarmBean.GetsDefenceAreaInfoType()),52);
            			  mAlertDialog.dismiss();
            		}else{
            			// The new name is kept in edditTempname so presetHandle can apply it once
            			// the rename is confirmed.
            			edditTempname=AreaName;
            			MainCameraFragment.channelManagement.rePreset(mDevice.UID, AreaName.trim(), mPresetInfo.getPresetIndex());
            			  mAlertDialog.dismiss();
            		}
            	}else {
            		ToastUtils.showShort(EditAlarmAreaActivity.this, getString(R.string.inputnametxt));
				}
			}});
           name_change_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();  
			}});
           mAlertDialog.show();
	}

	/**
	 * Created as a field of the activity, so it is bound to the main thread's looper, and all
	 * reply parsing below touches views and sensorList on that thread. msg.what is the reply
	 * command type, the Eventtype key picks the sub-case, and EndFlag 1 marks the final chunk.
	 */
	private Handler handler = new Handler(){
		// Picks the toast for the add or update end replies: 2 shows an update toast and 1 an add
		// toast. It is reset to 0 after each end reply.
		private int isEditSensor;

		public void handleMessage(android.os.Message msg) {
			 Bundle bundle = msg.getData(); 
	            bundle.getString("requestDevice");
	            int EditCmd = bundle.getInt("Eventtype");                               
	            int SaveIndex = bundle.getInt("SaveIndex");
	            int Allcounts = bundle.getInt("Allcounts");
	            byte[] callbackdata = bundle.getByteArray("data");
	            int EndFlag = bundle.getInt("EndFlag");
	            // A reply with no data only closes the spinner; nothing is parsed.
	            if(callbackdata==null){
	            	Log.v("R","--▉▉▉███████▉▉▉███████SensorListActivity get data var4 is null");
	            	if(progressDialog.isShowing()){
		          		progressDialog.cancel();
		          	}
	            }else {
	            	byte[] SensorDataGET_ALL=null;
		            AVIOCTRLDEFs.sSensorInfoType nsensorGET_ALL=null;

	            switch (msg.what) {
				case 8451:
		            	Log.e("R","SensorListActivity get cmd operation  EditCmd="+EditCmd+ "   SaveIndex = \t"+SaveIndex+"   Endflag"+EndFlag);
				switch (EditCmd) {
				// End of a sensor delete: closes the spinner and confirms.
				case 1://detsensor
					if(EndFlag==1){
		            	  if(progressDialog.isShowing()){
				          		progressDialog.cancel();
				          	}
					  ToastUtils.showShort(EditAlarmAreaActivity.this, R.string.del_success);}
					break;
				case 2://addsensor
					if(EndFlag==1){
						
						
						   if (sensorList != null && sensorList.size() > 0
								&& isEditSensor == 2) {
							   ToastUtils.showShort(EditAlarmAreaActivity.this, R.string.update_success);
								adapter.notifyDataSetChanged();	  
							}
						   if(isEditSensor == 1){
							   ToastUtils.showShort(EditAlarmAreaActivity.this, R.string.addscuess);  
						   }
				        isEditSensor = 0;  
				          	}
					break;
				// List chunks are merged into sensorList. The end chunk, or a count of 0, closes
				// the spinner and refreshes the adapter.
				case 3://getlist
					if(EndFlag==1||Allcounts==0){
						if(progressDialog.isShowing()){
			          		progressDialog.cancel();
			          	}	
						adapter.notifyDataSetChanged();
					}else{							
						// Each record is 40 bytes, and the loop stops at Allcounts or when the
						// buffer runs short. With Allcounts 3 and 100 bytes, the records at
						// offsets 0 and 40 are read, and the third is skipped because 120 > 100.
						for (int i = 0; i < Allcounts && (i+1)*40 <= callbackdata.length; i++) {
							 SensorDataGET_ALL=new byte[40];
							System.arraycopy(callbackdata, (i*40)+0, SensorDataGET_ALL, 0, SensorDataGET_ALL.length);
							nsensorGET_ALL=new AVIOCTRLDEFs.sSensorInfoType(SensorDataGET_ALL);	
							Log.v("", "nsensorGET_ALL index "+nsensorGET_ALL.getbSensorIndex());
							// The selection flag is set on the same object after it is stored, so
							// the list sees it.
							addOrReplaceSensor(nsensorGET_ALL);
							if(isAlarmAreaEdit){
								Log.v("R", "防区列表中添加："+nsensorGET_ALL.getbSensorIndex());
				            	// A sensor is ticked when it belongs to this area in alarm mode,
				            	// or to this preset; every other record is explicitly unticked.
				            	if(nsensorGET_ALL.getbDefenceIndex()==AlarmBean.getSaveIndex()){
				            		nsensorGET_ALL.isSelect=true;
				            	}else{
				            		nsensorGET_ALL.isSelect=false;		
				            	}
				           }else{ 						
								Log.v("R", "预置位列表中添加："+nsensorGET_ALL.getbSensorIndex()
										+"   nsensorGET_ALL.getbPresetIndex()="+nsensorGET_ALL.getbPresetIndex()+"   getPresetIndex="+mPresetInfo.getPresetIndex());	
			                   if(nsensorGET_ALL.getbPresetIndex()==mPresetInfo.getPresetIndex()){
			                	   nsensorGET_ALL.isSelect=true;  
			                   }else{
				            		nsensorGET_ALL.isSelect=false;	
			                   }
			            }
				}
					}
					break;			
				case 4://deldefenceone
					if(EndFlag==1){
		            	  if(progressDialog.isShowing()){
				          		progressDialog.cancel();
				          	}
					}
					break;
				default:
					break;
				}
			    break;  
			case 8455:
				 switch (EditCmd) {
				// Edit type 0 with the end flag shows a delete toast and closes the screen.
				case 0:
					if(EndFlag==1){
		            	  if(progressDialog.isShowing()){
				          		progressDialog.cancel();
				          	}
					ToastUtils.showShort(EditAlarmAreaActivity.this, R.string.del_success);
					finish();
					}
					break;
				case 2:
					// The end chunk or a zero count closes the spinner and refreshes; chunks that
					// are not the end are not parsed in this branch.
					if(EndFlag==1||Allcounts==0){
						if(progressDialog.isShowing()){
			          		progressDialog.cancel();
			          	}	
						adapter.notifyDataSetChanged();
					}
					break;
				case 3:
					if(EndFlag==1){
		            	  if(progressDialog.isShowing()){
				          		progressDialog.cancel();
				          	}
					}
					break;
				case 5://edit_alarm
					// The end chunk only shows a toast. Otherwise the first 36 bytes are decoded
					// as the area record and its name is shown; a shorter reply is ignored.
					if(EndFlag==1){
	            		ToastUtils.showShort(EditAlarmAreaActivity.this, R.string.update_success);
	            		}
					else{
					SensorDataGET_ALL=new byte[36];
					if(callbackdata.length<SensorDataGET_ALL.length){
						break;
					}
					System.arraycopy(callbackdata, 0, SensorDataGET_ALL, 0, SensorDataGET_ALL.length);
					AVIOCTRLDEFs.sDefenceAreaInfoType AlarmAreaData=new AVIOCTRLDEFs.sDefenceAreaInfoType(SensorDataGET_ALL);	
					
					try {
					    Log.v("R","AlarmAreaData.getName() = "+ new String(AlarmAreaData.getName(),"UTF-8"));
					} catch (UnsupportedEncodingException e) {
					    e.printStackTrace();
					}
				// Decodes with the platform default charset, unlike the UTF-8 decode in
				// getDataFromFather, and NULs are not removed here.
				alarm_area_tv.setText(new String(AlarmAreaData.getName()));
					title.setText(new String(AlarmAreaData.getName()));
            		}
					break;
				default:
					break;
			    }
				break;
			case 8457:
				 switch (EditCmd) {
					case 0:
						if(EndFlag==1){
							  if(progressDialog.isShowing()){
					          		progressDialog.cancel();
					          	}
							ToastUtils.showShort(EditAlarmAreaActivity.this, R.string.del_success);}
						break;
					case 1:
						if(EndFlag==1){
				            	  if(progressDialog.isShowing()){
						          		progressDialog.cancel();
						          	}
						}
						break;
					case 2://getlist
						// The same 40-byte merge as the 8451 list reply, except that records
						// outside this area or preset are left as parsed rather than unticked.
						if(EndFlag==1||Allcounts==0){
							if(progressDialog.isShowing()){
				          		progressDialog.cancel();
				          	}	
							adapter.notifyDataSetChanged();
						}else{							
							for (int i = 0; i < Allcounts && (i+1)*40 <= callbackdata.length; i++) {
								 SensorDataGET_ALL=new byte[40];
								System.arraycopy(callbackdata, (i*40)+0, SensorDataGET_ALL, 0, SensorDataGET_ALL.length);
								nsensorGET_ALL=new AVIOCTRLDEFs.sSensorInfoType(SensorDataGET_ALL);	
								Log.v("", "IOTYPE_USER_IPCAM_EDIT_ALARM_AREA_SENSOR_LIST_RSP nsensorGET_ALL index "+nsensorGET_ALL.getbSensorIndex());
								addOrReplaceSensor(nsensorGET_ALL);
								if(isAlarmAreaEdit){
									Log.v("R", "防区列表中添加："+nsensorGET_ALL.getbSensorIndex());
					            	if(nsensorGET_ALL.getbDefenceIndex()==AlarmBean.getSaveIndex()){
					            		nsensorGET_ALL.isSelect=true;
					            	}
					           }else{ 						
									Log.v("R", "预置位列表中添加："+nsensorGET_ALL.getbSensorIndex()
											+"   nsensorGET_ALL.getbPresetIndex()="+nsensorGET_ALL.getbPresetIndex()+"   getPresetIndex="+mPresetInfo.getPresetIndex());	
				                   if(nsensorGET_ALL.getbPresetIndex()==mPresetInfo.getPresetIndex()){
				                	   nsensorGET_ALL.isSelect=true;  
				                   }
				            }
					}
						}
						break;
					case 3://edit_sensor
						// Replies that are not the end need at least 64 bytes: a 40-byte sensor
						// record starting at offset 24 is decoded, then the adapter is refreshed.
						if(EndFlag==1){
			            	  if(progressDialog.isShowing()){
					          		progressDialog.cancel();
					          	}
		            		}
						else{
						SensorDataGET_ALL=new byte[40];
						if(callbackdata.length<24+SensorDataGET_ALL.length){
							break;
						}
						System.arraycopy(callbackdata, 24, SensorDataGET_ALL, 0, SensorDataGET_ALL.length);
						new AVIOCTRLDEFs.sSensorInfoType(SensorDataGET_ALL);			
						adapter.notifyDataSetChanged();
	            		}
						break;
					case 4:
						if(EndFlag==1){
			            	  if(progressDialog.isShowing()){
					          		progressDialog.cancel();
					          	}
						}
						break;
					// The same toast logic as the 8451 add reply.
					case 5:
			            if(EndFlag==1){
			            	
							   if (sensorList != null && sensorList.size() > 0
									&& isEditSensor == 2) {
								   ToastUtils.showShort(EditAlarmAreaActivity.this, R.string.update_success);
								   adapter.notifyDataSetChanged();   
								}
							   if(isEditSensor == 1){
								   ToastUtils.showShort(EditAlarmAreaActivity.this, R.string.addscuess);  
							   }
					        isEditSensor = 0;  
			            	}
						break;
					case 6://del_sensor_alarm
						if(EndFlag==1){
			            	  if(progressDialog.isShowing()){
					          		progressDialog.cancel();
					          	}
						ToastUtils.showShort(EditAlarmAreaActivity.this, R.string.del_success);}
						break;
					default:
						break;
					}
					break;
			case 8529:
				 switch (EditCmd) {
					// Edit type 1 with the end flag confirms the area delete and closes the
					// screen.
					case 1:
						if(EndFlag==1){
			            	  if(progressDialog.isShowing()){
					          		progressDialog.cancel();
					          	}
							ToastUtils.showShort(EditAlarmAreaActivity.this, R.string.del_success);
							finish();
						}
						break;
					default:
						break;
					}
					break;
				default:
					break;
			}
		super.handleMessage(msg);
	            }
		}

		private void ChangeList(AVIOCTRLDEFs.SMsgAVIoctrlSensorDataInfoStruct sensor){
		}
	};
	
  
	@Override
	protected void onDestroy() {
		// Releases the device reference when the activity is destroyed.
		super.onDestroy();
		Log.i("IOTCamera", "public>>>>>>>>>>>>>onDestroy");
		if(mDevice!=null){
			mDevice=null;
		}
	}
	/**
	 * Entry point for device replies. A failure, meaning a result below 0, is handled on the UI
	 * thread at once; every other reply is copied into a Bundle under the keys handler reads and
	 * queued with what set to cmdtype.
	 */
	@Override
	public void callBack433Data(String did, final byte[] callbackdata,
			int cmdtype, int EditCmd, int Allcounts, int SaveIndex,
			int EndFlag, int len, int result) {
		Log.d("ddd", "xiao callBack433Data  this.handler.sendMessage cmdtype="+cmdtype);
		if(result<0){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Closes the spinner and shows a fetch-failed toast. progressDialog already
					// exists, because getDataFromFather calls showDialog during onCreate.
					progressDialog.dismiss();
					showToast(R.string.getdatafailed);
				}
			});
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putByteArray("data", callbackdata);
		bundle.putInt("Eventtype", EditCmd);
		bundle.putInt("SaveIndex", SaveIndex);
		bundle.putInt("Allcounts", Allcounts);
		bundle.putInt("EndFlag", EndFlag);
		Message message = new Message();
		message.what=cmdtype;
		message.setData(bundle);
		handler.sendMessage(message);
	}
	/**
	 * Event reports share handler with the 433 replies. They carry no Allcounts or EndFlag keys,
	 * so Bundle.getInt reads those as 0 in the handler.
	 */
	@Override
	public void CallBack_ProcessEventSensorReport(String did, byte[] callbackdata,
			int cmdtype, int Eventtype, int t_of_day_sec, int EndFlag, int len, int result) {
		Log.d("ddd", "xiao CallBack_ProcessEventSensorReport  this.handler.sendMessage cmdtype="+cmdtype);
		if(result<0){
			return;
		}
		Bundle bundle = new Bundle();
		// Reading index 16 requires at least 17 bytes of data.
		bundle.putInt("alarm_mode", callbackdata[16]);
		bundle.putByteArray("data", callbackdata);
		bundle.putString("requestDevice", did);
		bundle.putInt("cmdtype", cmdtype);
		bundle.putInt("Eventtype", Eventtype);
		bundle.putInt("t_of_day_sec", t_of_day_sec);
		Message message = new Message();
		message.what=cmdtype;
		message.setData(bundle);
		handler.sendMessage(message);
	}
	@Override
	public void callBack_PushEventData(String did, byte[] callbackdata,
			int cmdtype, int Eventtype, int t_of_day_sec, int alarmmode, int EndFlag,
			int len, int result) {
		Log.d("ddd", "xiao callBack_PushEventData  this.handler.sendMessage(cmdtype="+cmdtype);
		if(result<0){
			return;
		}
			Bundle bundle = new Bundle();
			bundle.putInt("alarm_mode", callbackdata[16]);
			bundle.putString("requestDevice", did);
			bundle.putByteArray("data", callbackdata);
			bundle.putInt("cmdtype", cmdtype);
			bundle.putInt("Eventtype", Eventtype);
			bundle.putInt("t_of_day_sec", t_of_day_sec);
		Message message = new Message();
		message.what=cmdtype;
		message.setData(bundle);
		if(handler!=null){
			handler.sendMessage(message);}
	}
	/**
	 * Empty callbacks like this one only satisfy the two BridgeService interfaces; this screen
	 * ignores those events.
	 */
	@Override
	public void CallBackGetWIFIList(String did, byte[] pcm, int len) {
		
	}
	@Override
	public void CallBack_GetRecordTimeWeekResult(String did, byte[] bt,
			int length) {
		
	}
	@Override
	public void CallBackCameraAdvanceInfo(String jdid, String jmodel,
			String jvendor, int version, int channel, int total, int free,
			int valid, int videoquality, int videoflips, int envmode,
			int motionsensitivity, int alarmmode, int recordmode,
			int audioCodec, int pirsetting, int irsetting, int speakervolume,
			int micvolume, int Xstep_total, int Xstep_pos, int Ystep_total,
			int Ystep_pos, int zoomsetting, int nGMTDiff, int osdEnable,
			int isMotionEnable, int ir_led_mode, int capability, byte[] preset,
			String dwUbootVer, String dwEnvVer, String dwKernelVer,
			String dwRootfsVer, String sAppVer) {
		
	}
	@Override
	public void CallBack_SetSpeakParamCallback(String did, int result, int type) {
		
	}
	@Override
	public void CallBack_SetTimeZoneParamCallback(String did, int result,
			int type) {
		
	}
	@Override
	public void CallBack_SetIRParamCallback(String did, int result, int type) {
		
	}
	@Override
	public void CallBack_SetIRLedParamCallback(String did, int result, int type) {
		
	}
	@Override
	public void CallBack_SetPIRParamCallback(String did, int result, int type) {
		
	}
	@Override
	public void CallBack_SetMotiondetectParamCallback(String did, int result,
			int type) {
		
	}
	@Override
	public void CallBack_SetAlarmModeParamCallback(String did, int result,
			int type) {
		
	}
	@Override
	public void CallBack_SetRecordTypeParamCallback(String did, int result,
			int type) {
		
	}
	@Override
	public void CallBack_SetVideoModeParamCallback(String did, int result,
			int type) {
		
	}
	@Override
	public void CallBack_SetEnvironmentModeParamCallback(String did,
			int result, int type) {
		
	}
	@Override
	public void CallBack_SetOSDItemParamCallback(String did, int result,
			int type) {
		
	}
	@Override
	public void CallBack_SetNewPasswordParamCallback(String did, int result,
			int type) {
		
	}
	@Override
	public void CallBack_SetWifiParamCallback(String did, int result, int type) {
		
	}
	@Override
	public void CallBack_SetFormatSDParamCallback(String did, int result,
			int type) {
		
	}
	@Override
	public void CallBack_SetSensorAddPreset(boolean isAddSuccess) {
		
	}
	@Override
	public void CallBack_DelSensorToPreset(boolean isDelSuccess) {
		
	}
	@Override
	public void CallBack_CameraCapabilityInfo(String did, String jcDevType,String jcProvider, 
			int fgSupportPir,int fgSupportRF,int fgSupportMotor,int fgSupportAudioDuplex,int fgSupportBt,
			int fgIrLedUseArrayLed,int fgUseAudioAmpSw,int fgIrcutLineInverse,
	int fgIrcutDrvUseAmp,int fgIrcutDetectInverse,int fgDsaCtrlMotor,int fgDefaultTimeZone,int fgUseDsa,
	int fgUartRecvEn,int fgUserSettingAr0130Type,int fgCmosResetDirNormal,int fgSupportZibeeMode,
	int fgConnWifiUseNl80211,int fgDefaultEncodeModeIsNTSC,int fgSupportPreset,int fgSupportUpg,
	int fgSupportSetMotorTimer,int fgSupportTimerRf,int fgSupportAfsk,int bVer) {

		
	}
	  @Override
	    public void callBackRecordFileSearchResult(String did,byte[] searchResult,int cnt,long datetime,int bSystem,int recordType,int residue,int bEnd) {
	        
	    }
	@Override
	public void callBackCameraParamNotify(String did, int resolution,
			int brightness, int contrast, int hue, int saturation, int flip,
			int fram) {
		
	}
	@Override
	public void callBackCameraParamInfo(String jdid, String jmodel,
			String jvendor, int version, int channel, int total, int free,
			int valid, int videoquality, int videoflips, int envmode,
			int motionsensitivity, int alarmmode, int recordmode,
			int audioCodec) {
		
	}
	@Override
	public void callBack_PlayBackControlResult(String did, int paramType,
			int result) {
		
	}
	@Override
	public void callBaceVideoData(String did, byte[] videobuf, int h264Data,
			int len, int width, int height, int time) {
		
	}
	@Override
	public void callBackMessageNotify(String did, int msgType, int param) {
		
	}
	@Override
	public void callBackAudioData(byte[] pcm, int len, int nCodecId, long sec) {
		
	}
	@Override
	public void callBackH264Data(String did, byte[] h264, int type, int size,
			int onlinenum, int timesec) {
		
	}
	@Override
	public void callBackSetSystemParamsResult(String did, int paramType,int result) {
		
	}
	@Override
	public void callBackGetSystemParamsResult(String did, int paramType,int result) {
		
	}
	@Override
	public void callBackCameraAdvanceInfo(String jdid, String jmodel,
			String jvendor, int version, int channel, int total, int free,
			int valid, int videoquality, int videoflips, int envmode,
			int motionsensitivity, int alarmmode, int recordmode,
			int audioCodec, int pirsetting, int irsetting, int speakervolume,
			int micvolume, int Xstep_total, int Xstep_pos, int Ystep_total,
			int Ystep_pos, int zoomsetting, int nGMTDiff, int osdEnable,
			int isMotionEnable, int ir_led_mode, int capability, byte[] preset,
			String dwUbootVer, String dwEnvVer, String dwKernelVer,
			String dwRootfsVer, String sAppVer) {
	
	}
	
	
	@Override
	public void callBackGetWIFIList(String did, byte[] pcm, int len) {
		
	}
	/**
	 * Entries that are not final go to presetHandle as message 2 and are appended to presetList;
	 * the final call only sets isGetPresetListSuccess.
	 */
	@Override
	public void Callback_GetPresetList(String name, int bIndex, boolean isEnd) {
		if(isEnd){
			isGetPresetListSuccess = true;
		}else {
			Message msg = new Message();
			msg.what = 2;
			Bundle bundle = new Bundle();
			bundle.putString("presetName", name);
			bundle.putInt("presetIndex", bIndex);
			msg.setData(bundle);
			presetHandle.sendMessage(msg);
		}
	}
	@Override
	public void callback_presetAddSuccess(boolean isAddSuccess) {
		
	}
	/**
	 * Both outcomes are posted 100 ms later: 998 on success and 1000 on failure.
	 */
	@Override
	public void callback_presetDelOneSuccess(boolean isDelOneSuccess) {
		if(isDelOneSuccess)
			presetHandle.sendEmptyMessageDelayed(998, 100);
		else presetHandle.sendEmptyMessageDelayed(1000, 100);
	}
	@Override
	public void callback_presetReSuccess(boolean isReSuccess) {
		// Posts 996 on success and 1000 on failure, also after 100 ms.
		if(isReSuccess)
			presetHandle.sendEmptyMessageDelayed(996,100);
		else presetHandle.sendEmptyMessageDelayed(1000,100);
	}
	boolean isGetPresetListSuccess = false;
	
	/**
	 * Main-thread handler for preset results, using the message codes chosen by the callbacks
	 * above.
	 */
	private Handler presetHandle = new Handler(){
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String presetName = bundle.getString("presetName");
			int presetIndex = bundle.getInt("presetIndex");
			switch (msg.what) {
			case 2://get preset list one
				PresetInfo mPi = new PresetInfo();
				mPi.setPresetName(presetName);
				mPi.setPresetIndex(presetIndex);
				presetList.add(mPi);							
				Log.i("presetInfo", "name = " + presetName + ", index = " + presetIndex);
				break;
			// A failure puts both labels back to the preset's stored name, so any text shown
			// before the reply is replaced.
			case 1000:
				showToast(R.string.operation_error);
				alarm_area_tv.setText(mPresetInfo.getPresetName());
				title.setText(mPresetInfo.getPresetName());
				if(progressDialog.isShowing()){
	          		progressDialog.cancel();
	          	}
				break;
			case 999:
				showToast(R.string.addscuess);
				if(progressDialog.isShowing()){
	          		progressDialog.cancel();
	          	}				
				break;
			// A confirmed delete closes the screen.
			case 998://del preset one
				showToast(R.string.del_success);
				if(progressDialog.isShowing()){
	          		progressDialog.cancel();
	          	}				
				finish();
				break;
			// Applies the pending name saved by the rename dialog to the preset and both labels;
			// the spinner is not touched here.
			case 996://rename preset
				showToast(R.string.update_success);
				mPresetInfo.setPresetName(edditTempname);
				alarm_area_tv.setText(mPresetInfo.getPresetName());
				title.setText(mPresetInfo.getPresetName());
				break;
			default:
				break;
			}
		};
	};
	String edditTempname="";
	/**
	 * When run, shows an update-failed toast.
	 */
	Runnable runnableRef = new Runnable() {
		public void run() {
			ToastUtils.showShort(EditAlarmAreaActivity.this, R.string.update_error);
		}
	};
	@Override
	public void CallBack_Get_Updatefileinfo(String did,
			UpdateType mUpdateType) {
		
	}
	@Override
	public void getWifiState(String ssid, int state, int result) {
		
	}
	/**
	 * When run, closes the spinner and shows an update-failed toast.
	 */
	Runnable	errortip=new Runnable() {								
		@Override
		public void run() {																
		progressDialog.dismiss();
					showToast(R.string.update_error);			
		}
	};
	@Override
	public void playStartError(int error) {
		
	}
	@Override
	public void CallBack_SetMICParamCallback(String did, int result, int type) {
		
	}
	
}
