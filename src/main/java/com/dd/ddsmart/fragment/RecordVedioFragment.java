/*
 * Controls a camera's recording switch and its SD card, and leads on to the recording list. On
 * creation it registers one receiver for every reply and then asks P2PHandler for the recording
 * state and the SD card capacity. Each device answer comes back as a broadcast that mReceiver
 * handles by updating views or showing a toast. last_value mirrors the recording switch and is
 * shared by the switch click, its error replies and the format dialog, which refuses to format
 * while it is 1. A successful format and a completed switch change each trigger a fresh query, so
 * the screen is redrawn from the device's own report. The play_video row swaps this fragment for
 * RecordListFragment in the activity.
 */
package com.dd.ddsmart.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.ddsmart.R;
import com.dd.ddsmart.widget.MAlertDialog;
import com.p2p.core.P2PHandler;

public class RecordVedioFragment extends BaseFragment implements
        View.OnClickListener {
    private View view;
    private RelativeLayout play_video;
    private ImageView record_img_switch;
    private TextView sd_not_exit;
    private LinearLayout tv_sd;
    private TextView sd_capacity;
    private TextView sd_remaining_capacity;
    private RelativeLayout sd_format;
    private String camera_id;
    private String camera_pass;
    private String sub_type;
    private ProgressBar mProgressbar;
    private ProgressBar sd_progress;
    private Toast toast;
    /**
     * Recording state as last reported or requested: 1 is on and 0 is off, and it becomes -1 after
     * a state reply that lacks the extra. On the next click any value other than 0 is sent as a
     * request for 0.
     */
    private int last_value;
    private FragmentManager fmvedio;
    private FragmentTransaction ftxvedio;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_record_audio, container, false);
        camera_id = getArguments().getString("Camera_id");
        camera_pass = getArguments().getString("Camera_pass");
        sub_type = getArguments().getString("sub_type");
        InitUI();
        regFilter();
        // getNpcSettings is answered with RET_GET_REMOTE_RECORD; it is sent after regFilter so
        // the reply is caught.
        P2PHandler.getInstance().getNpcSettings(camera_id, camera_pass);
        // sd_progress stays visible until a capacity reply arrives. The capacity result and the
        // three handled capacity error codes each hide it.
        P2PHandler.getInstance().getSdCardCapacity(camera_id, camera_pass);
        return view;
    }

    private void InitUI() {
        sd_progress = (ProgressBar) view.findViewById(R.id.progressBar_sd);
        play_video = (RelativeLayout) view.findViewById(R.id.play_video);
        mProgressbar = (ProgressBar) view.findViewById(R.id.progressBar_record);
        record_img_switch = (ImageView) view.findViewById(R.id.record_img);
        sd_not_exit = (TextView) view.findViewById(R.id.sd_not_exit);
        tv_sd = (LinearLayout) view.findViewById(R.id.tv_sd);
        sd_capacity = (TextView) view.findViewById(R.id.sd_capacity);
        sd_remaining_capacity = (TextView) view
                .findViewById(R.id.sd_remainning_capacity);
        sd_format = (RelativeLayout) view.findViewById(R.id.sd_format);
        record_img_switch.setOnClickListener(this);
        sd_format.setOnClickListener(this);
        play_video.setOnClickListener(this);
    }

    private void regFilter() {
        IntentFilter filter = new IntentFilter();
        // Seven actions in three groups: SD capacity, remote recording state and SD format. Each
        // request pairs an ACK action that reports failures with a RET action that carries the
        // outcome.
        filter.addAction("com.RYD.jishismart.ACK_GET_SD_CARD_CAPACITY");
        filter.addAction("com.RYD.jishismart.RET_GET_SD_CARD_CAPACITY");
        filter.addAction("com.RYD.jishismart.ACK_RET_SET_REMOTE_RECORD");
        filter.addAction("com.RYD.jishismart.RET_GET_REMOTE_RECORD");
        filter.addAction("com.RYD.jishismart.RET_SET_REMOTE_RECORD");
        filter.addAction("com.RYD.jishismart.ACK_GET_SD_CARD_FORMAT");
        filter.addAction("com.RYD.jishismart.RET_GET_SD_CARD_FORMAT");
        // From API 33 the receiver must declare whether it is exported; NOT_EXPORTED keeps out
        // broadcasts from other apps.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(mReceiver, filter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mReceiver, filter);
        }
    }


    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int result;
            if (action.equals("com.RYD.jishismart.ACK_GET_SD_CARD_CAPACITY")) {
                result = intent.getIntExtra("result", -1);
                // For the three handled codes the capacity row is replaced by the message in
                // sd_not_exit. Any other code leaves the progress bar showing.
                if (result == 9999) {
                    sd_not_exit.setVisibility(View.VISIBLE);
                    tv_sd.setVisibility(View.GONE);
                    sd_progress.setVisibility(View.GONE);
                    sd_not_exit.setText("设备密码错误");
                } else if (result == 9998) {
                    sd_not_exit.setVisibility(View.VISIBLE);
                    tv_sd.setVisibility(View.GONE);
                    sd_progress.setVisibility(View.GONE);
                    sd_not_exit.setText("网络异常");
                } else if (result == 9996) {
                    sd_not_exit.setVisibility(View.VISIBLE);
                    tv_sd.setVisibility(View.GONE);
                    sd_progress.setVisibility(View.GONE);
                    sd_not_exit.setText("访客权限不足");
                }
            } else if (action.equals("com.RYD.jishismart.RET_GET_SD_CARD_CAPACITY")) {
                int state = intent.getIntExtra("state", -1);
                int total_capcity;
                int remain_capcity;
                // Only state 1 counts as a card being present. Any other state, including the -1
                // default, shows the not-present text. Capacities are shown as received with an M
                // suffix, so 7580 becomes "7580M".
                if (state == 1) {
                    sd_progress.setVisibility(View.GONE);
                    total_capcity = intent.getIntExtra("total_capacity", -1);
                    remain_capcity = intent.getIntExtra("remain_capacity", -1);
                    sd_not_exit.setVisibility(View.GONE);
                    tv_sd.setVisibility(View.VISIBLE);
                    sd_capacity.setText(String.valueOf(total_capcity) + "M");
                    sd_remaining_capacity.setText(String.valueOf(remain_capcity)
                            + "M");
                } else {
                    sd_progress.setVisibility(View.GONE);
                    sd_not_exit.setVisibility(View.VISIBLE);
                    tv_sd.setVisibility(View.GONE);
                    sd_not_exit.setText("SD卡不存在");
                }
            } else if (action.equals("com.RYD.jishismart.RET_GET_REMOTE_RECORD")) {
                // The device's report overwrites last_value, so the next click toggles from what
                // the device says. Any value other than 1 draws the off image.
                last_value = intent.getIntExtra("state", -1);
                if (last_value == 1) {
                    mProgressbar.setVisibility(View.GONE);
                    record_img_switch
                            .setBackgroundResource(R.mipmap.ic_checkbox_on);
                } else {
                    mProgressbar.setVisibility(View.GONE);
                    record_img_switch
                            .setBackgroundResource(R.mipmap.ic_checkbox_off);
                }
            } else if (action.equals("com.RYD.jishismart.ACK_RET_SET_REMOTE_RECORD")) {
                result = intent.getIntExtra("result", -1);
                if (result == 9999) {
                    // The click has already flipped last_value, so 1 - last_value flips it back. A
                    // click from 0 set it to 1, and an error here returns it to 0. The switch
                    // image was never changed, so it still matches.
                    last_value = 1 - last_value;
                    mProgressbar.setVisibility(View.GONE);
                    showLong(getActivity(), "设备密码错误");
                } else if (result == 9998) {
                    last_value = 1 - last_value;
                    mProgressbar.setVisibility(View.GONE);
                    showLong(getActivity(), "网络异常");
                } else if (result == 9996) {
                    last_value = 1 - last_value;
                    mProgressbar.setVisibility(View.GONE);
                    showLong(getActivity(), "访客权限不足");
                }
            } else if (action.equals("com.RYD.jishismart.RET_SET_REMOTE_RECORD")) {
                int state = intent.getIntExtra("state", -1);
                // Success and failure both ask for the state again, so the image is redrawn from
                // RET_GET_REMOTE_RECORD rather than from last_value.
                if (state == 0) {
                    mProgressbar.setVisibility(View.GONE);
                    P2PHandler.getInstance().getNpcSettings(camera_id,
                            camera_pass);
                } else {
                    mProgressbar.setVisibility(View.GONE);
                    showLong(getActivity(), "录像设置失败");
                    P2PHandler.getInstance().getNpcSettings(camera_id,
                            camera_pass);
                }
            } else if (action.equals("com.RYD.jishismart.ACK_GET_SD_CARD_FORMAT")) {
                result = intent.getIntExtra("result", -1);
                if (result == 9999) {
                    // Undoes what the format confirmation did by hiding sd_progress and showing
                    // the capacity row again.
                    sd_progress.setVisibility(View.GONE);
                    tv_sd.setVisibility(View.VISIBLE);
                    showLong(getActivity(), "设备密码错误");
                } else if (result == 9998) {
                    sd_progress.setVisibility(View.GONE);
                    tv_sd.setVisibility(View.VISIBLE);
                    showLong(getActivity(), "网络异常");
                } else if (result == 9996) {
                    sd_progress.setVisibility(View.GONE);
                    tv_sd.setVisibility(View.VISIBLE);
                    showLong(getActivity(), "访客权限不足");
                }
            } else if (action.equals("com.RYD.jishismart.RET_GET_SD_CARD_FORMAT")) {
                result = intent.getIntExtra("result", -1);
                // Result 80 re-reads the capacity, and that reply hides sd_progress and fills in
                // the new figures. Results 81 and 82 restore the capacity row and show a message.
                // Any other result leaves sd_progress showing.
                if (result == 80) {
                    P2PHandler.getInstance().getSdCardCapacity(camera_id,
                            camera_pass);
                } else if (result == 81) {
                    sd_progress.setVisibility(View.GONE);
                    tv_sd.setVisibility(View.VISIBLE);
                    showLong(getActivity(), "SD卡格式化失败！");
                } else if (result == 82) {
                    sd_progress.setVisibility(View.GONE);
                    tv_sd.setVisibility(View.VISIBLE);
                    showLong(getActivity(), "SD卡不存在！");
                }
            }
        }
    };

    /**
     * Reuses a single Toast, so a new message replaces the text of the one on screen instead of
     * queueing.
     */
    public void showLong(Context context, CharSequence text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    @Override
    public void onDestroy() {
        // Pairs with regFilter: the same receiver instance is removed from the activity it was
        // registered on.
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Bundle args;
        switch (v.getId()) {
            case R.id.record_img:
                // The spinner stays up until a handled set-record error ack or a
                // RET_SET_REMOTE_RECORD reply hides it.
                mProgressbar.setVisibility(View.VISIBLE);
                // Sends the opposite of the current state. last_value is updated before the device
                // confirms it, and is restored on an auth or network error or corrected by the next
                // RET_GET_REMOTE_RECORD.
                if (last_value == 0) {
                    last_value = 1;
                    P2PHandler.getInstance().setRemoteRecord(camera_id,
                            camera_pass, last_value);
                } else {
                    last_value = 0;
                    P2PHandler.getInstance().setRemoteRecord(camera_id,
                            camera_pass, last_value);
                }
                break;
            case R.id.sd_format:
                MAlertDialog.Builder builder = new MAlertDialog.Builder(
                        getActivity());
                builder.setTitle("格式化SD卡");
                builder.setMessage("确定格式化SD卡？");
                builder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The check uses last_value at the moment the user confirms, and
                                // the dialog is dismissed in both branches.
                                if (last_value == 1) {
                                    showLong(getActivity(),
                                            "请关掉录像开关再格式化SD卡");
                                } else {
                                    // sd_progress takes the place of the capacity row until a
                                    // format reply or a format error ack arrives.
                                    sd_progress.setVisibility(View.VISIBLE);
                                    tv_sd.setVisibility(View.GONE);
                                    P2PHandler.getInstance().setSdFormat(
                                            camera_id, camera_pass, 0x10);
                                }
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton(R.string.cancel, null);
                builder.create().show();
                break;
            case R.id.play_video:
                args = new Bundle();
                args.putString("Camera_pass", camera_pass);
                // Only the id and password are passed, under the keys that RecordListFragment
                // reads.
                args.putString("Camera_id", camera_id);
                RecordListFragment fragment = new RecordListFragment();
                fragment.setArguments(args);
                fmvedio = getActivity().getSupportFragmentManager();
                ftxvedio = fmvedio.beginTransaction();
                // Because the transaction is on the back stack, Back returns to this fragment
                // after the list has replaced the content of the activity's R.id.layout container.
                ftxvedio.addToBackStack(null);
                ftxvedio.replace(R.id.layout, fragment, "vedio_list");
                ftxvedio.commit();
                break;
        }

    }

}
