/*
 * Part of a live-view activity for a network camera: it edits camera presets, decodes H.264 frames
 * for display, saves snapshots and drives the device's music-player controls. The preset dialog
 * collects a name and optional guard settings, then sends them through CPPPPIPCChannelManagement
 * keyed by deviceUid. Incoming frames go through decodeVideoFrame, which lazily creates the
 * H264Decoder, decodes into alternating bitmaps, records the frame size in pixelBuffer[0] and
 * bitmapHeights[0] and hands the bitmap to the renderer. The arrays bitmaps, pixelBuffer and
 * bitmapHeights, plus deviceInfo and clickListener2, must be set before the methods that read them
 * run.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.decoder.xiaomi.H264Decoder;
import com.keeper.keeperlive.R;
import com.lib.core.LiveViewListener;
import com.media.core.LiveViewCallback;
import com.media.core.LiveViewHandler;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceMusicInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.bean.PresetInfo;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.AudioEncoder;
import com.sylato.util.ByteUtil;
import com.sylato.util.DateUtils;
import com.sylato.util.LogHelper;
import com.sylato.util.ToastUtils;
import com.sylato.vr.VRConfig;
import com.sylato.widget.AlwaysMarqueeTextView;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.MyProgressBar;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.SquareLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Comparator;

@SuppressLint("NewApi") public class LiveViewYLianIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, ViewSwitcher.ViewFactory, LiveViewListener, LiveViewCallback, LiveViewHandler, IRegisterIOTCListener, getCountBack, BridgeService.CallBack_GSetSystemParmCallbackResult, BridgeService.PlayInterface, ShouldClearBuffer, AudioEncoder.AudioRecordResult, PTZCtlView.OnSizeChangeListener, PTZCtlView.TouchMoveListener {
    private int frameNumber;
    private String deviceUid;
    private MyProgressBar progressBar;

    private DeviceInfo deviceInfo;
    /**
     * Decode targets used in turn by decodeVideoFrame; slots 0 and 1 are dropped together whenever
     * the decoder is recreated or the frame size changes.
     */
    Bitmap[] bitmaps;
    /**
     * Despite its name, element 0 holds the width of the last decoded frame.
     */
    int[] pixelBuffer;
    /**
     * Element 0 holds the height of the last decoded frame.
     */
    int[] bitmapHeights;

    /**
     * Points at the bitmap most recently filled by decodeVideoFrame, not at a copy of it.
     */
    Bitmap snapshotBitmap;
    int bitmapIndex;
    /**
     * Decoding runs only while this is true; a failed decode sets it to false, and every later
     * frame is then skipped.
     */
    boolean timelinePlayback;

    /**
     * decodeVideoFrame proceeds only while this equals decodePaused.
     */
    private boolean decodeFlag;
    private boolean decodePaused;

    private int defaultVolume;
    private ImageView musicPlayButton;
    private ImageView musicVoiceImg;
    private SeekBar musicPlaySeekBar;
    private SeekBar musicVoiceSeekBar;
    private MusicControlListener clickListener2;
    private AlwaysMarqueeTextView musicTitleTv;
    private ImageView musicCollectionImg;
    private TextView musicPlayTimeTv;
    private TextView musicAllTimeTv;
    private ImageView musicOrderIcon;
    private boolean musicVoiceOn;
    private DeviceMusicInfo musicInfo;
    RelativeLayout imageControlLayout;
    boolean flagC;
    int brightness;
    EditTextDrawable.DrawableListener drawableListener;


    int pendingIndex;
    /**
     * Dialog state for the guard toggles, reset on each showPresetDialog call and flipped by the
     * switch icons.
     */
    private boolean guardEnabled,guardSwitchOn;

    public int screenWidth;
    public int screenHeight2;
    /**
     * Created once and reused; each show replaces its content view with a freshly inflated layout.
     */
    Dialog presetDialog;
    private void showPresetDialog(final String presetName,final PresetInfo presetInfo){
        // Resetting first keeps toggle state left over from an earlier preset from leaking into
        // this one.
        guardEnabled = false;
        guardSwitchOn = false;
        if(presetDialog == null)
            presetDialog=new Dialog(this,R.style.preset_dialog);
        View view=presetDialog.getLayoutInflater().inflate(R.layout.item_preate_name_add,null);
        presetDialog.setContentView(view);
        presetDialog.setCanceledOnTouchOutside(false);
        final EditText presetNameEt = (EditText) view.findViewById(R.id.add_preset_name_et);
        TextView cancelView = (TextView) view.findViewById(R.id.name_change_cancel);
        TextView okView = (TextView) view.findViewById(R.id.name_change_ok);
        final RelativeLayout watchTimeLayout = (RelativeLayout) view.findViewById(R.id.watch_time_rl);
        final EditText timeSecondsEt = (EditText) view.findViewById(R.id.time_seconds_et);
        final ImageView guardEnableIv = (ImageView) view.findViewById(R.id.guards_enable_iv);
        final ImageView guardSwitchIv = (ImageView) view.findViewById(R.id.guards_switch_iv);
        final RelativeLayout guardSwitchLayout = (RelativeLayout) view.findViewById(R.id.guards_switch_rlayout);

        // A guarded preset opens with both guard rows visible, its switch state (on only when
        // getFgSwitch() is 1) and its saved delay filled in.
        if(presetInfo.isGurads()){
            guardEnabled = true;
            guardEnableIv.setImageResource(R.drawable.setting_switch_on);
            watchTimeLayout.setVisibility(View.VISIBLE);
            guardSwitchLayout.setVisibility(View.VISIBLE);
            if(presetInfo.getFgSwitch() == 1){
                guardSwitchOn = true;
                guardSwitchIv.setImageResource(R.drawable.setting_switch_on);
            }
            timeSecondsEt.setText(""+presetInfo.getwDelaySec());
        }

        guardEnableIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guardEnabled = !guardEnabled;
                if(guardEnabled){
                    guardEnableIv.setImageResource(R.drawable.setting_switch_on);
                    watchTimeLayout.setVisibility(View.VISIBLE);
                    guardSwitchLayout.setVisibility(View.VISIBLE);
                }else{
                    guardEnableIv.setImageResource(R.drawable.setting_switch_off);
                    watchTimeLayout.setVisibility(View.GONE);
                    guardSwitchLayout.setVisibility(View.GONE);
                }
            }
        });

        guardSwitchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guardSwitchOn = !guardSwitchOn;
                if(guardSwitchOn){
                    guardSwitchIv.setImageResource(R.drawable.setting_switch_on);
                }else{
                    guardSwitchIv.setImageResource(R.drawable.setting_switch_off);
                }
            }
        });


        presetNameEt.setText(presetName);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = presetNameEt.getText().toString().trim();
                String delaySec = timeSecondsEt.getText().toString().trim();
                // An unchanged name is rejected only for unguarded presets, so a guarded preset
                // can be resaved under its own name with new guard settings.
                if (presetName.equals(name) && !presetInfo.isGurads()) {
                    ToastUtils.showShort(LiveViewYLianIPCActivity.this, getString(R.string.preset_name_repeat));
                } else if (name != null && name.length() > 0) {
                    // The limit is on encoded bytes, not characters: with Android's default UTF-8,
                    // eleven three-byte characters give 33 bytes and are rejected.
                    if (name != null && name.getBytes().length >= 32) {
                        ToastUtils.showShort(LiveViewYLianIPCActivity.this, getString(R.string.input_tips));
                    } else {

                        if (guardEnabled) {
                            if (delaySec.isEmpty()) {
                                ToastUtils.showShort(LiveViewYLianIPCActivity.this, getString(R.string.preset_tip_time_error));
                                return;
                            }

                            // Text that is not a number, such as "abc", falls through the catch
                            // and is sent as 0. Values above 300 are rejected before sending.
                            int delayTime = 0;
                            try {
                                delayTime = Integer.valueOf(delaySec);
                                if (delayTime > 300) {
                                    ToastUtils.showShort(LiveViewYLianIPCActivity.this, getString(R.string.preset_tip_time_error));
                                    return;
                                }
                            } catch (NumberFormatException e) {
                                delayTime = 0;
                            }

                            // The guarded path sends the name, the switch as 1 or 0 and the delay,
                            // not the preset's own index.
                            CPPPPIPCChannelManagement.getInstance().rePresetGuards(deviceUid, name, 31, guardSwitchOn ? 1 : 0, delayTime);
                        } else {
                            // Without guards, only the new name and the existing preset index are
                            // sent.
                            CPPPPIPCChannelManagement.getInstance().rePreset(deviceUid, name, presetInfo.getPresetIndex());
                        }
                    }
                } else {
                    ToastUtils.showShort(LiveViewYLianIPCActivity.this, getString(R.string.input_preset_name_tip));
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                presetDialog.dismiss();

            }
        });
        presetDialog.show();
    }

    private void decodeVideoFrame(String uid, byte[] data,int flag, int offset, int len,int fragCount,int displayFrameWith,AVFrame frame) {
        // Frames are dropped unless both flags agree and decoding is still enabled.
        if (decodePaused != decodeFlag || !timelinePlayback) {
            return;
        }
        // First frame after a reset: any old decoder is released before a new one is made. Cached
        // bitmaps are dropped so they are re-created at the new stream's size.
        if(!decoderInitialized){
            if(h264Decoder != null){
                h264Decoder.release();
                h264Decoder = null;
            }
            h264Decoder = new H264Decoder();
            decoderInitialized = true;
            if(bitmaps[0] != null)
                bitmaps[0].recycle();
            if(bitmaps[1] != null)
                bitmaps[1].recycle();
            bitmaps[0] = null;
            bitmaps[1] = null;
        }
        if(h264Decoder.decode(data, offset, 0L)){
            if(timelinePlayback){
                pixelBuffer[0] = h264Decoder.getWidth();
                bitmapHeights[0] = h264Decoder.getHeight();
                VRConfig.width = pixelBuffer[0];
                VRConfig.height = bitmapHeights[0];
                // Moving to the next slot means each frame is decoded into a different bitmap from
                // the previous one; with two slots, 0 becomes 1 and 1 becomes 0.
                bitmapIndex = (bitmapIndex + 1) % bitmaps.length;
                // frame size changed: drop the cached bitmaps
                if(bitmaps[bitmapIndex] != null && (bitmaps[bitmapIndex].getWidth() != pixelBuffer[0] || bitmaps[bitmapIndex].getHeight() != bitmapHeights[0])){
                    if(bitmaps[0] != null)
                        bitmaps[0].recycle();
                    if(bitmaps[1] != null)
                        bitmaps[1].recycle();
                    bitmaps[0] = null;
                    bitmaps[1] = null;
                    return;
                }

                // A slot is allocated only when empty or recycled, so steady-state frames reuse
                // the same two bitmaps.
                if(bitmaps[bitmapIndex] == null || bitmaps[bitmapIndex].isRecycled()){
                    bitmaps[bitmapIndex] = Bitmap.createBitmap(pixelBuffer[0],bitmapHeights[0], Bitmap.Config.RGB_565);
                }
                h264Decoder.toBitmap(bitmaps[bitmapIndex]);
                snapshotBitmap = bitmaps[bitmapIndex];
                // View sizing must happen on the UI thread, and only portrait mode adjusts the
                // aspect ratio to the frame.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isLandscape) {
                            updateAspectRatio(pixelBuffer[0],bitmapHeights[0]);
                        }

                    }
                });
                pushFrameToRenderer();

                frameNumber = fragCount;

            }

        }else{
            // Disabling playback here stops every later call at the guard at the top until the
            // flag is set again elsewhere.
            timelinePlayback = false;
            System.gc();
            LogHelper.d("testTakeVideo","H264Decoder  解码数据失败：" + data.length);
        }

    }



    private void setSwitchIcon(boolean open){
        if(open){
            buttonIconA.setImageResource(R.drawable.setting_switch_on);
        }else{
            buttonIconA.setImageResource(R.drawable.setting_switch_off);
        }
    }
    
    /**
     * Returns false for a null or empty path or any write failure. On success the file is
     * overwritten, not appended, and then added to the gallery.
     */
    private boolean saveBitmapToFile(String path,Bitmap bitmap){
        if(path != null && path.length() > 0){
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(path,false);
                // Quality 100 is the highest JPEG setting, so snapshots trade file size for
                // detail.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }finally{
                // Runs on both paths, so the stream is closed even when compress or flush throws.
                if(fos != null){
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            LogHelper.v("IOTCamera", "缩略图保存成功");
            insertImageToGallery(new File(path));
        }else{
            return false;
        }
        
        return true;
    }

    /**
     * Orders images newest first: a positive result puts lhs after rhs.
     */
    private class ImageInfoComparator implements Comparator {
        public int compareByModifiedTime(ImageInfo imageInfo1, ImageInfo imageInfo2) {
            // Null entries sort after non-null ones; when both are null the result is -1, because
            // rhs is checked first.
            if(imageInfo2 == null)
                return -1;
            if(imageInfo1 == null)
                return 1;
            // Example: lhs 100, rhs 200 gives 200 - 100 > 0, returns 1, so the newer rhs comes
            // first.
            if(imageInfo2.lastModifed - imageInfo1.lastModifed < 0)
                return -1;
            else if(imageInfo2.lastModifed - imageInfo1.lastModifed > 0)
                return 1;
            else
                return 0;
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByModifiedTime((ImageInfo) lhs, (ImageInfo) rhs);
        }
    }

    /**
     * Binds the music panel's buttons to whatever clickListener2 holds at call time, so that
     * listener must be assigned before this runs. deviceInfo must also be non-null.
     */
    private void initMusicViews(){
        findViewById(R.id.music_ku).setOnClickListener(clickListener2);
        findViewById(R.id.musci_menu).setOnClickListener(clickListener2);
        musicTitleTv = (AlwaysMarqueeTextView)findViewById(R.id.music_title);
        musicCollectionImg = (ImageView) findViewById(R.id.music_collection_img);
        musicCollectionImg.setOnClickListener(clickListener2);
        musicPlayTimeTv = (TextView)findViewById(R.id.music_play_time_tv);
        musicAllTimeTv = (TextView)findViewById(R.id.music_play_alltime_tv);
        musicOrderIcon = (ImageView)findViewById(R.id.music_play_mode_img);
        findViewById(R.id.music_play_mode_ll).setOnClickListener(clickListener2);
        findViewById(R.id.play_last_ll).setOnClickListener(clickListener2);
        findViewById(R.id.play_pause_ok_ll).setOnClickListener(clickListener2);
        findViewById(R.id.play_next_ll).setOnClickListener(clickListener2);

        findViewById(R.id.music_voice_ll).setOnClickListener(clickListener2);
        musicVoiceImg = (ImageView)findViewById(R.id.music_voice_img);
        musicPlayButton = (ImageView)findViewById(R.id.play_pause_ok_img);
        musicPlaySeekBar = (SeekBar)findViewById(R.id.music_play_seekbar);
        musicVoiceSeekBar = (SeekBar)findViewById(R.id.music_voice_seekbar);

        // Volume runs from 0 to 255 and starts at the device's stored speaker volume.
        musicVoiceSeekBar.setMax(255);
        musicVoiceSeekBar.setProgress(deviceInfo.speakervolume);
        // This icon choice is replaced by updateVoiceView at the end of this method, which goes by
        // musicVoiceOn instead.
        if(musicVoiceSeekBar.getProgress()>0) {
            musicVoiceImg.setImageResource(R.drawable.music_sound_press);
        } else {
            musicVoiceImg.setImageResource(R.drawable.music_sound);
        }

        musicPlaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking is sent only when a track is loaded; otherwise the bar snaps back to 0.
                if(musicInfo != null) {
                    CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatusWithTime(deviceUid, seekBar.getProgress());
                }else{
                    seekBar.setProgress(0);
                }
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in seconds, formatted as minutes and seconds while the bar moves.
                musicPlayTimeTv.setText(DateUtils.secToTimeMinuteAndSecond(progress, false));
			}
		});
        musicVoiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
                // Volume is sent once on release, not on every move, and the progress bar stays
                // shown while the device responds.
                CPPPPIPCChannelManagement.getInstance().SetSpeakParam(deviceInfo.UID, seekBar.getProgress());
                // Keeps the last volume sent, so the field holds a 0–255 volume value despite its
                // name.
                screenHeight2=seekBar.getProgress();

                progressBar.show();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});


        setMusicCallback();
        // Passes defaultVolume as the argument that picks the play-order icon.
        updateMusicOrderIcon(defaultVolume);
        updateVoiceView();
    }

    /**
     * musicVoiceOn alone decides both the icon and whether the volume bar is shown.
     */
    private void updateVoiceView() {
        if(musicVoiceOn) {
            musicVoiceImg.setImageResource(R.drawable.music_sound_press);
            musicVoiceSeekBar.setVisibility(View.VISIBLE);
        }else {
            musicVoiceImg.setImageResource(R.drawable.music_sound);
            musicVoiceSeekBar.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the decoder setup and snapshot conversion off the UI thread, then posts message 1238 to
     * uiHandler so snapshotData is read back there.
     */
    class SnapshotThread extends Thread{
        @Override
        public void run() {
            initMediaDecoder();
            snapshotData = ByteUtil.get420(deviceInfo.getSnapshot());
            uiHandler.sendEmptyMessage(1238);
        }
    }


    SquareLayout squareLayout;
    FrameLayout videoContainer;
    private ImageView amplifyButton;
    private ImageView buttonIconA;
    private boolean isLandscape;
    /**
     * False forces decodeVideoFrame to rebuild the decoder and drop the cached bitmaps on its next
     * frame.
     */
    private boolean decoderInitialized;
    H264Decoder h264Decoder;
    View chooseDialogView;

    private LinearLayout.LayoutParams layoutParams;

}
