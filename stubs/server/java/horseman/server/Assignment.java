package horseman.server;

import static horseman.server.Records.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Order assignment by dispatchers (the rider's storeIds are the stores they dispatch for). Reads
 * and changes the shared "orders" table (fields and statuses as Orders describes them; here also
 * isBigOrder, recallOrRestart and assignTime of OrderAssignBean's rows). Own tables: "newOrders"
 * (orders waiting for the dispatcher to accept: orderStatus 0 waiting, 1 accepted, -1 cancelled;
 * an exceptionNote puts one in the exception tab; seeds give minutesAgo for their times, as
 * orders do), "shippingCompanies" (outside companies and the storeIds they serve) and
 * "cancelReasons". Stores carry "qt", riders "maxOrderNumber" and "manualAssignOrderRemindLimit".
 */
final class Assignment {
    /** queryStatus of the list: 0 unallocated, 1 follow-up, 2 assigned, 3 ended. */
    private static final String[] TABS = {"unallocated", "followupmanually", "assigned", "enddelivery"};
    private static final long[] WINDOWS = {86400000L, 259200000L, 604800000L, 1024000000L};

    private Assignment() {
    }

    static void register(StandInServer server) {
        long now = System.currentTimeMillis();
        for (JsonObject o : server.state().where("newOrders", o -> !o.has("createTime") && o.has("minutesAgo"))) {
            o.addProperty("createTime", now - o.get("minutesAgo").getAsLong() * 60000);
            o.addProperty("expectedFinishTime", now + 3600000 - o.get("minutesAgo").getAsLong() * 60000);
        }
        server.on("order-service/app/list", Assignment::list);
        server.on("order-service/app/newOrder/list", Assignment::newOrders);
        server.on("order-service/app/newOrder/detail", call -> withStore(call, newOrder(call, false)));
        server.on("order-service/app/newOrder/getCancelReasonList", call -> call.state.table("cancelReasons"));
        server.on("order-service/app/newOrder/handAccept", Assignment::accept);
        server.on("order-service/app/newOrder/cancel", call -> {
            JsonObject n = newOrder(call, true);
            n.addProperty("orderStatus", -1);
            n.addProperty("cancelReasonOne", call.str("cancelReasonOne"));
            n.addProperty("cancelReasonTwo", call.str("cancelReasonTwo"));
            n.addProperty("cancelCode", call.num("code", 0));
            return null;
        });
        server.on("horseman-service/app/getAssignList", Assignment::riders);
        server.on("horseman-service/app/checkRidersAssignOrderNum", Assignment::assignedToday);
        server.on("order-service/app/assignOrder", call -> {
            JsonObject order = order(call, call.num("orderId", 0));
            assign(call, List.of(order), call.num("horsemanId", 0));
            return null;
        });
        server.on("order-service/app/batch/assignOrder", call -> {
            assign(call, orders(call), call.num("chosenHorsemanId", 0));
            return null;
        });
        server.on("order-service/app/withdrawReassignOrder", call -> {
            JsonObject order = order(call, call.num("orderId", 0));
            if (num(order, "horsemanId") == 0 && num(order, "orderStatus") == 2 && num(order, "isException") == 0) {
                throw new StandInServer.Fail(-147, "订单已重派");
            }
            if (num(order, "isBigOrder") == 1) {
                throw new StandInServer.Fail(-146, "拆单、上送子单不可重派");
            }
            if (onTheWay(order)) {
                throw new StandInServer.Fail(-145, "有配送中的订单不可重派");
            }
            backToPool(order);
            return null;
        });
        server.on("order-service/app/recallOrder", call -> {
            JsonObject order = order(call, call.num("orderId", 0));
            if (num(order, "recallOrRestart") != 1) {
                throw new StandInServer.Fail(-1, "该订单不能重新调度");
            }
            backToPool(order);
            return null;
        });
        server.on("order-service/app/completeExceptionOrder", call -> {
            JsonObject order = order(call, call.num("orderId", 0));
            if (num(order, "isException") != 2 || !active(order)) {
                throw new StandInServer.Fail(-1, "该订单不能完成");
            }
            order.addProperty("orderStatus", 100);
            order.addProperty("completeTime", System.currentTimeMillis());
            order.addProperty("completeReason", call.str("reason"));
            return null;
        });
        server.on("setting-service/app/getShippingCompanyByStoreId", call -> {
            JsonObject data = new JsonObject();
            JsonArray rows = new JsonArray();
            for (JsonObject c : call.state.where("shippingCompanies", c -> has(c.getAsJsonArray("storeIds"), call.num("storeId", 0)))) {
                JsonObject row = new JsonObject();
                row.add("shippingCompanyId", c.get("shippingCompanyId"));
                row.add("shippingCompanyName", c.get("shippingCompanyName"));
                rows.add(row);
            }
            data.add("rows", rows);
            return data;
        });
        server.on("order-service/app/assignOrderExtCompany", call -> {
            toCompany(call, List.of(order(call, call.num("orderId", 0))));
            return null;
        });
        server.on("order-service/app/batch/assignOrderExtCompany", call -> {
            toCompany(call, orders(call));
            return null;
        });
        server.on("horseman-service/app/newOrder/newOrderHorsemanSetting", call -> {
            int type = call.num("typeCode", 0);
            if (type != 1 && type != 2) {
                throw new StandInServer.Fail(-1, "设置类型错误");
            }
            call.needRider().addProperty(type == 1 ? "newOrderExceptionPageSwitch" : "newOrderReceiveType", call.num("typeValue", 0) == 1 ? 1 : 0);
            return null;
        });
        server.on("report-service/app/getPagingList", call -> {
            String name = call.str("storeName") == null ? "" : call.str("storeName");
            List<JsonObject> stores = call.state.where("stores", s -> mine(call, s.get("storeId").getAsInt())
                    && s.get("storeName").getAsString().contains(name));
            JsonArray rows = new JsonArray();
            for (JsonObject s : stores) {
                JsonObject row = new JsonObject();
                row.add("storeId", s.get("storeId"));
                row.add("storeName", s.get("storeName"));
                row.addProperty("qt", num(s, "qt"));
                rows.add(row);
            }
            return page(call, rows);
        });
        server.on("report-service/app/update", call -> {
            int storeId = call.num("storeId", 0);
            JsonObject store = call.state.find("stores", "storeId", storeId);
            if (store == null || !mine(call, storeId)) {
                throw new StandInServer.Fail(-1, "门店不存在");
            }
            if (call.num("qt", 0) <= 0) {
                throw new StandInServer.Fail(-1, "QT时长须大于0");
            }
            store.addProperty("qt", call.num("qt", 0));
            return null;
        });
    }

    /** The tab an order falls in: ended unless open; then follow-up, unallocated or assigned. */
    private static String tab(JsonObject order) {
        if (!active(order)) {
            return "enddelivery";
        }
        if (num(order, "isException") != 0 || (num(order, "isBigOrder") == 2 && num(order, "horsemanId") == 0)) {
            return "followupmanually";
        }
        return num(order, "horsemanId") == 0 ? "unallocated" : "assigned";
    }

    /** Not yet delivered, cancelled or handed on: Orders' waiting (1, 2, 3, 31) and delivering (4, 9). */
    private static boolean active(JsonObject order) {
        return Orders.active(order) || Orders.delivering(order);
    }

    /** The rider has the meal: too late to take the order away. */
    private static boolean onTheWay(JsonObject order) {
        return Orders.delivering(order) || num(order, "orderStatus") == 31;
    }

    private static Object list(StandInServer.Call call) {
        List<JsonObject> found = filtered(call, "orders");
        JsonObject counts = new JsonObject();
        for (String t : TABS) {
            counts.addProperty(t, 0);
        }
        JsonArray rows = new JsonArray();
        int query = call.num("queryStatus", 0);
        for (JsonObject o : found) {
            String t = tab(o);
            counts.addProperty(t, counts.get(t).getAsInt() + 1);
            if (query >= 0 && query < TABS.length && TABS[query].equals(t)) {
                rows.add(withStore(call, o));
            }
        }
        JsonObject data = page(call, rows);
        counts.entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
        return data;
    }

    /** queryStatus 5: new orders waiting; 4: those with an exception note. */
    private static Object newOrders(StandInServer.Call call) {
        boolean exceptions = call.num("queryStatus", 5) == 4;
        JsonArray rows = new JsonArray();
        for (JsonObject n : filtered(call, "newOrders")) {
            if (num(n, "orderStatus") == 0 && n.has("exceptionNote") == exceptions) {
                rows.add(withStore(call, n));
            }
        }
        return page(call, rows);
    }

    /** The dispatcher's records, narrowed by the request's store, serial/order number and time range; most urgent first. */
    private static List<JsonObject> filtered(StandInServer.Call call, String table) {
        int store = call.num("storeId", 0);
        String serial = call.str("serialNumber");
        int type = call.num("queryTimeType", 0);
        long since = System.currentTimeMillis() - WINDOWS[type >= 0 && type < WINDOWS.length ? type : 0];
        List<JsonObject> found = call.state.where(table, o -> mine(call, num(o, "storeId"))
                && (store == 0 || num(o, "storeId") == store)
                && (serial == null || serial.isEmpty() || serial.equals(str(o, "serialNumber")) || serial.equals(str(o, "orderNo")))
                && (!o.has("createTime") || o.get("createTime").getAsLong() >= since));
        found.sort(Comparator.comparingLong(o -> o.has("expectedFinishTime") ? o.get("expectedFinishTime").getAsLong() : Long.MAX_VALUE));
        return found;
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
        data.addProperty("page", page);
        data.addProperty("pageSize", size);
        data.addProperty("pages", (all.size() + size - 1) / size);
        data.add("rows", rows);
        return data;
    }

    /** A copy of the record with its store's and rider's names (and an address, if only an empty one). */
    private static JsonObject withStore(StandInServer.Call call, JsonObject record) {
        JsonObject row = record.deepCopy();
        if (!row.has("receiverAddress")) {
            row.addProperty("receiverAddress", "");
        }
        JsonObject store = call.state.find("stores", "storeId", num(record, "storeId"));
        if (store != null) {
            row.add("storeName", store.get("storeName"));
            row.add("storeAddress", store.get("address"));
            JsonObject area = call.state.find("areas", "areaId", num(store, "areaId"));
            if (area != null) {
                row.add("areaName", area.get("areaName"));
            }
        }
        JsonObject rider = num(record, "horsemanId") == 0 ? null : call.state.find("riders", "hId", num(record, "horsemanId"));
        if (rider != null) {
            row.add("horsemanName", rider.get("name"));
            row.add("horsemanPhone", rider.get("phone"));
        }
        return row;
    }

    private static JsonObject newOrder(StandInServer.Call call, boolean waiting) throws StandInServer.Fail {
        JsonElement id = call.body.get("newOrderId");
        JsonObject n = id == null ? null : call.state.find("newOrders", "newOrderId", id.getAsLong());
        if (n == null || !mine(call, num(n, "storeId"))) {
            throw new StandInServer.Fail(-1, "订单不存在");
        }
        if (waiting && num(n, "orderStatus") != 0) {
            throw new StandInServer.Fail(-1, "订单已处理");
        }
        return n;
    }

    /** Accepting makes the new order an order of its store, waiting for a rider. */
    private static Object accept(StandInServer.Call call) throws StandInServer.Fail {
        JsonObject n = newOrder(call, true);
        JsonObject order = new JsonObject();
        for (String f : new String[]{"orderNo", "serialNumber", "storeId", "receiverName", "receiverPhone", "receiverAddress",
                "receiverLat", "receiverLng", "totalAmount", "deliveryFee", "payType", "expectedFinishTime", "products"}) {
            if (n.has(f)) {
                order.add(f, n.get(f));
            }
        }
        order.addProperty("orderStatus", 2);
        order.addProperty("horsemanId", 0);
        order.addProperty("createTime", System.currentTimeMillis());
        call.state.insert("orders", "orderId", order);
        n.addProperty("orderStatus", 1);
        n.add("orderId", order.get("orderId"));
        return null;
    }

    private static Object riders(StandInServer.Call call) throws StandInServer.Fail {
        int storeId = call.num("storeId", 0);
        int tokenId = num(call.needRider(), "tokenId");
        JsonArray out = new JsonArray();
        for (JsonObject r : call.state.where("riders", r -> num(r, "tokenId") == tokenId && num(r, "horsemanRole") == 0
                && num(r, "status") == 1 && has(r.getAsJsonArray("storeIds"), storeId))) {
            int current = load(call, r, false);
            JsonObject row = new JsonObject();
            row.add("horsemanId", r.get("hId"));
            row.add("horsemanName", r.get("name"));
            row.addProperty("deliveryStatus", num(r, "deliveryStatus"));
            row.addProperty("deliveryStatusName", num(r, "deliveryStatus") == 0 ? "正常" : num(r, "deliveryStatus") == 2 ? "配送异常" : "离职");
            row.addProperty("maxOrderNumber", max(r));
            row.addProperty("currentOrderNumber", current);
            row.addProperty("currentDeliveryOrderNumber", load(call, r, true));
            row.addProperty("remainCanAcceptOrderCount", Math.max(0, max(r) - current));
            out.add(row);
        }
        return out;
    }

    private static Object assignedToday(StandInServer.Call call) {
        long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        JsonArray out = new JsonArray();
        JsonArray ids = call.body.has("horsemanIds") ? call.body.getAsJsonArray("horsemanIds") : new JsonArray();
        for (JsonElement id : ids) {
            JsonObject r = call.state.find("riders", "hId", id.getAsInt());
            if (r == null) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.add("horsemanId", r.get("hId"));
            row.add("horsemanName", r.get("name"));
            row.addProperty("manualAssignOrderRemindLimit", num(r, "manualAssignOrderRemindLimit"));
            row.addProperty("assignedOrderNum", call.state.where("orders", o -> num(o, "horsemanId") == id.getAsInt()
                    && o.has("assignTime") && o.get("assignTime").getAsLong() >= midnight).size());
            out.add(row);
        }
        return out;
    }

    /** Gives the orders (all of one store, at most 20) to a rider of that store who has room for them. */
    private static void assign(StandInServer.Call call, List<JsonObject> orders, int horsemanId) throws StandInServer.Fail {
        JsonObject rider = call.state.find("riders", "hId", horsemanId);
        int store = num(orders.get(0), "storeId");
        if (rider == null || num(rider, "status") != 1 || !has(rider.getAsJsonArray("storeIds"), store)) {
            throw new StandInServer.Fail(-1, "骑手不属于该门店");
        }
        int more = 0;
        for (JsonObject o : orders) {
            if (!active(o) || num(o, "storeId") != store) {
                throw new StandInServer.Fail(-1, "订单" + str(o, "orderNo") + "不能指派");
            }
            more += num(o, "horsemanId") == horsemanId ? 0 : 1;
        }
        if (load(call, rider, false) + more > max(rider)) {
            throw new StandInServer.Fail(-1, "骑手可接单量不足");
        }
        for (JsonObject o : orders) {
            if (num(o, "horsemanId") != horsemanId) {
                o.addProperty("horsemanId", horsemanId);
                o.addProperty("orderStatus", 1);
                o.addProperty("assignTime", System.currentTimeMillis());
            }
            o.addProperty("isException", 0);
            o.addProperty("recallOrRestart", 0);
        }
    }

    /** Hands the orders to an outside company bound to their store: they leave the store's riders. */
    private static void toCompany(StandInServer.Call call, List<JsonObject> orders) throws StandInServer.Fail {
        JsonObject company = call.state.find("shippingCompanies", "shippingCompanyId", call.str("companyId"));
        for (JsonObject o : orders) {
            if (company == null || !has(company.getAsJsonArray("storeIds"), num(o, "storeId"))) {
                throw new StandInServer.Fail(-1, "门店未绑定该配送公司");
            }
            if (!active(o) || onTheWay(o)) {
                throw new StandInServer.Fail(-1, "订单" + str(o, "orderNo") + "不能转单");
            }
        }
        for (JsonObject o : orders) {
            o.addProperty("orderStatus", -113);
            o.addProperty("horsemanId", 0);
            o.add("extCompanyId", company.get("shippingCompanyId"));
            o.add("extCompantName", company.get("shippingCompanyName"));
        }
    }

    /** Back to the unallocated pool: no rider, no exception. */
    private static void backToPool(JsonObject order) {
        order.addProperty("horsemanId", 0);
        order.addProperty("orderStatus", 2);
        order.addProperty("isException", 0);
        order.addProperty("recallOrRestart", 0);
    }

    private static JsonObject order(StandInServer.Call call, int orderId) throws StandInServer.Fail {
        JsonObject o = call.state.find("orders", "orderId", orderId);
        if (o == null || !mine(call, num(o, "storeId"))) {
            throw new StandInServer.Fail(-1, "订单不存在");
        }
        return o;
    }

    /** The request's orderIds: 1 to 20 orders. */
    private static List<JsonObject> orders(StandInServer.Call call) throws StandInServer.Fail {
        JsonArray ids = call.body.has("orderIds") ? call.body.getAsJsonArray("orderIds") : new JsonArray();
        if (ids.isEmpty() || ids.size() > 20) {
            throw new StandInServer.Fail(-1, "一次可处理1到20个订单");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : ids) {
            out.add(order(call, id.getAsInt()));
        }
        return out;
    }

    /** The rider's open orders (or only those on the way). */
    private static int load(StandInServer.Call call, JsonObject rider, boolean delivering) {
        int id = num(rider, "hId");
        Predicate<JsonObject> test = o -> num(o, "horsemanId") == id && active(o)
                && (!delivering || onTheWay(o));
        return call.state.where("orders", test).size();
    }

    private static int max(JsonObject rider) {
        return rider.has("maxOrderNumber") ? num(rider, "maxOrderNumber") : 5;
    }

    private static boolean mine(StandInServer.Call call, int storeId) {
        return call.rider != null && has(call.rider.getAsJsonArray("storeIds"), storeId);
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
