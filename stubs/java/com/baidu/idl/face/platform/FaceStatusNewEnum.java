/*
 * Stand-in for the face SDK's detection outcome: OK when liveness was confirmed,
 * DetectRemindCodeTimeout when the time limit passed first. See FaceSDKManager.
 */
package com.baidu.idl.face.platform;

public enum FaceStatusNewEnum {
    OK, DetectRemindCodeTimeout
}
