/*
 * Shows the first step of a quick Wi-Fi setup flow: a title bar, an animated setup picture and a
 * next button. onCreate reads addType and scanResult from the launching intent before it builds
 * the views. Tapping next switches Wi-Fi on if needed, reads the connected network's name and
 * looks up its security mode in the latest scan results. It then opens
 * VelbeVoVoiceWaveSelectWifiActivity for a result, and when that screen answers with code 1114
 * this one passes the same answer back and closes.
 */
package com.sylato.yilianap;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.keeper.keeperlive.R;
import com.sylato.base.BaseActivity;
import com.sylato.util.AddDeviceDrawableHelper;
import com.sylato.util.ENC_TYPE;
import com.sylato.util.StringUtils;
import com.sylato.util.ToastUtils;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class VelbeVoVoiceWaveActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout title_rel;
    private View title_line;
    private ImageView back;
    private TextView title;
    private TextView camera_reset_next;
    private boolean isDoorBell;
    private int addType;
    private String scanResult;
    /**
     * Security mode of the connected network, taken from a matching scan result. It stays 0 until
     * a match is found, and a later tap with no match keeps the last value.
     */
    private int SECURITY_MODE;
    private String ssid;

    public void initView() {
        title_rel = (RelativeLayout) findViewById(R.id.title_father);
        title_rel.setBackgroundColor(getResources().getColor(R.color.ap_titile_color));
        title_line = findViewById(R.id.title_line);
        title_line.setVisibility(View.GONE);
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.smart_fast_config));
        back.setImageResource(R.drawable.selector_back_img);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        findViewById(R.id.left_ll).setOnClickListener(this);
        GifImageView gifImageView = (GifImageView) findViewById(R.id.img);
        gifImageView.setImageResource(AddDeviceDrawableHelper.getAdd_wifi_animation()); //设置gif

        //点击下一步
        camera_reset_next = (TextView) findViewById(R.id.camera_reset_next);
        camera_reset_next.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1113 is the one started from the next button. Result 1114 is forwarded with the
        // same data so the caller gets the answer this screen received.
        if(resultCode == 1114 && requestCode == 1113){
            setResult(1114,data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.camera_reset_next:
                WifiManager wm = (WifiManager)getSystemService(Context.WIFI_SERVICE);// 得到WifiManager对象
                if (!wm.isWifiEnabled()) {//wifi未打开，打开wifi
                    wm.setWifiEnabled(true);
                }
                ssid = wm.getConnectionInfo().getSSID();
                // With no connected network WifiManager reports an empty name or the literal
                // "<unknown ssid>", so the user is told to join Wi-Fi and no screen is opened.
                if(StringUtils.isEmpty(ssid) || "<unknown ssid>".equals(ssid)){
                    ToastUtils.show(this, R.string.phone_no_wifi, Toast.LENGTH_SHORT);
                    return;
                }
                // A readable SSID comes back wrapped in double quotes, so the first and last
                // characters are dropped, e.g. "\"Home\"" becomes Home.
                ssid = ssid.substring(1,ssid.length() - 1);
                List<ScanResult> wifiList = wm.getScanResults();
                // Only the first scan result whose name is exactly equal is used.
                for(ScanResult scanResult1 : wifiList){
                    if (ssid.equals(scanResult1.SSID)) {
                        SECURITY_MODE = ENC_TYPE.getSecurity(scanResult1);
                        break;
                    }
                }
                Intent intent1 = new Intent(VelbeVoVoiceWaveActivity.this,VelbeVoVoiceWaveSelectWifiActivity.class);
                intent1.putExtra("ssid",ssid);
                intent1.putExtra("enterType",0);
                intent1.putExtra("addType", addType);
                intent1.putExtra("SECURITY_MODE", SECURITY_MODE);
                intent1.putExtra("scanResult",StringUtils.dealUIDData(scanResult));
                // Request code 1113 is the one matched in onActivityResult above.
                startActivityForResult(intent1,1113);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velbevo_ap_reset);
        addType  = getIntent().getIntExtra("addType", -1);
        isDoorBell = getIntent().getBooleanExtra("isDoorBell",false);
        scanResult = getIntent().getStringExtra("scanResult");
        initView();
    }


}
