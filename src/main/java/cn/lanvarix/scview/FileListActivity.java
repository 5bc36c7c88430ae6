/*
 * Lists the recorded video files kept for one camera under external storage at /VideoRecord/<uid>/
 * and lets the user play or delete them. onCreate reads the camera's identity from the intent
 * extras, then init builds the list from the directory's entries. Tapping an entry opens
 * PlayVideoActivity, and a slide-to-remove gesture from SlideCutListView calls removeItem, which
 * deletes the file and drops it from the list. Click and remove positions both index
 * dataSourceList, so it must stay in the order shown on screen.
 */
package cn.lanvarix.scview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.keeper.keeperlive.R;
import com.mp4.player.PlayVideoActivity;
import com.sylato.RefreshableView;
import com.sylato.base.BaseActionBarActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FileListActivity extends BaseActionBarActivity implements
		SlideCutListView.RemoveListener {
	private SlideCutListView slideCutListView;
	/**
	 * Holds file names only, not full paths; the directory prefix is rebuilt from mDevUID wherever
	 * a path is needed.
	 */
	private ArrayList<String> dataSourceList = new ArrayList<String>();
	private ItemAdapter adapter;
	private String mDevUUID;
	private String mDevUID;
	private String mDevNickName;
	private String mViewAcc;
	private String mViewPwd;
	private int mCameraChannel;
	private DeviceInfo mDevice;
	private DeviceInfo mCamera;
	private View loadingView = null;
	private Boolean mIsSearchingEvent = false;
	private View noResultView = null;
	private View offlineView = null;
	private View searchTimeView = null;
	RefreshableView refreshableView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filelistmain);
		Bundle bundle = getIntent().getExtras();
		mDevUUID = bundle.getString("dev_uuid");
		mDevUID = bundle.getString("dev_uid");
		mDevNickName = bundle.getString("dev_nickname");
		mCameraChannel = bundle.getInt("camera_channel");
		mViewAcc = bundle.getString("view_acc");
		mViewPwd = bundle.getString("view_pwd");

		// Matches the UID case-insensitively against the shared device list; if none matches,
		// mCamera stays null.
		for (DeviceInfo camera : MainCameraFragment.DeviceList) {
			if (mDevUID.equalsIgnoreCase(camera.UID)) {
				mCamera = camera;
				break;
			}
		}
		init();
		
	}

	private void init() {
		slideCutListView = (SlideCutListView) findViewById(R.id.slideCutListView);
		slideCutListView.setRemoveListener(this);

		// 配置SlideCutListView中的DataSource
		String vir = "/VideoRecord/";
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + vir + mDevUID + "/";

		File file = new File(path);
		// list() returns null when the directory does not exist or cannot be read, which shows the
		// toast. An empty directory gives an empty array, so there is no toast and the list is
		// empty.
		String[] lstDirectory = file.list();
		if (lstDirectory != null) {
			for (String fileName : lstDirectory) {
				dataSourceList.add(fileName);
			}
		} else {
			Toast.makeText(this, getText(R.string.txtNoResultFound),
					Toast.LENGTH_SHORT).show();
		}
		// Reverses whatever order list() returned, e.g. [a.mp4, b.mp4, c.mp4] becomes [c.mp4,
		// b.mp4, a.mp4], so position 0 is c.mp4.
		Collections.reverse(dataSourceList);
		adapter = new ItemAdapter(this);
		adapter.setData(dataSourceList);
		slideCutListView.setAdapter(adapter);
		slideCutListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(getApplicationContext(),
						PlayVideoActivity.class);
				String path = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/VideoRecord/" + mDevUID + "/";
				final String vir_item = dataSourceList.get(position);
				intent.putExtra("item", path + vir_item);
				intent.putExtra("itemhead", path);
				Bundle bundle = new Bundle();
				// The whole name list and the tapped position go along so the player can move
				// between recordings; "item" is the full path of the tapped file and "itemhead" is
				// the directory.
				bundle.putParcelableArrayList("list", (ArrayList) dataSourceList);
				bundle.putInt("position", position);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_from_right,
						R.anim.remain_original_location);
			}
		});
	}

	/**
	 * 实现RemoveListener中的removeItem()接口，删除对应的录像文件
	 * 
	 * @param position 被删除的Item位置
	 * 
	 */
	@Override
	public void removeItem(int position) {
		SlideCutListView.isSlide = false;
		String vir = "/VideoRecord/";
		String vir1 = "/";
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + vir + mDevUID + vir1
				+ dataSourceList.get(position);
		File file = new File(path);
		file.delete();
		SlideCutListView.itemView.findViewById(R.id.tv_coating)
				.setVisibility(View.VISIBLE);
		// The file is deleted before the name is removed, because the path is built from
		// dataSourceList.get(position).
		dataSourceList.remove(position); // 删除数据源的数据
		adapter.notifyDataSetChanged(); // 刷新listview
	}

}
