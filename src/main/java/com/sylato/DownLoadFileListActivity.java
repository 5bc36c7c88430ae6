/*
 * Shows the files on a camera's storage card, or those already downloaded to this phone, in one
 * list, and downloads, opens and deletes them. onCreate finds the chosen device in
 * MainCameraFragment.DeviceList and registers as the camera's listener, and each onResume clears
 * the list and asks the camera for its files. Camera answers reach receiveIOCtrlData. File pieces
 * (4868) are written straight to disk under the activity's lock, and everything else is posted to
 * the handler, which fills the list (4865), sets up the progress popup (4867) and moves the
 * progress bar (1001, sent by saveFileData). The adapter's mode string, "Download" or "LocalFile",
 * decides what list taps and refresh do.
 */
package com.sylato;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.keeper.keeperlive.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.AVIOCTRLDEFs.FileSegmentInfo;
import com.tutk.IOTC.AVIOCTRLDEFs.SFileInfo;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlAlarmZoneInfoStruct;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgFileIoctrlDownloadResp;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgFileIoctrlListFileResp;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.Packet;
import com.sylato.MyCamera;
import com.sylato.base.BaseActionBarActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.IconContextMenu;
import com.sylato.fragment.MainCameraFragment;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kankan.wheel.widget.adapters.DownLoadFileListAdapter;

/**
 * One instance receives both UI events and camera answers. Its own onItemClick is empty; list taps
 * go to the anonymous listener set in onCreate.
 */
