package com.dd.ddsmart.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.IrDeviceManager;
import com.dd.ddsmart.biz.manager.IrRemoteManager;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.model.IrDevice;
import com.dd.ddsmart.model.IrRemote;
import com.dd.ddsmart.standin.CloudState;
import com.dd.ddsmart.standin.IrActions;
import com.dd.ddsmart.standin.StandIns;

import org.robolectric.Robolectric;

/**
 * The IR screens' starting point: a user with the family "Home" (rooms Living room, Bedroom) and
 * the IR blaster "Blaster" (ir-1) in it, signed in on the sign-in screen, on the main screen once
 * the blaster reported online.
 */
final class IrHome {

    static final String PHONE = "13900000008", PASS = "secret8", BLASTER = "ir-1";

    final CloudState.User user;
    final CloudState.Family family;
    final int livingRoom, bedroom;

    IrHome() {
        IrActions.use();
        UserManager.logout();
        user = StandIns.user(PHONE, PASS);
        family = StandIns.family(user, "Home", "Living room", "Bedroom");
        livingRoom = StandIns.room(family, "Living room");
        bedroom = StandIns.room(family, "Bedroom");
        StandIns.irRemote(family, BLASTER, "a0b1c2d3e4f5", "Blaster");
    }

    /** An appliance of the blaster, in the living room. */
    CloudState.IrDevice appliance(String name, int type, String modelId, String keySquency) {
        synchronized (StandIns.state()) {
            CloudState.IrDevice d = StandIns.state().addIrDevice(BLASTER, name, type, modelId, livingRoom);
            d.keySquency = keySquency;
            return d;
        }
    }

    /** Signs in and opens the main screen; returns when the blaster reported online. */
    MainActivity signIn() {
        LoginActivity login = AppTest.launch(LoginActivity.class, new Intent());
        ((TextView) login.findViewById(R.id.etUsername)).setText(PHONE);
        ((TextView) login.findViewById(R.id.etPassword)).setText(PASS);
        ((CheckBox) login.findViewById(R.id.cbPrivacyPolicy)).setChecked(true);
        login.findViewById(R.id.btnLogin).performClick();
        AppTest.waitFor("the main screen started", () -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = open(login, MainActivity.class);
        AppTest.waitFor("the blaster online", () -> remote() != null && remote().isOnline());
        return main;
    }

    static IrRemote remote() {
        return IrRemoteManager.getIrRemote(BLASTER);
    }

    /** The app's appliance of this server entry. */
    static IrDevice app(CloudState.IrDevice d) {
        return IrDeviceManager.getIrDeviceById(d.id);
    }

    /** The codes the blaster was told to send, oldest first. */
    static java.util.List<String> sent() {
        return StandIns.devices().blaster(BLASTER).sent;
    }

    /** Opens the screen the given one started last (it must be of this type). */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        AppTest.idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
