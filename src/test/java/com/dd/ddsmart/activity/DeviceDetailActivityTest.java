/*
 * Drives the device detail screen through Robolectric for devices seeded into a signed-in home,
 * and checks both what the screens show and what reaches the server and gateway records. Each test
 * builds a Home, signs in, opens screens with Home.open, and hands results back with
 * Home.returnResult before reading the updated detail. The logout after each test keeps one test's
 * user out of the next.
 */
package com.dd.ddsmart.activity;

import android.app.Activity;
import android.content.Intent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.Session;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.standin.StandIns;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * A device's detail, reached from the Mine tab through Manage and the device list: rename (a name
 * already in the room is refused), move to another room, delete through the gateway (2014); a wall
 * key's buttons bound to a device (2015) and read back from the gateway (2017).
 */
public class DeviceDetailActivityTest extends AppTest {

    /**
     * Runs after every test so the next test starts with no user signed in.
     */
    @After
    public void signOut() {
        UserManager.logout();
    }

    /**
     * Reads the device name shown on the detail screen; several assertions use it after a rename.
     */
    private static String name(DeviceDetailActivity detail) {
        return Home.text(detail, R.id.tvName);
    }

    @Test
    public void aDeviceIsRenamedMovedAndDeleted() {
        // Both switches go into the same room, so "Fan" is a name that is already taken when the
        // first device is renamed to it.
        Home home = new Home();
        home.device("00AA01", "switch_1", "Ceiling light");
        home.device("00AA02", "switch_1", "Fan");
        Activity main = home.signIn();
        ManageAllActivity all = launch(ManageAllActivity.class, new Intent(main, ManageAllActivity.class));
        click(all, R.id.btnManageDevice);
        ManageDeviceActivity list = Home.open(all, ManageDeviceActivity.class);
        // The gateway is listed with its devices, so all three names must appear.
        assertTrue(Session.texts(list).containsAll(List.of("Hall gateway", "Ceiling light", "Fan")));
        Session.clickRow(list, "Ceiling light");
        DeviceDetailActivity detail = Home.open(list, DeviceDetailActivity.class);
        assertEquals("Ceiling light", name(detail));
        assertEquals("Living room", Home.text(detail, R.id.tvRoom));

        click(detail, R.id.layoutName);
        EditDeviceActivity edit = Home.open(detail, EditDeviceActivity.class);
        type(edit, R.id.etName, "Fan");
        click(edit, R.id.right_tv);
        // A name already used in the room is refused with a toast, and the edit screen has to stay
        // open for the second attempt.
        assertEquals(edit.getString(R.string.device_same_name), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        type(edit, R.id.etName, "Lamp");
        click(edit, R.id.right_tv);
        waitFor("renamed", edit::isFinishing);
        // The detail only shows the new name once the edit screen's result is handed back to it.
        Home.returnResult(detail, edit);
        assertEquals("Lamp", name(detail));
        // The server call names the device by its mac with "_0" appended ("00AA01" becomes
        // "00AA01_0"), while the gateway's own record is renamed directly.
        assertEquals("00AA01_0", StandIns.server().last("edit_equipment_name").get("mac"));
        assertEquals("Lamp", StandIns.state().gateway(Home.GATEWAY).devices.get(0).name);

        click(detail, R.id.layoutRoom);
        ChooseRoomActivity rooms = Home.open(detail, ChooseRoomActivity.class);
        Session.clickRow(rooms, "Bedroom");
        click(rooms, R.id.right_tv);
        waitFor("moved", rooms::isFinishing);
        Home.returnResult(detail, rooms);
        assertEquals("Bedroom", Home.text(detail, R.id.tvRoom));

        click(detail, R.id.btnDelete);
        // Deleting needs the confirmation dialog's affirm button before anything is sent.
        Session.clickInDialog(R.id.button_affirm);
        waitFor("deleted", detail::isFinishing);
        assertEquals("00AA01", StandIns.devices().last(2014).get("mac").getAsString());
        // After the delete message the gateway no longer holds the device at all.
        assertNull(StandIns.devices().gateway(Home.GATEWAY).device("00AA01"));
    }

    @Test
    public void aDeviceWithNoRoomOpensTheRoomChooser() {
        Home home = new Home();
        // The device is seeded with 0 as its last argument, which is the case this test checks:
        // tapping the room row still opens the room chooser.
        StandIns.device(Home.GATEWAY, "00AA03", "switch_1", "Porch light", 0);
        Activity main = home.signIn();
        DeviceDetailActivity.start(main, "00AA03", 0);
        DeviceDetailActivity detail = Home.open(main, DeviceDetailActivity.class);
        click(detail, R.id.layoutRoom);
        Home.open(detail, ChooseRoomActivity.class);
    }

    @Test
    public void aKeyIsBoundToADevice() {
        Home home = new Home();
        home.device("00AA01", "switch_1", "Ceiling light");
        home.device("00CC01", "key3", "Wall key");
        Activity main = home.signIn();
        DeviceDetailActivity.start(main, "00CC01", 0);
        DeviceDetailActivity detail = Home.open(main, DeviceDetailActivity.class);
        // A key3 device shows the key row in place of the room row.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutKey).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.layoutRoom).getVisibility());
        click(detail, R.id.layoutKey);
        SetKeyActivity keys = Home.open(detail, SetKeyActivity.class);
        // The key screen hides its fourth key for a key3 device.
        assertEquals(View.GONE, keys.findViewById(R.id.layoutKey4).getVisibility());

        click(keys, R.id.btnKey1);
        // Tapping a key opens a dialog whose bind-device choice leads to the device picker.
        Session.clickInDialog(R.id.tvBindDevice);
        PickDeviceActivity pick = Home.open(keys, PickDeviceActivity.class);
        Session.clickRow(pick, "Ceiling light");
        waitFor("picked", pick::isFinishing);
        Home.returnResult(keys, pick);
        // The success toast arrives only after the binding has been sent, so the test waits for it
        // instead of asserting at once.
        waitFor("bound", () -> keys.getString(R.string.key_set_success).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject key1 = StandIns.devices().last(2015).getAsJsonObject("key_1");
        // Mode 1 is what binding to a device sends, with the bound device's mac under key_dev.
        assertEquals(1, key1.get("mode").getAsInt());
        assertEquals("00AA01", key1.getAsJsonObject("key_dev").get("mac").getAsString());

        // the key screen opened again shows what the gateway keeps
        keys.finish();
        // Both screens are closed so that the reopened key screen reads its bindings again instead
        // of reusing the earlier screen.
        detail.finish();
        DeviceDetailActivity.start(main, "00CC01", 0);
        DeviceDetailActivity again = Home.open(main, DeviceDetailActivity.class);
        click(again, R.id.layoutKey);
        SetKeyActivity reopened = Home.open(again, SetKeyActivity.class);
        // The binding is read back from the gateway asynchronously, so the key's label is polled
        // until it shows the bound device.
        waitFor("the binding shown", () -> "Ceiling light".equals(Home.text(reopened, R.id.tvKey1)));
    }
}
