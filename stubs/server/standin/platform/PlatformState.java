// Part of the tracking-platform stand-in: its state, a JSON document seeded from platform.json and
// changed by the writes the app sends; the requests it received are kept for tests to read.
package standin.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class PlatformState {

    private JsonObject data;
    private final List<PlatformRequest> requests = new ArrayList<PlatformRequest>();

    /** Back to the seed data, with no requests recorded. */
    public synchronized void reset() {
        InputStream in = PlatformState.class.getClassLoader().getResourceAsStream("platform.json");
        if (in == null) {
            throw new IllegalStateException("platform.json is not on the class path");
        }
        data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        requests.clear();
    }

    public synchronized JsonObject data() {
        return data;
    }

    /** The named array of the state, created empty when the seed has none. */
    public synchronized JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The first row of a table whose field equals the value, or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        for (JsonElement row : table(table)) {
            JsonObject object = row.getAsJsonObject();
            if (object.has(field) && !object.get(field).isJsonNull() && object.get(field).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }

    /** Rows of a table whose field equals the value. */
    public synchronized List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement row : table(table)) {
            JsonObject object = row.getAsJsonObject();
            if (object.has(field) && !object.get(field).isJsonNull() && object.get(field).getAsString().equals(value)) {
                rows.add(object);
            }
        }
        return rows;
    }

    synchronized void log(PlatformRequest request) {
        requests.add(request);
    }

    /** The requests received so far, oldest first. */
    public synchronized List<PlatformRequest> requests() {
        return new ArrayList<PlatformRequest>(requests);
    }

    /** The last request of the given platform method, or null. */
    public synchronized PlatformRequest lastRequest(String method) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            PlatformRequest request = requests.get(i);
            if (method.equals(request.param("method")) || request.path().endsWith("/" + method)) {
                return request;
            }
        }
        return null;
    }
}
