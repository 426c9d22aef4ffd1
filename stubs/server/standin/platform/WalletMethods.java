// Part of the tracking-platform stand-in: wallet, recharge, bills, platform extension and violation
// queries. Tables: "unit_prices" (appName, ServicePrice {months: fee}), "recharge_packages"
// (amounts of the alarm-notification recharge), "orders" (WeChat orders: orderId, prepayid, userId,
// macid, totalFee, body, attach serviceFee/alarmNotify, status NOTPAY/SUCCESS), "bills" (userId, Time
// in ms, Amount signed, Content), "platform_balances" (userId, Balance, Proportion), "access_wares"
// (Id, productType "" = any, SpecificItems {Index, Name, Price, Months}), "extensions" (OrderId,
// carId, Months, status Running/Success/Failure, polls), "register_cities" (province, province_code,
// citys), "vehicle_files" (userId, PlateNumber, EngineNumber, VINNumber, City), "violations"
// (vinNumber, Time, Address, Reason, Fine, Points). The alarm balance ("balances", GetBalance) is
// NotifyMethods'.
// An order stays NOTPAY until WeChat's order query (the WeChat stand-in's WxPay.isPaid) says its
// prepay order was paid: GetRechargeStatus (or the user's next GetBill) then settles it once (an
// alarm recharge goes to the balance, a platform fee extends the device) and writes its bill. An extension answers "Running" to its first result
// query and then "Success" (the car's device is extended) or "Failure" (no such car).
package standin.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.sourceforge.simcpux.WxPay;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

final class WalletMethods {

    private static final AtomicInteger ORDER_NO = new AtomicInteger(1000);

    private WalletMethods() {
    }

    static void register(PlatformServer server) {
        server.method("GetUnitPrices", (req, state) -> {
            JsonArray data = new JsonArray();
            JsonObject row = state.find("unit_prices", "appName", req.param("appName", ""));
            if (row != null) {
                JsonObject price = new JsonObject();
                price.add("ServicePrice", row.get("ServicePrice").deepCopy());
                data.add(price);
            }
            return Json.ok(data);
        });
        server.method("GetRechargePackage", (req, state) -> {
            JsonArray data = new JsonArray();
            for (JsonElement row : state.table("recharge_packages")) {
                data.add(row.getAsJsonObject().get("amounts").deepCopy());
            }
            return Json.ok(data);
        });
        server.method("GetDataAndPlaceOrder", WalletMethods::placeOrder);
        server.method("GetRechargeStatus", (req, state) -> {
            JsonObject order = state.find("orders", "orderId", req.param("orderId", ""));
            if (order == null) {
                return Json.fail("NODATA");
            }
            settle(state, order);
            return "SUCCESS".equals(order.get("status").getAsString()) ? Json.ok(new JsonArray()) : Json.fail("NOTPAY");
        });
        server.method("GetBill", (req, state) -> {
            JsonObject user = LoginMethods.sessionUser(req, state);
            if (user == null) {
                return Json.fail("403");
            }
            int index = req.intParam("index", 0);
            int size = req.intParam("size", 0);
            if (index < 1 || size < 1) {
                return Json.fail("PARAMERR");
            }
            for (JsonObject order : state.where("orders", "userId", user.get("userId").getAsString())) {
                settle(state, order);
            }
            List<JsonObject> bills = state.where("bills", "userId", user.get("userId").getAsString());
            bills.sort((a, b) -> Long.compare(b.get("Time").getAsLong(), a.get("Time").getAsLong()));
            JsonArray data = new JsonArray();
            for (int i = (index - 1) * size; i < bills.size() && i < index * size; i++) {
                JsonObject bill = bills.get(i).deepCopy();
                bill.remove("userId");
                data.add(bill);
            }
            return Json.ok(data);
        });
        server.method("GetPlatformBalance", (req, state) -> {
            JsonObject user = LoginMethods.sessionUser(req, state);
            if (user == null) {
                return Json.fail("403");
            }
            JsonObject balance = platformBalance(state, user.get("userId").getAsString()).deepCopy();
            balance.remove("userId");
            return Json.ok(balance);
        });
        server.method("GetEquipmentAccessSaoeWare", (req, state) -> {
            JsonObject device = state.find("devices", "macId", req.param("deviceId", ""));
            if (device == null) {
                return Json.fail("DEVICENOTEXIST");
            }
            JsonObject ware = null;
            for (JsonElement row : state.table("access_wares")) {
                String type = row.getAsJsonObject().get("productType").getAsString();
                if (type.equals(device.get("productType").getAsString()) || (ware == null && type.isEmpty())) {
                    ware = row.getAsJsonObject();
                }
            }
            if (ware == null) {
                return Json.fail("NODATA");
            }
            JsonObject data = new JsonObject();
            data.add("Id", ware.get("Id"));
            JsonArray items = new JsonArray();
            for (JsonElement element : ware.getAsJsonArray("SpecificItems")) {
                JsonObject item = element.getAsJsonObject().deepCopy();
                item.remove("Months");
                items.add(item);
            }
            data.add("SpecificItems", items);
            return Json.ok(data);
        });
        server.method("SellBatchExtension", WalletMethods::sellExtension);
        server.method("GetDelayResult", (req, state) -> {
            JsonObject extension = state.find("extensions", "OrderId", req.param("orderId", ""));
            if (extension == null) {
                return Json.fail("NODATA");
            }
            if (extension.get("status").getAsString().equals("Running")) {
                int polls = extension.get("polls").getAsInt() + 1;
                extension.addProperty("polls", polls);
                if (polls > 1) {
                    JsonObject device = state.find("devices", "userId", extension.get("carId").getAsString());
                    if (device == null) {
                        extension.addProperty("status", "Failure");
                    } else {
                        extend(device, extension.get("Months").getAsInt());
                        extension.addProperty("status", "Success");
                    }
                }
            }
            return Json.ok(extension.get("status").getAsString());
        });
        server.method("GetRegisterCities", (req, state) -> Json.ok(state.table("register_cities").deepCopy()));
        server.method("SaveDrivingLicense", (req, state) -> {
            String userId = req.param("userId", "");
            String vin = req.param("vinNumber", "").toUpperCase(Locale.ROOT);
            String city = req.param("city", "");
            if (userId.isEmpty() || req.param("plateNumber", "").isEmpty() || req.param("engineNumber", "").isEmpty()
                    || vin.isEmpty() || state.find("register_cities", "province_code", city) == null) {
                return Json.fail("PARAMERR");
            }
            JsonObject file = null;
            for (JsonObject row : state.where("vehicle_files", "userId", userId)) {
                if (row.get("VINNumber").getAsString().equals(vin)) {
                    file = row;
                }
            }
            if (file == null) {
                file = new JsonObject();
                file.addProperty("userId", userId);
                file.addProperty("VINNumber", vin);
                state.table("vehicle_files").add(file);
            }
            file.addProperty("PlateNumber", req.param("plateNumber"));
            file.addProperty("EngineNumber", req.param("engineNumber"));
            file.addProperty("City", city);
            return Json.ok(new JsonArray());
        });
        server.method("GetVehicleFiles", (req, state) -> {
            JsonArray files = new JsonArray();
            for (JsonObject row : state.where("vehicle_files", "userId", req.param("userId", ""))) {
                JsonObject file = new JsonObject();
                file.add("PlateNumber", row.get("PlateNumber"));
                file.add("VINNumber", row.get("VINNumber"));
                files.add(file);
            }
            JsonObject data = new JsonObject();
            data.add("VehicleFiles", files);
            return Json.ok(data);
        });
        server.method("GetViolations", (req, state) -> {
            String vin = req.param("vinNumber", "");
            if (state.find("vehicle_files", "VINNumber", vin) == null) {
                return Json.fail("NODATA");
            }
            List<JsonObject> rows = state.where("violations", "vinNumber", vin);
            rows.sort((a, b) -> b.get("Time").getAsString().compareTo(a.get("Time").getAsString()));
            JsonArray data = new JsonArray();
            for (JsonObject row : rows) {
                JsonObject violation = row.deepCopy();
                violation.remove("vinNumber");
                data.add(violation);
            }
            return Json.ok(data);
        });
    }

