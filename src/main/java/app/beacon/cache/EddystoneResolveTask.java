/*
 * Runs on the scheduler and resolves queued Eddystone devices in batches. Each run drains up to
 * 120 entries and keys them by beacon id. It passes that map first through the cache step and then
 * through the API step, and keys all results by shuffled id. It then evicts stale infos for
 * beacons the API answered, stores new infos or phantom marks, notifies listeners for RESOLVED
 * entries, and saves the cache file. Network failures put the drained entries back on the queue.
 */
package app.beacon.cache;

import app.beacon.sdk.core.api.ResolverClient;
import app.beacon.sdk.core.common.device.BeaconDevice;
import app.beacon.sdk.core.common.device.DataSource;
import app.beacon.sdk.core.common.device.EddystoneDevice;
import app.beacon.sdk.core.common.log.SdkLogger;
import app.beacon.sdk.core.common.model.BeaconId;
import app.beacon.sdk.core.common.model.BeaconInfo;
import app.beacon.sdk.core.common.model.ResolvedBeacon;
import app.beacon.sdk.core.service.event.ResolvedEddystoneDevice;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

class EddystoneResolveTask implements Runnable {
    private static final DataSource DATA_SOURCE = DataSource.EDDYSTONE;

    private final ArrayBlockingQueue<ResolveEntry> queue;
    private final BeaconCache beaconCache;
    private final Collection<ResolverStep> resolvers;

    EddystoneResolveTask(BeaconCache beaconCache, ResolverClient resolverClient) {
        this.beaconCache = beaconCache;
        // Bounded to 200 entries with fair ordering. Callers never block, because enqueue uses
        // add, which throws when the queue is full.
        queue = new ArrayBlockingQueue<>(200, true);

        // Order matters: the cache step runs first and marks its hits RESOLVED, so the API step
        // only requests the rest.
        List<ResolverStep> resolvers = new LinkedList<>();
        resolvers.add(new CacheResolver(beaconCache));
        resolvers.add(new ApiResolver(resolverClient));
        this.resolvers = Collections.unmodifiableCollection(resolvers);
    }

    private void putInfos(ResolvedBeacon resolvedBeacon, BeaconInfo beaconInfo) {
        // Every alias id and the resolved id get the same info, so a later lookup under any of
        // them hits.
        for (BeaconId id : resolvedBeacon.getAliasIds()) {
            beaconCache.putInfo(id.toString(), beaconInfo);
        }

        beaconCache.putInfo(beaconInfo.getResolvedId().toString(), beaconInfo);
    }

    private Map<BeaconId, ResolveEntry> toEntryMap(List<ResolveEntry> batch) {
        Map<BeaconId, ResolveEntry> entryMap = new HashMap<>();
        for (ResolveEntry entry : batch) {
            // Two entries for the same beacon id collapse to the last one in the batch.
            BeaconId id = BeaconId.of(entry.getDevice());
            entryMap.put(id, entry);
        }
        return entryMap;
    }

    private Map<BeaconId, ResolvedBeacon> toResolvedMap(List<ResolvedBeacon> batch) {
        Map<BeaconId, ResolvedBeacon> resolvedMap = new HashMap<>();
        for (ResolvedBeacon resolvedBeacon : batch) {
            // If both steps return the same shuffled id, the later API result replaces the cached
            // one.
            BeaconId id = resolvedBeacon.getShuffledId();
            resolvedMap.put(id, resolvedBeacon);
        }
        return resolvedMap;
    }

    private void evictFromCache(Map<BeaconId, ResolveEntry> entries, Map<BeaconId, ResolvedBeacon> resolved) {
        List<String> namespaceIds = new ArrayList<>();
        for (Map.Entry<BeaconId, ResolveEntry> entry : entries.entrySet()) {
            BeaconId id = entry.getKey();
            ResolveEntry resolveEntry = entry.getValue();
            ResolvedBeacon resolvedBeacon = resolved.get(id);
            // Only beacons answered by the API are evicted; cache hits keep their stored info.
            if (resolvedBeacon == null || ResolveSource.CACHE == resolveEntry.getSource()) {
                continue;
            }
            namespaceIds.add(resolvedBeacon.getUniqueId());
        }
        // This must run before processEntries. The new infos carry the same unique id and source,
        // so evicting afterwards would remove them too.
        beaconCache.removeBySource(namespaceIds, DATA_SOURCE);
    }

