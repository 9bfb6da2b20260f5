package com.dd.ddsmart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.Switch;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.Session;
import com.dd.ddsmart.biz.manager.SceneManager;
import com.dd.ddsmart.standin.StandIns;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Adding, editing and deleting a scene on the gateway. */
public class EditSceneActivityTest extends AppTest {

    private final ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];

    @Test
    public void addsASceneWithItsPictureAndDevices() {
        new GatewayHome().device("00AA01", "switch_1", "Ceiling light").device("00AA02", "socket", "Socket").signIn(2);
        EditSceneActivity edit = launch(EditSceneActivity.class, new Intent());
        type(edit, R.id.etSceneName, "Evening");

        click(edit, R.id.tvScenePic);
        ScenePicActivity pics = GatewayHome.open(edit, ScenePicActivity.class, request);
        Session.texts(pics);
        ((RecyclerView) pics.findViewById(R.id.rvLogo)).getChildAt(2).performClick();
        GatewayHome.save(pics);
        GatewayHome.back(edit, request[0], pics);
        assertEquals(R.mipmap.scene_3, shadowOf(((ImageView) edit.findViewById(R.id.ivScenePic)).getDrawable()).getCreatedFromResId());

        click(edit, R.id.tvSceneDevice);
        PickDeviceActivity pick = GatewayHome.open(edit, PickDeviceActivity.class, request);
        GatewayHome.row(pick, "Ceiling light");
        GatewayHome.row(pick, "Socket");
        GatewayHome.save(pick);
        GatewayHome.back(edit, request[0], pick);
        ((Switch) GatewayHome.rowOf(edit, "Socket").findViewById(R.id.swDevice)).setChecked(true);
        GatewayHome.save(edit);

        assertTrue(edit.isFinishing());
        waitFor("the scene listed", () -> SceneManager.getScene("Evening") != null);
        JsonObject sent = StandIns.devices().last(2005);
        assertEquals(3, sent.get("pic").getAsInt());
        JsonArray devs = sent.getAsJsonArray("dev_list");
        assertEquals(2, devs.size());
        assertEquals("00AA01", devs.get(0).getAsJsonObject().get("mac").getAsString());
        assertEquals(0, devs.get(0).getAsJsonObject().get("status").getAsInt());
        assertEquals("00AA02", devs.get(1).getAsJsonObject().get("mac").getAsString());
        assertEquals(1, devs.get(1).getAsJsonObject().get("status").getAsInt());
        assertEquals(2, SceneManager.getScene("Evening").getScenes().get(0).getDevices().size());
        assertEquals(edit.getString(R.string.scene_operate_success), ShadowToast.getTextOfLatestToast());
    }
}
