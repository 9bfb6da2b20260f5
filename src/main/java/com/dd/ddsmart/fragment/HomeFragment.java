/*
 * Shows the current family's rooms in a horizontal strip above a pager whose pages list each
 * room's devices, cameras and remotes. Data loads in a chain: getFamily, then getRoom, which
 * starts getGateway, getRemote and getCamera. All of these read shared state in FamilyManager and
 * RoomManager, so the current family must be set before rooms load, and rooms must be loaded
 * before devices. EventBus messages re-run parts of that chain. Taps lead to control pages, MQTT
 * commands or a camera overlay bound from CameraOverlayService, and the plus menu and QR scan
 * results lead into the add and bind flows.
 */
package com.dd.ddsmart.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.ddsmart.App;
import com.dd.ddsmart.R;
import com.dd.ddsmart.activity.AddCameraNetActivity;
import com.dd.ddsmart.activity.AddCameraWaveOneActivity;
import com.dd.ddsmart.activity.AddGatewayActivity;
import com.dd.ddsmart.activity.AddIrDeviceOneActivity;
import com.dd.ddsmart.activity.AddRemoteActivity;
import com.dd.ddsmart.activity.AirConditGatewayActivity;
import com.dd.ddsmart.activity.AirConditionActivity;
import com.dd.ddsmart.activity.AlertActivity;
import com.dd.ddsmart.activity.BallbulbActivity;
import com.dd.ddsmart.activity.CurtainActivity;
import com.dd.ddsmart.activity.DownlightActivity;
import com.dd.ddsmart.activity.EnergySocketActivity;
import com.dd.ddsmart.activity.FamilyManageActivity;
import com.dd.ddsmart.activity.FanActivity;
import com.dd.ddsmart.activity.GatewayNetworkingActivity;
import com.dd.ddsmart.activity.IrDeviceCustomActivity;
import com.dd.ddsmart.activity.LightbeltActivity;
import com.dd.ddsmart.activity.LycActivity;
import com.dd.ddsmart.activity.MainActivity;
import com.dd.ddsmart.activity.ProjectorActivity;
import com.dd.ddsmart.activity.ScanGatewayActivity;
import com.dd.ddsmart.activity.ScanResultActivity;
import com.dd.ddsmart.activity.SetLockPasswordActivity;
import com.dd.ddsmart.activity.TvActivity;
import com.dd.ddsmart.activity.TvBoxActivity;
import com.dd.ddsmart.activity.ZxingActivity;
import com.dd.ddsmart.adapter.ChooseCameraAdapter;
import com.dd.ddsmart.adapter.DeviceViewpagerAdapter;
import com.dd.ddsmart.adapter.MainFamilyAdapter;
import com.dd.ddsmart.adapter.RoomAdapter;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.LogUtil;
import com.dd.ddsmart.biz.OnItemClickListener;
import com.dd.ddsmart.biz.OnPermissionListener;
import com.dd.ddsmart.biz.OnViewPagerItemClickListener;
import com.dd.ddsmart.biz.OperateResult;
import com.dd.ddsmart.biz.Utils;
import com.dd.ddsmart.biz.manager.CameraManager;
import com.dd.ddsmart.biz.manager.DeviceManager;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.HomeRefreshManager;
import com.dd.ddsmart.biz.manager.IrDeviceManager;
import com.dd.ddsmart.biz.manager.IrRemoteManager;
import com.dd.ddsmart.biz.manager.LinkageManager;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.RoomManager;
import com.dd.ddsmart.biz.manager.SPManager;
import com.dd.ddsmart.biz.manager.SceneManager;
import com.dd.ddsmart.biz.manager.TimerManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.biz.manager.VibrateManager;
import com.dd.ddsmart.biz.manager.WifiDeviceManager;
import com.dd.ddsmart.greendao.DaoHelper;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.Camera;
import com.dd.ddsmart.model.DeviceOperate;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.GetUserInfo;
import com.dd.ddsmart.model.HxCamera;
import com.dd.ddsmart.model.IflyResult;
import com.dd.ddsmart.model.IrDevice;
import com.dd.ddsmart.model.IrRemote;
import com.dd.ddsmart.model.JwCamera;
import com.dd.ddsmart.model.LockDevice;
import com.dd.ddsmart.model.MenuItemModel;
import com.dd.ddsmart.model.Room;
import com.dd.ddsmart.model.SecurityDevice;
import com.dd.ddsmart.model.WifiDevice;
import com.dd.ddsmart.service.CameraOverlayService;
import com.dd.ddsmart.widget.CameraLayout;
import com.dd.ddsmart.widget.HxLayout;
import com.dd.ddsmart.widget.JwLayout;
import com.dd.ddsmart.widget.MAlertDialog;
import com.dd.ddsmart.widget.TopRightMenu;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own pager page listener, keeping the room strip in step with swipes. It is also
 * the click listener for the family name, add button and camera button, and the listener for the
 * plus menu, whose positions 0 to 5 follow the order built in showPlusMenu.
 */
