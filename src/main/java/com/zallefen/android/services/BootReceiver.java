/*
 * On any broadcast it receives while the beacon-scanning preference is on, starts BeaconService
 * with START_SERVICE, provided a Bluetooth adapter exists and is enabled. Otherwise a long toast
 * tells the user the service was not started.
 */
package com.zallefen.android.services;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.zallefen.android.R;
import com.zallefen.android.prefs.AppPreferences;

public class BootReceiver extends BroadcastReceiver {
    private void startServiceIfBluetoothOn(Context context) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on devices without Bluetooth, so a missing adapter and a
        // disabled one share the toast path.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            Toast.makeText(context, R.string.bluetooth_not_available_service_not_started, Toast.LENGTH_LONG).show();
            return;
        }
        Intent beaconIntent = new Intent(context, BeaconService.class);
        beaconIntent.setAction("START_SERVICE");
        // From Android O on, a background start has to use startForegroundService. BeaconService's
        // START_SERVICE branch then calls startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(beaconIntent);
        } else {
            context.startService(beaconIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppPreferences.isBeaconScanning(context)) {
            startServiceIfBluetoothOn(context);
        }
    }
}
