/*
 * Hosts SceneFragment in a minimal activity and walks the gateway's scenes through listing,
 * running, editing, deleting and clearing. GatewayHome seeds one switch and two scenes, with ids 7
 * and 8, before sign-in. Each step then uses the title menu or a dialog and checks two things: the
 * rows the tab shows and the gateway commands recorded by StandIns.devices(). The steps build on
 * one another: the renamed scene 7 must stay listed while scene 8 is deleted, and clearing then
 * empties both the app's SceneManager cache and the gateway's scene list.
 */
package com.dd.ddsmart.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.Session;
import com.dd.ddsmart.activity.EditSceneActivity;
import com.dd.ddsmart.activity.GatewayHome;
import com.dd.ddsmart.activity.TimerActivityTest;
import com.dd.ddsmart.biz.manager.SceneManager;
import com.dd.ddsmart.standin.StandIns;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The scenes tab: the gateway's scenes listed, run, edited, deleted and cleared. */
public class SceneFragmentTest extends AppTest {

    /** Holds the scenes tab the way the main screen's pager does. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout page = new FrameLayout(this);
            // The generated id gives the fragment transaction a container to attach the tab to.
            page.setId(View.generateViewId());
            setContentView(page);
            // commitNow creates the fragment before onCreate returns, so the tab's views exist
            // once launch hands back the host.
            getSupportFragmentManager().beginTransaction().add(page.getId(), new SceneFragment()).commitNow();
        }
    }

    private static void menu(Host host, int entry) {
        // The title's right button opens the mode menu; idle lets the menu dialog show before the
        // chosen entry is clicked.
        host.findViewById(R.id.vTitleLayout).findViewById(R.id.right_tv).performClick();
        idle();
        Session.clickInDialog(entry);
    }

    @Test
    public void listsRunsEditsDeletesAndClearsScenes() {
        GatewayHome home = new GatewayHome().device("00AA01", "switch_1", "Ceiling light");
        TimerActivityTest.gatewayScene(7, "Morning");
        TimerActivityTest.gatewayScene(8, "Night");
        home.signIn(1);
        Host host = launch(Host.class, new Intent());
        // the tab asks the gateway for its scenes again; its rows are the answer's
        waitFor("the tab's own question", () -> StandIns.devices().received().stream().filter(m -> m.get("cmd").getAsInt() == 1006).count() == 2);
        // GatewayHome.settle runs three rounds before the rows are read.
        for (int i = 0; i < 3; i++) {
            GatewayHome.settle();
        }
        assertTrue(Session.texts(host).contains("Morning"));
        assertTrue(Session.texts(host).contains("Night"));

        // In the default mode a row click asks for confirmation, and affirming sends the run
        // command for that scene.
        Session.clickRow(host, "Morning");
        Session.clickInDialog(R.id.button_affirm);
        waitFor("the gateway asked to run the scene", () -> StandIns.devices().last(2006) != null);
        // The run command carries the scene's id, 7 for "Morning", not its row position.
        assertEquals(7, StandIns.devices().last(2006).get("id").getAsInt());
        waitFor("the scene ran", () -> host.getString(R.string.execute_scene_success).equals(ShadowToast.getTextOfLatestToast()));
        // Running the scene changes the switch's status on the gateway, here to 1.
        assertEquals(1, StandIns.devices().gateway(GatewayHome.GW).value("00AA01", "status"));

        // Update mode changes what a row click does: it starts EditSceneActivity instead of
        // running the scene.
        menu(host, R.id.scene_update);
        Session.clickRow(host, "Morning");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(EditSceneActivity.class.getName(), started.getComponent().getClassName());
        // The captured intent is built into a live activity so that its own views can be used.
        EditSceneActivity edit = Robolectric.buildActivity(EditSceneActivity.class, started).setup().get();
        assertTrue(Session.texts(edit).contains("Ceiling light"));
        type(edit, R.id.etSceneName, "Sunrise");
        edit.findViewById(R.id.right_tv).performClick();
        idle();
        waitFor("the edited scene listed", () -> Session.texts(host).contains("Sunrise"));
        // Saving the edit records a 2007 command for the old id 7 and a 2005 command with the new
        // name; the delete below also records 2007.
        assertEquals(7, StandIns.devices().last(2007).get("id").getAsInt());
        assertEquals("Sunrise", StandIns.devices().last(2005).get("name").getAsString());
        // The old name is gone from the list rather than listed beside the new one.
        assertFalse(Session.texts(host).contains("Morning"));

        menu(host, R.id.scene_delete);
        // In delete mode a row click only marks the row; the title's right button then performs
        // the deletion.
        Session.clickRow(host, "Night");
        host.findViewById(R.id.vTitleLayout).findViewById(R.id.right_tv).performClick();
        waitFor("the scene deleted", () -> !Session.texts(host).contains("Night"));
        // The deletion is sent for scene id 8, the "Night" scene.
        assertEquals(8, StandIns.devices().last(2007).get("id").getAsInt());

        menu(host, R.id.scene_clear);
        Session.clickInDialog(R.id.button_affirm);
        // Once every scene is cleared, the tab shows its layoutNoData view in place of the list.
        waitFor("no scenes left", () -> host.findViewById(R.id.layoutNoData).isShown());
        assertTrue(SceneManager.getScenes().isEmpty());
        // Clearing empties both the app's SceneManager cache and the gateway's own scene list.
        assertTrue(StandIns.devices().gateway(GatewayHome.GW).scenes.isEmpty());
    }
}
