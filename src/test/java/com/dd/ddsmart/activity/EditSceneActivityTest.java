/*
 * Builds scenes on the scene editor: picking a picture and devices, switching devices on, and
 * setting a bulb's level or colour through its settings screen. The shared request slot carries
 * each started sub-screen's intent from GatewayHome.open to GatewayHome.back, so every
 * sub-screen's result goes back to the editor before the editor saves. Each test then reads the
 * last 2005 message the gateway received and compares its dev_list entries and picture number with
 * what was chosen.
 */
package com.dd.ddsmart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;

import com.dd.ddsmart.App;
import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.Session;
import com.dd.ddsmart.biz.manager.AirConditionManager;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.SceneManager;
import com.dd.ddsmart.greendao.DaoHelper;
import com.dd.ddsmart.standin.CloudState;
import com.dd.ddsmart.standin.IrActions;
import com.dd.ddsmart.standin.StandIns;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Adding, editing and deleting a scene on the gateway. */
public class EditSceneActivityTest extends AppTest {

    /**
     * A single slot that GatewayHome.open fills with the intent the editor started for a result;
     * GatewayHome.back reads it to deliver the sub-screen's result. Each open overwrites it, so it
     * only ever refers to the latest sub-screen.
     */
    private final ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];

    @Test
    public void addsASceneWithItsPictureAndDevices() {
        new GatewayHome().device("00AA01", "switch_1", "Ceiling light").device("00AA02", "socket", "Socket").signIn(2);
        EditSceneActivity edit = launch(EditSceneActivity.class, new Intent());
        type(edit, R.id.etSceneName, "Evening");

        click(edit, R.id.tvScenePic);
        ScenePicActivity pics = GatewayHome.open(edit, ScenePicActivity.class, request);
        Session.texts(pics);
        ((RecyclerView) pics.findViewById(R.id.rvLogo)).getChildAt(2).performClick();
        GatewayHome.save(pics);
        GatewayHome.back(edit, request[0], pics);
        // Picking the third logo (index 2) shows the scene_3 picture, and the message later
        // carries pic 3.
        assertEquals(R.mipmap.scene_3, shadowOf(((ImageView) edit.findViewById(R.id.ivScenePic)).getDrawable()).getCreatedFromResId());

        click(edit, R.id.tvSceneDevice);
        PickDeviceActivity pick = GatewayHome.open(edit, PickDeviceActivity.class, request);
        GatewayHome.row(pick, "Ceiling light");
        GatewayHome.row(pick, "Socket");
        GatewayHome.save(pick);
        GatewayHome.back(edit, request[0], pick);
        ((Switch) GatewayHome.rowOf(edit, "Socket").findViewById(R.id.swDevice)).setChecked(true);
        GatewayHome.save(edit);

        // Saving closes the editor at once, but the scene appears in SceneManager only after the
        // gateway answers, hence the wait.
        assertTrue(edit.isFinishing());
        waitFor("the scene listed", () -> SceneManager.getScene("Evening") != null);
        JsonObject sent = StandIns.devices().last(2005);
        assertEquals(3, sent.get("pic").getAsInt());
        JsonArray devs = sent.getAsJsonArray("dev_list");
        assertEquals(2, devs.size());
        assertEquals("00AA01", devs.get(0).getAsJsonObject().get("mac").getAsString());
        assertEquals(0, devs.get(0).getAsJsonObject().get("status").getAsInt());
        assertEquals("00AA02", devs.get(1).getAsJsonObject().get("mac").getAsString());
        assertEquals(1, devs.get(1).getAsJsonObject().get("status").getAsInt());
        assertEquals(2, SceneManager.getScene("Evening").getScenes().get(0).getDevices().size());
        assertEquals(edit.getString(R.string.scene_operate_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addsASceneWithABulbsLevelAndACentralAcUnit() {
        GatewayHome home = new GatewayHome().device("00BB01", "bulb_light", "Bulb");
        // The air conditioning controller is seeded directly on the gateway, in the home's room,
        // and the unit is registered under the controller's id.
        CloudState.Device controller = StandIns.device(GatewayHome.GW, "00158d00aa", "ZH0001", "Central AC", home.room);
        IrActions.airUnit(controller.id, "Lounge unit", "01", "02");
        home.signIn(2);
        // The unit list has to be loaded before the scene can offer "Lounge unit" as a device.
        GatewayManager.getAirConditioner();    // as the home screen does once the gateway is in
        waitFor("the unit and the bulb's state", () -> bulbStored()
                && AirConditionManager.getAirConditScenceList().stream().anyMatch(u -> "Lounge unit".equals(u.getName())));
        EditSceneActivity edit = sceneOf("Cosy", "Bulb", "Lounge unit");

        BallbulbOfSceneActivity bulb = settings(edit, "Bulb", R.id.imglightSet, BallbulbOfSceneActivity.class);
        // Brightness is set on the bulb screen's first page and comes back as the level entry with
        // value 200.
        slide(page(bulb, 0), R.id.seekBrightness, 200);
        GatewayHome.save(bulb);
        GatewayHome.back(edit, request[0], bulb);
        GatewayHome.save(edit);

        assertTrue(edit.isFinishing());
        waitFor("the scene listed", () -> SceneManager.getScene("Cosy") != null);
        JsonArray devs = StandIns.devices().last(2005).getAsJsonArray("dev_list");
        // Four entries for two devices: the bulb's on status first, its level second, and the air
        // conditioning unit's entry last at index 3.
        assertEquals(4, devs.size());
        assertEquals(1, devs.get(0).getAsJsonObject().get("status").getAsInt());
        assertEquals("level", devs.get(1).getAsJsonObject().get("sub_index").getAsString());
        assertEquals(200, devs.get(1).getAsJsonObject().get("value").getAsInt());
        JsonObject ac = devs.get(3).getAsJsonObject();
        assertEquals("00158d00aa", ac.get("mac").getAsString());
        // the unit's power-on frame: 01, 31 (power), 01 (on), 01, its codes 01 02 and the byte sum
        assertEquals("01310101010237", ac.get("passThoughData").getAsString());
    }

    @Test
    public void addsASceneWithABulbsColour() {
        new GatewayHome().device("00BB01", "bulb_light", "Bulb").signIn(1);
        // The bulb screens need the bulb's stored state, so the scene is built only once the
        // gateway's report has been saved.
        waitFor("the bulb's state", EditSceneActivityTest::bulbStored);
        EditSceneActivity edit = sceneOf("Green", "Bulb");

        BallbulbOfSceneActivity bulb = settings(edit, "Bulb", R.id.imglightSet, BallbulbOfSceneActivity.class);
        ((TabLayout) bulb.findViewById(R.id.tablayout)).getTabAt(1).select();
        idle();
        View wheel = page(bulb, 1).findViewById(R.id.rainbow);
        float cx = wheel.getWidth() / 2f, cy = wheel.getHeight() / 2f;
        // a finger from inside the wheel out past its rim at 120 degrees: green
        touch(wheel, MotionEvent.ACTION_DOWN, cx + 5, cy);
        // The finger moves from the centre to dx = -cx and dy = 1.732·cx, that is tan = -√3 with y
        // growing downward, or 120 degrees.
        touch(wheel, MotionEvent.ACTION_UP, 0, cy + cx * 1.732f);
        // Saturation 127 is set on the same colour page and comes back as the third entry.
        slide(page(bulb, 1), R.id.r_seek_bar, 127);
        GatewayHome.save(bulb);
        GatewayHome.back(edit, request[0], bulb);
        GatewayHome.save(edit);

        waitFor("the scene listed", () -> SceneManager.getScene("Green") != null);
        JsonArray devs = StandIns.devices().last(2005).getAsJsonArray("dev_list");
        assertEquals(3, devs.size());
        assertEquals("light_hsl", devs.get(1).getAsJsonObject().get("control_index").getAsString());
        // The hue is sent on a 0 to 254 scale: 120 * 254 / 360 = 30480 / 360 = 84 in integer
        // arithmetic.
        assertEquals(120 * 254 / 360, devs.get(1).getAsJsonObject().get("value").getAsInt());
        assertEquals("saturation", devs.get(2).getAsJsonObject().get("sub_index").getAsString());
        assertEquals(127, devs.get(2).getAsJsonObject().get("value").getAsInt());
    }

    /** The bulb's state the gateway reported, as the light screens keep it. */
    private static boolean bulbStored() {
        // Looks the bulb up by its mac in the database the light screens read from.
        return DaoHelper.getHelper().queryLightBean(App.getApp(), "00BB01") != null;
    }

    /** A new scene with these devices picked, each switched on in it. */
    private EditSceneActivity sceneOf(String name, String... devices) {
        // Each call starts a fresh editor; the shared request slot is reused for the picker.
        EditSceneActivity edit = launch(EditSceneActivity.class, new Intent());
        type(edit, R.id.etSceneName, name);
        click(edit, R.id.tvSceneDevice);
        PickDeviceActivity pick = GatewayHome.open(edit, PickDeviceActivity.class, request);
        for (String device : devices) {
            GatewayHome.row(pick, device);
        }
        GatewayHome.save(pick);
        GatewayHome.back(edit, request[0], pick);
        // Switches must be set after the picker's result is back, since the rows only exist on the
        // editor once the devices have been picked.
        for (String device : devices) {
            ((Switch) GatewayHome.rowOf(edit, device).findViewById(R.id.swDevice)).setChecked(true);
        }
        return edit;
    }

    /** The settings screen a device's row opens for the scene. */
    private <T extends Activity> T settings(EditSceneActivity edit, String device, int button, Class<T> type) {
        // The row's own button starts the settings screen, and open records that screen's request
        // so that back can return its result.
        GatewayHome.rowOf(edit, device).findViewById(button).performClick();
        return GatewayHome.open(edit, type, request);
    }

    private static View page(BallbulbOfSceneActivity bulb, int position) {
        // The pager's adapter hands out the fragment for a page, and the fragment's view holds
        // that page's controls.
        return ((FragmentPagerAdapter) ((ViewPager) bulb.findViewById(R.id.viewpager)).getAdapter()).getItem(position).getView();
    }

    private static void slide(View page, int id, int progress) {
        SeekBar seek = page.findViewById(id);
        seek.setProgress(progress);
        // Setting the progress alone only moves the bar; calling onStopTrackingTouch runs the
        // listener the screen registered, as a finger lifting off would.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event is dispatched straight to the view and recycled afterwards; idle() runs
        // whatever the touch posted.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }
}
