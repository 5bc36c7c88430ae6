/*
 * Shows SMsgAVIoctrlSensorDataInfoStruct entries for SensorListActivity, using the same
 * setting_sersonlist_item row as the sensor list. Each row has a UTF-8 name and three buttons.
 * Each button gets a touch listener that stores the row position. On finger lift it looks the
 * struct up in the shared list and passes it to showDel, showEdit or showLiandong. When
 * setActivityType has been given "Alarm", getView reduces each row to the third button, labelled
 * add.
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
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlSensorDataInfoStruct;
import com.sylato.SensorListActivity;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class SettingSersonListAdapter extends BaseAdapter{
	private LayoutInflater listContainer=null;
	/**
	 * Empty by default, meaning all three buttons keep their layout visibility; it is compared
	 * with equals in getView, so it must not be null.
	 */
	private String ActivityType = "";
	
	/**
	 * Held by reference, so the listeners see the caller's current list when touched.
	 */
	private List<SMsgAVIoctrlSensorDataInfoStruct>  list;
	private SensorListActivity activtity;

	public SettingSersonListAdapter(Context ct,SensorListActivity activtity,List<SMsgAVIoctrlSensorDataInfoStruct> listserson) {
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
		
		
	}
	 
	public String getActivityType() {
		return ActivityType;
	}
	/**
	 * Affects only rows bound after this call; rows already on screen keep their buttons until
	 * rebound.
	 */
	public void setActivityType(String activityType) {
		ActivityType = activityType;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		
		// Returns the position, not the struct.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		// The id is the position, so ids shift when entries are inserted or removed.
		return arg0;
	}


	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		synchronized(this){
			final MessageListItem messageListItem ;
			if (convertView==null) {
				messageListItem = new MessageListItem();
			
				// Inflating with a null parent means the layout_ attributes on the item's root are
				// not applied.
				convertView = listContainer.inflate(R.layout.setting_sersonlist_item, null);
				
				messageListItem.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				
				messageListItem.btn_delet=(Button)convertView.findViewById(R.id.btn_delet);
				messageListItem.btn_edit=(Button)convertView.findViewById(R.id.btn_edit);
				messageListItem.btn_liandong=(Button)convertView.findViewById(R.id.btn_liandong);
				
				convertView.setTag(messageListItem);
			}else {
				// Reuse the holder stored on the recycled view
				messageListItem = (MessageListItem)convertView.getTag();
			}
				
			
			final SMsgAVIoctrlSensorDataInfoStruct sersonBean = (SMsgAVIoctrlSensorDataInfoStruct) list.get(position);
			
			// Each bind creates new listeners for this position, replacing those a recycled view
			// held.
			OpenOnclick openOnclick = new  OpenOnclick(position);
			
			messageListItem.btn_delet.setOnTouchListener(openOnclick);
			

			
			EditOnclick editOnclick = new  EditOnclick(position);				
			messageListItem.btn_edit.setOnTouchListener(editOnclick);
		
			LiandongOnclick liandongOnclick = new  LiandongOnclick(position);				
			
			messageListItem.btn_liandong.setOnTouchListener(liandongOnclick);
			
			// Alarm mode hides delete and edit and relabels the third button; nothing resets these
			// views in other modes.
			if(ActivityType.equals("Alarm")){
				messageListItem.btn_delet.setVisibility(View.GONE);
				messageListItem.btn_liandong.setVisibility(View.VISIBLE);
				
				messageListItem.btn_edit.setVisibility(View.GONE);
				
				messageListItem.btn_liandong.setText(activtity.getText(R.string.add));
			}
			
			try {
				// The name bytes are decoded as UTF-8; the catch only satisfies the constructor's
				// checked exception, since every Java platform supports UTF-8.
				messageListItem.tv_name.setText(new String(sersonBean.getName(),"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}
	/**
	 * On ACTION_UP, passes the struct at the stored index to showDel; returning false leaves the
	 * event for the button.
	 */
	private class OpenOnclick implements OnTouchListener
	{
		private int position1=0;
		public OpenOnclick(int po)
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
					final SMsgAVIoctrlSensorDataInfoStruct sersonBean = (SMsgAVIoctrlSensorDataInfoStruct) list.get(position1);
					
			    	activtity.showDel(sersonBean);
					
					 
					break;
					 
			}
			return false;
			}
		}
	
	/**
	 * On ACTION_UP, passes the struct at the stored index to showEdit; ACTION_DOWN is ignored.
	 */
	private class EditOnclick implements OnTouchListener
	{
		private int position1=0;
		public EditOnclick(int po)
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
					final SMsgAVIoctrlSensorDataInfoStruct sersonBean = (SMsgAVIoctrlSensorDataInfoStruct) list.get(position1);
					
			    	activtity.showEdit(sersonBean);
					
					 
					break;
					 
			}
			return false;
			}
		}
	
	
	/**
	 * On ACTION_UP, passes the struct at the stored index to showLiandong; this is the only button
	 * left visible in Alarm mode.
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
					final SMsgAVIoctrlSensorDataInfoStruct sersonBean = (SMsgAVIoctrlSensorDataInfoStruct) list.get(position1);
					
			    	activtity.showLiandong(sersonBean);
					
					 
					break;
					 
			}
			return false;
			}
		}
	
}
