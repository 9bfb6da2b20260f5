/*
 * Exercises the IR blaster's detail screen and an appliance's detail screen under Robolectric,
 * each test starting from IrHome signed in. The blaster is upgraded, renamed and deleted, and an
 * upgrade is refused when the released firmware is not newer. An appliance is renamed, moved to
 * the Bedroom and deleted. Each change is checked in StandIns' state and, for deletes, in the
 * app's managers too.
 */
package com.dd.ddsmart.activity;

import static com.dd.ddsmart.Session.clickInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.Session;
import com.dd.ddsmart.biz.manager.IrDeviceManager;
import com.dd.ddsmart.biz.manager.IrRemoteManager;
import com.dd.ddsmart.standin.CloudState;
import com.dd.ddsmart.standin.IrActions;
import com.dd.ddsmart.standin.StandIns;

import org.junit.Test;

/** Job 6: a blaster's firmware upgrade (3002), rename and delete; an appliance renamed, moved, deleted. */
public class IrRemoteDetailActivityTest extends AppTest {

    @Test
    public void upgradesRenamesAndDeletesABlaster() {
        IrHome home = new IrHome();
        home.signIn();
        IrRemoteDetailActivity detail = launch(IrRemoteDetailActivity.class, new Intent().putExtra("remoteUuid", IrHome.BLASTER));
        // Tapping too early would act before the release and the blaster's version are known, or
        // while a dialog is still open.
        waitFor("the release and the blaster's version", () -> StandIns.server().last("get_ir_version") != null
                && Session.dialog() == null && IrHome.remote().getVersion() != null);
        click(detail, R.id.remote_update_cl);    // 1.0.0 on the blaster, 1.1.0 released
        clickInDialog(R.id.button_affirm);
        waitFor("upgrade sent", () -> StandIns.devices().last(3002) != null);
        // fw_ver carries the full download address: the server's base URL plus
        // firmware/ir_1.1.0.bin.
        assertEquals(StandIns.server().baseUrl() + "firmware/ir_1.1.0.bin", StandIns.devices().last(3002).get("fw_ver").getAsString());

        click(detail, R.id.remote_name_cl);
        IrRemoteEditActivity edit = IrHome.open(detail, IrRemoteEditActivity.class);
        type(edit, R.id.camera_edit_name_edt, "Hall blaster");
        click(edit, R.id.right_tv);
        waitFor("renamed", edit::isFinishing);
        assertEquals("Hall blaster", StandIns.state().remote(IrHome.BLASTER).name);
        waitFor("shown", () -> IrHome.text(detail, R.id.remote_name).equals("Hall blaster"));

        click(detail, R.id.remote_delete_cl);
        clickInDialog(R.id.button_affirm);
        waitFor("deleted", detail::isFinishing);
        // The delete removes the blaster from both the server state and the app's own list.
        assertEquals(null, StandIns.state().remote(IrHome.BLASTER));
        assertEquals(null, IrRemoteManager.getIrRemote(IrHome.BLASTER));
    }

    @Test
    public void upgradesOnlyToANewerFirmware() {
        new IrHome().signIn();
        // The released version now equals the blaster's 1.0.0, so the update tap must refuse with
        // a toast instead of offering a dialog.
        IrActions.firmwareVersion = "1.0.0";
        try {
            IrRemoteDetailActivity detail = launch(IrRemoteDetailActivity.class, new Intent().putExtra("remoteUuid", IrHome.BLASTER));
            waitFor("the release asked for", () -> StandIns.server().last("get_ir_version") != null);
            // Lets the release answer arrive before the tap, so the refusal is based on it.
            IrHome.settle();
            click(detail, R.id.remote_update_cl);
            assertEquals(detail.getString(R.string.update_ir_err_tip2), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } finally {
            // firmwareVersion is static, so it is restored in finally; otherwise a failed
            // assertion would leave 1.0.0 for later tests, which expect 1.1.0 released.
            IrActions.firmwareVersion = "1.1.0";
        }
    }

    @Test
    public void renamesMovesAndDeletesAnAppliance() {
        IrHome home = new IrHome();
        CloudState.IrDevice tv = home.appliance("TV", 2, "020001", "0");
        home.signIn();
        IrDeviceDetailActivity detail = launch(IrDeviceDetailActivity.class, new Intent().putExtra("irDeviceId", "" + tv.id));
        // The appliance was placed in IrHome's living room, so its detail screen names that room.
        assertEquals("Living Room", IrHome.text(detail, R.id.ir_device_room));

        click(detail, R.id.ir_device_name_cl);
        IrRemoteEditActivity edit = IrHome.open(detail, IrRemoteEditActivity.class);
        type(edit, R.id.camera_edit_name_edt, "Old TV");
        click(edit, R.id.right_tv);
        waitFor("renamed", edit::isFinishing);
        assertEquals("Old TV", tv.name);
        waitFor("shown", () -> IrHome.text(detail, R.id.ir_device_name).equals("Old TV"));

        click(detail, R.id.ir_device_move_cl);
        // next skips any other screens started first, such as permission requests, and returns the
        // room chooser's intent.
        Intent choose = IrHome.next(detail, ChooseRoomActivity.class);
        ChooseRoomActivity rooms = launch(ChooseRoomActivity.class, choose);
        com.dd.ddsmart.Session.clickRow(rooms, "Bedroom");
        click(rooms, R.id.right_tv);
        waitFor("moved", rooms::isFinishing);
        // The move stores the Bedroom's room id on the server entry of the appliance.
        assertEquals(home.bedroom, tv.roomId);

        click(detail, R.id.ir_device_delete_cl);
        clickInDialog(R.id.button_affirm);
        waitFor("deleted", detail::isFinishing);
        // Deleting the only appliance leaves the blaster's device list empty and removes it from
        // IrDeviceManager.
        assertTrue(StandIns.state().remote(IrHome.BLASTER).devices.isEmpty());
        assertEquals(null, IrDeviceManager.getIrDeviceById(tv.id));
    }
}
