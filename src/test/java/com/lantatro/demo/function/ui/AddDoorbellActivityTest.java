/*
 * Tests adding a doorbell by serial number and then using it: listing it, showing and deleting its
 * ring records, and opening its parameters. Refusals are tested for an unknown serial and for one
 * already bound to another account. Each test seeds doorbells and bindings, signs in, and launches
 * each next screen from the intent the previous click started. Answers arrive asynchronously, so
 * every step waits on visible state.
 */
package com.lantatro.demo.function.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.standin.DoorbellActions;
import com.lantatro.demo.DoorbellTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AddDoorbellActivityTest extends DoorbellTest {

    @Test
    public void addADoorbellListItsRecordsDeleteOneAndOpenItsParameters() {
        // SN9 exists but is bound to nobody, so the signed-in user's list starts empty.
        DoorbellActions.doorbell("SN9", "Garage", false);
        signIn("13800000001");
        DoorbellHomeActivity home = launch(DoorbellHomeActivity.class, new Intent());
        waitFor("the empty list", () -> home.findViewById(R.id.rl_no_device).getVisibility() == View.VISIBLE);

        click(home, R.id.tv_add_device);
        // The add screen is launched from the intent that the home screen's click started.
        AddDoorbellActivity add = launch(AddDoorbellActivity.class, started(home));
        type(add, R.id.et_device_sn, "SN9");
        click(add, R.id.btn_add_doorbell);
        // A successful add finishes the add screen, and the home list then reloads with the new
        // doorbell.
        waitFor("the doorbell added", add::isFinishing);
        TextView name = home.findViewById(R.id.tv_device_name);
        waitFor("the list again", () -> name.getText().toString().equals("Current doorbell: Garage"));
        // The user who added the doorbell sees the admin row.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_admin).getVisibility());

        // The two rings are 100 seconds apart (timestamps in ms), with different type values; the
        // row at position 0 shows "Alarm".
        DoorbellActions.ring("SN9", 0, 1_700_000_000_000L);
        DoorbellActions.ring("SN9", 1, 1_700_000_100_000L);
        click(home, R.id.rl_push_infos);
        DoorbellRecordActivity records = launch(DoorbellRecordActivity.class, started(home));
        RecyclerView list = records.findViewById(R.id.rv_content);
        waitFor("the records", () -> list.getChildCount() == 2);
        assertEquals("Alarm", ((TextView) list.getChildAt(0).findViewById(R.id.tv_record_type)).getText().toString());
        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        waitFor("the record deleted", () -> list.getAdapter().getItemCount() == 1);
        // Deleting removes the record on the server too, not only from the adapter.
        assertEquals(1, DoorbellActions.recordCount("SN9"));

        click(home, R.id.rl_params);
        DoorbellParamsActivity params = launch(DoorbellParamsActivity.class, started(home));
        assertEquals("SN9", ((TextView) params.findViewById(R.id.tv_device_id)).getText().toString());
        assertEquals("Single video", ((TextView) params.findViewById(R.id.tv_video_type)).getText().toString());
    }

    @Test
    public void anUnknownOrTakenSerialNumberIsRefused() {
        DoorbellActions.doorbell("SN1", "Front door", false);
        // SN1 is bound to another account, so the signed-in 13800000001 cannot take it.
        DoorbellActions.bound("pl13800000009", "SN1", true);
        signIn("13800000001");
        AddDoorbellActivity add = launch(AddDoorbellActivity.class, new Intent());
        type(add, R.id.et_device_sn, "SN404");
        click(add, R.id.btn_add_doorbell);
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No doorbell with this serial number", ShadowToast.getTextOfLatestToast());

        type(add, R.id.et_device_sn, "SN1");
        click(add, R.id.btn_add_doorbell);
        // The wait checks the text, not just that a toast exists, because the earlier refusal's
        // toast is still the latest one.
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast().startsWith("This doorbell belongs"));
        // A refused add keeps the screen open.
        assertFalse(add.isFinishing());
    }
}
