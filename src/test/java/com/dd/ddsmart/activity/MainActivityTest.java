/*
 * Exercises the main screen after a real sign-in through the sign-in form. seed builds the
 * account, family, rooms and gateway. signIn drives the login form and builds MainActivity from
 * the intent it started. The tests then walk the tabs, device tiles, the family dialog, the plus
 * menu, the Mine tab, the exit on back and the update check. Helpers search the view tree by id or
 * text, because list rows come from adapters. Taps are spaced by sleeps of more than a second, and
 * every main screen opened is torn down before signing out after each test.
 */
package com.dd.ddsmart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.Session;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.standin.CloudState;
import com.dd.ddsmart.standin.StandIns;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen after sign-in: the four tabs, the home tab's family, rooms and device tiles from
 * the stand-ins, the "+" menu, the Mine tab with the messages an invitation leaves, back twice and
 * the update check.
 */
public class MainActivityTest extends AppTest {

    /**
     * The credentials that seed registers and signIn types.
     */
    private static final String PHONE = "13800000001", PASS = "secret1";

    private CloudState.User user;
    private CloudState.Family home;
    /**
     * Every controller signIn builds, so signOut can take each one through pause, stop and
     * destroy.
     */
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    /** Each test signs in again: sign out the way the app does (managers cleared, MQTT closed). */
    @After
    public void signOut() throws InterruptedException {
        // Screens are destroyed before logout, so none is still running when the managers are
        // cleared.
        for (ActivityController<MainActivity> c : opened) {
            c.pause().stop().destroy();
        }
        UserManager.logout();
        idle();
        // Adds 300 ms of wall time after the looper idles, time that idle alone does not give.
        Thread.sleep(300);
    }

    /** A user with the family registering gives ("My Home", Living Room) plus a Bedroom, and a gateway in it. */
    private void seed() {
        user = StandIns.user(PHONE, PASS);
        user.name = "Alice";
        home = StandIns.familyOf(user);
        StandIns.state().addRoom(home.id, "Bedroom", 0);
        StandIns.gateway(home, "gw-1", "Gateway");
    }

