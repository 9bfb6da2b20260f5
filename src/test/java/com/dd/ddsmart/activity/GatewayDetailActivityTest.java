/*
 * Drives the gateway detail screen under Robolectric and checks both what it shows and what
 * reached the StandIns state or the devices' received messages. Each flow starts from Home, which
 * seeds the family and signs in. Screens are then reached by tapping through Manage and the
 * gateway list, or launched directly through detail with a uuid extra. count and
 * StandIns.devices().last read those messages by their cmd number, and confirm lets a counting
 * dialog button finish before tapping it. GatewayManager.compareVersions is also checked on its
 * own, with worked version pairs.
 */
package com.dd.ddsmart.activity;

import android.app.Activity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.Session;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.standin.DeviceActions;
import com.dd.ddsmart.standin.StandIns;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A gateway's detail, reached from the Mine tab through Manage and the gateway list: refresh,
 * rename, the firmware check and upgrade, removing it from the family and deleting it (on the
 * server while offline, through the gateway while online).
 */
public class GatewayDetailActivityTest extends AppTest {

    /**
     * Runs after every test, so no signed-in session is carried into the next one.
     */
    @After
    public void signOut() {
        UserManager.logout();
    }

    /**
     * Skips the list navigation: the detail screen only needs the gateway's uuid in its intent.
     */
    private static GatewayDetailActivity detail(Activity main, String uuid) {
        Intent intent = new Intent(main, GatewayDetailActivity.class);
        intent.putExtra("uuid", uuid);
        return launch(GatewayDetailActivity.class, intent);
    }

    /**
     * Counts every message the devices received whose cmd equals the argument, so a caller can
     * compare a count taken before an action with one taken after it.
     */
    private static long count(int cmd) {
        return StandIns.devices().received().stream().filter(m -> m.get("cmd").getAsInt() == cmd).count();
    }

    /** Confirms the dialog shown last (a counting confirm button waits its ten seconds first). */
    private static void confirm() {
        // Advancing the main looper by 11 seconds, one more than the countdown, lets the affirm
        // button become usable before it is clicked.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        Session.clickInDialog(R.id.button_affirm);
    }

