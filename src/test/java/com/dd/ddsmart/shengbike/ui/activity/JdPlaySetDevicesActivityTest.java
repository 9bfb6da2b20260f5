/*
 * Checks the speaker settings screen and the screens its rows open: alarms, night light, bound
 * accounts and device details. spk-1 is selected before each test, and open() clicks a row, checks
 * which activity the click started and launches it. Nested screens started for a result are driven
 * by hand. forResult records the request's intent under the activity that asked and launches the
 * target. giveBack requires the target to be finishing and passes its result code and intent back
 * through receiveResult with the recorded intent. Speaker-side effects are read from the kitchen
 * object.
 */
package com.dd.ddsmart.shengbike.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TimePicker;

import com.dd.ddsmart.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: the settings screen's alarms, night light, bound accounts and device details. */
public class JdPlaySetDevicesActivityTest extends SpeakerTestBase {

    private JdPlaySetDevicesActivity settings;

    @Before
    public void openSettings() {
        selected("spk-1");
        // The settings screen is built once per test after spk-1 is selected.
        settings = launch(JdPlaySetDevicesActivity.class, new Intent());
    }

    /** Opens the screen the settings row starts. */
    private <T extends Activity> T open(int row, Class<T> type) {
        click(settings, row);
        Intent next = shadowOf(settings).getNextStartedActivity();
        // The started intent must name the expected activity before it is launched.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    /**
     * Keyed by the activity that asked, so the alarm list's request and the detail screen's song
     * request stay pending at the same time.
     */
    private final Map<Activity, Intent> asked = new HashMap<>();

    /** Runs the screen the given one started for a result. */
    private <T extends Activity> T forResult(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        // The intent is kept so that giveBack can pass the same request intent back to the asker.
        asked.put(from, next.intent);
        return launch(type, next.intent);
    }

    /** Hands the finished screen's result back to the one that asked. */
    private void giveBack(Activity from, Activity done) {
        // The result is only handed back once the done screen has called finish.
        assertTrue(done.isFinishing());
        shadowOf(from).receiveResult(asked.remove(from), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        // idle runs the asker's result handling before the test reads its views.
        idle();
    }

    private static String group(ExpandableListView list, int group, int child) {
        // Builds a fresh child view (null convertView) and reads its alarm_event text, the label
        // shown for the alarm's kind.
        return text(list.getExpandableListAdapter().getChildView(group, child, false, null, list), R.id.alarm_event);
    }

    @Test
    public void alarmsAreListedInTheirGroupsAddedEditedAndDeleted() {
        link.song("Rain song", "Ann", "http://music/rain.mp3");
        JdPlayAlarmActivity alarms = open(R.id.set_alarm, JdPlayAlarmActivity.class);
        ExpandableListView list = alarms.findViewById(R.id.alarm_listview);
        // The alarm list always has three groups, even while they are empty.
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());

        // add: 07:30 on Mon and Sun, ringing a song found by search
        click(alarms, R.id.alarm_add);
        JdPlayAlarmDetailActivity detail = forResult(alarms, JdPlayAlarmDetailActivity.class);
        TimePicker time = detail.findViewById(R.id.time_picker);
        time.setCurrentHour(7);
        time.setCurrentMinute(30);
        // week1 and week7 are the Monday and Sunday toggles.
        click(detail, R.id.week1);
        click(detail, R.id.week7);
        click(detail, R.id.alarm_url);
        JdPlayAddAlarmSongActivity songs = forResult(detail, JdPlayAddAlarmSongActivity.class);
        type(songs, R.id.search_content, "rain");
        click(songs, R.id.song_search);
        ListView found = songs.findViewById(R.id.song_listview);
        waitFor("the songs found", () -> found.getAdapter().getCount() == 1);
        found.performItemClick(row(found, 0), 0, 0);
        click(songs, R.id.song_save);
        // The song screen's result gives the detail screen the chosen song, shown in
        // alarm_song_name.
        giveBack(detail, songs);
        assertEquals("Rain song", text(detail.getWindow().getDecorView(), R.id.alarm_song_name));
        click(detail, R.id.alarm_save);
        giveBack(alarms, detail);
        // A new plain alarm lands in group 2, the last one.
        waitFor("the alarm listed", () -> list.getExpandableListAdapter().getChildrenCount(2) == 1);
        JsonObject alarm = kitchen.alarms.values().iterator().next();
        assertEquals("07:30:00", alarm.get("time").getAsString());
        assertEquals("00001000001", alarm.get("repeat").getAsString());
        assertEquals("http://music/rain.mp3", alarm.get("url").getAsString());
        assertEquals("闹钟", group(list, 2, 0));

        // edit: the alarm becomes a power-on alarm that rings once
        list.performItemClick(new View(alarms), 3, 0);
        detail = forResult(alarms, JdPlayAlarmDetailActivity.class);
        click(detail, R.id.alarm_power_on);
        // Clicking the two day toggles again turns them off, leaving an alarm that rings once.
        click(detail, R.id.week1);
        click(detail, R.id.week7);
        click(detail, R.id.alarm_save);
        giveBack(alarms, detail);
        // Changing the kind moves the alarm from group 2 to group 0.
        waitFor("the power-on alarm", () -> list.getExpandableListAdapter().getChildrenCount(0) == 1);
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(2));
        assertEquals(2, kitchen.alarms.values().iterator().next().get("alarmType").getAsInt());
        // With no repeat days the alarm's type becomes "relative".
        assertEquals("relative", kitchen.alarms.values().iterator().next().get("type").getAsString());
        assertEquals("开机", group(list, 0, 0));

        // delete
        list.performItemClick(new View(alarms), 1, 0);
        detail = forResult(alarms, JdPlayAlarmDetailActivity.class);
        click(detail, R.id.alarm_delete);
        giveBack(alarms, detail);
        waitFor("the alarm deleted", () -> list.getExpandableListAdapter().getChildrenCount(0) == 0);
        assertTrue(kitchen.alarms.isEmpty());
    }

