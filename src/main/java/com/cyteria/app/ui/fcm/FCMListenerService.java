/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification.
 * onMessageReceived passes the message's data map to sendNotification, which builds an intent for
 * HomeActivity with a fixed title and text. showNotification then wraps that intent in a
 * PendingIntent and posts the notification.
 */
package com.cyteria.app.ui.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.cyteria.app.R;
import com.cyteria.app.ui.activity.HomeActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FCMListenerService extends FirebaseMessagingService {


    private static final String TAG = "FCMListenerService";
    private static final String MESSAGE_TAG = "message";
    private static final String APP_VERSION_CODE = "appversion";
    private static final String APP_URL_TAG = "appurl";
    private static final String DATA_TAG = "data";
    private static final String NOTIFICATION_ID_TAG = "NotificationId";

    private Tracker mTracker;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        sendNotification(remoteMessage.getData());
    }

    private void sendNotification(@SuppressWarnings("rawtypes") Map data) {
        String message = "Cyteria";
        // Used as the notification id. Because the id is constant, each new message replaces the
        // notification already shown instead of adding another.
        int messageID = -1;
        String title = "Cyteria";

        Intent intent = new Intent(this, HomeActivity.class);

        showNotification(intent, message, title, messageID);
    }

    private void showNotification(Intent intent, String message, String title, int messageID) {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its extras,
        // and FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Auto-cancel removes the notification when it is tapped, and the default notification
        // sound plays when it is posted.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(title).setContentText(message)
                .setAutoCancel(true).setSound(defaultSoundUri).setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(messageID, notificationBuilder.build());

    }

    private void addEventToGA(String category, int action, String label) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setAction(getString(action));
        builder.setCategory(category);
        if (label != null) {
            builder.setLabel(label);
        }
        if (mTracker != null) {
            mTracker.send(builder.build());
        }
    }
}
