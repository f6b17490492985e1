/*
 * Serves the rider's order endpoints against the shared in-memory tables: register first turns
 * seed fields (minutesAgo, rejectTime, autoRejectTime) into absolute millisecond times, then binds
 * each path to a handler. Status moves go through step and mine, which fail unless the order
 * belongs to the calling rider and sits in an allowed status, and record appends the step to the
 * order's processes before the status changes. Read and edit handlers use visible, which also
 * admits orders of the rider's stores. List and detail answers are deep copies built by row, so
 * changing them leaves the stored records untouched.
 */
package horseman.server;

import static horseman.server.Records.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Predicate;

/**
 * The rider's orders: the tab lists and counters, accepting and rejecting, the pickup steps,
 * transfers, exception marks, completion (with the OSS photo store), order detail and record,
 * queueing at a store, store arrival and the self-check reports.
 * <p>
 * Records of the shared "orders" table carry OrderDetailInfoBean's field names: orderId, orderNo,
 * serialNumber, storeId, horsemanId (0: no rider), orderStatus, receiverName, receiverPhone,
 * receiverAddress, receiverLat, receiverLng, totalAmount, deliveryFee, payType (1: paid on
 * delivery), sendType (1: booked order), isException (0 none, 1 marked by the rider, 2 handled),
 * exceptionNote, canNoTouchDelivery, products ({note, total, extra, product: [{name, count,
 * price}]}); times in ms: createTime and expectedFinishTime (seeds may give minutesAgo instead:
 * created that long ago, due an hour after), receiveOrderTime, departureTime, orderCancelTime,
 * completeTime; acceptDeadline and rejectDeadline (seeds give rejectTime / autoRejectTime seconds
 * from the start) when the order is accepted or rejected by itself; processes ([{createTime,
 * title, operator}], the delivery record). orderStatus as the rider's screens read it: 1 waiting
 * for the rider to accept, 2 accepted and on the way to the store (with horsemanId 0: waiting for
 * a rider), 3 at the store, 31 meal taken, 4 delivering, 9 delivering after parking, 100
 * delivered, -100 cancelled, -113 handed to an outside company (extCompanyId, extCompantName).
 * The lists answer OrderItemDataBean rows made from these (consigneeAddress/Lat/Lng from the
 * receiver, finishTime from expectedFinishTime, payed from payType, supplierName from the store).
 * Stores carry the settings these screens read: completeLimitMeter, completeAndPopupLimitMeter,
 * reverseCheckCoord, alreadyToShop, assignDistanceLimit, bluetoothCodes, extStoreId,
 * forwardOrder, exceptionInReadyToStore, exceptionInTakeMeal, exceptionInDelivery. Own tables:
 * exceptionReasons, lineUpRecords, arrivals, unusualReports. Outside companies come from
 * Assignment's shippingCompanies.
 */
final class Orders {
    private static final String TABLE = "orders";
    static final String BUCKET = "horseman";

    private Orders() {
    }

