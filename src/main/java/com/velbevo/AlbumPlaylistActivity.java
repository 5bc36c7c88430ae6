/*
 * Shows a list of albums for one music category or tag, and lets the user open an album's detail
 * screen or start it playing on a connected device. onCreate picks the list's source: albums
 * passed in the intent, a song billboard fetched over HTTP by BillboardThread, the XiMaLaYa SDK's
 * album query by category or by tag, or the device itself. Background results and device callbacks
 * do not touch views; they post numbered messages to handler, which runs on the main thread,
 * merges data into the lists and refreshes the adapter. Scrolling to the end while idle, with no
 * progress bar showing, asks the same source for its next page, and the bar shown for that load
 * blocks further loads until a result or error dismisses it. After play and control actions the
 * device's play status is read back, and it drives the play/pause icon in the bottom bar.
 */
package com.velbevo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceBlueToothMusicInfo;
import com.sylato.bean.DeviceBlueToothSystemInfo;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceMusicInfo;
import com.sylato.bean.XiMaLaYaAlbum;
import com.sylato.bean.XiMaLaYaCategory;
import com.sylato.manager.XiMaLaYaMusicCallback;
import com.sylato.manager.callbackif.XiMaLaYaMusicInterface;
import com.sylato.util.LogHelper;
import com.sylato.widget.MyProgressBar;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.velbevo.adapter.AlbumAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 喜马拉雅歌单列表
 *
 */
