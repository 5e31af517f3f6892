// Stand-in for the beacon SDK's Eddystone result, which no registry serves.
package it.bz.beacon.beaconsuedtirolsdk.result;

import it.bz.beacon.beaconsuedtirolsdk.data.entity.Beacon;

/**
 * An Eddystone beacon in range; getInfo() is null when the beacon is not in the vendor's list.
 */
public class Eddystone {
    private final Beacon info;

    public Eddystone(Beacon info) {
        this.info = info;
    }

    public Beacon getInfo() {
        return info;
    }
}
