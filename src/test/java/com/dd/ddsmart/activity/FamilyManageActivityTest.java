/*
 * Manages families as a signed-in user who owns one family and belongs to another user's: adding a
 * family with rooms, reading its detail, renaming, deleting, leaving and handing over. Each test
 * launches the screens with intents taken from Session.next, waits for the asynchronous server
 * replies, and then checks the shared cloud state that StandIns keeps for users, families and
 * rooms.
 */
package com.dd.ddsmart.activity;

import static com.dd.ddsmart.Session.clickInDialog;
import static com.dd.ddsmart.Session.clickRow;
import static com.dd.ddsmart.Session.family;
import static com.dd.ddsmart.Session.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.Session;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.standin.CloudState;
import com.dd.ddsmart.standin.StandIns;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Job 1: the family list, a new family with rooms, its detail, renaming, deleting, leaving
 * another's family and handing a family over.
 */
public class FamilyManageActivityTest extends AppTest {

    /**
     * Set fresh before each test: the signed-in user and the owner of the second family.
     */
    private CloudState.User me, grandma;

    @Before
    public void seed() {
        me = StandIns.user("13800000001", "secret1");
        me.name = "Alice";
        grandma = StandIns.user("13800000002", "secret2");
        grandma.name = "Grandma";
        CloudState.Family hers = StandIns.family(grandma, "Grandma's", "Hall");
        // Alice is added to Grandma's family before signing in, so the family list loaded at
        // sign-in holds both families.
        StandIns.state().addMember(hers.id, me.id, false);
        Session.signIn(me.phone, me.password);
    }

    @Test
    public void createsFamilyWithRoomsAndShowsItsDetail() {
        FamilyManageActivity list = launch(FamilyManageActivity.class, new Intent());
        // Alice's own family appears as "My Home" next to the one she joined.
        assertTrue(texts(list).containsAll(List.of("My Home", "Grandma's")));

        click(list, R.id.family_add);
        FamilyManageAddActivity add = launch(FamilyManageAddActivity.class, Session.next(list));
        type(add, R.id.family_add_name_edt, "Beach House");
        clickRow(add, add.getString(R.string.family_manage_add_bed));
        click(add, R.id.family_add_other);
        Intent other = Session.next(add);
        // A custom room is added on its own screen, whose result must go back to the add screen
        // before the family is saved.
        AddRoomActivity custom = launch(AddRoomActivity.class, other);
        type(custom, R.id.room_add_name_edt, "Garage");
        click(custom, R.id.right_tv);
        Session.returnResult(add, other, custom);
        click(add, R.id.right_tv);
        waitFor("the family added", () -> add.isFinishing());

        CloudState.Family beach = ownedBy(me, "Beach House");
        // The living room is in the new family without being tapped, followed by the tapped
        // bedroom and then "Garage", so the order is living, bedroom, custom.
        assertEquals(List.of(add.getString(R.string.family_manage_add_living), add.getString(R.string.family_manage_add_bed), "Garage"),
                roomNames(beach));

        list = launch(FamilyManageActivity.class, new Intent());
        clickRow(list, "Beach House");
        FamilyManageDetailActivity detail = launch(FamilyManageDetailActivity.class, Session.next(list));
        // The room count arrives after the detail loads, so the test waits for the text "3"
        // followed by the room-count label.
        waitFor("the room count", () -> texts(detail).contains("3" + detail.getString(R.string.family_manage_detail_room_number)));
        assertTrue(texts(detail).containsAll(List.of("Beach House", "Alice", me.phone)));
    }

    @Test
    public void renamesAndDeletesOwnFamily() {
        FamilyManager.setManageFamily(family("My Home"));
        FamilyManageDetailActivity detail = launch(FamilyManageDetailActivity.class, new Intent());
        click(detail, R.id.family_detail_name_cl);
        FamilyEditActivity edit = launch(FamilyEditActivity.class, Session.next(detail));
        type(edit, R.id.family_edit_name_edt, "Town House");
        click(edit, R.id.right_tv);
        waitFor("renamed", () -> "Town House".equals(FamilyManager.getManageFamily().getName()));
        // The rename reaches both the app's managed family and the server's record.
        assertEquals("Town House", StandIns.familyOf(me).name);

        click(detail, R.id.family_remove);
        clickInDialog(R.id.button_affirm);
        waitFor("deleted", detail::isFinishing);
        assertTrue(StandIns.state().familiesOwnedBy(me.id).isEmpty());
        // After the delete the family is gone from the server and from the app's family list.
        assertFalse(FamilyManager.getFamilyList().stream().anyMatch(f -> f.getName().equals("Town House")));
    }

    @Test
    public void leavesAnothersFamily() {
        FamilyManager.setManageFamily(family("Grandma's"));
        FamilyManageDetailActivity detail = launch(FamilyManageDetailActivity.class, new Intent());
        waitFor("the members", () -> texts(detail).contains("Grandma"));
        // For a family the user does not own, the remove button shows the second wording.
        assertTrue(texts(detail).contains(detail.getString(R.string.family_manage_detail_remove2)));

        click(detail, R.id.family_remove);
        clickInDialog(R.id.button_affirm);
        waitFor("left", detail::isFinishing);
        // Leaving sends exit_family with Alice's id as a string.
        assertEquals(String.valueOf(me.id), StandIns.server().last("exit_family").get("uid"));
        assertTrue(StandIns.state().familiesJoinedBy(me.id).isEmpty());
    }

    @Test
    public void handsFamilyToAMember() {
        CloudState.Family home = StandIns.familyOf(me);
        // Grandma joins Alice's home first, so the phone number entered below belongs to a member.
        StandIns.state().addMember(home.id, grandma.id, false);
        FamilyManager.setManageFamily(family("My Home"));
        FamilyManageDetailActivity detail = launch(FamilyManageDetailActivity.class, new Intent());

        click(detail, R.id.change_family);
        ((EditText) Session.dialog().findViewById(R.id.etPhone)).setText(grandma.phone);
        clickInDialog(R.id.button_affirm);
        waitFor("handed over", detail::isFinishing);
        // Ownership moves to Grandma and Alice stays on as a member.
        assertEquals(grandma.id, home.ownerUid);
        assertTrue(home.members.containsKey(me.id));
    }

    @Test
    public void refusesAnEmptyName() {
        FamilyManageAddActivity add = launch(FamilyManageAddActivity.class, new Intent());
        // A name of spaces only is refused: the screen stays open and no add_family_have_room call
        // is made.
        type(add, R.id.family_add_name_edt, "   ");
        click(add, R.id.right_tv);
        assertFalse(add.isFinishing());
        assertNull(StandIns.server().last("add_family_have_room"));
    }

    /**
     * Fails the test, instead of returning null, when the user owns no family of that name.
     */
    private static CloudState.Family ownedBy(CloudState.User u, String name) {
        for (CloudState.Family f : StandIns.state().familiesOwnedBy(u.id)) {
            if (f.name.equals(name)) return f;
        }
        throw new AssertionError("no family " + name);
    }

    /**
     * Room names in the order the server state holds them, which the creation test compares with
     * an exact list.
     */
    private static List<String> roomNames(CloudState.Family f) {
        List<String> names = new ArrayList<>();
        for (CloudState.Room r : StandIns.state().roomsOf(f.id)) {
            names.add(r.name);
        }
        return names;
    }
}
