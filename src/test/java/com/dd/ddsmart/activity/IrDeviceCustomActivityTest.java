/*
 * Walks a custom IR appliance's key list under Robolectric, from learning a key on the blaster
 * through sending, renaming and deleting it, and checks the add screen's refusals. Both tests
 * start from IrHome with one appliance, "Heater", added to the blaster and the user signed in.
 * Each step is confirmed in IrActions' key list or the blaster's sent codes, and also on screen.
 * row finds the list row that a long click must go to.
 */
package com.dd.ddsmart.activity;

import static com.dd.ddsmart.Session.clickInDialog;
import static com.dd.ddsmart.Session.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.Session;
import com.dd.ddsmart.standin.CloudState;
import com.dd.ddsmart.standin.IrActions;
import com.dd.ddsmart.standin.StandIns;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 5: a custom appliance's keys: added by learning, sent, renamed, deleted. */
public class IrDeviceCustomActivityTest extends AppTest {

    @Test
    public void learnsSendsRenamesAndDeletesAKey() {
        IrHome home = new IrHome();
        CloudState.IrDevice heater = home.appliance("Heater", 0, "000000", "0");
        home.signIn();
        // The controller is kept so the screen can later be paused and resumed.
        ActivityController<IrDeviceCustomActivity> c = Robolectric.buildActivity(IrDeviceCustomActivity.class, new Intent()
                .putExtra("room", "Living Room").putExtra("id", "" + heater.id).putExtra("name", "Heater")).setup();
        IrDeviceCustomActivity keys = c.get();
        waitFor("the keys asked for", () -> StandIns.server().last("get_learn_code") != null);

        click(keys, R.id.custom_add_key);
        AddIrCustomKeyActivity add = IrHome.open(keys, AddIrCustomKeyActivity.class);
        click(add, R.id.custom_key_study);
        clickInDialog(R.id.button_affirm);
        // The wait repeats the remote key press until the blaster accepts it, which happens only
        // once learning has started.
        waitFor("learning", () -> StandIns.devices().pressRemoteKey(IrHome.BLASTER, "26,00,03,00,aa,bb"));
        // The caught code is shown with a "02_" prefix, and the same string is later stored and
        // sent.
        waitFor("the code caught", () -> IrHome.text(add, R.id.custom_key_code).equals("02_26,00,03,00,aa,bb"));
        type(add, R.id.custom_key_name, "Boost");
        click(add, R.id.right_tv);
        waitFor("added", add::isFinishing);
        IrActions.Key boost = IrActions.customKeys(heater).get(0);
        assertEquals("Boost", boost.name);
        assertEquals("02_26,00,03,00,aa,bb", boost.code);

        // Pausing and resuming runs the screen's resume callbacks before its list is searched for
        // the new key.
        c.pause().resume();
        Session.clickRow(keys, "Boost");
        waitFor("sent", () -> IrHome.sent().contains("02_26,00,03,00,aa,bb"));

        row(keys, "Boost").performLongClick();
        clickInDialog(R.id.key_update);
        AddIrCustomKeyActivity edit = IrHome.open(keys, AddIrCustomKeyActivity.class);
        type(edit, R.id.custom_key_name, "Turbo");
        click(edit, R.id.right_tv);
        waitFor("renamed", edit::isFinishing);
        // boost is the key entry read before the rename, so this checks that the rename changed
        // that same entry.
        assertEquals("Turbo", boost.name);
        c.pause().resume();
        assertTrue(texts(keys).contains("Turbo"));

        row(keys, "Turbo").performLongClick();
        clickInDialog(R.id.key_delete);
        clickInDialog(R.id.button_affirm);
        waitFor("deleted", () -> IrActions.customKeys(heater).isEmpty());
        waitFor("gone", () -> !texts(keys).contains("Turbo"));
        // Once the last key is deleted, the custom_cl view is no longer shown.
        assertFalse(keys.findViewById(R.id.custom_cl).isShown());
    }

    @Test
    public void refusesAKeyWithoutANameOrACode() {
        IrHome home = new IrHome();
        CloudState.IrDevice heater = home.appliance("Heater", 0, "000000", "0");
        home.signIn();
        AddIrCustomKeyActivity add = launch(AddIrCustomKeyActivity.class, new Intent().putExtra("irDeviceId", "" + heater.id));
        // The save control is made visible by the test so the tap reaches its check with both
        // fields still empty.
        add.findViewById(R.id.right_tv).setVisibility(View.VISIBLE);
        click(add, R.id.right_tv);
        assertEquals(add.getString(R.string.custom_ir_add_key_err), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(add, R.id.custom_key_name, "Boost");
        click(add, R.id.right_tv);
        // With a name but no learned code, the second error toast appears and no key is stored.
        assertEquals(add.getString(R.string.custom_ir_add_key_err2), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(IrActions.customKeys(heater).isEmpty());
    }

    /**
     * Climbs from the text view to the RecyclerView's direct child, because the long click is
     * handled by the row and not by the text.
     */
    private static View row(IrDeviceCustomActivity keys, String text) {
        View v = Session.withText(keys.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
