// Stand-in for the beacon SDK's Beacon entity, which no registry serves.
package it.bz.beacon.beaconsuedtirolsdk.data.entity;

/**
 * A beacon from the vendor's list (here stubs/data/beacons.json, read with Gson).
 */
public class Beacon {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
