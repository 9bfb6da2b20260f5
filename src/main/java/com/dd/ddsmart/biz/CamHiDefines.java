package com.dd.ddsmart.biz;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * IO-control structs of the Hx cameras that the app builds itself.
 */
public class CamHiDefines {

    /**
     * Alarm push token (commands 16690 register / 16691 unregister).
     */
    public static class HI_P2P_ALARM_TOKEN_INFO {

        /**
         * @param channel camera channel
         * @param token   push token
         * @param time    whole hours since the epoch
         * @param enable  1 to push, 0 not
         */
        public static byte[] parseContent(int channel, int token, int time, int enable) {
            return ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(channel).putInt(token).putInt(time).putInt(enable).array();
        }
    }
}