    @Test
    public void nightLightShowsItsStateWithoutResendingItAndTakesChanges() {
        // The speaker's light state is set before the screen opens, so the screen has to read it
        // from the speaker.
        kitchen.ledBright = 30;
        kitchen.ledNight = true;
        JdLedSetActivity led = open(R.id.set_led, JdLedSetActivity.class);
        SeekBar bright = led.findViewById(R.id.sb_led_brigth);
        Switch night = led.findViewById(R.id.sw_led_mode);
        waitFor("the light's state", () -> night.isChecked() && bright.getProgress() == 30);

        night.performClick();
        waitFor("night mode off", () -> !kitchen.ledNight);
        List<String> sent = new ArrayList<>();
        kitchen.received.forEach(c -> sent.add(c.get("cmd").getAsString()));
        // The switch click sends a single setLedNight; showing the state read from the speaker
        // sends nothing more than the two "led" commands.
        assertEquals(Arrays.asList("led", "led", "setLedNight"), sent);
        bright.setProgress(80);
        // setProgress alone does not reach onStopTrackingTouch, so the listener is called
        // directly, as when a finger lifts off the bar.
        shadowOf(bright).getOnSeekBarChangeListener().onStopTrackingTouch(bright);
        waitFor("brightness 80", () -> kitchen.ledBright == 80);
    }

    @Test
    public void boundAccountsAreListedAndUnbound() {
        // binder returns the speaker, so two bound accounts are added in one chain.
        kitchen.binder("Alice").binder("Bob");
        JdGetQQBindersActivity binders = open(R.id.set_binders, JdGetQQBindersActivity.class);
        ListView list = binders.findViewById(R.id.qq_binders_listview);
        waitFor("the accounts", () -> list.getAdapter().getCount() == 2);
        // Accounts are listed in the order they were added, so row 1 is the second.
        assertEquals("Bob", text(row(list, 1), R.id.category_name));

        // One unbind click removes every bound account at once.
        click(binders, R.id.unbind);
        waitFor("unbound", () -> list.getAdapter().getCount() == 0);
        assertTrue(kitchen.binders.isEmpty());
        assertEquals("解绑成功!", ShadowToast.getTextOfLatestToast());
        // Unbinding with no accounts left gives a different toast and changes nothing.
        click(binders, R.id.unbind);
        assertEquals("无效操作,没有绑定者!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailsAreShownRenamedAndTheFirmwareUpdated() {
        JdPlayGetDeviceDetailsActivity details = open(R.id.set_details, JdPlayGetDeviceDetailsActivity.class);
        // The version text fills in last, so the test waits for it before reading the other
        // fields.
        waitFor("the details", () -> text(details.getWindow().getDecorView(), R.id.tv_version).length() > 0);
        assertEquals("Kitchen", text(details.getWindow().getDecorView(), R.id.ed_tooch_name));
        assertEquals("Online", text(details.getWindow().getDecorView(), R.id.tv_device_onoff_line));
        assertEquals("1.0.0", text(details.getWindow().getDecorView(), R.id.tv_version));

        type(details, R.id.ed_tooch_name, "Kitchen speaker");
        click(details, R.id.bt_change_tooch);
        waitFor("renamed", () -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Kitchen speaker", kitchen.nickName);

        click(details, R.id.bt_check_version);
        // Without a newer firmware, the check only shows a toast and no dialog.
        waitFor("no update", () -> "Already the latest version".equals(ShadowToast.getTextOfLatestToast()));
        link.offerFirmware("1.1.0", "Louder bass");
        click(details, R.id.bt_check_version);
        // The update dialog's message joins the offered version and its notes as "version: notes".
        waitFor("the update notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "1.1.0: Louder bass".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button starts the update, and the speaker's release becomes the offered
        // version.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("updating", () -> "The speaker is updating to version 1.1.0".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1.1.0", kitchen.release);
    }

    @Test
    public void anOfflineSpeakerSaysSo() {
        kitchen.online = false;
        JdPlayGetDeviceDetailsActivity details = open(R.id.set_details, JdPlayGetDeviceDetailsActivity.class);
        waitFor("the failure", () -> ShadowToast.getTextOfLatestToast() != null);
        // The offline message and its error code 1001 are joined with no space between them.
        assertEquals("The device is offlineerrCode:1001", ShadowToast.getTextOfLatestToast());
    }
}