    /** Signs in on the sign-in screen and opens the main screen it starts. */
    private MainActivity signIn() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.etUsername, PHONE);
        type(login, R.id.etPassword, PASS);
        ((CheckBox) login.findViewById(R.id.cbPrivacyPolicy)).setChecked(true);
        click(login, R.id.btnLogin);
        // Intents without a component, such as permission requests, are passed over; only one that
        // names a screen is kept.
        Intent[] next = new Intent[1];
        waitFor("the main screen started", () -> {
            Intent i = shadowOf(login).getNextStartedActivity();
            if (i != null && i.getComponent() != null) next[0] = i;
            return next[0] != null;
        });
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // setup runs the whole create, start and resume sequence, so the tabs and their pages
        // exist.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        opened.add(controller);
        MainActivity main = controller.get();
        // The family label is filled only after the family loads, so seeing My Home means the home
        // data has arrived.
        waitFor("the family shown", () -> "My Home".equals(text(main, R.id.main_family_tv)));
        return main;
    }

    /** The shown dialog holding a view with this id. */
    private static Dialog dialogWith(int id) {
        // Goes through every dialog Robolectric recorded and returns the first one still showing
        // that contains the id; dismissed dialogs are skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        throw new AssertionError("no dialog shows " + id);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of the views with this id under the given view, in order. */
    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        // Only shown text views are collected, so hidden rows and pages do not count; the
        // depth-first walk returns them in layout order.
        if (v.getId() == id && v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), id, out);
        }
    }

    /** Opens the family dialog, which lists these families, and the second of them: its rooms show. */
    private static void openSecondFamily(MainActivity main, List<String> familyNames, List<String> rooms) {
        // a load of the current family's lists still under way would answer after the switch
        waitFor("the current family's lists", AppTest::requestsDone);
        // Waits more than a second so this tap is not dropped as a fast click after the previous
        // one.
        SystemClock.sleep(1100);
        click(main, R.id.main_family_tv);
        RecyclerView families = dialogWith(R.id.main_family_list).findViewById(R.id.main_family_list);
        idle();
        assertEquals(familyNames, texts(families, R.id.main_family_name));
        // Child 1 is the second family in the list.
        families.getChildAt(1).performClick();
        // The switch counts as done once the room list shows exactly the other family's rooms, in
        // order.
        waitFor("the other family's rooms", () -> texts(main.findViewById(R.id.recyclerView), R.id.room_name).equals(rooms));
    }

    /** The device tile showing this name on the current room's page. */
    private static View tile(MainActivity main, String name) {
        View[] found = new View[1];
        // Tiles appear only after the devices load, so this polls until find returns a view.
        waitFor("the tile " + name, () -> (found[0] = find(main.findViewById(R.id.device_viewpager), name)) != null);
        return found[0];
    }

    private static View find(View v, String name) {
        if (v.getId() == R.id.dev_name && v.isShown() && name.equals(((TextView) v).getText().toString())) {
            // Climbs from the name label to the ancestor that is a direct child of a RecyclerView,
            // which is the whole tile to click.
            View tile = v;
            while (!(tile.getParent() instanceof RecyclerView)) tile = (View) tile.getParent();
            return tile;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), name);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The next screen the main screen started (permission requests skipped). */
    private static String nextStarted(MainActivity main) {
        Intent i;
        // Reads started intents in order, skipping any without a component, and returns null once
        // none are left; each call removes what it reads.
        while ((i = shadowOf(main).getNextStartedActivity()) != null) {
            if (i.getComponent() != null) return i.getComponent().getClassName();
        }
        return null;
    }

    private static void drainStarted(MainActivity main) {
        // Empties the queue of started intents, so a later nextStarted sees only what the next
        // action starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
    }

    /** The switch icon of the named tile, or 0 while the tile is not shown or its device is offline. */
    private static int switchOf(MainActivity main, String name) {
        View t = find(main.findViewById(R.id.device_viewpager), name);
        // Returns 0 while the offline marker is visible, so waiting for a switch icon also waits
        // for the device to come online.
        if (t == null || t.findViewById(R.id.dev_offline).getVisibility() != View.GONE) return 0;
        // The resource id the drawable was made from tells switch_on from switch_off.
        return shadowOf(((ImageView) t.findViewById(R.id.dev_switch)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void signInShowsTheFourTabs() {
        seed();
        MainActivity main = signIn();
        ViewPager pager = main.findViewById(R.id.main_viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Tabs and pages pair by index: scene goes to page 1, daily to 2, mine to 3, and home back
        // to 0.
        int[] tabs = {R.id.cl_scene, R.id.cl_daily, R.id.cl_mine, R.id.cl_home};
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            assertEquals(pages[i], pager.getCurrentItem());
        }
        click(main, R.id.cl_mine);
        assertTrue(main.findViewById(R.id.mine_name).isShown());
        assertEquals("Alice", text(main, R.id.mine_name));
        click(main, R.id.cl_scene);
        // The scene tab shows either its list or the no-data view, depending on whether scenes
        // loaded.
        assertTrue(main.findViewById(R.id.scene_recycler).isShown() || main.findViewById(R.id.layoutNoData).isShown());
    }

    @Test
    public void homeShowsRoomsAndDevicesAndTheFamilyDialogSwitches() {
        seed();
        StandIns.device("gw-1", "00AA01", "switch_1", "Ceiling light", StandIns.room(home, "Living Room"));
        StandIns.camera(home, StandIns.room(home, "Living Room"), "7654321", "Door cam", "123", 1);
        CloudState.Family cottage = StandIns.family(user, "Cottage", "Kitchen", "Garden");
        MainActivity main = signIn();
        waitFor("the rooms", () -> texts(main.findViewById(R.id.recyclerView), R.id.room_name).equals(List.of("Living Room", "Bedroom")));
        assertNotNull(tile(main, "Ceiling light"));
        assertNotNull(tile(main, "Door cam"));
        // Formatted with 2: the light and the door camera, both in Living Room.
        String two = main.getString(R.string.room_dev_count, 2);
        waitFor("the light and the camera counted", () -> two.equals(text(main, R.id.tv_room_dev_count)));
        // Counting the requests received so far lets the wait below look only at requests made
        // after the event.
        int asked = StandIns.server().received().size();
        EventBus.getDefault().post(new EventMessage("RELOAD_CAMERA_DATA"));    // as adding a camera does
        waitFor("the cameras again", () -> StandIns.server().received().stream().skip(asked).anyMatch(r -> r.action.equals("get_camera")));
        idle();
        // After the reload the door camera still appears exactly once, so reloading replaces its
        // tile rather than adding another.
        assertEquals(1, Collections.frequency(texts(main.findViewById(R.id.device_viewpager), R.id.dev_name), "Door cam"));
        assertEquals(two, text(main, R.id.tv_room_dev_count));
        // asked again as a pull-down does: a first query made while MQTT still connected is lost
        waitFor("the gateway asked for its devices", 4000, MqttManager::getGatewayInfo,
                () -> StandIns.devices().last(1005) != null || StandIns.devices().last(1001) != null);

        openSecondFamily(main, List.of("My Home", "Cottage"), List.of("Kitchen", "Garden"));
        assertEquals("Cottage", text(main, R.id.main_family_tv));
        // The last get_room request carries the cottage's id, so the rooms were fetched for the
        // newly chosen family.
        assertEquals(String.valueOf(cottage.id), StandIns.server().last("get_room").get("family_id"));
    }

    @Test
    public void tappingATileTogglesItThroughTheGateway() {
        seed();
        StandIns.device("gw-1", "00AA01", "switch_1", "Ceiling light", StandIns.room(home, "Living Room"));
        MainActivity main = signIn();
        // Waits until the tile is online and shows the off icon before tapping it.
        waitFor("the device online and off", () -> switchOf(main, "Ceiling light") == R.mipmap.switch_off);
        SystemClock.sleep(1100); // Utils.isFastClick drops taps that follow another within a second
        tile(main, "Ceiling light").performClick();
        waitFor("the gateway's reply shown", () -> switchOf(main, "Ceiling light") == R.mipmap.switch_on);
        // The last command 2001 message reached the gateway, which now stores status 1 for the
        // light's address.
        assertEquals(2001, StandIns.devices().last(2001).get("cmd").getAsInt());
        assertEquals(1, StandIns.devices().gateway("gw-1").value("00AA01", "status"));
    }

    @Test
    public void tilesOpenTheirScreens() {
        seed();
        int room = StandIns.room(home, "Living Room");
        StandIns.device("gw-1", "00AA02", "curtain", "Curtain", room);
        StandIns.device("gw-1", "00AA03", "bulb_light", "Bulb", room);
        // The lock has pass set, and tapping it opens a dialog with a fingerprint password field
        // rather than a screen.
        StandIns.device("gw-1", "00AA04", "lock", "Front door", room).pass = true;
        MainActivity main = signIn();
        // Drains the intents started during sign-in, so the first nextStarted reads the tile's
        // screen.
        drainStarted(main);
        String[][] cases = {{"Curtain", CurtainActivity.class.getName()}, {"Bulb", BallbulbActivity.class.getName()}};
        for (String[] c : cases) {
            View t = tile(main, c[0]);
            SystemClock.sleep(1100);
            t.performClick();
            idle();
            // The tile name is the assertion message, so a failure names the tile.
            assertEquals(c[0], c[1], nextStarted(main));
        }
        SystemClock.sleep(1100);
        tile(main, "Front door").performClick();
        idle();
        assertNotNull(dialogWith(R.id.etFingerPw));
    }

    @Test
    public void thePlusMenuOpensEachScreen() {
        seed();
        MainActivity main = signIn();
        View add = main.findViewById(R.id.main_add_cl);
        assertEquals(View.VISIBLE, add.getVisibility());
        // Indexes match the menu rows. The loop starts at 1, and the null at 3 marks the camera
        // entry, which opens dialogs rather than a screen.
        String[] screens = {null, ScanGatewayActivity.class.getName(), GatewayNetworkingActivity.class.getName(),
                null, AddRemoteActivity.class.getName(), AddIrDeviceOneActivity.class.getName()};
        for (int i = 1; i < screens.length; i++) {
            // The menu is opened again for each row.
            RecyclerView menu = openPlusMenu(main, add);
            assertEquals(6, menu.getAdapter().getItemCount());
            menu.getChildAt(i).performClick();
            idle();
            if (screens[i] != null) {
                assertEquals(screens[i], nextStarted(main));
            } else {
                // the camera entry asks which kind first, then how to add it
                dialogWith(R.id.camera_hx).findViewById(R.id.camera_hx).performClick();
                idle();
                dialogWith(R.id.camera_net).findViewById(R.id.camera_net).performClick();
                idle();
                assertEquals(AddCameraNetActivity.class.getName(), nextStarted(main));
            }
        }
    }

    private static RecyclerView openPlusMenu(MainActivity main, View add) {
        // Sleeps past the one-second fast-click window so each opening tap counts.
        SystemClock.sleep(1100);
        add.performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView menu = popup.getContentView().findViewById(R.id.trm_recyclerview);
        // The popup's list is measured and laid out by hand at 480 pixels wide, so its rows exist
        // as children for getChildAt.
        menu.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, 480, menu.getMeasuredHeight());
        return menu;
    }

    @Test
    public void theMineTabOpensItsScreensAndFollowsItsEvents() {
        seed();
        MainActivity main = signIn();
        click(main, R.id.cl_mine);

        int[] rows = {R.id.mine_user, R.id.mine_manage, R.id.mine_alert, R.id.mine_security,
                R.id.mine_message, R.id.mine_setting, R.id.mine_help, R.id.mine_update};
        Class<?>[] screens = {UserInfoActivity.class, ManageAllActivity.class, AlertFamilyActivity.class, SecurityActivity.class,
                MesPhoneAlarmActivity.class, SettingActivity.class, HelpActivity.class, UpdateActivity.class};
        // rows[i] must open screens[i]; each click is followed by reading the next started screen.
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            assertEquals(screens[i].getName(), nextStarted(main));
        }

        // A USER_NAME_CHANGE event with a name value updates the name label on the Mine tab.
        EventMessage renamed = new EventMessage("USER_NAME_CHANGE");
        renamed.set("name", "Alice B");
        EventBus.getDefault().post(renamed);
        idle();
        assertEquals("Alice B", text(main, R.id.mine_name));

        // a tap on the speak button opens the voice screen
        View speak = main.findViewById(R.id.cl_speak);
        long now = SystemClock.uptimeMillis();
        // The press is sent as raw down and up events 50 ms apart rather than through
        // performClick.
        speak.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        speak.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertEquals(SpeakActivity.class.getName(), nextStarted(main));
    }

    @Test
    public void anInvitationMadeWhileSignedOutIsAgreedToInTheMessages() {
        seed();
        CloudState.User grandma = StandIns.user("13800000002", "secret2");
        grandma.name = "Grandma";
        CloudState.Family hers = StandIns.family(grandma, "Grandma's", "Hall");
        StandIns.state().invite(hers, user, false);
        MainActivity main = signIn();
        click(main, R.id.cl_mine);
        waitFor("the unread count", () -> main.findViewById(R.id.mine_unread_count).isShown());
        // The badge text starts with the count: 1, for the single invitation.
        assertTrue(text(main, R.id.mine_unread_count).startsWith("1 "));
        drainStarted(main);
        click(main, R.id.mine_messages);
        assertEquals(MessageActivity.class.getName(), nextStarted(main));

        MessageActivity messages = launch(MessageActivity.class, new Intent());
        String invited = messages.getString(R.string.invited_to_family, "Grandma's");
        waitFor("the invitation", () -> Session.texts(messages).containsAll(List.of("Grandma", invited)));
        // Opening the messages screen marks the message read, so the badge on the main screen
        // hides.
        waitFor("the count read", () -> !main.findViewById(R.id.mine_unread_count).isShown());
        Session.clickRow(messages, invited);
        Session.clickInDialog(R.id.button_affirm);
        waitFor("agreed", () -> Session.texts(messages).contains(messages.getString(R.string.agreed)));
        assertTrue(hers.members.containsKey(user.id));

        // Waits until the app's family list includes Grandma's family, so the family dialog can
        // offer it.
        waitFor("the families read again", () -> FamilyManager.getFamily(hers.id) != null);
        openSecondFamily(main, List.of("My Home", "Grandma's"), List.of("Hall"));
    }

    @Test
    public void backTwiceLeaves() {
        seed();
        MainActivity main = signIn();
        // The first back press shows the exit toast and keeps the screen open; a second press
        // finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // read before a toast posted by an MQTT thread (one Toast is reused) changes its text
        assertTrue(ShadowToast.showedToast(main.getString(R.string.exit)));
        idle();
        assertTrue(!main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogAndTheCurrentOneNone() {
        seed();
        StandIns.state().appVersion = "1.0.0";
        signIn();
        // Dialogs from sign-in are cleared, so only dialogs shown after this point are checked.
        ShadowDialog.reset();
        // Advances the main looper by three seconds, so tasks delayed after sign-in get to run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor("the version checked", () -> StandIns.server().last("check_version") != null);
        idle();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.findViewById(R.id.tv_update_info) != null));

        // Clears the server's request log before the second sign-in.
        StandIns.server().clear();
        StandIns.state().appVersion = "1.2.0";
        StandIns.state().appLog = "Faster home screen";
        MainActivity main = signIn();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor("the update dialog", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.tv_update_info) != null));
        Dialog dialog = dialogWith(R.id.tv_update_info);
        // The title is formatted with the server's version, and the body shows the server's log
        // text.
        assertEquals(main.getString(R.string.update_dialog_title, "1.2.0"), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Faster home screen", ((TextView) dialog.findViewById(R.id.tv_update_info)).getText().toString());
    }
}
