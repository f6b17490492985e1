/*
 * Stand-in for the face SDK's liveness actions (blink, open mouth, turn head right). See
 * FaceSDKManager for why the face SDK is a stand-in.
 */
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye, Mouth, HeadRight
}
