// Stand-in for the beacon SDK's IBeacon result, which no registry serves.
package it.bz.beacon.beaconsuedtirolsdk.result;

import it.bz.beacon.beaconsuedtirolsdk.data.entity.Beacon;

/**
 * An iBeacon in range; getInfo() is null when the beacon is not in the vendor's list.
 */
public class IBeacon {
    private final Beacon info;

    public IBeacon(Beacon info) {
        this.info = info;
    }

    public Beacon getInfo() {
        return info;
    }
}
