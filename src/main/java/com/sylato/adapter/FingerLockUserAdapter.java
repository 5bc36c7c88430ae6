package com.sylato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.bean.FingerLockBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the users of a finger lock: the name, and buttons to register the user's ID on the
 * lock, rename the user and delete it. setData copies the list it is given.
 */
public class FingerLockUserAdapter extends BaseAdapter {
	public interface FingerLockUserInterface {
		void registFingerLockUserID(FingerLockBean mFingerLockBean);

		void editFingerLockUser(FingerLockBean mFingerLockBean);

		void delteFingerLockUser(FingerLockBean mFingerLockBean);
	}

	private final Context mContext;
	private final List<FingerLockBean> mList = new ArrayList<FingerLockBean>();
	private FingerLockUserInterface mInterface;

	public FingerLockUserAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<FingerLockBean> list) {
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public void setFingerLockUserInterface(FingerLockUserInterface fingerLockUserInterface) {
		mInterface = fingerLockUserInterface;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_finger_lock_user, parent, false);
		}
		final FingerLockBean bean = mList.get(position);
		((TextView) convertView.findViewById(R.id.finger_lock_user_name_tv)).setText(bean.getName());
		convertView.findViewById(R.id.finger_lock_user_regist_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mInterface != null) {
					mInterface.registFingerLockUserID(bean);
				}
			}
		});
		convertView.findViewById(R.id.finger_lock_user_edit_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mInterface != null) {
					mInterface.editFingerLockUser(bean);
				}
			}
		});
		convertView.findViewById(R.id.finger_lock_user_del_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mInterface != null) {
					mInterface.delteFingerLockUser(bean);
				}
			}
		});
		return convertView;
	}
}
