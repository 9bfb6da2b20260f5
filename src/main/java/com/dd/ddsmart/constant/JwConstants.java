package com.dd.ddsmart.constant;

/**
 * State reported by the Jw camera SDK (P2PListener) and read by the live view (JwLayout).
 */
public class JwConstants {
    /**
     * Reason code of the last rejected connection.
     */
    public static int Reject_Reson;

    /**
     * Number of viewers of the live view.
     */
    public static int Monitor_Counter;
}
