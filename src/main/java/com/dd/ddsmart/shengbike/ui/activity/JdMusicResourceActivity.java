/*
 * Hosts a music-browsing screen: it inflates the layout, adds a MusicResourceFragment into the
 * fragment container and shows a bottom play bar. The shared JdPlayControlPresenter drives that
 * bar through the JdPlayControlContract.View callbacks, of which only play state, song name and
 * cover change anything here. Tapping the play button toggles playback through the presenter, and
 * tapping the bar opens JdPlayControlActivity. The activity registers with the presenter in
 * initView and unregisters in onDestroy. It asks for read-external-storage permission on create
 * and closes if that is refused.
 */
package com.dd.ddsmart.shengbike.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.ddsmart.R;
import com.dd.ddsmart.shengbike.ui.fragment.MusicResourceFragment;
import com.dd.ddsmart.shengbike.utils.JdPlayImageUtils;
import com.garrafen.support.jdplay.api.data.JdSong;
import com.garrafen.support.jdplay.sdk.JdPlayControlContract;
import com.garrafen.support.jdplay.sdk.JdPlayControlPresenter;

import java.util.List;

public class JdMusicResourceActivity extends BaseFragmentActivity implements JdPlayControlContract.View, View.OnClickListener {

    private static final String TAG = "JdMusicResourceActivity";

    private JdPlayControlPresenter mPresenter;

    private TextView mSongName;

    private ImageView mSongPic;

    private ImageView mPlayBtn;

    private View mPlayBarView;

    /**
     * Request code passed to requestPermissions, so onRequestPermissionsResult can pick out this
     * request.
     */
    private final int REQUEST_READ_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_category_activity);
        initView();
        // initView runs before the permission check, so the fragment and presenter registration
        // already exist even if a denial later finishes the activity.
        checkPermission();
    }

    private void checkPermission(){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_STORAGE){
            // An empty grantResults array, as when the request is interrupted, counts as a denial,
            // so the screen shows a prompt to grant the permission and closes.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "请授予权限", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
    private void initView(){
        mSongName = (TextView) findViewById(R.id.song_name);
        mSongPic = (ImageView) findViewById(R.id.song_img);
        mPlayBtn = (ImageView) findViewById(R.id.play_btn);
        mPlayBarView = findViewById(R.id.play_control_bar);
        mPlayBarView.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        // The presenter comes from getInstance with the application, not the activity. This view
        // is added as a listener so playback callbacks reach this bar, and onDestroy must remove
        // it again.
        mPresenter = JdPlayControlPresenter.getInstance(this.getApplication());
        mPresenter.addJdPlayControlContractView(this);
        MusicResourceFragment musicResourceFragment = new MusicResourceFragment();
        FragmentManager fm = getSupportFragmentManager();
        // The four animations are enter, exit, popEnter and popExit, in that order. The fragment
        // is added, not replaced, so nothing already in the container is removed.
        fm.beginTransaction().setCustomAnimations(R.anim.jdplay_left_in, R.anim.jdplay_left_in, R.anim.jdplay_left_in, R.anim.jdplay_rigth_out)
                .add(R.id.fragment_container, musicResourceFragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.play_btn:
                mPresenter.togglePlay();
                break;

            case R.id.play_control_bar:
                startJdPlayControlView();
                break;
        }
    }

    private void startJdPlayControlView(){
        Intent intent = new Intent();
        intent.setClass(this, JdPlayControlActivity.class);
        startActivity(intent);
    }


    /**
     * Position, duration, progress, playlist, singer, mode and volume callbacks are left empty
     * because this bar shows only name, cover and play state.
     */
    @Override
    public void setPosition(int position) {

    }

    @Override
    public void setDuration(int duration) {

    }

    @Override
    public void setSeekProgress(int progress) {

    }

    @Override
    public void setPlayOrPause(boolean isPlayOrPause) {
        // True means playback is running, so the button shows the pause icon; false shows the play
        // icon.
        mPlayBtn.setImageResource(isPlayOrPause ? R.drawable.jdplay_pasue : R.drawable.jdplay_play);
    }

    @Override
    public void setPlaylist(List<JdSong> songs) {

    }

    @Override
    public void setPlaylistPosition(int position) {

    }

    @Override
    public void setSongName(String songName) {
        mSongName.setText(songName);
    }

    @Override
    public void setSingerName(String singerName) {

    }

    @Override
    public void setAlbumPic(String url) {
        // The literal "airplay" selects a bundled logo instead of loading an image. Any other
        // value, including null because equals is called on the literal, goes to JdPlayImageUtils.
        if ("airplay".equals(url)){
            mSongPic.setImageResource(R.drawable.jdplay_logo_apple);
        }else {
            JdPlayImageUtils.getInstance().displayImage(url, mSongPic);
        }
    }

    @Override
    public void setPlayMode(String mode) {

    }

    @Override
    public void setVolume(int volume) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this view, then lets the shared presenter go if no other screen still uses it.
        mPresenter.removeJdPlayControlContractView(this);
        mPresenter.destroy();
    }
}
