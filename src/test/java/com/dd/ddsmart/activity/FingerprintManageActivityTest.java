/*
 * Manages a lock's fingerprints and alarm contact from its detail screen. Fingerprints are seeded
 * as a JSON array on the gateway's record of the lock; the list reads them, a delete removes one,
 * and an add completes only after the lock reports an unlock. The alarm contact test checks the
 * raw data sent to the lock.
 */
package com.dd.ddsmart.activity;

import android.app.Activity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.Session;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.standin.DeviceActions;
import com.dd.ddsmart.standin.StandIns;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * A lock's fingerprints from its detail: listed from what the lock reports, one deleted, one added
 * and named after the finger that opened the lock; and the lock's alarm contact.
 */
public class FingerprintManageActivityTest extends AppTest {

    /**
     * Signs out after each test so the next one starts with no user.
     */
    @After
    public void signOut() {
        UserManager.logout();
    }

    private static JsonArray fingerprints() {
        // The lock's fingerprint array as the gateway holds it, read again on each call so the
        // waits see changes.
        return StandIns.devices().gateway(Home.GATEWAY).device("00DD01").getAsJsonArray("fingerprint");
    }

    /**
     * Signs in and opens the detail of the lock seeded as "00DD01".
     */
    private static DeviceDetailActivity lock(Home home) {
        Activity main = home.signIn();
        DeviceDetailActivity.start(main, "00DD01", 0);
        return Home.open(main, DeviceDetailActivity.class);
    }

    @Test
    public void fingerprintsAreListedDeletedAndAdded() {
        Home home = new Home();
        home.device("00DD01", "lock", "Front door");
        StandIns.devices().gateway(Home.GATEWAY).device("00DD01").add("fingerprint", JsonParser.parseString(
                "[{\"id\":1,\"name\":\"Thumb\",\"lock_mac\":\"00DD01\"},{\"id\":2,\"name\":\"Index\",\"lock_mac\":\"00DD01\"}]"));
        DeviceDetailActivity detail = lock(home);
        click(detail, R.id.layoutFinger);
        FingerprintManageActivity list = Home.open(detail, FingerprintManageActivity.class);
        waitFor("the fingerprints listed", () -> Session.texts(list).containsAll(List.of("Thumb", "Index")));

        Session.clickRow(list, "Thumb");
        Session.clickInDialog(R.id.button_affirm);
        // The gateway's array shrinks first, then the list follows, so each is waited for
        // separately.
        waitFor("one deleted", () -> fingerprints().size() == 1);
        waitFor("the list updated", () -> !Session.texts(list).contains("Thumb"));
        assertEquals("Index", fingerprints().get(0).getAsJsonObject().get("name").getAsString());

        click(list, R.id.right_tv);
        AddFingerprintActivity add = Home.open(list, AddFingerprintActivity.class);
        type(add, R.id.etFingerName, "Ring");
        click(add, R.id.right_tv);
        // The first tap only starts the add: the screen waits for the lock to report the finger.
        assertFalse(add.isFinishing());
        // An unlock by finger 3 is what the add screen waits for, and 3 becomes the new
        // fingerprint's id.
        DeviceActions.unlock(Home.GATEWAY, "00DD01", "3", 3);
        waitFor("the unlock seen", () -> "请给指纹命名".equals(ShadowToast.getTextOfLatestToast()));
        click(add, R.id.right_tv);
        assertTrue(add.isFinishing());
        // The new entry is appended after "Index", so it is at index 1.
        waitFor("added", () -> fingerprints().size() == 2);
        JsonObject ring = fingerprints().get(1).getAsJsonObject();
        assertEquals(3, ring.get("id").getAsInt());
        assertEquals("Ring", ring.get("name").getAsString());
    }

    @Test
    public void theAlarmContactIsSentToTheLock() {
        Home home = new Home();
        home.device("00DD01", "lock", "Front door");
        DeviceDetailActivity detail = lock(home);
        click(detail, R.id.layoutAlert);
        AddAlertUserActivity screen = Home.open(detail, AddAlertUserActivity.class);
        click(screen, R.id.right_tv);
        // An empty name is refused with a toast before anything is sent.
        assertEquals(screen.getString(R.string.name_empty), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.etAlertName, "1234");
        click(screen, R.id.right_tv);
        assertTrue(screen.isFinishing());
        // The name "1234" reaches the lock as raw data under tran, which is compared as one exact
        // string.
        waitFor("sent", () -> StandIns.devices().gateway(Home.GATEWAY).device("00DD01").has("tran"));
        assertEquals("F5010F0719313233342500", StandIns.devices().gateway(Home.GATEWAY).device("00DD01").get("tran").getAsString());
    }
}
