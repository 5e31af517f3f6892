package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * The stand-in's content, read from the JSON files in the data folder and shaped per request into
 * the JSON the app's models read. Texts in the data are objects keyed by language.
 */
final class Content {

    private static final Set<String> LANGUAGES = Set.of("de", "it", "en");

    private final Path dataDir;
    private final JsonObject accommodations;
    private final JsonObject activities;
    private final JsonArray places;
    private final JsonObject texts;
    private final JsonObject weather;
    private final Random random = new Random();

    Content(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        accommodations = read("accommodations.json").getAsJsonObject();
        activities = read("activities.json").getAsJsonObject();
        places = read("locations.json").getAsJsonArray();
        texts = read("texts.json").getAsJsonObject();
        weather = read("weather.json").getAsJsonObject();
    }

    private JsonElement read(String name) throws IOException {
        return JsonParser.parseString(Files.readString(dataDir.resolve(name), StandardCharsets.UTF_8));
    }

    JsonObject about(String lang) {
        return obj("htmlText", localize(texts.get("about"), lang));
    }

    JsonArray tutorials(String category, String lang) {
        JsonElement pages = texts.getAsJsonObject("tutorials").get(category);
        return pages == null ? new JsonArray() : localize(pages, lang).getAsJsonArray();
    }

    /** The weather report dated today (Europe/Rome); the forecast starts tomorrow. */
    JsonObject weather(String lang) {
        JsonObject report = localize(weather, lang).getAsJsonObject();
        LocalDate today = LocalDate.now(ZoneId.of("Europe/Rome"));
        report.addProperty("date", today + "T00:00:00");
        for (String list : List.of("conditions", "forecast", "mountain", "stationdata")) {
            int day = list.equals("forecast") ? 1 : 0;
            for (JsonElement e : report.getAsJsonArray(list)) {
                e.getAsJsonObject().addProperty("date", today.plusDays(list.equals("stationdata") ? 0 : day++) + "T00:00:00");
            }
        }
        return report;
    }

    //region accommodations

    JsonObject accommodationFilters() {
        return obj("filterDetails", accommodations.get("filters"));
    }

    /** The themes, each with the number of accommodations that have it. */
    JsonArray accommodationCategories(String lang) {
        JsonArray categories = new JsonArray();
        for (JsonObject theme : filters("themefilter", -1, lang)) {
            String bit = str(theme, "bitmask");
            categories.add(obj("bitmask", theme.get("bitmask"), "name", theme.get("filterText"),
                    "accoCount", accommodations("null", "null", "null", bit, "null", lang).size()));
        }
        return categories;
    }

