/*
 * Exercises the device picker for each of its uses and the binding of a key switch's keys to a
 * device and to a scene. GatewayHome seeds a gateway with named devices and signs in, and picker
 * launches PickDeviceActivity with a use type and the clear flag. A multiple pick is read back
 * from SelectManager. A single pick is read from GatewayManager and the result intent. Key
 * bindings are checked in the last device message recorded under 2015.
 */
package com.dd.ddsmart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.Session;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.SelectManager;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.standin.StandIns;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Picking devices for scenes, timers, linkages and keys, and binding a key switch. */
public class PickDeviceActivityTest extends AppTest {

    /**
     * A one-slot array, so GatewayHome.open can hand back the request it started; the test then
     * reads the request and passes it to back.
     */
    private final ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];

    /**
     * clear is passed as an extra; every test here launches the picker with it set to true.
     */
    private static PickDeviceActivity picker(int type, boolean clear) {
        Intent intent = new Intent().putExtra("type", type).putExtra("clear", clear);
        return launch(PickDeviceActivity.class, intent);
    }

    /**
     * True when any text on the screen equals the name, which lets a missing device be asserted by
     * its name.
     */
    private static boolean lists(Activity pick, String name) {
        return Session.texts(pick).contains(name);
    }

    @Test
    public void eachUseListsItsDevicesAndASinglePickIsTheOnlySelection() {
        new GatewayHome().device("00AA01", "switch_1", "Ceiling light").device("00CC01", "door", "Door")
                .device("00DD01", "key3", "Wall key").signIn(3);

        // a scene gathers several, confirmed from the title bar; a key switch is no action
        PickDeviceActivity scene = picker(PickDeviceActivity.TYPE_SCENE, true);
        assertTrue(lists(scene, "Ceiling light"));
        assertFalse(lists(scene, "Wall key"));
        GatewayHome.row(scene, "Ceiling light");
        GatewayHome.row(scene, "Door");
        // Tapping two rows selects both without closing the scene picker.
        assertEquals(2, SelectManager.getChoosedDevice().size());
        GatewayHome.save(scene);
        // Saving from the title bar ends the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(scene).getResultCode());

        // a condition may be a sensor; a device to run may not
        PickDeviceActivity condition = picker(PickDeviceActivity.TYPE_CONDITION, true);
        assertTrue(lists(condition, "Door"));
        PickDeviceActivity executor = picker(PickDeviceActivity.TYPE_EXECUTOR, true);
        assertFalse(lists(executor, "Door"));

        // one pick ends the screen with the device, and the earlier selection is gone
        GatewayHome.row(executor, "Ceiling light");
        assertTrue(executor.isFinishing());
        Intent result = shadowOf(executor).getResultIntent();
        // devType 1, the mac and the id of the tapped row come back in the result. GatewayManager
        // then holds only this device, so the scene's two picks are not carried over.
        assertEquals(1, result.getIntExtra("devType", 0));
        assertEquals("00AA01", result.getStringExtra("mac"));
        assertEquals(1, GatewayManager.getSelectDevice().size());
        BaseDevice picked = GatewayManager.getSelectDevice().get(0);
        assertEquals("00AA01", picked.getMac());
        assertEquals(picked.getId(), result.getIntExtra("id", 0));

        // the other role's device is left out
        Intent except = new Intent().putExtra("type", PickDeviceActivity.TYPE_CONDITION).putExtra("clear", true)
                .putExtra("exceptMac", "00CC01").putExtra("exceptIndex", 0);
        assertFalse(lists(launch(PickDeviceActivity.class, except), "Door"));
    }

    @Test
    public void aKeySwitchIsBoundToADeviceAndToAScene() {
        GatewayHome home = new GatewayHome().device("00AA01", "switch_1", "Ceiling light").device("00DD01", "key3", "Wall key");
        // Seeds gateway scene 7, named Morning, whose id is checked at the end.
        TimerActivityTest.gatewayScene(7, "Morning");
        home.signIn(2);
        SetKeyActivity key = launch(SetKeyActivity.class, new Intent().putExtra("mac", "00DD01"));

        click(key, R.id.btnKey1);
        Session.clickInDialog(R.id.tvBindDevice);
        PickDeviceActivity pick = GatewayHome.open(key, PickDeviceActivity.class, request);
        // Binding a device opens the picker with type 3, and the key switch itself is not offered.
        assertEquals(3, request[0].intent.getIntExtra("type", 0));
        assertNull(Session.withText(pick.getWindow().getDecorView(), "Wall key"));
        GatewayHome.row(pick, "Ceiling light");
        // back returns the picker's result to the key screen through the request it recorded.
        GatewayHome.back(key, request[0], pick);
        waitFor("the key bound", () -> StandIns.devices().last(2015) != null);
        JsonObject sent = StandIns.devices().last(2015);
        assertEquals("00DD01", sent.get("mac").getAsString());
        // The bound device's mac sits under key_1.key_dev, the first key's slot.
        assertEquals("00AA01", sent.getAsJsonObject("key_1").getAsJsonObject("key_dev").get("mac").getAsString());

        click(key, R.id.btnKey2);
        Session.clickInDialog(R.id.tvBindScene);
        PickSceneActivity scenes = GatewayHome.open(key, PickSceneActivity.class, request);
        GatewayHome.row(scenes, "Morning");
        GatewayHome.back(key, request[0], scenes);
        // Waits on key_2, because a 2015 message already exists from the first binding.
        waitFor("the scene bound", () -> StandIns.devices().last(2015).has("key_2"));
        assertNotNull(StandIns.devices().last(2015).getAsJsonObject("key_2").get("scene"));
        assertEquals(7, StandIns.devices().last(2015).getAsJsonObject("key_2").getAsJsonObject("scene").get("id").getAsInt());
    }
}
