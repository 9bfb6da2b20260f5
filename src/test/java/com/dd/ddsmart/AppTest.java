package com.dd.ddsmart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dd.ddsmart.biz.Utils;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.standin.StandIns;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import retrofit2.Retrofit;

/**
 * The one Robolectric configuration every test shares (one sandbox, so one set of stand-ins and
 * one set of address settings): the stand-ins run on this machine and the app's address settings
 * point at them before the app's classes load.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    @BeforeClass
    public static void startStandIns() {
        StandIns.start();
    }

    /** Prints what every thread does when a test has run for minutes: it is stuck. */
    private static final Timer STUCK = new Timer("stuck-test-report", true);
    private TimerTask stuckReport;

    @Before
    public void resetStandIns() throws Exception {
        stuckReport = new TimerTask() {
            @Override
            public void run() {
                Thread.getAllStackTraces().forEach((thread, stack) -> {
                    System.err.println("stuck test: " + thread + " " + thread.getState());
                    for (StackTraceElement e : stack) System.err.println("\tat " + e);
                });
            }
        };
        STUCK.schedule(stuckReport, 240_000);
        StandIns.reset();
        cutAppMqtt();    // a connect of the last test that ended late
        MqttManager.setShouldReconnect(true);
        // the last tap time outlives a test while the clock starts again
        Field lastTap = Utils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, Long.MIN_VALUE / 2);
    }

    /**
     * Ends what a test left running, as the end of the app's process would: the requests it
     * started finish inside it, its MQTT connections close and the screens it left behind stop
     * hearing events, so that nothing reaches the next test.
     */
    @After
    public void endProcess() throws Exception {
        stuckReport.cancel();
        waitFor("requests to finish", AppTest::requestsDone);
        idle();
        waitFor("MqttManager's threads to end", () -> !mqttManagerAtWork(""));
        cutAppMqtt();
        // what the gateway's last messages started meanwhile (a family reload's chain)
        waitFor("requests to finish", AppTest::requestsDone);
        for (String name : new String[]{"deviceMqtt", "irMqtt"}) {
            Field field = MqttManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * Cuts the app's MQTT clients at the broker (also those a second sign-in left behind) without
     * their reconnecting, so that the next test starts with none.
     */
    private static void cutAppMqtt() throws InterruptedException {
        MqttManager.setShouldReconnect(false);
        waitFor("the app's MQTT clients cut", () -> !StandIns.broker().cutAppClients());
        Thread.sleep(300);
    }

    /**
     * Whether a thread MqttManager started is at work in a method whose name holds this; a connect
     * that a sign-out cut short waits for ever on its own client and doesn't count.
     */
    public static boolean mqttManagerAtWork(String method) {
        return Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> t.getKey().getState() != Thread.State.WAITING
                && Arrays.stream(t.getValue()).anyMatch(e -> e.getClassName().startsWith(MqttManager.class.getName())
                        && e.getMethodName().contains(method)));
    }

    /** Whether no request of the app's to the server is under way, nor its answer waiting for the main thread. */
    protected static boolean requestsDone() {
        if (!shadowOf(Looper.getMainLooper()).isIdle()) return false;
        try {
            for (String name : new String[]{"retrofit", "iFlyRetrofit"}) {
                Dispatcher dispatcher = ((OkHttpClient) ((Retrofit) staticField(NetManager.class, name)).callFactory()).dispatcher();
                if (dispatcher.runningCallsCount() > 0) return false;
            }
            return true;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Whether MqttManager's client of this name (deviceMqtt, irMqtt) is connected. */
    protected static boolean connected(String name) {
        try {
            MqttClient client = (MqttClient) staticField(MqttManager.class, name);
            return client != null && client.isConnected();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static Object staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** As waitFor, doing it again each time the period passes (as a user would) until the condition holds. */
    public static void waitFor(String what, long period, Runnable again, BooleanSupplier condition) {
        long[] next = {System.currentTimeMillis() + period};
        waitFor(what, () -> {
            if (System.currentTimeMillis() > next[0]) {
                again.run();
                next[0] = System.currentTimeMillis() + period;
            }
            return condition.getAsBoolean();
        });
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drags the list up at its end. */
    public static void pullUp(View layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() * 0.8f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 200, 0));
        idle();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity the given one started last, or null. */
    protected static Intent started(Activity from) {
        return shadowOf(from).peekNextStartedActivity();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        v.performClick();
        idle();
    }
}
