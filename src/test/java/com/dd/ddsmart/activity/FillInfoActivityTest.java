/*
 * Edits the signed-in user's profile and password, and opens the forgotten-password screen from
 * the profile. Sub-screens are launched from the intent each screen starts and return their
 * results through Session.returnResult; the values that were saved are then checked on the user
 * record that StandIns keeps.
 */
package com.dd.ddsmart.activity;

import static com.dd.ddsmart.Session.clickInDialog;
import static com.dd.ddsmart.Session.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.Session;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.standin.CloudState;
import com.dd.ddsmart.standin.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 4: the profile: name, email, sex and avatar; a new password (then signing in with it); the
 * forgotten-password screen from the profile.
 */
public class FillInfoActivityTest extends AppTest {

    /**
     * Created and signed in before each test.
     */
    private CloudState.User me;

    @Before
    public void seed() {
        me = StandIns.user("13800000001", "secret1");
        me.name = "Alice";
        Session.signIn(me.phone, me.password);
    }

    @Test
    public void editsNameEmailSexAndAvatar() throws Exception {
        UserInfoActivity profile = launch(UserInfoActivity.class, new Intent());
        assertTrue(texts(profile).contains(me.phone));
        click(profile, R.id.btnInfo);
        FillInfoActivity info = launch(FillInfoActivity.class, Session.next(profile));

        click(info, R.id.layoutName);
        Intent request = Session.next(info);
        EditNameActivity name = launch(EditNameActivity.class, request);
        type(name, R.id.etName, "Alice W");
        click(name, R.id.right_tv);
        // The new name reaches the info screen only through the returned result.
        Session.returnResult(info, request, name);

        click(info, R.id.layoutEmail);
        request = Session.next(info);
        EditEmailActivity email = launch(EditEmailActivity.class, request);
        type(email, R.id.etName, "alice@");
        click(email, R.id.right_tv);
        // An address without a domain is refused with a toast and the screen stays open for the
        // corrected one.
        assertEquals(email.getString(R.string.email_format_incorrect), ShadowToast.getTextOfLatestToast());
        type(email, R.id.etName, "alice@example.com");
        click(email, R.id.right_tv);
        Session.returnResult(info, request, email);

        click(info, R.id.layoutSex);
        clickInDialog(R.id.tvFemale);
        // The three edits show on the info screen before anything is saved.
        assertTrue(texts(info).containsAll(java.util.List.of("Alice W", "alice@example.com", info.getString(R.string.female))));

        Session.pickAvatar(info, R.id.layoutHead);
        // The avatar is uploaded separately, so the test waits until the server's user and the
        // app's current user hold the same non-empty head.
        waitFor("the avatar set", () -> !me.head.isEmpty() && me.head.equals(UserManager.getCurrentUser().getHead()));

        click(info, R.id.btnSave);
        waitFor("saved", info::isFinishing);
        assertEquals("Alice W", me.name);
        assertEquals("alice@example.com", me.email);
        // Saving stores female as sex "2" on the server.
        assertEquals("2", me.sex);
    }

    @Test
    public void changesPasswordAndSignsInWithIt() {
        EditPasswordActivity edit = launch(EditPasswordActivity.class, new Intent());
        type(edit, R.id.etOldPass, "secret1");
        type(edit, R.id.etNewPass, "secret9");
        type(edit, R.id.etConfirmPass, "secret8");
        click(edit, R.id.btnConfirm);
        assertEquals(edit.getString(R.string.password_not_same), ShadowToast.getTextOfLatestToast());
        // A confirmation that differs from the new password is caught before any edit_pass call
        // goes out.
        assertNull(StandIns.server().last("edit_pass"));

        type(edit, R.id.etConfirmPass, "secret9");
        click(edit, R.id.btnConfirm);
        // A successful change sends the user to the login screen, and the server now holds the new
        // password.
        assertEquals(LoginActivity.class.getName(), Session.awaitStart(edit).getComponent().getClassName());
        assertEquals("secret9", me.password);

        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.etUsername, me.phone);
        type(login, R.id.etPassword, "secret9");
        ((CheckBox) login.findViewById(R.id.cbPrivacyPolicy)).setChecked(true);
        click(login, R.id.btnLogin);
        assertEquals(MainActivity.class.getName(), Session.awaitStart(login).getComponent().getClassName());
    }

    @Test
    public void opensForgottenPasswordFromTheProfile() {
        UserInfoActivity profile = launch(UserInfoActivity.class, new Intent());
        click(profile, R.id.btnForgetPass);
        Intent next = Session.next(profile);
        assertEquals(VerifyCodeActivity.class.getName(), next.getComponent().getClassName());
        // The forgotten-password screen is the verify-code screen started with the forget-password
        // type, and the profile stays open under it.
        assertEquals(VerifyCodeActivity.TYPE_FORGET_PASSWORD, next.getIntExtra("type", 0));
        assertFalse(profile.isFinishing());
    }
}
