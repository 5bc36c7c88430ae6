/*
 * Feeds a grid of camera tiles, one per DeviceInfo in DeviceList. Each tile shows the device's
 * last snapshot read from external storage (or a placeholder), its nickname, an online or offline
 * icon, and a play button or playing text. The tile image size follows mChange: mode 0 uses a
 * third of the screen width, any other value uses half. The screen width is read once in the
 * constructor and reused on every draw. setPlayingUID and setChange store a value and redraw.
 * setData appends devices and redraws.
 */
package com.sylato.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.velbevo.LiveViewYLianIPCActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraGridViewAdapter extends BaseAdapter implements Serializable
{
	private Context mContext;
	/**
	 * Layout mode: 0 gives three-per-row sizing, any other value gives two-per-row sizing.
	 */
	private int mChange = 0;
	/**
	 * Public and synchronized, so callers may read it directly. setData only appends to it and
	 * never clears it.
	 */
	public List<DeviceInfo> DeviceList = Collections
			.synchronizedList(new ArrayList<DeviceInfo>());
	private String playUID;
	private int screenWidth, screenHeight;
	/**
	 * The context must be a LiveViewYLianIPCActivity because of the cast. mChange starts at 1 when
	 * MainCameraFragment.DeviceList has six entries or fewer, otherwise 0.
	 */
	public CameraGridViewAdapter(Context context)
	{
		mContext = context;
		WindowManager wm = ((LiveViewYLianIPCActivity) mContext)
				.getWindowManager();
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		if (MainCameraFragment.DeviceList.size() <= 6)
			mChange = 1;
		else
			mChange = 0;
	}
	
	public void setData(List<DeviceInfo> mDeviceList)
	{
		// Appends rather than replaces, so passing the same list twice shows each device twice.
		DeviceList.addAll(mDeviceList);
		notifyDataSetChanged();
	}
	public void setPlayingUID(String UID){
		playUID = UID;
		notifyDataSetChanged();
	}
	
	public void setChange(int change){
		mChange = change;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return DeviceList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return DeviceList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder mViewHolder;
		if (convertView == null)
		{
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_room_camera, null);
			mViewHolder.item_camera_img = (ImageView) convertView
					.findViewById(R.id.item_camera_img);
			mViewHolder.item_camera_img_bg = (ImageView) convertView
					.findViewById(R.id.item_camera_img_bg);
			mViewHolder.myplayButton = (ImageView) convertView
					.findViewById(R.id.myplayButton);
			mViewHolder.myplayTextView = (TextView) convertView
					.findViewById(R.id.myplayTextView);
			mViewHolder.item_camera_name_tv = (TextView) convertView
					.findViewById(R.id.item_camera_name_tv);
			convertView.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Sizes are set on every call because a recycled tile may have been sized for the other
		// mode. With a width of 1000, mode 0 gives 333 by (int)(333*0.9)=299, and mode 1 gives 500
		// by 300. The division is integer division and happens before the scaling.
		if (mChange == 0)
		{
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					(screenWidth / 3), (int) (screenWidth / 3 * 0.9));
			mViewHolder.item_camera_img_bg.setLayoutParams(param);
		}
		else
		{
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					(screenWidth / 2), (int) (screenWidth / 2 * 0.60));
			mViewHolder.item_camera_img_bg.setLayoutParams(param);
		}
		DeviceInfo mDeviceInfo = DeviceList.get(position);
		
		LogHelper.d("sssssssss");
			mDeviceInfo.snapshot = (MainCameraFragment.getInstance())
					.getlastsnap(mDeviceInfo);
		// connectionStatus 8 means a wrong password
		if (mDeviceInfo.online
				&& mDeviceInfo.connectionStatus != 8)
		{
			mDeviceInfo.snapshot = getlastsnap(mDeviceInfo);
			// setPlayingUID must have been given a non-null UID before any online, correctly
			// authenticated device is drawn, because equals is called on playUID. A match shows
			// the playing text instead of the play button.
			if (playUID.equals(mDeviceInfo.UID))
			{
				mViewHolder.myplayButton.setVisibility(View.GONE);
				mViewHolder.myplayTextView.setVisibility(View.VISIBLE);
			}
			else
			{
				mViewHolder.myplayButton.setVisibility(View.VISIBLE);
				mViewHolder.myplayTextView.setVisibility(View.GONE);
			}
			if (mDeviceInfo.snapshot != null)
			{
				mViewHolder.item_camera_img_bg
						.setImageBitmap(mDeviceInfo.snapshot);
			}
			else
			{
				mViewHolder.item_camera_img_bg
						.setImageResource(R.drawable.wise_home_offline_camera_logo_bg);
			}
			mViewHolder.item_camera_name_tv.setText(mDeviceInfo.nickName);
			mViewHolder.item_camera_img
					.setImageResource(R.drawable.live_icon_mini_online);
		}
		else
		{
			// Offline devices and devices with a wrong password hide both play controls. They
			// still show a saved snapshot if one exists.
			mDeviceInfo.snapshot = getlastsnap(mDeviceInfo);
			mViewHolder.myplayButton.setVisibility(View.GONE);
			mViewHolder.myplayTextView.setVisibility(View.GONE);
			if (mDeviceInfo.snapshot != null)
			{
				mViewHolder.item_camera_img_bg
						.setImageBitmap(mDeviceInfo.snapshot);
			}
			else
			{
				mViewHolder.item_camera_img_bg
						.setImageResource(R.drawable.wise_home_offline_camera_logo_bg);
			}
			mViewHolder.item_camera_img
					.setImageResource(R.drawable.live_icon_mini_offline);
			mViewHolder.item_camera_name_tv.setText(mDeviceInfo.nickName);
		}

		return convertView;
	}
	
	/** 
	 * SDCard是否存 
	 */  
	private static boolean isSDCardValid()  
	{  
	    // Returns true only for the mounted read-write state, so read-only or absent storage skips
	    // the snapshot lookup.
	    return Environment.getExternalStorageState()  
	            .equals(Environment.MEDIA_MOUNTED);  
	}
	
	class ViewHolder
	{
		ImageView item_camera_img, myplayButton;
		RelativeLayout camera_rel;
		ImageView item_camera_img_bg;
		TextView item_camera_name_tv,myplayTextView;
	}
	/**
	 * Reads <external storage>/LastSnapshot/<UID>/<UID>.jpg. For UID "X1" that is
	 * .../LastSnapshot/X1/X1.jpg. Returns null when storage is not mounted or the file does not
	 * exist.
	 */
	public Bitmap getlastsnap(DeviceInfo item)
	{
		Bitmap lastbitmap = null;
		if (isSDCardValid())  
	    {  
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/LastSnapshot/" + item.UID + "/" + item.UID + ".jpg");
			if(file.exists())
 			{
				String url = "" + file.getAbsoluteFile();
 				lastbitmap = getLoacalBitmap(url);
 			}
	    } 
		return lastbitmap;
	}
	
	
	public static Bitmap getLoacalBitmap(String url) {  
	     FileInputStream fis = null;
	     try {  
          fis = new FileInputStream(url);  
          // decodeStream returns null for data it cannot decode, so callers must handle null even
          // when the file exists. The stream is closed in finally on every path.
          Bitmap bitmap  = BitmapFactory.decodeStream(fis);
          return bitmap;
 
	     } catch (FileNotFoundException e) {  
	         e.printStackTrace();  
	         return null;  
	     } finally {
	         if (fis != null) {
	             try {
	                 fis.close();
	             } catch (IOException e) {
	                 e.printStackTrace();
	             }
	         }
	     }
	}

}
