/*
 * Tests a video call with a two-camera doorbell and the ring path that leads to it. In the first
 * test, connecting from the home asks the device to create a room and starts the video screen. The
 * test then checks talk/mute state on AVChatManager, a snapshot saved under the doorbell's record
 * folder, unlocking, and a camera switch recorded on the device handle, confirming dialogs through
 * confirm(). The second test feeds a JPush notification to the receiver, which opens the ring
 * screen; answering there opens the video screen for that serial number.
 */
package com.lantatro.demo.function.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.receiver.JiGuangReceiver;
import com.dd.ddsmart.standin.DoorbellActions;
import com.lantatro.demo.DoorbellTest;
import com.lantatro.demo.service.MainService;
import com.lantatro.demo.utils.FileUtil;
import com.netease.nimlib.sdk.avchat.AVChatManager;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DoorbellMultiVideoActivityTest extends DoorbellTest {

    @Test
    public void callAMultiVideoDoorbellTalkSnapshotUnlockAndSwitchCamera() {
        DoorbellActions.doorbell("SN1", "Front door", true);
        DoorbellActions.bound("pl13800000001", "SN1", true);
        // The handle records what SN1 receives: commands, the unlock count and the camera in use.
        DoorbellActions.Device door = DoorbellActions.device("SN1", true);
        signIn("13800000001");
        Robolectric.buildService(MainService.class).create();
        DoorbellHomeActivity home = launch(DoorbellHomeActivity.class, new Intent());
        waitFor("the doorbell", () -> ((TextView) home.findViewById(R.id.tv_device_name)).getText().length() > 0);

        click(home, R.id.rl_connect_video);
        // The click first sends doorbell_create_room_request and only then starts the video
        // activity, which is read from the home's started intents.
        waitFor("the room created", () -> started(home) != null);
        assertTrue(door.commands.contains("doorbell_create_room_request"));
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(DoorbellMultiVideoActivity.class.getName(), call.getComponent().getClassName());
        DoorbellMultiVideoActivity video = launch(DoorbellMultiVideoActivity.class, call);
        FrameLayout surface = video.findViewById(R.id.fl_surface);
        // The surface gets one child once the doorbell is in the call, and the loading background
        // is then hidden.
        waitFor("the doorbell in the call", () -> surface.getChildCount() == 1);
        assertEquals(View.GONE, video.findViewById(R.id.iv_load_bg).getVisibility());
        waitFor("the second camera", () -> video.findViewById(R.id.rl_bottom_container).getVisibility() == View.VISIBLE);
        // The call starts with the local microphone muted; talk unmutes it and marks the talk
        // button selected.
        assertTrue(AVChatManager.getInstance().isLocalAudioMuted());

        click(video, R.id.tv_video_talk);
        assertTrue(video.findViewById(R.id.tv_video_talk).isSelected());
        assertFalse(AVChatManager.getInstance().isLocalAudioMuted());
        click(video, R.id.tv_video_mute);
        // Mute silences the doorbell's remote audio, keyed by its serial number.
        assertTrue(AVChatManager.getInstance().isRemoteAudioMuted("SN1"));

        click(video, R.id.tv_video_picture);
        waitFor("the snapshot", () -> "Snapshot saved".equals(ShadowToast.getTextOfLatestToast()));
        // Snapshots are saved in a folder per day inside the doorbell's record folder; one day
        // folder with one file assumes the folder starts empty.
        File[] days = new File(FileUtil.getDoorBellRecordFileSrc("SN1")).listFiles();
        assertEquals(1, days.length);
        assertEquals(1, days[0].listFiles().length);

        click(video, R.id.tv_video_lock);
        confirm(video);
        waitFor("the door unlocked", () -> video.findViewById(R.id.tv_video_lock).isSelected());
        // Unlock needs the dialog's OK; the device then counts one unlock and the lock button
        // becomes selected.
        assertEquals(1, door.unlocks);

        click(video, R.id.tv_change_camera);
        waitFor("the camera switched", () -> door.camera == 1);
        // idle() lets the toast that follows the switch be shown before it is read.
        idle();
        assertEquals("Camera switched", ShadowToast.getTextOfLatestToast());

        click(video, R.id.tv_exit_video);
        confirm(video);
        // Exit also goes through the confirmation dialog and then finishes the screen.
        assertTrue(video.isFinishing());
    }

    @Test
    public void aRingPushedOpensTheCallScreenAndAnsweringOpensTheVideo() {
        // The notification carries a JSON extra with type 0 and serial SN1, in the form the
        // receiver reads.
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":0,\"img_url\":\"\",\"SN\":\"SN1\"}");
        new JiGuangReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
        Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DoorbellCallActivity.class.getName(), ring.getComponent().getClassName());
        // The receiver starts the activity from the application context, not from an activity,
        // which Android allows only with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((ring.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        DoorbellCallActivity screen = launch(DoorbellCallActivity.class, ring);
        assertEquals("Someone is at the door", ((TextView) screen.findViewById(R.id.tv_call_type)).getText().toString());
        click(screen, R.id.tv_answer);
        Intent video = started(screen);
        assertEquals(DoorbellMultiVideoActivity.class.getName(), video.getComponent().getClassName());
        // Answering passes the serial on as device_id.
        assertEquals("SN1", video.getStringExtra("device_id"));
    }

    /** Taps OK in the confirmation dialog showing. */
    private static void confirm(DoorbellMultiVideoActivity activity) {
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null) {
                f.getView().findViewById(R.id.tv_confirm).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no dialog showing");
    }
}
