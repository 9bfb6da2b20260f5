/*
 * Background service that listens for custom notifications from the messaging SDK for as long as
 * it exists. It parses each notification body as a CommandJson and posts the command, with the
 * sender's account, on the default EventBus. The observer is registered in onCreate and
 * unregistered in onDestroy, so commands are delivered only between those two calls.
 */
package com.lantatro.demo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.garlefen.nimlib.entity.CommandJson;
import cn.garlefen.nimlib.utils.GsonUtil;

import com.lantatro.demo.bus.nim.NIMMessageTextAction;
import com.lantatro.demo.utils.L;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.greenrobot.eventbus.EventBus;

/**
 * Runs while the user is signed in to the doorbell service: passes every command a doorbell
 * sends to the screens (EventBus NIMMessageTextAction).
 */
public class MainService extends Service {

    private final Observer<CustomNotification> mCommandObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification notification) {
            CommandJson command;
            try {
                // A body that is not JSON for a command throws; it is logged and skipped, so one
                // bad notification never reaches subscribers.
                command = GsonUtil.fromJson(notification.getContent(), CommandJson.class);
            } catch (Exception e) {
                L.e("----------not a command: " + notification.getContent());
                return;
            }
            // A null parse result is dropped without a log.
            if (command == null) {
                return;
            }
            // Subscribers read the extras "command" and "from_account".
            EventBus.getDefault().post(new NIMMessageTextAction()
                    .putExtra("command", command)
                    .putExtra("from_account", notification.getFromAccount()));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(mCommandObserver, true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed, which registers
        // the observer again in onCreate.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(mCommandObserver, false);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and is only started.
        return null;
    }
}
