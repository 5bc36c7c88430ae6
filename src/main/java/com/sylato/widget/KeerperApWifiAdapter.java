/*
 * Lists networks by name with a tick on the selected one; a tap marks only that entry selected and
 * refreshes the list, and after isVelbeVoAP(true) it also hands the entry to the hosting activity
 * and calls its showSavePwd.
 */
package com.sylato.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.bean.KeeperApWifiInfo;
import com.sylato.yilianap.VelbeVoSelectWifiActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi networks a camera sees in hotspot mode. Tapping one selects it alone and, on the
 * velbevo screen, makes it the screen's current network.
 */
public class KeerperApWifiAdapter extends BaseAdapter {
	private Context mContext;
	private boolean isVelbeVoAP;
	private List<KeeperApWifiInfo> mList = new ArrayList<KeeperApWifiInfo>();

	public KeerperApWifiAdapter(Context context) {
		mContext = context;
	}

	public void isVelbeVoAP(boolean velbeVoAP) {
		isVelbeVoAP = velbeVoAP;
	}

	public void setData(List<KeeperApWifiInfo> list) {
		// Keeps the caller's list itself rather than a copy, so later changes to that list show on
		// the next refresh.
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_keerper_ap_wifi, null);
		}
		final KeeperApWifiInfo info = mList.get(position);
		((TextView) convertView.findViewById(R.id.wifi_name_item_tv)).setText(info.mWifiName);
		((ImageView) convertView.findViewById(R.id.wifi_select_iv)).setVisibility(info.isSelect ? View.VISIBLE : View.INVISIBLE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (KeeperApWifiInfo item : mList) {
					// Selection is by identity, so exactly one entry, the tapped one, stays
					// selected.
					item.isSelect = item == info;
				}
				if (isVelbeVoAP) {
					// In this mode the context must be a VelbeVoSelectWifiActivity; the cast fails
					// otherwise.
					VelbeVoSelectWifiActivity activity = (VelbeVoSelectWifiActivity) mContext;
					activity.mCurSelectKeeperApWifiInfo = info;
					activity.showSavePwd();
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
