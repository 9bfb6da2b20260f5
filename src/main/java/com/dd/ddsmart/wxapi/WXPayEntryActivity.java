/*
 * Receives the WeChat SDK callback for this app. onCreate creates an IWXAPI for app_id, registers
 * it and passes the launching Intent to handleIntent with this activity as handler, which leads to
 * onReq or onResp. onResp turns a payment result into an EventMessage on the default EventBus and
 * closes the activity.
 */
package com.dd.ddsmart.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dd.ddsmart.model.EventMessage;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{


	private IWXAPI msgApi;
	private String app_id = "YOUR_WECHAT_APP_ID";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		regToWx();
		findViews();
		addEvents();
	}

	/**
	 * 微信注册
	 */
	private void regToWx() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		msgApi = WXAPIFactory.createWXAPI(this, app_id, false);
		// 将应用的appId注册到微信
		msgApi.registerApp(app_id);
		msgApi.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: 微信支付结果
		if (resp.getType() == 5) {
			// Only errCode 0, -1 and -2 post an event and finish. Any other code, or any other
			// response type, leaves the activity open with nothing posted.
			if (resp.errCode == 0) {
				//支付成功发送通知。。。。。
				EventBus.getDefault().post(new EventMessage("WEIXIN_PAY_SUCCESS"));
				finish();
			}
			if(resp.errCode == -1){
				//支付失败发送通知。。。。。
				EventBus.getDefault().post(new EventMessage("WEIXIN_PAY_FAIL"));
				finish();
			}
			if(resp.errCode == -2){
				//用户取消发送通知。。。。。
				EventBus.getDefault().post(new EventMessage("WEIXIN_PAY_CANCEL"));
				finish();
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void addEvents() {
	}

	private void findViews() {
	}

}
