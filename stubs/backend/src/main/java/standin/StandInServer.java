/*
 * A stand-in for the app's backend, which can't be had here: it answers the endpoints of
 * services/NetworkInterface that the app calls, with the same paths and JSON shapes, computed from
 * data/*.json and from each request. Accounts, tokens and trips live in memory only.
 * Start: mvn -q -f stubs/backend/pom.xml compile exec:java -Dport=8089
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static standin.Content.obj;
import static standin.Content.str;

/**
 * Answers requests through handle, which wraps the method, Host, Authorization, body and decoded
 * query in a Request and lets route pick, by path, the token login, a GPX file, the Account or
 * Tripplaner actions, or the GET content endpoints. A returned byte array is sent as GPX, any
 * other non-null result as JSON, and null as an empty 200. A Failure becomes its status, with its
 * text as both error and error_description; any other runtime exception gives an empty 500.
 * Accounts keyed by lower-case e-mail, tokens and trips live in three shared maps, and
 * createAccount gives each new account a trip named default.
 */
public final class StandInServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String API = "/appservice/api/v1/";
    private static final String WRONG_LOGIN = "The user name or password is incorrect.";

    private final Content content;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, Trip> trips = new LinkedHashMap<>();

    private StandInServer(Content content) {
        this.content = content;
    }

    /** Arguments: the port (8089) and the data folder (data). */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : "8089");
        StandInServer standIn = new StandInServer(new Content(Paths.get(args.length > 1 ? args[1] : "data")));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", standIn::handle);
        server.start();
        System.out.println("Backend stand-in listening on http://localhost:" + port + "/");
    }

    /** A refused request: its status and error text, sent as the error JSON the app reads. */
    static final class Failure extends RuntimeException {
        final int status;

        Failure(int status, String error) {
            super(error);
            this.status = status;
        }
    }

    private record Request(String method, String host, String authorization, String body, Map<String, String> query) {
        String param(String name) {
            return query.getOrDefault(name, "");
        }

        JsonObject json() {
            try {
                return JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Failure(400, "The body is not a JSON object.");
            }
        }

        void expect(String expected) {
            if (!method.equals(expected)) {
                throw new Failure(405, method + " is not allowed here.");
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body = new byte[0];
        String type = "application/json; charset=utf-8";
        try {
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestHeaders().getFirst("Host"),
                    exchange.getRequestHeaders().getFirst("Authorization"),
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                    decodeForm(exchange.getRequestURI().getRawQuery()));
            Object result = route(request, exchange.getRequestURI().getPath());
            if (result instanceof byte[] file) {
                body = file;
                type = "application/gpx+xml";
            } else if (result != null) {
                body = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Failure f) {
            status = f.status;
            body = GSON.toJson(obj("error", f.getMessage(), "error_description", f.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private Object route(Request r, String path) throws IOException {
        if (path.equals("/appservice/token")) {
            r.expect("POST");
            return login(decodeForm(r.body()));
        }
        if (path.startsWith("/gpx/")) {
            r.expect("GET");
            byte[] file = content.gpx(path.substring(5));
            if (file != null) {
                return file;
            }
        }
        String[] s = path.startsWith(API) ? path.substring(API.length()).split("/", -1) : new String[0];
        if (s.length > 1 && s[0].equals("Account")) {
            return account(r, s[1]);
        } else if (s.length > 1 && s[0].equals("Tripplaner")) {
            return tripplaner(r, s);
        }
        r.expect("GET");
        if (!Content.isUnset(r.authorization())) {
            user(r); // content is also read anonymously, with the header "null"
        }
        Object result = content(r, String.join("/", s) + "/", s);
        if (result == null) {
            throw new Failure(404, "No such endpoint.");
        }
        return result;
    }

    /** The content endpoints; s holds the path segments after /appservice/api/v1/. */
    private Object content(Request r, String path, String[] s) {
        int n = s.length;
        String lang = n > 3 ? s[3] : n > 2 ? s[2] : "en";
        if (path.startsWith("HtmlData/Localized/") && n == 4 && s[3].equals("mobilehtml-about")) {
            return content.about(s[2]);
        } else if (path.startsWith("Tutorial/") && n == 3) {
            return content.tutorials(s[2], s[1]);
        } else if (path.startsWith("MobileWeather/Weather/") && n == 3) {
            return content.weather(lang);
        } else if (path.equals("Accommodation/Filters/")) {
            return content.accommodationFilters();
        } else if (path.startsWith("Accommodation/GetAccommodationThemeListFull/") && n == 3) {
            return content.accommodationCategories(lang);
        } else if (path.startsWith("Accommodation/Localized/") && n == 4) {
            return content.accommodationDetail(s[3], s[2]);
        } else if (path.startsWith("Accommodation/ReducedforMap/Filtered/") && n == 14) {
            // language, category, type, board, feature, theme, badge, place, active, smgactive, tag
            JsonArray pois = new JsonArray();
            content.accommodations(s[4], s[5], s[7], s[8], s[10], lang).forEach(a -> pois.add(content.accommodationMapPoi(a, lang)));
            return pois;
        } else if (path.startsWith("Accommodation/ReducedwithThemes/Filtered/") && n == 14) {
            // locale, category, type, board, feature, theme, ...
            return content.searchItems(content.accommodations(s[4], s[5], s[7], s[8], "null", lang), "acco", lang);
        } else if (path.startsWith("Accommodation/Mobile/Localized/") && n == 20) {
            // locale, page, per_page, category, type, -, feature, theme, -, -, place, -, -, lat, lng, -, seed
            List<JsonObject> items = new ArrayList<>();
            content.accommodations(s[6], s[7], s[9], s[10], s[13], lang).forEach(a -> items.add(content.accommodationPreview(a, lang)));
            return content.page(items, integer(s[4]), integer(s[5]), integer(s[19]), s[16], s[17]);
        } else if (path.equals("Mobile/SmgPoi/GetSmgPoiMainTypesListWithSubtypes/")) {
            return content.activityCategories();
        } else if (path.startsWith("Mobile/SmgPoi/ReducedwithCategorySubCategory/") && n == 14) {
            return content.searchItems(content.activities("null", "null", "null", "null", "null", "null", "null", "null", lang), null, lang);
        } else if (path.startsWith("Mobile/SmgPoi/Detail/") && n == 6) {
            return content.activityDetail(s[4], s[5], lang, r.host());
        } else if (path.startsWith("Mobile/SmgPoi/ReducedForMapExtended/") && n == 20) {
            // language, category, place, subtype, 6 unused, begin, end, active, tags, lat, lng, radius
            JsonArray pois = new JsonArray();
            content.activities(s[4], s[5], s[6], s[13], s[14], s[17], s[18], s[19], lang).forEach(a -> pois.add(content.activityMapPoi(a)));
            return pois;
        } else if (path.startsWith("Mobile/SmgPoi/Localized/") && n == 25) {
            // locale, page, per_page, category, -, locale, place, subtype, 6 unused, from, to, -, -, lat, lng, radius, seed
            List<JsonObject> items = new ArrayList<>();
            content.activities(s[6], s[9], s[10], s[17], s[18], s[21], s[22], s[23], lang).forEach(a -> items.add(content.activityPreview(a, lang)));
            return content.page(items, integer(s[4]), integer(s[5]), integer(s[24]), s[21], s[22]);
        } else if (path.startsWith("Mobile/Tips/Localized/") && n == 8) {
            // locale, lat, lng, -, -
            List<JsonObject> items = new ArrayList<>();
            content.tips(s[4], s[5], lang).forEach(a -> items.add(content.activityPreview(a, lang)));
            return content.page(items, 1, items.size(), 1, s[4], s[5]);
        }
        return null;
    }

    //region accounts

    private static final class Account {
        final String id = UUID.randomUUID().toString();
        final String email;
        String password;
        String firstName;
        String lastName;
        String language;
        String pushToken;

        Account(String email, String password) {
            this.email = email;
            this.password = password;
        }

        JsonObject toJson() {
            return obj("id", id, "email", email, "first_name", firstName, "last_name", lastName, "language", language);
        }
    }

    /** The account of the request's token ("Bearer " optional); 401 without a known token. */
    private Account user(Request r) {
        Account account = tokens.get(String.valueOf(r.authorization()).replaceFirst("^Bearer\\s+", ""));
        if (account == null) {
            throw new Failure(401, "Authorization has been denied for this request.");
        }
        return account;
    }

    private Account accountOf(String email) {
        return accounts.get(email.trim().toLowerCase(Locale.ROOT));
    }

    private JsonObject login(Map<String, String> form) {
        Account account = accountOf(form.getOrDefault("username", ""));
        if (!"password".equals(form.get("grant_type"))) {
            throw new Failure(400, "unsupported_grant_type");
        } else if (account == null || !account.password.equals(form.get("password"))) {
            throw new Failure(400, WRONG_LOGIN); // AuthManager compares "error" with this text
        }
        return issueToken(account);
    }

    /** A new bearer token for the account, shaped like the app's LoginData. */
    private JsonObject issueToken(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of("GMT"));
        JsonObject data = account.toJson();
        data.addProperty("access_token", token);
        data.addProperty("token_type", "bearer");
        data.addProperty("expires_in", 1209599);
        data.addProperty(".issued", DateTimeFormatter.RFC_1123_DATE_TIME.format(now));
        data.addProperty(".expires", DateTimeFormatter.RFC_1123_DATE_TIME.format(now.plusSeconds(1209599)));
        return data;
    }

    /** A new account, with the "default" trip that holds its favourites. */
    private Account createAccount(String email, String password, String firstName, String lastName, String language) {
        Account account = new Account(email.trim(), password);
        account.firstName = firstName;
        account.lastName = lastName;
        account.language = language;
        accounts.put(account.email.toLowerCase(Locale.ROOT), account);
        Trip favourites = new Trip("default", account, "", "");
        trips.put(favourites.id, favourites);
        return account;
    }

    private JsonObject account(Request r, String action) {
        JsonObject body = r.method().equals("GET") ? new JsonObject() : r.json();
        switch (action) {
            case "Register": {
                r.expect("POST");
                String email = field(body, "email");
                String password = field(body, "password");
                String retype = field(body, "passwordretype", "passwordrepeat", "confirmpassword", "passwordconfirm");
                if (email == null || !email.contains("@") || password == null || password.length() < 6
                        || (retype != null && !retype.equals(password))) {
                    throw new Failure(400, "An e-mail and twice the same password of 6 or more characters are needed.");
                } else if (accountOf(email) != null) {
                    throw new Failure(400, "Email '" + email + "' is already taken.");
                }
                return createAccount(email, password, field(body, "firstname"), field(body, "lastname"), field(body, "language")).toJson();
            }
            case "ObtainLocalAccessToken": {
                r.expect("POST");
                if (field(body, "externalaccesstoken") == null) {
                    throw new Failure(400, "invalid_grant");
                }
                // Any Facebook token stands for one and the same Facebook user here.
                Account account = accountOf("facebook.user@stand-in.example");
                return issueToken(account != null ? account
                        : createAccount("facebook.user@stand-in.example", UUID.randomUUID().toString(), "Facebook", "User", "en"));
            }
            case "UserSettings": {
                Account account = user(r);
                if (!r.method().equals("GET")) {
                    r.expect("PUT");
                    account.firstName = orElse(field(body, "firstname"), account.firstName);
                    account.lastName = orElse(field(body, "lastname"), account.lastName);
                    account.language = orElse(field(body, "language"), account.language);
                }
                return account.toJson();
            }
            case "AddPushInfo": {
                r.expect("PUT");
                Account account = user(r);
                account.pushToken = orElse(field(body, "pushtoken"), account.pushToken);
                return account.toJson();
            }
            case "ChangePassword": {
                r.expect("POST");
                Account account = user(r);
                String password = field(body, "newpassword");
                String confirm = field(body, "newpasswordconfirm", "confirmpassword", "newpasswordretype");
                if (!account.password.equals(field(body, "oldpassword"))) {
                    throw new Failure(400, "Incorrect password.");
                } else if (password == null || password.length() < 6 || (confirm != null && !confirm.equals(password))) {
                    throw new Failure(400, "The new password is too short or differs from its confirmation.");
                }
                account.password = password;
                return account.toJson();
            }
            case "ResetPassword":
                r.expect("GET");
                if (accountOf(r.param("email")) == null) {
                    throw new Failure(404, "User not found");
                }
                return null; // a real server would mail a link, in r.param("language")
            default:
                throw new Failure(404, "No such endpoint.");
        }
    }

    //endregion

    //region trip planner

    private static final class Trip {
        final String id = UUID.randomUUID().toString();
        final Account owner;
        final String dateFrom;
        final String dateTo;
        String name;
        String lastChanged = now();
        final List<JsonObject> items = new ArrayList<>();
        final Map<String, String> shares = new LinkedHashMap<>(); // e-mail (lower case) to PENDING or ACCEPTED

        Trip(String name, Account owner, String dateFrom, String dateTo) {
            this.name = name;
            this.owner = owner;
            this.dateFrom = dateFrom;
            this.dateTo = dateTo;
        }

        String shareOf(Account account) {
            return shares.get(account.email.toLowerCase(Locale.ROOT));
        }
    }

    private JsonObject toJson(Trip trip) {
        JsonArray data = new JsonArray();
        trip.items.forEach(data::add);
        JsonArray shares = new JsonArray();
        trip.shares.forEach((email, state) -> shares.add(obj("userId", accounts.get(email).id, "userEmail", accounts.get(email).email,
                "state", state, "read", true, "write", state.equals("ACCEPTED"))));
        String fullName = (orElse(trip.owner.firstName, "") + " " + orElse(trip.owner.lastName, "")).trim();
        return obj("id", trip.id, "name", trip.name, "owner", trip.owner.id, "ownerEmail", trip.owner.email, "ownerFullname", fullName,
                "lastChanged", trip.lastChanged, "dateFrom", trip.dateFrom, "dateTo", trip.dateTo, "tripplanerData", data, "tripplanerShares", shares);
    }

    /**
     * The trip of the tripplanerid parameter, or the account's "default" trip (favourites) if it is
     * empty; 404 if none, 403 unless the account owns it or, if allowed, has accepted a share.
     */
    private Trip trip(Request r, Account account, boolean sharedAllowed) {
        String id = r.param("tripplanerid");
        Trip trip = trips.values().stream().filter(t -> id.isEmpty() ? t.owner == account && t.name.equals("default") : t.id.equals(id))
                .findFirst().orElseThrow(() -> new Failure(404, "No trip planner " + id + "."));
        if (trip.owner != account && !(sharedAllowed && "ACCEPTED".equals(trip.shareOf(account)))) {
            throw new Failure(403, "This trip planner is not yours.");
        }
        return trip;
    }

    private Object tripplaner(Request r, String[] s) {
        String action = s[1];
        JsonArray list = new JsonArray();
        if (action.equals("GetAllObjectsListDetailed") && s.length == 3) {
            r.expect("POST"); // sent without a token: the details of the listed objects
            for (JsonElement e : objects(r.json())) {
                JsonObject pair = content.tripItem(str(e.getAsJsonObject(), "objectid"), str(e.getAsJsonObject(), "type"), s[2], r.host());
                if (pair != null) {
                    list.add(pair);
                }
            }
            if (list.isEmpty()) {
                throw new Failure(404, "None of the objects exists.");
            }
            return list;
        }
        Account account = user(r);
        r.expect(Map.of("PutTripplanerDataExtended", "PUT", "DeleteTripplanerDataList", "POST",
                "DeleteTripplanerDataSingle2", "DELETE").getOrDefault(action, "GET"));
        switch (action) {
            case "GetTripplanerList":
                boolean shared = r.param("includeshared").equals("true");
                trips.values().stream().filter(t -> t.owner == account || (shared && "ACCEPTED".equals(t.shareOf(account))))
                        .forEach(t -> list.add(toJson(t)));
                return list;
            case "GetInvitationsList":
                trips.values().stream().filter(t -> "PENDING".equals(t.shareOf(account))).forEach(t -> list.add(toJson(t)));
                return list;
            case "CreateNewTripplaner": {
                Trip trip = new Trip(name(r.param("tripplanername")), account, r.param("dateFrom"), r.param("dateTo"));
                trips.put(trip.id, trip);
                return toJson(trip);
            }
            case "RenameExistingTripplaner": {
                Trip trip = trip(r, account, false);
                if (!trip.name.equals(r.param("oldtripplanername"))) {
                    throw new Failure(409, "The trip planner is not called " + r.param("oldtripplanername") + ".");
                }
                trip.name = name(r.param("newtripplanername"));
                trip.lastChanged = now();
                return toJson(trip);
            }
            case "DeleteExistingTripplaner":
                trips.remove(trip(r, account, false).id);
                return null;
            case "ShareMyTripplaner": {
                Trip trip = trip(r, account, false);
                Account receiver = accountOf(r.param("receiveremail"));
                if (receiver == null || receiver == account) {
                    throw new Failure(404, "User not found");
                }
                trip.shares.putIfAbsent(receiver.email.toLowerCase(Locale.ROOT), "PENDING");
                return null;
            }
            case "AcceptinvitationOnTripplaner":
            case "DeclineinvitationOnTripplaner":
            case "DeleteSharebyUserOnTripplaner": {
                Trip trip = trips.get(r.param("tripplanerid"));
                String state = trip == null ? null : trip.shareOf(account);
                if (state == null || (!action.startsWith("DeleteShare") && !state.equals("PENDING"))) {
                    throw new Failure(404, "No such invitation or share.");
                } else if (action.startsWith("Accept")) {
                    trip.shares.put(account.email.toLowerCase(Locale.ROOT), "ACCEPTED");
                } else {
                    trip.shares.remove(account.email.toLowerCase(Locale.ROOT));
                }
                return null;
            }
            case "DeleteSharebyOwnerOnTripplaner":
                trip(r, account, false).shares.clear();
                return null;
            case "GetTripplanerIdsForApp":
                trip(r, account, true).items.forEach(list::add);
                return list;
            case "PutTripplanerDataExtended":
            case "DeleteTripplanerDataList":
            case "DeleteTripplanerDataSingle2": {
                Trip trip = trip(r, account, true);
                JsonArray objects = action.endsWith("Single2") ? list : objects(r.json());
                list.add(obj("objectid", r.param("objectid"), "type", r.param("type"))); // unused unless Single2
                for (JsonElement e : objects) {
                    JsonObject o = e.getAsJsonObject();
                    trip.items.removeIf(item -> str(item, "objectid").equalsIgnoreCase(str(o, "objectid")));
                    if (action.startsWith("Put")) {
                        trip.items.add(obj("objectid", o.get("objectid"), "type", o.get("type"), "lastChange", orElse(str(o, "lastChange"), now())));
                    }
                }
                trip.lastChanged = now();
                return null;
            }
            default:
                throw new Failure(404, "No such endpoint.");
        }
    }

    private static JsonArray objects(JsonObject body) {
        JsonElement objects = body.get("objects");
        if (objects == null || !objects.isJsonArray()) {
            throw new Failure(400, "The body needs an objects list.");
        }
        objects.getAsJsonArray().forEach(e -> {
            if (!e.isJsonObject() || str(e.getAsJsonObject(), "objectid") == null) {
                throw new Failure(400, "Every object needs an objectid.");
            }
        });
        return objects.getAsJsonArray();
    }

    private static String name(String name) {
        if (name.isBlank()) {
            throw new Failure(400, "A trip planner needs a name.");
        }
        return name.trim();
    }

    //endregion

    /** The first named field of the body; keys match regardless of case and underscores. */
    private static String field(JsonObject body, String... names) {
        for (String name : names) {
            for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
                if (entry.getKey().replace("_", "").equalsIgnoreCase(name) && entry.getValue().isJsonPrimitive()) {
                    return entry.getValue().getAsString();
                }
            }
        }
        return null;
    }

    private static Map<String, String> decodeForm(String encoded) {
        Map<String, String> values = new HashMap<>();
        for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return values;
    }

    private static int integer(String value) {
        Double number = Content.number(value);
        return number == null ? 0 : number.intValue();
    }

    private static String now() {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").format(LocalDateTime.now(ZoneId.of("Europe/Rome")));
    }

    private static String orElse(String value, String fallback) {
        return value == null ? fallback : value;
    }
}
