/*
 * Shows one of three music lists for a connected device, chosen by the "ShowTypeTag" extra:
 * streaming categories fetched through the Ximalaya SDK (0), albums saved on the phone for this
 * device (1), or the device's last-played history (2). Requests go out through the
 * CPPPPIPCChannelManagement singleton. Replies come back through the XiMaLaYaMusicInterface
 * callback, which stores shared state (playState, currentMusic, musicList) and posts message codes
 * to the handler. The handler then updates the views and adapters. A bar at the bottom shows the
 * current song and a play/pause icon; tapping the icon sends a toggle command based on the last
 * reported play state.
 */
package com.velbevo;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.keeper.keeperlive.R;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.UbiaApplication;
import com.sylato.adapter.CategoryAdapter;
import com.sylato.adapter.MusicAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceBlueToothMusicInfo;
import com.sylato.bean.DeviceBlueToothSystemInfo;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceMusicInfo;
import com.sylato.bean.MusicDifTypeBean;
import com.sylato.bean.XiMaLaYaAlbum;
import com.sylato.bean.XiMaLaYaCategory;
import com.sylato.manager.XiMaLaYaMusicCallback;
import com.sylato.manager.callbackif.XiMaLaYaMusicInterface;
import com.sylato.util.SerializableDataUtil;
import com.sylato.util.ToastUtils;
import com.sylato.widget.MyProgressBar;
import com.ximalaya.ting.android.b.d.a.a;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.util.BaseUtil;
import com.velbevo.adapter.AlbumAdapter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KeerPerMusicLibraryActivity extends BaseActivity implements View.OnClickListener
{
	private ImageView backButton;

	private TextView titleView;

	private ListView musicListView;

	private MusicAdapter musicAdapter;
	private RelativeLayout curMusicLayout;
	private TextView curMusicName;
	private ImageView playStatusImage;

	/**
	 * History entries for show type 2. getLastTimePlayListCallback appends one entry per packet,
	 * the end-packet message assigns the list back, and a successful delete removes musicToDelete
	 * from it.
	 */
	private List<DeviceMusicInfo> musicList = new ArrayList<DeviceMusicInfo>();

	private DeviceInfo deviceInfo;
	/**
	 * Song shown in the bottom bar. It is set when the user starts a song and when a status reply
	 * reports a total time above zero. While it is null, tapping the play icon only shows a tip.
	 */
	private DeviceMusicInfo currentMusic;

	private MyProgressBar progressBar;
	private String tagName;

	/**
	 * 0 selects categories, 1 saved albums, 2 play history; any other value gives the list view no
	 * adapter and leaves the progress bar showing.
	 */
	private int showType;

	/**
	 * Last status code reported by the device. Codes 1 and 2 show the play icon and make a tap
	 * send 0; codes 0, 3 and 4 show the pause icon and make a tap send 1.
	 */
	private int playState;
	private List<XiMaLaYaCategory> categories = new ArrayList<>();

	private CategoryAdapter categoryAdapter;

	private List<Album> albums = new ArrayList<Album>();
	private AlbumAdapter albumAdapter;

	/**
	 * Albums read from local storage for this device; each becomes an SDK Album before it is
	 * handed to the adapter.
	 */
	private List<XiMaLaYaAlbum> collectedAlbums;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keerper_music_ku);

		// The intent must carry extras with a serialized DeviceInfo under "deviceInfo", because
		// later calls read deviceInfo.UID without a null check.
		Bundle inBundle = getIntent().getExtras();
		deviceInfo = (DeviceInfo) inBundle.getSerializable("deviceInfo");
		tagName = inBundle.getString("tagName");
		showType = inBundle.getInt("ShowTypeTag");
		progressBar = new MyProgressBar(KeerPerMusicLibraryActivity.this);
		// Each mode dismisses the bar itself: mode 0 when categories arrive or fail, mode 1 right
		// after reading storage, mode 2 on the history end packet.
		progressBar.show();
		initViews();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Asks for the play state before the callback is registered, so the bottom bar's icon can
		// be refreshed when the reply is delivered.
		CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceInfo.UID);
		registerCallbacks();
	}

	ByteBuffer dataBuffer = ByteBuffer.allocateDirect(1024 * 20);

	public CPPPPIPCChannelManagement channelManager = CPPPPIPCChannelManagement.getInstance();

	/**
	 * Starts the SDK, then fetches the category list without parameters. On success each category
	 * becomes a XiMaLaYaCategory that is appended to categories and pushed to categoryAdapter.
	 */
	public void loadCategories()
	{
		// The SDK must be initialised with its key and secret before CommonRequest can issue
		// requests.
		initPlayer();
		CommonRequest.getCategories(new HashMap<String, String>(), new IDataCallBack()
		{

			public void handleCategories(CategoryList list){
				Category category;
				XiMaLaYaCategory categoryBean;
				List<Category> ximalayaCategories = list.getCategories();
				for (int i=0;i<ximalayaCategories.size();i++){
					category = ximalayaCategories.get(i);
					categoryBean = new XiMaLaYaCategory();
					categoryBean.setCategory_name(category.getCategoryName());
					// The SDK id is a long and is narrowed to int here, so ids beyond the int
					// range would wrap.
					categoryBean.setCat_id((int) category.getId());
					categories.add(categoryBean);
				}
				if (progressBar!=null && progressBar.isShowing()){
					progressBar.dismiss();
				}
				// categories is never cleared, so a second successful load would add the same
				// entries again.
				categoryAdapter.setData(categories);
			}
			@Override
			public void onSuccess(Object object) {
				CategoryList list = (CategoryList) object;
				handleCategories(list);
			}

			@Override
			public void onError(int code, String message)
			{
				System.out.println("code = [" + code + "], message = [" + message + "]");
				if (progressBar!=null && progressBar.isShowing()){
					progressBar.dismiss();
				}
				// A failed request leaves the list empty, with only a toast and a console line.
				showToast(R.string.operation_error);
			}
		});

	}

	/**
	 * Receives every device reply while this activity is registered. Only the play-status,
	 * history, delete, favorite and album-play replies act; the rest are empty. Replies that touch
	 * views go through the handler.
	 */
	private com.sylato.manager.callbackif.XiMaLaYaMusicInterface callback = new XiMaLaYaMusicInterface()
		{

			@Override
			public void getMusicListCallback(boolean result, boolean isLastPackage, byte[] musicList)
			{
				if (result)
				{
					// A fresh music list usually means a new song, so the current song and state
					// are queried again.
					channelManager.getCurrentMusicPlayStatus(deviceInfo.UID);
				}
			}

			@Override
			public void getSongListCallback(boolean result, boolean isLastPackage, byte[] songList)
			{

			}

			@Override
			public void getMusicAlbumListCallback(boolean result, boolean isLastPackage, byte[] musicAlbumList)
			{

			}

			@Override
			public void getCategoryRecommendCallback(boolean result, boolean isLastPackage, byte[] categoryRecommendList)
			{

			}

			@Override
			public void searchMusicCallback(boolean result, boolean isLastPackage, byte[] searchMusic)
			{

			}

			@Override
			public void getAlbumVoiceFileListCallback(boolean result, boolean isLastPackage, byte[] albumVoiceList)
			{

			}

			@Override
			public void controlMusicPlayStatusWithTimeCallback(boolean result)
			{

			}

			@Override
			public void getMusicTagCallback(boolean result, boolean isLastPackage, byte[] musicTagList)
			{

			}

			@Override
			public void controlMusicPlayStatusCallback(boolean result)
			{
				// On success the state is read back from the device instead of being guessed
				// locally; on failure an error toast is posted.
				if(result == true){
					CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceInfo.UID);
				}else{
					KeerPerMusicLibraryActivity.this.handler.sendEmptyMessage(MSG_PAUSE_PLAY_ERROR);
				}
			}

			@Override
			public void getCurrentMusicPlayStatusCallback(int currentMusicPlayStatus)
			{
				playState = currentMusicPlayStatus;
				KeerPerMusicLibraryActivity.this.handler.sendEmptyMessage(MSG_GET_MUSIC_PLAY_STATUS);
			}

			@Override
			public void setMusicPlayModeCallback(boolean result)
			{

			}

			@Override
			public void getMusicCategoryListCallback(boolean result, boolean isLastPackage, byte[] categoryList)
			{

			}

			@Override
			public void getDownLoadMusicListCallback(boolean result, boolean isLastPackage, byte[] downLoadMusicList)
			{

			}

			@Override
			public void getDownLoadMusicStatusCallback(boolean result, boolean isLastPackage, byte[] downLoadMusicStatusList)
			{

			}

			@Override
			public void downLoadXMLYMusicCallback(boolean result)
			{

			}

			@Override
			public void delDownLoadMusicCallback(boolean result)
			{

			}

			@Override
			public void playXMLYAlbumCallback(boolean result)
			{
				// Waits half a second before asking for the status, so the device can start the
				// album first; this happens whether or not the request succeeded.
				handler.sendEmptyMessageDelayed(MSG_GET_CURRENT_MUSIC_PLAY_STATUS_CODE, 500);
			}

			@Override
			public void getCurrentMusicPlayStatusCallback(DeviceMusicInfo deviceMusicInfo)
			{
				// Replies with a total time of zero or less are ignored, so the bar keeps the last
				// real song rather than showing an empty one.
				if (deviceMusicInfo.getTotal_time_sec() > 0)
				{
					currentMusic = deviceMusicInfo;
					handler.sendEmptyMessage(MSG_UPDATE_CURRENT_MUSIC);
				}
			}

			@Override
			public void getBtPlaySystemStatusCallback(boolean isStart, DeviceBlueToothSystemInfo deviceBlueToothSystemInfo)
			{

			}

			@Override
			public void getBlueToothMusicListCallback(boolean result, boolean isLastPackage, byte[] blueToothMusicList)
			{

			}

			@Override
			public void setBtPlayModeCallback(boolean result)
			{

			}

			@Override
			public void controlBtPlayModeCallback(boolean result)
			{

			}

			@Override
			public void getCurBtPlayMusicStatusCallback(boolean isStart, DeviceBlueToothMusicInfo deviceBlueToothMusicInfo)
			{

			}

			@Override
			public void getLastTimePlayListCallback(boolean result, boolean isLastPackage, DeviceMusicInfo deviceMusicInfo)
			{
				if(result == true){

					// The end-of-list packet only signals completion: its deviceMusicInfo is not
					// added. The message carries the same list object that earlier packets filled.
					if(isLastPackage){
						Message msg = handler.obtainMessage(MSG_GET_LAST_TIME_PLAY_LIST_END_PACKET);
						msg.obj = musicList;
						handler.sendMessage(msg);
					}else{
						musicList.add(deviceMusicInfo);
					}

				}
			}

			@Override
			public void delLastTimePlayListCallback(boolean result){
				if(result == true){
					handler.sendEmptyMessage(MSG_DEL_LAST_TIME_PLAY_MUSIC_SUCCESS);
				}else{
					handler.sendEmptyMessage(MSG_DEL_LAST_TIME_PLAY_MUSIC_FAILED);
				}
			}

			@Override
			public void getHistoryPlayListCallback(boolean result, DeviceMusicInfo deviceMusicInfo, boolean isLastPackage) {

			}

			@Override
			public void delHistoryMusicCallback(boolean success){

			}

			@Override
			public void playHistoryMusicCallback(boolean success) {

			}

			@Override
			public void addFavoriteTrackCallback(boolean success){
				if(success){
					handler.sendEmptyMessage(MSG_ADD_FAVORITE_TRACK);
				}
			}

			@Override
			public void delFavoriteTrackCallback(boolean success){
				if(success){
					KeerPerMusicLibraryActivity.this.handler.sendEmptyMessage(MSG_DEL_FAVORITE_TRACK_SUCCESS);
				}else{
					KeerPerMusicLibraryActivity.this.handler.sendEmptyMessage(MSG_DEL_FAVORITE_TRACK_FAILED);
				}
			}
			@Override
			public void getCollectionMusicCallback(boolean result, boolean isLastPackage, DeviceMusicInfo deviceMusicInfo) {

			}
			@Override
			public void setBtPlayVoiceCallback(boolean success) {

			}
			@Override
			public void setBtPlayProgressCallback(boolean success) {

			}
			@Override
			public void setBtPlayInputModeCallback(boolean success) {

			}
			@Override
			public void selectBtPlayFileCallback(boolean success) {

			}

		};

	private static final int MSG_DEL_LAST_TIME_PLAY_MUSIC_SUCCESS = 1;
	private static final int MSG_DEL_LAST_TIME_PLAY_MUSIC_FAILED = 2;
	/**
	 * Set by delLastTimeMusic before the delete request, then removed by the success message. A
	 * second delete started before the first reply replaces it.
	 */
	private DeviceMusicInfo musicToDelete;
	/**
	 * Turns callback results into UI changes. Message codes map to the constants below;
	 * MSG_DEL_FAVORITE_TRACK_FAILED shares code 2 with the history-delete failure. Codes 3 and 4
	 * have no case here and are ignored.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case MSG_DEL_LAST_TIME_PLAY_MUSIC_SUCCESS:
					// remove(Object) matches through DeviceMusicInfo.equals; if that isn't
					// overridden, only the same instance the adapter passed in is removed.
					musicList.remove(musicToDelete);
					musicAdapter.setData(musicList);
					ToastUtils.show(KeerPerMusicLibraryActivity.this, getString(R.string.del_success), Toast.LENGTH_SHORT);
					break;
				case MSG_DEL_LAST_TIME_PLAY_MUSIC_FAILED:
					ToastUtils.show(KeerPerMusicLibraryActivity.this, getString(R.string.del_error), Toast.LENGTH_SHORT);
					break;
				case MSG_PAUSE_PLAY_ERROR:
					showToast(R.string.operation_error);
					break;

				case MSG_UPDATE_CURRENT_MUSIC:
					if(currentMusic != null){
						curMusicLayout.setVisibility(View.VISIBLE);
						curMusicName.setText(currentMusic.getSongName());
					}
					break;

				case MSG_GET_CURRENT_MUSIC_PLAY_STATUS_CODE:
					CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceInfo.UID);
					break;

				case MSG_GET_MUSIC_PLAY_STATUS:
					// Codes 1 and 2 show the play image and 0, 3 and 4 the pause image, matching
					// how onClick toggles. Any other code leaves the icon unchanged.
					switch (playState)
					{
						case 1:
							playStatusImage.setImageResource(R.drawable.play);
							break;
						case 2:
							playStatusImage.setImageResource(R.drawable.play);
							break;
						case 0:
							playStatusImage.setImageResource(R.drawable.pause);
							break;
						case 3:
							playStatusImage.setImageResource(R.drawable.pause);
							break;
						case 4:
							playStatusImage.setImageResource(R.drawable.pause);
							break;
						default:
							break;
					}
					break;

				case MSG_GET_LAST_TIME_PLAY_LIST_END_PACKET:
					if(progressBar != null && progressBar.isShowing()){
						progressBar.dismiss();
					}
					// Assigns the list that came with the message. This is the same list instance,
					// so the assignment mainly triggers the adapter refresh.
					musicList = (List<DeviceMusicInfo>) msg.obj;
					musicAdapter.setData(musicList);
					break;
			}
		}
	};

	private static final int MSG_ADD_FAVORITE_TRACK = 3;

	private static final int MSG_DEL_FAVORITE_TRACK_SUCCESS = 4;

	// shares the value of the delete-failed message, so the same toast is shown
	private static final int MSG_DEL_FAVORITE_TRACK_FAILED = 2;

	private static final int MSG_GET_MUSIC_PLAY_STATUS = 101;

	private static final int MSG_PAUSE_PLAY_ERROR = 102;

	private static final int MSG_UPDATE_CURRENT_MUSIC = 103;

	private static final int MSG_GET_CURRENT_MUSIC_PLAY_STATUS_CODE = 104;

	private static final int MSG_GET_LAST_TIME_PLAY_LIST_END_PACKET = 5001;

	public void initViews()
	{
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setImageResource(R.drawable.selector_back_img);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.title);

		curMusicLayout = (RelativeLayout) findViewById(R.id.cur_music_rel);
		curMusicLayout.setOnClickListener(this);
		curMusicName = (TextView) findViewById(R.id.cur_music_name_tv);
		playStatusImage = (ImageView) findViewById(R.id.cur_play_status_img);

		backButton.setOnClickListener(this);
		playStatusImage.setOnClickListener(this);

		musicListView = (ListView) findViewById(R.id.music_info_lv);

		// Builds only the adapter for the selected mode. Modes 0 and 1 never create musicAdapter,
		// and mode 2 never creates categoryAdapter or albumAdapter.
		switch(showType){
			case 0:
				loadCategories();
				categoryAdapter = new CategoryAdapter(this, deviceInfo);
				categoryAdapter.isKeerPerLive(true);
				musicListView.setAdapter(categoryAdapter);
				titleView.setText(R.string.more);
				break;
			case 1:
				titleView.setText(R.string.my_favorite_music);
				albums.clear();
				// Albums are stored per device, so each device has its own saved list; a null or
				// empty result leaves albums empty.
				collectedAlbums = (List<XiMaLaYaAlbum>) SerializableDataUtil.readCollectionAlbumObject(deviceInfo);
				albumAdapter = new AlbumAdapter(this);
				albumAdapter.setListener(albumListener);
				musicListView.setAdapter(albumAdapter);
				if (collectedAlbums != null && collectedAlbums.size() > 0)
				{
					XiMaLaYaAlbum bean;
					Album album;
					for (int i = 0; i < collectedAlbums.size(); i++)
					{
						bean = collectedAlbums.get(i);
						album = new Album();
						album.setAlbumIntro(bean.getAlbum_intro());
						album.setAlbumTitle(bean.getAlbumName());
						// createdAt is reused to carry baiduType. playAlbum and openAlbumInfo read
						// it back from there rather than as a timestamp.
						album.setCreatedAt(bean.getBaiduType());
						album.setPlayCount(bean.getPlay_count());
						// The large cover URL is stored in the SDK's middle-cover slot, and
						// openAlbumInfo reads it back from that slot.
						album.setCoverUrlMiddle(bean.getCover_url_large());
						album.setId(bean.getAlbumID());
						albums.add(album);
					}
				}
				if (progressBar != null && progressBar.isShowing())
				{
					progressBar.dismiss();
				}
				albumAdapter.setData(albums);
				break;
			case 2:
				titleView.setText(R.string.history_recode);
				musicList.clear();
				musicAdapter = new MusicAdapter(this, deviceInfo, musicActions);
				musicAdapter.setListener(musicActions);
				musicAdapter.setIsKeerPerLive(true);
				musicAdapter.isHistoryMusic(true);
				musicListView.setAdapter(musicAdapter);
				// The reply arrives in packets through getLastTimePlayListCallback. The progress
				// bar stays up until the end packet.
				channelManager.getLastTimePlayList(deviceInfo.UID);
				break;
		}

	}

	/**
	 * Actions from album rows: start an album on the device, or open its details screen.
	 */
	private AlbumAdapter.AlbumActionListener albumListener = new AlbumAdapter.AlbumActionListener()
	{
		@Override
		public void playAlbum(Album album)
		{
			// Devices with p2p version above 12 take a type argument: for example, a saved album
			// whose baiduType was 0 plays with type 0 and any other value with type 2. Older
			// devices get only the album id.
			if(deviceInfo.getP2pVersion() > 12){
				if(album.getCreatedAt() == 0){
					channelManager.playXMLYAlbumWithDifType(deviceInfo.UID, (int) album.getId(), 0);
				}else{
					channelManager.playXMLYAlbumWithDifType(deviceInfo.UID, (int) album.getId(), 2);
				}
			}else{
				channelManager.playXMLYAlbum(deviceInfo.UID, (int) album.getId());
			}

		}

		@Override
		public void openAlbumInfo(Album album)
		{
			// Rebuilds a XiMaLaYaAlbum from the Album, mapping createdAt back to baiduType, and
			// passes it to AlbumsInfoActivity with the device, current song and play state.
			XiMaLaYaAlbum album_ = new XiMaLaYaAlbum();
			album_.setCover_url_large(album.getCoverUrlMiddle());
			album_.setAlbumName(album.getAlbumTitle());
			album_.setAlbum_intro(album.getAlbumIntro());
			album_.setAlbumID((int) album.getId());
			album_.setPlay_count((int) album.getPlayCount());
			album_.setCatagory_id(album.getCategoryId());
			album_.setBaiduType((int) album.getCreatedAt());

			Intent intent = new Intent(KeerPerMusicLibraryActivity.this, AlbumsInfoActivity.class);
			Bundle bundle = new Bundle();
			BitmapDrawable mDrawable = (BitmapDrawable) album_.mDrawable;
			bundle.putParcelable("album_img", mDrawable != null ? mDrawable.getBitmap() : null);
			bundle.putSerializable("album", album_);
			bundle.putSerializable("deviceInfo", deviceInfo);
			bundle.putSerializable("DeviceMusicInfo", currentMusic);
			bundle.putInt("playState", playState);
			intent.putExtras(bundle);
			startActivityForResult(intent, 10);
		}
	};

	private MusicAdapter.MusicInterface musicActions = new MusicAdapter.MusicInterface()
	{

		@Override
		public void setCollectionStatus(DeviceMusicInfo deviceMusicInfo)
		{

		}

		@Override
		public void playFavoriteMusic(DeviceInfo deviceInfo, DeviceMusicInfo musicInfo, List<Integer> musicListIDs)
		{
			// The typed command is used only when the device's p2p version is above 12 and the
			// song has a type other than -1. It sends just this song, while the fallback sends the
			// whole id list it was given.
			if(KeerPerMusicLibraryActivity.this.deviceInfo.getP2pVersion() > 12 && musicInfo.getMusicType() != -1){
				List<MusicDifTypeBean> mList = new ArrayList<MusicDifTypeBean>();
				addMusicToList(mList, musicInfo);
				channelManager.playSelectMusicsWitDifType(KeerPerMusicLibraryActivity.this.deviceInfo.UID, mList);
			}else{
				channelManager.playSelectMusics(KeerPerMusicLibraryActivity.this.deviceInfo.UID, musicListIDs);
			}
			// The bar shows the song and pause icon right away; the real state is corrected by the
			// next status reply.
			currentMusic = musicInfo;
			curMusicLayout.setVisibility(View.VISIBLE);
			curMusicName.setText(musicInfo.getSongName());
			playStatusImage.setImageResource(R.drawable.pause);
		}

		@Override
		public void playHistoryMusic(DeviceInfo deviceInfo, DeviceMusicInfo musicInfo)
		{
			// Only the UID is sent, so the device chooses which history item to play; musicInfo
			// just updates the bar.
			channelManager.playHistoryMusic(KeerPerMusicLibraryActivity.this.deviceInfo.UID);
			currentMusic = musicInfo;
			curMusicLayout.setVisibility(View.VISIBLE);
			curMusicName.setText(musicInfo.getSongName());
			playStatusImage.setImageResource(R.drawable.pause);
		}

		@Override
		public void delLastTimeMusic(DeviceMusicInfo musicInfo)
		{

			musicToDelete = musicInfo;
			// The version check matches playFavoriteMusic: newer devices receive the track id
			// paired with its type, older ones only the id.
			if(deviceInfo.getP2pVersion() > 12){
				List<MusicDifTypeBean> list = new ArrayList<MusicDifTypeBean>();
				list.add(new MusicDifTypeBean(musicInfo.getTrack_id(), musicInfo.getMusicType()));
				channelManager.delLastTimePlayListWithDifType2(deviceInfo.UID, list);
			}else{
				List<Integer> list = new ArrayList<Integer>();
				list.add(musicInfo.getTrack_id());
				channelManager.delLastTimePlayList(deviceInfo.UID, list);
			}
		}

		@Override
		public void delMyFavoriteMusic(DeviceMusicInfo musicInfo)
		{

		}

		@Override
		public void downLoadMusic(DeviceInfo deviceInfo, DeviceMusicInfo musicInfo)
		{

		}

		@Override
		public void delLocalMusic(DeviceMusicInfo deviceMusicInfo) {

		}

	};

	/**
	 * 配置播放器
	 * 
	 */
	public void initPlayer()
	{
		// Downloads and cached audio are kept under the app's external "mp3" directory.
		String storePath = getExternalFilesDir("mp3").getAbsolutePath();
		System.out.println("地址是  " + storePath);
		CommonRequest instanse = CommonRequest.getInstanse();
		instanse.setAppkey("YOUR_XIMALAYA_APP_KEY");
		instanse.setPackid("com.keeper.keeperlive");
		instanse.init(this, "YOUR_XIMALAYA_APP_SECRET");

		// The player builder runs only in the main process. Other processes that run this code
		// still set the key and secret above, but do not build the player.
		if (BaseUtil.isMainProcess(this))
		{
			com.ximalaya.ting.android.b.a_2.a(UbiaApplication.getInstance())
					.a(1)
					.a(Long.MAX_VALUE)
					.b(15000)
					.c(15000)
					.a(false)
					.d(3)
					.e(1000)
					.a(playerConfig)
					.a(storePath)
					.a();
		}
	}

	/**
	 * Empty anonymous subclass handed to the builder chain in initPlayer.
	 */
	private  a playerConfig = new a(){};

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back:
			KeerPerMusicLibraryActivity.this.finish();
			break;

		case R.id.cur_play_status_img:// 暂停/播放
			// Without a known song there is nothing to pause or resume, so only a tip is shown.
			if(currentMusic == null){
				showToast(R.string.no_music_tip);
				return;
			}
			// Sends the opposite of the last reported state. For example, playState 1 sends 0 and
			// playState 3 sends 1. The icon changes only after controlMusicPlayStatusCallback
			// triggers a new status query.
			switch (playState)
			{
				case 1:
				case 2:
					CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceInfo.UID, 0);
					break;
				case 0:
				case 3:
				case 4:
					CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceInfo.UID, 1);
					break;
				default:
					break;
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Points the shared XiMaLaYaMusicCallback at this activity's callback on each resume.
	 */
	public void registerCallbacks(){
		XiMaLaYaMusicCallback.getInstance().setCallback(callback);
	}

	/**
	 * Appends one entry pairing the song's track id with its music type, in the form the typed
	 * play command expects.
	 */
	public void addMusicToList(List<MusicDifTypeBean> musicList, DeviceMusicInfo musicInfo){
		MusicDifTypeBean tmpBean = new MusicDifTypeBean(musicInfo.getTrack_id(), musicInfo.getMusicType());
		musicList.add(tmpBean);
	}

}
