package com.dd.ddsmart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.RoomManager;
import com.dd.ddsmart.greendao.DaoHelper;
import com.dd.ddsmart.standin.IrActions;
import com.dd.ddsmart.standin.StandIns;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Voice control: what the speech stand-in hears is turned into device operations and replies. */
public class SpeakActivityTest extends AppTest {

    /**
     * Distinct device MACs, so every status lookup below finds only its own device's messages.
     */
    private static final String LIVING = "00:00:00:00:00:01", BED = "00:00:00:00:00:02", FLOOR = "00:00:00:00:00:03",
            KITCHEN = "00:00:00:00:00:04", BED_CEILING = "00:00:00:00:00:05";

    @After
    public void silence() {
        // Clears the utterance so a phrase set in one test cannot be heard in the next.
        System.clearProperty("ddsmart.speech.utterance");
    }

    @Test
    public void theVoiceChatOperatesLightsAndScreens() {
        // Two rooms have Chinese names and one English. The living-room and bedroom lights get
        // different names, and two "Ceiling light" devices sit in different rooms.
        Home home = new Home("客厅", "卧室", "Kitchen");
        home.device(LIVING, "switch_1", "灯");
        StandIns.device(Home.GATEWAY, BED, "switch_1", "台灯", StandIns.room(home.family, "卧室"));
        home.device(FLOOR, "switch_1", "Floor lamp");
        StandIns.device(Home.GATEWAY, KITCHEN, "switch_1", "Ceiling light", StandIns.room(home.family, "Kitchen"));
        StandIns.device(Home.GATEWAY, BED_CEILING, "switch_1", "Ceiling light", StandIns.room(home.family, "卧室"));
        // Scene 7 on the gateway is what the scene phrase later must run, matched by its name.
        StandIns.devices().gateway(Home.GATEWAY).scenes.add(JsonParser.parseString("{\"id\":7,\"name\":\"回家\",\"pic\":2,"
                + "\"dev_list\":[{\"mac\":\"" + LIVING + "\",\"type\":\"switch_1\",\"uuid\":\"gw-1\",\"status\":1}]}").getAsJsonObject());
        home.signIn();
        SpeakActivity chat = Robolectric.buildActivity(SpeakActivity.class).setup().get();
        idle();
        assertEquals(chat.getString(R.string.tv_speak_welcome), line(chat, 0));

        say(chat, "打开客厅的灯");
        waitFor("the living-room light on", () -> status(LIVING) == 1);
        // Only the light in the named room is switched. The bedroom device got no 2001 at all, so
        // its status is still -1.
        assertEquals(-1, status(BED));
        // the welcome line, the greeting, then what was said
        assertEquals("打开客厅的灯", line(chat, 2));

        say(chat, "Turn on the floor lamp.");
        waitFor("the floor lamp on", () -> status(FLOOR) == 1);
        say(chat, "turn on the kitchen ceiling light");
        waitFor("the kitchen's ceiling light on", () -> status(KITCHEN) == 1);
        // Two devices share the name "Ceiling light", and the room word in the phrase selects the
        // kitchen's one only.
        assertEquals(-1, status(BED_CEILING));

        say(chat, "所有灯打开");
        waitFor("the bedroom light on too", () -> status(BED) == 1);
        say(chat, "关闭所有灯");
        // The wait checks only the two Chinese-named lights as proof that the all-off command
        // covered more than one room.
        waitFor("every light off", () -> status(LIVING) == 0 && status(BED) == 0);

        // Records the chat length and the count of gateway messages before the question, so only
        // what follows can be examined.
        int before = chat.getListContent().size();
        int sent = StandIns.devices().received().size();
        say(chat, "今天天气怎么样");
        // An unrecognised question still adds two entries. The second one, at before + 1, has
        // sender 1, and none of the messages sent afterwards is a 2001.
        waitFor("the not-understood answer", () -> chat.getListContent().size() == before + 2);
        assertEquals(1, chat.getListContent().get(before + 1).get("sender"));
        assertTrue(StandIns.devices().received().stream().skip(sent).noneMatch(m -> m.get("cmd").getAsInt() == 2001));

        say(chat, "情景回家");
        waitFor("the scene run", () -> StandIns.devices().last(2006) != null);
        assertEquals(7, StandIns.devices().last(2006).get("id").getAsInt());

        say(chat, "房间");
        // The phrase for rooms opens RoomManageActivity instead of operating a device.
        Intent rooms = shadowOf(chat).getNextStartedActivity();
        assertEquals(RoomManageActivity.class.getName(), rooms.getComponent().getClassName());
    }

    @Test
    public void aDeviceSaidBeforeTheVerbIsOperated() {
        Home home = new Home("客厅");
        home.device(LIVING, "switch_1", "灯");
        home.signIn();
        SpeakActivity chat = Robolectric.buildActivity(SpeakActivity.class).setup().get();
        idle();
        // Same request with the device named before the verb. Word order must not matter.
        say(chat, "客厅的灯打开");
        waitFor("the living-room light on", () -> status(LIVING) == 1);
    }

