/*
 * Tests the admin screen of a doorbell. The admin gets a six-digit auth code, binds a second user
 * by phone, and removes that user from the bound-users list, each change checked against the
 * server's bindings. A user bound with false, whom the test name calls a member, is refused the
 * code. The first test reaches the screen through the home's admin row. The second launches it
 * directly with a Doorbell extra that holds only the device id.
 */
package com.lantatro.demo.function.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.standin.DoorbellActions;
import com.lantatro.demo.DoorbellTest;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AdminSetActivityTest extends DoorbellTest {

    @Test
    public void adminGetsTheAuthCodeBindsAUserAndRemovesIt() {
        DoorbellActions.doorbell("SN1", "Front door", true);
        DoorbellActions.bound("pl13800000001", "SN1", true);
        signIn("13800000001");
        DoorbellHomeActivity home = launch(DoorbellHomeActivity.class, new Intent());
        waitFor("the admin row", () -> home.findViewById(R.id.rl_admin).getVisibility() == View.VISIBLE);

        click(home, R.id.rl_admin);
        AdminSetActivity admin = launch(AdminSetActivity.class, started(home));
        click(admin, R.id.btn_get_auth_code);
        TextView code = admin.findViewById(R.id.tv_auth_code);
        waitFor("the auth code", () -> code.getVisibility() == View.VISIBLE);
        assertTrue(code.getText().toString().matches("\\d{6}"));
        // Once the code is shown, the button that asked for it is hidden.
        assertEquals(View.GONE, admin.findViewById(R.id.btn_get_auth_code).getVisibility());

        click(admin, R.id.btn_add_user_bind);    // an empty name binds nobody
        // This is asserted without waiting, so the empty-name check happens on the screen before
        // any request is sent.
        assertEquals(admin.getString(R.string.input_no_null), ShadowToast.getTextOfLatestToast());
        type(admin, R.id.et_receive_username, "13800000002");
        click(admin, R.id.btn_add_user_bind);
        waitFor("the user bound", admin::isFinishing);
        // The typed phone is bound as "pl" plus the phone, after the admin.
        assertEquals(Arrays.asList("pl13800000001", "pl13800000002"), DoorbellActions.boundUsers("SN1"));

        click(home, R.id.rl_bind_users);
        BindDoorbellUsersActivity users = launch(BindDoorbellUsersActivity.class, started(home));
        RecyclerView list = users.findViewById(R.id.rv_content);
        waitFor("the bound users", () -> list.getAdapter() != null && list.getChildCount() == 2);
        // The list shows "pl_" in front of the account name. The admin's row has its delete
        // control INVISIBLE, so only the second row can be removed.
        assertEquals("pl_pl13800000001", ((TextView) list.getChildAt(0).findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.tv_delete).getVisibility());
        list.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        waitFor("the user removed", () -> list.getAdapter().getItemCount() == 1);
        // The removal reaches the server, leaving one binding.
        assertEquals(1, DoorbellActions.boundUsers("SN1").size());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMemberIsRefusedTheAuthCode() {
        DoorbellActions.doorbell("SN1", "Front door", true);
        DoorbellActions.bound("pl13800000001", "SN1", true);
        DoorbellActions.bound("pl13800000002", "SN1", false);
        signIn("13800000002");
        cn.garlefen.nimlib.entity.Doorbell doorbell = new cn.garlefen.nimlib.entity.Doorbell();
        doorbell.setDeviceId("SN1");
        // This skips the home screen; the extra carries only the serial number.
        AdminSetActivity admin = launch(AdminSetActivity.class, new Intent().putExtra("doorbell", doorbell));
        click(admin, R.id.btn_get_auth_code);
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Only the doorbell's admin may do this", ShadowToast.getTextOfLatestToast());
        // After the refusal, the auth code view stays hidden.
        assertEquals(View.GONE, admin.findViewById(R.id.tv_auth_code).getVisibility());
    }
}
