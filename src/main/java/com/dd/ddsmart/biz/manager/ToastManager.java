/*
 * Shows short or long toasts from any thread through one reused Toast. A call made off the main
 * thread is sent as a Message to a main-looper handler, which calls show again on the main thread.
 */
package com.dd.ddsmart.biz.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.dd.ddsmart.App;
import com.dd.ddsmart.biz.Utils;

/**
 * Function: 弹窗管理类
 */
public class ToastManager {
    /**
     * Created on the first main-thread show and reused after that, so a new message replaces the
     * text of the toast already on screen.
     */
    private static Toast toast;

    /**
     * 普通弹窗
     */
    public static void showToast(int content) {
        String message = App.getApp().getResources().getString(content);
        show(Toast.LENGTH_SHORT, message);
    }

    /**
     * 普通弹窗
     */
    public static void showToast(String content) {
        show(Toast.LENGTH_SHORT, content);
    }

    /**
     * 长时间弹窗
     */
    public static void showLongToast(int content) {
        String message = App.getApp().getResources().getString(content);
        show(Toast.LENGTH_LONG, message);
    }

    /**
     * 长时间弹窗
     */
    public static void showLongToast(String content) {
        show(Toast.LENGTH_LONG, content);
    }

    /**
     * Reads the duration from what and the text from obj, as filled in by show.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            show(msg.what, msg.obj.toString());
        }
    };

    private static void show(int time, String content) {
        if (Utils.isMainThread()) {
            if (toast == null) {
                toast = Toast.makeText(App.getApp(), content, time);
            } else {
                toast.setDuration(time);
                toast.setText(content);
            }
            toast.show();
        }else {
            // Message.obtain takes a pooled message instead of allocating a new one.
            Message message = Message.obtain();
            message.what = time;
            message.obj = content;
            handler.sendMessage(message);
        }
    }
}
