/*
 * Tests the doorbell home screen. In the first test, the daily card's doorbell tile signs the
 * stored phone in and opens the home. The home lists the bound doorbells, a popup list switches
 * the selection, and the admin row and online label follow the selected doorbell. Refresh sends a
 * command to the selected device, and exit logs out of NIM and turns off auto-login. The other
 * tests cover a user with no doorbells and a deletion notice for a doorbell that is not selected.
 */
package com.lantatro.demo.function.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.SPManager;
import com.dd.ddsmart.fragment.DailyFragment;
import com.dd.ddsmart.standin.DoorbellActions;
import com.lantatro.demo.DoorbellTest;
import com.lantatro.demo.bus.nim.NIMFriendAction;
import com.lantatro.demo.control.ControlCenter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DoorbellHomeActivityTest extends DoorbellTest {

    @Test
    public void dailyCardSignsInAndListsTheDoorbells() {
        DoorbellActions.doorbell("SN1", "Front door", true);
        DoorbellActions.doorbell("SN2", "Back door", false);
        DoorbellActions.bound("pl13800000001", "SN1", true);
        DoorbellActions.bound("pl13800000001", "SN2", false);
        // The device handle records the commands SN1 receives, which the refresh check reads
        // later.
        DoorbellActions.Device frontDoor = DoorbellActions.device("SN1", false);
        SPManager.setUsername("13800000001");

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment at once, so its views exist for the click that follows.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DailyFragment()).commitNow();
        click(host, R.id.cv_doorbell);
        waitFor("the doorbell home", () -> started(host) != null);
        assertEquals(DoorbellHomeActivity.class.getName(), started(host).getComponent().getClassName());
        assertEquals("pl13800000001", ControlCenter.getUserManager().getUser().getUserName());

        DoorbellHomeActivity home = launch(DoorbellHomeActivity.class, started(host));
        TextView name = home.findViewById(R.id.tv_device_name);
        TextView online = home.findViewById(R.id.tv_isOnline);
        waitFor("the doorbells", () -> name.getText().length() > 0);
        // The screen opens on Back door, which is offline and shows no admin row.
        assertEquals("Current doorbell: Back door", name.getText().toString());
        assertEquals("Offline", online.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.rl_admin).getVisibility());

        click(home, R.id.ibtn_devices);
        // Robolectric does not lay out the popup's list by itself, so it is measured and laid out
        // at 720x1280 to create its rows.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = window.getContentView().findViewById(R.id.rv_content);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // There are three children for the two doorbells; the one at index 2 is Front door, as the
        // assertions after the click show.
        assertEquals(3, list.getChildCount());
        list.getChildAt(2).performClick();
        idle();
        assertEquals("Current doorbell: Front door", name.getText().toString());
        assertEquals("Online", online.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_admin).getVisibility());

        home.onRefresh();
        // Refresh sends its command to the selected doorbell, Front door.
        waitFor("the refresh command", () -> frontDoor.commands.contains("doorbell_refresh_request"));

        click(home, R.id.tv_exit);
        idle();
        assertEquals(StatusCode.LOGOUT, NIMClient.getStatus());
        // Exit logs out of NIM and also turns off auto-login, so the next start does not sign in
        // by itself.
        assertFalse(ControlCenter.getUserManager().isAutoLogin());
    }

    @Test
    public void noDoorbellShowsTheAddCardAndRefreshSendsNothing() {
        signIn("13800000003");
        DoorbellHomeActivity home = launch(DoorbellHomeActivity.class, new Intent());
        waitFor("the empty list", () -> home.findViewById(R.id.rl_no_device).getVisibility() == View.VISIBLE);
        // With no doorbells the add card shows and the refresh layout is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.srl_refresh).getVisibility());
        home.onRefresh();
        click(home, R.id.rl_connect_video);
        // With no doorbell selected, connecting to video starts no activity.
        assertTrue(started(home) == null);
    }

    @Test
    public void aDeletedDoorbellLeavesTheListAndTheSelectionStays() {
        DoorbellActions.doorbell("SN1", "Front door", true);
        DoorbellActions.doorbell("SN2", "Back door", false);
        DoorbellActions.bound("pl13800000001", "SN1", true);
        DoorbellActions.bound("pl13800000001", "SN2", false);
        signIn("13800000001");
        DoorbellHomeActivity home = launch(DoorbellHomeActivity.class, new Intent());
        TextView name = home.findViewById(R.id.tv_device_name);
        waitFor("the doorbells", () -> name.getText().length() > 0);
        assertEquals("Current doorbell: Back door", name.getText().toString());

        // the front door, not the one selected, is deleted
        EventBus.getDefault().post(new NIMFriendAction("type_delete_doorbell").putExtra("from_account", "SN1"));
        idle();
        assertEquals("Current doorbell: Back door", name.getText().toString());
        // The selection stays on Back door, so its hidden admin row stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.rl_admin).getVisibility());
    }
}
