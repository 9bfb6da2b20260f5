package com.dd.ddsmart.activity;

import static com.dd.ddsmart.Session.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.IrRemoteManager;
import com.dd.ddsmart.standin.CloudState;
import com.dd.ddsmart.standin.IrActions;
import com.dd.ddsmart.standin.StandIns;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** Job 1: an IR blaster added by Wi-Fi provisioning and named; it then lists. */
public class AddRemoteActivityTest extends AppTest {

    @Test
    public void provisionsNamesAndListsABlaster() throws Exception {
        IrHome home = new IrHome();
        home.signIn();
        onWifi("HomeNet", 2437);
        try (IrActions.PairingBlaster blaster = new IrActions.PairingBlaster("18fe34a1b2c3")) {
            AddRemoteActivity add = launch(AddRemoteActivity.class, new Intent());
            assertEquals("HomeNet", IrHome.text(add, R.id.wifi_name));
            type(add, R.id.wifi_password, "wifi-pass");
            click(add, R.id.remote_add);
            Intent[] next = new Intent[1];
            // next is a one-element array so the lambda can keep the success intent it finds.
            waitFor("the blaster answered", () -> (next[0] = IrHome.next(add, AddRemoteSuccessActivity.class)) != null);
            assertEquals("HomeNet", blaster.ssid);
            assertEquals("wifi-pass", blaster.password);

            AddRemoteSuccessActivity name = launch(AddRemoteSuccessActivity.class, next[0]);
            type(name, R.id.remote_name, "Hall blaster");
            click(name, R.id.remote_save);
            // Saving finishes the naming screen and the add screen as well; the cloud remote is
            // then filed under the signed-in family.
            waitFor("saved", name::isFinishing);
            assertTrue(add.isFinishing());
            CloudState.IrRemote saved = StandIns.state().remote("18fe34a1b2c3");
            assertEquals("Hall blaster", saved.name);
            assertEquals(home.family.id, saved.familyId);

            // The manage screen is launched only once IrRemoteManager holds the new remote, so its
            // list includes it.
            waitFor("the new blaster loaded", () -> IrRemoteManager.getIrRemote("18fe34a1b2c3") != null);
            IrRemoteManageActivity manage = launch(IrRemoteManageActivity.class, new Intent());
            assertTrue(texts(manage).contains("Hall blaster"));
            assertTrue(texts(manage).contains("Blaster"));
        }
    }

    @Test
    public void refusesAnEmptyPasswordAndA5GhzNetwork() {
        new IrHome().signIn();
        // 5180 MHz lies in the 5 GHz band, while 2437 MHz in the first test is in the 2.4 GHz
        // band.
        onWifi("Fast5G", 5180);
        AddRemoteActivity add = launch(AddRemoteActivity.class, new Intent());
        // The empty password is reported before the band: the first click gets the no-password
        // toast, and only after typing one does the 5 GHz refusal appear.
        click(add, R.id.remote_add);
        assertEquals(add.getString(R.string.camera_add_wifi_no_pwd), ShadowToast.getTextOfLatestToast());
        type(add, R.id.wifi_password, "wifi-pass");
        click(add, R.id.remote_add);
        assertEquals(add.getString(R.string.camera_add_no_support_5G), ShadowToast.getTextOfLatestToast());
        assertNull(IrHome.next(add, AddRemoteSuccessActivity.class));
    }

    @Test
    public void refusesToProvisionWithoutAWifiNetwork() {
        // onWifi is not called, so the shadow has no connection info and the add screen reports no
        // Wi-Fi.
        new IrHome().signIn();
        AddRemoteActivity add = launch(AddRemoteActivity.class, new Intent());
        type(add, R.id.wifi_password, "wifi-pass");
        click(add, R.id.remote_add);
        assertEquals(add.getString(R.string.camera_add_no_wifi), ShadowToast.getTextOfLatestToast());
        assertNull(IrHome.next(add, AddRemoteSuccessActivity.class));
    }

    /** The phone is on this Wi-Fi network (frequency in MHz). */
    private static void onWifi(String ssid, int mhz) {
        // Wi-Fi is enabled and a WifiInfo with this SSID, a fixed BSSID and the frequency is set
        // as the connection, which the add screen uses for the network name and the band check.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(info).setFrequency(mhz);
        shadowOf(wifi).setConnectionInfo(info);
    }
}
