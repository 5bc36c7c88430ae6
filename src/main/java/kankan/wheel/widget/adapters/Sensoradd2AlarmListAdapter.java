/*
 * Shows sDefenceAreaInfoType entries as checkable rows from item_sensorlist_check, with each name
 * decoded from bytes as UTF-8. A tap on a row flips the visibility of its check image. That state
 * lives only in the view, never in the list. The row also carries an EditOnclick, which on finger
 * lift passes the entry to the host BaseActivity's showEdit. Both listeners fire on the same tap
 * because the touch listener returns false. OpenOnclick and LiandongOnclick follow the same
 * pattern for showDel and showLiandong.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.tutk.IOTC.AVIOCTRLDEFs.sDefenceAreaInfoType;
import com.sylato.base.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class Sensoradd2AlarmListAdapter extends BaseAdapter{
	private LayoutInflater listContainer=null;
	
	
	/**
	 * Held by reference; the listeners read it at touch time.
	 */
	private List<sDefenceAreaInfoType>  list ;
	private BaseActivity activtity;
	 
	public Sensoradd2AlarmListAdapter(Context ct,BaseActivity activtity,List<sDefenceAreaInfoType> sersonList) {
		this.listContainer = LayoutInflater.from(ct);
		this.list = sersonList;
		this.activtity = activtity;
		
	}

	/**
	 * View holder stored as the row's tag, so recycled rows reuse the looked-up views.
	 */
	public final class MessageListItem{
		TextView tv_name;
	
		RelativeLayout item_rl;
		ImageView check_state;
		
	}
	 
	
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		
		// Returns the position, not the sDefenceAreaInfoType.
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
			
				convertView = listContainer.inflate(R.layout.item_sensorlist_check, null);
				
				messageListItem.tv_name = (TextView) convertView.findViewById(R.id.tv_sensor_name);
				messageListItem.item_rl = (RelativeLayout) convertView.findViewById(R.id.item_rl);
				
				messageListItem.check_state=(ImageView)convertView.findViewById(R.id.check_state);
				
				convertView.setTag(messageListItem);
			}else {
				// Reuse the holder stored on the recycled view
				messageListItem = (MessageListItem)convertView.getTag();
			}
			
			
			// The entry is read here only for its name; the listeners look it up again by
			// position.
			final sDefenceAreaInfoType sersonBean = (sDefenceAreaInfoType) list.get(position);
			
			
				
			EditOnclick editOnclick = new  EditOnclick(position);				
			// Every bind resets the check to hidden, so a recycled view never shows another row's
			// check. It also means a checked row that scrolls away and back comes back unchecked.
			messageListItem.check_state.setVisibility(View.GONE);
			// Returns false, so the click listener set below still receives the same tap.
			messageListItem.item_rl.setOnTouchListener(editOnclick);
			// Clicking the row toggles its check mark
			messageListItem.item_rl.setOnClickListener(new OnClickListener() {
				// Captures the holder of the view this listener was made for, so the toggle acts
				// on that row's own image.
				MessageListItem item = messageListItem ;
				@Override
				public void onClick(View arg0) {
					// A visible mark becomes GONE; any other state, GONE or INVISIBLE, becomes
					// VISIBLE.
					if(item.check_state.getVisibility() == View.VISIBLE){
						item.check_state.setVisibility(View.GONE);
					}else{
						item.check_state.setVisibility(View.VISIBLE);
					}
					
				}
			});

			try{
				// The catch is required by the String constructor's signature; every Java platform
				// must support UTF-8.
				messageListItem.tv_name.setText(new String(sersonBean.getName(),"UTF-8"));
			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			
		}
		return convertView;
		
		
		
	}
	
	
	 
	/**
	 * Passes the entry at the stored position to showDel on ACTION_UP, and returns false so the
	 * event is not consumed.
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
					final sDefenceAreaInfoType sersonBean = (sDefenceAreaInfoType) list.get(position1);
					
			    	activtity.showDel(sersonBean);
					
					 
					break;
					 
			}
			return false;
			}
		}
	
	
	
	/**
	 * Passes the entry at the stored position to showEdit on ACTION_UP; this is the listener
	 * getView attaches to each row.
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
					final sDefenceAreaInfoType sersonBean = (sDefenceAreaInfoType) list.get(position1);
					
			    	activtity.showEdit(sersonBean);
					
					 
					break;
					 
			}
			return false;
			}
		}
	
	
	/**
	 * Logs, then passes the entry at the stored position to showLiandong on ACTION_UP.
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
					Log.v("test","31333333333333333");
					final sDefenceAreaInfoType sersonBean = (sDefenceAreaInfoType) list.get(position1);
					
			    	activtity.showLiandong(sersonBean);
					
					 
					break;
					 
			}
			return false;
			}
		}
	
}
