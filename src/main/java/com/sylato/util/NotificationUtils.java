/*
 * Builds and posts a device alert notification, using the channel-based API from Android O on and
 * the compat builder below it. sendNotification picks the path by SDK level, creating the base
 * high-importance channel first on O and later. It always posts with notification id 1, so each
 * new alert replaces the one shown before. Type 44 gets a specific sound instead of the system
 * defaults. On O and later that sound depends on a per-device preference; below O it is always the
 * bundled message sound.
 */
package com.sylato.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.keeper.keeperlive.R;

public class NotificationUtils extends ContextWrapper {

    public static final String id = "channel_1";
    public static final String name = "channel_name_1";
    /**
     * This device identifier is appended to the preference key. The one-argument constructor
     * leaves it null, which by string concatenation makes the key "PIR_VOICEnull".
     */
    public String mDevUID;
    public NotificationUtils(Context context) {
        super(context);
    }

    public NotificationUtils(Context base, String strDevUID) {
        super(base);
        mDevUID = strDevUID;
    }



    private NotificationManager manager;

    /**
     * Looks up the notification service on the first call and caches it in manager for later
     * calls.
     */
    private NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
        getManager().createNotificationChannel(channel);

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder getChannelNotification(String title, String content, PendingIntent pendingIntent, int type) {


        // A stored value of 1 selects the default ringtone; any other value, for example 0,
        // selects the bundled message sound resource.
        int iPirVoiceStatus = PreferenceUtil.getInstance().getInt("PIR_VOICE"+mDevUID);
        Uri alarmSound_out = iPirVoiceStatus==1 ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE) : Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.message);
        Notification.Builder builder= new Notification.Builder(getApplicationContext(), id)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.icon144_keeper)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // Every type except 44 uses the system default sound, vibration and lights, and stays on
        // the base channel "channel_1".
        if (type != 44) {
            builder.setDefaults(Notification.DEFAULT_ALL);
        }else{
            builder.setSound(alarmSound_out);
            // From O on the channel's sound is the one played, so each sound has a channel of its own.
            NotificationChannel soundChannel = new NotificationChannel(id + (iPirVoiceStatus==1 ? "_ringtone" : "_message"), name, NotificationManager.IMPORTANCE_HIGH);
            soundChannel.setSound(alarmSound_out, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            getManager().createNotificationChannel(soundChannel);
            // Retargets the builder from the base channel to the sound-specific one, so a type 44
            // alert plays the chosen sound instead of the base channel's.
            builder.setChannelId(soundChannel.getId());
        }
        return builder;
    }

    public NotificationCompat.Builder getNotification_25(String title, String content, PendingIntent pendingIntent, int type) {
        Uri alarmSound = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.message);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.icon144_keeper)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                ;
        if (type != 44) {
            builder.setDefaults(Notification.DEFAULT_ALL);
        }else{
            // Below O the sound is attached to each notification directly, and no preference is
            // read on this path.
            builder.setSound(alarmSound);
        }
        return builder;
    }

    public void sendNotification(String title, String content, PendingIntent pendingIntent, int type) {
        Notification notification ;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The base channel must exist before the builder posts to it; this runs on every send.
            createNotificationChannel();

            Notification notification21 = getChannelNotification(title, content, pendingIntent,type).build();
            getManager().notify(1, notification21);
        } else {
            notification = getNotification_25(title, content, pendingIntent,type).getNotification();
            getManager().notify(1, notification);
        }
    }
}
