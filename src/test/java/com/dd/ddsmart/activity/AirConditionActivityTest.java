package com.dd.ddsmart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.greendao.DaoHelper;
import com.dd.ddsmart.standin.CloudState;
import com.dd.ddsmart.standin.IrActions;
import com.dd.ddsmart.standin.StandIns;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 4: the AC remote: codes downloaded on first use (get_all_code), looked up locally and sent
 * by MQTT 1012; its modes numbered as constant.AirCondition (hot 3, wind 4); the last state
 * restored on reopening.
 */
public class AirConditionActivityTest extends AppTest {

    @Test
    public void sendsTheCodesOfItsStatesAndRestoresTheLastOne() {
        IrHome home = new IrHome();
        CloudState.IrDevice ac = home.appliance("Bedroom AC", 1, "010004", "14");    // one code per key
        home.signIn();
        // A controller is kept so the screen can be paused, stopped and destroyed, letting it save
        // its state before the second launch.
        ActivityController<AirConditionActivity> c = Robolectric.buildActivity(AirConditionActivity.class,
                new Intent().putExtra("ir", IrHome.app(ac))).setup();
        AirConditionActivity remote = c.get();

        click(remote, R.id.air_on);    // no codes yet: downloads them
        waitFor("the codes downloaded", () -> StandIns.server().last("get_all_code") != null);
        // settle lets the downloaded codes be stored before the second press, which sends power on
        // as key 0.
        IrHome.settle();
        click(remote, R.id.air_on);
        waitFor("power on sent", () -> IrHome.sent().contains(IrActions.airCode("010004", 0)));

        click(remote, R.id.air_mode);    // cold -> dry
        click(remote, R.id.air_mode);    // dry -> wind (mode 4: key 2 + 4, not the temperature-up key 7)
        waitFor("wind sent", () -> IrHome.sent().contains(IrActions.airCode("010004", 6)));
        click(remote, R.id.air_mode);    // wind -> hot (mode 3: key 2 + 3)
        waitFor("hot sent", () -> IrHome.sent().contains(IrActions.airCode("010004", 5)));
        click(remote, R.id.air_speed);
        // Low fan speed is key 10.
        waitFor("low speed sent", () -> IrHome.sent().contains(IrActions.airCode("010004", 10)));
        c.pause().stop().destroy();

        AirConditionActivity again = launch(AirConditionActivity.class, new Intent().putExtra("ir", IrHome.app(ac)));
        // The reopened screen shows low speed without any key pressed.
        assertEquals(again.getString(R.string.ir_air_speed) + "：" + again.getString(R.string.camera_security_low),
                IrHome.text(again, R.id.air_speed_tv));
        int before = IrHome.sent().size();
        click(again, R.id.air_temp_add);    // heat mode restored, so the temperature may change
        waitFor("temperature up sent", () -> IrHome.sent().size() > before);
        // The count check waits for any new code, so only the last one sent is compared, and it
        // must be key 7.
        assertEquals(IrActions.airCode("010004", 7), IrHome.sent().get(IrHome.sent().size() - 1));
    }

    @Test
    public void setsTheTemperatureOnlyInColdOrHotMode() {
        IrHome home = new IrHome();
        CloudState.IrDevice ac = home.appliance("Bedroom AC", 1, "010004", "14");
        home.signIn();
        AirConditionActivity remote = launch(AirConditionActivity.class, new Intent().putExtra("ir", IrHome.app(ac)));
        click(remote, R.id.air_on);
        click(remote, R.id.air_mode);    // dry
        click(remote, R.id.air_temp_add);
        // In dry mode the temperature key only toasts the mode tip; the assertion allows an empty
        // sent list, since no code download was awaited in this test.
        assertEquals(remote.getString(R.string.air_mode_tip), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(IrHome.sent().isEmpty() || !IrHome.sent().contains(IrActions.airCode("010004", 7)));
    }

    @Test
    public void powerOnSendsTheTwentyFourDegreesItShows() {
        IrHome home = new IrHome();
        CloudState.IrDevice ac = home.appliance("Bedroom AC", 1, "010001", "3000");    // one code per state
        home.signIn();
        AirConditionActivity remote = launch(AirConditionActivity.class, new Intent().putExtra("ir", IrHome.app(ac)));
        click(remote, R.id.air_on);    // no codes yet: downloads them
        // Waits for the downloaded codes to appear in the database rather than for a send, so the
        // following presses find them.
        waitFor("the codes stored", () -> DaoHelper.getHelper().queryAir(remote, String.valueOf(ac.id), "010001", "1") != null);
        click(remote, R.id.air_on);
        click(remote, R.id.air_temp_add);    // 25 degrees
        click(remote, R.id.air_off);
        // The expected index at 25 degrees uses 9 * 20 and the one at 24 uses 8 * 20, so each
        // degree moves the state index by 20; the power-off index adds 1500 on top.
        waitFor("power off sent", () -> IrHome.sent().contains(IrActions.airCode("010001", 1 + 1500 + 300 + 9 * 20)));
        int before = IrHome.sent().size();
        click(remote, R.id.air_on);    // the dial shows cold at 24 again
        waitFor("power on sent", () -> IrHome.sent().size() > before);
        // The last code must be for 24 degrees, not the 25 set before power off.
        assertEquals(IrActions.airCode("010001", 1 + 300 + 8 * 20), IrHome.sent().get(IrHome.sent().size() - 1));
    }
}
