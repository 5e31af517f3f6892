/*
 * Converts a Device to and from a flat JSON object using Gson's streaming JsonReader and
 * JsonWriter. Reading walks the object's keys once and sends each key either to the device builder
 * or to a configuration builder. Once the object closes, the built configuration is attached to
 * the device. Nested values (the venue, the beacon set, tags and subscription plans) go through
 * private helper readers and writers that mirror each other key for key. Writing emits the
 * device's own keys, then lets the shared ConfigAdapter add the configuration keys into that same
 * object, matching how read collects those keys from the top level. Keys may come in any order,
 * unknown keys are skipped, and an explicit JSON null leaves the matching builder field unset.
 */
package app.device.json;

import app.device.model.Access;
import app.device.model.BeaconId;
import app.device.model.BeaconSet;
import app.device.model.DeviceConfiguration;
import app.device.model.Device;
import app.device.model.DeviceType;
import app.device.model.IBeacon2;
import app.device.model.Model;
import app.device.model.Specification;
import app.device.model.SubscriptionPlan;
import app.device.model.Venue;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The only field is the ConfigAdapter, so each read or write keeps its progress in local builders
 * and in the reader or writer passed in.
 */
public class DeviceAdapter extends ObjectAdapter<Device> {

    /**
     * Helper for configuration parts: read hands it the rssi, packets, profiles and powerSaving
     * values, and write hands it the whole DeviceConfiguration.
     */
    private final ConfigAdapter dataAdapter = new ConfigAdapter();

    @Override
    public Device read(JsonReader reader) throws IOException {

        // Two builders fill in parallel because the JSON is flat: device-level keys go to this
        // builder, and beacon and broadcast settings go to configBuilder. The two meet only after
        // the object is closed.
        Device.DeviceBuilder builder = new Device.DeviceBuilder();
        DeviceConfiguration.ConfigurationBuilder configBuilder = new DeviceConfiguration.ConfigurationBuilder();

        // The reader must sit at the start of an object; any other token makes beginObject throw.
        reader.beginObject();

        // A single pass over the keys, so a key that appears twice is passed to its builder twice,
        // and the later value is the one the builder receives last.
        while (reader.hasNext()){
            switch (reader.nextName()){

                case "id":
                    // Each case first peeks for a JSON null and consumes it. A null therefore
                    // leaves the field unset instead of failing inside nextString or
                    // UUID.fromString, and every key below repeats this pattern.
                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        // A non-null id that is not a valid UUID string makes UUID.fromString
                        // throw IllegalArgumentException, and nothing here catches it, so read
                        // fails.
                        builder.id(UUID.fromString(reader.nextString()));
                    }
                    break ;

                case "uniqueId":
                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        // uniqueId is the only key copied into both builders, so the device and
                        // its configuration carry the same identifier.
                        String uniqueId = reader.nextString();
                        builder.uniqueId(uniqueId);
                        configBuilder.uniqueId(uniqueId);
                    }
                    break ;

                case "alias":
                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        builder.alias(reader
                                .nextString());
                    }
                    break ;

