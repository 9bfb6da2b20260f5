/*
 * Opens the lock's record list after two unlocks reported by the gateway, then deletes one record
 * and clears the rest, checking both the list and the delete_door_info calls sent to the server.
 * Each step waits for the list, because records arrive and disappear asynchronously.
 */
package com.dd.ddsmart.activity;

import android.app.Activity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.Session;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.standin.DeviceActions;
import com.dd.ddsmart.standin.StandIns;

import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The door lock records (the Daily tab's lock card): the users the lock reported (an alarm contact's
 * unlock marked as such), one record deleted, then all cleared.
 */
public class DoorRecordActivityTest extends AppTest {

    /**
     * Signs out after the test so the next one starts with no user.
     */
    @After
    public void signOut() {
        UserManager.logout();
    }

    @Test
    public void recordsAreListedDeletedAndCleared() {
        Home home = new Home();
        home.device("00DD01", "lock", "Front door");
        Activity main = home.signIn();
        // Two unlocks of the same lock; the second user's name carries a trailing "%", and its
        // record is expected to use the alert-unlock wording instead of the plain one.
        DeviceActions.unlock(Home.GATEWAY, "00DD01", "Tom", -1);
        DeviceActions.unlock(Home.GATEWAY, "00DD01", "Ann%", -1);
        DoorRecordActivity records = launch(DoorRecordActivity.class, new Intent(main, DoorRecordActivity.class));
        String tom = "用户Tom开锁Front door";
        // The second record is built from the alert-unlock string, and the name shows as "Ann"
        // without the "%".
        String ann = "用户Ann" + main.getString(R.string.lock_record_alert_unlock) + "Front door";
        waitFor("the records listed", () -> Session.texts(records).containsAll(List.of(tom, ann)));

        Session.clickRow(records, tom);
        // Deleting one record takes two dialogs: the row's menu, then the confirmation.
        Session.clickInDialog(R.id.tvDeleteRecord);
        Session.clickInDialog(R.id.button_affirm);
        waitFor("one deleted", () -> !Session.texts(records).contains(tom));
        assertTrue(Session.texts(records).contains(ann));
        // Exactly one delete_door_info call is expected after the single delete.
        assertEquals(1, StandIns.server().received().stream().filter(r -> r.action.equals("delete_door_info")).count());

        Session.clickRow(records, ann);
        Session.clickInDialog(R.id.tvClearRecord);
        Session.clickInDialog(R.id.button_affirm);
        // Clearing everything shows the no-data layout instead of an empty list.
        waitFor("all cleared", () -> records.findViewById(R.id.layoutNoData).getVisibility() == View.VISIBLE);
        // A clear sends delete_door_info with is_all set to "true", which sets it apart from the
        // single delete.
        assertEquals("true", StandIns.server().last("delete_door_info").get("is_all"));
    }
}
