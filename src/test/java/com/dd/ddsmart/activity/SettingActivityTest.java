package com.dd.ddsmart.activity;

import static com.dd.ddsmart.Session.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Switch;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.Session;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.biz.manager.SPManager;
import com.dd.ddsmart.standin.StandIns;

import java.lang.reflect.Field;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.Test;

/**
 * Job 5: the vibrate switch (kept per user), logging out, the help page and the update check.
 */
public class SettingActivityTest extends AppTest {

    @Test
    public void keepsTheVibrateSwitchPerUser() {
        Session.signIn("13800000001", "secret1");
        SettingActivity settings = launch(SettingActivity.class, new Intent());
        // Turning the switch on for the first user must be reflected in SPManager right away.
        click(settings, R.id.setting_shock_switch);
        assertTrue(SPManager.getVibrateMode());

        Session.signIn("13800000002", "secret2");
        // A second user on the same device starts with the switch off, so the setting is not
        // shared between accounts.
        assertFalse(((Switch) launch(SettingActivity.class, new Intent()).findViewById(R.id.setting_shock_switch)).isChecked());

        Session.signIn("13800000001", "secret1");
        // Signing back in as the first user brings their saved on state back.
        assertTrue(((Switch) launch(SettingActivity.class, new Intent()).findViewById(R.id.setting_shock_switch)).isChecked());
    }

    @Test
    public void logsOutToSignInAndStopsMqtt() throws Exception {
        Session.signIn("13800000001", "secret1");
        MqttManager.initConn();
        // The client must be connected first, so the wait after logout proves that logout
        // disconnects it.
        waitFor("MQTT connected", () -> deviceMqtt() != null && deviceMqtt().isConnected());

        SettingActivity settings = launch(SettingActivity.class, new Intent());
        click(settings, R.id.setting_logout);
        // Logout starts LoginActivity, read here from the next activity the session recorded.
        assertEquals(LoginActivity.class.getName(), Session.next(settings).getComponent().getClassName());
        waitFor("MQTT stopped", () -> !deviceMqtt().isConnected());
        // Stored cookies are reset to an empty string on logout.
        assertEquals("", SPManager.getLastCookies());
    }

    @Test
    public void showsTheHelpPage() {
        HelpActivity help = launch(HelpActivity.class, new Intent());
        assertEquals(StandIns.server().baseUrl() + "help.html", shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void checksTheVersion() {
        // With the server reporting 1.0.0, the screen shows update_new and keeps the update button
        // hidden.
        StandIns.state().appVersion = "1.0.0";
        UpdateActivity current = launch(UpdateActivity.class, new Intent());
        waitFor("the check", () -> texts(current).contains(current.getString(R.string.update_new)));
        assertFalse(current.findViewById(R.id.update).isShown());

        // A higher server version plus a log text makes the screen show both, together with
        // update_now.
        StandIns.state().appVersion = "1.2.0";
        StandIns.state().appLog = "Faster start";
        UpdateActivity newer = launch(UpdateActivity.class, new Intent());
        waitFor("the check", () -> texts(newer).contains(newer.getString(R.string.update_old)));
        assertTrue(texts(newer).containsAll(java.util.List.of("1.2.0", "Faster start", newer.getString(R.string.update_now))));
    }

    /**
     * Reads MqttManager's private static deviceMqtt field. get(null) works because the field is
     * static. Any reflection failure becomes an AssertionError so the test fails outright.
     */
    private static MqttClient deviceMqtt() {
        try {
            Field f = MqttManager.class.getDeclaredField("deviceMqtt");
            f.setAccessible(true);
            return (MqttClient) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
