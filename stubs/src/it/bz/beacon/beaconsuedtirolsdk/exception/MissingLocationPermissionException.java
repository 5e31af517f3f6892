// Stand-in for the beacon SDK's MissingLocationPermissionException, which no registry serves.
package it.bz.beacon.beaconsuedtirolsdk.exception;

/**
 * Thrown by startScanning when the app holds no location permission, which scanning needs.
 */
public class MissingLocationPermissionException extends Exception {
    public MissingLocationPermissionException(String message) {
        super(message);
    }
}
