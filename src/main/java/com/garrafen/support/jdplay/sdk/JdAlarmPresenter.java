/*
 * Sends alarm commands through the shared JdDeviceManager and passes each reply to the view. Add
 * and update send the whole entity under "alarm", delete sends only the id, and listing parses the
 * reply's "alarms" text.
 */
package com.garrafen.support.jdplay.sdk;

import android.content.Context;

import com.garrafen.support.jdplay.api.JdDeviceManager;
import com.garrafen.support.jdplay.entity.AlarmEntity;
import com.garrafen.support.jdplay.internal.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The speaker's alarms: listed, added, changed and deleted by id.
 */
public class JdAlarmPresenter implements JdAlarmContract.Presenter {

    private final JdDeviceManager mManager;
    private final JdAlarmContract.View mView;

    public JdAlarmPresenter(Context context, JdAlarmContract.View view) {
        mManager = JdDeviceManager.getInstance(context);
        mView = view;
    }

    @Override
    public void loadAlarms() {
        // jsonToArrayList returns null when the "alarms" text is not a JSON array, so the view can
        // get null instead of an empty list.
        mManager.command("alarms", null,
                reply -> mView.onLoadAlarmsSuccess(JsonUtils.jsonToArrayList(reply.getString("alarms"), AlarmEntity.class)),
                mView::onOperationFail);
    }

    @Override
    public void setAlarm(AlarmEntity alarm) {
        mManager.command("addAlarm", alarmArgs(alarm), reply -> mView.onSetAlarmSuccess(alarm), mView::onOperationFail);
    }

    @Override
    public void updateAlarm(AlarmEntity alarm) {
        mManager.command("updateAlarm", alarmArgs(alarm), reply -> mView.onUpdateAlarmSuccess(alarm), mView::onOperationFail);
    }

    @Override
    public void deleteAlarm(String alarmId) {
        mManager.command("deleteAlarm", JdDeviceManager.args("id", alarmId), reply -> mView.onDeleteAlarmSuccess(alarmId), mView::onOperationFail);
    }

    private static JSONObject alarmArgs(AlarmEntity alarm) {
        try {
            // Gson's output is parsed again into a JSONObject, so the alarm nests as an object
            // under "alarm" rather than as a quoted string.
            return JdDeviceManager.args("alarm", new JSONObject(JsonUtils.toJson(alarm)));
        } catch (JSONException e) {
            // Turns the checked JSONException into an unchecked exception, so setAlarm and
            // updateAlarm need no throws clause.
            throw new IllegalArgumentException(e);
        }
    }
}
