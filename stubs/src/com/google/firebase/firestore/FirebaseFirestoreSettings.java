// Stand-in for Firestore's FirebaseFirestoreSettings, which no registry serves
// (firebase-firestore is not served).
package com.google.firebase.firestore;

/**
 * Kept by FirebaseFirestore; the stand-in's cache lives in memory whatever they say.
 */
public final class FirebaseFirestoreSettings {
    private final boolean persistenceEnabled;
    private final long cacheSizeBytes;

    private FirebaseFirestoreSettings(Builder builder) {
        this.persistenceEnabled = builder.persistenceEnabled;
        this.cacheSizeBytes = builder.cacheSizeBytes;
    }

    public static final class Builder {
        private boolean persistenceEnabled = true;
        private long cacheSizeBytes = 100L * 1024 * 1024;

        public Builder setPersistenceEnabled(boolean enabled) {
            this.persistenceEnabled = enabled;
            return this;
        }

        /**
         * -1 means unlimited.
         */
        public Builder setCacheSizeBytes(long bytes) {
            this.cacheSizeBytes = bytes;
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings(this);
        }
    }
}
