/*
 * Lets the user view, create or edit one alarm, then returns it to the calling screen. onCreate
 * loads the layout, and initView takes the AlarmEntity from the "alarm" extra or builds a default
 * one, then copies its repeat mask, alarm kind, time and event into the widgets. buildAlarm writes
 * the widget state back into that same entity. onSaveClick returns it with result code 1, and
 * onDeleteClick returns it with result code 2. addAlarmSong opens a song picker, and
 * onActivityResult stores the chosen song's url and name on the entity.
 */
package com.dd.ddsmart.shengbike.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dd.ddsmart.R;
import com.garrafen.support.jdplay.entity.AlarmEntity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * alarm detail Activity
 */

public class JdPlayAlarmDetailActivity extends BaseActivity {
    /**
     * The alarm being edited, and the object sent back to the caller; buildAlarm changes it in
     * place rather than copying it.
     */
    private AlarmEntity mAlarm;
    private TimePicker mTimePicker;
    private EditText mEventEdit;
    private CheckBox mCheckBox1;
    private CheckBox mCheckBox2;
    private CheckBox mCheckBox3;
    private CheckBox mCheckBox4;
    private CheckBox mCheckBox5;
    private CheckBox mCheckBox6;
    private CheckBox mCheckBox7;
    private RadioGroup mRadioGroup;
    private RadioButton mAlarmType1;
    private RadioButton mAlarmType2;
    private RadioButton mAlarmType3;
    private View mAddAlarmSong;
    private TextView mSongName;
    private static final String TAG = JdPlayAlarmDetailActivity.class.getSimpleName();
    /**
     * Weekday bitmask that buildAlarm rebuilds from the checkboxes on each call.
     */
    private int mCurValue = 0;
    /**
     * Request code for the song picker; onActivityResult acts only on results that carry it.
     */
    public static final int REQUEST_ADD_ALARM_SONG = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_alarm_detail);
        initView();
    }

    private void initView() {

        mCheckBox1 = findViewById(R.id.week1);
        mCheckBox2 = findViewById(R.id.week2);
        mCheckBox3 = findViewById(R.id.week3);
        mCheckBox4 = findViewById(R.id.week4);
        mCheckBox5 = findViewById(R.id.week5);
        mCheckBox6 = findViewById(R.id.week6);
        mCheckBox7 = findViewById(R.id.week7);
        mRadioGroup = findViewById(R.id.radioGroup);
        mAlarmType1 = findViewById(R.id.alarm_power_on);
        mAlarmType2 = findViewById(R.id.alarm_power_off);
        mAlarmType3 = findViewById(R.id.alarm_nomal);

        mTimePicker = findViewById(R.id.time_picker);
        mTimePicker.setIs24HourView(true);
        mEventEdit = findViewById(R.id.event);
        mAddAlarmSong = findViewById(R.id.alarm_url);
        mSongName = findViewById(R.id.alarm_song_name);

        // The extra is absent when a new alarm is being added, so mAlarm is null in that case.
        mAlarm = (AlarmEntity) getIntent().getSerializableExtra("alarm");
        Log.d(TAG, "mAlarm:" + mAlarm);
        // A new alarm starts as an ordinary alarm (type 1) that is enabled, does not repeat and is
        // set to the current time and date.
        if (mAlarm == null) {
            Calendar calendar = Calendar.getInstance();
            mAlarm = new AlarmEntity();
            mAlarm.setAlarmType(1);
            mAlarm.setType("relative");//闹钟行为
            mAlarm.setEffect(1);//闹钟是否可用

            mAlarm.setTime(new SimpleDateFormat("HH:mm:ss").format(calendar.getTime()));
            mAlarm.setDate(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
            // The id is the current epoch time in milliseconds, written as a decimal string.
            mAlarm.setId(new Date().getTime() + "");
        }

        if (!TextUtils.isEmpty(mAlarm.getRepeat())) {
            // The repeat string is read as binary, so "00001000001" parses to 65 (0x41), which
            // ticks week1 and week7.
            int repeat = Integer.parseInt(mAlarm.getRepeat(), 2);
            repeatWeek(repeat);
        }

        // Type 0 skips the refresh, so no radio button is checked and the song row keeps the
        // visibility set by the layout.
        if (mAlarm.getAlarmType() != 0) {
            refreshAlarmType(mAlarm.getAlarmType());
        }


        if (!TextUtils.isEmpty(mAlarm.getTime())) {
            // The stored time is expected in "HH:mm" or "HH:mm:ss" form; only the hour and minute
            // fields are shown, and seconds are dropped.
            String time[] = mAlarm.getTime().split(":");
            mTimePicker.setCurrentHour(Integer.valueOf(time[0]));
            mTimePicker.setCurrentMinute(Integer.valueOf(time[1]));
        }

        if (!TextUtils.isEmpty(mAlarm.getEvent())) {
            String evnet = mAlarm.getEvent();
            mEventEdit.setText(evnet);
        }

        // The listener is added after refreshAlarmType has checked the initial button, so the
        // first visibility is set there and not by this callback.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.alarm_nomal:
                        mAddAlarmSong.setVisibility(View.VISIBLE);
                        break;
                    case R.id.alarm_power_off:
                    case R.id.alarm_power_on:
                        mAddAlarmSong.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // For type 0 this sets the raw song name, so an empty name shows blank here. Other types
        // keep what refreshAlarmType set earlier, which shows "无" for an empty name.
        if (mAlarm.getAlarmType() == 0) {
            mSongName.setText(mAlarm.getAlarmName());
        }
    }

    /**
     * Maps the seven low bits to the checkboxes, from the highest bit down: 0x40 ticks week1 and
     * 0x1 ticks week7. Higher bits are ignored, and boxes are only ever ticked here, never
     * cleared.
     */
    private void repeatWeek(int repeat) {

        if ((repeat & 0X40) > 0) {
            mCheckBox1.setChecked(true);
        }
        if ((repeat & 0X20) > 0) {
            mCheckBox2.setChecked(true);

        }
        if ((repeat & 0X10) > 0) {
            mCheckBox3.setChecked(true);

        }
        if ((repeat & 0X8) > 0) {
            mCheckBox4.setChecked(true);

        }
        if ((repeat & 0X4) > 0) {
            mCheckBox5.setChecked(true);

        }
        if ((repeat & 0X2) > 0) {
            mCheckBox6.setChecked(true);

        }
        if ((repeat & 0X1) > 0) {
            mCheckBox7.setChecked(true);

        }

    }

    /**
     * Type 1 checks the ordinary button and shows the song row. Type 2 checks power-on and type 3
     * checks power-off, and both hide the song row. Any other value changes no button but still
     * sets the song name.
     */
    private void refreshAlarmType(int type) {
        String songName = mAlarm.getAlarmName();
        if (TextUtils.isEmpty(songName)) {
            songName = "无";
        }
        switch (type) {
            case 1:
                mAlarmType3.setChecked(true);
                mAddAlarmSong.setVisibility(View.VISIBLE);
                break;
            case 2:
                mAlarmType1.setChecked(true);
                mAddAlarmSong.setVisibility(View.GONE);
                break;
            case 3:
                mAlarmType2.setChecked(true);
                mAddAlarmSong.setVisibility(View.GONE);
                break;
        }

        mSongName.setText(songName);
    }

    /**
     * Copies the picker, checkboxes and radio group back into mAlarm and returns that same object.
     */
    private AlarmEntity buildAlarm() {
        DecimalFormat formatter = new DecimalFormat("00");

        // DecimalFormat("00") pads each field to two digits, so 7:05 becomes "07:05:00"; seconds
        // are always zero.
        String time = formatter.format(mTimePicker.getCurrentHour()) + ":" + formatter.format(mTimePicker.getCurrentMinute()) + ":00";
        String event = mEventEdit.getText().toString().trim();

        mAlarm.setTime(time);

        String binaryStr = Integer.toBinaryString(mCurValue);
        while (binaryStr.length() < 11) {
            binaryStr = "0" + binaryStr;
        }
        mCurValue = 0;
        // The mask is rebuilt from zero. Each bit is XORed in at most once, so XOR acts as OR
        // here; for example, week2 and week6 give 0x22.
        if (mCheckBox1.isChecked()) {
            mCurValue ^= 0X40;
        }
        if (mCheckBox2.isChecked()) {
            mCurValue ^= 0X20;
        }
        if (mCheckBox3.isChecked()) {
            mCurValue ^= 0X10;
        }
        if (mCheckBox4.isChecked()) {
            mCurValue ^= 0X8;
        }
        if (mCheckBox5.isChecked()) {
            mCurValue ^= 0X4;
        }
        if (mCheckBox6.isChecked()) {
            mCurValue ^= 0X2;
        }
        if (mCheckBox7.isChecked()) {
            mCurValue ^= 0X1;
        }
        // A mask of zero makes the alarm a single one ("relative"), as a new alarm starts.
        mAlarm.setType(mCurValue > 0 ? "repeat" : "relative");
        // When a kind is checked, its fixed label replaces whatever the user typed in the event
        // field.
        if (mAlarmType1.isChecked()) {
            mAlarm.setAlarmType(2);//设置为开机闹钟
            event = "开机";
        }
        if (mAlarmType2.isChecked()) {
            mAlarm.setAlarmType(3);//设置为关机闹钟
            event = "关机";
        }
        if (mAlarmType3.isChecked()) {
            mAlarm.setAlarmType(1);//设置为普通闹钟
            event = "闹钟";
        }
        // An empty event leaves the alarm's earlier event unchanged instead of clearing it.
        if (!TextUtils.isEmpty(event)) {
            mAlarm.setEvent(event);
        }
        // The mask is left-padded to 11 characters, so 0x22 is stored as "00000100010", which
        // initView parses back in base 2.
        binaryStr = Integer.toBinaryString(mCurValue);
        while (binaryStr.length() < 11) {
            binaryStr = "0" + binaryStr;
        }

        mAlarm.setRepeat(binaryStr);

        return mAlarm;
    }

    /**
     * Result code 1 tells the caller to keep the edited alarm.
     */
    public void onSaveClick(View view) {
        mAlarm = buildAlarm();
        Intent intent = new Intent();
        intent.putExtra("alarm", mAlarm);
        setResult(1, intent);
        finish();
    }

    /**
     * Result code 2 tells the caller to delete the alarm; it is sent as loaded, without running
     * buildAlarm.
     */
    public void onDeleteClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("alarm", mAlarm);
        setResult(2, intent);
        finish();
    }

    public void addAlarmSong(View view) {
        Intent intent = new Intent();
        intent.setClass(this, JdPlayAddAlarmSongActivity.class);
        startActivityForResult(intent, REQUEST_ADD_ALARM_SONG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the url, name and label unchanged. The returned name is shown as
        // is, so an empty name shows blank rather than "无".
        if (requestCode == REQUEST_ADD_ALARM_SONG && resultCode == RESULT_OK) {
            String url = data.getStringExtra("song_url");
            String song_name = data.getStringExtra("song_name");
            mAlarm.setUrl(url);
            mAlarm.setAlarmName(song_name);
            mSongName.setText(song_name);
        }
    }
}
