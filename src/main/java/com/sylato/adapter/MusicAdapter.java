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
 * Tracks of a camera list, one a row. In the history (last played) list a row replays the
 * history and its delete button removes the track from it; otherwise a row plays the list from
 * that track, with favourite, download and delete buttons.
 */
public class MusicAdapter extends BaseAdapter {

	public interface MusicInterface {
		void setCollectionStatus(DeviceMusicInfo musicInfo);

		void playFavoriteMusic(DeviceInfo deviceInfo, DeviceMusicInfo musicInfo, List<Integer> musicIds);

		void playHistoryMusic(DeviceInfo deviceInfo, DeviceMusicInfo musicInfo);

		void delLastTimeMusic(DeviceMusicInfo musicInfo);

		void delMyFavoriteMusic(DeviceMusicInfo musicInfo);

		void downLoadMusic(DeviceInfo deviceInfo, DeviceMusicInfo musicInfo);

		void delLocalMusic(DeviceMusicInfo musicInfo);
	}

	private final Context mContext;
	private final DeviceInfo mDeviceInfo;
	private MusicInterface mListener;
	private List<DeviceMusicInfo> mMusics = new ArrayList<DeviceMusicInfo>();
	private boolean mHistory;
	private boolean mKeerPerLive;

	public MusicAdapter(Context context, DeviceInfo deviceInfo, MusicInterface listener) {
		mContext = context;
		mDeviceInfo = deviceInfo;
		mListener = listener;
	}

	public void setListener(MusicInterface listener) {
		mListener = listener;
	}

	public void isHistoryMusic(boolean history) {
		mHistory = history;
	}

	/** The speaker camera has no download store: its rows have no download button. */
	public void setIsKeerPerLive(boolean keerPerLive) {
		mKeerPerLive = keerPerLive;
	}

	public void setData(List<DeviceMusicInfo> musics) {
		mMusics = new ArrayList<DeviceMusicInfo>(musics);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_music, parent, false);
		}
		final DeviceMusicInfo music = mMusics.get(position);
		((TextView) convertView.findViewById(R.id.music_name_tv)).setText(music.getSongName());
		((TextView) convertView.findViewById(R.id.music_singer_tv)).setText(music.getSingerName());
		ImageView love = (ImageView) convertView.findViewById(R.id.music_love_img);
		love.setVisibility(mHistory ? View.GONE : View.VISIBLE);
		love.setImageResource(music.isCollection() ? R.drawable.music_details_love_press : R.drawable.music_details_love);
		love.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.setCollectionStatus(music);
			}
		});
		View download = convertView.findViewById(R.id.music_download_img);
		download.setVisibility(mHistory || mKeerPerLive ? View.GONE : View.VISIBLE);
		download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.downLoadMusic(mDeviceInfo, music);
			}
		});
		convertView.findViewById(R.id.music_del_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mHistory) {
					mListener.delLastTimeMusic(music);
				} else if (music.isCollection()) {
					mListener.delMyFavoriteMusic(music);
				} else {
					mListener.delLocalMusic(music);
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mHistory) {
					mListener.playHistoryMusic(mDeviceInfo, music);
				} else {
					List<Integer> ids = new ArrayList<Integer>();
					for (int i = position; i < mMusics.size(); i++) {
						ids.add(mMusics.get(i).getTrack_id());
					}
					mListener.playFavoriteMusic(mDeviceInfo, music, ids);
				}
			}
		});
		return convertView;
	}
}
