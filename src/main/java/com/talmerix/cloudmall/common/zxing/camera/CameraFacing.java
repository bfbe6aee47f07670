/*
 * Camera side values; CameraManager indexes these by ordinal from Camera.CameraInfo.facing, so
 * keep this order.
 */
package com.talmerix.cloudmall.common.zxing.camera;

public enum CameraFacing {

    /**
     * 对于照相机的位置在设备的背面。即面对用户的另一侧。
     */
    BACK,

    /**
     * 对于面向用户的方向，即装置的同一侧照相机
     */
    FRONT
}
