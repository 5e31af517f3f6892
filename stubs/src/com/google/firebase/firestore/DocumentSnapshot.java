// Stand-in for Firestore's DocumentSnapshot, which no registry serves (firebase-firestore is not
// served).
package com.google.firebase.firestore;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * One document as read; a snapshot of a missing document has no data.
 */
public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return id;
    }

    /**
     * A copy of the fields, or null for a missing document.
     */
    public Map<String, Object> getData() {
        return data == null ? null : new HashMap<>(data);
    }

    /**
     * Maps the fields onto valueType with Gson; null for a missing document.
     */
    public <T> T toObject(Class<T> valueType) {
        if (data == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(gson.toJsonTree(data), valueType);
    }

    Object get(String field) {
        return data == null ? null : data.get(field);
    }
}
