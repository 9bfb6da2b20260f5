/*
 * Takes a health capsule through its life on the capsule screen: the empty list, adding it by a
 * scanned QR code, opening and closing it, renaming it and deleting it. Each step acts on a screen
 * and then waits on the capsule record that IrActions holds for the family. The assertions
 * therefore read the server's side, not only the views.
 */
package com.dd.ddsmart.activity;

import static com.dd.ddsmart.Session.clickInDialog;
import static com.dd.ddsmart.Session.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.standin.IrActions;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job 8: health capsules: added by QR code, listed, opened and closed, renamed, deleted. */
public class LycActivityTest extends AppTest {

    @Test
    public void addsOpensClosesRenamesAndDeletesACapsule() {
        IrHome home = new IrHome();
        home.signIn();
        // Camera permission is granted before the screen opens, since adding a capsule scans a QR
        // code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LycActivity lyc = launch(LycActivity.class, new Intent());
        // The empty view is checked only after the getByTeyitek request has gone out.
        waitFor("the list asked for", () -> com.dd.ddsmart.standin.StandIns.server().last("getByTeyitek") != null);
        assertTrue(lyc.findViewById(R.id.cl_no_data).isShown());

        click(lyc, R.id.btnAddLyc);
        ShadowActivity.IntentForResult scan = shadowOf(lyc).getNextStartedActivityForResult();
        Intent code = new Intent().putExtra("result_type", 1).putExtra("result_string", "https://lyc.example/wxGout?id=G20240001");
        // Feeds the scanner's reply back as the result of the request the add button started; the
        // capsule code is the id parameter of the scanned URL.
        shadowOf(lyc).receiveResult(scan.intent, Activity.RESULT_OK, code);
        idle();
        // The dialog that follows must be confirmed before the capsule is added.
        clickInDialog(R.id.button_affirm);
        waitFor("listed", () -> texts(lyc).contains("G20240001"));
        IrActions.Capsule capsule = IrActions.capsules(home.family).get(0);
        assertEquals("G20240001", capsule.code);

        // The off button opens the capsule and the on button closes it, as the record's open flag
        // shows.
        click(lyc, R.id.ivBtnOff);
        waitFor("opened", () -> capsule.open);
        click(lyc, R.id.ivBtnOn);
        waitFor("closed", () -> !capsule.open);

        click(lyc, R.id.ivSetting);
        LycEditActivity edit = IrHome.open(lyc, LycEditActivity.class);
        type(edit, R.id.etName, "Spa capsule");
        click(edit, R.id.right_tv);
        waitFor("renamed", edit::isFinishing);
        assertEquals("Spa capsule", capsule.name);

        // Deletion uses a freshly opened edit screen, given the capsule's name, code and id as
        // extras.
        LycEditActivity delete = launch(LycEditActivity.class, new Intent(RuntimeEnvironment.getApplication(), LycEditActivity.class)
                .putExtra("DEVICENAME", capsule.name).putExtra("DEVICECODE", capsule.code).putExtra("ID", capsule.id));
        click(delete, R.id.btnDeleteLyc);
        waitFor("deleted", delete::isFinishing);
        assertTrue(IrActions.capsules(home.family).isEmpty());
    }
}
