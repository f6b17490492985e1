package horseman.server;

import static horseman.server.Records.*;
import static horseman.server.Orders.record;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Order query, timeout orders and turned orders, over the shared "orders" table (its fields as
 * Orders describes them). A finished order has orderStatus 100 and its completion time in
 * completeTime; open orders are 1, 2, 3, 31, 4 and 9. A turned order is one handed to an outside
 * company (extCompanyId, extCompantName): extOrderStatus is that company's state (0 waiting to be
 * pushed when absent), with its courier (extHorsemanName, extHorsemanPhone), tips and
 * isCancelApply. What is done here is written into the order's processes. Seed records may give
 * minutesAgo (created then, due an hour later, finished 40 minutes after creation).
 */
final class Queries {
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private Queries() {
    }

    static void register(StandInServer server) {
        long now = System.currentTimeMillis();
        for (JsonObject o : server.state().where("orders", o -> o.has("minutesAgo"))) {
            long created = now - o.get("minutesAgo").getAsLong() * 60000;
            if (!o.has("createTime")) {
                o.addProperty("createTime", created);
                o.addProperty("expectedFinishTime", created + 3600000);
            }
            if (finished(o) && !o.has("completeTime")) {
                o.addProperty("completeTime", created + 2400000);
            }
        }
        server.on("horseman-service/app/getHorsemanStoreData", call -> {
            JsonArray out = new JsonArray();
            for (JsonObject s : call.state.where("stores", s -> mine(call, num(s, "storeId")))) {
                JsonObject row = new JsonObject();
                for (String f : new String[]{"storeId", "storeName", "lat", "lng"}) {
                    row.add(f, s.get(f));
                }
                out.add(row);
            }
            return out;
        });
        server.on("report-service/app/horsemanStoreOrderList", Queries::orderQuery);
        server.on("order-service/app/getTimeoutUnfinishedOrderList", Queries::timeoutOrders);
        server.on("order-service/app/getOrderListStatus", call -> {
            boolean closed = true, riders = true;
            for (JsonObject o : orders(call)) {
                if (open(o)) {
                    closed = false;
                    JsonObject rider = call.state.find("riders", "hId", num(o, "horsemanId"));
                    riders &= rider != null && num(rider, "status") == 1;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("orderStatus", closed ? 1 : 0);
            data.addProperty("horsemanStatus", riders ? 1 : 0);
            return data;
        });
        server.on("order-service/app/setOrdersFinishV2", Queries::forceComplete);
        server.on("horseman-service/app/getStoreAllHorsemanList", call -> {
            int storeId = call.num("storeId", 0);
            int tokenId = num(call.needRider(), "tokenId");
            JsonArray out = new JsonArray();
            for (JsonObject r : call.state.where("riders", r -> num(r, "tokenId") == tokenId && num(r, "horsemanRole") == 0
                    && num(r, "status") == 1 && serves(r, storeId))) {
                JsonObject row = new JsonObject();
                row.add("horsemanId", r.get("hId"));
                row.add("horsemanName", r.get("name"));
                row.addProperty("deliveryStatus", num(r, "deliveryStatus"));
                row.addProperty("deliveryStatusName", num(r, "deliveryStatus") == 0 ? "正常" : num(r, "deliveryStatus") == 2 ? "配送异常" : "离职");
                out.add(row);
            }
            return out;
        });
        server.on("order-service/app/extOrderList", Queries::turnedOrders);
        server.on("order-service/app/getOrderDetail", call -> turnedDetail(call, turned(call)));
        server.on("order-service/app/applyCancelExtOrder", call -> {
            JsonObject o = turned(call);
            int ext = num(o, "extOrderStatus");
            if (num(o, "isCancelApply") == 1) {
                throw new StandInServer.Fail(-1, "已申请取消，请等待配送公司处理");
            }
            if (ext == 0 || ext == 2 || ext == 15 || ext == -101 || ext == -102) {
                // No courier has it yet: the company lets it go at once and the order is the store's again.
                o.addProperty("extOrderStatus", -2);
                o.addProperty("orderStatus", 2);
                o.addProperty("horsemanId", 0);
            } else if (ext == 5 || ext == 7) {
                o.addProperty("isCancelApply", 1);
            } else {
                throw new StandInServer.Fail(-1, "当前状态不能取消转单");
            }
            record(o, ext == 5 || ext == 7 ? "申请取消转单" : "取消转单", call.rider);
            return null;
        });
        server.on("order-service/app/extOrderAddTips", call -> {
            JsonObject o = turned(call);
            double tips = call.body.has("tips") ? call.body.get("tips").getAsDouble() : 0;
            if (num(o, "extOrderStatus") != 2) {
                throw new StandInServer.Fail(-1, "配送员已接单，不能加小费");
            }
            if (tips < 1) {
                throw new StandInServer.Fail(-1, "小费最少1元");
            }
            o.addProperty("tips", (o.has("tips") ? o.get("tips").getAsDouble() : 0) + tips);
            record(o, "加小费" + String.valueOf(tips).replaceAll("\\.0$", "") + "元", call.rider);
            return null;
        });
    }

    /** Finished orders of the rider's stores (or one of them), of one rider when horsemanId is set. */
    private static Object orderQuery(StandInServer.Call call) throws StandInServer.Fail {
        int store = call.num("storeId", 0);
        int rider = call.num("horsemanId", 0);
        long from = stamp(call.str("startTimestamp")), to = stamp(call.str("endTimestamp"));
        String no = call.str("orderNo") == null ? "" : call.str("orderNo");
        List<JsonObject> found = call.state.where("orders", o -> finished(o) && mine(call, num(o, "storeId"))
                && (store == 0 || num(o, "storeId") == store) && (rider == 0 || num(o, "horsemanId") == rider)
                && completed(o) >= from && completed(o) <= to && str(o, "orderNo").contains(no));
        found.sort(Comparator.comparingLong(Queries::completed).reversed());
        JsonArray rows = new JsonArray();
        for (JsonObject o : found) {
            JsonObject row = copy(o, "orderId", "orderNo", "serialNumber", "dataType", "receiverAddress");
            row.addProperty("completeTime", completed(o));
            rows.add(row);
        }
        return page(call, rows);
    }

    /** A store's open orders past their expected finish time, expected within the request's range. */
    private static Object timeoutOrders(StandInServer.Call call) throws StandInServer.Fail {
        int store = call.num("storeId", 0);
        if (!mine(call, store)) {
            throw new StandInServer.Fail(-1, "请选择门店");
        }
        long from = stamp(call.str("startExpectedFinishTimestamp")), to = stamp(call.str("endExpectedFinishTimestamp"));
        long now = System.currentTimeMillis();
        String serial = call.str("serialNumber") == null ? "" : call.str("serialNumber");
        JsonObject s = call.state.find("stores", "storeId", store);
        JsonArray rows = new JsonArray();
        for (JsonObject o : call.state.where("orders", o -> open(o) && num(o, "storeId") == store
                && str(o, "serialNumber").contains(serial) && expected(o) < now && expected(o) >= from && expected(o) <= to)) {
            JsonObject row = copy(o, "orderNo", "serialNumber");
            row.add("id", o.get("orderId"));
            row.add("storeName", s.get("storeName"));
            rows.add(row);
        }
        return page(call, rows);
    }

    /** Completes open orders by hand, with a reason, in their own rider's name or the given rider's. */
    private static Object forceComplete(StandInServer.Call call) throws StandInServer.Fail {
        String reason = call.str("reason");
        if (reason == null || reason.trim().isEmpty()) {
            throw new StandInServer.Fail(-1, "请选择强制完成原因");
        }
        int riderId = call.num("horsemanId", 0);
        JsonObject rider = riderId == 0 ? null : call.state.find("riders", "hId", riderId);
        List<JsonObject> open = new ArrayList<>();
        for (JsonObject o : orders(call)) {
            if (!open(o)) {
                continue;
            }
            JsonObject own = call.state.find("riders", "hId", num(o, "horsemanId"));
            if (riderId == 0 ? own == null || num(own, "status") != 1
                    : rider == null || num(rider, "status") != 1 || !serves(rider, num(o, "storeId"))) {
                throw new StandInServer.Fail(-1, "订单" + str(o, "orderNo") + "需选择门店骑手完成");
            }
            open.add(o);
        }
        long now = System.currentTimeMillis();
        for (JsonObject o : open) {
            if (riderId != 0) {
                o.addProperty("horsemanId", riderId);
            }
            o.addProperty("orderStatus", 100);
            o.addProperty("completeTime", now);
            o.addProperty("completeReason", reason);
            record(o, "强制完成：" + reason, call.rider);
        }
        return null;
    }

    /** Title bar tab of a company state: 0 transferring, 1 delivering, 2 completed, 3 cancelled or ended. */
    private static int tab(int ext) {
        switch (ext) {
            case 0:
            case 2:
            case 15:
            case -101:
            case -102:
                return 0;
            case 5:
            case 7:
                return 1;
            case 6:
            case 10:
                return 2;
            default:
                return 3;
        }
    }

    /** Turned orders of the chosen (or all the rider's) stores, created today or since yesterday. */
    private static Object turnedOrders(StandInServer.Call call) {
        JsonElement ids = call.body.get("storeListIds");
        List<Integer> stores = new ArrayList<>();
        if (ids != null && ids.isJsonArray()) {
            ids.getAsJsonArray().forEach(e -> stores.add(e.getAsInt()));
        }
        String no = call.str("orderNo") == null ? "" : call.str("orderNo");
        int tab = call.num("queryStatus", 0);
        long since = LocalDate.now().minusDays(call.num("queryTimeType", 0) == 1 ? 1 : 0)
                .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        List<JsonObject> found = call.state.where("orders", o -> o.has("extCompanyId") && mine(call, num(o, "storeId"))
                && (stores.isEmpty() || stores.contains(num(o, "storeId"))) && str(o, "orderNo").contains(no)
                && time(o, "createTime") >= since && tab(num(o, "extOrderStatus")) == tab);
        found.sort(Comparator.comparingLong((JsonObject o) -> time(o, "createTime")).reversed());
        JsonArray rows = new JsonArray();
        for (JsonObject o : found) {
            JsonObject row = copy(o, "orderId", "orderNo", "serialNumber", "expectedFinishTime", "payType", "totalAmount",
                    "sendType", "dataType", "receiverAddress", "tips", "isCancelApply");
            row.addProperty("orderStatus", num(o, "extOrderStatus"));
            row.add("horsemanName", o.get("extHorsemanName"));
            row.add("extCompanyName", o.get("extCompantName"));
            row.add("storeName", call.state.find("stores", "storeId", num(o, "storeId")).get("storeName"));
            row.addProperty("showTipsBtn", num(o, "extOrderStatus") == 2);
            row.addProperty("isMarkException", num(o, "isException") == 0 ? 0 : 1);
            rows.add(row);
        }
        return page(call, rows);
    }

    private static JsonObject turnedDetail(StandInServer.Call call, JsonObject o) {
        JsonObject row = copy(o, "orderId", "orderNo", "serialNumber", "callbackDeliveryOrderId", "deliveryNoExt", "sendType",
                "departureTime", "isException", "receiverLat", "receiverLng", "receiverName", "receiverAddress", "receiverPhone",
                "expectedFinishTime", "payType", "totalAmount", "payAmount", "customerPayable", "invoiceTitle", "taxNo",
                "isOnlinePay", "isInvoice", "tips", "dataType");
        JsonObject products = o.has("products") ? o.getAsJsonObject("products").deepCopy() : new JsonObject();
        if (!products.has("product")) {
            products.add("product", new JsonArray());
        }
        row.add("products", products);
        row.addProperty("orderStatus", num(o, "extOrderStatus"));
        row.add("horsemanName", o.get("extHorsemanName"));
        row.add("horsemanPhone", o.get("extHorsemanPhone"));
        row.add("extCompanyName", o.get("extCompantName"));
        row.add("createTimeExt", o.get("createTime"));
        JsonObject s = call.state.find("stores", "storeId", num(o, "storeId"));
        row.add("storeLat", s.get("lat"));
        row.add("storeLng", s.get("lng"));
        row.add("supplierName", s.get("storeName"));
        row.add("supplierAddress", s.get("address"));
        row.add("supplierPhone", s.get("phone"));
        return row;
    }

    private static JsonObject turned(StandInServer.Call call) throws StandInServer.Fail {
        JsonObject o = call.state.find("orders", "orderId", call.num("orderId", 0));
        if (o == null || !o.has("extCompanyId") || !mine(call, num(o, "storeId"))) {
            throw new StandInServer.Fail(-1, "转单订单不存在");
        }
        return o;
    }

    /** The request's orderIds, each an order of the rider's stores. */
    private static List<JsonObject> orders(StandInServer.Call call) throws StandInServer.Fail {
        JsonElement ids = call.body.get("orderIds");
        List<JsonObject> out = new ArrayList<>();
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().isEmpty()) {
            throw new StandInServer.Fail(-1, "请选择订单");
        }
        for (JsonElement id : ids.getAsJsonArray()) {
            JsonObject o = call.state.find("orders", "orderId", id.getAsInt());
            if (o == null || !mine(call, num(o, "storeId"))) {
                throw new StandInServer.Fail(-1, "订单不存在");
            }
            out.add(o);
        }
        return out;
    }

    private static JsonObject page(StandInServer.Call call, JsonArray all) {
        int size = Math.max(1, call.num("pageSize", 10));
        int page = Math.max(1, call.num("pageNow", 1));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            rows.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", all.size());
        data.addProperty("pages", (all.size() + size - 1) / size);
        data.add("rows", rows);
        return data;
    }

    private static JsonObject copy(JsonObject o, String... fields) {
        JsonObject row = new JsonObject();
        for (String f : fields) {
            if (o.has(f)) {
                row.add(f, o.get(f));
            }
        }
        return row;
    }

    private static boolean mine(StandInServer.Call call, int storeId) {
        return call.rider != null && serves(call.rider, storeId);
    }

    private static boolean serves(JsonObject rider, int storeId) {
        for (JsonElement e : rider.getAsJsonArray("storeIds")) {
            if (e.getAsInt() == storeId) {
                return true;
            }
        }
        return false;
    }

    private static boolean finished(JsonObject o) {
        return num(o, "orderStatus") == 100;
    }

    private static boolean open(JsonObject o) {
        int s = num(o, "orderStatus");
        return s == 1 || s == 2 || s == 3 || s == 31 || s == 4 || s == 9;
    }

    private static long completed(JsonObject o) {
        return time(o, "completeTime");
    }

    private static long expected(JsonObject o) {
        return time(o, "expectedFinishTime");
    }

    private static long stamp(String text) throws StandInServer.Fail {
        try {
            return LocalDateTime.parse(text, STAMP).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            throw new StandInServer.Fail(-1, "时间格式错误");
        }
    }
}
