/*
 * Shows the device's alarms in a three-group expandable list of power-on, power-off and other
 * alarms, and lets the user add, edit or delete them. JdAlarmPresenter loads the alarms.
 * onLoadAlarmsSuccess copies them into mAllAlarms, and filterAlarmsAndRefresh splits them by alarm
 * type into the three lists that AlarmListAdapter reads. Adding and editing both go through
 * JdPlayAlarmDetailActivity with startActivityForResult, and onActivityResult turns the returned
 * code into setAlarm, updateAlarm or deleteAlarm. The set, update and delete success callbacks
 * each reload the whole list. The wait dialog shown before a presenter call is hidden in each of
 * the five callbacks.
 */
package com.dd.ddsmart.shengbike.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.garrafen.support.jdplay.entity.AlarmEntity;
import com.garrafen.support.jdplay.sdk.JdAlarmContract;
import com.garrafen.support.jdplay.sdk.JdAlarmPresenter;

import java.util.ArrayList;
import java.util.List;

public class JdPlayAlarmActivity extends BaseActivity implements JdAlarmContract.View{

    private static final String TAG = JdPlayAlarmActivity.class.getSimpleName();
    /**
     * Built in onCreate with this activity as both context and view, so its results come back
     * through the JdAlarmContract.View methods below.
     */
    private JdAlarmContract.Presenter mPresenter;

    private ExpandableListView mExpandableListView;

    /**
     * Lists for groups 0, 1 and 2, in that order. filterAlarmsAndRefresh rebuilds all three
     * together, and the adapter and child-click listener index into them by group position.
     */
    private List<AlarmEntity> mPowerOnAlarms = new ArrayList<>();
    private List<AlarmEntity> mPowerOffAlarms = new ArrayList<>();
    private List<AlarmEntity> mNomalAlarms = new ArrayList<>();

    /**
     * Unsplit copy of the most recent load, the input to filterAlarmsAndRefresh.
     */
    private List<AlarmEntity> mAllAlarms = new ArrayList<>();

    /**
     * Request codes that tell onActivityResult whether the detail screen was opened to add a new
     * alarm or to edit an existing one.
     */
    private static final int REQUEST_ADD_ALARM = 1000;

    private static final int REQUEST_SET_ALARM = 2000;


