package com.kankan.wheel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.bean.NoteInfoData;

import java.util.ArrayList;
import java.util.List;

/**
 * Push-note switches of one device: one row per sensor, its name and a switch showing
 * fgDisplayPush. Tapping the switch hands the entry to ChangePro, which asks the device to change it.
 */
public class NoteInfoAdapter extends BaseAdapter {

	public interface ChangePro {
		void changeOnePro(String uid, NoteInfoData item);
	}

	private LayoutInflater inflater;
	private String uid;
	private List<NoteInfoData> list = new ArrayList<NoteInfoData>();
	private ChangePro changePro;

	public NoteInfoAdapter(Context context, String uid) {
		this.inflater = LayoutInflater.from(context);
		this.uid = uid;
	}

	public void setData(List<NoteInfoData> data) {
		list = new ArrayList<NoteInfoData>(data);
		notifyDataSetChanged();
	}

	public void setChangePro(ChangePro changePro) {
		this.changePro = changePro;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_push_note, parent, false);
		}
		final NoteInfoData item = list.get(position);
		((TextView) convertView.findViewById(R.id.push_note_name_tv)).setText(item.cSensorName);
		ImageView switchIv = (ImageView) convertView.findViewById(R.id.push_note_switch_iv);
		switchIv.setImageResource(item.fgDisplayPush > 0 ? R.drawable.setting_switch_on : R.drawable.setting_switch_off);
		switchIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (changePro != null) {
					changePro.changeOnePro(uid, item);
				}
			}
		});
		return convertView;
	}
}
