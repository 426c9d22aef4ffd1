// Part of the tracking-platform stand-in: alarm and notification settings of the session user.
// Tables: "balances" (userId, Balance, PhoneUnitPrice, SMSUnitPrice, ServicePrice),
// "notify_settings" (userId, type telephone/message, TelephoneNumber, IsOpen, IsLowerOpen,
// AcceptWarns "5,6"), "push_switches" (userId, off = the alarm types not pushed, "6,9"),
// "alarm_switches" (sortid, AlarmSwitch 1/0), "verification_codes" (telephoneNumber, code: the
// code "sent" by SMS), "bindings" (level, ids: equipment bindings). A saved setting is what the
// next read returns.
package standin.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Random;

final class NotifyMethods {

    private static final Random RANDOM = new Random();

    private NotifyMethods() {
    }

    static void register(PlatformServer server) {
        server.method("GetUserSortAlarmSwitch", (req, state) -> {
            JsonObject row = state.find("alarm_switches", "sortid", req.param("sortid", ""));
            JsonObject data = new JsonObject();
            data.addProperty("AlarmSwitch", row == null ? 1 : row.get("AlarmSwitch").getAsInt());
            return Json.ok(data);
        });
        server.method("SetUserSortAlarmSwitch", (req, state) -> {
            String sortId = req.param("sortid", "");
            String value = req.param("alarmSwitch", "");
            if (sortId.isEmpty() || !(value.equals("0") || value.equals("1"))) {
                return Json.fail("PARAMERR");
            }
            JsonObject row = state.find("alarm_switches", "sortid", sortId);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("sortid", sortId);
                state.table("alarm_switches").add(row);
            }
            row.addProperty("AlarmSwitch", Integer.parseInt(value));
            return Json.ok(new JsonObject());
        });
        server.method("GetPushAlarmSwitch", (req, state) -> {
            JsonObject user = LoginMethods.sessionUser(req, state);
            if (user == null) {
                return Json.fail("403");
            }
            JsonObject row = state.find("push_switches", "userId", userId(user));
            JsonArray off = new JsonArray();
            if (row != null) {
                for (String type : row.get("off").getAsString().split(",")) {
                    if (!type.isEmpty()) {
                        off.add(type);
                    }
                }
            }
            JsonArray data = new JsonArray();
            data.add(off);
            return Json.ok(data);
        });
        server.method("SetPushAlarmSwitch", (req, state) -> {
            JsonObject user = LoginMethods.sessionUser(req, state);
            if (user == null) {
                return Json.fail("403");
            }
            JsonObject row = state.find("push_switches", "userId", userId(user));
            if (row == null) {
                row = new JsonObject();
                row.addProperty("userId", userId(user));
                state.table("push_switches").add(row);
            }
            row.addProperty("off", req.param("alarmData", ""));
            return Json.ok(new JsonObject());
        });
        server.method("GetUserNotifyAlarmInfo", (req, state) -> {
            JsonObject user = LoginMethods.sessionUser(req, state);
            if (user == null) {
                return Json.fail("403");
            }
            JsonObject setting = notifySetting(state, userId(user), req.param("type", ""), false);
            if (setting == null) {
                return Json.fail("PARAMERR");
            }
            JsonObject data = new JsonObject();
            data.add("TelephoneNumber", setting.get("TelephoneNumber"));
            data.addProperty("Balance", balance(state, userId(user)).get("Balance").getAsString());
            data.add("IsOpen", setting.get("IsOpen"));
            data.add("IsLowerOpen", setting.get("IsLowerOpen"));
            JsonArray warns = new JsonArray();
            for (String type : setting.get("AcceptWarns").getAsString().split(",")) {
                if (!type.isEmpty()) {
                    warns.add(type);
                }
            }
            data.add("AcceptWarns", warns);
            return Json.ok(data);
        });
        server.method("SetUserNotifyAlarmInfo", (req, state) -> {
            JsonObject user = LoginMethods.sessionUser(req, state);
            if (user == null) {
                return Json.fail("403");
            }
            JsonObject setting = notifySetting(state, userId(user), req.param("type", ""), true);
            if (setting == null) {
                return Json.fail("PARAMERR");
            }
            setting.addProperty("AcceptWarns", req.param("acceptWarns", ""));
            return Json.ok(new JsonObject());
        });
        // fieldName isOpen / isLowerOpen, fieldValue true / false, type telephone / message
        server.method("SetUserInfo", (req, state) -> {
            JsonObject user = LoginMethods.sessionUser(req, state);
            if (user == null) {
                return Json.fail("403");
            }
            String field = req.param("fieldName", "");
            String value = req.param("fieldValue", "");
            JsonObject setting = notifySetting(state, userId(user), req.param("type", ""), true);
            if (setting == null || !(field.equals("isOpen") || field.equals("isLowerOpen"))
                    || !(value.equals("true") || value.equals("false"))) {
                return Json.fail("PARAMERR");
            }
            setting.addProperty(field.equals("isOpen") ? "IsOpen" : "IsLowerOpen", value);
            return Json.ok(new JsonObject());
        });
        server.method("SendVerificationCode", (req, state) -> {
            String number = req.param("telephoneNumber", "");
            if (!number.matches("1[0-9]{10}")) {
                return Json.fail("PARAMERR");
            }
            JsonObject row = state.find("verification_codes", "telephoneNumber", number);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("telephoneNumber", number);
                state.table("verification_codes").add(row);
            }
            row.addProperty("code", String.valueOf(100000 + RANDOM.nextInt(900000)));
            return Json.ok(new JsonObject());
        });
        server.method("ModifyNotifyNumber", (req, state) -> {
            JsonObject user = LoginMethods.sessionUser(req, state);
            if (user == null) {
                return Json.fail("403");
            }
            String number = req.param("telephoneNumber", "");
            JsonObject code = state.find("verification_codes", "telephoneNumber", number);
            if (code == null || !code.get("code").getAsString().equals(req.param("messageCode", ""))) {
                return Json.fail("CODEERR");
            }
            JsonObject setting = notifySetting(state, userId(user), req.param("type", ""), true);
            if (setting == null) {
                return Json.fail("PARAMERR");
            }
            setting.addProperty("TelephoneNumber", number);
            state.table("verification_codes").remove(code);
            return Json.ok(new JsonObject());
        });
        server.method("GetBalance", (req, state) -> {
            JsonObject user = LoginMethods.sessionUser(req, state);
            if (user == null) {
                return Json.fail("403");
            }
            JsonObject balance = balance(state, userId(user)).deepCopy();
            balance.remove("userId");
            JsonArray data = new JsonArray();
            data.add(balance);
            return Json.ok(data);
        });
        server.method("BindingEquipment", (req, state) -> {
            String ids = req.param("ids", "");
            for (String id : ids.split(",")) {
                if (state.find("devices", "macId", id) == null) {
                    return Json.fail("DEVICENOTEXIST");
                }
            }
            JsonObject binding = new JsonObject();
            binding.addProperty("level", req.param("level", ""));
            binding.addProperty("ids", ids);
            state.table("bindings").add(binding);
            return Json.ok(new JsonObject());
        });
    }

    private static String userId(JsonObject user) {
        return user.get("userId").getAsString();
    }

    /** The user's setting of one channel (telephone or message); a new one is off with no number. */
    private static JsonObject notifySetting(PlatformState state, String userId, String type, boolean create) {
        if (!type.equals("telephone") && !type.equals("message")) {
            return null;
        }
        for (JsonObject row : state.where("notify_settings", "userId", userId)) {
            if (row.get("type").getAsString().equals(type)) {
                return row;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("userId", userId);
        row.addProperty("type", type);
        row.addProperty("TelephoneNumber", "");
        row.addProperty("IsOpen", "false");
        row.addProperty("IsLowerOpen", "false");
        row.addProperty("AcceptWarns", "");
        if (create) {
            state.table("notify_settings").add(row);
        }
        return row;
    }

    /** The user's balance and unit prices; an account without a row has nothing. */
    private static JsonObject balance(PlatformState state, String userId) {
        JsonObject row = state.find("balances", "userId", userId);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("userId", userId);
            row.addProperty("Balance", "0.00");
            row.addProperty("PhoneUnitPrice", "");
            row.addProperty("SMSUnitPrice", "");
            row.addProperty("ServicePrice", "");
        }
        return row;
    }
}
