package horseman.server;

import static horseman.server.Records.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Rider management and the roster, within the signed-in manager's company, over the shared
 * "riders" table.
 * <p>
 * A rider's record keeps, besides what login reads: roleId (table roles: roleName, horsemanType,
 * menus [{id, pid, name}]: the menus with pid 0 become the rider's modules, the others, by id, its
 * permissionCode), vehicleId (table vehicles, with Certificates' vehicleExtends), horsemanSource
 * (table riderSources), address, contractOverTime ("yyyy-MM-dd"), workTimes (the work-time
 * slots), idCard, idCardFrontUrl, idCardReverseUrl, healthCard ({healthCardURL,
 * healthCardNumber, expiredTime "yyyy-MM-dd", examineStatus 0 refused, 1 passed, 2 waiting;
 * none: not uploaded}), the car certificates plate, frame and licence (VehicleResultBean's
 * fields, certificateState 0 none .. 5 expired), natCard and vaccinationCard with their states
 * natStatus and vaccinationStatus (weights as NatVaccineStatus; none: passed, 2, as Duty reads
 * them) and deviceNumber. A rider added here gets the last six digits of the phone as password,
 * to be changed at the first login (loginPwdStatus 1), and without a name is "待激活骑手" until
 * the rider gives one.
 * <p>
 * The roster: table storeShifts (storeShiftInfoId, storeId, storeShiftsName, storeShiftsSection,
 * color 0..6 the shift's kind) and table rosters (horsemanShiftId, hId, storeShiftInfoId,
 * weekDays 1 Monday .. 7 Sunday: a standing weekly roster). The punch times of a day are Duty's
 * punchCards of that date.
 */
final class RiderAdmin {
    private static final String PENDING_NAME = "待激活骑手";
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

    private RiderAdmin() {
    }

    static void register(StandInServer server) {
        server.on("horseman-service/app/pageListHorseman", RiderAdmin::page);
        server.on("horseman-service/app/getHorsemanInfo", call -> info(call.state, rider(call, "horsemanId")));
        server.on("horseman-service/app/horsemanHealthCard/getByHorsemanId", call -> healthCard(rider(call, "horsemanId")));
        server.on("report-service/app/horsemanCarCertificate/getAllList", call -> {
            JsonObject r = rider(call, "horsemanId");
            JsonObject data = new JsonObject();
            for (String kind : new String[]{"plate", "frame", "licence"}) {
                data.add(kind, r.get(kind));
            }
            return data;
        });
        server.on("setting-service/app/getVehicleListV2", call -> {
            JsonArray out = new JsonArray();
            for (JsonObject v : ofCompany(call, "vehicles")) {
                JsonObject info = new JsonObject();
                info.add("vehicle", v);
                JsonArray periods = new JsonArray();
                for (JsonObject p : call.state.where("vehicleExtends", e -> num(e, "vehicleId") == num(v, "id"))) {
                    periods.add(p);
                }
                info.add("vehicleExtendList", periods);
                info.addProperty("vehicleEditor", array(call.rider, "permissionCode").contains(new JsonPrimitive("1008")) ? 1 : 0);
                out.add(info);
            }
            return out;
        });
        server.on("horseman-service/app/getSourceList", call -> ofCompany(call, "riderSources"));
        server.on("horseman-service/app/role/pageList", call -> {
            JsonArray all = new JsonArray();
            for (JsonObject role : ofCompany(call, "roles")) {
                if (num(role, "horsemanType") == call.num("horsemanType", 0)) {
                    JsonObject row = new JsonObject();
                    row.add("id", role.get("id"));
                    row.add("name", role.get("roleName"));
                    row.add("roleName", role.get("roleName"));
                    all.add(row);
                }
            }
            return page(all, call.num("pageNow", 1), call.num("pageSize", 20));
        });
        server.on("horseman-service/app/role/listMenuByRoleId", call -> role(call, call.num("roleId", 0)).get("menus"));
        server.on("horseman-service/app/saveOrUpdateV2", RiderAdmin::save);
        server.on("horseman-service/app/updateHorsemanPhone", call -> {
            JsonObject r = rider(call, "horsemanId");
            String phone = call.str("horsemanPhone");
            if (phone == null || !phone.matches("[\\d-]{6,20}")) {
                throw new StandInServer.Fail(-1, "手机号格式错误");
            }
            uniquePhone(call, phone, r);
            r.addProperty("phone", phone);
            return new JsonObject();
        });
        server.on("horseman-service/app/deleteHorseman", call -> {
            JsonObject r = rider(call, "horsemanId");
            if (r == call.rider) {
                throw new StandInServer.Fail(-1, "不能删除自己");
            }
            if (outstanding(call.state, r) > 0) {
                throw new StandInServer.Fail(-39, "该骑手还有未完成的订单，请完成订单后再操作");
            }
            call.state.table("riders").remove(r);
            return new JsonObject();
        });
        server.on("horseman-service/app/unbindHorsemanDevice", call -> {
            rider(call, "horsemanId").remove("deviceNumber");
            return new JsonObject();
        });
        // A manager takes a rider off duty (before changing the rider's stores).
        server.on("horseman-service/app/offDuty", call -> {
            JsonObject r = rider(call, "horsemanId");
            if (num(r, "workStatus") != 0) {
                r.addProperty("workStatus", 0);
                r.remove("dutyStoreIds");
                r.remove("dutyShifts");
                JsonObject card = new JsonObject();
                card.add("hId", r.get("hId"));
                card.addProperty("type", "off");
                card.addProperty("time", System.currentTimeMillis());
                card.addProperty("remark", "管理员操作下班");
                call.state.insert("punchCards", "id", card);
            }
            return new JsonObject();
        });
        server.on("horseman-service/app/getHorsemanShiftsDataV2", call -> {
            JsonArray out = new JsonArray();
            for (JsonObject roster : call.state.where("rosters", r -> num(r, "hId") == num(call.rider, "hId"))) {
                JsonObject shift = call.state.find("storeShifts", "storeShiftInfoId", num(roster, "storeShiftInfoId"));
                JsonObject row = new JsonObject();
                row.addProperty("storeShiftsName", name(call.state, shift) + " " + shift.get("storeShiftsName").getAsString());
                row.add("storeShiftsSection", shift.get("storeShiftsSection"));
                row.add("weekDayList", roster.get("weekDays"));
                row.add("color", shift.get("color"));
                out.add(row);
            }
            return out;
        });
        server.on("horseman-service/app/oneDayHorsemanShiftsV2", RiderAdmin::week);
        server.on("horseman-service/app/oneDayHorsemanShiftsV2Detail", call -> {
            LocalDate day = LocalDate.parse(call.str("queryDate"));
            JsonArray out = new JsonArray();
            for (JsonObject shift : shifts(call)) {
                for (JsonObject rider : scheduled(call.state, shift, day.getDayOfWeek().getValue())) {
                    List<JsonObject> on = punches(call.state, rider, day, "on");
                    List<JsonObject> off = punches(call.state, rider, day, "off");
                    JsonObject row = new JsonObject();
                    row.add("horsemanName", rider.get("name"));
                    row.addProperty("storeShiftsSection", shift.get("storeShiftsName").getAsString() + " " + shift.get("storeShiftsSection").getAsString());
                    row.addProperty("punchStatusStr", "上班 " + (on.isEmpty() ? "未打卡" : hm(on.get(0)))
                            + "，下班 " + (off.isEmpty() ? "未打卡" : hm(off.get(off.size() - 1))));
                    out.add(row);
                }
            }
            return out;
        });
    }

    /**
     * The riders of the manager's company in the chosen stores (or in any of the manager's
     * stores), by name or phone, source and certificate states; -1 (and health type 0 or 1) is
     * any.
     */
    private static Object page(StandInServer.Call call) {
        JsonArray storeIds = call.body.has("storeIds") && call.body.getAsJsonArray("storeIds").size() > 0
                ? call.body.getAsJsonArray("storeIds") : array(call.rider, "storeIds");
        String q = call.str("nameOrPhone");
        int health = call.num("healthCardQueryType", 0);
        List<Predicate<JsonObject>> tests = new ArrayList<>();
        tests.add(r -> num(r, "tokenId") == num(call.rider, "tokenId") && shares(array(r, "storeIds"), storeIds));
        tests.add(r -> q == null || q.isEmpty() || str(r, "name").contains(q) || str(r, "phone").contains(q));
        tests.add(r -> !call.body.has("horsemanSource") || call.body.get("horsemanSource").isJsonNull()
                || num(r, "horsemanSource") == call.num("horsemanSource", 0));
        tests.add(r -> health <= 1 || healthType(r) == health);
        tests.add(r -> is(call, "natCardStatus", r.has("natStatus") ? num(r, "natStatus") : 2));
        tests.add(r -> is(call, "vaccinationCardStatus", r.has("vaccinationStatus") ? num(r, "vaccinationStatus") : 2));
        for (String kind : new String[]{"plate", "frame", "licence"}) {
            tests.add(r -> is(call, kind + "Status", r.has(kind) ? num(r.getAsJsonObject(kind), "certificateState") : 0));
        }
        JsonArray rows = new JsonArray();
        for (JsonObject r : call.state.where("riders", r -> tests.stream().allMatch(t -> t.test(r)))) {
            JsonObject row = new JsonObject();
            row.add("id", r.get("hId"));
            row.add("loginName", r.get("phone"));
            row.add("horsemanName", r.get("name"));
            row.add("horsemanType", r.get("horsemanRole"));
            for (String f : new String[]{"workStatus", "status", "canDelivery", "horsemanSource", "plate", "frame", "licence"}) {
                row.add(f, r.get(f));
            }
            row.addProperty("deliveryOrderNum", outstanding(call.state, r));
            row.addProperty("totalOrderNum", call.state.where("orders", o -> num(o, "horsemanId") == num(r, "hId")).size());
            row.add("natCard", card(r, "natStatus", 1));
            row.add("vaccinationCard", card(r, "vaccinationStatus", 2));
            row.addProperty("contractOverTime", inForce(r));
            row.addProperty("healthCardQueryType", healthType(r));
            row.addProperty("uploadIdCard", !str(r, "idCardFrontUrl").isEmpty() && !str(r, "idCardReverseUrl").isEmpty());
            rows.add(row);
        }
        return page(rows, call.num("pageNow", 1), call.num("pageSize", 20));
    }

    /** HorsemanInfoBean's data: the rider's whole record for the info screen. */
    private static JsonObject info(State state, JsonObject r) {
        JsonObject d = new JsonObject();
        d.add("horsemanId", r.get("hId"));
        d.add("horsemanNumber", r.get("no"));
        d.add("horsemanName", r.get("name"));
        d.add("horsemanPhone", r.get("phone"));
        d.add("loginName", r.get("phone"));
        d.add("horsemanType", r.get("horsemanRole"));
        d.add("tokenName", state.find("companies", "tokenId", num(r, "tokenId")).get("tokenName"));
        for (String f : new String[]{"deviceNumber", "plate", "frame", "licence", "address", "contractOverTime", "horsemanSource",
                "workStatus", "status", "canDelivery", "idCard", "idCardFrontUrl", "idCardReverseUrl", "roleId"}) {
            d.add(f, r.get(f));
        }
        d.addProperty("contractOver", inForce(r));
        d.addProperty("deliveryStatus", String.valueOf(num(r, "deliveryStatus")));
        d.addProperty("networkStatus", num(r, "workStatus") == 1 ? 1 : 2);
        d.addProperty("currentDeliveryOrders", outstanding(state, r));
        d.add("natCard", card(r, "natStatus", 1));
        d.add("vaccinationCard", card(r, "vaccinationStatus", 2));
        d.add("assignTimeQuantumList", r.has("workTimes") ? r.get("workTimes") : new JsonArray());
        JsonObject vehicle = state.find("vehicles", "id", num(r, "vehicleId"));
        d.add("vehicleName", vehicle == null ? null : vehicle.get("vehicleName"));
        JsonObject source = state.find("riderSources", "sourceId", num(r, "horsemanSource"));
        d.add("horsemanSourceName", source == null ? null : source.get("name"));
        JsonObject role = state.find("roles", "id", num(r, "roleId"));
        d.add("roleName", role == null ? null : role.get("roleName"));
        JsonArray stores = new JsonArray();
        for (JsonElement id : array(r, "storeIds")) {
            JsonObject s = state.find("stores", "storeId", id.getAsInt());
            JsonObject store = new JsonObject();
            store.add("storeId", id);
            store.add("storeName", s == null ? null : s.get("storeName"));
            stores.add(store);
        }
        d.add("horsemanStoreInfo", stores);
        if (r.has("healthCard")) {
            JsonObject c = r.getAsJsonObject("healthCard");
            JsonObject vo = new JsonObject();
            vo.addProperty("checkCode", checkCode(r));
            vo.add("examineStatus", c.get("examineStatus"));
            vo.add("healthCardURL", c.get("healthCardURL"));
            vo.add("healthCardNumber", c.get("healthCardNumber"));
            vo.add("rejectReason", c.get("rejectReason"));
            if (c.has("expiredTime")) {
                vo.addProperty("expiredTime", millis(str(c, "expiredTime")));
            }
            d.add("healthCardCheckVO", vo);
        }
        return d;
    }

    /**
     * HorsemanHealthCardData: the card (its expiry in epoch ms) with its check code (-6010
     * expired, -6011 expiring, -6012 none).
     */
    private static JsonObject healthCard(JsonObject r) {
        JsonObject d = r.has("healthCard") ? r.getAsJsonObject("healthCard").deepCopy() : new JsonObject();
        if (d.has("expiredTime")) {
            d.addProperty("expiredTime", String.valueOf(millis(str(d, "expiredTime"))));
        }
        d.addProperty("checkCode", checkCode(r));
        return d;
    }

    private static long millis(String day) {
        return LocalDate.parse(day).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** Adds a rider (horsemanId 0) or changes one; fields the request leaves out stay. */
    private static Object save(StandInServer.Call call) throws StandInServer.Fail {
        JsonObject b = call.body;
        JsonObject me = call.rider;
        int id = call.num("horsemanId", 0);
        JsonArray storeIds = array(b, "storeIds");
        if (storeIds.size() == 0) {
            throw new StandInServer.Fail(-1, "请选择门店");
        }
        for (JsonElement s : storeIds) {
            JsonObject store = call.state.find("stores", "storeId", s.getAsInt());
            if (store == null || num(store, "tokenId") != num(me, "tokenId")) {
                throw new StandInServer.Fail(-1, "门店不存在");
            }
        }
        JsonObject role = role(call, call.num("managerRoleId", 0));
        JsonObject r;
        if (id == 0) {
            if (!array(me, "permissionCode").contains(new JsonPrimitive("1017"))) {
                throw new StandInServer.Fail(-1, "没有新增骑手的权限");
            }
            String phone = call.str("loginName");
            if (phone == null || !phone.matches("\\d{6,11}")) {
                throw new StandInServer.Fail(-1, "手机号格式错误");
            }
            uniquePhone(call, phone, null);
            r = new JsonObject();
            r.add("tokenId", me.get("tokenId"));
            r.addProperty("phone", phone);
            r.addProperty("password", phone.substring(phone.length() - 6));
            r.addProperty("loginPwdStatus", 1);
            r.addProperty("workStatus", 0);
            r.addProperty("deliveryStatus", 0);
            r.addProperty("canDelivery", 1);
            r.addProperty("deliveryType", 0);
            r.addProperty("hasRole", true);
            JsonObject vehicle = call.state.find("vehicles", "id", call.num("vehicleId", 0));
            r.addProperty("orderLimit", vehicle != null && vehicle.has("orderLimit") ? num(vehicle, "orderLimit") : 5);
        } else {
            r = rider(call, "horsemanId");
            if (r != me && num(me, "horsemanRole") == 0) {
                throw new StandInServer.Fail(-1, "没有修改骑手资料的权限");
            }
            boolean leaving = call.num("status", 1) == 0 && num(r, "status") != 0 || !storeIds.equals(r.get("storeIds"));
            if (leaving && outstanding(call.state, r) > 0) {
                throw new StandInServer.Fail(-39, "该骑手还有未完成的订单，请完成订单后再操作");
            }
        }
        String no = call.str("horsemanNumber");
        if (no != null) {
            if (no.isEmpty() || !call.state.where("riders", o -> o != r && num(o, "tokenId") == num(me, "tokenId") && str(o, "no").equals(no)).isEmpty()) {
                throw new StandInServer.Fail(-1, "骑手编号已存在");
            }
            r.addProperty("no", no);
        }
        String name = call.str("horsemanName");
        if (name != null || id == 0) {
            r.addProperty("name", name == null || name.isEmpty() ? PENDING_NAME : name);
        }
        r.add("storeIds", storeIds);
        r.addProperty("status", call.num("status", 1));
        r.addProperty("horsemanRole", call.num("horsemanType", 0));
        r.add("roleId", role.get("id"));
        JsonArray modules = new JsonArray();
        JsonArray codes = new JsonArray();
        for (JsonElement m : role.getAsJsonArray("menus")) {
            JsonObject menu = m.getAsJsonObject();
            if (num(menu, "pid") == 0) {
                JsonObject module = new JsonObject();
                module.add("id", menu.get("id"));
                module.addProperty("type", 0);
                module.add("name", menu.get("name"));
                modules.add(module);
            } else {
                codes.add(menu.get("id").getAsString());
            }
        }
        r.add("modules", modules);
        r.add("permissionCode", codes);
        if (call.num("vehicleId", 0) != 0) {
            r.addProperty("vehicleId", call.num("vehicleId", 0));
        }
        if (call.num("horsemanSource", 0) != 0) {
            r.addProperty("horsemanSource", call.num("horsemanSource", 0));
        }
        for (String f : new String[]{"address", "contractOverTime", "idCard", "idCardFrontUrl", "idCardReverseUrl"}) {
            if (b.has(f) && !b.get(f).isJsonNull() && !(f.equals("contractOverTime") && str(b, f).isEmpty())) {
                r.add(f, b.get(f));
            }
        }
        if (b.has("assignTimeQuantumList")) {
            JsonArray slots = b.getAsJsonArray("assignTimeQuantumList").deepCopy();
            int next = 1;
            for (JsonElement s : slots) {
                next = Math.max(next, s.getAsJsonObject().has("id") ? Integer.parseInt(str(s.getAsJsonObject(), "id")) + 1 : 0);
            }
            for (JsonElement s : slots) {
                if (!s.getAsJsonObject().has("id")) {
                    s.getAsJsonObject().addProperty("id", String.valueOf(next++));
                }
            }
            r.add("workTimes", slots);
        }
        if (b.has("horsemanHealthCardReq")) {
            JsonObject req = b.getAsJsonObject("horsemanHealthCardReq");
            JsonObject card = new JsonObject();
            card.add("healthCardURL", req.get("cardImageURL"));
            card.add("healthCardNumber", req.get("healthCardNumber"));
            if (req.has("expiredTime") && !req.get("expiredTime").isJsonNull()) {
                card.addProperty("expiredTime", str(req, "expiredTime").substring(0, 10));
            }
            card.addProperty("examineStatus", 2);
            r.add("healthCard", card);
        }
        for (JsonElement c : array(b, "natAndVaccinationCards")) {
            boolean vaccine = num(c.getAsJsonObject(), "cardType") == 1;
            JsonObject card = new JsonObject();
            for (String f : new String[]{"cardUrl", "vaccinated", "lastVaccinationTimes"}) {
                card.add(f, c.getAsJsonObject().get(f));
            }
            for (String f : new String[]{"createTime", "expiredTime"}) {
                if (!str(c.getAsJsonObject(), f).isEmpty()) {
                    card.addProperty(f, millis(str(c.getAsJsonObject(), f).substring(0, 10)));
                }
            }
            r.add(vaccine ? "vaccinationCard" : "natCard", card);
            r.addProperty(vaccine ? "vaccinationStatus" : "natStatus", 1);
        }
        for (JsonElement c : array(b, "horsemanCarCertificates")) {
            JsonObject cert = c.getAsJsonObject().deepCopy();
            int type = num(cert, "certificateType");
            cert.addProperty("certificateState", 1);
            r.add(type == 1 ? "plate" : type == 2 ? "frame" : "licence", cert);
        }
        if (id == 0) {
            call.state.insert("riders", "hId", r);
        }
        return new JsonObject();
    }

    /** One week of a store's roster: its shifts with the riders per weekday, and each day's riders with their punches. */
    private static Object week(StandInServer.Call call) throws StandInServer.Fail {
        LocalDate monday = LocalDate.parse(call.str("queryDate")).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        List<JsonObject> shifts = shifts(call);
        JsonArray details = new JsonArray();
        String[] days = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
        for (JsonObject shift : shifts) {
            JsonObject detail = new JsonObject();
            detail.add("storeShiftInfoId", shift.get("storeShiftInfoId"));
            detail.add("color", shift.get("color"));
            for (int day = 1; day <= 7; day++) {
                detail.addProperty(days[day - 1], scheduled(call.state, shift, day).size());
            }
            details.add(detail);
        }
        JsonArray weekly = new JsonArray();
        for (int day = 1; day <= 7; day++) {
            LocalDate date = monday.plusDays(day - 1);
            JsonArray riders = new JsonArray();
            for (JsonObject shift : shifts) {
                for (JsonObject rider : scheduled(call.state, shift, day)) {
                    JsonObject one = new JsonObject();
                    one.add("horsemanId", rider.get("hId"));
                    one.add("horsemanName", rider.get("name"));
                    one.add("horsemanNumber", rider.get("no"));
                    one.add("storeShiftInfoId", shift.get("storeShiftInfoId"));
                    JsonArray on = times(punches(call.state, rider, date, "on"), true);
                    JsonArray off = times(punches(call.state, rider, date, "off"), false);
                    one.addProperty("workOnStatus", on.size() > 0 ? 1 : 0);
                    one.addProperty("workOffStatus", off.size() > 0 ? 1 : 0);
                    one.add("workOnTimeList", on);
                    one.add("workOffTimeList", off);
                    riders.add(one);
                }
            }
            JsonObject oneDay = new JsonObject();
            oneDay.addProperty("date", millis(date.toString()));
            oneDay.addProperty("weekDay", day);
            oneDay.add("horsemanShift", riders);
            weekly.add(oneDay);
        }
        JsonObject store = new JsonObject();
        store.add("scheduleDetailList", details);
        store.add("weeklyHorsemanShifts", weekly);
        JsonArray out = new JsonArray();
        out.add(store);
        return out;
    }

    /** The shifts of the requested store, which must be one of the manager's. */
    private static List<JsonObject> shifts(StandInServer.Call call) throws StandInServer.Fail {
        int storeId = call.num("storeId", 0);
        if (!array(call.rider, "storeIds").contains(new JsonPrimitive(storeId))) {
            throw new StandInServer.Fail(-1, "不是您管理的门店");
        }
        return call.state.where("storeShifts", s -> num(s, "storeId") == storeId);
    }

    /** The riders on this shift on this weekday. */
    private static List<JsonObject> scheduled(State state, JsonObject shift, int weekDay) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject roster : state.where("rosters", r -> num(r, "storeShiftInfoId") == num(shift, "storeShiftInfoId")
                && array(r, "weekDays").contains(new JsonPrimitive(weekDay)))) {
            JsonObject rider = state.find("riders", "hId", num(roster, "hId"));
            if (rider != null) {
                out.add(rider);
            }
        }
        return out;
    }

    /** The rider's punches of one type on that date, in order. */
    private static List<JsonObject> punches(State state, JsonObject rider, LocalDate date, String type) {
        return state.where("punchCards", c -> num(c, "hId") == num(rider, "hId") && type.equals(str(c, "type"))
                && Instant.ofEpochMilli(c.get("time").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate().equals(date));
    }

    /** ShiftWorkTime rows: the first punch in, or the last punch out, is the one that counts. */
    private static JsonArray times(List<JsonObject> cards, boolean on) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < cards.size(); i++) {
            JsonObject t = new JsonObject();
            t.add("time", cards.get(i).get("time"));
            t.addProperty("earlyLeaveFlag", cards.get(i).has("earlyLeave") && cards.get(i).get("earlyLeave").getAsBoolean());
            t.addProperty("showItFlag", on ? i == 0 : i == cards.size() - 1);
            out.add(t);
        }
        return out;
    }

    private static String hm(JsonObject card) {
        return Instant.ofEpochMilli(card.get("time").getAsLong()).atZone(ZoneId.systemDefault()).format(HM);
    }

    private static String name(State state, JsonObject shift) {
        return state.find("stores", "storeId", num(shift, "storeId")).get("storeName").getAsString();
    }

    /** The rider with the id in the request's field, of the manager's company. */
    private static JsonObject rider(StandInServer.Call call, String field) throws StandInServer.Fail {
        JsonObject r = call.state.find("riders", "hId", call.num(field, 0));
        if (r == null || num(r, "tokenId") != num(call.rider, "tokenId")) {
            throw new StandInServer.Fail(-1, "骑手不存在");
        }
        return r;
    }

    private static JsonObject role(StandInServer.Call call, int id) throws StandInServer.Fail {
        JsonObject role = call.state.find("roles", "id", id);
        if (role == null || num(role, "tokenId") != num(call.rider, "tokenId")) {
            throw new StandInServer.Fail(-1, "请选择权限角色");
        }
        return role;
    }

    private static void uniquePhone(StandInServer.Call call, String phone, JsonObject self) throws StandInServer.Fail {
        if (!call.state.where("riders", o -> o != self && num(o, "tokenId") == num(call.rider, "tokenId") && str(o, "phone").equals(phone)).isEmpty()) {
            throw new StandInServer.Fail(-1, "该手机号已被其他骑手使用");
        }
    }

    private static List<JsonObject> ofCompany(StandInServer.Call call, String table) {
        return call.state.where(table, o -> num(o, "tokenId") == num(call.rider, "tokenId"));
    }

    /** The rider's orders not yet delivered. */
    private static int outstanding(State state, JsonObject r) {
        return state.where("orders", o -> num(o, "horsemanId") == num(r, "hId") && (Orders.active(o) || Orders.delivering(o))).size();
    }

    /** Whether the contract is in force (no end date, or an end date not yet passed). */
    private static boolean inForce(JsonObject r) {
        return str(r, "contractOverTime").isEmpty() || !LocalDate.parse(str(r, "contractOverTime")).isBefore(LocalDate.now());
    }

    private static String checkCode(JsonObject r) {
        JsonObject c = r.has("healthCard") ? r.getAsJsonObject("healthCard") : null;
        if (c == null || str(c, "healthCardURL").isEmpty()) {
            return "-6012";
        }
        if (!c.has("expiredTime")) {
            return null;
        }
        LocalDate end = LocalDate.parse(str(c, "expiredTime"));
        return end.isBefore(LocalDate.now()) ? "-6010" : end.isBefore(LocalDate.now().plusDays(30)) ? "-6011" : null;
    }

    /** base.HealthType's status: 2 waiting, 3 expired, 4 refused, 5 expiring, 6 not uploaded, 7 passed. */
    private static int healthType(JsonObject r) {
        String code = checkCode(r);
        int examine = r.has("healthCard") && r.getAsJsonObject("healthCard").has("examineStatus")
                ? num(r.getAsJsonObject("healthCard"), "examineStatus") : -1;
        return examine == 2 ? 2 : "-6010".equals(code) ? 3 : examine == 0 ? 4 : "-6011".equals(code) ? 5
                : "-6012".equals(code) ? 6 : 7;
    }

    /** The rider's NAT (1) or vaccination (2) card with its state as weight. */
    private static JsonObject card(JsonObject r, String field, int type) {
        String kind = type == 1 ? "natCard" : "vaccinationCard";
        JsonObject c = r.has(kind) ? r.getAsJsonObject(kind).deepCopy() : new JsonObject();
        c.add("horsemanId", r.get("hId"));
        c.addProperty("cardType", type);
        c.addProperty("weight", r.has(field) ? num(r, field) : 2);
        return c;
    }

    private static boolean is(StandInServer.Call call, String field, int value) {
        int wanted = call.num(field, -1);
        return wanted == -1 || wanted == value;
    }

    private static JsonObject page(JsonArray all, int pageNow, int pageSize) {
        int size = Math.max(1, pageSize);
        int page = Math.max(1, pageNow);
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            rows.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("pageNow", page);
        data.addProperty("pages", (all.size() + size - 1) / size);
        data.addProperty("total", all.size());
        data.add("rows", rows);
        return data;
    }

    private static boolean shares(JsonArray a, JsonArray b) {
        for (JsonElement e : a) {
            if (b.contains(e)) {
                return true;
            }
        }
        return false;
    }
}
