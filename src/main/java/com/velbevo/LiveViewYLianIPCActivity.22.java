/*
 * Shows a camera's saved presets in a list, sorts image records newest first, and loads a device
 * snapshot on a worker thread. Each preset row's replace and delete buttons act only while
 * isPresetReady is true, send the request through the channel manager singleton, then clear the
 * flag, so further taps do nothing until it is set true again. Tapping a preset name moves the
 * camera there and stores the row in lastPresetIndex, which getView reads to highlight exactly one
 * row.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.keeper.keeperlive.R;
import com.view.factory.listener.ViewFactoryListener;
import com.ptz.control.PtzMoveListener;
import com.ptz.control.PtzStateListener;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.base.BaseActivity;
import com.sylato.bean.ImageInfo;
import com.sylato.bean.PresetInfo;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.AudioEncoder;
import com.sylato.util.ByteUtil;
import com.sylato.util.LogHelper;
import com.sylato.widget.PTZCtlView;
import java.util.Comparator;
import java.util.List;

@SuppressLint({ "NewApi" })
public class LiveViewYLianIPCActivity extends BaseActivity implements
		GestureDetector.OnGestureListener,  View.OnClickListener,
		View.OnTouchListener,ViewSwitcher.ViewFactory,ViewFactoryListener,
		PtzStateListener, PtzMoveListener,
		IRegisterIOTCListener,
		getCountBack,
		BridgeService.CallBack_GSetSystemParmCallbackResult,	BridgeService.PlayInterface,
			ShouldClearBuffer, PTZCtlView.TouchMoveListener, AudioEncoder.AudioRecordResult,
			PTZCtlView.OnSizeChangeListener{

	private String deviceUid;
	int brightness;
	int hue;

	public int screenWidth;
	public int screenHeight2;
	boolean flagV = false;boolean flagC = false;
	private List<PresetInfo> presetInfos;

	Bitmap[] thumbnails;

	PresetViewHolderAdapterHolder presetAdapter;

	// Set true only after a replace request; the rename button clears it.
	private boolean isPresetUpdating = false;
	private boolean isPresetReady = false;
	// Row position, not preset index, of the last preset tapped; getView compares it with each
	// position to pick the highlight.
	private int lastPresetIndex;

	private class ImageInfoComparator implements Comparator {

		// Newest first; a null second item sorts before everything.
		public int compareByModifiedTime(ImageInfo file1, ImageInfo file2) {
			if (file2 == null) {
				return -1;
			}
			if (file1 == null) {
				return 1;
			}
			// Example: file1 at 100 and file2 at 200 gives diff 100, so the result is 1 and the
			// newer file2 sorts first. Comparing the long diff's sign avoids the truncation an int
			// cast of a large diff could cause.
			long diff = file2.lastModifed - file1.lastModifed;
			return diff == 0 ? 0 : (diff > 0 ? 1 : -1);
		}
		@Override
		public int compare(Object obj1, Object obj2) {
			return compareByModifiedTime((ImageInfo) obj1, (ImageInfo) obj2);
		}
	}

	class SnapshotThread extends Thread
	{
		@Override
		public void run()
		{
			// Runs on this worker thread; snapshotData is assigned before message 1238 is sent, so
			// the handler already sees the converted frame.
			initMediaDecoder();
			snapshotData=ByteUtil.get420(deviceInfo.getSnapshot());
			uiHandler.sendEmptyMessage(1238);
		}
	}
	class PresetViewHolderAdapterHolder extends BaseAdapter {



		@Override
		public int getCount() {
			// A null list counts as empty, so the list shows no rows before presets arrive.
			return presetInfos == null ? 0 : presetInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return presetInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			PresetViewHolder holder = null;
			// Inflates a row only when none is recycled and keeps its views in a holder on the
			// tag, so reused rows skip findViewById.
			if (view == null) {
				holder = new PresetViewHolder();
				view = View.inflate(LiveViewYLianIPCActivity.this, R.layout.item_preset_in_liveview, null);
				holder.presetNameView = (TextView)view.findViewById(R.id.preset_name_tv);
				holder.replaceButton = (ImageView)view.findViewById(R.id.replace_tv);
				holder.renameButton = (ImageView)view.findViewById(R.id.rename_tv);
				holder.deleteButton = (ImageView)view.findViewById(R.id.del_tv);
				view.setTag(holder);
			} else {
				holder = (PresetViewHolder)view.getTag();
			}
			final PresetInfo presetInfo = presetInfos.get(position);

			holder.presetNameView.setText(presetInfo.getPresetName());
			// Listeners are set again on every bind so a recycled row acts on its current
			// presetInfo, not the one it showed before.
			holder.replaceButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view){
					if (isPresetReady) {
						CPPPPIPCChannelManagement.getInstance().replacePreset(deviceUid, presetInfo.getPresetName(), presetInfo.getPresetIndex());
						isPresetReady = false;
						isPresetUpdating = true;
					}
				}
			});

			holder.renameButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view){
					// Rename does not check or clear isPresetReady, unlike replace and delete.
					showPresetDialog(presetInfo.getPresetName(), presetInfo);
					isPresetUpdating = false;
				}
			});

			holder.deleteButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view){
					if (isPresetReady) {
						CPPPPIPCChannelManagement.getInstance().delPresetOne(deviceUid, presetInfo.getPresetIndex());
						isPresetReady = false;
					}

				}
			});
			holder.presetNameView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view){
					CPPPPIPCChannelManagement.getInstance().goPreset(deviceUid, presetInfo.getPresetIndex());
					lastPresetIndex = position;
					LogHelper.v("preset", " go preset " + position);
					// Redraws every row so the old highlight is cleared: tapping row 2 after row 0
					// turns row 0 back to the home color and row 2 blue.
					presetAdapter.notifyDataSetChanged();
				}
			});
			// Both branches set color and selection, because a recycled view may carry the
			// highlight of another row.
			if(lastPresetIndex == position){
				holder.presetNameView.setTextColor(getResources().getColor(R.color.blue_light));
				holder.presetNameView.setSelected(true);
							}
			else {
				holder.presetNameView.setTextColor(getResources().getColor(R.color.font_style_colors_home));
				holder.presetNameView.setSelected(false);
							}
			return view;
		}

		class PresetViewHolder{
			TextView presetNameView;
			ImageView replaceButton;
			ImageView renameButton;
			ImageView deleteButton;
		}
	}

}
