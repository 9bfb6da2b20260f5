package com.dd.ddsmart.activity;

import static com.dd.ddsmart.AppTest.idle;
import static com.dd.ddsmart.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.Session;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.DeviceManager;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.RoomManager;
import com.dd.ddsmart.biz.manager.SPManager;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.standin.CloudState;
import com.dd.ddsmart.standin.DeviceActions;
import com.dd.ddsmart.standin.StandIns;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * The gateway and device screens' starting point: a user with the family "Home" (rooms Living
 * room, Bedroom) and the gateway "gw-1" in it, signed in, with the family loaded once the gateway
 * answered online with its devices.
 */
final class Home {

    static final String PHONE = "13900000006", PASS = "secret6", GATEWAY = "gw-1";

    final CloudState.User user;
    final CloudState.Family family;
    final int livingRoom;

    Home() {
        this("Living room", "Bedroom");
    }

    /** The family with these rooms; the devices go in the first. */
    Home(String... rooms) {
        DeviceActions.use();
        UserManager.logout();
        user = StandIns.user(PHONE, PASS);
        family = StandIns.family(user, "Home", rooms);
        livingRoom = StandIns.room(family, rooms[0]);
        StandIns.gateway(family, GATEWAY, "Hall gateway");
    }

    /** A device of the gateway, in the living room. */
    CloudState.Device device(String mac, String type, String name) {
        return StandIns.device(GATEWAY, mac, type, name, livingRoom);
    }

    /**
     * Signs in and loads the family as the home screen does (rooms, gateways, the gateway's info
     * over MQTT); returns a screen to start the others from once the gateway answered online.
     */
    Activity signIn() {
        quiet();
        Session.signIn(PHONE, PASS);
        SPManager.setLastFamilyId(family.id);
        FamilyManager.clearCurrentFamily();
        assertEquals("Home", FamilyManager.getCurrentFamily().getName());
        String familyId = String.valueOf(family.id);
        AtomicBoolean rooms = new AtomicBoolean(), gateways = new AtomicBoolean();
        NetManager.getRoom(familyId, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                RoomManager.resolveGetRoomResult(json);
                rooms.set(true);
            }
        });
        waitFor("the rooms", rooms::get);
        NetManager.getGateway(familyId, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    DeviceManager.resolveGetGWDevResult(json);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                gateways.set(true);
            }
        });
        waitFor("the gateways", gateways::get);
        quiet();
        try {
            MqttManager.initConn();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        MqttManager.getGatewayInfo();
        AppTest.waitFor("the gateway online", 4000, MqttManager::getGatewayInfo, () -> GatewayManager.getGateway(GATEWAY).getOnline() == 1
                && GatewayManager.getGateway(GATEWAY).getDevices().stream().allMatch(BaseDevice::isOnline));
        idle();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the screen the given one started last (it must be of this type). */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The screen started for a result finished: its result goes back to the one that started it. */
    static void returnResult(Activity from, Activity finished) {
        assertEquals(true, finished.isFinishing());
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Waits for the gateway queries earlier sign-ins left running on their own threads: they would
     * otherwise act on the client this sign-in makes.
     */
    private static void quiet() {
        waitFor("earlier MQTT work done", () -> !AppTest.mqttManagerAtWork("getGatewayInfo"));
    }
}
