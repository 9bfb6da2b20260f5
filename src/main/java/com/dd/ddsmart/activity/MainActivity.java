/*
 * Hosts the main screen: a four-page pager switched by a custom bottom tab bar, plus a centre
 * button for voice input. Start-up connects MQTT and signs in to the P2P camera service, either
 * with session values already stored on the current user or through a fresh HTTP login whose
 * results are then saved through NetManager. Two seconds later it checks for an app update, whose
 * dialog downloads the APK, sends percent updates to MyHandler as Messages and installs the file
 * once the button label marks it complete. Recording state lives in isSpeaking and
 * isCancelSpeaking, which the long-press and touch listeners and the three cancel-zone methods all
 * change.
 */
package com.dd.ddsmart.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dd.ddsmart.App;
import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.MainAdapter;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.DownLoadListener;
import com.dd.ddsmart.biz.LogUtil;
import com.dd.ddsmart.biz.P2PListener;
import com.dd.ddsmart.biz.SettingListener;
import com.dd.ddsmart.biz.Utils;
import com.dd.ddsmart.biz.manager.ActivityManager;
import com.dd.ddsmart.biz.manager.DownLoadManager;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.RoomManager;
import com.dd.ddsmart.biz.manager.SPManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.Update;
import com.dd.ddsmart.model.User;
import com.dd.ddsmart.service.CameraOverlayService;
import com.dd.ddsmart.service.DoorRegisterService;
import com.dd.ddsmart.widget.CustomViewPager;
import com.dd.ddsmart.widget.MAlertDialog;
import com.dd.ddsmart.widget.NumberProgressBar;
import com.cydara.entity.ThirdPartyLoginResult;
import com.cydara.http.HttpMethods;
import com.cydara.http.HttpSender;
import com.cydara.subscribers.SubscriberListener;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PSpecial.HttpSend;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends BaseSpeakActivity implements View.OnClickListener {

    private ConstraintLayout cl_home;
    private ConstraintLayout cl_scene;
    private ConstraintLayout cl_speak;
    private ConstraintLayout cl_daily;
    private ConstraintLayout cl_mine;
    private ImageView imageView_home;
    private ImageView imageView_scene;
    private ImageView imageView_daily;
    private ImageView imageView_mine;
    private TextView tv_home;
    private TextView tv_scene;
    private TextView tv_daily;
    private TextView tv_mine;

    private MainAdapter mainAdapter;
    private CustomViewPager main_viewPager;

    /**
     * Id of the tab container now highlighted; onClick resets its icon to unpressed before
     * highlighting the new tab. It starts as cl_home in initData.
     */
    private int oldLayoutId;
    private LinearLayout cancelZoneIn;
    private LinearLayout cancelZoneOut;
    private TextView cancelZoneInT;
    private TextView cancelZoneOutT;

    /**
     * True from a long press on cl_speak until the finger lifts; while set, the touch listener
     * treats ACTION_UP as the end of a recording instead of a short tap.
     */
    private boolean isSpeaking;
    /**
     * Decides what ACTION_UP does while speaking: true cancels the recording, false stops and
     * keeps it. Only the cancel-zone methods and the long press change it.
     */
    private boolean isCancelSpeaking;

    private MyHandler handler;
    private Update updateBean;
    /**
     * Message.what for download progress; it must stay equal to the 0 that MyHandler checks.
     */
    private final int TYPE_PROGRESS = 0;
    /**
     * Progress bar of the latest update dialog, replaced each time checkVersion builds one;
     * MyHandler writes progress into whichever bar is stored here.
     */
    private NumberProgressBar progressBar;

    private SettingListener settingListener;
    /**
     * Time in ms of the last back press that showed the exit toast; 0 until the first press.
     */
    private long mExitTime;


    /**
     * Delivers download progress on the thread whose Looper it was built on, the main thread here
     * since initData creates it. Holding the activity only weakly means a message that arrives
     * after the activity is collected is dropped by the null check.
     */
    static class MyHandler extends Handler {
        private final WeakReference<MainActivity> weakReference;

        public MyHandler(MainActivity mainActivity) {
            weakReference = new WeakReference<MainActivity>(mainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity mActivity = weakReference.get();
            if (mActivity == null) return;
            if (msg.what == 0) {  //进度更新
                int percent = msg.arg1;
                mActivity.progressBar.setProgress(percent);
            }


        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.printTime("timePl", "MainActivity onCreate start");
        setContentView(R.layout.activity_main);

        initView();
        initData();
        initListener();

        // Permission request, door-register service start and closing the login screen run on a
        // worker thread; loginCamera and setRegisterEventBus continue on the main thread without
        // waiting for it.
        new Thread(() -> {
            requestPermission();
            doorRegister();
            ActivityManager.exitLoginActivity();
        }).start();
        loginCamera();
        setRegisterEventBus(true);
    }

    public void initView() {
        cl_home = findViewById(R.id.cl_home);
        cl_scene = findViewById(R.id.cl_scene);
        cl_speak = findViewById(R.id.cl_speak);
        cl_daily = findViewById(R.id.cl_daily);
        cl_mine = findViewById(R.id.cl_mine);

        imageView_home = findViewById(R.id.imageView_home);
        imageView_scene = findViewById(R.id.imageView_scene);
        imageView_daily = findViewById(R.id.imageView_daily);
        imageView_mine = findViewById(R.id.imageView_mine);

        tv_home = findViewById(R.id.tv_home);
        tv_scene = findViewById(R.id.tv_scene);
        tv_daily = findViewById(R.id.tv_daily);
        tv_mine = findViewById(R.id.tv_mine);

        main_viewPager = findViewById(R.id.main_viewPager);

        cancelZoneIn = findViewById(R.id.cancelZoneIn);
        cancelZoneOut = findViewById(R.id.cancelZoneOut);
        cancelZoneInT = findViewById(R.id.cancelZoneInT);
        cancelZoneOutT = findViewById(R.id.cancelZoneOutT);

        // On a Japanese locale the two cancel-zone labels show the English text of those strings
        // instead of the localized text.
        if (Utils.isLanguageJA()) {
            cancelZoneInT.setText(Utils.getStringToEnglish(this, R.string.mic_speak_release));
            cancelZoneOutT.setText(Utils.getStringToEnglish(this, R.string.mic_speak_cancel));
        }
    }


    public void initData() {
        handler = new MyHandler(this);
        // Matches the home tab being selected at start, so the first onClick knows which tab to
        // reset.
        oldLayoutId = R.id.cl_home;
        main_viewPager.setScanScroll(false);

        initMqtt();
        bindViewPager();
        immerse(true);

        //延时2秒检查更新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkVersion();
            }
        }, 2000L);
    }

    public void initMqtt() {
        // Failures while opening the MQTT connection are only printed, so start-up carries on
        // without it.
        try {
            MqttManager.initConn();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loginCamera() {
        User userBean = UserManager.getCurrentUser();
        // An empty or null session1 means no stored camera session, so an HTTP login comes first;
        // otherwise the stored values go straight to p2pConnect.
        if ("".equals(userBean.getSession1()) || userBean.getSession1() == null) {
            getCameraID();
        } else {
            settingListener = new SettingListener();
            P2PHandler.getInstance().p2pInit(App.getApp(), new P2PListener(), settingListener);
            // Session and verify values are stored as strings and narrowed to int here:
            // Long.parseLong keeps the low 32 bits, e.g. "4294967295" becomes -1, and a
            // non-numeric value throws NumberFormatException.
            P2PHandler.getInstance().p2pConnect(userBean.getJwId(), (int) Long.parseLong(userBean.getSession1()),
                    (int) Long.parseLong(userBean.getSession2()), Integer.parseInt(userBean.getJwVerify1()),
                    (int) Long.parseLong(userBean.getJw_verify2()), 0);
        }
    }

    /**
     * Logs in to the camera service with the username plus a fixed suffix. Only an error_code of
     * "0" leads on to parsing, p2pConnect and setJwParam; any other code returns without
     * connecting, and errors are just logged.
     */
    private void getCameraID() {
        SubscriberListener listener = new SubscriberListener<ThirdPartyLoginResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(ThirdPartyLoginResult result) {
                String error_code = result.getError_code();
                if (!error_code.equals("0"))
                    return;
                // Same long-to-int narrowing as loginCamera, so both paths pass values to
                // p2pConnect in the same form.
                int session1 = (int) Long.parseLong(result.getSessionID());
                int session2 = (int) Long.parseLong(result.getSessionID2());

                settingListener = new SettingListener();

                P2PHandler.getInstance().p2pInit(App.getApp(), new P2PListener(), settingListener);

                P2PHandler.getInstance().p2pConnect(result.getUserID(), session1, session2,
                        Integer.parseInt(result.getP2PVerifyCode1()), (int) Long.parseLong(result.getP2PVerifyCode2()), 0);

                // Connect first, then persist the new values through NetManager; they reach the
                // current user only when that call succeeds.
                setJwParam(result.getSessionID(), result.getSessionID2(), result.getP2PVerifyCode1(), result.getP2PVerifyCode2(), result.getUserID());
            }

            @Override
            public void onError(String error, Throwable throwable) {
                LogUtil.e("MainPresenter", "Connect Error:" + error + "throwable：" + throwable.getMessage());
            }
        };
        // Both HTTP helpers receive this context before the login request is sent.
        HttpMethods.getInstance().initContext(this);
        HttpSender.getInstance().initContext(this);
        try {
            HttpSend.getInstance().SpecialEmailLogin(UserManager.getCurrentUser().getUsername() + "ddsmart", listener);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the new camera session to the server for the current user; only on success are the
     * values copied onto the in-memory User, into the same fields loginCamera reads.
     */
    private void setJwParam(String sessionId, String sessionId2, String jwVerify1, String jwVerify2, String userID) {
        NetManager.setJwParam(UserManager.getCurrentUserId(), sessionId, sessionId2, jwVerify1, jwVerify2, userID, new BaseCallback() {
            @Override
            public void onSuccess(Object data) {
                User userBean = UserManager.getCurrentUser();
                if (userBean == null) {
                    return; // signed out before the answer came
                }
                userBean.setSession1(sessionId);
                userBean.setSession2(sessionId2);
                userBean.setJwVerify1(jwVerify1);
                userBean.setJw_verify2(jwVerify2);
                userBean.setJwId(userID);
            }
        });
    }

    /**
     * Asks only for WRITE_EXTERNAL_STORAGE; a refusal shows a toast and start-up continues.
     */
    public void requestPermission() {
        requestPermission((permissionName, isGranted) -> {
            switch (permissionName) {
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    if (!isGranted) {
                        ToastManager.showToast(R.string.permission_plz);
                    }
                    break;
                default:
                    break;

            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Fetches the latest release info and shows the update dialog only when compareVersions
     * returns true for the remote and installed version names. The button label doubles as state:
     * with the APK on disk and a saved percent of 100 it reads update_after, and a click installs
     * instead of downloading.
     */
    public void checkVersion() {
        NetManager.checkVersion(new BaseCallback<Update>() {
            @Override
            public void onSuccess(final Update updateBean) {
                MainActivity.this.updateBean = updateBean;
                if (GatewayManager.compareVersions(MainActivity.this.updateBean.getVersion(), Utils.getVerName(MainActivity.this))) {
                    // Path built from the remote version and the APK name taken from its URL; the
                    // install and download branches below both use it.
                    final String apkPath = DownLoadManager.getApkPath(MainActivity.this, MainActivity.this.updateBean.getVersion(), DownLoadManager.getApkName(MainActivity.this.updateBean.getUrl()));

                    MAlertDialog.Builder builder = new MAlertDialog.Builder(MainActivity.this);
                    View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.update_app_dialog, null);
                    builder.setContentView(view);
                    builder.setIsCorner(false);
                    final MAlertDialog dialog = builder.create();
                    TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                    tv_title.setText(String.format(getString(R.string.update_dialog_title), updateBean.getVersion()));
                    TextView tv_update = (TextView) view.findViewById(R.id.tv_update_info);
                    tv_update.setText(updateBean.getLog());
                    Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
                    // Stored in the field so MyHandler updates this dialog's bar.
                    progressBar = (NumberProgressBar) view.findViewById(R.id.progress);
                    // A file on disk is not enough; the saved percent must be exactly 100,
                    // otherwise the label is left alone and a click downloads again.
                    if (DownLoadManager.fileIsExit(MainActivity.this, MainActivity.this.updateBean)) {
                        int oldPercent = SPManager.getApkDownLoadPercent(DownLoadManager.getApkName(MainActivity.this.updateBean.getUrl()));
                        if (oldPercent == 100)
                            btn_ok.setText(getString(R.string.update_after));

                    }

                    btn_ok.setOnClickListener((view1) -> {
                        // On API 26 and later the unknown-sources grant is needed before
                        // installing or downloading; without it showSecurityDialog is shown and
                        // nothing else happens.
                        if (Build.VERSION.SDK_INT >= 26) {
                            if (getPackageManager().canRequestPackageInstalls()) {
                                // The visible label chooses between installing the finished file
                                // and starting the download.
                                if (getString(R.string.update_after).equals(btn_ok.getText().toString().trim())) {
                                    DownLoadManager.installApk(MainActivity.this, new File(apkPath));
                                } else {
                                    DownLoadManager.download(MainActivity.this, updateBean.getUrl(), apkPath, new DownLoadListener() {
                                        @Override
                                        public void onStart() {
                                            // Listener callbacks may come off the main thread, so
                                            // view changes are posted with runOnUiThread.
                                            runOnUiThread(() -> {
                                                btn_ok.setVisibility(View.GONE);
                                                progressBar.setVisibility(View.VISIBLE);
                                            });

                                        }

                                        @Override
                                        public void onProgress(long soFarBytes, long totalBytes) {
                                            Message message = new Message();
                                            message.what = TYPE_PROGRESS;
                                            // Multiplied by 100 in long arithmetic before dividing
                                            // so the percent is not truncated early, e.g.
                                            // 3,000,000 of 12,000,000 bytes gives 300,000,000 /
                                            // 12,000,000 = 25.
                                            message.arg1 = (int) (soFarBytes * 100 / totalBytes);
                                            // Progress goes through the handler instead of
                                            // touching progressBar directly from this callback.
                                            handler.sendMessage(message);
                                        }

                                        @Override
                                        public boolean onSuccess(File file) {
                                            runOnUiThread(() -> {
                                                btn_ok.setVisibility(View.VISIBLE);
                                                progressBar.setVisibility(View.GONE);
                                                dialog.dismiss();
                                            });
                                            return true;
                                        }

                                        @Override
                                        public void onError(Throwable exception) {
                                            // On failure the button comes back and the dialog
                                            // stays open, so the user can try again.
                                            runOnUiThread(() -> {
                                                btn_ok.setVisibility(View.VISIBLE);
                                                progressBar.setVisibility(View.GONE);
                                            });
                                        }

                                    });

                                }
                            } else {  //请求权限
                                showSecurityDialog();
                            }
                        } else {    //其他低版本系统
                            // Below API 26 no install grant is checked; the same label test and
                            // download listener apply.
                            if (getString(R.string.update_after).equals(btn_ok.getText().toString().trim())) {
                                DownLoadManager.installApk(MainActivity.this, new File(apkPath));
                            } else {
                                DownLoadManager.download(MainActivity.this, updateBean.getUrl(), apkPath, new DownLoadListener() {
                                    @Override
                                    public void onStart() {
                                        runOnUiThread(() -> {
                                            btn_ok.setVisibility(View.GONE);
                                            progressBar.setVisibility(View.VISIBLE);
                                        });

                                    }

                                    @Override
                                    public void onProgress(long soFarBytes, long totalBytes) {
                                        Message message = new Message();
                                        message.what = TYPE_PROGRESS;
                                        message.arg1 = (int) (soFarBytes * 100 / totalBytes);
                                        handler.sendMessage(message);
                                    }

                                    @Override
                                    public boolean onSuccess(File file) {
                                        runOnUiThread(() -> {
                                            btn_ok.setVisibility(View.VISIBLE);
                                            progressBar.setVisibility(View.GONE);
                                            dialog.dismiss();
                                        });
                                        return true;
                                    }

                                    @Override
                                    public void onError(Throwable exception) {
                                        runOnUiThread(() -> {
                                            btn_ok.setVisibility(View.VISIBLE);
                                            progressBar.setVisibility(View.GONE);
                                        });
                                    }

                                });
                            }
                        }
                    });
                    ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
                    iv_close.setOnClickListener((view1) -> {
                        dialog.dismiss();
                    });
                    dialog.show();
                }
            }

            // Both failure callbacks only defer to BaseCallback's handling; no dialog is shown.
            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                super.onFail(call, response);
            }
        });
    }

    /**
     * Handles request code 18 only: if that request was refused or returned no result, it opens
     * the unknown-app-sources settings with the same code and shows a hint. Other codes, such as
     * 273 from the microphone request, fall through.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 18:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), 18);
                    ToastManager.showToast(R.string.install_app_per);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.printTime("timePl", "MainActivity onResume");
        // Reapplies the status-bar mode of the visible page on return: pages 0 to 2 use
        // immerse(true) and page 3 immerse(false), matching onClick.
        if (main_viewPager != null)
            switch (main_viewPager.getCurrentItem()) {
                case 0:
                    immerse(true);
                    break;
                case 1:
                    immerse(true);
                    break;
                case 2:
                    immerse(true);
                    break;
                case 3:
                    immerse(false);
                    break;
                default:
                    break;
            }

    }

    public void bindViewPager() {
        mainAdapter = new MainAdapter(getSupportFragmentManager());
        main_viewPager.setAdapter(mainAdapter);
        // With the four pages this class switches between (0 to 3), a limit of 4 keeps all of them
        // created while tabs change.
        main_viewPager.setOffscreenPageLimit(4);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initListener() {
        cl_home.setOnClickListener(this);
        cl_scene.setOnClickListener(this);
        cl_speak.setOnClickListener(this);
        cl_daily.setOnClickListener(this);
        cl_mine.setOnClickListener(this);
        // A long press asks for RECORD_AUDIO with code 273 when it is missing, then enters
        // speaking mode with cancelling off.
        cl_speak.setOnLongClickListener((view) -> {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 273);
            }
            isSpeaking = true;
            isCancelSpeaking = false;
            startSpeaking();
            // Returning false leaves the press unconsumed, so a click can still follow; onClick
            // ignores cl_speak, so no tab changes.
            return false;
        });

        // Drives one recording gesture: while speaking, lifting the finger ends or cancels it and
        // moving it toggles the cancel zone; when not speaking, lifting ends a short tap, which
        // opens SpeakActivity instead.
        cl_speak.setOnTouchListener((view, motionEvent) -> {
            if (isSpeaking) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (isCancelSpeaking) {
                            cancelSpeaking();
                        } else {
                            //结束录音
                            stopSpeaking();
                        }
                        cancelZoneOff();
                        isSpeaking = false;

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Touch coordinates arrive relative to cl_speak and go through
                        // getCorrectLocation before being tested against cancelZoneIn.
                        int[] correctLocation = getCorrectLocation(cl_speak, (int) motionEvent.getX(), (int) motionEvent.getY());
                        // Entering the zone while it is hidden shows it and arms cancel; leaving
                        // it while it is shown switches to the out-zone view and disarms cancel.
                        // The visibility checks keep each switch from repeating on every move
                        // event.
                        if (isInImageZone(cancelZoneIn, correctLocation[0], correctLocation[1])) {
                            if (cancelZoneIn.getVisibility() == View.INVISIBLE) {
                                removeCancelZone();
                            }
                        }
                        if (!isInImageZone(cancelZoneIn, correctLocation[0], correctLocation[1])) {
                            if (cancelZoneIn.getVisibility() == View.VISIBLE) {
                                cancelZoneOn();
                            }
                        }
                        break;

                    default:
                        break;
                }
            } else {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    cancelSpeaking();
                    isSpeaking = false;
                    startActivity(SpeakActivity.class);
                }
            }

            // Returning false lets the view's own click and long-click handling see each event,
            // which is how the long press above is detected.
            return false;
        });

    }


    /**
     * Finger outside the cancel zone: release stops and keeps the recording.
     */
    @Override
    public void cancelZoneOn() {
        cancelZoneOut.setVisibility(View.VISIBLE);
        cancelZoneIn.setVisibility(View.INVISIBLE);
        isCancelSpeaking = false;
    }

    /**
     * Gesture over, so both zones are hidden; isCancelSpeaking stays true until the next long
     * press resets it.
     */
    @Override
    public void cancelZoneOff() {
        cancelZoneOut.setVisibility(View.INVISIBLE);
        cancelZoneIn.setVisibility(View.INVISIBLE);
        isCancelSpeaking = true;
    }

    /**
     * Finger inside the cancel zone: release cancels the recording.
     */
    @Override
    public void removeCancelZone() {
        cancelZoneOut.setVisibility(View.INVISIBLE);
        cancelZoneIn.setVisibility(View.VISIBLE);
        isCancelSpeaking = true;
    }

    /**
     * Example: from home to mine, the home icon goes back to unpressed, the mine icon is pressed,
     * page 3 shows with immerse(false), and oldLayoutId becomes cl_mine. Tapping cl_speak or the
     * current tab returns at once.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cl_speak) return;
        if (oldLayoutId == v.getId()) return;
        switch (oldLayoutId) {
            case R.id.cl_home:
                changeNav(imageView_home, R.mipmap.main_home_unpressed, tv_home, false);
                break;
            case R.id.cl_scene:
                changeNav(imageView_scene, R.mipmap.main_scene_unpressed, tv_scene, false);
                break;
            case R.id.cl_daily:
                changeNav(imageView_daily, R.mipmap.main_daily_unpressed, tv_daily, false);
                break;
            case R.id.cl_mine:
                changeNav(imageView_mine, R.mipmap.main_mine_unpressed, tv_mine, false);
                break;
            default:
                break;
        }

        switch (v.getId()) {
            case R.id.cl_home:
                immerse(true);
                changeNav(imageView_home, R.mipmap.main_home_pressed, tv_home, true);
                changeView(0);
                break;
            case R.id.cl_scene:
                immerse(true);
                changeNav(imageView_scene, R.mipmap.main_scene_pressed, tv_scene, true);
                changeView(1);
                break;
            case R.id.cl_daily:
                immerse(true);
                changeNav(imageView_daily, R.mipmap.main_daily_pressed, tv_daily, true);
                changeView(2);
                break;
            case R.id.cl_mine:
                immerse(false);
                changeNav(imageView_mine, R.mipmap.main_mine_pressed, tv_mine, true);
                changeView(3);
                break;
        }

        oldLayoutId = v.getId();
    }

    private void changeView(int currentItem) {
        // false switches pages without the scroll animation.
        main_viewPager.setCurrentItem(currentItem, false);
    }

    /**
     * Both branches set the given icon; only the text colour depends on isPressed.
     */
    public void changeNav(ImageView imageView, @DrawableRes int mipmapResId, TextView textView, boolean isPressed) {
        if (isPressed) {
            imageView.setImageResource(mipmapResId);
            textView.setTextColor(getResources().getColor(R.color.main_home_text_pressed));
        } else {
            imageView.setImageResource(mipmapResId);
            textView.setTextColor(getResources().getColor(R.color.main_home_text_unpressed));
        }

    }


    /**
     * Back is always consumed. While CameraOverlayService runs it only posts FINISH_CAMERA.
     * Otherwise two presses within 2000 ms exit: presses at 10,000 and 11,500 ms differ by 1,500,
     * so the second finishes every activity and clears the current room, while a gap over 2000 ms
     * just shows the toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Utils.isServiceRunning(MainActivity.this.getActivity(), CameraOverlayService.class)) {
                EventBus.getDefault().post(new EventMessage("FINISH_CAMERA"));
            } else {
                if (System.currentTimeMillis() - mExitTime > 2000) {
                    ToastManager.showToast(getString(R.string.exit));
                    mExitTime = System.currentTimeMillis();
                } else {
                    EventBus.getDefault().post(new EventMessage("FINISH_CAMERA"));
                    ActivityManager.finishAllActivity();
                    RoomManager.clearCurrentRoom();
                }
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void doorRegister() {
        startService(new Intent(this, DoorRegisterService.class));
    }

    /**
     * Reacts only to the CHAT action, passing a fixed Chinese sentence and 1 to chat; any other
     * action is ignored.
     */
    @Subscribe
    public void onEvent(EventMessage eventMessage) {
        String action = eventMessage.getAction();
        switch (action) {
            case "CHAT":
                chat(new String[]{"家里玻璃发生破碎"}, 1);
                break;
            default:
                break;
        }
    }
}
