package com.sylato.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.XiMaLaYaCategory;
import com.velbevo.AlbumPlaylistActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Music categories, one a row; a row opens the category's albums for the camera.
 */
public class CategoryAdapter extends BaseAdapter {
	private final Context mContext;
	private final DeviceInfo mDeviceInfo;
	private List<XiMaLaYaCategory> mCategories = new ArrayList<XiMaLaYaCategory>();
	private boolean mKeerPerLive;

	public CategoryAdapter(Context context, DeviceInfo deviceInfo) {
		mContext = context;
		mDeviceInfo = deviceInfo;
	}

	/** Rows of the speaker-camera style (the category name alone) or with the category number. */
	public void isKeerPerLive(boolean keerPerLive) {
		mKeerPerLive = keerPerLive;
	}

	public void setData(List<XiMaLaYaCategory> categories) {
		mCategories = new ArrayList<XiMaLaYaCategory>(categories);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mCategories.size();
	}

	@Override
	public Object getItem(int position) {
		return mCategories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_category, parent, false);
		}
		final XiMaLaYaCategory category = mCategories.get(position);
		((TextView) convertView.findViewById(R.id.category_name_tv)).setText(mKeerPerLive
				? category.getCategory_name() : category.getCat_id() + ". " + category.getCategory_name());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AlbumPlaylistActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("deviceInfo", mDeviceInfo);
				bundle.putSerializable("XiMaLaYaCategory", category);
				bundle.putString("tagName", category.getCategory_name());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
