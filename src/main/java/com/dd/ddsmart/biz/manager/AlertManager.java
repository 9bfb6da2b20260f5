/*
 * Maps an alert type string to the string resource that describes it, and any unknown type falls
 * back to the gas text.
 */
package com.dd.ddsmart.biz.manager;

import com.dd.ddsmart.R;

public class AlertManager {
    public static int getDescResIdByType(String type) {
        int despId=0;
        if (type.equals("gas")){
            despId=R.string.gas_alert;
        }else if (type.equals("smoke")){
            despId=R.string.smoke_alert;
        }else if (type.equals("water")){
            despId=R.string.water_alert;
        }else if (type.equals("pir")){
            despId=R.string.pir_alert;
        }else if (type.equals("door")){
            despId=R.string.door_alert;
        }else if (type.equals("danger_btn")){
            despId=R.string.sos_alert;
        }else if (type.equals("broken")){//玻璃
            despId=R.string.broken_alert;
        }else if (type.equals("wind_rain")){
            despId=R.string.wind_rain_alert;
        }else {
            despId=R.string.gas_alert;
        }

        return despId;
    }
}
