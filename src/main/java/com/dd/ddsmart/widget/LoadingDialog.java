/*
 * Builds a loading dialog from a fixed layout, with an optional message line and an optional
 * countdown in seconds. The Builder holds every setting, and create() inflates the layout, applies
 * the settings and keeps the countdown label for later updates. setLimit() creates a Timer and a
 * Handler bound to the calling thread's Looper. After startTime(), the TimerTask fires each second
 * on the timer thread and only posts messages, so the label changes and the completion listener
 * runs on the Handler's thread. create() must run before startTime(), because the tick handler
 * writes to the label that create() looks up.
 */
package com.dd.ddsmart.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dd.ddsmart.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义Loading框 继承自Dialog
 */
public class LoadingDialog extends Dialog {


    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String message;
        private OnTimeCompleteListener onTimeCompleteListener;
        /**
         * -1 means no countdown: create() leaves the limit label as the layout has it, and
         * startTime() and stopTime() do nothing because no Timer exists.
         */
        private int limitTime = -1;
        private Timer timer;
        private MHandler mHandler;
        /**
         * Countdown label, assigned in create() and rewritten by MHandler on each tick.
         */
        private TextView limit;

        /**
         * When false, create() hides the message TextView instead of filling it.
         */
        private boolean isShowMessage = true;
        private boolean isCancelable = true;
        private boolean isCancelOutside = false;

        public interface OnTimeCompleteListener {
            void timeComplete();
        }

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置提示信息
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }


        /**
         * 设置倒计时
         */
        public Builder setLimit(int limitTime) {
            this.limitTime = limitTime;
            timer = new Timer();
            // A Handler built here delivers to the Looper of the thread calling setLimit(), and
            // the label updates run there, so this call belongs on the UI thread.
            mHandler = new MHandler(this);
            return this;
        }


        /**
         * 设置倒计时结束提示动作
         */
        public Builder setOnTimeCompleteListener(final OnTimeCompleteListener onTimeCompleteListener) {
            this.onTimeCompleteListener = onTimeCompleteListener;
            return this;
        }

        /**
         * 开始计时
         */
        public Builder startTime() {
            // The first tick comes one second after this call, then one every second.
            if (timer != null)
                timer.schedule(task, 1000, 1000);
            return this;
        }

        /**
         * 停止计时
         */
        public Builder stopTime() {
            // A cancelled Timer runs no more ticks, so the label stays at its last value and the
            // listener is not called.
            if (timer != null)
                timer.cancel();
            return this;
        }

        /**
         * 设置是否显示 TextView
         */
        public Builder setShowMessage(boolean isShowMessage) {
            this.isShowMessage = isShowMessage;
            return this;
        }

        /**
         * 设置是否可以按返回键取消
         */
        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        /**
         * 设置点击外部是否可以取消
         */
        public Builder setCancelOutside(boolean isCancelOutside) {
            this.isCancelOutside = isCancelOutside;
            return this;
        }

        /**
         * Runs on the Timer thread and only counts down and posts. With a limit of 5 the label
         * reads 5s, then 4s, 3s, 2s and 1s on ticks one to four. On tick five limitTime is 1, so
         * message 2 is sent and the countdown ends about five seconds after startTime().
         */
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (limitTime > 1) {
                    limitTime--;
                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 2;
                    mHandler.sendMessage(message);
                }
            }
        };

        /**
         * 生成的 LoadingDialog
         */
        public LoadingDialog create() {
            LayoutInflater mInflater = LayoutInflater.from(context);
            // Inflated with no parent; the dialog becomes its parent through setContentView below.
            View loadingView = mInflater.inflate(R.layout.dialog_loading, null);// 得到加载view
            LoadingDialog loadingDialog = new LoadingDialog(context, R.style.MyDialogStyle);// 创建自定义样式dialog
            TextView tipTextView = (TextView) loadingView.findViewById(R.id.tipTextView);// 提示文字
            if (isShowMessage)
                tipTextView.setText(message);// 设置加载信息
            else
                tipTextView.setVisibility(View.GONE);
            limit = (TextView) loadingView.findViewById(R.id.limit);
            // The label shows the starting value right away; the first tick lowers it one second
            // after startTime().
            if (limitTime != -1) {// 设置显示倒计时
                limit.setVisibility(View.VISIBLE);
                limit.setText(limitTime + "s");
            }


            loadingDialog.setContentView(loadingView);// 设置布局
            loadingDialog.setCancelable(isCancelable);// 是否可以按“返回键”消失
            loadingDialog.setCanceledOnTouchOutside(isCancelOutside);// 是否可以点击dialog之外的地方消失
            return loadingDialog;

        }

        /**
         * Holds the Builder only through a weak reference. what 1 shows limitTime, which the task
         * has already lowered; what 2 cancels the Timer so no further ticks come, then calls the
         * listener.
         */
        static class MHandler extends Handler {
            WeakReference<Builder> weakReference;

            public MHandler(Builder builder) {
                weakReference = new WeakReference<Builder>(builder);
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Builder builder = weakReference.get();
                switch (msg.what) {
                    case 1:
                        builder.limit.setText(builder.limitTime + "s");
                        break;
                    case 2:
                        if (builder.timer != null)
                            builder.timer.cancel();
                        // The completion listener is optional; nothing is called when it is not set.
                        if (builder.onTimeCompleteListener != null)
                            builder.onTimeCompleteListener.timeComplete();
                        break;
                    default:
                        break;
                }
            }
        }

    }
}
