package com.dd.ddsmart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.Session;
import com.dd.ddsmart.biz.manager.TimerManager;
import com.dd.ddsmart.standin.GatewayStandIn;
import com.dd.ddsmart.standin.StandIns;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Timers of a device or a scene: listed, added, switched, edited and deleted on the gateway. */
public class TimerActivityTest extends AppTest {

    /**
     * A one-element array that GatewayHome.open fills with the pick screen's request. back then
     * reads request[0] to deliver the pick's result to the add screen.
     */
    private final ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];

    /** A scene the gateway keeps: turns the ceiling light on. */
    public static void gatewayScene(int id, String name) {
        // Scene JSON as the gateway stores it, with one device entry for 00AA01.
        StandIns.devices().gateway(GatewayHome.GW).scenes.add(JsonParser.parseString("{\"id\":" + id + ",\"name\":\"" + name
                + "\",\"pic\":2,\"dev_list\":[{\"mac\":\"00AA01\",\"type\":\"switch_1\",\"uuid\":\"gw-1\",\"status\":1}]}").getAsJsonObject());
    }

    /**
     * Lets the gateway's reply and the timer list it sends after it be read on the MQTT thread
     * before the screen redraws, as a phone's screen would (the list is rebuilt in place there).
     */
    private static void settle() {
        idle();
        try {
            Thread.sleep(700);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static AddTimerActivity addTimer(TimerActivity timers, int entry) {
        // Taps save on the timer list, chooses the dialog entry for a device or scene timer, then
        // builds AddTimerActivity from the intent that choice started.
        GatewayHome.save(timers);
        Session.clickInDialog(entry);
        return Robolectric.buildActivity(AddTimerActivity.class, shadowOf(timers).getNextStartedActivity()).setup().get();
    }

    private static void at(AddTimerActivity add, int hour, int minute) {
        TimePicker picker = add.findViewById(R.id.timePicker);
        picker.setHour(hour);
        picker.setMinute(minute);
    }

    @Test
    public void addsADeviceTimerAndASceneTimer() {
        GatewayHome home = new GatewayHome().device("00AA01", "switch_1", "Ceiling light");
        gatewayScene(7, "Morning");
        home.signIn(1);
        TimerActivity timers = launch(TimerActivity.class, new Intent());
        // With no timers on the gateway, the list shows its empty layout.
        assertTrue(timers.findViewById(R.id.layoutNoData).isShown());

        AddTimerActivity add = addTimer(timers, R.id.tvAddDeviceTimer);
        at(add, 7, 5);
        ((CheckBox) add.findViewById(R.id.cbMon)).setChecked(true);
        ((CheckBox) add.findViewById(R.id.cbFri)).setChecked(true);
        click(add, R.id.btnChooseDevice);
        PickDeviceActivity pick = GatewayHome.open(add, PickDeviceActivity.class, request);
        GatewayHome.row(pick, "Ceiling light");
        // Returns the picked row to the add screen, which then shows the chosen device's name.
        GatewayHome.back(add, request[0], pick);
        assertEquals("Ceiling light", ((TextView) add.findViewById(R.id.tvDeviceName)).getText().toString());
        ((Switch) add.findViewById(R.id.swDevice)).setChecked(true);
        GatewayHome.save(add);
        assertTrue(add.isFinishing());
        settle();
        waitFor("the device timer listed", () -> Session.texts(timers).contains("07:05"));
        JsonObject sent = StandIns.devices().last(2009);
        // Repeat days are seven flags starting with Sunday. Monday and Friday give "0100010", and
        // Sunday alone later gives "1000000".
        assertEquals("0100010", sent.get("repeat_day").getAsString());
        // Mode 1 is a device timer, and its dev carries the MAC and the status to set (1 = on).
        assertEquals(1, sent.get("mode").getAsInt());
        assertEquals("00AA01", sent.getAsJsonObject("dev").get("mac").getAsString());
        assertEquals(1, sent.getAsJsonObject("dev").get("status").getAsInt());

        AddTimerActivity addScene = addTimer(timers, R.id.tvAddSceneTimer);
        at(addScene, 22, 30);
        ((CheckBox) addScene.findViewById(R.id.cbSun)).setChecked(true);
        click(addScene, R.id.btnChooseDevice);
        PickSceneActivity pickScene = GatewayHome.open(addScene, PickSceneActivity.class, request);
        GatewayHome.row(pickScene, "Morning");
        GatewayHome.back(addScene, request[0], pickScene);
        GatewayHome.save(addScene);
        settle();
        waitFor("the scene timer listed", () -> Session.texts(timers).contains("22:30"));
        // The scene timer goes out as another 2009 carrying scene id 7. The gateway then holds two
        // timers.
        sent = StandIns.devices().last(2009);
        assertEquals(7, sent.getAsJsonObject("scene").get("id").getAsInt());
        assertEquals("1000000", sent.get("repeat_day").getAsString());
        assertEquals(2, StandIns.devices().gateway(GatewayHome.GW).timers.size());
    }

    @Test
    public void switchesEditsAndDeletesATimer() {
        GatewayHome home = new GatewayHome().device("00AA01", "switch_1", "Ceiling light");
        GatewayStandIn.Gateway gateway = StandIns.devices().gateway(GatewayHome.GW);
        // Seeds timer 50: enabled, a device timer at 08:00 on all seven days, turning 00AA01 on.
        gateway.timers.add(JsonParser.parseString("{\"id\":50,\"enable\":1,\"mode\":1,\"execute_time\":\"08:00\",\"repeat_day\":\"1111111\","
                + "\"dev\":{\"mac\":\"00AA01\",\"type\":\"switch_1\",\"uuid\":\"gw-1\",\"status\":1}}").getAsJsonObject());
        home.signIn(1);
        TimerActivity timers = launch(TimerActivity.class, new Intent());
        waitFor("the timer listed", () -> Session.texts(timers).contains("08:00"));

        Switch enabled = GatewayHome.rowOf(timers, "08:00").findViewById(R.id.swTimer);
        assertTrue(enabled.isChecked());
        long now = SystemClock.uptimeMillis();
        // A bare ACTION_DOWN at (5,5) inside the switch is what is sent here. The wait afterwards
        // finds the row again before reading its switch.
        enabled.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        settle();
        waitFor("the timer switched off", () -> !((Switch) GatewayHome.rowOf(timers, "08:00").findViewById(R.id.swTimer)).isChecked());
        // The gateway's stored timer now has enable 0.
        assertEquals(0, gateway.timers.get(0).get("enable").getAsInt());

        GatewayHome.row(timers, "08:00");
        Session.clickInDialog(R.id.tvEditTimer);
        AddTimerActivity edit = Robolectric.buildActivity(AddTimerActivity.class, shadowOf(timers).getNextStartedActivity()).setup().get();
        // The editor opens with the timer's values: hour 8, and Saturday checked because all seven
        // days repeat.
        assertEquals(8, (int) ((TimePicker) edit.findViewById(R.id.timePicker)).getHour());
        assertTrue(((CheckBox) edit.findViewById(R.id.cbSat)).isChecked());
        at(edit, 8, 30);
        GatewayHome.save(edit);
        settle();
        waitFor("the edited timer listed", () -> Session.texts(timers).contains("08:30"));
        // The edit is a 2018 for the same id 50 and keeps the timer's device.
        JsonObject sent = StandIns.devices().last(2018);
        assertEquals(50, sent.get("id").getAsInt());
        assertEquals("00AA01", sent.getAsJsonObject("dev").get("mac").getAsString());

        GatewayHome.row(timers, "08:30");
        Session.clickInDialog(R.id.tvDeleteTimer);
        // Delete asks for confirmation. After it, a 2010 for id 50 is sent and the list falls back
        // to its empty layout.
        Session.clickInDialog(R.id.button_affirm);
        settle();
        waitFor("the timer gone", () -> timers.findViewById(R.id.layoutNoData).isShown());
        assertEquals(50, StandIns.devices().last(2010).get("id").getAsInt());
        assertFalse(Session.texts(timers).contains("08:30"));
    }

    @Test
    public void editsASceneTimerOnEachGatewayTheSceneSpans() {
        GatewayHome home = new GatewayHome().device("00AA01", "switch_1", "Ceiling light");
        // A second gateway in the same home holds its own "Morning" scene, id 8, and its own 08:00
        // timer 60 for it.
        GatewayStandIn.Gateway second = StandIns.gateway(home.home, "gw-2", "Gateway 2");
        gatewayScene(7, "Morning");
        second.scenes.add(JsonParser.parseString("{\"id\":8,\"name\":\"Morning\",\"pic\":2,\"dev_list\":[]}").getAsJsonObject());
        StandIns.devices().gateway(GatewayHome.GW).timers.add(JsonParser.parseString("{\"id\":50,\"enable\":1,\"mode\":2,"
                + "\"execute_time\":\"08:00\",\"repeat_day\":\"1111111\",\"scene\":{\"id\":7}}").getAsJsonObject());
        second.timers.add(JsonParser.parseString("{\"id\":60,\"enable\":1,\"mode\":2,"
                + "\"execute_time\":\"08:00\",\"repeat_day\":\"1111111\",\"scene\":{\"id\":8}}").getAsJsonObject());
        home.signIn(1);
        TimerActivity timers = launch(TimerActivity.class, new Intent());
        // TimerManager lists the two gateways' timers as a single entry holding both.
        waitFor("both gateways' timers listed as one", () -> TimerManager.getTimers().size() == 1
                && TimerManager.getTimers().get(0).getTimers().size() == 2);

        GatewayHome.row(timers, "08:00");
        Session.clickInDialog(R.id.tvEditTimer);
        AddTimerActivity edit = Robolectric.buildActivity(AddTimerActivity.class, shadowOf(timers).getNextStartedActivity()).setup().get();
        at(edit, 8, 30);
        GatewayHome.save(edit);
        assertTrue(edit.isFinishing());
        settle();
        // One edit changes the stored time on both gateways. The second gateway's timer still
        // points at its own scene 8.
        waitFor("both edited", () -> "08:30".equals(second.timers.get(0).get("execute_time").getAsString())
                && "08:30".equals(StandIns.devices().gateway(GatewayHome.GW).timers.get(0).get("execute_time").getAsString()));
        assertEquals(8, second.timers.get(0).getAsJsonObject("scene").get("id").getAsInt());
    }
}
