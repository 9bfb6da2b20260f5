/*
 * Tracks fingerprint selection across every lock returned by GatewayManager.getLock(). The
 * selection is stored as a flag on each Fingerprint object. clearFingerprintSelect resets all
 * flags. fingerprintChoosed and getSelectedFingerprint scan locks and then fingerprints in order
 * and stop at the first selected one. If several are flagged, only that first one is returned.
 */
package com.dd.ddsmart.biz.manager;

import com.dd.ddsmart.model.Fingerprint;
import com.dd.ddsmart.model.LockDevice;

public class FingerprintManager {

    /**
     * 清除选中的指纹
     */
    public static void clearFingerprintSelect() {
        for (LockDevice lockDevice : GatewayManager.getLock()) {
            for (Fingerprint fingerprint : lockDevice.getFingerprints()) {
                fingerprint.setSelect(false);
            }
        }
    }

    /**
     * 是否有选中的指纹
     *
     * @return
     */
    public static boolean fingerprintChoosed() {
        for (LockDevice lockDevice : GatewayManager.getLock()) {
            for (Fingerprint fingerprint : lockDevice.getFingerprints()) {
                if (fingerprint.isSelect()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取选中的指纹
     *
     * @return
     */
    public static Fingerprint getSelectedFingerprint() {
        for (LockDevice lockDevice : GatewayManager.getLock()) {
            for (Fingerprint fingerprint : lockDevice.getFingerprints()) {
                if (fingerprint.isSelect()) {
                    return fingerprint;
                }
            }
        }
        return null;
    }

}
