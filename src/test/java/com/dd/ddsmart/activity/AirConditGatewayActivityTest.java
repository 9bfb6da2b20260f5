package com.dd.ddsmart.activity;

import static com.dd.ddsmart.Session.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.Session;
import com.dd.ddsmart.standin.CloudState;
import com.dd.ddsmart.standin.IrActions;
import com.dd.ddsmart.standin.StandIns;

import org.junit.Test;

/** Job 7: central AC: the indoor units listed, one controlled (cmd 2021 frame) and its state shown, one renamed. */
public class AirConditGatewayActivityTest extends AppTest {

    @Test
    public void listsControlsAndRenamesUnits() {
        IrHome home = new IrHome();
        StandIns.gateway(home.family, "gw-1", "Gateway");
        CloudState.Device controller = StandIns.device("gw-1", "00158d00aa", "ZH0001", "Central AC", home.livingRoom);
        // The hall unit's two codes, 01 and 02, appear together as 0102 in the control frame.
        IrActions.AirUnit hall = IrActions.airUnit(controller.id, "Hall unit", "01", "02");
        IrActions.airUnit(controller.id, "Study unit", "01", "03");
        home.signIn();
        // The list screen is launched only after GatewayManager knows the controller's mac.
        waitFor("the controller loaded", () -> com.dd.ddsmart.biz.manager.GatewayManager.getDevice(controller.mac, 0) != null);

        AirConditGatewayActivity units = launch(AirConditGatewayActivity.class, new Intent()
                .putExtra("deviceId", controller.id).putExtra("devMac", controller.mac).putExtra("lightIndex", 0));
        waitFor("the units", () -> texts(units).contains("Hall unit") && texts(units).contains("Study unit"));

        AirConditCentralActivity control = openHallUnit(units);
        waitFor("the unit's state", () -> !control.isShowing());
        // Taking the received count before the click makes the wait need a new frame, not an
        // earlier 2021 one.
        int before = StandIns.devices().received().size();
        click(control, R.id.air_on);
        waitFor("the frame sent", () -> StandIns.devices().received().size() > before && StandIns.devices().last(2021) != null);
        assertTrue(StandIns.devices().last(2021).toString().contains("0102"));
        click(control, R.id.ibTempAdd);
        AirConditCentralActivity again = openHallUnit(units);
        waitFor("the unit's new state", () -> !again.isShowing());
        assertEquals("27", Home.text(again, R.id.tvShowTemp));

        // A long-press opens the detail screen for renaming, and right_tv saves and finishes it;
        // only the pressed unit changes, so the hall unit keeps its name.
        IrHome.rowOf(units, "Study unit").performLongClick();
        AirConditDetailActivity rename = IrHome.open(units, AirConditDetailActivity.class);
        type(rename, R.id.etName, "Library unit");
        click(rename, R.id.right_tv);
        waitFor("renamed", rename::isFinishing);
        assertEquals("Hall unit", hall.name);
        waitFor("listed renamed", () -> texts(units).contains("Library unit"));
    }

    @Test
    public void groupControlWithNoUnitsShowsTheEmptyList() {
        IrHome home = new IrHome();
        StandIns.gateway(home.family, "gw-1", "Gateway");
        CloudState.Device controller = StandIns.device("gw-1", "00158d00aa", "ZH0001", "Central AC", home.livingRoom);
        home.signIn();
        waitFor("the controller loaded", () -> com.dd.ddsmart.biz.manager.GatewayManager.getDevice(controller.mac, 0) != null);

        AirConditGatewayActivity units = launch(AirConditGatewayActivity.class, new Intent()
                .putExtra("deviceId", controller.id).putExtra("devMac", controller.mac).putExtra("lightIndex", 0));
        // Waiting for the list request leaves the controller known to have no units before group
        // control is pressed, which then shows the no-data layout.
        waitFor("the list asked", AppTest::requestsDone);
        click(units, R.id.btn_GroupControl);
        assertTrue(units.findViewById(R.id.layoutNoData).isShown());
    }

    /** The unit's screen, which asks the unit's state as it opens. */
    private static AirConditCentralActivity openHallUnit(AirConditGatewayActivity units) {
        Session.clickRow(units, "Hall unit");
        return IrHome.open(units, AirConditCentralActivity.class);
    }
}
