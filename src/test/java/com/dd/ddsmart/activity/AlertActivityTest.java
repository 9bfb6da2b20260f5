package com.dd.ddsmart.activity;

import static com.dd.ddsmart.Session.clickInDialog;
import static com.dd.ddsmart.Session.clickRow;
import static com.dd.ddsmart.Session.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.Session;
import com.dd.ddsmart.standin.CloudState;
import com.dd.ddsmart.standin.StandIns;

import org.junit.Before;
import org.junit.Test;

/**
 * Job 6: alerts listed by pages of ten, opened (and so read), deleted one by one or all at once,
 * and the families with their unread counts.
 */
public class AlertActivityTest extends AppTest {

    private CloudState.User me;
    private CloudState.Family home, grandmas;

    @Before
    public void seed() {
        me = StandIns.user("13800000001", "secret1");
        home = StandIns.familyOf(me);
        CloudState.User grandma = StandIns.user("13800000002", "secret2");
        grandmas = StandIns.family(grandma, "Grandma's", "Hall");
        StandIns.state().addMember(grandmas.id, me.id, false);
        for (int i = 0; i < 12; i++) {
            // Times rise with i, so Front door 11 is the latest alert.
            StandIns.state().addAlert(home.id, "door", "Front door " + i, "Living Room").time = 1_700_000_000L + i;
        }
        StandIns.state().addAlert(grandmas.id, "smoke", "Smoke sensor", "Hall");
        Session.signIn(me.phone, me.password);
    }

    @Test
    public void pagesOpensAndClearsAlerts() {
        AlertFamilyActivity families = launch(AlertFamilyActivity.class, new Intent());
        // The counts 12 and 1 are the unread alerts of each family.
        waitFor("the families", () -> texts(families).containsAll(java.util.List.of("My Home", "12", "Grandma's", "1")));
        clickRow(families, "My Home");
        AlertActivity alerts = launch(AlertActivity.class, Session.next(families));
        // Twelve alerts load as a first page of 10; scrolling to the last row and pulling up
        // fetches the remaining 2.
        waitFor("the first page", () -> count(alerts) == 10);
        assertTrue(texts(alerts).contains(alerts.getString(R.string.door_alert)));

        RecyclerView list = alerts.findViewById(R.id.rvAlert);
        list.scrollToPosition(9);
        texts(alerts);
        pullUp(alerts.findViewById(R.id.refreshLayout));
        waitFor("the second page", () -> count(alerts) == 12);
        list.scrollToPosition(0);

        // After scrolling back, the first door row opens Front door 11, so the list puts the
        // latest alert first; opening its detail marks that alert read.
        clickRow(alerts, alerts.getString(R.string.door_alert));
        clickInDialog(R.id.btnCheckDetail);
        AlertInfoActivity info = launch(AlertInfoActivity.class, Session.next(alerts));
        assertTrue(texts(info).containsAll(java.util.List.of("Front door 11", "Living Room")));
        waitFor("marked read", () -> StandIns.state().alerts.get(11).checked == 1);

        clickRow(alerts, alerts.getString(R.string.door_alert));
        clickInDialog(R.id.btnClearAlert);
        clickInDialog(R.id.button_affirm);
        waitFor("cleared", () -> count(alerts) == 0);
        assertTrue(StandIns.state().alerts.stream().noneMatch(a -> a.familyId == home.id));
    }

    @Test
    public void deletesAnAlertOfTheListedFamily() {
        // Launched straight with the other family's id, so only its one smoke alert is listed.
        AlertActivity alerts = launch(AlertActivity.class, new Intent().putExtra("familyId", grandmas.id));
        waitFor("the alert", () -> count(alerts) == 1);
        clickRow(alerts, alerts.getString(R.string.smoke_alert));
        clickInDialog(R.id.btnDeleteAlert);
        clickInDialog(R.id.button_affirm);
        waitFor("deleted", () -> count(alerts) == 0);
        // The delete request carries that family's id, and home's twelve alerts remain.
        assertEquals(String.valueOf(grandmas.id), StandIns.server().last("delete_alert").get("family_id"));
        assertEquals(12, StandIns.state().alerts.size());
    }

    @Test
    public void marksAllRead() {
        AlertFamilyActivity families = launch(AlertFamilyActivity.class, new Intent());
        waitFor("the families", () -> texts(families).contains("12"));
        // right_tv marks every alert read: the 12 count disappears, both family names stay and no
        // alert is left with checked 0.
        click(families, R.id.right_tv);
        waitFor("all read", () -> !texts(families).contains("12"));
        assertTrue(texts(families).containsAll(java.util.List.of("My Home", "Grandma's")));
        assertFalse(StandIns.state().alerts.stream().anyMatch(a -> a.checked == 0));
    }

    private static int count(AlertActivity alerts) {
        // Counts adapter items rather than laid-out children, so rows off screen are included.
        return ((RecyclerView) alerts.findViewById(R.id.rvAlert)).getAdapter().getItemCount();
    }
}
