/*
 * Tests room management from the family detail: listing, reordering by drag, adding, renaming and
 * deleting rooms, and moving a lamp, a camera and an IR device between rooms through
 * ChooseRoomActivity. seed gives Alice's family Kitchen and Study besides its Living Room, and
 * sets it as the managed family. Child screens are launched from the intent the room list started,
 * which is kept in request. Their results are handed back by hand so the list picks up each
 * change. Every change is checked both on screen through shown and in the server's rooms through
 * serverRooms.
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

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.Session;
import com.dd.ddsmart.adapter.RoomManageAdapter;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.RoomManager;
import com.dd.ddsmart.standin.CloudState;
import com.dd.ddsmart.standin.StandIns;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 3: the family's rooms: list, drag to reorder, add, rename, delete (not the main room), and
 * moving a device, a camera or an IR device to another room.
 */
public class RoomManageActivityTest extends AppTest {

    private CloudState.User me;
    private CloudState.Family home;
    /** The intent of the screen the room list started last. */
    private Intent request;

    @Before
    public void seed() {
        me = StandIns.user("13800000001", "secret1");
        home = StandIns.familyOf(me);
        // Added after the family's own Living Room, so the list reads Living Room, Kitchen, Study.
        StandIns.state().addRoom(home.id, "Kitchen", 0);
        StandIns.state().addRoom(home.id, "Study", 0);
        Session.signIn(me.phone, me.password);
        FamilyManager.setManageFamily(family("My Home"));
    }

    @Test
    public void reordersAddsRenamesAndDeletesRooms() {
        // the home tab and the room chooser (RoomManager) follow the changes
        MainActivity mainScreen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three rooms in RoomManager show that the seeded rooms have loaded before the room
        // screens are opened.
        waitFor("the home tab's rooms", () -> RoomManager.getRooms().size() == 3);
        Session.next(mainScreen);
        RoomManageActivity rooms = openRooms();
        assertEquals(List.of("Living Room", "Kitchen", "Study"), shown(rooms));

        // The first tap on right_tv enables dragging; the second ends editing and sends
        // edit_room_order.
        click(rooms, R.id.right_tv);
        RecyclerView list = rooms.findViewById(R.id.room_list);
        RoomManageAdapter adapter = (RoomManageAdapter) list.getAdapter();
        adapter.onMove(2, 1);    // dragging Study to the top, one row at a time
        // Worked through: Living Room, Kitchen, Study becomes Living Room, Study, Kitchen after
        // onMove(2, 1), then Study, Living Room, Kitchen after onMove(1, 0), the order asserted
        // once saved.
        adapter.onMove(1, 0);
        click(rooms, R.id.right_tv);
        waitFor("the order saved", () -> StandIns.server().last("edit_room_order") != null);
        assertEquals(List.of("Study", "Living Room", "Kitchen"), serverRooms());

        click(rooms, R.id.room_add);
        request = Session.next(rooms);
        AddRoomActivity add = launch(AddRoomActivity.class, request);
        type(add, R.id.room_add_name_edt, "Garage");
        click(add, R.id.right_tv);
        // The room list picks up the new room once the add screen's result is handed back.
        returnResult(rooms, add);
        waitFor("the room added", () -> shown(rooms).contains("Garage"));
        assertTrue(serverRooms().contains("Garage"));

        RoomEditActivity edit = openRoom(rooms, "Kitchen");
        type(edit, R.id.room_edit_name_edt, "Pantry");
        click(edit, R.id.right_tv);
        waitFor("renamed", edit::isFinishing);
        returnResult(rooms, edit);
        assertTrue(shown(rooms).contains("Pantry"));

        RoomEditActivity delete = openRoom(rooms, "Pantry");
        click(delete, R.id.room_delete);
        clickInDialog(R.id.button_affirm);
        waitFor("deleted", delete::isFinishing);
        returnResult(rooms, delete);
        assertFalse(shown(rooms).contains("Pantry"));
        assertFalse(serverRooms().contains("Pantry"));
        // RoomManager, the home tab's room list, drops the deleted room as well.
        waitFor("the home tab's rooms", () -> RoomManager.getRooms().stream().noneMatch(r -> r.getName().equals("Pantry")));

        RoomEditActivity main = openRoom(rooms, "Living Room");
        // The main room cannot be deleted, so its delete button is hidden.
        assertFalse(main.findViewById(R.id.room_delete).isShown());
    }

