/*
 * Shows a device's music library as a grid of tiles: fixed local tiles plus one tile per Ximalaya
 * tag whose album list loads. onCreate reads the DeviceInfo extra, sets up the Ximalaya
 * CommonRequest SDK, shows a progress bar, builds the views and calls loadTags. loadTags keeps
 * only the tags that match certain resource strings and starts one album request for each kept
 * tag; pendingRequests counts the replies, and the last reply posts message 1001, which dismisses
 * the progress bar and rebuilds the tiles. onResume registers a device music callback whose
 * results reach the UI only as handler messages. Tile taps come back through openMusicLibrary and
 * openAlbumPlaylist, which start other activities with deviceInfo attached.
 */
package com.velbevo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CustomAlbum;
import com.sylato.bean.DeviceBlueToothMusicInfo;
import com.sylato.bean.DeviceBlueToothSystemInfo;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceMusicInfo;
import com.sylato.bean.XiMaLaYaCategory;
import com.sylato.manager.XiMaLaYaMusicCallback;
import com.sylato.manager.callbackif.XiMaLaYaMusicInterface;
import com.sylato.util.LogHelper;
import com.sylato.util.UIFuntionUtil;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.MyProgressBar;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.tag.Tag;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;
import com.velbevo.adapter.AlbumGridAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Serves as the click listener for the header views and as the AlbumGridAdapter item listener. SDK
 * and device callbacks write its fields and then post to handler so that only the handler touches
 * views.
 */
public class MusicLibraryScratchableLatexActivity extends BaseActivity implements View.OnClickListener, AlbumGridAdapter.AlbumItemListener{

    // 界面相关
    private ImageView backButton;
    private TextView titleView;
    private RelativeLayout curMusicLayout;
    private TextView curMusicNameView;
    private ImageView playStatusView;
    private TextView rightText;
    private GridView albumGrid;

    private LoadingDialog loadingDialog = null;
    private MyProgressBar progressBar;

    // 数据相关
    private List<String> tagNames = new ArrayList<>();
    /**
     * Holds one randomly chosen album per tag, and stays null until a non-empty list arrives for
     * that tag; buildAlbumItems hides tags that are still null.
     */
    private Map<String, Album> albumByTag = new HashMap<>();
    /**
     * Holds the full album list per tag, seeded with an empty list, and passes it to
     * AlbumPlaylistActivity when a tag tile is opened.
     */
    private Map<String, List<Album>> albumsByTag = new HashMap<>();
    private AlbumGridAdapter albumAdapter;
    /**
     * Counts album requests that have finished, by success or error, in the current round; it
     * returns to 0 once it equals tagNames.size().
     */
    int pendingRequests = 0;
    /**
     * Holds the last status code the device reported. Codes 0, 3 and 4 share one icon and one
     * toggle action, codes 1 and 2 share the other, and any other value changes nothing.
     */
    private int playStatus;
    /**
     * Set only when the device reports a song with a positive total time. While it is null, the
     * play button shows a toast instead of sending a command.
     */
    private DeviceMusicInfo currentMusic;
    private DeviceInfo deviceInfo;

    // 异步
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Status 0, 3 or 4 shows the pause image and status 1 or 2 shows the play image,
                // matching the toggle in onClick.
                case 101:
                    if (playStatus == 0
                            || playStatus == 3
                            || playStatus == 4
                            ) {
                        // 播放
                        playStatusView.setImageResource(R.drawable.pause);
                    } else if (playStatus == 1
                            || playStatus == 2) {
                        playStatusView.setImageResource(R.drawable.play);
                    }
                    break;
                case 103:
                    // The bar stays hidden until the first song with a positive length is
                    // reported; after that it stays visible and only its text changes.
                    if (currentMusic != null) {
                        curMusicLayout.setVisibility(View.VISIBLE);
                        curMusicNameView.setText(currentMusic.getSongName());
                    }
                    break;
                case 102:
                    showToast(R.string.operation_error);
                    break;
                // The same message ends both the first load and each refresh from
                // pickRandomAlbums, so the progress bar is dismissed in both cases.
                case 1001:
                    if (progressBar != null)
                        progressBar.dismiss();

