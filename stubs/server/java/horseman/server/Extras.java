package horseman.server;

import static horseman.server.Records.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HexFormat;
import java.util.List;
import java.util.UUID;

/**
 * Platform authorisation, rider stars, learning, insurance, the smile plan and payment.
 * <p>
 * Platform authorisation: a store keeps authPlatforms, [{authPlatform, authStatus}] (0 authorising,
 * 1 or 4 authorised, 5 failed; a platform not listed was never authorised). Asking for a
 * platform's address marks it authorising, or unbinds it (operateType 2), and answers the page of
 * the platform, which the stand-in serves itself (authPage): opened, it confirms the authorisation.
 * Stars: the company's rules (table starRules) and the rider's days (table starDays: daysAgo,
 * orders, onTime, hastened, complained); a range's rates are percentages of its orders, and its
 * level the highest whose rules all hold. Learning: the learn host's training page, which lists
 * the safety exam's questions through the app's bridge; a passed exam sets securityExamPassed.
 * Insurance: the company's insuranceAmount; every payment is kept (table payments) and stays
 * unpaid, for no payment service can be had here. Smile plan: table smilePlans (id, hId,
 * smilePlanStatus, reason and the photo lists); uploaded photos put a plan under review (2).
 */
final class Extras {
    private static final List<String> PLATFORMS = List.of("mtdp", "ele", "eb");
    private static final String LEARN_PAGE = """
            <!DOCTYPE html>
            <html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width"><title>学习进阶</title></head>
            <body>
            <h3 id="learn">安全培训</h3><p>骑行时不使用手机，遇到红灯停车等待，全程佩戴头盔。</p>
            <h3 id="exam">安全考试</h3><ol id="questions"></ol>
            <button onclick="WeBViewNativeBridge.closeWebView()">返回</button>
            <script>
            var limit = +((/limit=(\\d+)/.exec(location.hash) || [0, 0])[1]);
            if (!(limit & 1)) document.getElementById('learn').style.display = 'none';
            if (!(limit & 2)) document.getElementById('exam').style.display = 'none';
            function httpPostReslove(reply) {
                (JSON.parse(reply).data || []).forEach(function (q) {
                    var item = document.createElement('li');
                    item.textContent = q.topic + ' ' + q.options.join(' / ');
                    document.getElementById('questions').appendChild(item);
                });
            }
            if (limit & 2) WeBViewNativeBridge.httpPost('setting-service/app/getSecurityTestExam', '{}');
            </script>
            </body></html>
            """;

    private Extras() {
    }

