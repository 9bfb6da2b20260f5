/*
 * Signs in a Home with one curtain device and opens the curtain screen. It checks each button and
 * the position slider against the commands the devices record and the state the gateway reports.
 */
package com.dd.ddsmart.activity;

import android.app.Activity;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.standin.GatewayStandIn;
import com.dd.ddsmart.standin.StandIns;

import org.junit.After;
import org.junit.Test;

/** The curtain screen opens, stops and closes the curtain and sets its position. */
public class CurtainActivityTest extends AppTest {

    @After
    public void signOut() {
        // Logs out after each test so the next test's sign-in starts fresh.
        UserManager.logout();
    }

    @Test
    public void theCurtainOpensStopsClosesAndMovesToAPosition() {
        Home home = new Home();
        home.device("00EE01", "curtain", "Curtain");
        Activity main = home.signIn();
        CurtainActivity.startIntent(main, "00EE01", 0);
        CurtainActivity screen = Home.open(main, CurtainActivity.class);
        assertEquals("Living room", Home.text(screen, R.id.curtain_room_name));
        GatewayStandIn.Gateway gateway = StandIns.devices().gateway(Home.GATEWAY);

        int[] buttons = {R.id.curtain_on, R.id.curtain_stop, R.id.curtain_off};
        // Expected status after each button, in the same order: on gives 1, stop 2 and off 0.
        int[] states = {1, 2, 0};
        for (int i = 0; i < buttons.length; i++) {
            // The count is taken before the click, so the wait can tell when a new command
            // arrives.
            long sent = StandIns.devices().received().size();
            click(screen, buttons[i]);
            waitFor("the command sent", () -> StandIns.devices().received().size() > sent && StandIns.devices().last(2001) != null);
            int state = states[i];
            // The status is polled on the gateway until it matches the button just pressed.
            waitFor("the curtain at " + state, () -> gateway.value("00EE01", "status") == state);
        }

        SeekBar position = screen.findViewById(R.id.curtain_position);
        position.setProgress(40);
        // Setting the progress does not call the listener, so onStopTrackingTouch is called by
        // hand to send 40.
        shadowOf(position).getOnSeekBarChangeListener().onStopTrackingTouch(position);
        waitFor("the position set", () -> gateway.device("00EE01").has("position") && gateway.value("00EE01", "position") == 40);
        // The position goes out as command 2003.
        assertEquals(2003, StandIns.devices().last(2003).get("cmd").getAsInt());
    }
}
