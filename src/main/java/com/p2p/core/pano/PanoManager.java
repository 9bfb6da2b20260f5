package com.p2p.core.pano;

import com.CalteLor.PanoSDK;
import com.unity3d.player.UnityPlayer;

/**
 * Drives the panorama renderer's view: mode, orientation, gyroscope auto mode and cut.
 */
public class PanoManager {
    private static final PanoManager INSTANCE = new PanoManager();
    private String showMode = PanoSDK.PM_NONE;

    public static PanoManager getInstance() {
        return INSTANCE;
    }

    public void setShowMode(String showMode) {
        this.showMode = showMode;
        PanoSDK.setShowMode(showMode);
    }

    public void changeOritation(int oritation) {
        PanoSDK.setOrientation(oritation);
    }

    public void changeAuto(boolean auto) {
        UnityPlayer.UnitySendMessage("Manager", "ChangeAuto", auto + "");
    }

    /** Cuts the shape of the current mode: wide angle, cylinder, or else the sphere. */
    public void cutShape(float cut) {
        if (PanoSDK.PM_WIDEANGLE.equals(showMode)) {
            PanoSDK.cutWideAngle(cut);
        } else if (PanoSDK.PM_CYLINDER.equals(showMode)) {
            PanoSDK.cutCylinder(cut);
        } else {
            PanoSDK.cutSphere(cut);
        }
    }
}