    static void register(StandInServer server) {
        long now = System.currentTimeMillis();
        for (JsonObject o : server.state().where(TABLE, o -> !o.has("createTime") && o.has("minutesAgo"))) {
            o.addProperty("createTime", now - o.get("minutesAgo").getAsLong() * 60000);
            o.addProperty("expectedFinishTime", now + 3600000 - o.get("minutesAgo").getAsLong() * 60000);
        }
        for (JsonObject o : server.state().where(TABLE, o -> o.has("rejectTime") || o.has("autoRejectTime"))) {
            if (o.has("rejectTime")) {
                o.addProperty("acceptDeadline", now + o.remove("rejectTime").getAsLong() * 1000);
            }
            if (o.has("autoRejectTime")) {
                o.addProperty("rejectDeadline", now + o.remove("autoRejectTime").getAsLong() * 1000);
            }
        }
        server.on("horseman-service/app/getOrdersV3", Orders::list);
        server.on("order-service/app/receiveOrder", call -> {
            JsonObject o = step(call, call.num("orderId", 0), 1, 2, "骑手接单");
            o.addProperty("receiveOrderTime", System.currentTimeMillis());
            o.remove("acceptDeadline");
            o.remove("rejectDeadline");
            return null;
        });
        server.on("order-service/app/rejectOrder", call -> {
            JsonObject o = step(call, call.num("orderId", 0), 1, 2, "骑手拒单：" + call.str("rejectNote"));
            o.addProperty("rejectNote", call.str("rejectNote"));
            o.addProperty("horsemanId", 0);
            o.remove("acceptDeadline");
            o.remove("rejectDeadline");
            return null;
        });
        server.on("order-service/app/reachStore", call -> {
            step(call, call.num("orderId", 0), 2, 3, "骑手到店");
            return null;
        });
        server.on("order-service/app/takeMeals", call -> {
            step(call, call.num("orderId", 0), 3, 31, "骑手取餐");
            return null;
        });
        server.on("order-service/app/departOrder", call -> {
            JsonArray ids = call.body.has("orderIds") ? call.body.getAsJsonArray("orderIds") : new JsonArray();
            for (JsonElement id : ids) {
                mine(call, id.getAsInt(), 3);
            }
            for (JsonElement id : ids) {
                step(call, id.getAsInt(), 3, 4, "骑手离店").addProperty("departureTime", System.currentTimeMillis());
            }
            return null;
        });
        server.on("order-service/app/departOrderV2", call -> {
            step(call, call.num("orderId", 0), 31, 4, "骑手离店").addProperty("departureTime", System.currentTimeMillis());
            return null;
        });
        server.on("order-service/app/stopCar", call -> {
            JsonObject o = step(call, call.num("orderId", 0), 4, 9, "骑手停车");
            o.add("stopCarLat", call.body.get("stopCarLat"));
            o.add("stopCarLng", call.body.get("stopCarLng"));
            return null;
        });
        server.on("order-service/app/forwardOrder", call -> {
            JsonObject o = mine(call, call.num("orderId", 0), 1, 2, 3, 31);
            if (!forwardable(call, o)) {
                throw new StandInServer.Fail(-1, "没有转单权限");
            }
            record(o, "骑手转单", call.rider);
            o.addProperty("horsemanId", 0);
            o.addProperty("orderStatus", 2);
            return null;
        });
        server.on("order-service/app/starbucks/assignOrderExtCompany", call -> {
            JsonObject o = mine(call, call.num("orderId", 0), 1, 2, 3, 31);
            JsonObject company = call.state.find("shippingCompanies", "shippingCompanyId", call.str("companyId"));
            if (company == null || !has(company.getAsJsonArray("storeIds"), num(o, "storeId"))) {
                throw new StandInServer.Fail(-1, "门店未绑定该配送公司");
            }
            record(o, "转给" + company.get("shippingCompanyName").getAsString(), call.rider);
            o.addProperty("orderStatus", -113);
            o.addProperty("horsemanId", 0);
            o.add("extCompanyId", company.get("shippingCompanyId"));
            o.add("extCompantName", company.get("shippingCompanyName"));
            return null;
        });
        server.on("setting-service/app/exceptionReason/list/V2", call -> call.state.table("exceptionReasons"));
        server.on("order-service/app/markOrderException", call -> {
            JsonObject o = mine(call, call.num("orderId", 0), 2, 3, 31, 4, 9);
            if (num(o, "isException") != 0) {
                throw new StandInServer.Fail(-1, "订单已标记异常");
            }
            if (call.str("exceptionNote") == null || call.str("exceptionNote").isEmpty()) {
                throw new StandInServer.Fail(-1, "请填写异常原因");
            }
            record(o, "标记异常：" + call.str("exceptionNote"), call.rider);
            o.addProperty("isException", 1);
            o.addProperty("exceptionNote", call.str("exceptionNote"));
            o.addProperty("exceptionCode", call.num("code", 0));
            o.addProperty("exceptionUrl", call.str("exceptionUrl"));
            return null;
        });
        server.on("order-service/app/deliveryComplete", call -> {
            complete(call, "latitude", "longitude");
            return null;
        });
        server.on("order-service/app/v2/deliveryComplete", call -> {
            complete(call, "reallag", "reallng").addProperty("closeOrderType", call.num("closeOrderType", 0));
            return null;
        });
        server.on("store-service/app/getStoreCompleteOrderSettings", call -> {
            JsonArray ids = call.body.has("storeIds") ? call.body.getAsJsonArray("storeIds") : new JsonArray();
            JsonArray out = new JsonArray();
            for (JsonObject s : call.state.where("stores", s -> has(call.rider.getAsJsonArray("storeIds"), num(s, "storeId"))
                    && (ids.isEmpty() || has(ids, num(s, "storeId"))))) {
                JsonObject row = new JsonObject();
                for (String f : new String[]{"storeId", "completeLimitMeter", "reverseCheckCoord", "completeAndPopupLimitMeter"}) {
                    row.addProperty(f, num(s, f));
                }
                out.add(row);
            }
            return out;
        });
        server.on("order-service/oss/getOssStsToken", call -> {
            JsonObject c = new JsonObject();
            c.addProperty("endPoint", server.url());
            c.addProperty("bucketName", BUCKET);
            c.addProperty("filePath", "type" + call.num("type", 1) + "/");
            c.addProperty("accessKeyId", "STS.standin");
            c.addProperty("accessKeySecret", "standin");
            c.addProperty("securityToken", call.token);
            c.addProperty("tokenExpiration", "2099-01-01T00:00:00Z");
            return c;
        });
        server.on("order-service/app/getOrderInfo", Orders::detail);
        server.on("order-service/app/updateExpectFinishTime", call -> {
            JsonObject o = visible(call);
            long time = call.body.has("newExpectFinishTime") ? call.body.get("newExpectFinishTime").getAsLong() : 0;
            if (num(call.rider, "horsemanRole") == 0) {
                throw new StandInServer.Fail(-1, "没有修改权限");
            }
            if (time <= time(o, "createTime")) {
                throw new StandInServer.Fail(-1, "预送达时间不能早于下单时间");
            }
            o.addProperty("expectedFinishTime", time);
            record(o, "修改预计送达时间", call.rider);
            return null;
        });
        server.on("order-service/app/updateOrderInfo", call -> {
            JsonObject o = visible(call);
            if (!active(o) && !delivering(o)) {
                throw new StandInServer.Fail(-1, "订单已结束，不能修改地址");
            }
            for (String f : new String[]{"receiverName", "receiverPhone", "receiverAddress", "receiverLat", "receiverLng"}) {
                o.add(f, call.body.get(f));
            }
            record(o, "修改收货地址", call.rider);
            return null;
        });
        server.on("order-service/app/getOrderDeliveryRecord", call -> operatingRecord(visible(call), "orderStatus"));
        server.on("order-service/app/getOrderExtDeliveryRecord", call -> operatingRecord(visible(call), "extOrderStatus"));
        server.on("setting-service/app/getReceiveOrderStatusInfo", call -> {
            JsonArray infos = new JsonArray();
            for (JsonObject s : stores(call)) {
                JsonObject row = storeRow(s);
                row.addProperty("alreadyToShop", num(s, "alreadyToShop"));
                infos.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("storeInfos", infos);
            data.addProperty("appOrderSort", num(call.rider, "appOrderSort"));
            data.addProperty("orderLimit", call.rider.has("maxOrderNumber") ? num(call.rider, "maxOrderNumber") : 5);
            return data;
        });
        server.on("store-service/app/getStoreGpsSettings", call -> {
            JsonArray out = new JsonArray();
            for (JsonObject s : stores(call)) {
                JsonObject row = storeRow(s);
                row.addProperty("assignDistanceLimit", num(s, "assignDistanceLimit"));
                row.add("bluetoothCodes", s.has("bluetoothCodes") ? s.get("bluetoothCodes") : new JsonArray());
                out.add(row);
            }
            return out;
        });
        server.on("order-service/app/getOrderGoToStoreDuration", call -> {
            // Riding at 4 m/s along the straight line from the last delivery to the store.
            JsonObject data = new JsonObject();
            data.addProperty("duration", (int) (distance(dbl(call.body, "orderLat"), dbl(call.body, "orderLng"),
                    dbl(call.body, "storeLat"), dbl(call.body, "storeLng")) / 4));
            return data;
        });
        server.on("report-service/app/saveHorsemanOperatorRecord", call -> {
            JsonObject r = call.body.deepCopy();
            r.addProperty("createTime", System.currentTimeMillis());
            call.state.insert("lineUpRecords", "id", r);
            return null;
        });
        server.on("report-service/app/saveHorsemanOperatorRecordWithCancel", call -> {
            int hId = num(call.rider, "hId");
            for (JsonObject r : call.state.where("lineUpRecords", r -> num(r, "horsemanId") == hId
                    && num(r, "storeId") == call.num("storeId", 0) && !r.has("cancelTime"))) {
                r.addProperty("cancelTime", System.currentTimeMillis());
            }
            return null;
        });
        server.on("horseman-service/app/horsemanArriveStore", call -> {
            int storeId = call.num("storeId", 0);
            if (!has(call.rider.getAsJsonArray("storeIds"), storeId)) {
                throw new StandInServer.Fail(-1, "不是您的配送门店");
            }
            JsonObject r = call.body.deepCopy();
            r.add("horsemanId", call.rider.get("hId"));
            r.addProperty("createTime", System.currentTimeMillis());
            call.state.insert("arrivals", "id", r);
            call.rider.addProperty("arriveStoreId", storeId);
            return null;
        });
        server.on("report-service/app/unusualDetectionSum", call -> {
            JsonObject r = call.body.deepCopy();
            r.add("horsemanId", call.rider.get("hId"));
            r.addProperty("createTime", System.currentTimeMillis());
            call.state.insert("unusualReports", "id", r);
            return null;
        });
    }

    /** queryType 1 waiting, 2 delivering, 5 marked exceptions, 3 cancelled; with the rider's counters. */
    private static Object list(StandInServer.Call call) {
        int hId = num(call.rider, "hId");
        boolean apart = call.num("appExceptionOrderDisplay", 0) == 1;
        List<JsonObject> mine = call.state.where(TABLE, o -> num(o, "horsemanId") == hId);
        Predicate<JsonObject> exception = o -> num(o, "isException") != 0;
        Predicate<JsonObject> show;
        switch (call.num("queryType", 1)) {
            case 2:
                show = o -> delivering(o) && !(apart && exception.test(o));
                break;
            case 3:
                show = o -> num(o, "orderStatus") == -100;
                break;
            case 5:
                show = o -> (active(o) || delivering(o)) && exception.test(o);
                break;
            default:
                show = o -> active(o) && !(apart && exception.test(o));
        }
        JsonObject data = new JsonObject();
        JsonArray rows = new JsonArray();
        for (JsonObject o : mine) {
            if (show.test(o)) {
                rows.add(row(call, o));
            }
        }
        data.add("orders", rows);
        data.addProperty("waitDeliveryNumber", count(mine, Orders::active));
        data.addProperty("waitDeliveryNumberExp", count(mine, o -> active(o) && exception.test(o)));
        data.addProperty("deliveryNumber", count(mine, Orders::delivering));
        data.addProperty("deliveryNumberExp", count(mine, o -> delivering(o) && exception.test(o)));
        data.addProperty("exceptionalNumber", count(mine, o -> (active(o) || delivering(o)) && exception.test(o)));
        data.addProperty("cancelNumber", count(mine, o -> num(o, "orderStatus") == -100));
        int work = num(call.rider, "workStatus");
        data.addProperty("deliveryStatus", count(mine, Orders::delivering) > 0 ? 3 : work == 1 ? 1 : 0);
        data.addProperty("workStatus", work);
        data.addProperty("canDelivery", num(call.rider, "canDelivery"));
        return data;
    }

    /** An OrderItemDataBean row. */
    private static JsonObject row(StandInServer.Call call, JsonObject o) {
        JsonObject row = o.deepCopy();
        row.remove("processes");
        row.add("consigneeAddress", o.get("receiverAddress"));
        row.add("consigneeLat", o.get("receiverLat"));
        row.add("consigneeLng", o.get("receiverLng"));
        row.addProperty("finishTime", time(o, "expectedFinishTime"));
        row.addProperty("payed", num(o, "payType"));
        row.addProperty("rejectTime", countdown(o, "acceptDeadline"));
        row.addProperty("autoRejectTime", countdown(o, "rejectDeadline"));
        JsonObject store = call.state.find("stores", "storeId", num(o, "storeId"));
        if (store != null) {
            row.add("supplierName", store.get("storeName"));
            for (String f : new String[]{"exceptionInReadyToStore", "exceptionInTakeMeal", "exceptionInDelivery"}) {
                row.addProperty(f, num(store, f));
            }
        }
        return row;
    }

    /** OrderDetailInfoBean: the record with its store, rider and what the viewer may do with it. */
    private static Object detail(StandInServer.Call call) throws StandInServer.Fail {
        JsonObject o = visible(call);
        JsonObject d = row(call, o);
        JsonObject store = call.state.find("stores", "storeId", num(o, "storeId"));
        if (store != null) {
            d.add("supplierAddress", store.get("address"));
            d.add("supplierPhone", store.get("phone"));
            d.add("storeLat", store.get("lat"));
            d.add("storeLng", store.get("lng"));
            d.addProperty("forwardOrder", num(store, "forwardOrder"));
            JsonObject area = call.state.find("areas", "areaId", num(store, "areaId"));
            if (area != null) {
                d.add("areaName", area.get("areaName"));
            }
        }
        JsonObject rider = call.state.find("riders", "hId", num(o, "horsemanId"));
        if (rider != null) {
            d.add("horsemanName", rider.get("name"));
            d.add("horsemanPhone", rider.get("phone"));
        }
        d.addProperty("orderId", String.valueOf(num(o, "orderId")));
        d.addProperty("createTimeExt", time(o, "createTime"));
        d.addProperty("countDownSecond", (time(o, "expectedFinishTime") - System.currentTimeMillis()) / 1000);
        d.addProperty("isOperation", num(o, "horsemanId") == num(call.rider, "hId") && (active(o) || delivering(o)) ? 1 : 0);
        d.addProperty("showEditExpectFinishTime", num(call.rider, "horsemanRole") != 0 && (active(o) || delivering(o)));
        d.addProperty("isOnlinePay", num(o, "payType") == 0 ? 1 : 0);
        d.addProperty("isShowPayAmount", true);
        double total = o.has("totalAmount") ? o.get("totalAmount").getAsDouble() : 0;
        d.addProperty("payAmount", total);
        d.addProperty("customerPayable", num(o, "payType") == 1 && num(o, "offLinePayFlag") == 0 ? total : 0);
        if (!o.has("products")) {
            JsonObject p = new JsonObject();
            p.addProperty("note", "");
            p.addProperty("total", total);
            p.add("product", new JsonArray());
            d.add("products", p);
        }
        return d;
    }

    private static JsonObject operatingRecord(JsonObject o, String status) {
        JsonObject data = new JsonObject();
        data.addProperty("orderStatus", num(o, status));
        data.add("serialNumber", o.get("serialNumber"));
        data.addProperty("createTime", time(o, "createTime"));
        data.addProperty("finishTime", time(o, "expectedFinishTime"));
        data.add("processes", o.has("processes") ? o.get("processes") : new JsonArray());
        return data;
    }

    /** Completes a delivering order of the rider, keeping where (and how, for contactless) it was done. */
    private static JsonObject complete(StandInServer.Call call, String lat, String lng) throws StandInServer.Fail {
        JsonObject o = mine(call, call.num("orderId", 0), 4, 9);
        record(o, call.num("canNoTouchDelivery", 0) == 1 ? "无接触送达" : "骑手送达", call.rider);
        o.addProperty("orderStatus", 100);
        o.addProperty("completeTime", System.currentTimeMillis());
        o.add("completeLat", call.body.get(lat));
        o.add("completeLng", call.body.get(lng));
        if (call.num("canNoTouchDelivery", 0) == 1) {
            o.addProperty("mealPictureUri", call.str("mealPictureUri"));
            o.addProperty("remark", call.str("remark"));
        }
        return o;
    }

    /** Moves the rider's order from one status to the next, writing the step into its record. */
    private static JsonObject step(StandInServer.Call call, int orderId, int from, int to, String title) throws StandInServer.Fail {
        JsonObject o = mine(call, orderId, from);
        record(o, title, call.rider);
        o.addProperty("orderStatus", to);
        return o;
    }

    /** The rider's own order in one of the given statuses; another status answers status -1 (list changed). */
    private static JsonObject mine(StandInServer.Call call, int orderId, int... statuses) throws StandInServer.Fail {
        JsonObject o = call.state.find(TABLE, "orderId", orderId);
        if (o == null || num(o, "horsemanId") != num(call.rider, "hId")) {
            throw new StandInServer.Fail(-1, 0, "订单不存在或已改派");
        }
        for (int s : statuses) {
            if (num(o, "orderStatus") == s) {
                return o;
            }
        }
        throw new StandInServer.Fail(-1, 0, "订单状态已变更，请刷新");
    }

    /** An order of the viewer or of one of the viewer's stores. */
    private static JsonObject visible(StandInServer.Call call) throws StandInServer.Fail {
        JsonObject o = call.state.find(TABLE, "orderId", call.num("orderId", 0));
        if (o == null || (num(o, "horsemanId") != num(call.rider, "hId") && !has(call.rider.getAsJsonArray("storeIds"), num(o, "storeId")))) {
            throw new StandInServer.Fail(-1, "订单不存在");
        }
        return o;
    }

    private static boolean forwardable(StandInServer.Call call, JsonObject o) {
        JsonObject store = call.state.find("stores", "storeId", num(o, "storeId"));
        return call.rider.has("hasRole") && call.rider.get("hasRole").getAsBoolean() || store != null && num(store, "forwardOrder") == 1;
    }

    static void record(JsonObject o, String title, JsonObject rider) {
        if (!o.has("processes")) {
            o.add("processes", new JsonArray());
        }
        JsonObject p = new JsonObject();
        p.addProperty("createTime", System.currentTimeMillis());
        p.addProperty("title", title);
        p.add("operator", rider.get("name"));
        o.getAsJsonArray("processes").add(p);
    }

    private static List<JsonObject> stores(StandInServer.Call call) {
        return call.state.where("stores", s -> has(call.rider.getAsJsonArray("storeIds"), num(s, "storeId")));
    }

    private static JsonObject storeRow(JsonObject s) {
        JsonObject row = new JsonObject();
        row.add("storeId", s.get("storeId"));
        row.add("storeName", s.get("storeName"));
        row.add("extStoreId", s.get("extStoreId"));
        row.add("storeLat", s.get("lat"));
        row.add("storeLng", s.get("lng"));
        return row;
    }

    /** Seconds left before a deadline: 0 without one, -1 once it has passed. */
    private static int countdown(JsonObject o, String deadline) {
        if (!o.has(deadline)) {
            return 0;
        }
        long left = o.get(deadline).getAsLong() - System.currentTimeMillis();
        return left > 0 ? (int) ((left + 999) / 1000) : -1;
    }

    static boolean active(JsonObject o) {
        int s = num(o, "orderStatus");
        return s == 1 || s == 2 || s == 3 || s == 31;
    }

    static boolean delivering(JsonObject o) {
        int s = num(o, "orderStatus");
        return s == 4 || s == 9;
    }

    /** Metres between two points on the earth. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static long count(List<JsonObject> orders, Predicate<JsonObject> test) {
        return orders.stream().filter(test).count();
    }

    private static double dbl(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }
}
