/*
 * Tests the camera management screens reached from the camera list, for an HXBB camera (read back
 * as an HxCamera) and a numeric-id camera driven through P2PHandler. The seed step switches on
 * CameraActions and creates a user with a family. It places two cameras in the family's first
 * room, signs in and loads the home, so CameraManager and RoomManager know the cameras before any
 * screen opens. Each test opens the detail screen by clicking a camera's row on the list screen.
 * It then follows the started intents with Session.next and launch, waiting on toasts, texts or
 * finishing.
 */
package com.dd.ddsmart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dd.ddsmart.App;
import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.Session;
import com.dd.ddsmart.biz.P2PListener;
import com.dd.ddsmart.biz.SettingListener;
import com.dd.ddsmart.biz.manager.CameraManager;
import com.dd.ddsmart.biz.manager.RoomManager;
import com.dd.ddsmart.model.HxCamera;
import com.dd.ddsmart.standin.CameraActions;
import com.dd.ddsmart.standin.CloudState;
import com.dd.ddsmart.standin.StandIns;
import com.p2p.core.P2PHandler;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 3: managing a camera from the camera list: rename, flip the image, the Hx info, its
 * recorded files and one played back, delete; a Jw camera's recording settings.
 */
public class CameraManageDetailActivityTest extends AppTest {

    /**
     * The signed-in user's family, kept so tests can place more cameras in it.
     */
    private CloudState.Family home;
    /**
     * Id of the family's first room, where the seeded cameras sit.
     */
    private int roomId;

    @Before
    public void seed() {
        CameraActions.use();
        CloudState.User me = StandIns.user("13800000032", "secret32");
        home = StandIns.familyOf(me);
        roomId = StandIns.state().roomsOf(home.id).get(0).id;
        // Both cameras go into the first room; the tests find them again by the names given here.
        StandIns.camera(home, roomId, "HXBB-000001-CDEFG", "Hall cam", "admin", 3);
        StandIns.camera(home, roomId, "7654321", "Door cam", "123", 1);
        Session.signIn(me.phone, me.password);
        // Loading the home after sign-in lets CameraManager find the cameras by id.
        Session.loadHome();
    }

    private CameraManageDetailActivity open(String name) {
        // The list screen is launched fresh each time; its row with the given name starts the
        // detail screen, whose intent Session.next returns.
        CameraManageListActivity list = launch(CameraManageListActivity.class, new Intent(App.getApp(), CameraManageListActivity.class));
        Session.clickRow(list, name);
        return launch(CameraManageDetailActivity.class, Session.next(list));
    }

