// Stand-in for the beacon SDK's EddystoneListener, which no registry serves.
package it.bz.beacon.beaconsuedtirolsdk.listener;

import it.bz.beacon.beaconsuedtirolsdk.result.Eddystone;

public interface EddystoneListener {
    void onEddystoneDiscovered(Eddystone eddystone);

    void onEddystoneLost(Eddystone eddystone);
}
