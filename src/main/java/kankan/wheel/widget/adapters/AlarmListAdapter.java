/*
 * Shows defence areas as rows with delete, edit and liandong buttons, and reports each choice to a
 * BaseActivity through showDel, showEdit or showLiandong. getView fills a recycled row with the
 * area's name, a status label taken from bDefenseEnable, and the img_iv image, which is hidden on
 * the first row. It then wires new per-position touch listeners. The liandong listener is shared
 * by its button and by the whole row, so releasing a finger on either one reaches showLiandong.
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
import com.tutk.IOTC.AVIOCTRLDEFs.sDefenceAreaInfoType;
import com.sylato.base.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class AlarmListAdapter extends BaseAdapter {
	private LayoutInflater listContainer = null;
	private BaseActivity activtity;
	private List<sDefenceAreaInfoType> list;

	public AlarmListAdapter(Context ct, BaseActivity activtity, List<sDefenceAreaInfoType> sersonList) {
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
		// Returns the position, not the area.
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
				convertView = listContainer.inflate(R.layout.setting_alarmlist_item, null);
				messageListItem.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				messageListItem.btn_delet = (Button) convertView.findViewById(R.id.btn_delet);
				messageListItem.btn_edit = (Button) convertView.findViewById(R.id.btn_edit);
				messageListItem.btn_liandong = (Button) convertView.findViewById(R.id.btn_liandong);
				messageListItem.img_iv = (ImageView) convertView.findViewById(R.id.img_iv);
				messageListItem.list_item_ll = (RelativeLayout) convertView.findViewById(R.id.list_item_ll);
				messageListItem.alam_enable_tv = (TextView) convertView.findViewById(R.id.alam_enable_tv);
				convertView.setTag(messageListItem);
			} else {
				messageListItem = (MessageListItem) convertView.getTag();
			}
			// Only row 0 hides img_iv. Every other row sets it visible again, so a view recycled
			// from the first row does not carry the hidden state down the list.
			if (position == 0) {
				messageListItem.img_iv.setVisibility(View.GONE);
			} else {
				messageListItem.img_iv.setVisibility(View.VISIBLE);
			}

			sDefenceAreaInfoType sersonBean = list.get(position);
			OpenOnclick openOnclick = new OpenOnclick(position);
			messageListItem.btn_delet.setOnTouchListener(openOnclick);
			EditOnclick editOnclick = new EditOnclick(position);
			messageListItem.btn_edit.setOnTouchListener(editOnclick);
			LiandongOnclick liandongOnclick = new LiandongOnclick(position);
			messageListItem.btn_liandong.setOnTouchListener(liandongOnclick);
			messageListItem.btn_liandong.setVisibility(View.VISIBLE);

			// One LiandongOnclick instance serves both the row and its button, and both are tied
			// to this position.
			messageListItem.list_item_ll.setOnTouchListener(liandongOnclick);
			// This click listener only logs, but it makes the row clickable, so the row keeps
			// receiving the gesture through ACTION_UP for the touch listener.
			messageListItem.list_item_ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Log.v("test", "313333222222222222233333333333");
				}
			});

			// A value of 1 shows bufangtxt and any other value shows chefangtxt, which is the
			// reverse of how AlarmAreaListAdapter maps its zone value 0.
			if (sersonBean.getbDefenseEnable() == 1) {
				messageListItem.alam_enable_tv.setText(activtity.getText(R.string.bufangtxt));
			} else {
				messageListItem.alam_enable_tv.setText(activtity.getText(R.string.chefangtxt));
			}
			// The name bytes are decoded as UTF-8. If that ever failed, the row would keep the
			// name text it already had.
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
		ImageView img_iv;
		RelativeLayout list_item_ll;
		TextView alam_enable_tv;
	}
	/**
	 * Drives the delete button: on release it passes the area at the stored position to showDel.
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
				sDefenceAreaInfoType sersonBean = list.get(position1);
				activtity.showDel(sersonBean);
				break;
			}
			return false;
		}
	}
	/**
	 * Drives the edit button: on release it passes the area at the stored position to showEdit.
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
				sDefenceAreaInfoType sersonBean = list.get(position1);
				activtity.showEdit(sersonBean);
				break;
			}
			return false;
		}
	}
	/**
	 * On release it logs under the "test" tag, then passes the area at the stored position to
	 * showLiandong. Returning false lets the view's own click handling, including the row's
	 * logging click listener, still run.
	 */
	private class LiandongOnclick implements OnTouchListener {
		private int position1 = 0;
		public LiandongOnclick(int position) {
			position1 = position;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				Log.v("test", "31333333333333333");
				sDefenceAreaInfoType sersonBean = list.get(position1);
				activtity.showLiandong(sersonBean);
				break;
			}
			return false;
		}
	}
	
}