public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, TopRightMenu.OnMenuItemModelClickListener {
    private RoomAdapter adapter;//房间RecyclerViewadapter
    private DeviceViewpagerAdapter deviceViewpagerAdapter;//设备列表viewpager
    private LinearLayoutManager manager;//RecyclerView线性布局管理器
    private RecyclerView recyclerView;
    private ViewPager device_viewpager;
    private TextView main_family_tv;//家庭名称
    private ConstraintLayout main_camera_cl;//摄像头
    private ConstraintLayout main_add_cl;//添加按钮
    /**
     * When true, getRemote fetches remotes from the server whatever the stored version. Pull to
     * refresh, the room reload events and an empty local cache set it, and resolveRemote clears it
     * once remotes are applied.
     */
    private boolean isRefresh = false;
    private SmartRefreshLayout refreshLayout;
    /**
     * Filled once by getScreen in initData; setItemToCenter uses half of it as the horizontal
     * center a room tab is scrolled to.
     */
    private int widthPixels;//屏幕宽度
    private TextView tv_room_dev_count;
    /**
     * String form of the last family id from SPManager, read once in initData; only the QR scan
     * path passes it on, to showBindLycDialog.
     */
    String familyId;

    /**
     * Matches the request code 1 used when requestCameraPermission opens ZxingActivity.
     * onActivityResult reads scan extras only for this code, so the overlay permission screen,
     * opened with code 0, gets no handling there.
     */
    private final int REQUEST_CAPTURE = 1;//打开扫描二维码
    /**
     * Created in onServiceConnected as HxLayout or JwLayout by camera type and handed to the
     * overlay service; FINISH_CAMERA and onDestroy call exitOverlay on it while the service runs.
     */
    public CameraLayout cameraLayout;//监控载体
    /**
     * Non-null while bound to CameraOverlayService. FINISH_CAMERA unbinds and clears it, and
     * onDestroy unbinds only while it is still set.
     */
    private ServiceConnection serviceConnection;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.printTime("timePl", "HomeFragment onCreateView start");

        // Only inflates the layout; views are looked up in initView through getView(), which
        // returns this layout once this method has returned.
        return inflater.inflate(R.layout.fragment_home, container, false);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The three steps must keep this order: initView finds the views, initData builds the
        // adapters and starts loading, and initListener attaches listeners to those adapters, so
        // any other order reaches null fields.
        super.onActivityCreated(savedInstanceState);
        LogUtil.printTime("timePl", "HomeFragment onActivityCreated start");

        // Asks the base class to register this fragment with EventBus, which onEventMainThread
        // needs to receive the reload messages.
        setNeedRegisterEventBus(true);
        initView();
        initData();
        initListener();

    }


    public void initView() {

        recyclerView = getView().findViewById(R.id.recyclerView);
        device_viewpager = getView().findViewById(R.id.device_viewpager);
        main_family_tv = getView().findViewById(R.id.main_family_tv);
        main_camera_cl = getView().findViewById(R.id.main_camera_cl);
        main_add_cl = getView().findViewById(R.id.main_add_cl);
        refreshLayout = getView().findViewById(R.id.refreshLayout);
        tv_room_dev_count = getView().findViewById(R.id.tv_room_dev_count);


    }


    /**
     * Adapters are created and attached before getFamily, because the room callback fills them
     * through setData. The user info request runs on its own thread and only stores values in
     * SPManager, so it does not wait for the family chain.
     */
    public void initData() {
        //家庭ID
        familyId = SPManager.getLastFamilyId() + "";
        getScreen();
        // Empties HomeRefreshManager's shared refresh list before this screen's adapters are
        // built.
        HomeRefreshManager.getRefreshes().clear();
        manager = new LinearLayoutManager(getContext());
        // Horizontal, so the rooms form one scrolling row that setItemToCenter scrolls sideways.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        adapter = new RoomAdapter(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        deviceViewpagerAdapter = new DeviceViewpagerAdapter(getContext());
        device_viewpager.setAdapter(deviceViewpagerAdapter);
        // true continues into getRoom once the family is resolved.
        getFamily(true);//获取家庭信息

        new Thread(new Runnable() {
            @Override
            public void run() {
                getUserInfo(UserManager.getCurrentUserId());
            }
        }).start();

    }

    /**
     * Listeners are bound to the adapter instances made in initData. changeFamily creates new
     * adapters and attaches fresh listeners itself, so a listener added here must also be added
     * there.
     */
    public void initListener() {
        device_viewpager.addOnPageChangeListener(this);
        adapter.setItemClickListener(new DeviceOnItemOnclickListener());
        deviceViewpagerAdapter.setOnViewPagerItemClickListener(new OnItemViewPagerClickListener());

        main_family_tv.setOnClickListener(this);
        main_add_cl.setOnClickListener(this);
        main_camera_cl.setOnClickListener(this);


        // Load more does nothing. A pull sets isRefresh so remotes come from the server, reloads
        // family and rooms, and ends the pull animation at once, leaving showLoading to cover the
        // network wait.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                isRefresh = true;
                getFamily(true);
                refreshlayout.finishRefresh(true);
            }
        });

    }

    /**
     * With isGetRoom true, the chain goes on into getRoom and the loading indicator stays until
     * getGateway hides it. With false, as for FAMILY_NAME_CHANGE, only the header name and add
     * button change and loading is hidden here. A JSONException or a failed call also hides it.
     */
    public void getFamily(boolean isGetRoom) {
        showLoading();
        NetManager.getFamily(UserManager.getCurrentUserId() + "", new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    FamilyManager.resolveGetFamilyResult(json);
                    main_family_tv.setText(FamilyManager.getCurrentFamily().getName());
                    // Only reveals the add button for the family master; hiding it for other
                    // members happens in showChangeFamilyDialog.
                    if (FamilyManager.isMaster()) {
                        main_add_cl.setVisibility(View.VISIBLE);

                    }
                    if (isGetRoom) {
                        getRoom();

                    } else {
                        hideLoading();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideLoading();
                }
            }

            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                super.onFail(call, response);
                hideLoading();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                hideLoading();
            }
        });
    }

    /**
     * Rooms must be resolved before the adapters are filled and before the gateway, remote and
     * camera loads start, since those place their devices into rooms. A null body, or an answer
     * that comes after a sign-out (no family then), ends the chain without hiding the loading
     * indicator.
     */
    public void getRoom() {

        // getCurrentFamily() is dereferenced directly, so this is called only after a family has
        // been resolved.
        NetManager.getRoom(FamilyManager.getCurrentFamily().getId() + "", new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (json != null && FamilyManager.getCurrentFamily() != null) {
                    RoomManager.resolveGetRoomResult(json);
                    // The room strip is filled before the pager, then the three device loads start
                    // together. Their answers arrive in any order and each redraws the pager
                    // itself, so none may rely on another having finished.
                    adapter.setData();
                    deviceViewpagerAdapter.setData(true);
                    getGateway();
                    getRemote();
                    getCamera();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                hideLoading();
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                super.onFail(call, response);
                hideLoading();
            }

        });
    }

    /**
     * Hides loading first, then places gateway devices into rooms and asks MQTT for gateway and
     * air conditioner data. It then updates the current room's count, shows the pager and redraws
     * it. Any exception here, for instance from a null current room, is caught, logged and also
     * hides loading.
     */
    public void getGateway() {
        NetManager.getGateway(FamilyManager.getCurrentFamily().getId() + "", new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    hideLoading();
                    DeviceManager.resolveGetGWDevResult(json);
                    MqttManager.getGatewayInfo();
                    GatewayManager.getAirConditioner();
                    tv_room_dev_count.setText(String.format(getString(R.string.room_dev_count),
                            RoomManager.getCurrentRoom().getDevices().size() +
                                    RoomManager.getCurrentRoom().getCameras().size() +
                                    RoomManager.getCurrentRoom().getWifiDevices().size() +
                                    RoomManager.getCurrentRoom().getIrDevices().size()));
                    device_viewpager.setVisibility(View.VISIBLE);
                    deviceViewpagerAdapter.setData(false);
                    // Announces the end of the gateway load to other subscribers; this fragment's
                    // own switch has no case for it.
                    EventBus.getDefault().post(new EventMessage("GET_GATEWAY_COMPLETE"));

                } catch (Exception e) {
                    hideLoading();
                    e.printStackTrace();
                }


            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                super.onFail(call, response);
                hideLoading();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                hideLoading();
            }
        });
    }

    /**
     * Chooses between server and local cache. With isRefresh false, a stored version of 3 and a
     * family IrVer of 4, the remotes are fetched and saved; with both at 4, GetRemoteDataTask
     * reads the local database instead. Only onSuccess is overridden, so failures get the base
     * callback's handling.
     */
    public void getRemote() {
        // The int id of the current family, captured by the callback and the task; it shadows the
        // string field of the same name.
        int familyId = FamilyManager.getCurrentFamily().getId();
        if (isRefresh || SPManager.getRemoteVer(familyId) < FamilyManager.getCurrentFamily().getIrVer()) {
            NetManager.getRemote(familyId + "", new BaseCallback<List<IrRemote>>() {
                @Override
                public void onSuccess(List<IrRemote> irRemotes) {

                    // true: a list from the server is written to the database for later cached
                    // loads.
                    resolveRemote(familyId + "", irRemotes, true);

                }

            });
        } else {
            GetRemoteDataTask getRemoteDataTask = new GetRemoteDataTask(familyId + "");
            getRemoteDataTask.execute();
        }
    }

    /**
     * After CameraManager places the cameras, switchCamera recounts the current room and redraws
     * the pager.
     */
    public void getCamera() {
        NetManager.getCamera(FamilyManager.getCurrentFamily().getId() + "", new BaseCallback<List<Camera>>() {

            @Override
            public void onSuccess(List<Camera> cameras) {
                CameraManager.resolveCamera(cameras);
                switchCamera();
            }
        });
    }

    /**
     * Adds each Wi-Fi device to its room, then redraws the pager once after the whole list.
     */
    public void getWifiDevice() {
        String familyId = FamilyManager.getCurrentFamily().getId() + "";
        NetManager.getWifiDevice(familyId, new BaseCallback<List<WifiDevice>>() {
            @Override
            public void onSuccess(List<WifiDevice> wifiDevices) {
                for (WifiDevice wifiDevice : wifiDevices) {
                    WifiDeviceManager.putWifiDevInRoom(wifiDevice);
                }
                deviceViewpagerAdapter.setData(false);
            }
        });
    }

    /**
     * Rebuilds IR devices from scratch: every room's IR list is emptied before the remotes are put
     * back, so a deleted remote leaves no tile behind. isSave is true only for a server list,
     * since a cached list already came from the database. MQTT IR subscriptions are refreshed
     * last, once the list is final.
     */
    public void resolveRemote(String familyId, List<IrRemote> irRemotes, boolean isSave) {
        IrRemoteManager.getIrRemotes().clear();
        IrRemoteManager.getIrRemotes().addAll(irRemotes);
        for (Room room : RoomManager.getRooms()) {
            room.getIrDevices().clear();
        }
        // No remote stays selected across a reload.
        IrRemoteManager.setCurrentIrRemote(null);
        for (IrRemote irRemote : irRemotes) {
            IrDeviceManager.putIrDeviceToRoom(irRemote);
        }
        deviceViewpagerAdapter.setData(false);
        // Lets the next getRemote use the version check again.
        isRefresh = false;
        if (isSave) {
            DaoHelper.getHelper().insertIrRemoteData(getContext(), irRemotes, familyId);
        }
        MqttManager.refreshSubscribeIr();
    }

    /** Shows the current room's count and tiles again once its cameras changed. */
    public void switchCamera() {
        // When there is no current room only the pager is redrawn.
        Room room = RoomManager.getCurrentRoom();
        if (room != null) {
            // the view's resources: the cameras may arrive after the fragment left its screen
            tv_room_dev_count.setText(tv_room_dev_count.getResources().getString(R.string.room_dev_count, room.getDevices().size()
                    + room.getCameras().size() + room.getWifiDevices().size() + room.getIrDevices().size()));
        }
        deviceViewpagerAdapter.setData(false);
    }

    /**
     * Switching a security device away from linkage mode 0 needs this confirmation, while other
     * modes switch at once in the tap handler. On OK the toggle writes 1 for a device in mode 0. A
     * success then asks the gateway for fresh device info so the tile shows the new mode.
     */
    private void confirmClose(SecurityDevice device) {
        new MAlertDialog.Builder(getContext()).setMessage("确认撤防该设备？")
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    OperateResult result = MqttManager.setLinkageMode(device, device.getLinkageMode() == 1 ? 0 : 1);
                    if (result.getCode() == OperateResult.SUCCESS) {
                        try {
                            // A missing gateway or MQTT error here is only logged; the mode change
                            // was already sent.
                            MqttManager.getGatewayDeviceInfo(device.getGateway().getUuid());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // An offline device or gateway gives a toast; other failure codes show
                    // nothing.
                    if (result.getCode() == OperateResult.OFFLINE || result.getCode() == OperateResult.GATEWAY_OFFLINE) {
                        ToastManager.showToast(R.string.device_offline);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    /**
     * Runs on the main thread since most cases touch views. Status, name, room and scene messages
     * only redraw the pager, while GET_GATEWAY and AIRCONDIT_NAME_CHANGE reload gateway devices.
     * The reload messages set isRefresh and rerun getRoom, the family messages rerun getFamily,
     * and camera messages reload or recount cameras. Actions without a case are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        String action = event.getAction();
        switch (action) {
            case "GATEWAY_STATUS_CHANGE":
            case "DEVICE_STATUS_CHANGE":
            case "DEVICE_NAME_CHANGE":
            case "DEVICE_ROOM_CHANGE":
                deviceViewpagerAdapter.setData(false);
                break;
            case "HIDE_VIRTUAL_KEY":
                Utils.hideVirtualKey(getActivity());
                break;
            case "GET_GATEWAY":
                getGateway();
                break;
            case "SCENCEFINISH_REFRESH":
            case "DEVICE_BULB_LIGHT_REFRESH":
                deviceViewpagerAdapter.setData(false);
                break;

            case "GET_IR_REMOTE":
                getRemote();
                break;
            case "RELOAD_IR_DEVICE_ROOM":
                deviceViewpagerAdapter.setData(false);
                break;
            case "RELOAD_REMOTE_DATA":
            case "ADD_IR_DEVICE_COMPLIETE":
            case "RELOAD_IR_DELETE":
            case "GET_ROOMS":
            case "RELOAD_REMOTE_DELETE":
                // Set before getRoom so the getRemote it starts skips the version check and
                // fetches from the server.
                isRefresh = true;
                getRoom();
                break;
            case "IR_REMOTE_CHANGE":
                deviceViewpagerAdapter.setData(false);
                break;
            case "AIRCONDIT_NAME_CHANGE":
                getGateway();
                break;

            case "FAMILY_NAME_CHANGE":
                // false: a renamed family needs only the header text, not a room reload.
                getFamily(false);
                break;
            case "RELOAD_FAMILY_DATA":
                getFamily(true);
                break;
            case "SHOW_PLUS_MENU":
                //点击菜单添加弹出添加菜单
                showPlusMenu();
                break;
            case "RELOAD_CAMERA_DATA":
            case "GET_CAMERA":
                getCamera();
                break;
            case "RELOAD_CAMERA_DELETE":
            case "RELOAD_CAMERA_ROOM":
                switchCamera();
                break;
            case "FINISH_CAMERA":
                // Also posted by startOverlay before a new overlay is bound, so the old overlay is
                // exited, the service unbound and the layout destroyed first. The overlay is
                // exited before unbinding.
                if (Utils.isServiceRunning(getActivity(), CameraOverlayService.class)) {
                    cameraLayout.exitOverlay();
                }
                if (serviceConnection != null) {
                    getActivity().unbindService(serviceConnection);
                    // Cleared so onDestroy does not unbind a connection that is no longer bound,
                    // which Android rejects with an IllegalArgumentException.
                    serviceConnection = null;
                }
                if (cameraLayout != null) {
                    cameraLayout.onDestroy();
                }
                break;

            case "RECEIVE_ENERGY_SOCKET_DATA":
                // -1 when the message carries no id. The detail page opens only for the socket
                // last tapped, and clearing it first means a later report for the same id opens
                // nothing.
                int deviceId = event.getInt("deviceId", -1);
                if (DeviceManager.getClickEnergySocket() != null && DeviceManager.getClickEnergySocket().getId() == deviceId) {
                    DeviceManager.setClickEnergySocket(null);
                    EnergySocketActivity.startIntent(getContext(), deviceId);
                }
                break;
        }
        Log.d("EventBus", "onEventMainThread: " + action);
    }


    /**
     * Stores the display width in pixels; initData calls it before any tab can be centered.
     */
    public void getScreen() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        widthPixels = dm.widthPixels;
    }

    /**
     * @param fingerLock 开门
     */

    public void openFinger(LockDevice fingerLock) {
        //后台设置了密码
        if (fingerLock.isPass()) {
            // Three cases: a lock with a password set prompts for it, a lock without one only
            // gives a non-master member a notice, and a master is offered SetLockPasswordActivity
            // with the lock's mac and gateway uuid. Only the first case can open the door, through
            // checkDoorPass.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_finger_pass, null);
            EditText etFingerPw = view.findViewById(R.id.etFingerPw);
            etFingerPw.setHint(R.string.finger_pw);
            new MAlertDialog.Builder(getContext())
                    .setTitle(R.string.finger_pw)
                    .setContentView(view)
                    .setPositiveButton(R.string.confirm, (dialog, which) -> {
                        // Input is trimmed; an empty entry shows a toast and the dialog is not
                        // dismissed here.
                        if (!"".equals(etFingerPw.getText().toString().trim())) {
                            dialog.dismiss();
                            checkDoorPass(fingerLock.getMac(), etFingerPw.getText().toString().trim(), fingerLock);
                        } else {
                            ToastManager.showToast(getString(R.string.finger_pw_et));
                        }

                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create().show();
        }
        //后台未设置密码
        else {
            //非管理员
            if (FamilyManager.isMaster() == false) {
                new MAlertDialog.Builder(getContext())
                        .setTitle(R.string.remind_msg)
                        .setMessage(R.string.finger_no_pw_no_master)
                        .setPositiveButton(R.string.confirm, (dialog, which) -> {
                            dialog.dismiss();
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create().show();
                // Returning keeps the master dialog below from opening as well.
                return;
            }
            //管理员
            new MAlertDialog.Builder(getContext())
                    .setTitle(R.string.remind_msg)
                    .setMessage(R.string.finger_no_pw)
                    .setPositiveButton(R.string.confirm, (dialog, which) -> {
                        dialog.dismiss();
                        SetLockPasswordActivity.start(getContext(), fingerLock.getMac(), fingerLock.getGateway().getUuid());
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create().show();

        }

    }

    /**
     * 验证门密码
     *
     * @param password      输入的密码
     * @param securityLock, 门密码对象
     */
    public void checkDoorPass(String mac, String password, BaseDevice securityLock) {
        // The server checks the password for the lock's gateway, and only on success is the open
        // command, value 1, sent over MQTT. A short vibration means it was sent; otherwise there
        // is a long one plus the result description. Failures get only the base callback's
        // handling.
        NetManager.checkDoorPass(securityLock.getGateway().getUuid(), mac, password, new BaseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                //校验成功，开门
                ToastManager.showToast(R.string.finger_pw_success);
                OperateResult result = MqttManager.operate(new DeviceOperate(securityLock, 1));
                if (result.getCode() == OperateResult.SUCCESS) {
                    VibrateManager.vibrateShort();
                } else {
                    VibrateManager.vibrateLong();
                    ToastManager.showToast(result.getDescription());
                }

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                super.onFail(call, response);
            }
        });
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A swipe drives the room strip: the tab is centered, only this room is marked current,
        // RoomManager's current room follows, and switchCamera redraws the pager. position indexes
        // RoomManager.getRooms(), so pages and rooms must keep the same order.
        setItemToCenter(position);
        Room room = RoomManager.getRooms().get(position);
        if (room != null) {
            for (Room r : RoomManager.getRooms()) {
                r.setCurrent(false);
            }
            room.setCurrent(true);
        }
        RoomManager.setCurrentRoom(room.getId());


        // The count is the sum of gateway devices, cameras, Wi-Fi devices and IR devices in the
        // current room. For example, 3 + 1 + 2 + 4 shows 10. The same sum is computed in
        // getGateway and switchCamera, so all must be changed together.
        tv_room_dev_count.setText(String.format(
                getString(R.string.room_dev_count),
                RoomManager.getCurrentRoom().getDevices().size() +
                        RoomManager.getCurrentRoom().getCameras().size() +
                        RoomManager.getCurrentRoom().getWifiDevices().size() +
                        RoomManager.getCurrentRoom().getIrDevices().size()));

        // Redraws the tabs so the highlight follows the isCurrent flags just set.
        adapter.notifyDataSetChanged();

        switchCamera();

    }

    /**
     * Dispatches a pager tap by the type of the tapped object: BaseDevice by its type string,
     * IrDevice by its numeric type, and HxCamera or JwCamera into the overlay. Taps that follow
     * the last one too quickly are dropped.
     */
    class OnItemViewPagerClickListener implements OnViewPagerItemClickListener {
        @Override
        public void onItemClick(Object object, int position, int index) {

            if (Utils.isFastClick()) {
                return;
            }

            // Checked in order: curtains, bulb_light, down_light, led_controller, then ZH0001,
            // which opens only while online. Any other type falls through to the security, lock
            // and switch handling below.
            if ((object instanceof BaseDevice)) {
                BaseDevice device = (BaseDevice) object;
                if (DeviceManager.isCurtain(device.getType())) {
                    CurtainActivity.startIntent(getContext(), device.getMac(), device.getDevIndex());

                } else if ("bulb_light".equals(device.getType())) {
                    BallbulbActivity.startIntent(getContext(), device.getMac(), device.getDevIndex());
                } else if (device.getType().equals("down_light")) {
                    //打开灯亮控制页
                    DownlightActivity.startIntent(getContext(), device.getMac(), device.getDevIndex());


                } else if (device.getType().equals("led_controller")) {
                    //打开灯带控制页
                    LightbeltActivity.startIntent(getContext(), device.getMac(), device.getDevIndex());

                } else if (device.getType().equals("ZH0001")) {

                    if (!device.isOnline()) {
                        ToastManager.showToast(R.string.device_offline);
                        return;
                    }
                    AirConditGatewayActivity.startIntent(getContext(), device.getId(), device.getMac(), device.getDevIndex());

                } else {
                    // A pending alert opens the alert page and clears the flag first. Types that
                    // can alert toggle their linkage mode and stop there. Other security devices
                    // with operateState 1 ignore the tap; otherwise the state is set to 1 and the
                    // pager redrawn before the switch command below.
                    if (object instanceof SecurityDevice) {
                        SecurityDevice securityDevice = (SecurityDevice) object;
                        if (securityDevice.isAlert()) {
                            AlertActivity.start(getContext(), FamilyManager.getCurrentFamily().getId());
                            securityDevice.setAlert(false);
                            deviceViewpagerAdapter.setData(false);
                            return;
                        }
                        if (DeviceManager.canAlert(securityDevice.getType())) {
                            if (securityDevice.getLinkageMode() == 0) {
                                confirmClose(securityDevice);
                            } else {
                                // Mode 1 becomes 0 and any other non-zero mode becomes 1; mode 0
                                // never reaches here because it goes to confirmClose.
                                OperateResult result = MqttManager.setLinkageMode(securityDevice, securityDevice.getLinkageMode() == 1 ? 0 : 1);
                                if (result.getCode() == OperateResult.SUCCESS) {
                                    ToastManager.showToast("布防成功");
                                    try {
                                        MqttManager.getGatewayDeviceInfo(device.getGateway().getUuid());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (result.getCode() == OperateResult.OFFLINE || result.getCode() == OperateResult.GATEWAY_OFFLINE) {
                                    ToastManager.showToast(R.string.device_offline);
                                }
                            }
                            return;
                        } else if (device.getOperateState() == 1) {
                            return;
                        } else {
                            device.setOperateState(1);
                            deviceViewpagerAdapter.setData(false);
                        }
                    }
                    // Locks go through the password flow. Anything else has its value toggled, 1
                    // to 0 and any other value, such as 0, to 1. Success gives a short vibration;
                    // failure gives a long one plus the description.
                    if (device.getType().equals("lock")) {
                        openFinger((LockDevice) device);
                    } else {
                        OperateResult result = MqttManager.operate(new DeviceOperate(device, device.getValue() == 1 ? 0 : 1));
                        if (result.getCode() == OperateResult.SUCCESS) {
                            VibrateManager.vibrateShort();
                        } else {
                            VibrateManager.vibrateLong();
                            ToastManager.showToast(result.getDescription());
                        }

                    }
                }
            }
            //0：自定义  1：空调  2：电视   3：机顶盒   5：风扇   8:投影仪
            if ((object instanceof IrDevice)) {
                IrDevice device = (IrDevice) object;
                // Type codes without a case open nothing.
                switch (device.getType()) {
                    case 0:
                        IrDeviceCustomActivity.startIntent(getContext(), device.getRoom().getName(), device.getId() + "", device.getName());
                        break;
                    case 1:
                        AirConditionActivity.startIntent(getContext(), device);

                        break;
                    case 2:
                        TvActivity.startIntent(getContext(), device);
                        break;
                    case 3:
                        TvBoxActivity.startIntent(getContext(), device);
                        break;
                    case 5:
                        FanActivity.startIntent(getContext(), device);
                        break;
                    case 8:
                        ProjectorActivity.startIntent(getContext(), device);

                }
            }

            if (object instanceof HxCamera) {
                // Drawing the overlay needs the overlay permission from API 23. Without it the
                // user is sent to the system settings page and must tap again, since request code
                // 0 is not handled in onActivityResult.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!Settings.canDrawOverlays(getActivity())) {
                        Toast.makeText(getActivity(), R.string.overlay_permission, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getActivity().getPackageName()));
                        startActivityForResult(intent, 0);
                        return;
                    }
                }
                android.util.Log.e("dianji", "dianji");
                HxCamera cameraBean = (HxCamera) object;
                // The type string picks HxLayout or JwLayout once the service connects.
                startOverlay(cameraBean.getUid(), "HXCAMERA");
            }
            if (object instanceof JwCamera) {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!Settings.canDrawOverlays(getActivity())) {
                        Toast.makeText(getActivity(), R.string.overlay_permission, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getActivity().getPackageName()));
                        startActivityForResult(intent, 0);
                        return;
                    }
                }
                JwCamera cameraBean = (JwCamera) object;
                startOverlay(cameraBean.getCameraId(), "JWCAMERA");
            }
        }
    }

    /**
     * Centers a room tab. If its view is laid out, the list scrolls by the tab's left edge minus
     * half the screen plus half its width: on a 1080 px screen, a 200 px tab at x 700 scrolls 700
     * - 540 + 100 = 260 px. The y offset has no effect on this horizontal list.
     */
    public void setItemToCenter(int position) {
        int[] location = new int[2];
        if (manager != null) {
            // A one-element array so the anonymous listener can store the view it finds.
            View[] view = {manager.findViewByPosition(position)};
            if (view[0] == null) {
                // An off-screen tab has no view yet, so the list first scrolls toward it, and this
                // one-shot listener centers it once scrolling stops and the view exists, then
                // removes itself. While the view is still missing the listener stays and retries
                // at the next idle state.
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            view[0] = manager.findViewByPosition(position);
                            if (view[0] != null) {
                                view[0].getLocationOnScreen(location);
                                recyclerView.smoothScrollBy(location[0] - widthPixels / 2 + view[0].getWidth() / 2, location[1]);
                                recyclerView.removeOnScrollListener(this);
                            }
                        }
                    }
                });
                recyclerView.smoothScrollToPosition(position);
            } else {
                view[0].getLocationOnScreen(location);
                recyclerView.smoothScrollBy(location[0] - widthPixels / 2 + view[0].getWidth() / 2, location[1]);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Drops repeated taps so a dialog or overlay is not opened twice.
        if (Utils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.main_family_tv:
                showChangeFamilyDialog();
                break;
            case R.id.main_add_cl:
                showPlusMenu();
                break;
            case R.id.main_camera_cl:
                playCamera();
                break;
        }

    }

    /**
     * Lists the user's families in a dialog at the top. Picking one switches family and sets the
     * header name and add button from the newly current family, visible only for a master. The
     * manage row opens FamilyManageActivity.
     */
    private void showChangeFamilyDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_main_family, null);
        MAlertDialog alertDialog = new MAlertDialog.Builder(getContext())
                .setCanceledOnTouchOutside(true)
                .setContentView(view)
                .setIsCorner(false)
                .create();
        RecyclerView familyRecyclerView = view.findViewById(R.id.main_family_list);
        ConstraintLayout main_family_manage = view.findViewById(R.id.main_family_manage);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        MainFamilyAdapter adapter = new MainFamilyAdapter(getContext(), FamilyManager.getFamilyList());
        familyRecyclerView.setLayoutManager(linearLayoutManager);
        familyRecyclerView.setAdapter(adapter);
        adapter.setItemClickListener(position -> {
            alertDialog.dismiss();
            // Loading is shown before the switch; getGateway, reached through the getRoom chain
            // that changeFamily starts, hides it.
            showLoading();
            changeFamily(position);
            main_family_tv.setText(FamilyManager.getCurrentFamily().getName());
            if (FamilyManager.isMaster()) {
                main_add_cl.setVisibility(View.VISIBLE);
            } else {
                main_add_cl.setVisibility(View.INVISIBLE);
            }
        });
        main_family_manage.setOnClickListener((v) -> {
            alertDialog.dismiss();
            FamilyManageActivity.startIntent(getContext());
        });

        alertDialog.setGravity(Gravity.TOP).show();
    }

    /**
     * Clears the old family's scenes, timers, linkages, MQTT topics and current room, then sets
     * the new family and saves it as the last family id. Both adapters are replaced so no old
     * rooms or devices remain, and their listeners are attached again. position must index
     * FamilyManager.getFamilyList(). getFamily is skipped because the family list is already
     * loaded.
     */
    public void changeFamily(int position) {
        clearFamilyData();
        RoomManager.clearCurrentRoom();
        FamilyManager.setCurrentFamily(FamilyManager.getFamilyList().get(position).getId());
        {

            SPManager.setLastFamilyId(FamilyManager.getFamilyList().get(position).getId());
            deviceViewpagerAdapter = new DeviceViewpagerAdapter(getContext());
            device_viewpager.setAdapter(deviceViewpagerAdapter);
            deviceViewpagerAdapter.setOnViewPagerItemClickListener(new OnItemViewPagerClickListener());
            adapter = new RoomAdapter(getContext());
            // Reuses the layout manager built in initData, which setItemToCenter also reads.
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
            adapter.setItemClickListener(new DeviceOnItemOnclickListener());


            // Asks other screens to reload their unread counts for the new family.
            EventBus.getDefault().post(new EventMessage("GET_UNREAD_ALERT_COUNT"));
            EventBus.getDefault().post(new EventMessage("GET_UNREAD_MESSAGE_COUNT"));
            getRoom();
        }


    }


    /**
     * Builds six items whose positions 0 to 5 match the cases of onMenuItemModelClick, so the two
     * must change together. The drop-down opens 123 dp to the left of the add button.
     */
    public void showPlusMenu() {
        final TopRightMenu mTopRightMenu = new TopRightMenu(getActivity());
        List<MenuItemModel> menuItemModels = new ArrayList<>();
        menuItemModels.add(new MenuItemModel(App.getApp().getString(R.string.main_add_scan)));
        menuItemModels.add(new MenuItemModel(App.getApp().getString(R.string.main_add_scan_gateway)));
        menuItemModels.add(new MenuItemModel(App.getApp().getString(R.string.main_add_gateway_net)));
        menuItemModels.add(new MenuItemModel(App.getApp().getString(R.string.main_add_camera)));
        menuItemModels.add(new MenuItemModel(App.getApp().getString(R.string.main_add_remote)));
        menuItemModels.add(new MenuItemModel(App.getApp().getString(R.string.main_add_ir_device)));
        mTopRightMenu
                .showIcon(false)
                .dimBackground(true)
                .needAnimationStyle(true)
                .setAnimationStyle(R.style.TRM_ANIM_STYLE)
                .addMenuList(menuItemModels).setItemDecoration()
                .setOnMenuItemClickListener(this)
                .showAsDropDown(main_add_cl, -1 * Utils.dip2px(Objects.requireNonNull(getContext()), 123.0F), 0);
    }

    /**
     * No camera in the current room does nothing, one camera starts the overlay directly, and more
     * open a chooser dialog. The overlay permission is checked whenever there is at least one
     * camera. The chosen camera is stored in CameraManager before the overlay starts.
     */
    public void playCamera() {

        //当前房间可有多个摄像头，供选择
        if (CameraManager.getCurrentRoomCameras().size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(getActivity())) {
                    // 启动Activity让用户授权
                    Toast.makeText(getActivity(), R.string.overlay_permission, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getActivity().getPackageName()));
                    startActivityForResult(intent, 0);
                    return;
                }
            }
        }

        if (CameraManager.getCurrentRoomCameras().size() == 1) {
            Object object = CameraManager.getCurrentRoomCameras().get(0);
            CameraManager.setCurrentCamera(object);
            if (object instanceof HxCamera) {
                startOverlay(((HxCamera) object).getUid(), "HXCAMERA");
            } else if (object instanceof JwCamera) {
                startOverlay(((JwCamera) object).getCameraId(), "JWCAMERA");
            }
        }
        if (CameraManager.getCurrentRoomCameras().size() > 1) {
            MAlertDialog.Builder builder = new MAlertDialog.Builder(getContext());
            // The chooser reuses the IR device dialog layout and its remote_list.
            View addBox = LayoutInflater.from(getContext()).inflate(R.layout.dialog_add_ir_device_one, null);
            builder.setContentView(addBox);
            builder.setIsCorner(false);
            builder.setCanceledOnTouchOutside(true);
            MAlertDialog mDialog = builder.create();

            RecyclerView remoteList = addBox.findViewById(R.id.remote_list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

            ChooseCameraAdapter adapter = new ChooseCameraAdapter(getContext(), CameraManager.getCurrentRoomCameras());
            remoteList.setLayoutManager(layoutManager);
            remoteList.setAdapter(adapter);
            adapter.setOnItemClickListener((position) -> {
                Object object = CameraManager.getCurrentRoomCameras().get(position);

                CameraManager.setCurrentCamera(object);
                if (object instanceof HxCamera) {
                    startOverlay(((HxCamera) object).getUid(), "HXCAMERA");
                } else if (object instanceof JwCamera) {
                    startOverlay(((JwCamera) object).getCameraId(), "JWCAMERA");
                }
                mDialog.dismiss();
            });
            mDialog.setGravity(Gravity.TOP);
            mDialog.show();
        }
    }

    /**
     * Each list is emptied and then announced by an event, so screens showing scenes, timers or
     * linkages redraw empty. The gateway, IR and Wi-Fi MQTT subscriptions are dropped.
     * changeFamily calls this before switching the current family.
     */
    private void clearFamilyData() {
        SceneManager.getScenes().clear();
        EventBus.getDefault().post(new EventMessage("SCENE_CHANGE"));
        TimerManager.getTimers().clear();
        EventBus.getDefault().post(new EventMessage("TIMER_CHANGE"));
        LinkageManager.getLinkages().clear();

        EventBus.getDefault().post(new EventMessage("LINKAGE_CHANGE"));
        MqttManager.unsubscribeGateway();
        MqttManager.unsubscribeIr();
        MqttManager.unsubscribeWifiDevice();

    }


    //开启画中画
    public void startOverlay(String cameraId, String type) {
        // A running overlay is closed first by posting FINISH_CAMERA. Posted from the main thread
        // to a MAIN subscriber, EventBus delivers it at once, so teardown finishes before the new
        // connection is made. BIND_AUTO_CREATE creates the service if needed. On connect, the
        // layout for the type gets the camera id and is handed to the service.
        if (Utils.isServiceRunning(getActivity(), CameraOverlayService.class)) {
            EventBus.getDefault().post(new EventMessage("FINISH_CAMERA"));
        }
        try {

            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    if ("HXCAMERA".equals(type)) {
                        cameraLayout = new HxLayout(getActivity());
                    } else if ("JWCAMERA".equals(type)) {
                        cameraLayout = new JwLayout(getActivity());
                    }

                    cameraLayout.setCameraIdConnect(cameraId);
                    ((CameraOverlayService.Binder) service)
                            .getService()
                            .startOverlay(getNavigationBarHeight(), cameraLayout);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };

            Intent startIntent = new Intent(getActivity(), CameraOverlayService.class);
            getActivity().bindService(startIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("cameraException", e.toString());
        }
    }

    /**
     * Returns the top edge of the window's visible frame in pixels, the space taken above the app,
     * such as 63 for a 63-pixel status bar; startOverlay passes it to the service.
     */
    private int getNavigationBarHeight() {
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        int top = rect.top;
        return top;
    }


    @Override
    public void onMenuItemModelClick(int position) {

        switch (position) {

            case 0:

                // Asks for the camera permission; the scanner opens only once it is granted.
                requestCameraPermission();
                //扫描二维码
                break;
            case 1:
                startActivity(ScanGatewayActivity.class);
                break;

            case 2:
                //网关入网
                startActivity(GatewayNetworkingActivity.class);
                break;

            case 3:
                //添加摄像头
                showAddCameraMenu();
                break;
            case 4:

                AddRemoteActivity.startIntent(getContext());
                break;
            case 5:

                AddIrDeviceOneActivity.startIntent(getContext());
                break;
            default:
                break;
        }
    }

    //选择摄像头种类
    private void showAddCameraMenu() {
        // Picks the camera type first; each choice closes this dialog and opens that type's choice
        // of how to add it.
        MAlertDialog.Builder builder = new MAlertDialog.Builder(getContext());
        View addBox = LayoutInflater.from(getContext()).inflate(R.layout.dialog_camera_choose_program, null);
        builder.setContentView(addBox);
        builder.setIsCorner(false);
        builder.setCanceledOnTouchOutside(true);
        MAlertDialog mDialog = builder.create();
        mDialog.setGravity(Gravity.BOTTOM).show();
        TextView hxCamera = addBox.findViewById(R.id.camera_hx);
        TextView jwCamera = addBox.findViewById(R.id.camera_jw);

        hxCamera.setOnClickListener((v) -> {
            mDialog.dismiss();
            showAddHxCameraMenu();
        });
        jwCamera.setOnClickListener((v) -> {
            mDialog.dismiss();
            showAddJwCameraMenu();
        });
    }

    //Jw摄像头选择添加方式
    private void showAddJwCameraMenu() {
        // Passes 1 for the network choice and 2 for the other; AddCameraNetActivity and
        // AddCameraWaveOneActivity read these codes.
        MAlertDialog.Builder builder = new MAlertDialog.Builder(getContext());
        View addBox = LayoutInflater.from(getContext()).inflate(R.layout.dialog_jw_camera_choose_type, null);
        builder.setContentView(addBox);
        builder.setIsCorner(false);
        builder.setCanceledOnTouchOutside(true);
        MAlertDialog mDialog = builder.create();
        mDialog.setGravity(Gravity.BOTTOM).show();
        TextView cameraNet = addBox.findViewById(R.id.camera_net);
        TextView cameraWave = addBox.findViewById(R.id.camera_wave);

        cameraNet.setOnClickListener((v) -> {
            mDialog.dismiss();
            AddCameraNetActivity.startIntent(getContext(), 1);
        });
        cameraWave.setOnClickListener((v) -> {
            mDialog.dismiss();
            AddCameraWaveOneActivity.startIntent(getContext(), 2);
        });
    }

    //Hx摄像头选择添加方式
    private void showAddHxCameraMenu() {
        // This type passes 3 and 1, codes that differ from showAddJwCameraMenu and must match what
        // the two activities expect.
        MAlertDialog.Builder builder = new MAlertDialog.Builder(getContext());
        View addBox = LayoutInflater.from(getContext()).inflate(R.layout.dialog_camera_choose_type, null);
        builder.setContentView(addBox);
        builder.setIsCorner(false);
        builder.setCanceledOnTouchOutside(true);
        MAlertDialog mDialog = builder.create();
        mDialog.setGravity(Gravity.BOTTOM).show();
        TextView cameraNet = addBox.findViewById(R.id.camera_net);
        TextView cameraWave = addBox.findViewById(R.id.camera_wave);

        cameraNet.setOnClickListener((v) -> {
            mDialog.dismiss();
            AddCameraNetActivity.startIntent(getContext(), 3);
        });
        cameraWave.setOnClickListener((v) -> {
            mDialog.dismiss();
            AddCameraWaveOneActivity.startIntent(getContext(), 1);
        });
    }


    @Override
    public void onDestroy() {
        // Exits a running overlay and unbinds before the fragment goes; serviceConnection is
        // cleared either way.
        super.onDestroy();
        if (Utils.isServiceRunning(getActivity(), CameraOverlayService.class)) {
            cameraLayout.exitOverlay();
        }
        if (serviceConnection != null) {
            getActivity().unbindService(serviceConnection);
        }
        serviceConnection = null;
    }


    private void requestCameraPermission() {
        ((MainActivity) getActivity()).requestPermission(new OnPermissionListener() {
            @Override
            public void onPermission(String permission, boolean isGrant) {
                switch (permission) {
                    case "android.permission.CAMERA":
                        if (isGrant) {
                            startActivityForResult(ZxingActivity.class, 1);
                        } else {
                            ToastManager.showToast(R.string.permission_plz);
                        }
                        break;
                }
            }
        }, "android.permission.CAMERA");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Missing data or extras end quietly. result_type 1 carries the scanned text, 2 means the
        // scan failed, and other values are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                resolveQrCode(result);
            } else if (bundle.getInt("result_type") == 2) {
                ToastManager.showToast(R.string.fail_scan_qr_code);
            }
        }
    }

    private void resolveQrCode(String content) {
        // Tried in order: null shows a failure toast, and text with the first marker takes the
        // code from its last G, so text ending in "/G7K" gives "G7K". JSON with type goes to the
        // gateway or device checks, JSON with deviceId binds a box as type 2, and JSON with client
        // is ignored. Text that is not JSON, or JSON lacking a key read with getString, lands in
        // the catch.
        if (content == null) {
            ToastManager.showToast(R.string.fail_scan_qr_code);
        } else {
            try {
                if (content.contains("wxGout")) {
                    String deviceCode = content.substring(content.lastIndexOf("G"));
                    Log.e("deviceCode", deviceCode);
                    showBindLycDialog(deviceCode, familyId);
                } else {

                    JSONObject jsonObject = new JSONObject(content);

                    // With type "gw" the uuid is checked as a gateway; any other type reads the
                    // device mac from "ma".
                    if (jsonObject.has("type")) {
                        //扫码添加网关
                        if ("gw".equals(jsonObject.getString("type"))) {
                            String uuid = jsonObject.getString("uuid");
                            String mac = jsonObject.optString("mac", "");
                            checkGateway(uuid);
                        } else {
                            String mac = jsonObject.getString("ma");
                            checkDevice(mac);
                        }
                    } else if (jsonObject.has("deviceId")) {
                        String deviceId = jsonObject.getString("deviceId");
                        String sn = jsonObject.getString("sn");
                        String mac = jsonObject.getString("mac");
                        String model = jsonObject.getString("model");
                        showBindIflyBoxDialog(deviceId, model, sn, mac, "讯飞魔盒绑定", 2);
                    } else if (jsonObject.has("client")) {
                    } else if (jsonObject.has("ma")) {
                        String type = jsonObject.getString("type");

                        switch (type) {
                            case "gw":
                                addGateway(jsonObject.getString("uuid"));

                                break;
                            default:
                                break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();

                // Text that is not JSON: the first marker binds as type 1 and the second as type
                // 3, each marker removed from the id. Any other text opens ScanResultActivity with
                // the raw content.
                if (content.contains("JDH")) {
                    //是超脑魔盒
                    showBindIflyBoxDialog(content.replace("JDH", ""), null, null, null, "超脑魔盒绑定", 1);
                } else if (content.contains("AlphaEggZX")) {
                    //是阿尔法蛋
                    showBindIflyBoxDialog(content.replace("AlphaEggZX", ""), null, null, null, "阿尔法蛋绑定", 3);

                } else {

                    Intent intent = new Intent(getActivity(), ScanResultActivity.class);
                    intent.putExtra("result", content);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * @param content deviceId
     * @param type    1 超脑魔盒 2 讯飞魔盒 3 阿尔法蛋
     */
    private void showBindIflyBoxDialog(String content, String model, String sn, String mac, String message, int type) {
        // type 1, 2 and 3 select the three boxType codes in the switch below, and any other value
        // leaves it null. Touching outside does not close the dialog, so only the buttons do.
        new MAlertDialog.Builder(getContext())
                .setTitle(message)
                .setMessage("确定绑定至当前家庭吗？")
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    String boxType = null;
                    switch (type) {
                        case 1:
                            boxType = "magicbox";

                            break;
                        case 2:
                            boxType = "setTopBox";

                            break;
                        case 3:
                            boxType = "alphaegg";

                            break;
                    }
                    bindBox(content, model, sn, mac, boxType, type);
                })
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    /**
     * Uses a plain Retrofit callback and reads the body itself. A missing body shows the HTTP
     * status message, code "0" moves on to addBox, and any other code shows the server's message.
     * A network failure only hides loading and logs.
     */
    private void bindBox(String content, String model, String sn, String mac, String boxType, int type) {
        showLoading();
        NetManager.bindIFly(FamilyManager.getCurrentFamily().getId() + "", content, model, sn, mac, boxType, new Callback<IflyResult>() {
            @Override
            public void onResponse(Call<IflyResult> call, Response<IflyResult> response) {
                hideLoading();
                // An error response or a reply without a body shows the HTTP status message instead.
                if (response.body() == null) {
                    ToastManager.showToast(response.message());
                    return;
                }
                String message = response.body().getMessage();
                if ("0".equals(response.body().getCode())) {
                    addBox(content, mac, sn, model, type);
                } else {
                    ToastManager.showToast(message);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                hideLoading();
                LogUtil.i(t.toString());
            }
        });
    }

    /**
     * Second step after a successful bind, registering the box with the current family; every
     * outcome only hides the loading indicator.
     */
    private void addBox(String content, String mac, String sn, String model, int type) {
        showLoading();
        NetManager.addBox(content, mac, sn, model, FamilyManager.getCurrentFamily().getId(), type, new BaseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                hideLoading();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                hideLoading();
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                super.onFail(call, response);
                hideLoading();
            }
        });
    }

    /**
     * Opens the add gateway screen with the scanned uuid.
     */
    private void addGateway(String uuid) {
        Intent intent = new Intent(getActivity(), AddGatewayActivity.class);
        intent.putExtra("uuid", uuid);
        startActivity(intent);
    }

    /**
     * has_family true means the gateway already belongs to a family and shows a notice; false
     * opens AddGatewayActivity. A missing data object or field is only logged, with loading
     * already hidden.
     */
    private void checkGateway(String uuid) {
        showLoading();
        NetManager.checkGateway(uuid, new BaseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        hideLoading();
                        try {
                            JSONObject dataObject = json.getJSONObject("data");
                            boolean hasFamily = dataObject.getBoolean("has_family");
                            if (hasFamily) {
                                showHaveFamilyDialog();
                            } else {
                                addGateway(uuid);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                        hideLoading();
                        super.onFail(call, response);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        hideLoading();
                        super.onFailure(call, t);
                    }
                }

        );
    }

    private void showHaveFamilyDialog() {
        MAlertDialog.baseShowMessageDialog(
                R.string.gateway_added,
                R.string.join_family_to_use_gateway, getActivity());
    }

    //检查设备是否已被添加
    private void checkDevice(String mac) {
        // optJSONObject treats a missing data object as not added, which shows the add prompt
        // rather than the already-added notice.
        showLoading();
        NetManager.checkDevice(mac, new BaseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        hideLoading();
                        if (json.optJSONObject("data") != null && json.optJSONObject("data").optBoolean("has_family")) {
                            showDeviecAddedDialog();
                        } else {
                            showAddDeviecDialog();

                        }
                    }

                    @Override
                    public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                        hideLoading();
                        super.onFail(call, response);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        hideLoading();
                        super.onFailure(call, t);
                    }
                }

        );
    }

    private void showDeviecAddedDialog() {
        MAlertDialog.baseShowMessageDialog(
                R.string.device_added,
                R.string.join_family_to_use_device);
    }

    private void showAddDeviecDialog() {
        MAlertDialog.baseShowMessageDialog(
                R.string.device_not_added,
                R.string.add_device_now);
    }

    /**
     * Parses the reply with Gson and stores two user values in SPManager when the data object is
     * present; parse errors are only logged.
     */
    public void getUserInfo(int userId) {

        NetManager.getUserInfo(userId, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    GetUserInfo getUserInfo = new Gson().fromJson(json.toString(), GetUserInfo.class);
                    GetUserInfo.DataBean userInfoBean = getUserInfo.getData();
                    if (userInfoBean != null) {
                        SPManager.setUserSmschars(userInfoBean.getUserSmschars());
                        SPManager.setPaySms(userInfoBean.getPaySms());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                super.onFail(call, response);
                hideLoading();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                hideLoading();
            }
        });
    }


    /**
     * Success opens LycActivity; failures hide the loading indicator after the base handling.
     */
    public void addTeyitek(String deviceCode, String familyId) {
        NetManager.addTeyitek(deviceCode, familyId, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    jumpLycActivity();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                super.onFail(call, response);
                hideLoading();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                hideLoading();
            }
        });
    }

    /**
     * Shows the scanned device code in the message; OK sends it, with the familyId read in
     * initData, to addTeyitek.
     */
    private void showBindLycDialog(String content, String familyId) {
        new MAlertDialog.Builder(getContext())
                .setTitle("确认添加?")
                .setMessage("系统扫描到疗养仓(" + content + ")设备，点击确认 可将此设备添加到设备列表中？")
                .setCanceledOnTouchOutside(false)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    addTeyitek(content, familyId);
                })
                .create().show();
    }

    private void jumpLycActivity() {
        startActivity(new Intent(getActivity(), LycActivity.class));
    }


    /**
     * Handles a tap on a room tab, returning at once when that room is already current. Otherwise
     * it centers the tab, marks only this room current, moves the pager and sets RoomManager's
     * current room. Moving the pager to a different page makes it call onPageSelected, which
     * repeats the marking and also updates the count.
     */
    class DeviceOnItemOnclickListener implements OnItemClickListener {

        @Override
        public void onItemClick(int pos) {
            //if the currentitem is same as clicked,return
            for (int i = 0; i < RoomManager.getRooms().size(); i++) {
                if (RoomManager.getRooms().get(pos).isCurrent()) {
                    return;
                }
            }
            //移动到中心
            setItemToCenter(pos);
            //viewpager切换
            Room room = RoomManager.getRooms().get(pos);
            if (room != null) {
                for (Room r : RoomManager.getRooms()) {
                    r.setCurrent(false);
                }
                room.setCurrent(true);
            }
            adapter.notifyDataSetChanged();
            device_viewpager.setCurrentItem(pos);
            RoomManager.setCurrentRoom(room.getId());
            switchCamera();
        }
    }

    /**
     * Reads the cached remotes of one family on a background thread and applies them on the main
     * thread. The raw AsyncTask type returns Object, so onPostExecute checks for a List before the
     * cast.
     */
    class GetRemoteDataTask extends AsyncTask {

        private String familyId;

        public GetRemoteDataTask(String familyId) {
            this.familyId = familyId;

        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs off the main thread; the query is limited to the family id given to the
            // constructor.
            List<IrRemote> irRemotes = DaoHelper.getHelper().queryRemoteData(getContext(), familyId);
            return irRemotes;
        }


        @Override
        protected void onPostExecute(Object o) {
            if (o instanceof List) {
                List<IrRemote> irRemotes = (List<IrRemote>) o;

                // An empty cache sets isRefresh and calls getRemote, which then takes the server
                // path.
                if (irRemotes.size() <= 0) {
                    isRefresh = true;
                    getRemote();
                } else {
                    resolveRemote(familyId, irRemotes, false);

                }


                resolveRemote(familyId, irRemotes, false);

            }

        }
    }

}
