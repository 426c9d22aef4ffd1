// Part of the tracking-platform stand-in: settings. Password changes (modifyUserPwd for an IMEI
// account named by macid, modifyEnterprisePwd for the session user) write the "password" of the
// users row, so the old password stops logging in and the new one does; getIsLastAppVersion
// compares the app's version with the newest row of "app_versions" for its appName/platform; the
// share QR code (shareQcode of that row) is a generated PNG. (LoginOut is HomeMethods'.)
package standin.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

public final class SettingsMethods {

    private SettingsMethods() {
    }

    static void register(PlatformServer server) {
        server.method("modifyUserPwd", (req, state) -> {
            JsonObject user = state.find("users", "loginName", req.param("macid", ""));
            return user == null || !"USER".equals(user.get("loginType").getAsString())
                    ? Json.fail("USERNOTEXIST") : changePassword(user, req.param("oldPwd", ""), req.param("pwd", ""));
        });
        server.method("modifyEnterprisePwd", (req, state) -> {
            JsonObject user = LoginMethods.sessionUser(req, state);
            return user == null ? Json.fail("USERNOTEXIST")
                    : changePassword(user, req.param("reg_olbpass", ""), req.param("reg_pass", ""));
        });
        server.path("getIsLastAppVersion", SettingsMethods::lastVersion);
        server.path("share_qrcode.png", (req, state) -> qrCode(state));
    }

    private static Object changePassword(JsonObject user, String oldPassword, String newPassword) {
        if (!user.get("password").getAsString().equals(oldPassword)) {
            return Json.fail("OLDPWDERR");
        }
        if (newPassword.isEmpty()) {
            return Json.fail("PARAMERR");
        }
        user.addProperty("password", newPassword);
        return Json.ok(null);
    }

    /** data: [{isLastest (0: the sent version is the newest), version, downloadUrl, shareLink, shareQcode}]. */
    private static Object lastVersion(PlatformRequest req, PlatformState state) {
        JsonObject newest = newest(state, req.param("appName", ""), req.param("platform", "android"));
        JsonArray data = new JsonArray();
        if (newest != null) {
            JsonObject answer = newest.deepCopy();
            answer.addProperty("isLastest", compare(newest.get("version").getAsString(), req.param("version", "")) > 0 ? 1 : 0);
            data.add(answer);
        }
        return Json.ok(data);
    }

    private static JsonObject newest(PlatformState state, String appName, String platform) {
        JsonObject newest = null;
        for (JsonElement element : state.table("app_versions")) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("appName").getAsString().equals(appName) && row.get("platform").getAsString().equals(platform)
                    && (newest == null || compare(row.get("version").getAsString(), newest.get("version").getAsString()) > 0)) {
                newest = row;
            }
        }
        return newest;
    }

    /** Compares dotted version names part by part as numbers ("1.10" is after "1.9"; a missing part is 0). */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(part(x, i), part(y, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A 25x25-module black-and-white picture (4 px a module) drawn from the share link, as PNG. */
    private static byte[] qrCode(PlatformState state) throws IOException {
        JsonArray versions = state.table("app_versions");
        String link = versions.size() == 0 ? "" : versions.get(0).getAsJsonObject().get("shareLink").getAsString();
        Random bits = new Random(link.hashCode());
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        for (int row = 0; row < 25; row++) {
            for (int col = 0; col < 25; col++) {
                boolean finder = (row < 7 || row > 17) && col < 7 || row < 7 && col > 17;
                boolean dark = finder ? Math.max(Math.abs(row % 18 - 3), Math.abs(col % 18 - 3)) != 2 : bits.nextBoolean();
                for (int y = 0; y < 4; y++) {
                    for (int x = 0; x < 4; x++) {
                        image.setRGB(col * 4 + x, row * 4 + y, dark ? 0x000000 : 0xFFFFFF);
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
