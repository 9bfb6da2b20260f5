/*
 * Checks that family notices pushed over MQTT appear as dialogs over SettingActivity, and that
 * accepting an invitation joins the family. The test seeds users and families through StandIns,
 * signs in and opens the MQTT connection. It then calls NetManager operations on the other family
 * and on the user's home, and compares each dialog's message. The steps must run in order: the
 * admin change and the removal only concern the user once the invitation is accepted and the
 * families are reloaded. Helpers read the front dialog's text, give a callback that ignores
 * success, and read MqttManager's private static MQTT client by reflection.
 */
package com.dd.ddsmart.biz.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.Session;
import com.dd.ddsmart.activity.SettingActivity;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.standin.CloudState;
import com.dd.ddsmart.standin.StandIns;

import java.lang.reflect.Field;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.Test;

/**
 * Job 9: family messages pushed over MQTT (9003 invited, 9008 admin, 9004 removed, 9005 a member
 * left) show their dialogs over the screen in front, and accepting an invitation joins the family.
 */
public class FamilyManagerTest extends AppTest {

    @Test
    public void showsPushedFamilyMessages() throws Exception {
        CloudState.User me = StandIns.user("13800000001", "secret1");
        CloudState.User grandma = StandIns.user("13800000002", "secret2");
        grandma.name = "Grandma";
        CloudState.User bob = StandIns.user("13900000003", "secret3");
        CloudState.Family hers = StandIns.family(grandma, "Grandma's", "Hall");
        CloudState.Family home = StandIns.familyOf(me);
        // The third user joins the signed-in user's home, so that his later quit is announced to
        // its owner.
        StandIns.state().addMember(home.id, bob.id, false);
        Session.signIn(me.phone, me.password);
        MqttManager.initConn();
        // The connection is read from MqttManager's private field through deviceMqtt(), because
        // the test needs the client's isConnected state.
        waitFor("MQTT connected", () -> deviceMqtt() != null && deviceMqtt().isConnected());
        Thread.sleep(300);    // the subscriptions follow the connection
        // SettingActivity gives the pushed dialogs a screen in front to appear over.
        launch(SettingActivity.class, new Intent());

        // Grandma's phone invites me as admin; I accept.
        NetManager.addMember(hers.id + "", me.phone, "1", quiet());
        // The invitation dialog is matched only by the inviting family's name being contained in
        // its message.
        waitFor("the invitation", () -> shown().contains("Grandma's"));
        Session.clickInDialog(R.id.button_affirm);
        waitFor("joined", () -> hers.members.containsKey(me.id));
        // The membership entry holds true, the flag that matches the "1" passed to addMember.
        assertTrue(hers.members.get(me.id));
        // Reloads the session's families after joining, before the notices about the joined family
        // arrive.
        Session.loadFamilies();

        NetManager.setFamilyChildrenAdmin(hers.id + "", me.id + "", "0", quiet());
        // The expected message is built from the inviter's phone, not from the name set on that
        // user.
        waitFor("the admin notice", () -> shown().equals(App().getString(R.string.unset_family_admin, grandma.phone, "Grandma's")));
        Session.clickInDialog(R.id.button_affirm);

        // removeMember takes the member id first and the family id second, the same order
        // quitFamily uses.
        NetManager.removeMember(me.id + "", hers.id + "", quiet());
        waitFor("the removal notice", () -> shown().equals(App().getString(R.string.removed_from_family, "Grandma's")));
        Session.clickInDialog(R.id.button_affirm);

        NetManager.quitFamily(bob.id + "", home.id + "", quiet());
        // "My Home" is the name the home family made by familyOf carries, and the third user's
        // phone identifies who left.
        waitFor("the quit notice", () -> shown().equals(App().getString(R.string.member_quit_family, bob.phone, "My Home")));
        // Joining another family does not change ownership: the signed-in user still owns exactly
        // the one home family.
        assertEquals(1, StandIns.state().familiesOwnedBy(me.id).size());
    }

    private static com.dd.ddsmart.App App() {
        return com.dd.ddsmart.App.getApp();
    }

    /** The message of the dialog in front, or "". */
    private static String shown() {
        // Returns "" when no dialog is shown or it has no msg_text view, so the contains and
        // equals checks fail quietly until the right dialog appears.
        android.app.Dialog d = Session.dialog();
        TextView message = d == null ? null : d.findViewById(R.id.msg_text);
        return message == null ? "" : message.getText().toString();
    }

    private static BaseCallback<BaseResult> quiet() {
        return new BaseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult data) {
            }
        };
    }

    /**
     * deviceMqtt is static, so the field is read with a null receiver; setAccessible is needed
     * because it is private.
     */
    private static MqttClient deviceMqtt() {
        try {
            Field f = MqttManager.class.getDeclaredField("deviceMqtt");
            f.setAccessible(true);
            return (MqttClient) f.get(null);
        } catch (ReflectiveOperationException e) {
            // A reflective failure becomes an AssertionError, which fails the test at once.
            throw new AssertionError(e);
        }
    }
}
