package com.dd.ddsmart.activity;

import android.app.Activity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.model.LockDevice;
import com.dd.ddsmart.standin.StandIns;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The lock password, from the lock's detail: the code sent for the door lock, the checks on the
 * typed passwords, a wrong code refused before the lock is touched, then the password set.
 */
public class SetLockPasswordActivityTest extends AppTest {

    @After
    public void signOut() {
        // Signs out after each test so the next one does not start with this test's user.
        UserManager.logout();
    }

    /**
     * All three fields are typed on every call, so each save sees exactly the values passed here
     * and nothing left over from the previous attempt.
     */
    private static void save(SetLockPasswordActivity screen, String pass, String again, String code) {
        type(screen, R.id.etPassword, pass);
        type(screen, R.id.etConfirmPass, again);
        type(screen, R.id.etCode, code);
        click(screen, R.id.right_tv);
    }

    @Test
    public void theLockPasswordIsSetWithTheCodeSentToThePhone() {
        Home home = new Home();
        home.device("00DD01", "lock", "Front door");
        Activity main = home.signIn();
        DeviceDetailActivity.start(main, "00DD01", 0);
        DeviceDetailActivity detail = Home.open(main, DeviceDetailActivity.class);
        click(detail, R.id.layoutPassword);
        SetLockPasswordActivity screen = Home.open(detail, SetLockPasswordActivity.class);

        // The checks fire one at a time, in this order. Five digits gives set_lock_password_hint,
        // two different six-digit passwords give password_not_same, and matching passwords with no
        // code give code_empty.
        save(screen, "12345", "12345", "");
        assertEquals(screen.getString(R.string.set_lock_password_hint), ShadowToast.getTextOfLatestToast());
        save(screen, "123456", "123457", "");
        assertEquals(screen.getString(R.string.password_not_same), ShadowToast.getTextOfLatestToast());
        save(screen, "123456", "123456", "");
        assertEquals(screen.getString(R.string.code_empty), ShadowToast.getTextOfLatestToast());

        // Sending the code must reach the server as an sms_push request whose type is door_lock.
        // That is what separates it from other code requests.
        click(screen, R.id.btnSendCode);
        waitFor("the code sent", () -> StandIns.codeSentTo(Home.PHONE) != null);
        assertEquals("door_lock", StandIns.server().last("sms_push").get("type"));
        waitFor("counting down", () -> !screen.findViewById(R.id.btnSendCode).isEnabled());
        // Right after sending, the disabled button shows resend_code_in_time formatted with 59.
        assertEquals(screen.getString(R.string.resend_code_in_time, 59), Home.text(screen, R.id.btnSendCode));

        String code = StandIns.codeSentTo(Home.PHONE);
        // Picks a code that can never match the one sent: "1111" when the real code is "0000",
        // otherwise "0000".
        save(screen, "123456", "123456", code.equals("0000") ? "1111" : "0000");
        // The wrong code is validated with the server and refused. No password edit is sent, and
        // the screen stays open.
        waitFor("the wrong code refused", () -> StandIns.server().last("sms_validate") != null && !screen.isShowing());
        assertNull(StandIns.server().last("edit_door_pass"));
        assertFalse(screen.isFinishing());

        save(screen, "123456", "123456", code);
        waitFor("the password set", screen::isFinishing);
        assertEquals("123456", StandIns.server().last("edit_door_pass").get("pass"));
        assertTrue(StandIns.state().gateway(Home.GATEWAY).devices.get(0).pass);
        assertTrue(((LockDevice) GatewayManager.getDevice("00DD01", 0)).isPass());
    }
}
