/*
 * Second Eddystone resolving step. It collects the ids in the shared map whose entry is not yet
 * RESOLVED and sends them in one batch request to the Eddystone resolver endpoint. It returns the
 * resolved beacons the response carries. Each returned beacon is matched back to its entry by
 * shuffled id, tagged with the API source and, unless ignored, moved to RESOLVED, so later code
 * can tell network results from cached ones.
 */
package app.beacon.cache;

import app.beacon.sdk.core.api.ResolverClient;
import app.beacon.sdk.core.api.error.ClientException;
import app.beacon.sdk.core.api.response.batch.WSBatchResult;
import app.beacon.sdk.core.common.model.BeaconId;
import app.beacon.sdk.core.common.model.Device;
import app.beacon.sdk.core.common.model.ResolvedBeacon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class ApiResolver implements ResolverStep {
    private final ResolverClient client;

    ApiResolver(ResolverClient client) {
        this.client = client;
    }

    /**
     * Any state other than RESOLVED counts as unresolved, including IGNORED and an entry whose
     * state was never set (null).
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

    private List<ResolvedBeacon> fetchResolved(List<BeaconId> ids)
            throws IOException, ClientException {
        WSBatchResult result = client.resolvers().eddystone().forIds(ids).execute();
        List<ResolvedBeacon> resolved = new ArrayList<>();
        // Response devices with no resolved beacon are dropped, so an id the service cannot
        // resolve simply has no result here.
        for (Device device : result.getItems()) {
            ResolvedBeacon resolvedBeacon = device.getResolvedBeacon();
            if (resolvedBeacon != null) {
                resolved.add(resolvedBeacon);
            }
        }
        return resolved;
    }

    private void markResolved(Map<BeaconId, ResolveEntry> shuffledBeacons, ResolvedBeacon resolvedBeacon) {
        BeaconId id = resolvedBeacon.getShuffledId();
        ResolveEntry resolveEntry = shuffledBeacons.get(id);
        // The source is set even for ignored entries, so the Eddystone task still caches their
        // info, but their state stays IGNORED and no listener is told.
        resolveEntry.setSource(ResolveSource.API);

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
        // When every entry is already resolved, for example by the cache step, the network call is
        // skipped entirely.
        if (unresolvedIds.isEmpty()) {
            return Collections.emptyList();
        }

        List<ResolvedBeacon> results = fetchResolved(unresolvedIds);
        markAll(shuffledBeacons, results);

        return results;
    }
}
