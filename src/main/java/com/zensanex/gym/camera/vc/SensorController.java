/*
 * Holds one shared focus-lock flag in a lazily created instance; lockFocus sets it, while
 * unlockFocus and resetFocus both clear it.
 */
package com.zensanex.gym.camera.vc;

/**
 * 对焦锁：打开前置相机和拍照时锁定，打开后置相机时解锁
 */
public class SensorController {

    private static SensorController instance;

    private boolean focusLocked = false;

    public static SensorController getInstance() {
        if (instance == null) {
            instance = new SensorController();
        }
        return instance;
    }

    /**
     * 重新打开相机前复位
     */
    public void resetFocus() {
        focusLocked = false;
    }

    public void lockFocus() {
        focusLocked = true;
    }

    public void unlockFocus() {
        focusLocked = false;
    }
}
