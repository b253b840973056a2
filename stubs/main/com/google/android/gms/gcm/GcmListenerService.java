// Stand-in for Google's GcmListenerService (play-services-gcm), which no registry serves any more:
// a service that hands each started intent's extras to onMessageReceived.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) handleIntent(intent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void handleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        onMessageReceived(extras == null ? null : extras.getString("from"), extras);
    }

    public void onMessageReceived(String from, Bundle data) {}

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
