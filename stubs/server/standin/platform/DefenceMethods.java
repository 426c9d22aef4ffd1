// Part of the tracking-platform stand-in: defence control of a device. Table
// "device_status" (macid, defenceStatus "1" armed / "0" disarmed, gpsOnOff "1" car hidden / "0"
// shown); every command sent to a device is recorded in table "commands" (as CommandMethods keeps
// them: CmdNo, macId, Cmd, Param, SendTime, Status; the device answers at once). Arming/disarming commands change the defence state that getUserStatus answers; the
// speed limit is kept in the fence row of the device (table "fences", see WebMapMethods).
package standin.platform;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class DefenceMethods {

    private DefenceMethods() {
    }

    static void register(PlatformServer server) {
        server.method("getUserStatus", (req, state) -> {
            JsonObject status = status(state, req.param("macid", ""), false);
            if (status == null) {
                return Json.fail("DEVICENOTEXIST");
            }
            JsonObject rows = new JsonObject();
            rows.add("defenceStatus", status.get("defenceStatus"));
            rows.add("gpsOnOff", status.get("gpsOnOff"));
            JsonObject answer = new JsonObject();
            answer.addProperty("success", true);
            answer.add("rows", rows);
            return answer;
        });
        server.method("gpsOnOff", (req, state) -> {
            String value = req.param("state", "");
            JsonObject status = status(state, req.param("macid", ""), true);
            if (status == null) {
                return Json.fail("DEVICENOTEXIST");
            }
            if (!value.equals("0") && !value.equals("1")) {
                return Json.fail("PARAMERR");
            }
            status.addProperty("gpsOnOff", value);
            return Json.ok(new JsonObject());
        });
        // /GetDateServices.asmx/setUserStatus?method=sendCommand&macid&cmd[&pwd&param]
        server.path("setUserStatus", (req, state) -> {
            if (!"sendCommand".equals(req.param("method"))) {
                return Json.fail("PARAMERR");
            }
            String macId = req.param("macid", "");
            String cmd = req.param("cmd", "");
            JsonObject status = status(state, macId, true);
            if (status == null) {
                return Json.fail("DEVICENOTEXIST");
            }
            if (cmd.isEmpty()) {
                return Json.fail("PARAMERR");
            }
            // a given password must be the device's command password (table "commandDevices")
            String pwd = req.param("pwd", "");
            JsonObject rules = state.find("commandDevices", "macId", macId);
            if (!pwd.isEmpty() && rules != null && !pwd.equals(rules.get("pwd").getAsString())) {
                return Json.fail("PWDERR");
            }
            long now = System.currentTimeMillis();
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(now));
            JsonObject command = new JsonObject();
            command.addProperty("CmdNo", String.valueOf(state.table("commands").size() + 1001));
            command.addProperty("macId", macId);
            command.addProperty("Cmd", cmd);
            command.addProperty("CmdName", cmd);
            command.addProperty("Param", req.param("param", ""));
            command.addProperty("sentAt", now);
            command.addProperty("SendTime", time);
            command.addProperty("ResponseTime", time);
            command.addProperty("Status", "1");
            command.addProperty("Msg", cmd + " OK");
            command.addProperty("polls", 0);
            state.table("commands").add(command);
            if (cmd.equals("SAFEON")) {
                status.addProperty("defenceStatus", "1");
            } else if (cmd.equals("SAFEOFF")) {
                status.addProperty("defenceStatus", "0");
            }
            return Json.ok(new JsonObject());
        });
        server.method("SetGpsUserSpeedLimit", (req, state) -> {
            String macId = req.param("macid", "");
            if (state.find("devices", "macId", macId) == null) {
                return Json.fail("DEVICENOTEXIST");
            }
            double limit;
            try {
                limit = Double.parseDouble(req.param("speedLimit", ""));
            } catch (NumberFormatException e) {
                return Json.fail("PARAMERR");
            }
            JsonObject fence = state.find("fences", "macid", macId);
            if (fence == null) {
                fence = new JsonObject();
                fence.addProperty("macid", macId);
                state.table("fences").add(fence);
            }
            fence.addProperty("speedLimit", limit);
            return Json.ok(new JsonObject());
        });
    }

    /** The state row of a known device (created disarmed and shown when asked to), or null. */
    private static JsonObject status(PlatformState state, String macId, boolean create) {
        if (state.find("devices", "macId", macId) == null) {
            return null;
        }
        JsonObject status = state.find("device_status", "macid", macId);
        if (status == null) {
            status = new JsonObject();
            status.addProperty("macid", macId);
            status.addProperty("defenceStatus", "0");
            status.addProperty("gpsOnOff", "0");
            if (create) {
                state.table("device_status").add(status);
            }
        }
        return status;
    }
}
