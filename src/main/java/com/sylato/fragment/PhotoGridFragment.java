/*
 * Scans the photo save folder for JPG and MP4 files of one camera or of all known cameras, and
 * shows them grouped by day with a selection mode for deleting several at once. onActivityCreated
 * starts loadDataTask once; in the background getAllImages calls getDeviceImages, which fills the
 * flat list mImageInfos, all_photo_list and the day map mGroupImageMap, then posts message 1 or
 * 1111 so the Handler hands the day map to the adapter. Selection state lives in the static
 * isEditing and delImgList, which outlive this instance and are reset in onCreateView. The delete
 * button removes the selected files from disk, from all_photo_list and from their day groups.
 */
package com.sylato.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.sylato.MainActivity;
import com.sylato.PhotoViewActivity;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseFragment;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.util.DateUtils;
import com.sylato.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kankan.wheel.widget.adapters.DataImageListAdapter;

public class PhotoGridFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {

	private ViewGroup mRootView;
	private ListView mListView;
	private DataImageListAdapter dataImageListAdapter;
	/**
	 * Every scanned file, sorted newest first by sortImages; the positions in onItemClick and the
	 * context menu index into this list.
	 */
	private List<ImageInfo> mImageInfos = new ArrayList<ImageInfo>();
	/**
	 * URIs of mImageInfos in the same sorted order, built after sorting, so a position means the
	 * same file in both lists.
	 */
	private ArrayList<String> mList = new ArrayList<String>();
	/**
	 * Read from the "key" argument: at 0 or above it picks one entry of
	 * MainCameraFragment.DeviceList, below 0 every camera's folder is scanned.
	 */
	private int ShowDeviceIndex;
	/**
	 * Camera passed in the activity intent; used only in the all-cameras branch to limit the scan
	 * to that camera's subfolder.
	 */
	private DeviceInfo deviceInfo;
	private static final int MENU_DELETE = 0;
	private LinearLayout layoutDel;
	private Button unselectall;
	private Button selectall;
	private Button btnDel;
	private LinearLayout photo_empty ;
	private RelativeLayout layout_top2;
	public static ArrayList<ImageInfo> delImgList = new ArrayList<ImageInfo>();
	public static boolean isEditing = false;
	/**
	 * Positions chosen by item clicks in edit mode; select-all fills it with 0 to size minus one.
	 */
	private List<Integer> deletemImageInfos = new ArrayList<Integer>();
	/**
	 * Paths deleted in one pass of the delete button, kept until the day groups are updated and
	 * then cleared.
	 */
	private List<String> deletemImageUri = new ArrayList<String>();
	/**
	 * Maps UID to camera, so only subfolders named after a known camera are scanned.
	 */
	private Map<String, DeviceInfo> deviceMap = new HashMap<String, DeviceInfo>();
	private ArrayList<ImageInfo> chiledList = new ArrayList<ImageInfo>();
	/**
	 * Every scanned file in scan order; select-all copies it into delImgList, delete removes from
	 * it, and it being empty shows the empty view.
	 */
	private ArrayList<ImageInfo> all_photo_list  = new ArrayList<ImageInfo>();
	private ImageView back;
	private TextView rightText;
	private TextView title;
	
	// TreeMap排序，倒序
	private TreeMap<String, ArrayList<ImageInfo>> mGroupImageMap = new TreeMap<String, ArrayList<ImageInfo>>(new Comparator<String>() {
		@Override
		public int compare(String lhs, String rhs) {
			// Keys are day strings in year-month-day form with zero-padded fields, so text order
			// equals day order and swapping the arguments puts the latest day first.
			return rhs.compareTo(lhs);
		}
	});
	/**
	 * The Handler treats this and 1111 the same way; NOTIFY_ADAPTER_LIST only refreshes the list.
	 */
	private static final int SCANNING_PICTURES_FINISH = 1;
	public static final int NOTIFY_ADAPTER_LIST = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when the activity was started without this extra, which selects the scan of every
		// camera.
		this.deviceInfo = (DeviceInfo) getActivity().getIntent().getSerializableExtra("deviceInfo");
		// Requires arguments to be set; a missing "key" reads as 0, the first camera.
		this.ShowDeviceIndex = this.getArguments().getInt("key");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = View.inflate(getActivity(), R.layout.grid, null);
		mRootView = (ViewGroup) v;
		mListView = (ListView) v.findViewById(R.id.lv_device_snapt);
		// The adapter gets this fragment's Handler, whose messages are handled in handleMessage
		// below.
		dataImageListAdapter = new DataImageListAdapter(getActivity(), handle);
		this.mListView.setAdapter(dataImageListAdapter);

