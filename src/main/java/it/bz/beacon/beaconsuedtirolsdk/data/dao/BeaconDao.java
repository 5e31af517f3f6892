/*
 * Declares lookups of stored beacons by id, by instance id, or by major and minor, plus listing,
 * single and bulk insert, and the largest update time.
 */
package it.bz.beacon.beaconsuedtirolsdk.data.dao;

import it.bz.beacon.beaconsuedtirolsdk.data.entity.Beacon;

import java.util.List;

/**
 * Beacon Dao
 *
 */
public abstract class BeaconDao {

    public abstract Beacon getById(String id);

    public abstract Beacon getByInstanceId(String instanceId);

    public abstract Beacon getByMajorMinor(int major, int minor);

    public abstract List<Beacon> getAll();

    public abstract void insert(Beacon entry);

    public abstract void insertMultiple(List<Beacon> beacons);

    public abstract long getMaxUpdatedAt();
}
