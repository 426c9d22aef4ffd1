// Part of the tracking-platform stand-in: history playback, trips and mileage, answered
// from the table "tracks" (one row per track point: macId, time in ms, lat, lng, speed km/h,
// course, signal "0" GPS / "16" LBS / other Wi-Fi). A time range picks the points in it, in time
// order; trips and mileage are worked out from the GPS points of the range.
package standin.platform;

import com.calrolix.ffb.basemapdesn.model.Coodinate;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class PlaybackMethods {

    /** A pause of this many minutes between two GPS points ends a trip. */
    private static final long TRIP_GAP = 10 * 60 * 1000L;
    /** Litres per km, for the fuel of a trip. */
    private static final double FUEL_PER_KM = 0.08;

    private PlaybackMethods() {
    }

    static void register(PlatformServer server) {
        // Playback of one device: lng,lat,time,speed,course,0,signal per point, ';' between points;
        // only the GPS points when playLBS is false.
        server.method("getOneHistoryTravel", (req, state) -> {
            boolean gpsOnly = "false".equals(req.param("playLBS"));
            List<JsonObject> points = points(state, req.param("macid"), longParam(req, "from"), longParam(req, "to"), gpsOnly);
            return pointAnswer(points, true, req.param("mapType", ""));
        });
        // Playback by user: the first device of the user, lng,lat,time,speed,course per point.
        server.method("getHistoryMByMUtcNew", (req, state) -> {
            JsonObject device = state.find("devices", "userId", req.param("userID", ""));
            if (device == null) {
                return Json.fail("NoDevice");
            }
            String macId = device.get("macId").getAsString();
            return pointAnswer(points(state, macId, longParam(req, "from"), longParam(req, "to"), false), false, req.param("mapType", ""));
        });
        // The trips of a time range (a day): one summary with a row per trip.
        server.method("getStrokeV3_extend", (req, state) -> {
            List<JsonObject> gps = points(state, req.param("macid"), longParam(req, "beginTime"), longParam(req, "endTime"), true);
            JsonArray answer = new JsonArray();
            answer.add(route(splitTrips(gps)));
            return Json.ok(answer);
        });
        // The mileage of each car of a customer on one day ("yyyy-M-d", a time after it is ignored).
        server.method("GetHistoryBySortIdAndGpsTime", (req, state) -> {
            long dayStart = parseDay(req.param("today", ""));
            long dayEnd = dayStart + 24 * 3600 * 1000L - 1;
            String customer = req.param("sortyId", "");
            JsonArray answer = new JsonArray();
            for (JsonElement element : state.table("devices")) {
                JsonObject device = element.getAsJsonObject();
                if (!customer.equals(text(device, "ownerId")) && !customer.equals(text(device, "userId"))) {
                    continue;
                }
                List<JsonObject> gps = points(state, device.get("macId").getAsString(), dayStart, dayEnd, true);
                JsonObject row = new JsonObject();
                row.addProperty("fullname", text(device, "fullName"));
                row.addProperty("mil", round2(distance(gps)));
                answer.add(row);
            }
            return Json.ok(answer);
        });
    }

    private static String text(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    private static long longParam(PlatformRequest req, String name) {
        try {
            return Long.parseLong(req.param(name, "0").trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad " + name + ": " + req.param(name));
        }
    }

    /** The device's points with from <= time <= to, in time order; only GPS points when gpsOnly. */
    private static List<JsonObject> points(PlatformState state, String macId, long from, long to, boolean gpsOnly) {
        List<JsonObject> points = new ArrayList<JsonObject>();
        for (JsonObject row : state.where("tracks", "macId", macId == null ? "" : macId)) {
            long time = row.get("time").getAsLong();
            if (time >= from && time <= to && (!gpsOnly || "0".equals(text(row, "signal")))) {
                points.add(row);
            }
        }
        Collections.sort(points, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(a.get("time").getAsLong(), b.get("time").getAsLong());
            }
        });
        return points;
    }

    /** data: [{"Point": "..."}], Point empty when the range holds no point; positions for the map of mapType. */
    private static JsonObject pointAnswer(List<JsonObject> points, boolean withSignal, String mapType) {
        StringBuilder text = new StringBuilder();
        for (JsonObject p : points) {
            if (text.length() > 0) {
                text.append(';');
            }
            Coodinate point = MapMethods.onMap(p.get("lat").getAsDouble(), p.get("lng").getAsDouble(), mapType);
            text.append(point.longitude).append(',').append(point.latitude).append(',').append(text(p, "time"))
                    .append(',').append(text(p, "speed")).append(',').append(text(p, "course"));
            if (withSignal) {
                text.append(",0,").append(text(p, "signal"));
            }
        }
        JsonObject item = new JsonObject();
        item.addProperty("Point", text.toString());
        JsonArray data = new JsonArray();
        data.add(item);
        return Json.ok(data);
    }

    private static List<List<JsonObject>> splitTrips(List<JsonObject> gps) {
        List<List<JsonObject>> trips = new ArrayList<List<JsonObject>>();
        List<JsonObject> trip = null;
        long last = 0;
        for (JsonObject p : gps) {
            long time = p.get("time").getAsLong();
            if (trip == null || time - last >= TRIP_GAP) {
                trip = new ArrayList<JsonObject>();
                trips.add(trip);
            }
            trip.add(p);
            last = time;
        }
        // a lone fix is no trip
        List<List<JsonObject>> real = new ArrayList<List<JsonObject>>();
        for (List<JsonObject> t : trips) {
            if (t.size() > 1) {
                real.add(t);
            }
        }
        return real;
    }

    private static JsonObject route(List<List<JsonObject>> trips) {
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm", Locale.US);
        double totalKm = 0;
        long totalSeconds = 0;
        JsonArray rows = new JsonArray();
        for (List<JsonObject> trip : trips) {
            long begin = trip.get(0).get("time").getAsLong();
            long end = trip.get(trip.size() - 1).get("time").getAsLong();
            double km = distance(trip);
            double hours = (end - begin) / 3600000.0;
            double max = 0;
            for (JsonObject p : trip) {
                max = Math.max(max, p.get("speed").getAsDouble());
            }
            // the score drops by one point for each km/h above 60
            double fraction = Math.max(0, 100 - Math.max(0, max - 60));
            JsonObject row = new JsonObject();
            row.addProperty("btime", hhmm.format(begin));
            row.addProperty("etime", hhmm.format(end));
            row.addProperty("distance", String.valueOf(round2(km)));
            row.addProperty("speed", String.valueOf(round2(hours > 0 ? km / hours : 0)));
            row.addProperty("maxspeed", String.valueOf(round2(max)));
            row.addProperty("totalfuelUsed", String.valueOf(round2(km * FUEL_PER_KM)));
            row.addProperty("fraction", String.valueOf(fraction));
            row.addProperty("jsType", max > 80 ? "0" : max > 40 ? "1" : "2");
            row.addProperty("random", String.valueOf((int) fraction));
            row.addProperty("emergencySpeedupTimes", "0");
            row.addProperty("emergencyBrakeTimes", "0");
            rows.add(row);
            totalKm += km;
            totalSeconds += (end - begin) / 1000;
        }
        JsonObject route = new JsonObject();
        route.addProperty("totalmil", String.valueOf(round2(totalKm)));
        route.addProperty("totalDriveTime", String.valueOf(totalSeconds));
        route.addProperty("totalfuel", String.valueOf(round2(totalKm * FUEL_PER_KM)));
        route.add("rows", rows);
        return route;
    }

    /** Length of the line through the points, km. */
    private static double distance(List<JsonObject> points) {
        double km = 0;
        for (int i = 1; i < points.size(); i++) {
            km += haversine(points.get(i - 1), points.get(i));
        }
        return km;
    }

    private static double haversine(JsonObject a, JsonObject b) {
        double lat1 = Math.toRadians(a.get("lat").getAsDouble());
        double lat2 = Math.toRadians(b.get("lat").getAsDouble());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.get("lng").getAsDouble() - a.get("lng").getAsDouble());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    private static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** Local midnight of "yyyy-M-d" (anything after a space is ignored). */
    private static long parseDay(String day) throws ParseException {
        String date = day.trim();
        int space = date.indexOf(' ');
        if (space > 0) {
            date = date.substring(0, space);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new SimpleDateFormat("yyyy-M-d", Locale.US).parse(date));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
