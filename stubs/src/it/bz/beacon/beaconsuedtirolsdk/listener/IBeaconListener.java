// Stand-in for the beacon SDK's IBeaconListener, which no registry serves.
package it.bz.beacon.beaconsuedtirolsdk.listener;

import it.bz.beacon.beaconsuedtirolsdk.result.IBeacon;
import it.bz.beacon.beaconsuedtirolsdk.result.IBeaconExtended;

import java.util.List;

public interface IBeaconListener {
    void onIBeaconDiscovered(IBeacon iBeacon);

    void onIBeaconDiscovered(IBeaconExtended iBeacon);

    void onIBeaconUpdated(List<IBeaconExtended> iBeacons);

    void onIBeaconLost(IBeacon iBeacon);
}
