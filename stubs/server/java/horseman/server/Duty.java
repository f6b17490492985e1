package horseman.server;

import static horseman.server.Records.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Going on and off duty, taking orders and breaks, the heartbeat, push messages and notices.
 * <p>
 * The rider's record keeps workStatus (1 on duty) and canDelivery (0 taking orders, 1 on a
 * break). For the checks before work, where the company's natCheckWindow is 1: natStatus and
 * vaccinationStatus as Certificates keeps them (none: not uploaded, 0); a passed NAT that expires
 * within three days of natCard's expiredTime, or has expired, reads 101 or 102 (natExpireDay
 * stands in without a card). healthCardErrorCode -6010..-6014 refuses going on duty; so does
 * toWordInExam 1 (-1001) until the company's safety exam (table securityExams) is passed
 * (securityExamPassed). The smile plan: smilePlanId, popType, smilePlanStatus,
 * registerFaceInfoFlag, smileAccountStatus. Insurance is never bought here (insurancePaid).
 * On duty the record keeps dutyStoreIds, bluetoothMatchStoreId and dutyShifts (the shifts punched
 * through goWorkSchedule). Shifts (table shifts) give today's start and end as "HH:mm" or as epoch
 * ms; a shift begun is punched late, one not yet ended is left early. Every punch goes into the
 * table punchCards. Pending orders (Orders' active and delivering ones, or third-party orders from
 * 300 to below 500) refuse going off duty with -42 when the app asks to check them.
 * <p>
 * Notices (table notices, per company, mustRead 1 for required ones, readBy the riders who read
 * them) and notifications (table notifications: a rider's own with hId, a store's with storeId).
 * Push: the push client long-polls dms/poll for the rider's queued messages (State.push).
 */
final class Duty {
    private static final int WAIT_LIMIT_SECONDS = 25;
    private static final int NAT_WARNING_DAYS = 3;

    private Duty() {
    }

