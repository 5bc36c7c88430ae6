/*
 * Shows wired-connection instructions, then starts the zbar CaptureActivity with the same
 * enterType under request code 1113. enterType from the intent decides which illustration stays
 * visible. A 1114 result from the capture screen is passed back to this screen's caller before
 * this screen closes.
 */
package com.velbevo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.keeper.keeperlive.R;
import com.sylato.base.BaseActivity;
import com.zbar.lib.CaptureActivity;

public class WireInstallActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backView;
    private TextView titleView;
    private int enterType;

    private void initViews() {
        backView = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.wire_connect));
        backView.setImageResource(R.drawable.selector_back_img);
        backView.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        findViewById(R.id.tv).setVisibility(View.GONE);
        // enterType 1 hides the IPC picture and 0 hides the NVR picture; any other value,
        // including the -1 default, leaves both shown.
        if(enterType == 1)
            findViewById(R.id.add_connections_ipc_iv).setVisibility(View.GONE);
        else if(enterType == 0)
            findViewById(R.id.add_connections_nvr_iv).setVisibility(View.GONE);
        findViewById(R.id.camera_reset_next).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, including a cancelled capture (RESULT_CANCELED), leaves this
        // screen open.
        if(requestCode == 1113 && resultCode == 1114){
            setResult(1114, data);
            finish();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_reset_next:
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("enterType", enterType);
                startActivityForResult(intent, 1113);
                break;
            case R.id.left_ll:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.app_name);
        setContentView(R.layout.camera_reset);
        enterType = getIntent().getIntExtra("enterType", -1);
        initViews();
    }

}