                    // Rebuilds the whole tile list from albumByTag each time, so a refresh only
                    // needs to change which album each tag points to.
                    buildAlbumItems();
                default:
                    break;
            }
        }
    };


    /**************************************************************************************************
     * 数据处理函数
     *************************************************************************************************/
    private void loadAlbumsForTag(final String tagName) {
        Map<String, String> params = new HashMap<>();
        params.put("category_id", "2");
        params.put("tag_name", tagName);
        params.put("calc_dimension", "1");
        CommonRequest.getAlbumList(params, new IDataCallBack<AlbumList>() {
            @Override
            public void onSuccess(AlbumList albumList) {
                handleAlbumList(albumList);
            }

            private void handleAlbumList(AlbumList albumList) {
                // Counted before the contents are checked, so a tag with zero albums still counts
                // toward completion.
                pendingRequests ++;
                int count = albumList.getAlbums().size();
                if (count > 0) {
                    albumsByTag.put(tagName, albumList.getAlbums());
                    // The count > 0 check keeps the bound passed to nextInt positive; with 20
                    // albums the pick is an index from 0 to 19.
                    albumByTag.put(tagName, albumList.getAlbums().get(new Random().nextInt(count)));

                    for (int i = 0; i < count; i ++) {
                        LogHelper.d("getAlbumFromTag:" + tagName + "    " + albumList.getAlbums().get(i).getAlbumTitle() + "  " + albumList.getAlbums().get(i).getAlbumTags());
                    }
                }

                // With two tags, the first reply makes the count 1 and the second makes it 2 ==
                // size, which posts 1001 and resets the count; the order of replies does not
                // matter.
                if (pendingRequests == tagNames.size()) {
                    handler.sendEmptyMessage(1001);
                    pendingRequests = 0;
                }
            }

            @Override
            public void onError(int i, String s) {
                // A failed tag counts like an empty one, so it cannot keep the progress bar on
                // screen, and its albumByTag entry stays null so its tile is hidden.
                pendingRequests ++;
                if (pendingRequests == tagNames.size()) {
                    handler.sendEmptyMessage(1001);
                    pendingRequests = 0;
                }
            }
        });

    }
    /**
     * Fetches tags of type 0 for category 2. On error it posts 1001 at once, so the grid shows
     * only the tiles that need no tag.
     */
    private void loadTags() {

        Map<String, String> params = new HashMap<>();
        params.put("category_id", "2");
        params.put("type", "0");

        CommonRequest.getTags(params, new IDataCallBack<TagList>() {
            @Override
            public void onError(int i, String s) {
                handler.sendEmptyMessage(1001);
            }

            @Override
            public void onSuccess(TagList tagList) {
                handleTagList(tagList);
            }

            private void handleTagList(TagList tagList) {
                List<Tag> tagVector = tagList.getTagList();

                // Devices whose P2P version is above 11 keep only the radio and pure music tags;
                // others keep five tags. Each kept tag gets a null album and an empty list before
                // its request, so pickRandomAlbums never reads a missing list.
                if (deviceInfo.getP2pVersion() > 11) {
                    for (Tag tag : tagVector) {
                        if (tag.getTagName().equals(getString(R.string.keerperap_xmly_radio))) {
                            albumByTag.put(tag.getTagName(), null);
                            albumsByTag.put(tag.getTagName(), new ArrayList<Album>());
                            tagNames.add(tag.getTagName());

                            loadAlbumsForTag(tag.getTagName());
                            LogHelper.d("getAlbumFromTag:" + tag.getTagName());
                        } else if (tag.getTagName().equals(getString(R.string.keerperap_xmly_puremusic))) {
                            albumByTag.put(tag.getTagName(), null);
                            albumsByTag.put(tag.getTagName(), new ArrayList<Album>());
                            tagNames.add(tag.getTagName());

                            loadAlbumsForTag(tag.getTagName());
                            LogHelper.d("getAlbumFromTag:" + tag.getTagName());
                        }
                    }
                } else {
                    for (Tag tag : tagVector) {
                        if (tag.getTagName().equals(getString(R.string.keerperap_xmly_radio))
                                || tag.getTagName().equals(getString(R.string.keerperap_xmly_puremusic))
                                || tag.getTagName().equals(getString(R.string.keerperap_xmly_eusong))
                                || tag.getTagName().equals(getString(R.string.keerperap_xmly_musiclist))
                                || tag.getTagName().equals(getString(R.string.keerperap_xmly_oldsong))
                                ) {
                            albumByTag.put(tag.getTagName(), null);
                            albumsByTag.put(tag.getTagName(), new ArrayList<Album>());
                            tagNames.add(tag.getTagName());

                            loadAlbumsForTag(tag.getTagName());
                            LogHelper.d("getAlbumFromTag:" + tag.getTagName());
                        }
                    }
                }

                // When no tag matches, no album request is made and the counter could never reach
                // completion, so 1001 is posted here instead.
                if (tagNames.isEmpty()) {
                    handler.sendEmptyMessage(1001);
                }
            }
        });

    }

    /**
     * 为每个标签重新随机选取一张专辑并刷新列表
     */
    private void pickRandomAlbums() {
        for (String tagName: tagNames) {
            int count = albumsByTag.get(tagName).size();
            if (count > 0) {
                albumByTag.put(tagName, albumsByTag.get(tagName).get(new Random().nextInt(count)));
            }
        }

        handler.sendEmptyMessage(1001);
    }

    /**
     * Reused on every build: cleared and then refilled in tile order before it is handed to the
     * adapter.
     */
    private List<CustomAlbum> albumItems = new ArrayList<>();

    /**
     * Tiles come in a fixed order: three device tiles when the P2P version is above 11, then tag
     * tiles, then the child tile, then favorite, history and more. For example, version 12 with
     * both tags loaded gives 3 + 2 + 1 + 3 = 9 tiles.
     */
    private void buildAlbumItems() {
        albumItems.clear();


        // These three tiles use image types 1 to 3 and carry device types 1, 22 and 21; they need
        // no network data.
        if (deviceInfo.getP2pVersion() > 11) {
            CustomAlbum item1 = new CustomAlbum();
            item1.setImgType(1);
            item1.setAlbumTags(getString(R.string.keerperap_baidu_newsong));
            item1.setAlbumTitle(getString(R.string.keerperap_baidu_newsong));
            CustomAlbum item2 = new CustomAlbum();
            item2.setImgType(2);
            item2.setAlbumTitle(getString(R.string.keerperap_baidu_oldsong));
            item1.setAlbumTags(getString(R.string.keerperap_baidu_oldsong));
            CustomAlbum item3 = new CustomAlbum();
            item3.setImgType(3);
            item3.setAlbumTitle(getString(R.string.keerperap_baidu_eusong));
            item1.setAlbumTags(getString(R.string.keerperap_baidu_eusong));
            item1.setBaiduType(1);
            item2.setBaiduType(22);
            item3.setBaiduType(21);
            albumItems.add(item1);
            albumItems.add(item2);
            albumItems.add(item3);
        }


        // Tag tiles follow the order of tagNames, which is the order the tag list arrived in, not
        // the order of the branches below.
        for (String tagName: tagNames) {
            // 未取到专辑的标签不显示
            if (albumByTag.get(tagName) == null) {
                continue;
            }
            // Each kept tag name maps to an image type from 1 to 5 and copies the cover and id of
            // the album picked for it. tagNames holds only these five names, so every tag reaching
            // here matches one branch.
            if (tagName.equals(getString(R.string.keerperap_xmly_musiclist))) {
                CustomAlbum albumItem = new CustomAlbum();
                albumItem.setImgType(1);
                albumItem.setAlbumTitle(tagName);
                albumItem.setCoverUrlLarge(albumByTag.get(tagName).getCoverUrlLarge());
                albumItem.setId(albumByTag.get(tagName).getId());
                albumItems.add(albumItem);
            } else if (tagName.equals(getString(R.string.keerperap_xmly_oldsong))) {
                CustomAlbum albumItem = new CustomAlbum();
                albumItem.setImgType(2);
                albumItem.setAlbumTitle(tagName);
                albumItem.setCoverUrlLarge(albumByTag.get(tagName).getCoverUrlLarge());
                albumItem.setId(albumByTag.get(tagName).getId());
                albumItems.add(albumItem);
            } else if (tagName.equals(getString(R.string.keerperap_xmly_eusong))) {
                CustomAlbum albumItem = new CustomAlbum();
                albumItem.setImgType(3);
                albumItem.setAlbumTitle(tagName);
                albumItem.setCoverUrlLarge(albumByTag.get(tagName).getCoverUrlLarge());
                albumItem.setId(albumByTag.get(tagName).getId());
                albumItems.add(albumItem);
            } else if (tagName.equals(getString(R.string.keerperap_xmly_puremusic))) {
                CustomAlbum albumItem = new CustomAlbum();
                albumItem.setImgType(4);
                albumItem.setAlbumTitle(tagName);
                albumItem.setCoverUrlLarge(albumByTag.get(tagName).getCoverUrlLarge());
                albumItem.setId(albumByTag.get(tagName).getId());
                albumItems.add(albumItem);
            } else if (tagName.equals(getString(R.string.keerperap_xmly_radio))) {
                CustomAlbum albumItem = new CustomAlbum();
                albumItem.setImgType(5);
                albumItem.setAlbumTitle(tagName);
                albumItem.setCoverUrlLarge(albumByTag.get(tagName).getCoverUrlLarge());
                albumItem.setId(albumByTag.get(tagName).getId());
                albumItems.add(albumItem);
            }
        }

        {
            // The child tile has no fetched album, so it gets an empty cover and id 0;
            // openAlbumPlaylist recognises it by its title.
            CustomAlbum albumItem = new CustomAlbum();
            albumItem.setImgType(6);
            albumItem.setAlbumTitle(getString(R.string.keerperap_xmly_child));
            albumItem.setCoverUrlLarge("");
            albumItem.setId(0L);
            albumItems.add(albumItem);
        }

        {
            // The last three tiles use typeTag 0, 1 and 2 and image types 7 to 9, and always
            // appear whatever the device version or load result.
            CustomAlbum favoriteItem = new CustomAlbum();
            favoriteItem.setImgType(8);
            favoriteItem.setTypeTag(1);
            favoriteItem.setAlbumTitle(getString(R.string.my_favorite_music));

            CustomAlbum historyItem = new CustomAlbum();
            historyItem.setImgType(9);
            historyItem.setTypeTag(2);
            historyItem.setAlbumTitle(getString(R.string.history_recode));

            CustomAlbum tf_Item = new CustomAlbum();
            tf_Item.setImgType(7);
            tf_Item.setTypeTag(0);
            tf_Item.setAlbumTitle(getString(R.string.menu_more));

            albumItems.add(favoriteItem);
            albumItems.add(historyItem);
            albumItems.add(tf_Item);
        }



        albumAdapter.setAlbumList(albumItems);
    }

    /**
     * 注册设备音乐状态回调
     */
    public void initMusicCallback() {
        // Only four callbacks act: the song info report, the status report, the control result and
        // the status code. The rest are empty. The callback is registered again on every onResume.
        XiMaLaYaMusicCallback.getInstance().setCallback(new XiMaLaYaMusicInterface() {
            @Override
            public void getCurrentMusicPlayStatusCallback(DeviceMusicInfo dmi) {
                // Reports with zero total time are ignored, so currentMusic keeps the last real
                // song.
                if (dmi.getTotal_time_sec() > 0) {
                    currentMusic = dmi;
                    handler.sendEmptyMessage(103);
                }
            }

            @Override
            public void getMusicListCallback(boolean isSdCard,boolean success, byte[] musicListData) {

            }

            @Override
            public void setMusicPlayModeCallback(boolean success) {

            }

            @Override
            public void controlMusicPlayStatusCallback(boolean success) {
                // A successful command is followed by a fresh status request, whose reply arrives
                // through getCurrentMusicPlayStatusCallback(int) and updates the icon through
                // message 101.
                if (success) {
                    //重新获取播放状态
                    CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceInfo.UID);

                } else{
                    handler.sendEmptyMessage(102);
                }
            }

            @Override
            public void getCurrentMusicPlayStatusCallback(int playStatus) {
                // The field is written on the callback's thread, and the icon is updated only when
                // the handler runs message 101.
                MusicLibraryScratchableLatexActivity.this.playStatus = playStatus;
                handler.sendEmptyMessage(101);
            }

            @Override
            public void playXMLYAlbumCallback(boolean success) {

            }

            @Override
            public void getSongListCallback(boolean success, boolean remainsBtn, byte[] data) {

            }

            @Override
            public void getLastTimePlayListCallback(boolean success, boolean remainsBtn, DeviceMusicInfo dmi) {

            }

            @Override
            public void getAlbumVoiceFileListCallback(boolean success, boolean remainsBtn, byte[] data) {

            }

            @Override
            public void getCollectionMusicCallback(boolean isSuccess, boolean remainsBtn,
                                                   DeviceMusicInfo dm) {

            }

            @Override
            public void downLoadXMLYMusicCallback(boolean isSuccess) {

            }

            @Override
            public void getMusicCategoryListCallback(boolean success, boolean remainsBtn, byte[] data) {
            }

            @Override
            public void getMusicTagCallback(boolean success, boolean remainsBtn, byte[] data) {
            }

            @Override
            public void getMusicAlbumListCallback(boolean success, boolean remainsBtn, byte[] data) {

            }

            @Override
            public void getCategoryRecommendCallback(boolean success, boolean remainsBtn, byte[] data) {

            }

            @Override
            public void searchMusicCallback(boolean success, boolean remainsBtn, byte[] data) {
            }

            @Override
            public void getDownLoadMusicListCallback(boolean success, boolean remainsBtn, byte[] data) {

            }

            @Override
            public void getDownLoadMusicStatusCallback(boolean success, boolean remainsBtn, byte[] data) {
            }

            @Override
            public void addFavoriteTrackCallback(boolean isSuccess) {

            }

            @Override
            public void delHistoryMusicCallback(boolean isSuccess) {

            }

            @Override
            public void delDownLoadMusicCallback(boolean isSuccess) {

            }

            @Override
            public void delLastTimePlayListCallback(boolean isSuccess) {

            }

            @Override
            public void delFavoriteTrackCallback(boolean isSuccess) {

            }

            @Override
            public void playHistoryMusicCallback(boolean isSuccess) {

            }

            @Override
            public void controlMusicPlayStatusWithTimeCallback(boolean isSuccess) {

            }

            @Override
            public void getHistoryPlayListCallback(boolean isSuccess, DeviceMusicInfo dm,
                                                   boolean remainsBtn) {

            }

            // 获取bluetooth 状态及音量z 获取蓝牙音乐信息 获取当前蓝牙音乐进度
            // 设置蓝牙音量 设置当前蓝牙音乐进度
            // 设置使用设置或手机输入  设置蓝牙音乐播放模式
            // 控制当前蓝牙音乐播放状态  选择蓝牙播放文件
            @Override
            public void getBtPlaySystemStatusCallback(boolean result, DeviceBlueToothSystemInfo bbtBlueToothSystemInfo) {

            }

            @Override
            public void getBlueToothMusicListCallback(boolean result, boolean suc,byte[] strUTF8Data) {

            }

            @Override
            public void getCurBtPlayMusicStatusCallback(boolean result, DeviceBlueToothMusicInfo dbtBlueToothMusicInfo) {

            }

            @Override
            public void setBtPlayVoiceCallback(boolean result) {

            }

            @Override
            public void setBtPlayProgressCallback(boolean result) {

            }

            @Override
            public void setBtPlayInputModeCallback(boolean result) {

            }

            @Override
            public void setBtPlayModeCallback(boolean result) {

            }

            @Override
            public void controlBtPlayModeCallback(boolean result) {

            }

            @Override
            public void selectBtPlayFileCallback(boolean result) {

            }

        });
    }

    /**************************************************************************************************
     * 界面处理函数
     *************************************************************************************************/

    // 打开列表页面
    private static final String TAG_SHOW_TYPE = "ShowTypeTag";

    @Override
    public void openMusicLibrary(int showType) {
        // 定义Intent
        Intent musicListIntent;
        if (UIFuntionUtil.showGridViewMusic()) {
            musicListIntent = new Intent(this, KeerPerMusicLibraryActivity.class);
        } else {
            musicListIntent = new Intent(this, KeerPerMusicLibraryActivity.class);
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceInfo", deviceInfo);
        bundle.putInt(MusicLibraryScratchableLatexActivity.TAG_SHOW_TYPE, showType);
        musicListIntent.putExtras(bundle);

        // 开始跳转
        startActivity(musicListIntent);
    }

    @Override
    public void openAlbumPlaylist(String tagName) {
        if (tagName.equals(getString(R.string.keerperap_xmly_child))){
            XiMaLaYaCategory xmlyCategory = new XiMaLaYaCategory();
            xmlyCategory.setCat_id(6);
            xmlyCategory.setCategory_name(tagName);
            Intent intent = new Intent(MusicLibraryScratchableLatexActivity.this, AlbumPlaylistActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("deviceInfo", deviceInfo);
            bundle.putSerializable("XiMaLaYaCategory", xmlyCategory);
            bundle.putString("tagName", tagName);
            intent.putExtras(bundle);
            startActivity(intent);
        }else{
            Intent intent = new Intent(MusicLibraryScratchableLatexActivity.this, AlbumPlaylistActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("deviceInfo", deviceInfo);
            bundle.putString("tagName", tagName);
            intent.putExtra("albumList", (Serializable) albumsByTag.get(tagName));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Must run after deviceInfo is read, because the adapter receives it here. The adapter also
     * receives the loading dialog and the handler. right2_tv starts out hidden, so its refresh tap
     * only works once it is made visible.
     */
    public void initViews(){
        backButton = (ImageView)findViewById(R.id.back);
        backButton.setImageResource(R.drawable.selector_back_img);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleView = (TextView)findViewById(R.id.title);
        titleView.setText(getString(R.string.net_music));

        curMusicLayout = (RelativeLayout)findViewById(R.id.cur_music_rel);
        curMusicLayout.setOnClickListener(this);
        curMusicNameView = (TextView)findViewById(R.id.cur_music_name_tv);

        playStatusView = (ImageView)findViewById(R.id.cur_play_status_img);
        playStatusView.setOnClickListener(this);

        rightText = (TextView)findViewById(R.id.right2_tv);
        rightText.setText(getString(R.string.huang_yi_pi));
        rightText.setVisibility(View.GONE);
        rightText.setOnClickListener(this);

        // adapter
        albumGrid = (GridView) findViewById(R.id.album_gv);

        albumAdapter = new AlbumGridAdapter(this, deviceInfo);
        albumAdapter.setAlbumItemListener(this);
        albumGrid.setAdapter(albumAdapter);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(true);
        albumAdapter.setLoadingDialog(loadingDialog);

        albumAdapter.setHandler(handler);

    }

    @Override
    public void onClick(View view) {
        // The play button sends control code 0 when the status is 1 or 2, and code 1 when it is 0,
        // 3 or 4; the result comes back in controlMusicPlayStatusCallback.
        switch (view.getId()){
            case R.id.cur_play_status_img:
                if (currentMusic == null) {
                    showToast(R.string.no_music_tip);
                } else {
                    if (playStatus == 1
                            || playStatus == 2) {
                        // 停止和暂停时开始播放
                        CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceInfo.UID, 0);
                    } else if (playStatus == 0
                            || playStatus == 3
                            || playStatus == 4) {
                        // 播放状态下暂停播放
                        CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceInfo.UID, 1);
                    }
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.right2_tv:
                // Refresh is ignored while the progress bar is showing, for example during the
                // first load, so a round cannot start before the previous one ends.
                if (progressBar != null && !progressBar.isShowing()) {
                    pickRandomAlbums();
                    progressBar.show();
                }
                break;
            default:
                break;
        }
    }

    /**************************************************************************************************
     * 开始创建的流程函数
     *************************************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: deviceInfo must be set before initViews (adapter) and loadTags
        // (version check), the SDK must be set up before any request, and progressBar must exist
        // before any 1001 can dismiss it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_ku_scratchable_latex);

        // 得到设备信息
        Bundle bundle = getIntent().getExtras();
        deviceInfo = (DeviceInfo) bundle.getSerializable("deviceInfo");

        // 设置APP信息
        CommonRequest builder = CommonRequest.getInstanse();
        // App key and pack id are set on the SDK singleton before init, and the tag and album
        // requests made afterwards depend on this setup.
        builder.setAppkey("YOUR_XIMALAYA_APP_KEY");
        builder.setPackid("YOUR_XIMALAYA_PACK_ID");
        builder.init(this, "YOUR_XIMALAYA_APP_SECRET");

        progressBar = new MyProgressBar(this);
        progressBar.show();

        initViews();
        loadTags();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Asks the device for its current status on every resume, so the icon and song bar catch
        // up with changes made while this screen was hidden.
        CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceInfo.UID);
        initMusicCallback();
    }
}