    static void register(StandInServer server) {
        // Before work: the NAT and vaccine window.
        server.on("horseman-service/app/validHorsemanNatBeforeGoWorkV2", call -> {
            JsonObject company = call.state.find("companies", "tokenId", num(call.rider, "tokenId"));
            JsonObject data = new JsonObject();
            data.addProperty("isOpenWindow", company == null ? 0 : num(company, "natCheckWindow"));
            int nat = num(call.rider, "natStatus", 0);
            JsonObject card = call.rider.has("natCard") ? call.rider.getAsJsonObject("natCard") : new JsonObject();
            long expiry = card.has("expiredTime") ? card.get("expiredTime").getAsLong() : 0;
            int days = expiry > 0 ? (int) Math.ceil((expiry - System.currentTimeMillis()) / 86400000.0) : num(call.rider, "natExpireDay");
            if (nat == 20 || (nat == 2 && expiry > 0 && days <= 0)) {
                nat = 102; // expired
            } else if (nat == 2 && expiry > 0 && days <= NAT_WARNING_DAYS) {
                nat = 101; // about to expire
            }
            data.addProperty("natStatus", nat);
            data.addProperty("vaccinationStatus", num(call.rider, "vaccinationStatus", 0));
            data.addProperty("natExpireDay", days);
            return data;
        });
        // The safety exam's questions while the rider still has to pass it.
        server.on("setting-service/app/getSecurityTestExam", call -> {
            JsonArray questions = new JsonArray();
            if (mustTakeExam(call.rider)) {
                for (JsonObject q : call.state.where("securityExams", q -> num(q, "tokenId") == num(call.rider, "tokenId"))) {
                    questions.add(q);
                }
            }
            return questions;
        });
        // The rider's stores within their punch distance of where the rider stands, with their areas.
        server.on("horseman-service/app/getPunchStoreAndArea", call -> {
            JsonObject company = call.state.find("companies", "tokenId", num(call.rider, "tokenId"));
            JsonObject data = new JsonObject();
            data.addProperty("areaPunchSwitch", company != null && company.has("areaPunchSwitch") && company.get("areaPunchSwitch").getAsBoolean());
            JsonArray stores = new JsonArray();
            JsonArray areas = new JsonArray();
            Map<Integer, JsonObject> byArea = new HashMap<>();
            for (JsonObject store : stores(call.state, call.rider)) {
                double lat = dbl(call.body, "lat"), lng = dbl(call.body, "lng");
                if (meters(lat, lng, dbl(store, "lat"), dbl(store, "lng")) > num(store, "punchMeter", 1000)) {
                    continue;
                }
                JsonObject row = deliveryStore(call.state, call.rider, store);
                stores.add(row);
                JsonObject area = byArea.get(num(store, "areaId"));
                if (area == null) {
                    JsonObject a = call.state.find("areas", "areaId", num(store, "areaId"));
                    if (a == null) {
                        continue;
                    }
                    area = new JsonObject();
                    area.add("areaId", a.get("areaId"));
                    area.add("areaName", a.get("areaName"));
                    area.add("storeList", new JsonArray());
                    byArea.put(num(store, "areaId"), area);
                    areas.add(area);
                }
                area.getAsJsonArray("storeList").add(row);
            }
            data.add("storeList", stores);
            data.add("areaList", areas);
            return data;
        });
        // On duty (workStatus 1): without stores, the rider's stores to choose from; with them, on
        // duty. Off duty (0): refused with -42 for pending orders, the shifts not yet ended when
        // leaving early, else off duty.
        server.on("horseman-service/app/updateWorkStatusV8", call -> {
            JsonObject rider = call.rider;
            JsonArray chosen = array(call.body, "deliveryStores");
            if (call.num("workStatus", 0) == 1) {
                mayGoOnDuty(call.state, rider);
                if (chosen.size() == 0) {
                    JsonArray stores = new JsonArray();
                    for (JsonObject store : stores(call.state, rider)) {
                        stores.add(deliveryStore(call.state, rider, store));
                    }
                    if (stores.size() > 0) {
                        return stores;
                    }
                }
                onDuty(call, chosen, new JsonArray(), false);
                return new JsonArray();
            }
            if (bool(call.body, "checkOrder") && pendingOrders(call.state, rider)) {
                throw new StandInServer.Fail(-42, "您还有未完成的订单");
            }
            JsonArray early = earlyLeave(call.state, rider);
            if (early.size() > 0) {
                return early;
            }
            offDuty(call.state, rider, "", null);
            return new JsonArray();
        });
        // Which of the chosen shifts have already begun: those stores come back flagged late.
        server.on("horseman-service/app/checkScheduleDelay", call -> {
            JsonArray out = new JsonArray();
            JsonElement params = JsonParser.parseString(new String(call.raw, StandardCharsets.UTF_8)).getAsJsonObject().get("params");
            for (JsonElement e : params.isJsonArray() ? params.getAsJsonArray() : new JsonArray()) {
                JsonObject request = e.getAsJsonObject();
                JsonObject store = new JsonObject();
                store.add("storeId", request.get("storeId"));
                store.add("storeName", request.get("storeName"));
                JsonArray late = new JsonArray();
                for (JsonElement id : array(request, "horsemanShiftIds")) {
                    JsonObject shift = call.state.find("shifts", "horsemanShiftId", id.getAsInt());
                    if (shift != null && System.currentTimeMillis() > time(shift, "start")) {
                        late.add(schedule(shift));
                    }
                }
                store.addProperty("storeDelayFlag", late.size() > 0);
                store.add("horsemanShiftList", late);
                out.add(store);
            }
            return out;
        });
        // On duty for the checked shifts of the chosen stores; a late punch is kept as late.
        server.on("horseman-service/app/goWorkSchedule", call -> {
            mayGoOnDuty(call.state, call.rider);
            JsonArray shifts = new JsonArray();
            for (JsonElement s : array(call.body, "deliveryStores")) {
                for (JsonElement p : array(s.getAsJsonObject(), "horsemanStoreScheduleList")) {
                    if (bool(p.getAsJsonObject(), "checked")) {
                        shifts.add(p.getAsJsonObject().get("horsemanShiftId"));
                    }
                }
            }
            if (shifts.size() == 0) {
                throw new StandInServer.Fail(-1, "请选择班次");
            }
            boolean late = false;
            for (JsonElement s : array(call.body, "scheduleStoreList")) {
                late |= bool(s.getAsJsonObject(), "storeDelayFlag");
            }
            onDuty(call, array(call.body, "deliveryStores"), shifts, late);
            return new JsonObject();
        });
        server.on("horseman-service/app/offWorkWithEarlyLeaveSchedule", call -> {
            if (num(call.rider, "workStatus") != 1) {
                throw new StandInServer.Fail(-1, "您已下班");
            }
            offDuty(call.state, call.rider, call.str("earlyLeaveRemark"), array(call.body, "earlyLeaveHorsemanShiftList"));
            return new JsonObject();
        });
        server.on("nezha-service/app/horseman/updateWorkStatus", call -> {
            int hId = num(call.rider, "hId");
            if (call.num("workStatus", 0) == 0 && !call.state.where("thirdOrders",
                    o -> num(o, "hId") == hId && num(o, "orderStatus") >= 300 && num(o, "orderStatus") < 500).isEmpty()) {
                throw new StandInServer.Fail(-42, "您还有未完成的订单");
            }
            call.rider.addProperty("workStatus", call.num("workStatus", 0));
            punch(call.state, call.rider, call.num("workStatus", 0) == 1 ? "on" : "off", 0);
            return new JsonObject();
        });
        server.on("horseman-service/app/updateCanDelivery", call -> {
            if (num(call.rider, "workStatus") != 1) {
                throw new StandInServer.Fail(-1, "请先上班");
            }
            call.rider.addProperty("canDelivery", call.num("canDelivery", 0));
            return new JsonObject();
        });
        // Whether the rider has bought the insurance: nothing here sells it (payments end unpaid).
        server.on("horseman-service/app/getIsPayInsurance", call -> bool(call.rider, "insurancePaid"));
        // Insurance not bought: the app takes the rider off duty.
        server.on("horseman-service/app/ext/forceOffDuty", call -> {
            if (num(call.rider, "workStatus") == 1) {
                offDuty(call.state, call.rider, "未购买保险", null);
            }
            return new JsonObject();
        });

        // Every 15 s: where the rider is, the order counters and the rider's states.
        server.on("horseman-service/app/v2/heartBeat", call -> {
            JsonObject rider = call.rider;
            locate(rider, call.body);
            int hId = num(rider, "hId");
            List<JsonObject> mine = call.state.where("orders", o -> num(o, "horsemanId") == hId);
            JsonObject data = new JsonObject();
            data.addProperty("waitDeliveryNumber", mine.stream().filter(Orders::active).count());
            data.addProperty("deliveryNumber", mine.stream().filter(Orders::delivering).count());
            data.addProperty("exceptionalNumber", mine.stream().filter(o -> (Orders.active(o) || Orders.delivering(o)) && num(o, "isException") != 0).count());
            data.addProperty("cancelNumber", mine.stream().filter(o -> num(o, "orderStatus") == -100).count());
            int delivering = (int) mine.stream().filter(Orders::delivering).count();
            data.addProperty("deliveryStatus", delivering > 0 ? 3 : num(rider, "workStatus") == 1 ? 1 : 0);
            data.addProperty("workStatus", num(rider, "workStatus"));
            data.addProperty("canDelivery", num(rider, "canDelivery"));
            data.addProperty("smilePlanId", rider.has("smilePlanId") ? rider.get("smilePlanId").getAsString() : "0");
            data.addProperty("popType", num(rider, "popType"));
            data.addProperty("smilePlanStatus", num(rider, "smilePlanStatus"));
            return data;
        });
        server.on("horseman-service/app/updateLocationV2", call -> {
            locate(call.rider, call.body);
            return new JsonObject();
        });
        // The stores the rider delivers for now, each with the distance within which it counts.
        server.on("store-service/app/getBindStoreAndShareStoreId", call -> {
            JsonArray out = new JsonArray();
            for (JsonObject store : stores(call.state, call.rider)) {
                if (call.rider.has("dutyStoreIds") && !has(call.rider.getAsJsonArray("dutyStoreIds"), num(store, "storeId"))) {
                    continue;
                }
                JsonObject info = new JsonObject();
                info.add("storeId", store.get("storeId"));
                info.add("storeName", store.get("storeName"));
                info.add("storeLat", store.get("lat"));
                info.add("storeLng", store.get("lng"));
                info.addProperty("distance", num(store, "scopeMeter"));
                out.add(info);
            }
            return out;
        });
        server.on("horseman-service/app/bindBackStoreByRider", call -> {
            call.rider.add("scopeStoreIds", array(call.body, "storeIds"));
            return new JsonObject();
        });
        server.on("horseman-service/app/getStoreBluetoothInfo", call -> {
            JsonArray out = new JsonArray();
            for (JsonObject store : stores(call.state, call.rider)) {
                if (array(store, "bluetoothCodes").size() > 0) {
                    JsonObject info = new JsonObject();
                    info.add("storeId", store.get("storeId"));
                    info.add("storeName", store.get("storeName"));
                    info.add("storeLat", store.get("lat"));
                    info.add("storeLng", store.get("lng"));
                    info.add("bluetoothList", store.get("bluetoothCodes"));
                    out.add(info);
                }
            }
            return out;
        });
        server.on("horseman-service/app/smilePlan/checkSmilePlan", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("horsemanAccountStatus", num(call.rider, "smileAccountStatus", 1));
            data.addProperty("smilePlanFlag", call.rider.has("smilePlanId") && !"0".equals(call.rider.get("smilePlanId").getAsString()));
            data.addProperty("registerFaceInfoFlag", bool(call.rider, "registerFaceInfoFlag"));
            return data;
        });
        server.on("horseman-service/app/smilePlan/makeSureSmilePlanPop", call -> {
            call.rider.addProperty("popType", 0);
            return new JsonObject();
        });

