/*
 * Parses given bytes into a HI_Oss_DownLoad2File head; null input returns early and leaves head
 * null, so readers must check it.
 */
package com.velrevia.data;

import com.velrevia.base.HiLog;
import com.velrevia.content.VelreViaDefines;

import java.io.Serializable;

public class Oss2File implements Serializable {

    public VelreViaDefines.HI_Oss_DownLoad2File head = null;

    public Oss2File(byte[] data) {
        if (data == null)
            return;
        head = new VelreViaDefines.HI_Oss_DownLoad2File(data);
        HiLog.e("", 1, 0);

    }

}