    @Test
    public void theDetailRefreshesRenamesAndChecksTheFirmware() {
        Activity main = new Home().signIn();
        ManageAllActivity all = launch(ManageAllActivity.class, new Intent(main, ManageAllActivity.class));
        click(all, R.id.btnManageGateweay);
        ManageGatewayActivity list = Home.open(all, ManageGatewayActivity.class);
        Session.clickRow(list, "Hall gateway");
        GatewayDetailActivity detail = Home.open(list, GatewayDetailActivity.class);
        assertEquals("Hall gateway", Home.text(detail, R.id.tvGatewayName));
        assertEquals("1.2.0", Home.text(detail, R.id.tvVersion));
        assertEquals(detail.getString(R.string.online), Home.text(detail, R.id.tvGatewayNet));

        // Taking the count before the tap means cmd 1001 messages sent earlier cannot satisfy the
        // wait; only a new one can.
        long asked = count(1001);
        click(detail, R.id.layoutRefresh);
        waitFor("the gateway asked again", () -> count(1001) > asked);

        click(detail, R.id.layoutName);
        EditGatewayActivity edit = Home.open(detail, EditGatewayActivity.class);
        type(edit, R.id.etGatewayName, "Porch gateway");
        click(edit, R.id.right_tv);
        waitFor("the name saved", edit::isFinishing);
        // The edit screen was started for a result, so its result must be handed back before the
        // detail screen shows the new name.
        Home.returnResult(detail, edit);
        assertEquals("Porch gateway", Home.text(detail, R.id.tvGatewayName));
        assertEquals("Porch gateway", StandIns.state().gateway(Home.GATEWAY).nick);

        // 1.3.0 is newer than the shown 1.2.0, so the check offers an upgrade dialog whose message
        // names the version, and confirming sends cmd 1004.
        DeviceActions.releaseFirmware("1.3.0");
        click(detail, R.id.layoutUpgrade);
        waitFor("the upgrade offered", () -> Session.dialog() != null && Session.dialog().findViewById(R.id.msg_text) != null);
        assertTrue(((TextView) Session.dialog().findViewById(R.id.msg_text)).getText().toString().contains("1.3.0"));
        Session.clickInDialog(R.id.button_affirm);
        waitFor("the upgrade sent", () -> StandIns.devices().last(1004) != null);
        JsonObject upgrade = StandIns.devices().last(1004);
        assertTrue(upgrade.get("url1").getAsString().endsWith("gateway-1.3.0.bin"));

        // With 1.2.0 released, the same version as shown, compareVersions is false, so only a
        // toast saying the firmware is the latest appears.
        DeviceActions.releaseFirmware("1.2.0");
        click(detail, R.id.layoutUpgrade);
        waitFor("the check answered", () -> detail.getString(R.string.gateway_lastest_version).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theFirmwareIsOfferedOnlyWhenNewer() {
        assertTrue(GatewayManager.compareVersions("1.3.0", "1.2.0"));
        // Parts are compared as numbers: 10 > 9 here, although "10" sorts before "9" as text.
        assertTrue(GatewayManager.compareVersions("1.2.10", "1.2.9"));
        assertTrue(GatewayManager.compareVersions("1.2.0.1", "1.2.0"));
        assertFalse(GatewayManager.compareVersions("1.2.0", "1.2.0"));
        assertFalse(GatewayManager.compareVersions("1.1.9", "1.2.0"));
        // A version with fewer parts than the current one is not newer, and an empty string is
        // never newer.
        assertFalse(GatewayManager.compareVersions("1.2", "1.2.0"));
        assertFalse(GatewayManager.compareVersions("", "1.2.0"));
    }

    @Test
    public void aTrailingZeroIsNotANewerFirmware() {
        assertFalse(GatewayManager.compareVersions("1.2.4.0", "1.2.4"));
    }

    @Test
    public void aGatewayIsRemovedFromTheFamilyOrDeleted() {
        Home home = new Home();
        StandIns.gateway(home.family, "gw-2", "Garage gateway");
        // Three gateways cover the three paths: Hall is removed from the family, Garage is set
        // offline for the server-side delete, and Attic stays online for the delete through the
        // gateway.
        StandIns.devices().gateway("gw-2").online = 0;
        StandIns.gateway(home.family, "gw-3", "Attic gateway");
        Activity main = home.signIn();
        waitFor("the attic gateway online", () -> GatewayManager.getGateway("gw-3").getOnline() == 1);

        GatewayDetailActivity hall = detail(main, Home.GATEWAY);
        click(hall, R.id.btnRemoveGateway);
        confirm();
        waitFor("removed", hall::isFinishing);
        // Removing keeps the gateway on the server but sets its familyId to 0; afterwards a cmd
        // 3004 message with send equal to 1 is expected.
        assertEquals(0, StandIns.state().gateway(Home.GATEWAY).familyId);
        waitFor("the LAN scan asked", () -> StandIns.devices().last(3004) != null);
        assertEquals(1, StandIns.devices().last(3004).get("send").getAsInt());

        GatewayDetailActivity garage = detail(main, "gw-2");
        assertEquals(main.getString(R.string.offline), Home.text(garage, R.id.tvGatewayNet));
        click(garage, R.id.btnDeleteGateway);
        confirm();
        waitFor("deleted on the server", garage::isFinishing);
        assertNull(StandIns.state().gateway("gw-2"));
        // An offline gateway is deleted on the server only, so no cmd 3001 message reaches the
        // devices.
        assertNull(StandIns.devices().last(3001));

        GatewayDetailActivity attic = detail(main, "gw-3");
        click(attic, R.id.btnDeleteGateway);
        confirm();
        waitFor("deleted through the gateway", attic::isFinishing);
        // An online gateway gets cmd 3001 carrying its uuid, and its server entry is gone as well.
        assertEquals("gw-3", StandIns.devices().last(3001).get("uuid").getAsString());
        assertNull(StandIns.state().gateway("gw-3"));
    }
}
