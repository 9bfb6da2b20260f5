/*
 * Shows a metering socket's readings on its screen and switches its two settings. The test writes
 * values into the gateway's record of the socket, pulls the screen down to trigger a read, and
 * then waits for the displayed text. Each switch is then toggled and the gateway record and the
 * app's stored socket are polled for the new value.
 */
package com.dd.ddsmart.activity;

import android.app.Activity;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.widget.Switch;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.standin.CloudState;
import com.dd.ddsmart.standin.StandIns;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;

/**
 * The metering socket shows the current, voltage and power the socket reports (read again on a
 * pull down) and switches its key and its state after power returns.
 */
public class EnergySocketActivityTest extends AppTest {

    /**
     * Signs out after the test so the next one starts with no user.
     */
    @After
    public void signOut() {
        UserManager.logout();
    }

    /**
     * A 300-pixel drag down from y 100 to 400 over 100 ms, enough for the refresh layout to treat
     * it as a pull to refresh.
     */
    private static void pullDown(EnergySocketActivity screen) {
        android.view.View layout = screen.findViewById(R.id.refreshLayout);
        long t = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
        idle();
    }

    @Test
    public void theSocketShowsItsReadingsAndSwitchesItsKeys() {
        Home home = new Home();
        CloudState.Device socket = home.device("00FF01", "meter_socket", "Desk socket");
        JsonObject state = StandIns.devices().gateway(Home.GATEWAY).device("00FF01");
        // The raw values are in tenths: 12 is shown as 1.2, 264 as 26.4, and 2201 (later 2305) as
        // 220.1 (230.5).
        state.addProperty("current", 12);
        state.addProperty("voltage", 2201);
        state.addProperty("power", 264);
        state.addProperty("key_enable", 1);
        state.addProperty("switch_attr", 0);
        Activity main = home.signIn();
        EnergySocketActivity.startIntent(main, socket.id);
        EnergySocketActivity screen = Home.open(main, EnergySocketActivity.class);
        assertEquals("Desk socket", Home.text(screen, R.id.energy_name));

        state.addProperty("voltage", 2305); // the mains changed since the socket last reported
        // The message count is taken before the pull, so the wait below requires a new read
        // request instead of an earlier one.
        long asked = StandIns.devices().received().size();
        pullDown(screen);
        // A read of all parameters is sent as a 2003 message with para_read_all.
        waitFor("the readings asked for", () -> StandIns.devices().received().size() > asked && StandIns.devices().last(2003).has("para_read_all"));
        // Only the changed voltage, 2305 shown as "230.5", proves the readings came from the new
        // read.
        waitFor("the readings shown", () -> screen.getString(R.string.energy_voltage_unit, "230.5").equals(Home.text(screen, R.id.voltage)));
        assertEquals(screen.getString(R.string.energy_electric_unit, "1.2"), Home.text(screen, R.id.electric));
        assertEquals(screen.getString(R.string.energy_power_unit, "26.4"), Home.text(screen, R.id.power));

        ((Switch) screen.findViewById(R.id.power_key_switch)).setChecked(true);
        // The test expects key_enable to become 0 on the gateway once this switch is checked.
        waitFor("the key enabled", () -> state.get("key_enable").getAsInt() == 0);
        // The app's own stored socket must also pick up the socket's report, not only the gateway
        // record.
        waitFor("the socket's report shown", () -> GatewayManager.getEnergySocket(socket.id).getEnableBtn() == 0);
        ((Switch) screen.findViewById(R.id.auto_open_switch)).setChecked(true);
        // The second switch sets switch_attr to 1 on the gateway.
        waitFor("on after power returns", () -> state.get("switch_attr").getAsInt() == 1);
    }
}
