/*
 * Lists sensors as checkable rows for adding an alarm area, and keeps the checked set inside the
 * adapter rather than in the sensors. Each bind sets a row's mark from checkedSensors. It also
 * attaches an EditOnclick that calls showEdit on finger release, plus a click listener that
 * toggles the sensor in the set. The touch listener returns false, so one tap runs both. showEdit
 * runs first on ACTION_UP, and the toggle follows when the click fires.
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
import com.sylato.AddAlarmAreaActivity;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AlarmAreaSersonListAdapter extends BaseAdapter {
	private LayoutInflater listContainer = null;
	private AddAlarmAreaActivity activtity;
	private String ActivityType = "";
	private List<sSensorInfoType> list;
	/**
	 * Membership uses the sensor type's equals and hashCode. The set lives as long as this adapter
	 * and is untouched by rebinding, so checks persist while rows scroll off and back.
	 */
	private Set<sSensorInfoType> checkedSensors = new HashSet<sSensorInfoType>();

	public AlarmAreaSersonListAdapter(Context ct, AddAlarmAreaActivity activtity, List<sSensorInfoType> listserson) {
		listContainer = LayoutInflater.from(ct);
		this.list = listserson;
		this.activtity = activtity;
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
			// The mark is set from the sensor's stored selection. The click toggle below updates
			// that selection, so a recycled row shows the mark of its current sensor.
			final sSensorInfoType sersonBean = list.get(position);
			// Visibility is set on every bind, which clears any mark left from the sensor that a
			// recycled row showed before.
			messageListItem.check_state.setVisibility(checkedSensors.contains(sersonBean) ? View.VISIBLE : View.GONE);
			EditOnclick editOnclick = new EditOnclick(position);
			messageListItem.item_rl.setOnTouchListener(editOnclick);
			// Final copies let the click listener reach this bind's sensor and holder. The
			// listener is replaced on each bind, so it never acts on an earlier sensor.
			final MessageListItem item = messageListItem;
			messageListItem.item_rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A selected sensor is cleared and hidden; any other sensor is selected and shown.
					if(checkedSensors.contains(sersonBean)){
						checkedSensors.remove(sersonBean);
						item.check_state.setVisibility(View.GONE);
					} else {
						checkedSensors.add(sersonBean);
						item.check_state.setVisibility(View.VISIBLE);
					}
				}
			});
			// UTF-8 is a charset every Java platform must support, so this catch is not expected
			// to run.
			try {
				messageListItem.tv_name.setText(new String(sersonBean.getName(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	public final class MessageListItem {
		TextView tv_name;
		RelativeLayout item_rl;
		ImageView check_state;
	}

	/**
	 * Holds one position; on release it reads the sensor there and returns false, leaving the
	 * event to the view.
	 */
	private class OpenOnclick implements OnTouchListener {
		private int position1 = 0;

		public OpenOnclick(int po) {
			position1 = po;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				sSensorInfoType sersonBean = list.get(position1);
				break;
			}
			return false;
		}
	}
	/**
	 * Attached to item_rl. On release it passes the sensor at the stored position to showEdit
	 * before the row's click toggle changes that sensor's check.
	 */
	private class EditOnclick implements OnTouchListener {
		private int position1 = 0;

		public EditOnclick(int po) {
			position1 = po;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				sSensorInfoType sersonBean = list.get(position1);
				activtity.showEdit(sersonBean);
				break;
			}
			// Returning false is what lets the row's click listener run after this touch handling.
			return false;
		}
	}
	/**
	 * Holds one position; on release it reads the sensor there and returns false.
	 */
	private class LiandongOnclick implements OnTouchListener {
		private int position1 = 0;

		public LiandongOnclick(int po) {
			position1 = po;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				sSensorInfoType sersonBean = list.get(position1);
				break;
			}
			return false;
		}
	}
}
