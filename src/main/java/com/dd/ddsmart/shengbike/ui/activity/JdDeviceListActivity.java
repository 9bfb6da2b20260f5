/*
 * Lists the playback devices reported by JdDeviceListPresenter and lets the user pick one.
 * onCreate shows a cancelable scanning dialog and then creates the presenter, which reports device
 * lists through onJdDeviceInfoChange; each report replaces the adapter's data and hides the
 * dialog. Each row is checked when its uuid matches the presenter's selected device. Tapping a row
 * selects it and opens JdMusicResourceActivity, while the settings icon opens
 * JdPlaySetDevicesActivity only once a device is selected. A separate image opens
 * JdSoundWaveActivity.
 */
package com.dd.ddsmart.shengbike.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.garrafen.support.jdplay.api.JdDeviceManager;
import com.garrafen.support.jdplay.api.data.JdDeviceInfo;
import com.garrafen.support.jdplay.sdk.JdDeviceListContract;
import com.garrafen.support.jdplay.sdk.JdDeviceListPresenter;

import java.util.List;

public class JdDeviceListActivity extends BaseActivity implements JdDeviceListContract.View {
    private final static String TAG = "JdDeviceListActivity";
    private JdDeviceListPresenter mPresenter;
    private ListView mJdDevicesListView;
    private JdDevicesAdapter mJdDevicesAdapter;
    private ImageView mJumpToSoundWave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView; the framework throws if it is called
        // after content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jdplay_device_list_view);
        mJumpToSoundWave = (ImageView) findViewById(R.id.activity_sound_wave);
        mJdDevicesAdapter = new JdDevicesAdapter();
        mJdDevicesListView = (ListView) findViewById(R.id.device_listview);
        mJdDevicesListView.setAdapter(mJdDevicesAdapter);
        mJumpToSoundWave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToSoundWave();
            }
        });
        // Passing true lets the user cancel the scanning dialog; otherwise it stays until the
        // first device report hides it.
        showWaitDialog(getString(R.string.prompt), getString(R.string.scanning), true);
        mPresenter = new JdDeviceListPresenter(this, this);
    }

    private void startJdPlayResourceView() {
        Intent intent = new Intent();
        intent.setClass(this, JdMusicResourceActivity.class);
        startActivity(intent);
    }

    @Override
    public void onJdDeviceInfoChange(final List<JdDeviceInfo> infos) {
        // Whatever thread delivers the report, the adapter and dialog are only touched inside this
        // UI-thread Runnable.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (JdDeviceInfo info : infos) {
                    Log.d(TAG, "infos:" + info.getName() + "  " + info.getOnlineStatus());
                }
                // The adapter keeps this list by reference instead of copying it.
                mJdDevicesAdapter.replaceData(infos);
                hideWaitDialog();
            }
        });

    }

    class JdDevicesAdapter extends BaseAdapter {
        List<JdDeviceInfo> mJdDeviceInfoList;

        public void replaceData(List<JdDeviceInfo> jdDeviceInfos) {
            mJdDeviceInfoList = jdDeviceInfos;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Reports zero rows before the first device report, while the list is still null.
            return mJdDeviceInfoList == null ? 0 : mJdDeviceInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mJdDeviceInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(JdDeviceListActivity.this).inflate(R.layout.jdplay_device_list_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final JdDeviceInfo jdDeviceInfo = mJdDeviceInfoList.get(position);
            holder.deviceName.setText(jdDeviceInfo.getName());

            // The selection is read for every row as it is drawn, so the notifyDataSetChanged
            // after selectDevice moves the check mark.
            String uuid = mPresenter.getSelectedDeviceUuid();
            // The row's uuid is the receiver, so when no device is selected and the uuid is null,
            // every row shows unchecked.
            if (jdDeviceInfo.getUuid().equals(uuid)) {
                holder.deviceSelect.setImageResource(R.drawable.jdplay_checkbox_press);
            } else {
                holder.deviceSelect.setImageResource(R.drawable.jdplay_check_normal);
            }

            // Any positive status counts as online; zero or a negative value shows offline.
            boolean online = jdDeviceInfo.getOnlineStatus() > 0;
            if (online) {
                holder.deviceStatus.setSelected(true);
                holder.deviceStatus.setText(getString(R.string.online));
            } else {
                holder.deviceStatus.setSelected(false);
                holder.deviceStatus.setText(getString(R.string.offline));
            }
            // One listener serves the whole row, the check icon and the settings icon; the switch
            // recognises the settings icon by its id and treats every other view as a selection.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()){
                        case R.id.im_set:
                            // The selection is checked through JdDeviceManager here rather than
                            // through the presenter.
                            if(JdDeviceManager.getInstance(JdDeviceListActivity.this).getSelectedDevice() == null) {
                                showToast("请先选择设备");
                            } else {
                                startSetDevices();
                            }
                            break;
                        default:
                            Log.d(TAG, "selectDevice uuid: " + jdDeviceInfo.getUuid());
                            // Selecting first, then redrawing, means the check mark is already
                            // correct when the user comes back from the resource screen opened
                            // next.
                            mPresenter.selectDevice(jdDeviceInfo.getUuid());
                            notifyDataSetChanged();
                            startJdPlayResourceView();
                            break;
                    }

                }
            };
            holder.deviceItem.setOnClickListener(clickListener);
            holder.deviceSelect.setOnClickListener(clickListener);
            holder.im_set_device.setOnClickListener(clickListener);
            return convertView;
        }


    }

    private void jumpToSoundWave(){
        Intent intent = new Intent();
        intent.setClass(this, JdSoundWaveActivity.class);
        startActivity(intent);
    }

    private void startSetDevices(){
        Intent intent = new Intent(this, JdPlaySetDevicesActivity.class);
        startActivity(intent);
    }

    private class ViewHolder {
        private final View contain;
        private final TextView deviceName;
        private final TextView deviceStatus;
        private ImageView deviceSelect;
        private ImageView im_set_device;
        private View deviceItem;
        private ImageView settingImg;

        /**
         * Looks up the row's child views once per inflated row; getView then reuses them through
         * the view tag.
         */
        public ViewHolder(View contain) {
            this.contain = contain;
            deviceName = (TextView) this.contain.findViewById(R.id.device_name);
            deviceStatus = (TextView) this.contain.findViewById(R.id.device_status);
            deviceSelect = (ImageView) this.contain.findViewById(R.id.device_select);
            im_set_device = (ImageView) this.contain.findViewById(R.id.im_set);
            deviceItem = this.contain.findViewById(R.id.device_item);
        }
    }

}
