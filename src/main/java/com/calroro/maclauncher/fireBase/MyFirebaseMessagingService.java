/*
 * Handles incoming Firebase Cloud Messaging messages in two ways. Messages without a "count" data
 * value become a system notification whose tap opens MainActivity with the message's "pkg" data as
 * an extra, if push notifications are enabled in default SharedPreferences. Messages with a
 * non-empty "count" are not shown; the count is saved through Prefs.setThemeCount.
 */
package com.calroro.maclauncher.fireBase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.util.Prefs;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Only messages carrying both a notification payload and at least one data entry are
        // handled; all others are dropped silently.
        if (remoteMessage.getNotification() != null && remoteMessage.getData().size() > 0) {
            // The preference defaults to true when it was never written. If it is off and "count"
            // is missing or empty, the message is dropped.
            if (sharedPreferences.getBoolean("isPushNotiEnabled", true)
                    && (remoteMessage.getData().get("count") == null || remoteMessage.getData().get("count").isEmpty()))
                sendNotification(remoteMessage.getNotification().getTitle(),
                        remoteMessage.getNotification().getBody(),
                        remoteMessage.getData().get("pkg"));
            else if (remoteMessage.getData().get("count") != null && !remoteMessage.getData().get("count").isEmpty()) {
                // Saved whether or not push notifications are enabled, since this branch does not
                // check the preference.
                Prefs.setThemeCount(this, remoteMessage.getData().get("count"));
            }
        }
    }

    private void sendNotification(String messageTitle, String messageBody, String pkg) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("pkg", pkg);
        // Brings an existing MainActivity to the top and clears activities above it instead of
        // stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and FLAG_ONE_SHOT give a pending intent that can fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.push_noti_icon)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed ID 0 makes each new notification replace the previous one instead of adding
        // another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
