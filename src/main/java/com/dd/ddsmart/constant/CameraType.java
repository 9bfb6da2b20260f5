/*
 * String tags for a generic camera and two other camera kinds.
 */
package com.dd.ddsmart.constant;

public interface CameraType {
    String CAMERA = "camera";
    String JWCAMERA = "JWCAMERA";
    String HXCAMERA = "HXCAMERA";
}
