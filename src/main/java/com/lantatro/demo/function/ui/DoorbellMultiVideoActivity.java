/*
 * Runs the live video call screen for one doorbell device. It reads the device id and name from
 * the launching intent, builds the presenter, and serves as the contract's view: button taps
 * become presenter calls, and presenter callbacks become button states, the loading animation and
 * the recording timer. The layout switches between a portrait screen, with a 4:3 video area
 * measured on the first layout pass, and a landscape full screen; setFullScreen requests the
 * orientation and onConfigurationChanged does the resizing. The call ends through a confirm
 * dialog, a broadcast or an EventBus reject message, and onDestroy unregisters both the EventBus
 * subscriber and the receiver.
 */
package com.lantatro.demo.function.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.constraint.ConstraintLayout;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garlefen.nimlib.entity.CommandJson;

import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.lantatro.demo.R;
import com.lantatro.demo.base.BaseActivity;
import com.lantatro.demo.bus.nim.NIMMessageTextAction;
import com.lantatro.demo.control.ui.DialogHelper;
import com.lantatro.demo.function.contract.DoorbellMultiVideoContract;
import com.lantatro.demo.function.presenter.DoorbellMutliVideoPresenter;
import com.lantatro.demo.function.ui.dialogs.CommonHintDialog;
import com.lantatro.demo.utils.L;
import com.lantatro.demo.utils.ScreenUtil;
import com.lantatro.demo.utils.T;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：===== 多屏门铃界面 =====。
 */
