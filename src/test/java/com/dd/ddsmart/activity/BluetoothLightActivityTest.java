/*
 * Drives the mesh lamp screen end to end against a MeshLamp that records every command it
 * receives. It checks login, colour and switch, picture colours, music rhythm and microphone
 * levels. Each test places a lamp and opens the screen through openLampScreen. It then waits with
 * until, which advances the main looper in 50 ms steps until the lamp reaches an expected colour
 * or state. Setup clears MeshManager's shared send queue and turns location on; teardown destroys
 * the screen and drains the queue. The robolectric.bindRealServices property is set only by the
 * music test and is cleared after every test.
 */
package com.dd.ddsmart.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.RectF;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.service.MusicService;
import com.dd.ddsmart.standin.MeshLamp;
import com.dd.ddsmart.standin.PhoneMusic;
import com.gartalin.mesh.core.MeshManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

/**
 * The Bluetooth mesh lamp screen on the lamp stand-in: open and log in, real-time colour and
 * switch, picture scenes, music and microphone rhythm.
 */
public class BluetoothLightActivityTest extends AppTest {

    /**
     * Bluetooth address given to every lamp these tests place.
     */
    private static final String LAMP_MAC = "A4:C1:38:5E:00:01";

    /**
     * Set by connected() or directly by a test; until() reads its command log when it times out,
     * so it must be set before until is used.
     */
    private MeshLamp lamp;
    /**
     * The last screen opened, kept so leaveScreen can finish and destroy it; null when a test
     * opened none.
     */
    private ActivityController<BluetoothLightActivity> screen;

    @Before
    public void phone() throws Exception {
        // a new start of the app has no mesh sends queued; Robolectric dropped the last test's
        // pending send, which would leave its queue waiting for ever
        Field queue = MeshManager.class.getDeclaredField("mMessageQueues");
        // mMessageQueues is private, so reflection opens it on the shared MeshManager instance
        // before it is cleared.
        queue.setAccessible(true);
        ((List<?>) queue.get(MeshManager.share())).clear();
        Application app = RuntimeEnvironment.getApplication();
        // The shadow location manager reports GPS as enabled before any screen opens.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void leaveScreen() {
        if (screen != null) {
            // Finishing first and then walking the lifecycle down to destroy mirrors a user
            // leaving the screen.
            screen.get().finish();
            screen.pause().stop().destroy();
        }
        // the app lives on after the screen: its mesh send queue drains before the next test
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // Cleared here so only the test that sets it binds the real MusicService.
        System.clearProperty("robolectric.bindRealServices");
    }