        // Notices of the rider's company, newest first: mustRead 1 asks for the required ones not yet read.
        server.on("report-service/app/getNotification", call -> {
            int hId = num(call.rider, "hId");
            boolean required = call.num("mustRead", 0) == 1;
            JsonArray out = new JsonArray();
            for (JsonObject n : newest(call.state.where("notices", n -> num(n, "tokenId") == num(call.rider, "tokenId")))) {
                boolean read = has(array(n, "readBy"), hId);
                if (required && (num(n, "mustRead") != 1 || read)) {
                    continue;
                }
                JsonObject notice = n.deepCopy();
                notice.remove("readBy");
                notice.addProperty("readStatus", read ? 1 : 0);
                out.add(notice);
            }
            return out;
        });
        server.on("report-service/app/updateNotificationReadStatus", call -> {
            JsonObject notice = call.state.find("notices", "id", call.num("id", 0));
            if (notice == null) {
                throw new StandInServer.Fail(-1, "公告不存在");
            }
            if (!has(array(notice, "readBy"), num(call.rider, "hId"))) {
                JsonArray readBy = array(notice, "readBy");
                readBy.add(num(call.rider, "hId"));
                notice.add("readBy", readBy);
            }
            return new JsonObject();
        });
        server.on("order-service/app/notificationCenter", call -> newestCopies(call.state.where("notifications",
                n -> n.has("hId") && num(n, "hId") == num(call.rider, "hId"))));
        server.on("order-service/app/notificationCenterStoreList", call -> newestCopies(call.state.where("notifications",
                n -> !n.has("hId") && has(array(call.rider, "storeIds"), num(n, "storeId")))));

