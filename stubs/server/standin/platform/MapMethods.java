// Part of the tracking-platform stand-in: the live map's methods. GetGpsInfoByMacsUtc answers
// the latest state of devices from the "devices" table; GetFranchisee the service shops of the
// "franchisees" table near a point; the POI path (poi.tracker.example/POI) the address of the nearest
// row of the "addresses" table.
package standin.platform;

import com.calrolix.ffb.basemapdesn.coordinate.CoordinateConverter;
import com.calrolix.ffb.basemapdesn.model.Coodinate;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class MapMethods {

    /** Columns of a device record row, in order (the answer's "key" gives each one's index). */
    private static final String[] COLUMNS = {"sim_id", "user_id", "user_name", "describe", "sys_time", "datetime",
            "heart_time", "server_time", "su", "hangxiang", "weidu", "jingdu", "lweidu", "ljingdu", "statenumber",
            "status", "sale_type", "iconType", "product_type", "expire_date", "group_id", "electric"};
    /** A device without state numbers: 16 fields, the last (index 15) 0 = located by GPS. */
    private static final String NO_STATE_NUMBERS = "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0";
    /** An address is known for a point this close to a row of "addresses". */
    private static final double ADDRESS_RADIUS_METERS = 2000;

    private MapMethods() {
    }

    static void register(PlatformServer server) {
        server.method("GetGpsInfoByMacsUtc", (req, state) -> {
            String userId = req.param("id", "");
            List<JsonObject> devices = new ArrayList<JsonObject>();
            for (String macId : req.param("macids", "").split(",")) {
                JsonObject device = state.find("devices", "macId", macId.trim());
                // Only devices the user owns or whose owner the user is.
                if (device != null && (userId.equals(text(device, "userId")) || userId.equals(text(device, "ownerId")))) {
                    devices.add(device);
                }
            }
            JsonArray data = new JsonArray();
            data.add(deviceRecords(devices, req.param("mapType", "")));
            return Json.ok(data);
        });
        server.method("GetFranchisee", (req, state) -> {
            List<String> types = Arrays.asList(req.param("franchiseeType", "").split(","));
            String mapType = req.param("mapType", "");
            // the phone's position comes from the map the app shows; shops are kept in WGS-84
            Coodinate from = fromMap(Double.parseDouble(req.param("lat")), Double.parseDouble(req.param("lon")), mapType);
            final double lat = from.latitude;
            final double lon = from.longitude;
            double range = Double.parseDouble(req.param("range", "0"));
            List<JsonObject> shops = new ArrayList<JsonObject>();
            for (JsonElement row : state.table("franchisees")) {
                JsonObject shop = row.getAsJsonObject();
                if (types.contains(text(shop, "franchiseeType")) && distance(lat, lon, shop) <= range) {
                    shops.add(shop);
                }
            }
            Collections.sort(shops, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(distance(lat, lon, a), distance(lat, lon, b));
                }
            });
            JsonArray answer = new JsonArray();
            for (JsonObject shop : shops) {
                answer.add(onMap(shop, "lat", "lon", mapType));
            }
            return Json.ok(answer);
        });
        // Plain-text answer: the address, or "No address" (the app then asks its geocoder).
        server.path("POI", (req, state) -> {
            double lat = Double.parseDouble(req.param("lat"));
            double lon = Double.parseDouble(req.param("lon"));
            JsonObject nearest = null;
            for (JsonElement row : state.table("addresses")) {
                JsonObject place = row.getAsJsonObject();
                if (nearest == null || distance(lat, lon, place) < distance(lat, lon, nearest)) {
                    nearest = place;
                }
            }
            return nearest != null && distance(lat, lon, nearest) <= ADDRESS_RADIUS_METERS ? text(nearest, "address") : "No address";
        });
    }

    /**
     * The {key, records} element of a device list answer (GetGpsInfoByMacsUtc, and the device lists
     * of the same shape): one record row a device, positions taken as WGS-84 and given in BD-09 when
     * mapType is BAIDU.
     */
    public static JsonObject deviceRecords(List<JsonObject> devices, String mapType) {
        JsonObject key = new JsonObject();
        for (int i = 0; i < COLUMNS.length; i++) {
            key.addProperty(COLUMNS[i], i);
        }
        long now = System.currentTimeMillis();
        JsonArray records = new JsonArray();
        for (JsonObject device : devices) {
            Coodinate point = onMap(device.get("lat").getAsDouble(), device.get("lng").getAsDouble(), mapType);
            double lat = point.latitude;
            double lng = point.longitude;
            String status = text(device, "status");
            while (status.length() < 8) {
                status += "0";
            }
            String[] values = {text(device, "macId"), text(device, "userId"), text(device, "fullName"),
                    text(device, "describe"), text(device, "gpsTime"), text(device, "gpsTime"),
                    text(device, "heartTime"), String.valueOf(now), text(device, "speed"), text(device, "course"),
                    String.valueOf(lat), String.valueOf(lng), String.valueOf(lat), String.valueOf(lng),
                    device.has("statenumber") ? text(device, "statenumber") : NO_STATE_NUMBERS, status, "", "0",
                    text(device, "productType"), String.valueOf(millis(text(device, "expireDate"))), "0",
                    device.has("electric") ? text(device, "electric") : "100"};
            JsonArray row = new JsonArray();
            for (String value : values) {
                row.add(value);
            }
            records.add(row);
        }
        JsonObject element = new JsonObject();
        element.add("key", key);
        element.add("records", records);
        element.add("groups", new JsonArray());
        return element;
    }

    /**
     * A stored position (WGS-84) as the map of mapType draws it: BD-09 for BAIDU, unchanged for any
     * other map. Every method that is sent a mapType answers its positions through this.
     */
    public static Coodinate onMap(double lat, double lng, String mapType) {
        return "BAIDU".equals(mapType) ? CoordinateConverter.convert(lat, lng) : new Coodinate(lat, lng);
    }

    /** A copy of the row with its lat and lng (or lon) fields given for the map of mapType, as text where they were. */
    public static JsonObject onMap(JsonObject row, String latField, String lngField, String mapType) {
        JsonObject copy = row.deepCopy();
        Coodinate point = onMap(row.get(latField).getAsDouble(), row.get(lngField).getAsDouble(), mapType);
        boolean text = row.get(latField).getAsJsonPrimitive().isString();
        copy.add(latField, text ? new JsonPrimitive(String.valueOf(point.latitude)) : new JsonPrimitive(point.latitude));
        copy.add(lngField, text ? new JsonPrimitive(String.valueOf(point.longitude)) : new JsonPrimitive(point.longitude));
        return copy;
    }

    /** A position that the app sends from the map of mapType, back in WGS-84 (onMap inverted step by step). */
    public static Coodinate fromMap(double lat, double lng, String mapType) {
        Coodinate wgs = new Coodinate(lat, lng);
        for (int i = 0; i < 10; i++) {
            Coodinate drawn = onMap(wgs.latitude, wgs.longitude, mapType);
            wgs = new Coodinate(wgs.latitude + lat - drawn.latitude, wgs.longitude + lng - drawn.longitude);
        }
        return wgs;
    }

    private static String text(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    private static long millis(String dateTime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Metres from the point to the row's lat and lon (or lng). */
    private static double distance(double lat, double lon, JsonObject row) {
        double rowLat = Double.parseDouble(text(row, "lat"));
        double rowLon = Double.parseDouble(text(row, row.has("lon") ? "lon" : "lng"));
        double dLat = Math.toRadians(rowLat - lat);
        double dLon = Math.toRadians(rowLon - lon);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(rowLat)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6378137.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
