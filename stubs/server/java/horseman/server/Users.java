/*
 * Registers handlers on the server through open, which reads no call.rider, and through on, whose
 * handlers use the signed-in call.rider. The open handlers cover the version check, package
 * download, lookup by phone, device binding, SMS codes and login; the on handlers cover name,
 * config, push token, logout, password change and nearest store. rider() takes the first record
 * matching a field and tokenId and otherwise fails with -10. A code request counts the rider's
 * entries in smsCodes over the last minute, hour and day against the config limits, then appends a
 * six-digit code with its send time. Code login keeps the last code that codes() yields from the
 * past five minutes and marks it used. Password login decrypts secretPassword with the request's
 * timestamp through Riders.decrypt. Both logins reply with Riders.loginData. The nearest store is
 * found by haversine distance using an earth radius of 6371000 m.
 */
package horseman.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Starting and logging in: version check and the package download, operator lookup, device
 * check, SMS code, login (by password or SMS code, and the older login by name), names, config,
 * push token, logout, password change, and the app checker's nearest store. A rider is one record
 * per company (table "riders"); companies are the operators (table "companies").
 */
final class Users {
    private static final String CODES = "smsCodes";
    private static final long CODE_VALID_MS = 5 * 60000L;

    private Users() {
    }

    static void register(StandInServer server) {
        // The newest release of table appVersions is offered to an older app; it must be taken
        // when any release newer than the app is mandatory.
        server.open("horseman-service/app/validateVersion", call -> {
            int current = call.num("curAppVersionId", 0);
            JsonObject latest = null;
            boolean mandatory = false;
            for (JsonObject release : call.state.where("appVersions", r -> r.get("versionCode").getAsInt() > current)) {
                mandatory |= release.get("mandatory").getAsBoolean();
                if (latest == null || release.get("versionCode").getAsInt() > latest.get("versionCode").getAsInt()) {
                    latest = release;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("haveUpdateVersion", latest != null);
            data.addProperty("needMandatoryUpdate", mandatory);
            if (latest != null) {
                data.add("version", latest.get("versionName"));
                data.addProperty("downUrl", server.url() + "/horseman-service/app/downloadApk?version=" + latest.get("versionName").getAsString());
            }
            return data;
        });
        // A release's package: no real build exists here, so the file only names its version.
        server.open("horseman-service/app/downloadApk", call -> {
            JsonObject release = call.state.find("appVersions", "versionName", call.query.get("version"));
            if (release == null) {
                throw new StandInServer.Fail(404, "安装包不存在");
            }
            return ("HorseMan " + release.get("versionName").getAsString() + " (" + release.get("versionCode").getAsInt() + ")")
                    .getBytes(StandardCharsets.UTF_8);
        });
        server.open("horseman-service/app/ext/getPlatformByPhoneNumberV2", call -> {
            List<JsonObject> riders = riders(call.state, call.str("phoneNumber"));
            JsonArray out = new JsonArray();
            for (JsonObject rider : riders) {
                JsonObject company = company(call.state, rider);
                JsonObject one = new JsonObject();
                one.addProperty("tokenId", rider.get("tokenId").getAsInt());
                one.add("tokenName", company.get("tokenName"));
                one.add("loginMode", company.get("loginMode"));
                one.addProperty("horsemanId", rider.get("hId").getAsInt());
                one.add("shouldValidateDeviceNumber", company.get("shouldValidateDeviceNumber"));
                one.add("deliveryType", rider.get("deliveryType"));
                out.add(one);
            }
            return out;
        });
        // A company that validates devices binds each rider to the first device that logs in.
        server.open("horseman-service/app/ext/validateOrBindDeviceNumber", call -> {
            JsonObject rider = rider(call.state, "hId", call.num("horsemanId", 0), call.num("tokenId", 0));
            String device = call.str("deviceNumber") == null ? "" : call.str("deviceNumber");
            if (rider.has("deviceNumber") && !rider.get("deviceNumber").getAsString().equals(device)) {
                throw new StandInServer.Fail(-20, "该账号已绑定其他设备，请联系管理员解绑");
            }
            int hId = rider.get("hId").getAsInt();
            if (!call.state.where("riders", r -> r.get("hId").getAsInt() != hId && r.has("deviceNumber")
                    && r.get("tokenId").equals(rider.get("tokenId")) && r.get("deviceNumber").getAsString().equals(device)).isEmpty()) {
                throw new StandInServer.Fail(-21, "该设备已绑定其他骑手账号");
            }
            rider.addProperty("deviceNumber", device);
            return new JsonObject();
        });
        // The code goes to the phone (kept in table smsCodes); the reply only counts the sends.
        server.open("horseman-service/app/ext/getLoginVerificationCode", call -> {
            JsonObject rider = rider(call.state, "phone", call.str("phoneNumber"), call.num("tokenId", 0));
            long now = System.currentTimeMillis();
            JsonObject data = new JsonObject();
            boolean over = false;
            for (String window : new String[]{"minute", "hour", "day"}) {
                long span = window.equals("minute") ? 60000L : window.equals("hour") ? 3600000L : 86400000L;
                int count = codes(call.state, rider, now - span).size();
                int limit = call.state.config(window + "SmsLimit").getAsInt();
                over |= count >= limit;
                data.addProperty(window + "Count", count + 1);
                data.addProperty(window + "Limit", limit);
            }
            if (data.get("dayCount").getAsInt() > data.get("dayLimit").getAsInt()) {
                throw new StandInServer.Fail(-26, "获取验证码次数过多");
            }
            if (over) { // the minute's or hour's limit: the counts go with the refusal
                StandInServer.Fail fail = new StandInServer.Fail(-1, "获取验证码过于频繁，请稍后再试");
                fail.data = data;
                throw fail;
            }
            JsonObject code = new JsonObject();
            code.add("phone", rider.get("phone"));
            code.add("tokenId", rider.get("tokenId"));
            code.addProperty("code", String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000)));
            code.addProperty("time", now);
            call.state.table(CODES).add(code);
            return data;
        });
        server.open("horseman-service/app/ext/login", call -> {
            JsonObject rider = rider(call.state, "phone", call.str("phoneNumber"), call.num("tokenId", 0));
            String code = call.str("verificationCode");
            if (code != null) {
                JsonObject sent = null;
                for (JsonObject c : codes(call.state, rider, System.currentTimeMillis() - CODE_VALID_MS)) {
                    sent = c;
                }
                if (sent == null || sent.has("used") || !sent.get("code").getAsString().equals(code)) {
                    throw new StandInServer.Fail(-12, "验证码错误或已过期");
                }
                sent.addProperty("used", true);
            } else {
                JsonElement time = call.body.get("timestamp");
                String password = time == null ? null : Riders.decrypt(time.getAsLong(), call.str("secretPassword"));
                if (!rider.get("password").getAsString().equals(password)) {
                    throw new StandInServer.Fail(-11, "密码错误");
                }
            }
            return Riders.loginData(call.state, rider);
        });
        // The older login by phone or work number with the plain password; a phone with accounts
        // in several companies answers them as tokenBusinessInfos (loginName is the work number).
        server.open("horseman-service/app/login", call -> {
            String name = call.str("name");
            List<JsonObject> named = call.state.where("riders", r -> r.get("no").getAsString().equals(name)
                    || r.get("phone").getAsString().equals(name));
            if (named.isEmpty()) {
                throw new StandInServer.Fail(-10, "该手机号未注册");
            }
            named.removeIf(r -> !r.get("password").getAsString().equals(call.str("pass")));
            if (named.isEmpty()) {
                throw new StandInServer.Fail(-11, "密码错误");
            }
            if (named.size() == 1) {
                return Riders.loginData(call.state, named.get(0));
            }
            JsonArray infos = new JsonArray();
            for (JsonObject rider : named) {
                JsonObject company = company(call.state, rider);
                JsonObject info = new JsonObject();
                info.add("tokenId", rider.get("tokenId"));
                info.add("tokenName", company.get("tokenName"));
                info.add("loginName", rider.get("no"));
                info.add("tokenSimplify", company.get("tokenSimplify"));
                infos.add(info);
            }
            JsonObject data = new JsonObject();
            data.add("tokenBusinessInfos", infos);
            return data;
        });
        server.on("horseman-service/app/updateHorsemanName", call -> {
            if (call.num("hId", 0) != call.rider.get("hId").getAsInt()) {
                throw new StandInServer.Fail(-1, "只能修改本人姓名");
            }
            call.rider.addProperty("name", call.str("name"));
            return new JsonObject();
        });
        // The rider's record under the names the config reply uses, with its menu ids.
        server.on("horseman-service/app/getConfigInfo", call -> {
            JsonObject rider = call.rider;
            JsonObject data = rider.deepCopy();
            data.remove("password");
            data.add("horsemanName", rider.get("name"));
            data.add("horsemanNumber", rider.get("no"));
            data.add("horsemanStatus", rider.get("status"));
            data.add("horsemanType", rider.has("horsemanType") ? rider.get("horsemanType") : rider.get("horsemanRole"));
            JsonArray menuIds = new JsonArray();
            if (rider.has("modules")) {
                for (JsonElement module : rider.getAsJsonArray("modules")) {
                    menuIds.add(module.getAsJsonObject().get("id"));
                }
            }
            data.add("menuIds", menuIds);
            data.add("permissionCodes", rider.has("permissionCode") ? rider.get("permissionCode") : new JsonArray());
            return data;
        });
        server.on("horseman-service/app/pushTokenBindForAndroid", call -> {
            call.rider.addProperty("pushToken", call.str("token"));
            return new JsonObject();
        });
        server.on("horseman-service/app/logout", call -> {
            call.state.logout(call.token);
            return new JsonObject();
        });
        server.on("horseman-service/app/changePassword", call -> {
            JsonElement time = call.body.get("timestamp");
            long ts = time == null ? 0 : time.getAsLong();
            if (!call.rider.get("password").getAsString().equals(Riders.decrypt(ts, call.str("oldSecretPassword")))) {
                throw new StandInServer.Fail(-13, "原密码错误");
            }
            String password = Riders.decrypt(ts, call.str("editSecretPassword"));
            if (password == null || password.length() < 6 || password.length() > 20) {
                throw new StandInServer.Fail(-14, "密码长度须为6~20位");
            }
            call.rider.addProperty("password", password);
            call.rider.addProperty("loginPwdStatus", 0);
            return new JsonObject();
        });
        // The rider's order limit, stores, and the nearest of them to the last reported position
        // (the rider's lat/lng); no position, no nearest store.
        server.on("store-service/app/getNearestStoreInfo", call -> {
            JsonObject rider = call.rider;
            JsonObject data = new JsonObject();
            data.addProperty("orderLimit", rider.has("orderLimit") ? rider.get("orderLimit").getAsInt() : 0);
            StringBuilder names = new StringBuilder();
            double best = Double.MAX_VALUE;
            for (JsonElement id : rider.getAsJsonArray("storeIds")) {
                JsonObject store = call.state.find("stores", "storeId", id.getAsInt());
                names.append(names.length() > 0 ? "、" : "").append(store.get("storeName").getAsString());
                if (rider.has("lat") && rider.has("lng")) {
                    double d = meters(rider.get("lat").getAsDouble(), rider.get("lng").getAsDouble(),
                            store.get("lat").getAsDouble(), store.get("lng").getAsDouble());
                    if (d < best) {
                        best = d;
                        data.add("storeName", store.get("storeName"));
                        data.addProperty("distance", Math.round(d));
                    }
                }
            }
            data.addProperty("deliveryStoreNameStr", names.toString());
            return data;
        });
    }

    private static List<JsonObject> riders(State state, String phone) throws StandInServer.Fail {
        List<JsonObject> riders = state.where("riders", r -> r.get("phone").getAsString().equals(phone));
        if (riders.isEmpty()) {
            throw new StandInServer.Fail(-10, "该手机号未注册");
        }
        return riders;
    }

    private static JsonObject rider(State state, String field, Object value, int tokenId) throws StandInServer.Fail {
        for (JsonObject rider : state.where("riders", r -> r.get(field).getAsString().equals(String.valueOf(value))
                && r.get("tokenId").getAsInt() == tokenId)) {
            return rider;
        }
        throw new StandInServer.Fail(-10, "该手机号未注册");
    }

    private static JsonObject company(State state, JsonObject rider) {
        return state.find("companies", "tokenId", rider.get("tokenId").getAsInt());
    }

    /** The codes sent to this rider's phone for its company since the given time, oldest first. */
    private static List<JsonObject> codes(State state, JsonObject rider, long since) {
        return state.where(CODES, c -> c.get("phone").equals(rider.get("phone"))
                && c.get("tokenId").equals(rider.get("tokenId")) && c.get("time").getAsLong() >= since);
    }

    /** Great-circle distance in metres. */
    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
