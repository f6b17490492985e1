package horseman.server;

import static horseman.server.Records.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Certificates and vehicle types, kept on the shared records so that the rider screens (RiderAdmin)
 * and the checks before work (Duty) read what is saved here.
 * <p>
 * On a rider's record: healthCard ({healthCardURL, healthCardNumber, expiredTime "yyyy-MM-dd",
 * examineStatus 0 refused, 1 passed, 2 waiting, rejectReason}) with healthCardErrorCode, the check
 * code Duty reads; natCard and vaccinationCard ({cardUrl (a kept image path), createTime and
 * expiredTime as epoch ms, vaccinated, lastVaccinationTimes, rejectReason}) with their states
 * natStatus and vaccinationStatus (NatVaccineStatus weights: 1 waiting, 2 passed, 3 refused; a
 * passed card past its expiry reads 20); plate, frame and licence (certificateType 1, 2, 3, as
 * VehicleResultBean reads them, certificateState 1 waiting, 2 refused, 3 passed, the image URLs
 * full download addresses of the image host). Reviews need the reviewer's permission code: 1020
 * health cards, 1034 NAT and vaccination, 1501 car certificates.
 * <p>
 * Tables: carTypes (tokenId, carCategory 0 other, 1 own, 2 leased, typeValue) and vehicleExtends
 * (vehicleId, startTime and endTime in minutes of the day, orderLimit, orderAmountLimit: a vehicle
 * type's limits for a time period); the vehicle types themselves are the shared table vehicles.
 */
final class Certificates {
    private static final String[] CAR_KINDS = {null, "plate", "frame", "licence"};

    private Certificates() {
    }

    static void register(StandInServer server) {
        server.on("horseman-service/app/horsemanHealthCard/saveOrUpdate", call -> {
            JsonObject r = rider(call, call.num("horsemanId", 0));
            String url = call.str("cardImageURL");
            String number = call.str("healthCardNumber");
            if (url == null || !call.state.files.containsKey(url)) {
                throw new StandInServer.Fail(-1, "请上传健康证图片");
            }
            if (number == null || number.trim().isEmpty()) {
                throw new StandInServer.Fail(-1, "请填写健康证编号");
            }
            JsonObject card = new JsonObject();
            card.addProperty("healthCardURL", url);
            card.addProperty("healthCardNumber", number.trim());
            card.addProperty("expiredTime", day(call.str("expiredTime")).toString());
            card.addProperty("examineStatus", 2);
            r.add("healthCard", card);
            return checked(r);
        });
        server.on("horseman-service/app/horsemanHealthCard/getCheckResult", call -> {
            JsonObject d = new JsonObject();
            d.addProperty("checkCode", healthCode(call.rider));
            if (call.rider.has("healthCard")) {
                JsonObject c = call.rider.getAsJsonObject("healthCard");
                for (String f : new String[]{"healthCardURL", "healthCardNumber", "examineStatus", "rejectReason"}) {
                    d.add(f, c.get(f));
                }
                d.addProperty("expiredTime", millis(date(str(c, "expiredTime"))));
            }
            return d;
        });
        server.on("horseman-service/app/horsemanHealthCard/examineCard", call -> {
            need(call, "1020");
            JsonObject r = rider(call, call.num("horsemanId", 0));
            JsonObject c = r.getAsJsonObject("healthCard");
            if (c == null || num(c, "examineStatus") != 2) {
                throw new StandInServer.Fail(-1, "该健康证不在待审核状态");
            }
            int status = call.num("examineStatus", -1);
            if (status != 0 && status != 1) {
                throw new StandInServer.Fail(-1, "审核结果无效");
            }
            c.addProperty("examineStatus", status);
            c.addProperty("rejectReason", status == 0 ? str(call.body, "rejectReason") : "");
            return checked(r);
        });

        server.on("report-service/report/app/riderNat/insertOrUpdate", call -> {
            JsonObject r = rider(call, call.num("horsemanId", 0));
            String url = str(call.body, "cardUrl");
            if (!url.isEmpty() && !call.state.files.containsKey(url)) {
                throw new StandInServer.Fail(-1, "图片不存在");
            }
            JsonObject card = new JsonObject();
            card.addProperty("cardUrl", url);
            card.addProperty("createTime", millis(day(call.str("createTime"))));
            if (call.body.has("expiredTime")) {
                card.addProperty("expiredTime", millis(day(call.str("expiredTime"))));
            }
            for (String f : new String[]{"vaccinated", "lastVaccinationTimes"}) {
                card.add(f, call.body.get(f));
            }
            String kind = natKind(call);
            r.add(kind + "Card", card);
            r.addProperty(kind + "Status", 1);
            return new JsonObject();
        });
        server.on("report-service/report/app/riderNat/getCard", call -> {
            JsonObject r = rider(call, call.num("horsemanId", 0));
            String kind = natKind(call);
            JsonObject d = r.has(kind + "Card") ? r.getAsJsonObject(kind + "Card").deepCopy() : new JsonObject();
            if (d.has("cardUrl") && !str(d, "cardUrl").isEmpty()) {
                d.addProperty("cardUrl", server.url() + "/image/downloadImage?imageUrl=" + str(d, "cardUrl"));
            }
            d.add("horsemanId", r.get("hId"));
            d.add("horsemanNumber", r.get("no"));
            d.add("horsemanName", r.get("name"));
            d.addProperty("cardType", kind.equals("nat") ? 1 : 2);
            int status = r.has(kind + "Status") ? num(r, kind + "Status") : 2;
            boolean expired = d.has("expiredTime") && d.get("expiredTime").getAsLong() < System.currentTimeMillis();
            d.addProperty("expiredFlag", expired ? 1 : 0);
            d.addProperty("weight", status == 2 && expired ? 20 : status);
            return d;
        });
        server.on("report-service/report/app/riderNat/examineCard", call -> {
            need(call, "1034");
            JsonObject r = rider(call, call.num("horsemanId", 0));
            String kind = natKind(call);
            int status = call.num("examineStatus", -1);
            if (num(r, kind + "Status") != 1) {
                throw new StandInServer.Fail(-1, "该证件不在待审核状态");
            }
            if (status != 2 && status != 3) {
                throw new StandInServer.Fail(-1, "审核结果无效");
            }
            JsonObject card = r.has(kind + "Card") ? r.getAsJsonObject(kind + "Card") : new JsonObject();
            card.addProperty("rejectReason", status == 3 ? str(call.body, "rejectReason") : "");
            r.add(kind + "Card", card);
            r.addProperty(kind + "Status", status);
            return new JsonObject();
        });

        server.on("report-service/app/horsemanCarCertificate/getCarTypeV2", call -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : call.state.where("carTypes", t -> num(t, "tokenId") == num(call.rider, "tokenId"))) {
                JsonObject type = new JsonObject();
                type.add("carCategory", t.get("carCategory"));
                type.add("typeValue", t.get("typeValue"));
                out.add(type);
            }
            return out;
        });
        server.on("report-service/app/horsemanCarCertificate/update", call -> {
            JsonObject r = rider(call, call.num("horsemanId", 0));
            int type = call.num("certificateType", 0);
            if (type < 1 || type > 3) {
                throw new StandInServer.Fail(-1, "证件类型无效");
            }
            String carType = call.str("carType");
            if (call.state.where("carTypes", t -> num(t, "tokenId") == num(r, "tokenId") && str(t, "typeValue").equals(carType)).isEmpty()) {
                throw new StandInServer.Fail(-1, "请选择车辆类型");
            }
            if (str(call.body, "number").trim().isEmpty()) {
                throw new StandInServer.Fail(-1, "请填写号码");
            }
            JsonObject cert = call.body.deepCopy();
            cert.remove("horsemanId");
            for (String f : new String[]{"certificateUrl", "carBatteryUrl"}) {
                String path = str(cert, f);
                if (!path.isEmpty()) {
                    if (!call.state.files.containsKey(path)) {
                        throw new StandInServer.Fail(-1, "图片不存在");
                    }
                    cert.addProperty(f, server.url() + "/image/downloadImage?imageUrl=" + path);
                }
            }
            if (cert.has("expiredTime")) {
                cert.addProperty("expiredTime", day(str(cert, "expiredTime")).toString());
            }
            cert.addProperty("certificateState", 1);
            r.add(CAR_KINDS[type], cert);
            return new JsonObject();
        });
        server.on("report-service/app/horsemanCarCertificate/audit", call -> {
            need(call, "1501");
            JsonObject r = rider(call, call.num("horsemanId", 0));
            int type = call.num("certificateType", 0);
            JsonObject cert = type >= 1 && type <= 3 && r.has(CAR_KINDS[type]) ? r.getAsJsonObject(CAR_KINDS[type]) : null;
            if (cert == null || num(cert, "certificateState") != 1) {
                throw new StandInServer.Fail(-1, "该证件不在待审核状态");
            }
            boolean received = call.body.has("received") && call.body.get("received").getAsBoolean();
            cert.addProperty("certificateState", received ? 3 : 2);
            cert.addProperty("reason", received ? "" : str(call.body, "reason"));
            return new JsonObject();
        });

        server.on("setting-service/app/getVehicleByIdV2", call -> {
            JsonObject v = vehicle(call, call.num("vehicleId", 0));
            JsonObject info = new JsonObject();
            info.add("vehicle", v);
            info.add("vehicleExtendList", periods(call.state, num(v, "id")));
            info.addProperty("vehicleEditor", mayEdit(call) ? 1 : 0);
            return info;
        });
        server.on("setting-service/app/saveVehicleV2", Certificates::saveVehicle);
    }

    /** Adds a vehicle type (vehicleId 0) or changes one, with its time periods. */
    private static Object saveVehicle(StandInServer.Call call) throws StandInServer.Fail {
        int id = call.num("vehicleId", 0);
        JsonObject v = id == 0 ? new JsonObject() : vehicle(call, id);
        if (id != 0 && !mayEdit(call)) {
            throw new StandInServer.Fail(-1, "没有修改车辆的权限");
        }
        String name = str(call.body, "vehicleName").trim();
        if (name.isEmpty()) {
            throw new StandInServer.Fail(-1, "请输入车辆类型");
        }
        if (!call.state.where("vehicles", o -> o != v && num(o, "tokenId") == num(call.rider, "tokenId")
                && str(o, "vehicleName").equals(name)).isEmpty()) {
            throw new StandInServer.Fail(-1, "车辆类型已存在");
        }
        int transfer = call.num("transferOrderConfig", 0);
        if (call.num("orderLimit", 0) < 1 || transfer < -1 || transfer > 20) {
            throw new StandInServer.Fail(-1, "接单上限须为正整数");
        }
        JsonArray periods = call.body.has("vehicleExtendList") ? call.body.getAsJsonArray("vehicleExtendList") : new JsonArray();
        int lastEnd = -1;
        for (JsonObject p : sorted(periods)) {
            int start = num(p, "startTime");
            int end = num(p, "endTime");
            if (!p.has("startTime") || !p.has("endTime") || start >= end || end > 24 * 60 - 1 || num(p, "orderLimit") < 1) {
                throw new StandInServer.Fail(-1, "时间段设置无效");
            }
            if (start <= lastEnd) {
                throw new StandInServer.Fail(-1, "时间段不能重叠");
            }
            lastEnd = end;
        }
        v.addProperty("vehicleName", name);
        v.addProperty("orderLimit", call.num("orderLimit", 0));
        v.add("orderAmountLimit", call.body.get("orderAmountLimit"));
        v.addProperty("transferOrderConfig", transfer);
        if (id == 0) {
            v.add("tokenId", call.rider.get("tokenId"));
            call.state.insert("vehicles", "id", v);
        }
        for (Iterator<JsonElement> it = call.state.table("vehicleExtends").iterator(); it.hasNext(); ) {
            if (num(it.next().getAsJsonObject(), "vehicleId") == num(v, "id")) {
                it.remove();
            }
        }
        for (JsonObject p : sorted(periods)) {
            JsonObject period = new JsonObject();
            period.add("vehicleId", v.get("id"));
            for (String f : new String[]{"startTime", "endTime", "orderLimit", "orderAmountLimit"}) {
                period.add(f, p.get(f));
            }
            call.state.insert("vehicleExtends", "id", period);
        }
        return new JsonObject();
    }

    private static List<JsonObject> sorted(JsonArray periods) {
        List<JsonObject> out = new ArrayList<>();
        periods.forEach(e -> out.add(e.getAsJsonObject()));
        out.sort((a, b) -> num(a, "startTime") - num(b, "startTime"));
        return out;
    }

    private static JsonArray periods(State state, int vehicleId) {
        JsonArray out = new JsonArray();
        for (JsonObject p : state.where("vehicleExtends", p -> num(p, "vehicleId") == vehicleId)) {
            JsonObject period = p.deepCopy();
            period.remove("vehicleId");
            out.add(period);
        }
        return out;
    }

    private static JsonObject vehicle(StandInServer.Call call, int id) throws StandInServer.Fail {
        JsonObject v = call.state.find("vehicles", "id", id);
        if (v == null || num(v, "tokenId") != num(call.rider, "tokenId")) {
            throw new StandInServer.Fail(-1, "车辆不存在");
        }
        return v;
    }

    private static boolean mayEdit(StandInServer.Call call) {
        return codes(call.rider).contains(new JsonPrimitive("1008"));
    }

    /** The rider with this id (0: the signed-in one) of the caller's company; a rider (role 0) reaches only their own. */
    private static JsonObject rider(StandInServer.Call call, int id) throws StandInServer.Fail {
        JsonObject r = id == 0 ? call.rider : call.state.find("riders", "hId", id);
        if (r == null || num(r, "tokenId") != num(call.rider, "tokenId")) {
            throw new StandInServer.Fail(-1, "骑手不存在");
        }
        if (r != call.rider && num(call.rider, "horsemanRole") == 0) {
            throw new StandInServer.Fail(-1, "没有修改骑手资料的权限");
        }
        return r;
    }

    private static void need(StandInServer.Call call, String code) throws StandInServer.Fail {
        if (!codes(call.rider).contains(new JsonPrimitive(code))) {
            throw new StandInServer.Fail(-1, "没有审核权限");
        }
    }

    private static JsonArray codes(JsonObject rider) {
        return rider.has("permissionCode") ? rider.getAsJsonArray("permissionCode") : new JsonArray();
    }

    /** "nat" for card type 0, "vaccination" for 1. */
    private static String natKind(StandInServer.Call call) throws StandInServer.Fail {
        int type = call.num("cardType", 0);
        if (type != 0 && type != 1) {
            throw new StandInServer.Fail(-1, "证件类型无效");
        }
        return type == 0 ? "nat" : "vaccination";
    }

    /** Keeps the rider's health check code (for going on duty) in step with the card. */
    private static JsonObject checked(JsonObject r) {
        String code = healthCode(r);
        if (code == null) {
            r.remove("healthCardErrorCode");
        } else {
            r.addProperty("healthCardErrorCode", code);
        }
        return new JsonObject();
    }

    /** -6012 none, -6010 expired, -6011 expiring within 30 days, -6013 refused, -6014 waiting; null: in order. */
    private static String healthCode(JsonObject r) {
        JsonObject c = r.has("healthCard") ? r.getAsJsonObject("healthCard") : null;
        if (c == null || str(c, "healthCardURL").isEmpty()) {
            return "-6012";
        }
        LocalDate end = date(str(c, "expiredTime"));
        int examine = num(c, "examineStatus");
        return end.isBefore(LocalDate.now()) ? "-6010" : end.isBefore(LocalDate.now().plusDays(30)) ? "-6011"
                : examine == 0 ? "-6013" : examine == 2 ? "-6014" : null;
    }

    /** The day of "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss". */
    private static LocalDate day(String text) throws StandInServer.Fail {
        try {
            return date(text);
        } catch (NullPointerException | DateTimeParseException e) {
            throw new StandInServer.Fail(-1, "请选择日期");
        }
    }

    private static LocalDate date(String text) {
        return LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text);
    }

    private static long millis(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
