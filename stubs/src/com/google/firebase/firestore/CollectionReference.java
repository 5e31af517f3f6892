// Stand-in for Firestore's CollectionReference, which no registry serves (firebase-firestore is
// not served).
package com.google.firebase.firestore;

/**
 * A collection, which is also the query of all its documents.
 */
public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore firestore, String collection) {
        super(firestore, collection);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, collection, documentPath);
    }
}
