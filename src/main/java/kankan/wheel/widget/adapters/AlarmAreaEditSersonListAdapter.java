/*
 * Lists sensors as checkable rows for the alarm-area edit screen. A tap flips a sensor's isSelect
 * flag in place and reports the new state to the activity. getView binds each row's name and check
 * mark, then attaches a fresh EditOnclick that holds the row's position and mark view. That
 * listener does the toggling when the finger is released and then calls showEdit. The clickable
 * flag, fixed at construction, gates both the mark binding and the toggling.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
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
import com.tutk.IOTC.AVIOCTRLDEFs.sSensorInfoType;
import com.sylato.EditAlarmAreaActivity;
import com.sylato.util.StringUtils;

import java.util.List;

public class AlarmAreaEditSersonListAdapter extends BaseAdapter {
	private LayoutInflater listContainer = null;
	private EditAlarmAreaActivity activtity;
	private String ActivityType = "";
	private List<sSensorInfoType> list;
	private boolean clickable =true;
	private boolean checksensor = false;

	public AlarmAreaEditSersonListAdapter(Context ct, EditAlarmAreaActivity activtity, List<sSensorInfoType> listserson, boolean clickable) {
		listContainer = LayoutInflater.from(ct);
		this.list = listserson;
		this.activtity = activtity;
		this.clickable =clickable;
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
	public Object getItem(int position) {
		// Returns the position itself rather than the sensor.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		synchronized (this) {
			MessageListItem messageListItem = null;
			if (convertView == null) {
				messageListItem = new MessageListItem();
				convertView = listContainer.inflate(R.layout.item_sensorlist_check, null);
				messageListItem.tv_name = (TextView) convertView.findViewById(R.id.tv_sensor_name);
				messageListItem.item_rl = (RelativeLayout) convertView.findViewById(R.id.item_rl);
				messageListItem.check_state = (ImageView) convertView.findViewById(R.id.check_state);
				convertView.setTag(messageListItem);
			} else {
				messageListItem = (MessageListItem) convertView.getTag();
			}
			sSensorInfoType sersonBean = list.get(position);
			EditOnclick editOnclick = new EditOnclick(position, messageListItem.check_state);
			// In both activity modes the mark follows the sensor's isSelect. When clickable is
			// false, the mark keeps whatever visibility the inflated or recycled view already had.
			if(clickable){
				if (activtity.isAlarmAreaEdit()) {
					if (!sersonBean.isSelect) {
						messageListItem.check_state.setVisibility(View.GONE);
					} else {
						messageListItem.check_state.setVisibility(View.VISIBLE);
					}
				} else {
					if(!sersonBean.isSelect){
						messageListItem.check_state.setVisibility(View.GONE);
					}else{
						messageListItem.check_state.setVisibility(View.VISIBLE);
					}
				}
			}
			// The empty click listener makes the row clickable, so the row keeps receiving the
			// touch sequence through ACTION_UP, which EditOnclick acts on.
			messageListItem.item_rl.setOnTouchListener(editOnclick);
			messageListItem.item_rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			});
			messageListItem.tv_name.setText(StringUtils.getStringFromByte(sersonBean.getName()));
			return convertView;
		}
	}

	public final class MessageListItem {
		TextView tv_name;
		RelativeLayout item_rl;
		ImageView check_state;
	}

	/**
	 * Each instance is bound to one position and to that row's mark view at bind time. Rebinding a
	 * recycled row replaces the instance, so the position and the view stay matched.
	 */
	private class EditOnclick implements OnTouchListener {
		private int position1 = 0;
		boolean mchecksensor = false;
		ImageView check_state;

		public EditOnclick(int po , ImageView check_state) {
			this.position1 = po;
			this.check_state = check_state;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			
			// Only finger release acts; other actions fall through. Example: an unselected sensor
			// becomes selected, its mark shows, and showEdit receives true.
			case MotionEvent.ACTION_UP:
				if(clickable){
					sSensorInfoType sersonBean = list.get(position1);
					if(sersonBean.isSelect){
						check_state.setVisibility(View.GONE);
						mchecksensor = false;
						sersonBean.isSelect=false;
					}else{
						mchecksensor = true;
						check_state.setVisibility(View.VISIBLE);
						sersonBean.isSelect=true;
					}
					activtity.showEdit(sersonBean,mchecksensor);
				}
				break;
			}
			// Returning false leaves the event unconsumed, so the row's own touch and click
			// handling still runs.
			return false;
		}
	}

}
