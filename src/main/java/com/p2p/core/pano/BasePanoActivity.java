/*
 * Base activity that hosts a panoramic video view. initPanoSDK creates the PanoPlayer, puts its
 * view inside the container returned by initParent, and registers listeners with PanoSDK and
 * Decoder. PanoSDK callbacks then drive a fixed sequence: SDK ready triggers callDevice; preview
 * ready picks a show mode from the device subtype and gives Decoder the preview texture as its
 * output surface; the first decoded frame clears the black SurfaceView background. Lifecycle,
 * memory, focus, key and touch events are forwarded to the player while it exists. onDestroy
 * releases Decoder, stops the preview and quits the player.
 */
package com.p2p.core.pano;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.CalteLor.PanoPlayer;
import com.CalteLor.PanoSDK;
import com.p2p.core.BaseP2PviewActivity;
import com.p2p.core.MediaPlayer;
import com.p2p.core.utils.MyUtils;

import java.io.IOException;

/**
 * 全景直播的BaseActivity
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
@SuppressWarnings("all")
public abstract class BasePanoActivity extends BaseP2PviewActivity {
    private static final String TAG="BasePanoActivity";

    /**全景渲染播放器*/
    private PanoPlayer panoPlayer;
    /** 父容器 */
    private PanoParentRelativelayout parent;

    /**第一帧是否已出来，第一帧出来后就不需要再进入这个监听了*/
    private boolean isFirstFrame = false;
    /**
     * Replaced in PreviewIsReady by getSubType() before the show mode is chosen.
     */
    private int SubType = 33;//设备类型

    /** 全景模式接口的实现 start*/
    /**渲染模式接口*/
    private PanoImp panoImp = new PanoImp() {
        @Override
        public void onFirstFrameAvilable() {
        }
    };

    /** 父容器点击事件 start*/
    private PanoParentRelativelayout.PanoParentRelativeListner parentOnclickListner = new PanoParentRelativelayout.PanoParentRelativeListner() {
        @Override
        public void onSingleTapUp(View v, MotionEvent e) {
            onParentClick(v);
        }

        @Override
        public void onLinkViewStateChange(boolean isInvisible) {
            LinkViewStateChange(isInvisible);
        }
    };

    /** 全景 start*/
    private PanoPlayerListner panoListener = new PanoPlayerListner() {
        @Override
        public void onSDKIsReady() {
            // Reset here so that the next frame after the SDK becomes ready again is treated as
            // the first frame.
            isFirstFrame = false;
            SDKisReady();
        }

        @Override
        public void onPreviewIsReady() {
            PreviewIsReady();
        }

        /**截屏保存图片回调*/
        @Override
        public void onPictureSaved(int result,String path) {
            // Empty paths and paths containing "tempHead" are not reported. A nonzero result
            // counts as success, so a result of 0 reports failure.
            if (!TextUtils.isEmpty(path)&&!path.contains("tempHead")){
                if (result != 0){
                    onCaptureSreenShot(true, path);
                }else{
                    onCaptureSreenShot(false, path);
                }
            }

        }

        @Override
        public void onFrameIsReady() {
            // The isFirstFrame guard means only the first frame after onSDKIsReady posts the
            // message and schedules onFirstFrame.
            if (!isFirstFrame){
                //监听第一帧数据过来
                MediaPlayer.sendPostMessage();
                // onFirstFrame changes view backgrounds, which Android allows only on the UI
                // thread, so the call is posted there instead of running on the callback thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //释放为有色
                        onFirstFrame();
                    }
                });

                isFirstFrame = true;
            }
        }
    };
    /**
     * The PanoPlayer view added to the container. Its SurfaceView children are set to black at
     * init and to transparent on the first frame.
     */
    private View viewTemp;

    /**
     * 全景初始化
     */
    public void initPanoSDK() {
        getWindow().setFormat(PixelFormat.RGBX_8888);
        Log.e(TAG,"------------initPanoSDK-------------");
        /** PanoPlayer负责全景渲染画面，实现PanoPlayerListner可以获取全景渲染的状态，例如准备状态*/
        panoPlayer = new PanoPlayer(this);


        //initParent调用
        PanoParentRelativelayout piv = initParent();
        // initParent is a required hook, so a null container fails here before any listener is
        // registered.
        if (piv == null) {
            throw new NullPointerException("initParent must not return null");
        }

        parent = piv;

        // 全景事件回调初始化
        parent.setPanoParentRelativeListner(parentOnclickListner);

        //获取全景Surfaceview
        viewTemp = panoPlayer.getView();
        parent.addView(viewTemp);
        //设置view为黑色，当第一帧出现了后才变成透明
        changeSurfaceViewParems(viewTemp, Color.BLACK);

        //设置PanoSDK的监听
        PanoSDK.setPanoListener(panoListener);
        //设置Decoder渲染监听
        Decoder.getInstance().setPanoImp(panoImp);
    }


    /**
     * SDK准备成功后的回调。要调用PanoSDK的API等操作放在这里做
     */
    public void SDKisReady() {
        //连接设备
        callDevice();
    }

    /**
     * 要调用PanoSDK的API等操作放在这里做
     * 设置视图模式等
     */
    public void PreviewIsReady() {
        // Order matters: the show mode depends on the subtype fetched first, and Decoder gets its
        // output surface only after the mode is set.
        SubType = getSubType();
        setDefaultPanoMode(SubType);
        setSurfaceTexture();
    }


    private void changeSurfaceViewParems(View view, int color) {
        // Only direct SurfaceView children of a ViewGroup are recolored. A null or non-group view
        // is ignored, and deeper descendants are not visited.
        if (view != null && view instanceof  ViewGroup) {
            ViewGroup vg = (ViewGroup)view;

            int count = vg.getChildCount();
            for (int i = 0; i < count; ++i) {
                View tempView = vg.getChildAt(i);
                if (tempView instanceof SurfaceView) {
                    tempView.setBackgroundColor(color);
                }
            }
        }
    }
    /**
     * 第一帧出来后将SurfaceView背景设为透明
     */
    public void onFirstFrame() {
        changeSurfaceViewParems(viewTemp, Color.TRANSPARENT);

        // Playback screens skip the delayed header capture, while live screens take it two seconds
        // after the first frame.
        if (!(this instanceof BasePanoPlayBackActivity))
            ScreenShotHeaderManual();
    }

    private void setSurfaceTexture(){
        // Wraps the SDK preview texture in a Surface so Decoder draws into it. Any exception is
        // only printed, which leaves Decoder without this surface.
        try {
            SurfaceTexture st = PanoSDK.getPreviewTexture();
            Surface  surface = new Surface(st);
            Decoder.getInstance().setSurface(surface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 改变视图模式
     * @param showMode :  如 "PM_WIDEANGLE"、"PM_NAVSPHERE"、"PM_NAVMIX"
     */
    public void setShowMode(String showMode) {
        PanoManager.getInstance().setShowMode(showMode);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
    }

    /**
     * Teardown order: Decoder is released, the preview is stopped, and the player is quit and set
     * to null before the superclass cleanup runs. The null checks in the other callbacks and in
     * the delayed header capture depend on that null field.
     */
    @Override
    public void onDestroy() {
        //停止播放
        Decoder.getInstance().release();
        PanoSDK.stopPreview();
        if (null != panoPlayer) {
            panoPlayer.quit();
            panoPlayer = null;
        }

        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != panoPlayer) {
            panoPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != panoPlayer) {
            panoPlayer.resume();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (null != panoPlayer) {
            panoPlayer.lowMemory();
        }

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level is passed to the player; other trim levels reach only
        // the superclass.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            if (null != panoPlayer) {
                panoPlayer.lowMemory();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != panoPlayer) {
            panoPlayer.configurationChanged(newConfig);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (null != panoPlayer) {
            panoPlayer.windowFocusChanged(hasFocus);
        }

    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        // Only ACTION_MULTIPLE key events go straight to the player. Other keys take the normal
        // dispatch path, which reaches onKeyDown and onKeyUp below when no view consumes them, and
        // those methods inject them as well.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE && null != panoPlayer) {
            handled = panoPlayer.injectEvent(event);
        } else {
            handled = super.dispatchKeyEvent(event);
        }

        return handled;
    }


    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return injectEvent(event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return injectEvent(ev);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return injectEvent(event);
    }

    private boolean injectEvent(InputEvent ev) {
        // Returns false once the player is null, for example after onDestroy, so the event is
        // reported as unhandled.
        return (null != panoPlayer) && panoPlayer.injectEvent(ev);
    }


    /**
     * In portrait, returns half of what is left of the height after subtracting the width and 120.
     * For example, 1080 wide by 1920 high gives (1920 - 1080 - 120) / 2 = 360. Returns 0 when
     * there is no container or the height does not exceed the width. The result is negative when
     * the height exceeds the width by less than 120.
     */
    public int getBlackHigh(){
        if (null != parent){
            int  width = parent.getMeasuredWidth();
            int  higtt = parent.getMeasuredHeight();
            if(higtt>width){
                return (higtt-width-120) / 2;
            }
        }
        return 0;
    }

    /**
     *静音或打开声音
     */
    public void setMute(boolean isMute){
        try {
            MediaPlayer.getInstance()._SetMute(isMute);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setScreenOritation(int oritation){
        PanoManager.getInstance().changeOritation(oritation);
    }

    /** 打开直播后 根据设备类型设置视图模式*/
    public void setDefaultPanoMode(int subType) {
        // Subtypes that MyUtils.is180Pano accepts use PM_WIDEANGLE; other subtypes choose a mode
        // by screen type.
        if (MyUtils.is180Pano(subType)) {
            PanoManager.getInstance().setShowMode("PM_WIDEANGLE");
        } else {
            //回放与直播使用不同的默认模式
            if (this instanceof BasePanoPlayBackActivity) {
                PanoManager.getInstance().setShowMode("PM_NAVSPHERE");
            } else {
                PanoManager.getInstance().setShowMode("PM_NAVMIX");
            }

        }

    }

    public void setDefaultShowMode(String mode){

    }

    /** 转换陀螺仪为自动模式 （主动调用方法）
     * @param auto 未使用，总是切换为自动
     */
    public void changeUnityAuto(boolean auto) {
        PanoManager.getInstance().changeAuto(true);
    }


    private void setPanoCutParems() {
        float cutParems = getPanoCutParems();
        Log.e(TAG,"cutParems:"+cutParems);
        // Values outside 0..1 fall back to 1. For example, 1.5 or -0.2 become 1, while 0.6 passes
        // through unchanged.
        if (cutParems > 1f || cutParems < 0f) {
            cutParems = 1f;
        }
        PanoManager.getInstance().cutShape(cutParems);
    }


    /**********************************************************************/
    /**
     * 设置父容器点击事件
     */
    public <E extends PanoParentRelativelayout.PanoParentRelativeListner> void setParentTouchListner(E listner) {
        // initPanoSDK also reads this field, so a listener set before init is attached there;
        // after init it is attached immediately.
        parentOnclickListner = listner;
        if (null != parent) {
            parent.setPanoParentRelativeListner(parentOnclickListner);
        }
    }

    /**
     * 延时2秒后截取头像
     */
    public void ScreenShotHeaderManual() {
        // A Handler built without a Looper binds to the calling thread's looper, so this method
        // needs such a thread, such as the UI thread it reaches through onFirstFrame. The null
        // check skips the capture if onDestroy has already run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != panoPlayer) {
                    captureHeader();
                }
            }
        }, 2000);
    }

    /**
     * 初始化父容器，在本方法中确定父容器承载的解码器view
     * <p>调用{@code initRelativeLayout()}作为解码器视图的父容器
     */
    public abstract <T extends PanoParentRelativelayout> T initParent();

    /**
     * 获取rl的父容器
     */
    public abstract ViewGroup initRelativeLayout();

    /**
     * 当父容器view的被点击会触发该事件
     */
    public abstract void onParentClick(View v);

    /**
     * 切换到前台运行触发事件
     */
    @Override
    protected void onGoFront() {
    }

    /**
     * 退出直播触发事件
     */
    @Override
    protected void onExit() {
    }

    /**
     * 导航栏点击返回左边触发事件
     */
    @Override
    protected void onGoBack() {
    }

    /**
     * 连接设备操作
     */
    public abstract void callDevice();

    /**
     * 截屏保存成功后的回调
     */
    public abstract void onCaptureSreenShot(boolean isSuccess, String path);


    public abstract void captureHeader();


    /**
     * 获取正在直播设备的子类型
     */
    public abstract int getSubType();

    /**
     * Overridable cut value read by setPanoCutParems, which replaces anything outside 0..1 with 1.
     */
    public float getPanoCutParems() {
        return 1f;
    }


    public void LinkViewStateChange(boolean isInvisible){

    }

    /**
     * 当截屏成功后触发，返回状态 {@code isSuccess}
     * <p>
     * true：截屏成功 ； false：截屏失败
     */
    @Override
    protected void onCaptureScreenResult(boolean isSuccess, int recordType) {
    }

    @Override
    protected int onPreFinshByLoginAnother() {
        return 0;
    }


}
