/*
 * Immutable holder that pairs an opened Camera with the id it was opened with, the side it faces
 * and its orientation in degrees. CameraManager.open builds it, and the id is exposed only through
 * toString.
 */
package com.talmerix.cloudmall.common.zxing.camera;

import android.hardware.Camera;

public final class OpenCamera {

    /**
     * android.hardware.Camera#open(int)所使用的Id编号
     */
    private final int cameraId;

    /**
     * android.hardware.Camera对象
     */
    private final Camera camera;

    /**
     * 相机的方向
     */
    private final CameraFacing facing;

    /**
     * 这个角度，相对于设备的"natural"竖立方向(原始方向?)，正的显示方向
     */
    private final int orientation;

    public OpenCamera(int cameraId, Camera camera, CameraFacing facing, int orientation) {
        this.cameraId = cameraId;
        this.camera = camera;
        this.facing = facing;
        this.orientation = orientation;
    }

    public Camera getCamera() {
        return camera;
    }

    public CameraFacing getFacing() {
        return facing;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public String toString() {
        // For example, "Camera #1 : FRONT,270".
        return "Camera #" + cameraId + " : " + facing + ',' + orientation;
    }
}
