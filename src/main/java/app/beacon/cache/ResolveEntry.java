/*
 * Mutable record that carries one Eddystone device through a resolve batch, along with where its
 * result came from and its resolve state.
 */
package app.beacon.cache;

import app.beacon.sdk.core.common.device.BeaconDevice;
import app.beacon.sdk.core.common.device.EddystoneDevice;
import app.beacon.sdk.core.common.util.EqualsChain;
import app.beacon.sdk.core.common.util.HashCodeChain;

class ResolveEntry {
    private final EddystoneDevice device;
    /**
     * Source stays NONE until a step finds a result. State starts unset (null), which every step
     * treats as unresolved.
     */
    private ResolveSource source = ResolveSource.NONE;
    private ResolveState state;

    public ResolveEntry(EddystoneDevice device) {
        this.device = device;
    }

    static ResolveEntry create(BeaconDevice device) {
        // The cast throws ClassCastException for non-Eddystone devices; BeaconCache calls this
        // only for the Eddystone profile.
        return new ResolveEntry((EddystoneDevice) device);
    }

    public EddystoneDevice getDevice() {
        return device;
    }

    public ResolveSource getSource() {
        return source;
    }

    public ResolveState getState() {
        return state;
    }

    public void setSource(ResolveSource source) {
        this.source = source;
    }

    public void setState(ResolveState state) {
        this.state = state;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof ResolveEntry)) {
            return false;
        }
        if (obj == this) {
            return true;
        }

        ResolveEntry other = (ResolveEntry) obj;
        // State is left out of equality but source is included, so an entry equals a new one for
        // the same device only while its source is still NONE.
        return EqualsChain.start()
                .append(device, other.device)
                .append(source, other.source)
                .isEqual();
    }

    @Override
    public int hashCode() {
        return HashCodeChain.start()
                .append(device)
                .append(source)
                .build();
    }
}
