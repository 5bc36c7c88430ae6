/*
 * Binds a list of albums to rows and forwards each row's two taps to a single listener. The
 * listener's click methods fall through to its action methods by default, so a screen implements
 * whichever pair its naming uses.
 */
package com.velbevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.ArrayList;
import java.util.List;

/**
 * Albums, one a row: cover, title, intro and play count. Tapping the row opens the album, the play
 * button plays it on the camera.
 */
public class AlbumAdapter extends BaseAdapter {

	/** What a row reports. Screens name the two actions differently, so each has a default. */
	public interface AlbumActionListener {
		default void playAlbum(Album album) {
		}

		default void openAlbumInfo(Album album) {
		}

		/**
		 * Both defaults delegate, so overriding onAlbumClick or onAlbumPlay bypasses openAlbumInfo
		 * or playAlbum, and overriding neither pair leaves taps without effect.
		 */
		default void onAlbumClick(Album album) {
			openAlbumInfo(album);
		}

		default void onAlbumPlay(Album album) {
			playAlbum(album);
		}
	}

	private final Context mContext;
	private List<Album> mAlbums = new ArrayList<Album>();
	private AlbumActionListener mListener;

	public AlbumAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the caller's list itself, not a copy; null becomes an empty list so getCount never
	 * sees null.
	 */
	public void setData(List<Album> albums) {
		mAlbums = albums == null ? new ArrayList<Album>() : albums;
		notifyDataSetChanged();
	}

	public void setListener(AlbumActionListener listener) {
		mListener = listener;
	}

	/**
	 * Sets the same field as setListener; whichever is called last wins.
	 */
	public void setAlbumActionListener(AlbumActionListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mAlbums.size();
	}

	@Override
	public Object getItem(int position) {
		return mAlbums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_album, parent, false);
		}
		final Album album = mAlbums.get(position);
		ImageView cover = (ImageView) convertView.findViewById(R.id.album_cover_img);
		// The placeholder is set first because a recycled row still holds the previous album's
		// cover; the load is skipped for a null or empty URL or an uninitialised loader.
		cover.setImageResource(R.drawable.home_bg_06);
		String url = album.getCoverUrlMiddle();
		if (url != null && url.length() > 0 && ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage(url, cover);
		}
		((TextView) convertView.findViewById(R.id.album_title_tv)).setText(album.getAlbumTitle());
		((TextView) convertView.findViewById(R.id.album_intro_tv)).setText(album.getAlbumIntro());
		((TextView) convertView.findViewById(R.id.album_play_count_tv)).setText(
				mContext.getString(R.string.play_cout2) + " " + album.getPlayCount());
		// Both listeners are rebound on every bind so a recycled row reports its current album;
		// with no listener set, taps do nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onAlbumClick(album);
				}
			}
		});
		convertView.findViewById(R.id.album_play_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onAlbumPlay(album);
				}
			}
		});
		return convertView;
	}
}
