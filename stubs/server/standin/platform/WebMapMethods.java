// Part of the tracking-platform stand-in: the fence of a device, table "fences"
// (macid, defenceLat, defenceLon, defenceRad metres, defenceStatus 1 on / 0 off, speedLimit).
// A fence that is set is what the next read returns; positions are kept in WGS-84 and given and
// taken in the coordinates of the sent mapType.
package standin.platform;

import com.calrolix.ffb.basemapdesn.model.Coodinate;
import com.google.gson.JsonObject;

final class WebMapMethods {

    private WebMapMethods() {
    }

    static void register(PlatformServer server) {
        server.method("GetGpsUserDefence", (req, state) -> {
            String macId = req.param("macid", "");
            JsonObject fence = state.find("fences", "macid", macId);
            if (fence == null) {
                JsonObject device = state.find("devices", "macId", macId);
                if (device == null) {
                    return Json.fail("NoDevice");
                }
                // no fence yet: an empty one, switched off, at the device's position
                fence = new JsonObject();
                fence.addProperty("macid", macId);
                fence.add("defenceLat", device.get("lat"));
                fence.add("defenceLon", device.get("lng"));
                fence.addProperty("defenceRad", 0);
                fence.addProperty("defenceStatus", 0);
                fence.addProperty("speedLimit", 0);
            }
            return Json.ok(MapMethods.onMap(fence, "defenceLat", "defenceLon", req.param("mapType", "")));
        });
        server.method("SetGpsUserDefence", (req, state) -> {
            String macId = req.param("macid", "");
            if (state.find("devices", "macId", macId) == null) {
                return Json.fail("NoDevice");
            }
            JsonObject fence = state.find("fences", "macid", macId);
            if (fence == null) {
                fence = new JsonObject();
                fence.addProperty("macid", macId);
                fence.addProperty("speedLimit", 0);
                state.table("fences").add(fence);
            }
            // the centre comes from the map the app shows; fences are kept in WGS-84
            Coodinate centre = MapMethods.fromMap(Double.parseDouble(req.param("defenceLat")),
                    Double.parseDouble(req.param("defencelon")), req.param("mapType", ""));
            fence.addProperty("defenceLat", centre.latitude);
            fence.addProperty("defenceLon", centre.longitude);
            fence.addProperty("defenceRad", Double.parseDouble(req.param("defenceRad")));
            fence.addProperty("defenceStatus", Integer.parseInt(req.param("defenceStatus")));
            return Json.ok(new JsonObject());
        });
    }
}