    private AlarmListAdapter mAdpter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_set_alarm);

        mPresenter = new JdAlarmPresenter(this, this);

        initView();
        // The dialog is hidden by onLoadAlarmsSuccess or onOperationFail.
        showWaitDialog(getString(R.string.prompt), getString(R.string.querying));
        mPresenter.loadAlarms();
    }


    private void initView(){
        mExpandableListView = findViewById(R.id.alarm_listview);
        mExpandableListView.setGroupIndicator(null);
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group taps, so a group cannot be collapsed; together
                // with the expand loop below, all three groups stay open.
                return true;
            }
        });
        mAdpter = new AlarmListAdapter();
        mExpandableListView.setAdapter(mAdpter);
        mExpandableListView.setGroupIndicator(null);
        // The bound 3 matches getGroupCount. This runs after setAdapter so the groups exist; they
        // are expanded while still empty and stay open once filled.
        for (int i = 0; i < 3; i++) {
            mExpandableListView.expandGroup(i);
        }

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Log.d(TAG, "groupPosition:" + groupPosition + "   childPosition:" + childPosition + "   id:" + id );
                AlarmEntity entity = null;
                // Group positions map to lists exactly as in the adapter. For any other position
                // the entity stays null and nothing is opened.
                switch (groupPosition) {
                    case 0:
                        entity = mPowerOnAlarms.get(childPosition);
                        break;

                    case 1:
                        entity = mPowerOffAlarms.get(childPosition);
                        break;

                    case 2:
                        entity = mNomalAlarms.get(childPosition);
                        break;
                }
                if (entity != null) {
                    Intent intent = new Intent();
                    intent.setClass(JdPlayAlarmActivity.this, JdPlayAlarmDetailActivity.class);
                    // The alarm travels under the key "alarm". onActivityResult reads it back from
                    // the same key with getSerializableExtra, and REQUEST_SET_ALARM makes result 1
                    // an update and result 2 a delete.
                    intent.putExtra("alarm", entity);
                    startActivityForResult(intent, REQUEST_SET_ALARM);
                }
                // Returning false leaves the click unconsumed, so the list's default child-click
                // handling still runs after the detail screen is launched.
                return false;
            }
        });
    }

    private void jumpAddAlarm(){
        Intent intent = new Intent();
        intent.setClass(this, JdPlayAlarmDetailActivity.class);
        // No "alarm" extra is sent, which is what separates adding from editing on the detail
        // screen, and the result comes back under REQUEST_ADD_ALARM.
        startActivityForResult(intent, REQUEST_ADD_ALARM);
    }


    @Override
    public void onCloseClick(View view) {
        finish();
    }

    public void onAddAlarmClick(View view) {
        jumpAddAlarm();
    }

    class AlarmListAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Always three groups, even when some are empty; their titles still show.
            return 3;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            switch (groupPosition){
                case 0:
                    return mPowerOnAlarms.size();

                case 1:
                    return mPowerOffAlarms.size();

                case 2:
                    return mNomalAlarms.size();
            }
            // An out-of-range group reports no children.
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            switch (groupPosition){
                case 0:
                    return mPowerOnAlarms;

                case 1:
                    return mPowerOffAlarms;

                case 2:
                    return mNomalAlarms;
            }
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            switch (groupPosition){
                case 0:
                    return mPowerOnAlarms.get(childPosition);

                case 1:
                    return mPowerOffAlarms.get(childPosition);

                case 2:
                    return mNomalAlarms.get(childPosition);
            }
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, so they can point to different alarms after a reload.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            AlarmViewHanlder hanlder;
            if (convertView == null) {
                hanlder = new AlarmViewHanlder();
                convertView = LayoutInflater.from(JdPlayAlarmActivity.this).inflate(R.layout.jdplay_explist_group_item_layout, null);
                hanlder.title = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(hanlder);
            }else {
                hanlder = (AlarmViewHanlder) convertView.getTag();
            }
            String title = "";
            switch (groupPosition) {
                case 0:
                    title = getString(R.string.play_set_on);
                    break;

                case 1:
                    title = getString(R.string.play_set_off);
                    break;

                // Group 2, and any other position, gets the general alarm title.
                default:
                    title = getString(R.string.play_set_alarm);
                    break;
            }
            hanlder.title.setText(title);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            AlarmDetailViewHanlder hanlder;
            if (convertView == null) {
                hanlder = new AlarmDetailViewHanlder();
                convertView = LayoutInflater.from(JdPlayAlarmActivity.this).inflate(R.layout.jdplay_explist_child_item_layout, null);
                hanlder.time = (TextView) convertView.findViewById(R.id.alarm_time);
                hanlder.event = (TextView) convertView.findViewById(R.id.alarm_event);
                convertView.setTag(hanlder);
            }else {
                hanlder = (AlarmDetailViewHanlder) convertView.getTag();
            }
            AlarmEntity entity = null;
            switch (groupPosition) {
                case 0:
                    entity = mPowerOnAlarms.get(childPosition);
                    break;

                case 1:
                    entity = mPowerOffAlarms.get(childPosition);
                    break;

                // Only positions 0 to 2 reach here because getGroupCount returns 3, so the default
                // branch serves group 2.
                default:
                    entity = mNomalAlarms.get(childPosition);
                    break;
            }

            if (entity != null) {
                hanlder.time.setText(entity.getTime());
                hanlder.event.setText(entity.getEvent());
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    public static class AlarmViewHanlder{
        TextView title;
    }

    public static class AlarmDetailViewHanlder{
        TextView time;
        TextView event;
    }

    @Override
    public void onLoadAlarmsSuccess(List<AlarmEntity> alarmEntities) {
        hideWaitDialog();
        Log.d(TAG, "onLoadAlarmsSuccess:" + alarmEntities);
        mAllAlarms.clear();
        mAllAlarms.addAll(alarmEntities);
        filterAlarmsAndRefresh();
    }

    @Override
    public void onOperationFail(int errorCode, String errorMsg) {
        hideWaitDialog();
        Log.d(TAG, "onOperationFail errCode:" + errorCode + "     erroMsg:" + errorMsg);
    }

    @Override
    public void onSetAlarmSuccess(AlarmEntity alarmEntity) {
        hideWaitDialog();
        mPresenter.loadAlarms();
    }

    @Override
    public void onUpdateAlarmSuccess(AlarmEntity alarmEntity) {
        hideWaitDialog();
        mPresenter.loadAlarms();
    }

    @Override
    public void onDeleteAlarmSuccess(String alarmId) {
        Log.d(TAG, "alarmId:" + alarmId);
        hideWaitDialog();
        mPresenter.loadAlarms();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The detail screen's codes are compared with 1 and 2, not RESULT_OK. For example,
        // RESULT_CANCELED (0) matches neither, so backing out changes nothing.
        if (requestCode == REQUEST_ADD_ALARM) {
            if (resultCode == 1) {
                showWaitDialog(getString(R.string.prompt), getString(R.string.adding_alarm));
                AlarmEntity entity = (AlarmEntity) data.getSerializableExtra("alarm");
                if (entity != null) {
                    mPresenter.setAlarm(entity);
                }
            }
        }else if (requestCode == REQUEST_SET_ALARM) {
            if (resultCode == 1) {
                showWaitDialog(getString(R.string.prompt), getString(R.string.updateing_alarm));
                AlarmEntity entity = (AlarmEntity) data.getSerializableExtra("alarm");
                if (entity != null) {
                    mPresenter.updateAlarm(entity);
                }

            }else if (resultCode == 2) {
                showWaitDialog(getString(R.string.prompt), getString(R.string.delete_alarm));
                AlarmEntity entity = (AlarmEntity) data.getSerializableExtra("alarm");
                if (entity != null) {
                    mPresenter.deleteAlarm(entity.getId());
                }
            }
        }
    }

    private void filterAlarmsAndRefresh(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All three lists are cleared before the loop so each alarm lands in exactly one
                // group, even if its type changed since the last load.
                if (mAllAlarms != null) {
                    mPowerOnAlarms.clear();
                    mNomalAlarms.clear();
                    mPowerOffAlarms.clear();
                    for (AlarmEntity entity : mAllAlarms) {
                        // Type 2 goes to group 0, type 3 to group 1 and every other type to group
                        // 2. For example, types [2, 1, 3, 5] give power-on the first alarm,
                        // power-off the third, and the normal group the second and fourth.
                        switch (entity.getAlarmType()) {
                            // power-on alarms
                            case 2:
                                mPowerOnAlarms.add(entity);
                                break;

                            // power-off alarms
                            case 3:
                                mPowerOffAlarms.add(entity);
                                break;

                            default:
                                mNomalAlarms.add(entity);
                                break;
                        }
                    }
                }
                // A single refresh runs after all three lists are rebuilt, so the list never draws
                // a half-split state.
                mAdpter.notifyDataSetChanged();
            }
        });

    }
}
