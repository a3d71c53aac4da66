/*
 * Shows each incoming Firebase Cloud Messaging message as a system notification and keeps the
 * latest registration token. onMessageReceived logs the message, picks a title and body with
 * placeholder fallbacks and passes them to showNotification. showNotification builds a
 * notification that opens SplashActivity when tapped. On Android 8.0 (API 26) and later it first
 * registers a high-importance channel and tags the notification with that channel's id. onNewToken
 * stores the token in the fcmToken field of the InstanceData singleton, where other code can read
 * it.
 */
package com.app.clceducation.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.app.clceducation.R;
import com.app.clceducation.activity.SplashActivity;
import com.app.clceducation.model.InstanceData;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Runs once per received message; the manager, channel, intent and builder are all rebuilt on
     * each call rather than cached.
     */
    private void showNotification(String title, String body) {
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        // Request code 0 with the same plain intent gives every notification the same target,
        // which is a launch of SplashActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(), 0, intent, 0);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registering a channel whose id already exists does not add a second one, so
            // repeating this on every message still leaves a single channel.
            NotificationChannel mChannel = new NotificationChannel("CLCEducation", "CLCEducation", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription("CLCEducation");
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(mChannel);
            builder = new NotificationCompat.Builder(this);
            builder.setSmallIcon(R.drawable.ic_stat_beenhere);
            builder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_notification_large));
            builder.setContentTitle(title);
            builder.setContentText(body);
            builder.setAutoCancel(true);
            builder.setContentIntent(pendingIntent);
            // Must match the id of the channel created above, because on API 26 and later a
            // notification without a valid channel is not displayed.
            builder.setChannelId("CLCEducation");
        } else {
            // Before API 26 channels do not exist, so the same fields are set here without a
            // channel id.
            builder = new NotificationCompat.Builder(this);
            builder.setSmallIcon(R.drawable.ic_stat_beenhere);
            builder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_notification_large));
            builder.setContentTitle(title);
            builder.setAutoCancel(true);
            builder.setContentIntent(pendingIntent);
            builder.setContentText(body);
        }
        // The fixed id 1 means each new message replaces the notification already shown instead of
        // appearing beside it.
        mNotificationManager.notify(1, builder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("Firebase", remoteMessage.toString());
        // Title and body are logged only when a notification part exists; String.valueOf turns a
        // null field into the text "null" for the log.
        if (remoteMessage.getNotification() != null) {
            Log.d("Firebase title", String.valueOf(remoteMessage.getNotification().getTitle()));
            Log.d("Firebase body", String.valueOf(remoteMessage.getNotification().getBody()));
        }

        super.onMessageReceived(remoteMessage);
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // A missing title or body falls back to placeholder text, so neither field is ever shown
        // empty. A message with only data has no notification part and gets both placeholders.
        String title = notification == null || notification.getTitle() == null ? "no title" : notification.getTitle();
        String body = notification == null || notification.getBody() == null ? "no body" : notification.getBody();
        showNotification(title, body);
    }

    @Override
    public void onNewToken(String token) {
        Log.d("Firebase", token);
        // Kept only in memory in this field; this method does not send the token anywhere.
        InstanceData.getInstance().fcmToken = token;
    }
}
