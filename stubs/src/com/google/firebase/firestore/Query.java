// Stand-in for Firestore's Query, which no registry serves (firebase-firestore is not served).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An immutable query over one collection: each call returns a new Query.
 */
public class Query {
    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    final FirebaseFirestore firestore;
    final String collection;
    private final List<String> orderFields;
    private final List<Direction> directions;
    private final DocumentSnapshot startAfter;
    private final long limit;

    Query(FirebaseFirestore firestore, String collection) {
        this(firestore, collection, Collections.emptyList(), Collections.emptyList(), null, -1);
    }

    private Query(FirebaseFirestore firestore, String collection, List<String> orderFields,
                  List<Direction> directions, DocumentSnapshot startAfter, long limit) {
        this.firestore = firestore;
        this.collection = collection;
        this.orderFields = orderFields;
        this.directions = directions;
        this.startAfter = startAfter;
        this.limit = limit;
    }

    public Query orderBy(String field, Direction direction) {
        List<String> fields = new ArrayList<>(orderFields);
        List<Direction> dirs = new ArrayList<>(directions);
        fields.add(field);
        dirs.add(direction);
        return new Query(firestore, collection, fields, dirs, startAfter, limit);
    }

    /**
     * Unlike Firestore, which throws IllegalArgumentException for a limit that is not positive,
     * this stub takes any value: a negative limit means no limit, and 0 gives an empty result.
     */
    public Query limit(long limit) {
        return new Query(firestore, collection, orderFields, directions, startAfter, limit);
    }

    /**
     * Starts after this document's place in the query's order.
     */
    public Query startAfter(DocumentSnapshot snapshot) {
        return new Query(firestore, collection, orderFields, directions, snapshot, limit);
    }

    /**
     * Runs on the server; the documents found go into the cache.
     */
    public Task<QuerySnapshot> get() {
        return firestore.runQuery(this);
    }

    /**
     * As Firestore does: documents lacking an ordered field are left out, and ties are broken by
     * document id in the direction of the last orderBy.
     */
    List<DocumentSnapshot> apply(List<DocumentSnapshot> documents) {
        List<DocumentSnapshot> result = new ArrayList<>();
        for (DocumentSnapshot document : documents) {
            boolean hasFields = true;
            for (String field : orderFields) {
                hasFields &= document.get(field) != null;
            }
            if (hasFields) {
                result.add(document);
            }
        }
        result.sort(this::compare);
        if (startAfter != null) {
            result.removeIf(document -> compare(document, startAfter) <= 0);
        }
        if (limit >= 0 && result.size() > limit) {
            result = new ArrayList<>(result.subList(0, (int) limit));
        }
        return result;
    }

    private int compare(DocumentSnapshot a, DocumentSnapshot b) {
        for (int i = 0; i < orderFields.size(); i++) {
            int c = compareValues(a.get(orderFields.get(i)), b.get(orderFields.get(i)));
            if (c != 0) {
                return directions.get(i) == Direction.DESCENDING ? -c : c;
            }
        }
        int c = a.getId().compareTo(b.getId());
        boolean descending = !directions.isEmpty() && directions.get(directions.size() - 1) == Direction.DESCENDING;
        return descending ? -c : c;
    }

    /**
     * Values of different kinds order as null, boolean, number, string.
     */
    @SuppressWarnings("unchecked")
    private static int compareValues(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0 || a == null) {
            return c;
        }
        if (a instanceof Number) {
            // Every number is compared as a double here, so two longs above 2^53 can tie or
            // misorder, while Firestore compares two integers exactly.
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return 1;
        }
        if (value instanceof Number) {
            return 2;
        }
        return value instanceof String ? 3 : 4;
    }
}
