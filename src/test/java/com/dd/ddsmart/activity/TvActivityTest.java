/*
 * Tests the TV remote's IR path. A key press first downloads the code set, and after settling, the
 * next press sends the downloaded code for that key. Learning mode then takes a code pressed at
 * the blaster for the mute key. That code is stored for the appliance, and afterwards mute sends
 * it instead of the downloaded mute code.
 */
package com.dd.ddsmart.activity;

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

/** Job 4: the TV remote sends its keys' codes; a key learned at the blaster is stored and sent. */
public class TvActivityTest extends AppTest {

    @Test
    public void sendsKeysAndLearnsOne() {
        IrHome home = new IrHome();
        CloudState.IrDevice tv = home.appliance("TV", 2, "020001", "0");
        home.signIn();
        TvActivity remote = launch(TvActivity.class, new Intent().putExtra("ir", IrHome.app(tv)));
        // The first press only downloads the codes. A second press after IrHome.settle sends
        // volume up.
        click(remote, R.id.tv_vol_add);    // downloads the codes first
        waitFor("the codes downloaded", () -> StandIns.server().last("get_all_code") != null);
        IrHome.settle();
        click(remote, R.id.tv_vol_add);
        waitFor("volume up sent", () -> IrHome.sent().contains(IrActions.code("020001", "音量+")));

        click(remote, R.id.ir_learn);
        // Learning is entered through a confirm dialog, and the next key tapped is the one being
        // learned.
        Session.clickInDialog(R.id.button_affirm);
        click(remote, R.id.tv_mute);
        // Pressing the remote's key at the blaster feeds it the raw code the app is waiting for.
        waitFor("learning", () -> StandIns.devices().pressRemoteKey(IrHome.BLASTER, "26,00,05,00,11,22,33"));
        waitFor("learned", () -> IrHome.text(remote, R.id.tv_mute_learn).equals(remote.getString(R.string.ir_study_complete)));
        click(remote, R.id.ir_learn);
        // Tapping learn again ends learning, and only then is the code stored.
        waitFor("stored", () -> !IrActions.learned(tv).isEmpty());
        // The learned code is stored under the mute key's name, and the value carries the "02_"
        // prefix seen here.
        assertEquals("02_26,00,05,00,11,22,33", IrActions.learned(tv).get("静音"));

        IrHome.settle();
        click(remote, R.id.tv_mute);
        waitFor("the learned code sent", () -> IrHome.sent().contains("02_26,00,05,00,11,22,33"));
        // Mute now sends the learned code, and the downloaded mute code is not sent.
        assertTrue(!IrHome.sent().contains(IrActions.code("020001", "静音")));
    }
}
