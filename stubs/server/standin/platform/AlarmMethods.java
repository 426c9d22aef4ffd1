// Part of the tracking-platform stand-in: alarms and car reminders. Table "alarms" (id,
// macid, classify = alarm type, ptime "yyyy-MM-dd HH:mm:ss", lat, lon, speed, dir, Notea, handled);
// a seed row may give "minutesAgo" instead of ptime and is stamped relative to now on first use.
// The alarm center's methods (GetAlarmList, HandleAlarmByIdAndPtime) give and take ptime as
// "yyyy/MM/dd HH:mm:ss", the form their readers parse; positions are given for the sent mapType.
// Handling an alarm (or clearing a whole type) marks it handled: the unread counts and the alarm
// lists of the alarm center leave it out. Lists are newest first and paged by time: a page holds
// pageSize alarms older than minTime. Table "car_infos" (macid, maintenanceMileage, mileage, stel,
// insuranceDate, annualDate "yyyy-MM-dd") gives the reminders of getInfoList.
package standin.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

final class AlarmMethods {

    private AlarmMethods() {
    }

    static void register(PlatformServer server) {
        server.method("getAlarmCount", (req, state) -> {
            String macId = req.param("macid", "");
            if (state.find("devices", "macId", macId) == null) {
                return Json.fail("DEVICENOTEXIST");
            }
            JsonObject row = new JsonObject();
            for (String type : req.param("classify", "").split(",")) {
                if (!type.isEmpty()) {
                    row.addProperty(type, String.valueOf(unhandled(state, macId, type).size()));
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("success", true);
            answer.add("row", row);
            return answer;
        });
        server.method("GetAlarmList", (req, state) -> {
            String macId = req.param("macid", "");
            if (state.find("devices", "macId", macId) == null) {
                return Json.fail("DEVICENOTEXIST");
            }
            JsonArray rows = new JsonArray();
            for (JsonObject alarm : page(unhandled(state, macId, req.param("classify", "")), req)) {
                JsonObject row = new JsonObject();
                for (String field : new String[]{"id", "lat", "lon", "Notea"}) {
                    row.add(field, alarm.get(field));
                }
                row.addProperty("ptime", slashed(alarm));
                row.addProperty("fullName", deviceName(state, macId));
                rows.add(MapMethods.onMap(row, "lat", "lon", req.param("mapType", "")));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("success", true);
            answer.add("rows", rows);
            return answer;
        });
        server.method("HandleAlarmByIdAndPtime", (req, state) -> {
            JsonObject alarm = state.find("alarms", "id", req.param("id", ""));
            if (alarm == null || !alarm.get("macid").getAsString().equals(req.param("macid", ""))) {
                return Json.fail("NODATA");
            }
            stamp(state);
            if (!slashed(alarm).equals(req.param("pTime", ""))) {
                return Json.fail("PARAMERR");
            }
            alarm.addProperty("handled", true);
            return Json.ok(new JsonObject());
        });
        server.method("setAlarmClassify", (req, state) -> {
            String macId = req.param("macid", "");
            if (state.find("devices", "macId", macId) == null) {
                return Json.fail("DEVICENOTEXIST");
            }
            for (JsonObject alarm : unhandled(state, macId, req.param("classify", ""))) {
                alarm.addProperty("handled", true);
            }
            return Json.ok(new JsonObject());
        });
        server.method("GetAlarmBySortId", (req, state) -> {
            JsonArray data = new JsonArray();
            for (JsonObject alarm : page(ofCustomer(state, req.param("sortyId", "")), req)) {
                JsonObject row = new JsonObject();
                row.addProperty("classify", alarm.get("classify").getAsInt());
                row.addProperty("fullname", deviceName(state, alarm.get("macid").getAsString()));
                for (String field : new String[]{"ptime", "lat", "lon", "dir", "speed"}) {
                    row.add(field, alarm.get(field));
                }
                data.add(MapMethods.onMap(row, "lat", "lon", req.param("mapType", "")));
            }
            return Json.ok(data);
        });
        server.method("GetAlarmByCustidAndClassify", (req, state) -> {
            long since = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(req.intParam("time", 0));
            String classify = req.param("classify", "");
            JsonArray data = new JsonArray();
            for (JsonObject alarm : ofCustomer(state, req.param("custid", ""))) {
                if (alarm.get("classify").getAsString().equals(classify) && time(alarm) >= since) {
                    String macId = alarm.get("macid").getAsString();
                    JsonObject device = state.find("devices", "macId", macId);
                    JsonObject owner = state.find("users", "userId", device.get("userId").getAsString());
                    JsonObject row = new JsonObject();
                    row.addProperty("macid", macId);
                    row.addProperty("fullName", deviceName(state, macId));
                    row.addProperty("linkName", owner == null ? "" : owner.get("fullName").getAsString());
                    row.addProperty("linkTel", owner == null ? "" : owner.get("phone").getAsString());
                    for (String field : new String[]{"ptime", "lat", "lon"}) {
                        row.add(field, alarm.get(field));
                    }
                    row.addProperty("addr", "");
                    data.add(row);
                }
            }
            return Json.ok(data);
        });
        server.method("getInfoList", (req, state) -> {
            JsonArray rows = new JsonArray();
            for (JsonObject info : state.where("car_infos", "macid", req.param("macid", ""))) {
                JsonObject row = new JsonObject();
                row.addProperty("nextMantanceMil", String.valueOf(
                        info.get("maintenanceMileage").getAsLong() - info.get("mileage").getAsLong()));
                row.add("stel", info.get("stel"));
                row.addProperty("insurance", remaining(info.get("insuranceDate").getAsString()));
                row.addProperty("annual", remaining(info.get("annualDate").getAsString()));
                rows.add(row);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("success", true);
            answer.add("rows", rows);
            return answer;
        });
    }

    /** Gives seed rows that carry "minutesAgo" their time, once per reset. */
    private static void stamp(PlatformState state) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long now = System.currentTimeMillis() / 1000 * 1000;
        for (JsonElement row : state.table("alarms")) {
            JsonObject alarm = row.getAsJsonObject();
            if (!alarm.has("ptime")) {
                long ago = TimeUnit.MINUTES.toMillis(alarm.get("minutesAgo").getAsLong());
                alarm.addProperty("ptime", format.format(now - ago));
            }
        }
    }

    /** The alarm's time as the alarm center's rows parse it (and send it back): "yyyy/MM/dd HH:mm:ss". */
    private static String slashed(JsonObject alarm) {
        return alarm.get("ptime").getAsString().replace('-', '/');
    }

    private static long time(JsonObject alarm) {
        return parseTime(alarm.get("ptime").getAsString());
    }

    /** "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy-M-d" (a day's start) or milliseconds. */
    private static long parseTime(String text) {
        String value = text.trim();
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setLenient(true);
                return format.parse(value).getTime();
            } catch (ParseException e) {
                // next pattern
            }
        }
        return Long.parseLong(value);
    }

    /** Alarms of a device, newest first. */
    private static List<JsonObject> ofDevices(PlatformState state, List<String> macIds) {
        stamp(state);
        List<JsonObject> alarms = new ArrayList<JsonObject>();
        for (JsonElement row : state.table("alarms")) {
            if (macIds.contains(row.getAsJsonObject().get("macid").getAsString())) {
                alarms.add(row.getAsJsonObject());
            }
        }
        alarms.sort((a, b) -> Long.compare(time(b), time(a)));
        return alarms;
    }

    private static List<JsonObject> unhandled(PlatformState state, String macId, String type) {
        List<JsonObject> alarms = new ArrayList<JsonObject>();
        for (JsonObject alarm : ofDevices(state, Arrays.asList(macId))) {
            if (alarm.get("classify").getAsString().equals(type)
                    && !(alarm.has("handled") && alarm.get("handled").getAsBoolean())) {
                alarms.add(alarm);
            }
        }
        return alarms;
    }

    /** Alarms of the devices of a customer (the devices it owns or uses). */
    private static List<JsonObject> ofCustomer(PlatformState state, String customerId) {
        List<String> macIds = new ArrayList<String>();
        for (JsonElement row : state.table("devices")) {
            JsonObject device = row.getAsJsonObject();
            if (customerId.equals(device.get("userId").getAsString()) || customerId.equals(device.get("ownerId").getAsString())) {
                macIds.add(device.get("macId").getAsString());
            }
        }
        return ofDevices(state, macIds);
    }

    /** One page: at most pageSize alarms older than minTime. */
    private static List<JsonObject> page(List<JsonObject> alarms, PlatformRequest req) {
        long before = parseTime(req.param("minTime", String.valueOf(Long.MAX_VALUE)));
        int size = req.intParam("pageSize", 10);
        List<JsonObject> page = new ArrayList<JsonObject>();
        for (JsonObject alarm : alarms) {
            if (time(alarm) < before && page.size() < size) {
                page.add(alarm);
            }
        }
        return page;
    }

    private static String deviceName(PlatformState state, String macId) {
        JsonObject device = state.find("devices", "macId", macId);
        return device == null ? "" : device.get("fullName").getAsString();
    }

    /** "还剩天数:N" before the date, "已超过N" on and after it (N whole days). */
    private static String remaining(String date) throws ParseException {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long due = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date).getTime();
        long days = Math.round((due - today.getTimeInMillis()) / (double) TimeUnit.DAYS.toMillis(1));
        return days > 0 ? "还剩天数:" + days : "已超过" + (-days);
    }
}
