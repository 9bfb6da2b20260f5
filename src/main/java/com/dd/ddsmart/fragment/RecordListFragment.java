/*
 * Lists a camera's recorded playback files and opens the chosen one for playback. onCreateView
 * reads the camera id and password from the arguments, binds the views, registers a broadcast
 * receiver and then asks P2PHandler for the files. The answer arrives later as broadcasts, and
 * mReceiver turns each one into an error toast or a list. Tapping a row hands the file name,
 * position and camera credentials to PlayBackActivity. The receiver is registered on the hosting
 * activity and stays there until onDestroy.
 */
package com.dd.ddsmart.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.ddsmart.R;
import com.dd.ddsmart.activity.PlayBackActivity;
import com.dd.ddsmart.adapter.ListAdapter;
import com.dd.ddsmart.adapter.ViewHolder;
import com.p2p.core.P2PHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordListFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {

    private View view;
    public ListView vedioList;
    /**
     * Refilled from each RET_GET_PLAYBACK_FILES reply carrying the file list.
     */
    private List<String> VedioList = new ArrayList<String>();
    private TextView tvEmpty;
    private ListAdapter listAdapter;
    private Toast toast;
    private String camera_id;
    private String camera_pass;
    private String sub_type;
    /**
     * Set to the last file name of each non-empty file-list reply.
     */
    private String loadMoreTime;
    /**
     * Decides what happens when a list reply arrives: false builds a fresh adapter, true only
     * notifies the existing one.
     */
    private boolean isLoadMore = false;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_recordfile_list, container,
                false);
        // The caller must set arguments. A missing key yields null, which is passed on to
        // P2PHandler as it is.
        camera_id = getArguments().getString("Camera_id");
        camera_pass = getArguments().getString("Camera_pass");
        sub_type = getArguments().getString("sub_type");
        InitUI();
        // The receiver is registered before the request goes out, so an early reply is not missed.
        reFilter();
        getVedioList();
        return view;
    }

    /**
     * Reuses one Toast, so a new message replaces the text of the one on screen instead of
     * queueing behind it.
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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void getVedioList() {

        // The loading indicator stays up until mReceiver hides it on a handled error ack or a
        // file-list reply.
        showLoading();
        // request every recording from near the epoch up to now
        Date date1 = new Date(-260130);
        Date date2 = new Date(System.currentTimeMillis());
        P2PHandler.getInstance().getRecordFiles(camera_id, camera_pass,
                date1, date2);

    }

    private void reFilter() {
        IntentFilter filter = new IntentFilter();
        // Two replies are handled: the ACK action carries a result code for failures, and the RET
        // action carries the file list itself.
        filter.addAction("com.RYD.jishismart.ACK_RET_GET_PLAYBACK_FILES");
        filter.addAction("com.RYD.jishismart.RET_GET_PLAYBACK_FILES");
        // From API 33 a receiver registered at runtime must declare whether it is exported;
        // NOT_EXPORTED limits delivery to broadcasts from this app.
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
            if (action.equals("com.RYD.jishismart.ACK_RET_GET_PLAYBACK_FILES")) {
                // Only results 9999, 9998 and 9996 are acted on, each hiding the loading indicator
                // and showing its own message. Any other value, including the -1 default, leaves
                // the screen unchanged.
                result = intent.getIntExtra("result", -1);
                if (result == 9999) {
                    hideLoading();
                    showLong(getActivity(), "设备密码错误");
                } else if (result == 9998) {
                    hideLoading();
                    showLong(getActivity(), "网络异常");
                } else if (result == 9996) {
                    hideLoading();
                    showLong(getActivity(), "访客权限不足");
                }
            } else if (action.equals("com.RYD.jishismart.RET_GET_PLAYBACK_FILES")) {
                // Option 0 carries the list and option 82 gets its own message; any other option
                // is ignored and the indicator stays up.
                byte option = intent.getByteExtra("option1", (byte) -1);
                if (option == 0) {
                    String recordList[] = intent
                            .getStringArrayExtra("recordList");
                    if (recordList == null) {
                        // A missing array is treated as an empty list, so the empty label is shown
                        // rather than the loop failing on null.
                        recordList = new String[0];
                    }
                    // Each reply builds a new list, so the rows show only the latest reply instead
                    // of piling up. Each name loses its "disc1/" prefix, so "disc1/abc" becomes
                    // "abc", and onItemClick passes on that stripped name.
                    VedioList = new ArrayList<String>();
                    for (int i = 0; i < recordList.length; i++) {
                        recordList[i] = recordList[i].replace("disc1/", "");
                        VedioList.add(recordList[i]);
                    }

                    if (VedioList.size() > 0) {
                        tvEmpty.setVisibility(View.GONE);
                        if (!isLoadMore) {
                            // The adapter is given the new list and binds each row by putting the
                            // item string into vedio_name.
                            listAdapter = new ListAdapter(getActivity(), VedioList, R.layout.layout_item_vedio_list) {
                                @Override
                                public void convert(ViewHolder holder, Object item) {
                                    TextView name = (TextView) holder.getView(R.id.vedio_name);
                                    name.setText((String) item);
                                }
                            };
                            vedioList.setAdapter(listAdapter);
                        } else {
                            // This reuses the adapter built earlier and is reached only while
                            // isLoadMore is true.
                            listAdapter.notifyDataSetChanged();
                        }
                        loadMoreTime = VedioList.get(VedioList.size() - 1);
                        hideLoading();
                    } else {
                        // An empty reply shows the empty label but leaves any earlier adapter on
                        // the ListView.
                        tvEmpty.setVisibility(View.VISIBLE);
                    }
                    hideLoading();

                } else if (option == 82) {
                    hideLoading();
                    showLong(getActivity(), "存储卡不存在");
                }

            }
        }
    };

    private void InitUI() {
        tvEmpty = (TextView) view.findViewById(R.id.Empty_tv);
        vedioList = (ListView) view.findViewById(R.id.lvPullable);
        vedioList.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The item comes from the adapter, so it is the same stripped name that was shown at this
        // position.
        String vedioname = (String) listAdapter.getItem(position);
        Bundle playData = new Bundle();
        playData.putString("filename", vedioname);
        playData.putInt("position", position);
        playData.putString("Camera_id", camera_id);
        playData.putString("Camera_pass", camera_pass);
        Intent intent = new Intent(getActivity(), PlayBackActivity.class);
        intent.putExtra("playData", playData);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Pairs with reFilter in onCreateView. The same receiver instance is removed from the same
        // activity it was registered on.
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroy();
    }

}
