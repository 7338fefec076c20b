/*
 * Callback interface through which a camera item click is reported with its CameraModel.
 */
package com.telnozo.starfactory.listener;

import com.base.live.model.CameraModel;

public interface ICameraListener {
    void cameraClick(CameraModel item);
}
