// Stand-in for the beacon SDK's TrustedAuth, which no registry serves.
package it.bz.beacon.beaconsuedtirolsdk.auth;

/**
 * The credentials the app hands the SDK for the vendor's server. The stand-in has no server, so
 * they are only kept.
 */
public class TrustedAuth {
    private final String username;
    private final String password;

    public TrustedAuth(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
