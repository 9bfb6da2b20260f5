/*
 * Exercises the camera security screens against seeded cloud state. Before each test, seed signs
 * in a user whose family holds one JW camera and one HX camera. The tests then toggle motion
 * detection, alarm receiving and sensitivity, and check that a freshly opened screen reads the
 * same values back. The setup also starts the P2P layer with a listener kept in a field, so an
 * alarm can be pushed through it as if the camera had sent one. The last test follows that alarm
 * to a saved picture file and the alarm picture list.
 */
package com.dd.ddsmart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;
import android.widget.Switch;

import com.dd.ddsmart.App;
import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.Session;
import com.dd.ddsmart.biz.P2PListener;
import com.dd.ddsmart.biz.SettingListener;
import com.dd.ddsmart.biz.manager.ActivityManager;
import com.dd.ddsmart.biz.manager.CameraManager;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.model.HxCamera;
import com.dd.ddsmart.standin.CameraActions;
import com.dd.ddsmart.standin.CloudState;
import com.dd.ddsmart.standin.StandIns;
import com.p2p.core.P2PHandler;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 4: a camera armed and disarmed on its security screen (motion detection, sensitivity, the
 * alarms this phone receives), and an alarm picture saved and listed.
 */
public class JwCameraSecurityActivityTest extends AppTest {

    /**
     * Ids of the two seeded cameras; the screens find them again through the cameraId extra.
     */
    private static final String JW = "7654322", HX = "HXCC-000002-HIJKL";
    private P2PListener p2p;

    @Before
    public void seed() {
        // Runs before any camera is seeded and before the session loads, so the camera actions are
        // in place when the home is read.
        CameraActions.use();
        CloudState.User me = StandIns.user("13800000033", "secret33");
        CloudState.Family home = StandIns.familyOf(me);
        int roomId = StandIns.state().roomsOf(home.id).get(0).id;
        StandIns.camera(home, roomId, JW, "Garden cam", "123", 1);
        StandIns.camera(home, roomId, HX, "Garage cam", "admin", 3);
        Session.signIn(me.phone, me.password);
        // The home is loaded after sign-in, so the two cameras just seeded belong to it.
        Session.loadHome();
        // Kept in a field so savesAnAlarmPictureAndListsIt can call the alarm callback directly.
        p2p = new P2PListener();
        P2PHandler.getInstance().p2pInit(App.getApp(), p2p, new SettingListener());
        // The P2P connection and the current user's JW id use the same id string, 1000002.
        P2PHandler.getInstance().p2pConnect("1000002", 1, 2, 3, 4, 0);
        UserManager.getCurrentUser().setJwId("1000002");
    }

    /**
     * Launches the JW screen for the garden camera and idles the main looper, so its settings load
     * before any switch is read.
     */
    private JwCameraSecurityActivity openJw() {
        JwCameraSecurityActivity a = launch(JwCameraSecurityActivity.class,
                new Intent(App.getApp(), JwCameraSecurityActivity.class).putExtra("cameraId", JW));
        idle();
        return a;
    }

    @Test
    public void armsAJwCameraAndKeepsItsSettings() {
        JwCameraSecurityActivity security = openJw();
        Switch motion = security.findViewById(R.id.security_switch);
        Switch receive = security.findViewById(R.id.swReceive);
        // A freshly seeded camera starts with both detection and receiving off.
        assertFalse(motion.isChecked() || receive.isChecked());

        motion.performClick();
        receive.performClick();
        idle();
        SeekBar sens = security.findViewById(R.id.sbSens);
        sens.setProgress(4);
        // setProgress alone does not fire the drag-end callback, so onStopTrackingTouch is called
        // by hand to send the new sensitivity.
        shadowOf(sens).getOnSeekBarChangeListener().onStopTrackingTouch(sens);
        idle();
        assertTrue(receive.isChecked());

        // opened again, the screen shows what the camera keeps
        JwCameraSecurityActivity again = openJw();
        assertTrue(((Switch) again.findViewById(R.id.security_switch)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.swReceive)).isChecked());
        assertEquals(4, ((SeekBar) again.findViewById(R.id.sbSens)).getProgress());

        // Clicking both switches again turns them off, and a third screen must then read the off
        // state back.
        again.findViewById(R.id.security_switch).performClick();
        again.findViewById(R.id.swReceive).performClick();
        idle();
        JwCameraSecurityActivity third = openJw();
        assertFalse(((Switch) third.findViewById(R.id.security_switch)).isChecked());
        assertFalse(((Switch) third.findViewById(R.id.swReceive)).isChecked());
    }

    @Test
    public void armsAnHxCamera() {
        HxCamera camera = (HxCamera) CameraManager.findCameraById(HX);
        // Waits until the camera's connect state is 4 before the screen opens, so the toggle acts
        // on a connected camera.
        waitFor("the camera signed in", () -> camera.getConnectState() == 4);
        HxCameraSecurityActivity security = launch(HxCameraSecurityActivity.class,
                new Intent(App.getApp(), HxCameraSecurityActivity.class).putExtra("cameraId", HX));
        idle();
        Switch motion = security.findViewById(R.id.security_switch);
        assertFalse(motion.isChecked());
        motion.performClick();
        idle();
        // The arm state is checked on the camera object itself, then again through a freshly
        // opened screen.
        assertEquals(1, camera.getValue());

        HxCameraSecurityActivity again = launch(HxCameraSecurityActivity.class,
                new Intent(App.getApp(), HxCameraSecurityActivity.class).putExtra("cameraId", HX));
        idle();
        assertTrue(((Switch) again.findViewById(R.id.security_switch)).isChecked());
    }

    @Test
    public void savesAnAlarmPictureAndListsIt() {
        openJw();
        // Pushes an alarm for the JW camera through the kept listener, giving a picture path and
        // the file prefix alarm_0001_.
        p2p.vAllarmingWitghTime(JW, 0, 1, 2026, 12, 18, "/alarm/0001", "alarm_0001_", "", "", 0);
        idle();
        // the screen on top asked for storage; the user allows it
        BaseActivity top = ActivityManager.getCurrentActivity();
        // Answers with the request code the screen actually used, so its own permission callback
        // goes on to save the picture.
        top.onRequestPermissionsResult(shadowOf(top).getLastRequestedPermission().requestCode,
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        // The expected name joins the prefix, the index 01 and a doubled .jpg extension.
        assertTrue(new File(CameraManager.getDownloadDir(), "alarm_0001_01.jpg.jpg").exists());

        // created only: drawing a file picture needs java.io opened to Robolectric on this JDK
        AlarmPicActivity pics = Robolectric.buildActivity(AlarmPicActivity.class, new Intent(App.getApp(), AlarmPicActivity.class)).create().get();
        // One item in the list: the picture just saved.
        assertEquals(1, ((RecyclerView) pics.findViewById(R.id.rvPic)).getAdapter().getItemCount());
    }
}
