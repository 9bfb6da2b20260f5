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
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.model.IrDevice;
import com.dd.ddsmart.model.IrRemote;
import com.dd.ddsmart.standin.CloudState;
import com.dd.ddsmart.standin.IrActions;
import com.dd.ddsmart.standin.StandIns;

import org.robolectric.Robolectric;

/**
 * The IR screens' starting point: a user with the family "My Home" (rooms Living Room, Bedroom) and
 * the IR blaster "Blaster" (ir-1) in it, signed in on the sign-in screen, on the main screen once
 * the blaster reported online and the gateways' client is connected.
 */
final class IrHome extends AppTest {

    static final String PHONE = "13900000008", PASS = "secret8", BLASTER = "ir-1";

    final CloudState.User user;
    final CloudState.Family family;
    final int livingRoom, bedroom;

    IrHome() {
        IrActions.use();
        UserManager.logout();
        user = StandIns.user(PHONE, PASS);
        family = StandIns.familyOf(user);
        synchronized (StandIns.state()) {
            StandIns.state().addRoom(family.id, "Bedroom", 0);
        }
        livingRoom = StandIns.room(family, "Living Room");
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

    /** Signs in and opens the main screen; returns when the blaster reported online and the gateways' client connected. */
    MainActivity signIn() {
        LoginActivity login = AppTest.launch(LoginActivity.class, new Intent());
        ((TextView) login.findViewById(R.id.etUsername)).setText(PHONE);
        ((TextView) login.findViewById(R.id.etPassword)).setText(PASS);
        ((CheckBox) login.findViewById(R.id.cbPrivacyPolicy)).setChecked(true);
        login.findViewById(R.id.btnLogin).performClick();
        AppTest.waitFor("the main screen started", () -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = open(login, MainActivity.class);
        // the home screen subscribes to the blasters once their list is in; a subscription made
        // while the MQTT client still connects is lost, so it is made again, as a reload would
        AppTest.waitFor("the blaster online", 3000, MqttManager::refreshSubscribeIr,
                () -> remote() != null && remote().isOnline() && connected("deviceMqtt"));
        return main;
    }

    /** Lets answers in flight (and the codes being stored) arrive. */
    static void settle() {
        long end = System.currentTimeMillis() + 400;
        AppTest.waitFor("a moment", () -> System.currentTimeMillis() > end);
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

    /** The next screen of this type the given one started (others, e.g. permission requests, skipped), or null. */
    static Intent next(Activity from, Class<?> type) {
        AppTest.idle();
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        return null;
    }

    /** Opens the screen of this type the given one started. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = next(from, type);
        assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The list row showing this text. */
    static android.view.View rowOf(Activity a, String text) {
        com.dd.ddsmart.Session.texts(a);
        android.view.View v = com.dd.ddsmart.Session.withText(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (android.view.View) v.getParent();
        }
        return v;
    }

    /** Taps the list row of the dialog shown last that shows this text. */
    static void clickRowInDialog(String text) {
        android.view.View v = com.dd.ddsmart.Session.withText(com.dd.ddsmart.Session.dialog().getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (android.view.View) v.getParent();
        }
        v.performClick();
        AppTest.idle();
    }

    /** Scrolls the list down (as a user would) until a row shows this text. */
    static void scrollTo(Activity a, int listId, String text) {
        android.support.v7.widget.RecyclerView list = a.findViewById(listId);
        for (int i = 0; i < 20 && !com.dd.ddsmart.Session.texts(a).contains(text); i++) {
            list.scrollBy(0, 300);
            AppTest.idle();
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
