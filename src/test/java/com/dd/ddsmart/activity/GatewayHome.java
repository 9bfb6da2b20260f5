package com.dd.ddsmart.activity;

import static com.dd.ddsmart.AppTest.idle;
import static com.dd.ddsmart.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dd.ddsmart.R;
import com.dd.ddsmart.Session;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.DeviceManager;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.RoomManager;
import com.dd.ddsmart.standin.CloudState;
import com.dd.ddsmart.standin.StandIns;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Test fixture for the scene, timer and linkage screens: the user's family with gateway gw-1 and
 * its devices, signed in with the home loaded as the main screen loads it, and the steps of going
 * to a screen for a result and back.
 */
public final class GatewayHome {
    public static final String PHONE = "13800000007", PASS = "secret7";
    public static final String GW = "gw-1";

    public final CloudState.Family home;
    public final int room;

    public GatewayHome() {
        CloudState.User user = StandIns.user(PHONE, PASS);
        home = StandIns.familyOf(user);
        room = StandIns.state().roomsOf(home.id).get(0).id;
        StandIns.gateway(home, GW, "Gateway");
    }

    public GatewayHome device(String mac, String type, String name) {
        StandIns.device(GW, mac, type, name, room);
        return this;
    }

    /**
     * Signs in and loads the home the way the main screen does (MQTT up, the family's rooms, then
     * its gateways and their devices, then each gateway asked for its devices, scenes, timers and
     * linkages), and waits until the app holds the gateway's devices and lists.
     */
    public void signIn(int devices) {
        Session.signIn(PHONE, PASS);
        try {
            for (String field : new String[]{"deviceMqtt", "irMqtt"}) {
                MqttClient old = mqtt(field);
                if (old != null && old.isConnected()) old.disconnect();
            }
            MqttManager.initConn();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        waitFor("MQTT connected", () -> mqtt("deviceMqtt").isConnected());
        settle();    // the subscriptions follow the connection
        String familyId = FamilyManager.getCurrentFamily().getId() + "";
        load("rooms", cb -> NetManager.getRoom(familyId, cb), RoomManager::resolveGetRoomResult);
        load("gateways", cb -> NetManager.getGateway(familyId, cb), json -> {
            try {
                DeviceManager.resolveGetGWDevResult(json);
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        });
        waitFor("the gateway's devices", () -> GatewayManager.getGateway(GW) != null
                && GatewayManager.getGateway(GW).getDevices().size() >= devices);
        MqttManager.getGatewayInfo();
        waitFor("the gateway asked for its lists", () -> StandIns.devices().last(1008) != null);
        settle();
    }

    private static MqttClient mqtt(String field) {
        try {
            Field f = MqttManager.class.getDeclaredField(field);
            f.setAccessible(true);
            return (MqttClient) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void load(String what, Consumer<BaseCallback<JSONObject>> request, Consumer<JSONObject> resolve) {
        AtomicBoolean done = new AtomicBoolean();
        request.accept(new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                resolve.accept(json);
                done.set(true);
            }
        });
        waitFor(what, done::get);
    }

    /** Lets the gateway's answers in flight arrive. */
    public static void settle() {
        long end = System.currentTimeMillis() + 400;
        waitFor("a moment", () -> System.currentTimeMillis() > end);
    }

    /** The screen the activity started for a result, created and shown. */
    public static <T extends Activity> T open(Activity from, Class<T> type, ShadowActivity.IntentForResult[] request) {
        request[0] = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), request[0].intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, request[0].intent).setup().get();
    }

    /** The child's result handed back to the activity that asked for it. */
    public static void back(Activity from, ShadowActivity.IntentForResult request, Activity child) {
        ShadowActivity c = shadowOf(child);
        shadowOf(from).receiveResult(request.intent, c.getResultCode(), c.getResultIntent());
        idle();
    }

    public static void save(Activity activity) {
        activity.findViewById(R.id.right_tv).performClick();
        idle();
    }

    /** Taps the row of a list showing this text. */
    public static void row(Activity activity, String text) {
        Session.clickRow(activity, text);
    }

    /** The row (the list's child) showing this text. */
    public static View rowOf(Activity activity, String text) {
        Session.texts(activity);
        View v = Session.withText(activity.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