    /** A WeChat order of the session user, NOTPAY until WeChat says it was paid. */
    private static Object placeOrder(PlatformRequest req, PlatformState state) throws Exception {
        JsonObject user = LoginMethods.sessionUser(req, state);
        if (user == null) {
            return Json.fail("403");
        }
        BigDecimal fee;
        try {
            fee = new BigDecimal(req.param("totalFee", ""));
        } catch (NumberFormatException e) {
            return Json.fail("PARAMERR");
        }
        if (fee.signum() <= 0 || !"wechat".equals(req.param("payWay"))) {
            return Json.fail("PARAMERR");
        }
        String orderId = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + ORDER_NO.incrementAndGet();
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        order.addProperty("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
        order.addProperty("userId", user.get("userId").getAsString());
        order.addProperty("macid", req.param("macid", ""));
        order.addProperty("appName", req.param("appName", ""));
        order.addProperty("totalFee", fee.toPlainString());
        order.addProperty("body", req.param("body", ""));
        order.addProperty("attach", req.param("attach", ""));
        order.addProperty("status", "NOTPAY");
        state.table("orders").add(order);

        JsonObject payment = new JsonObject();
        payment.addProperty("partnerid", "1900000109");
        payment.add("prepayid", order.get("prepayid"));
        payment.addProperty("noncestr", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        payment.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        payment.addProperty("sign", md5("noncestr=" + payment.get("noncestr").getAsString() + "&prepayid="
                + payment.get("prepayid").getAsString() + "&timestamp=" + payment.get("timestamp").getAsString()));
        JsonObject result = new JsonObject();
        result.addProperty("orderId", orderId);
        result.add("payment", payment);
        JsonArray data = new JsonArray();
        data.add(result);
        return Json.ok(data);
    }

    /** Once WeChat reports the order paid: credits it (once) and writes the bill. */
    private static void settle(PlatformState state, JsonObject order) {
        if (!"NOTPAY".equals(order.get("status").getAsString()) || !WxPay.isPaid(order.get("prepayid").getAsString())) {
            return;
        }
        order.addProperty("status", "SUCCESS");
        String userId = order.get("userId").getAsString();
        BigDecimal fee = order.get("totalFee").getAsBigDecimal();
        if ("alarmNotify".equals(order.get("attach").getAsString())) {
            JsonObject balance = state.find("balances", "userId", userId);
            if (balance == null) {
                balance = new JsonObject();
                balance.addProperty("userId", userId);
                balance.addProperty("Balance", "0.00");
                balance.addProperty("PhoneUnitPrice", "");
                balance.addProperty("SMSUnitPrice", "");
                balance.addProperty("ServicePrice", "");
                state.table("balances").add(balance);
            }
            balance.addProperty("Balance", new BigDecimal(balance.get("Balance").getAsString()).add(fee).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        } else {
            JsonObject device = state.find("devices", "macId", order.get("macid").getAsString());
            JsonObject prices = state.find("unit_prices", "appName", order.get("appName").getAsString());
            if (device != null && prices != null) {
                for (String months : prices.getAsJsonObject("ServicePrice").keySet()) {
                    if (prices.getAsJsonObject("ServicePrice").get(months).getAsBigDecimal().compareTo(fee) == 0) {
                        extend(device, Integer.parseInt(months));
                        break;
                    }
                }
            }
        }
        addBill(state, userId, fee.toPlainString(), order.get("body").getAsString());
    }

    /** Buys an extension option from the platform balance (Price / Proportion). */
    private static Object sellExtension(PlatformRequest req, PlatformState state) {
        JsonObject user = LoginMethods.sessionUser(req, state);
        if (user == null) {
            return Json.fail("403");
        }
        JsonObject ware = state.find("access_wares", "Id", req.param("accessWareId", ""));
        JsonObject item = null;
        if (ware != null) {
            for (JsonElement element : ware.getAsJsonArray("SpecificItems")) {
                if (element.getAsJsonObject().get("Index").getAsInt() == req.intParam("index", -1)) {
                    item = element.getAsJsonObject();
                }
            }
        }
        if (item == null || req.param("carId", "").isEmpty()) {
            return Json.fail("PARAMERR");
        }
        String userId = user.get("userId").getAsString();
        JsonObject balance = platformBalance(state, userId);
        BigDecimal available = new BigDecimal(balance.get("Balance").getAsString());
        BigDecimal needed = new BigDecimal(item.get("Price").getAsString())
                .divide(new BigDecimal(balance.get("Proportion").getAsString()), 2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        JsonObject data = new JsonObject();
        if (available.compareTo(needed) < 0) {
            data.addProperty("success", false);
            data.addProperty("errMag", "NotBalance");
            return Json.ok(data);
        }
        if (state.find("platform_balances", "userId", userId) == null) {
            state.table("platform_balances").add(balance);
        }
        balance.addProperty("Balance", available.subtract(needed).stripTrailingZeros().toPlainString());
        String orderId = "EX" + ORDER_NO.incrementAndGet();
        JsonObject extension = new JsonObject();
        extension.addProperty("OrderId", orderId);
        extension.addProperty("userId", userId);
        extension.addProperty("carId", req.param("carId"));
        extension.addProperty("Months", item.get("Months").getAsInt());
        extension.addProperty("status", "Running");
        extension.addProperty("polls", 0);
        state.table("extensions").add(extension);
        addBill(state, userId, "-" + needed.toPlainString(), "平台展期" + item.get("Name").getAsString());
        data.addProperty("success", true);
        data.addProperty("OrderId", orderId);
        return Json.ok(data);
    }

    private static JsonObject platformBalance(PlatformState state, String userId) {
        JsonObject row = state.find("platform_balances", "userId", userId);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("userId", userId);
            row.addProperty("Balance", "0");
            row.addProperty("Proportion", "1");
        }
        return row;
    }

    /** Moves the device's expiry the given months past the later of now and its present expiry. */
    private static void extend(JsonObject device, int months) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        Calendar calendar = Calendar.getInstance();
        try {
            Date expire = format.parse(device.get("expireDate").getAsString());
            if (expire.after(calendar.getTime())) {
                calendar.setTime(expire);
            }
        } catch (Exception e) {
            // no valid expiry: counted from now
        }
        calendar.add(Calendar.MONTH, months);
        device.addProperty("expireDate", format.format(calendar.getTime()));
    }

    private static void addBill(PlatformState state, String userId, String amount, String content) {
        JsonObject bill = new JsonObject();
        bill.addProperty("userId", userId);
        bill.addProperty("Time", String.valueOf(System.currentTimeMillis()));
        bill.addProperty("Amount", amount);
        bill.addProperty("Content", content);
        state.table("bills").add(bill);
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
