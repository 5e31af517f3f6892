// Stand-in for the beacon SDK's LoadAllBeaconsEvent, which no registry serves.
package it.bz.beacon.beaconsuedtirolsdk.data.event;

import it.bz.beacon.beaconsuedtirolsdk.data.entity.Beacon;

import java.util.List;

/**
 * Answer of NearbyBeaconManager.getAllBeacons.
 */
public interface LoadAllBeaconsEvent {
    void onSuccess(List<Beacon> beacons);

    void onError();
}