public class AlbumPlaylistActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /** Setting: the online music API's host (host[:port]); the start command and tests point it at 127.0.0.1. */
    public static final String MUSIC_API_HOST_KEY = "music.api.host";
    /**
     * Fallback host for BillboardThread when the system property named by MUSIC_API_HOST_KEY is
     * unset; the request URL is built as plain http to this host.
     */
    public static final String DEFAULT_MUSIC_API_HOST = "tingapi.ting.baidu.com";

    private ImageView backButton;
    private TextView titleView;
    private ListView albumListView  ;
    private AlbumAdapter adapter;
    /**
     * Bottom bar for the track now playing on the device; it becomes visible only through message
     * 103, and tapping it closes this screen.
     */
    private RelativeLayout curMusicLayout;
    private TextView curMusicNameView;
    private ImageView playStatusView;

    /**
     * Last play status reported by the device: 0, 3 and 4 show the pause icon and make a tap send
     * control value 1; 1 and 2 show the play icon and make a tap send 0. Any other value changes
     * neither the icon nor what a tap does.
     */
    private int playState;
    /**
     * Set only from a status reply whose total time is above zero; while it is null the play
     * button shows a hint instead of sending a command.
     */
    private DeviceMusicInfo currentMusic;
    public CPPPPIPCChannelManagement channelManager = CPPPPIPCChannelManagement.getInstance();


    private DeviceInfo deviceInfo;
    /**
     * Non-null means the screen lists one XiMaLaYa category and pages through loadMoreAlbums; null
     * means tagName decides between a billboard, the tag query or the intent's list.
     */
    private XiMaLaYaCategory category;
    private MyProgressBar progressBar;

    /**
     * Filled by BillboardThread on its own thread and drained into albumList by message 105 on the
     * main thread, which clears it after the merge so the next page starts empty.
     */
    List<Album> pendingAlbums = new ArrayList<>();
    /**
     * Page size passed only to the device album-list request; the SDK and billboard requests do
     * not use it.
     */
    private final int pageSize = 15;


    /**
     * Backs the adapter for the intent list, billboard pages and tag pages; onItemClick also
     * indexes into it by position.
     */
    private List<Album> albumList = new ArrayList<>();
    /**
     * These two hold category results from message 4446: loadedAlbums accumulates every page and
     * replaces albumList as the adapter's data.
     */
    private List<Album> fetchedAlbums =  new ArrayList<>();
    private List<Album> loadedAlbums =  new ArrayList<>();
    private String tagName  = "";
    /**
     * Stays 0 unless onCreate or a scroll matches tagName to one of the three billboard titles,
     * which set 1, 21 or 22; the value goes into the billboard URL, the detail screen and the play
     * command.
     */
    private int billboardType = 0;  // 百度歌曲 类型
    /**
     * Moves in steps of 10 to match size=10 in the request: 0, then 10, then 20 on each further
     * load, and back 10 when a page cannot be read, so the next load asks for it again.
     */
    private int billboardOffset = 0;  // 百度歌曲 切换页






    /**
     * Runs at the end of onCreate, after a load may have started; this works because results
     * arrive as handler messages, and the main thread cannot handle them until onCreate has
     * returned and the adapter exists.
     */
    public void initViews(){
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setImageResource(R.drawable.selector_back_img);
        backButton.setVisibility(View.VISIBLE);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(tagName);

        albumListView = (ListView) findViewById(R.id.album_listview);
        adapter = new AlbumAdapter(this);
        adapter.setData(albumList);
        adapter.setAlbumActionListener(new AlbumAdapter.AlbumActionListener() {
            @Override
            public void onAlbumClick(Album album) {

                // Copies the SDK album into the app's serializable bean for the detail screen. Id
                // and play count are narrowed to int, so values above Integer.MAX_VALUE keep only
                // their low 32 bits; the middle-size cover goes into the large-cover field.
                XiMaLaYaAlbum album1 = new  XiMaLaYaAlbum();

                Intent intent = new Intent(AlbumPlaylistActivity.this, AlbumsInfoActivity.class);
                Bundle bundle = new Bundle();
                album1.setAlbumName(album.getAlbumTitle());
                album1.setCatagory_id(album.getCategoryId());
                album1.setCover_url_large(album.getCoverUrlMiddle());
                album1.setAlbumID((int) album.getId());
                album1.setPlay_count((int)album.getPlayCount());
                album1.setBaiduType(billboardType);

                bundle.putInt("playState", playState);
                bundle.putSerializable("album",album1);
                bundle.putSerializable("deviceInfo",deviceInfo);
                bundle.putSerializable("DeviceMusicInfo",currentMusic);
                intent.putExtras(bundle);
                startActivityForResult(intent,10);



            }

            @Override
            public void onAlbumPlay(Album album) {

                // Devices above P2P version 12 get a source type: 0 for XiMaLaYa albums, 2 for any
                // billboard (e.g. billboardType 22 sends 2). Version 12 and below use the older
                // call, which takes no type.
                if (deviceInfo.getP2pVersion()  >12) {
                    if (billboardType == 0) {
                        channelManager.playXMLYAlbumWithDifType(deviceInfo.UID, (int) album.getId(),0);
                    }else {
                        channelManager.playXMLYAlbumWithDifType(deviceInfo.UID, (int) album.getId(),2);
                    }
                }else {
                    channelManager.playXMLYAlbum(deviceInfo.UID, (int) album.getId());
                }
            }
        });
        albumListView.setAdapter(adapter);
        // Paging is driven from onScrollStateChanged.
        albumListView.setOnScrollListener(this);

        curMusicLayout = (RelativeLayout) findViewById(R.id.cur_music_rel);
        curMusicLayout.setOnClickListener(this);
        curMusicNameView = (TextView) findViewById(R.id.cur_music_name_tv);
        playStatusView = (ImageView) findViewById(R.id.cur_play_status_img);
        backButton.setOnClickListener(this);

        playStatusView.setOnClickListener(this);
    }


    /**
     * Installs this screen's device-music listener on the shared callback singleton. Only the
     * play, music-list, status, control and favourite replies act; each of them either asks the
     * device for its status again or posts a message to handler.
     */
    public void registerMusicCallbacks(){
        XiMaLaYaMusicCallback.getInstance().setCallback(new XiMaLaYaMusicInterface
                () {
            @Override
            public void getMusicTagCallback(boolean isSuccess, boolean more, byte[] data) {

            }

            @Override
            public void getCategoryRecommendCallback(boolean isSuccess, boolean hasError, byte[] data) {

            }

            @Override
            public void getMusicAlbumListCallback(boolean isSuccess, boolean more, byte[] data) {

            }

            @Override
            public void getSongListCallback(boolean isSuccess, boolean more, byte[] data) {

            }

            @Override
            public void playXMLYAlbumCallback(boolean isSuccess) {
                // Half a second after the play reply, message 104 asks the device for its status;
                // the reply then updates the icon through 101.
                handler.sendEmptyMessageDelayed(104,500);
            }

            @Override
            public void getMusicListCallback(boolean isSuccess, boolean hasError, byte[] data) {
                if (isSuccess) {
                    channelManager.getCurrentMusicPlayStatus(deviceInfo.UID);
                }
            }

            @Override
            public void controlMusicPlayStatusCallback(boolean isSuccess) {
                if (isSuccess) {
                    CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceInfo.UID);
                } else {
                    handler.sendEmptyMessage(102);
                }
            }

            @Override
            public void getCurrentMusicPlayStatusCallback(int status) {
                // Stored before posting, so the status is already set when handleMessage reads it
                // on the main thread.
                playState = status;
                handler.sendEmptyMessage(101);
            }

            @Override
            public void getCurrentMusicPlayStatusCallback(DeviceMusicInfo deviceMusicInfo) {
                // Replies with zero or negative total time are dropped, so the bar keeps showing
                // the last track that had a positive length.
                if (deviceMusicInfo.getTotal_time_sec() > 0) {
                    currentMusic = deviceMusicInfo;
                    handler.sendEmptyMessage(103);
                }
            }

            @Override
            public void searchMusicCallback(boolean isSuccess,boolean hasError, byte[] data){

            }

            @Override
            public void getMusicCategoryListCallback(boolean isSuccess,boolean more, byte[] data){

            }
            @Override
            public void getDownLoadMusicListCallback(boolean isSuccess, boolean hasError, byte[] data){

            }

            @Override
            public void addFavoriteTrackCallback(boolean isSuccess){
                if (isSuccess) {
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void delFavoriteTrackCallback(boolean isSuccess){
                if (isSuccess) {
                    handler.sendEmptyMessage(4);

                } else {
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void getCollectionMusicCallback(boolean isSuccess, boolean more, DeviceMusicInfo data){

            }
            @Override
            public void playHistoryMusicCallback(boolean isSuccess){

            }
            @Override
            public void delHistoryMusicCallback(boolean isSuccess){

            }

            @Override
            public void getHistoryPlayListCallback(boolean isSuccess, DeviceMusicInfo deviceMusicInfo, boolean isOver){

            }
            @Override
            public void getLastTimePlayListCallback(boolean isSuccess, boolean isMore, DeviceMusicInfo deviceMusicInfo){

            }
            @Override
            public void controlMusicPlayStatusWithTimeCallback(boolean isSuccess){

            }

            @Override
            public void getAlbumVoiceFileListCallback(boolean isSuccess, boolean hasError, byte[] numbers){

            }

            @Override
            public void controlBtPlayModeCallback(boolean isSuccess){

            }

            @Override
            public void getBtPlaySystemStatusCallback(boolean isSuccess, DeviceBlueToothSystemInfo info){

            }

            @Override
            public void getBlueToothMusicListCallback(boolean isSuccess, boolean hasError, byte[] data){

            }

            @Override
            public void selectBtPlayFileCallback(boolean isSuccess){

            }

            @Override
            public void getCurBtPlayMusicStatusCallback(boolean isSuccess, DeviceBlueToothMusicInfo data){

            }

            @Override
            public void setBtPlayVoiceCallback(boolean isSuccess){

            }

            @Override
            public void setBtPlayModeCallback(boolean isSuccess){

            }

            @Override
            public void setBtPlayInputModeCallback(boolean isSuccess){

            }

            @Override
            public void setBtPlayProgressCallback(boolean isSuccess){

            }
            @Override
            public void setMusicPlayModeCallback(boolean isSuccess){

            }

            @Override
            public void getDownLoadMusicStatusCallback(boolean isSuccess, boolean hasError, byte[] data){

            }
            @Override
            public void downLoadXMLYMusicCallback(boolean isSuccess){

            }
            @Override
            public void delDownLoadMusicCallback(boolean isSuccess){

            }
            @Override
            public void delLastTimePlayListCallback(boolean isSuccess){

            }

        });
    }

    /**
     * Built during activity construction on the main thread, so the no-argument constructor ties
     * it to the main looper and every case may touch views. Codes 101 to 104 handle play state and
     * the bar; 404, 405 and 409 start a page load; 105 merges billboard songs; 4446 merges
     * category albums.
     */
    public Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    if (playState == 0 || playState == 3 || playState == 4) {
                        playStatusView.setImageResource(R.drawable.pause);
                    } else if (playState == 1 || playState == 2) {
                        playStatusView.setImageResource(R.drawable.play);
                    }
                    break;
                case 102:
                    showToast(R.string.operation_error);
                    break;
                case 103:
                    if (currentMusic != null) {
                        curMusicLayout.setVisibility(View.VISIBLE);
                        curMusicNameView.setText(currentMusic.getSongName());
                    }
                    break;
                case 104:
                    CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceInfo.UID);
                    break;

                // The progress bar goes up first so end-of-list scrolls are ignored until 105
                // dismisses it, and the offset is raised before the new thread reads it to build
                // its URL.
                case 404:
                    // 百度歌单 加载更多
                    progressBar = new MyProgressBar(AlbumPlaylistActivity.this);
                    progressBar.show();
                    billboardOffset += 10;
                    new BillboardThread().start();

                    break;
                case 405:

                    progressBar = new MyProgressBar(AlbumPlaylistActivity.this);
                    progressBar.show();
                    // Tag path: loadAlbumsByTag dismisses the bar from its own SDK callbacks.
                    loadAlbumsByTag(tagName);
                    break;
                case 409:
                    progressBar = new MyProgressBar(AlbumPlaylistActivity.this);
                    progressBar.show();
                    // For network categories the bar is dismissed in 4446 or in the SDK error
                    // callback.
                    loadMoreAlbums();
                    break;
                // BillboardThread sends this after a successful parse, a JSON error and a read
                // error. After a JSON error pendingAlbums may still hold the songs parsed before
                // it, and those are merged too.
                case 105:
                    // 百度歌单 加载更多

                    if (progressBar != null && progressBar.isShowing()) {
                        progressBar.dismiss();
                    }
                    // Appends after the rows already shown, so each billboard page extends the
                    // list; clearing afterwards keeps the same songs from being added again on the
                    // next page.
                    albumList.addAll(pendingAlbums);
                    pendingAlbums.clear();
                    adapter.setData(albumList);

                    break;

                case 4446:

                    // Network branch: msg.obj is the SDK's album list for one page, appended to
                    // loadedAlbums, and the adapter is switched to that list.
                    if(UbiaApplication.ISXMLYFROMNET) {
                        fetchedAlbums = new ArrayList<>();
                        fetchedAlbums = (List<Album>)msg.obj;
                        loadedAlbums.addAll(fetchedAlbums);
                        adapter.setData(loadedAlbums);
                    }else {
                        // Otherwise msg.obj is expected to be a StringBuffer of JSON with an
                        // albums array. Each entry needs id, category_id, album_title,
                        // album_intro, cover_url_large and play_count; a missing key throws, which
                        // ends the loop but keeps the entries already added.
                        StringBuffer result = (StringBuffer)msg.obj;

                        try {
                            JSONObject  jo = new JSONObject(result.toString());
                            JSONArray arr = jo.getJSONArray("albums");
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject small = arr.getJSONObject(i);

                                int id = small.getInt("id");            // 专辑ID
                                int category_id = small.getInt("category_id");            // 分类ID
                                String album_title = small.getString("album_title");            // 专辑标题
                                String album_intro = small.getString("album_intro");            // 专辑介绍
                                String cover_url_large = small.getString("cover_url_large");            // 专辑图片
                                int play_count = small.getInt("play_count");            // 收听次数
                                Album album = new Album();
                                album.setAlbumTitle(album_title);
                                album.setCategoryId(category_id);
                                album.setCoverUrlMiddle(cover_url_large);
                                album.setAlbumIntro(album_intro);
                                album.setId(id);
                                album.setPlayCount(play_count);
                                loadedAlbums.add(album);
                                adapter.setData(loadedAlbums);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached after either branch, including a caught JSON error, so the bar shown
                    // by message 409 is closed.
                    if (progressBar != null && progressBar.isShowing()) {
                        progressBar.dismiss();
                    }

                    break;


            }
        }

    };


    /**
     *
     * 百度歌单热门单曲加载
     */
    class BillboardThread extends Thread {

        BufferedReader responseReader = null;
        String responseLine = null;
        /**
         * Each thread reads into its own buffer, so text left by a failed load or by another
         * thread's load never reaches this thread's parse.
         */
        StringBuffer responseBody = new StringBuffer();
        private URL billboardUrl;

        /**
         * Fetches one page of 10 songs for billboardType at billboardOffset, turns each song into
         * an Album queued in pendingAlbums, then posts 105 for the main thread to merge. Type and
         * offset are read when run builds the URL, not when the thread is created.
         */
        public void run() {
            try {
                // E.g. type 22 at offset 10 sends type=22&offset=10&size=10 to the chosen host.
                String reqUrl = "http://" + System.getProperty(MUSIC_API_HOST_KEY, DEFAULT_MUSIC_API_HOST) + "/v1/restserver/ting?from=qianqian&format=json&version=2.1.0&method=baidu" +
                        ".ting.billboard.billList&type=" + billboardType + "&offset=" + billboardOffset+"&size=10";
                billboardUrl = new URL(reqUrl);
                HttpURLConnection httpUrlConnection = (HttpURLConnection) billboardUrl.openConnection();

                // Joins the response lines without their line breaks; the JSON parse that follows
                // does not need them.
                responseReader = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
                while ((responseLine = responseReader.readLine()) != null) {
                    responseBody.append(responseLine);
                }

                try {
                    JSONObject  jo = new JSONObject(responseBody.toString());

                    // Each song becomes one row: its album id becomes the Album id used later to
                    // open or play it, artist_name fills the intro and hot fills the play count.
                    JSONArray arr = jo.getJSONArray("song_list");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject small = (JSONObject) arr.get(i);
                        String musicName = small.getString("title");        // 歌曲名
                        String artist = small.getString("author");          // 作者
                        String ID = small.getString("song_id");             // 歌曲ID
                        String album_ID = small.getString("album_id");      // 专辑ID
                        long albumID = Long.parseLong(album_ID);            // 专辑ID

                        String pic_premium = small.getString("pic_premium");                    // 图片地址
                        // Keeps the text before the first @s_1 marker; a URL without the marker is
                        // kept whole.
                        String[] big = pic_premium.split("@s_1");                               // 图片地址
                        String mUrlMiddle = big[0];                                             // 图片地址

                        String pic_small = small.getString("pic_small");                        // 图片地址
                        String[] small1 = pic_small.split("@s_1");                               // 图片地址
                        String mUrlSmall = small1[0];                                             // 图片地址


                        Album album = new Album();
                        // The song id is parsed only for the log line below.
                        long id = Long.parseLong(ID);                       // 歌曲ID
                        album.setId(albumID);
                        album.setAlbumIntro(small.getString("artist_name"));
                        album.setPlayCount(Long.parseLong(small.getString("hot")));
                        album.setCoverUrlMiddle(mUrlMiddle);
                        album.setCoverUrlSmall(mUrlSmall);
                        album.setAlbumTitle(""+musicName);

                        pendingAlbums.add(album);
                        LogHelper.d(" musicName:" + musicName +"id:" + id+"   album_id:"+albumID +"  mUrlMiddle:"+mUrlMiddle);

                    }

                    responseBody.delete(0,responseBody.length());  // 清空
                    handler.sendEmptyMessage(105);

                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(105);
                }


            } catch (IOException e) {
                e.printStackTrace();
                billboardOffset -= 10;
                handler.sendEmptyMessage(105);
            }

        }

    }





    /**
     * Starts at 1 and is raised before each request, so the first tag load asks for page 2, later
     * ones 3, 4 and so on; an SDK error lowers it so the same page is asked for next time.
     */
    private int tagPage = 1;
    /**
     * Queries XiMaLaYa albums by tag name within category id 2, with calc_dimension 1, and appends
     * the returned page to albumList.
     */
    private void loadAlbumsByTag(String tagName) {
        tagPage += 1;
        Map<String, String> params = new HashMap<String, String>();
        params.put("category_id", "2");
        params.put("tag_name", tagName);
        params.put("calc_dimension", "1");
        params.put("page", tagPage + "");
        CommonRequest.getAlbumList(params, new IDataCallBack<AlbumList>() {
            @Override
            public void onSuccess(AlbumList object) {
                handleAlbumList(object);
            }

            @Override
            public void onError(int code, String message) {
                if (progressBar != null && progressBar.isShowing()) {
                    progressBar.dismiss();
                }
                tagPage -= 1;
            }

            // The parameter shadows the field, hence the qualified
            // AlbumPlaylistActivity.this.albumList.
            void handleAlbumList(AlbumList albumList) {

                if (progressBar != null && progressBar.isShowing()) {
                    progressBar.dismiss();
                }

                AlbumPlaylistActivity.this.albumList.addAll(albumList.getAlbums());
                adapter.setData(AlbumPlaylistActivity.this.albumList);
            }
        });
    }
    /**
     * Needs category to be set; onCreate and message 409 call it only then. Device mode asks the
     * device for up to pageSize albums of the category, passing a random value from 0 to 9 before
     * pageSize. Network mode asks the SDK for the next category page and posts it as message 4446.
     */
    public void loadMoreAlbums() {
        if(!UbiaApplication.ISXMLYFROMNET) {
            if (deviceInfo != null) {
                Random rand = new Random();
                int num = rand.nextInt(10);
                channelManager.getMusicAlbumList(deviceInfo.UID, category.getCat_id(), "", 3, num, pageSize);
            }

        }else {
            // Starts at 0 and is raised before the request, so the first network request asks for
            // page 1.
            categoryPage += 1;
            Map<String, String> params = new HashMap<String, String>();
            params.put("category_id", "" + category.getCat_id());
            params.put("calc_dimension", "1");
            params.put("page", categoryPage + "");
            CommonRequest.getAlbumList(params, new IDataCallBack<AlbumList>() {
                @Override
                public void onSuccess(AlbumList object) {

                    // Posting through handler moves the SDK result onto the main thread before the
                    // lists and adapter are touched.
                    Message msg1 = handler.obtainMessage(4446);
                    msg1.obj = object.getAlbums();
                    handler.sendMessage(msg1);

                }

                @Override
                public void onError(int code, String message) {

                    // No 4446 is posted on error, so the bar is closed here, and the page number
                    // is lowered so the next scroll asks for the same page.
                    System.out.println("code = [" + code + "], message = [" + message + "]");
                    if (progressBar != null && progressBar.isShowing()) {
                        progressBar.dismiss();
                    }
                    categoryPage -= 1;
                }

            });

        }
    }



    private int categoryPage = 0;
    @Override
    protected void onResume()
    {
        super.onResume();
        CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceInfo.UID);
        registerMusicCallbacks();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_playlist);

        Bundle extras = getIntent().getExtras();
        deviceInfo = (DeviceInfo) extras.getSerializable("deviceInfo");
        tagName = extras.getString("tagName");
        category = (XiMaLaYaCategory) extras.getSerializable("XiMaLaYaCategory");


        if (category == null) {
            if(deviceInfo.getP2pVersion() > 11) {
                // Titles are compared with the localized string resources, so tagName must match
                // the resource text exactly; e.g. the new-songs title selects type 1.
                if (tagName.equals(getString(R.string.keerperap_baidu_newsong))) {
                    billboardType = 1;        // 新歌 参数值1
                    new BillboardThread().start();


                } else if (tagName.equals(getString(R.string.keerperap_baidu_oldsong))) { // 老歌温故
                    billboardType = 22;        // 老歌 22
                    new BillboardThread().start();
                } else if (tagName.equals(getString(R.string.keerperap_baidu_eusong))) { // 欧美
                    billboardType = 21;        // 欧美金曲
                    new BillboardThread().start();
                } else {
                    // The intent's list must be present here; the local variable shadows the
                    // field.
                    List<Album> albumList = (List<Album>) getIntent().getSerializableExtra("albumList");
                    this.albumList.addAll(albumList);
                }
            }else {
                List<Album> albumList = (List<Album>) getIntent().getSerializableExtra("albumList");
                this.albumList.addAll(albumList);
            }
        }else{
            loadMoreAlbums();
        }

        initViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.cur_music_rel:
                finish();
                break;
            case R.id.cur_play_status_img:
                // With no known track, only a hint is shown.
                if (currentMusic == null) {
                    showToast(R.string.no_music_tip);
                } else if (playState == 0 || playState == 3 || playState == 4) {
                    CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceInfo.UID, 1);

                } else if (playState == 1 || playState == 2) {
                    CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceInfo.UID, 0);

                }
                break;



            case R.id.back:
                finish();
                break;

            default:
                break;
        }


    }






    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Plays by position in albumList using the older command, which takes no source type.
        Album album = albumList.get(position);
        CPPPPIPCChannelManagement.getInstance().playXMLYAlbum(deviceInfo.UID,(int) album.getId());

        System.out.println("" + album.getAlbumTitle());

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page when the last row is visible, the list has stopped and no bar is
        // showing. E.g. with 15 rows the test passes once row 14 is on screen; an empty list also
        // passes, since last position -1 equals count 0 minus 1.
        if(this.albumListView.getLastVisiblePosition() == this.albumListView.getAdapter().getCount() - 1
                && scrollState == SCROLL_STATE_IDLE
                && (progressBar == null || !progressBar.isShowing())) {

            if (category == null) {
                // billboardType is set again from tagName, matching onCreate; 404 continues a
                // billboard and 405 runs the tag query for any other title.
                if (tagName.equals(getString(R.string.keerperap_baidu_newsong))) {
                    billboardType = 1;        // 新歌 参数值1
                    handler.sendEmptyMessage(404);


                } else if (tagName.equals(getString(R.string.keerperap_baidu_oldsong))) { // 老歌温故
                    billboardType = 22;        // 老歌 22
                    handler.sendEmptyMessage(404);
                } else if (tagName.equals(getString(R.string.keerperap_baidu_eusong))) { // 欧美
                    billboardType = 21;        // 欧美金曲
                    handler.sendEmptyMessage(404);
                } else {
                    handler.sendEmptyMessage(405);
                }
            }else{
                // A category was passed, so 409 pages through it.
                handler.sendEmptyMessage(409);
            }
        }
    }

}
