// Stand-in for the beacon SDK's NoBluetoothException, which no registry serves.
package it.bz.beacon.beaconsuedtirolsdk.exception;

/**
 * Thrown by startScanning when the device has no Bluetooth adapter or it is off.
 */
public class NoBluetoothException extends Exception {
    public NoBluetoothException(String message) {
        super(message);
    }
}