public class DoorbellMultiVideoActivity extends BaseActivity<DoorbellMutliVideoPresenter>
        implements DoorbellMultiVideoContract.View, View.OnClickListener {


    /**
     * 沉浸式
     */
    ConstraintLayout immersive;

    /**
     * 设备名称
     */
    TextView tvDeviceName;

    /**
     * 视频通话,包括底下菜单
     */
    RelativeLayout videoSession;

    /**
     * 载入动画
     */
    private AnimationDrawable mAudioAnim;

    /**
     * 录制
     */
    TextView tvVideoRecord;
    /**
     * 静音
     */
    TextView tvVideoMute;
    /**
     * 开锁
     */
    TextView tvVideoLock;
    /**
     * 对讲
     */
    TextView tvVideoTalk;
    /**
     * 截图
     */
    TextView tvVideoPicture;
    /**
     * 全屏
     */
    TextView tvVideoFullscreen;
    /**
     * 切换摄像头
     */
    TextView tv_change_camera;
    /**
     * 录屏计时
     */
    Chronometer cRecordTime;

    /**
     * 录屏时间UI
     */
    RelativeLayout rlRecord;


    /**
     * 载入背景
     */
    ImageView ivLoadBg;

    /**
     * 头部片段
     */
    RelativeLayout rlTopContainer;
    /**
     * Menu container that functionEnable enables and disables with the buttons, and that
     * setFullScreen hides in full screen and shows again in portrait.
     */
    ConstraintLayout clMenuContainer;
    /**
     * 用于保存Surfaceview
     */
    FrameLayout flSurface;
    /**
     * 全屏版的操作选择菜单
     */
    RelativeLayout rlFullBottomContainer;
    /**
     * 退出全屏
     */
    RelativeLayout rlExitFullscreen;
    /**
     * 正常版的操作选择菜单
     */
    FrameLayout flBottomContainer;
    /**
     * 右侧包含录像、静音、对讲、抓拍、解锁、切换的操作菜单
     */
    RelativeLayout rlBottomContainer;
    /**
     * Exit button that routes to exitVideo, like tvExitVideo2; showIsDualCamera hides tvExitVideo2
     * but leaves this one visible.
     */
    TextView tvExitVideo;
    /**
     * 左侧包含取消、退屏的操作菜单
     **/
    TextView tvExitVideo2;
    /**
     * 退出全屏
     */
    ImageButton ibtn_exit_fullscreen;


    /**
     * Set only by setFullScreen; exitVideo reads it to choose between leaving full screen and
     * asking to hang up.
     */
    private boolean mIsFullScreen = false;
    /**
     * True while the screen is landscape. showTitle shows the overlay bars and starts the
     * presenter's hide timer only when this is true.
     */
    private boolean mIsHideTimeUse;
    /**
     * Created in init and attached to flSurface in initSurfaceView, so init must run before the
     * presenter calls initSurfaceView.
     */
    private AVChatSurfaceViewRenderer mSurfaceViewRenderer;
    private MyReceiver myReceiver;


    /**
     * Confirm dialog for unlocking; the onClick handler commits it only when the presenter reports
     * a lock time of zero.
     */
    private DialogHelper mUnLockDialog;

    /**
     * Confirm dialog for hanging up; exitVideo commits it only when not in full screen.
     */
    private DialogHelper mExitVideoDialog;

    private String mDeviceID;

    private String mDeviceName;

    /**
     * videoSession's portrait layout params, captured on the first layout pass and put back by
     * adjuestVideoNormalSize after full screen replaces them.
     */
    private ViewGroup.LayoutParams mNormalLayoutParams;

    /**
     * 返回布局ID
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_doorbell_video;
    }

    @Override
    protected DoorbellMutliVideoPresenter createPresenter() {
        // With no extras the activity finishes and returns no presenter. Otherwise device_id and
        // device_name are stored first, and a missing key leaves the field null.
        if (getIntent().getExtras() == null) {
            finish();
            return null;
        }
        Bundle extras = getIntent().getExtras();
        mDeviceID = extras.getString("device_id");
        mDeviceName = extras.getString("device_name");
        return new DoorbellMutliVideoPresenter();

    }

    /**
     * 功能: 获取Id之类的
     */
    @Override
    public void initView() {
        // All later code uses these view fields, so this lookup must happen before any presenter
        // callback.
        immersive = findViewById(R.id.immersive);
        tvDeviceName = findViewById(R.id.tv_device_name);
        videoSession = findViewById(R.id.include_layout);

        tvVideoRecord = findViewById(R.id.tv_video_record);
        tvVideoMute = findViewById(R.id.tv_video_mute);
        tvVideoTalk = findViewById(R.id.tv_video_talk);
        tvVideoLock = findViewById(R.id.tv_video_lock);
        tvVideoPicture = findViewById(R.id.tv_video_picture);
        tvVideoFullscreen = findViewById(R.id.tv_video_fullscreen);
        cRecordTime = findViewById(R.id.c_record_time);
        rlRecord = findViewById(R.id.rl_record);
        ivLoadBg = findViewById(R.id.iv_load_bg);

        rlTopContainer = findViewById(R.id.rl_top_container);
        clMenuContainer = findViewById(R.id.cl_menu_container);

        flSurface = findViewById(R.id.fl_surface);


        rlFullBottomContainer = findViewById(R.id.rl_full_bottom_container);
        rlExitFullscreen = findViewById(R.id.rl_exit_fullscreen);
        flBottomContainer = findViewById(R.id.fl_bottom_container);
        rlBottomContainer = findViewById(R.id.rl_bottom_container);
        tvExitVideo2 = findViewById(R.id.tv_exit_video2);
        tvExitVideo = findViewById(R.id.tv_exit_video);
        ibtn_exit_fullscreen = findViewById(R.id.ibtn_exit_fullscreen);
        tv_change_camera = findViewById(R.id.tv_change_camera);
        // Function buttons start disabled until the presenter calls functionEnable(true).
        functionEnable(false);
        // Each listener below routes to onClick, which dispatches on the view id.
        tvVideoRecord.setOnClickListener(this);

        tvVideoTalk.setOnClickListener(this);
        tvVideoMute.setOnClickListener(this);
        tvVideoPicture.setOnClickListener(this);
        tvVideoLock.setOnClickListener(this);
        tvVideoFullscreen.setOnClickListener(this);

        rlExitFullscreen.setOnClickListener(this);
        ibtn_exit_fullscreen.setOnClickListener(this);
        tv_change_camera.setOnClickListener(this);
        flSurface.setOnClickListener(this);
        tvExitVideo.setOnClickListener(this);
        tvExitVideo2.setOnClickListener(this);


        //开启动态注册广播接收器
        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.garlefen.eagleking_logo_out");
        // Registered here and unregistered in onDestroy; MyReceiver ends the call when this action
        // arrives.
        registerReceiver(myReceiver, intentFilter);
    }


    /**
     * Portrait video size in pixels. Both stay zero until the first global layout pass fills them
     * in.
     */
    private int mVideoAreaWidth = 0;
    private int mVideoAreaHeight = 0;

    @SuppressLint("SetTextI18n")
    @Override
    protected void init() {
        // Pairs with the unregister in onDestroy and delivers NIMMessageTextAction events to
        // onMessageAction.
        EventBus.getDefault().register(this);
        // Lets the call screen show over the lock screen and dismiss the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        RxPermissions rxPermissions = new RxPermissions(this);
        // Asks for storage, microphone and camera at once; the consumer ignores the combined
        // result.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                    }
                });

        //解锁对话框
        final CommonHintDialog unLockDialog = new CommonHintDialog();
        unLockDialog.setHintContent(getString(R.string.unlock_hint));
        unLockDialog.setOnHintDialogListener(new CommonHintDialog.OnHintDialogListener() {
            @Override
            public void confirm(boolean confirm) {
                if (confirm) {
                    // Only a confirm sends the unlock request; the dialog is dismissed either way.
                    mPresenter.sendUnlockRequest();
                }
                mUnLockDialog.dismiss();
            }
        });
        mUnLockDialog = new DialogHelper(this, unLockDialog);
        //退出视频对话框
        final CommonHintDialog exitVideoDialog = new CommonHintDialog();
        exitVideoDialog.setHintContent(getString(R.string.exit_video_hint));
        exitVideoDialog.setOnHintDialogListener(new CommonHintDialog.OnHintDialogListener() {
            @Override
            public void confirm(boolean confirm) {
                if (confirm) {
                    // Only a confirm asks the presenter to end the call; the dialog is dismissed
                    // either way.
                    mPresenter.finishVideoCall();
                }
                mExitVideoDialog.dismiss();
            }
        });
        mExitVideoDialog = new DialogHelper(this, exitVideoDialog);


        // mDeviceName is set only in createPresenter, so that method must have run before this
        // line.
        tvDeviceName.setText(mDeviceName);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        try {
            videoSession.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first callback, and mIsFirstLoad also
                    // guards the sizing so it runs only once.
                    videoSession.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (mIsFirstLoad) {
                        mIsFirstLoad = false;
                        mVideoAreaWidth = ScreenUtil.getSrceenWidth();
                        // The video area is 4:3 at full screen width; for example, a 1080-pixel
                        // width gives 1080 * 3 / 4.0 = 810 pixels of height.
                        mVideoAreaHeight = (int) (ScreenUtil.getSrceenWidth() * 3 / 4.0F);
                        mNormalLayoutParams = videoSession.getLayoutParams();
                        // By this point mNormalLayoutParams is set, so this call restores those
                        // params instead of capturing them.
                        adjuestVideoNormalSize();
                    }
                }
            });
            // Starting in landscape makes showTitle treat the screen as full screen from the
            // start.
            mIsHideTimeUse = getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
        } catch (Exception e) {
            e.printStackTrace();
        }

        mSurfaceViewRenderer = new AVChatSurfaceViewRenderer(DoorbellMultiVideoActivity.this);
    }

    /**
     * 功能: 开启对方视频画面时候的预览图片加载功能
     */
    @Override
    public void startLoadAnim() {
        ivLoadBg.setVisibility(View.VISIBLE);
        ivLoadBg.setBackgroundResource(R.drawable.loading_anim);
        // The cast needs loading_anim to be an animation drawable; mAudioAnim is kept so
        // endLoadAnim can stop it.
        mAudioAnim = (AnimationDrawable) ivLoadBg.getBackground();
        mAudioAnim.start();
    }

    /**
     * 功能: 停止对方视频画面时候的预览图片加载功能
     */
    @Override
    public void endLoadAnim() {
        // Reads mAudioAnim, which is only assigned in startLoadAnim, so startLoadAnim has to be
        // called first.
        if (mAudioAnim.isRunning()) {
            mAudioAnim.stop();
        }
        ivLoadBg.setVisibility(View.GONE);
    }

    /**
     * 功能: 切换麦克风静音状态
     */
    @Override
    public void toggleLocalMute(boolean mute) {
        // The talk button shows as selected while the local microphone is not muted.
        tvVideoTalk.setSelected(!mute);
    }

    /**
     * 功能: 切换扬声器状态
     */
    @Override
    public void toggleRemoteMute(boolean isMute) {
        tvVideoMute.setSelected(isMute);
    }

    /**
     * 切换录屏状态
     */
    @Override
    public void toggleAVRecording(boolean recording) {
        // The timer row and the record button's selected state follow the recording flag.
        rlRecord.setVisibility(recording ? View.VISIBLE : View.GONE);
        tvVideoRecord.setSelected(recording);
        if (recording) {
            if (cRecordTime != null) {
                cRecordTime.setBase(SystemClock.elapsedRealtime());
            }
            // The base was just reset to now, so the minute term is (now - now) / 1000 / 60 = 0
            // and the format becomes "00:%s", which puts a leading "00:" before the chronometer's
            // own time text.
            cRecordTime.setFormat("0" + (int) ((SystemClock.elapsedRealtime() - cRecordTime.getBase()) / 1000 / 60) + ":%s");
            cRecordTime.start();
        } else {
            // Stopping resets the base to now; the row holding the timer is hidden above.
            cRecordTime.setBase(SystemClock.elapsedRealtime());
        }
    }

    /**
     * 功能: 开锁成功
     */
    @Override
    public void unLockSuccess() {
        // A selected lock button marks a successful unlock; initLockState clears it again.
        tvVideoLock.setSelected(true);
    }

    /**
     * 功能: init锁的状态
     */
    @Override
    public void initLockState() {
        tvVideoLock.setSelected(false);
    }

    @Override
    public void finishVideo() {
        // Closes the screen when the presenter reports that the call is over.
        finish();
    }

    /**
     * 功能: 控制视频功能按钮是否可用
     */
    @Override
    public void functionEnable(boolean enable) {
        // The menu container and each function button are enabled or disabled together.
        clMenuContainer.setEnabled(enable);
        tvVideoRecord.setEnabled(enable);
        tvVideoMute.setEnabled(enable);
        tvVideoTalk.setEnabled(enable);
        tvVideoLock.setEnabled(enable);
        tvVideoPicture.setEnabled(enable);
        tv_change_camera.setEnabled(enable);
    }

    @Override
    public void showIsDualCamera() {
        // Called for dual-camera devices: the right-hand menu is shown and the second exit button
        // is hidden.
        rlBottomContainer.setVisibility(View.VISIBLE);
        tvExitVideo2.setVisibility(View.GONE);
    }

    /**
     * Read and cleared in the first-layout listener in init so the video area is measured only
     * once.
     */
    boolean mIsFirstLoad = true;

    @Override
    public void hideFullView() {
        // Hides the overlay bars that showTitle shows in landscape.
        rlTopContainer.setVisibility(View.GONE);
        rlFullBottomContainer.setVisibility(View.GONE);
    }

    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the logout action is handled; it ends the call through the presenter, which
            // then reports back to this view.
            switch (intent.getAction()) {
                case "cn.garlefen.eagleking_logo_out":
                    mPresenter.finishVideoCall();
                    break;
            }
        }
    }

    /**
     * 功能: 切换横竖屏
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //判断当前为竖屏还是全屏。
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //如果为竖屏则显示
            adjuestVideoNormalSize();
            // Portrait means no overlay bars, so showTitle below hides them.
            mIsHideTimeUse = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                // 设置沉浸式状态栏
                immersive.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                // Shows the status bar again and pads the root by the status bar height so content
                // does not sit under it.
                immersive.setPadding(0, ScreenUtil.getStatusHeight(this), 0, 0);
            }
        } else {
            //如果为横屏则隐藏
            adjuestVideoFullSize();
            mIsHideTimeUse = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // 隐藏状态栏
                immersive.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                // Hides the status bar in landscape and removes the top padding that portrait
                // added.
                immersive.setPadding(0, 0, 0, 0);
            }
        }
        // Runs after mIsHideTimeUse is updated, so the overlay bars match the new orientation:
        // shown with a hide timer in landscape, hidden in portrait.
        showTitle();
        super.onConfigurationChanged(newConfig);
    }

    public void adjuestVideoNormalSize() {
        // Sets flSurface to the measured 4:3 portrait size; before the first layout pass both
        // values are still zero.
        RelativeLayout.LayoutParams surfaceLp = (RelativeLayout.LayoutParams) flSurface.getLayoutParams();
        surfaceLp.width = mVideoAreaWidth;
        surfaceLp.height = mVideoAreaHeight;
        flSurface.setLayoutParams(surfaceLp);
        // With nothing saved yet, the current params are captured instead of restored.
        if (mNormalLayoutParams == null) {
            mNormalLayoutParams = videoSession.getLayoutParams();
        } else {
            videoSession.setLayoutParams(mNormalLayoutParams);
        }
    }

    public void adjuestVideoFullSize() {
        // Display metrics are read when the method runs; when called from onConfigurationChanged
        // on a switch to landscape, they give the landscape width and height.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // flSurface gets fresh RelativeLayout params at the full display size.
        RelativeLayout.LayoutParams fullLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fullLayoutParams.width = screenWidth;
        fullLayoutParams.height = screenHeight;
        flSurface.setLayoutParams(fullLayoutParams);
        //适配状态栏
        ConstraintLayout.LayoutParams constraintLayoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoSession.setLayoutParams(constraintLayoutParams);
    }


    /**
     * 响应全屏视频下的返回按钮
     */
    @Override
    public void onBackPressed() {
        // Back goes through exitVideo: in full screen it leaves full screen, otherwise it asks
        // before hanging up.
        exitVideo();
    }

    /**
     * 功能: 退出视频窗口
     */
    private void exitVideo() {
        if (mIsFullScreen) {
            setFullScreen(false);
        } else {//挂断电话
            mExitVideoDialog.commit();
        }
    }

    /**
     * 主窗口点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_video_record) {//录屏
            mPresenter.toggleAVRecording();
        } else if (id == R.id.tv_video_talk) {//对讲
            mPresenter.toggleLocalMute();
        } else if (id == R.id.tv_video_mute) {//静音
            mPresenter.toggleRemoteMute();
        } else if (id == R.id.tv_video_picture) {//截图
            mPresenter.startCutShort();
        } else if (id == R.id.tv_video_fullscreen) {//全屏
            setFullScreen(true);
        } else if (id == R.id.rl_exit_fullscreen) {//退屏
            setFullScreen(false);
        } else if (id == R.id.fl_surface) {//SurfaceView
            showTitle();
        } else if (id == R.id.tv_video_lock) {//开锁
            // The unlock dialog opens only when the presenter's lock time is zero; any other value
            // ignores the tap.
            if (mPresenter.getLockTime() == 0) {
                mUnLockDialog.commit();
            }
        } else if (id == R.id.ibtn_exit_fullscreen) {//全屏关闭视频
            setFullScreen(false);
        } else if (id == R.id.ibtn_exit_fullscreen2) {//全屏关闭视频
            setFullScreen(false);
        } else if (id == R.id.tv_change_camera) {

            mPresenter.changeCamera();
        } else if (id == R.id.tv_exit_video) {
            exitVideo();
        } else if (id == R.id.tv_exit_video2) {
            exitVideo();
        }
    }

    /**
     * Shows the overlay bars and starts the presenter's hide timer when in landscape; hides them
     * otherwise. Tapping the video area lands here.
     */
    private void showTitle() {
        if (mIsHideTimeUse) {
            rlTopContainer.setVisibility(View.VISIBLE);
            rlFullBottomContainer.setVisibility(View.VISIBLE);
            mPresenter.startHideTimer();
        } else {
            rlTopContainer.setVisibility(View.GONE);
            rlFullBottomContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 功能: 获取DeviceID
     */
    @Override
    public String getDeviceID() {
        return mDeviceID;
    }

    /**
     * 功能: 获取DeviceName
     */
    @Override
    public String getDeviceName() {
        return mDeviceName;
    }

    @Override
    public void initSurfaceView() {
        //设置对方视频的surfaceview
        L.e("-----------initSurfaceView:" + mDeviceID);
        // Binds the remote stream for mDeviceID to the renderer made in init, then places that
        // renderer inside flSurface.
        AVChatManager.getInstance().setupRemoteVideoRender(mDeviceID, mSurfaceViewRenderer, false, 0x02);
        addPreviewLayout(mSurfaceViewRenderer);
    }

    /**
     * 功能: 添加对方视频的布局
     */
    private void addPreviewLayout(SurfaceView surfaceView) {
        // A view can have only one parent, so the renderer is removed from any earlier parent
        // before it is added here.
        ViewGroup parent = (ViewGroup) (surfaceView.getParent());
        if (parent != null) {
            parent.removeView(surfaceView);
        }
        flSurface.addView(surfaceView);
        // Leaves the remote video surface out of the media overlay layer.
        surfaceView.setZOrderMediaOverlay(false);
    }

    /**
     * 功能: 全屏状态下的控件切换
     */
    public void setFullScreen(boolean isFullScreen) {
        // Only changes visibility and requests an orientation; the video resizing happens in
        // onConfigurationChanged when the rotation arrives.
        if (isFullScreen) {
            mIsFullScreen = true;
            rlTopContainer.setVisibility(View.VISIBLE);
            rlFullBottomContainer.setVisibility(View.VISIBLE);
            flBottomContainer.setVisibility(View.GONE);
            clMenuContainer.setVisibility(View.GONE);
            tvDeviceName.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            mIsFullScreen = false;
            rlTopContainer.setVisibility(View.GONE);
            rlFullBottomContainer.setVisibility(View.GONE);
            flBottomContainer.setVisibility(View.VISIBLE);
            clMenuContainer.setVisibility(View.VISIBLE);
            tvDeviceName.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 功能: 处理被拒绝接听的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageAction(NIMMessageTextAction action) {
        // Messages of any other command type are ignored. A response whose flag2 is 0 counts as a
        // rejection: the user gets a toast and the screen closes.
        CommandJson commandJson = (CommandJson) action.getParcelableExtra("command");

        if (!"multi_video_doorbell_response".equals(commandJson.getCommandType())) {
            return;
        }
        if (commandJson.getFlag2() == 0) {//拒绝了
            T.show(R.string.avchat_call_reject);
            finish();
        }
    }


    /**
     * 功能: 关闭EventBus
     */
    @Override
    protected void onDestroy() {
        // Undoes the EventBus registration from init and the receiver registration from initView.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(myReceiver);
    }


}
