/*
 * One stage of a resolve batch: returns its results and updates the entries in the passed map.
 */
package app.beacon.cache;

import app.beacon.sdk.core.common.model.BeaconId;
import app.beacon.sdk.core.common.model.ResolvedBeacon;

import java.util.List;
import java.util.Map;

interface ResolverStep {
    List<ResolvedBeacon> resolve(Map<BeaconId, ResolveEntry> shuffledBeacons) throws Exception;
}
