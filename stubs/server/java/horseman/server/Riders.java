package horseman.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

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

    /**
     * A password as the app sends it (AES/CBC/PKCS5Padding with the app's key, the IV the
     * request's timestamp as 16 digits, Base64), in plain text; null when it doesn't decrypt.
     */
    public static String decrypt(long timestamp, String secret) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("HorseManPwdKey16".getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(String.format(Locale.ROOT, "%016d", timestamp).getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.getDecoder().decode(secret)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }
}
