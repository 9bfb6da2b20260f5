/*
 * Drives the camera-adding screens with the app signed in and the home data loaded, then checks
 * the add_camera request the server recorded and what CameraManager holds after the home data is
 * read again. Screens are chained by taking each started intent from the previous screen and
 * launching it. In the sound-wave path, the camera's answer is a real UDP datagram to the port
 * SoundWaveSender listens on. The main looper is then advanced past the delayed password step.
 */
package com.dd.ddsmart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dd.ddsmart.App;
import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.Session;
import com.dd.ddsmart.biz.P2PListener;
import com.dd.ddsmart.biz.SettingListener;
import com.dd.ddsmart.biz.manager.CameraManager;
import com.dd.ddsmart.biz.manager.RoomManager;
import com.dd.ddsmart.model.HxCamera;
import com.dd.ddsmart.model.JwCamera;
import com.dd.ddsmart.standin.CameraActions;
import com.dd.ddsmart.standin.CloudServer;
import com.dd.ddsmart.standin.CloudState;
import com.dd.ddsmart.standin.StandIns;
import com.landalia.soundwave.SoundWaveSender;
import com.p2p.core.P2PHandler;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 1: a camera is added over the network (id, password, name, room: add_camera) or by sound
 * wave (Wi-Fi, reset prompt, the wave, the camera's UDP reply, a new device password, then the
 * network step); the home data then holds it.
 */
public class AddCameraNetActivityTest extends AppTest {

    /**
     * The user seeded and signed in before each test; its phone and family are reused when seeding
     * cameras.
     */
    private CloudState.User me;

    @Before
    public void seed() {
        CameraActions.use();
        // Created before signing in, since signIn needs a registered user with this phone and
        // password.
        me = StandIns.user("13800000031", "secret31");
        Session.signIn(me.phone, me.password);
        // Loads rooms and cameras, so RoomManager has a current room and the duplicate-name check
        // below can see the seeded camera.
        Session.loadHome();
    }

    @Test
    public void addsAnHxCameraOverTheNetwork() {
        // The type extra 3 is what comes back as the request's "type" field below.
        AddCameraNetActivity add = launch(AddCameraNetActivity.class,
                new Intent(App.getApp(), AddCameraNetActivity.class).putExtra("type", 3));
        // Captured before adding, to check that the new camera lands in the room the screen
        // showed.
        String room = RoomManager.getCurrentRoom().getName();
        assertTrue(Session.texts(add).contains(room));
        type(add, R.id.camera_id, "HXAA-123456-ABCDE");
        type(add, R.id.camera_pass, "admin");
        type(add, R.id.camera_name, "Hall cam");
        click(add, R.id.camera_add_complete);
        // The screen finishing is the sign that the add call completed; the request is read only
        // after that.
        waitFor("added", add::isFinishing);

        CloudServer.Request r = StandIns.server().last("add_camera");
        assertEquals("HXAA-123456-ABCDE", r.get("cid"));
        assertEquals("admin", r.get("cpass"));
        assertEquals("3", r.get("type"));
        assertEquals(String.valueOf(RoomManager.getCurrentRoom().getId()), r.get("room_id"));
        // Reloaded so the camera is read back through the server's list rather than from the
        // screen.
        Session.loadHome();
        // The cast also checks the kind: a type-3 camera must come back as an HxCamera.
        HxCamera camera = (HxCamera) CameraManager.findCameraById("HXAA-123456-ABCDE");
        assertEquals("Hall cam", camera.getName());
        assertEquals(room, camera.getRoom().getName());
    }

