/*
 * Keeps resolved beacon and region info in memory keyed by id string, saves it to a private app
 * file, and loads it back on a background thread at construction. Devices and regions are queued
 * on three resolve tasks that a scheduled pool runs repeatedly. The tasks read and write this
 * cache through getInfo, putInfo and removeBySource, save it with serialize, and report results to
 * registered listeners through the notify methods. isInitialized returns false until loading
 * finishes, and while it does the Eddystone task's run returns at once. Ids that found no result
 * are kept apart as phantoms and are not saved.
 */
package app.beacon.cache;

import android.content.Context;
import android.util.TimingLogger;

import app.beacon.sdk.core.api.ResolverClient;
import app.beacon.sdk.core.common.device.BeaconDevice;
import app.beacon.sdk.core.common.device.BeaconRegion;
import app.beacon.sdk.core.common.device.DataSource;
import app.beacon.sdk.core.common.device.EddystoneDevice;
import app.beacon.sdk.core.common.device.IBeaconDevice;
import app.beacon.sdk.core.common.log.SdkLogger;
import app.beacon.sdk.core.common.model.BeaconId;
import app.beacon.sdk.core.common.model.BeaconInfo;
import app.beacon.sdk.core.common.model.IBeacon2;
import app.beacon.sdk.core.common.model.RegionId;
import app.beacon.sdk.core.common.util.Check;
import app.beacon.sdk.core.service.collection.ListenerList;
import app.beacon.sdk.core.service.config.CacheConfig;
import app.beacon.sdk.core.service.listener.device.BeaconResolvedListener;
import app.beacon.sdk.core.service.listener.region.RegionResolvedListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BeaconCache {

    /**
     * Marker for ids whose resolve found nothing. putInfo routes it to ignoredIds and getInfo
     * returns it for them, so callers compare with equals to tell "looked up, nothing found" from
     * null, which means the id was never looked up.
     */
    public static final BeaconInfo phantomInfo = BeaconInfo.create("-PHANTOM-", "-PHANTOM-", null);

    private final Context context;
    private final CacheConfig config;
    private final IBeaconResolveJob beaconResolveTask;
    private final EddystoneResolveTask eddystoneResolveTask;
    private final RegionResolveTask regionResolveTask;

    /**
     * Real infos by id string. Only this map is written by serialize, so phantom ids are forgotten
     * on restart.
     */
    private final Map<String, BeaconInfo> beaconInfos = new ConcurrentHashMap<>();
    private final Set<String> ignoredIds = new ConcurrentSkipListSet<>();

    /**
     * The loader thread sets this to INITIALIZED once deserialize returns, whether or not the file
     * could be read.
     */
    CacheState cacheState = CacheState.INITIALIZING;
    private final List<BeaconResolvedListener> beaconListeners = new ListenerList<>();
    private final List<RegionResolvedListener> resolvedListeners = new ListenerList<>();

    private ScheduledExecutorService scheduler;

    public BeaconCache(Context context, ResolverClient client, CacheConfig config) {
        this.context = Check.notNull(context);
        this.config = Check.notNull(config);

        // Each task gets this cache back so it can store infos and notify listeners from its own
        // scheduler thread.
        this.beaconResolveTask = new IBeaconResolveJob(this, client);
        this.eddystoneResolveTask = new EddystoneResolveTask(this, client);
        this.regionResolveTask = new RegionResolveTask(this, client);

        // Loading starts at once and runs alongside any resolve calls made right after
        // construction.
        DeserializeThread deserializeThread = new DeserializeThread("cache-deserializer-thread");
        deserializeThread.start();
    }

    public void addBeaconListener(BeaconResolvedListener beaconListener) {
        beaconListeners.add(beaconListener);
    }

    public void addResolvedListener(RegionResolvedListener resolvedListener) {
        resolvedListeners.add(resolvedListener);
    }

    public void resolveRegion(BeaconRegion region) {
        // The scheduler is started lazily, on the first resolve request.
        startScheduler();
        RegionResolveEntry beaconEntry = new RegionResolveEntry(region);
        regionResolveTask.enqueue(beaconEntry);
    }

    public void resolveDevice(BeaconDevice device) {
        startScheduler();
        // Only the iBeacon and Eddystone profiles are resolvable; each goes to its own queue, and
        // any other profile throws.
        switch (device.getProfile()) {
            case IBEACON:
                IBeaconResolveEntry beaconEntry = IBeaconResolveEntry.create(device);
                beaconResolveTask.enqueue(beaconEntry);

                break;
            case EDDYSTONE:
                ResolveEntry resolveEntry = ResolveEntry.create(device);
                eddystoneResolveTask.enqueue(resolveEntry);
                break;
            default:
                throw new IllegalArgumentException("Unsupported device profile: " + device.getProfile());
        }
    }

    void startScheduler() {
        // Only one scheduler at a time
        if (scheduler == null) {
            // Start the scheduler to resolve each device from
            // the queue
            scheduler = Executors.newScheduledThreadPool(2);
            scheduler.scheduleWithFixedDelay(beaconResolveTask,
                    1, config.getResolveInterval(), TimeUnit.SECONDS);
            scheduler.scheduleWithFixedDelay(eddystoneResolveTask,
                    2, config.getResolveInterval(), TimeUnit.SECONDS);
            scheduler.scheduleWithFixedDelay(regionResolveTask,
                    3, config.getResolveInterval(), TimeUnit.SECONDS);
        }
    }

    @SuppressWarnings("unchecked")
    void deserialize() {
        try {
            Map<String, BeaconInfo> deserialized;
            TimingLogger timings = new TimingLogger("FSCache", "Deserialization");
            FileInputStream fis = context.openFileInput(config.getCacheFileName());
            BufferedInputStream bis = new BufferedInputStream(fis);
            ObjectInputStream ois = new ObjectInputStream(bis);

            // The file holds the map written by serialize. putAll merges it in, so a stored value
            // replaces any entry with the same id that was put before loading ended.
            deserialized = (ConcurrentHashMap<String, BeaconInfo>) ois.readObject();
            ois.close();
            bis.close();
            fis.close();

            SdkLogger.debug("FSCache Cached size: " + deserialized.size());

            beaconInfos.putAll(deserialized);

            timings.addSplit("Read file");
            timings.dumpToLog();
        } catch (FileNotFoundException e) {
            SdkLogger.debug("FSCache Cache file not found: " + e.getMessage());
        } catch (IOException | ClassNotFoundException e) {
            SdkLogger.error("FSCache Error when try to deserialize cache: ", e);
        }
    }

    /**
     * Removes each entry whose unique id is in ids and whose source equals source; entries from
     * other sources with the same unique id stay. Each check scans the ids list, so cost grows
     * with the map size times the list size.
     */
    void removeBySource(List<String> ids, DataSource source) {
        Iterator<Map.Entry<String, BeaconInfo>> iter = beaconInfos.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, BeaconInfo> entry = iter.next();
            BeaconInfo entryValue = entry.getValue();
            if (!ids.contains(entryValue.getUniqueId()) || source != entryValue.getSource()) {
                continue;
            }

            iter.remove();
        }
    }

    public void stopScheduler() {
        if (scheduler != null) {
            // shutdownNow interrupts running tasks. Clearing the field lets the next resolve call
            // start a new pool.
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    public BeaconInfo getRegionInfo(BeaconRegion region) {
        RegionId id = RegionId.of(region);
        return getInfo(id.toString());
    }

    public BeaconInfo getDeviceInfo(BeaconDevice device) {
        String id;
        switch (device.getProfile()) {
            case IBEACON:
                // These keys must match the string form the resolve tasks store under, or lookups
                // miss.
                id = IBeacon2.of((IBeaconDevice) device).toString();
                break;
            case EDDYSTONE:
                id = BeaconId.of((EddystoneDevice) device).toString();
                break;
            default:
                throw new IllegalArgumentException("Unsupported device profile: " + device.getProfile());
        }
        return getInfo(id);
    }

    public BeaconInfo getInfo(String id) {
        // A real info takes precedence over the phantom marker. Null means the id was neither
        // cached nor marked as not found.
        if (beaconInfos.containsKey(id)) {
            return beaconInfos.get(id);
        }
        if (ignoredIds.contains(id)) {
            return phantomInfo;
        }
        return null;
    }

    public boolean isInitialized() {
        return cacheState == CacheState.INITIALIZED;
    }

    public void forgetRegion(BeaconRegion region) {
        regionResolveTask.ignore(region);
    }

    public void forgetDevice(BeaconDevice device) {
        switch (device.getProfile()) {
            case IBEACON:
                beaconResolveTask.ignore(device);
                break;
            case EDDYSTONE:
                eddystoneResolveTask.ignore(device);
                break;
            default:
                throw new IllegalArgumentException("Unsupported device profile: " + device.getProfile());
        }
    }

    void notifyResolved(BeaconRegion region) {
        // Listeners run on the calling thread, which for the resolve tasks is a scheduler thread.
        for (RegionResolvedListener resolvedListener : resolvedListeners) {
            resolvedListener.onResolved(region);
        }
    }

    void notifyBeacon(BeaconDevice beaconDevice) {
        for (BeaconResolvedListener beaconListener : beaconListeners) {
            beaconListener.onResolved(beaconDevice);
        }
    }

    void putInfo(String id, BeaconInfo beaconInfo) {
        // Phantom marks go only into ignoredIds. A later real info for the same id goes into
        // beaconInfos and then takes precedence in getInfo.
        if (phantomInfo.equals(beaconInfo)) {
            ignoredIds.add(id);
        } else {
            beaconInfos.put(id, beaconInfo);
        }
    }

    /**
     * Synchronized so two tasks finishing together do not write the file at the same time. Each
     * call rewrites the whole file with the current map.
     */
    synchronized void serialize() {
        try {
            TimingLogger timings = new TimingLogger("FSCache", "Serialization");
            FileOutputStream fos = context.openFileOutput(config.getCacheFileName(), Context.MODE_PRIVATE);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(beaconInfos);
            oos.close();
            bos.close();
            fos.close();

            SdkLogger.debug("FSCache Cached size: " + beaconInfos.size());

            timings.addSplit("Save file");
            timings.dumpToLog();
        } catch (IOException e) {
            SdkLogger.error("FSCache Error when try to serialize cache: ", e);
        }
    }

    private class DeserializeThread extends Thread {
        DeserializeThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            deserialize();
            cacheState = CacheState.INITIALIZED;
        }
    }

    private enum CacheState {
        INITIALIZING,
        INITIALIZED
    }
}
