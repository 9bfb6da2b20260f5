/*
 * Runs the doorbell home screen: it shows one selected doorbell (its name, online state,
 * multi-video switch and admin row) and a popup list for switching to another. The list comes in
 * through getDoorbellsSuccess or restored state and goes to initView, which sorts it, fills the
 * adapter and picks the current doorbell from the last stored id or the first entry.
 * mCurrentDoorbell and mLastDoorbellId are shared by the click, event and observer handlers, and
 * onStop writes the id back to the doorbell manager. init uses views bound in initView, so
 * initView must run first. Observers registered in init are released in onDestroy.
 */
package com.lantatro.demo.function.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garlefen.nimlib.command.ndk.CommandControl;
import cn.garlefen.nimlib.entity.CommandJson;
import cn.garlefen.nimlib.entity.Doorbell;
import cn.garlefen.nimlib.observer.event.OnlineStateChangeObserver;
import cn.garlefen.nimlib.observer.event.OnlineStateEventCache;
import cn.garlefen.nimlib.observer.event.OnlineStateEventManager;
import cn.garlefen.nimlib.utils.NetworkUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.lantatro.demo.R;
import com.lantatro.demo.adapter.DoorbellsAdapter;
import com.lantatro.demo.base.BaseActivity;
import com.lantatro.demo.bus.nim.NIMFriendAction;
import com.lantatro.demo.bus.nim.NIMMessageTextAction;
import com.lantatro.demo.control.ControlCenter;
import com.lantatro.demo.function.contract.DoorbellHomeContract;
import com.lantatro.demo.function.presenter.DoorbellHomePresenter;
import com.lantatro.demo.utils.L;
import com.lantatro.demo.utils.ScreenUtil;
import com.lantatro.demo.utils.T;
import com.lantatro.demo.widget.MyLinearLayoutManager;
import com.lantatro.demo.widget.MySwitchView;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 门铃主页
 */

