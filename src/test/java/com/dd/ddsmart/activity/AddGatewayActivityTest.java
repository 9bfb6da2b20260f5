/*
 * Checks the gateway screens against the recorded server requests and the gateway state kept by
 * StandIns. Each test builds a Home, signs in through it and uses the returned main activity only
 * as the context for further intents. Choices in pop-up lists are made by finding the row's label
 * in the latest dialog and clicking that label's parent. LAN discovery is driven by a multicast
 * datagram that repeats until the scan screen lists it.
 */
package com.dd.ddsmart.activity;

import android.app.Activity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.Session;
import com.dd.ddsmart.biz.manager.SPManager;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.standin.CloudState;
import com.dd.ddsmart.standin.StandIns;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding a gateway (the screen a scanned gateway code or a LAN-found gateway opens) into an
 * existing family or a new one; gateways found on the LAN; letting devices join a gateway.
 */
public class AddGatewayActivityTest extends AppTest {

    /**
     * Signs out so the next test starts with no current user.
     */
    @After
    public void signOut() {
        UserManager.logout();
    }

    /**
     * The uuid extra is the gateway the screen adds; main serves only as the intent's context.
     */
    private static AddGatewayActivity addScreen(Activity main, String uuid) {
        Intent intent = new Intent(main, AddGatewayActivity.class);
        intent.putExtra("uuid", uuid);
        return launch(AddGatewayActivity.class, intent);
    }

    @Test
    public void aGatewayJoinsAFamily() {
        Home home = new Home();
        // Registers the gateway as known to the devices side, so the add request can find it.
        StandIns.devices().gateway("gw-new");
        Activity main = home.signIn();
        AddGatewayActivity add = addScreen(main, "gw-new");

        click(add, R.id.btnConfirm);
        // Confirming with no name is refused first; the family check comes only after a name is
        // typed.
        assertEquals(add.getString(R.string.name_empty), ShadowToast.getTextOfLatestToast());
        type(add, R.id.etGatewayName, "Study gateway");
        click(add, R.id.btnConfirm);
        assertEquals(add.getString(R.string.family_not_choose), ShadowToast.getTextOfLatestToast());
        // Both refusals happen before any join request is sent.
        assertNull(StandIns.server().last("gateway_join_family"));

        click(add, R.id.layoutChoose);
        View row = Session.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Home");
        ((View) row.getParent()).performClick();
        idle();
        assertEquals("Home", Home.text(add, R.id.tvFamilyName));
        click(add, R.id.btnConfirm);
        waitFor("added", add::isFinishing);
        CloudState.Gateway added = StandIns.state().gateway("gw-new");
        // The gateway now belongs to the chosen existing family, under the typed nickname.
        assertEquals(home.family.id, added.familyId);
        assertEquals("Study gateway", added.nick);
        // The 3004 record is awaited because it arrives after the screen finishes; its "send"
        // field must be 0.
        waitFor("the LAN scan asked", () -> StandIns.devices().last(3004) != null);
        assertEquals(0, StandIns.devices().last(3004).get("send").getAsInt());
        assertEquals(home.family.id, SPManager.getLastFamilyId());

        // the same gateway can't join a second family
        AddGatewayActivity again = addScreen(main, "gw-new");
        // Switches this screen to new-family mode, so confirming asks for a new family called
        // Flat.
        click(again, R.id.btnChooseOrCreateFamily);
        type(again, R.id.etGatewayName, "Study gateway");
        type(again, R.id.etFamilyName, "Flat");
        click(again, R.id.btnConfirm);
        // Waits for both the add_gateway_family request and again.isShowing() turning false before
        // checking the outcome.
        waitFor("refused", () -> StandIns.server().last("add_gateway_family") != null && !again.isShowing());
        // The screen stays open after the refusal.
        assertFalse(again.isFinishing());
        // The gateway keeps its first family.
        assertEquals(home.family.id, StandIns.state().gateway("gw-new").familyId);
    }

