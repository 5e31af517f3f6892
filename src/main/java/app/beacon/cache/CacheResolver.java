/*
 * First Eddystone resolving step. For each id in the shared map that is not yet RESOLVED, it looks
 * up the cache by the id's string form and turns any stored info into a resolved beacon. Hits are
 * tagged with the cache source and, unless ignored, marked RESOLVED, so the API step that follows
 * sends only what the cache could not answer.
 */
package app.beacon.cache;

import app.beacon.sdk.core.common.model.BeaconId;
import app.beacon.sdk.core.common.model.BeaconInfo;
import app.beacon.sdk.core.common.model.ResolvedBeacon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class CacheResolver implements ResolverStep {

    private final BeaconCache beaconCache;

    CacheResolver(BeaconCache beaconCache) {
        this.beaconCache = beaconCache;
    }

    /**
     * Uses the same selection rule as the API step: every state except RESOLVED, including null
     * and IGNORED.
     */
    private List<BeaconId> unresolvedIds(Map<BeaconId, ResolveEntry> shuffledBeacons) {
        List<BeaconId> unresolvedIds = new ArrayList<>();
        for (Map.Entry<BeaconId, ResolveEntry> entry : shuffledBeacons.entrySet()) {
            ResolveEntry resolveEntry = entry.getValue();

            if (ResolveState.RESOLVED == resolveEntry.getState()) {
                continue;
            }

            BeaconId id = entry.getKey();
            unresolvedIds.add(id);
        }
        return unresolvedIds;
    }

    private List<ResolvedBeacon> resolveFromCache(List<BeaconId> ids) {
        List<ResolvedBeacon> fromCache = new ArrayList<>();
        for (BeaconId rootId : ids) {
            BeaconInfo beaconInfo = beaconCache.getInfo(rootId.toString());
            // Null (never seen) and the phantom marker (seen, not found) both count as misses, so
            // such ids stay unresolved and go on to the API step.
            if (beaconInfo != null && !BeaconCache.phantomInfo.equals(beaconInfo)) {
                // The alias list is left empty, and the shuffled id is set to the lookup id so
                // markResolved can find the entry again.
                ResolvedBeacon result = new ResolvedBeacon.Builder()
                        .aliasIds(new ArrayList<>())
                        .uniqueId(beaconInfo.getUniqueId())
                        .shuffledId(rootId)
                        .resolvedId(beaconInfo.getResolvedId()).build();
                fromCache.add(result);
            }
        }
        return fromCache;
    }

    private void markResolved(Map<BeaconId, ResolveEntry> shuffledBeacons, ResolvedBeacon resolvedBeacon) {
        BeaconId beaconId = resolvedBeacon.getShuffledId();
        ResolveEntry resolveEntry = shuffledBeacons.get(beaconId);
        // The cache source tells the Eddystone task not to write this info back into the cache.
        resolveEntry.setSource(ResolveSource.CACHE);

        if (ResolveState.IGNORED == resolveEntry.getState()) {
            return;
        }
        resolveEntry.setState(ResolveState.RESOLVED);
    }

    private void markAll(Map<BeaconId, ResolveEntry> shuffledBeacons, List<ResolvedBeacon> beaconResults) {
        for (ResolvedBeacon resolvedBeacon : beaconResults) {
            markResolved(shuffledBeacons, resolvedBeacon);
        }
    }

    @Override
    public List<ResolvedBeacon> resolve(Map<BeaconId, ResolveEntry> shuffledBeacons) throws Exception {
        List<BeaconId> unresolvedIds = unresolvedIds(shuffledBeacons);
        if (unresolvedIds.isEmpty()) {
            return Collections.emptyList();
        }

        List<ResolvedBeacon> results = resolveFromCache(unresolvedIds);
        markAll(shuffledBeacons, results);

        return results;
    }
}