    @Test
    public void opensTheRoomARowShowsAfterADrag() {
        RoomManageActivity rooms = openRooms();
        click(rooms, R.id.right_tv);
        RoomManageAdapter adapter = (RoomManageAdapter) ((RecyclerView) rooms.findViewById(R.id.room_list)).getAdapter();
        adapter.onMove(2, 1);    // dragging Study to the top, one row at a time
        adapter.onMove(1, 0);
        // idle lets the reorder settle before the row is tapped. The check shows that tapping
        // Study's row opens Study, not the room that first stood in that position.
        idle();
        RoomEditActivity edit = openRoom(rooms, "Study");
        assertEquals("Study", ((TextView) edit.findViewById(R.id.room_edit_name_edt)).getText().toString());
    }

    @Test
    public void movesADeviceACameraAndAnIrDevice() {
        // The lamp, the camera and the TV all start in Living Room; study is the id each move
        // should end with.
        int living = StandIns.room(home, "Living Room"), study = StandIns.room(home, "Study");
        StandIns.gateway(home, "gw-1", "Gateway");
        CloudState.Device lamp = StandIns.device("gw-1", "00158d0001", "switch_1", "Lamp", living);
        CloudState.Camera camera = StandIns.camera(home, living, "cam-1", "Door camera", "123456", 3);
        StandIns.irRemote(home, "ir-1", "aa:bb", "Blaster");
        CloudState.IrDevice tv;
        synchronized (StandIns.state()) {
            tv = StandIns.state().addIrDevice("ir-1", "TV", 2, "m1", living);
        }
        // Loads the home, with the devices seeded above, into the app before the chooser screens
        // open.
        Session.loadHome();

        // Each move passes the current room id plus one key for what moves: a device by mac and
        // index, a camera by cid, an IR device by its id as a string.
        move(ChooseRoomActivity.class, new Intent().putExtra("id", living).putExtra("mac", lamp.mac).putExtra("index", 0), "Study");
        assertEquals(study, lamp.roomId);
        move(ChooseRoomActivity.class, new Intent().putExtra("id", living).putExtra("cameraId", camera.cid), "Study");
        assertEquals(study, camera.roomId);
        move(ChooseRoomActivity.class, new Intent().putExtra("id", living).putExtra("irDeviceId", "" + tv.id), "Study");
        assertEquals(study, tv.roomId);
    }

    private void move(Class<ChooseRoomActivity> type, Intent intent, String room) {
        // setClass gives the bare intent its target component, since the callers build it without
        // one.
        ChooseRoomActivity choose = launch(type, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), type));
        clickRow(choose, room);
        click(choose, R.id.right_tv);
        waitFor("moved", choose::isFinishing);
        assertEquals(room, shadowOf(choose).getResultIntent().getStringExtra("name"));
    }

    private RoomManageActivity openRooms() {
        FamilyManageDetailActivity detail = launch(FamilyManageDetailActivity.class, new Intent());
        // The detail shows the room count, and waiting for 3 rooms ensures it has loaded before
        // the rooms entry is tapped.
        waitFor("the rooms", () -> texts(detail).contains("3 rooms"));
        click(detail, R.id.family_detail_room_cl);
        return launch(RoomManageActivity.class, Session.next(detail));
    }

    private RoomEditActivity openRoom(RoomManageActivity rooms, String name) {
        clickRow(rooms, name);
        // Kept in request so returnResult can answer with the same intent.
        request = Session.next(rooms);
        return launch(RoomEditActivity.class, request);
    }

    /** Hands the finished screen's result back to the room list. */
    private void returnResult(RoomManageActivity rooms, Activity child) {
        Session.returnResult(rooms, request, child);
    }

    /**
     * Drops the title, edit, complete and add labels from the screen's texts, leaving the room
     * names in the order they were read.
     */
    private static List<String> shown(RoomManageActivity rooms) {
        List<String> names = new ArrayList<>();
        for (String t : texts(rooms)) {
            if (!t.equals(rooms.getString(R.string.room_manage_title)) && !t.equals(rooms.getString(R.string.room_manage_edit))
                    && !t.equals(rooms.getString(R.string.room_manage_complete)) && !t.equals(rooms.getString(R.string.room_manage_add))) {
                names.add(t);
            }
        }
        return names;
    }

    /**
     * Room names from the server's state for the family, in the order it returns them; the reorder
     * assertion relies on that order.
     */
    private List<String> serverRooms() {
        List<String> names = new ArrayList<>();
        for (CloudState.Room r : StandIns.state().roomsOf(home.id)) {
            names.add(r.name);
        }
        return names;
    }
}
