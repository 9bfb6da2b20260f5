/*
 * Opens the speaker list from the Daily tab's speaker card and checks its rows and actions. Two
 * speakers exist: "Kitchen", online from SpeakerTestBase, and "Bedroom", offline, added here, and
 * they are listed in that order with their status text. The settings icon refuses to act until a
 * speaker is selected. A row click selects the speaker and opens its music; after that the
 * settings icon opens JdPlaySetDevicesActivity.
 */
package com.dd.ddsmart.shengbike.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.fragment.DailyFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the Daily tab's speaker card lists the speakers with their state; one is selected. */
public class JdDeviceListActivityTest extends SpeakerTestBase {

    @Test
    public void speakerCardListsTheSpeakersAndOpensTheSelectedOnesMusic() {
        link.speaker("spk-2", "Bedroom", false);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches DailyFragment before the card is clicked, so R.id.cv_sbk already
        // exists.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DailyFragment()).commitNow();
        click(host, R.id.cv_sbk);
        assertEquals(JdDeviceListActivity.class.getName(), started(host).getComponent().getClassName());

        // The list screen is built from the intent the card click queued.
        JdDeviceListActivity screen = launch(JdDeviceListActivity.class, shadowOf(host).getNextStartedActivity());
        ListView list = screen.findViewById(R.id.device_listview);
        waitFor("the speakers", () -> list.getAdapter().getCount() == 2);
        assertEquals("Kitchen", text(row(list, 0), R.id.device_name));
        assertEquals("Online", text(row(list, 0), R.id.device_status));
        assertEquals("Bedroom", text(row(list, 1), R.id.device_name));
        assertEquals("Offline", text(row(list, 1), R.id.device_status));

        // Settings need a selected speaker first.
        row(list, 0).findViewById(R.id.im_set).performClick();
        idle();
        // Without a selected speaker, the settings icon shows this toast and starts nothing.
        assertEquals("请先选择设备", ShadowToast.getTextOfLatestToast());
        assertNull(started(screen));

        row(list, 0).findViewById(R.id.device_item).performClick();
        assertEquals(JdMusicResourceActivity.class.getName(), started(screen).getComponent().getClassName());
        // Takes the music screen's intent off the queue, so the following check sees the intent
        // the settings click starts.
        shadowOf(screen).getNextStartedActivity();
        row(list, 0).findViewById(R.id.im_set).performClick();
        assertEquals(JdPlaySetDevicesActivity.class.getName(), started(screen).getComponent().getClassName());
    }
}