    static void register(StandInServer server) {
        server.on("store-service/app/getStoreListAndAuthInfo", call -> {
            JsonObject rider = call.state.find("riders", "hId", call.num("horsemanId", num(call.rider, "hId")));
            JsonArray out = new JsonArray();
            for (JsonElement id : rider == null ? new JsonArray() : array(rider, "storeIds")) {
                JsonObject store = call.state.find("stores", "storeId", id.getAsInt());
                if (store != null) {
                    JsonObject row = new JsonObject();
                    row.add("storeId", store.get("storeId"));
                    row.add("storeName", store.get("storeName"));
                    row.add("extStoreId", store.get("extStoreId"));
                    row.add("authPlatformList", array(store, "authPlatforms").deepCopy());
                    out.add(row);
                }
            }
            return out;
        });
        server.on("store-service/app/getStoreAuthAddress", call -> {
            int storeId = call.num("storeId", 0);
            String platform = call.str("authPlatform");
            if (!has(array(call.rider, "storeIds"), storeId) || !PLATFORMS.contains(platform)) {
                throw new StandInServer.Fail(-1, "无法授权该门店平台");
            }
            JsonObject store = call.state.find("stores", "storeId", storeId);
            JsonArray platforms = array(store, "authPlatforms");
            platforms.remove(platform(platforms, platform));
            boolean unbind = call.num("operateType", 1) == 2;
            if (!unbind) {
                JsonObject auth = new JsonObject();
                auth.addProperty("authPlatform", platform);
                auth.addProperty("authStatus", 0);
                platforms.add(auth);
            }
            store.add("authPlatforms", platforms);
            JsonObject data = new JsonObject();
            data.addProperty("authUrl", server.url() + "/store-service/app/authPage?storeId=" + storeId
                    + "&authPlatform=" + platform + "&operateType=" + (unbind ? 2 : 1));
            return data;
        });
        // The platform's page: an authorisation waiting there is confirmed when it is opened.
        server.open("store-service/app/authPage", call -> {
            JsonObject store = call.state.find("stores", "storeId", call.query.getOrDefault("storeId", "0"));
            if (store == null) {
                throw new StandInServer.Fail(-1, "门店不存在");
            }
            JsonObject auth = platform(array(store, "authPlatforms"), call.query.get("authPlatform"));
            String done = "已解绑";
            if ("1".equals(call.query.get("operateType"))) {
                done = auth != null && num(auth, "authStatus") == 0 ? "授权成功" : "没有待确认的授权";
                if (auth != null && num(auth, "authStatus") == 0) {
                    auth.addProperty("authStatus", 1);
                }
            }
            return page(store.get("storeName").getAsString(), call.query.get("authPlatform") + " " + done);
        });

        server.on("setting-service/app/getHorsemanStarSettingList", call -> copies(rules(call, 0)));
        server.on("report-service/app/getHorsemanStarInfo", call -> {
            LocalDate from = LocalDate.parse(call.str("startTime")), to = LocalDate.parse(call.str("endTime"));
            int[] sum = new int[4];
            String[] fields = {"orders", "onTime", "hastened", "complained"};
            for (JsonObject day : call.state.where("starDays", d -> num(d, "hId") == num(call.rider, "hId"))) {
                LocalDate date = LocalDate.now().minusDays(num(day, "daysAgo"));
                if (!date.isBefore(from) && !date.isAfter(to)) {
                    for (int i = 0; i < fields.length; i++) {
                        sum[i] += num(day, fields[i]);
                    }
                }
            }
            double[] rates = new double[3];
            for (int i = 0; i < rates.length; i++) {
                rates[i] = sum[0] == 0 ? 0 : 100.0 * sum[i + 1] / sum[0];
            }
            int level = 0;
            for (int l = 1; sum[0] > 0 && l <= 5; l++) {
                List<JsonObject> rules = rules(call, l);
                if (!rules.isEmpty() && rules.stream().allMatch(r -> holds(rates[num(r, "ruleType") - 1], r))) {
                    level = l;
                }
            }
            JsonObject star = new JsonObject();
            star.addProperty("starLevel", level);
            star.addProperty("onTimeRate", rates[0]);
            star.addProperty("hastenRate", rates[1]);
            star.addProperty("complaintRate", rates[2]);
            return star;
        });

        server.open("assessmentTraining/index.html", call -> LEARN_PAGE.getBytes(StandardCharsets.UTF_8));
        server.on("setting-service/app/syncHorsemanSecurityTestExamSuccess", call -> {
            call.rider.addProperty("securityExamPassed", true);
            return new JsonObject();
        });

        server.on("horseman-service/app/getPayInsuranceAmount", call -> insuranceAmount(call));
        // A payment order for WeChat or Alipay, kept unpaid: nothing here can take the money.
        server.on("horseman-service/app/getPaymentInfo", call -> {
            JsonObject company = call.state.find("companies", "tokenId", num(call.rider, "tokenId"));
            JsonObject payment = new JsonObject();
            payment.add("hId", call.rider.get("hId"));
            payment.addProperty("tradeType", call.str("tradeType"));
            payment.add("amount", insuranceAmount(call));
            payment.addProperty("status", "unpaid");
            String tradeNo = "INS" + call.state.insert("payments", "id", payment).get("id").getAsInt();
            JsonObject pay = new JsonObject();
            if ("wx-app-pay".equals(call.str("tradeType"))) {
                pay.add("appId", company.get("wxAppId"));
                pay.add("partnerId", company.get("wxMchId"));
                pay.addProperty("prepayId", "wx" + tradeNo);
                pay.addProperty("packageValue", "Sign=WXPay");
                pay.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
                pay.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
                pay.addProperty("paySign", sha256(pay.toString()));
            } else if ("ali-app-pay".equals(call.str("tradeType"))) {
                String biz = "{\"out_trade_no\":\"" + tradeNo + "\",\"total_amount\":\"" + payment.get("amount") + "\",\"subject\":\"骑手保险\"}";
                pay.addProperty("url", "app_id=" + company.get("alipayAppId").getAsString()
                        + "&method=alipay.trade.app.pay&biz_content=" + URLEncoder.encode(biz, StandardCharsets.UTF_8));
            } else {
                throw new StandInServer.Fail(-1, "不支持的支付方式");
            }
            return pay;
        });

        // Today's plans of the rider, without their photos (the detail asks for those).
        server.on("horseman-service/app/smilePlan/getTodaySmilePlanList", call -> {
            long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            JsonArray out = new JsonArray();
            for (JsonObject plan : call.state.where("smilePlans", p -> num(p, "hId") == num(call.rider, "hId"))) {
                if (!plan.has("exeSmilePlanTime")) {
                    plan.addProperty("exeSmilePlanTime", System.currentTimeMillis());
                }
                if (plan.get("exeSmilePlanTime").getAsLong() >= today) {
                    JsonObject row = plan.deepCopy();
                    row.remove("dressImageList");
                    row.remove("equipmentImageList");
                    out.add(row);
                }
            }
            return out;
        });
        server.on("horseman-service/app/smilePlan/getImageListById", call -> plan(call, call.str("smilePlanId")).deepCopy());
        server.on("horseman-service/app/smilePlan/uploadImageLinkList", call -> review(call, plan(call, call.str("id"))));
        server.on("horseman-service/app/smilePlan/workOnUploadImageLinkList", call ->
                review(call, plan(call, call.rider.has("smilePlanId") ? call.rider.get("smilePlanId").getAsString() : null)));
    }

