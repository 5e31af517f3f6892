// Stand-in for the beacon SDK's IBeaconExtended result, which no registry serves.
package it.bz.beacon.beaconsuedtirolsdk.result;

import it.bz.beacon.beaconsuedtirolsdk.data.entity.Beacon;

/**
 * An iBeacon with ranging data; the app reads nothing beyond IBeacon.
 */
public class IBeaconExtended extends IBeacon {
    public IBeaconExtended(Beacon info) {
        super(info);
    }
}
