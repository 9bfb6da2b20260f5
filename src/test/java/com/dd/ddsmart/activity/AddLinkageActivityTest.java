package com.dd.ddsmart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.Session;
import com.dd.ddsmart.standin.StandIns;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Linkages: added with a device condition and a device or scene to run, viewed, deleted. */
public class AddLinkageActivityTest extends AppTest {

    /**
     * One-element holder that GatewayHome.open fills with the intent started for a result; tests
     * read its extras and pass it to GatewayHome.back, and each open overwrites the previous
     * entry.
     */
    private final ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];

    /** From the linkage list's menu entry through the gateway choice to the new linkage screen. */
    private AddLinkageActivity addLinkage(LinkageActivity linkages, int entry, LinkageGatewayActivity[] chooser) {
        // GatewayHome.save on the list screen brings up the dialog in which entry is clicked; the
        // chooser is then built from the intent the list started.
        GatewayHome.save(linkages);
        Session.clickInDialog(entry);
        chooser[0] = Robolectric.buildActivity(LinkageGatewayActivity.class, shadowOf(linkages).getNextStartedActivity()).setup().get();
        click(chooser[0], R.id.layoutChoose);
        RecyclerView gateways = Session.dialog().findViewById(R.id.rvChoose);
        // A RecyclerView creates its rows only when laid out, so it is measured at 480 wide and at
        // most 800 high and laid out before its first child can be clicked.
        gateways.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        gateways.layout(0, 0, 480, gateways.getMeasuredHeight());
        gateways.getChildAt(0).performClick();
        idle();
        // Choosing the first row must show the name Gateway in the chooser before confirming.
        assertEquals("Gateway", ((TextView) chooser[0].findViewById(R.id.tvGatewayName)).getText().toString());
        click(chooser[0], R.id.tvConfirm);
        // Confirm starts AddLinkageActivity for a result; the chooser stays open so the caller can
        // hand the result back to it later, which is why it is returned through the chooser array.
        return GatewayHome.open(chooser[0], AddLinkageActivity.class, request);
    }

    /**
     * Clicks the row, opens the picker it starts, chooses the entry by name, saves it and returns
     * the picker's result to add, leaving request holding that picker's intent.
     */
    private void pick(AddLinkageActivity add, int row, Class<? extends Activity> picker, String name) {
        click(add, row);
        Activity pick = GatewayHome.open(add, picker, request);
        GatewayHome.row(pick, name);
        GatewayHome.save(pick);
        GatewayHome.back(add, request[0], pick);
    }

    /**
     * Collects every NumberPicker under v depth first in child order, so indexes follow the
     * layout; the temperature test expects three wheels and uses the third.
     */
    private static void wheels(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) wheels(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void addsATemperatureLinkageThatSwitchesADevice() {
        // The sensor becomes the condition and the light the target, so the target picker can be
        // checked to leave the sensor out.
        GatewayHome home = new GatewayHome().device("00BB01", "temp_hum", "Sensor").device("00AA01", "switch_1", "Ceiling light");
        home.signIn(2);
        LinkageActivity linkages = launch(LinkageActivity.class, new Intent());
        LinkageGatewayActivity[] chooser = new LinkageGatewayActivity[1];
        AddLinkageActivity add = addLinkage(linkages, R.id.tvAddDevLinkage, chooser);
        type(add, R.id.etLinkageName, "Too warm");

        pick(add, R.id.layoutChooseCondition, PickDeviceActivity.class, "Sensor");
        // The condition picker is started with type extra 4.
        assertEquals(4, request[0].intent.getIntExtra("type", 0));
        click(add, R.id.tvTempHum);
        List<NumberPicker> picker = new ArrayList<>();
        wheels(add.getWindow().getDecorView(), picker);
        assertEquals(3, picker.size());
        // The third wheel's value is the temperature plus 20: setting 50 makes the label read 30℃
        // and the frame carry temp 30.
        picker.get(2).setValue(30 + 20);
        Session.withText(add.getWindow().getDecorView(), add.getString(android.R.string.ok)).performClick();
        assertEquals("温度大于30℃", ((TextView) add.findViewById(R.id.tvTempHum)).getText().toString());

        click(add, R.id.layoutChooseDevice);
        PickDeviceActivity pickDevice = GatewayHome.open(add, PickDeviceActivity.class, request);
        // The device picker is given the condition's mac as exceptMac, so Sensor is absent from
        // its list.
        assertEquals("00BB01", request[0].intent.getStringExtra("exceptMac"));
        assertNull(Session.withText(pickDevice.getWindow().getDecorView(), "Sensor"));
        GatewayHome.row(pickDevice, "Ceiling light");
        GatewayHome.back(add, request[0], pickDevice);
        ((Switch) add.findViewById(R.id.swDevice)).setChecked(true);
        ((CheckBox) add.findViewById(R.id.cbMon)).setChecked(true);
        // Saving finishes the add screen; its result then goes back to the chooser, which finishes
        // too, returning to the list.
        GatewayHome.save(add);

        assertTrue(add.isFinishing());
        GatewayHome.back(chooser[0], request[0], add);
        assertTrue(chooser[0].isFinishing());
        waitFor("the linkage listed", () -> Session.texts(linkages).contains("Too warm"));
        JsonObject sent = StandIns.devices().last(2011);
        // The frame holds the sensor mac with temp 30 and compare 1, the light with status 1 from
        // the switch, and repeat_day 0100000 with only Monday checked, so Monday is the second of
        // its seven places.
        JsonObject condition = sent.getAsJsonArray("condition_list").get(0).getAsJsonObject();
        assertEquals("00BB01", condition.get("mac").getAsString());
        assertEquals(30, condition.get("temp").getAsInt());
        assertEquals(1, condition.get("compare").getAsInt());
        assertEquals("00AA01", sent.getAsJsonObject("dev").get("mac").getAsString());
        assertEquals(1, sent.getAsJsonObject("dev").get("status").getAsInt());
        assertEquals("0100000", sent.get("repeat_day").getAsString());
    }

    @Test
    public void aNotificationLinkageRunsThePickedScene() {
        GatewayHome home = new GatewayHome().device("00CC01", "door", "Door");
        // Seeds scene 7, Morning, for the push picker to list.
        TimerActivityTest.gatewayScene(7, "Morning");
        home.signIn(1);
        LinkageActivity linkages = launch(LinkageActivity.class, new Intent());
        AddLinkageActivity add = addLinkage(linkages, R.id.tvNotifPushList, new LinkageGatewayActivity[1]);
        type(add, R.id.etLinkageName, "Door opened");
        pick(add, R.id.layoutChooseCondition, PickDeviceActivity.class, "Door");
        // Picking the door sensor as the condition shows the alert option.
        assertTrue(add.findViewById(R.id.tvAlert).isShown());

        click(add, R.id.layoutPushList);
        PickPushModeActivity push = GatewayHome.open(add, PickPushModeActivity.class, request);
        GatewayHome.row(push, "Morning");
        // Tapping a scene row finishes the push picker at once, with no save step.
        assertTrue(push.isFinishing());
        GatewayHome.back(add, request[0], push);
        assertTrue(Session.texts(add).contains("Morning"));
        ((CheckBox) add.findViewById(R.id.cbSun)).setChecked(true);
        GatewayHome.save(add);

        waitFor("the linkage listed", () -> Session.texts(linkages).contains("Door opened"));
        JsonObject sent = StandIns.devices().last(2011);
        // The run list carries scene 7, and the door condition is sent with alert 1.
        assertEquals(7, sent.getAsJsonArray("scene_list").get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals(1, sent.getAsJsonArray("condition_list").get(0).getAsJsonObject().get("alert").getAsInt());
    }

    @Test
    public void showsDeletesAndClearsLinkages() {
        GatewayHome home = new GatewayHome().device("00CC01", "door", "Door").device("00AA01", "switch_1", "Ceiling light");
        for (String[] l : new String[][]{{"60", "Night light"}, {"61", "Hall"}}) {
            StandIns.devices().gateway(GatewayHome.GW).linkages.add(JsonParser.parseString("{\"id\":" + l[0] + ",\"mode\":1,\"remarks\":\"" + l[1]
                    + "\",\"time_limit\":0,\"start_time\":\"00:00\",\"end_time\":\"23:59\",\"repeat_day\":\"1111111\","
                    + "\"condition_list\":[{\"mac\":\"00CC01\",\"type\":\"door\",\"uuid\":\"gw-1\",\"alert\":1}],"
                    + "\"dev\":{\"mac\":\"00AA01\",\"type\":\"switch_1\",\"uuid\":\"gw-1\",\"status\":1}}").getAsJsonObject());
        }
        home.signIn(2);
        LinkageActivity linkages = launch(LinkageActivity.class, new Intent());
        // Waiting for the second name means both linkages have loaded before a row is clicked.
        waitFor("the linkages listed", () -> Session.texts(linkages).contains("Hall"));

        // A row click opens a dialog; its check entry starts the detail screen, built here from
        // the intent the list started.
        GatewayHome.row(linkages, "Night light");
        Session.clickInDialog(R.id.tvCheckLinkage);
        LinkageDetailActivity detail = Robolectric.buildActivity(LinkageDetailActivity.class, shadowOf(linkages).getNextStartedActivity()).setup().get();
        assertEquals("Night light", ((TextView) detail.findViewById(R.id.tvLinkageName)).getText().toString());
        // The detail renders the seeded JSON: the sensor name inside condition_sensor_desc,
        // turn_on followed by the light's name, and all_day for that time range.
        assertEquals(detail.getString(R.string.condition_sensor_desc, "Door"), ((TextView) detail.findViewById(R.id.tvCondition)).getText().toString());
        assertEquals(detail.getString(R.string.turn_on) + "Ceiling light", ((TextView) detail.findViewById(R.id.tvExecute)).getText().toString());
        assertEquals(detail.getString(R.string.all_day), ((TextView) detail.findViewById(R.id.tvTime)).getText().toString());

        GatewayHome.row(linkages, "Night light");
        Session.clickInDialog(R.id.tvDeleteLinkage);
        Session.clickInDialog(R.id.button_affirm);
        // Delete asks for confirmation first; the resulting 2012 frame carries id 60.
        waitFor("the linkage gone", () -> !Session.texts(linkages).contains("Night light"));
        assertEquals(60, StandIns.devices().last(2012).get("id").getAsInt());

        GatewayHome.save(linkages);
        Session.clickInDialog(R.id.tvClearLinkage);
        Session.clickInDialog(R.id.button_affirm);
        waitFor("no linkages left", () -> linkages.findViewById(R.id.layoutNoData).isShown());
        assertTrue(StandIns.devices().gateway(GatewayHome.GW).linkages.isEmpty());
        assertFalse(Session.texts(linkages).contains("Hall"));
    }
}
