/*
 * Feeds a list with one row per shared user, showing the user's name and a formatted login count.
 * setData replaces the adapter's own copy of the users and asks the list to redraw. getView then
 * reads from that copy and reuses recycled rows.
 */
package com.sylato.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.bean.SmartHomeUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the users shared on a device: the user name and how many times it is logged in.
 */
public class UserManagerAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<SmartHomeUserInfo> mList = new ArrayList<SmartHomeUserInfo>();

	public UserManagerAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Copies into the adapter's own list, so later changes to the caller's list don't reach the
	 * rows until setData runs again; an empty list clears the rows, and a null one throws from
	 * addAll.
	 */
	public void setData(List<SmartHomeUserInfo> list) {
		mList.clear();
		mList.addAll(list);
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
		// The position doubles as the id, so an item's id changes when its place in the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when the list offers no recycled row; a recycled row keeps its old texts
		// until both setText calls below overwrite them.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_manager, parent, false);
		}
		// login_num is used as a format pattern filled with getbLoginNums(), so it needs a
		// placeholder that fits that value's type.
		SmartHomeUserInfo user = mList.get(position);
		((TextView) convertView.findViewById(R.id.user_name_tv)).setText(user.getcUserName());
		((TextView) convertView.findViewById(R.id.user_login_num_tv)).setText(String.format(mContext.getString(R.string.login_num), user.getbLoginNums()));
		return convertView;
	}
}
