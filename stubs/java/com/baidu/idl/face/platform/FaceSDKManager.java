/*
 * Stand-in for the Baidu face liveness SDK (com.baidu.idl.face, not served by any registry; it
 * runs on native detection libraries and a paid licence). Its licence check stays in force and
 * no licence ships: initialize always reports initFailure, naming the missing licence file, or,
 * should such a file be present, that this stand-in can't verify it.
 */
package com.baidu.idl.face.platform;

import android.content.Context;

import com.baidu.idl.face.platform.listener.IInitCallback;

import java.io.IOException;
import java.io.InputStream;

public class FaceSDKManager {
    private static final int ERROR_LICENSE_NOT_FOUND = 1;
    private static final int ERROR_LICENSE_INVALID = 2;

    private static FaceSDKManager instance;
    private FaceConfig faceConfig = new FaceConfig();

    public static synchronized FaceSDKManager getInstance() {
        if (instance == null) {
            instance = new FaceSDKManager();
        }
        return instance;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig config) {
        faceConfig = config;
    }

    /** The licence file is looked for in the app's assets. */
    public void initialize(Context context, String licenseId, String licenseFileName, IInitCallback callback) {
        try (InputStream in = context.getAssets().open(licenseFileName)) {
            callback.initFailure(ERROR_LICENSE_INVALID, "licence " + licenseId + " cannot be verified");
        } catch (IOException e) {
            callback.initFailure(ERROR_LICENSE_NOT_FOUND, "licence file not found: " + licenseFileName);
        }
    }

    /** Drops the settings made since the last release. */
    public void release() {
        faceConfig = new FaceConfig();
    }
}
