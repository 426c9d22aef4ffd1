// Part of the tracking-platform stand-in: the vehicle list and details. The customer tree
// (sub-customers of a user, from "users"), a device's binding details and their edit, moving a
// device under a customer, and the offline and stop statistics of a customer's devices, computed
// from the devices' last heartbeat/fix times against the server clock.
package standin.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;

final class VehicleMethods {

    /** A device silent for longer than this is offline (as the app's device list rules). */
    private static final long OFFLINE_AFTER_MS = 25 * 60 * 1000;

    private VehicleMethods() {
    }

    static void register(PlatformServer server) {
        server.method("GetCustomTreeById", (req, state) -> {
            String id = req.param("id", "");
            if (state.find("users", "userId", id) == null) {
                return Json.fail("USERNOTEXIST");
            }
            JsonArray nodes = new JsonArray();
            for (JsonObject child : subCustomers(state, id)) {
                JsonObject node = new JsonObject();
                node.addProperty("id", HomeMethods.text(child, "userId"));
                node.addProperty("pId", id);
                node.addProperty("deptName", HomeMethods.text(child, "fullName"));
                node.addProperty("isParent", subCustomers(state, HomeMethods.text(child, "userId")).isEmpty() ? 0 : 1);
                node.addProperty("deviceCount", String.valueOf(HomeMethods.devicesOf(state, HomeMethods.text(child, "userId")).size()));
                nodes.add(node);
            }
            return Json.ok(nodes);
        });
        server.method("GetGpsUserByMacId", (req, state) -> {
            JsonObject device = state.find("devices", "macId", req.param("macid", ""));
            if (device == null) {
                return Json.fail("DEVICENOTEXIST");
            }
            JsonObject info = new JsonObject();
            info.addProperty("macId", HomeMethods.text(device, "macId"));
            info.addProperty("sim", HomeMethods.text(device, "sim"));
            info.addProperty("fullName", HomeMethods.text(device, "fullName"));
            info.addProperty("plateNumber", HomeMethods.text(device, "plateNumber"));
            info.addProperty("linkName", HomeMethods.text(device, "linkName"));
            info.addProperty("linkTel", HomeMethods.text(device, "linkTel"));
            info.addProperty("mactypePic", HomeMethods.text(device, "mactypePic"));
            info.addProperty("macName", HomeMethods.text(device, "productType"));
            info.addProperty("addTime", HomeMethods.text(device, "addTime"));
            info.addProperty("out_Time", HomeMethods.text(device, "expireDate"));
            return Json.ok(info);
        });
        // The app sends the texts URL-encoded once more than the query needs: they are decoded here.
        server.method("SetGpsUserFullNameAndPlateNumber", (req, state) -> {
            JsonObject device = state.find("devices", "macId", req.param("macid", ""));
            if (device == null) {
                return Json.fail("DEVICENOTEXIST");
            }
            String[][] fields = {{"fullName", "fullName"}, {"plateNumber", "plateNumber"}, {"LinkName", "linkName"}, {"LinkTel", "linkTel"}};
            for (String[] field : fields) {
                String value = req.param(field[0]);
                if (value != null && !value.equals("null")) {
                    device.addProperty(field[1], URLDecoder.decode(value, "UTF-8"));
                }
            }
            return Json.ok(new JsonObject());
        });
        server.method("MoveEquipment", (req, state) -> {
            JsonObject device = state.find("devices", "macId", req.param("macid", "").trim());
            if (device == null) {
                return Json.fail("DEVICENOTEXIST");
            }
            String id = req.param("id", "");
            if (state.find("users", "userId", id) == null) {
                return Json.fail("USERNOTEXIST");
            }
            device.addProperty("ownerId", id);
            return Json.ok(new JsonObject());
        });
        server.method("GetGpsUserOfflineList", (req, state) -> {
            long now = System.currentTimeMillis();
            JsonArray rows = new JsonArray();
            for (JsonObject device : HomeMethods.devicesOf(state, req.param("sortid", ""))) {
                long heart = device.get("heartTime").getAsLong();
                if (heart > 0 && now - heart > OFFLINE_AFTER_MS) {
                    JsonObject row = MapMethods.onMap(summary(device), "lat", "lng", req.param("mapType", ""));
                    row.addProperty("latoffline", String.valueOf((now - heart) / 1000.0));
                    rows.add(row);
                }
            }
            return Json.ok(rows);
        });
        server.method("GetGpsUserStopList", (req, state) -> {
            long now = System.currentTimeMillis();
            JsonArray rows = new JsonArray();
            for (JsonObject device : HomeMethods.devicesOf(state, req.param("sortid", ""))) {
                long heart = device.get("heartTime").getAsLong();
                if (now - heart <= OFFLINE_AFTER_MS && device.get("speed").getAsDouble() <= 0) {
                    JsonObject row = MapMethods.onMap(summary(device), "lat", "lng", req.param("mapType", ""));
                    row.addProperty("latstoptime", String.valueOf((now - device.get("gpsTime").getAsLong()) / 1000.0));
                    rows.add(row);
                }
            }
            return Json.ok(rows);
        });
    }

    /** Customers directly under the user (not the IMEI accounts of devices). */
    private static java.util.List<JsonObject> subCustomers(PlatformState state, String userId) {
        java.util.List<JsonObject> children = new java.util.ArrayList<JsonObject>();
        for (JsonObject user : state.where("users", "parentId", userId)) {
            if (!"USER".equals(HomeMethods.text(user, "loginType"))) {
                children.add(user);
            }
        }
        return children;
    }

    private static JsonObject summary(JsonObject device) {
        JsonObject row = new JsonObject();
        row.addProperty("macid", HomeMethods.text(device, "macId"));
        row.addProperty("fullName", HomeMethods.text(device, "fullName"));
        row.addProperty("linkName", HomeMethods.text(device, "linkName"));
        row.addProperty("linkTel", HomeMethods.text(device, "linkTel"));
        row.add("lat", device.get("lat"));
        row.add("lng", device.get("lng"));
        row.addProperty("addr", "");
        return row;
    }
}
