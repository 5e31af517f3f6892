// Stand-in for Firestore's FirebaseFirestore, which no registry serves (firebase-firestore is not
// served). The "server" is the pois collection in stubs/data/pois.json (documents keyed by beacon
// id); each instance keeps an in-memory cache of what it has fetched from that server.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance per FirebaseApp. Reads complete at once; their listeners run on the main thread,
 * as play-services Tasks deliver them.
 */
public class FirebaseFirestore {
    private static final Map<FirebaseApp, FirebaseFirestore> instances = new IdentityHashMap<>();
    private static Map<String, Map<String, Object>> serverPois;

    /**
     * "collection/id" to the fields fetched, or to null for a document the server reported missing.
     */
    private final Map<String, Map<String, Object>> cache = new HashMap<>();
    private FirebaseFirestoreSettings settings;

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance(FirebaseApp app) {
        FirebaseFirestore firestore = instances.get(app);
        if (firestore == null) {
            firestore = new FirebaseFirestore();
            instances.put(app, firestore);
        }
        return firestore;
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        this.settings = settings;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    synchronized Task<DocumentSnapshot> getDocument(String collection, String id, Source source) {
        String path = collection + "/" + id;
        if (source == Source.CACHE) {
            if (!cache.containsKey(path)) {
                return Tasks.forException(new Exception("Failed to get document from cache: " + path + " was never fetched"));
            }
            return Tasks.forResult(new DocumentSnapshot(id, cache.get(path)));
        }
        try {
            Map<String, Object> data = server(collection).get(id);
            cache.put(path, data);
            return Tasks.forResult(new DocumentSnapshot(id, data));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    synchronized Task<QuerySnapshot> runQuery(Query query) {
        Map<String, Map<String, Object>> documents;
        try {
            documents = server(query.collection);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        List<DocumentSnapshot> all = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : documents.entrySet()) {
            all.add(new DocumentSnapshot(entry.getKey(), entry.getValue()));
        }
        List<DocumentSnapshot> found = query.apply(all);
        for (DocumentSnapshot document : found) {
            cache.put(query.collection + "/" + document.getId(), documents.get(document.getId()));
        }
        return Tasks.forResult(new QuerySnapshot(found));
    }

    /**
     * Only the pois collection has documents.
     */
    private static synchronized Map<String, Map<String, Object>> server(String collection) throws IOException {
        if (!"pois".equals(collection)) {
            return Collections.emptyMap();
        }
        if (serverPois == null) {
            try (InputStream in = FirebaseFirestore.class.getResourceAsStream("/pois.json")) {
                if (in == null) {
                    throw new IOException("pois.json is not on the class path");
                }
                // Whole numbers become Long and others Double, as Firestore returns them.
                serverPois = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
                    .fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, Map<String, Object>>>() {}.getType());
            }
        }
        return serverPois;
    }
}
