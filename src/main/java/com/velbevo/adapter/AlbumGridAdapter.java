/*
 * Binds tag cards to a grid and, for a card's play button, sends the album's play command itself
 * instead of going through the listener. A card's click goes to the AlbumItemListener, which opens
 * the album list or the library depending on the card's showMenu flag. The optional LoadingDialog
 * shows when the command is sent, and the optional Handler hides it one second later and asks for
 * the play state.
 */
package com.velbevo.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylato.bean.CustomAlbum;
import com.sylato.bean.DeviceInfo;
import com.sylato.widget.LoadingDialog;
import com.tutk.IOTC.CPPPPIPCChannelManagement;

import java.util.ArrayList;
import java.util.List;

/**
 * The music home's grid: one card a tag (its picked album's cover or the type's picture), then
 * favourites, history and more. A tag card opens the tag's album list; a card with an album also
 * has a play button that plays that album on the camera. Favourites, history and more open the
 * library in that view.
 */
public class AlbumGridAdapter extends BaseAdapter {

	public interface AlbumItemListener {
		void openMusicLibrary(int showType);

		void openAlbumPlaylist(String tagName);
	}

	/** After a play command, the play state is asked for again this much later. */
	private static final long STATUS_DELAY_MS = 1000;

	private final Context mContext;
	private final DeviceInfo mDeviceInfo;
	private List<CustomAlbum> mAlbums = new ArrayList<CustomAlbum>();
	private Handler mHandler;
	private LoadingDialog mLoadingDialog;
	private AlbumItemListener mListener;

	public AlbumGridAdapter(Context context, DeviceInfo deviceInfo) {
		mContext = context;
		mDeviceInfo = deviceInfo;
	}

	public void setAlbumList(List<CustomAlbum> albums) {
		// Copies the list, so later edits by the caller don't reach the grid until this is called
		// again; a null list throws.
		mAlbums = new ArrayList<CustomAlbum>(albums);
		notifyDataSetChanged();
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void setLoadingDialog(LoadingDialog loadingDialog) {
		mLoadingDialog = loadingDialog;
	}

	public void setAlbumItemListener(AlbumItemListener listener) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_album_grid, parent, false);
		}
		final CustomAlbum album = mAlbums.get(position);
		ImageView cover = (ImageView) convertView.findViewById(R.id.album_grid_img);
		// The type's picture goes in first, so a card without a large cover URL, or whose image
		// loader isn't ready, still shows an image.
		cover.setImageResource(album.getImageSource());
		String url = album.getCoverUrlLarge();
		if (url != null && url.length() > 0 && ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage(url, cover);
		}
		((TextView) convertView.findViewById(R.id.album_grid_title_tv)).setText(album.getAlbumTitle());
		View play = convertView.findViewById(R.id.album_grid_play_img);
		// The play button needs both a menu card and a non-zero album id.
		play.setVisibility(album.isShowMenu() && album.getId() != 0 ? View.VISIBLE : View.GONE);
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playAlbum(album);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener == null) {
					return;
				}
				// Menu cards open the playlist by their title; other cards open the library with
				// their type tag as the view to show.
				if (album.isShowMenu()) {
					mListener.openAlbumPlaylist(album.getAlbumTitle());
				} else {
					mListener.openMusicLibrary(album.getTypeTag());
				}
			}
		});
		return convertView;
	}

	private void playAlbum(CustomAlbum album) {
		final CPPPPIPCChannelManagement channel = CPPPPIPCChannelManagement.getInstance();
		// Devices with a P2P version above 12 take a type argument: baiduType 0 sends 0, any other
		// value sends 2 (3 gives 2, for example). Older devices get the plain album command. The
		// long id is narrowed to int in both.
		if (mDeviceInfo.getP2pVersion() > 12) {
			channel.playXMLYAlbumWithDifType(mDeviceInfo.UID, (int) album.getId(), album.getBaiduType() == 0 ? 0 : 2);
		} else {
			channel.playXMLYAlbum(mDeviceInfo.UID, (int) album.getId());
		}
		if (mLoadingDialog != null) {
			mLoadingDialog.show();
		}
		// Both the dismissal and the status request depend on setHandler; without a handler the
		// dialog stays up.
		if (mHandler != null) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
					channel.getCurrentMusicPlayStatus(mDeviceInfo.UID);
				}
			}, STATUS_DELAY_MS);
		}
	}
}
