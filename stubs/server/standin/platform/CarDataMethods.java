// Part of the tracking-platform stand-in: car data of a device. Tables "tires" (alarm
// thresholds HighPressure/LowPressure bar, HighTem degC, and the four wheels' last readings),
// "conditions" (the OBD readings P1.., fraction, CurCodeTime, StateTime) and "basicdata" (plate,
// dates, engine and frame numbers...), one row per macid. Saved thresholds and basic data are
// what the next read returns; wheel alarm flags are computed from the readings and thresholds.
package standin.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class CarDataMethods {

    /** Allowed thresholds: pressures 0.5..9.9 bar with low below high, temperature 40..150 degC. */
    static final double MIN_PRESSURE = 0.5;
    static final double MAX_PRESSURE = 9.9;
    static final double MIN_TEMP = 40;
    static final double MAX_TEMP = 150;

    private static final String[] WHEELS = {"leftFrontTire", "rightFrontTire", "leftBackTire", "rightBackTire"};
    /** setInfo's parameters and the getInfo fields they are kept under. */
    private static final String[][] BASIC_FIELDS = {{"aTime", "annualAuditDate"}, {"iTime", "insuranceDate"},
            {"platenumber", "platenumber"}, {"engineNumber", "engineNumber"}, {"frameno", "frameno"},
            {"fullName", "fullName"}, {"brand", "bname"}, {"model", "brandmodel"},
            {"displacement", "displacement"}, {"era", "era"}};
    private static final String[] INFO_KEYS = {"platenumber", "annualAuditDate", "insuranceDate", "fullName",
            "username", "engineNumber", "frameno", "bname", "brandmodel", "displacement", "era", "bid", "modelid"};

    private CarDataMethods() {
    }

    static void register(PlatformServer server) {
        server.method("GetTirePressureInfo", (req, state) -> {
            JsonObject row = state.find("tires", "macid", req.param("Macid", ""));
            JsonArray data = new JsonArray();
            if (row != null) {
                data.add(tirePressure(row));
            }
            return Json.ok(data);
        });
        server.method("SetPressureParam", (req, state) -> {
            String macId = req.param("Macid", "");
            if (state.find("devices", "macId", macId) == null) {
                return Json.fail("DEVICENOTEXIST");
            }
            double high;
            double low;
            double temp;
            try {
                high = Double.parseDouble(req.param("HighPressure", ""));
                low = Double.parseDouble(req.param("LowPressure", ""));
                temp = Double.parseDouble(req.param("HighTem", ""));
            } catch (NumberFormatException e) {
                return Json.fail("PARAMERR");
            }
            if (high < MIN_PRESSURE || high > MAX_PRESSURE || low < MIN_PRESSURE || low >= high
                    || temp < MIN_TEMP || temp > MAX_TEMP) {
                return Json.fail("PARAMERR");
            }
            JsonObject row = state.find("tires", "macid", macId);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("macid", macId);
                row.add("Tires", new JsonObject());
                state.table("tires").add(row);
            }
            row.addProperty("HighPressure", req.param("HighPressure"));
            row.addProperty("LowPressure", req.param("LowPressure"));
            row.addProperty("HighTem", req.param("HighTem"));
            return Json.ok(new JsonArray());
        });
        server.method("getCarHardWare", (req, state) -> {
            JsonObject row = state.find("conditions", "macid", req.param("macid", ""));
            if (row == null) {
                return Json.fail("NODATA");
            }
            JsonObject rows = row.deepCopy();
            rows.remove("macid");
            JsonObject answer = new JsonObject();
            answer.addProperty("success", true);
            answer.add("rows", rows);
            return answer;
        });
        server.method("getInfo", (req, state) -> {
            String macId = req.param("macid", "");
            JsonObject device = state.find("devices", "macId", macId);
            if (device == null) {
                return Json.fail("DEVICENOTEXIST");
            }
            JsonObject row = state.find("basicdata", "macid", macId);
            JsonObject answer = new JsonObject();
            answer.addProperty("success", true);
            for (String key : INFO_KEYS) {
                answer.addProperty(key, row != null && row.has(key) ? row.get(key).getAsString() : "");
            }
            if (row == null) {
                answer.addProperty("platenumber", device.get("plateNumber").getAsString());
                answer.addProperty("fullName", device.get("fullName").getAsString());
                answer.addProperty("username", macId);
            }
            return answer;
        });
        server.method("setInfo", (req, state) -> {
            String macId = req.param("macid", "");
            if (state.find("devices", "macId", macId) == null) {
                return Json.fail("DEVICENOTEXIST");
            }
            JsonObject row = state.find("basicdata", "macid", macId);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("macid", macId);
                row.addProperty("username", macId);
                state.table("basicdata").add(row);
            }
            for (String[] field : BASIC_FIELDS) {
                String value = req.param(field[0]);
                // the app sends the fields it has no form for as the text "null": they stay as kept
                if (value != null && !"null".equals(value)) {
                    row.addProperty(field[1], value);
                }
            }
            return Json.ok(new JsonArray());
        });
    }

    /** The row as GetTirePressureInfo gives it: thresholds, and each wheel with its alarm flags. */
    private static JsonObject tirePressure(JsonObject row) {
        JsonObject answer = new JsonObject();
        answer.add("HighPressure", row.get("HighPressure"));
        answer.add("LowPressure", row.get("LowPressure"));
        answer.add("HighTem", row.get("HighTem"));
        double high = number(row.get("HighPressure"));
        double low = number(row.get("LowPressure"));
        double highTemp = number(row.get("HighTem"));
        JsonObject tires = new JsonObject();
        JsonObject kept = row.getAsJsonObject("Tires");
        for (String name : WHEELS) {
            if (!kept.has(name)) {
                continue;
            }
            JsonObject wheel = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : kept.getAsJsonObject(name).entrySet()) {
                wheel.add(entry.getKey(), entry.getValue());
            }
            double pressure = number(wheel.get("Pressure"));
            wheel.addProperty("PressureStatus", pressure > high || pressure < low ? "1" : "0");
            wheel.addProperty("TempStatus", number(wheel.get("Temp")) > highTemp ? "1" : "0");
            tires.add(name, wheel);
        }
        answer.add("Tires", tires);
        return answer;
    }

    private static double number(JsonElement value) {
        try {
            return Double.parseDouble(value.getAsString());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }
}
