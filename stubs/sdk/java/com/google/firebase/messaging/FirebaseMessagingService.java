// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: no push server here; a plain
// unbound Service whose onMessageReceived a test can call with a RemoteMessage it builds.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
