// Stand-in for Firestore's QuerySnapshot, which no registry serves (firebase-firestore is not
// served).
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

/**
 * The documents a query found, in query order.
 */
public class QuerySnapshot {
    private final List<DocumentSnapshot> documents;

    QuerySnapshot(List<DocumentSnapshot> documents) {
        this.documents = documents;
    }

    public List<DocumentSnapshot> getDocuments() {
        return new ArrayList<>(documents);
    }

    public int size() {
        return documents.size();
    }
}
