/*
 * Shows the tracks of one album and lets the user play them on a connected device, mark tracks and
 * the album as favourites, and pause or resume playback. onCreate reads the album, device and
 * current track from the intent. It then loads the first page from one of three sources: the
 * device (chunked replies gathered in voiceByteBuffer and parsed on message 4447),
 * CommonRequest.getTracks, or an HTTP JSON fetch thread (message 115). Device callbacks and worker
 * threads pass results to messageHandler by message code, and it updates musicList, the adapter
 * and the now-playing bar. An idle scroll to the last row posts 404, which raises page and appends
 * the next page to the same musicList.
 */
package com.velbevo;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.UbiaApplication;
import com.sylato.adapter.AlbumsInfoAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceBlueToothMusicInfo;
import com.sylato.bean.DeviceBlueToothSystemInfo;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceMusicInfo;
import com.sylato.bean.MusicDifTypeBean;
import com.sylato.bean.XiMaLaYaAlbum;
import com.sylato.manager.XiMaLaYaMusicCallback;
import com.sylato.manager.callbackif.XiMaLaYaMusicInterface;
import com.sylato.util.ImageLoaderHelper;
import com.sylato.util.LogHelper;
import com.sylato.util.SerializableDataUtil;
import com.sylato.util.StringUtils;
import com.sylato.widget.MyProgressBar;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 喜马拉雅专辑歌曲列表界面
 */
public class AlbumsInfoActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener
{
    private TextView titleView;
    private ImageView backImg, loveImg;

    private DeviceInfo deviceInfo;
    private XiMaLaYaAlbum album;
    /**
     * playState is only read from the extras. baiduType and albumId are copied from the album in
     * onCreate. baiduType chooses the network source and the type code in addDifTypeBean, and
     * albumId goes into the HTTP fetch URL.
     */
    private int playState, baiduType, albumId;
    /**
     * Starts at 1. Message 404 raises it before each further request, and trackCallback.onError
     * lowers it again, so a failed page is asked for once more on the next scroll. For example, if
     * page 2 fails, page returns to 1 and the next scroll requests 2 again.
     */
    private int page = 1; // 喜马拉雅专辑歌曲列表页数；百度专辑歌曲列表页数（用于上拉加载更多）
    /**
     * Sent only with device requests; the CommonRequest parameters carry no page size.
     */
    private final int pageSize = 10; // 页条数
    /**
     * Starts at 0 and is set by getCurrentMusicPlayStatusCallback(int), or to 0 in
     * playSelectMusic. Values 0, 3 and 4 show the pause icon, 1 and 2 show the play icon, and any
     * other value leaves the icon as it is.
     */
    private int playStatus; //当前播放状态
    /**
     * Read per device through SerializableDataUtil in onCreate and replaced by an empty list when
     * nothing is stored. The whole list is written back after each heart toggle.
     */
    private List<XiMaLaYaAlbum> collectedAlbums; // 收藏的专辑列表
    /**
     * Track named in the now-playing bar. It comes from the extras and is replaced by
     * playSelectMusic and also by setCollectionStatus, because messages 1 and 4 change the
     * favourite flag on whatever this field holds.
     */
    private DeviceMusicInfo currentMusic;
    
    /**
     * Album cover passed as a parcelable extra; when it is absent, the cover thread in onCreate
     * fills it from the network.
     */
    private Bitmap albumBitmap;
    private ImageView albumImg;
    private TextView albumTitleView;
    private TextView albumPlayCountView;
    private Button downloadBtn;

    private ListView songListView;
    private AlbumsInfoAdapter adapter;

    /**
     * Shared singleton through which every device command in this class is sent, keyed by
     * deviceInfo.UID.
     */
    public CPPPPIPCChannelManagement channelManager = CPPPPIPCChannelManagement.getInstance();
    /**
     * Every source appends here, so it grows across pages. adapter.setData receives the whole list
     * each time, and CoverLoadTask writes drawables into this same list.
     */
    private List<DeviceMusicInfo> musicList = new ArrayList<DeviceMusicInfo>(); // 该专辑的歌曲列表
    /**
     * Null until a request shows it. onScrollStateChanged treats null or hidden as idle, so a
     * visible bar blocks another page request while one is running.
     */
    private MyProgressBar progressBar;
    /**
     * Starts false; checkCollected can only set it to true, and the heart button flips it.
     */
    private boolean isCollected;
    
    private RelativeLayout curMusicLayout;
    private TextView curMusicNameView;
    private ImageView curPlayStatusImg;

