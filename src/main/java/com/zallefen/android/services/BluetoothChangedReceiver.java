package com.zallefen.android.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.zallefen.android.prefs.AppPreferences;

import java.util.Objects;

/**
 * Maps Bluetooth state to BeaconService actions, but only while the scanning preference is on.
 */
public class BluetoothChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("BTChangedReceiver", "action: " + intent.getAction() + ", state: " + intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1) + ", pref enabled: " + AppPreferences.isBeaconScanning(context));
        if (!Objects.equals(intent.getAction(), "android.bluetooth.adapter.action.STATE_CHANGED") || !AppPreferences.isBeaconScanning(context)) {
            return;
        }
        String action;
        switch (intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1)) {
            // 10 is BluetoothAdapter.STATE_OFF and 12 is STATE_ON; the transitional states 11 and
            // 13 are ignored.
            case 10:
                action = "STOP_SERVICE";
                break;
            case 12:
                action = "START_SERVICE";
                break;
            default:
                return;
        }
        Intent serviceIntent = new Intent(context, BeaconService.class);
        serviceIntent.setAction(action);
        // From Android O on, a background start must go through startForegroundService, and
        // BeaconService then calls startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }
}
