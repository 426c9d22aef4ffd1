// Part of the tracking-platform stand-in: the home screens' methods. Device lists in the
// records shape of MapMethods.deviceRecords (getDeviceListByCustomId, getUserAndGpsInfoByIDsUtcNew),
// the product-type configs ("userTypes"), the home banners ("banners"), the home scores and expiry
// days of a device ("homeData"; setOilPrice writes its oil price), the province list ("provinces",
// as XML) and the logout (LoginOut, stamps the session user's "lastLogout").
package standin.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public final class HomeMethods {

    /** "Not set" of the annual and insurance expiry days. */
    static final String NOT_SET = "-10000";

    private HomeMethods() {
    }

    static void register(PlatformServer server) {
        server.method("getDeviceListByCustomId", (req, state) -> deviceList(state, req.param("id", ""), req.param("mapType", "")));
        server.method("getUserAndGpsInfoByIDsUtcNew", (req, state) -> deviceList(state, req.param("user_id", ""), req.param("mapType", "")));
        server.method("getUserTypeConfig", (req, state) -> Json.ok(state.table("userTypes").deepCopy()));
        server.method("GetAppHomeTopList", (req, state) -> {
            JsonArray banners = new JsonArray();
            for (JsonElement row : state.table("banners")) {
                JsonObject banner = row.getAsJsonObject();
                if (req.param("language", "cn").equals(text(banner, "language"))) {
                    banners.add(banner.deepCopy());
                }
            }
            return Json.ok(banners);
        });
        server.method("GetHomeData", HomeMethods::homeData);
        server.method("setOilPrice", (req, state) -> {
            String macId = req.param("macid", "");
            if (state.find("devices", "macId", macId) == null) {
                return Json.fail("DEVICENOTEXIST");
            }
            double price;
            try {
                price = Double.parseDouble(req.param("oilPrice", ""));
            } catch (NumberFormatException e) {
                return Json.fail("PARAMERR");
            }
            homeRow(state, macId).addProperty("oilPrice", new DecimalFormat("0.##").format(price));
            return Json.ok(new JsonObject());
        });
        server.method("GetProvinceAllList", (req, state) -> {
            StringBuilder xml = new StringBuilder("<root>");
            for (JsonElement row : state.table("provinces")) {
                JsonObject province = row.getAsJsonObject();
                xml.append("<province name=\"").append(text(province, "name")).append("\">");
                for (JsonElement city : province.getAsJsonArray("cities")) {
                    xml.append("<city name=\"").append(city.getAsString()).append("\"/>");
                }
                xml.append("</province>");
            }
            return xml.append("</root>").toString();
        });
        server.method("LoginOut", (req, state) -> {
            JsonObject user = LoginMethods.sessionUser(req, state);
            if (user != null) {
                user.addProperty("lastLogout", System.currentTimeMillis());
            }
            return Json.ok(new JsonObject());
        });
    }

    /** The devices of a customer: those it owns and those that are its own (an IMEI account's). */
    public static List<JsonObject> devicesOf(PlatformState state, String customerId) {
        List<JsonObject> devices = new ArrayList<JsonObject>();
        for (JsonElement row : state.table("devices")) {
            JsonObject device = row.getAsJsonObject();
            if (customerId.equals(text(device, "ownerId")) || customerId.equals(text(device, "userId"))) {
                devices.add(device);
            }
        }
        return devices;
    }

    private static Object deviceList(PlatformState state, String customerId, String mapType) {
        if (state.find("users", "userId", customerId) == null && devicesOf(state, customerId).isEmpty()) {
            return Json.fail("USERNOTEXIST");
        }
        JsonArray data = new JsonArray();
        data.add(MapMethods.deviceRecords(devicesOf(state, customerId), mapType));
        return Json.ok(data);
    }

    /** Scores and expiry days of the device (not set when it has no row), its service end and the server time. */
    private static Object homeData(PlatformRequest req, PlatformState state) throws Exception {
        String macId = req.param("macid", "");
        JsonObject device = state.find("devices", "macId", macId);
        if (device == null) {
            return Json.fail("DEVICENOTEXIST");
        }
        JsonObject row = state.find("homeData", "macId", macId);
        double avgFuel = Double.parseDouble(row == null ? "0" : text(row, "avgFuel"));
        double oilPrice = Double.parseDouble(row == null ? "0" : text(row, "oilPrice"));
        JsonObject home = new JsonObject();
        home.addProperty("Fraction", row == null ? "0" : text(row, "fraction"));
        home.addProperty("AvgFuel", String.valueOf(avgFuel));
        home.addProperty("OilPrice", new DecimalFormat("0.##").format(oilPrice));
        home.addProperty("HundredKilometersPrice", new DecimalFormat("0.00").format(avgFuel * oilPrice));
        home.addProperty("AnnualExpiredTime", row == null ? NOT_SET : text(row, "annualExpired"));
        home.addProperty("InsuranceExpiredTime", row == null ? NOT_SET : text(row, "insuranceExpired"));
        home.addProperty("ExpirationTime", String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text(device, "expireDate")).getTime()));
        home.addProperty("ServiceTime", String.valueOf(System.currentTimeMillis()));
        JsonArray data = new JsonArray();
        data.add(home);
        return Json.ok(data);
    }

    private static JsonObject homeRow(PlatformState state, String macId) {
        JsonObject row = state.find("homeData", "macId", macId);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("macId", macId);
            row.addProperty("fraction", "0");
            row.addProperty("avgFuel", "0");
            row.addProperty("annualExpired", NOT_SET);
            row.addProperty("insuranceExpired", NOT_SET);
            state.table("homeData").add(row);
        }
        return row;
    }

    static String text(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }
}
