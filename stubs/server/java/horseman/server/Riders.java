package horseman.server;

import com.google.gson.JsonObject;

/** The riders' accounts: what a login answers (the rider's record, no password, with a new token). */
public final class Riders {
    private Riders() {
    }

    /** Opens a session for the rider and returns the login reply's data (LoginDataBean's fields). */
    public static JsonObject loginData(State state, JsonObject rider) {
        JsonObject data = rider.deepCopy();
        data.remove("password");
        data.addProperty("token", state.login(rider.get("hId").getAsInt()));
        return data;
    }
}
