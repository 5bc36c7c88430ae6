/*
 * Binds a list of SMsgAVIoctrlSensorDataInfoStruct entries to rows of the setting_sersonlist_item
 * layout and sends touches on each row back to the SensorListActivity passed in. getView inflates
 * a row or reuses a recycled one, keeping its child views in a MessageListItem tag. It then
 * attaches new touch listeners that each capture the row position. On ACTION_UP a listener reads
 * the entry at that position from the shared list and passes it to showDel, showEdit or
 * showLiandong on the activity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlSensorDataInfoStruct;
import com.sylato.SensorListActivity;
import com.sylato.util.StringUtils;

import java.util.List;

public class AlarmSersonListAdapter extends BaseAdapter
{
	/**
	 * The caller's list is kept by reference; getCount and every listener read it at call time, so
	 * a listener acts on whatever entry sits at its position when touched.
	 */
	private List<SMsgAVIoctrlSensorDataInfoStruct> list;
	private LayoutInflater listContainer = null;
	private SensorListActivity activtity;
	/**
	 * Holder kept as the row's tag so a recycled row skips the findViewById lookups.
	 */
	public final class MessageListItem
	{
		RelativeLayout list_item_ll;
		TextView tv_name;
		Button btn_delet;
		Button btn_liandong;
		Button btn_edit;
	}

	public AlarmSersonListAdapter(Context ct, SensorListActivity activtity, List<SMsgAVIoctrlSensorDataInfoStruct> listserson)
	{
		listContainer = LayoutInflater.from(ct);
		list = listserson;
		this.activtity = activtity;
	}


	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position boxed as an Integer rather than the list entry.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		synchronized (this)
		{
			MessageListItem messageListItem = null;
			if (convertView == null)
			{
				messageListItem = new MessageListItem();
				convertView = listContainer.inflate(R.layout.setting_sersonlist_item, null);
				messageListItem.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				messageListItem.btn_delet = (Button) convertView.findViewById(R.id.btn_delet);
				messageListItem.btn_edit = (Button) convertView.findViewById(R.id.btn_edit);
				messageListItem.btn_liandong = (Button) convertView.findViewById(R.id.btn_liandong);
				messageListItem.list_item_ll = (RelativeLayout) convertView
						.findViewById(R.id.list_item_ll);

				convertView.setTag(messageListItem);
			} else
			{
				messageListItem = (MessageListItem) convertView.getTag();
			}
			final SMsgAVIoctrlSensorDataInfoStruct sersonBean = list.get(position);

			// A new listener is set on each bind and replaces the one left on a recycled row, so a
			// touch resolves to this row's current position.
			OpenOnclick openOnclick = new OpenOnclick(position);
			messageListItem.btn_delet.setOnTouchListener(openOnclick);
			// The delete and liandong buttons get listeners but are set GONE on every bind, so
			// neither can be tapped here.
			messageListItem.btn_delet.setVisibility(View.GONE);

			EditOnclick editOnclick = new EditOnclick(position);
			messageListItem.btn_edit.setOnTouchListener(editOnclick);

			LiandongOnclick liandongOnclick = new LiandongOnclick(position);
			messageListItem.btn_liandong.setOnTouchListener(liandongOnclick);
			messageListItem.btn_liandong.setVisibility(View.GONE);
			// The whole row shares the liandong listener, so lifting a finger anywhere on
			// list_item_ll calls showLiandong for this entry.
			messageListItem.list_item_ll.setOnTouchListener(liandongOnclick);
			messageListItem.tv_name.setText(StringUtils.getStringFromByte(sersonBean.getName()));
		}
		return convertView;
	}

	private class OpenOnclick implements OnTouchListener
	{
		private int position1 = 0;

		public OpenOnclick(int po)
		{
			this.position1 = po;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_UP:
					SMsgAVIoctrlSensorDataInfoStruct sersonBean = list.get(position1);
					activtity.showDel(sersonBean);
					break;
				default:

					break;

			}
			return false;
		}
	}
	
	private class LiandongOnclick implements OnTouchListener
	{
		private int position1 = 0;

		public LiandongOnclick(int po)
		{
			this.position1 = po;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_UP:
					SMsgAVIoctrlSensorDataInfoStruct sersonBean = list.get(position1);
					activtity.showLiandong(sersonBean);
					break;
				default:

					break;

			}
			return false;
		}
	}
	
	private class EditOnclick implements OnTouchListener{
		
		private int position1 = 0;

		public EditOnclick(int po)
		{
			this.position1 = po;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_UP:
					SMsgAVIoctrlSensorDataInfoStruct sersonBean = list.get(position1);
					activtity.showEdit(sersonBean);
					break;
				default:

					break;

			}
			return false;
		}
		
	}
}
