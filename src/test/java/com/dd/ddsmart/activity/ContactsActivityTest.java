/*
 * Signs in a user whose family has one more member. It then drives the contacts screen's dialogs
 * to add, edit and delete an outside contact. After each step it checks both the screen's texts
 * and the externals list in StandIns state.
 */
package com.dd.ddsmart.activity;

import static com.dd.ddsmart.Session.clickInDialog;
import static com.dd.ddsmart.Session.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.Session;
import com.dd.ddsmart.standin.CloudState;
import com.dd.ddsmart.standin.StandIns;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 7: the family's emergency contacts: its members, and outside contacts added, edited and
 * deleted.
 */
public class ContactsActivityTest extends AppTest {

    @Test
    public void addsEditsAndDeletesAnExternalContact() {
        CloudState.User me = StandIns.user("13800000001", "secret1");
        me.name = "Alice";
        CloudState.User bob = StandIns.user("13900000002", "secret2");
        bob.name = "Bob";
        // The second user joins the first user's family, so both appear as members.
        StandIns.state().addMember(StandIns.familyOf(me).id, bob.id, false);
        Session.signIn(me.phone, me.password);

        ContactsActivity contacts = launch(ContactsActivity.class, new Intent());
        waitFor("the members", () -> texts(contacts).containsAll(List.of("Alice", me.phone, "Bob", bob.phone)));
        // This view shows while the family has no outside contacts; it reappears after the delete.
        assertTrue(contacts.findViewById(R.id.tvIsHaveExt).isShown());

        click(contacts, R.id.llAddExtCont);
        fill("Dad", "");
        clickInDialog(R.id.btAdd);
        // An empty phone is refused with a toast and the dialog stays open, so the next fill uses
        // the same dialog.
        assertEquals("外部联系人姓名或者电话不能为空", ShadowToast.getTextOfLatestToast());
        fill("Dad", "13600000009");
        clickInDialog(R.id.btAdd);
        waitFor("added", () -> texts(contacts).contains("Dad"));
        // The stored contact object is kept, and the edit below is checked on this same object.
        CloudState.External dad = StandIns.state().externals.get(0);
        assertEquals("13600000009", dad.phone);

        externalRow(contacts).findViewById(R.id.ivEdit).performClick();
        idle();
        fill("Dad", "13600000010");
        clickInDialog(R.id.btAdd);
        waitFor("changed", () -> texts(contacts).contains("13600000010"));
        // The edit updates the existing stored contact rather than adding another one.
        assertEquals("13600000010", dad.phone);

        externalRow(contacts).findViewById(R.id.ivDelete).performClick();
        idle();
        // The delete confirmation is answered through the same btAdd button id.
        clickInDialog(R.id.btAdd);
        waitFor("deleted", () -> contacts.findViewById(R.id.tvIsHaveExt).isShown());
        assertTrue(StandIns.state().externals.isEmpty());
    }

    /**
     * Writes into whichever dialog Session.dialog returns at the time of the call.
     */
    private static void fill(String name, String phone) {
        ((TextView) Session.dialog().findViewById(R.id.etExtName)).setText(name);
        ((TextView) Session.dialog().findViewById(R.id.etExtPhoneNO)).setText(phone);
    }

    private static android.view.View externalRow(ContactsActivity contacts) {
        // Its result is discarded; the first row is read only after this call.
        texts(contacts);
        // The first row, which is the only outside contact in this test.
        return ((RecyclerView) contacts.findViewById(R.id.rvExternalCont)).getChildAt(0);
    }
}
