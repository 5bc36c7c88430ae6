/*
 * Backs a list of cameras for a management screen, holding its own list of DeviceInfo. Each row
 * shows the name, the location, a status icon and text, and a thumbnail. Callers can look up,
 * remove and insert devices by UID or position. setData refills the same list in place, while
 * setmDeviceInfo swaps in the caller's list object, so later edits through this adapter change
 * that list. Every mutator calls notifyDataSetChanged to redraw.
 */
package com.sylato.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.bean.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class CameraManagementRiseAdapter extends BaseAdapter
{
    private Context mContext;
    private List<DeviceInfo> mCameralist = new ArrayList<DeviceInfo> ();

    public CameraManagementRiseAdapter(Context context, List<DeviceInfo> mialist)
    {
        this.mContext = context;
        // Copies the entries into the adapter's own list, so later changes to the caller's list
        // are not shown until setData is called.
        this.mCameralist.addAll(mialist);
    }
    /**
     * Returns the live list. Changes made through it are not redrawn until notifyDataSetChanged is
     * called.
     */
    public List<DeviceInfo> getmCameralist() {
		return mCameralist;
	}
    public void setmDeviceInfo(List<DeviceInfo> mCameralist) {
    	this.mCameralist = mCameralist;
    	this.notifyDataSetChanged();
	}
	public void setData(List<DeviceInfo> Cameralist){
		mCameralist.clear();
		mCameralist.addAll(Cameralist);
		notifyDataSetChanged();
	}
	/**
	 * Returns the first device whose UID equals uid, or null. Every entry must have a non-null UID
	 * because equals is called on it.
	 */
	public DeviceInfo getCamerabyIndex(String uid){
		for(DeviceInfo info :mCameralist){
			if(info.UID.equals(uid)){
				return info;
			}
		}
		return null;
	}
	public void removeCamerabyIndex(String uid){
		for(DeviceInfo info :mCameralist){
			if(info.UID.equals(uid)){
				// The break is required: continuing the for-each after a removal would throw
				// ConcurrentModificationException on the next step. Only the first match is
				// removed, and the list is redrawn even when no UID matches.
				mCameralist.remove(info);	
				break;
				}
				
			}
		notifyDataSetChanged();
	}
    @Override
    public int getCount()
    {
        return mCameralist.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mCameralist.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        DeviceInfo cameraInfo = mCameralist.get(position);
        if(convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_camera_rise, null);
            holder.tvDeviceName = (TextView)convertView.findViewById(R.id.cuepointListItemPrimary);
            holder.tvDeviceLocation = (TextView)convertView.findViewById(R.id.cuepointListItemSecondary);
            holder.imageView = (ImageView)convertView.findViewById(R.id.cuepointListItemThumbnail);
            holder.tvDevicestatus = (TextView)convertView.findViewById(R.id.cuepointListItemThird);
            holder.camera_status_iv = (ImageView)convertView.findViewById(R.id.camera_status_iv);
            holder.cameraup = (ImageView)convertView.findViewById(R.id.cameraup);
            holder.camera_info = (ImageView)convertView.findViewById(R.id.camera_info);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.tvDeviceName.setText(cameraInfo.nickName);
        holder.tvDeviceLocation.setText(cameraInfo.location);
  
        String Status = cameraInfo.Status;
        // The checks run in priority order, so an online camera shows online even if
        // connectionStatus is 8 or 9. An offline camera with ChangePassword set falls through to
        // the lineing check.
        if(cameraInfo.online){
        	holder.camera_status_iv.setVisibility(View.VISIBLE);
        	holder.camera_status_iv.setImageResource(R.drawable.wise_home_online_icon);
        	holder.tvDevicestatus.setText(mContext.getResources().getString(R.string.camer_online));
        	holder.tvDevicestatus.setTextColor(mContext.getResources().getColor(R.color.txt_light_black));
        }
        else if(cameraInfo.connectionStatus == 8){
        	holder.camera_status_iv.setVisibility(View.VISIBLE);
        	holder.camera_status_iv.setImageResource(R.drawable.wise_home_offline_icon);
        	holder.tvDevicestatus.setText(mContext.getResources().getString(R.string.connstus_wrong_password));
        	holder.tvDevicestatus.setTextColor(mContext.getResources().getColor(R.color.txt_light_black));
        }
        else if(cameraInfo.connectionStatus == 9){
        	holder.camera_status_iv.setVisibility(View.VISIBLE);
        	holder.camera_status_iv.setImageResource(R.drawable.wise_home_offline_icon);
        	holder.tvDevicestatus.setText(mContext.getResources().getString(R.string.IOTC_ER_EXCEED_MAX_SESSION));
        	holder.tvDevicestatus.setTextColor(mContext.getResources().getColor(R.color.txt_light_black));
        }
        else if(cameraInfo.offline && !cameraInfo.ChangePassword){
        	holder.camera_status_iv.setVisibility(View.VISIBLE);
        	holder.camera_status_iv.setImageResource(R.drawable.wise_home_offline_icon);
        	holder.tvDevicestatus.setText(mContext.getResources().getString(R.string.camer_offline));
        	holder.tvDevicestatus.setTextColor(mContext.getResources().getColor(R.color.txt_light_black));
        }
        else if(cameraInfo.lineing){
        	holder.camera_status_iv.setVisibility(View.VISIBLE);
        	holder.camera_status_iv.setImageResource(R.drawable.wise_home_offline_icon);
        	holder.tvDevicestatus.setText(mContext.getResources().getString(R.string.connecting));
        	holder.tvDevicestatus.setTextColor(mContext.getResources().getColor(R.color.txt_light_black));
        }
		Log.i("op", cameraInfo.UID+",<<<<<<<<<<<<<  cameraInfo.sortid="+cameraInfo.sortid 
				+"    mCameralist.SIZE="+mCameralist.size());
        // A snapshot is shown only for an online camera. An offline camera always gets the
        // placeholder. An online camera without a snapshot gets the placeholder too.
        if(cameraInfo.snapshot!=null&&cameraInfo.online)
      	  holder.imageView.setImageBitmap(cameraInfo.snapshot);
        else
      	  holder.imageView.setImageResource(R.drawable.wise_home_offline_camera_logo_bg);

        return convertView;
    }

    class ViewHolder
    {
        public TextView tvDeviceName;
        public TextView tvDeviceLocation;
        public TextView tvDevicestatus;
        public ImageView imageView;
        public ImageView camera_status_iv;
        
        public ImageView camera_rise;
        public ImageView cameraup;
        public ImageView camera_info;
    }
    
    /**
     * Delegates to removeCamerabyIndex, so it removes only the first device with that UID.
     */
    public void remove(String uid) {
        removeCamerabyIndex(uid);
    }
    
    public void insert(DeviceInfo item, int to) {
    	// to must lie in 0..size. For a list of 3, positions 0 to 3 are valid and 3 appends; any
    	// other value throws IndexOutOfBoundsException.
    	mCameralist.add(to, item);
        notifyDataSetChanged();
    }

}
