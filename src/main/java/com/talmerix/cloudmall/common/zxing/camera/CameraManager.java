/*
 * Picks and opens a hardware camera, and wraps it with its id, facing and mounting orientation in
 * an OpenCamera. A negative index asks for the first back-facing camera, and falls back to camera
 * 0 when none faces back. A non-negative index opens exactly that camera, or yields null when it
 * is out of range. Null is also returned when the device reports no cameras.
 */
package com.talmerix.cloudmall.common.zxing.camera;

import android.hardware.Camera;
import android.util.Log;

@SuppressWarnings("deprecation")
public final class CameraManager {

    private static final String TAG = CameraManager.class.getName();

    private CameraManager() {

    }

    public static OpenCamera open(int index) {

        int numCameras = Camera.getNumberOfCameras();
        if (numCameras == 0) {
            Log.w(TAG, "No cameras!");
            return null;
        }

        // Any negative index means no preference, and the first back camera is searched for.
        boolean explicitRequest = index >= 0;

        int cameraId;
        Camera.CameraInfo cameraInfo = null;
        if (!explicitRequest) {
            //没有指定摄像头，找一个后置的
            cameraId = 0;
            while (cameraId < numCameras) {
                cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, cameraInfo);
                // The ordinal lookup works because CAMERA_FACING_BACK is 0 and CAMERA_FACING_FRONT
                // is 1; any other facing value would throw ArrayIndexOutOfBoundsException.
                CameraFacing facing = CameraFacing.values()[cameraInfo.facing];
                if (facing == CameraFacing.BACK) {
                    break;
                }
                cameraId++;
            }
        } else {
            cameraInfo = new Camera.CameraInfo();
            // The info is filled only for an in-range index; an out-of-range one is rejected below
            // before the info is read.
            if (index < numCameras) Camera.getCameraInfo(index, cameraInfo);
            cameraId = index;
        }
        Camera camera = null;
        // When the loop finds no back camera, it ends with cameraId equal to numCameras.
        if (cameraId < numCameras) {
            Log.i(TAG, "Opening camera #" + cameraId);
            camera = Camera.open(cameraId);
        } else {
            if (explicitRequest) {
                Log.w(TAG, "Requested camera does not exist: " + index);
                return null;
            } else {
                // With two front cameras the loop ends at cameraId 2, so camera 0 is opened and
                // its info is read again, because cameraInfo still holds the last camera probed.
                Log.i(TAG, "No camera facing " + CameraFacing.BACK + "; returning camera #0");
                cameraId = 0;
                camera = Camera.open(0);
                cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(0, cameraInfo);
            }
        }

        if (camera == null) {
            return null;
        }
        return new OpenCamera(cameraId, camera, CameraFacing.values()[cameraInfo.facing], cameraInfo.orientation);
    }

}
