/*
 * Binds a sorted map of image groups to list rows. Each row shows one key as its heading and an
 * inner grid of that key's images. Row order is the TreeMap's ascending key order, so position n
 * is the n-th smallest key; getItem and getView each rebuild a key list to do that lookup.
 * addAllImg swaps in a new map and refreshes the list. Each bind gives the row's grid a new
 * DataImageGridAdapter that shares this adapter's Context and Handler.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.bean.ImageInfo;

import java.util.ArrayList;
import java.util.TreeMap;

import kankan.wheel.widget.adapters.DataImageGridAdapter;

public class DataImageListAdapter extends BaseAdapter{
	private Context mContext;
	private Handler mHandler;
	/**
	 * Starts empty, so getCount returns 0 before addAllImg is called. A TreeMap keeps its keys
	 * sorted, and that order sets the row order.
	 */
	private TreeMap<String, ArrayList<ImageInfo>> mGroupImageMap = new TreeMap<String, ArrayList<ImageInfo>>();
	public DataImageListAdapter(Context mContext, Handler mHandler) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
	}
	
	/**
	 * A null map is ignored and the current groups stay. A different map causes the old one to be
	 * cleared first, so any other holder of that old map sees it empty. Passing the same map again
	 * skips the clear and only refreshes.
	 */
	public void addAllImg(TreeMap<String, ArrayList<ImageInfo>> groupImageMap) {
		if(groupImageMap != null) {
			if (this.mGroupImageMap != groupImageMap) this.mGroupImageMap.clear();
			this.mGroupImageMap = groupImageMap;
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return mGroupImageMap == null ? 0 : mGroupImageMap.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions return null instead of throwing.
		if (mGroupImageMap == null || position < 0 || position >= mGroupImageMap.size()) {
			return null;
		}
		// 按位置取对应分组的图片列表
		return mGroupImageMap.get(new ArrayList<String>(mGroupImageMap.keySet()).get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView1, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView1 == null)
	    {
	    	holder = new ViewHolder();
	    	convertView1 = LayoutInflater.from(mContext).inflate(R.layout.item_dataimg_list, null, false);
	    	holder.ll_imgdata_layout = (LinearLayout) convertView1.findViewById(R.id.ll_imgdata_layout);
	    	holder.tv_img_year = (TextView) convertView1.findViewById(R.id.tv_img_year);
	    	holder.tv_img_weekday = (TextView) convertView1.findViewById(R.id.tv_img_weekday);
	    	holder.grid_deviceimg_list = (GridView) convertView1.findViewById(R.id.grid_deviceimg_list);
	    	
	    	convertView1.setTag(holder);
	    }
	    else
	    {	holder = (ViewHolder) convertView1.getTag();	}
	    
		if(mGroupImageMap != null) {
			// Keys are copied in sorted order on each bind. With keys "a" and "b", position 1
			// selects "b" and its image list.
			ArrayList<String> keyArrayList = new ArrayList<String>(); 
			keyArrayList.addAll(mGroupImageMap.keySet());
			if(holder.grid_deviceimg_list != null) {
				holder.tv_img_year.setText(keyArrayList.get(position));
				ArrayList<ImageInfo> arrayListForEveryGridView = mGroupImageMap.get(keyArrayList.get(position));
				// A group with no images hides both the row layout and the grid. The else branch
				// shows them again, which a recycled row needs after it has shown an empty group.
				if(arrayListForEveryGridView.size() <= 0) {
					holder.ll_imgdata_layout.setVisibility(View.GONE);
					holder.grid_deviceimg_list.setVisibility(View.GONE);
				}
				else {
					holder.ll_imgdata_layout.setVisibility(View.VISIBLE);
					holder.grid_deviceimg_list.setVisibility(View.VISIBLE);
				}

				DataImageGridAdapter gridViewAdapter = new DataImageGridAdapter(mContext, arrayListForEveryGridView, mHandler);
				holder.grid_deviceimg_list.setAdapter(gridViewAdapter);
			}
			
			
		}
		
		
		return convertView1;
	}

	private class ViewHolder {
		LinearLayout ll_imgdata_layout; //图片一列
		TextView tv_img_year; //图片的年份
		TextView tv_img_weekday; //图片的星期
		GridView grid_deviceimg_list; //显示TF卡中图片的gridview
	}
	
}
