/*
 * Binds sSensorInfoType entries to setting_sersonlist_item rows for AlarmListActivity, each with a
 * name and three buttons. The delete and edit buttons use click listeners that capture the entry
 * object itself. The third button uses a touch listener that captures only the position and looks
 * the entry up again when the finger lifts. All three hand the entry to showDel, showEdit or
 * showLiandong on the activity. The mode string set through setActivityType is read inside
 * getView, so it affects only rows bound after it is set.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.tutk.IOTC.AVIOCTRLDEFs.sSensorInfoType;
import com.sylato.AlarmListActivity;
import com.sylato.util.StringUtils;

import java.util.List;

/**
 * Sensor rows for AlarmListActivity. When ActivityType is "Alarm", each row becomes a single
 * add button.
 */
public class SersonListAdapter extends BaseAdapter{
	private LayoutInflater listContainer=null;
	/**
	 * Starts empty, which means normal mode; equals is called on it in getView, so a null passed
	 * to the setter throws there.
	 */
	private String ActivityType = "";
	
	/**
	 * Held by reference; LiandongOnclick indexes it at touch time.
	 */
	private List<sSensorInfoType>  list;
	private AlarmListActivity activtity;

	public SersonListAdapter(Context ct,AlarmListActivity activtity,List<sSensorInfoType> listserson) {
		this.listContainer = LayoutInflater.from(ct);
		this.list = listserson;
		this.activtity = activtity;
		
	}

	/**
	 * View holder stored as the row's tag, so recycled rows reuse the looked-up views.
	 */
	public final class MessageListItem{
		TextView tv_name;
		Button btn_edit;
		Button btn_delet;
		Button btn_liandong;
		ImageView img_iv;
		
	}
	 
	public String getActivityType() {
		return ActivityType;
	}
	public void setActivityType(String activityType) {
		ActivityType = activityType;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		
		// Returns the position, not the sSensorInfoType.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}


	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		synchronized(this){
			final MessageListItem messageListItem ;
			if (convertView==null) {
				messageListItem = new MessageListItem();
			
				convertView = listContainer.inflate(R.layout.setting_sersonlist_item, null);
				
				messageListItem.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				
				messageListItem.btn_delet=(Button) convertView.findViewById(R.id.btn_delet);
				messageListItem.btn_edit=(Button)convertView.findViewById(R.id.btn_edit);
				messageListItem.btn_liandong=(Button)convertView.findViewById(R.id.btn_liandong);
				
				messageListItem.img_iv = (ImageView)convertView.findViewById(R.id.img_iv);
			
				convertView.setTag(messageListItem);
			}else {
				// Reuse the holder stored on the recycled view
				messageListItem = (MessageListItem)convertView.getTag();
			}
			// The first row hides img_iv; both branches are set because views are recycled.
			if(position==0){
				messageListItem.img_iv.setVisibility(View.GONE);
			}else{
				messageListItem.img_iv.setVisibility(View.VISIBLE);
			}
			
			final sSensorInfoType sersonBean = (sSensorInfoType) list.get(position);
			
			// The listener captures this bind's entry object, so it acts on that entry even if the
			// list changes later.
			messageListItem.btn_delet.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					activtity.showDel(sersonBean);
				}
			});

			messageListItem.btn_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				activtity.showEdit(sersonBean);
			}
			});
		
			// Unlike the two click listeners above, this one resolves the entry from the list by
			// index when the finger lifts.
			LiandongOnclick liandongOnclick = new  LiandongOnclick(position);				
			
			messageListItem.btn_liandong.setOnTouchListener(liandongOnclick);
			
			// In "Alarm" mode the row shows only the third button, relabelled with the add string;
			// in any other mode the visibilities are left as they are.
			if(ActivityType.equals("Alarm")){
				messageListItem.btn_delet.setVisibility(View.GONE);
				messageListItem.btn_liandong.setVisibility(View.VISIBLE);
				
				messageListItem.btn_edit.setVisibility(View.GONE);
				
				messageListItem.btn_liandong.setText(activtity.getText(R.string.add));
			}
			// The name bytes are turned into text by StringUtils.getStringFromByte.
			messageListItem.tv_name.setText(StringUtils.getStringFromByte(sersonBean.getName()));
			
			// Setting any click listener makes the name view clickable, so taps on the name are
			// handled here and have no effect.
			messageListItem.tv_name.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
				}
			});
			
		}
		return convertView;
	}
	/**
	 * On ACTION_UP, passes the entry at the stored position to showLiandong; returns false so the
	 * button still handles the event.
	 */
	private class LiandongOnclick implements OnTouchListener
	{
		private int position1=0;
		public LiandongOnclick(int po)
		{
			this.position1 = po;
	
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:


					break;

				case MotionEvent.ACTION_UP:

					final sSensorInfoType sersonBean = (sSensorInfoType) list.get(position1);

					activtity.showLiandong(sersonBean);


					break;

			}
			return false;
			}
		}
	
	
}
