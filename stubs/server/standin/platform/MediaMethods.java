// Part of the tracking-platform stand-in: pictures and videos taken by the devices.
// Tables "pictures" and "videos" (Id, macid, Time in ms, and for pictures the image format "jpg"
// or "png"). GetPictureList/GetVideoList give a device's rows older than MinTime, newest first,
// Count at a time; DeletePicture/DeleteVideo remove a row. Each row's address points at
// /media/MediaFile?Id=.. on this stand-in, which serves a small generated image (a JPEG or PNG
// of one colour per picture) or a tiny video file (an MP4 header box).
// The take-photo ("PICTURE") and record-video ("VIDEO") commands are sent and recorded by
// CommandMethods' SendCommands (table "commands"); the device then uploads what it took: the next
// list of that device holds a picture or clip taken when the command was sent.
package standin.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

final class MediaMethods {

    /** A tiny MP4: its "ftyp" box (isom, compatible isom/mp41). */
    static final byte[] VIDEO_BYTES = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    private MediaMethods() {
    }

    static void register(PlatformServer server) {
        server.method("GetPictureList", (req, state) -> {
            upload(state, "PICTURE", "pictures");
            return page(req, state, "pictures", "PicName");
        });
        server.method("GetVideoList", (req, state) -> {
            upload(state, "VIDEO", "videos");
            return page(req, state, "videos", "VideoName");
        });
        server.method("DeletePicture", (req, state) -> delete(req, state, "pictures"));
        server.method("DeleteVideo", (req, state) -> delete(req, state, "videos"));
        server.path("MediaFile", (req, state) -> {
            String id = req.param("Id", "");
            JsonObject picture = state.find("pictures", "Id", id);
            if (picture != null) {
                return image(id, picture.has("format") ? picture.get("format").getAsString() : "jpg");
            }
            if (state.find("videos", "Id", id) != null) {
                return VIDEO_BYTES;
            }
            return Json.fail("NODATA");
        });
    }

    /** The device's rows older than MinTime, newest first, at most Count, with their addresses. */
    private static Object page(PlatformRequest req, PlatformState state, String table, String addressField) {
        long before = Long.parseLong(req.param("MinTime", String.valueOf(Long.MAX_VALUE)));
        int count = req.intParam("Count", 10);
        List<JsonObject> rows = state.where(table, "macid", req.param("macid", ""));
        rows.removeIf(row -> row.get("Time").getAsLong() >= before);
        rows.sort((a, b) -> Long.compare(b.get("Time").getAsLong(), a.get("Time").getAsLong()));
        JsonArray data = new JsonArray();
        for (JsonObject row : rows.subList(0, Math.min(count, rows.size()))) {
            JsonObject item = new JsonObject();
            item.add("Id", row.get("Id"));
            item.addProperty(addressField, address(req, row.get("Id").getAsString()));
            item.add("Time", row.get("Time"));
            data.add(item);
        }
        return Json.ok(data);
    }

    /** Each recorded take-photo/record command not yet answered adds what the device took. */
    private static void upload(PlatformState state, String cmd, String table) {
        for (JsonObject command : state.where("commands", "Cmd", cmd)) {
            if (command.has("mediaId")) {
                continue;
            }
            String id = (cmd.equals("PICTURE") ? "P" : "V") + command.get("CmdNo").getAsString();
            JsonObject row = new JsonObject();
            row.addProperty("Id", id);
            row.add("macid", command.get("macId"));
            row.add("Time", command.get("sentAt"));
            state.table(table).add(row);
            command.addProperty("mediaId", id);
        }
    }

    private static Object delete(PlatformRequest req, PlatformState state, String table) {
        JsonObject row = state.find(table, "Id", req.param("Id", ""));
        if (row == null) {
            return Json.fail("NODATA");
        }
        state.table(table).remove(row);
        return Json.ok(new JsonArray());
    }

    /** The address of a media file on this stand-in, on the host the app asked. */
    static String address(PlatformRequest req, String id) {
        return "http://" + req.host() + "/media/MediaFile?Id=" + id;
    }

    /** A 64x48 image of one colour (taken from the id), encoded as JPEG or PNG. */
    static byte[] image(String id, String format) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(Color.HSBtoRGB((id.hashCode() & 0xff) / 255f, 0.6f, 0.9f)));
        graphics.fillRect(0, 0, 64, 48);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png".equals(format) ? "png" : "jpg", out);
        return out.toByteArray();
    }
}