    @Test
    public void managesAnHxCamera() {
        HxCamera camera = (HxCamera) CameraManager.findCameraById("HXBB-000001-CDEFG");
        // The tests wait for connect state 4 before they use the camera.
        waitFor("the camera signed in", () -> camera.getConnectState() == 4);
        CameraManageDetailActivity detail = open("Hall cam");
        assertTrue(Session.texts(detail).contains(camera.getRoom().getName()));

        // flip: the camera's picture is read back and written flipped, twice
        click(detail, R.id.camera_roll);
        // Flipping asks for confirmation in a dialog first.
        Session.clickInDialog(R.id.button_affirm);
        waitFor("flipped", () -> detail.getString(R.string.camera_manage_roll_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(camera.getReserveImg());
        // Reset so the next wait sees only the second flip's toast.
        ShadowToast.reset();
        click(detail, R.id.camera_roll);
        Session.clickInDialog(R.id.button_affirm);
        waitFor("flipped back", () -> ShadowToast.getTextOfLatestToast() != null);
        // The second flip restores the image to unflipped.
        assertFalse(camera.getReserveImg());

        click(detail, R.id.camera_detail_name_cl);
        CameraEditActivity edit = launch(CameraEditActivity.class, Session.next(detail));
        type(edit, R.id.camera_edit_name_edt, "Porch cam");
        click(edit, R.id.right_tv);
        waitFor("renamed", edit::isFinishing);
        // The rename reaches the server as an edit_camera request carrying the new name, and the
        // detail screen shows the name after the edit screen closes.
        assertEquals("Porch cam", StandIns.server().last("edit_camera").get("name"));
        assertTrue(Session.texts(detail).contains("Porch cam"));

        click(detail, R.id.camera_update);
        CameraInfoActivity info = launch(CameraInfoActivity.class, Session.next(detail));
        // The info arrives asynchronously, so the remaining fields are asserted only after the
        // version text appears.
        waitFor("the info", () -> Session.texts(info).contains("1.0.0"));
        assertTrue(Session.texts(info).containsAll(java.util.List.of("Stand-in camera", "127.0.0.1",
                info.getString(R.string.camera_manage_info_wired))));

        click(detail, R.id.camera_record);
        CameraManageRecordActivity record = launch(CameraManageRecordActivity.class, Session.next(detail));
        click(record, R.id.record_playback);
        CameraManageRecordListActivity files = launch(CameraManageRecordListActivity.class, Session.next(record));
        RecyclerView list = files.findViewById(R.id.record_list);
        waitFor("the recordings", () -> list.getAdapter().getItemCount() > 0);
        // Its result is discarded; the first row is read only after this call.
        Session.texts(files);
        list.getChildAt(0).performClick();
        // Idling lets the row's click start the playback screen.
        idle();
        Intent play = Session.next(files);
        assertEquals(HxPlaybackActivity.class.getName(), play.getComponent().getClassName());
        HxPlaybackActivity playback = launch(HxPlaybackActivity.class, play);
        waitFor("playing", () -> Session.texts(playback).contains(playback.getString(R.string.playing_back)));

        click(detail, R.id.camera_delete);
        // Deleting also asks for confirmation.
        Session.clickInDialog(R.id.button_affirm);
        waitFor("deleted", detail::isFinishing);
        assertNull(CameraManager.findCameraById("HXBB-000001-CDEFG"));
        // The camera must be gone from the manager, from its room's list and from the server-side
        // state.
        assertFalse("the home tab's room still shows it", RoomManager.getRoom(roomId).getCameras().contains(camera));
        for (CloudState.Camera c : StandIns.state().cameras) {
            assertFalse(c.cid.equals("HXBB-000001-CDEFG"));
        }
    }

    @Test
    public void switchesAnHxCamerasRecordingAndReadsItsClock() {
        HxCamera camera = (HxCamera) CameraManager.findCameraById("HXBB-000001-CDEFG");
        waitFor("the camera signed in", () -> camera.getConnectState() == 4);
        CameraManageDetailActivity detail = open("Hall cam");
        click(detail, R.id.camera_record);
        CameraManageRecordActivity record = launch(CameraManageRecordActivity.class, Session.next(detail));
        // Idling lets the record screen read the camera's recording state.
        idle();
        android.widget.Switch recording = record.findViewById(R.id.record_switch);
        assertTrue(recording.isChecked());
        // The storage size is shown with an " MB" suffix.
        assertTrue(Session.texts(record).stream().anyMatch(t -> t.endsWith(" MB")));
        recording.performClick();
        idle();
        // A second record screen opened with an empty intent shows the switch off, so the change
        // outlived the first screen.
        CameraManageRecordActivity again = launch(CameraManageRecordActivity.class, new Intent(App.getApp(), CameraManageRecordActivity.class));
        idle();
        assertFalse(((android.widget.Switch) again.findViewById(R.id.record_switch)).isChecked());

        click(detail, R.id.camera_time);
        CameraManageTimeActivity time = launch(CameraManageTimeActivity.class, Session.next(detail));
        // The camera's clock counts as read once its text begins with the current year.
        waitFor("the clock", () -> ((android.widget.TextView) time.findViewById(R.id.camera_manage_time)).getText()
                .toString().startsWith(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR))));
    }

