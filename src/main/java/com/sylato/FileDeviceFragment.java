package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu entry "files": the cameras; a camera opens the list of files on its card, to download.
 * The other camera-list entries of the menu show the same list and open their own screen.
 */
public class FileDeviceFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	private static FileDeviceFragment instance;
	private final List<DeviceInfo> mDevices = new ArrayList<DeviceInfo>();

	public static FileDeviceFragment getInstance() {
		if (instance == null) {
			instance = new FileDeviceFragment();
		}
		return instance;
	}

	/** Title of the entry. */
	protected int getTitleRes() {
		return R.string.devicefile;
	}

	/** The screen a camera opens, with the extras it reads. */
	protected Intent getTargetIntent(DeviceInfo device) {
		Intent intent = new Intent(getActivity(), DownLoadFileListActivity.class);
		intent.putExtra("dev_uuid", device.UUID);
		intent.putExtra("dev_uid", device.UID);
		return intent;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_device_choose, container, false);
		((TextView) v.findViewById(R.id.title)).setText(getTitleRes());
		v.findViewById(R.id.left_ll).setOnClickListener(this);
		ListView list = (ListView) v.findViewById(R.id.lv_devices);
		list.setEmptyView(v.findViewById(R.id.tv_no_device));
		mDevices.clear();
		mDevices.addAll(MainCameraFragment.DeviceList);
		List<String> names = new ArrayList<String>();
		for (DeviceInfo d : mDevices) {
			names.add(d.nickName + "  (" + d.UID + ")");
		}
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(this);
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startActivity(getTargetIntent(mDevices.get(position)));
	}

	@Override
	public void onClick(View v) {
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).toggle();
		}
	}
}
