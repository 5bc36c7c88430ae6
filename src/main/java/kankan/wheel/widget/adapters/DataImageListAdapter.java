/*
 * Shows one row per key of a TreeMap of ImageInfo groups. Each row has the key as its heading and
 * a nested GridView run by a new DataImageGridAdapter over that key's list. Because a TreeMap
 * iterates keys in sorted order, position n maps to the nth smallest key. addAllImg swaps in a
 * whole new map and refreshes the list.
 */
package kankan.wheel.widget.adapters;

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

public class DataImageListAdapter extends BaseAdapter{

	/**
	 * Starts as an empty map, so counts and binds work before addAllImg is first called.
	 */
	private TreeMap<String, ArrayList<ImageInfo>> mGroupImageMap=new TreeMap<String, ArrayList<ImageInfo>>();
	private Handler mHandler;
	private Context mContext;
	public DataImageListAdapter(Context context,Handler handler){
		this.mContext=context;
		this.mHandler=handler;
	}
	public void addAllImg(TreeMap<String, ArrayList<ImageInfo>> imgMap){
		// A null map is ignored and the previous groups stay on screen.
		if(imgMap!=null){
			mGroupImageMap=imgMap;
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return mGroupImageMap==null?0:mGroupImageMap.size();
	}

	@Override
	public Object getItem(int position) {
		// keys are date strings, so the group is looked up by the key at this position
		if(mGroupImageMap==null || position<0 || position>=mGroupImageMap.size()){
			return null;
		}
		// Copies the sorted key set on each call to index into it; for keys {a, b, c}, position 1
		// returns group b.
		return mGroupImageMap.get(new ArrayList<String>(mGroupImageMap.keySet()).get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder=null;
		if(convertView==null){
			mHolder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_dataimg_list, null,false);
			mHolder.ll_imgdata_layout=(LinearLayout) convertView.findViewById(R.id.ll_imgdata_layout);
			mHolder.tv_img_year=(TextView) convertView.findViewById(R.id.tv_img_year);
			mHolder.tv_img_weekday=(TextView) convertView.findViewById(R.id.tv_img_weekday);
			mHolder.grid_deviceimg_list=(GridView) convertView.findViewById(R.id.grid_deviceimg_list);
			convertView.setTag(mHolder);
		}else{
			mHolder=(ViewHolder) convertView.getTag();
		}
		if(mGroupImageMap!=null){
			// Rebuilds the sorted key list on each bind so the row heading and grid both come from
			// the key at this position.
			ArrayList<String> keyList=new ArrayList<String>();
			keyList.addAll(mGroupImageMap.keySet());
			if(mHolder.grid_deviceimg_list!=null){
				mHolder.tv_img_year.setText(keyList.get(position));
				ArrayList<ImageInfo> arrayListForEveryGridView=mGroupImageMap.get(keyList.get(position));
				// An empty group hides both the header layout and the grid, collapsing the row.
				if(arrayListForEveryGridView.size()>0){
					mHolder.ll_imgdata_layout.setVisibility(View.VISIBLE);
					mHolder.grid_deviceimg_list.setVisibility(View.VISIBLE);
				}else{
					mHolder.ll_imgdata_layout.setVisibility(View.GONE);
					mHolder.grid_deviceimg_list.setVisibility(View.GONE);
				}
				// A new grid adapter is built on every bind, so a recycled row never shows another
				// group's images.
				DataImageGridAdapter gridViewAdapter=new DataImageGridAdapter(mContext, arrayListForEveryGridView,mHandler);
				mHolder.grid_deviceimg_list.setAdapter(gridViewAdapter);
			}
		}
		return convertView;
	}
	
	private class ViewHolder{
		LinearLayout ll_imgdata_layout;
		TextView tv_img_year;
		TextView tv_img_weekday;
		GridView grid_deviceimg_list;
	}
}
