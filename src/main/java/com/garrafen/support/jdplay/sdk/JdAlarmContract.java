/*
 * Links the alarm screen to its presenter. Each Presenter request is answered through the matching
 * View success method or through onOperationFail.
 */
package com.garrafen.support.jdplay.sdk;

import com.garrafen.support.jdplay.entity.AlarmEntity;

import java.util.List;

public interface JdAlarmContract {

    interface View {
        void onLoadAlarmsSuccess(List<AlarmEntity> alarmEntities);

        void onOperationFail(int errorCode, String errorMsg);

        /**
         * Receives the entity that was sent, not one read back from the speaker;
         * onUpdateAlarmSuccess works the same way.
         */
        void onSetAlarmSuccess(AlarmEntity alarmEntity);

        void onUpdateAlarmSuccess(AlarmEntity alarmEntity);

        void onDeleteAlarmSuccess(String alarmId);
    }

    interface Presenter {
        void loadAlarms();

        void setAlarm(AlarmEntity alarm);

        void updateAlarm(AlarmEntity alarm);

        void deleteAlarm(String alarmId);
    }
}
