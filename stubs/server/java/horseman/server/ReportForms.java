package horseman.server;

import static horseman.server.Records.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

/**
 * Reports, monitoring and settlement (report-service): the data reports and their e-mails, store
 * monitoring, the real-time monitor, the overall and store trends, store delivery monitoring, the
 * riders on the map and the riders' settlement. Nothing is stored as a figure: every reply is
 * computed from the orders and the punches.
 * <p>
 * Orders are the shared "orders" (fields as Orders describes them) together with the own table
 * "orderHistory" of past orders of the same shape. Seeds give these as day (days from today), at
 * ("HH:mm" created), due (minutes to the expected finish, 45 if absent), steps (minutes after
 * creation to receiveOrderTime, arriveStoreTime, mealReadyTime, takeMealTime, departureTime and
 * completeTime, as far as the order went), cancel (minutes to orderCancelTime), park (to parkTime)
 * and assign (to assignTime, a dispatcher's assignment: a manual intervention). Orders may also carry reminders,
 * complaints, redelivery (1), split (1 main, 2 assistant order), vip (1) and rejectedBy (the rider
 * who refused it). A live order without arriveStoreTime or takeMealTime has them from its
 * delivery record (processes). Delivered is orderStatus 100, on time when completeTime is not after
 * expectedFinishTime; cancelled is -100, during delivery when it had left the store.
 * <p>
 * Shifts are Duty's "punchCards" (an "on" card and the rider's next "off" card; a rider still on duty
 * is present until now) together with the own table "punchHistory" (hId, storeId, day, on, off
 * "HH:mm", lat, lng, address). Half-hour slots run from 00:00: slot i is [i*30, i*30+30) minutes.
 * Rates are percents of the orders in question, 0 when there are none. The overall and store trends
 * cover the seven days before today. Companies carry "bill", the settlement screen's switches
 * (appBillDisplayType, totalDeliveryFeeDisplayType, showCommission with commissionRate,
 * showRedelivery, showDeliveryDay). Reports sent by e-mail go into the table "sentEmails".
 */
final class ReportForms {
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String[] STEPS = {"receiveOrderTime", "arriveStoreTime", "mealReadyTime", "takeMealTime", "departureTime", "completeTime"};
    private static final long HALF_HOUR = 1800000L, DAY = 86400000L;
    private static final int TREND_DAYS = 7;

    private ReportForms() {
    }

