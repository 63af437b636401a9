// Stand-in for the Baidu face liveness SDK's FaceStatusNewEnum: the outcome of a liveness check.
package com.baidu.idl.face.platform;

/**
 * Only two of the SDK's many status values exist here.
 */
public enum FaceStatusNewEnum {
    OK,
    DetectRemindCodeTimeout
}
