/*
 * Drives a Jw camera's live view inside the floating overlay. The @Before seeds a signed-in user
 * whose home holds one camera, then initialises and connects the P2P handler. It then hosts a
 * JwLayout in a created CameraOverlayService, connects the layout to the camera and waits for the
 * picture before any test touches a control. One test covers the sound toggle, hold-to-talk, an LD
 * snapshot measured on disk, the quality switch and closing. The other checks which pan/tilt
 * commands flings send, read back in order from the handler's recorded ptzActions.
 */
package com.dd.ddsmart.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dd.ddsmart.App;
import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.Session;
import com.dd.ddsmart.biz.P2PListener;
import com.dd.ddsmart.biz.SettingListener;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.service.CameraOverlayService;
import com.dd.ddsmart.standin.CameraActions;
import com.dd.ddsmart.standin.CloudState;
import com.dd.ddsmart.standin.StandIns;
import com.p2p.core.P2PHandler;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 5: a Jw camera's live view in the floating window: the picture, sound off and on, hold to
 * talk, a snapshot saved to a file, the HD/LD switch, closing; turning the camera by a fling.
 */
public class JwLayoutTest extends AppTest {

    /**
     * The camera id is used twice, once to seed the camera and once to connect the layout, so both
     * uses must stay equal.
     */
    private static final String JW = "7654323";
    private Activity host;
    private ServiceController<CameraOverlayService> service;
    private JwLayout layout;

    @Before
    public void seed() {
        CameraActions.use();
        CloudState.User me = StandIns.user("13800000035", "secret35");
        CloudState.Family home = StandIns.familyOf(me);
        // The camera goes into the first room of the family, so the seeded family must have at
        // least one room.
        StandIns.camera(home, StandIns.state().roomsOf(home.id).get(0).id, JW, "Gate cam", "123", 1);
        // Seeding comes before sign-in and loading, so the home that Session loads already holds
        // the camera.
        Session.signIn(me.phone, me.password);
        Session.loadHome();
        P2PHandler.getInstance().p2pInit(App.getApp(), new P2PListener(), new SettingListener());
        // This id is the same one set as the current user's Jw id on the next line, so the
        // connected P2P account and the user agree.
        P2PHandler.getInstance().p2pConnect("1000003", 1, 2, 3, 4, 0);
        UserManager.getCurrentUser().setJwId("1000003");

        host = Robolectric.setupActivity(Activity.class);
        // The permission is granted because the snapshot is written under external storage, which
        // the test lists later.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        service = Robolectric.buildService(CameraOverlayService.class).create();
        layout = new JwLayout(host);
        service.get().startOverlay(0, layout);
        layout.setCameraIdConnect(JW);
        // The hidden wrapper is taken as the sign that the picture is showing; controls are only
        // used after that.
        waitFor("the picture", () -> layout.findViewById(R.id.viewWrapper).getVisibility() == View.GONE);
    }

    @Test
    public void mutesTalksTakesASnapshotSwitchesQualityAndCloses() {
        ImageView sound = layout.findViewById(R.id.camera_voice);
        sound.performClick();
        // Each click flips the icon, so the first click shows camera_mute and the second shows
        // camera_no_mute again.
        assertEquals(R.mipmap.camera_mute, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        assertEquals(R.mipmap.camera_no_mute, shadowOf(sound.getDrawable()).getCreatedFromResId());

        // hold the voice button to talk
        View talk = layout.findViewById(R.id.send_voice);
        View talking = layout.findViewById(R.id.layout_voice_state);
        // DOWN and UP both land at (5,5), inside the button, 100 ms apart; the talking panel shows
        // while the button is held and is gone after release.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.VISIBLE, talking.getVisibility());
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.GONE, talking.getVisibility());

        // LD, then a snapshot of the LD picture
        Button quality = layout.findViewById(R.id.btn_video_mode);
        quality.performClick();
        layout.findViewById(R.id.video_mode_ld).performClick();
        assertEquals(host.getString(R.string.video_mode_ld), quality.getText().toString());
        layout.findViewById(R.id.btnPrtsc).performClick();
        idle();
        assertEquals(host.getString(R.string.screen_ok), ShadowToast.getTextOfLatestToast());
        // The assertion on exactly one file assumes the folder starts empty in each test run.
        File[] shots = new File(Environment.getExternalStorageDirectory(), "ddzn/screent").listFiles();
        assertEquals(1, shots.length);
        // Only the JPEG header is read; a width of 320 marks the picture as LD.
        assertEquals(320, widthOf(shots[0]));

        quality.performClick();
        layout.findViewById(R.id.video_mode_hd).performClick();
        assertEquals(host.getString(R.string.video_mode_hd), quality.getText().toString());
        // After HD is chosen, the top control bar is hidden.
        assertEquals(View.GONE, layout.findViewById(R.id.control_top).getVisibility());

        layout.exitOverlay();
        idle();
        // Closing detaches the layout from the window; the service is destroyed only afterwards.
        assertFalse(layout.isAttachedToWindow());
        service.destroy();
    }

    @Test
    public void turnsTheCameraByAFling() {
        View picture = layout.findViewById(R.id.pview);
        // At xhdpi, 2 px make 1 dp: 200 px is 100 dp right and sends command 1, 60 px is 30 dp and
        // sends nothing, and 120 px down is 60 dp and sends command 2.
        fling(picture, 200, 10);   // 100dp to the right: turn right
        fling(picture, 60, 0);     // 30dp: too short to turn
        fling(picture, 10, 120);   // 60dp down: tilt, command 2 ("up")
        // ptzActions keeps commands in the order they were sent, so this also checks that the
        // short fling added nothing.
        assertEquals(Arrays.asList(1, 2), P2PHandler.getInstance().ptzActions);

        // closed, the call is over and a fling turns nothing
        layout.exitOverlay();
        idle();
        // The list is unchanged after a fling made once the overlay is closed.
        fling(picture, -200, 0);
        assertEquals(Arrays.asList(1, 2), P2PHandler.getInstance().ptzActions);
        service.destroy();
    }

    /** A quick swipe of dx, dy pixels (xhdpi: 2px a dp) in 40 ms. */
    private static void fling(View view, float dx, float dy) {
        // The swipe is a DOWN at (100,100), three MOVEs at quarter steps 10 ms apart, then an UP
        // at t+40. For dx=200 the x values are 150, 200, 250, then 300. idle() runs anything the
        // gesture posted.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i < 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100 + dx * i / 4, 100 + dy * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
        idle();
    }

    private static int widthOf(File jpeg) {
        try {
            byte[] bytes = Files.readAllBytes(jpeg.toPath());
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // inJustDecodeBounds fills outWidth without building a bitmap.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
            return bounds.outWidth;
        } catch (java.io.IOException e) {
            // A read failure becomes an AssertionError, so the test fails instead of needing a
            // checked exception.
            throw new AssertionError(e);
        }
    }
}
