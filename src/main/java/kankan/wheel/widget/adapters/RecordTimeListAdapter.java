/*
 * Shows RecordTimeSettingItem entries as timezone_item rows, each with a name and an on/off switch
 * image chosen from the item's is_enable flag. getView binds through a reused holder and attaches
 * a MyOnclick to the switch that stores the row position. A tap inverts that item's flag inside
 * the shared list and reports the item, position and new value to
 * RecodeTimeListActivity.showChangeis_enable. The adapter does not redraw the row itself, so the
 * switch image changes only when getView runs again for that position.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.tutk.IOTC.RecordTimeSettingItem;
import com.sylato.RecodeTimeListActivity;

import java.util.List;

public class RecordTimeListAdapter extends BaseAdapter{
	private LayoutInflater listContainer=null;
	/**
	 * Held by reference, so MyOnclick changes the caller's own item objects.
	 */
	private List<RecordTimeSettingItem>  list ;
	private  RecodeTimeListActivity activtity;
	public RecordTimeListAdapter(Context ct,RecodeTimeListActivity activtity,List<RecordTimeSettingItem> RecordTimeSettingList) {
		this.listContainer = LayoutInflater.from(ct);
		this.list = RecordTimeSettingList;
		this.activtity = activtity;
		
	}

	/**
	 * View holder stored as the row's tag, so recycled rows reuse the looked-up views.
	 */
	public final class MessageListItem{
		RelativeLayout recordsetting_enable_change_rl;
		ImageView img_iv;
		ImageView txtTimezonetime_enable_iv;
		TextView txtTimezonetime;
	}
	 
	
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		
		// Returns the position, not the RecordTimeSettingItem.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}


	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		synchronized(this){
			final MessageListItem messageListItem ;
			if (convertView==null) {
				messageListItem = new MessageListItem();
			
				convertView = listContainer.inflate(R.layout.timezone_item, null);
				
				messageListItem.txtTimezonetime= (TextView) convertView.findViewById(R.id.txtTimezonetime);
				messageListItem.txtTimezonetime_enable_iv= (ImageView) convertView.findViewById(R.id.txtTimezonetime_enable_iv);
				messageListItem.recordsetting_enable_change_rl= (RelativeLayout) convertView.findViewById(R.id.recordsetting_enable_change_rl);
				messageListItem.img_iv = (ImageView)convertView.findViewById(R.id.img_iv);
			
				convertView.setTag(messageListItem);
			}else {
				// Reuse the holder stored on the recycled view
				messageListItem = (MessageListItem)convertView.getTag();
			}
			// The first row hides img_iv; because views are recycled, both branches must set the
			// visibility.
			if(position==0){
				messageListItem.img_iv.setVisibility(View.GONE);
			}else{
				messageListItem.img_iv.setVisibility(View.VISIBLE);
			}
			final RecordTimeSettingItem sersonBean = (RecordTimeSettingItem) list.get(position);
			 
			// A new listener capturing this position replaces the one the recycled switch held
			// before.
			MyOnclick liandongOnclick = new  MyOnclick(position);				
			
			messageListItem.txtTimezonetime_enable_iv.setOnClickListener(liandongOnclick);
			// The image is always set from the flag, so a recycled row never keeps the previous
			// row's switch state.
			if(sersonBean.isIs_enable()){
				messageListItem.txtTimezonetime_enable_iv.setImageResource(R.drawable.setting_switch_on);
			}else{
				messageListItem.txtTimezonetime_enable_iv.setImageResource(R.drawable.setting_switch_off);
			}
			
			
			messageListItem.txtTimezonetime.setText(sersonBean.getName());
			
			
		}
		return convertView;
		
	}
	
	
	private  class MyOnclick implements OnClickListener{
		private int position1=0;
		public MyOnclick(int po)
		{
			this.position1 = po;
	
		}
		 
		@Override
		public void onClick(View arg0) {
			// Reads the flag and inverts it; for example, is_enable true gives change false, the
			// item is set to false, and false is sent to the activity.
			RecordTimeSettingItem  sersonBean = (RecordTimeSettingItem) list.get(position1);
			boolean change = true;
			if(sersonBean.isIs_enable()){
				change = false;
			}else{
				change = true;
			}
			((RecordTimeSettingItem) list.get(position1)).setIs_enable(change);
			Log.v("deviceinfo", "position ="+position1+"   sersonBean.enable = "+sersonBean.isIs_enable());
			activtity.showChangeis_enable(sersonBean,position1,change);
		}

		
	}
	
}
