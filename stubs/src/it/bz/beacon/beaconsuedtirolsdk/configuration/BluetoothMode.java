// Stand-in for the beacon SDK's BluetoothMode, which no registry serves.
package it.bz.beacon.beaconsuedtirolsdk.configuration;

/**
 * Scan modes; the app uses only low_power.
 */
public enum BluetoothMode {
    low_power
}