        // The push client's long poll: the rider's queued messages, or [] after `wait` seconds. A
        // newer poll for the same rider ends an older one, which may belong to a client gone away.
        Map<Integer, Integer> polls = new HashMap<>();
        server.open("dms/poll", call -> {
            int userId = Integer.parseInt(call.query.getOrDefault("userId", "0"));
            if (call.state.find("riders", "hId", userId) == null) {
                throw new StandInServer.Fail(-1, "unknown user");
            }
            int poll = polls.merge(userId, 1, Integer::sum);
            long end = System.currentTimeMillis() + 1000L * Math.min(WAIT_LIMIT_SECONDS,
                    Integer.parseInt(call.query.getOrDefault("wait", "0")));
            List<JsonObject> queued = call.state.pushes.get(userId);
            while ((queued == null || queued.isEmpty()) && polls.get(userId) == poll && System.currentTimeMillis() < end) {
                try {
                    call.state.wait(100); // lets go of the state's lock while waiting
                } catch (InterruptedException e) {
                    break;
                }
                queued = call.state.pushes.get(userId);
            }
            JsonArray out = new JsonArray();
            if (queued != null && polls.get(userId) == poll) {
                queued.forEach(out::add);
                queued.clear();
            }
            return out.toString().getBytes(StandardCharsets.UTF_8);
        });
    }

    /** Refuses going on duty while the health certificate or the safety exam stand in the way. */
    private static void mayGoOnDuty(State state, JsonObject rider) throws StandInServer.Fail {
        int code = rider.has("healthCardErrorCode") ? Integer.parseInt(rider.get("healthCardErrorCode").getAsString()) : 0;
        if (code <= -6010 && code >= -6014) {
            throw new StandInServer.Fail(code, code == -6012 ? "未上传健康证" : "健康证不可用");
        }
        if (mustTakeExam(rider) && !state.where("securityExams", q -> num(q, "tokenId") == num(rider, "tokenId")).isEmpty()) {
            throw new StandInServer.Fail(-1001, "请先完成安全考试");
        }
    }

    private static boolean mustTakeExam(JsonObject rider) {
        return num(rider, "toWordInExam") == 1 && !bool(rider, "securityExamPassed");
    }

    private static void onDuty(StandInServer.Call call, JsonArray chosen, JsonArray shifts, boolean late) throws StandInServer.Fail {
        JsonObject rider = call.rider;
        JsonArray ids = new JsonArray();
        for (JsonElement s : chosen) {
            int storeId = num(s.getAsJsonObject(), "storeId");
            if (!has(array(rider, "storeIds"), storeId)) {
                throw new StandInServer.Fail(-1, "不是您的配送门店");
            }
            ids.add(storeId);
        }
        rider.addProperty("workStatus", 1);
        rider.addProperty("canDelivery", call.num("canDelivery", 0));
        rider.add("dutyStoreIds", ids);
        rider.add("dutyShifts", shifts);
        rider.addProperty("bluetoothMatchStoreId", call.num("bluetoothMatchStoreId", 0));
        locate(rider, call.body);
        JsonObject card = punch(call.state, rider, "on", call.num("bluetoothMatchStoreId", 0));
        card.add("storeIds", ids);
        card.add("shiftIds", shifts);
        card.addProperty("late", late);
    }

    private static void offDuty(State state, JsonObject rider, String remark, JsonArray earlyShifts) {
        rider.addProperty("workStatus", 0);
        rider.remove("dutyStoreIds");
        rider.remove("dutyShifts");
        JsonObject card = punch(state, rider, "off", 0);
        card.addProperty("remark", remark);
        card.addProperty("earlyLeave", earlyShifts != null && earlyShifts.size() > 0);
    }

    private static JsonObject punch(State state, JsonObject rider, String type, int bluetoothStoreId) {
        JsonObject card = new JsonObject();
        card.add("hId", rider.get("hId"));
        card.addProperty("type", type);
        card.addProperty("time", System.currentTimeMillis());
        card.addProperty("bluetoothMatchStoreId", bluetoothStoreId);
        return state.insert("punchCards", "id", card);
    }

    /** The stores of the punched shifts that have not ended yet, each with those shifts. */
    private static JsonArray earlyLeave(State state, JsonObject rider) {
        JsonArray out = new JsonArray();
        Map<Integer, JsonObject> byStore = new HashMap<>();
        for (JsonElement id : array(rider, "dutyShifts")) {
            JsonObject shift = state.find("shifts", "horsemanShiftId", id.getAsInt());
            if (shift == null || System.currentTimeMillis() >= time(shift, "end")) {
                continue;
            }
            JsonObject store = byStore.get(num(shift, "storeId"));
            if (store == null) {
                JsonObject s = state.find("stores", "storeId", num(shift, "storeId"));
                store = new JsonObject();
                store.add("storeId", shift.get("storeId"));
                store.add("storeName", s == null ? null : s.get("storeName"));
                store.addProperty("punchTimePoint", time(shift, "end"));
                store.add("earlyLeaveStoreList", new JsonArray());
                byStore.put(num(shift, "storeId"), store);
                out.add(store);
            }
            store.getAsJsonArray("earlyLeaveStoreList").add(schedule(shift));
        }
        return out;
    }

    private static boolean pendingOrders(State state, JsonObject rider) {
        int hId = num(rider, "hId");
        return !state.where("orders", o -> num(o, "horsemanId") == hId && (Orders.active(o) || Orders.delivering(o))).isEmpty();
    }

    private static List<JsonObject> stores(State state, JsonObject rider) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : array(rider, "storeIds")) {
            JsonObject store = state.find("stores", "storeId", id.getAsInt());
            if (store != null) {
                out.add(store);
            }
        }
        return out;
    }

    /** A DeliveryStore: the store, its Bluetooth punch, and the rider's shifts there today. */
    private static JsonObject deliveryStore(State state, JsonObject rider, JsonObject store) {
        JsonObject row = new JsonObject();
        row.add("storeId", store.get("storeId"));
        row.add("storeName", store.get("storeName"));
        row.add("name", store.get("storeName"));
        row.add("storeLat", store.get("lat"));
        row.add("storeLng", store.get("lng"));
        row.add("extStoreId", store.get("extStoreId"));
        row.addProperty("onWorkBluetooth", num(store, "onWorkBluetooth", 2));
        row.add("bluetoothCodes", array(store, "bluetoothCodes"));
        JsonArray schedules = new JsonArray();
        for (JsonObject shift : state.where("shifts", s -> num(s, "hId") == num(rider, "hId") && num(s, "storeId") == num(store, "storeId"))) {
            schedules.add(schedule(shift));
        }
        if (schedules.size() > 0) {
            row.add("horsemanStoreScheduleList", schedules);
        }
        return row;
    }

    /** A StoreSchedule: the shift, its section and whether it can still be punched. */
    private static JsonObject schedule(JsonObject shift) {
        JsonObject s = new JsonObject();
        s.add("horsemanShiftId", shift.get("horsemanShiftId"));
        s.add("scheduleName", shift.get("scheduleName"));
        s.addProperty("storeShiftsSection", hhmm(time(shift, "start")) + "-" + hhmm(time(shift, "end")));
        s.addProperty("canPunchCard", System.currentTimeMillis() < time(shift, "end"));
        return s;
    }

    /** A shift's time today: "HH:mm" on the server's date, or epoch ms as given. */
    private static long time(JsonObject shift, String field) {
        JsonElement e = shift.get(field);
        if (e.getAsJsonPrimitive().isNumber()) {
            return e.getAsLong();
        }
        return LocalDate.now().atTime(LocalTime.parse(e.getAsString())).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static String hhmm(long millis) {
        LocalTime t = java.time.Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalTime();
        return String.format("%02d:%02d", t.getHour(), t.getMinute());
    }

    /** Keeps where the app last reported the rider (the heartbeat's or a location upload's fields). */
    private static void locate(JsonObject rider, JsonObject body) {
        String lat = body.has("latitude") ? "latitude" : "lat", lng = body.has("longitude") ? "longitude" : "lng";
        if (dbl(body, lat) != 0 || dbl(body, lng) != 0) {
            rider.addProperty("lat", dbl(body, lat));
            rider.addProperty("lng", dbl(body, lng));
        }
    }

    /** Great-circle distance in metres. */
    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static List<JsonObject> newest(List<JsonObject> records) {
        records.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        return records;
    }

    private static JsonArray newestCopies(List<JsonObject> records) {
        JsonArray out = new JsonArray();
        newest(records).forEach(r -> out.add(r.deepCopy()));
        return out;
    }

    private static boolean bool(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static int num(JsonObject o, String field) {
        return num(o, field, 0);
    }

    private static int num(JsonObject o, String field, int otherwise) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? otherwise : e.getAsInt();
    }

    private static double dbl(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }
}