    @Test
    public void anAirConditionerTakesItsModeAndTemperature() {
        IrHome home = new IrHome();
        // Stores the id as a string because the local code store is queried by that id, the code
        // set "010001" and "1".
        String id = String.valueOf(home.appliance("空调", 1, "010001", "3000").id);
        home.signIn();
        SpeakActivity chat = Robolectric.buildActivity(SpeakActivity.class).setup().get();
        say(chat, "空调制冷26度");    // no codes yet: they are downloaded and stored
        waitFor("the codes stored", () -> DaoHelper.getHelper().queryAir(chat, id, "010001", "1") != null);
        // The IR blaster's own MQTT client must be connected and the remote online before a code
        // can reach it.
        waitFor("the blaster's client connected", () -> connected("irMqtt") && IrHome.remote().isOnline());
        // The sums work out to 501 for cooling at 26 degrees and 1141 for heating at 28 degrees.
        // Each is combined with the code set to form the expected code.
        sayUntilSent(chat, "空调制冷26度", IrActions.airCode("010001", 1 + 300 + 10 * 20));    // cold (1), 26 degrees (16 + 10)
        sayUntilSent(chat, "空调制热28度", IrActions.airCode("010001", 1 + 3 * 300 + 12 * 20));    // hot (3, as constant.AirCondition), 28 degrees
    }

    /**
     * Says it again every 3 s, as a user would, until the blaster got the code: the home screen's
     * reloads (on MQTT reconnects) empty the remotes' list for a moment, and a command then finds none.
     */
    private static void sayUntilSent(SpeakActivity chat, String text, String code) {
        say(chat, text);
        waitFor(text + " sent", 3000, () -> say(chat, text), () -> IrHome.sent().contains(code));
    }

    @Test
    public void holdingTheMainScreensSpeakButtonOperatesTheSameWay() {
        Home home = new Home("客厅");
        home.device(LIVING, "switch_1", "灯");
        home.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the main screen connects to the broker again and asks the gateway for its devices
        waitFor("the home loaded again", () -> connected("deviceMqtt") && !mqttManagerAtWork("getGatewayInfo")
                && GatewayManager.getGateway(Home.GATEWAY) != null && GatewayManager.getGateway(Home.GATEWAY).getOnline() == 1
                && !RoomManager.getRooms().get(0).getDevices().isEmpty());
        // The main screen's button reads the same property as the speak screen's.
        System.setProperty("ddsmart.speech.utterance", "打开客厅的灯");
        main.findViewById(R.id.cl_speak).performLongClick();
        waitFor("the living-room light on", () -> status(LIVING) == 1);
    }

    @Test
    public void aScannedVoiceBoxIsBoundListedAndUnbound() {
        Home home = new Home();
        home.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Bundle scan = new Bundle();
        // Builds the extras a scanner result carries: result type 1 and the box's JSON as the
        // result string.
        scan.putInt("result_type", 1);
        scan.putString("result_string", "{\"deviceId\":\"box-1\",\"sn\":\"SN1\",\"mac\":\"AA:BB\",\"model\":\"M1\"}");
        // Delivered straight to the main screen's first fragment with request code 1, as if the
        // scanner had returned it.
        main.getSupportFragmentManager().getFragments().get(0)
                .onActivityResult(1, Activity.RESULT_OK, new Intent().putExtras(scan));
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_affirm).performClick();
        waitFor("the box bound", () -> StandIns.state().voiceBoxes.size() == 1);
        JsonObject box = StandIns.state().voiceBoxes.get(0);
        assertEquals("box-1", box.get("deviceId").getAsString());
        // Binding stores the box under the current family's id and also registers it in the
        // iflyBound set.
        assertEquals(FamilyManager.getCurrentFamily().getId(), box.get("familyId").getAsInt());
        assertTrue(StandIns.state().iflyBound.contains("box-1"));

        IflyBoxManageActivity boxes = Robolectric.buildActivity(IflyBoxManageActivity.class).setup().get();
        RecyclerView list = boxes.findViewById(R.id.rv_ifly_box);
        waitFor("the box listed", () -> list.getAdapter().getItemCount() == 1);
        // The list is not laid out in a test, so it is measured and laid out by hand first.
        // Otherwise no view holder exists for position 0 and the click cannot happen.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // Confirms the unbind dialog. Both the server's list and the screen's adapter must become
        // empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_affirm).performClick();
        waitFor("the box unbound", () -> StandIns.state().voiceBoxes.isEmpty() && list.getAdapter().getItemCount() == 0);
        assertTrue(StandIns.state().iflyBound.isEmpty());
    }

    private static void say(SpeakActivity chat, String text) {
        // Sets what the recogniser hears, long-presses speak, then runs pending main-thread work
        // so the reply and the command go out.
        System.setProperty("ddsmart.speech.utterance", text);
        chat.findViewById(R.id.speak).performLongClick();
        idle();
    }

    private static String line(SpeakActivity chat, int index) {
        // Each chat line is a map whose "content" holds the text and whose "sender" marks who
        // wrote it.
        List<HashMap<String, Object>> lines = chat.getListContent();
        return (String) lines.get(index).get("content");
    }

    /** The status the gateway stand-in last got for the device by 2001, or -1. */
    private static int status(String mac) {
        // Walks the received messages newest first, so the most recent 2001 for the MAC decides
        // the status. A matching 2001 without a status fails the test.
        for (int i = StandIns.devices().received().size() - 1; i >= 0; i--) {
            JsonObject m = StandIns.devices().received().get(i);
            if (m.get("cmd").getAsInt() == 2001 && mac.equals(m.get("mac").getAsString())) {
                assertNotNull(m.get("status"));
                return m.get("status").getAsInt();
            }
        }
        // -1 means the gateway never got a 2001 for this MAC.
        return -1;
    }
}
