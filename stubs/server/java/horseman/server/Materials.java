package horseman.server;

import static horseman.server.Records.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * Materials: requisition, review and report. Warehouses ("warehouses") are kept by a rider
 * (keeperId) and serve stores; a manager's own warehouse draws from its parent. Each warehouse
 * holds stock lines ("materialStocks": in stock, granted to riders, scrapped). Applications
 * ("materialApplications", types 0 requisition, 1 scrap, 2 withdraw the surplus; status 0 pending,
 * 1 passed, 2 rejected) go to a warehouse's keeper. Passing one moves the counts: a requisition
 * takes stock and grants it to the applicant (refused when the stock is short), a scrap or a
 * withdrawal takes what the applicant holds (refused beyond it) into scrapped or back into stock.
 * What a rider holds is computed from the passed applications. The report's mails can't be sent
 * here: they are kept in "mails".
 */
final class Materials {
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

    private Materials() {
    }

    static void register(StandInServer server) {
        State state = server.state();
        for (JsonObject a : state.where("materialApplications", a -> a.has("daysAgo"))) {
            long time = System.currentTimeMillis() - a.remove("daysAgo").getAsLong() * 86400000L;
            a.addProperty("applyTime", time);
            a.addProperty("approveTime", num(a, "approveStatus") == 0 ? 0 : time + 3600000L);
            names(state, a);
        }
        server.on("horseman-service/app/listApprover", call -> {
            List<Integer> stores = ids(call.rider, "storeIds");
            return approvers(call.state, w -> num(w, "keeperId") != num(call.rider, "hId")
                    && ids(w, "storeIds").stream().anyMatch(stores::contains));
        });
        server.on("horseman-service/app/listOwnerApprover", call -> {
            List<Integer> parents = new ArrayList<>();
            for (JsonObject w : call.state.where("warehouses", w -> num(w, "keeperId") == num(call.rider, "hId"))) {
                parents.add(num(w, "parentId"));
            }
            return approvers(call.state, w -> parents.contains(num(w, "warehouseId")));
        });
        server.on("horseman-service/app/listMaterialStock", call -> {
            int warehouse = call.num("warehouseId", 0);
            JsonArray out = new JsonArray();
            for (JsonObject s : call.state.where("materialStocks", s -> num(s, "warehouseId") == warehouse)) {
                // A scrap or a withdrawal can only name what the applicant holds from there.
                if (call.num("applyType", 0) != 0 && held(call.state, num(call.rider, "hId"), num(s, "materialStockId")) <= 0) {
                    continue;
                }
                JsonObject m = new JsonObject();
                m.addProperty("materialId", num(s, "materialId"));
                m.addProperty("materialStockId", num(s, "materialStockId"));
                m.addProperty("name", material(call.state, num(s, "materialId")));
                m.addProperty("status", num(s, "status"));
                out.add(m);
            }
            return out;
        });
        server.on("horseman-service/app/saveMaterialApplication", Materials::save);
        server.on("horseman-service/app/listMaterialApplication", call -> {
            int me = num(call.rider, "hId");
            String who = call.num("requestType", 0) == 0 ? "applicantId" : "approverId";
            boolean pending = call.num("queryType", 0) == 0;
            long from = stamp(call.str("startTime"), Long.MIN_VALUE);
            long to = stamp(call.str("endTime"), Long.MAX_VALUE);
            JsonArray out = new JsonArray();
            for (JsonObject a : call.state.where("materialApplications", a -> num(a, who) == me
                    && (num(a, "approveStatus") == 0) == pending
                    && call.num("applyType", num(a, "applyType")) == num(a, "applyType")
                    && call.num("approvedStatus", num(a, "approveStatus")) == num(a, "approveStatus")
                    && a.get("applyTime").getAsLong() >= from && a.get("applyTime").getAsLong() <= to)) {
                JsonObject row = a.deepCopy();
                row.remove("stocks");
                out.add(row);
            }
            return out;
        });
        server.on("horseman-service/app/getMaterialApplicationDetail", call -> {
            JsonObject a = application(call);
            JsonObject out = a.deepCopy();
            for (JsonElement e : out.getAsJsonArray("stocks")) {
                JsonObject line = e.getAsJsonObject();
                line.addProperty("stockCount", num(stock(call.state, num(line, "materialStockId")), "stockCount"));
            }
            return out;
        });
        server.on("horseman-service/app/updateMaterialApplication", Materials::audit);
        server.on("report-service/app/materialOverviewList", call -> page(call, overview(call)));
        server.on("report-service/app/sendMaterialOverviewList", call -> mail(call, "物资总览", overview(call)));
        server.on("report-service/app/materialApplicationDetailList", call -> page(call, applyDetail(call)));
        server.on("report-service/app/sendMaterialApplicationDetailList", call -> mail(call, "申请明细", applyDetail(call)));
    }

