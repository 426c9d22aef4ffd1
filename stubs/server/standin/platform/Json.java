// Part of the tracking-platform stand-in: the answer envelopes the app's request classes parse,
// {"success":true,"data":...} and {"success":false,"errorCode":"..."}.
package standin.platform;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Json {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private Json() {
    }

    public static JsonObject ok(Object data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return answer;
    }

    public static JsonObject fail(String errorCode) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("errorCode", errorCode);
        return answer;
    }

    public static String text(Object answer) {
        if (answer instanceof String) {
            return (String) answer;
        }
        return GSON.toJson(answer instanceof JsonElement ? (JsonElement) answer : GSON.toJsonTree(answer));
    }

    public static JsonElement tree(Object value) {
        return GSON.toJsonTree(value);
    }
}
