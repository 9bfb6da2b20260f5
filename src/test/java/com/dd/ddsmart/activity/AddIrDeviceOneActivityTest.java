/*
 * Walks the IR-appliance wizard with a blaster chosen on the first screen, then checks the device
 * saved under that blaster's remote. Each next screen is opened from the one that started it
 * through IrHome. Codes the blaster sends are compared with IrActions.code for a model id and key.
 * In fast match, the caught code is injected by pressing a key on the blaster. Sizing asserts make
 * sure labels are not clipped.
 */
package com.dd.ddsmart.activity;

import static com.dd.ddsmart.Session.clickRow;
import static com.dd.ddsmart.Session.texts;
import static com.dd.ddsmart.Session.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.standin.CloudState;
import com.dd.ddsmart.standin.IrActions;
import com.dd.ddsmart.standin.StandIns;

import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 2 and 3: an IR appliance added by brand and model (each model tried is sent), by fast match
 * (the code the blaster caught scored against ir.db), or as a custom device (straight to naming).
 */
public class AddIrDeviceOneActivityTest extends AppTest {

    /**
     * Built and signed in before each test; its room ids are what saved devices are compared with.
     */
    private IrHome home;
    /**
     * The first wizard screen, with the blaster already chosen in every test.
     */
    private AddIrDeviceOneActivity one;

    @Before
    public void signIn() {
        home = new IrHome();
        home.signIn();
        // Launched with an empty intent; the blaster is picked next from the dialog.
        one = launch(AddIrDeviceOneActivity.class, new Intent());
        click(one, R.id.choose_center_cl);
        IrHome.clickRowInDialog("Blaster");
        assertEquals("Blaster", IrHome.text(one, R.id.choose_center_tv));
    }

    @Test
    public void addsATvByBrandAndModel() {
        clickRow(one, one.getString(R.string.ir_dev_tv));
        AddIrDeviceTwoActivity brands = IrHome.open(one, AddIrDeviceTwoActivity.class);
        waitFor("the brands", () -> texts(brands).contains("Hisense"));
        // Rows off screen are not laid out, and withText only searches laid-out views, so the list
        // is scrolled first.
        IrHome.scrollTo(brands, R.id.ir_brand_list, "Samsung");
        clickRow(brands, "Samsung");

        AddIrDeviceThreeActivity models = IrHome.open(brands, AddIrDeviceThreeActivity.class);
        // "1 / 1" means exactly one model was loaded for the brand.
        waitFor("the models", () -> IrHome.text(models, R.id.ir_add_tv).equals("1 / 1"));
        assertEquals("AA59", IrHome.text(models, R.id.ir_add_mode));
        // Waits for the code request, then lets the screen settle before trying the model, so the
        // codes are loaded first.
        waitFor("the codes", () -> StandIns.server().last("get_brand_code") != null);
        IrHome.settle();
        click(models, R.id.ir_add_right);
        // Trying a model sends its code to the blaster, which records what it sent.
        waitFor("the model tried", () -> IrHome.sent().contains(IrActions.code("020002", "电源")));

        click(models, R.id.ir_add_complete);
        AddIrDeviceNameActivity name = IrHome.open(models, AddIrDeviceNameActivity.class);
        type(name, R.id.camera_name, "Bedroom TV");
        click(name, R.id.camera_room);
        IrHome.clickRowInDialog("Bedroom");
        click(name, R.id.ir_add_complete);
        waitFor("added", name::isFinishing);
        // The first device under the blaster is the only one this test adds.
        CloudState.IrDevice tv = StandIns.state().remote(IrHome.BLASTER).devices.get(0);
        assertEquals("Bedroom TV", tv.name);
        // Type 2 and model 020002 come from the tv choice and the model tried above.
        assertEquals(2, tv.type);
        assertEquals("020002", tv.modelId);
        assertEquals(home.bedroom, tv.roomId);
    }

    @Test
    public void fastMatchOffersTheModelsOfTheCaughtCode() {
        clickRow(one, one.getString(R.string.ir_dev_match));
        AddIrDeviceFastMatchActivity match = IrHome.open(one, AddIrDeviceFastMatchActivity.class);
        assertTrue(texts(match).contains(match.getString(R.string.ir_dev_air)));
        TextView air = (TextView) withText(match.getWindow().getDecorView(), match.getString(R.string.ir_dev_air));
        // The text's laid-out height must fit the view's inner height: the view height minus top
        // and bottom padding.
        assertTrue("a type's name shows whole", air.getLayout().getHeight() <= air.getHeight() - air.getTotalPaddingTop() - air.getTotalPaddingBottom());
        clickRow(match, match.getString(R.string.ir_dev_tv_box));
        waitFor("matching", () -> StandIns.devices().last(1012) != null);
        // Choosing the tv-box type sends a 1012 record whose record_data type is "1".
        assertEquals("1", StandIns.devices().last(1012).getAsJsonObject("record_data").get("type").getAsString());

        String huawei = IrActions.code("030002", "电源");
        // pressRemoteKey is retried until it returns true, which happens once the blaster is
        // listening.
        waitFor("the blaster listening", () -> StandIns.devices().pressRemoteKey(IrHome.BLASTER, huawei));
        waitFor("the models offered", () -> texts(match).contains("Huawei  IPTV"));
        TextView model = (TextView) withText(match.getWindow().getDecorView(), "Huawei  IPTV");
        // The inner height must hold at least one full line of text.
        assertTrue("the model's name fits its row", model.getHeight() - model.getTotalPaddingTop() - model.getTotalPaddingBottom() >= model.getLineHeight());
        clickRow(match, "Huawei  IPTV");
        waitFor("the model tried", () -> IrHome.sent().contains(huawei));
        click(match, R.id.confirm);
        Intent name = IrHome.next(match, AddIrDeviceNameActivity.class);
        // The naming screen receives tid "3" and the matched model 030002.
        assertEquals("3", name.getStringExtra("tid"));
        assertEquals("030002", name.getStringExtra("modeId"));
    }

    @Test
    public void aCustomDeviceGoesStraightToNaming() {
        clickRow(one, one.getString(R.string.ir_dev_custom));
        AddIrDeviceNameActivity name = IrHome.open(one, AddIrDeviceNameActivity.class);
        type(name, R.id.camera_name, "Heater");
        click(name, R.id.ir_add_complete);
        waitFor("added", name::isFinishing);
        CloudState.IrDevice heater = StandIns.state().remote(IrHome.BLASTER).devices.get(0);
        // A custom device is saved with type 0 and the model id "000000".
        assertEquals(0, heater.type);
        assertEquals("000000", heater.modelId);
        // No room is picked here, so it lands in the living room.
        assertEquals(home.livingRoom, heater.roomId);
    }

    @Test
    public void refusesAnEmptyName() {
        clickRow(one, one.getString(R.string.ir_dev_custom));
        AddIrDeviceNameActivity name = IrHome.open(one, AddIrDeviceNameActivity.class);
        // A name of only spaces is refused as if empty.
        type(name, R.id.camera_name, "  ");
        click(name, R.id.ir_add_complete);
        assertEquals(name.getString(R.string.ir_add_no_null), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The refused name saves nothing under the blaster.
        assertTrue(StandIns.state().remote(IrHome.BLASTER).devices.isEmpty());
    }
}
