// Part of the tracking-platform stand-in: commands to the devices. The platform keeps each sent
// command in "commands" and forwards it to the device; how a device takes commands is in "commandDevices"
// (online, password, the commands it supports, after how many result queries it answers; 0 = never).
// A device's answer shows in the next GetCommandResults once enough queries came. The one-key check
// ("PARAM") stores a check of the device's current "obdFaults" in "obdChecks"; voice commands (162, 223)
// make the device upload a clip of the asked length to "voiceRecords", fetched as a WAV by DownVoice.
// The command tree of a user type is "commandTree"; the command resource package (GetCommandResUrl,
// version in "commandRes") is a zip built here: the command list and one icon per command.
package standin.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class CommandMethods {

    /** A parameter text longer than this does not fit in a device command. */
    private static final int MAX_PARAM_LENGTH = 60;
    /** Health score lost per fault code found by a check. */
    private static final int SCORE_PER_FAULT = 15;
    /** Sample rate of the voice clips the devices upload (16-bit mono PCM). */
    private static final int SAMPLE_RATE = 16000;

    private CommandMethods() {
    }

    static void register(PlatformServer server) {
        server.method("GetJsonTreeByUserType", (req, state) -> {
            JsonObject user = state.find("users", "userId", req.param("userId", ""));
            if (user == null) {
                return Json.fail("USERNOTEXIST");
            }
            JsonArray tree = new JsonArray();
            for (JsonElement row : state.table("commandTree")) {
                JsonObject node = row.getAsJsonObject();
                if (list(node, "userTypes").contains(text(user, "loginType"))) {
                    JsonObject item = new JsonObject();
                    item.add("id", node.get("id"));
                    item.add("pId", node.get("pId"));
                    item.add("name", node.get("name"));
                    tree.add(item);
                }
            }
            return Json.ok(tree);
        });
        server.method("GetCommandResUrl", (req, state) -> Json.ok("http://" + req.host() + "/command/Res.apk?v="
                + text(state.table("commandRes").get(0).getAsJsonObject(), "version")));
        server.path("Res.apk", (req, state) -> resourcePackage(state));
        server.method("SendCommands", CommandMethods::send);
        server.method("GetCommandResults", (req, state) -> {
            JsonObject sent = sentCommand(state, req.param("macid", ""), req.param("cmdNo", ""));
            if (sent == null) {
                return Json.fail("NODATA");
            }
            int polls = sent.get("polls").getAsInt() + 1;
            sent.addProperty("polls", polls);
            JsonObject device = state.find("commandDevices", "macId", text(sent, "macId"));
            int answerAfter = device.get("answerPolls").getAsInt();
            if ("0".equals(text(sent, "Status")) && answerAfter > 0 && polls >= answerAfter) {
                answer(state, sent);
            }
            JsonObject result = new JsonObject();
            result.addProperty("cmdNo", text(sent, "CmdNo"));
            result.addProperty("status", "1".equals(text(sent, "Status")));
            result.addProperty("responseMsg", text(sent, "Msg"));
            JsonArray data = new JsonArray();
            data.add(result);
            return Json.ok(data);
        });
        server.method("GetSendCmdRecords", (req, state) -> Json.ok(records(state, req.param("macid", ""), null)));
        server.method("GetLastSendCmdRecord", (req, state) -> {
            JsonArray all = records(state, req.param("macid", ""), req.param("cmd", ""));
            JsonArray last = new JsonArray();
            if (all.size() > 0) {
                last.add(all.get(0));
            }
            return Json.ok(last);
        });
        server.method("getCurCodeV3", (req, state) -> {
            JsonObject check = null;
            for (JsonObject row : state.where("obdChecks", "macId", req.param("macid", ""))) {
                check = row;
            }
            if (check == null) {
                return Json.fail("NODATA");
            }
            return obsInfo(state, check);
        });
        server.method("GetMultimediaRecords", (req, state) -> {
            long after = Long.parseLong(req.param("addTime", "0"));
            List<JsonObject> clips = new ArrayList<JsonObject>();
            for (JsonObject clip : state.where("voiceRecords", "macId", req.param("macid", ""))) {
                if (clip.get("addtime").getAsLong() > after) {
                    clips.add(clip);
                }
            }
            clips.sort((a, b) -> Long.compare(a.get("addtime").getAsLong(), b.get("addtime").getAsLong()));
            JsonArray data = new JsonArray();
            for (JsonObject clip : clips) {
                JsonObject record = new JsonObject();
                for (String field : new String[]{"id", "userId", "macId", "content", "addtime"}) {
                    record.add(field, clip.get(field));
                }
                record.addProperty("infoType", "0");
                record.addProperty("isUser", "false");
                record.addProperty("timeLen", "");
                data.add(record);
            }
            return Json.ok(data);
        });
        server.method("DownVoice", (req, state) -> {
            JsonObject clip = state.find("voiceRecords", "content", req.param("FileName", ""));
            if (clip == null || !time(clip.get("addtime").getAsLong()).equals(req.param("Addtime", ""))) {
                return Json.fail("NODATA");
            }
            return wav(clip.get("seconds").getAsInt());
        });
    }

    /** SendCommands: checks the command against the device, records it and says how it was sent. */
    private static Object send(PlatformRequest req, PlatformState state) {
        String macId = req.param("macid", "");
        JsonObject device = state.find("devices", "macId", macId);
        if (device == null) {
            return Json.fail("DEVICENOTEXIST");
        }
        JsonObject user = state.find("users", "mds", req.param("mds", ""));
        if (user != null && !text(user, "userId").equals(text(device, "userId"))
                && !text(user, "userId").equals(text(device, "ownerId"))) {
            return Json.fail("NOPERMISSION");
        }
        JsonObject rules = state.find("commandDevices", "macId", macId);
        String cmd = req.param("cmd", "");
        String param = req.param("param", "");
        String pwd = req.param("pwd", "");
        String returnMsg;
        JsonObject sent = null;
        if (!rules.get("online").getAsBoolean()) {
            returnMsg = "USER_LEAVE";
        } else if (!list(rules, "cmds").contains(cmd)) {
            returnMsg = "Nonsupport";
        } else if (!pwd.isEmpty() && !pwd.equals(text(rules, "pwd"))) {
            returnMsg = "PWD_ERROR";
        } else if (param.length() > MAX_PARAM_LENGTH) {
            returnMsg = "Cmd_ExceedLength";
        } else {
            returnMsg = "SEND_OK";
            long now = System.currentTimeMillis();
            String sendTime = req.param("sendTime", "");
            sent = new JsonObject();
            sent.addProperty("CmdNo", String.valueOf(state.table("commands").size() + 1001));
            sent.addProperty("macId", macId);
            sent.addProperty("Cmd", cmd);
            sent.addProperty("CmdName", commandName(state, cmd));
            sent.addProperty("Param", param);
            sent.addProperty("sentAt", now);
            sent.addProperty("SendTime", time(sendTime.isEmpty() ? now : Long.parseLong(sendTime)));
            sent.addProperty("ResponseTime", "");
            sent.addProperty("Status", "0");
            sent.addProperty("Msg", "");
            sent.addProperty("polls", 0);
            state.table("commands").add(sent);
            if (("162".equals(cmd) || "223".equals(cmd)) && param.matches("\\d+")) {
                JsonObject clip = new JsonObject();
                clip.addProperty("id", "v" + (state.table("voiceRecords").size() + 1));
                clip.addProperty("userId", text(device, "userId"));
                clip.addProperty("macId", macId);
                clip.addProperty("content", macId + "_" + (now + 1) + ".wav");
                clip.addProperty("addtime", now + 1);
                clip.addProperty("seconds", Integer.parseInt(param));
                state.table("voiceRecords").add(clip);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("returnMsg", returnMsg);
        result.addProperty("cmdNo", sent == null ? "" : text(sent, "CmdNo"));
        JsonArray data = new JsonArray();
        data.add(result);
        return Json.ok(data);
    }

    /** The device answers a command: its reply, and for a one-key check the check's result. */
    private static void answer(PlatformState state, JsonObject sent) {
        long now = System.currentTimeMillis();
        sent.addProperty("Status", "1");
        sent.addProperty("ResponseTime", time(now));
        String cmd = text(sent, "Cmd");
        if ("PARAM".equals(cmd)) {
            JsonArray faults = new JsonArray();
            for (JsonObject fault : state.where("obdFaults", "macId", text(sent, "macId"))) {
                faults.add(fault.get("code"));
            }
            JsonObject check = new JsonObject();
            check.addProperty("macId", text(sent, "macId"));
            check.addProperty("checkTime", time(now));
            check.add("codes", faults);
            state.table("obdChecks").add(check);
            sent.addProperty("Msg", "OBD:" + faults.size());
        } else {
            String param = text(sent, "Param");
            sent.addProperty("Msg", text(sent, "CmdName") + (param.isEmpty() ? "" : " " + param) + " OK");
        }
    }

    /** getCurCodeV3: the check's fault codes grouped by the systems of "obdSystems", and its score. */
    private static JsonObject obsInfo(PlatformState state, JsonObject check) {
        List<String> codes = new ArrayList<String>();
        for (JsonElement code : check.getAsJsonArray("codes")) {
            codes.add(code.getAsString());
        }
        JsonArray data = new JsonArray();
        for (JsonElement row : state.table("obdFaults")) {
            JsonObject fault = row.getAsJsonObject();
            if (text(fault, "macId").equals(text(check, "macId")) && codes.contains(text(fault, "code"))) {
                JsonObject item = new JsonObject();
                item.addProperty("sysId", text(fault, "sysId"));
                item.addProperty("obdcodestr", text(fault, "code"));
                item.addProperty("obddescription", text(fault, "description"));
                data.add(item);
            }
        }
        JsonArray systems = new JsonArray();
        for (JsonElement row : state.table("obdSystems")) {
            JsonObject system = row.getAsJsonObject();
            int count = 0;
            for (JsonElement item : data) {
                if (text(item.getAsJsonObject(), "sysId").equals(text(system, "sysId"))) {
                    count++;
                }
            }
            JsonObject group = new JsonObject();
            group.addProperty("sysId", text(system, "sysId"));
            group.addProperty("obdTitle", text(system, "title"));
            group.addProperty("obdCount", String.valueOf(count));
            systems.add(group);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("fraction", String.valueOf(Math.max(0, 100 - SCORE_PER_FAULT * data.size())));
        answer.add("data", data);
        answer.add("obdSys", systems);
        return answer;
    }

    /** The device's sent commands (of one command code when cmd is given), newest first. */
    private static JsonArray records(PlatformState state, String macId, String cmd) {
        List<JsonObject> rows = new ArrayList<JsonObject>(state.where("commands", "macId", macId));
        Collections.reverse(rows);
        rows.sort((a, b) -> Long.compare(b.get("sentAt").getAsLong(), a.get("sentAt").getAsLong()));
        JsonArray data = new JsonArray();
        for (JsonObject row : rows) {
            if (cmd == null || cmd.equals(text(row, "Cmd"))) {
                JsonObject record = new JsonObject();
                for (String field : new String[]{"CmdNo", "Cmd", "CmdName", "Param", "SendTime", "ResponseTime", "Status", "Msg"}) {
                    record.add(field, row.get(field));
                }
                data.add(record);
            }
        }
        return data;
    }

    private static JsonObject sentCommand(PlatformState state, String macId, String cmdNo) {
        for (JsonObject row : state.where("commands", "CmdNo", cmdNo)) {
            if (text(row, "macId").equals(macId)) {
                return row;
            }
        }
        return null;
    }

    private static String commandName(PlatformState state, String cmd) {
        JsonObject node = state.find("commandTree", "id", cmd);
        return node == null ? cmd : text(node, "name");
    }

    /** The command resource package: a zip of the command list and a 32x32 icon for each command. */
    private static byte[] resourcePackage(PlatformState state) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<commands>\n");
        for (JsonElement row : state.table("commandTree")) {
            JsonObject node = row.getAsJsonObject();
            xml.append("    <command id=\"").append(text(node, "id")).append("\" name=\"").append(text(node, "name"))
                    .append("\" icon=\"cmd_").append(text(node, "id")).append("\" />\n");
            stored(zip, "res/drawable/cmd_" + text(node, "id") + ".bmp", icon(text(node, "id").hashCode()));
        }
        stored(zip, "assets/command.xml", xml.append("</commands>\n").toString().getBytes(StandardCharsets.UTF_8));
        zip.close();
        return bytes.toByteArray();
    }

    private static void stored(ZipOutputStream zip, String name, byte[] content) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        CRC32 crc = new CRC32();
        crc.update(content);
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(content.length);
        entry.setCrc(crc.getValue());
        zip.putNextEntry(entry);
        zip.write(content);
        zip.closeEntry();
    }

    /** A 32x32 24-bit BMP of one colour worked out from the command id. */
    private static byte[] icon(int id) {
        int side = 32;
        int pixels = side * side * 3;
        byte[] bmp = new byte[54 + pixels];
        bmp[0] = 'B';
        bmp[1] = 'M';
        le(bmp, 2, bmp.length);
        le(bmp, 10, 54);
        le(bmp, 14, 40);
        le(bmp, 18, side);
        le(bmp, 22, side);
        bmp[26] = 1;
        bmp[28] = 24;
        le(bmp, 34, pixels);
        for (int i = 54; i < bmp.length; i += 3) {
            bmp[i] = (byte) (id * 40);
            bmp[i + 1] = (byte) (id * 90);
            bmp[i + 2] = (byte) (200 - id);
        }
        return bmp;
    }

    /** A WAV clip of the given length: 16-bit mono PCM, a soft 440 Hz tone. */
    private static byte[] wav(int seconds) {
        int samples = SAMPLE_RATE * seconds;
        byte[] wav = new byte[44 + samples * 2];
        System.arraycopy("RIFF".getBytes(StandardCharsets.US_ASCII), 0, wav, 0, 4);
        le(wav, 4, wav.length - 8);
        System.arraycopy("WAVEfmt ".getBytes(StandardCharsets.US_ASCII), 0, wav, 8, 8);
        le(wav, 16, 16);
        wav[20] = 1;
        wav[22] = 1;
        le(wav, 24, SAMPLE_RATE);
        le(wav, 28, SAMPLE_RATE * 2);
        wav[32] = 2;
        wav[34] = 16;
        System.arraycopy("data".getBytes(StandardCharsets.US_ASCII), 0, wav, 36, 4);
        le(wav, 40, samples * 2);
        for (int i = 0; i < samples; i++) {
            short sample = (short) (3000 * Math.sin(2 * Math.PI * 440 * i / SAMPLE_RATE));
            wav[44 + 2 * i] = (byte) sample;
            wav[45 + 2 * i] = (byte) (sample >> 8);
        }
        return wav;
    }

    /** Writes a 32-bit little-endian value. */
    private static void le(byte[] bytes, int at, int value) {
        for (int i = 0; i < 4; i++) {
            bytes[at + i] = (byte) (value >> (8 * i));
        }
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static List<String> list(JsonObject row, String field) {
        return Arrays.asList(text(row, field).split(","));
    }

    private static String text(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
