package com.dd.ddsmart.shengbike.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.standin.SpeakerStandIn;
import com.garrafen.support.jdplay.api.JdDeviceManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** The speaker stand-in with a speaker "Kitchen" online; helpers to read the speaker screens. */
public abstract class SpeakerTestBase extends AppTest {

    protected SpeakerStandIn link;
    protected SpeakerStandIn.Speaker kitchen;

    @Before
    public void speaker() {
        link = SpeakerStandIn.start();
        link.clear();
        kitchen = link.speaker("spk-1", "Kitchen", true);
    }

    /** The user picked the speaker on the speaker list before. */
    protected static void selected(String uuid) {
        JdDeviceManager.getInstance(RuntimeEnvironment.getApplication()).selectDevice(uuid);
    }

    /** Lets time pass on the main thread until the condition holds. */
    protected static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Row i of the list as the list draws it. */
    protected static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
