package horseman.server;

import static horseman.server.Records.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Store management over the shared "stores" and "areas" tables, within the rider's company: the
 * paged store list (by area or name) and the area list, which the store pickers use too; a
 * store's settings, its assignment rules (general ones, weekly 0, and special ones per weekday
 * 1..7, with the effective-time choice), merge times, abnormal-mark settings, transfer rules and
 * trade-area polygons. Each setting is kept on the store's record, so later reads (and other
 * areas) see what was saved: the abnormal-mark stages in the fields the order screens read
 * (exceptionInReadyToStore, exceptionInTakeMeal, exceptionInDelivery). Rule times are epoch milliseconds as the app sends them; the seed
 * gives them as "HH:mm" on 2000-01-01 in China time, as the app's own new rules are.
 * Transfer rules: a store's transferSettings each keep, per shipping company serving the store
 * (table "shippingCompanies", numbered by sort from 1), whether it is limited to areas (isArea)
 * and the chosen areaIds.
 */
final class Stores {
    private static final String[] SETTINGS = {"syncHorsemanSetting", "completeLimitMeter", "isForward",
            "assignDistanceLimit", "deliveryReceive", "intervalLimit"};
    private static final String[] MARK = {"exceptionNumberLimit", "exceptionDistanceLimit",
            "allowMarkExceptionInReadyToStore", "allowMarkExceptionInTakeMeal", "allowMarkExceptionInDelivery"};
    private static final String[] MERGE = {"isOrderCombination", "isOrderLessCombination", "isTotalAmountCombination"};

    private Stores() {
    }

