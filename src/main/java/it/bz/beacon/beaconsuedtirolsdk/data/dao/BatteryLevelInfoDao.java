/*
 * Declares the storage operations for battery readings: lookup by id, insert, level and timestamp
 * update, and recording when a reading was last sent.
 */
package it.bz.beacon.beaconsuedtirolsdk.data.dao;

import it.bz.beacon.beaconsuedtirolsdk.data.entity.BatteryLevelInfo;

public abstract class BatteryLevelInfoDao {

    public abstract BatteryLevelInfo getById(String id);

    public abstract void insert(BatteryLevelInfo entry);

    public abstract int update(String id, int batteryLevel, long lastUpdated);

    public abstract void updateLastSent(String id, long lastSent);
}
