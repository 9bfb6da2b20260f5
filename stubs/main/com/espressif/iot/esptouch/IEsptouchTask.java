// Stand-in for the EspTouch SmartConfig SDK (not served): a provisioning run.
package com.espressif.iot.esptouch;

import java.util.List;

public interface IEsptouchTask {

    void setEsptouchListener(IEsptouchListener listener);

    /** Blocks until expectTaskResultCount devices answered or the time is up. */
    List<IEsptouchResult> executeForResults(int expectTaskResultCount);
}
