/*
 * Lists SFileInfo entries for a DownLoadFileListActivity, one downfile_item row each, with the
 * file name decoded from bytes as UTF-8. The Download mode string picks which buttons appear:
 * "Download" shows only the start button and "LocalFile" shows only the delete button. Any other
 * value leaves the visibility a recycled row already had. Each bind attaches touch listeners that
 * capture the row position; on ACTION_UP they pass that entry to showStartDown, showstopClick or
 * showDel on the activity.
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
import com.tutk.IOTC.AVIOCTRLDEFs.SFileInfo;
import com.sylato.DownLoadFileListActivity;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class DownLoadFileListAdapter extends BaseAdapter
{
	private List<SFileInfo> list;
	private LayoutInflater listContainer = null;
	private DownLoadFileListActivity activtity;
	
	/**
	 * Mode string compared against "Download" and "LocalFile" in getView; a change made through
	 * setDownload appears only when rows are next bound.
	 */
	private String Download = "Download";
	public String getDownload() {
		return Download;
	}

	public void setDownload(String download) {
		Download = download;
	}

	public final class MessageListItem
	{
		TextView tv_name;
		Button btn_delet;
		Button btn_start;
		Button btn_stop;
	}

	public DownLoadFileListAdapter(Context ct, DownLoadFileListActivity activtity, List<SFileInfo> sersonList)
	{
		listContainer = LayoutInflater.from(ct);
		list = sersonList;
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
		// Returns the position boxed as an Integer rather than the SFileInfo entry.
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
				convertView = listContainer.inflate(R.layout.downfile_item, null);
				messageListItem.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				messageListItem.btn_delet = (Button) convertView.findViewById(R.id.btn_delet);
				// The start button is the view with id btn_download in the row layout.
				messageListItem.btn_start = (Button) convertView.findViewById(R.id.btn_download);
				messageListItem.btn_stop = (Button) convertView.findViewById(R.id.btn_stop);
				convertView.setTag(messageListItem);
			} else
			{
				messageListItem = (MessageListItem) convertView.getTag();
			}
			final SFileInfo mSFileInfo = list.get(position);

			// Listeners are replaced on every bind, so a recycled row always acts on its current
			// position.
			DelOnclick delOnclick = new DelOnclick(position);
			messageListItem.btn_delet.setOnTouchListener(delOnclick);
			
			startDownOnclick startOnclick = new startDownOnclick(position);
			messageListItem.btn_start.setOnTouchListener(startOnclick);
			
			StopOnclick stopOnclick = new StopOnclick(position);
			messageListItem.btn_stop.setOnTouchListener(stopOnclick);
			
			// The stop button is hidden in both known modes, so showstopClick cannot be reached
			// from this adapter's rows.
			if("Download".equals(Download)){
				messageListItem.btn_start.setVisibility(View.VISIBLE);
				messageListItem.btn_stop.setVisibility(View.GONE);
				messageListItem.btn_delet.setVisibility(View.GONE);
			}else if("LocalFile".equals(Download)){
				messageListItem.btn_start.setVisibility(View.GONE);
				messageListItem.btn_stop.setVisibility(View.GONE);
				messageListItem.btn_delet.setVisibility(View.VISIBLE);
			}
			try
			{
				// UTF-8 is a charset every Java platform must support, so the catch branch is not
				// reached in practice.
				messageListItem.tv_name.setText(new String(mSFileInfo.getFilename(), "UTF-8"));
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
		return convertView;
	}

	private class DelOnclick implements OnTouchListener
	{
		private int position1 = 0;

		public DelOnclick(int po)
		{
			this.position1 = po;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_UP:
					SFileInfo mSFileInfo = list.get(position1);
					activtity.showDel(mSFileInfo);
					break;
				default:

					break;

			}
			return false;
		}
	}
	
	private class StopOnclick implements OnTouchListener
	{
		private int position1 = 0;

		public StopOnclick(int po)
		{
			this.position1 = po;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_UP:
					SFileInfo mSFileInfo = list.get(position1);
					activtity.showstopClick(mSFileInfo);
					break;
				default:

					break;

			}
			return false;
		}
	}
	
	private class startDownOnclick implements OnTouchListener
	{
		private int position1 = 0;

		public startDownOnclick(int po)
		{
			this.position1 = po;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_UP:
					SFileInfo mSFileInfo = list.get(position1);
					activtity.showStartDown(mSFileInfo);
					break;
				default:

					break;

			}
			return false;
		}
	}
}
