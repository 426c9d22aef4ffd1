// Part of the tracking-platform stand-in: login (loginSystem), the server list (getAppUrl),
// registration (RegisterNew), shop applications (AddFranchisee: a row of "franchisees", which the
// map's GetFranchisee lists), and the session check of every
// request: a request carrying an mds token that no user holds is answered errorCode 403.
package standin.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class LoginMethods {

    private LoginMethods() {
    }

    static void register(PlatformServer server) {
        server.guard(LoginMethods::checkSession);
        server.path("loginSystem", LoginMethods::login);
        server.path("getAppUrl", (req, state) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("success", true);
            answer.add("rows", state.table("servers").deepCopy());
            return answer;
        });
        server.path("RegisterNew", LoginMethods::registerUser);
        server.method("AddFranchisee", LoginMethods::addFranchisee);
    }

    /** The user whose session token the request carries, or null. */
    public static JsonObject sessionUser(PlatformRequest req, PlatformState state) {
        String mds = req.param("mds");
        return mds == null || mds.isEmpty() ? null : state.find("users", "mds", mds);
    }

    private static Object checkSession(PlatformRequest req, PlatformState state) {
        String mds = req.param("mds");
        if (mds != null && !mds.isEmpty() && sessionUser(req, state) == null) {
            return Json.fail("403");
        }
        return null;
    }

    private static Object login(PlatformRequest req, PlatformState state) {
        JsonObject user = state.find("users", "loginName", req.param("LoginName", ""));
        if (user == null || !user.get("loginType").getAsString().equals(req.param("LoginType", "ENTERPRISE"))) {
            return Json.fail("USERNOTEXIST");
        }
        if (!user.get("password").getAsString().equals(req.param("LoginPassword", ""))) {
            return Json.fail("PWDERR");
        }
        JsonObject session = new JsonObject();
        for (String field : new String[]{"userId", "loginName", "fullName", "loginType", "mds"}) {
            session.add(field, user.get(field));
        }
        JsonArray data = new JsonArray();
        data.add(session);
        return Json.ok(data);
    }

    private static Object registerUser(PlatformRequest req, PlatformState state) {
        String name = req.param("UserName", "");
        if (name.isEmpty() || req.param("Password", "").isEmpty()) {
            return Json.fail("PARAMERR");
        }
        if (state.find("users", "loginName", name) != null) {
            return Json.fail("USEREXIST");
        }
        String userId = String.valueOf(nextId(state.table("users"), "userId"));
        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        user.addProperty("loginName", name);
        user.addProperty("password", req.param("Password"));
        user.addProperty("loginType", "ENTERPRISE");
        user.addProperty("fullName", req.param("PlaterNumber", name));
        user.addProperty("mds", "mds-" + userId);
        user.addProperty("parentId", "0");
        user.addProperty("phone", name);
        user.addProperty("macId", req.param("Macid", ""));
        state.table("users").add(user);
        JsonObject data = new JsonObject();
        data.addProperty("userId", userId);
        return Json.ok(data);
    }

    private static Object addFranchisee(PlatformRequest req, PlatformState state) {
        if (req.param("franchiseeName", "").isEmpty() || req.param("linkNumber", "").isEmpty()) {
            return Json.fail("PARAMERR");
        }
        JsonArray table = state.table("franchisees");
        String id = String.valueOf(nextId(table, "franchiseeId"));
        JsonObject row = new JsonObject();
        row.addProperty("franchiseeId", id);
        JsonObject user = sessionUser(req, state);
        row.addProperty("userId", user == null ? "" : user.get("userId").getAsString());
        row.addProperty("franchiseeType", req.param("franchiseeType", ""));
        row.addProperty("franchiseeName", req.param("franchiseeName"));
        row.addProperty("linkNumber", req.param("linkNumber"));
        row.addProperty("address", req.param("franchiseeAddr", ""));
        row.addProperty("lat", req.param("lat", ""));
        row.addProperty("lon", req.param("lon", ""));
        row.addProperty("mapType", req.param("mapType", ""));
        row.addProperty("language", req.param("language", ""));
        byte[] picture = req.files().get("FileData");
        row.addProperty("facadePic", picture == null ? "" : "franchisee/" + id + ".jpg");
        row.addProperty("facadePicSize", picture == null ? 0 : picture.length);
        table.add(row);
        return Json.ok(id);
    }

    private static int nextId(JsonArray table, String field) {
        int max = 0;
        for (JsonElement row : table) {
            try {
                max = Math.max(max, Integer.parseInt(row.getAsJsonObject().get(field).getAsString()));
            } catch (RuntimeException e) {
                // ids that are not numbers do not count
            }
        }
        return max + 1;
    }
}
