/*
 * Shows a list of PresetInfo entries as rows inflated from setting_alarmlist_item, for a host that
 * is typed as BaseActivity but must be a PresetListActivity at runtime. getView builds or reuses a
 * MessageListItem holder and fills in the name and a fixed label. It then attaches touch listeners
 * that each store the row position. When a finger lifts, each listener reads the PresetInfo at
 * that index from the shared list and passes it to showDel, showEdit or showLiandong on the
 * activity. Because the listeners read the list at touch time, they get whatever entry sits at
 * their index at that moment.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.PresetListActivity;
import com.sylato.base.BaseActivity;
import com.sylato.bean.PresetInfo;

import java.util.List;

public class PresetListAdapter extends BaseAdapter{
	/**
	 * Built from the constructor's Context and used only by getView to inflate new rows.
	 */
	private LayoutInflater listContainer=null;
	
	
	/**
	 * Kept by reference, not copied, so getCount and the listeners always see the caller's current
	 * contents.
	 */
	private List<PresetInfo>  list ;
	/**
	 * Each listener casts this to PresetListActivity, so any other BaseActivity subclass throws
	 * ClassCastException on the first finger lift.
	 */
	private BaseActivity activtity;
	 
	public PresetListAdapter(Context ct,BaseActivity activtity,List<PresetInfo> sersonList) {
		this.listContainer = LayoutInflater.from(ct);
		this.list = sersonList;
		this.activtity = activtity;
		
	}

	/**
	 * View holder stored as the row's tag, so a recycled row skips the findViewById lookups.
	 */
	public final class MessageListItem{
		TextView tv_name;
		Button btn_edit;
		Button btn_delet;
		Button btn_liandong;
		ImageView img_iv;
		RelativeLayout list_item_ll;
		TextView alam_enable_tv;
		
	}
	 
	
	
	@Override
	public int getCount() {
		// One row per list entry; an empty list gives no rows.
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		
		// Returns the position itself, boxed as an Integer, not the PresetInfo; callers that need
		// the entry must index the list.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		// The id is the position, so ids shift when entries are inserted or removed.
		return arg0;
	}


	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		synchronized(this){
			final MessageListItem messageListItem ;
			if (convertView==null) {
				messageListItem = new MessageListItem();
			
				// Inflating with a null parent means the layout_ attributes on the item's root are
				// not applied.
				convertView = listContainer.inflate(R.layout.setting_alarmlist_item, null);
				
				messageListItem.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				
				messageListItem.btn_delet=(Button)convertView.findViewById(R.id.btn_delet);
				messageListItem.btn_edit=(Button)convertView.findViewById(R.id.btn_edit);
				messageListItem.btn_liandong=(Button)convertView.findViewById(R.id.btn_liandong);
				messageListItem.img_iv = (ImageView)convertView.findViewById(R.id.img_iv);
				messageListItem.list_item_ll=(RelativeLayout)convertView.findViewById(R.id.list_item_ll);
				messageListItem.alam_enable_tv=(TextView)convertView.findViewById(R.id.alam_enable_tv);
				
				convertView.setTag(messageListItem);
			}else {
				// Reuse the holder stored on the recycled view
				messageListItem = (MessageListItem)convertView.getTag();
			}
			// Both branches are needed because views are recycled; a view last shown at position 3
			// (icon visible) and reused for position 0 must have its icon hidden again.
			if(position==0){
				messageListItem.img_iv.setVisibility(View.GONE);
			}else{
				messageListItem.img_iv.setVisibility(View.VISIBLE);
			}
			
			final PresetInfo sersonBean = (PresetInfo) list.get(position);
			
			// A fresh listener is created on every bind, replacing the one a recycled button held
			// for its previous position.
			OpenOnclick openOnclick = new  OpenOnclick(position);
			
			messageListItem.btn_delet.setOnTouchListener(openOnclick);
			

			
			EditOnclick editOnclick = new  EditOnclick(position);				
			messageListItem.btn_edit.setOnTouchListener(editOnclick);
			
			LiandongOnclick liandongOnclick = new  LiandongOnclick(position);				
			
			messageListItem.btn_liandong.setOnTouchListener(liandongOnclick);
			messageListItem.btn_liandong.setVisibility(View.VISIBLE);
			// The row body shares the third button's touch listener, so lifting a finger anywhere
			// on the row also calls showLiandong; returning false lets the click listener below
			// run as well.
			messageListItem.list_item_ll.setOnTouchListener(liandongOnclick);
			messageListItem.list_item_ll.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Log.v("test","313333222222222222233333333333");
				}
			});
			// Every row gets the same preset_call label.
			messageListItem.alam_enable_tv.setText(activtity.getText(R.string.preset_call));
			
			// If getPresetName or setText throws, the error is only printed and the row keeps
			// whatever name it already showed.
			try{
				
				messageListItem.tv_name.setText(sersonBean.getPresetName());
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			
		}
		return convertView;
		
		
		
	}
	
	
	 
	/**
	 * Calls showDel for the stored position on ACTION_UP and ignores ACTION_DOWN. Returning false
	 * leaves the event unconsumed, so the button's own press handling still runs.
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
					final PresetInfo sersonBean = (PresetInfo) list.get(position1);
					
			    	((PresetListActivity)activtity).showDel(sersonBean);
					
					 
					break;
					 
			}
			return false;
			}
		}
	
	
	
	/**
	 * Works like OpenOnclick, but passes the entry to showEdit.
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
					final PresetInfo sersonBean = (PresetInfo) list.get(position1);
					
			    	((PresetListActivity)activtity).showEdit(sersonBean);
					
					 
					break;
					 
			}
			return false;
			}
		}
	
	
	/**
	 * Works like OpenOnclick, but logs first and then passes the entry to showLiandong. It fires
	 * on any ACTION_UP the view receives, with no check that the finger is still inside it.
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
					final PresetInfo sersonBean = (PresetInfo) list.get(position1);
					
			    	((PresetListActivity)activtity).showLiandong(sersonBean);
					
					 
					break;
					 
			}
			return false;
			}
		}
	
}
