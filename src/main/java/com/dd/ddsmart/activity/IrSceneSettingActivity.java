/*
 * Lets the user view and adjust an infrared air-conditioner scene's mode, fan speed and
 * temperature, then hands the choice back to the caller. start launches it for a result with an id
 * and a JSON description. getIntentData parses that JSON into the mode, temp and c_wind fields,
 * initUI shows them, and the plus/minus cases in onClick step those fields and refresh the labels.
 * Tapping the title's right action packs the current values and the id into the result and
 * finishes with RESULT_OK. Temperature is held as an offset from 16 throughout; only the JSON
 * parse and setTemp convert it to or from degrees.
 */
package com.dd.ddsmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.model.AirIndexModel;
import com.dd.ddsmart.widget.HorizontalTitleLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:红外遥控模式详情
 */
public class IrSceneSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Degrees minus 16; the wrap in onClick keeps it in 0..14, which is 16..30 ℃.
     */
    private int temp = 0;
    /**
     * Index read by setMode: 0 auto, 1 cold, 2 dry, 3 hot, 4 wind.
     */
    private int mode = 0;
    // 风速 0：自动; 1：低风; 2:中风; 3:强风
    private int c_wind = 0;
    // 按键 1：模式键; 2：温度键; 3：风速键
    private int c_key = 0;
    // 温度调节方向 0：升温; 1：降温
    private int temp_f = 0;
    /**
     * Taken from the launching intent and returned unchanged in the result intent.
     */
    private int irId;
    private JSONObject irDesc;
    private HorizontalTitleLayout layoutTitle;
    private TextView tvMode;
    private TextView tvSpeed;
    private TextView tvTemp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ir_scene_setting);
        getIntentData();
        initUI();
    }

    private void getIntentData() {
        irId = getIntent().getIntExtra("irId", 0);
        String irDescStr = getIntent().getStringExtra("irDesc");
        try {
             // The keys are read in order, so a failure only logs the exception: fields read
             // before it keep their parsed values and the rest stay at 0.
             irDesc= new JSONObject(irDescStr);
            mode = irDesc.getInt("mode");
            // Converts degrees to the offset, e.g. 26 in the JSON becomes 10.
            temp = irDesc.getInt("temp") - 16;
            c_wind = irDesc.getInt("speed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initUI() {
        layoutTitle = (HorizontalTitleLayout) findViewById(R.id.titleLayout);
        tvMode = (TextView) findViewById(R.id.tvMode);
        tvSpeed = (TextView) findViewById(R.id.tvSpeed);
        tvTemp = (TextView) findViewById(R.id.tvTemp);

        // Fills all three labels from the parsed fields before any button is pressed.
        setTemp(temp);
        setMode(mode);
        setSpeed(c_wind);

        layoutTitle.setRightOnclick(view -> {
            Intent intent = new Intent();
            intent.putExtra("irId", irId);
            AirIndexModel airIndexModel = new AirIndexModel();
            // The result always carries on/off 0, whatever the device state.
            airIndexModel.setC_onoff(0);
            airIndexModel.setC_mode(mode);
            airIndexModel.setC_temp(temp);
            airIndexModel.setC_wind(c_wind);
            // Holds the direction of the last temperature press, which is 0 if the temperature was
            // never changed.
            airIndexModel.setTemp_f(temp_f);
            intent.putExtra("index", airIndexModel);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    private void setTemp(int temp) {
        // Converts the offset back to degrees, e.g. 10 shows "26℃".
        tvTemp.setText((temp +16)  + "℃");
    }

    private void setMode(int mode) {
        // A value outside 0..4 leaves the label's existing text in place.
        switch (mode) {
            case 0:
                tvMode.setText(R.string.auto);
                break;
            case 1:
                tvMode.setText(R.string.cold);
                break;
            case 2:
                tvMode.setText(R.string.dry);
                break;
            case 3:
                tvMode.setText(R.string.hot);
                break;
            case 4:
                tvMode.setText(R.string.wind);
                break;
        }
    }

    private void setSpeed(int speed) {
        // A value outside 0..3 leaves the label's existing text in place.
        switch (speed) {
            case 0:
                tvSpeed.setText(R.string.auto);
                break;
            case 1:
                tvSpeed.setText(R.string.light_wind);
                break;
            case 2:
                tvSpeed.setText(R.string.mid_wind);
                break;
            case 3:
                tvSpeed.setText(R.string.strong_wind);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnModeMinus:
                // Minus stops at 0 instead of wrapping, so the modulo below never changes the
                // value.
                if (mode < 1) {
                    return;
                }
                mode--;
                mode = mode % 5;
                c_key = 1;
                setMode(mode);
                break;
            case R.id.btnModePlus:
                // Plus wraps through the modulo, e.g. 4 (wind) becomes 0 (auto).
                mode++;
                mode = mode % 5;
                c_key = 1;
                setMode(mode);
                break;
            case R.id.btnSpeedMinus:
                if (c_wind < 1) return;
                --c_wind;
                c_wind = c_wind % 4;
                c_key = 3;
                setSpeed(c_wind);
                break;
            case R.id.btnSpeedPlus:
                // Plus wraps, e.g. 3 (strong) becomes 0 (auto).
                ++c_wind;
                c_wind = c_wind % 4;
                c_key = 3;
                setSpeed(c_wind);
                break;
            case R.id.btnTempMinus:
                // Minus stops at 0, which is 16 ℃; temp_f 1 marks a lowering.
                if (temp < 1) {
                    return;
                }
                temp--;
                temp_f = 1;
                temp = temp % 15;
                setTemp(temp);
                c_key = 2;
                break;
            case R.id.btnTempPlus:
                // Plus wraps at 15: offset 14 (30 ℃) becomes 0 (16 ℃); temp_f 0 marks a raising.
                ++temp;
                temp_f = 0;
                temp = temp % 15;
                setTemp(temp);
                c_key = 2;
                break;
        }
    }

    /**
     * irDesc must be JSON with mode, temp in degrees and speed; the request code comes back to the
     * caller's onActivityResult along with the id and the AirIndexModel.
     */
    public static void start(BaseActivity context, int irId, String irDesc,  int requestCodeSettingScene) {
        Intent intent = new Intent(context, IrSceneSettingActivity.class);
        intent.putExtra("irId", irId);
        intent.putExtra("irDesc", irDesc);
        context.startActivityForResult(intent, requestCodeSettingScene);
    }
}
