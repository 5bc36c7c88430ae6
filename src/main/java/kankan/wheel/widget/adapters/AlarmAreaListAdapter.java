/*
 * Shows alarm zones as rows with delete, edit and liandong buttons, each wired to a call on
 * AlarmAreaListActivity. getView fills a recycled row with the zone's name and a label chosen from
 * its alarm-enable value. It then gives each button a new touch listener that holds the row's
 * position. On finger release, a listener reads the zone at that position from the shared list and
 * hands it to showDel, showEdit or showLiandong.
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
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlAlarmZoneInfoStruct;
import com.sylato.AlarmAreaListActivity;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class AlarmAreaListAdapter extends BaseAdapter {
	private LayoutInflater listContainer = null;
	private AlarmAreaListActivity activtity;
	private List<SMsgAVIoctrlAlarmZoneInfoStruct> list;

	public AlarmAreaListAdapter(Context ct, AlarmAreaListActivity activtity, List<SMsgAVIoctrlAlarmZoneInfoStruct> sersonList) {
		listContainer = LayoutInflater.from(ct);
		this.list = sersonList;
		this.activtity = activtity;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the zone.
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
				convertView = listContainer.inflate(R.layout.setting_sersonlist_item, null);
				messageListItem.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				messageListItem.btn_delet = (Button) convertView.findViewById(R.id.btn_delet);
				messageListItem.btn_edit = (Button) convertView.findViewById(R.id.btn_edit);
				messageListItem.btn_liandong = (Button) convertView.findViewById(R.id.btn_liandong);
				convertView.setTag(messageListItem);
			} else {
				messageListItem = (MessageListItem) convertView.getTag();
			}
			SMsgAVIoctrlAlarmZoneInfoStruct sersonBean = list.get(position);
			// Listeners are rebuilt on each bind, so a recycled row acts on the zone it shows now,
			// not the zone it first held.
			OpenOnclick openOnclick = new OpenOnclick(position);
			messageListItem.btn_delet.setOnTouchListener(openOnclick);
			EditOnclick editOnclick = new EditOnclick(position);
			messageListItem.btn_edit.setOnTouchListener(editOnclick);
			LiandongOnclick liandongOnclick = new LiandongOnclick(position);
			messageListItem.btn_liandong.setOnTouchListener(liandongOnclick);
			messageListItem.btn_liandong.setVisibility(View.VISIBLE);
			
			
			// A value of 0 picks the bufangtxt string; any other value picks chefangtxt.
			if(sersonBean.getZoneAlarmEnabe()==0){
				messageListItem.btn_liandong.setText(activtity.getText(R.string.bufangtxt));
			}else{
				messageListItem.btn_liandong.setText(activtity.getText(R.string.chefangtxt));
			}
			// The name bytes are decoded as UTF-8. Every Java platform must support that charset,
			// so the catch is not expected to run.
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
		Button btn_delet;
		Button btn_edit;
		Button btn_liandong;
		
		
	}

	/**
	 * Drives the delete button: on release it passes the zone at the stored position to showDel.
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
				SMsgAVIoctrlAlarmZoneInfoStruct sersonBean = list.get(position1);
				activtity.showDel(sersonBean);
				break;
			}
			// Not consuming the event lets the button's normal press and click handling go on.
			return false;
		}
	}
	/**
	 * Drives the edit button: on release it passes the zone at the stored position to showEdit.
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
				SMsgAVIoctrlAlarmZoneInfoStruct sersonBean = list.get(position1);
				activtity.showEdit(sersonBean);
				break;
			}
			return false;
		}
	}
	/**
	 * The list is read at release time, so if the list changed after binding, the call gets
	 * whatever zone is now at that index.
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
				SMsgAVIoctrlAlarmZoneInfoStruct sersonBean = list.get(position1);
				activtity.showLiandong(sersonBean);
				break;
			}
			return false;
		}
	}
	
}
