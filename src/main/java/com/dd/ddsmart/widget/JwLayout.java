/*
 * Inflates and drives a live camera monitor view: it connects to a camera over the P2P library,
 * shows the video in a P2PView, and turns taps, flings and button presses into native player and
 * P2P calls. Construction runs init, which inflates the layout, finds the views, registers for
 * EventBus events and a window-ready broadcast, and installs capture and PTS listeners on the
 * MediaPlayer singleton. setCameraIdConnect places the call; P2P accept, ready and reject events
 * then update the status text and overlay, and the window-ready broadcast starts playback on a
 * worker thread. All status-text and overlay changes go through one Handler, so callers on any
 * thread can use them. onDestroy undoes the registrations and ends the call.
 */
package com.dd.ddsmart.widget;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.CameraManager;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.constant.JwConstants;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.JwCamera;
import com.lsemtmf.genersdk.tools.commen.ToastTools;
import com.p2p.core.GestureDetector;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;
import com.p2p.core.utils.MyUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A CameraLayout that is its own click listener for the control buttons, the video-PTS listener
 * for the native player, and the touch listener for the hold-to-talk button.
 */
public class JwLayout extends CameraLayout implements View.OnClickListener, MediaPlayer.IVideoPTS,
		View.OnTouchListener{

	/**
	 * 请求读SD卡
	 */
	public static final int APPLY_READ_EXTERNAL_STORAGE=0x0111;
	/**
	 * 抓拍消息提示
	 */
	private final int MSG_SHOW_CAPTURERESULT=2;
	/**
	 * 滑动控制的最小x,y距离(dp)
	 */
	private final  int MINX = 50;
	/**
	 * Fling thresholds in dp, converted to pixels with dip2px in onFling; a vertical fling needs
	 * only half the distance of a horizontal one.
	 */
	private final  int MINY = 25;
	//    网络视频   窗口 的 View
	public static P2PView pView;

	/**
	 * Frame rate passed to mPlayer.start once the window-ready broadcast arrives.
	 */
	public static int mVideoFrameRate = 15;

	/**
	 * Codes sent to native_p2p_control by onFling: a right fling sends 1, a left fling 0, a fling
	 * toward the bottom of the screen (positive y) sends 2 and one toward the top sends 3.
	 */
	private final int USR_CMD_OPTION_PTZ_TURN_LEFT = 0;
	private final int USR_CMD_OPTION_PTZ_TURN_RIGHT = 1;
	private final int USR_CMD_OPTION_PTZ_TURN_UP = 2;
	private final int USR_CMD_OPTION_PTZ_TURN_DOWN = 3;

	/**
	 * Set by baseRegFilter and cleared in onDestroy, so the receiver is unregistered and mPlayer
	 * released at most once.
	 */
	boolean isBaseRegFilter = false;
	/*是否是横屏*/
	public boolean isLand = true;
	/**
	 * onDoubleTap switches between full and half screen only when isLand is true and isHalfScreen
	 * is false.
	 */
	public boolean isHalfScreen = true;
	/**
	 * Point of the latest captureScreen call; the native capture result carries only a status
	 * code, so mHandler reads this field to report which point the result belongs to.
	 */
	private int PrePoint = -1;
	public boolean bFlagPanorama = false;
	/**
	 * Taken once from MediaPlayer.getInstance() when the object is built; used for display setup,
	 * start and release.
	 */
	private MediaPlayer mPlayer = MediaPlayer.getInstance();
	private ImageView btnPrtsc, btnMute, btnFullsc, btnVoice;
	private TextView monitor_counter, video_hd, video_ld, video_sd ,net_speed;
	private Button btnVedio;
	private LinearLayout control_top;
	private CustomViewPager container;

	public TextView tvContent,tvCurrentCamera;
	public ImageView viewWrapper;

	/**
	 * 双击放大的手势逻辑
	 */
	public void DoubleTap(MotionEvent e) {
		// Acts only on a panorama view of shape type 4: with the four-face flag set it zooms out
		// at the tap point, otherwise it zooms in.
		if(pView != null && pView.isPanorama()){
			if (pView.getShapeType() == 4){
				if(pView.getIsFourFace() == true){
					pView.ZoomOutPanom(e.getX(), e.getY());
				}else{
					pView.ZoomINPanom(e.getX(), e.getY());
				}
			}
		}
	}

	/**
	 * 手势的识别
	 *
	 */
	private class GestureListener extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			onP2PViewSingleTap();

			try {
				MediaPlayer.getInstance()._OnGesture(0, 1, 0.0f, 0.0f);
			} catch (IOException exception) {
				exception.printStackTrace();
			}

			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Full/half toggling happens before the panorama zoom, so in landscape both can occur
			// on one double tap.
			if (isLand && !isHalfScreen) {
				if (!isFullScreen()) {
					pView.fullScreen();
				} else {
					pView.halfScreen();
				}
			}
			DoubleTap(e);
			return super.onDoubleTap(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			try {
				// Reports gesture code 3 with the press position; for shape type 4 it also clears
				// the four-face flag, so the next double tap takes the zoom-in branch.
				MediaPlayer.getInstance()._OnGesture(3, 1, e.getX(), e.getY());
			} catch (IOException exception) {
				exception.printStackTrace();
			}

			if(pView != null && pView.isPanorama()){
				if (pView.getShapeType() == 4){
					pView.setIsFourFace(false);
				}
			}
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {

			// Returning false leaves scrolls unconsumed; camera turning is driven only by flings.
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
							   float velocityX, float velocityY) {

			int scroll_action = -1;

			// The larger axis wins. Example: from (100,100) to (20,110), |dx| 80 beats |dy| 10,
			// off_x is -80; with 50 dp at density 1 (50 px) that passes and sends turn-left (0),
			// but at density 2 (100 px) it is too short and no command is sent.
			if (Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY())) {
				float off_x = e2.getX() - e1.getX();
				if (Math.abs(off_x) > MyUtils.dip2px(getActivity().getApplicationContext(), MINX)) {
					if (off_x > 0)
						scroll_action = USR_CMD_OPTION_PTZ_TURN_RIGHT;
					else
						scroll_action = USR_CMD_OPTION_PTZ_TURN_LEFT;
				}
			} else {
				float off_y = e2.getY() - e1.getY();
				if (Math.abs(off_y) > MyUtils.dip2px(getActivity().getApplicationContext(), MINY)) {
					if (off_y > 0)
						scroll_action = USR_CMD_OPTION_PTZ_TURN_UP;
					else
						scroll_action = USR_CMD_OPTION_PTZ_TURN_DOWN;
				}
			}

			// No turn command when neither threshold was passed, but the fling gesture (code 2
			// with both velocities) is still reported below.
			if (scroll_action != -1) {
				MediaPlayer.getInstance().native_p2p_control(scroll_action);
			}

			try {
				MediaPlayer.getInstance()._OnGesture(2, 1, velocityX, velocityY);
			} catch (IOException exception) {
				exception.printStackTrace();
			}

			// The fling is always consumed, whether or not a turn command was sent.
			return true;
		}
	}

	//设置是否是横屏//
	public void setIsLand(boolean isLand) {
		this.isLand = isLand;
	}

	//设置是否是半屏//
	public void setHalfScreen(boolean isHalfScreen) {
		this.isHalfScreen = isHalfScreen;
	}

	//抓拍合成图片//
	public void captureScreen(int point) {
		// Stored before starting the capture so the asynchronous result can be matched to this
		// point.
		PrePoint = point;
		onPreCapture(1, point);
		try {
			MediaPlayer.getInstance()._CaptureScreen();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//是否是全景显示//
	public void setPanorama(boolean bFlagPanorama) {
		this.bFlagPanorama = bFlagPanorama;
		// The view takes the flag as an int, 1 for panorama and 0 otherwise.
		pView.setPanorama(bFlagPanorama?1:0);
		try {
			MediaPlayer.getInstance()._setPanorama(bFlagPanorama);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//获取视频时间//
	@Override
	public void vVideoPTS(long utcpts) {
		// Timestamps reach the onVideoPTS hook only in panorama mode.
		if(bFlagPanorama)
		{
			onVideoPTS(utcpts);
		}
	}

	@Override
	public void vSendRendNotify(int dw, int dh) {
		if(bFlagPanorama && pView != null)
		{
			// Flip/render notifications are forwarded only in panorama mode and only while the
			// view still exists.
			pView.FilpAction(dw, dh);
		}
	}

	@Override
	protected View getCameraView() {
		return pView;
	}

	//抓拍//
	private class CaptureListener implements MediaPlayer.ICapture
	{
		Handler mSubHandler;
		/**
		 * The native capture callback is turned into a Handler message, so onCaptureScreenResult
		 * runs on the handler's thread rather than on the thread that delivered the result.
		 */
		public CaptureListener(Handler handler)
		{
			mSubHandler = handler;
		}
		//获取抓拍结果//
		@Override
		public void vCaptureResult(int result) {
			Message msg = new Message();
			msg.what = MSG_SHOW_CAPTURERESULT;
			msg.arg1 = result;
			mSubHandler.sendMessage(msg);
		}

	}
	/**
	 * Result code 1 is reported as success; any other code is reported as failure, both tagged
	 * with PrePoint.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if(msg.what== MSG_SHOW_CAPTURERESULT)
			{
				if(msg.arg1 == 1)
				{
					onCaptureScreenResult(true,PrePoint);
				}
				else
				{
					onCaptureScreenResult(false,PrePoint);
				}
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Empty hooks for subclasses; this class calls them around capture, PTS delivery and single
	 * taps.
	 */
	public void onPreCapture(int nCaptureMode,int point) {

	}

	protected void onCaptureScreenResult(boolean bSuccess, int point) {

	}

	protected void onVideoPTS(long utcpts) {

	}

	protected void onP2PViewSingleTap() {

	}

	/**
	 * Passing true mutes playback and false unmutes it; an IOException from the player is only
	 * printed.
	 */
	public void setMute(boolean gesture) {
		try {
			MediaPlayer.getInstance()._SetMute(gesture);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private boolean isSoundOpen = true;
	private CameraTitleLayout layout_title;

	private LinearLayout ctrl_panel;
	private View line;

	@Override
	public Activity getActivity() {
		return super.getActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnPrtsc:   //抓拍//
				// Without the permission it only asks for it and captures nothing, so the user
				// must tap again after granting.
				int permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (permission != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							APPLY_READ_EXTERNAL_STORAGE);
				} else {
					// The file name is the current time plus .jpg, stored under the ddzn/screent
					// folder of external storage; the toast chosen depends on setScreenShotpath
					// returning 0, not on the capture callback.
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
					String str_time = simpleDateFormat.format(new Date());
					String imgName = str_time + ".jpg";
					int r = P2PHandler.getInstance().setScreenShotpath(Environment.getExternalStorageDirectory().getPath() + "/ddzn/screent", imgName);
					captureScreen(-1);
					if(r == 0) {
						ToastTools.short_Toast(getActivity(), getActivity().getString(R.string.screen_ok));
					} else{
						ToastTools.short_Toast(getActivity(), getActivity().getString(R.string.screen_error));
					}
				}
				break;
			case R.id.camera_voice:
				// The current isSoundOpen value is passed as the mute flag, so open sound becomes
				// muted, then the flag flips and the icon follows it.
				setMute(isSoundOpen);
				isSoundOpen = !isSoundOpen;
				btnMute.setImageResource(isSoundOpen?R.mipmap.camera_no_mute:R.mipmap.camera_mute);
				break;
			case R.id.btnFullPtr:
				// Icons and backgrounds are chosen from the state before setScreen switches it, so
				// they show the state being entered.
				if (isFullScreen()) {
					btnFullsc.setImageResource(R.mipmap.camera_full_screen);
					layout_title.setBackground(getContext().getResources().getDrawable(R.drawable.camera_title));
					ctrl_panel.setBackground(getContext().getResources().getDrawable(R.drawable.camera_bottom));
				}else{
					btnFullsc.setImageResource(R.mipmap.camera_full_screend);
					layout_title.setBackground(getContext().getResources().getDrawable(R.drawable.camera_title_view));
					ctrl_panel.setBackground(getContext().getResources().getDrawable(R.drawable.camera_bottom_view));
				}
				setScreen();
				break;
			case R.id.btn_video_mode:
				changevediomode();
				break;
			case R.id.video_mode_hd:
				// Mode 7 is labelled HD, 6 LD and 5 SD, matching updateVideoModeText; the picker
				// is then hidden.
				P2PHandler.getInstance().setVideoMode(7);
				updateVideoModeText(7);
				hideVideoFormat();
				break;
			case R.id.video_mode_ld:
				P2PHandler.getInstance().setVideoMode(6);
				updateVideoModeText(6);
				hideVideoFormat();
				break;
			case R.id.video_mode_sd:
				P2PHandler.getInstance().setVideoMode(5);
				updateVideoModeText(5);
				hideVideoFormat();
				break;
			case R.id.camera_over:
				// Other components listening on EventBus receive FINISH_CAMERA; this view does
				// nothing else here.
				EventBus.getDefault().post(new EventMessage("FINISH_CAMERA"));
				break;
		}
	}

	private void speak() {
		hideVideoFormat();
		layout_voice_state.setVisibility(View.VISIBLE);
		btnVoice.setImageResource(R.mipmap.camera_send_voice_on);
		setMute(false);
		isSpeak = true;
	}

	private LinearLayout layout_voice_state;
	private ImageView voice_state;
	private ImageView ivCameraOver;
	private boolean isSpeak = false;

	/**
	 * Values other than 5, 6 or 7 leave the button text unchanged.
	 */
	private void updateVideoModeText(final int nMode) {
		if (nMode == 7)
			btnVedio.setText(R.string.video_mode_hd);
		else if (nMode == 5)
			btnVedio.setText(R.string.video_mode_sd);
		else if (nMode == 6)
			btnVedio.setText(R.string.video_mode_ld);
	}

	/**
	 * Does nothing when the picker is already hidden; otherwise fades it out over 100 ms and sets
	 * it GONE.
	 */
	public void hideVideoFormat(){
		if (control_top.getVisibility() == View.VISIBLE) {
			Animation alpha = AnimationUtils.loadAnimation(
					getActivity(), android.R.anim.fade_out);
			alpha.setDuration(100);
			control_top.startAnimation(alpha);
			control_top.setVisibility(View.GONE);
		}
	}

	private void changevediomode() {
		if (control_top.getVisibility() == View.VISIBLE) {

			Animation alpha = AnimationUtils.loadAnimation(
					getActivity(), android.R.anim.fade_out);
			alpha.setDuration(100);
			control_top.startAnimation(alpha);
			control_top.setVisibility(View.GONE);
		} else {

			Animation alpha = AnimationUtils.loadAnimation(
					getActivity(), android.R.anim.fade_in);
			alpha.setDuration(100);

			// Made visible before the fade-in starts so the animation has something to draw; the
			// fade-out branch starts the animation first and then hides the view.
			control_top.setVisibility(View.VISIBLE);
			control_top.startAnimation(alpha);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Hold-to-talk: press shows the voice indicator and unmutes, release hides it and mutes
		// again; returning true for the press is what lets the release reach this listener.
		switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
				hideVideoFormat();
				layout_voice_state.setVisibility(View.VISIBLE);
				setMute(false);
				final AnimationDrawable an = (AnimationDrawable) voice_state.getDrawable();
				// The listener removes itself, so the indicator animation is started once, on the
				// first draw after the indicator becomes visible.
				final android.view.ViewTreeObserver.OnPreDrawListener o = new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						voice_state.getViewTreeObserver().removeOnPreDrawListener(this);
						an.start();
						return true;
					}
				};
				voice_state.getViewTreeObserver().addOnPreDrawListener(o);
				return true;
			case MotionEvent.ACTION_UP:
				layout_voice_state.setVisibility(View.GONE);
				setMute(true);
				return true;
			default:
				return false;
		}
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {
		// Leaving the screen forces portrait and clears monitorVisible, which the status task
		// checks.
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		CameraManager.monitorVisible = false;
	}

	@Override
	public void onResume() {
		CameraManager.monitorVisible = true;
	}

	@Override
	public void onDestroy() {
		// Receiver unregistration, release of mPlayer and clearing of pView happen only when the
		// receiver was registered; the remaining teardown runs every time.
		if (isBaseRegFilter) {
			getActivity().getApplicationContext()
					.unregisterReceiver(baseReceiver);
			mPlayer.release();
			pView = null;
			isBaseRegFilter = false;
		}
		// Afterwards the singleton player is released, this view leaves EventBus, the P2P call is
		// rejected and finish_monitor is posted.
		MediaPlayer.getInstance().release();
		EventBus.getDefault().unregister(this);
		P2PHandler.getInstance().reject();
		EventBus.getDefault().post(new EventMessage("finish_monitor"));

		// Cancelling the task here stops any further status-text clearing after the view is
		// destroyed.
		if (task != null) {
			task.cancel();
		}
	}

	public JwLayout(Context context) {
		super(context);
		init(context);
	}
	public JwLayout(Context context, AttributeSet as) {
		super(context,as);
		init(context);
	}

	public JwLayout(Context context, AttributeSet as, int defStyleAttr){
		super(context,as,defStyleAttr);
		init(context);
	}
	/**
	 * Order matters: views must be inflated before initUI can find them, and the receiver and
	 * player listeners refer to pView and mHandler.
	 */
	private void init(Context context){
		inflate(context,R.layout.camera_monitor_jw,this);
		EventBus.getDefault().register(this);
		initUI();
		baseRegFilter();
		MediaPlayer.getInstance().setCaptureListener(new CaptureListener(mHandler));
		MediaPlayer.getInstance().setVideoPTSListener(this);
	}
	private void initUI() {
		// initP2PView dereferences pView, so it must come right after the lookup.
		pView = (P2PView) findViewById(R.id.pview);
		initP2PView(7,1);

		control_top = (LinearLayout) findViewById(R.id.control_top);
		video_hd = (TextView) findViewById(R.id.video_mode_hd);
		video_ld = (TextView) findViewById(R.id.video_mode_ld);
		video_sd = (TextView) findViewById(R.id.video_mode_sd);

		layout_voice_state = (LinearLayout) findViewById(R.id.layout_voice_state);
		voice_state = (ImageView) findViewById(R.id.voice_state);

		btnPrtsc = (ImageView) findViewById(R.id.btnPrtsc);
		btnMute = (ImageView) findViewById(R.id.camera_voice);
		btnFullsc = (ImageView) findViewById(R.id.btnFullPtr);
		btnVedio = (Button) findViewById(R.id.btn_video_mode);

		btnVoice = (ImageView) findViewById(R.id.send_voice);
		tvContent = (TextView)findViewById(R.id.tvContent);
		tvCurrentCamera = (TextView)findViewById(R.id.tvCurrentCamera);
		viewWrapper = (ImageView)findViewById(R.id.viewWrapper);
		// Goes through the Handler, so the text appears once the message is processed, not
		// immediately.
		setContent(getActivity().getString(R.string.camera_connection));

		ivCameraOver = (ImageView) findViewById(R.id.camera_over);
		ivCameraOver.setOnClickListener(this);

		layout_title = (CameraTitleLayout) findViewById(R.id.layout_title);
		ctrl_panel = (LinearLayout)findViewById(R.id.ctrl_panel);
		line = (View)findViewById(R.id.line);

		btnPrtsc.setOnClickListener(this);
		btnMute.setOnClickListener(this);
		btnFullsc.setOnClickListener(this);
		btnVedio.setOnClickListener(this);

		video_hd.setOnClickListener(this);
		video_ld.setOnClickListener(this);
		video_sd.setOnClickListener(this);
		btnVoice.setOnTouchListener(this);

		// Focus is requested so this view can receive key and touch focus when shown.
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}


	private boolean isScreenOrientationPortrait(Context context) {
		return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}


	/**
	 * While the monitor is visible, clears the status text unless both now_vb and pre_vb are below
	 * 2, then shifts now_vb into pre_vb; with pre_vb 0 and now_vb 3 the text is cleared.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			if (CameraManager.monitorVisible) {
				if (!(now_vb < 2f && pre_vb < 2f)) {
					setContent("");
				}
				pre_vb = now_vb;
			}
		}
	};
	private float now_vb;
	private float pre_vb = 0;

	/**
	 * Runs on the main thread because of ThreadMode.MAIN, so it may touch views, though it still
	 * uses the Handler helpers.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventMessage eventMessage) {
		switch (eventMessage.getAction()) {
			case "com.yoosee.P2P_ACCEPT":
				setContent("");
				break;
			case "com.yoosee.P2P_READY":
				//获取到这个消息后表明监控设备已经跟远端连接双向传输包类型的socket
				if (pView != null) {
					// Once the link is ready it appends a status note, starts the stream, clears
					// the text one second later and hides the overlay.
					tvContent.append("准备播放");
					pView.sendStartBrod();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							setContent("");
						}
					},1000);
					hideViewWrapper();
					showBtnRefresh();
				}
				break;
			// A rejected call is ended locally, the overlay returns, and the status text is chosen
			// by JwConstants.Reject_Reson; codes not listed fall to the default disconnected
			// message.
			case "com.yoosee.P2P_REJECT":
				P2PHandler.getInstance().reject();
				showViewWrapper();
				showBtnRefresh();
				switch (JwConstants.Reject_Reson) {
					case 6:
						setContent("设备离线");
						break;
					case 1:
						setContent("忙线");
						break;
					case 5:
						setContent("UserId不可用");
						break;
					case 4:
						setContent("UserId过期");
						break;
					case 3:
						setContent("UserId不可用");
						break;
					case 0:
						setContent(getContext().getString(R.string.camera_pass_error));
						break;
					case 10:
						setContent("超时");
						break;
					case 2:
						setContent("未知错误");
						break;
					case 7:
						setContent("无");
						break;
					case 9:
						setContent("设备挂断");
						break;
					case 13:
						setContent("连接失败");
						break;
					default:
						setContent("监控断开");
						break;
				}
		}
	}

	@Override
	public View getTitleLayout() {
		return layout_title;
	}

	/**
	 * Applies queued UI updates by message code; each case checks its view for null, since
	 * findViewById may not have found it.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case SET_CONTENT:
					if (tvContent != null) {
						Bundle bundle = msg.getData();
						String content = bundle.getString("content");
						tvContent.setText(content);
					}
					break;
				case SET_CAMERA_NAME:
					if (tvCurrentCamera != null) {
						Bundle bundle = msg.getData();
						String content = bundle.getString("content");
						tvCurrentCamera.setText(content);
					}
					break;
				case SHOW_VIEW_WRAPPER:
					if (viewWrapper != null) {
						viewWrapper.setVisibility(VISIBLE);
					}
					break;
				case HIDE_VIEW_WRAPPER:
					if (viewWrapper != null) {
						viewWrapper.setVisibility(GONE);
					}
					break;
			}
		}
	};
	private final int SHOW_BTN_REFRESH = 1;
	public void showBtnRefresh() {
		sendMessage(SHOW_BTN_REFRESH);
	}
	private final int SET_CONTENT = 2;
	public void setContent(String content){
		// The literal 2 equals SET_CONTENT and 3 below equals SET_CAMERA_NAME; changing a constant
		// means changing these calls too.
		sendMessage(2,content);
	}
	private final int SET_CAMERA_NAME = 3;
	public void setCurrentCamera(String cameraName){
		sendMessage(3,cameraName);
	}
	private final int SHOW_VIEW_WRAPPER = 4;
	public void showViewWrapper(){
		sendMessage(4);
	}
	private final int HIDE_VIEW_WRAPPER = 5;
	public void hideViewWrapper(){
		sendMessage(5);
	}
	private  void sendMessage(int code){
		handler.sendEmptyMessage(code);
	}
	private  void sendMessage(int code,String content){
		// Message.obtain takes a pooled message and getData creates its Bundle on demand, so the
		// text travels under the key content.
		Message message = Message.obtain();
		message.what = code;
		Bundle bundle = message.getData();
		bundle.putString("content",content);
		handler.sendMessage(message);
	}

	private String camera_id;
	@Override
	public void setCameraIdConnect(String cameraId) {
		// Looks up the camera, asks for its settings and lamp status, shows the overlay and a
		// connecting message, then places the call and opens audio; CameraManager.getCamera must
		// return a camera for this id.
		camera_id = cameraId;
		JwCamera camera = CameraManager.getCamera(cameraId);
		P2PHandler.getInstance().getNpcSettings(String.valueOf(camera.getCameraId()), P2PHandler.getInstance().EntryPassword(camera.getPassword()));
		P2PHandler.getInstance().vgetLampStatus(String.valueOf(camera.getCameraId()), P2PHandler.getInstance().EntryPassword(camera.getPassword()));

		showViewWrapper();
		setContent("             "+getContext().getString(R.string.camera_connection));

		String passwordString = P2PHandler.getInstance().EntryPassword(camera.getPassword());
		String contactIdString = String.valueOf("" + camera.getCameraId());
		setCurrentCamera(camera.getName());

		String jwId = null;
		// Any exception while reading the user's id is swallowed, leaving jwId null; a null or
		// empty id returns before the call, with the overlay and connecting text already showing.
		try{jwId = UserManager.getCurrentUser().getJwId();}catch (Exception e){}
		if(jwId == null || "".equals(jwId)) return;
		P2PHandler.getInstance().call(jwId,
				passwordString, true, 1, contactIdString, "", "", 2, contactIdString);
		P2PHandler.getInstance().openAudioAndStartPlaying(1);
	}

	private BroadcastReceiver baseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Native player setup, display binding and start run on a new thread so the broadcast
			// callback returns at once; playback starts muted.
			if (action.equals("com.p2p.core.P2P_WINDOW_READY_TO_START")) {
				Log.e("fragmenttest", "P2P_WINDOW_READY_TO_START");
				new Thread(new Runnable() {
					@Override
					public void run() {
						MediaPlayer.nativeInit(mPlayer);
						try {
							mPlayer.setDisplay(pView);
							Log.e("fragmenttest", "mPlayer.setDisplay(pView);");
						} catch (IOException e) {
							mPlayer.release();
							e.printStackTrace();
							Log.e("fragmenttest", "mPlayer.setDisplay(pView); Exception");
						}
						mPlayer.start(mVideoFrameRate);
						Log.e("fragmenttest", "mPlayer.start(mVideoFrameRate);");
						setMute(true);
					}
				}).start();
			}
		}
	};

	/**
	 * Sets the layout type only when pView exists, then delegates; the one-argument version
	 * dereferences pView without a check.
	 */
	public void initP2PView(int type,int layout){
		if(pView != null)
			pView.setLayoutType(layout);
		initP2PView(type);
	}

	@Deprecated
	public void initP2PView(int type) {
		// Installs the gesture detector whose GestureListener drives tap, zoom and fling handling
		// on the video view.
		pView.setCallBack();

		pView.setGestureDetector(new GestureDetector(getActivity().getApplicationContext(), new GestureListener(), null,
				true));

		pView.setDeviceType(type);
	}

	/**
	 * Registered on the application context, matching the unregister in onDestroy.
	 */
	private void baseRegFilter() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.p2p.core.P2P_WINDOW_READY_TO_START");
		getActivity().getApplicationContext().registerReceiver(baseReceiver, filter);
		isBaseRegFilter = true;
	}

	/**
	 * Screen height and width are taken in that order and passed to pView before initScaleView,
	 * which needs them set first.
	 */
	public void initScaleView(Activity activity, int nscreenH, int nscreenW)
	{
		pView.setmActivity(activity);
		pView.setScreen_W(nscreenW);
		pView.setScreen_H(nscreenH);
		pView.initScaleView();
	}
}