    /**
     * Compares album ids with each stored album and stops at the first match. It never sets the
     * flag to false, so it relies on the field's default. onCreate calls it only when a stored
     * list exists.
     */
    public void checkCollected()
    {
        for (XiMaLaYaAlbum a : collectedAlbums)
        {
            if (album.getAlbumID() == a.getAlbumID())
            {
                isCollected = true;
                break;
            }
        }
    }
    
    /**
     * Wraps the track id in a MusicDifTypeBean with type code 0 when the album's baiduType is 0,
     * and 2 for any other value; for example, baiduType 5 gives type 2. Used for typed play
     * requests sent to devices whose P2P version is above 12.
     */
    public void addDifTypeBean(List<MusicDifTypeBean> list, DeviceMusicInfo m)
    {
        if (baiduType == 0)
        {
            list.add(new MusicDifTypeBean(m.getTrack_id(), 0));
        }
        else
        {
            list.add(new MusicDifTypeBean(m.getTrack_id(), 2));
        }
    }
    
    /**
     * Sets an anonymous XiMaLaYaMusicInterface on the shared XiMaLaYaMusicCallback instance;
     * onResume calls this each time. Five handlers act: play-status control, play-status report,
     * favourite add, favourite delete and the album voice list. The rest are empty. Results reach
     * the views through messageHandler codes.
     */
    public void registerCallback()
    {
        XiMaLaYaMusicCallback.getInstance().setCallback(new XiMaLaYaMusicInterface() 
        {
            @Override
            public void playXMLYAlbumCallback(boolean isSuccess)
            {
                
            }
            
            @Override
            public void downLoadXMLYMusicCallback(boolean isSuccess)
            {
                
            }
            
            @Override
            public void controlMusicPlayStatusWithTimeCallback(boolean isSuccess)
            {
                
            }
            
            @Override
            public void controlMusicPlayStatusCallback(boolean isSuccess)
            {
                // On success the new state is not assumed. The device is asked for its status
                // again, and the reply arrives in getCurrentMusicPlayStatusCallback(int), which
                // refreshes the icon through 101. A failure posts 102, which only shows an error
                // toast.
                if (isSuccess)
                {
                    // 控制播放状态成功后，再次获取当前播放状态
                    CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceInfo.UID);
                }
                else
                {
                    messageHandler.sendEmptyMessage(102);
                }
            }
            
            @Override
            public void controlBtPlayModeCallback(boolean isSuccess)
            {
                
            }
            
            @Override
            public void addFavoriteTrackCallback(boolean isSuccess)
            {
                // Only success posts 1, which flags currentMusic as a favourite; on failure the
                // flag stays unchanged and no message is shown.
                if (isSuccess)
                {
                    messageHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void playHistoryMusicCallback(boolean isSuccess)
            {
                
            }
            
            @Override
            public void getBtPlaySystemStatusCallback(boolean isSuccess, DeviceBlueToothSystemInfo mBTStatusInfo)
            {
                
            }
            
            @Override
            public void getCurrentMusicPlayStatusCallback(DeviceMusicInfo music)
            {
                
            }
            
            @Override
            public void getCurrentMusicPlayStatusCallback(int playStatus)
            {
                // The raw status is stored before 101 is posted, so the handler and later taps on
                // the icon both read the new value.
                AlbumsInfoActivity.this.playStatus = playStatus;
                messageHandler.sendEmptyMessage(101);
            }
            
            @Override
            public void getCurBtPlayMusicStatusCallback(boolean isSuccess, DeviceBlueToothMusicInfo mBtPlayMusicInfo)
            {
                
            }

            @Override
            public void setMusicPlayModeCallback(boolean isSuccess)
            {
                
            }
            
            @Override
            public void setBtPlayVoiceCallback(boolean isSuccess)
            {
                
            }
            
            @Override
            public void setBtPlayProgressCallback(boolean isSuccess)
            {
                
            }
            
            @Override
            public void setBtPlayModeCallback(boolean isSuccess)
            {
                
            }
            
            @Override
            public void setBtPlayInputModeCallback(boolean isSuccess)
            {
                
            }
            
            @Override
            public void selectBtPlayFileCallback(boolean isSuccess)
            {
                
            }
            
            @Override
            public void searchMusicCallback(boolean isSuccess, boolean isLastPackage, byte[] musicData)
            {
                
            }
            
            @Override
            public void getSongListCallback(boolean isSuccess, boolean isLastPackage, byte[] musicData)
            {
                
            }
            
            @Override
            public void getMusicTagCallback(boolean isSuccess, boolean isLastPackage, byte[] musicData)
            {
                
            }
            
            @Override
            public void getMusicListCallback(boolean isSuccess, boolean isLastPackage, byte[] musicData)
            {
                
            }

            @Override
            public void getMusicCategoryListCallback(boolean isSuccess, boolean isLastPackage, byte[] musicData)
            {
                
            }

            @Override
            public void getMusicAlbumListCallback(boolean isSuccess, boolean isLastPackage, byte[] musicData)
            {
                
            }
            
            @Override
            public void getLastTimePlayListCallback(boolean isSuccess, boolean isLastPackage, DeviceMusicInfo music)
            {
                
            }
            
            @Override
            public void getHistoryPlayListCallback(boolean isSuccess, DeviceMusicInfo music, boolean isLastPackage)
            {
                
            }
            
            @Override
            public void getDownLoadMusicStatusCallback(boolean isSuccess, boolean isLastPackage, byte[] musicData)
            {
                
            }
            
            @Override
            public void getDownLoadMusicListCallback(boolean isSuccess, boolean isLastPackage, byte[] musicData)
            {
                
            }

            @Override
            public void getCollectionMusicCallback(boolean isSuccess, boolean isLastPackage, DeviceMusicInfo music)
            {
                
            }
            
            @Override
            public void getCategoryRecommendCallback(boolean isSuccess, boolean isLastPackage, byte[] musicData)
            {
                
            }

            @Override
            public void getBlueToothMusicListCallback(boolean isSuccess, boolean isLastPackage, byte[] musicData)
            {
                
            }

            @Override
            public void getAlbumVoiceFileListCallback(boolean isSuccess, boolean isLastPackage, byte[] musicData)
            {
                // A reply arrives as a run of packages. Each one is appended to voiceByteBuffer,
                // and only the last one triggers decoding. Failed packages are dropped without any
                // message. All packages of one reply together must fit the buffer's 20480 bytes,
                // or put throws BufferOverflowException.
                if (isSuccess)
                {
                    if (isLastPackage)
                    {
                        voiceByteBuffer.put(musicData);
                        // After the last put, the position equals the number of bytes collected.
                        // For example, packages of 8000, 8000 and 1200 bytes leave position 17200,
                        // so a 17200-byte array is made. The position is then rewound to 0 so get
                        // copies from the start rather than from the end.
                        byte[] voiceBytes = new byte[voiceByteBuffer.position()];
                        voiceByteBuffer.position(0);
                        voiceByteBuffer.get(voiceBytes, 0, voiceBytes.length);
                        // The decoded text is appended to voiceListBuffer, and that same
                        // StringBuffer object is handed to message 4447, where the JSON is parsed.
                        voiceListBuffer.append(StringUtils.getStringFromByte(voiceBytes));

                        Message msg = messageHandler.obtainMessage(4447);
                        msg.obj = voiceListBuffer;
                        messageHandler.sendMessage(msg);
                    }
                    else
                    {
                        voiceByteBuffer.put(musicData);
                    }
                }
            }

            @Override
            public void delLastTimePlayListCallback(boolean isSuccess)
            {
                
            }
            
            @Override
            public void delHistoryMusicCallback(boolean isSuccess)
            {
                
            }
            
            @Override
            public void delFavoriteTrackCallback(boolean isSuccess)
            {
                // Only success posts 4, which clears the favourite flag on currentMusic.
                if (isSuccess)
                {
                    messageHandler.sendEmptyMessage(4);
                }
            }

            @Override
            public void delDownLoadMusicCallback(boolean isSuccess)
            {
                
            }
        });
    }

    /**
     * Must run after onCreate has read album, deviceInfo, currentMusic and isCollected. It reads
     * the album name and play count, passes deviceInfo and albumListener to the adapter, and picks
     * the heart icon from isCollected.
     */
    public void initViews()
    {
        backImg = (ImageView) findViewById(R.id.back);
        backImg.setImageResource(R.drawable.selector_back_img);
        backImg.setVisibility(View.VISIBLE);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.album_info);

        albumImg = (ImageView) findViewById(R.id.album_img);
        albumTitleView = (TextView) findViewById(R.id.album_title_tv);
        albumPlayCountView = (TextView) findViewById(R.id.album_play_cout_tv);
        downloadBtn = (Button) findViewById(R.id.album_download_btn);

        songListView = (ListView) findViewById(R.id.album_song_listview);
        songListView.setOnScrollListener(this);

        albumTitleView.setText(album.getAlbumName());
        // Shows the play-count label string, a space, and the album's play count.
        albumPlayCountView.setText(getString(R.string.play_cout2) + " " + album.getPlay_count());

        adapter = new AlbumsInfoAdapter(this, deviceInfo, albumListener);
        
        loveImg = (ImageView) findViewById(R.id.music_details_love_img);
        loveImg.setOnClickListener(this);
        if (isCollected)
        {
            loveImg.setImageResource(R.drawable.music_details_love_press);
        }
        else
        {
            loveImg.setImageResource(R.drawable.music_details_love);
        }
        
        curMusicLayout = (RelativeLayout) findViewById(R.id.cur_music_rel);
        curMusicLayout.setOnClickListener(this);
        curMusicNameView = (TextView) findViewById(R.id.cur_music_name_tv);
        curPlayStatusImg = (ImageView) findViewById(R.id.cur_play_status_img);
        curPlayStatusImg.setOnClickListener(this);        
        // In onCreate, playStatus still holds its default 0 at this point, so the pause icon is
        // set. The status request made in onResume updates the icon later through 101 once the
        // device answers.
        if (playStatus == 0 || playStatus == 3 || playStatus == 4)
        {
            curPlayStatusImg.setImageResource(R.drawable.pause);
        }
        else if (playStatus == 1 || playStatus == 2)
        {
            curPlayStatusImg.setImageResource(R.drawable.play);
        }
        // The now-playing bar is made visible only when a current track was passed in. Otherwise
        // it keeps the layout's visibility until playSelectMusic shows it.
        if (currentMusic != null)
        {
            curMusicLayout.setVisibility(View.VISIBLE);
            curMusicNameView.setText(currentMusic.getSongName());
        }
        
        songListView.setAdapter(adapter);
        // When no bitmap was passed, the cover thread started in onCreate sets the image itself.
        if (albumBitmap != null) {
			albumImg.setImageBitmap(albumBitmap);
		}

        backImg.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Returns result code 12 to the starting activity and closes this screen.
            case R.id.cur_music_rel:
                setResult(12);
                finish();
                break;
                
            case R.id.cur_play_status_img:
                // With no current track a toast is shown and no command is sent.
                if (currentMusic == null)
                {
                    showToast(R.string.no_music_tip);
                    return;
                }
                // Sends the opposite of the shown state: status 0, 3 or 4 sends 1, status 1 or 2
                // sends 0, and any other status sends nothing. The icon itself changes only when
                // the status reply posts 101.
                if (playStatus == 0 || playStatus == 3 || playStatus == 4)
                {
                    CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceInfo.UID, 1);
                }
                else if (playStatus == 1 || playStatus == 2)
                {
                    CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceInfo.UID, 0);
                }
                break;
                
            case R.id.back:
                finish();
                break;

            case R.id.album_download_btn:
                // Collects every track loaded so far across all pages. Typed beans are used for
                // P2P version above 12 and plain ids otherwise, so only one of the two lists is
                // filled and sent. The screen then closes.
                List<Integer> ids = new ArrayList<Integer>();
                List<MusicDifTypeBean> beanList = new ArrayList<MusicDifTypeBean>();
                for (int i = 0; i < musicList.size(); i++)
                {
                    DeviceMusicInfo m = musicList.get(i);
                    if (deviceInfo.getP2pVersion()>12){
                        addDifTypeBean(beanList, m);
                    }else
                        ids.add(m.getTrack_id());
                }
                if (deviceInfo.getP2pVersion()>12){
                    CPPPPIPCChannelManagement.getInstance().playSelectMusicsWitDifType(deviceInfo.UID, beanList);
                }else
                CPPPPIPCChannelManagement.getInstance().playSelectMusics(deviceInfo.UID, ids);
                finish();
                break;

            case R.id.music_details_love_img:
                // The flag is flipped first so the branches act on the new state. Adding stores
                // the album with the current baiduType, so the stored entry keeps its source.
                // Removing drops entries whose id matches. In both cases the whole list is written
                // back for this device.
                isCollected = !isCollected;
                if (isCollected)
                {
                    album.setBaiduType(baiduType);
                    collectedAlbums.add(album);
                    loveImg.setImageResource(R.drawable.music_details_love_press);
                }
                else
                {
                    for (int i = 0; i < collectedAlbums.size(); i++)
                    {
                        XiMaLaYaAlbum a = collectedAlbums.get(i);
                        if (album.getAlbumID() == a.getAlbumID())
                        {
                            collectedAlbums.remove(a);
                        }
                    }
                    loveImg.setImageResource(R.drawable.music_details_love);
                }
                SerializableDataUtil.writeCollectionAlbumObject(collectedAlbums, deviceInfo);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.albums_info);

        // The extras must exist and hold "album", which is dereferenced right away. "album_img"
        // and "DeviceMusicInfo" may be absent, and "deviceInfo" is used by every device command.
        Bundle bundle = this.getIntent().getExtras();
        album = (XiMaLaYaAlbum) bundle.getSerializable("album");
        albumBitmap = (Bitmap) bundle.getParcelable("album_img");
        playState = bundle.getInt("playState");
        currentMusic = (DeviceMusicInfo) bundle.getSerializable("DeviceMusicInfo");
        deviceInfo = (DeviceInfo) bundle.getSerializable("deviceInfo");
        baiduType = album.getBaiduType();
        albumId = album.getAlbumID();
        
        // The read result is cast without a check to a list of albums; a null result means nothing
        // is stored yet.
        collectedAlbums = (List<XiMaLaYaAlbum>) SerializableDataUtil.readCollectionAlbumObject(deviceInfo);
        if (collectedAlbums == null)
        {
            collectedAlbums = new ArrayList<XiMaLaYaAlbum>();
        }
        else
        {
           checkCollected();
        }
        
        // This thread starts before initViews assigns albumImg. runOnUiThread called from a worker
        // thread queues the runnable on the main thread, which is still busy in onCreate, so the
        // runnable runs only after initViews has set albumImg.
        if (albumBitmap == null)
        {
            new Thread(new Runnable()
            {
                public void run()
                {
                    Drawable d = ImageLoaderHelper.getInstance().loadImageFromNetwork(album.getCover_url_large());
                    if (d != null)
                    {
                        // The cast assumes the loader returns a BitmapDrawable; any other Drawable
                        // type would throw ClassCastException.
                        BitmapDrawable bd = (BitmapDrawable) d;
                        albumBitmap = bd.getBitmap();
                        runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                albumImg.setImageDrawable(d);
                            }
                        });
                    }
                }
            }).start();
        }

        // Views and the adapter are created before any request is sent, so they exist when results
        // are applied.
        initViews();
        // The global flag picks the source. When it is false, the device is asked for the first
        // page with a progress bar, but only if deviceInfo is non-null. When it is true, the
        // network is used and the first page loads without a progress bar.
        if (!UbiaApplication.ISXMLYFROMNET)
        {
            if (deviceInfo != null)
            {
                progressBar = new MyProgressBar(AlbumsInfoActivity.this);
                progressBar.show();
                channelManager.getAlbumVoiceFileList(deviceInfo.UID, album.getAlbumID(), 0, page, pageSize);
            }
        }
        else
        {
            // 喜马拉雅专辑通过CommonRequest获取歌曲列表，其他专辑走百度接口
            if (album.getBaiduType() == 0)
            {
                // Requests the given page of the album's tracks in ascending order; results go to
                // trackCallback.
                Map<String, String> params = new HashMap<String, String>();
                params.put("album_id", album.getAlbumID() + "");
                params.put("sort", "asc");
                params.put("page", page + "");
                CommonRequest.getTracks(params, trackCallback);
            }
            else
            {
                // Any baiduType other than 0 goes through the HTTP fetch thread, which reads
                // albumId.
                new AlbumInfoFetchThread().start();
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Each resume asks the device for its current play status and then installs the callback;
        // the reply updates the icon through 101.
        CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceInfo.UID);
        registerCallback();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {

    }

    /**
     * 上拉加载获取更多专辑歌曲信息
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Load-more trigger: the last visible row is the adapter's last item, scrolling has
        // stopped, and no request bar is showing. For example, with 10 rows loaded, a last visible
        // index of 9 equals 10 - 1, so 404 is posted.
        if (songListView.getLastVisiblePosition() == (songListView.getAdapter().getCount() - 1))
        {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
            {
                if (progressBar == null || !progressBar.isShowing())
                {
                    messageHandler.sendEmptyMessage(404);
                }
            }
        }
    }

    /**
     * Fetches one cover on a background thread: the large cover URL of the first track in the
     * passed list. The same drawable is assigned to every track in that list, and the adapter is
     * then refreshed on the main thread. Callers execute it only with a non-empty list, since
     * get(0) would throw on an empty one. The list passed is musicList itself, so tracks from
     * earlier pages get this drawable too.
     */
    class CoverLoadTask extends AsyncTask<List<DeviceMusicInfo>, Void, Void>
    {
        protected Void loadCovers(List<DeviceMusicInfo>... args)
        {
            DeviceMusicInfo m = args[0].get(0);
            Drawable dr = ImageLoaderHelper.getInstance().loadImageFromNetwork(m.getCover_url_large());
            for (int i = 0; i < args[0].size(); i++)
            {
                DeviceMusicInfo mi = args[0].get(i);
                mi.mDrawable = dr;
            }
            return null;
        }

        protected void refreshAdapter(Void result)
        {
            super.onPostExecute(result);
            // Runs from onPostExecute on the main thread, so the rows can be redrawn with the new
            // drawables.
            adapter.notifyDataSetChanged();

        }

        protected Void doInBackground(List<DeviceMusicInfo>... args)
        {
            return loadCovers(args);
        }

        @Override
        protected void onPostExecute(Void result)
        {
            refreshAdapter(result);
        }
    }
    
    /**
     * Receives the adapter's row actions: play, download and favourite toggle. Each one sends a
     * command through channelManager with the device UID.
     */
    private AlbumsInfoAdapter.AlbumListener albumListener = new AlbumsInfoAdapter.AlbumListener()
    {
        @Override
        public void playSelectMusic(DeviceInfo deviceInfo, DeviceMusicInfo musicInfo, List<Integer> musicIds)
        {
            // 新版本P2P协议使用带类型的播放列表
            if (deviceInfo.getP2pVersion()>12 && musicInfo.getMusicType() != -1){
                // The typed list holds only the tapped track, while the fallback sends the
                // musicIds list the adapter passes in. A musicType of -1 forces the fallback even
                // on newer devices.
                List<MusicDifTypeBean> list = new ArrayList<MusicDifTypeBean>();
                addDifTypeBean(list, musicInfo);
                channelManager.playSelectMusicsWitDifType(deviceInfo.UID, list);
            }else
            channelManager.playSelectMusics(deviceInfo.UID, musicIds);
            
            // Marks the tapped track as current and playing and shows the pause icon right away,
            // without waiting for a status reply, so the icon's next tap pauses.
            currentMusic = musicInfo;
            playStatus = 0;
            curMusicLayout.setVisibility(View.VISIBLE);
            curMusicNameView.setText(musicInfo.getSongName());
            curPlayStatusImg.setImageResource(R.drawable.pause);
        }

        @Override
        public void downLoadMusic(DeviceInfo deviceInfo, DeviceMusicInfo musicInfo)
        {
            // Sends only the track id; downLoadXMLYMusicCallback is empty, so no result is shown.
            channelManager.downLoadXMLYMusic(deviceInfo.UID, musicInfo.getTrack_id());
        }

        @Override
        public void setCollectionStatus(DeviceMusicInfo musicInfo)
        {
            // currentMusic is set to the tapped track first so messages 1 and 4 flag that track. A
            // collected track sends a delete request with a one-id list; otherwise an add request
            // carries the name and downloaded state. The flag itself flips only when the device
            // confirms.
            currentMusic = musicInfo;
            if (currentMusic.isCollection())
            {
                List<Integer> musicIds = new ArrayList<Integer>();
                musicIds.add(musicInfo.getTrack_id());
                channelManager.delFavoriteTrack(deviceInfo.UID, musicIds);
            }
            else
            {
                channelManager.addFavoriteTrack(deviceInfo.UID, musicInfo.getTrack_id(), musicInfo.getSongName(), musicInfo.getDownloadedState());
            }
        }
    };

    /**
     * ximalaya album track list fetch
     */
    private IDataCallBack<TrackList> trackCallback = new IDataCallBack<TrackList>()
    {
        @Override
        public void onSuccess(TrackList trackList)
        {
            handleTracks(trackList);
        }

        @Override
        public void onError(int errorCode, String errorInfo)
        {
            // Closes any visible bar and steps page back by one, so the next scroll repeats the
            // same page. For example, if page 3 fails, page becomes 2 and the next 404 asks for 3
            // again.
            if (progressBar != null && progressBar.isShowing())
            {
                progressBar.dismiss();
            }
            page = page - 1;
        }

        private void handleTracks(TrackList trackList)
        {
            // Keeps only tracks whose 64 play URL is non-empty and contains ".mp3" after position
            // 0. Title, play count, id and the small cover URL are copied, and the small URL fills
            // both cover fields. Qualifying tracks are appended to musicList. If musicList is
            // still empty afterwards, nothing is shown and the bar is not dismissed.
            List<Track> tracks = trackList.getTracks();
            for (Track t : tracks)
            {
                String playUrl = t.getPlayUrl64();
                if (!StringUtils.isEmpty(playUrl) && playUrl.indexOf(".mp3") > 0)
                {
                    DeviceMusicInfo m = new DeviceMusicInfo();
                    m.setSongName(t.getTrackTitle());
                    m.setPlay_count(t.getPlayCount());
                    // The cast keeps the low 32 bits of the long id; for example, 4294967297
                    // becomes 1.
                    m.setTrack_id((int) t.getDataId());
                    m.setCover_url_large(t.getCoverUrlSmall());
                    m.setCoverUrlSmall(t.getCoverUrlSmall());
                    musicList.add(m);
                }
            }

            if (musicList.size() > 0)
            {
                new CoverLoadTask().execute(musicList);
                adapter.setData(musicList);
                if (progressBar != null && progressBar.isShowing())
                {
                    progressBar.dismiss();
                }
            }
        }
    };

    /**
     * Reader, current line and accumulated response body of the HTTP fetch, kept as fields and
     * filled by AlbumInfoFetchThread.
     */
    BufferedReader responseReader = null;
    String responseLine = null;

    StringBuffer responseBuffer = new StringBuffer();

    /**
     * 百度专辑信息获取线程类
     */
    class AlbumInfoFetchThread extends Thread
    {
        /**
         * Sends a GET request to the host named by the MUSIC_API_HOST_KEY system property, or the
         * default host, for this albumId. The body is read line by line with the line breaks
         * dropped, and "songlist" is parsed. One DeviceMusicInfo per entry is appended to
         * musicList from this worker thread, then 115 is posted so the adapter is updated on the
         * handler. I/O and JSON errors are only printed, so no message is posted and the screen
         * keeps its previous list.
         */
        public void run()
        {
            try
            {
                String url = "http://" + System.getProperty(AlbumPlaylistActivity.MUSIC_API_HOST_KEY, AlbumPlaylistActivity.DEFAULT_MUSIC_API_HOST) + "/v1/restserver/ting?from=android&version=5.6.5.0&method=baidu.ting.album.getAlbumInfo&format=json&album_id=" + albumId;
                URL reqRrl = new URL(url);
                HttpURLConnection httpUrlCon = (HttpURLConnection) reqRrl.openConnection();
                responseReader = new BufferedReader(new
                        InputStreamReader(httpUrlCon.getInputStream()));
                while ((responseLine = responseReader.readLine()) != null)
                {
                    responseBuffer.append(responseLine);
                }

                try
                {
                    // 百度获取专辑信息返回数据解析
                    JSONObject jsonObject = new JSONObject(responseBuffer.toString());
                    // Each entry needs title, author, song_id, pic_premium, pic_small and hot.
                    // getString throws JSONException on a missing key, which ends the loop with
                    // earlier entries already in musicList, but 115 is not posted.
                    JSONArray songList = jsonObject.getJSONArray("songlist");
                    for (int i = 0; i < songList.length(); i++)
                    {
                        DeviceMusicInfo m = null;
                        JSONObject json = (JSONObject) songList.get(i);
                        String musicName = json.getString("title");
                        String musicAuthor = json.getString("author");
                        String musicIdStr = json.getString("song_id");
                        String mUrlBig_pre = json.getString("pic_premium");  //大
                        String mUrlMiddle_pre = json.getString("pic_small"); //小
                        String[] mUrlBig_array, mUrlMiddle_array;
                        String mUrlBig, mUrlMiddle;

                        // Keeps the text before the first "@s_1"; for example, "x.jpg@s_1,w_90"
                        // gives "x.jpg". A string without the marker is kept whole.
                        mUrlBig_array = mUrlBig_pre.split("@s_1");
                        mUrlMiddle_array = mUrlMiddle_pre.split("@s_1");
                        mUrlBig = mUrlBig_array[0];
                        mUrlMiddle = mUrlMiddle_array[0];

                        // song_id and hot are parsed as long and then cast to int; a hot value of
                        // 3000000000 becomes -1294967296. Non-numeric text throws
                        // NumberFormatException, which neither catch handles, so the thread ends.
                        long musicId = Long.parseLong(musicIdStr);

                        String playCount = json.getString("hot");
                        m = new DeviceMusicInfo();
                        m.setSongName(musicName);
                        m.setPlay_count((int) Long.parseLong(playCount));
                        m.setTrack_id((int) musicId);
                        m.setCover_url_large(mUrlBig);
                        m.setCoverUrlSmall(mUrlMiddle);
                        musicList.add(m);
                        LogHelper.d(" musicName:" + musicName + "id:" + musicId + "  mUrlMiddle:" + mUrlBig +
                                "   requestAlbum:" + albumId);
                    }
                    messageHandler.sendEmptyMessage(115);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor while the activity is created, so it uses
     * that thread's looper and every case runs on the main thread. Workers and device callbacks
     * reach the views only through these codes.
     */
    Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            switch (msg.what)
            {
                case 1:
                    // Codes 1 and 4 set or clear the favourite flag on currentMusic, the track
                    // last passed to setCollectionStatus, and redraw the rows.
                    currentMusic.setCollection(true);
                    adapter.notifyDataSetChanged();
                    break;

                case 4:
                    currentMusic.setCollection(false);
                    adapter.notifyDataSetChanged();
                    break;
                    
                case 101:
                    // Same mapping as in initViews: 0, 3 or 4 shows pause, 1 or 2 shows play, and
                    // other values leave the icon unchanged.
                    if(playStatus==0||playStatus==3||playStatus==4)
                    {
                        curPlayStatusImg.setImageResource(R.drawable.pause);
                    }
                    else if(playStatus==1||playStatus==2)
                    {
                        curPlayStatusImg.setImageResource(R.drawable.play);
                    }
                    break;
                    
                case 102:
                    showToast(R.string.operation_error);
                    break;

                case 115:
                    // Runs after AlbumInfoFetchThread has appended its entries. It starts the
                    // cover task, hands the whole list to the adapter and closes the bar.
                    if (musicList.size() > 0)
                    {
                        new CoverLoadTask().execute(musicList);
                        adapter.setData(musicList);
                        if (progressBar != null && progressBar.isShowing())
                        {
                            progressBar.dismiss();
                        }
                    }
                    break;

                case 404:
                    // Shows a new bar before requesting, which blocks further triggers until it is
                    // dismissed. page is raised before use, so the second request asks for page 2.
                    // The network branch always requests through CommonRequest.getTracks, whatever
                    // the album's baiduType.
                    progressBar = new MyProgressBar(AlbumsInfoActivity.this);
                    progressBar.show();
                    page = page + 1;
                    if (!UbiaApplication.ISXMLYFROMNET)
                    {
                        CPPPPIPCChannelManagement.getInstance().getAlbumVoiceFileList(deviceInfo.UID,
                                album.getAlbumID(), 0, page, pageSize);
                    }
                    else
                    {
                        Map<String, String> p = new HashMap<String, String>();
                        p.put("album_id", album.getAlbumID() + "");
                        p.put("sort", "asc");
                        p.put("page", page + "");
                        CommonRequest.getTracks(p, trackCallback);
                    }
                    break;

                case 4447:
                    StringBuffer buffer = (StringBuffer) msg.obj;
                    try
                    {
                        // The reassembled text must be a JSON object whose "tracks" array has id,
                        // track_title and play_count in each entry. A JSONException stops the loop
                        // and keeps the tracks already appended.
                        JSONObject jsonObject = new JSONObject(buffer.toString());
                        JSONArray tracksJSONArray = jsonObject.getJSONArray("tracks");
                        for (int i = 0; i < tracksJSONArray.length(); i++)
                        {
                            JSONObject fileJson = tracksJSONArray.getJSONObject(i);
                            int trackID = fileJson.getInt("id");
                            String track_title = fileJson.getString("track_title");
                            int play_count = fileJson.getInt("play_count");
                            DeviceMusicInfo m = new DeviceMusicInfo();
                            m.setSongName(track_title);
                            m.setPlay_count(play_count);
                            m.setTrack_id(trackID);
                            musicList.add(m);
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    if (musicList.size() > 0)
                    {
                        // Any queued code 3 is removed. Both buffers are reset only inside the
                        // visible-bar branch, ready for the next chunked reply.
                        messageHandler.removeMessages(3);
                        adapter.setData(musicList);
                        if (progressBar != null && progressBar.isShowing())
                        {
                            progressBar.dismiss();
                            voiceByteBuffer.clear();
                            voiceByteBuffer.position(0);
                            voiceListBuffer.delete(0, voiceListBuffer.length());
                        }
                    }
                    break;

                case 3: // 清空语音列表解析缓存
                    // clear() sets the position to 0 and the limit back to capacity, and the text
                    // buffer is emptied.
                    voiceByteBuffer.clear();
                    voiceByteBuffer.position(0);
                    voiceListBuffer.delete(0, voiceListBuffer.length());
                    break;
            }
        }
    };
    
    /**
     * Holds the decoded text of one chunked reply until message 4447 parses it, and is emptied
     * together with voiceByteBuffer.
     */
    StringBuffer voiceListBuffer = new StringBuffer();// 语音列表缓存
    /**
     * Direct buffer of 20 * 1024 = 20480 bytes that collects the raw packages of one reply until
     * the last package arrives.
     */
    ByteBuffer voiceByteBuffer = ByteBuffer.allocateDirect(20 * 1024);// 语音列表缓存
}