    @Test
    public void aGatewayIsAddedWithANewFamily() {
        Home home = new Home();
        StandIns.devices().gateway("gw-new");
        Activity main = home.signIn();
        AddGatewayActivity add = addScreen(main, "gw-new");
        // The toggle shows the family name field and relabels the button with the choose string,
        // as the next two asserts check.
        click(add, R.id.btnChooseOrCreateFamily);
        assertEquals(View.VISIBLE, add.findViewById(R.id.etFamilyName).getVisibility());
        assertEquals(add.getString(R.string.choose), ((Button) add.findViewById(R.id.btnChooseOrCreateFamily)).getText().toString());
        type(add, R.id.etGatewayName, "Cabin gateway");
        type(add, R.id.etFamilyName, "Cabin");
        click(add, R.id.btnConfirm);
        waitFor("added", add::isFinishing);
        // Finds the new family by name among the user's; get() throws if none was created.
        CloudState.Family cabin = StandIns.state().familiesOwnedBy(home.user.id).stream()
                .filter(f -> f.name.equals("Cabin")).findFirst().get();
        assertEquals(cabin.id, StandIns.state().gateway("gw-new").familyId);
        // The new family is also stored as the last family.
        assertEquals(cabin.id, SPManager.getLastFamilyId());
    }

    @Test
    public void gatewaysOnTheLanAreListed() throws Exception {
        Home home = new Home();
        Activity main = home.signIn();
        // Launched with no extras; the list fills only from datagrams heard on the LAN.
        ScanGatewayActivity scan = launch(ScanGatewayActivity.class, new Intent(main, ScanGatewayActivity.class));
        // a gateway announcing itself: multicast with TTL 0, so the datagram stays on this machine
        try (MulticastSocket sender = new MulticastSocket()) {
            sender.setTimeToLive(0);
            // The announcement carries the MAC and uuid that the list is expected to show.
            byte[] hello = "{\"mac\":\"AABBCC000001\",\"uuid\":\"gw-lan\"}".getBytes(StandardCharsets.UTF_8);
            // Re-sent on every poll, since a datagram sent before the screen has joined the group
            // is simply lost.
            waitFor("the gateway listed", () -> {
                try {
                    sender.send(new DatagramPacket(hello, hello.length, InetAddress.getByName("224.0.0.100"), 8888));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                return Session.texts(scan).contains("gw-lan");
            });
        }
        // The MAC shows on the row beside the uuid.
        assertTrue(Session.texts(scan).contains("AABBCC000001"));
        // clickRow walks up from the label to the RecyclerView row and taps that row.
        Session.clickRow(scan, "gw-lan");
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(AddGatewayActivity.class.getName(), next.getComponent().getClassName());
        // The row hands the uuid on to the add screen.
        assertEquals("gw-lan", next.getStringExtra("uuid"));
    }

    @Test
    public void devicesJoinAGateway() {
        Home home = new Home();
        Activity main = home.signIn();
        // Queues a device waiting to join the family's gateway, with the name it should end up
        // with.
        StandIns.devices().pairing(Home.GATEWAY, "00AC01", "switch_1", "New switch");
        GatewayNetworkingActivity screen = launch(GatewayNetworkingActivity.class, new Intent(main, GatewayNetworkingActivity.class));
        click(screen, R.id.btnGatewayNetworking);
        // Starting with no gateway chosen is refused.
        assertEquals(screen.getString(R.string.not_choose_gateway), ShadowToast.getTextOfLatestToast());

        click(screen, R.id.layoutChooseGateway);
        View row = Session.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Hall gateway");
        ((View) row.getParent()).performClick();
        idle();
        click(screen, R.id.btnGatewayNetworking);
        waitFor("the device joined", () -> StandIns.devices().gateway(Home.GATEWAY).device("00AC01") != null);
        // The 1009 record sent to the gateway asks for 60 and names the user's family.
        assertEquals(60, StandIns.devices().last(1009).get("duration").getAsInt());
        assertEquals(home.family.id, StandIns.devices().last(1009).get("family_id").getAsInt());
        // The button stays disabled while the countdown runs.
        assertFalse(screen.findViewById(R.id.btnGatewayNetworking).isEnabled());
        // The label already shows 59, one below the 60 requested.
        assertEquals(screen.getString(R.string.networking_time, 59), Home.text(screen, R.id.btnGatewayNetworking));
        assertEquals("New switch", StandIns.state().gateway(Home.GATEWAY).devices.get(0).name);
    }
}