    /** The accommodations matching the bitmask filters ("null" or 0: unset) and the place. */
    List<JsonObject> accommodations(String rating, String type, String feature, String theme, String place, String lang) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : accommodations.getAsJsonArray("items")) {
            JsonObject a = e.getAsJsonObject();
            if (matches(a, "ratingBit", rating) && matches(a, "type", type) && matches(a, "features", feature)
                    && matches(a, "themes", theme) && inPlace(a, place)) {
                result.add(localize(a, lang).getAsJsonObject());
            }
        }
        return result;
    }

    JsonObject accommodationPreview(JsonObject a, String lang) {
        JsonObject p = preview(a, "acco", lang);
        p.add("category", obj("category", a.get("rating")));
        p.add("additional", obj("trustyouscore", a.get("trustYouScore")));
        return p;
    }

    JsonObject accommodationMapPoi(JsonObject a, String lang) {
        JsonObject poi = obj("id", a.get("id"), "typ", "acco", "name", a.get("name"), "latitude", a.get("lat"), "longitude", a.get("lng"));
        poi.add("contactinfo", obj("companyName", a.get("name"), "address", a.get("street"), "city", placeName("mun", str(a, "mun"), lang),
                "phonenumber", a.get("phone"), "email", a.get("email"), "url", a.get("website")));
        return poi;
    }

    JsonObject accommodationDetail(String id, String lang) {
        JsonObject a = find(accommodations, id, "acco", lang);
        JsonObject d = detail(a, lang);
        d.add("accoDetail", obj("name", a.get("name"), "shortdesc", a.get("desc"), "city", placeName("mun", str(a, "mun"), lang),
                "street", a.get("street"), "phone", a.get("phone"), "email", a.get("email"), "website", a.get("website")));
        d.add("accoCategoryId", a.get("rating"));
        d.add("specialFeaturesIds", names(filters("featurefilter", a.get("features").getAsInt(), lang)));
        d.add("themeIds", names(filters("themefilter", a.get("themes").getAsInt(), lang)));
        d.add("trustYouScore", a.get("trustYouScore"));
        d.add("trustYouResults", a.get("trustYouResults"));
        return d;
    }

    private List<JsonObject> filters(String reference, int bits, String lang) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : localize(accommodations.get("filters"), lang).getAsJsonArray()) {
            JsonObject f = e.getAsJsonObject();
            if (str(f, "filterReference").equals(reference) && (f.get("bitmask").getAsInt() & bits) != 0) {
                result.add(f);
            }
        }
        return result;
    }

    private static JsonArray names(List<JsonObject> filters) {
        JsonArray names = new JsonArray();
        filters.forEach(f -> names.add(f.get("filterText")));
        return names;
    }

    //endregion

    //region activities

    JsonArray activityCategories() {
        return activities.getAsJsonArray("categories");
    }

    /**
     * The activities of the main type whose subtype shares a bit with the subtype mask, in the
     * place, overlapping the dates (yyyy-MM-dd) and within radius km of the position; "null" is unset.
     */
    List<JsonObject> activities(String category, String place, String subtype, String from, String to,
                                String lat, String lng, String radius, String lang) {
        Double latitude = number(lat), longitude = number(lng), km = number(radius);
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : activities.getAsJsonArray("items")) {
            JsonObject a = e.getAsJsonObject();
            boolean inRadius = latitude == null || longitude == null || km == null || distance(a, latitude, longitude) <= km;
            boolean inDates = !a.has("begin") || ((isUnset(to) || str(a, "begin").compareTo(to) <= 0)
                    && (isUnset(from) || str(a, "end").compareTo(from) >= 0));
            if ((isUnset(category) || category.equals(str(a, "mainType"))) && matches(subtype(a), "bitmask", subtype)
                    && inPlace(a, place) && inRadius && inDates) {
                result.add(localize(a, lang).getAsJsonObject());
            }
        }
        return result;
    }

    JsonObject activityPreview(JsonObject a, String lang) {
        JsonObject p = preview(a, str(a, "type"), lang);
        JsonObject sub = subtype(a);
        for (JsonElement main : activityCategories()) {
            if (str(main.getAsJsonObject(), "id").equals(str(a, "mainType"))) {
                p.add("category", obj("poitype", localize(main.getAsJsonObject().get("typeDesc"), lang),
                        "subtype", localize(sub.get("filterText"), lang)));
            }
        }
        p.add("additional", obj("difficulty", a.get("difficulty"), "distancelength", str(a, "meters"),
                "distanceduration", str(a, "hours"), "begindate", date(a, "begin"), "enddate", date(a, "end")));
        return p;
    }

    JsonObject activityMapPoi(JsonObject a) {
        return obj("id", a.get("id"), "typ", a.get("type"), "name", a.get("name"), "latitude", a.get("lat"),
                "longitude", a.get("lng"), "categoryid", a.get("mainType"), "subcategoryid", a.get("subType"));
    }

    /** The detail of an activity; its GPX track, if any, is served by this server at host. */
    JsonObject activityDetail(String type, String id, String lang, String host) {
        JsonObject a = find(activities, id, type, lang);
        JsonObject d = detail(a, lang);
        d.add("detail", obj("title", a.get("name"), "baseText", a.get("desc")));
        if (a.has("contact")) {
            JsonObject contact = a.getAsJsonObject("contact");
            contact.addProperty("city", placeName("mun", str(a, "mun"), lang));
            d.add("contactInfos", contact);
        }
        JsonObject more = obj("difficulty", a.get("difficulty"), "distanceDuration", a.get("hours"), "distanceLength", a.get("meters"),
                "altitudeSumUp", a.get("up"), "altitudeSumDown", a.get("down"), "altitudeHighestPoint", a.get("highest"),
                "poiProperty", a.get("property"), "dateBegin", date(a, "begin"), "dateEnd", date(a, "end"));
        more.entrySet().forEach(entry -> d.add(entry.getKey(), entry.getValue()));
        if (a.has("gpx")) {
            d.add("gpsTrack", array(obj("type", "overview", "gpxTrackUrl", "http://" + host + "/gpx/" + str(a, "gpx"))));
        }
        if (a.has("begin")) {
            d.add("eventDate", array(obj("from", date(a, "begin"), "to", date(a, "end"), "begin", a.get("beginTime"), "end", a.get("endTime"))));
        }
        return d;
    }

    /** Up to five activities (not events), nearest to the position first. */
    List<JsonObject> tips(String lat, String lng, String lang) {
        List<JsonObject> tips = new ArrayList<>();
        for (JsonObject a : activities("null", "null", "null", "null", "null", "null", "null", "null", lang)) {
            if (str(a, "type").equals("smgpoi")) {
                tips.add(a);
            }
        }
        sortByDistance(tips, number(lat), number(lng));
        return tips.subList(0, Math.min(5, tips.size()));
    }

    /** The GPX file of that name in data/tracks, or null. */
    byte[] gpx(String name) throws IOException {
        Path file = dataDir.resolve("tracks").resolve(name);
        return name.matches("[\\w-]+\\.gpx") && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    //endregion

    //region shared

    /** The places, then the POIs (typ: the given one, or the POI's own), as search items. */
    JsonArray searchItems(List<JsonObject> pois, String type, String lang) {
        JsonArray items = new JsonArray();
        for (JsonElement e : places) {
            JsonObject place = e.getAsJsonObject();
            items.add(obj("id", place.get("id"), "typ", place.get("typ"), "name", localize(place.get("name"), lang), "categoryid", "location"));
        }
        for (JsonObject poi : pois) {
            items.add(obj("id", poi.get("id"), "typ", type == null ? poi.get("type") : type, "name", poi.get("name"),
                    "categoryid", poi.get("mainType"), "subcategoryid", poi.get("subType")));
        }
        return items;
    }

    /** The preview and detail of a trip item, or null if there is no such item. */
    JsonObject tripItem(String id, String type, String lang, String host) {
        try {
            return "acco".equals(type)
                    ? obj("item1", accommodationPreview(find(accommodations, id, type, lang), lang), "item2", accommodationDetail(id, lang))
                    : obj("item1", activityPreview(find(activities, id, type, lang), lang), "item2", activityDetail(type, id, lang, host));
        } catch (StandInServer.Failure notFound) {
            return null;
        }
    }

    /**
     * One page of the items with the app's paging counters. They are ordered by distance when a
     * position is given, else shuffled with the seed; seed 0 draws a new seed.
     */
    JsonObject page(List<JsonObject> items, int page, int perPage, int seed, String lat, String lng) {
        seed = seed == 0 ? 1 + random.nextInt(9999) : seed;
        List<JsonObject> ordered = new ArrayList<>(items);
        ordered.sort(Comparator.comparing(a -> str(a, "id")));
        Collections.shuffle(ordered, new Random(seed));
        sortByDistance(ordered, number(lat), number(lng));
        int size = Math.max(1, perPage);
        int from = Math.min(ordered.size(), Math.max(0, page - 1) * size);
        JsonArray slice = new JsonArray();
        ordered.subList(from, Math.min(ordered.size(), from + size)).forEach(slice::add);
        return obj("currentPage", page, "seed", seed, "totalPages", Math.max(1, (ordered.size() + size - 1) / size),
                "totalResults", ordered.size(), "items", slice);
    }

    private JsonObject preview(JsonObject poi, String type, String lang) {
        String desc = str(poi, "desc");
        String tvs = str(place("mun", str(poi, "mun")), "tvs");
        return obj("id", poi.get("id"), "type", type, "name", poi.get("name"), "shortDesc", desc.split("(?<=[.!?]) ")[0],
                "desc", desc, "latitude", poi.get("lat"), "longitude", poi.get("lng"),
                "region", placeName("reg", str(place("tvs", tvs), "reg"), lang), "tourismverein", placeName("tvs", tvs, lang));
    }

    /** The detail fields both kinds share: id, position and places. */
    private JsonObject detail(JsonObject poi, String lang) {
        String tvs = str(place("mun", str(poi, "mun")), "tvs");
        JsonObject info = obj("regionInfo", obj("name", placeName("reg", str(place("tvs", tvs), "reg"), lang)),
                "tvInfo", obj("name", placeName("tvs", tvs, lang)));
        return obj("id", poi.get("id"), "latitude", poi.get("lat"), "longitude", poi.get("lng"),
                "gpsInfo", array(obj("latitude", poi.get("lat"), "longitude", poi.get("lng"))),
                "imageGallery", new JsonArray(), "locationInfo", info);
    }

    /** The item with that id (in any case) and type, in the language; else 404. */
    private JsonObject find(JsonObject data, String id, String type, String lang) {
        for (JsonElement e : data.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            if (str(item, "id").equalsIgnoreCase(id) && (data == accommodations ? "acco" : str(item, "type")).equals(type)) {
                return localize(item, lang).getAsJsonObject();
            }
        }
        throw new StandInServer.Failure(404, "No " + type + " " + id + ".");
    }

    private JsonObject subtype(JsonObject activity) {
        for (JsonElement main : activityCategories()) {
            for (JsonElement sub : main.getAsJsonObject().getAsJsonArray("subTypes")) {
                if (str(sub.getAsJsonObject(), "id").equals(str(activity, "subType"))) {
                    return sub.getAsJsonObject();
                }
            }
        }
        return new JsonObject();
    }

    private JsonObject place(String typ, String id) {
        for (JsonElement e : places) {
            if (str(e.getAsJsonObject(), "typ").equals(typ) && str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private String placeName(String typ, String id, String lang) {
        JsonElement name = place(typ, id).get("name");
        return name == null ? null : localize(name, lang).getAsString();
    }

    /** Whether the POI lies in the place, e.g. "mun1", "tvs2" or "reg1"; "null" is anywhere. */
    private boolean inPlace(JsonObject poi, String place) {
        String mun = str(poi, "mun");
        String tvs = str(place("mun", mun), "tvs");
        return isUnset(place) || place.equals("mun" + mun) || place.equals("tvs" + tvs)
                || place.equals("reg" + str(place("tvs", tvs), "reg"));
    }

    /** Whether the item's bits share one with the filter; an unset or 0 filter matches all. */
    private static boolean matches(JsonObject item, String key, String filter) {
        Double mask = number(filter);
        return mask == null || mask == 0 || (item.has(key) && (item.get(key).getAsLong() & mask.longValue()) != 0);
    }

    private static void sortByDistance(List<JsonObject> items, Double lat, Double lng) {
        if (lat != null && lng != null) {
            items.sort(Comparator.comparingDouble(a -> distance(a, lat, lng)));
        }
    }

    /** Great-circle distance in km from the position to the item (data or preview). */
    private static double distance(JsonObject item, double lat, double lng) {
        double itemLat = (item.has("lat") ? item.get("lat") : item.get("latitude")).getAsDouble();
        double itemLng = (item.has("lng") ? item.get("lng") : item.get("longitude")).getAsDouble();
        double h = Math.pow(Math.sin(Math.toRadians(itemLat - lat) / 2), 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(itemLat)) * Math.pow(Math.sin(Math.toRadians(itemLng - lng) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** A copy in which each object keyed by languages is replaced by its text in lang (else en). */
    static JsonElement localize(JsonElement e, String lang) {
        if (e == null || !(e.isJsonObject() || e.isJsonArray())) {
            return e;
        }
        if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            e.getAsJsonArray().forEach(item -> copy.add(localize(item, lang)));
            return copy;
        }
        JsonObject o = e.getAsJsonObject();
        if (!o.keySet().isEmpty() && LANGUAGES.containsAll(o.keySet())) {
            return o.has(lang) ? o.get(lang) : o.get("en");
        }
        JsonObject copy = new JsonObject();
        o.entrySet().forEach(entry -> copy.add(entry.getKey(), localize(entry.getValue(), lang)));
        return copy;
    }

    /** A JSON object of the keys and values; null values are left out of the output. */
    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], value instanceof JsonElement json ? json : StandInServer.GSON.toJsonTree(value));
        }
        return o;
    }

    private static JsonArray array(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private static String date(JsonObject item, String key) {
        return item.has(key) ? str(item, key) + "T00:00:00" : null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean isUnset(String value) {
        return value == null || value.isEmpty() || value.equals("null");
    }

    static Double number(String value) {
        try {
            return isUnset(value) ? null : Double.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    //endregion
}
