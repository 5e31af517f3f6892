// Stand-in for the beacon SDK's NearbyBeaconManager, which no registry serves. The radio is a
// device and the beacon list comes from the vendor's server, so here the list is read from
// stubs/data/beacons.json and the side playing the radio calls reportInRange.
package it.bz.beacon.beaconsuedtirolsdk;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import it.bz.beacon.beaconsuedtirolsdk.auth.TrustedAuth;
import it.bz.beacon.beaconsuedtirolsdk.configuration.BluetoothMode;
import it.bz.beacon.beaconsuedtirolsdk.data.entity.Beacon;
import it.bz.beacon.beaconsuedtirolsdk.data.event.LoadAllBeaconsEvent;
import it.bz.beacon.beaconsuedtirolsdk.exception.MissingLocationPermissionException;
import it.bz.beacon.beaconsuedtirolsdk.exception.NoBluetoothException;
import it.bz.beacon.beaconsuedtirolsdk.listener.EddystoneListener;
import it.bz.beacon.beaconsuedtirolsdk.listener.IBeaconListener;
import it.bz.beacon.beaconsuedtirolsdk.result.Eddystone;
import it.bz.beacon.beaconsuedtirolsdk.result.IBeacon;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Process-wide entry point: keeps the listeners the app sets and, while scanning, hands them the
 * beacons reported in range.
 */
public class NearbyBeaconManager {
    private static NearbyBeaconManager instance;

    private final Application application;
    private final TrustedAuth auth;
    private volatile BluetoothMode scanMode = BluetoothMode.low_power;
    private volatile IBeaconListener iBeaconListener;
    private volatile EddystoneListener eddystoneListener;
    private volatile boolean scanning;

    private NearbyBeaconManager(Application application, TrustedAuth auth) {
        this.application = application;
        this.auth = auth;
    }

    /**
     * A later call replaces the instance, so every Application (one per Robolectric test) gets
     * its own manager.
     */
    public static synchronized void initialize(Application application, TrustedAuth auth) {
        instance = new NearbyBeaconManager(application, auth);
    }

    public static synchronized NearbyBeaconManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("NearbyBeaconManager.initialize was not called");
        }
        return instance;
    }

    public void configureScanMode(BluetoothMode mode) {
        this.scanMode = mode;
    }

    public void setIBeaconListener(IBeaconListener listener) {
        this.iBeaconListener = listener;
    }

    public void setEddystoneListener(EddystoneListener listener) {
        this.eddystoneListener = listener;
    }

    /**
     * Scanning needs a Bluetooth adapter that is on and a location permission.
     */
    public void startScanning() throws NoBluetoothException, MissingLocationPermissionException {
        BluetoothManager manager = (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            throw new NoBluetoothException("Bluetooth is not available or turned off");
        }
        if (application.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && application.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new MissingLocationPermissionException("Scanning for beacons needs a location permission");
        }
        scanning = true;
    }

    public void stopScanning() {
        scanning = false;
    }

    /**
     * Answers on the main thread, as a server request would, with the list in beacons.json.
     */
    public void getAllBeacons(final LoadAllBeaconsEvent event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<Beacon> beacons = loadBeacons();
            if (beacons == null) {
                event.onError();
            } else {
                event.onSuccess(beacons);
            }
        });
    }

    /**
     * Plays the radio: the beacon with this id has come in range, as an Eddystone or an iBeacon
     * frame. While scanning, the matching listener gets it on the calling thread, with info null
     * for an id that is not in the beacon list. Returns whether a listener was called.
     */
    public boolean reportInRange(String beaconId, boolean eddystone) {
        if (!scanning) {
            return false;
        }
        Beacon info = null;
        List<Beacon> beacons = loadBeacons();
        if (beacons != null) {
            for (Beacon beacon : beacons) {
                if (beacon.getId() != null && beacon.getId().equals(beaconId)) {
                    info = beacon;
                }
            }
        }
        if (eddystone) {
            EddystoneListener listener = eddystoneListener;
            if (listener == null) {
                return false;
            }
            listener.onEddystoneDiscovered(new Eddystone(info));
        } else {
            IBeaconListener listener = iBeaconListener;
            if (listener == null) {
                return false;
            }
            listener.onIBeaconDiscovered(new IBeacon(info));
        }
        return true;
    }

    /**
     * Null when the list cannot be read.
     */
    private List<Beacon> loadBeacons() {
        try (InputStream in = getClass().getResourceAsStream("/beacons.json")) {
            if (in == null) {
                return null;
            }
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            return new Gson().fromJson(reader, new TypeToken<List<Beacon>>() {}.getType());
        } catch (Exception e) {
            return null;
        }
    }
}
