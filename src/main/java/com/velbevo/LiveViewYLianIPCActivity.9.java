/*
 * Runs the live-view screen for one IP camera and builds its settings controls. It lays out a
 * scrollable row of top-menu items that switch settings pages. It also opens dialogs that change
 * the device's password, record mode, motion detection and infrared mode. Each choice sends a
 * request through the CPPPPIPCChannelManagement singleton, keyed by deviceInfo.UID, and usually
 * shows progressBar while the device answers. The dialogs read the shared deviceInfo to mark the
 * current value, so deviceInfo, progressBar and (for recording) recordParamBuffer must be set
 * before any dialog is opened.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.decoder.xiaomi.H264Decoder;
import com.keeper.keeperlive.R;
import com.recorder.RecordController;
import com.listener.view.factory.ViewFactoryListener;
import com.ptz.control.PtzMoveListener;
import com.ptz.control.PtzStateListener;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.bean.VelbeVoLiveViewTopMenu;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.AudioEncoder;
import com.sylato.util.ByteUtil;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.HorizontalMenuScrollView;
import com.sylato.widget.MyProgressBar;
import com.sylato.widget.PTZCtlView;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class LiveViewYLianIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener,
                                                                   View.OnTouchListener, ViewSwitcher.ViewFactory, ViewFactoryListener, PtzStateListener, PtzMoveListener,
                                                                   IRegisterIOTCListener, getCountBack, BridgeService.CallBack_GSetSystemParmCallbackResult, BridgeService.PlayInterface, ShouldClearBuffer, AudioEncoder.AudioRecordResult,
                                                                   PTZCtlView.OnSizeChangeListener, PTZCtlView.TouchMoveListener {
    int lastSecond;
    H264Decoder h264Decoder;
    FrameLayout fhdLayout;
    FrameLayout autoButton;
    Dialog presetDialog;
    String deviceName;
    RelativeLayout rootLayout2;
    boolean flagC;
    int brightness;
    public int screenWidth;
    public int screenHeight2;
    boolean flagV;
    Bitmap[] bitmaps;
    boolean controlsShown;
    boolean gestureActive;
    RecordController recordHelper;
    EditTextDrawable.DrawableListener drawableListener2;
    /**
     * Holds the new password after a change request is sent; the request goes out before this is
     * assigned, so it is not yet confirmed by the device.
     */
    private String newPassword;
    /**
     * Selects the eye icon and the text transformation used by updatePasswordVisibility; false
     * masks the new-password field.
     */
    private boolean isFieldVisible;
    private MyProgressBar progressBar;
    private LinearLayout.LayoutParams layoutParams;
    private DeviceInfo deviceInfo;
    private double density;
    private HorizontalMenuScrollView horizontalMenuScrollView;
    private LinearLayout layoutCQ;
    /**
     * One entry per top-menu item; setupTopMenu uses each entry's list index as the view id and as
     * the settings-page index passed to showSettingsPage.
     */
    private List<VelbeVoLiveViewTopMenu> topMenus;
    // record parameter
    private byte[] recordParamBuffer;
    private AlertDialog recordDialog;
    private AlertDialog motionDialog;
    private AlertDialog confirmDialog;
    private Drawable seenIcon;
    private Drawable unseenIcon;
    /**
     * Built on the first call to showChangePasswordDialog and reused on later calls, so text typed
     * into its fields stays between openings.
     */
    private AlertDialog changePwdDialog;
    /**
     * The new-password field inside changePwdDialog; it is null until that dialog has been built
     * once, and updatePasswordVisibility dereferences it.
     */
    private EditTextDrawable firstEditField;

    /**
     * Prepares the media decoder and converts the stored snapshot with ByteUtil.get420 off the UI
     * thread, then posts message 1238 so the UI thread can use snapshotData.
     */
    class SnapshotThread extends Thread {
        @Override
        public void run() {
            initMediaDecoder();
            snapshotData = ByteUtil.get420(deviceInfo.getSnapshot());
            uiHandler.sendEmptyMessage(1238);
        }
    }
    /**
     * Index of the settings page whose top-menu item is marked selected when setupTopMenu builds
     * the row.
     */
    private int currentSettingsPage;

    /**
     * Orders ImageInfo objects by lastModifed, newest first; a raw Comparator, so any other object
     * type throws ClassCastException in compare.
     */
    private class ImageInfoComparator implements Comparator {
        /**
         * 日期排序比较，比较两个对象的修改日期的大小关系
         */
        @Override
        public int compare(Object object1, Object object2) {
            int result = -1;
            ImageInfo imageInfo1 = (ImageInfo)object1;
            ImageInfo imageInfo2 = (ImageInfo)object2;
            // Delegates entirely to compareByModifiedTime; the -1 above is overwritten before it
            // is returned.
            result = compareByModifiedTime(imageInfo1, imageInfo2);

            return result;
        }

        /**
         * 日期比较
         */
        public int compareByModifiedTime(ImageInfo imageInfo1, ImageInfo imageInfo2) {
            // Result stays -1 when imageInfo2 is null, which places imageInfo1 ahead of a null
            // second argument.
            int result = -1;

            if (imageInfo2 != null) {
                if (imageInfo1 == null) {
                    result = 1;
                } else {
                    // The difference is kept as a long and only its sign is used, so large
                    // timestamps cannot overflow an int cast. Example: imageInfo1 = 100,
                    // imageInfo2 = 200 gives 100, result 1, so the older imageInfo1 sorts after
                    // the newer one.
                    long diffTime = imageInfo2.lastModifed - imageInfo1.lastModifed;
                    if (diffTime >= 0) {
                        // Equal times give 0; a negative difference (imageInfo1 newer) leaves the
                        // -1, putting imageInfo1 first.
                        result = (diffTime > 0) ? 1 : 0;
                    }
                }
            }

            return result;
        }

    }

    private void setupTopMenu() {
        // Clears earlier items so a repeated call rebuilds the row instead of appending a second
        // copy.
        layoutCQ.removeAllViews();

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The scroll view gets the screen width, the row container, and the left/right shade and
        // column views, which it needs to manage scrolling of the row.
        horizontalMenuScrollView.setParam(LiveViewYLianIPCActivity.this, dm.widthPixels, layoutCQ, this.findViewById(R.id.shade_left),
                                          this.findViewById(R.id.shade_right), this.findViewById(R.id.rl_column));
        Paint paint = new Paint();

        for (int i = 0; i < topMenus.size(); i++) {
            TextView textView = new TextView(this);
            textView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
            textView.setBackgroundResource(R.drawable.selector_radio_button);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, 5, 0, 5);
            textView.setId(i);
            textView.setSingleLine(true);
            textView.setText(topMenus.get(i).getMenuName());
            textView.setTextColor(this.getResources().getColorStateList(R.color.font_style_top_menu));
            textView.setBackgroundColor(this.getResources().getColor(R.color.bg_color2));
            textView.setTextSize(10);
            ImageView topImage = new ImageView(this);
            topImage.setPadding(0, 10, 0, 0);
            topImage.setImageResource(topMenus.get(i).getMenuImageId());
            // Each label is one sixth of the screen width, so about six items fit at once; for
            // example, 1080 px gives 180 px per label.
            layoutParams = new LinearLayout.LayoutParams(dm.widthPixels / 6, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins scale with screen density; at density 3.0 each side gets 15 px.
            layoutParams.leftMargin = (int)(density * 5);
            layoutParams.rightMargin = (int)(density * 5);
            LinearLayout container = new LinearLayout(this);
            // The offset of 1000 keeps the container id distinct from its TextView's id i, and the
            // click handler finds containers by this id.
            container.setId(i+1000);
            container.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            container.setGravity(Gravity.CENTER_HORIZONTAL);
            container.setLayoutParams(params);
            // The first, last and middle items get slightly different horizontal padding.
            if (i == 0) {
                container.setPadding(14, 0, 13, 0);
            } else if (i == topMenus.size() - 1) {
                container.setPadding(13, 0, 13, 0);
            } else {
                container.setPadding(13, 0, 14, 0);
            }
            container.addView(topImage);
            container.addView(textView, layoutParams);

            if (currentSettingsPage == i) {
                container.setSelected(true);
            }

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Containers are inserted at index i, so child j is the container with id
                    // j+1000; findViewById also matches the view itself, so v is that container.
                    // Only the tapped one stays selected, and its index opens the matching
                    // settings page.
                    for (int j = 0; j < layoutCQ.getChildCount(); j++) {
                        View ly = layoutCQ.getChildAt(j);
                        View v = ly.findViewById(j+1000);
                        if (v != view) {
                            v.setSelected(false);
                        } else {
                            v.setSelected(true);
                            showSettingsPage(j);
                        }    
                    }
                }
            });
            layoutCQ.addView(container, i);
        }
    }

    private void openTimezoneSelect() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The timezone screen receives the device identifiers and the current GMT offset index;
        // request code 0 lets its result come back to this activity.
        bundle.putString("dev_uuid", deviceInfo.UUID);
        bundle.putString("dev_uid", deviceInfo.UID);
        bundle.putInt("TimezoneIndex", deviceInfo.nGMTDiff);
        intent.putExtras(bundle);
        intent.setClass(this, SelectTimezoneYLianIpcActivity.class);
        startActivityForResult(intent, 0);
    }

    private void showChangePasswordDialog() {

        // Reuse path: the dialog and its listeners already exist, so it is only shown again.
        if (changePwdDialog != null) {
            changePwdDialog.show();
        } else {
            changePwdDialog = new AlertDialog.Builder(this).create();
            LayoutInflater inflater2 = changePwdDialog.getLayoutInflater();
            View theView = inflater2.inflate(R.layout.item_camera_pwd_change, null);

            changePwdDialog.setView(theView);

            final EditText oldPwdField = (EditText)theView.findViewById(R.id.camera_old_pwd_et);
            firstEditField = (EditTextDrawable)theView.findViewById(R.id.camera_new_pwd_et);
            TextView desTextView = (TextView)theView.findViewById(R.id.name_change_cancel);
            TextView modifyTextView = (TextView)theView.findViewById(R.id.name_change_ok);

            modifyTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    String oldPwdString = oldPwdField.getText().toString();
                    String newPwdString = firstEditField.getText().toString();

                    // Checks run in order: both fields non-empty, old password equal to
                    // deviceInfo.viewPassword, then new password different from the old one. Only
                    // when all pass is the change request sent.
                    if ((oldPwdField.length() == 0) || (newPwdString.length() == 0)) {
                        getHelper().showMessage(R.string.configuration_info);
                    } else if (!oldPwdString.equals(deviceInfo.viewPassword)) {
                        showToast(R.string.tips_old_password_is_wrong);
                    } else if (oldPwdString.equals(newPwdString)) {
                        showToast(R.string.password_new_old_equal);
                    } else {

                        if (deviceInfo != null) {
                            CPPPPIPCChannelManagement.getInstance().SetNewPasswordParam(deviceInfo.UID,
                                                                                        oldPwdString, newPwdString);
                        }

                        newPassword = newPwdString;

                        // The dialog closes and the progress bar stays up while the device
                        // processes the request.
                        changePwdDialog.dismiss();
                        progressBar.show();
                    }
                }
            });

            // cancel
            desTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    changePwdDialog.dismiss();
                }
            });

            // Both eye icons need explicit bounds because setCompoundDrawables draws drawables
            // with the bounds they already have; without setBounds they would not appear.
            seenIcon = getResources().getDrawable(R.drawable.guide_connect_step03_icon_seen);
            unseenIcon = getResources().getDrawable(R.drawable.guide_connect_step03_icon_unseen);
            seenIcon.setBounds(0, 0, seenIcon.getIntrinsicWidth(), seenIcon.getIntrinsicHeight());
            unseenIcon.setBounds(0, 0, unseenIcon.getIntrinsicWidth(), unseenIcon.getIntrinsicHeight());
            // Passes drawableListener2 to the new-password field's setDrawableListener.
            firstEditField.setDrawableListener(drawableListener2);
            // Applies the current isFieldVisible state before the first show, so the field starts
            // with the matching icon and masking.
            updatePasswordVisibility();
            changePwdDialog.show();
        }
    }
    private void showRecordSettingDialog() {
        // Unlike the password dialog, this one is rebuilt on every call, so the highlight always
        // reflects the current deviceInfo.recordmode.
        recordDialog = new AlertDialog.Builder(this).create();
        LayoutInflater settingDialogInflater = recordDialog.getLayoutInflater();
        View settingChooseView = settingDialogInflater.inflate(R.layout.item_ipc_setting_choose, null);
        recordDialog.setView(settingChooseView);
        TextView title = (TextView)settingChooseView.findViewById(R.id.setting_title_tv);
        TextView option1 = (TextView)settingChooseView.findViewById(R.id.options01_tv);
        TextView option2 = (TextView)settingChooseView.findViewById(R.id.options02_tv);
        TextView option3 = (TextView)settingChooseView.findViewById(R.id.options03_tv);
        title.setText(getString(R.string.txtRecordSetting));
        option1.setText(getString(R.string.close_record));
        option1.setVisibility(View.VISIBLE);
        option2.setText(getString(R.string.all_day_record));
        option2.setVisibility(View.VISIBLE);
        option3.setText(getString(R.string.alarm_record));
        option3.setVisibility(View.VISIBLE);

        // Highlights the current mode: 0 marks the first option, 1 the second, 2 the third; any
        // other value leaves all three unmarked.
        if (deviceInfo.recordmode == 0) {
            option1.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (deviceInfo.recordmode == 1) {
            option2.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (deviceInfo.recordmode == 2) {
            option3.setTextColor(getResources().getColor(R.color.blue_light));
        }

        option1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (recordParamBuffer != null) {
                    // Writes 0 as a 4-byte little-endian int into the first four bytes of the
                    // shared buffer, then sends the buffer with length 64. If the buffer is null
                    // nothing is sent and the dialog only closes.
                    System.arraycopy(Packet.intToByteArray_Little(0), 0, recordParamBuffer, 0, 4);
                    CPPPPIPCChannelManagement.getInstance().SetRecordTimeParam(deviceInfo.UID, recordParamBuffer, 64);
                    progressBar.show();
                }

                recordDialog.dismiss();

            }
        });


        option2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (recordParamBuffer != null) {
                    // Same path as the first option, but the value written to bytes 0–3 is 7. This
                    // option is the one highlighted for recordmode 1.
                    System.arraycopy(Packet.intToByteArray_Little(7), 0, recordParamBuffer, 0, 4);
                    CPPPPIPCChannelManagement.getInstance().SetRecordTimeParam(deviceInfo.UID, recordParamBuffer, 64);
                    progressBar.show();
                }

                recordDialog.dismiss();

            }
        });


        option3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (recordParamBuffer != null) {
                    // Same path, writing 3 into bytes 0–3. This option is the one highlighted for
                    // recordmode 2.
                    System.arraycopy(Packet.intToByteArray_Little(3), 0, recordParamBuffer, 0, 4);
                    CPPPPIPCChannelManagement.getInstance().SetRecordTimeParam(deviceInfo.UID, recordParamBuffer, 64);
                    progressBar.show();
                }

                recordDialog.dismiss();

            }
        });
        recordDialog.show();
    }

    /**
     * Swaps only the right-hand compound drawable, keeping slots 0, 1 and 3, and switches between
     * plain text and masked text.
     */
    private void updatePasswordVisibility() {
        if (isFieldVisible) {
            firstEditField.setCompoundDrawables(firstEditField.getCompoundDrawables()[0],
                                                firstEditField.getCompoundDrawables()[1], seenIcon,
                                                firstEditField.getCompoundDrawables()[3]);
            firstEditField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            firstEditField.setCompoundDrawables(firstEditField.getCompoundDrawables()[0],
                                                firstEditField.getCompoundDrawables()[1], unseenIcon,
                                                firstEditField.getCompoundDrawables()[3]);
            firstEditField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // Changing the transformation method can move the cursor, so this puts it back at the end
        // of the text.
        firstEditField.setSelection(firstEditField.getText().length());
    }
    /**
     * Sends the opposite of the current enable switch (0 becomes 1, anything else becomes 0) and
     * keeps the current sensitivity unchanged.
     */
    private void toggleMotionDetect() {
        progressBar.show();

        if (deviceInfo.MotionEnableSwitch == 0) {
            CPPPPIPCChannelManagement.getInstance().SetMotiondetectParam(deviceInfo.UID, deviceInfo.motionsensitivity, 1);
        } else {
            CPPPPIPCChannelManagement.getInstance().SetMotiondetectParam(deviceInfo.UID, deviceInfo.motionsensitivity, 0);
        }
    }

    /**
     * Rebuilt on each call; the five options map to sensitivity levels 0 through 4 in order.
     */
    private void showMotionSensitivityDialog() {
        motionDialog = new AlertDialog.Builder(this).create();
        LayoutInflater settingDialogInflater = motionDialog.getLayoutInflater();
        View settingChooseView = settingDialogInflater.inflate(R.layout.item_ipc_setting_choose, null);
        motionDialog.setView(settingChooseView);
        TextView title = (TextView)settingChooseView.findViewById(R.id.setting_title_tv);
        TextView option1 = (TextView)settingChooseView.findViewById(R.id.options01_tv);
        TextView option2 = (TextView)settingChooseView.findViewById(R.id.options02_tv);
        TextView option3 = (TextView)settingChooseView.findViewById(R.id.options03_tv);
        TextView option4 = (TextView)settingChooseView.findViewById(R.id.options04_tv);
        TextView option5 = (TextView)settingChooseView.findViewById(R.id.options05_tv);
        title.setText(getString(R.string.evttype_motion_detection));
        option1.setText(getString(R.string.lowest));
        option1.setVisibility(View.VISIBLE);
        option2.setText(getString(R.string.lower));
        option2.setVisibility(View.VISIBLE);
        option3.setText(getString(R.string.high));
        option3.setVisibility(View.VISIBLE);
        option4.setText(getString(R.string.higher));
        option4.setVisibility(View.VISIBLE);
        option5.setText(getString(R.string.highest));
        option5.setVisibility(View.VISIBLE);

        // Highlights the option whose index equals deviceInfo.motionsensitivity; a value outside
        // 0–4 leaves every option unmarked.
        if (deviceInfo.motionsensitivity == 0) {
            option1.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (deviceInfo.motionsensitivity == 1) {
            option2.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (deviceInfo.motionsensitivity == 2) {
            option3.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (deviceInfo.motionsensitivity == 3) {
            option4.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (deviceInfo.motionsensitivity == 4) {
            option5.setTextColor(getResources().getColor(R.color.blue_light));
        }

        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option passes its level to setMotionSensitivity and then closes the dialog.
                setMotionSensitivity(0);
                motionDialog.dismiss();
            }
        });
        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setMotionSensitivity(1);
                motionDialog.dismiss();
            }
        });
        option3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMotionSensitivity(2);

                motionDialog.dismiss();
            }
        });
        option4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMotionSensitivity(3);

                motionDialog.dismiss();
            }
        });
        option5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMotionSensitivity(4);

                motionDialog.dismiss();
            }
        });
        motionDialog.show();
    }

    private void showInfraredDialog() {
        confirmDialog = new AlertDialog.Builder(this).create();
        LayoutInflater settingDialogInflater = confirmDialog.getLayoutInflater();
        View settingChooseView = settingDialogInflater.inflate(R.layout.item_ipc_setting_choose, null);
        confirmDialog.setView(settingChooseView);
        TextView title = (TextView)settingChooseView.findViewById(R.id.setting_title_tv);
        TextView option1 = (TextView)settingChooseView.findViewById(R.id.options01_tv);
        TextView option2 = (TextView)settingChooseView.findViewById(R.id.options02_tv);
        TextView option3 = (TextView)settingChooseView.findViewById(R.id.options03_tv);
        title.setText(getString(R.string.infrared_mode));
        option1.setText(getString(R.string.day_ir));
        option1.setVisibility(View.VISIBLE);
        option2.setText(getString(R.string.night_ir));
        option2.setVisibility(View.VISIBLE);
        option3.setText(getString(R.string.auto_pir));
        option3.setVisibility(View.VISIBLE);

        // This mapping runs in reverse order: irsetting 2 marks the first option, 1 the second and
        // 0 the third.
        if (deviceInfo.irsetting == 2) {
            option1.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (deviceInfo.irsetting == 1) {
            option2.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (deviceInfo.irsetting == 0) {
            option3.setTextColor(getResources().getColor(R.color.blue_light));
        }
        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value sent matches the highlight mapping above, so reopening the dialog
                // marks the same option if the device reports it back.
                setIrSetting(2);
                confirmDialog.dismiss();
            }
        });

        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIrSetting(1);
                confirmDialog.dismiss();
            }
        });

        option3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIrSetting(0);
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

}