                case "managerId":
                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        // managerId is parsed like id, so a malformed string fails the read here
                        // too.
                        builder.managerId(UUID.fromString(reader
                                .nextString()));
                    }
                    break ;

                case "mac":
                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        builder.mac(reader
                                .nextString());
                    }
                    break ;

                case "product":

                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        builder.product(reader
                                .nextString());
                    }

                    break ;

                case "deviceType":

                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        // Enum keys must name a constant exactly, case included; a string that
                        // differs only in case still makes valueOf throw IllegalArgumentException.
                        builder.deviceType(DeviceType
                                .valueOf(reader
                                        .nextString()));
                    }

                    break ;

                case "specification":

                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        builder.specification(Specification
                                .valueOf(reader
                                        .nextString()));
                    }

                    break ;

                case "model":

                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        builder.model(Model
                                .valueOf(reader
                                        .nextString()));
                    }

                    break ;

                case "firmware":

                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        builder.firmware(reader
                                .nextString());
                    }

                    break ;

                case "futureId":

                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        // futureId is a nested object, not a string; readBeaconSet consumes the
                        // whole object and returns with the reader at the next key.
                        builder.futureId(readBeaconSet(reader));
                    }

                    break ;

                case "namespace":

                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        // Beacon identity and broadcast settings such as namespace, url,
                        // proximity, major and minor go to configBuilder, not to the device.
                        configBuilder.namespace(reader.nextString());
                    }

                    break ;

                case "actionsCount":

                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        // nextInt accepts a number, or a numeric string that fits an int; a
                        // fractional value such as 2.5 makes it throw NumberFormatException.
                        builder.actionsCount(reader.nextInt());
                    }

                    break ;

                case "url":

                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        configBuilder.url(reader.nextString());
                    }

                    break ;

                case "lat":

                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        // Coordinates are kept as strings. nextString also accepts a JSON number
                        // and returns its text, so both "52.1" and 52.1 are read as "52.1".
                        builder.lat(reader.nextString());
                    }

                    break ;

                case "lng":

                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        builder.lng(reader.nextString());
                    }

                    break ;

                case "queriedBy":

                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        builder.queriedBy(reader.nextString());
                    }

                    break ;

                case "orderId":

                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        builder.orderId(reader.nextString());
                    }

                    break ;

                case "shuffled":

                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        // nextBoolean needs a real boolean token; the string "true" makes it throw
                        // instead of being converted.
                        configBuilder.shuffled(reader.nextBoolean());
                    }

                    break ;

                case "secureNamespace":

                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        builder.secureNamespace(reader.nextString());
                    }

                    break ;

                case "secureProximity":

                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        builder.secureProximity(UUID.fromString(reader.nextString()));
                    }

                    break ;

                case "venue":

                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        // The venue is a nested object parsed by readVenue, which accepts the same
                        // keys writeVenue emits.
                        builder.venue(readVenue(reader));
                    }

                    break ;

                case "proximity":

                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        configBuilder.proximity(UUID.fromString(reader.nextString()));
                    }

                    break ;

                case "major":

                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        // major and minor are ints here. The separate IBEACON list inside futureId
                        // carries its own major and minor per beacon.
                        configBuilder.major(reader.nextInt());
                    }

                    break ;

                case "instanceId":

                    if (reader.peek() == JsonToken.NULL){

                        reader.nextNull();

                    } else {

                        configBuilder.instanceId(reader.nextString());

                    }

                    break ;

                case "minor":
                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        configBuilder.minor(reader.nextInt());
                    }
                    break ;

                case "rssi1m":
                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        // Parsing the rssi value is left to ConfigAdapter, which must consume
                        // exactly that one value so the loop resumes at the next key; the same
                        // holds for packets, profiles and powerSaving.
                        configBuilder.rssi1m(dataAdapter.readRssi(reader));
                    }
                    break ;

                case "rssi0m":
                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        configBuilder.rssi0m(dataAdapter.readRssi(reader));
                    }
                    break ;

                case "txPower":
                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        configBuilder.txPower(reader.nextInt());
                    }
                    break ;

                case "interval":
                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        configBuilder.interval(reader.nextInt());
                    }
                    break ;

                case "packets":
                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        configBuilder.packets(dataAdapter.readPackets(reader));
                    }
                    break ;

                case "temperatureOffset":
                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        configBuilder.temperatureOffset(reader.nextInt());
                    }
                    break ;

                case "customConfiguration":
                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else if (reader.peek() != JsonToken.BEGIN_OBJECT){
                        reader.skipValue();
                    } else {
                        try {
                            // readStringMap fails at the first value that is neither a string nor
                            // a number, such as a nested object, a boolean or a null. The partial
                            // map is dropped and customConfiguration stays unset.
                            configBuilder.customConfiguration(readStringMap(reader));
                        } catch (Exception e){
                            // an unreadable custom configuration is skipped instead of failing the device:
                            // the value that failed, then the rest of its object
                            reader.skipValue();
                            // When readStringMap fails, the failing entry's name has been consumed
                            // but its value has not, which is why skipValue runs first. For
                            // {"a":"x","b":{"c":1},"d":"y"}, skipValue skips the object under b,
                            // this loop skips d, and endObject closes the map so the outer loop
                            // can continue.
                            while (reader.hasNext()){
                                reader.nextName();
                                reader.skipValue();
                            }
                            reader.endObject();
                        }
                    }
                    break ;

                case "subscriptionPlans":

                    if (reader.peek() == JsonToken.NULL){

                        reader.nextNull();

                    } else {

                        // Plans arrive as an array of enum names; one unknown name fails the whole
                        // read.
                        builder.subscriptionPlans(readSubscriptionPlans(reader));

                    }

                    break ;


                case "password":

                    if (reader.peek() == JsonToken.NULL){

                        reader.nextNull();

                    } else {

                        // The password is stored on the configuration as a plain string.
                        configBuilder.password(reader.nextString());

                    }

                    break ;


                case "profiles":

                    if (reader.peek() == JsonToken.NULL){

                        reader.nextNull();

                    } else {

                        // Profiles are parsed by ConfigAdapter and stored on the configuration,
                        // not on the device.
                        configBuilder.profiles(dataAdapter.readProfiles(reader));

                    }

                    break ;

                case "name":
                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        configBuilder.name(reader.nextString());
                    }
                    break ;

                case "powerSaving":
                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        configBuilder.powerSaving(dataAdapter.readPowerSaving(reader));
                    }
                    break ;

                case "access":

                    if (reader.peek() == JsonToken.NULL){

                        reader.nextNull();

                    } else {

                        // Access uses the same exact-name rule as the other enums.
                        builder.access(Access.valueOf(reader.nextString()));

                    }
                    break ;

                case "tags":
                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        // Tags become a list in array order, duplicates included.
                        builder.tags(readTags(reader));
                    }
                    break ;

                default:

                    // Unknown keys are skipped along with any nested object or array under them,
                    // so extra keys do not stop parsing.
                    reader.skipValue();

                    break ;
            }
        }

        reader.endObject();

        // The configuration is built and attached even when no configuration key was present; in
        // that case it carries only the uniqueId copied from the device key.
        builder.configuration(configBuilder.build());

        // build runs after endObject, so a truncated object fails in endObject or earlier and
        // never produces a half-read device.
        return builder.build();

    }

    @Override
    public void write(JsonWriter writer, Device value) throws IOException {

        // Key order here differs from the case order in read. Because read dispatches by name,
        // either order can change without breaking the round trip.
        writer = writer.beginObject();

        writeString(writer, "uniqueId", value.getUniqueId());

        writeUuid(writer, "id", value.getId());

        // futureId, tags, venue and subscriptionPlans are always written, as an explicit null when
        // absent. Read turns each null back into an unset field.
        writeBeaconSet(writer, value.getFutureId());

        writeString(writer, "mac", value.getMac());

        writeUuid(writer, "secureProximity", value.getSecureProximity());

        writeString(writer, "secureNamespace", value.getSecureNamespace());

        // No name is written before the hand-off, so the configuration's keys land in this same
        // object. This is the flat layout read expects when it sends namespace, major, minor and
        // the other configuration keys to configBuilder.
        writeConfiguration(writer, value.getConfiguration());

        writeString(writer, "firmware", value.getFirmware());

        writeString(writer, "alias", value.getAlias());

        writeTags(writer, value.getTags());

        writeEnum(writer, "deviceType", value.getDeviceType());

        writeEnum(writer, "specification", value.getSpecification());

        writeEnum(writer, "model", value.getModel());

        writeString(writer, "product", value.getProduct());

        writeUuid(writer, "managerId", value.getManagerId());

        writeVenue(writer, value.getVenue());

        writeInt(writer, "actionsCount", value.getActionsCount());

        writeEnum(writer, "access", value.getAccess());

        writeString(writer, "lat", value.getLat());

        writeString(writer, "lng", value.getLng());

        writeSubscriptionPlans(writer, value.getSubscriptionPlans());

        writeString(writer, "orderId", value.getOrderId());

        writer.endObject();

    }

    /**
     * Collects a flat object into a HashMap. A repeated key keeps its last value, an empty object
     * gives an empty map, and numbers are kept as their text. Any null, boolean or nested value
     * makes nextString throw, which the customConfiguration case in read recovers from.
     */
    Map<String, String> readStringMap(JsonReader reader) throws IOException {

        reader.beginObject();

        Map<String, String> configMap = new HashMap<String, String>();

        while (reader.hasNext()){

            configMap.put(reader.nextName(), reader.nextString());

        }

        reader.endObject();

        return configMap;

    }

    /**
     * Reads an array of enum names into a list in array order. An empty array gives an empty list,
     * and one unknown name makes valueOf throw, failing the whole list.
     */
    List<SubscriptionPlan> readSubscriptionPlans(JsonReader reader) throws IOException {

        reader.beginArray();

        List<SubscriptionPlan> plans = new ArrayList<SubscriptionPlan>();

        while (reader.hasNext()){

            plans.add(SubscriptionPlan.valueOf(reader.nextString()));

        }

        reader.endArray();

        return plans;

    }

    /**
     * Each element is read with nextString, so number elements come back as their text, and a null
     * element throws.
     */
    List<String> readTags(JsonReader reader) throws IOException {

        reader.beginArray();

        List<String> tags = new ArrayList<String>();

        while (reader.hasNext()){

            tags.add(reader.nextString());

        }

        reader.endArray();

        return tags;

    }

    /**
     * Mirrors writeBeaconSet: the object holds an optional EDDYSTONE array and an optional IBEACON
     * array, and any other key is skipped.
     */
    private BeaconSet readBeaconSet(JsonReader reader) throws IOException {

        BeaconSet.BeaconSetBuilder builder = new BeaconSet.BeaconSetBuilder();

        reader.beginObject();

        while (reader.hasNext()){
            switch (reader.nextName()){
                case "EDDYSTONE":
                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        // The EDDYSTONE value must be an array of identifier objects; a null
                        // leaves the builder's list unset rather than empty.
                        builder.eddystone(readEddystoneIds(reader));
                    }
                    break ;

                case "IBEACON":
                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        builder.iBeacons(readIBeacons(reader));
                    }

                    break ;

                default:
                    reader.skipValue();
                    break ;
            }
        }

        reader.endObject();

        return builder.build();

    }

    /**
     * Accepts the keys writeVenue emits, in any order. devicesCount must fit an int, id must be a
     * UUID string and access an Access constant name.
     */
    private Venue readVenue(JsonReader reader) throws IOException {

        Venue.VenueBuilder builder = new Venue.VenueBuilder();

        reader.beginObject();

        while (reader.hasNext()){
            switch (reader.nextName()){

                case "name":
                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        builder.name(reader.nextString());
                    }
                    break ;

                case "description":
                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        builder.description(reader.nextString());
                    }
                    break ;

                case "lat":
                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        builder.lat(reader.nextString());
                    }
                    break ;

                case "lng":
                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        builder.lng(reader.nextString());
                    }
                    break ;

                case "image":
                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        builder.image(reader.nextString());
                    }
                    break ;

                case "coverType":
                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        builder.coverType(reader.nextString());
                    }
                    break ;


                case "devicesCount":
                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        builder.devicesCount(reader.nextInt());
                    }
                    break ;

                case "access":
                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        builder.access(Access.valueOf(reader.nextString()));
                    }
                    break ;

                case "id":
                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        builder.id(UUID.fromString(reader.nextString()));
                    }
                    break ;

                default:
                    reader.skipValue();
                    break ;
            }
        }

        reader.endObject();

        return builder.build();

    }

    /**
     * Reads each array element as one identifier object; an empty array yields an empty list.
     */
    private List<BeaconId> readEddystoneIds(JsonReader reader) throws IOException {

        reader.beginArray();

        List<BeaconId> identifiers = new ArrayList<BeaconId>();

        while (reader.hasNext()){

            identifiers.add(readIdentifier(reader));

        }

        reader.endArray();

        return identifiers;

    }

    /**
     * Reads each array element as one iBeacon object, in array order.
     */
    private List<IBeacon2> readIBeacons(JsonReader reader) throws IOException {

        reader.beginArray();

        List<IBeacon2> beacons = new ArrayList<IBeacon2>();

        while (reader.hasNext()){

            beacons.add(readIBeacon(reader));

        }

        reader.endArray();

        return beacons;

    }

    /**
     * A missing or null namespace or instanceId is passed to BeaconId.of as null.
     */
    private BeaconId readIdentifier(JsonReader reader) throws IOException {

        String namespace = null;
        String instanceId = null;

        reader.beginObject();

        while (reader.hasNext()){
            switch (reader.nextName()){

                case "namespace":

                    if (reader.peek() == JsonToken.NULL){

                        reader.nextNull();

                    } else {

                        namespace = reader.nextString();

                    }

                    break ;

                case "instanceId":

                    if (reader.peek() == JsonToken.NULL){

                        reader.nextNull();

                    } else {

                        instanceId = reader.nextString();

                    }

                    break ;

                default:
                    reader.skipValue();
                    break;

            }
        }

        reader.endObject();

        // BeaconId.of is called only after endObject, so both keys have been seen whatever their
        // order in the object.
        return BeaconId.of(namespace, instanceId);

    }

    private IBeacon2 readIBeacon(JsonReader reader) throws IOException {

        // Defaults for an absent or null key: proximity stays null, and major and minor stay 0.
        // For example, {"major":5} becomes IBeacon2.of(null, 5, 0).
        UUID proximity = null;

        int major = 0;
        int minor = 0;

        reader.beginObject();

        while (reader.hasNext()){
            switch (reader.nextName()){
                case "proximity":
                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        proximity = UUID.fromString(reader.nextString());
                    }
                    break ;

                case "major":
                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        major = reader.nextInt();
                    }
                    break ;

                case "minor":
                    if (reader.peek() == JsonToken.NULL){
                        reader.nextNull();
                    } else {
                        minor = reader.nextInt();
                    }
                    break ;

                default:
                    reader.skipValue();
                    break ;
            }
        }

        reader.endObject();

        return IBeacon2.of(proximity, major, minor);

    }

    /**
     * A null configuration writes no keys at all, unlike the nested values, which are written as
     * explicit null. Reading such JSON still attaches a configuration holding only the uniqueId.
     */
    private void writeConfiguration(JsonWriter writer, DeviceConfiguration value) throws IOException {

        if (value == null){

            return ;

        }

        dataAdapter.write(writer, value);

    }

    /**
     * A null list is written as "IBEACON": null and an empty list as []. Read keeps the two apart:
     * null leaves the field unset, and [] gives an empty list.
     */
    private void writeIBeacons(JsonWriter writer, List<IBeacon2> beacons) throws IOException {

        writer.name("IBEACON");

        if (beacons == null){

            writer.nullValue();

        } else {

            writer.beginArray();

            // Each element must be non-null, because writeIBeacon calls its getters.
            for (IBeacon2 iBeacon: beacons){

                writeIBeacon(writer, iBeacon);

            }

            writer.endArray();

        }

    }

    /**
     * Each plan is written by name(), the exact form that SubscriptionPlan.valueOf reads back.
     */
    private void writeSubscriptionPlans(JsonWriter writer, List<SubscriptionPlan> plans) throws IOException {

        writer.name("subscriptionPlans");

        if (plans == null){

            writer.nullValue();

        } else {

            writer.beginArray();

            for (SubscriptionPlan plan: plans){

                writer.value(plan.name());

            }

            writer.endArray();

        }

    }

    /**
     * Tags are written in list order, so a read after a write restores the same order and
     * duplicates.
     */
    private void writeTags(JsonWriter writer, List<String> tags) throws IOException {

        writer.name("tags");

        if (tags == null){

            writer.nullValue();

        } else {

            writer.beginArray();

            for (String tag: tags){

                writer.value(tag);

            }

            writer.endArray();

        }

    }

    /**
     * Each element must be non-null, because writeIdentifier calls its getters.
     */
    private void writeEddystoneIds(JsonWriter writer, List<BeaconId> identifiers) throws IOException {

        writer.name("EDDYSTONE");

        if (identifiers == null){

            writer.nullValue();

        } else {

            writer.beginArray();

            for (BeaconId identifier: identifiers){

                writeIdentifier(writer, identifier);

            }

            writer.endArray();

        }

    }

    /**
     * The venue key is always present. A null venue is written as null, and read consumes that
     * null and leaves the device's venue unset.
     */
    private void writeVenue(JsonWriter writer, Venue value) throws IOException {

        writer.name("venue");

        if (value == null){

            writer.nullValue();

        } else {

            writer.beginObject();

            writeString(writer, "name", value.getName());

            writeString(writer, "description", value.getDescription());

            writeUuid(writer, "id", value.getId());

            writeString(writer, "coverType", value.getCoverType());

            writeString(writer, "image", value.getImage());

            writeEnum(writer, "access", value.getAccess());

            // devicesCount is written as an int, matching the nextInt that readVenue uses.
            writeInt(writer, "devicesCount", value.getDevicesCount());

            writeString(writer, "lat", value.getLat());

            writeString(writer, "lng", value.getLng());

            writer.endObject();

        }

    }

    /**
     * futureId is always written. Its two inner keys are written even when a list is null, so the
     * object always has both EDDYSTONE and IBEACON.
     */
    private void writeBeaconSet(JsonWriter writer, BeaconSet value) throws IOException {

        writer.name("futureId");

        if (value == null){

            writer.nullValue();

        } else {

            writer = writer.beginObject();

            writeEddystoneIds(writer, value.getEddystone());

            writeIBeacons(writer, value.getIBeacons());

            writer = writer.endObject();

        }

    }

    /**
     * Writes one object holding the two keys readIdentifier looks for.
     */
    private void writeIdentifier(JsonWriter writer, BeaconId value) throws IOException {

        writer.beginObject();

        writeString(writer, "namespace", value.getNamespace());

        writeString(writer, "instanceId", value.getInstanceId());

        writer.endObject();

    }

    /**
     * major and minor are written as ints, so a beacon read with default zeros is written back as
     * 0 rather than left out.
     */
    private void writeIBeacon(JsonWriter writer, IBeacon2 value) throws IOException {

        writer.beginObject();

        writeUuid(writer, "proximity", value.getProximity());

        writeInt(writer, "major", value.getMajor());

        writeInt(writer, "minor", value.getMinor());

        writer.endObject();

    }

}