    private static Object save(StandInServer.Call call) throws StandInServer.Fail {
        JsonObject warehouse = call.state.find("warehouses", "warehouseId", call.num("approverWarehouseId", 0));
        if (warehouse == null || num(warehouse, "keeperId") != call.num("approverId", -1)) {
            throw new StandInServer.Fail(0, "请选择审核人");
        }
        int type = call.num("applyType", -1);
        if (type < 0 || type > 2) {
            throw new StandInServer.Fail(0, "申请类型有误");
        }
        JsonElement given = call.body.get("stocks");
        if (given == null || !given.isJsonArray() || given.getAsJsonArray().size() == 0) {
            throw new StandInServer.Fail(0, "请选择申领物料");
        }
        JsonArray stocks = new JsonArray();
        for (JsonElement e : given.getAsJsonArray()) {
            JsonObject line = e.getAsJsonObject();
            JsonObject s = stock(call.state, num(line, "materialStockId"));
            if (s == null || num(s, "warehouseId") != num(warehouse, "warehouseId") || num(s, "materialId") != num(line, "materialId")) {
                throw new StandInServer.Fail(0, "物料不在该仓库");
            }
            if (!line.has("applyCount") || num(line, "applyCount") < 1) {
                throw new StandInServer.Fail(0, "申请数量需为正整数");
            }
            JsonObject kept = new JsonObject();
            kept.addProperty("materialId", num(s, "materialId"));
            kept.addProperty("materialStockId", num(s, "materialStockId"));
            kept.addProperty("applyCount", num(line, "applyCount"));
            stocks.add(kept);
        }
        JsonObject a = new JsonObject();
        a.addProperty("applicantId", num(call.rider, "hId"));
        a.addProperty("applyType", type);
        a.addProperty("approveStatus", 0);
        a.addProperty("applyTime", System.currentTimeMillis());
        a.addProperty("approveTime", 0);
        a.addProperty("approverId", num(warehouse, "keeperId"));
        a.addProperty("warehouseId", num(warehouse, "warehouseId"));
        a.add("stocks", stocks);
        names(call.state, a);
        return call.state.insert("materialApplications", "applicationId", a).get("applicationId");
    }

    private static Object audit(StandInServer.Call call) throws StandInServer.Fail {
        JsonObject a = application(call);
        int status = call.num("approveStatus", 0);
        if (num(a, "approverId") != num(call.rider, "hId")) {
            throw new StandInServer.Fail(0, "无权审核该申请");
        }
        if (num(a, "approveStatus") != 0) {
            throw new StandInServer.Fail(0, "该申请已审核");
        }
        if (status != 1 && status != 2) {
            throw new StandInServer.Fail(0, "审核状态有误");
        }
        if (status == 1) {
            int type = num(a, "applyType");
            for (JsonElement e : a.getAsJsonArray("stocks")) {
                JsonObject line = e.getAsJsonObject();
                int have = type == 0 ? num(stock(call.state, num(line, "materialStockId")), "stockCount")
                        : held(call.state, num(a, "applicantId"), num(line, "materialStockId"));
                if (num(line, "applyCount") > have) {
                    throw new StandInServer.Fail(0, type == 0 ? "物料库存不足" : "申请数量超过持有数量");
                }
            }
            for (JsonElement e : a.getAsJsonArray("stocks")) {
                JsonObject line = e.getAsJsonObject();
                JsonObject s = stock(call.state, num(line, "materialStockId"));
                int count = num(line, "applyCount");
                add(s, type == 0 ? "stockCount" : "grantCount", -count);
                add(s, type == 0 ? "grantCount" : type == 1 ? "scrapCount" : "stockCount", count);
            }
        }
        a.addProperty("approveStatus", status);
        a.addProperty("approveTime", System.currentTimeMillis());
        return a.get("applicationId");
    }

    /** The application of the request, which only its applicant and its approver may see. */
    private static JsonObject application(StandInServer.Call call) throws StandInServer.Fail {
        JsonObject a = call.state.find("materialApplications", "applicationId", call.num("applicationId", 0));
        int me = num(call.rider, "hId");
        if (a == null || (num(a, "applicantId") != me && num(a, "approverId") != me)) {
            throw new StandInServer.Fail(0, "申请不存在");
        }
        return a;
    }

    /** Keepers of the chosen warehouses with their warehouse, as the approver pickers list them. */
    private static JsonArray approvers(State state, Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        for (JsonObject w : state.where("warehouses", test)) {
            JsonObject keeper = state.find("riders", "hId", num(w, "keeperId"));
            JsonObject a = new JsonObject();
            a.addProperty("horsemanId", num(w, "keeperId"));
            a.addProperty("horsemanName", keeper == null ? "" : keeper.get("name").getAsString());
            a.addProperty("warehouseId", num(w, "warehouseId"));
            a.addProperty("warehouseName", w.get("warehouseName").getAsString());
            out.add(a);
        }
        return out;
    }

    /** What the rider holds of a stock line: granted by passed requisitions, less passed scraps and withdrawals. */
    private static int held(State state, int riderId, int stockId) {
        int count = 0;
        for (JsonObject a : state.where("materialApplications", a -> num(a, "applicantId") == riderId && num(a, "approveStatus") == 1)) {
            for (JsonElement e : a.getAsJsonArray("stocks")) {
                if (num(e.getAsJsonObject(), "materialStockId") == stockId) {
                    count += (num(a, "applyType") == 0 ? 1 : -1) * num(e.getAsJsonObject(), "applyCount");
                }
            }
        }
        return count;
    }

