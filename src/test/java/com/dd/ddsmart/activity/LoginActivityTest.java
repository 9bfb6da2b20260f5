/*
 * Walks the account screens that follow the launcher: first-start consent, registration and
 * password reset by SMS code, sign-in, and the start-up auto-login from saved cookies. Each click
 * leaves a started intent that the test launches by hand as the next screen. nextOf polls until a
 * server reply has started that screen. The verify helper is shared by registration and password
 * reset, and each test signs out afterwards so the next one starts signed out.
 */
package com.dd.ddsmart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.SPManager;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.standin.StandIns;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** From the launcher: consent, register, sign in, forgotten password and the next start's auto-login. */
public class LoginActivityTest extends AppTest {

    /**
     * The phone and password the tests sign in with; StandIns.user registers them when a test
     * needs an existing account.
     */
    private static final String PHONE = "13900000009", PASS = "secret1";

    @After
    public void signOut() {
        // Signing out after each test keeps one test's session out of the next.
        UserManager.logout();
        idle();
    }

    /** The screen the given one started, waiting for a reply from the server first. */
    private static Intent nextOf(Activity from) {
        // A one-element array lets the lambda store the intent it finds, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        waitFor("the next screen", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Fills the sign-in form, ticks the privacy box and taps login; the caller waits for whatever
     * screen the reply starts.
     */
    private static LoginActivity signIn(String password) {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.etUsername, PHONE);
        type(login, R.id.etPassword, password);
        ((CheckBox) login.findViewById(R.id.cbPrivacyPolicy)).setChecked(true);
        click(login, R.id.btnLogin);
        return login;
    }

    /** Asks for a code, types a wrong one and then the one sent, and sets the password. */
    private static SetPassActivity verify(Activity login, int button) {
        click(login, button);
        VerifyCodeActivity verify = launch(VerifyCodeActivity.class, shadowOf(login).getNextStartedActivity());
        type(verify, R.id.etUsername, PHONE);
        ((CheckBox) verify.findViewById(R.id.cbPrivacyPolicy)).setChecked(true);
        click(verify, R.id.btnGetVerifyCode);
        waitFor("the code sent", () -> verify.findViewById(R.id.layoutCode).getVisibility() == View.VISIBLE);
        String code = StandIns.codeSentTo(PHONE);
        // Builds a wrong code by changing only the first digit: 0 becomes 1 and any other digit
        // becomes 0, so 4821 gives 0821 and 0821 gives 1821.
        enterCode(verify, code.charAt(0) == '0' ? "1" + code.substring(1) : "0" + code.substring(1));
        waitFor("the wrong code refused", () -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        // The refused code must not start the next screen.
        assertNull(shadowOf(verify).getNextStartedActivity());
        enterCode(verify, code);
        return launch(SetPassActivity.class, nextOf(verify));
    }

    private static void enterCode(VerifyCodeActivity verify, String code) {
        // One box per character, so the code sent must be four characters long.
        int[] boxes = {R.id.etCode1, R.id.etCode2, R.id.etCode3, R.id.etCode4};
        for (int i = 0; i < 4; i++) {
            type(verify, boxes[i], code.substring(i, i + 1));
        }
        // Idles once after all four boxes are filled, so the screen reacts to the whole code.
        idle();
    }

    @Test
    public void theConsentShowsOnTheFirstStartOnly() {
        WelcomeActivity first = launch(WelcomeActivity.class, new Intent());
        // On the first start the welcome screen opens the consent screen, which is launched here
        // from that intent.
        SecretActivity consent = launch(SecretActivity.class, shadowOf(first).getNextStartedActivity());
        click(consent, R.id.tv_secret);
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(consent).getNextStartedActivity().getComponent().getClassName());
        click(consent, R.id.tv_user_service);
        assertEquals(UserAgreementActivity.class.getName(), shadowOf(consent).getNextStartedActivity().getComponent().getClassName());
        click(consent, R.id.tv_agree);
        assertEquals(LoginActivity.class.getName(), shadowOf(consent).getNextStartedActivity().getComponent().getClassName());
        // Agreeing stores 1, which lets the second start skip the consent screen.
        assertEquals(1, SPManager.getAgreeSecret());

        // A second start goes straight to sign-in with a phone extra and closes the welcome
        // screen.
        WelcomeActivity second = launch(WelcomeActivity.class, new Intent());
        Intent next = shadowOf(second).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("phone"));
        assertTrue(second.isFinishing());
    }

    @Test
    public void registersWithTheCodeSentAndSignsIn() {
        // Registration starts from the register button, before any account exists for this phone.
        SetPassActivity set = verify(launch(LoginActivity.class, new Intent()), R.id.btnRegister);
        type(set, R.id.etPassword, PASS);
        click(set, R.id.btnDone);
        // Setting the password returns to sign-in carrying the phone, which fills the username
        // field.
        Intent back = nextOf(set);
        assertEquals(PHONE, back.getStringExtra("phone"));
        LoginActivity login = launch(LoginActivity.class, back);
        assertEquals(PHONE, ((TextView) login.findViewById(R.id.etUsername)).getText().toString());

        assertEquals(MainActivity.class.getName(), nextOf(signIn(PASS)).getComponent().getClassName());
        assertEquals(PHONE, UserManager.getCurrentUser().getUsername());
    }

    @Test
    public void aWrongPasswordShowsTheServersWordsAndAForgottenOneIsReset() {
        StandIns.user(PHONE, PASS);
        // The toast must show the server's refusal text, and no screen may start.
        LoginActivity wrong = signIn("wrong-pass");
        waitFor("the refusal", () -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(wrong).getNextStartedActivity());

        // The forgotten-password button runs the same code check as registration.
        SetPassActivity set = verify(wrong, R.id.btnForgetPass);
        type(set, R.id.etPassword, "secret2");
        click(set, R.id.btnDone);
        assertEquals(PHONE, nextOf(set).getStringExtra("phone"));
        assertEquals(MainActivity.class.getName(), nextOf(signIn("secret2")).getComponent().getClassName());
    }

    @Test
    public void theNextStartSignsInWithTheSavedCookiesUntilTheyExpire() {
        StandIns.user(PHONE, PASS);
        // With consent already stored, the welcome screen goes to sign-in rather than to the
        // consent screen.
        SPManager.setAgreeSecret(1);
        // This first sign-in saves the cookies that the later starts reuse.
        nextOf(signIn(PASS));

        assertEquals(MainActivity.class.getName(), nextOf(launch(WelcomeActivity.class, new Intent())).getComponent().getClassName());

        // Signing in elsewhere invalidates the saved cookies, so the next start falls back to
        // sign-in with the phone filled in.
        StandIns.signInElsewhere(PHONE);
        Intent next = nextOf(launch(WelcomeActivity.class, new Intent()));
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getStringExtra("phone"));
    }

    @Test
    public void signingInOnAnotherPhoneSignsThisOneOut() {
        // Home signs in its own account, and that account's phone is the one then signed in
        // elsewhere.
        new Home().signIn();
        SettingActivity screen = launch(SettingActivity.class, new Intent());
        StandIns.signInElsewhere(Home.PHONE);
        Intent login = nextOf(screen);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("127.0.0.1", login.getStringExtra("ip"));
        waitFor("the screen closed", screen::isFinishing);
        // no user is read back from the stored uid, and a language change then sets no push alias
        assertNull(UserManager.getCurrentUser());
        // The locale broadcast runs the language handler while no user is set; the test only needs
        // it to finish.
        screen.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        idle();
    }
}
