package horseman.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

/**
 * The upload address of the app's report uploader (app.report.cloud, UploadTask): it posts
 * {"reports":[{module, success, data}, ...]}; each report is kept in the "cloudReports" table.
 */
final class Reports {
    private Reports() {
    }

    static void register(StandInServer server) {
        server.open("report/upload", call -> {
            if (call.raw.length == 0) {
                throw new StandInServer.Fail(400, "没有上报内容");
            }
            JsonObject upload = JsonParser.parseString(new String(call.raw, StandardCharsets.UTF_8)).getAsJsonObject();
            int received = 0;
            if (upload.has("reports")) {
                for (JsonElement report : upload.getAsJsonArray("reports")) {
                    call.state.table("cloudReports").add(report);
                    received++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("received", received);
            return data;
        });
    }
}
