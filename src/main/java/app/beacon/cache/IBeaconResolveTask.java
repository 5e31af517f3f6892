/*
 * iBeacon counterpart of the Eddystone API step. It gathers the ids in the shared map whose entry
 * is not RESOLVED, asks the iBeacon resolver endpoint for them in one batch request, and returns
 * the iBeacon results found in the response. Each result is matched back by shuffled id to its
 * entry, which gets the API source and, unless ignored, the RESOLVED state.
 */
package app.beacon.cache;

import app.beacon.sdk.core.api.ResolverClient;
import app.beacon.sdk.core.api.error.ClientException;
import app.beacon.sdk.core.api.response.batch.WSBatchResult;
import app.beacon.sdk.core.common.model.Device;
import app.beacon.sdk.core.common.model.IBeacon2;
import app.beacon.sdk.core.common.model.IBeaconResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class IBeaconResolveTask implements IBeaconResolverStep {
    private final ResolverClient client;

    IBeaconResolveTask(ResolverClient client) {
        this.client = client;
    }

    /**
     * Every state except RESOLVED counts, including IGNORED and an unset state.
     */
    private List<IBeacon2> unresolvedIds(Map<IBeacon2, IBeaconResolveEntry> shuffledBeacons) {
        List<IBeacon2> unresolvedIds = new ArrayList<>();
        for (Map.Entry<IBeacon2, IBeaconResolveEntry> entry : shuffledBeacons.entrySet()) {
            IBeaconResolveEntry resolveEntry = entry.getValue();

            if (ResolveState.RESOLVED == resolveEntry.getState()) {
                continue;
            }

            IBeacon2 id = entry.getKey();
            unresolvedIds.add(id);
        }
        return unresolvedIds;
    }

    private List<IBeaconResult> fetchResults(List<IBeacon2> ids)
            throws IOException, ClientException {
        WSBatchResult result = client.resolvers().iBeacon().forIds(ids).execute();
        List<IBeaconResult> results = new ArrayList<>();
        // Devices without an iBeacon result are dropped, so unknown ids yield no result.
        for (Device device : result.getItems()) {
            IBeaconResult beaconResult = device.getIBeaconResult();
            if (beaconResult != null) {
                results.add(beaconResult);
            }
        }
        return results;
    }

    private void markResolved(Map<IBeacon2, IBeaconResolveEntry> shuffledBeacons, IBeaconResult beaconResult) {
        IBeacon2 id = beaconResult.getShuffledId();
        IBeaconResolveEntry resolveEntry = shuffledBeacons.get(id);
        // The source is recorded before the ignore check, so ignored entries still show they came
        // from the API.
        resolveEntry.setSource(ResolveSource.API);

        if (ResolveState.IGNORED == resolveEntry.getState()) {
            return;
        }
        resolveEntry.setState(ResolveState.RESOLVED);
    }

    private void markAll(Map<IBeacon2, IBeaconResolveEntry> shuffledBeacons, List<IBeaconResult> beaconResults) {
        for (IBeaconResult beaconResult : beaconResults) {
            markResolved(shuffledBeacons, beaconResult);
        }
    }

    @Override
    public List<IBeaconResult> resolve(Map<IBeacon2, IBeaconResolveEntry> shuffledBeacons) throws Exception {
        List<IBeacon2> unresolvedIds = unresolvedIds(shuffledBeacons);
        // No request is made when nothing is left to resolve.
        if (unresolvedIds.isEmpty()) {
            return Collections.emptyList();
        }

        List<IBeaconResult> results = fetchResults(unresolvedIds);
        markAll(shuffledBeacons, results);

        return results;
    }
}
