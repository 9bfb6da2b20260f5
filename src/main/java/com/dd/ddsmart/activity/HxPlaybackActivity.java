/*
 * Plays back one recorded file of an Hx camera: the camera uid, the file's start time as the
 * camera's 8-byte time ("st"), its start and end in milliseconds and a title come from the record
 * list. The picture shows in the monitor; the label follows the time played, as "played / length".
 */
package com.dd.ddsmart.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.CameraManager;
import com.dd.ddsmart.model.HxCamera;
import com.velrevia.callback.ICameraPlayStateCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.velrevia.control.HiGLMonitor;

import java.util.Locale;

public class HxPlaybackActivity extends BaseActivity implements ICameraPlayStateCallback {

    private TextView playback_state;
    private TextView playback_time;
    private HxCamera hxCamera;
    private long startTime;
    private long endTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hx_playback);
        TextView playback_title = findViewById(R.id.playback_title);
        HiGLMonitor monitor = findViewById(R.id.playback_monitor);
        playback_state = findViewById(R.id.playback_state);
        playback_time = findViewById(R.id.playback_time);

        Bundle extras = getIntent().getExtras();
        Object camera = CameraManager.findCameraById(extras == null ? null : extras.getString("uid"));
        if (!(camera instanceof HxCamera)) {
            finish();
            return;
        }
        hxCamera = (HxCamera) camera;
        playback_title.setText(extras.getString("title"));
        startTime = extras.getLong(CameraManageRecordListActivity.VIDEO_PLAYBACK_START_TIME);
        endTime = extras.getLong(CameraManageRecordListActivity.VIDEO_PLAYBACK_END_TIME);
        playback_state.setText(R.string.camera_connection);
        hxCamera.registerPlayStateListener(this);
        hxCamera.startPlayback(new VelreViaDefines.STimeDay(extras.getByteArray("st"), 0), monitor);
    }

    @Override
    public void callbackState(HiCamera camera, int state, int param1, int param2) {
        if (camera == hxCamera && state == 0) {
            playback_state.setText(R.string.playing_back);
        }
    }

    @Override
    public void callbackPlayUTC(HiCamera camera, int time) {
        if (camera != hxCamera) return;
        // Both times are read as UTC, like the file's start and end.
        long played = Math.max(0, time * 1000L - startTime) / 1000;
        long total = Math.max(0, endTime - startTime) / 1000;
        playback_time.setText(String.format(Locale.US, "%02d:%02d / %02d:%02d", played / 60, played % 60, total / 60, total % 60));
    }

    @Override
    protected void onDestroy() {
        if (hxCamera != null) {
            hxCamera.stopPlayback();
            hxCamera.unregisterPlayStateListener(this);
        }
        super.onDestroy();
    }
}
