/*
 * Drives the member screens end to end against the seeded cloud state. Each test signs in as
 * Alice, whose family is seeded as My Home, launches screens through AppTest's launch and follows
 * the intents they start with Session.next. It then checks both the widgets and the cloud records:
 * invitations, members, the admin flag, names and avatars. seed runs before each test and makes My
 * Home the managed family before any screen starts. Server answers are awaited with waitFor and
 * requestsDone rather than assumed, so every step that depends on a reply waits before the next
 * tap.
 */
package com.dd.ddsmart.activity;

import static com.dd.ddsmart.Session.clickInDialog;
import static com.dd.ddsmart.Session.clickRow;
import static com.dd.ddsmart.Session.family;
import static com.dd.ddsmart.Session.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.Switch;
import android.widget.TextView;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.Session;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.standin.CloudState;
import com.dd.ddsmart.standin.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 2: inviting a member (typed, or picked from the phone's contacts), and a member's detail:
 * remove, make admin, and on one's own entry the name and the avatar.
 */
public class MemberManageActivityTest extends AppTest {

    /**
     * Alice is the one who signs in; Bob has an account but joins the family only where a test
     * adds him.
     */
    private CloudState.User me, bob;
    private CloudState.Family home;

    @Before
    public void seed() {
        me = StandIns.user("13800000001", "secret1");
        me.name = "Alice";
        bob = StandIns.user("13900000002", "secret2");
        bob.name = "Bob";
        home = StandIns.familyOf(me);
        Session.signIn(me.phone, me.password);
        // Set after sign-in and before any screen is launched, so every screen a test opens starts
        // with this family as the managed one.
        FamilyManager.setManageFamily(family("My Home"));
    }

    /** The phone's contacts, as the contacts provider lists phone numbers. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider as ready; it keeps no state between calls.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The same two rows come back whatever the projection, selection or sort order. Bob's
            // number carries spaces, so the invite test shows the picked number reaches the form
            // equal to bob.phone. Amy has no account in the seeded state.
            MatrixCursor c = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
            c.addRow(new Object[]{"Bob", "139 0000 0002"});
            c.addRow(new Object[]{"Amy", "13700000003"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // The tests need only query; the other operations do nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void invitesAContactAsAdmin() {
        // Registered under the contacts authority so that contact queries reach PhoneContacts. The
        // permission is granted to the application, and the screen's own runtime request is
        // answered by hand below.
        Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        FamilyAddMemberActivity add = launch(FamilyAddMemberActivity.class, new Intent());
        click(add, R.id.family_add_member_contact);
        Intent pick = Session.next(add);
        ContactListActivity contacts = launch(ContactListActivity.class, pick);
        // The contacts screen has asked for the permission by now. The request is answered with
        // its own code and permissions, since Robolectric shows no dialog.
        ShadowActivity.PermissionsRequest asked = shadowOf(contacts).getLastRequestedPermission();
        contacts.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});    // the user allows it
        // The list shows the index letters A and B beside the names, so all four texts together
        // prove both contacts loaded.
        waitFor("the contacts", () -> texts(contacts).containsAll(java.util.List.of("A", "Amy", "B", "Bob")));
        clickRow(contacts, "Bob");
        // The picker's result is fed back to the add screen by hand, paired with the same intent
        // that started the picker.
        shadowOf(add).receiveResult(pick, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        assertEquals(bob.phone, ((TextView) add.findViewById(R.id.family_add_member_number)).getText().toString());

        // The switch marks the invitee as admin, which is checked below as invitation.admin;
        // right_tv then sends the invitation.
        click(add, R.id.master_switch);
        click(add, R.id.right_tv);
        waitFor("invited", add::isFinishing);
        // Only one invitation has been sent, so the first one is Bob's.
        CloudState.Invitation invitation = StandIns.state().invitations.get(0);
        assertEquals(bob.id, invitation.uid);
        assertTrue(invitation.admin);
    }

    @Test
    public void refusesToInviteOneself() {
        FamilyAddMemberActivity add = launch(FamilyAddMemberActivity.class, new Intent());
        type(add, R.id.family_add_member_number, me.phone);
        click(add, R.id.right_tv);
        // Entering the signed-in user's own number is refused on the screen with a toast, and
        // nothing reaches the server's invitations.
        assertEquals(add.getString(R.string.family_add_member_number_err), ShadowToast.getTextOfLatestToast());
        assertTrue(StandIns.state().invitations.isEmpty());
    }

    @Test
    public void makesAdminAndRemovesAMember() {
        // Bob joins as a plain member, so the switch starts off and a single tap makes him admin.
        StandIns.state().addMember(home.id, bob.id, false);
        MemberManageActivity member = openMember("Bob");
        click(member, R.id.master_switch);
        // home.members maps each member's id to the admin flag, so true means the change landed;
        // requestsDone makes sure no reply is still in flight.
        waitFor("made admin", () -> home.members.get(bob.id) && requestsDone());
        // the answer asks the family screen to reload, which shows its loading dialog: in before the next tap
        idle();
        waitFor("the family reloaded", AppTest::requestsDone);
        idle();

        click(member, R.id.member_remove);
        // Removal asks for confirmation in a dialog, and the member screen closes once it is done.
        clickInDialog(R.id.button_affirm);
        waitFor("removed", member::isFinishing);
        assertFalse(home.members.containsKey(bob.id));
    }

    @Test
    public void aRefusedAdminChangeTurnsTheSwitchBack() {
        StandIns.state().addMember(home.id, bob.id, false);
        MemberManageActivity member = openMember("Bob");
        home.members.remove(bob.id);    // Bob has left meanwhile, so the server refuses
        click(member, R.id.master_switch);
        waitFor("refused", () -> StandIns.server().last("set_admin_children") != null && requestsDone());
        // After the refusal the switch is expected to be off again, in line with the server's
        // state.
        assertFalse(((Switch) member.findViewById(R.id.master_switch)).isChecked());
    }

    @Test
    public void changesOwnNameAndAvatar() throws Exception {
        MemberManageActivity member = openMember("Alice");
        // On one's own entry the remove button is hidden.
        assertFalse(member.findViewById(R.id.member_remove).isShown());
        click(member, R.id.member_name_cl);
        // The edit screen is launched from the intent the member screen started. Saving there must
        // update both the cloud name and the member screen's text.
        MemberEditActivity edit = launch(MemberEditActivity.class, Session.next(member));
        type(edit, R.id.member_edit_name_edt, "Alice B");
        click(edit, R.id.right_tv);
        waitFor("renamed", () -> texts(member).contains("Alice B"));
        assertEquals("Alice B", me.name);

        Session.pickAvatar(member, R.id.member_head_cl);
        // Requiring a non-empty head keeps the wait from passing before any avatar is set; the
        // current user's head must then match the cloud's.
        waitFor("the avatar set", () -> !me.head.isEmpty() && me.head.equals(UserManager.getCurrentUser().getHead()));
        // The avatar goes up as an upload_file request carrying a part named file.
        assertTrue(StandIns.server().last("upload_file").parts.containsKey("file"));
    }

    /** Opens the family detail and taps the member's row. */
    private MemberManageActivity openMember(String name) {
        FamilyManageDetailActivity detail = launch(FamilyManageDetailActivity.class, new Intent());
        // Waiting for the name ensures the member list has loaded before clickRow looks for the
        // row.
        waitFor("the members", () -> texts(detail).contains(name));
        clickRow(detail, name);
        return launch(MemberManageActivity.class, Session.next(detail));
    }
}
