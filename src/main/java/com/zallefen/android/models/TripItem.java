/*
 * Pairs a preview and a detail of one trip object, and defines a Request body holding a list of
 * object id and type entries.
 */
package com.zallefen.android.models;

import java.util.ArrayList;

public class TripItem {

    private PoiPreview item1;
    private PoiDetail item2;

    public PoiDetail getDetail() {
		return item2;
	}

    public PoiPreview getPreview() {
        return item1;
    }

    public static class Collection extends ArrayList<TripItem> {}

    public static class Request {

        private ArrayList<RequestObject> objects = new ArrayList<RequestObject>();

        /**
         * Each Request starts with exactly one entry built from the given id and type.
         */
        public Request(String objectId, String type) {
            objects.add(new RequestObject(objectId, type));
        }

        private class RequestObject {

            private String objectid;
            private String type;

            public RequestObject(String objectId, String type) {
                this.objectid = objectId;
                this.type = type;
            }
        }

    }

}
