/*
 * Shows the daily-use tile screen: each tile opens its own activity, except the doorbell tile,
 * which first runs a two-step remote chain. Views are bound in onActivityCreated, and every tile
 * sends its clicks to the single onClick switch. On the doorbell path, getToken passes the
 * returned user id and access token to loginNew. A successful login stores a UserRequest in
 * ControlCenter's user manager and then starts DoorbellHomeActivity. A loading indicator covers
 * the whole chain and is hidden on each failure.
 */
package com.dd.ddsmart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.garlefen.nimlib.entity.TokenRequest;
import cn.garlefen.nimlib.entity.TokenResponse;
import cn.garlefen.nimlib.entity.UserRequest;
import cn.garlefen.nimlib.http.HttpAction;
import cn.garlefen.nimlib.http.OnHttpRequestListener;

import com.dd.ddsmart.R;
import com.dd.ddsmart.activity.BluetoothLightActivity;
import com.dd.ddsmart.activity.DoorRecordActivity;
import com.dd.ddsmart.activity.LinkageActivity;
import com.dd.ddsmart.activity.LycActivity;
import com.dd.ddsmart.activity.TimerActivity;
import com.dd.ddsmart.biz.LogUtil;
import com.dd.ddsmart.biz.manager.SPManager;
import com.dd.ddsmart.shengbike.ui.activity.JdDeviceListActivity;
import com.dd.ddsmart.widget.HorizontalTitleLayout;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.lantatro.demo.control.ControlCenter;
import com.lantatro.demo.function.ui.DoorbellHomeActivity;

public class DailyFragment extends BaseFragment implements View.OnClickListener {
    private HorizontalTitleLayout horizontalTitleLayout;
    private ConstraintLayout cvTimer;
    private ConstraintLayout cv_linkage;
    private ConstraintLayout cv_doorbell;//可视对讲
    private ConstraintLayout cv_blu_light;//蓝牙灯
    private ConstraintLayout cvLock,cvSbk,cvLyc;//门锁,数笔客

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_daily, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView must run first: initData reads horizontalTitleLayout, which stays null until
        // initView binds it.
        initView();
        initData();
        initLinstern();
    }

    public void initView() {
        // getView() is non-null here because onCreateView has already returned the inflated layout
        // before onActivityCreated runs.
        horizontalTitleLayout = (HorizontalTitleLayout) getView().findViewById(R.id.vTitleLayout);
        cvTimer = (ConstraintLayout) getView().findViewById(R.id.cv_time);
        cvTimer.setOnClickListener(this);
        cv_linkage=(ConstraintLayout) getView().findViewById(R.id.cv_linkage);
        cv_linkage.setOnClickListener(this);
        cv_doorbell= (ConstraintLayout) getView().findViewById(R.id.cv_doorbell);
        cv_doorbell.setOnClickListener(this);
        cv_blu_light= (ConstraintLayout) getView().findViewById(R.id.cv_blu_light);
        cv_blu_light.setOnClickListener(this);
        cvLock=(ConstraintLayout)getView().findViewById(R.id.cv_lock);
        cvLock.setOnClickListener(this);
        cvSbk=(ConstraintLayout)getView().findViewById(R.id.cv_sbk);
        cvSbk.setOnClickListener(this);
        cvLyc=(ConstraintLayout)getView().findViewById(R.id.cvLyc);
        cvLyc.setOnClickListener(this);
    }

    public void initData() {
        horizontalTitleLayout.setLeftImgVis(View.GONE);
    }

    public void initLinstern() {

    }

    @Override
    public void onClick(View view) {
        // Each case matches one tile id bound in initView; a click from any other view falls
        // through without action.
        switch (view.getId()) {
            case R.id.cv_time:
                startActivity(TimerActivity.class);
                break;
            case R.id.cv_linkage:
                startActivity(LinkageActivity.class);
                break;
            case R.id.cv_doorbell:
                // The doorbell needs a logged-in user first, so this starts the token request
                // instead of opening an activity directly.
                getToken();
                break;
            case R.id.cv_blu_light:
                startActivity(BluetoothLightActivity.class);
                break;
            case R.id.cv_lock:
                startActivity(DoorRecordActivity.class);
                break;
            case R.id.cv_sbk:
                startActivity(JdDeviceListActivity.class);
                break;
            case R.id.cvLyc:
                startActivity(LycActivity.class);
                break;
        }
    }

    /**
     * First step of the doorbell chain: requests a token for the stored username and hands a
     * non-null result to loginNew.
     */
    public void getToken(){
        showLoading();
        String phone = SPManager.getUsername();
        // The username gets the same "pl" prefix that loginNew later puts into UserRequest, so
        // both steps name the same account.
        TokenRequest request = new TokenRequest("pl"+phone);
        HttpAction.getHttpAction().getToken(request, new OnHttpRequestListener<TokenResponse>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                LogUtil.d(errorCode+errorMsg);
                hideLoading();
            }

            @Override
            public void onSuccess(TokenResponse data) {
                // On a non-null response the loading indicator stays visible and loginNew hides it
                // when the login finishes; a null response ends the chain here.
                if(data != null ){
                    loginNew(data.getUserId(),data.getAccessToken());
                }else{
                    hideLoading();
                }
            }


        });
    }

    public void loginNew(String id, final String token){
        // token is final so the anonymous listener below can still read it when it builds the
        // UserRequest.
        LoginInfo info = new LoginInfo(id,token);
        HttpAction.getHttpAction().login(info, new OnHttpRequestListener<LoginInfo>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                LogUtil.d(errorCode+errorMsg);
                hideLoading();
            }

            @Override
            public void onSuccess(LoginInfo data) {
                // Hidden before the null check, so the indicator clears even when the login
                // succeeds but returns no data.
                hideLoading();
                if (data != null){
                    UserRequest request = new UserRequest();
                    // The user id is taken from the account on the returned LoginInfo, not from
                    // the id argument.
                    request.setUserId(data.getAccount());
                    request.setAccessToken(token);
                    request.setUserName("pl" + SPManager.getUsername());
                    // The user is stored before DoorbellHomeActivity is started, so it is already
                    // set when that activity opens.
                    ControlCenter.getUserManager().setUser(request);
                    Intent intent = new Intent(getContext(), DoorbellHomeActivity.class);
                    startActivity(intent);
                }

            }
        });
    }
}