    static void register(StandInServer server) {
        for (JsonObject o : server.state().where("orderHistory", o -> o.has("day"))) {
            long created = at(o.remove("day").getAsInt(), o.remove("at").getAsString());
            o.addProperty("createTime", created);
            o.addProperty("expectedFinishTime", created + (o.has("due") ? o.remove("due").getAsLong() : 45) * 60000);
            JsonArray steps = o.has("steps") ? o.remove("steps").getAsJsonArray() : new JsonArray();
            for (int i = 0; i < steps.size(); i++) {
                o.addProperty(STEPS[i], created + steps.get(i).getAsLong() * 60000);
            }
            for (String[] f : new String[][]{{"cancel", "orderCancelTime"}, {"assign", "assignTime"}, {"park", "parkTime"}}) {
                if (o.has(f[0])) {
                    o.addProperty(f[1], created + o.remove(f[0]).getAsLong() * 60000);
                }
            }
        }
        for (JsonObject p : server.state().where("punchHistory", p -> p.has("day"))) {
            int day = p.remove("day").getAsInt();
            p.addProperty("onTime", at(day, p.remove("on").getAsString()));
            p.addProperty("offTime", at(day, p.remove("off").getAsString()));
        }

        // Data reports: the list pages and the e-mail that sends the whole report.
        report(server, "horsemanPunchCardList", "horsemanPunchCardListEmail", false, ReportForms::signRows);
        report(server, "listHorsemanOrderSummary", "sendHorsemanOrderSummaryEmail", true, ReportForms::riderRows);
        report(server, "getStoreDetailReportList", "sendStoreDetailReportEmail", true, ReportForms::storeRows);
        report(server, "getStoreHalfhourSummaryList", "storeHalfhourSummaryListEmail", false, ReportForms::halfHourRows);

        // Store monitoring: today's figures of one store, and two days compared by the half hour.
        server.on("report-service/app/getStoreMonitorDetailByStoreId", call -> {
            int store = store(call);
            List<JsonObject> today = orders(call.state, o -> num(o, "storeId") == store && time(o, "createTime") >= day(0));
            List<JsonObject> done = filter(today, ReportForms::delivered);
            JsonObject data = new JsonObject();
            data.addProperty("createTime", System.currentTimeMillis());
            data.addProperty("totalOrders", today.size());
            data.addProperty("unassignedOrders", filter(today, o -> Orders.active(o) && num(o, "horsemanId") == 0).size());
            data.addProperty("deliveryOrders", filter(today, Orders::delivering).size());
            data.addProperty("completeOrders", done.size());
            data.addProperty("cancelOrders", filter(today, ReportForms::cancelled).size());
            data.addProperty("overTimeOrders", filter(today, o -> late(o) || open(o) && time(o, "expectedFinishTime") < System.currentTimeMillis()).size());
            data.addProperty("onTimeRate", onTimeRate(done));
            data.addProperty("avgDeliveryTime", Math.round(average(done, "createTime", "completeTime") / 60000));
            return data;
        });
        server.on("report-service/app/store/monitor/trend/getOnlineHorsemanCount", call -> {
            int store = store(call);
            List<JsonObject> working = working(call.state, List.of(store));
            int peak = working.size();
            for (int[] slot : slots(call.state, List.of(store), day(0), System.currentTimeMillis())) {
                peak = Math.max(peak, slot[1]);
            }
            JsonObject data = new JsonObject();
            data.addProperty("goWorkCount", filter(working, r -> num(r, "canDelivery") == 0).size());
            data.addProperty("shortBreakCount", filter(working, r -> num(r, "canDelivery") == 1).size());
            data.addProperty("goWorkAndShortBreakCount", working.size());
            data.addProperty("peakValue", peak);
            return data;
        });
        server.on("report-service/app/getStoreMonitorRealTimeDeliveryData", call -> {
            int store = store(call);
            JsonArray list = new JsonArray();
            List<int[]> slots = slots(call.state, List.of(store), day(0), System.currentTimeMillis());
            for (int i = 0; i < slots.size(); i++) {
                JsonObject point = new JsonObject();
                point.addProperty("hours", i + 1);
                point.addProperty("orders", slots.get(i)[0]);
                point.addProperty("horsemans", slots.get(i)[1]);
                list.add(point);
            }
            JsonObject data = new JsonObject();
            data.addProperty("time", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")));
            data.add("list", list);
            return data;
        });
        server.on("report-service/app/getStoreMonitorRateData", call -> {
            int store = store(call);
            JsonObject data = new JsonObject();
            data.add("dataA", comparison(call.state, store, call.str("fromTime")));
            data.add("dataB", comparison(call.state, store, call.str("toTime")));
            return data;
        });

        // The real-time monitor of the chosen stores: today's counts and the average KPIs of a time slot.
        server.on("report-service/app/store/monitor/getRealTimeDataV2", call -> {
            List<Integer> stores = stores(call, "storeIds");
            List<JsonObject> today = orders(call.state, o -> stores.contains(num(o, "storeId")) && time(o, "createTime") >= day(0));
            JsonObject data = new JsonObject();
            data.addProperty("topCountTime", System.currentTimeMillis());
            data.addProperty("completeOrders", filter(today, ReportForms::delivered).size());
            data.addProperty("overTimeOrders", filter(today, ReportForms::late).size());
            data.addProperty("cancelOrders", filter(today, ReportForms::cancelled).size());
            data.add("incomeDetails", nodes(slots(call.state, stores, day(0), day(1))));
            return data;
        });
        server.on("report-service/app/store/monitor/getAvgDeliveryKpiV2", call -> {
            List<Integer> stores = stores(call, "storeIds");
            long from = stamp(call.str("startTime")), to = stamp(call.str("endTime"));
            List<JsonObject> done = orders(call.state, o -> stores.contains(num(o, "storeId")) && delivered(o)
                    && time(o, "createTime") >= from && time(o, "createTime") <= to);
            JsonObject data = new JsonObject();
            data.addProperty("assignStartTime", (long) average(done, "createTime", "receiveOrderTime"));
            data.addProperty("arrayStoreTime", (long) average(done, "receiveOrderTime", "arriveStoreTime"));
            data.addProperty("takesMealTotalDuration", (long) average(done, "arriveStoreTime", "takeMealTime"));
            data.addProperty("deliveryTotalDuration", (long) average(done, "departureTime", "completeTime"));
            data.addProperty("orderOperateTotalDuration", (long) average(done, "createTime", "completeTime"));
            return data;
        });

        // The overall trend over all the manager's stores, and one store's trend.
        server.on("report-service/app/store/monitor/overall/onTimeProp", call -> {
            int[] bands = new int[5];
            for (int store : stores(call, "storeIds")) {
                List<JsonObject> done = filter(week(call.state, List.of(store)), ReportForms::delivered);
                if (!done.isEmpty()) {
                    float rate = onTimeRate(done);
                    bands[rate >= 95 ? 0 : rate >= 90 ? 1 : rate >= 85 ? 2 : rate >= 80 ? 3 : 4]++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("createTime", System.currentTimeMillis());
            String[] names = {"first", "second", "third", "fourth", "fifth"};
            for (int i = 0; i < 5; i++) {
                data.addProperty(names[i] + "OntTimeStoreNum", bands[i]);
            }
            return data;
        });
        server.on("report-service/app/store/monitor/overall/trend", call -> trend(call.state, stores(call, "storeIds")));
        server.on("report-service/app/store/monitor/trend/getStoreTrendData", call -> trend(call.state, List.of(store(call))));
        server.on("report-service/app/store/monitor/overall/rank", call -> {
            String[] fields = {"sumOnTimeRate", "sumManualRate", "sumCancelRate", "sumPerRate"};
            String field = fields[Math.max(0, Math.min(3, call.num("menuType", 0)))];
            List<JsonObject> rows = new ArrayList<>();
            for (int store : stores(call, "storeIds")) {
                List<JsonObject> week = week(call.state, List.of(store));
                List<JsonObject> done = filter(week, ReportForms::delivered);
                Set<Integer> riders = new HashSet<>();
                done.forEach(o -> riders.add(num(o, "horsemanId")));
                JsonObject row = new JsonObject();
                row.add("storeName", storeRecord(call.state, store).get("storeName"));
                row.addProperty("sumOnTimeRate", onTimeRate(done));
                row.addProperty("sumManualRate", rate(filter(week, o -> o.has("assignTime")).size(), week.size()));
                row.addProperty("sumCancelRate", rate(filter(week, ReportForms::cancelled).size(), week.size()));
                row.addProperty("sumPerRate", riders.isEmpty() ? 0 : round((float) done.size() / riders.size()));
                rows.add(row);
            }
            Comparator<JsonObject> by = Comparator.comparingDouble(r -> r.get(field).getAsDouble());
            rows.sort(call.num("sortType", 0) == 1 ? by.reversed() : by);
            JsonObject data = new JsonObject();
            data.addProperty("timeRange", weekRange());
            JsonArray list = new JsonArray();
            rows.forEach(list::add);
            data.add("monitorList", list);
            return data;
        });
        server.on("report-service/app/store/monitor/trend/getIncomeOrders", call -> {
            long day = LocalDate.parse(call.str("queryDate")).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            return nodes(slots(call.state, List.of(store(call)), day, day + DAY));
        });

        // Store delivery monitoring: each store's orders and riders now.
        server.on("report-service/app/getStoreMonitor", call -> {
            JsonArray rows = new JsonArray();
            for (int store : stores(call, "storeIds")) {
                List<JsonObject> mine = orders(call.state, o -> num(o, "storeId") == store);
                JsonObject s = storeRecord(call.state, store);
                JsonObject row = new JsonObject();
                row.add("storeName", s.get("storeName"));
                row.add("extStoreId", s.get("extStoreId"));
                row.addProperty("goWorkCount", working(call.state, List.of(store)).size());
                row.addProperty("deliveryOrders", filter(mine, Orders::delivering).size());
                row.addProperty("confirmedOrders", filter(mine, Orders::active).size());
                row.addProperty("completeOrders", filter(mine, o -> delivered(o) && time(o, "completeTime") >= day(0)).size());
                rows.add(row);
            }
            return rows;
        });

        // The riders of a store on the map: -1 all, 1 on duty, 0 off duty.
        server.on("horseman-service/app/listHorsemanLocation/v2", call -> {
            int store = store(call), status = call.num("status", -1);
            JsonArray out = new JsonArray();
            for (JsonObject r : riders(call, store)) {
                if (status == -1 || num(r, "workStatus") == status) {
                    JsonObject row = new JsonObject();
                    row.add("horsemanName", r.get("name"));
                    boolean delivering = !call.state.where("orders", o -> num(o, "horsemanId") == num(r, "hId") && Orders.delivering(o)).isEmpty();
                    row.addProperty("deliveryStatus", delivering ? 3 : num(r, "workStatus"));
                    row.addProperty("latitude", dbl(r, "lat"));
                    row.addProperty("longitude", dbl(r, "lng"));
                    out.add(row);
                }
            }
            return out;
        });

        // Settlement: a rider's bill over a time range, its orders with their fees, the riders to choose.
        server.on("report-service/app/settleAccounts", ReportForms::bill);
        server.on("report-service/app/orderDeliveryFeeReport", call -> {
            JsonArray rows = new JsonArray();
            for (JsonObject o : settled(call)) {
                JsonObject row = new JsonObject();
                row.add("orderNo", o.get("orderNo"));
                boolean done = delivered(o);
                row.addProperty("time", LocalDateTime.ofInstant(Instant.ofEpochMilli(done ? time(o, "completeTime") : cancelTime(o)), ZoneId.systemDefault()).format(MINUTE));
                row.addProperty("orderLabel", done ? 1 : 2);
                row.addProperty("deliveryFee", done ? dbl(o, "deliveryFee") : 0);
                rows.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("rows", rows);
            return data;
        });
        server.on("report-service/app/selectHorsemanByName", call -> {
            String name = call.str("horsemanName") == null ? "" : call.str("horsemanName");
            JsonArray out = new JsonArray();
            for (JsonObject r : riders(call, 0)) {
                if (str(r, "name").contains(name)) {
                    JsonObject row = new JsonObject();
                    row.add("horsemanId", r.get("hId"));
                    row.add("horsemanName", r.get("name"));
                    row.add("horsemanNumber", r.get("no"));
                    out.add(row);
                }
            }
            return out;
        });
        // A third-party rider's own delivered and cancelled orders (ThirdOrders' 500 and 600).
        server.on("nezha-service/app/order/settleAccounts", call -> {
            long from = stamp(call.str("startTime")), to = stamp(call.str("endTime"));
            int hId = num(call.rider, "hId");
            JsonObject data = new JsonObject();
            data.addProperty("finishNum", call.state.where("thirdOrders", o -> num(o, "hId") == hId && num(o, "orderStatus") == 500
                    && within(time(o, "finishTime"), from, to)).size());
            data.addProperty("cancelNum", call.state.where("thirdOrders", o -> num(o, "hId") == hId && num(o, "orderStatus") == 600
                    && within(time(o, o.has("cancelTime") ? "cancelTime" : "orderTime"), from, to)).size());
            return data;
        });
    }

    /** The rows of a report for the request's filters. */
    private interface Rows {
        List<JsonObject> of(StandInServer.Call call) throws StandInServer.Fail;
    }

    /**
     * A report's endpoint, answering a page of its rows (as they are, or as {rows, total}), and its
     * e-mail, which records the whole report as sent.
     */
    private static void report(StandInServer server, String list, String email, boolean wrapped, Rows rows) {
        server.on("report-service/app/" + list, call -> {
            List<JsonObject> all = rows.of(call);
            int size = Math.max(1, call.num("pageSize", 10)), page = Math.max(1, call.num("pageNow", 1));
            JsonArray out = new JsonArray();
            all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size)).forEach(out::add);
            if (!wrapped) {
                return out;
            }
            JsonObject data = new JsonObject();
            data.add("rows", out);
            data.addProperty("total", all.size());
            return data;
        });
        server.on("report-service/app/" + email, call -> {
            JsonObject mail = new JsonObject();
            mail.addProperty("email", call.str("email"));
            mail.addProperty("report", email);
            mail.addProperty("startTime", call.str("startTime"));
            mail.addProperty("endTime", call.str("endTime"));
            JsonArray sent = new JsonArray();
            rows.of(call).forEach(sent::add);
            mail.add("rows", sent);
            call.state.insert("sentEmails", "id", mail);
            return null;
        });
    }

    /** Sign-in report: each shift of the stores' riders begun in the range. */
    private static List<JsonObject> signRows(StandInServer.Call call) {
        long[] range = range(call);
        List<Integer> stores = stores(call, "stortIds");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject shift : shifts(call.state)) {
            JsonObject rider = call.state.find("riders", "hId", num(shift, "hId"));
            long on = time(shift, "onTime"), off = time(shift, "offTime");
            if (rider == null || num(rider, "tokenId") != num(call.rider, "tokenId") || !stores.contains(num(shift, "storeId"))
                    || !within(on, range[0], range[1]) || !source(call, rider)) {
                continue;
            }
            JsonObject store = storeRecord(call.state, num(shift, "storeId"));
            JsonObject row = new JsonObject();
            row.add("horsemanName", rider.get("name"));
            row.add("horsemanNumber", rider.get("no"));
            row.addProperty("horsemanSource", num(rider, "horsemanSource"));
            row.add("storeName", store.get("storeName"));
            row.add("extStoreId", store.get("extStoreId"));
            row.addProperty("workSign", on);
            row.addProperty("offWorkSign", off);
            row.addProperty("duration", off > on ? (off - on) / 60000 : 0);
            row.addProperty("horsemanLat", dbl(shift, "lat"));
            row.addProperty("horsemanLng", dbl(shift, "lng"));
            row.add("signAdress", shift.get("address"));
            rows.add(row);
        }
        rows.sort(Comparator.comparingLong(r -> -time(r, "workSign")));
        return rows;
    }

    /** Rider report: per rider and store, the orders delivered in the range by how long they took. */
    private static List<JsonObject> riderRows(StandInServer.Call call) {
        long[] range = range(call);
        List<Integer> stores = stores(call, "storeIds");
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject o : orders(call.state, o -> delivered(o) && stores.contains(num(o, "storeId"))
                && within(time(o, "completeTime"), range[0], range[1]))) {
            JsonObject rider = call.state.find("riders", "hId", num(o, "horsemanId"));
            if (rider != null && source(call, rider)) {
                groups.computeIfAbsent(num(o, "horsemanId") + "/" + num(o, "storeId"), k -> new ArrayList<>()).add(o);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (List<JsonObject> done : groups.values()) {
            JsonObject rider = call.state.find("riders", "hId", num(done.get(0), "horsemanId"));
            JsonObject row = new JsonObject();
            row.add("horsemanName", rider.get("name"));
            row.add("horsemanLoginName", rider.get("phone"));
            row.add("storeName", storeRecord(call.state, num(done.get(0), "storeId")).get("storeName"));
            row.addProperty("horsemanSource", num(rider, "horsemanSource"));
            row.addProperty("deliveryOrderQuantity", done.size());
            row.addProperty("avgDeliveryDuration", minutes(average(done, "createTime", "completeTime")));
            buckets(row, done, "deliveryThirtyOrders", "deliveryFortyFiveOrders", "deliverySixtyOrders", "deliveryNinetyOrders", "deliverySurpassNinetyOrders");
            row.addProperty("redeliveryAmount", filter(done, o -> num(o, "redelivery") == 1).size());
            row.addProperty("splitMainOrderCount", filter(done, o -> num(o, "split") == 1).size());
            row.addProperty("splitAssistantOrderCount", filter(done, o -> num(o, "split") == 2).size());
            row.addProperty("splitOrderCount", filter(done, o -> num(o, "split") != 0).size());
            rows.add(row);
        }
        rows.sort(Comparator.comparingInt(r -> -num(r, "deliveryOrderQuantity")));
        return rows;
    }

    /**
     * Store report: per store, its orders of the range, dated by when they were due (sort 0) or by
     * when they were delivered or cancelled (sort 1).
     */
    private static List<JsonObject> storeRows(StandInServer.Call call) {
        long[] range = range(call);
        boolean actual = call.num("sort", 0) == 1;
        List<JsonObject> rows = new ArrayList<>();
        for (int store : stores(call, "storeIds")) {
            List<JsonObject> mine = orders(call.state, o -> num(o, "storeId") == store && within(actual
                    ? delivered(o) ? time(o, "completeTime") : cancelled(o) ? cancelTime(o) : -1
                    : time(o, "expectedFinishTime"), range[0], range[1]));
            List<JsonObject> done = filter(mine, ReportForms::delivered);
            List<JsonObject> cancelled = filter(mine, ReportForms::cancelled);
            JsonObject s = storeRecord(call.state, store);
            JsonObject area = call.state.find("areas", "areaId", num(s, "areaId"));
            JsonObject row = new JsonObject();
            row.add("storeName", s.get("storeName"));
            row.add("extStoreId", s.get("extStoreId"));
            row.add("areaName", area == null ? null : area.get("areaName"));
            row.addProperty("finishOrders", done.size());
            row.addProperty("finishOrdersMoney", sum(done, "totalAmount"));
            row.addProperty("cancelOrders", cancelled.size());
            row.addProperty("cancelOrdersMoney", sum(cancelled, "totalAmount"));
            List<JsonObject> booked = filter(done, o -> num(o, "sendType") == 1), immediate = filter(done, o -> num(o, "sendType") != 1);
            row.addProperty("immediatelyOrders", immediate.size());
            row.addProperty("immediatelyOrdersMoney", sum(immediate, "totalAmount"));
            row.addProperty("subscribeOrders", booked.size());
            row.addProperty("subscribeOrdersMoney", sum(booked, "totalAmount"));
            row.addProperty("punctuality", String.format("%.2f%%", onTimeRate(done)));
            buckets(row, done, "deliveryTimeThirtyOrders", "deliveryTimeFortyFiveOrders", "deliveryTimeSixtyOrders", "deliveryTimeNinetyOrders", "deliveryTimeSurpassNinetyOrders");
            row.addProperty("avgPrepareMealTime", minutes(average(done, "createTime", "mealReadyTime")));
            row.addProperty("avgArriveStoreTime", minutes(average(done, "receiveOrderTime", "arriveStoreTime")));
            row.addProperty("avgTakesMealTime", minutes(average(done, "arriveStoreTime", "takeMealTime")));
            row.addProperty("avgDeliveryTime", minutes(average(done, "departureTime", "completeTime")));
            row.addProperty("avgOrderOperateTotalTime", minutes(average(done, "createTime", "completeTime")));
            row.addProperty("avgStopCarDuration", minutes(average(done, "parkTime", "completeTime")));
            Set<String> trips = new HashSet<>();
            done.forEach(o -> trips.add(num(o, "horsemanId") + "/" + LocalDate.ofInstant(Instant.ofEpochMilli(time(o, "completeTime")), ZoneId.systemDefault())));
            row.addProperty("horsemanDeliveryNumberOfTime", trips.size());
            List<JsonObject> vip = filter(done, o -> num(o, "vip") == 1);
            row.addProperty("vipOrderNum", vip.size());
            row.addProperty("vipOrderPrice", sum(vip, "totalAmount"));
            rows.add(row);
        }
        return rows;
    }

    /** Delivery detail: one store's orders created in the range, summed per half hour of the day. */
    private static List<JsonObject> halfHourRows(StandInServer.Call call) throws StandInServer.Fail {
        long[] range = range(call);
        int store = store(call);
        Map<Integer, List<JsonObject>> bySlot = new java.util.TreeMap<>();
        for (JsonObject o : orders(call.state, o -> num(o, "storeId") == store && within(time(o, "createTime"), range[0], range[1]))) {
            LocalTime t = LocalDateTime.ofInstant(Instant.ofEpochMilli(time(o, "createTime")), ZoneId.systemDefault()).toLocalTime();
            bySlot.computeIfAbsent(t.toSecondOfDay() / 1800, k -> new ArrayList<>()).add(o);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<Integer, List<JsonObject>> slot : bySlot.entrySet()) {
            List<JsonObject> all = slot.getValue(), done = filter(all, ReportForms::delivered);
            Set<Integer> riders = new HashSet<>();
            all.forEach(o -> riders.add(num(o, "horsemanId")));
            riders.remove(0);
            JsonObject row = new JsonObject();
            row.addProperty("timeRange", clock(slot.getKey() * 30) + "-" + clock(slot.getKey() * 30 + 30));
            row.addProperty("orderTotal", all.size());
            row.addProperty("orderAmount", sum(all, "totalAmount"));
            row.addProperty("horsemanCount", riders.size());
            row.addProperty("orderOvertimeNum", filter(all, ReportForms::late).size());
            row.addProperty("orderCancelNum", filter(all, ReportForms::cancelled).size());
            row.addProperty("reminderNum", (int) sum(all, "reminders"));
            row.addProperty("complainNum", (int) sum(all, "complaints"));
            buckets(row, done, "deliveryThirtyOrders", "deliveryFortyFiveOrders", "deliverySixtyOrders", "deliveryNinetyOrders", "deliverySurpassNinetyOrders");
            rows.add(row);
        }
        return rows;
    }

    /** The rider's bill: the caller's own, or (horsemanId) one of the caller's riders. */
    private static Object bill(StandInServer.Call call) throws StandInServer.Fail {
        List<JsonObject> all = settled(call);
        List<JsonObject> done = filter(all, ReportForms::delivered);
        int hId = rider(call);
        long[] range = range(call);
        JsonObject company = call.state.find("companies", "tokenId", num(call.rider, "tokenId"));
        JsonObject settings = company != null && company.has("bill") ? company.getAsJsonObject("bill") : new JsonObject();
        List<JsonObject> online = filter(done, o -> num(o, "payType") != 1), cash = filter(done, o -> num(o, "payType") == 1);
        JsonObject data = new JsonObject();
        for (String f : new String[]{"appBillDisplayType", "totalDeliveryFeeDisplayType", "showCommission", "showRedelivery", "showDeliveryDay", "currency"}) {
            data.addProperty(f, num(settings, f));
        }
        data.addProperty("finishNum", done.size());
        data.addProperty("canncelNum", filter(all, o -> cancelled(o) && o.has("departureTime")).size());
        data.addProperty("cancelNum", filter(all, o -> cancelled(o) && !o.has("departureTime")).size());
        data.addProperty("refuseNum", orders(call.state, o -> num(o, "rejectedBy") == hId && within(time(o, "createTime"), range[0], range[1])).size());
        data.addProperty("markExceptionNum", filter(all, o -> num(o, "isException") != 0).size());
        data.addProperty("avgDeliveryTime", minutes(average(done, "createTime", "completeTime")));
        data.addProperty("deliveryOdds", onTimeRate(done));
        data.addProperty("payOrderNum", online.size());
        data.addProperty("payOrderSum", sum(online, "totalAmount"));
        data.addProperty("deliveryOrderNum", cash.size());
        data.addProperty("deliveryOrderSum", sum(cash, "totalAmount"));
        data.addProperty("fetchFromReceiverNum", done.size());
        data.addProperty("fetchFromReceiverSum", sum(done, "totalAmount"));
        data.addProperty("fetchFromReceiverSumAddCommission", round((float) (sum(done, "totalAmount") * (1 + dbl(settings, "commissionRate")))));
        data.addProperty("totalSettlementFee", sum(done, "deliveryFee"));
        data.addProperty("redeliveryAmount", filter(done, o -> num(o, "redelivery") == 1).size());
        Set<LocalDate> days = new HashSet<>();
        done.forEach(o -> days.add(LocalDate.ofInstant(Instant.ofEpochMilli(time(o, "completeTime")), ZoneId.systemDefault())));
        data.addProperty("deliveryDayTotal", String.valueOf(days.size()));
        return data;
    }

    /** The settled rider's orders of the range (and store): delivered, cancelled or marked, by their time. */
    private static List<JsonObject> settled(StandInServer.Call call) throws StandInServer.Fail {
        int hId = rider(call), store = call.num("storeId", 0);
        long[] range = range(call);
        return orders(call.state, o -> num(o, "horsemanId") == hId && (store == 0 || num(o, "storeId") == store)
                && within(delivered(o) ? time(o, "completeTime") : cancelled(o) ? cancelTime(o) : time(o, "createTime"), range[0], range[1]));
    }

    /** The rider to settle: the caller, or one of the riders of the caller's stores. */
    private static int rider(StandInServer.Call call) throws StandInServer.Fail {
        int hId = call.num("horsemanId", 0);
        if (hId == 0 || hId == num(call.rider, "hId")) {
            return num(call.rider, "hId");
        }
        for (JsonObject r : riders(call, 0)) {
            if (num(r, "hId") == hId) {
                return hId;
            }
        }
        throw new StandInServer.Fail(-1, "骑手不存在");
    }

    /** Active riders of the caller's company serving the store (0: any of the caller's stores). */
    private static List<JsonObject> riders(StandInServer.Call call, int store) {
        List<Integer> mine = mine(call);
        return call.state.where("riders", r -> num(r, "tokenId") == num(call.rider, "tokenId") && num(r, "horsemanRole") == 0
                && num(r, "status") == 1 && (store == 0 ? mine.stream().anyMatch(s -> serves(r, s)) : serves(r, store)));
    }

    /** Seven points, one per day before today, of the stores' on-time, manual and cancel rates. */
    private static JsonObject trend(State state, List<Integer> stores) {
        JsonArray list = new JsonArray();
        for (int d = -TREND_DAYS; d < 0; d++) {
            long from = day(d), to = day(d + 1);
            List<JsonObject> all = orders(state, o -> stores.contains(num(o, "storeId")) && time(o, "createTime") >= from && time(o, "createTime") < to);
            JsonObject point = new JsonObject();
            point.addProperty("createTime", from);
            point.addProperty("onTimeRate", onTimeRate(filter(all, ReportForms::delivered)));
            point.addProperty("manualRate", rate(filter(all, o -> o.has("assignTime")).size(), all.size()));
            point.addProperty("cancelRate", rate(filter(all, ReportForms::cancelled).size(), all.size()));
            list.add(point);
        }
        JsonObject data = new JsonObject();
        data.addProperty("timeRange", weekRange());
        data.add("monitorList", list);
        return data;
    }

    private static List<JsonObject> week(State state, List<Integer> stores) {
        return orders(state, o -> stores.contains(num(o, "storeId")) && time(o, "createTime") >= day(-TREND_DAYS) && time(o, "createTime") < day(0));
    }

    private static String weekRange() {
        return LocalDate.now().minusDays(TREND_DAYS) + "~" + LocalDate.now().minusDays(1);
    }

    /** One day of a store by the half hour: orders, riders and the on-time rate of each slot. */
    private static JsonObject comparison(State state, int store, String date) {
        long day = LocalDate.parse(date).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        List<int[]> slots = slots(state, List.of(store), day, day + DAY);
        JsonArray list = new JsonArray();
        for (int i = 0; i < slots.size(); i++) {
            long from = day + i * HALF_HOUR;
            JsonObject point = new JsonObject();
            point.addProperty("storeId", store);
            point.addProperty("orders", slots.get(i)[0]);
            point.addProperty("horsemans", slots.get(i)[1]);
            point.addProperty("onTimeRate", onTimeRate(orders(state, o -> num(o, "storeId") == store && delivered(o)
                    && time(o, "createTime") >= from && time(o, "createTime") < from + HALF_HOUR)));
            list.add(point);
        }
        JsonObject data = new JsonObject();
        data.addProperty("date", date);
        data.add("list", list);
        return data;
    }

    /**
     * The half-hour slots of a day begun before the end: per slot, the orders created in it and
     * the riders on duty at the stores during it.
     */
    private static List<int[]> slots(State state, List<Integer> stores, long day, long end) {
        List<JsonObject> shifts = filter(shifts(state), s -> stores.contains(num(s, "storeId")));
        long now = System.currentTimeMillis();
        List<int[]> out = new ArrayList<>();
        for (long from = day; from < Math.min(end, day + DAY); from += HALF_HOUR) {
            long a = from, b = from + HALF_HOUR;
            Set<Integer> riders = new HashSet<>();
            for (JsonObject s : shifts) {
                long off = time(s, "offTime") == 0 ? now : time(s, "offTime");
                if (time(s, "onTime") < b && off > a) {
                    riders.add(num(s, "hId"));
                }
            }
            if (now >= a && now < b) {
                working(state, stores).forEach(r -> riders.add(num(r, "hId")));
            }
            out.add(new int[]{orders(state, o -> stores.contains(num(o, "storeId")) && time(o, "createTime") >= a && time(o, "createTime") < b).size(), riders.size()});
        }
        return out;
    }

    /** The riders on duty now (on a break or not) serving one of the stores. */
    private static List<JsonObject> working(State state, List<Integer> stores) {
        return state.where("riders", r -> num(r, "horsemanRole") == 0 && num(r, "workStatus") == 1 && stores.stream().anyMatch(s -> serves(r, s)));
    }

    private static JsonArray nodes(List<int[]> slots) {
        JsonArray out = new JsonArray();
        for (int[] slot : slots) {
            JsonObject node = new JsonObject();
            node.addProperty("incomeCount", slot[0]);
            node.addProperty("horsemanCount", slot[1]);
            out.add(node);
        }
        return out;
    }

    /**
     * Shifts as {hId, storeId, onTime, offTime (0 while still on duty), lat, lng, address}: the
     * history and the punch cards, each "on" card up to the rider's next "off" card.
     */
    private static List<JsonObject> shifts(State state) {
        List<JsonObject> out = new ArrayList<>(state.where("punchHistory", p -> true));
        Map<Integer, JsonObject> open = new java.util.HashMap<>();
        List<JsonObject> cards = state.where("punchCards", c -> true);
        cards.sort(Comparator.comparingLong(c -> time(c, "time")));
        for (JsonObject card : cards) {
            int hId = num(card, "hId");
            if ("on".equals(str(card, "type"))) {
                JsonObject rider = state.find("riders", "hId", hId);
                JsonArray ids = card.has("storeIds") ? card.getAsJsonArray("storeIds") : rider == null ? new JsonArray() : rider.getAsJsonArray("storeIds");
                JsonObject shift = new JsonObject();
                shift.addProperty("hId", hId);
                shift.addProperty("storeId", num(card, "bluetoothMatchStoreId") != 0 ? num(card, "bluetoothMatchStoreId") : ids.size() > 0 ? ids.get(0).getAsInt() : 0);
                shift.addProperty("onTime", time(card, "time"));
                shift.addProperty("offTime", 0);
                for (String f : new String[]{"lat", "lng", "address"}) {
                    shift.add(f, card.get(f));
                }
                out.add(shift);
                open.put(hId, shift);
            } else if (open.containsKey(hId)) {
                open.remove(hId).addProperty("offTime", time(card, "time"));
            }
        }
        return out;
    }

    private static void buckets(JsonObject row, List<JsonObject> done, String... fields) {
        int[] limits = {30, 45, 60, 90, Integer.MAX_VALUE};
        int[] counts = new int[5];
        for (JsonObject o : done) {
            double took = (time(o, "completeTime") - time(o, "createTime")) / 60000.0;
            int i = 0;
            while (took > limits[i]) {
                i++;
            }
            counts[i]++;
        }
        for (int i = 0; i < 5; i++) {
            row.addProperty(fields[i], counts[i]);
        }
    }

    private static List<JsonObject> orders(State state, Predicate<JsonObject> test) {
        List<JsonObject> out = state.where("orders", test);
        out.addAll(state.where("orderHistory", test));
        return out;
    }

    private static List<JsonObject> filter(List<JsonObject> list, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            if (test.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    private static boolean delivered(JsonObject o) {
        return num(o, "orderStatus") == 100;
    }

    private static boolean cancelled(JsonObject o) {
        return num(o, "orderStatus") == -100;
    }

    private static boolean late(JsonObject o) {
        return delivered(o) && time(o, "completeTime") > time(o, "expectedFinishTime");
    }

    private static boolean open(JsonObject o) {
        return Orders.active(o) || Orders.delivering(o);
    }

    private static long cancelTime(JsonObject o) {
        return o.has("orderCancelTime") ? time(o, "orderCancelTime") : time(o, "createTime");
    }

    private static float onTimeRate(List<JsonObject> done) {
        return rate(filter(done, o -> !late(o)).size(), done.size());
    }

    private static float rate(int part, int whole) {
        return whole == 0 ? 0 : round(100f * part / whole);
    }

    private static float round(float value) {
        return Math.round(value * 100) / 100f;
    }

    /** The mean time in ms from one step to another of the orders that have both (0 if none). */
    private static double average(List<JsonObject> list, String from, String to) {
        ToDoubleFunction<JsonObject> took = o -> stamp(o, to) - stamp(o, from);
        return filter(list, o -> stamp(o, from) > 0 && stamp(o, to) > 0).stream().mapToDouble(took).average().orElse(0);
    }

    /** A step's time; a live order has reaching the store and taking the meal in its delivery record. */
    private static long stamp(JsonObject o, String field) {
        String title = field.equals("arriveStoreTime") ? "骑手到店" : field.equals("takeMealTime") ? "骑手取餐" : null;
        if (o.has(field) || title == null || !o.has("processes")) {
            return time(o, field);
        }
        for (JsonElement p : o.getAsJsonArray("processes")) {
            if (title.equals(str(p.getAsJsonObject(), "title"))) {
                return time(p.getAsJsonObject(), "createTime");
            }
        }
        return 0;
    }

    private static String minutes(double ms) {
        return String.format("%.1f分钟", ms / 60000);
    }

    private static double sum(List<JsonObject> list, String field) {
        return Math.round(list.stream().mapToDouble(o -> dbl(o, field)).sum() * 100) / 100.0;
    }

    /** The caller's stores. */
    private static List<Integer> mine(StandInServer.Call call) {
        List<Integer> mine = new ArrayList<>();
        call.rider.getAsJsonArray("storeIds").forEach(e -> mine.add(e.getAsInt()));
        return mine;
    }

    /** The request's stores (a list field) among the caller's own; all of the caller's when none is given. */
    private static List<Integer> stores(StandInServer.Call call, String field) {
        List<Integer> mine = mine(call);
        JsonElement asked = call.body.get(field);
        if (asked == null || !asked.isJsonArray() || asked.getAsJsonArray().isEmpty()) {
            return mine;
        }
        List<Integer> out = new ArrayList<>();
        asked.getAsJsonArray().forEach(e -> {
            if (mine.contains(e.getAsInt())) {
                out.add(e.getAsInt());
            }
        });
        return out;
    }

    /** The request's storeId, one of the caller's stores. */
    private static int store(StandInServer.Call call) throws StandInServer.Fail {
        int store = call.num("storeId", 0);
        if (!mine(call).contains(store)) {
            throw new StandInServer.Fail(-1, "请选择门店");
        }
        return store;
    }

    private static JsonObject storeRecord(State state, int storeId) {
        return state.find("stores", "storeId", storeId);
    }

    private static boolean serves(JsonObject rider, int store) {
        for (JsonElement e : rider.getAsJsonArray("storeIds")) {
            if (e.getAsInt() == store) {
                return true;
            }
        }
        return false;
    }

    private static boolean source(StandInServer.Call call, JsonObject rider) {
        JsonElement source = call.body.get("horsemanSource");
        return source == null || source.isJsonNull() || num(rider, "horsemanSource") == source.getAsInt();
    }

    /** The request's time range: startTime/endTime, or startTimeStr/endTimeStr, as "yyyy-MM-dd HH:mm:ss". */
    private static long[] range(StandInServer.Call call) {
        String from = call.str("startTime") != null ? call.str("startTime") : call.str("startTimeStr");
        String to = call.str("endTime") != null ? call.str("endTime") : call.str("endTimeStr");
        return new long[]{stamp(from), stamp(to)};
    }

    private static long stamp(String text) {
        try {
            return LocalDateTime.parse(text, STAMP).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static boolean within(long t, long from, long to) {
        return t > 0 && t >= from && t <= to;
    }

    /** The start of the day this many days from today, in ms. */
    private static long day(int offset) {
        return LocalDate.now().plusDays(offset).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static long at(int day, String clock) {
        return LocalDate.now().plusDays(day).atTime(LocalTime.parse(clock)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static String clock(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    private static double dbl(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }
}