    private void processEntry(Map<BeaconId, ResolvedBeacon> resolved, Map.Entry<BeaconId, ResolveEntry> entry) {
        BeaconId id = entry.getKey();
        ResolvedBeacon resolvedBeacon = resolved.get(id);
        // No step resolved this id, so it is marked as a phantom under its shuffled id, and
        // getInfo will then return phantomInfo for it.
        if (resolvedBeacon == null) {
            beaconCache.putInfo(id.toString(), BeaconCache.phantomInfo);

            return;
        }
        BeaconId rootId = resolvedBeacon.getResolvedId();
        ResolveEntry resolveEntry = entry.getValue();

        String eid = resolvedBeacon.getUniqueId();
        BeaconInfo beaconInfo = BeaconInfo.create(rootId.toString(), eid, DATA_SOURCE);
        // Infos that came from the cache are already stored, so only API results are written.
        if (ResolveSource.CACHE != resolveEntry.getSource()) {
            putInfos(resolvedBeacon, beaconInfo);
        }

        // IGNORED entries are still cached above, but they produce no notification.
        if (ResolveState.RESOLVED == resolveEntry.getState()) {
            notifyDevice(resolveEntry, beaconInfo);
        }
    }

    private void processEntries(Map<BeaconId, ResolveEntry> entries, Map<BeaconId, ResolvedBeacon> resolved) {
        for (Map.Entry<BeaconId, ResolveEntry> entry : entries.entrySet()) {
            processEntry(resolved, entry);
        }
    }

    private void notifyDevice(ResolveEntry resolveEntry, BeaconInfo beaconInfo) {
        EddystoneDevice device = resolveEntry.getDevice();
        ResolvedEddystoneDevice notification = new ResolvedEddystoneDevice.Builder(device)
                .beaconInfo(beaconInfo).build();
        beaconCache.notifyBeacon(notification);
    }

    private List<ResolvedBeacon> resolveAll(Map<BeaconId, ResolveEntry> shuffledBeacons) throws Exception {
        List<ResolvedBeacon> results = new ArrayList<>();
        for (ResolverStep resolver : resolvers) {
            List<ResolvedBeacon> batch = resolver.resolve(shuffledBeacons);
            results.addAll(batch);
        }
        return results;
    }

    void enqueue(ResolveEntry entry) {
        // Duplicates by equals (same device and same source) are skipped. A full queue makes add
        // throw; the exception is logged and the entry is dropped.
        if (queue.contains(entry)) {
            return;
        }

        try {
            queue.add(entry);
        } catch (IllegalStateException e) {
            SdkLogger.error("Could not add Eddystone to resolve", e);
        }
    }

    public void ignore(BeaconDevice beaconDevice) {
        // Only entries still in the queue are marked. Entries already drained by a running batch
        // are not affected.
        for (ResolveEntry entry : queue) {
            EddystoneDevice device = entry.getDevice();
            if (device.equals(beaconDevice)) {
                entry.setState(ResolveState.IGNORED);
            }
        }
    }

    @Override
    public void run() {
        // If cache not initialized yet, nothing to do
        if (!beaconCache.isInitialized()) {
            SdkLogger.debug("EddystoneUIDResolver Cache not initialized yet");
            return;
        }

        // Get the devices and they infos (if exists) to resolve
        // from the blocking queue
        List<ResolveEntry> devicesInfos = new ArrayList<>();
        // At most 120 entries are taken per run; any remainder waits for the next scheduled run.
        queue.drainTo(devicesInfos, 120);
        if (devicesInfos.isEmpty()) {
            SdkLogger.debug("EddystoneUIDResolver Nothing to resolve");
            return;
        }

        Map<BeaconId, ResolveEntry> entries;
        Map<BeaconId, ResolvedBeacon> resolved;

        try {
            SdkLogger.debug("EddystoneUIDResolver Start resolving");

            // Convert each element in entity list to a map
            // to search for its proper batch result (if exist)
            entries = toEntryMap(devicesInfos);

            // Convert list of resolved namespaces to a map
            // to search for its request items
            List<ResolvedBeacon> resolvedBeacons = resolveAll(entries);
            resolved = toResolvedMap(resolvedBeacons);

            // Before process, remove old values from cache
            evictFromCache(entries, resolved);
            processEntries(entries, resolved);

            // The cache is saved once per batch, after all infos are written.
            beaconCache.serialize();
        } catch (Exception e) {
            // Only the cause is inspected. A host lookup failure or socket timeout means the batch
            // is retried, and entries go back as they are, keeping any state and source the steps
            // already set. Any other error drops the batch after logging it.
            Throwable cause = e.getCause();
            if (UnknownHostException.class.isInstance(cause) || SocketTimeoutException.class.isInstance(cause)) {
                // Put back one by one through enqueue, which logs and drops entries once the queue
                // holds 200.
                for (ResolveEntry entry : devicesInfos) {
                    enqueue(entry);
                }
            } else {
                SdkLogger.error("EddystoneUIDResolver Error occurs when try to resolve shuffled device ", e);
            }
        }
    }
}
