/*
 * Converts seeded orders' ageMinutes, dueMinutes and doneMinutes into absolute times counted back
 * from now, then registers server handlers over table "thirdOrders". Every handler first calls
 * company(call), which requires the request's deliveryCompanyId to equal the rider's tokenId. Grab
 * moves an order to 300/300 when the rider's workStatus is 1, the order is below 300, and the
 * rider holds fewer than the company's grabLimit orders in 300–499. Dynamic accepts only the
 * single next status pair. Replies are deep copies with orderHasTimeout added, and lists are
 * sorted by expectedFinishTime.
 */
package horseman.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Third-party orders (table "thirdOrders", per delivery company): the grab list, grabbing, the
 * rider's steps (arrive 300/310, pick up 300/320, depart 400/400, delivered 500/500), the rider's
 * lists by status and an order's detail. Status 100/200 waits to be grabbed, 600 is cancelled.
 */
final class ThirdOrders {
    private static final String TABLE = "thirdOrders";

    private ThirdOrders() {
    }

    static void register(StandInServer server) {
        // Seeded orders give their times relative to the server's start.
        long now = System.currentTimeMillis();
        for (JsonObject o : server.state().where(TABLE, o -> o.has("ageMinutes"))) {
            o.addProperty("orderTime", now - o.remove("ageMinutes").getAsLong() * 60000);
            o.addProperty("expectedFinishTime", o.get("orderTime").getAsLong() + o.remove("dueMinutes").getAsLong() * 60000);
            if (o.has("doneMinutes")) {
                o.addProperty("finishTime", o.get("orderTime").getAsLong() + o.remove("doneMinutes").getAsLong() * 60000);
            }
        }
        server.on("nezha-service/app/order/temp/list", call -> {
            int company = company(call);
            return reply(call.state.where(TABLE, o -> o.get("deliveryCompanyId").getAsInt() == company
                    && o.get("orderStatus").getAsInt() < 300));
        });
        server.on("nezha-service/app/order/belong/list", call -> {
            int company = company(call);
            int hId = call.rider.get("hId").getAsInt();
            int status = call.num("orderStatus", 300);
            return reply(call.state.where(TABLE, o -> o.get("deliveryCompanyId").getAsInt() == company
                    && o.get("hId").getAsInt() == hId && o.get("orderStatus").getAsInt() == status));
        });
        server.on("nezha-service/app/order/detail", call -> {
            JsonObject order = order(call);
            int hId = order.get("hId").getAsInt();
            if (hId != 0 && hId != call.rider.get("hId").getAsInt()) {
                throw new StandInServer.Fail(-110, "订单已被抢");
            }
            return view(order);
        });
        server.on("nezha-service/app/order/grab", call -> {
            JsonObject rider = call.rider;
            if (rider.get("workStatus").getAsInt() != 1) {
                throw new StandInServer.Fail(-130, "下班状态不能接单");
            }
            JsonObject order = order(call);
            int status = order.get("orderStatus").getAsInt();
            if (status == 600) {
                throw new StandInServer.Fail(-120, "订单已取消");
            }
            if (status >= 300) {
                throw new StandInServer.Fail(-110, "订单已被抢");
            }
            int hId = rider.get("hId").getAsInt();
            int limit = company(call.state, order.get("deliveryCompanyId").getAsInt()).get("grabLimit").getAsInt();
            if (call.state.where(TABLE, o -> o.get("hId").getAsInt() == hId && o.get("orderStatus").getAsInt() >= 300
                    && o.get("orderStatus").getAsInt() < 500).size() >= limit) {
                throw new StandInServer.Fail(-140, "您有" + limit + "单未完成，请完成后再抢单");
            }
            order.addProperty("hId", hId);
            order.addProperty("horsemanName", rider.get("name").getAsString());
            order.addProperty("orderStatus", 300);
            order.addProperty("orderSubStatus", 300);
            order.addProperty("grabTime", System.currentTimeMillis());
            return view(order);
        });
        server.on("nezha-service/app/order/dynamic", call -> {
            JsonObject order = order(call);
            int status = order.get("orderStatus").getAsInt();
            if (status == 600) {
                throw new StandInServer.Fail(-120, "订单已取消");
            }
            if (order.get("hId").getAsInt() != call.rider.get("hId").getAsInt()) {
                throw new StandInServer.Fail(-110, "订单已被抢");
            }
            int sub = order.get("orderSubStatus").getAsInt();
            // The one step that may follow the order's current one.
            int[] next = status == 400 ? new int[]{500, 500}
                    : status != 300 ? null
                    : sub == 300 ? new int[]{300, 310}
                    : sub == 310 ? new int[]{300, 320}
                    : sub == 320 ? new int[]{400, 400} : null;
            if (next == null || call.num("orderStatus", 0) != next[0] || call.num("orderSubStatus", 0) != next[1]) {
                throw new StandInServer.Fail(-1, "订单状态已变化，请刷新后重试");
            }
            order.addProperty("orderStatus", next[0]);
            order.addProperty("orderSubStatus", next[1]);
            order.addProperty(next[0] == 500 ? "finishTime" : "step" + next[1] + "Time", System.currentTimeMillis());
            return view(order);
        });
    }

    /** The company the request names, which must be the signed-in rider's own. */
    private static int company(StandInServer.Call call) throws StandInServer.Fail {
        int company = call.num("deliveryCompanyId", 0);
        if (company != call.rider.get("tokenId").getAsInt()) {
            throw new StandInServer.Fail(-1, "无权查看该配送商的订单");
        }
        return company;
    }

    private static JsonObject company(State state, int tokenId) {
        return state.find("companies", "tokenId", tokenId);
    }

    private static JsonObject order(StandInServer.Call call) throws StandInServer.Fail {
        int company = company(call);
        JsonObject order = call.state.find(TABLE, "orderId", call.str("orderId"));
        if (order == null || order.get("deliveryCompanyId").getAsInt() != company) {
            throw new StandInServer.Fail(-1, "订单不存在");
        }
        return order;
    }

    private static JsonArray reply(List<JsonObject> orders) {
        JsonArray out = new JsonArray();
        orders.sort((a, b) -> Long.compare(a.get("expectedFinishTime").getAsLong(), b.get("expectedFinishTime").getAsLong()));
        for (JsonObject o : orders) {
            out.add(view(o));
        }
        return out;
    }

    /** An order as the app reads it: late when it is (or was) finished after its expected time. */
    private static JsonObject view(JsonObject order) {
        JsonObject out = order.deepCopy();
        long end = order.has("finishTime") ? order.get("finishTime").getAsLong() : System.currentTimeMillis();
        out.addProperty("orderHasTimeout", order.get("orderStatus").getAsInt() != 600
                && end > order.get("expectedFinishTime").getAsLong());
        return out;
    }
}
