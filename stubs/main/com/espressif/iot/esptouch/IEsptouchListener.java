// Stand-in for the EspTouch SmartConfig SDK (not served): told of each device that answered.
package com.espressif.iot.esptouch;

public interface IEsptouchListener {

    /** Called on the task's thread for every device that answered. */
    void onEsptouchResultAdded(IEsptouchResult result);
}
