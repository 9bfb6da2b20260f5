/*
 * Plain holder that pairs an HxCamera with four parameter objects of one VelreViaDefines type,
 * kept in four independent fields rather than a collection, so callers choose a slot by method
 * name.
 */
package com.dd.ddsmart.model;

import com.velrevia.content.VelreViaDefines;

/**
 * Holds a camera together with four separate VelreVia motion-detection parameter blocks; each block
 * has its own getter and setter and none is filled in here.
 */
public class HxSecurity {
    /**
     * Every field starts null and stays null until its setter runs; each getter returns whatever
     * was last set, null included.
     */
    private HxCamera cameraModel;
    /**
     * Nothing here links a slot number to a meaning or keeps the four slots consistent with each
     * other.
     */
    private VelreViaDefines.HI_P2P_S_MD_PARAM md_param;
    private VelreViaDefines.HI_P2P_S_MD_PARAM md_param2;
    private VelreViaDefines.HI_P2P_S_MD_PARAM md_param3;
    private VelreViaDefines.HI_P2P_S_MD_PARAM md_param4;

    public HxCamera getCameraModel() {
        return cameraModel;
    }

    public void setCameraModel(HxCamera cameraModel) {
        this.cameraModel = cameraModel;
    }

    public VelreViaDefines.HI_P2P_S_MD_PARAM getMd_param() {
        return md_param;
    }

    public void setMd_param(VelreViaDefines.HI_P2P_S_MD_PARAM md_param) {
        this.md_param = md_param;
    }

    public VelreViaDefines.HI_P2P_S_MD_PARAM getMd_param2() {
        return md_param2;
    }

    public void setMd_param2(VelreViaDefines.HI_P2P_S_MD_PARAM md_param2) {
        this.md_param2 = md_param2;
    }

    public VelreViaDefines.HI_P2P_S_MD_PARAM getMd_param3() {
        return md_param3;
    }

    public void setMd_param3(VelreViaDefines.HI_P2P_S_MD_PARAM md_param3) {
        this.md_param3 = md_param3;
    }

    public VelreViaDefines.HI_P2P_S_MD_PARAM getMd_param4() {
        return md_param4;
    }

    public void setMd_param4(VelreViaDefines.HI_P2P_S_MD_PARAM md_param4) {
        this.md_param4 = md_param4;
    }
}
