package com.sylato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceMusicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracks of an album, one a row: number, title and plays, a favourite button and a download
 * button. Tapping a row plays that track on the camera.
 */
public class AlbumsInfoAdapter extends BaseAdapter {

	public interface AlbumListener {
		void playSelectMusic(DeviceInfo deviceInfo, DeviceMusicInfo musicInfo, List<Integer> musicIds);

		void downLoadMusic(DeviceInfo deviceInfo, DeviceMusicInfo musicInfo);

		void setCollectionStatus(DeviceMusicInfo musicInfo);
	}

	private final Context mContext;
	private final DeviceInfo mDeviceInfo;
	private final AlbumListener mListener;
	private List<DeviceMusicInfo> mMusics = new ArrayList<DeviceMusicInfo>();

	public AlbumsInfoAdapter(Context context, DeviceInfo deviceInfo, AlbumListener listener) {
		mContext = context;
		mDeviceInfo = deviceInfo;
		mListener = listener;
	}

	public void setData(List<DeviceMusicInfo> musics) {
		mMusics = musics;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mMusics.size();
	}

	@Override
	public Object getItem(int position) {
		return mMusics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_albums_info, parent, false);
		}
		final DeviceMusicInfo music = mMusics.get(position);
		ImageView cover = (ImageView) convertView.findViewById(R.id.song_cover_img);
		if (music.mDrawable != null) {
			cover.setImageDrawable(music.mDrawable);
		} else {
			cover.setImageResource(R.drawable.home_bg_06);
		}
		((TextView) convertView.findViewById(R.id.song_index_tv)).setText(String.valueOf(position + 1));
		((TextView) convertView.findViewById(R.id.song_name_tv)).setText(music.getSongName());
		((TextView) convertView.findViewById(R.id.song_play_count_tv)).setText(
				mContext.getString(R.string.play_cout2) + " " + music.getPlay_count());
		ImageView love = (ImageView) convertView.findViewById(R.id.song_love_img);
		love.setImageResource(music.isCollection() ? R.drawable.music_details_love_press : R.drawable.music_details_love);
		love.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.setCollectionStatus(music);
			}
		});
		convertView.findViewById(R.id.song_download_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.downLoadMusic(mDeviceInfo, music);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Integer> ids = new ArrayList<Integer>();
				ids.add(music.getTrack_id());
				mListener.playSelectMusic(mDeviceInfo, music, ids);
			}
		});
		return convertView;
	}
}
