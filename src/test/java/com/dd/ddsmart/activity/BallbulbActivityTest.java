package com.dd.ddsmart.activity;

import android.app.Activity;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dd.ddsmart.App;
import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.greendao.DaoHelper;
import com.dd.ddsmart.greendao.mode.LightBean;
import com.dd.ddsmart.standin.GatewayStandIn;
import com.dd.ddsmart.standin.StandIns;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;

/**
 * The light screens: the bulb's state read from the gateway (2022), on/off (2001), and level,
 * temperature and saturation (2020) kept by the gateway and in the LightBean table; the
 * down-light and LED-strip screens open from their own starters and send their settings.
 */
public class BallbulbActivityTest extends AppTest {

    @After
    public void signOut() {
        com.dd.ddsmart.biz.manager.UserManager.logout();
    }

    private static View page(ViewPager pager, int position) {
        // Takes the view of the fragment the adapter returns for that position.
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** Moves a slider as a finger would: to the value, then lets go. */
    private static void slide(View page, int id, int progress) {
        SeekBar seek = page.findViewById(id);
        seek.setProgress(progress);
        // After the progress is set, the listener's stop-tracking callback is called as on a
        // finger's release, and idle then runs whatever it posts.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        idle();
    }

    private static GatewayStandIn.Gateway gateway() {
        return StandIns.devices().gateway(Home.GATEWAY);
    }

    @Test
    public void theBulbShowsItsStateAndSendsItsSettings() {
        Home home = new Home();
        home.device("00BB01", "bulb_light", "Bulb");
        JsonObject bulb = gateway().device("00BB01");
        bulb.addProperty("level", 127);
        bulb.addProperty("temperature", 326);
        Activity main = home.signIn();

        BallbulbActivity.startIntent(main, "00BB01", 0);
        BallbulbActivity screen = Home.open(main, BallbulbActivity.class);
        ViewPager pager = screen.findViewById(R.id.viewpager);
        TabLayout tabs = screen.findViewById(R.id.tablayout);
        // each page asks the bulb for its state when it is shown (a reply that comes back before
        // the page listens is missed, so the user's tab switch asks again)
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        View white = page(pager, 0);
        waitFor("the state read", () -> "50%".equals(((TextView) white.findViewById(R.id.tvLd)).getText().toString()));
        // The state is asked by a 2022 frame naming the bulb's mac.
        assertEquals("00BB01", StandIns.devices().last(2022).get("dev_mac").getAsString());
        assertEquals("50%", ((TextView) white.findViewById(R.id.tvSw)).getText().toString());
        // another lamp's detail leaves this page as it is; this lamp's own one is shown
        StandIns.devices().toApp(gateway(), JsonParser.parseString("{\"cmd\":2022,\"dev_mac\":\"00BB09\",\"dev_detail\":{\"level\":254}}").getAsJsonObject());
        StandIns.devices().toApp(gateway(), JsonParser.parseString("{\"cmd\":2022,\"dev_mac\":\"00BB01\",\"dev_detail\":{\"temperature\":495}}").getAsJsonObject());
        waitFor("its own detail", () -> "100%".equals(((TextView) white.findViewById(R.id.tvSw)).getText().toString()));
        assertEquals("50%", ((TextView) white.findViewById(R.id.tvLd)).getText().toString());

        white.findViewById(R.id.llOpen).performClick();
        waitFor("the bulb on", () -> gateway().value("00BB01", "status") == 1);
        slide(white, R.id.seekBrightness, 200);
        // has guards the read until the gateway holds the key; level 200 arrives unchanged, sent
        // in a 2020 frame with control_index light_temperature and also stored in the LightBean
        // table.
        waitFor("the level set", () -> gateway().device("00BB01").has("level") && gateway().value("00BB01", "level") == 200);
        JsonObject sent = StandIns.devices().last(2020);
        assertEquals("light_temperature", sent.get("control_index").getAsString());
        waitFor("the level stored", () -> {
            LightBean stored = DaoHelper.getHelper().queryLightBean(App.getApp(), "00BB01");
            return stored != null && stored.getLevel() == 200;
        });
        slide(white, R.id.seekColorTemperature, 100);
        // Progress 100 reaches the gateway as temperature 256, so this slider's position is
        // converted before sending, unlike the strip's below.
        waitFor("the temperature set", () -> gateway().value("00BB01", "temperature") == 256);

        tabs.getTabAt(1).select();
        idle();
        View colour = page(pager, 1);
        // On the colour page, saturation 127 is sent with control_index light_hsl and shown as
        // 50%.
        slide(colour, R.id.r_seek_bar, 127);
        waitFor("the saturation set", () -> gateway().device("00BB01").has("saturation") && gateway().value("00BB01", "saturation") == 127);
        assertEquals("light_hsl", StandIns.devices().last(2020).get("control_index").getAsString());
        assertEquals("50%", ((TextView) colour.findViewById(R.id.tvSat)).getText().toString());
    }

    @Test
    public void theDownLightAndStripScreensOpenAndSendTheirSettings() {
        Home home = new Home();
        home.device("00BB02", "down_light", "Down light");
        // Two lights, each opened from the main screen by its own startIntent.
        home.device("00BB03", "led_controller", "Strip");
        Activity main = home.signIn();

        DownlightActivity.startIntent(main, "00BB02", 0);
        DownlightActivity down = Home.open(main, DownlightActivity.class);
        View page = page(down.findViewById(R.id.viewpager), 0);
        page.findViewById(R.id.llOpen).performClick();
        waitFor("the down light on", () -> gateway().value("00BB02", "status") == 1);
        slide(page, R.id.seekBrightness, 150);
        // The down light sends brightness 150 unchanged.
        waitFor("its level set", () -> gateway().device("00BB02").has("level") && gateway().value("00BB02", "level") == 150);

        LightbeltActivity.startIntent(main, "00BB03", 0);
        LightbeltActivity strip = Home.open(main, LightbeltActivity.class);
        page = page(strip.findViewById(R.id.viewpager), 0);
        slide(page, R.id.seekColorTemperature, 90);
        // The strip's temperature progress 90 reaches the gateway as 90, with no conversion as on
        // the bulb.
        waitFor("its temperature set", () -> gateway().device("00BB03").has("temperature") && gateway().value("00BB03", "temperature") == 90);
    }
}
