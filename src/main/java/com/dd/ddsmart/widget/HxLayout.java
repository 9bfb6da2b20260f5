/*
 * A live-view panel for one camera. It inflates a layout that holds two parallel control sets: the
 * plain views and the views with a "1" suffix, used in full screen. setCameraIdConnect must run
 * first, because it binds mCamera and camera_id, connects if needed and calls onResume. onResume
 * starts the stream into the GL monitor on a worker thread and registers the camera callbacks.
 * Each callback is packed into a Message and processed by one Handler, keyed by msg.what. Pinch
 * gestures change the monitor's left/bottom/width/height matrix, and quality changes are done by
 * disconnecting and reconnecting the camera.
 */
package com.dd.ddsmart.widget;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.Utils;
import com.dd.ddsmart.biz.manager.CameraManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.HxCamera;
import com.velrevia.base.HiLog;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.callback.ICameraPlayStateCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.velrevia.tools.Packet;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as its own click and touch listener for every control, and as the camera's IO-session and
 * play-state listener. Callbacks from the camera are not processed in place; each one is forwarded
 * to the handler field.
 */
public class HxLayout extends CameraLayout implements View.OnClickListener,
        View.OnTouchListener, ICameraIOSessionCallback, ICameraPlayStateCallback {
    private ImageView viewWrapper;
    public TextView tvContent;

    /**
     * Each field ending in 1 belongs to the full-screen control set; both title views receive the
     * same camera name.
     */
    public TextView tvCurrentCamera, tvCurrentCamera1;
    private boolean isListening = false;
    private boolean isTalking = false;

    /**
     * Only these two recording states are used; while the state is ING, push-to-talk pauses and
     * resumes audio playback instead of stopping and restarting listening.
     */
    private static final int RECORDING_STATUS_NONE = 0;
    private static final int RECORDING_STATUS_ING = 2;
    private int mRecordingState = RECORDING_STATUS_NONE;

    /**
     * setViewVisible stores the negation of its argument here, so passing this field back on each
     * tap alternates the overlay: false hides it and stores true, and the next tap shows it and
     * stores false.
     */
    private boolean visible = false;
    // 显示窗口
    public MyLiveViewGLMonitor mMonitor;
    FrameLayout live_view_screen = null;
    private CameraTitleLayout layout_title;
    private CameraTitleLayout layout_title1;
    private LinearLayout ctrl_panel, ctrl_panel1;
    private LinearLayout control_top, control_top1;
    private ImageView camera_over, camera_over1, btnPrtsc, btnPrtsc1, btnFullsc, btnFullsc1;
    public ImageView camera_voice, camera_voice1;
    private Button btnVedio, btnVedio1;
    private ImageView btnVoice, btnVoice1;
    private TextView video_hd, video_ld, video_hd1, video_ld1;
    private ImageView voice_state;
    private String camera_id;

    private long oldClickTime;
    private int lightModel = 0;
    public static int misFullScreen = 1;
    // 当前是否为竖屏
    private int action = 0;
    /**
     * Used as the request code for both the storage and the record-audio permission requests.
     */
    public final static int APPLY_READ_EXTERNAL_STORAGE = 0X111;
    private int mCameraVideoQuality = 0;
    /**
     * When true, the next display-settings reply (12549) is rewritten with the cached mirror/flip
     * values and sent back; when false, the reply is only cached. The flag is cleared after each
     * such reply.
     */
    private boolean isMF = false;
    private boolean isRing = false;
    private boolean mIsSwitchResolution = false;

    /**
     * Starts muted, so listening is off until the mute button is tapped, and push-to-talk is
     * refused while this is true.
     */
    private boolean isMute = true;
    private Timer timer;
    private TimerTask timerTask;
    private HxCamera mCamera;
    public float left, bottom, width, height;
    /**
     * 0 selects the HD label and 1 the LD label in updateVideoModeText; the value is passed to
     * startLiveShow. The default is 1.
     */
    public int quality = 1;

    /**
     * Raw screen coordinates of the last single-finger ACTION_DOWN, used for the 40-pixel
     * tap-versus-drag test.
     */
    private float action_down_x;
    private float action_down_y;
    float lastX;
    float lastY;

    /**
     * Most recent display settings parsed from a 12549 reply; the write-back branch runs only once
     * this is non-null.
     */
    VelreViaDefines.HI_P2P_S_DISPLAY display_param = null;

    public HxLayout(Context context) {
        super(context);
        init(context);
    }

    public HxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Only builds the UI and shows the connecting text; no camera is bound until
     * setCameraIdConnect supplies an id.
     */
    private void init(Context context) {
        View.inflate(context, R.layout.camera_monitor_hx, this);
        initUI();
        tvContent.setText(getActivity().getString(R.string.camera_connection));
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
        // Does nothing until a camera and a non-empty id have been bound.
        if (mCamera != null && camera_id != null && !"".equals(camera_id)) {
            // startLiveShow runs on its own thread, so the listener registration and monitor
            // binding below can run before the stream starts; nothing here waits for it.
            new Thread() {
                public void run() {
                    mCamera.startLiveShow(quality, mMonitor);
                }
            }.start();
            mCamera.registerIOSessionListener(this);
            mCamera.registerPlayStateListener(this);
            // Sends the light-mode query; its reply is filtered against the lightModel value
            // chosen here.
            getLightModel();

            mMonitor.setCamera(mCamera);
            mCamera.setLiveShowMonitor(mMonitor);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        // This call does not check mCamera for null, unlike the calls below.
        if (isRing)
            mCamera.sendIOCtrl(16758, VelreViaDefines.HI_P2P_RING_Fun.parseContent(0));
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        // The stream is stopped and both listeners are removed before pending messages are
        // cleared. After that, no new camera callback reaches the handler, and queued ones are not
        // run against views of a destroyed panel.
        if (mCamera != null) {
            mCamera.stopLiveShow();
            mCamera.unregisterPlayStateListener(this);
            mCamera.unregisterIOSessionListener(this);
        }
        if (mCamera != null)
            mCamera.stopListening();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Looks up every view and attaches the listeners, then requests focus on the root view. It
     * runs again on configuration changes, so adding a view here keeps it bound after rotation.
     */
    private void initUI() {
        layout_title = (CameraTitleLayout) findViewById(R.id.layout_title);
        layout_title1 = (CameraTitleLayout) findViewById(R.id.layout_title1);
        mMonitor = (MyLiveViewGLMonitor) findViewById(R.id.pview);
        mMonitor.setOnTouchListener(this);
        control_top = (LinearLayout) findViewById(R.id.control_top);
        control_top1 = (LinearLayout) findViewById(R.id.control_top1);
        video_hd = (TextView) findViewById(R.id.video_mode_hd);
        video_ld = (TextView) findViewById(R.id.video_mode_ld);
        video_hd1 = (TextView) findViewById(R.id.video_mode_hd1);
        video_ld1 = (TextView) findViewById(R.id.video_mode_ld1);

        camera_over = (ImageView) findViewById(R.id.camera_over);
        camera_over1 = (ImageView) findViewById(R.id.camera_over1);
        btnPrtsc = (ImageView) findViewById(R.id.btnPrtsc);
        btnPrtsc1 = (ImageView) findViewById(R.id.btnPrtsc1);
        btnFullsc = (ImageView) findViewById(R.id.btnFullPtr);
        btnFullsc1 = (ImageView) findViewById(R.id.btnFullPtr1);
        camera_voice = (ImageView) findViewById(R.id.camera_voice);
        camera_voice1 = (ImageView) findViewById(R.id.camera_voice1);
        btnVedio = (Button) findViewById(R.id.btn_video_mode);
        btnVedio1 = (Button) findViewById(R.id.btn_video_mode1);
        btnVoice = (ImageView) findViewById(R.id.send_voice);
        btnVoice1 = (ImageView) findViewById(R.id.send_voice1);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvCurrentCamera = (TextView) findViewById(R.id.tvCurrentCamera);
        tvCurrentCamera1 = (TextView) findViewById(R.id.tvCurrentCamera1);
        ctrl_panel = (LinearLayout) findViewById(R.id.ctrl_panel);
        ctrl_panel1 = (LinearLayout) findViewById(R.id.ctrl_panel1);
        viewWrapper = (ImageView) findViewById(R.id.viewWrapper);
        btnPrtsc.setOnClickListener(this);
        btnPrtsc1.setOnClickListener(this);
        btnFullsc.setOnClickListener(this);
        btnFullsc1.setOnClickListener(this);
        // 静音控制
        camera_voice.setOnClickListener(this);
        camera_voice1.setOnClickListener(this);
        btnVedio.setOnClickListener(this);
        btnVedio1.setOnClickListener(this);

        video_hd.setOnClickListener(this);
        video_ld.setOnClickListener(this);
        video_hd1.setOnClickListener(this);
        video_ld1.setOnClickListener(this);

        btnVoice.setOnTouchListener(this);
        btnVoice1.setOnTouchListener(this);
        camera_over.setOnClickListener(this);
        camera_over1.setOnClickListener(this);

        getRootView().setFocusable(true);
        getRootView().setFocusableInTouchMode(true);
        getRootView().requestFocus();
    }

    /**
     * Only 0 and 1 change the label; any other value leaves both buttons unchanged.
     */
    private void updateVideoModeText(int quality) {
        if (quality == 0) {
            btnVedio.setText(R.string.video_mode_hd);
            btnVedio1.setText(R.string.video_mode_hd);
        } else if (quality == 1) {
            btnVedio.setText(R.string.video_mode_ld);
            btnVedio1.setText(R.string.video_mode_ld);
        }
    }

    /**
     * Toggles the quality menu with a 100 ms fade. When hiding, the animation starts before GONE
     * is set; when showing, VISIBLE is set first so the fade-in is drawn.
     */
    private void changevediomode() {
        if (control_top.getVisibility() == View.VISIBLE) {
            Animation alpha = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
            alpha.setDuration(100);
            control_top.startAnimation(alpha);
            control_top.setVisibility(GONE);
        } else {
            Animation alpha = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
            alpha.setDuration(100);
            control_top.setVisibility(VISIBLE);
            control_top.startAnimation(alpha);
        }
    }

    private void hideVideoFormat() {
        if (control_top.getVisibility() == View.VISIBLE) {
            Animation alpha = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
            alpha.setDuration(100);
            control_top.startAnimation(alpha);
            control_top.setVisibility(GONE);
        }
    }

    /**
     * Same toggle as changevediomode, applied to the full-screen menu.
     */
    private void changevediomode1() {
        if (control_top1.getVisibility() == View.VISIBLE) {
            Animation alpha = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
            alpha.setDuration(100);
            control_top1.startAnimation(alpha);
            control_top1.setVisibility(GONE);
        } else {
            Animation alpha = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
            alpha.setDuration(100);
            control_top1.setVisibility(VISIBLE);
            control_top1.startAnimation(alpha);
        }
    }

    private void hideVideoFormat1() {
        if (control_top1.getVisibility() == View.VISIBLE) {
            Animation alpha = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
            alpha.setDuration(100);
            control_top1.startAnimation(alpha);
            control_top1.setVisibility(GONE);
        }
    }

    /**
     * Checks supported commands in priority order 16766, 16682, 16678 and records the first match
     * as 3, 1 or 2, then sends that query with no payload. If none is supported, nothing is sent
     * and lightModel keeps its previous value, 0 at first.
     */
    private void getLightModel() {
        if (mCamera.getCommandFunction(16766)) {
            lightModel = 3;
            mCamera.sendIOCtrl(16766, null);
        } else if (mCamera.getCommandFunction(16682)) {
            lightModel = 1;
            mCamera.sendIOCtrl(16682, null);
        } else if (mCamera.getCommandFunction(16678)) {
            lightModel = 2;
            mCamera.sendIOCtrl(16678, null);
        }

    }

    /**
     * Shows or hides the full-screen title and control panel together.
     */
    private void setViewVisible(boolean visible) {
        layout_title1.setVisibility(visible ? VISIBLE : GONE);
        ctrl_panel1.setVisibility(visible ? VISIBLE : GONE);
        this.visible = !visible;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPrtsc:
            case R.id.btnPrtsc1:
                // Without storage permission this only requests it; no snapshot is taken, so the
                // user has to tap again after granting it.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, APPLY_READ_EXTERNAL_STORAGE);
                } else {
                    // Builds <external storage>/Snapshot/<camera uid>/, creating each missing
                    // level.
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
                    File filepath = new File(file.getAbsolutePath() + "/Snapshot/");
                    File filecamera = new File(filepath.getAbsolutePath() + "/" + mCamera.getUid() + "/");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    if (!filepath.exists()) {
                        filepath.mkdirs();
                    }
                    if (!filecamera.exists()) {
                        filecamera.mkdirs();
                    }

                    // The file name comes from Utils.getFileNameWithTime, and the image is stored
                    // directly inside the camera's folder.
                    String namescre = Utils.getFileNameWithTime(0);
                    String path = filecamera.getAbsoluteFile() + "/" + namescre;
                    Bitmap map = null;
                    if (mCamera != null) {
                        map = mCamera.getSnapshot();
                    }
                    // A null bitmap and a failed save both show the error toast. On success, the
                    // gallery insert runs in the background, and the success toast is shown
                    // without waiting for it.
                    if (map != null) {
                        if (Utils.saveImage(path, map)) {
                            SaveToPhone(path, namescre);
                            ToastManager.showToast(R.string.screen_ok);
                        } else {
                            ToastManager.showToast(R.string.screen_error);
                        }
                    } else {
                        ToastManager.showToast(R.string.screen_error);

                    }
                }
                break;
            case R.id.btnFullPtr:
            case R.id.btnFullPtr1:
                // Swaps which control set is shown: leaving full screen shows the plain title and
                // panel, and entering it shows the "1" set. setScreen, from the base class, then
                // performs the actual screen change.
                if (isFullScreen()) {
                    action = 1;
                    layout_title.setVisibility(View.VISIBLE);
                    ctrl_panel.setVisibility(View.VISIBLE);
                    layout_title1.setVisibility(View.GONE);
                    ctrl_panel1.setVisibility(View.GONE);
                } else {
                    action = 0;
                    layout_title.setVisibility(View.GONE);
                    ctrl_panel.setVisibility(View.GONE);
                    layout_title1.setVisibility(View.VISIBLE);
                    ctrl_panel1.setVisibility(View.VISIBLE);

                }
                setScreen();
                break;
            case R.id.btn_video_mode:
                changevediomode();
                break;
            case R.id.btn_video_mode1:
                changevediomode1();
                break;
            case R.id.camera_voice:
            case R.id.camera_voice1:
                // isMute tracks the listening state. Both icons are updated together so the two
                // control sets stay in step.
                if (isMute) {
                    camera_voice.setImageResource(R.mipmap.camera_no_mute);
                    camera_voice1.setImageResource(R.mipmap.camera_no_mute);
                    mCamera.startListening();
                    isMute = false;
                } else {
                    camera_voice.setImageResource(R.mipmap.camera_mute);
                    camera_voice1.setImageResource(R.mipmap.camera_mute);
                    mCamera.stopListening();
                    isMute = true;
                }
                break;
            case R.id.camera_over:
            case R.id.camera_over1:
                // Closing is requested through an EventBus message; this view does not close
                // anything itself.
                EventBus.getDefault().post(new EventMessage("FINISH_CAMERA"));
                break;
            case R.id.video_mode_hd:
                // switchVideoQuality returns early when the camera is missing or the quality is
                // unchanged, but the label update and menu hiding still run in that case.
                switchVideoQuality(0);
                updateVideoModeText(0);
                hideVideoFormat();
                break;
            case R.id.video_mode_hd1:
                switchVideoQuality(0);
                updateVideoModeText(0);
                hideVideoFormat1();
                break;
            case R.id.video_mode_ld:
                switchVideoQuality(1);
                updateVideoModeText(1);
                hideVideoFormat();
                break;
            case R.id.video_mode_ld1:
                switchVideoQuality(1);
                updateVideoModeText(1);
                hideVideoFormat1();
                break;

        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();

        if (v.getId() == R.id.pview) {
            int pointerCount = event.getPointerCount();
            // When a second finger lands, the finger gap is stored as the baseline that later
            // moves are compared against. The masked action is needed because the pointer index is
            // encoded in the high bits.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN && 2 == pointerCount) {
                mMonitor.setTouchMove(2);
                for (int index = 0; index < pointerCount; index++) {
                    // 获得每个手指的位置
                    float x = event.getX(index);
                    float y = event.getY(index);
                    Point point = new Point((int) x, (int) y);
                }
                // 获得两个手指之间的距离
                xlenOld = Math.abs((int) event.getX(0) - (int) event.getX(1));
                ylenOld = Math.abs((int) event.getY(0) - (int) event.getY(1));
                nLenStart = Math.sqrt((double) xlenOld * xlenOld + (double) ylenOld * ylenOld);
            } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE && 2 == pointerCount) {
                mMonitor.setTouchMove(2);
                for (int index = 0; index < pointerCount; index++) {
                    // 获得每个手指的位置
                    float x = event.getX(index);
                    float y = event.getY(index);
                    Point point = new Point((int) x, (int) y);
                }
                // 获得两个手指之间的距离
                int xlen = Math.abs((int) event.getX(0) - (int) event.getX(1));
                int ylen = Math.abs((int) event.getY(0) - (int) event.getY(1));
                int moveX = Math.abs((xlen - xlenOld));
                int moveY = Math.abs((ylen - ylenOld));
                // 求出多手指之间的距离
                double nLenEnd = Math.sqrt((double) xlen * xlen + (double) ylen * ylen);
                if (moveX < 20 && moveY < 20) {// 缩放阀值
                    return false;
                }
                // The zoom direction comes from comparing the new finger distance with the one at
                // the last applied step.
                if (nLenEnd > nLenStart) {
                    resetMonitorSize(true, nLenEnd);
                } else {
                    resetMonitorSize(false, nLenEnd);
                }
                // The baseline is advanced only after a step has been applied.
                xlenOld = xlen;
                ylenOld = ylen;
                nLenStart = nLenEnd;
                return true;

            } else if (pointerCount == 1) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        action_down_x = event.getRawX();
                        action_down_y = event.getRawY();
                        lastX = action_down_x;
                        lastY = action_down_y;
                        // touchMove 0 marks the gesture as a possible tap; a pinch sets 2 and a
                        // drag sets 1.
                        mMonitor.setTouchMove(0);
                        break;
                    case MotionEvent.ACTION_UP:
                        // A tap toggles the overlay only in full screen, and only if nothing
                        // during the gesture set touchMove.
                        if (isFullScreen() && mMonitor.getTouchMove() == 0) {
                            setViewVisible(visible);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mMonitor.getTouchMove() != 0) {
                            break;
                        }
                        move_x = event.getRawX();
                        move_y = event.getRawY();
                        // Example: down at (100,100) and a move to (130,145) gives dy 45 > 40, so
                        // the gesture becomes a drag, and release will no longer toggle the
                        // overlay.
                        if (Math.abs(move_x - action_down_x) > 40 || Math.abs(move_y - action_down_y) > 40) {
                            mMonitor.setTouchMove(1);
                        } else {
                            break;
                        }
                        break;
                    default:
                        break;
                }
            }

        } else if (v.getId() == R.id.send_voice || v.getId() == R.id.send_voice1) {
            // Without audio permission it requests it and consumes the touch; no talk session
            // starts.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, APPLY_READ_EXTERNAL_STORAGE);
                return true;
            }
            if (isMute) {
                ToastManager.showToast(R.string.camera_mute);
            } else {
                // This is the unmasked action of the talk button touch; only DOWN and UP are acted
                // on.
                switch (action) {
                    // On press, the incoming audio is first paused (while recording) or listening
                    // is stopped, and only then does talking start.
                    case MotionEvent.ACTION_DOWN:
                        btnVoice.setImageResource(R.mipmap.camera_send_voice_on);
                        btnVoice1.setImageResource(R.mipmap.camera_send_voice_on);
                        if (mRecordingState == RECORDING_STATUS_ING) {
                            mCamera.PausePlayAudio();
                        } else {
                            mCamera.stopListening();
                        }
                        mCamera.startTalk();
                        isTalking = true;
                        break;
                    // On release, the press steps run in reverse: talking stops, then playback
                    // resumes or listening restarts.
                    case MotionEvent.ACTION_UP:
                        btnVoice.setImageResource(R.mipmap.camera_send_voice);
                        btnVoice1.setImageResource(R.mipmap.camera_send_voice);
                        mCamera.stopTalk();

                        if (mRecordingState == RECORDING_STATUS_ING) {
                            mCamera.ResumePlayAudio();
                        } else {
                            mCamera.startListening();
                        }
                        isTalking = false;
                        break;
                }
            }
        }

        return true;
    }

    /**
     * Pinch state kept between touch events. moveX and moveY here are written by resetMonitorSize;
     * onTouch uses same-named locals.
     */
    int xlenOld;
    int ylenOld;
    double nLenStart = 0;// 两个手指开始的距离
    float move_x, move_y;
    int moveX;
    int moveY;

    /**
     * Each step is derived from the current finger distance. Example: screen 1080x608 and nLenEnd
     * 300 give moveX 150 and moveY = 300*608/1080/2, truncated to 84. Growing then subtracts 75
     * from left and 42 from bottom and adds 150 and 84 to the size. Because the offset is half the
     * growth, the zoom stays centred.
     */
    private void resetMonitorSize(boolean isBig, double nLenEnd) {
        // 根据两个手指的距离计算显示区域
        if (mMonitor.height == 0 && mMonitor.width == 0) {
            initMatrix(mMonitor.screen_width, mMonitor.screen_height);
        }
        moveX = (int) (nLenEnd / 2.0);
        moveY = (int) (nLenEnd * mMonitor.screen_height / mMonitor.screen_width / 2.0);
        if (isBig) {
            HiLog.e(" larger and larger ");
            // Growth is allowed only while both sides are at most twice the screen size. The check
            // comes before the step, so a single step can end slightly past that limit.
            if (mMonitor.width <= mMonitor.screen_width * 2 && mMonitor.height <= mMonitor.screen_height * 2) {
                mMonitor.left = mMonitor.left - moveX / 2;
                mMonitor.bottom = mMonitor.bottom - moveY / 2;
                mMonitor.width += moveX;
                mMonitor.height += moveY;
            }

        } else {
            HiLog.e(" smaller and smaller ");
            // Shrinking has no lower limit here; the snap-back check below keeps the result at
            // screen size.
            mMonitor.left = mMonitor.left + moveX / 2;
            mMonitor.bottom = mMonitor.bottom + moveY / 2;
            mMonitor.width -= moveX;
            mMonitor.height -= moveY;
        }
        // If the image would leave an edge uncovered or become smaller than the screen, the matrix
        // is reset to fit the screen. Zooming out therefore ends at the normal full view.
        if (mMonitor.left > 0 || mMonitor.width < mMonitor.screen_width || mMonitor.height < mMonitor.screen_height
                || mMonitor.bottom > 0) {
            initMatrix(mMonitor.screen_width, mMonitor.screen_height);
        }
        HiLog.e("mMonitor.left=" + mMonitor.left + " mMonitor.bottom=" + mMonitor.bottom + "\n mMonitor.width=" + mMonitor.width
                + " mMonitor.height=" + mMonitor.height);
        // The monitor is told whether it is zoomed in, meaning wider than the screen.
        if (mMonitor.width > mMonitor.screen_width) {
            mMonitor.setState(1);
        } else {
            mMonitor.setState(0);
        }
        mMonitor.setMatrix(mMonitor.left, mMonitor.bottom, mMonitor.width, mMonitor.height);
    }

    /**
     * 初始化矩阵 使音视频数据铺满屏幕
     */
    private void initMatrix(int screen_width, int screen_height) {
        // Both callers pass the monitor's own screen size, so this sets origin 0,0 at screen size.
        mMonitor.left = 0;
        mMonitor.bottom = 0;
        mMonitor.width = screen_width;
        mMonitor.height = screen_height;
    }

    /**
     * Mirror and flip values cached from the last 12549 reply received while isMF was false.
     */
    protected int mirrorChecked;
    protected int filpChecked;

    @Override
    public void setCameraIdConnect(String id) {
        this.camera_id = id;
        mCamera = (HxCamera) CameraManager.findCameraById(id);
        if (mCamera == null) {
            EventBus.getDefault().post(new EventMessage("FINISH_CAMERA"));
            ToastManager.showToast(R.string.tips_open_video_fail);
            return;
        } else {
            int connectState = mCamera.getConnectState();
            // 没有连接的状态
            if (connectState == 0) {
                connect();
            }
            tvCurrentCamera.setText(mCamera.getName());
            tvCurrentCamera1.setText(mCamera.getName());
            onResume();
        }
    }

    private void connect() {
        // The only caller has already checked that mCamera is non-null, so only the id is guarded.
        if (camera_id == null) {
            return;
        }
        mCamera.connect();
    }

    /**
     * Recording path. Files of 1024 bytes or less at this path are deleted on play state 5 and on
     * a quality switch.
     */
    protected String recordFile;

    @Override
    public void callbackState(HiCamera hiCamera, int callbackState, int param1, int param2) {
        // Callbacks for any camera other than the bound one are ignored. Only the command value is
        // read by the handler; width and height are carried but not used.
        if (mCamera != hiCamera)
            return;
        Bundle bl = new Bundle();
        bl.putInt("command", callbackState);
        bl.putInt("width", param1);
        bl.putInt("height", param2);
        Message msg = handler.obtainMessage();
        // 播放状态回调消息
        msg.what = -2147483647;
        msg.setData(bl);
        handler.sendMessage(msg);
    }

    @Override
    public void callbackPlayUTC(HiCamera hiCamera, int u32MinSegment) {

    }

    /**
     * 处理设备返回的数据
     */
    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int ioType, byte[] data, int result) {
        // Ignores other cameras. The payload goes in the Bundle, the IO type in arg1 and the
        // result code in arg2, and the handler acts only when the result is 0.
        if (hiCamera != mCamera)
            return;
        Bundle bl = new Bundle();
        bl.putByteArray("data", data);
        Message msg = handler.obtainMessage();
        // 设备IO数据消息
        msg.what = -1879048189;
        msg.obj = hiCamera;
        msg.arg1 = ioType;
        msg.arg2 = result;
        msg.setData(bl);
        handler.sendMessage(msg);
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructed this view; all camera callbacks update views through it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -2147483647:
                    switch (msg.getData().getInt("command")) {
                        // Command 0 removes the placeholder image and clears the status text.
                        case 0:
                            viewWrapper.setVisibility(View.GONE);
                            tvContent.setText("");
                            break;
                        // Command 5 resets the recording state and deletes a recording of 1024
                        // bytes or less.
                        case 5:
                            mRecordingState = RECORDING_STATUS_NONE;
                            if (!TextUtils.isEmpty(recordFile)) {
                                File file = new File(recordFile);
                                if (file.length() <= 1024 && file.isFile() && file.exists()) {
                                    file.delete();
                                }
                            }
                            break;
                    }
                    break;
                case -1879048189:
                    if (msg.arg2 == 0) {
                        handReceiveIoCtrlSuccess(msg);
                    }
                    break;
                case -1879048191:
                    switch (msg.arg1) {
                        case 0:
                            // mIsSwitchResolution is set only by switchVideoQuality and cleared at
                            // state 4; it keeps the connection-error text from showing during that
                            // reconnect.
                            if (!mIsSwitchResolution) {
                                tvContent.setText(getActivity().getText(R.string.camera_conn_err));
                            }
                            if (mCamera != null) {
                                mCamera.stopLiveShow();
                                if (isListening) {
                                    isListening = false;
                                }
                            }
                            break;
                        case 3:// 3 密码错误
                            tvContent.setText(getActivity().getText(R.string.camera_pass_error));
                            break;
                        // State 4 is the point where a quality switch finishes: the flag is
                        // cleared and the stream is restarted on a worker thread with the current
                        // quality.
                        case 4:
                            mIsSwitchResolution = false;
                            if (mCameraVideoQuality != 0) {
                                mCamera.stopRecording();
                                mRecordingState = RECORDING_STATUS_NONE;
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                                if (timerTask != null) {
                                    timerTask.cancel();
                                    timerTask = null;
                                }
                                mCameraVideoQuality = quality;
                            }
                            new Thread() {
                                public void run() {
                                    if (mCamera != null)
                                        mCamera.startLiveShow(quality, mMonitor);
                                }
                            }.start();
                            break;
                        case 5:
                            if (mCamera != null) {
                                mCamera.stopLiveShow();
                                if (isListening) {
                                    isListening = false;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

        // Handles only IO replies whose result was 0. For IO type 4097, width and height are read
        // as little-endian ints at byte offsets 4 and 8. Example: 1920 by 1080 passes, while 0 or
        // 6000 on either side closes the screen with a failure toast.
        private void handReceiveIoCtrlSuccess(Message msg) {
            HxCamera camera = (HxCamera) msg.obj;
            Bundle bundle = msg.getData();
            byte[] data = bundle.getByteArray("data");
            switch (msg.arg1) {
                case 4097: {
                    // 视频宽高异常时关闭画面
                    int videoWidth = Packet.byteArrayToInt_Little(data, 4);
                    int videoHeight = Packet.byteArrayToInt_Little(data, 8);
                    if (videoWidth <= 0 || videoHeight <= 0 || videoWidth > 5000 || videoHeight > 5000) {
                        EventBus.getDefault().post(new EventMessage("FINISH_CAMERA"));
                        ToastManager.showToast(R.string.tips_open_video_fail);
                    }
                    break;
                }
                // Replies for a light command other than the one chosen in getLightModel are
                // dropped.
                case 16682:
                    if (lightModel != 1)
                        return;
                    break;
                case 16766:
                    if (lightModel != 3)
                        return;
                    break;
                case 16678:
                    if (lightModel != 2)
                        return;
                    break;
                // When isMF is set and settings are cached, the placeholder is hidden, the reply
                // is parsed, its mirror and flip are replaced with the cached values, and the
                // result is sent back. Otherwise the reply is only cached.
                case 12549:
                    if (isMF) {
                        if (display_param != null) {
                            viewWrapper.setVisibility(View.GONE);
                            tvContent.setText("");
                            display_param = new VelreViaDefines.HI_P2P_S_DISPLAY(data);
                            display_param.u32Mirror = mirrorChecked;
                            display_param.u32Flip = filpChecked;
                            // 设置视频翻转
                            mCamera.sendIOCtrl(12550, display_param.parseContent());
                        }
                    } else {
                        display_param = new VelreViaDefines.HI_P2P_S_DISPLAY(data);
                        mirrorChecked = display_param.u32Mirror;
                        filpChecked = display_param.u32Flip;
                    }
                    isMF = false;
                    return;
                default:
                    break;
            }
        }
    };

    @Override
    public void receiveSessionState(HiCamera hiCamera, int resultCode) {
        if (mCamera != hiCamera)
            return;
        Message msg = handler.obtainMessage();
        // 连接状态消息
        msg.what = -1879048191;
        msg.arg1 = resultCode;
        msg.obj = hiCamera;
        handler.sendMessage(msg);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initUI();
    }

    private int select_preset = 0;

    /**
     * 保存到手机
     */
    private void SaveToPhone(final String path, final String filename) {
        new Thread(() -> {
            try {
                MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), path, filename, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 通知图库更新
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
        }).start();
    }

    /**
     * 切换视频质量
     */
    private void switchVideoQuality(int quality) {
        if (mCamera == null) {
            return;
        }
        if (quality == this.quality) {
            return;
        }
        this.quality = quality;
        mRecordingState = RECORDING_STATUS_NONE;
        if (!TextUtils.isEmpty(recordFile)) {
            File file = new File(recordFile);
            if (file.length() <= 1024 && file.isFile() && file.exists()) {
                file.delete();
            }
        }
        mIsSwitchResolution = true;
        mCamera.stopLiveShow();
        mCamera.disconnect(1);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mCamera.connect();
            }
        }, 500);

    }

    /**
     * 当前日期
     */
    public String getTimeForNow() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(System.currentTimeMillis());
    }

    private PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
        }
    };

    @Override
    protected View getCameraView() {
        return mMonitor;
    }

    @Override
    public View getTitleLayout() {
        return layout_title;
    }
}