    private static JsonObject platform(JsonArray platforms, String name) {
        for (JsonElement e : platforms) {
            if (e.getAsJsonObject().get("authPlatform").getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static byte[] page(String title, String text) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** The star rules of the rider's company, of one level (0: all). */
    private static List<JsonObject> rules(StandInServer.Call call, int level) {
        return call.state.where("starRules", r -> num(r, "tokenId") == num(call.rider, "tokenId")
                && (level == 0 || num(r, "ruleLevel") == level));
    }

    private static boolean holds(double rate, JsonObject rule) {
        int c = Double.compare(rate, rule.get("operationValue").getAsDouble());
        switch (rule.get("operationFlag").getAsString()) {
            case ">=":
                return c >= 0;
            case ">":
                return c > 0;
            case "<=":
                return c <= 0;
            case "<":
                return c < 0;
            default:
                return c == 0;
        }
    }

    private static JsonElement insuranceAmount(StandInServer.Call call) throws StandInServer.Fail {
        JsonObject company = call.state.find("companies", "tokenId", num(call.rider, "tokenId"));
        if (company == null || !company.has("insuranceAmount")) {
            throw new StandInServer.Fail(-1, "未开通骑手保险");
        }
        return company.get("insuranceAmount");
    }

    private static String sha256(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject plan(StandInServer.Call call, String id) throws StandInServer.Fail {
        JsonObject plan = id == null ? null : call.state.find("smilePlans", "id", id);
        if (plan == null || num(plan, "hId") != num(call.rider, "hId")) {
            throw new StandInServer.Fail(-1, "微笑计划不存在");
        }
        return plan;
    }

    /** The plan's new photos, sent for review. */
    private static JsonObject review(StandInServer.Call call, JsonObject plan) {
        plan.add("dressImageList", array(call.body, "dressImageList"));
        plan.add("equipmentImageList", array(call.body, "equipmentImageList"));
        plan.addProperty("smilePlanStatus", 2);
        plan.remove("reason");
        if (plan.get("id").equals(call.rider.get("smilePlanId"))) {
            call.rider.addProperty("smilePlanStatus", 2);
        }
        return new JsonObject();
    }

    private static JsonArray copies(List<JsonObject> records) {
        JsonArray out = new JsonArray();
        records.forEach(r -> out.add(r.deepCopy()));
        return out;
    }
}