    /** Opens the lamp screen, grants what it asks and lets it turn Bluetooth on. */
    private BluetoothLightActivity openLampScreen(boolean bluetoothAllowed) {
        // setup() runs create, start and resume, after which the screen has asked for its
        // permissions.
        screen = Robolectric.buildActivity(BluetoothLightActivity.class).setup();
        BluetoothLightActivity activity = screen.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        // A zero-filled result array reports every permission as granted, since
        // PackageManager.PERMISSION_GRANTED is 0.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        ShadowActivity.IntentForResult enable = shadowOf(activity).getNextStartedActivityForResult();
        // After the permissions the screen must ask to turn Bluetooth on; any other next activity
        // fails here.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        // The adapter's state is set before the result arrives, so the screen finds Bluetooth on
        // exactly when the result is RESULT_OK.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothAllowed);
        shadowOf(activity).receiveResult(enable.intent, bluetoothAllowed ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        idle();
        return activity;
    }

    private BluetoothLightActivity connected() {
        // Places a lamp the screen can log in to; the refusal test places one with another
        // password to make the login fail.
        lamp = MeshLamp.place(LAMP_MAC, "Mesh", "123", 0x4001);
        BluetoothLightActivity activity = openLampScreen(true);
        // Login success is observed only through the screen's toast text.
        waitFor("the lamp's login", () -> "Bluetooth lamp connected".equals(ShadowToast.getTextOfLatestToast()));
        return activity;
    }

    /** Lets time pass on the main thread (the mesh sends one queued command every 50 ms). */
    private void until(String what, BooleanSupplier condition) {
        // The limit is ten seconds of real time, while each round advances the main looper by 50
        // ms of its own clock.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The condition is checked only after idling, so even a condition that is already true
            // costs one 50 ms step.
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) {
                MeshLamp.Command last = lastCommand();
                // The failure message gives the lamp's command count and the params of the last
                // command, to show where the sequence stopped.
                throw new AssertionError("timed out waiting for " + what + "; the lamp got " + lamp.commands().size()
                        + " commands, the last " + (last == null ? "none" : Arrays.toString(last.params)));
            }
            try {
                // The real 10 ms sleep gives background threads, such as the microphone reader,
                // time to run between looper steps.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private MeshLamp.Command lastCommand() {
        List<MeshLamp.Command> commands = lamp.commands();
        // Null when the lamp has received nothing yet, which the waits check before reading
        // params.
        return commands.isEmpty() ? null : commands.get(commands.size() - 1);
    }

    private static String text(Activity activity, int id) {
        // Assumes the view with this id is a TextView; any other view throws ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and meta state is 0; the event is recycled
        // after dispatch because MotionEvent.obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void opensTheScreenAndLogsInToTheLamp() {
        BluetoothLightActivity activity = connected();
        assertTrue(lamp.isLoggedIn());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void closesWhenBluetoothIsRefusedOrTheLampRefusesTheLogin() {
        BluetoothLightActivity refused = openLampScreen(false);
        assertEquals("Bluetooth is off: the lamp cannot be reached", ShadowToast.getTextOfLatestToast());
        // Checked at once: the refused Bluetooth result closes the screen without waiting.
        assertTrue(refused.isFinishing());
        // The first screen is destroyed here because openLampScreen replaces the screen field, and
        // leaveScreen then destroys only the second one.
        screen.pause().stop().destroy();

        // Same address but a password that differs, so the screen's login is refused.
        lamp = MeshLamp.place(LAMP_MAC, "Mesh", "another password", 0x4001);
        BluetoothLightActivity activity = openLampScreen(true);
        waitFor("the refused login", activity::isFinishing);
        assertEquals("Could not connect to the Bluetooth lamp", ShadowToast.getTextOfLatestToast());
        assertFalse(lamp.isLoggedIn());
    }

    @Test
    public void realTimeColourAndSwitchReachTheLamp() {
        BluetoothLightActivity activity = connected();
        View palette = activity.findViewById(R.id.rainbow);
        // Centre of the colour wheel view.
        float cx = palette.getWidth() / 2f, cy = palette.getHeight() / 2f;
        // a finger from inside the wheel to its right-hand rim: hue 0, full saturation
        touch(palette, MotionEvent.ACTION_DOWN, cx + 10, cy);
        touch(palette, MotionEvent.ACTION_UP, palette.getWidth() - 1, cy);
        // The colour travels through the mesh queue, so the test waits instead of asserting at
        // once.
        until("the red", () -> lamp.color() == Color.RED);
        assertTrue(lamp.isOn());

        // Two clicks toggle the switch twice, and the lamp must end up off.
        click(activity, R.id.realtime_switch);
        click(activity, R.id.realtime_switch);
        until("the lamp off", () -> !lamp.isOn());
        List<MeshLamp.Command> commands = lamp.commands();
        // Indexing size - 2 pins the command sent just before the last one; this throws if fewer
        // than two commands arrived.
        assertArrayEquals(new byte[]{1, 1}, commands.get(commands.size() - 2).params);
    }

    @Test
    public void aTouchOnAPictureSendsThatColour() {
        BluetoothLightActivity activity = connected();
        // Opens the scene tab, whose list holds the pictures.
        click(activity, R.id.bluetooth_scene);
        RecyclerView pictures = activity.findViewById(R.id.pic_list);
        // The first picture row starts ThisPicActivity with image_1's resource id in the image_id
        // extra.
        pictures.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThisPicActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(R.mipmap.image_1, next.getIntExtra("image_id", -1));

        // Launched by hand from the captured intent, since Robolectric records started activities
        // without opening them.
        ThisPicActivity picture = Robolectric.buildActivity(ThisPicActivity.class, next).setup().get();
        // the square picture is drawn as the touch is mapped: the screen's width on both axes
        ImageView shown = picture.findViewById(R.id.image_this);
        RectF bounds = new RectF(shown.getDrawable().getBounds());
        // Mapping the drawable's bounds through the image matrix gives the on-screen rectangle,
        // which must be square and within 1 px of the view's width.
        shown.getImageMatrix().mapRect(bounds);
        assertEquals(shown.getWidth(), bounds.width(), 1f);
        assertEquals(bounds.width(), bounds.height(), 1f);
        // The point 40, 40 lies inside the drawn picture, since the picture spans the screen's
        // width.
        touch(picture.findViewById(R.id.image_this), MotionEvent.ACTION_DOWN, 40, 40);
        // image_1 is a solid 0xF23030 (its JPEG round trip may move a channel by a little)
        until("the picture's colour", () -> lastCommand() != null && lastCommand().params.length == 7);
        int c = lamp.color();
        // Each channel may differ from 0xF2, 0x30, 0x30 (242, 48, 48) by at most 4; the hex string
        // names the colour when the check fails.
        assertTrue(Integer.toHexString(c), Math.abs(Color.red(c) - 0xF2) <= 4
                && Math.abs(Color.green(c) - 0x30) <= 4 && Math.abs(Color.blue(c) - 0x30) <= 4);
    }

    @Test
    public void musicPlaysAndItsRhythmColoursTheLamp() {
        // Makes Robolectric bind the real MusicService so the test can reach it through its
        // binder; leaveScreen clears the property.
        System.setProperty("robolectric.bindRealServices", "true");
        // Three songs lasting 200, 30 and 180 seconds.
        PhoneMusic.install().song("Sunrise", "Ann", 200_000).song("Jingle", "Bob", 30_000).song("Night", "Cid", 180_000);
        BluetoothLightActivity activity = connected();
        click(activity, R.id.bluetooth_music);
        RecyclerView songs = activity.findViewById(R.id.music_list);
        idle();
        // Only two rows appear: the 30-second song is left out, so row 1 is the third song.
        assertEquals(2, songs.getAdapter().getItemCount());
        assertEquals("Night", ((TextView) songs.getChildAt(1).findViewById(R.id.music_name)).getText().toString());

        // Playing the first row shows its title and artist and turns the play button into Pause.
        songs.getChildAt(0).performClick();
        idle();
        assertEquals("Sunrise - Ann", text(activity, R.id.music_title));
        assertEquals("Pause", text(activity, R.id.music_play));
        click(activity, R.id.music_next);
        // Next skips the short song that is absent from the list and lands on the third.
        assertEquals("Night - Cid", text(activity, R.id.music_title));
        // The mode button cycles through Shuffle, Repeat one and Loop list, and is back at the
        // start after three clicks.
        click(activity, R.id.music_mode);
        assertEquals("Shuffle", text(activity, R.id.music_mode));
        click(activity, R.id.music_mode);
        assertEquals("Repeat one", text(activity, R.id.music_mode));
        click(activity, R.id.music_mode);
        assertEquals("Loop list", text(activity, R.id.music_mode));

        // the platform's visualizer hands the service a spectrum: treble only, |bin| = 20
        MusicService service = boundMusicService();
        // The 1024 bytes hold 512 real and imaginary pairs. Bins 0 to 12 stay zero, and bins 13 to
        // 255 get 12 and 16, a magnitude of sqrt(144 + 256) = 20.
        byte[] fft = new byte[1024];
        for (int i = 13; i < 256; i++) {
            fft[2 * i] = 12;
            fft[2 * i + 1] = 16;
        }
        // The listener is called directly with no Visualizer, and 44100 is passed as the sampling
        // rate.
        service.onFftDataCapture(null, fft, 44100);
        // The colour the lamp must reach has only its red channel set.
        until("the rhythm colour", () -> lamp.color() == Color.rgb(147, 0, 0));

        // Switching to the timer tab stops playback: the button reads Play and the service no
        // longer plays.
        click(activity, R.id.bluetooth_time);
        assertEquals("Play", text(activity, R.id.music_play));
        assertFalse(service.isPlaying());
    }

    private static MusicService boundMusicService() {
        // A one-slot array lets the anonymous connection hand the service back out; it stays null
        // if the binding never connects.
        MusicService[] bound = new MusicService[1];
        Application app = RuntimeEnvironment.getApplication();
        app.bindService(new Intent(app, MusicService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = ((MusicService.MusicBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Connection callbacks run on the main looper, so idling delivers onServiceConnected
        // before bound[0] is read.
        idle();
        return bound[0];
    }

    @Test
    public void microphoneAboveTheThresholdColoursBelowItBlack() {
        BluetoothLightActivity activity = connected();
        click(activity, R.id.bluetooth_mic);
        SeekBar threshold = activity.findViewById(R.id.mic_seek);
        // Setting the progress does not notify the listener, so onStopTrackingTouch is called by
        // hand to apply 85 as the threshold.
        threshold.setProgress(85);
        shadowOf(threshold).getOnSeekBarChangeListener().onStopTrackingTouch(threshold);
        // the room: a steady tone of this amplitude (200 is 46 dB: above 42 + 2, below 42 + 8)
        short[] amplitude = {200};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // Every buffer is filled with the current amplitude, making a constant tone.
                Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, amplitude[0]);
                try {
                    // The 20 ms pause paces the reader like a real microphone instead of spinning;
                    // an interrupt is flagged again so the reading thread can stop.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInShorts;
            }
        });
        // Turns the microphone on, which starts reading from the source set above.
        click(activity, R.id.mic_switch);
        try {
            until("a colour", () -> lastCommand() != null && lastCommand().params.length == 7);
            assertTrue(lamp.isOn());
            // An amplitude of 10 is 20 dB (20·log10 10), far under the threshold, so the lamp
            // should turn black, which shows as off.
            amplitude[0] = 10;
            until("black", () -> !lamp.isOn());
        } finally {
            // The finally block turns the microphone off and clears the source even when a wait
            // times out, so neither leaks into the next test.
            click(activity, R.id.mic_switch);
            ShadowAudioRecord.clearSource();
        }
    }
}
