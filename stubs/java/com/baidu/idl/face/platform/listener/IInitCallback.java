/*
 * Stand-in for the face SDK's initialisation callback. See
 * com.baidu.idl.face.platform.FaceSDKManager.
 */
package com.baidu.idl.face.platform.listener;

public interface IInitCallback {
    void initSuccess();

    void initFailure(int errCode, String errMsg);
}
