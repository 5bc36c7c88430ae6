/*
 * Shows a camera's SD card state, total size and free size, and lets the user format the card. The
 * camera is looked up from the "device" extra, and this activity registers as its listener. Each
 * reply arrives in receiveIOCtrlData, is wrapped in a Message keyed by its type, and is handled in
 * the Handler, which updates the views and mSDCardState. Loading sends an info request; formatting
 * sends a format request, and the format reply triggers a fresh info request two seconds later.
 * onDestroy unregisters the listener and clears pending messages.
 */
package com.sylato;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.keeper.keeperlive.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;
import com.sylato.base.BaseActionBarActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.manager.CameraManager;
import com.sylato.util.ShowDialogCallback;
import com.sylato.widget.MyProgressBar;

public class CameraSDCardSettingActivity extends BaseActionBarActivity implements View.OnClickListener{

	private Button btnSDCardFormat;
	private TextView tvSDCardState,tvSDCardTotalSize,tvSDCardFreeSize;
	private MyCamera myCamera;
	private DeviceInfo mDevice;
	private MyProgressBar mProgressBar;	
	private static final int MENU_REFRESH = 0;
	
	private static final int FAILED_TO_GET_INFO_MESSAGE = -999;
	protected static final int STATE_ERROR = -2;
	protected static final int STATE_NO_FOUND = -1;
	protected static final int STATE_INIT = 0;
	protected static final int STATE_FOUND = 1;	
	/**
	 * Tracks the last load: STATE_INIT means a request is outstanding, and STATE_ERROR makes the
	 * next load reopen the camera first.
	 */
	private int mSDCardState = STATE_INIT;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.txtSdCard);
		setContentView(R.layout.device_sdcard);
		tvSDCardState = (TextView)findViewById(R.id.tvSDCardState);
		tvSDCardTotalSize = (TextView)findViewById(R.id.tvSDCardTotalSize);
		tvSDCardFreeSize = (TextView)findViewById(R.id.tvSDCardFreeSize);
		btnSDCardFormat = (Button)findViewById(R.id.btnSDCardFormat);
		btnSDCardFormat.setOnClickListener(this);
		// Format stays disabled until an info reply reports a free size other than -1.
		btnSDCardFormat.setEnabled(false);
		mProgressBar = new MyProgressBar(this);
		mDevice = (DeviceInfo)getIntent().getSerializableExtra("device");
		myCamera = CameraManager.getCamera(mDevice);
		myCamera.registerIOTCListener(this);
		startLoadingSDCardInfo();
	}

	private void startLoadingSDCardInfo()
	{
		if(mSDCardState == STATE_ERROR)
		{
			CameraManager.OpenCamera(myCamera);
		}
		// Reset to INIT so that a later failure message is applied to the views again.
		mSDCardState = STATE_INIT;
		mProgressBar.show();
		// The payload is four zero bytes; the reply returns through receiveIOCtrlData and is
		// handled as the SD card info response.
		myCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ, new byte[4]);
	}

	@Override
	public void receiveIOCtrlData(String uid, int avIOCtrlMsgType, byte[] data) {
		// The message type becomes msg.what so handleMessage can switch on it; the raw bytes
		// travel in the Bundle under "data".
		Message msg = handler.obtainMessage(avIOCtrlMsgType);
		Bundle bundle = new Bundle();
		bundle.putByteArray("data", data);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	
	@Override 
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item = menu.add(Menu.NONE,MENU_REFRESH,Menu.NONE,"");		
		item.setIcon(R.drawable.ic_menu_refresh);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean ret = true;
        switch (item.getItemId()) {
		case  MENU_REFRESH:
			// Ignored while the progress bar is showing, so a second request is not sent while one
			// is pending.
			if(!mProgressBar.isShowing())
			{
				startLoadingSDCardInfo();
			}
			break;
        case android.R.id.home:
            finish();
            break;
        default:
            ret = super.onOptionsItemSelected(item);
            break;
        }       
        return ret;		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		myCamera.unregisterIOTCListener(this);
		// Drops queued replies and the delayed reload posted after a format, so none of them runs
		// after the screen is gone.
		handler.removeCallbacksAndMessages(null);
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			byte[] datas = msg.getData().getByteArray("data");
			switch(msg.what)
			{
			case FAILED_TO_GET_INFO_MESSAGE:
				// Only a failure during a load overwrites the views; the connection message is
				// shown in every case.
				if(mSDCardState == STATE_INIT)
				{
					mProgressBar.dismiss();					
					mSDCardState = STATE_ERROR;
					tvSDCardState.setText(R.string.data_load_failed);					
					tvSDCardFreeSize.setText(R.string.data_load_failed);	
					tvSDCardTotalSize.setText(R.string.data_load_failed);	
				}
				getHelper().showMessage(R.string.failed_to_connect_camera);
				
				break;				
			// SD card info response
			case 817:
				mProgressBar.dismiss();
				int totalSize,freeSize;
				// Total and free size are little-endian ints at byte offsets 40 and 44 (8*5 and
				// 8*5+4); for example, a free value of 2048 is shown as "2048 MB".
				totalSize = Packet.byteArrayToInt_Little(datas, 8*5);
				freeSize =  Packet.byteArrayToInt_Little(datas, 8*5+4);
				// A free size of -1 sets STATE_NO_FOUND with the error text and leaves format
				// disabled. A free size of 0 shows the not-found text, shows both sizes as 0 MB
				// and enables format. Any other value shows the normal state with both sizes.
				switch(freeSize)
				{
				case -1:
					mSDCardState = STATE_NO_FOUND;
					tvSDCardState.setText(R.string.sdcard_state_error);
					tvSDCardFreeSize.setText("0 MB");
					tvSDCardTotalSize.setText(totalSize + " MB");
					break;
				case 0:
					btnSDCardFormat.setEnabled(true);
					mSDCardState = STATE_FOUND;
					tvSDCardState.setText(R.string.sdcard_state_nofound);
					tvSDCardFreeSize.setText("0 MB");
					tvSDCardTotalSize.setText("0 MB");
					
					break;
				default:
					btnSDCardFormat.setEnabled(true);
					mSDCardState = STATE_FOUND;
					tvSDCardState.setText(R.string.sdcard_state_normal);
					tvSDCardFreeSize.setText(freeSize + " MB");
					tvSDCardTotalSize.setText(totalSize + " MB");
				}
				break;
			// SD card format response: reload the info after a short delay
			case 897:
				// The progress bar shown when formatting stays up until the reloaded info reply
				// dismisses it.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						startLoadingSDCardInfo();
					}
				},2000L);
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btnSDCardFormat:
			doFormatSDCard();
			break;
		}
	}
	
	private void doFormatSDCard()
	{
		getHelper().showDialog(getString(R.string.prompt), getString(R.string.sure_to_format_sdcard), new ShowDialogCallback() {
			@Override
			public void callback(boolean sure) {
				// Only a confirmed dialog sends the format request, with a four-byte zero payload.
				if (sure) {
					mProgressBar.show();
					myCamera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_REQ, new byte[4]);
				}
			}
		});
	}

}
