// Stand-in for Firestore's Source, which no registry serves (firebase-firestore is not served).
package com.google.firebase.firestore;

/**
 * Where a document read goes: the server, or only what earlier server reads put in the cache.
 */
public enum Source {
    SERVER,
    CACHE
}
