/*
 * Playback variant of the panoramic base activity. After the base SDK-ready step, it sets
 * Decoder's width and height and sets orientation 0. After the base preview setup, it calls
 * starPlay. The remaining methods send numeric command codes to
 * MediaPlayer.iRecFilePlayingControl, passing either the bytes of a fixed string or a file path.
 */
package com.p2p.core.pano;

import android.annotation.TargetApi;
import android.os.Build;

import com.p2p.core.MediaPlayer;

/** 全景回放的BaseActivity */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
@SuppressWarnings("all")
public abstract class BasePanoPlayBackActivity extends BasePanoActivity{
    private static final String TAG = "BasePanoPlayBackAct";


    @Override
    public void initPanoSDK() {
        super.initPanoSDK();
    }

    /**
     * 要调用PanoSDK的API等操作放在这里做
     */
    @Override
    public void SDKisReady() {
        // The base callDevice runs first, followed by Decoder sizing and the orientation change.
        super.SDKisReady();
        Decoder.getInstance().setWidthHeight();
        setScreenOritation(0);
    }

    /**
     * 要调用PanoSDK的API等操作放在这里做
     * 设置视图模式等
     */
    @Override
    public void PreviewIsReady() {
        super.PreviewIsReady();

        starPlay();
    }

    public void pausePlayBack(){
        MediaPlayer.iRecFilePlayingControl(2,0,"test".getBytes());
    }

    public void startPlayBack(){
        MediaPlayer.iRecFilePlayingControl(3,0,"test".getBytes());
    }


    /**
     *上一文件回放
     */
    public boolean previous(String filePath){

        // previous and next both send command 7 with the path bytes, and any nonzero result makes
        // them return true.
        int ret = MediaPlayer.iRecFilePlayingControl(7, 0, filePath.getBytes());
        return !(ret == 0);

    }
    /**
     *下一文件回放
     */
    public boolean next(String filePath){
        int ret = MediaPlayer.iRecFilePlayingControl(7, 0, filePath.getBytes());
        return !(ret == 0) ;
    }


    /*
    跳转到指定时间点回放
     */
    public void jump(int timePtr){
        MediaPlayer.iRecFilePlayingControl(4,timePtr,"test".getBytes());
    }

    /**
     * 快速回放
     */
    public int fastPlay(int flag){
        return MediaPlayer.iRecFilePlayingControl(8,flag,"fast".getBytes());
    }

    /**
     * 取消快速回放
     */
    public int fastPlayCancel(int flag){
        return MediaPlayer.iRecFilePlayingControl(9,flag,"fast".getBytes());
    }


    /*
    将回放控制设为无状态
     */
    public int SetNoneState(){
        return MediaPlayer.iRecFilePlayingControl(0,0,"none".getBytes());
    }

}
