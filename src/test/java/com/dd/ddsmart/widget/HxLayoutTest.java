/*
 * Checks an Hx camera's live view inside CameraOverlayService's floating window, and that the
 * service stops when no overlay was started. The setup signs in a user whose home's first room
 * holds the camera, loads the home, and waits until CameraManager's camera reaches connect state
 * 4. The live-view test then checks four things on the HxLayout in order: the picture appearing, a
 * snapshot written to one file, the switch to HD, and full screen. It tears down the layout before
 * the service.
 */
package com.dd.ddsmart.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.Session;
import com.dd.ddsmart.biz.manager.CameraManager;
import com.dd.ddsmart.model.HxCamera;
import com.dd.ddsmart.service.CameraOverlayService;
import com.dd.ddsmart.standin.CameraActions;
import com.dd.ddsmart.standin.CloudState;
import com.dd.ddsmart.standin.StandIns;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 2: an Hx camera's live view in the floating window: the picture, a snapshot saved to a
 * file, the HD/LD switch, full screen; the window's service when no overlay was started.
 */
public class HxLayoutTest extends AppTest {

    /**
     * The camera id used for seeding, lookup, connection and the snapshot folder name.
     */
    private static final String HX = "HXDD-000003-MNOPQ";
    private HxCamera camera;

    @Before
    public void seed() {
        // CameraActions is set up before the camera is seeded and the user signs in.
        CameraActions.use();
        CloudState.User me = StandIns.user("13800000034", "secret34");
        CloudState.Family home = StandIns.familyOf(me);
        StandIns.camera(home, StandIns.state().roomsOf(home.id).get(0).id, HX, "Yard cam", "admin", 3);
        Session.signIn(me.phone, me.password);
        Session.loadHome();
        // The camera found by id is cast to HxCamera, the type HxLayout drives.
        camera = (HxCamera) CameraManager.findCameraById(HX);
        waitFor("the camera signed in", () -> camera.getConnectState() == 4);
    }

    @Test
    public void showsTheLiveViewAndTakesASnapshot() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // Write permission is granted up front so the snapshot can be saved to external storage.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ServiceController<CameraOverlayService> service = Robolectric.buildService(CameraOverlayService.class).create();
        HxLayout layout = new HxLayout(host);
        // The layout goes into the service's overlay before it is told which camera to connect.
        service.get().startOverlay(0, layout);
        layout.setCameraIdConnect(HX);
        // The viewWrapper is hidden once the picture arrives; the first picture is 640 wide.
        waitFor("the picture", () -> layout.findViewById(R.id.viewWrapper).getVisibility() == View.GONE);
        assertEquals(640, camera.getSnapshot().getWidth());

        layout.findViewById(R.id.btnPrtsc).performClick();
        idle();
        assertEquals(host.getString(R.string.screen_ok), ShadowToast.getTextOfLatestToast());
        // Snapshots are written under Snapshot/<camera id> on external storage, and exactly one
        // file should be there.
        File[] shots = new File(Environment.getExternalStorageDirectory(), "Snapshot/" + HX).listFiles();
        assertEquals(1, shots.length);

        layout.findViewById(R.id.video_mode_hd).performClick();
        // One second of main-looper time lets the HD switch take effect before the width is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // HD doubles the picture's width from 640 to 1280.
        waitFor("the HD picture", () -> camera.getSnapshot() != null && camera.getSnapshot().getWidth() == 1280);

        layout.findViewById(R.id.btnFullPtr).performClick();
        idle();
        assertEquals(View.VISIBLE, layout.findViewById(R.id.layout_title1).getVisibility());
        // Full screen shows layout_title1 and sets the layout's full-screen flag.
        assertTrue(layout.isFullScreen());

        // The layout is destroyed before its service.
        layout.onDestroy();
        service.destroy();
    }

    @Test
    public void theServiceStopsCleanlyWithoutAnOverlay() {
        // Creating and destroying the service with no overlay must finish without throwing.
        Robolectric.buildService(CameraOverlayService.class).create().destroy();
    }
}