		this.layoutDel = (LinearLayout) v.findViewById(R.id.del_bottom_layout);
		this.layoutDel.setVisibility(View.GONE);
		this.back = (ImageView) v.findViewById(R.id.back);
		this.title = (TextView) v.findViewById(R.id.title);
		this.title.setText(getResources().getString(R.string.phone_albums));
		this.rightText = (TextView) v.findViewById(R.id.right2_tv);
		this.photo_empty = (LinearLayout) v.findViewById(R.id.photo_empty);
		this.layout_top2 = (RelativeLayout) v.findViewById(R.id.layout_top2);
		this.rightText.setVisibility(View.VISIBLE);
		// The selection fields are static, so a selection left by an earlier instance is dropped
		// here before the list is shown.
		isEditing = false;
		delImgList.clear();
		this.rightText.setText(getResources().getString(R.string.select));
		this.rightText.setOnClickListener(this);
		this.back.setImageResource(R.drawable.title_bar_guide_top_menu_press);
		this.back.setVisibility(View.VISIBLE);
		v.findViewById(R.id.left_ll).setOnClickListener(this);
		this.btnDel = (Button) v.findViewById(R.id.delete);
		this.btnDel.setOnClickListener(this);
		
		this.unselectall = (Button) v.findViewById(R.id.selectreverse);
		this.unselectall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				deletemImageInfos.clear();
				// the grid cells mark and delete what delImgList holds
				delImgList.clear();
				dataImageListAdapter.notifyDataSetChanged();
			}
		});

		this.selectall = (Button) v.findViewById(R.id.selectall);
		this.selectall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Positions come from mImageInfos but the selected files from all_photo_list; the
				// delete button only acts on delImgList.
				deletemImageInfos.clear();
				for (int i = 0; i < mImageInfos.size(); i++) {
					deletemImageInfos.add(i);
				}
				delImgList.clear();
				delImgList.addAll(all_photo_list);
				dataImageListAdapter.notifyDataSetChanged();
			}
		});
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Without storage nothing is loaded and the list stays empty.
		if (!getHelper().isSDCardValid()) {
			getHelper().showMessage(R.string.sdcard_not_mounted);
			return;
		}
		// An AsyncTask instance can run only once, and a second execute throws
		// IllegalStateException; the flag is a field, so a rebuilt view of the same fragment does
		// not start it again.
		if (!mDataLoaded) {
			mImageInfos.clear();
			mGroupImageMap.clear();
			mGroupImageMap.clear();
			chiledList.clear();
			dataImageListAdapter.notifyDataSetChanged();
			loadDataTask.execute();
			mDataLoaded = true;
		}
	}

	// 加载数据任务
	private AsyncTask<Void, Void, Void> loadDataTask = new AsyncTask<Void, Void, Void>() {

		// Cancelling the dialog only hides it; the scan keeps running and onPostExecute still
		// calls dismiss.
		LoadingDialog dialog = null;

		@Override
		protected void onPreExecute() {
			dialog = new LoadingDialog(getActivity());
			dialog.setCancelable(true);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// getAllImages posts the group map to the Handler before sorting; sorting only
			// reorders mImageInfos, so mList is built from the sorted order to keep positions
			// aligned.
			getAllImages();
			sortImages();
			for (ImageInfo imageinfo : mImageInfos) {
				mList.add(imageinfo.uri);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();
			// Runs on the UI thread after the scan and redraws with whatever the Handler has
			// already handed to the adapter.
			dataImageListAdapter.notifyDataSetChanged();
		}

	};

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, this.getString(R.string.menu_delete));
		menu.setHeaderTitle(R.string.title_operation);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		int pos = menuInfo.position;
		// The menu position indexes the sorted flat list.
		ImageInfo imageInfo = mImageInfos.get(pos);
		switch (item.getItemId()) {
		case MENU_DELETE:
			// The file is removed from disk and from mImageInfos only; mGroupImageMap,
			// all_photo_list and mList keep their entry.
			File file = new File(imageInfo.path);
			file.delete();
			mImageInfos.remove(pos);
			dataImageListAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	protected void sortImages() {
		Collections.sort(mImageInfos, new ImageInfoComparator());
	}

	private void getAllImages() {
		File dir;
		// Two modes: one camera's own folder, scanned directly and reported with message 1111, or
		// the save root, whose subfolders are scanned per camera and reported with message 1.
		Log.v("PhotoGridFragment", "PhotoGridFragment ShowDeviceIndex = " + ShowDeviceIndex);
		if (ShowDeviceIndex >= 0) {
			// Throws if the index is outside DeviceList.
			DeviceInfo deviceInfo = MainCameraFragment.DeviceList.get(ShowDeviceIndex);
			deviceMap.put(deviceInfo.UID, deviceInfo);
			dir = new File(UbiaApplication.PHOTO_SAVE_URL + deviceInfo.UID + "/");
						if (getHelper().isSDCardValid()) {
				Log.i("IOTCamera", "getAllImages:00000000");
				Log.i("IOTCamera", "getAllImages:11211221111>>>" + dir.getAbsolutePath());
				if (!dir.exists()) {
					Log.i("IOTCamera", "getAllImages:222>>>" + dir.getAbsolutePath());
					// Returns before posting any message, so the adapter gets no groups and the
					// empty view stays hidden.
					return;
				}

				// An empty UID makes getDeviceImages scan dir itself, since it builds dir plus "/"
				// plus the UID.
				getDeviceImages(dir, "", deviceInfo);
				handle.sendEmptyMessage(1111);
			}
		} else {
			// Registers every known camera so folder names can be matched to one.
			for (DeviceInfo deviceInfo : MainCameraFragment.DeviceList) {
				Log.i("IOTCamera", "getAllImages0000:" + deviceInfo.UID);
				deviceMap.put(deviceInfo.UID, deviceInfo);
			}

			dir = new File(UbiaApplication.PHOTO_SAVE_URL);

			if (getHelper().isSDCardValid()) {
				Log.i("IOTCamera", "getAllImages:00000000");
				Log.i("IOTCamera", "getAllImages:1113333311>>>" + dir.getAbsolutePath());
				if (!dir.exists()) {
					Log.i("IOTCamera", "getAllImages:222>>>" + dir.getAbsolutePath());
					return;
				}
				if (this.deviceInfo != null) {
					Log.i("IOTCamera", "getAllImages:11111 deviceInfo != null");
					getDeviceImages(dir, this.deviceInfo.UID, this.deviceInfo);
				} else {
					Log.i("IOTCamera", "getAllImages:11111 deviceInfo = null");
					String[] list = dir.list();
					// Each entry name in the save root is taken as a camera UID; names without a
					// camera in deviceMap are skipped.
					for (String deviceUid : list) {
						DeviceInfo deviceInfo = deviceMap.get(deviceUid);
						if (deviceInfo != null){
							getDeviceImages(dir, deviceUid, deviceInfo);
						}
						else{
							Log.i("IOTCamera", "getAllImages:  deviceMap.get = null");
						}
					}
				}
				
				// Sent from the background thread; the Handler runs the case on the thread whose
				// looper it was built with.
				handle.sendEmptyMessage(1);

			}
		}

	}

	/**
	 * Size limit in bytes, 25600 being 25 KiB, under which an MP4 is deleted instead of listed.
	 */
	private long UNREADABLEFILE=25600;
	/**
	 * Lists only files directly inside dir/deviceUid; subfolders are not entered.
	 */
	private void getDeviceImages(File dir, String deviceUid, DeviceInfo deviceInfo) {
		Log.v("getDeviceImages", "getDeviceImages dir =" + dir+ "getDeviceImages deviceUid =" + deviceUid);
		File deviceDir = new File(dir.getAbsolutePath() + "/" + deviceUid);
		if (deviceDir.exists()) {
			Log.v("getDeviceImages", "getDeviceImages deviceDir =" + deviceDir.getPath());
			File[] list = deviceDir.listFiles();
			if (list == null) {
				Log.v("getDeviceImages", "list = null");
				return;
			}
			for (File file : list) {
				if (file.isDirectory()) {

				} else {
					if (file.isFile()) {
						// The match is case-insensitive and by substring, so a name such as
						// "a.jpg.tmp" also counts.
						if (file.getName().toUpperCase().contains(".JPG") || file.getName().toUpperCase().contains(".MP4")) {
							Log.v("getDeviceImages", "file.getTotalSpace() =" + file.getTotalSpace());

							if (file.getName().toUpperCase().contains(".MP4")&&file.length()<UNREADABLEFILE)
							{
								// The small video is removed from disk and never added to any
								// list.
								file.delete();
							}
							else 
							{
								ImageInfo fileInfo = new ImageInfo();
								fileInfo.name = file.getName();
								fileInfo.path = file.getAbsolutePath();
								// Viewer URI built from the absolute path; the same string goes
								// into mList.
								fileInfo.uri = "file://" + fileInfo.path;
								fileInfo.lastModifed = file.lastModified();
								fileInfo.device = deviceInfo;
								if(fileInfo.path.toUpperCase().contains(".MP4")){
									fileInfo.isRecodeImage = true;
								}else{
									fileInfo.isRecodeImage = false;			
								}
								mImageInfos.add(fileInfo);
								all_photo_list.add(fileInfo);
								
								// 按日期分组
								String keyString ;
								// The pattern starts with ten characters of date followed by two
								// spaces, so the first eleven characters are the date plus one
								// space and every file of one calendar day gets the same key.
								keyString = DateUtils.getStringTime(fileInfo.lastModifed, "yyyy-MM-dd  HH-mm-ss").substring(0, 11);
								if (!mGroupImageMap.containsKey(keyString)) {
									// The first file of a day creates its list; later files of
									// that day are appended to it.
									chiledList = new ArrayList<ImageInfo>();
									chiledList.add(fileInfo);
									mGroupImageMap.put(keyString, chiledList);
								} else {
									mGroupImageMap.get(keyString).add(fileInfo);
								}
								
							}

						}
					}
				}

			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		if (!isEditing) {
			// Outside edit mode a tap opens the viewer with the tapped URI, its position and the
			// full URI list, so the viewer can page through the others.
			ImageInfo imageInfo = mImageInfos.get(position);
			Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
			Log.i("images", "uri:" + imageInfo.uri);
			intent.putExtra("uri", imageInfo.uri);
			Bundle bundle = new Bundle();
			// 将position传入intent
			bundle.putInt("position", position);
			bundle.putParcelableArrayList("list", (ArrayList) mList);
			intent.putExtras(bundle);
			startActivity(intent);
			
		} else {
			// In edit mode a tap toggles the position in the selection.
			if (!deletemImageInfos.contains(position)) {
				Log.d("tag", "onItemClick VISIBLE position =" + position);
				deletemImageInfos.add(position);
			} else {
				Log.d("tag", "onItemClick GONE position =" + position);
				this.removeposition(position);
			}
			dataImageListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// A long press on an unselected position enters edit mode and shows the delete bar without
		// selecting it; returning false leaves the event unconsumed.
		if (!(deletemImageInfos.contains(position))) {
			this.layoutDel.setVisibility(View.VISIBLE);
			isEditing = true;
			dataImageListAdapter.notifyDataSetChanged();
		} else {
			dataImageListAdapter.notifyDataSetChanged();
		}
		return false;
	}

	/**
	 * Taking an Integer makes equals compare values, and removing by index avoids
	 * List.remove(Object); emptying the selection leaves edit mode and hides the bar.
	 */
	private void removeposition(Integer position) {
		int minfosize = deletemImageInfos.size();

		for (int i = 0; i < minfosize; i++) {
			if (position.equals(deletemImageInfos.get(i))) {
				deletemImageInfos.remove(i);
				if (deletemImageInfos.size() == 0) {
					this.layoutDel.setVisibility(View.GONE);
					isEditing = false;
				}
				break;
			}
		}
	}

	/**
	 * Walks the day groups from latest to earliest and removes the first matching entry from the
	 * first group that holds it, then stops; a group left empty stays in the map.
	 */
	private void removeImgaeinfos(String Uri) {
		int currentIndex = -1;

		ArrayList<String> keyNames = new ArrayList<String>();
		keyNames.addAll(mGroupImageMap.keySet());

		for (int i = 0; i < keyNames.size(); i++) {
			ArrayList<ImageInfo> arrayListForEveryGridView = mGroupImageMap.get(keyNames.get(i));
			for (int j = 0; j < arrayListForEveryGridView.size(); j++) {
				if (Uri == arrayListForEveryGridView.get(j).path) {
					currentIndex = j;
					break;
				}
			}
			if (currentIndex >= 0) {
				arrayListForEveryGridView.remove(currentIndex);
				return;
			}
		}
	}

	private class ImageInfoComparator implements Comparator<ImageInfo> {
		@Override
		public int compare(ImageInfo lhs, ImageInfo rhs) {
			// Null entries sort last.
			if (rhs == null)
				return -1;
			if (lhs == null)
				return 1;
			// Only the sign of the difference is used, newest first: lhs 200 and rhs 100 give
			// minus 100, hence -1, so lhs comes first.
			return rhs.lastModifed - lhs.lastModifed >= 0 ? (rhs.lastModifed - lhs.lastModifed > 0 ? 1 : 0) : -1;
		}
	}
	private boolean mDataLoaded = false;


	/**
	 * Fades an image in on its first load and, on later loads of the same URI, replaces it with a
	 * video thumbnail of 96 by 96.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so one record is shared by every loader callback; the URI is
		 * added on each completion, so it can repeat.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
				} else {
					imageView.setImageBitmap(PhotoGridFragment.getVideoThumbnail(imageUri, 96, 96, 3));
				}
				displayedImages.add(imageUri);
			}
		}
	}
	private Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 处理获取的图片，并添加到适配器里
			switch (msg.what) {
			case SCANNING_PICTURES_FINISH:
				dataImageListAdapter.addAllImg(mGroupImageMap);
				// The empty view depends on there being no day groups, not on the flat list.
				if(mGroupImageMap.size() == 0){
					photo_empty.setVisibility(View.VISIBLE);
					layout_top2.setVisibility(View.INVISIBLE);
				}
				break;
			case NOTIFY_ADAPTER_LIST:
				dataImageListAdapter.notifyDataSetChanged();
				break;
			case 1111:
				dataImageListAdapter.addAllImg(mGroupImageMap);
				if(mGroupImageMap.size() == 0){
					photo_empty.setVisibility(View.VISIBLE);
					layout_top2.setVisibility(View.INVISIBLE);
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.left_ll:
			// The menu toggles only when the host is MainActivity.
			if (this.getActivity() != null && this.getActivity() instanceof MainActivity) {
				MainActivity fca = (MainActivity) this.getActivity();
				fca.toggle();
			}
			break;
		case R.id.right2_tv:
			// Leaving edit mode clears delImgList but not deletemImageInfos.
			if (isEditing) {
				this.layoutDel.setVisibility(View.GONE);
				isEditing = false;
				delImgList.clear();
				this.rightText.setText(getResources().getString(R.string.select));
				dataImageListAdapter.notifyDataSetChanged();
			} else {
				this.layoutDel.setVisibility(View.VISIBLE);
				isEditing = true;
				this.rightText.setText(getResources().getString(R.string.cancel1));
				dataImageListAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.delete:
			if (PhotoGridFragment.delImgList != null) {
				int sized = PhotoGridFragment.delImgList.size();
				if (sized > 0) {
					int i;
					// First pass deletes each selected file, records its path and drops it from
					// all_photo_list; the second pass removes each recorded path from its day
					// group.
					for (i = 0; i < sized; i++) {
						String delpath = PhotoGridFragment.delImgList.get(i).path;
						File file = new File(delpath);
						file.delete();
						deletemImageUri.add(delpath);
						all_photo_list.remove(delImgList.get(i));
					}
					int deletesize = deletemImageUri.size();
					for (i = 0; i < deletesize; i++) {
						this.removeImgaeinfos(deletemImageUri.get(i));
					}
					deletemImageUri.clear();
					delImgList.clear();
					this.layoutDel.setVisibility(View.GONE);
					isEditing = false;
					this.rightText.setText(getResources().getString(R.string.select));
					dataImageListAdapter.notifyDataSetChanged();
					Log.i("sss", all_photo_list.size()+"====+all_photo_list.size()");
					// Emptiness is judged by all_photo_list after the deletes.
					if(all_photo_list.size() == 0){
						photo_empty.setVisibility(View.VISIBLE);
						layout_top2.setVisibility(View.INVISIBLE);
					}
					
				}
			}
			break;
		}
	}
	
	/**
	 * videoPath:视频文件路径,width:指定输出视频缩略图的宽度,height:指定输出视频缩略图的高度度,kind:
	 * 参照MediaStore.Images.Thumbnails类中的常量MINI_KIND和MICRO_KIND
	 * 其中，MINI_KIND: 512 x 384，MICRO_KIND: 96 x 96
	 */
	public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
		// Builds a thumbnail of the video at videoPath, then scales it to width by height.
		Log.v("videoPath", "videoPath =" + videoPath);
		// 获取视频的缩略图
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		// A null result is only logged; it is still passed to extractThumbnail.
		if (bitmap == null) {
			Log.e("videoPath", "videoPath = bitmap==null");
		}
		// OPTIONS_RECYCLE_INPUT recycles the full-size bitmap, so only the scaled one stays in
		// use.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

}
