/*
 * Forwards the ArgId extra of a dismissed notification to BeaconService as a NOTIFICATION_CLOSED
 * start command. getString returns null when ArgId is absent, and that null is forwarded
 * unchanged.
 */
package com.zallefen.android.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationDismissedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String argId = intent.getExtras().getString("ArgId");
        Log.d("BEACON", "+Closed Notification from: " + argId);
        Intent closeIntent = new Intent(context, BeaconService.class);
        closeIntent.putExtra("ArgId", argId);
        closeIntent.setAction("NOTIFICATION_CLOSED");
        context.startService(closeIntent);
    }
}
