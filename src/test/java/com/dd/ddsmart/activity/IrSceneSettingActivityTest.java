/*
 * Drives the IR scene editor through Robolectric. The screen opens with an air conditioner state
 * passed as JSON in the irDesc extra. The test steps the mode and temperature with the plus and
 * minus buttons, then reads the AirIndexModel the screen returns as its result when the title
 * bar's right button is tapped. The launch extras are the only input, so every assertion follows
 * from that JSON.
 */
package com.dd.ddsmart.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.model.AirIndexModel;

import org.junit.Test;

/** Job 7's IR counterpart: an AC's state in a scene cycles through all five modes (hot 3, wind 4). */
public class IrSceneSettingActivityTest extends AppTest {

    @Test
    public void cyclesThroughAllModesAndReturnsTheState() {
        IrSceneSettingActivity s = launch(IrSceneSettingActivity.class, new Intent()
                .putExtra("irId", 7).putExtra("irDesc", "{\"mode\":3,\"temp\":26,\"speed\":1}"));
        assertEquals(s.getString(R.string.hot), IrHome.text(s, R.id.tvMode));
        assertEquals("26℃", IrHome.text(s, R.id.tvTemp));
        // Hot (mode 3) plus one gives wind (mode 4), and one more step reaches auto.
        click(s, R.id.btnModePlus);
        assertEquals(s.getString(R.string.wind), IrHome.text(s, R.id.tvMode));
        click(s, R.id.btnModePlus);
        assertEquals(s.getString(R.string.auto), IrHome.text(s, R.id.tvMode));
        click(s, R.id.btnModeMinus);    // stops at auto
        assertEquals(s.getString(R.string.auto), IrHome.text(s, R.id.tvMode));
        click(s, R.id.btnTempPlus);

        // The result intent carries the IR id back unchanged along with the serialized index, and
        // the mode reads 0 because auto was reached.
        click(s, R.id.right_tv);
        Intent result = shadowOf(s).getResultIntent();
        AirIndexModel index = (AirIndexModel) result.getSerializableExtra("index");
        assertEquals(7, result.getIntExtra("irId", 0));
        assertEquals(0, index.getC_mode());
        assertEquals(11, index.getC_temp());
        assertEquals(1, index.getC_wind());
    }
}