public class DoorbellHomeActivity extends BaseActivity<DoorbellHomePresenter>
        implements DoorbellHomeContract.View, BaseQuickAdapter.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {


    @Override
    public int getLayoutId() {
        return R.layout.activity_doorbell_home;
    }

    @Override
    protected DoorbellHomePresenter createPresenter() {
        return new DoorbellHomePresenter();
    }


    /**
     * Binds every view and sends their clicks to onClick, which dispatches on the view id.
     * ibtnDevices and ibtn_devices are both looked up with the same id, so they refer to the same
     * view: one gets the listener and the other gives the popup's vertical position.
     */
    @Override
    public void initView() {
        rlNoDevice = (RelativeLayout) findViewById(R.id.rl_no_device);
        srlRefresh = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
        llHaveDevice = (LinearLayout) findViewById(R.id.ll_have_device);
        tvDeviceName = (TextView) findViewById(R.id.tv_device_name);
        tvIsOnline = (TextView) findViewById(R.id.tv_isOnline);
        ibtnDevices = (ImageButton) findViewById(R.id.ibtn_devices);
        rlAdmin = (RelativeLayout) findViewById(R.id.rl_admin);
        myMultiVideoSwitch = (MySwitchView) findViewById(R.id.my_multi_video_switch);
        ibtn_devices = (ImageButton) findViewById(R.id.ibtn_devices);
        tv_add_device = (TextView) findViewById(R.id.tv_add_device);
        ibtn_add = (ImageButton) findViewById(R.id.ibtn_add);
        rl_connect_video = (RelativeLayout) findViewById(R.id.rl_connect_video);
        rl_bind_users = (RelativeLayout) findViewById(R.id.rl_bind_users);
        rl_params = (RelativeLayout) findViewById(R.id.rl_params);
        rl_push_infos = (RelativeLayout) findViewById(R.id.rl_push_infos);
        tv_exit = (TextView) findViewById(R.id.tv_exit);

        ibtn_devices.setOnClickListener(this);
        tv_add_device.setOnClickListener(this);
        ibtn_add.setOnClickListener(this);
        rl_connect_video.setOnClickListener(this);
        rl_bind_users.setOnClickListener(this);
        rl_params.setOnClickListener(this);
        rl_push_infos.setOnClickListener(this);
        rlAdmin.setOnClickListener(this);
        tv_exit.setOnClickListener(this);

    }

    @Override
    protected void init() {
        // The adapter starts with no data. The header added below takes adapter position 0, so
        // data index i sits at adapter position i + 1, and getItemCount counts the header too.
        mAdapter = new DoorbellsAdapter(null);
        //设置头布局
        View headerView = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.rv_doorbells_item_header, null);
        ImageButton ibtn_close = (ImageButton) headerView.findViewById(R.id.ibtn_close);
        //设置头布局上面的叉叉关闭事件
        ibtn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDoorbellsWindow.dismiss();
            }
        });
        mAdapter.addHeaderView(headerView);

        // Sets the popup height as one 54dp row per adapter item plus one, capped at six rows.
        // Here the adapter holds only the header, so the count is 1 and the height is 2 × 54dp.
        // showDoorBellsWindow sets the height again before every show.
        View windowView = LayoutInflater.from(this).inflate(R.layout.window_doorbells_layout, null);
        //设置窗口的高度
        if (mAdapter.getItemCount() > 5) {
            mDoorbellsWindow = new PopupWindow(windowView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ScreenUtil.dip2px(this, 54) * 6);
        } else {
            mDoorbellsWindow = new PopupWindow(windowView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ScreenUtil.dip2px(this, 54) * (mAdapter.getItemCount() + 1));
        }
        myMultiVideoSwitch.setSwitch(0);
        // Focus plus a non-null background let the popup take key events and close when the user
        // touches outside it.
        mDoorbellsWindow.setFocusable(true);
        mDoorbellsWindow.setBackgroundDrawable(new ColorDrawable());
        //设置窗口关闭后对状态进行处理
        mDoorbellsWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.5 dimming that showDoorBellsWindow applies, whatever closed the
                // popup.
                backgroundAlpha(1f);
            }
        });


        RecyclerView rvContent = (RecyclerView) windowView.findViewById(R.id.rv_content);
        rvContent.setLayoutManager(new MyLinearLayoutManager(this));
        rvContent.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // Pulling to refresh calls onRefresh, which only sends a refresh command for the current
        // doorbell.
        srlRefresh.setOnRefreshListener(this);

        //注册监听在线状态,Observer等
        registerObservable();


    }

    /**
     * The list is saved only when non-empty, under the key that onRestoreInstanceState reads. The
     * cast needs the adapter's list to be a Serializable implementation, or it throws
     * ClassCastException.
     */
    @Override
    public void onSaveInstanceState(android.os.Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        if (mAdapter != null && mAdapter.getData().size() > 0) {
            outState.putSerializable("device_list", (Serializable) mAdapter.getData());
        }

    }

    @Override
    public void onBackPressed() {

        finish();
    }

    @Override
    public void onRestoreInstanceState(android.os.Bundle savedInstanceState, PersistableBundle persistentState) {
        // If nothing was saved under the key, data is null and initView takes its empty branch: it
        // shows the no-device layout and clears the stored last doorbell id.
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        List<Doorbell> data = (List<Doorbell>) savedInstanceState.getSerializable("device_list");
        initView(data);

    }

    /**
     * 注册
     */
    private void registerObservable() {
        // Passing true registers each listener, and unRegisterObservable passes false with the
        // same instances, so these field objects must stay the same for the activity's lifetime.
        OnlineStateEventManager.getOnlineStateChangeObservable()
                .registerOnlineStateChangeListeners(mOnlineStateChangeObserver, true);
        NIMClient.getService(AuthServiceObserver.class)
                .observeOnlineStatus(mUserStatusObserver, true);
        // EventBus throws if the same subscriber is registered twice, so registration is skipped
        // when it is already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * 取消注册
     */
    private void unRegisterObservable() {
        OnlineStateEventManager.getOnlineStateChangeObservable()
                .registerOnlineStateChangeListeners(mOnlineStateChangeObserver, false);
        NIMClient.getService(AuthServiceObserver.class)
                .observeOnlineStatus(mUserStatusObserver, false);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * For each account whose state changed, it redraws the adapter row of the doorbell with that
     * device id and, if that account is the current doorbell, refreshes the header labels. Nothing
     * happens when the set is null or no doorbell is selected.
     */
    OnlineStateChangeObserver mOnlineStateChangeObserver = new OnlineStateChangeObserver() {
        @Override
        public void onlineStateChange(Set<String> accounts) {
            if (accounts == null || mCurrentDoorbell == null) {


            } else {
                for (String account : accounts) {
                    for (int i = 0; i < mAdapter.getData().size(); i++) {
                        if (mAdapter.getData().get(i).getDeviceId().equals(account)) {
                            // 列表带有头布局，位置要加一
                            mAdapter.notifyItemChanged(i + 1);
                            break;
                        }
                    }
                    if (mCurrentDoorbell.getDeviceId().equals(account)) {
                        setCurrentDoorbellState(mCurrentDoorbell);
                    }
                }
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onStop() {
        super.onStop();
        // Persists the selected id so the next initView picks the same doorbell. An empty string
        // is stored once the list has emptied.
        ControlCenter.getDoorbellManager().setLastDoorbellID(mLastDoorbellId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the listeners and the EventBus subscription registered in init, so events stop
        // reaching a destroyed activity.
        unRegisterObservable();
    }

    /**
     * 设置当前门铃状态
     */
    private void setCurrentDoorbellState(Doorbell doorbell) {
        // With a null argument it falls back to the first doorbell in the adapter; with no data as
        // well, it returns and leaves the labels unchanged.
        if (doorbell == null) {
            if (mAdapter.getData().size() == 0) {
                return;
            }
            doorbell = mAdapter.getData().get(0);
        }
        tvDeviceName.setText(String.format(getString(R.string.current_device_), doorbell.getDeviceName()));
        // Online state is read from OnlineStateEventCache, not from the Doorbell object, so it
        // reflects the latest change event. The selected flag mirrors it so the view's state can
        // follow.
        boolean isOnline = OnlineStateEventCache.isOnline(doorbell.getDeviceId());
        if (isOnline) {
            tvIsOnline.setText(R.string.online);
        } else {
            tvIsOnline.setText(R.string.offline);
        }
        tvIsOnline.setSelected(isOnline);
        // The switch takes 1 for a multi-video doorbell and 0 otherwise, the same values init uses
        // to reset it.
        myMultiVideoSwitch.setSwitch(doorbell.isMultiVideo() ? 1 : 0);


    }

    /**
     * 设置窗口背景的透明度
     *
     * @param alpha
     */
    private void backgroundAlpha(float alpha) {
        // Alpha applies to the whole activity window. It dims the screen to 0.5 behind the
        // doorbell popup and is set back to 1 on dismiss.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    private DoorbellsAdapter mAdapter;
    /**
     * 布局控件
     */
    LinearLayout llHaveDevice;
    TextView tvDeviceName;
    TextView tvIsOnline;
    ImageButton ibtnDevices;
    RelativeLayout rlAdmin;
    MySwitchView myMultiVideoSwitch;
    private PopupWindow mDoorbellsWindow;
    /**
     * 布局控件
     */
    SwipeRefreshLayout srlRefresh;
    RelativeLayout rlNoDevice;
    ImageButton ibtn_devices;
    TextView tv_add_device;
    ImageButton ibtn_add;
    RelativeLayout rl_bind_users;
    RelativeLayout rl_params;
    RelativeLayout rl_push_infos;
    RelativeLayout rl_connect_video;
    TextView tv_exit;

    /**
     * The doorbell that every action applies to. It is null only when no doorbells are loaded, and
     * the action handlers return early in that case.
     */
    private Doorbell mCurrentDoorbell;


    /**
     * Device id of the current doorbell, or an empty string when there is none. onStop hands it to
     * the doorbell manager.
     */
    private String mLastDoorbellId;

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Most doorbell actions hand the current Doorbell to
        // the next screen under the "doorbell" key.
        int i = v.getId();
        if (i == R.id.ibtn_devices) {
            showDoorBellsWindow();
        } else if (i == R.id.rl_admin) {
            startNewActivity(AdminSetActivity.class, "doorbell", mCurrentDoorbell);

        } else if (i == R.id.rl_bind_users) {
            if (mCurrentDoorbell == null) {
                return;
            }
            startNewActivity(BindDoorbellUsersActivity.class, "doorbell", mCurrentDoorbell);

        } else if (i == R.id.rl_params) {
            if (mCurrentDoorbell == null) {
                return;
            }
            startNewActivity(DoorbellParamsActivity.class, "doorbell", mCurrentDoorbell);

        } else if (i == R.id.rl_push_infos) {
            if (mCurrentDoorbell == null) {
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("doorbell", mCurrentDoorbell);
            startNewActivity(DoorbellRecordActivity.class, bundle);

        } else if (i == R.id.rl_connect_video) {
            if (mCurrentDoorbell == null) {
                return;
            }
            // With a network, a multi-video doorbell gets a room-creation request and a progress
            // dialog, and the video screen opens later from onMessageTextAction. Other doorbells
            // open DoorbellVideoActivity at once with their id and name.
            if (NetworkUtil.isNetworkConnected()) {
                if (mCurrentDoorbell.isMultiVideo()) {
                    showProgressDialog();
                    CommandControl.sendDoorbellCreateRoomRequest(mCurrentDoorbell.getDeviceId());
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("device_id", mCurrentDoorbell.getDeviceId());
                    bundle.putString("device_name", mCurrentDoorbell.getDeviceName());
                    startNewActivity(DoorbellVideoActivity.class, bundle);
                }
            } else {
                T.show(R.string.check_net_error);
            }

        } else if (i == R.id.tv_add_device) {
            startNewActivity(AddDoorbellActivity.class);

        } else if (i == R.id.ibtn_add) {
            startNewActivity(AddDoorbellActivity.class);

        } else if (i == R.id.tv_exit) {
            // Logs out through ControlCenter. This activity does no cleanup of its own here.
            ControlCenter.logout();

        }
    }

    @SuppressLint("RtlHardcoded")
    private void showDoorBellsWindow() {
        // It does not reopen while showing and stays closed when the adapter holds only the
        // header, that is, no doorbells.
        if (mDoorbellsWindow.isShowing()) {
            return;
        } else if (mAdapter.getItemCount() <= 1) {
            return;
        }
        backgroundAlpha(0.5f);
        // Height example: 3 doorbells give a count of 4 and a height of 4 × 54dp; 7 doorbells give
        // 8, which is over 5, so the height is 6 × 54dp and the list scrolls.
        if (mAdapter.getItemCount() > 5) {
            mDoorbellsWindow.setHeight(ScreenUtil.dip2px(this, 54) * 6);
        } else {
            mDoorbellsWindow.setHeight(ScreenUtil.dip2px(this, 54) * mAdapter.getItemCount());
        }
        mDoorbellsWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the popup 16dp from the left edge and level with the devices button's y position.
        mDoorbellsWindow.showAtLocation(getWindow().getDecorView(), Gravity.LEFT | Gravity.TOP,
                ScreenUtil.dip2px(getApplicationContext(), 16), (int) ibtnDevices.getY());
    }

    /**
     * EventBus 监听事件
     *
     * @param nimFriendAction 设备添加或删除
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendAction(NIMFriendAction nimFriendAction) {
        // For an added device, the new id is stored as the last doorbell, so when the presenter
        // reloads the list, initView selects the new device.
        if ("type_add_doorbell".equals(nimFriendAction.getType())) {
            String deviceId = nimFriendAction.getStringExtra("from_account");
            if (!TextUtils.isEmpty(deviceId)) {
                ControlCenter.getDoorbellManager().setLastDoorbellID(deviceId);
            }
            mPresenter.getDoorbells();
        } else if ("type_delete_doorbell".equals(nimFriendAction.getType())) {
            // On a delete event the deleted doorbell is removed, and if it was selected, selection
            // moves to the first remaining doorbell.
            String deletedId = nimFriendAction.getStringExtra("from_account");
            for (Doorbell doorbell : mAdapter.getData()) {
                if (doorbell.getDeviceId().equals(deletedId)) {
                    // The loop breaks right after removing, so the iterator is never advanced over
                    // the changed list.
                    mAdapter.getData().remove(doorbell);
                    break;
                }
            }
            // The last doorbell is gone: it shows the no-device layout and clears the selection
            // and the stored id, the same as initView's empty branch.
            if (mAdapter.getData().size() <= 0) {
                srlRefresh.setVisibility(View.GONE);
                rlNoDevice.setVisibility(View.VISIBLE);
                ControlCenter.getDoorbellManager().setLastDoorbellID("");
                mCurrentDoorbell = null;
                mLastDoorbellId = "";
                return;
            }
            // The check relies on Doorbell.equals; if the selected doorbell is no longer in the
            // list, the first remaining one takes its place.
            if (!mAdapter.getData().contains(mCurrentDoorbell)) {
                mCurrentDoorbell = mAdapter.getData().get(0);
            }
            mLastDoorbellId = mCurrentDoorbell.getDeviceId();
            setCurrentDoorbellState(mCurrentDoorbell);

            rlAdmin.setVisibility(mCurrentDoorbell.isAdmin() ? View.VISIBLE : View.GONE);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * EventBus 监听事件
     *
     * @param nimMessageTextAction 命令
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageTextAction(NIMMessageTextAction nimMessageTextAction) {
        // It acts only on the room-creation reply. It first closes the progress dialog opened in
        // onClick, then opens the multi-video screen for the current doorbell when flag2 is
        // positive.
        CommandJson commandJson = (CommandJson) nimMessageTextAction.getParcelableExtra("command");
        if (commandJson == null) {
            return;
        }
        if ("doorbell_create_room_response".equals(commandJson.getCommandType())) {
            cancelProgressDialog();
            if (commandJson.getFlag2() > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("device_id", mCurrentDoorbell.getDeviceId());
                bundle.putString("device_name", mCurrentDoorbell.getDeviceName());
                startNewActivity(DoorbellMultiVideoActivity.class, bundle);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The clicked doorbell becomes current and its id becomes the last id. The header labels
        // and admin row are refreshed here directly, and then the popup closes.
        mCurrentDoorbell = (Doorbell) adapter.getItem(position);
        if (mCurrentDoorbell == null) {
            return;
        }
        mLastDoorbellId = mCurrentDoorbell.getDeviceId();
        tvDeviceName.setText(String.format(getString(R.string.current_device_), mCurrentDoorbell.getDeviceName()));
        boolean isOnline = OnlineStateEventCache.isOnline(mCurrentDoorbell.getDeviceId());
        tvIsOnline.setText(isOnline ? R.string.online : R.string.offline);
        tvIsOnline.setSelected(isOnline);
        rlAdmin.setVisibility(mCurrentDoorbell.isAdmin() ? View.VISIBLE : View.GONE);
        mDoorbellsWindow.dismiss();
    }

    @Override
    public void onRefresh() {
        // The refresh command is only sent; the spinner stops right away and does not wait for a
        // reply.
        if (mCurrentDoorbell != null) {
            CommandControl.sendRefreshDoorbellCommand(mCurrentDoorbell.getDeviceId());
        }
        srlRefresh.setRefreshing(false);
    }

    @Override
    public void getDoorbellsSuccess(List<Doorbell> doorbells) {
        // Presenter results go through the same path as restored state.
        initView(doorbells);

    }

    /**
     * 刷新数据
     *
     * @param doorbells
     */
    private void initView(List<Doorbell> doorbells) {
        // The list is sorted in place by Doorbell's natural order before it is shown. Selection
        // example: with sorted [A, B, C] and stored id B, B becomes current. If the stored id
        // matches none, A becomes current and its id becomes the last id.
        if (doorbells != null && doorbells.size() > 0) {
            Collections.sort(doorbells);
            mAdapter.setNewData(doorbells);
            srlRefresh.setVisibility(View.VISIBLE);
            rlNoDevice.setVisibility(View.GONE);
            // It clears the selection first, so a doorbell from an older list is never kept when
            // the stored id matches nothing.
            mCurrentDoorbell = null;
            mLastDoorbellId = ControlCenter.getDoorbellManager().getLastDoorbellID();
            for (Doorbell doorbell : doorbells) {
                if (doorbell.getDeviceId().equals(mLastDoorbellId)) {
                    mCurrentDoorbell = doorbell;
                    break;
                }
            }
            if (mCurrentDoorbell == null) {
                mCurrentDoorbell = doorbells.get(0);
                mLastDoorbellId = mCurrentDoorbell.getDeviceId();
            }
            setCurrentDoorbellState(mCurrentDoorbell);
            rlAdmin.setVisibility(mCurrentDoorbell.isAdmin() ? View.VISIBLE : View.GONE);
        } else {
            srlRefresh.setVisibility(View.GONE);
            rlNoDevice.setVisibility(View.VISIBLE);
            ControlCenter.getDoorbellManager().setLastDoorbellID("");
            mCurrentDoorbell = null;
            mLastDoorbellId = "";
        }
    }

    /**
     * 当前用户帐号的在线状态
     */
    private Observer<StatusCode> mUserStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode statusCode) {
            // Only statuses where wontAutoLogin is true are handled, and handling means an error
            // log entry; every other status change is ignored.
            if (!statusCode.wontAutoLogin()) {
                return;
            }
            L.e("-----------------被其他端登录");

        }
    };
}