    @Test
    public void switchesAJwCamerasRecordingAndShowsItsCard() {
        // The P2P layer is started and connected before the numeric-id camera's screens are used.
        P2PHandler.getInstance().p2pInit(App.getApp(), new P2PListener(), new SettingListener());
        P2PHandler.getInstance().p2pConnect("1000001", 1, 2, 3, 4, 0);
        CameraManageDetailActivity detail = open("Door cam");
        // This camera has no update row.
        assertEquals(View.GONE, detail.findViewById(R.id.camera_update).getVisibility());
        click(detail, R.id.camera_detail_name_cl);
        CameraEditActivity edit = launch(CameraEditActivity.class, Session.next(detail));
        type(edit, R.id.camera_edit_name_edt, "Gate cam");
        click(edit, R.id.right_tv);
        waitFor("renamed", edit::isFinishing);
        assertTrue(Session.texts(detail).contains("Gate cam"));
        // Reset so the final assertion sees only toasts raised after this point.
        ShadowToast.reset();
        click(detail, R.id.camera_record);
        // The card's size text appears once the camera's settings have been read.
        waitFor("the card", () -> Session.texts(detail).contains("15000M"));
        View progress = detail.findViewById(R.id.progressBar_record);
        click(detail, R.id.record_img);
        // The record progress bar hides when the switch's answer arrives.
        waitFor("recording set", () -> progress.getVisibility() == View.GONE);
        // the camera stopped recording, so the card can be formatted (no "switch recording off" toast)
        click(detail, R.id.sd_format);
        Session.clickInDialog(R.id.button_affirm);
        waitFor("formatted", () -> Session.texts(detail).contains("15000M")
                && detail.findViewById(R.id.progressBar_sd).getVisibility() == View.GONE);
        // No toast has appeared since the reset, so the format went through without a complaint.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aJwCameraWithAnotherPasswordRefusesTheRecordSwitch() {
        P2PHandler.getInstance().p2pInit(App.getApp(), new P2PListener(), new SettingListener());
        P2PHandler.getInstance().p2pConnect("1000001", 1, 2, 3, 4, 0);
        // this camera's password was changed elsewhere
        StandIns.camera(home, roomId, "7654330", "Side cam", "123", 1);
        Session.loadHome();
        // Changes the device password on the P2P side to one that no longer matches the stored
        // "123".
        P2PHandler.getInstance().setDevicePassword("7654330", "123", "999", "999", "999");
        idle();
        CameraManageDetailActivity detail = open("Side cam");
        click(detail, R.id.camera_record);
        click(detail, R.id.record_img);
        // The refusal arrives as a toast carrying the P2P layer's error text.
        waitFor("refused", () -> "设备密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The progress bar is hidden again after the refusal.
        assertEquals(View.GONE, detail.findViewById(R.id.progressBar_record).getVisibility());
    }

    @Test
    public void aCameraWithNoRoomOpensTheRoomChooser() {
        // Placed with room id 0, unlike the seeded cameras.
        StandIns.camera(home, 0, "HXBB-000002-ABCDE", "Shed cam", "admin", 3);
        Session.loadHome();
        CameraManageDetailActivity detail = open("Shed cam");
        click(detail, R.id.camera_detail_room_cl);
        // With no room, the room row starts ChooseRoomActivity.
        assertEquals(ChooseRoomActivity.class.getName(), Session.next(detail).getComponent().getClassName());
    }

    @Test
    public void aWifiSaveTheCameraRefusesLeavesTheScreenOpenForARetry() {
        HxCamera camera = (HxCamera) CameraManager.findCameraById("HXBB-000001-CDEFG");
        // The Wi-Fi screen works on the camera set as current here.
        CameraManager.setCurrentManageCamera(camera);
        camera.disconnect(0);    // no session: the camera's answer is a failure
        idle();
        // Launched with only the network name as an extra.
        CameraManageConnWifi wifi = launch(CameraManageConnWifi.class, new Intent().putExtra("ssid", "Home"));
        type(wifi, R.id.camera_pwd, "password1");
        click(wifi, R.id.right_tv);
        // The failure toast shows straight after saving.
        assertEquals(wifi.getString(R.string.camera_manage_wifi_setting_fail), ShadowToast.getTextOfLatestToast());
        // Eleven seconds of looper time pass and the screen still has not closed, which leaves it
        // open for another try.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(wifi.isFinishing());
    }
}