    @Test
    public void refusesAnEmptyIdAndADuplicateName() {
        // Seeds a camera named "Hall cam" in the current room. The reload makes it known locally,
        // so the name collision can be detected.
        StandIns.camera(StandIns.familyOf(me), RoomManager.getCurrentRoom().getId(), "HXAA-1", "Hall cam", "admin", 3);
        Session.loadHome();
        AddCameraNetActivity add = launch(AddCameraNetActivity.class,
                new Intent(App.getApp(), AddCameraNetActivity.class).putExtra("type", 3));
        type(add, R.id.camera_pass, "admin");
        type(add, R.id.camera_name, "Other");
        // The id is left empty while password and name are filled, so only the missing id can
        // cause this toast.
        click(add, R.id.camera_add_complete);
        assertEquals(add.getString(R.string.camera_add_no_id), ShadowToast.getTextOfLatestToast());
        type(add, R.id.camera_id, "HXAA-2");
        type(add, R.id.camera_name, "Hall cam");
        // Now the id is filled but the name repeats the seeded camera's.
        click(add, R.id.camera_add_complete);
        assertEquals(add.getString(R.string.camera_manage_same_name), ShadowToast.getTextOfLatestToast());
        // Neither refused attempt reached the server, so both checks run before the request is
        // made.
        assertEquals(null, StandIns.server().last("add_camera"));
    }

    @Test
    public void addsAJwCameraBySoundWave() throws Exception {
        // the P2P link is signed in, as MainActivity does after the camera cloud's login
        P2PHandler.getInstance().p2pInit(App.getApp(), new P2PListener(), new SettingListener());
        P2PHandler.getInstance().p2pConnect("1000001", 1, 2, 3, 4, 0);

        // Type extra 2 selects the sound-wave path. The intent handed to the network screen later
        // carries type 1.
        AddCameraWaveOneActivity one = launch(AddCameraWaveOneActivity.class,
                new Intent(App.getApp(), AddCameraWaveOneActivity.class).putExtra("type", 2));
        type(one, R.id.wifi_name, "HomeNet");
        click(one, R.id.wifi_next);
        // A Wi-Fi name without a password is refused before moving on.
        assertEquals(one.getString(R.string.camera_add_wifi_no_pwd), ShadowToast.getTextOfLatestToast());
        type(one, R.id.wifi_password, "wifi-pass");
        click(one, R.id.wifi_next);
        AddCameraWaveTwoActivity two = launch(AddCameraWaveTwoActivity.class, Session.next(one));
        click(two, R.id.camera_wave_next);
        // The wave screen's intent is checked before launching it, to confirm it carries the typed
        // SSID.
        Intent waveIntent = Session.next(two);
        assertEquals(AddJwCameraWaveActivity.class.getName(), waveIntent.getComponent().getClassName());
        assertEquals("HomeNet", waveIntent.getStringExtra("wifissid"));
        AddJwCameraWaveActivity wave = launch(AddJwCameraWaveActivity.class, waveIntent);

        // the camera heard the wave and answers with its id over UDP
        byte[] reply = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(1).putInt(5551234).array();
        try (DatagramSocket s = new DatagramSocket()) {
            // Sent to loopback on the port the wave screen listens on, so no real network is
            // needed.
            s.send(new DatagramPacket(reply, reply.length, InetAddress.getLoopbackAddress(), SoundWaveSender.PORT));
        }
        waitFor("the camera's reply", () -> wave.getString(R.string.camera_connect_succeed).equals(ShadowToast.getTextOfLatestToast()));
        // the new password goes to the camera after 6 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        Intent net = Session.awaitStart(wave);
        assertEquals("5551234", net.getStringExtra("id"));
        assertEquals(1, net.getIntExtra("type", 0));

        // Only the name is typed here, since id, type and password arrive in the intent.
        AddCameraNetActivity add = launch(AddCameraNetActivity.class, net);
        type(add, R.id.camera_name, "Door cam");
        click(add, R.id.camera_add_complete);
        waitFor("added", add::isFinishing);
        // Completing the add closes the whole chain of earlier wizard screens, not only the last
        // one.
        assertTrue(one.isFinishing() && two.isFinishing() && wave.isFinishing());
        CloudServer.Request r = StandIns.server().last("add_camera");
        assertEquals("5551234", r.get("cid"));
        assertEquals("1", r.get("type"));
        Session.loadHome();
        JwCamera camera = CameraManager.getCamera("5551234");
        assertEquals("Door cam", camera.getName());
        // the camera now only takes the password it was given
        assertEquals(net.getStringExtra("pass"), camera.getPassword());
    }
}