    /** One row per stock line of the warehouses the rider keeps. */
    private static List<JsonObject> overview(StandInServer.Call call) {
        int keeper = call.num("horsemanId", num(call.rider, "hId"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject w : call.state.where("warehouses", w -> num(w, "keeperId") == keeper)) {
            for (JsonObject s : call.state.where("materialStocks", s -> num(s, "warehouseId") == num(w, "warehouseId"))) {
                JsonObject row = new JsonObject();
                row.addProperty("horsemanMaterialId", num(s, "materialStockId"));
                row.addProperty("horsemanMaterialName", material(call.state, num(s, "materialId")));
                row.addProperty("warehouseName", w.get("warehouseName").getAsString());
                row.addProperty("total", num(s, "stockCount") + num(s, "grantCount"));
                row.addProperty("sumStockCount", num(s, "stockCount"));
                row.addProperty("sumGrantCount", num(s, "grantCount"));
                row.addProperty("sumScrapCount", num(s, "scrapCount"));
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * One row per material line of the passed applications that the rider approved, applied for
     * within the request's times, by applicants whose name holds the request's name.
     */
    private static List<JsonObject> applyDetail(StandInServer.Call call) throws StandInServer.Fail {
        String name = call.str("horsemanName") == null ? "" : call.str("horsemanName");
        long from = stamp(call.str("startTime"), Long.MIN_VALUE);
        long to = stamp(call.str("endTime"), Long.MAX_VALUE);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : call.state.where("materialApplications", a -> num(a, "approverId") == num(call.rider, "hId")
                && num(a, "approveStatus") == 1 && a.get("applicantName").getAsString().contains(name)
                && a.get("applyTime").getAsLong() >= from && a.get("applyTime").getAsLong() <= to)) {
            for (JsonElement e : a.getAsJsonArray("stocks")) {
                JsonObject row = new JsonObject();
                row.add("horsemanName", a.get("applicantName"));
                row.add("materialName", e.getAsJsonObject().get("materialName"));
                row.add("applyType", a.get("applyType"));
                row.add("applyCount", e.getAsJsonObject().get("applyCount"));
                row.add("applyTime", a.get("applyTime"));
                row.add("approverName", a.get("approverName"));
                rows.add(row);
            }
        }
        return rows;
    }

    private static JsonObject page(StandInServer.Call call, List<JsonObject> all) {
        int size = Math.max(1, call.num("pageSize", 10));
        int page = Math.max(1, call.num("pageNow", 1));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            rows.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("pages", (all.size() + size - 1) / size);
        data.add("rows", rows);
        return data;
    }

    private static Object mail(StandInServer.Call call, String subject, List<JsonObject> rows) throws StandInServer.Fail {
        String email = call.str("email");
        if (email == null || !EMAIL.matcher(email).matches()) {
            throw new StandInServer.Fail(0, "邮箱格式不正确");
        }
        JsonObject mail = new JsonObject();
        mail.addProperty("email", email);
        mail.addProperty("subject", subject);
        mail.addProperty("time", System.currentTimeMillis());
        JsonArray body = new JsonArray();
        rows.forEach(body::add);
        mail.add("rows", body);
        call.state.table("mails").add(mail);
        return null;
    }

    /** Keeps the names an application shows as they were when it was made. */
    private static void names(State state, JsonObject a) {
        JsonObject applicant = state.find("riders", "hId", num(a, "applicantId"));
        JsonObject approver = state.find("riders", "hId", num(a, "approverId"));
        a.add("applicantName", applicant.get("name"));
        a.add("horsemanRole", applicant.get("horsemanRole"));
        a.add("approverName", approver.get("name"));
        a.add("warehouseName", state.find("warehouses", "warehouseId", num(a, "warehouseId")).get("warehouseName"));
        for (JsonElement e : a.getAsJsonArray("stocks")) {
            e.getAsJsonObject().addProperty("materialName", material(state, num(e.getAsJsonObject(), "materialId")));
        }
    }

    private static String material(State state, int materialId) {
        return state.find("materials", "materialId", materialId).get("name").getAsString();
    }

    private static JsonObject stock(State state, int stockId) {
        return state.find("materialStocks", "materialStockId", stockId);
    }

    private static void add(JsonObject o, String field, int by) {
        o.addProperty(field, num(o, field) + by);
    }

    private static List<Integer> ids(JsonObject o, String field) {
        List<Integer> out = new ArrayList<>();
        if (o.has(field)) {
            o.getAsJsonArray(field).forEach(e -> out.add(e.getAsInt()));
        }
        return out;
    }

    private static long stamp(String text, long otherwise) throws StandInServer.Fail {
        if (text == null || text.isEmpty()) {
            return otherwise;
        }
        try {
            return LocalDateTime.parse(text, STAMP).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            throw new StandInServer.Fail(0, "时间格式有误");
        }
    }
}