    static void register(StandInServer server) {
        for (JsonObject s : server.state().where("stores", s -> true)) {
            for (String rules : new String[]{"assignRules", "specialAssignRules"}) {
                for (JsonElement e : s.has(rules) ? s.getAsJsonArray(rules) : new JsonArray()) {
                    for (String f : new String[]{"startTime", "endTime"}) {
                        JsonObject r = e.getAsJsonObject();
                        if (!r.get(f).getAsJsonPrimitive().isNumber()) {
                            r.addProperty(f, LocalDateTime.of(2000, 1, 1, 0, 0).with(LocalTime.parse(r.get(f).getAsString()))
                                    .toInstant(ZoneOffset.ofHours(8)).toEpochMilli());
                        }
                    }
                }
            }
        }
        server.on("store-service/app/getAreaList", call -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : call.state.where("areas", a -> num(a, "tokenId") == num(call.rider, "tokenId"))) {
                JsonObject area = a.deepCopy();
                area.addProperty("storeNum", call.state.where("stores", s -> num(s, "areaId") == num(a, "areaId")).size());
                out.add(area);
            }
            return out;
        });
        server.on("store-service/app/getStorePageList", call -> {
            String name = call.str("storeName");
            int areaId = call.num("areaId", 0);
            JsonArray all = new JsonArray();
            for (JsonObject s : call.state.where("stores", s -> num(s, "tokenId") == num(call.rider, "tokenId")
                    && (areaId <= 0 || num(s, "areaId") == areaId)
                    && (name == null || name.isEmpty() || s.get("storeName").getAsString().contains(name)))) {
                JsonObject row = new JsonObject();
                s.entrySet().stream().filter(f -> f.getValue().isJsonPrimitive()).forEach(f -> row.add(f.getKey(), f.getValue()));
                all.add(row);
            }
            int size = Math.max(1, call.num("pageSize", 20));
            int page = Math.max(1, call.num("pageNow", 1));
            JsonArray rows = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                rows.add(all.get(i));
            }
            JsonObject data = new JsonObject();
            data.addProperty("page", page);
            data.addProperty("pages", (all.size() + size - 1) / size);
            data.addProperty("total", all.size());
            data.add("rows", rows);
            return data;
        });
        server.on("store-service/app/getStoreGroup", call -> {
            JsonObject s = store(call);
            return s.has("storeGroups") ? s.get("storeGroups") : new JsonArray();
        });
        server.on("store-service/app/getById", call -> {
            JsonObject s = store(call);
            JsonObject data = copy(s, SETTINGS);
            data.add("storeName", s.get("storeName"));
            data.add("storeAddress", s.get("address"));
            data.add("status", s.get("status"));
            return data;
        });
        server.on("store-service/app/updateSetting", call -> put(call, store(call), SETTINGS));
        server.on("store-service/app/getAssignRuleSettingById", call -> {
            JsonObject s = store(call);
            JsonObject data = new JsonObject();
            data.add("storeAssignRuleList", list(s, "assignRules"));
            data.add("storeSpecialAssignRules", list(s, "specialAssignRules"));
            data.addProperty("effectiveTimeRule", num(s, "effectiveTimeRule"));
            return data;
        });
        // General rules come with weekly 0 and replace the general ones; special ones replace
        // the rules of each weekday they name.
        server.on("store-service/app/v2/updateAssignRuleSetting", call -> {
            JsonObject s = store(call);
            JsonArray data = call.body.getAsJsonArray("assignRuleData");
            Set<Integer> days = new HashSet<>();
            data.forEach(e -> days.add(num(e.getAsJsonObject(), "weekly")));
            if (days.isEmpty() || days.contains(0)) {
                s.add("assignRules", data);
            } else {
                removeDays(s, days);
                list(s, "specialAssignRules").addAll(data);
            }
            return null;
        });
        server.on("store-service/app/delAssignRuleSetting", call -> {
            removeDays(store(call), Set.of(call.num("weekType", 0)));
            return null;
        });
        server.on("store-service/app/updateAssignEffectiveTimeRule", call -> put(call, store(call), "effectiveTimeRule"));
        server.on("store-service/app/getOrderCombinationDataById", call -> {
            JsonObject s = store(call);
            JsonObject data = copy(s, MERGE);
            data.add("orderCombinationList", list(s, "orderCombinationList"));
            return data;
        });
        server.on("store-service/app/updateOrderCombinationData", call -> {
            JsonObject s = store(call);
            s.add("orderCombinationList", call.body.has("orderCombinationData") ? call.body.get("orderCombinationData") : new JsonArray());
            return put(call, s, MERGE);
        });
        server.on("store-service/app/getMarkExceptionOrderData", call -> {
            JsonObject s = store(call);
            JsonObject data = new JsonObject();
            for (String f : MARK) {
                data.addProperty(f, num(s, kept(f)));
            }
            return data;
        });
        server.on("store-service/app/updateMarkExceptionOrderData", call -> {
            JsonObject s = store(call);
            for (String f : MARK) {
                if (call.num(f, -1) != -1) {
                    s.addProperty(kept(f), call.num(f, -1));
                }
            }
            return null;
        });
        server.on("setting-service/app/getTransferSettingByStoreId", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : list(store(call), "transferSettings")) {
                out.add(copy(e.getAsJsonObject(), "settingId"));
            }
            return out;
        });
        server.on("setting-service/app/getTransferAreaSetting", call -> {
            JsonObject s = store(call);
            JsonObject setting = setting(call, s);
            JsonArray out = new JsonArray();
            int sort = 0;
            for (JsonObject c : companies(call, s)) {
                JsonObject range = range(setting, c);
                JsonObject row = new JsonObject();
                row.addProperty("sort", ++sort);
                row.add("shippingCompanyName", c.get("shippingCompanyName"));
                row.addProperty("isArea", num(range, "isArea"));
                JsonArray areas = new JsonArray();
                for (JsonObject a : call.state.where("areas", a -> num(a, "tokenId") == num(s, "tokenId"))) {
                    JsonObject area = copy(a, "areaId", "areaName");
                    area.addProperty("selected", list(range, "areaIds").contains(a.get("areaId")));
                    areas.add(area);
                }
                row.add("transferAreaSettingByStoreIdList", areas);
                out.add(row);
            }
            return out;
        });
        server.on("setting-service/app/saveTransferAreaSettingByStoreId", call -> {
            JsonObject s = store(call);
            JsonObject setting = setting(call, s);
            List<JsonObject> companies = companies(call, s);
            for (JsonElement e : call.body.getAsJsonArray("appSaveTransferAreaList")) {
                JsonObject row = e.getAsJsonObject();
                int sort = num(row, "sort");
                if (sort < 1 || sort > companies.size()) {
                    throw new StandInServer.Fail(400, "配送商不存在");
                }
                JsonObject range = range(setting, companies.get(sort - 1));
                range.addProperty("isArea", num(row, "isArea"));
                JsonArray ids = new JsonArray();
                for (JsonElement a : list(row, "transferAreaSettingByStoreIdList")) {
                    if (a.getAsJsonObject().get("selected").getAsBoolean()) {
                        ids.add(a.getAsJsonObject().get("areaId"));
                    }
                }
                range.add("areaIds", ids);
            }
            return null;
        });
    }

    private static void removeDays(JsonObject store, Set<Integer> days) {
        for (Iterator<JsonElement> it = list(store, "specialAssignRules").iterator(); it.hasNext(); ) {
            if (days.contains(num(it.next().getAsJsonObject(), "weekly"))) {
                it.remove();
            }
        }
    }

    /** The store field a mark setting is kept in: the stage flags are the order screens' exceptionIn... */
    private static String kept(String field) {
        return field.replace("allowMarkE", "e");
    }

    /** The store the request names, if it belongs to the rider's company. */
    private static JsonObject store(StandInServer.Call call) throws StandInServer.Fail {
        JsonObject s = call.state.find("stores", "storeId", call.num("storeId", 0));
        if (s == null || num(s, "tokenId") != num(call.rider, "tokenId")) {
            throw new StandInServer.Fail(404, "门店不存在");
        }
        return s;
    }

    private static JsonObject setting(StandInServer.Call call, JsonObject store) throws StandInServer.Fail {
        for (JsonElement e : list(store, "transferSettings")) {
            if (num(e.getAsJsonObject(), "settingId") == call.num("settingId", 0)) {
                return e.getAsJsonObject();
            }
        }
        throw new StandInServer.Fail(404, "转单设置不存在");
    }

    private static List<JsonObject> companies(StandInServer.Call call, JsonObject store) {
        return call.state.where("shippingCompanies", c -> list(c, "storeIds").contains(store.get("storeId")));
    }

    /** The setting's record for one shipping company, created on first use. */
    private static JsonObject range(JsonObject setting, JsonObject company) {
        JsonArray ranges = list(setting, "ranges");
        for (JsonElement e : ranges) {
            if (e.getAsJsonObject().get("shippingCompanyId").equals(company.get("shippingCompanyId"))) {
                return e.getAsJsonObject();
            }
        }
        JsonObject range = new JsonObject();
        range.add("shippingCompanyId", company.get("shippingCompanyId"));
        ranges.add(range);
        return range;
    }

    /** Copies the request's given fields onto the record (a field sent as null or -1 stays). */
    private static Object put(StandInServer.Call call, JsonObject record, String... fields) {
        for (String f : fields) {
            if (call.num(f, -1) != -1) {
                record.addProperty(f, call.num(f, -1));
            }
        }
        return null;
    }

    /** The record's array field, created empty when absent. */
    private static JsonArray list(JsonObject o, String field) {
        if (!o.has(field) || !o.get(field).isJsonArray()) {
            o.add(field, new JsonArray());
        }
        return o.getAsJsonArray(field);
    }

    private static JsonObject copy(JsonObject o, String... fields) {
        JsonObject row = new JsonObject();
        for (String f : fields) {
            row.add(f, o.has(f) ? o.get(f) : new JsonPrimitive(0));
        }
        return row;
    }
}
