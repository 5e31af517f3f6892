// Stand-in for Firestore's DocumentReference, which no registry serves (firebase-firestore is not
// served).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

/**
 * The path of one document, e.g. "pois/&lt;id&gt;".
 */
public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        this.firestore = firestore;
        this.collection = collection;
        this.id = id;
    }

    /**
     * SERVER reads the document and keeps it in the cache. CACHE answers only what a server read
     * or query fetched before; a document never fetched fails the task, as Firestore's cache
     * does, and one the server reported missing gives a snapshot that does not exist.
     */
    public Task<DocumentSnapshot> get(Source source) {
        return firestore.getDocument(collection, id, source);
    }
}
