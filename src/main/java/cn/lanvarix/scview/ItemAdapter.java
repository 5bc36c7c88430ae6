package cn.lanvarix.scview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.keeper.keeperlive.R;

import java.util.ArrayList;

/**
 * The rows of the recorded-files list: one file name a row.
 */
public class ItemAdapter extends BaseAdapter {
	private final Context mContext;
	private ArrayList<String> mData = new ArrayList<String>();

	public ItemAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<String> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_slide_cut, parent, false);
		}
		((TextView) convertView.findViewById(R.id.list_item)).setText(mData.get(position));
		return convertView;
	}
}
