/*
 * Plays back a recorded file from a camera full-screen over the P2P link. onCreate reads the
 * camera id, password, file name and position from the "playData" bundle, opens the playback
 * connection and registers for events. Main-thread events then move the status text through
 * connecting, success, ready or failure, and keep the seek bar and the second counters in step
 * with the reported progress. Dragging the seek bar sends a seek request, and tapping the play
 * area toggles pause. onDestroy unregisters, rejects the connection and stops the player.
 */
package com.dd.ddsmart.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.model.EventMessage;
import com.p2p.core.BasePlayBackActivity;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayBackActivity extends BasePlayBackActivity{

	private TextView pre_text ;
	private ImageView pre_back;
	private ImageView play_back_pause;

	private String camera_id;
	private String camera_pass;
	private String filename;
	private SeekBar play_bar;
	private int total_length;
	private int cur_length;
	private TextView play_current_Pos;
	private TextView play_total;
	private LinearLayout play_back;
	/**
	 * True only after the user pauses with a tap. Starting a seek-bar drag sets it back to false.
	 */
	private boolean ispause = false;
	/**
	 * Zero-based index of the file: the bundle's "position" minus one, so a position of 3 is
	 * stored as 2.
	 */
	private int file_position;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_playback);
		// Binds pView and every widget field first, because the event handler and all the
		// listeners read those fields.
		initP2pView();
		Bundle data = new Bundle();
		data = getIntent().getBundleExtra("playData");
		this.camera_id = data.getString("Camera_id");
		this.camera_pass = data.getString("Camera_pass");
		this.filename = data.getString("filename");
		// Every playback and seek call uses the prefixed path, so "a.mp4" becomes "disc1/a.mp4".
		this.filename = "disc1/" + this.filename;
		this.file_position = data.getInt("position");
		P2PHandler.getInstance().playbackConnect(camera_id, camera_pass, filename, file_position,0,0,896,896,0);
		EventBus.getDefault().register(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventMessage event) {
		String action = event.getAction();
		// The null checks on pre_text skip the status update if the views were never bound.
		if (action.equals("com.yoosee.P2P_ACCEPT")){
			if(pre_text != null){
				pre_text.setText(R.string.connect_success);
				P2PHandler.getInstance().openAudioAndStartPlaying(2);
			}
		}else if(action.equals("com.yoosee.P2P_READY")){
			if(pre_text != null){
				pre_text.setText(R.string.playing_back);
				// On ready, the start broadcast goes to the view and the cover image is hidden.
				// The status text ends up empty because the last setText clears it.
				pView.sendStartBrod();
				pre_back.setVisibility(View.GONE);
				pre_text.setText("");
			}
		}else if(action.equals("com.yoosee.P2P_REJECT")){
			if(pre_text != null){
				pre_text.setText(R.string.play_fail);
			}
		}else if(action.equals("play_back")){
			// Both values are shown as seconds, and -1 is used when a key is missing. For example,
			// length 120 and currentPos 30 set the bar's max to 120 and its progress to 30, and
			// the labels read "30s" and "120s".
			this.total_length = (Integer) event.get("length", -1);
			this.cur_length = (Integer) event.get("currentPos", -1);
			this.play_bar.setMax(this.total_length);
			this.play_bar.setProgress(this.cur_length);
			this.play_current_Pos.setText(String.valueOf(cur_length)+"s");
			this.play_total.setText(String.valueOf(total_length)+"s");
		}
	}

	/**
	 * 初始化视频对象
	 */
	private void initP2pView(){

		this.pView = (P2PView)findViewById(R.id.play_back_view);
		initP2PView(7,1);
		pView.fullScreen();
		pre_text = (TextView)findViewById(R.id.pre_view);
		pre_back = (ImageView)findViewById(R.id.Wrapper);
		play_back_pause = (ImageView)findViewById(R.id.play_back_pause);
		play_current_Pos = (TextView)findViewById(R.id.currentPos);
		play_total = (TextView)findViewById(R.id.play_total);
		play_bar = (SeekBar)findViewById(R.id.play_progress);
		play_back = (LinearLayout)findViewById(R.id.play_back);
		pre_text.setText("正在连接回放视屏...");
		new Thread(new Runnable(){
			@Override
			public void run() {
				if(play_bar != null){
					play_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

						@Override
						public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
							// Only user drags send a seek. Progress set from "play_back" events
							// has fromUser false, so those updates never turn into seek requests.
							if(fromUser){
								play_bar.setProgress(progress);
								MediaPlayer.iRecFilePlayingControl(4, progress, filename.getBytes());
							}
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
							// Starting a drag clears the paused state and hides the pause icon, so
							// the next tap pauses again.
							ispause = false;
							play_back_pause.setVisibility(View.GONE);
						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {}
					});
				}
			}
		}).start();
		play_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Each tap flips ispause and the icon together, then calls startPlayBack or
				// pausePlayBack to match.
				if(ispause){
					ispause = false;
					play_back_pause.setVisibility(View.GONE);
					startPlayBack();
				}else{
					ispause = true;
					play_back_pause.setVisibility(View.VISIBLE);
					pausePlayBack();
				}
			}
		});
	}

	@Override
	protected void onVideoPTS(long sec) {}



	@Override
	public int getActivityInfo_2() {
		return 0;
	}

	@Override
	protected void onGoFront() {

	}

	@Override
	protected void onGoBack() {

	}

	@Override
	protected void onExit() {

	}

	@Override
	public void onDestroy() {
		// Unregisters first so that no more events touch the views during teardown. It then drops
		// the connection and stops the player before the base class cleans up.
		EventBus.getDefault().unregister(this);
		P2PHandler.getInstance().reject();
		MediaPlayer.getInstance().stop();
		super.onDestroy();
	}


	@Override
	protected void onCaptureScreenResult(boolean isSuccess, int result) {

	}

	@Override
	protected void onP2PViewSingleTap() {

	}
}