public class DownLoadFileListActivity extends BaseActionBarActivity implements
		OnItemClickListener, IRegisterIOTCListener, OnClickListener {

	private ListView mListView;
	/**
	 * Backing list shared with the adapter. It holds device entries parsed from 4865 answers, or
	 * local entries whose only field set is the file name, depending on the adapter mode. It is
	 * cleared before every refill.
	 */
	private List<SFileInfo> SFileInfoList;
	private ProgressBar mListprogressBar;
	private Button data_dev;
	private Button data_local;
	final int ResultIndex = 24;
	final int dataheadlength = 20
			+ SMsgAVIoctrlAlarmZoneInfoStruct.AlarmZoneInfoStructSize();

	private ImageView umeng_xp_new_tip;

	private Button download_dev;

	private String mViewAcc;
	private String mViewPwd;

	// 下载框的初始化
	private Button btn_cancelsss;
	private Button btn_cancelsss_d;
	private Button btn_createsss_d;
	private PopupWindow popupWindow_group;
	private PopupWindow popupWindow_group_d;
	private View popv_group;
	private View popv_group_d;
	/**
	 * Measures progress in bytes. setupView gives it a max of 100, the 4867 start answer resets
	 * the max to the file size, and each 1001 message sets the running byte count.
	 */
	private ProgressBar download_progressBar;
	private TextView current_progress;
	private TextView movie_name_item;
	private TextView movie_file_size;
	private ImageView delete_movie;

	private String mDevUID;
	private String mDevNickname;
	private String mDevUUID;
	private String mEvtUUID;
	private int mEvtType;
	private int mCameraChannel;
	private int mVideoHeight;
	private int mVideoWidth;

	private TextView txtBitRate;
	private TextView txtEventTime;
	private TextView txtEventType;
	private TextView txtFrameCount;
	private TextView txtFrameRate;
	private TextView txtIncompleteFrameCount;
	private TextView txtResolution;

	/**
	 * Segment descriptors and busy flags share an index: slot 0 is channel 4, slot 1 is channel 5.
	 * A flag becomes true when a 4867 answer names that channel, and false when that download
	 * completes or is cancelled. setNewsetVisibility shows the downloads button while either flag
	 * is true.
	 */
	AVIOCTRLDEFs.FileSegmentInfo[] sfinfo = new FileSegmentInfo[2];

	boolean[] issfinfo = new boolean[2];

	/**
	 * Size in bytes reported by the last 4867 start answer; the 1001 handler divides by it for the
	 * percentage.
	 */
	int filelength = 0;

	/**
	 * Picks the device whose UUID and UID both match the extras, ignoring case. If none matches,
	 * mDevice stays null, so no listener is registered and requestFileList sends nothing. The
	 * extras bundle must be present.
	 */
	private void getDataFromFather() {

		Bundle bundle = this.getIntent().getExtras();

		String uuid = bundle.getString("dev_uuid");
		String uid = bundle.getString("dev_uid");

		Iterator<DeviceInfo> localIterator = MainCameraFragment.DeviceList
				.iterator();

		while (localIterator.hasNext()) {
			DeviceInfo localDeviceInfo = (DeviceInfo) localIterator.next();
			if (!uuid.equalsIgnoreCase(localDeviceInfo.UUID))
				continue;
			if (!uid.equalsIgnoreCase(localDeviceInfo.UID)) {
				continue;
			}
			mDevice = localDeviceInfo;
			break;
		}

	}

	/**
	 * Builds the full-screen delete-confirmation popup. Its confirm button
	 * (popup_create_group_create_d) deletes the remembered local file in onClick, and its cancel
	 * button only closes it. The ACTION_OUTSIDE interceptor closes it on an outside touch and
	 * returns false, so the touch is still handled normally.
	 */
	public void initExitPopupWindow_Group_d() {

		popv_group_d = LayoutInflater.from(this).inflate(
				R.layout.popup_create_group_d, null);

		btn_createsss_d = (Button) popv_group_d
				.findViewById(R.id.popup_create_group_create_d);
		btn_cancelsss_d = (Button) popv_group_d
				.findViewById(R.id.popup_create_group_cancel_d);

		TextView addalarmtxtid = (TextView) popv_group_d
				.findViewById(R.id.delsonsertxt);
		addalarmtxtid.setText(getText(R.string.delete));

		btn_createsss_d.setOnClickListener(this);
		btn_cancelsss_d.setOnClickListener(this);

		popupWindow_group_d = new PopupWindow(popv_group_d,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow_group_d.setFocusable(true);
		popupWindow_group_d.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow_group_d
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow_group_d.setOutsideTouchable(true);
		popupWindow_group_d.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow_group_d
				.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {

						popupWindow_group_d.dismiss();

					}
				});
		popupWindow_group_d.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow_group_d.dismiss();
				}
				return false;
			}
		});

	}

	/**
	 * Inflates the main layout and both popups once. The downloads button and its mark start
	 * hidden and appear only through setNewsetVisibility. This must run before onCreate touches
	 * mListView or the popup views.
	 */
	private void setupView() {

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.devfile_list);

		data_dev = (Button) findViewById(R.id.data_dev);
		data_dev.setOnClickListener(this);
		data_local = (Button) findViewById(R.id.data_local);
		data_local.setOnClickListener(this);
		download_dev = (Button) findViewById(R.id.download_dev);
		download_dev.setOnClickListener(this);
		download_dev.setVisibility(View.GONE);

		umeng_xp_new_tip = (ImageView) findViewById(R.id.umeng_xp_new_tip);
		umeng_xp_new_tip.setOnClickListener(this);
		umeng_xp_new_tip.setVisibility(View.GONE);

		mListView = (ListView) findViewById(R.id.list);
		mListprogressBar = (ProgressBar) findViewById(R.id.ListprogressBar);

		// 初始化下载框

		popv_group = LayoutInflater.from(this).inflate(
				R.layout.popup_download, null);

		download_progressBar = (ProgressBar) popv_group
				.findViewById(R.id.download_progressBar);
		download_progressBar.setMax(100);
		movie_file_size = (TextView) popv_group
				.findViewById(R.id.movie_file_size);
		movie_name_item = (TextView) popv_group
				.findViewById(R.id.movie_name_item);
		current_progress = (TextView) popv_group
				.findViewById(R.id.current_progress);
		delete_movie = (ImageView) popv_group.findViewById(R.id.delete_movie);
		delete_movie.setOnClickListener(this);
		btn_cancelsss = (Button) popv_group
				.findViewById(R.id.popup_download_d);
		btn_cancelsss.setOnClickListener(this);

		popupWindow_group = new PopupWindow(popv_group,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow_group.setFocusable(true);
		popupWindow_group.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow_group
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow_group.setOutsideTouchable(true);
		popupWindow_group.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow_group.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				popupWindow_group.dismiss();

			}
		});
		popupWindow_group.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow_group.dismiss();
				}
				return false;
			}
		});

		// The delete popup and context menu are built here, so both exist before any click can
		// reach onClick.
		initExitPopupWindow_Group_d();
		initContextMenu();

	}

	DownLoadFileListAdapter adapter;

	/**
	 * Order matters. setupView creates mListView before the adapter is attached, and the list and
	 * adapter exist before onResume, which runs next and clears and refills them. The percent
	 * format gets two fraction digits, so a ratio of 0.25 shows as 25.00% in an English locale.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.alarmarea_setting);
		setupView();
		format.setMinimumFractionDigits(2);
		// Replaces the title set at the start of onCreate.
		setTitle(getText(R.string.devicefile));
		SFileInfoList = new ArrayList<SFileInfo>();
		SFileInfoList.clear();
		adapter = new DownLoadFileListAdapter(getApplicationContext(), this,
				SFileInfoList);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Must run before the camera lookup below, which needs mDevice.UID.
		getDataFromFather();
		// The camera's answers (file list, download) come here as its IO control listener.
		if (mDevice != null) {
			mMyCamera = CPPPPIPCChannelManagement.getInstance().getexistCamera(mDevice.UID);
			if (mMyCamera != null) {
				mMyCamera.registerIOTCListener(this);
			}
		}

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Only local entries open on a tap; in "Download" mode a tap does nothing here.
				if (adapter.getDownload().equals("LocalFile")) {
					SFileInfo sf = SFileInfoList.get(arg2);
					Log.i("IOTCamera", "path>>>>>>>>>>>> "+Environment.getExternalStorageDirectory().getAbsolutePath()+"/downloadfile/"+ mDevice.UID+"/"+ new String(sf.getFilename()));
					// The path is the per-camera download folder plus the stored file name bytes;
					// openFile picks the viewer by the name's extension.
					openFile(new File(Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ "/downloadfile/"+ mDevice.UID+"/"
							+ new String(sf.getFilename())));
				}
			}

		});

	}

	/**
	 * Back runs quit, which sets the result and finishes, and then returns false. Every other key
	 * returns true, so it is consumed here and never reaches the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("IOTCamera", "main>>>>>>>>>>>>>quit");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quit();
			finish();
		} else
			return true;
		return false;
	}

	/**
	 * quit runs only when a device was found; with mDevice null no listener was registered.
	 */
	public void onDestroy() {
		Log.i("IOTCamera", "public>>>>>>>>>>>>>onDestroy");

		if (mDevice != null) {
			quit();
		}
		super.onDestroy();

	}

	/**
	 * Stops camera answers from reaching this activity, clears the playback channel, and returns
	 * RESULT_OK (-1) with an event_uuid extra before finishing. It can run more than once per
	 * screen: from Back, from onDestroy and from the connection-failure messages.
	 */
	private void quit() {
		if (mMyCamera != null) {
			mMyCamera.unregisterIOTCListener(this);
		}

		nowtime = System.currentTimeMillis();
		lasttime = nowtime;

		Log.v("deviceinfo", " PlaybackActivity.this.quit(1)");

		Log.v("deviceinfo", " PlaybackActivity.this.quit(2)");

		if (mDevice != null) {
			if (mPlaybackChannel >= 0) {
				mPlaybackChannel = -1;
			}
		}

		Bundle bundle = new Bundle();
		bundle.putString("event_uuid", mEvtUUID);
		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		this.setResult(-1, mIntent);
		finish();
		Log.v("deviceinfo", " DownLoadFileListActivity.this.finish()");

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle bundle = data.getExtras();
		String uid = bundle.getString("dev_uid");
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

	}

	/**
	 * Adds a single refresh action shown in the action bar. Its click reloads according to the
	 * adapter's current mode. "LocalFile" rescans the local folder, "Download" clears the list and
	 * sends a new list request, and any other mode only clears the list.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clearing first keeps one refresh item however often the menu is rebuilt.
		menu.clear();
		// refresh action in the action bar
		SubMenu localSubMenu2 = menu.addSubMenu("");
		MenuItem localMenuItem2 = localSubMenu2.getItem();
		localMenuItem2.setTitle(R.string.refresh);
		localMenuItem2.setIcon(R.drawable.refresh);
		localMenuItem2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		localMenuItem2.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				SFileInfoList.clear();
				if (adapter.getDownload().equals("LocalFile")) {
					SFileInfoList.clear();
					// File.list returns null when the folder is missing or unreadable, so the list
					// then stays empty. Each name becomes an entry with only its file name set,
					// encoded in the platform default charset.
					String[] files = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/downloadfile/"+ mDevice.UID+"/").list();
					Log.i("IOTCamera", "path>>>>>>>>>>>> "+Environment.getExternalStorageDirectory().getAbsolutePath()+"/downloadfile/"+ mDevice.UID+"/");
					if (files != null) {
						for (String fileName : files) {
							SFileInfo sf=new SFileInfo();
							sf.setFilename(fileName.getBytes());
							SFileInfoList.add(sf);
						}
					}
					adapter.setDownload("LocalFile");
					adapter.notifyDataSetChanged();
					setTitle(getText(R.string.localfile));
				} else if (adapter.getDownload().equals("Download")) {
					adapter.setDownload("Download");
					setTitle(getText(R.string.devicefile));
					SFileInfoList.clear();
					adapter.notifyDataSetChanged();
					requestFileList();
				}
				return false;
			}
		});
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Cycles through 1 to 6 on each progress update: from 6, 6 % 6 is 0, and adding 1 gives 1.
	 */
	int dot = 1;
	String[] dots = new String[] { "", ".", "..", "...", "....", ".....",
			"......", "......." };

	/**
	 * Created with the activity on the main thread, so views may be touched here. Every camera
	 * answer except 4868, and every 1001 progress message, is handled here. msg.what is the IO
	 * control type, and the payload is the "data" byte array, or "value" for 1001.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			Bundle bundle = msg.getData();
			byte[] data = bundle.getByteArray("data");
			try {

				switch (msg.what) {
				// 6 and 8 are handled alike: a connection-failed toast, then quit.
				case 6:
					Toast.makeText(DownLoadFileListActivity.this,
							getText(R.string.connstus_connection_failed), 0).show();
					quit();
					break;
				case 8:
					Toast.makeText(DownLoadFileListActivity.this,
							getText(R.string.connstus_connection_failed), 0).show();
					quit();
					break;
				case 1001:
					// arg is the total number of bytes written so far. Completion needs it to
					// equal the selected file's size exactly. For example, with a 2048-byte file,
					// two 1024-byte pieces give 1024 (progress) and then 2048 (done).
					long arg = bundle.getLong("value");
					Log.e("main", "   var1.what == 1001 datalength =" + arg
							+ "   filelength =" + filelength);
					if (arg == SFileInfothis.getFilesize()) {
						Toast.makeText(DownLoadFileListActivity.this, "下载完成",
								0).show();

						popupWindow_group.dismiss();

						// The channel from the last 4867 answer clears its busy flag, which may
						// hide the downloads button.
						if (4 == DownloadResp.getFileSegment().getUbicChannel()) {
							issfinfo[0] = false;
						} else if (5 == DownloadResp.getFileSegment()
								.getUbicChannel()) {
							issfinfo[1] = false;
						}

						setNewsetVisibility();
						break;
					} else {
						dot %= 6;
						// Percentage of the start answer's size: 512 of 2048 bytes gives 0.25,
						// formatted as 25.00%. The division is in float, so a filelength of zero
						// yields Infinity or NaN rather than an exception.
						String pos = format.format((float) arg
								/ (float) filelength);

						// The bar's max was set to filelength by the start answer, so the byte
						// count is applied directly.
						download_progressBar.setProgress((int) arg);
						current_progress.setText(pos);
						movie_file_size.setText(filelength + "(byte)");
						movie_name_item.setText(new String(SFileInfothis
								.getFilename()));
						setNewsetVisibility();
						dot += 1;
						break;
					}
				// File list answer. The header fields (count, end flag) come from
				// SMsgFileIoctrlListFileResp, and the entries are copied out of the raw bytes
				// here. The list can span several answers: entries are appended each time, and the
				// view is refreshed and the spinner hidden only on the answer whose end flag is 1.
				case 4865: {
					Log.e("main", " IOTYPE_USER_FILE_LIST_RSP="
							+ new String(data, "utf-8") + " var4.length = "
							+ data.length);
					SMsgFileIoctrlListFileResp filedatahead = new AVIOCTRLDEFs.SMsgFileIoctrlListFileResp(
							data);
					Log.e("main", " IOTYPE_USER_FILE_LIST_RSP----filedatahead.getCount() ="
							+ filedatahead.getCount()
							+ "    filedatahead.getChannel() ="
							+ filedatahead.getChannel()
							+ "    filedatahead.getEndflag() ="
							+ filedatahead.getEndflag()
							+ "    filedatahead.getIndex() ="
							+ filedatahead.getIndex()
							+ "    filedatahead.getTotal() ="
							+ filedatahead.getTotal());
					byte[] FilenameByte = new byte[48];
					SFileInfo fileInfo = null;

					// each 48-byte file entry follows a 16-byte header
					for (int i = 0; i < filedatahead.getCount()
							&& 16 + 48 * (i + 1) <= data.length; i++) {
						// The same 48-byte buffer is refilled for each entry and passed to the
						// SFileInfo constructor.
						System.arraycopy(data, 16 + 48 * i, FilenameByte, 0, 48);
						fileInfo = new SFileInfo(FilenameByte);

						SFileInfoList.add(fileInfo);

					}
					if (filedatahead.getEndflag() == 1) {
						// An empty final list returns at once: the spinner stays visible and
						// super.handleMessage is skipped.
						if (SFileInfoList.size() == 0) {
							return;
						}
						adapter.notifyDataSetChanged();
						mListprogressBar.setVisibility(ProgressBar.GONE);
						break;
					}
				}
					break;
				// Download answer. It is kept in DownloadResp for the later progress, completion
				// and cancel steps, and its segment channel (4 or 5) marks that slot busy.
				case 4867: {
					Log.e("main",
							" IOTYPE_USER_FILE_DOWNLOAD_RSP =  var3.length=  "
									+ data.length);
					DownloadResp = new AVIOCTRLDEFs.SMsgFileIoctrlDownloadResp(
							data);
					Log.e("main",
							" IOTYPE_USER_FILE_DOWNLOAD_RSP ="
									+ "     DownloadResp.getCommand ="
									+ DownloadResp.getCommand()
									+ "   DownloadResp.getFilenamesize ="
									+ DownloadResp.getFilenamesize()
									+ "   DownloadResp.getFilesize ="
									+ DownloadResp.getFilesize()
									+ "    DownloadResp.getStatus ="
									+ DownloadResp.getStatus()
									+ "   DownloadResp.getFileSegment().getUbicChannel ="
									+ DownloadResp.getFileSegment()
											.getUbicChannel()
									+ "    DownloadResp.getFileSegment().getSegmentindex ="
									+ DownloadResp.getFileSegment()
											.getSegmentindex()
									+ "   DownloadResp.getFileSegment().getSegmentoffset ="
									+ DownloadResp.getFileSegment()
											.getSegmentoffset()
									+ "   DownloadResp.getFileSegment().getStatus ="
									+ DownloadResp.getFileSegment().getStatus());

					if (4 == DownloadResp.getFileSegment().getUbicChannel()) {
						issfinfo[0] = true;
					} else if (5 == DownloadResp.getFileSegment()
							.getUbicChannel()) {
						issfinfo[1] = true;
					}

					// Command 1 starts a transfer. Command 5 stops one and only clears the
					// playback channel. Other commands change nothing beyond the busy flag set
					// above.
					if (DownloadResp.getCommand() == 1) {
						String myfilename = new String(
								DownloadResp.getFilename());
						// Cuts the name at its first NUL character.
						myfilename = myfilename.substring(0,
								myfilename.indexOf(0));

						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mPlaybackChannel = DownloadResp.getFileSegment()
								.getUbicChannel();
						if (mDevice != null) {
							// filelength is taken only when a device is set; the progress bar then
							// gets it as its max, so later 1001 counts map straight onto the bar.
							filelength = DownloadResp.getFilesize();
							Log.e("main",
									" ------------ IOTYPE_USER_IPCAM_START +DownloadActivity.this.mPlaybackChannel ="
											+ mPlaybackChannel
											+ "start(DownLoadFileListActivity.this.mPlaybackChannel ");

						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Log.e("main", " ------------ IOTYPE_USER_IPCAM_START  1");
						download_progressBar.setMax(filelength);
						download_progressBar.setProgress(0);
						current_progress.setText("0%");
						movie_file_size.setText(filelength + "");
						movie_name_item.setText(new String(SFileInfothis
								.getFilename()));
						// The progress popup is closed here; it reopens through the downloads
						// button or context item 1.
						popupWindow_group.dismiss();

						setNewsetVisibility();
						break;
					} else if (DownloadResp.getCommand() == 5) {

						Log.e("main",
								" ------------ FILE_TRANS_CMD_STOP +DownloadActivity.this.mPlaybackChannel ="
										+ mPlaybackChannel);
						Log.v("deviceinfo",
								" DownLoadFileListActivity.this.quit(sendIOCtrl)");
						mPlaybackChannel = -1;
						break;
					}

				}
					break;
				default:
					break;
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			super.handleMessage(msg);

		}
	};

	/**
	 * Every return to this screen switches to device mode and re-requests the list, so a local
	 * listing shown before leaving is replaced.
	 */
	@Override
	protected void onResume() {
		SFileInfoList.clear();
		adapter.notifyDataSetChanged();
		adapter.setDownload("Download");
		setTitle(getText(R.string.devicefile));
		super.onResume();
		requestFileList();
	}

	/** Asks the camera for the files on its card; they arrive as 4865. */
	private void requestFileList() {
		// Nothing is sent without a device. The request payload is the int 0 in little-endian
		// order, and the spinner stays visible until an answer with the end flag arrives.
		if (mDevice != null) {
			mListprogressBar.setVisibility(ProgressBar.VISIBLE);
			CPPPPIPCChannelManagement.getInstance().sendIOCtrl(mDevice.UID, AVIOCTRLDEFs.IOTYPE_USER_FILE_LIST_REQ, Packet.intToByteArray_Little(0));
		}
	}

	@Override
	public void receiveIOCtrlData(String uid, int type, byte[] data) {
		// File pieces are written on the calling thread instead of going through the handler.
		// Other types are forwarded with the type as msg.what and the payload under "data".
		if (type == IOTYPE_USER_FILE_DATA) {
			saveFileData(data);
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putByteArray("data", data);
		Message msg = handler.obtainMessage(type);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/** A piece of the file being downloaded (int offset, int length, the bytes): written, and the progress shown (1001); dropped once the download is cancelled. */
	private synchronized void saveFileData(byte[] data) {
		// downloadFile is null before any download starts and after a cancel, so such pieces are
		// dropped without being counted.
		if (downloadFile == null) {
			return;
		}
		// Layout: little-endian offset in bytes 0-3, length in bytes 4-7, data from byte 8. For
		// example, offset 4096 and length 1024 write data[8..1031] at file position 4096.
		int offset = Packet.byteArrayToInt_Little(data, 0);
		int length = Packet.byteArrayToInt_Little(data, 4);
		try {
			// The file is opened and closed for each piece, and seek lets pieces land at any
			// position. A write failure drops the piece and leaves downloaded unchanged.
			java.io.RandomAccessFile out = new java.io.RandomAccessFile(downloadFile, "rw");
			out.seek(offset);
			out.write(data, 8, length);
			out.close();
		} catch (java.io.IOException e) {
			e.printStackTrace();
			return;
		}
		// downloaded sums piece lengths, not the highest offset reached. The 1001 completion test
		// therefore matches the file size only when each byte arrives once.
		downloaded += length;
		Bundle bundle = new Bundle();
		bundle.putLong("value", downloaded);
		Message msg = handler.obtainMessage(1001);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/** The camera's answer carrying a piece of a downloaded file. */
	static final int IOTYPE_USER_FILE_DATA = 4868;
	private MyCamera mMyCamera;
	/**
	 * downloadFile and downloaded are guarded by the activity's lock. saveFileData reads them
	 * under it, showStartDown resets them under it, and the cancel button clears downloadFile
	 * under it.
	 */
	private File downloadFile;
	private long downloaded;

	/**
	 * -1 means no playback channel. A 4867 start answer sets it to the segment channel; stop,
	 * cancel and quit set it back.
	 */
	private int mPlaybackChannel = -1;
	private DeviceInfo mDevice = null;
	private int mMediaState = 0;

	private Monitor monitor = null;

	private long lasttime;
	private long nowtime;
	private boolean date_clearall = false;
	private boolean editstatus = false;

	// list点击事件
	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {

		}
	};

	private boolean isOver = false;

	@Override
	public void onClick(View v) {
		// One handler for the list-mode buttons and the buttons of both popups, switched on view
		// id.
		switch (v.getId()) {
		case R.id.data_local:

			// Same local rescan as the refresh action; mDevice must be set, since its UID names
			// the folder.
			SFileInfoList.clear();
			String[] files = new File(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/downloadfile/"+ mDevice.UID+"/").list();
			Log.i("IOTCamera", "path>>>>>>>>>>>> "+Environment.getExternalStorageDirectory().getAbsolutePath()+"/downloadfile/"+ mDevice.UID+"/");
			if (files != null) {
				for (String fileName : files) {
					SFileInfo sf=new SFileInfo();
					sf.setFilename(fileName.getBytes());
					SFileInfoList.add(sf);
				}
			}
			adapter.setDownload("LocalFile");
			adapter.notifyDataSetChanged();
			setTitle(getText(R.string.localfile));
			break;
		case R.id.data_dev:

			adapter.setDownload("Download");
			setTitle(getText(R.string.devicefile));
			SFileInfoList.clear();
			adapter.notifyDataSetChanged();
			requestFileList();

			break;
		// Cancels the running download on the phone side. The partial file named in the last 4867
		// answer is deleted and its channel's busy flag is cleared. DownloadResp must already hold
		// a 4867 answer, since its name and channel are read.
		case R.id.delete_movie:

			// Pieces that still arrive for the cancelled download are no longer written.
			synchronized (this) {
				downloadFile = null;
			}
			String myfilename = new String(DownloadResp.getFilename());
			myfilename = myfilename.substring(0,
					myfilename.indexOf(0));
			removefailfile(myfilename);
			Toast.makeText(DownLoadFileListActivity.this,
					getText(R.string.tips_deldownload), 0).show();
			Log.v("deviceinfo", " DownLoadFileListActivity.this.quit(stopListening)");

			mPlaybackChannel = -1;
			if (4 == DownloadResp.getFileSegment().getUbicChannel()) {
				issfinfo[0] = false;
			} else if (5 == DownloadResp.getFileSegment().getUbicChannel()) {
				issfinfo[1] = false;
			}
			setNewsetVisibility();

			popupWindow_group.dismiss();

			break;

		case R.id.download_dev:
			// The downloads button reopens the progress popup, centred on the screen.
			popupWindow_group.showAtLocation(mListprogressBar, Gravity.CENTER,
					0, 0);
			break;
		case R.id.popup_create_group_cancel_d:
			popupWindow_group_d.dismiss();

			break;

		case R.id.popup_create_group_create_d:

			// Deletes the local file remembered by showDel, then rescans the folder so the list
			// shows what is left.
			SFileInfothis.getFilename();
			File dfiles= new File(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/downloadfile/"+ mDevice.UID+"/" + new String(SFileInfothis
							.getFilename()));
			Log.i("IOTCamera", "path>>>>>>>>>>>> "+Environment.getExternalStorageDirectory().getAbsolutePath()+"/downloadfile/"+ mDevice.UID+"/" + new String(SFileInfothis
					.getFilename()));
			dfiles.delete();
			SFileInfoList.clear();
			String[] gedfiles = new File(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/downloadfile/"+ mDevice.UID+"/").list();
			if (gedfiles != null) {
				for (String fileName : gedfiles) {

					SFileInfo sf=new SFileInfo();
					sf.setFilename(fileName.getBytes());
					SFileInfoList.add(sf);
				}
			}
			adapter.setDownload("LocalFile");
			adapter.notifyDataSetChanged();
			setTitle(getText(R.string.localfile));

			popupWindow_group_d.dismiss();

			break;
		case R.id.popup_create_group_cancel:
			popupWindow_group.dismiss();

			break;

		case R.id.popup_create_group_create:

			adapter.notifyDataSetChanged();
			popupWindow_group.dismiss();

			break;
		case R.id.popup_download_d:
			popupWindow_group.dismiss();

			break;

		default:
			break;
		}
	}

	/** The downloads button (with its mark) shows while a download runs. */
	public void setNewsetVisibility() {
		int v = issfinfo[0] || issfinfo[1] ? View.VISIBLE : View.GONE;
		download_dev.setVisibility(v);
		umeng_xp_new_tip.setVisibility(v);
	}

	public void showstopClick(SFileInfo alar) {

	}

	/**
	 * Remembers the entry and asks for confirmation; the delete itself happens in onClick for
	 * popup_create_group_create_d.
	 */
	public void showDel(SFileInfo SFileInfothis2) {

		SFileInfothis = SFileInfothis2;
		popupWindow_group_d.showAtLocation(mListprogressBar, Gravity.CENTER, 0,
				0);

	}

	/**
	 * Hands the file to an app that handles ACTION_VIEW for its MIME type, in a new task.
	 * startActivity throws ActivityNotFoundException if no app does.
	 */
	private void openFile(File f) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String type = getMIMEType(f);
		intent.setDataAndType(Uri.fromFile(f), type);
		startActivity(intent);
	}

	private String getMIMEType(File f) {
		String type = "";
		String fName = f.getName();
		String end = fName.substring(fName.lastIndexOf(".") + 1,
				fName.length()).toLowerCase();

		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}

		if (end.equals("apk")) {

		} else {
			type += "/*";
		}
		return type;
	}

	/**
	 * Percent formatter; onCreate sets two fraction digits for the progress text.
	 */
	NumberFormat format = NumberFormat.getPercentInstance();

	/**
	 * Starts a download of the chosen device entry; entries with flag 1 are refused with a toast.
	 * Otherwise the folder is created, and any earlier copy of the file is deleted and the counter
	 * reset before the request goes out, so pieces are written into a fresh file.
	 */
	public void showStartDown(AVIOCTRLDEFs.SFileInfo alar) {
		SFileInfothis = alar;
		if (SFileInfothis.getFlag() == 1) {

			Toast.makeText(DownLoadFileListActivity.this,
					getText(R.string.downloaddirectory), 0).show();

		} else {
			// When slot 0 is free, its descriptor is reset to channel 4, segment 0, with offset
			// and size 0.
			if (!issfinfo[0]) {
				sfinfo[0] = new FileSegmentInfo();
				sfinfo[0].setSegmentindex((byte) 0);
				sfinfo[0].setSegmentoffset(0);
				sfinfo[0].setSegmentsize(0);
				sfinfo[0].setUbicChannel((byte) 4);
				sfinfo[0].setStatus((byte) 0);
			}

			try {
				Log.e("main",
						" IOTYPE_USER_FILE_LIST_RSP----getFilename ="
								+ new String(SFileInfothis.getFilename(),
										"UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			// The file goes to the phone's folder for this camera; its pieces arrive as 4868.
			String name = new String(SFileInfothis.getFilename());
			// Names from the camera may be padded with NULs; without one, indexOf gives -1 and the
			// name is kept whole.
			if (name.indexOf(0) >= 0) {
				name = name.substring(0, name.indexOf(0));
			}
			File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/downloadfile/" + mDevice.UID + "/");
			dir.mkdirs();
			synchronized (this) {
				downloadFile = new File(dir, name);
				downloadFile.delete();
				downloaded = 0;
			}
			// The request payload is just the trimmed name in the platform default charset; the
			// camera's answer comes back as 4867.
			CPPPPIPCChannelManagement.getInstance().sendIOCtrl(mDevice.UID, AVIOCTRLDEFs.IOTYPE_USER_FILE_DOWNLOAD_REQ, name.getBytes());

			handler.postDelayed(new Runnable() {

				public void run() {

				}
			}, 8000);
		}

	}

	/**
	 * Deletes the named file from this camera's download folder if it exists, and does nothing
	 * otherwise.
	 */
	public void removefailfile(String name) {
		File loadfile = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() +"/downloadfile/"+mDevice.UID+"/"+ name);
		Log.e("main", " removefailfile----getFilename ="+Environment.getExternalStorageDirectory()
		.getAbsolutePath() +"/downloadfile/"+mDevice.UID+"/"+ name);
		if (loadfile.exists()) {
			loadfile.delete();
		}
	}

	/**
	 * Last 4867 answer, null until one arrives. The 1001 completion branch and the cancel button
	 * read its segment channel, and the cancel button also reads its file name.
	 */
	SMsgFileIoctrlDownloadResp DownloadResp;

	/**
	 * The entry last chosen through showStartDown or showDel. Its name labels the progress popup,
	 * its size ends the download, and it names the local file the delete popup removes. Because
	 * both methods set it, choosing a file to delete also changes the entry the progress messages
	 * compare against.
	 */
	AVIOCTRLDEFs.SFileInfo SFileInfothis;

	private IconContextMenu iconContextMenu = null;

	/**
	 * Builds a two-item icon menu. Item 1 opens the progress popup and sets its addalarmtxtid
	 * text. Item 2 opens SensorListActivity with the device's identity, view credentials, channel
	 * and the current SFileInfothis as extras, so mDevice must be set when it is chosen.
	 */
	private void initContextMenu() {
		Resources r = getResources();

		// The menu object is created once, and its items are cleared and re-added on every call,
		// so repeated calls keep two items.
		if (this.iconContextMenu == null) {
			this.iconContextMenu = new IconContextMenu(this, 1);
		}

		iconContextMenu.clearItems();
		iconContextMenu.addItem(r,
				getText(R.string.editsensorname),
				R.drawable.ic_reconnect_camera, 1);
		iconContextMenu.addItem(r,
				getText(R.string.editsensorlist),
				R.drawable.ic_edit_camera, 2);

		iconContextMenu
				.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener() {
					@Override
					public void onClick(int menuId) {
						Bundle mBundle = new Bundle();
						Intent mIntent = new Intent();
						switch (menuId) {

						case 1:

							popupWindow_group.showAtLocation(mListprogressBar,
									Gravity.CENTER, 0, 0);
							TextView addalarmtxtid = (TextView) popv_group
									.findViewById(R.id.addalarmtxtid);
							addalarmtxtid
									.setText(getText(R.string.alarmarea_edit));
							break;

						case 2:

							mBundle.putString("Activity",
									"AlarmAreaListActivity");
							mBundle.putLong("db_id", mDevice.DBID);
							mBundle.putString("dev_uuid", mDevice.UUID);
							mBundle.putString("dev_uid", mDevice.UID);
							mBundle.putString("view_acc", mDevice.viewAccount);
							mBundle.putString("view_pwd", mDevice.viewPassword);
							mBundle.putString("dev_nickName",
									mDevice.nickName);

							mBundle.putInt("camera_channel",
									mDevice.channelIndex);
							mBundle.putInt("camera_public", mDevice.isPublic ? 1
									: 0);
							mBundle.putSerializable("SFileInfo", SFileInfothis);

							mIntent.putExtras(mBundle);
							mIntent.setClass(DownLoadFileListActivity.this,
									SensorListActivity.class);
							DownLoadFileListActivity.this.startActivity(mIntent);
							break;

						default:
							break;
						}
					}
				});

	}

}
