/*
 * Turns Bluetooth adapter on and off broadcasts into START_SERVICE and STOP_SERVICE commands for
 * BeaconService, but only while the beacon-scanning preference is on. From Android O on, the
 * command goes through startForegroundService, and BeaconService answers it by calling
 * startForeground in both of those branches.
 */
package com.zallefen.android.services;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.zallefen.android.prefs.AppPreferences;

import java.util.Objects;

public class BluetoothChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("BTChangedReceiver", "action: " + intent.getAction() + ", state: " + intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) + ", pref enabled: " + AppPreferences.isBeaconScanning(context));
        // Other actions and a disabled preference end here. A missing state reads as -1 and falls
        // to the default branch below.
        if (!Objects.equals(intent.getAction(), BluetoothAdapter.ACTION_STATE_CHANGED) || !AppPreferences.isBeaconScanning(context)) {
            return;
        }
        String action;
        switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
            // The transitional states STATE_TURNING_ON and STATE_TURNING_OFF are ignored.
            case BluetoothAdapter.STATE_OFF:
                action = "STOP_SERVICE";
                break;
            case BluetoothAdapter.STATE_ON:
                action = "START_SERVICE";
                break;
            default:
                return;
        }
        // The action string is the only thing BeaconService.onStartCommand uses to pick its
        // branch.
        Intent serviceIntent = new Intent(context, BeaconService.class);
        serviceIntent.setAction(action);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }
}
