/*
 * Lists the phone-notification plans fetched from the server and lets the user buy one with WeChat
 * Pay or Alipay. onCreateView reads the user and family ids, and init starts a background thread
 * that fetches the plans and binds them to SpAdapter. A row's pay button opens a bottom dialog;
 * the chosen method is stored in paymentMethod, and the dialog's pay button calls payType. Alipay
 * results come back through mHandler, and WeChat results arrive as EventBus messages, which the
 * fragment receives between onStart and onDestroy. Flags kept by SPManager decide what follows a
 * payment, including the navigation done in onResume.
 */
package com.dd.ddsmart.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dd.ddsmart.R;
import com.dd.ddsmart.activity.RechargeSearchActivity;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.SPManager;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.PayResult;
import com.dd.ddsmart.model.PaymentTypeListData;
import com.dd.ddsmart.model.WXOrder;
import com.dd.ddsmart.model.ZfbOrder;
import com.dd.ddsmart.widget.MAlertDialog;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class TelephoneFragment extends Fragment {
    RecyclerView rvResult;
    String userid;
    String familyId;
    /**
     * Replaced as a whole by each getSetMeal response; the adapter holds this same list reference.
     */
    List<PaymentTypeListData.DataBean> listAll = new ArrayList<>();
    /**
     * 0 means no method chosen, 1 WeChat and 2 Alipay. It is reset to 0 whenever the dialog
     * closes, so a reopened dialog needs a fresh choice.
     */
    private int paymentMethod = 0;
    /**
     * Message code that links the message built in paymentZfb to the matching case in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Replaced each time jumpPaymentPhone runs; the success handlers dismiss whichever dialog was
     * created last.
     */
    private MAlertDialog dialogRepaymentPhone;
    /**
     * Holds the Alipay order string returned by the server, which is handed to paymentZfb.
     */
    String orderInfo = "";
    private View repaymentPhoneView;
    /**
     * Sent to the server to select the plan list, and also used as the prefix of the plan text in
     * the dialog.
     */
    String mealType="电话通知套餐";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_telephone_tab, container,false);
        // Both ids are turned into strings by concatenation, since the order requests take them as
        // strings.
        userid = UserManager.getCurrentUserId()+"";
        familyId = SPManager.getLastFamilyId()+"";
        init(view);
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible again, but unregistering happens
        // only in onDestroy. EventBus throws if the same subscriber is registered twice, so the
        // check is required.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void init(View view) {
        rvResult = view.findViewById(R.id.rvPhone);
        rvResult.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        initData();
    }

    private void initData() {
        // The plan request starts on its own thread, so onCreateView returns without waiting for
        // it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getSetMeal(mealType);
            }
        }).start();

    }

  //电话
    private void jumpPaymentPhone(final int mealId,final String mealNumber,final String mealDay,String price) {
        // A fresh view is inflated on every call, so both method icons start unselected and no
        // listener carries over from an earlier dialog.
        repaymentPhoneView = LayoutInflater.from(getActivity()).inflate(R.layout.payment_method_dialog, null);
        dialogRepaymentPhone = new MAlertDialog.Builder(getActivity())
                .setContentView(repaymentPhoneView).setCanceledOnTouchOutside(true)
                .setIsCorner(true).create().setGravity(Gravity.BOTTOM).setWidthType(-1);
        // The reset happens here for every way the dialog can close, including a touch outside it,
        // since setCanceledOnTouchOutside is true.
        dialogRepaymentPhone.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                paymentMethod = 0;
            }
        });
        ImageView ivCancel = repaymentPhoneView.findViewById(R.id.ivCancel);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentMethod = 0;
                dialogRepaymentPhone.dismiss();
            }
        });

        TextView tvName = repaymentPhoneView.findViewById(R.id.price);   //填写支付金额
        tvName.setText(price);

        TextView tvMeal = repaymentPhoneView.findViewById(R.id.tvMeal); //所选电话套餐名
        // With mealNumber "100" and mealDay "30", this shows mealType followed by "100分钟/30天",
        // with no space after the plan name.
        tvMeal.setText(mealType+mealNumber + "分钟/" + mealDay+"天");
        final ImageView ivWeixin = repaymentPhoneView.findViewById(R.id.iv_weixin);
        final ImageView ivZfb = repaymentPhoneView.findViewById(R.id.iv_zfbright);
        // Each icon tap records its method and swaps the two check images, so the last tap made
        // before paying wins.
        ivWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivWeixin.setImageResource(R.mipmap.icon_style_choose);
                ivZfb.setImageResource(R.mipmap.icon_style_normal);
                paymentMethod = 1;

            }
        });
        ivZfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentMethod = 2;
                ivZfb.setImageResource(R.mipmap.icon_style_choose);
                ivWeixin.setImageResource(R.mipmap.icon_style_normal);

            }
        });
        Button btPayment = repaymentPhoneView.findViewById(R.id.bt_payment);
        btPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // payType reads paymentMethod at the moment of the click, not when the dialog
                // opened.
                payType(mealId);

            }
        });
        dialogRepaymentPhone.show();
    }
 //点击支付取值
    private void payType(final int mealId){
        // Pay type 2 marks this purchase as the phone plan, and onEventMainThread ignores WeChat
        // results unless this value is still 2. It is written even when no method is chosen.
        SPManager.setPAYTYPEOF(2);
        // Each order request runs on a new thread. If no method is chosen, only an alert is shown
        // and no request is made.
        if (paymentMethod == 1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    wxPayInfo(mealId,userid,familyId);
                }
            }).start();
        } else if (paymentMethod == 2) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getOrderInfo(mealId,userid,familyId);
                }
            }).start();
        } else {
            showAlert(getActivity(), "请先选择支付方式");
        }
    }

    /**
     * Created with no explicit looper, so it uses the looper of the thread that builds the
     * fragment. This lets the background Alipay thread pass its result back for the dialog and
     * toast work.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        dialogRepaymentPhone.dismiss();
                        Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_LONG).show();
                        // If the device-jump flag is 1, it is cleared first so it applies only
                        // once, and DEVICE_PAY_SUCCESS is posted for other subscribers instead of
                        // navigating. Otherwise success-jump is set to 2 and
                        // RechargeSearchActivity opens. When the user comes back, onResume sees 2
                        // with WXSUCCESS not 2, clears the flag and finishes the host activity.
                        if(SPManager.getISDEVICEJUMP()==1){
                            SPManager.setISDEVICEJUMP(0);
                            EventBus.getDefault().post(new EventMessage("DEVICE_PAY_SUCCESS"));
                        }else {
                            SPManager.setPAYSUCCESSJUMP(2);
                            Intent intent = new Intent(getActivity(), RechargeSearchActivity.class);
                            getActivity().startActivity(intent);
                        }

                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // A cancel closes the dialog just as a success does.
                        dialogRepaymentPhone.dismiss();
                        Toast.makeText(getActivity(), "支付取消", Toast.LENGTH_LONG).show();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // A pending result leaves the dialog open and only reports the state.
                        Toast.makeText(getActivity(), "支付结果确认中", Toast.LENGTH_LONG).show();
                    } else {
                        // Any other status, including a null one, counts as failure, and the
                        // dialog stays open so the user can pay again.
                        Toast.makeText(getActivity(), "支付失败,请重新支付", Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 电话套餐列表
     */
    public void getSetMeal(String mealType){
        // The JSON response is parsed into PaymentTypeListData with Gson. A parse error is only
        // printed, which leaves the list and the adapter as they were.
        NetManager.getSetMeal(mealType, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    try {
                        Gson gson = new Gson();
                        PaymentTypeListData result = gson.fromJson(response.toString(), PaymentTypeListData.class);
                        String info = result.getInfo();
                        listAll = result.getData();
                        // A null list from the response is shown as an empty list, since
                        // getItemCount reports 0 for it.
                        rvResult.setAdapter(new SpAdapter(listAll));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                // Failure handling is left to BaseCallback; no message is shown here.
                super.onFail(call, response);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    private void paymentZfb(final String orderInfo){
        // payV2 blocks until the Alipay flow finishes, so it runs on its own thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(getActivity());
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                // The result map travels inside a Message so that it is handled on mHandler's
                // thread instead of the pay thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

  //发送微信
    private void paymentWX(WXOrder.DataBean data){
        // The same id is passed to createWXAPI and registerApp; the request's own appId comes from
        // the server order.
        String APP_PATH = "YOUR_WECHAT_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), APP_PATH, true);
        api.registerApp(APP_PATH);
        if (null != api) {
            // Every field except packageValue is copied from the server's prepay order.
            // packageValue is the fixed "Sign=WXPay" that WeChat app payment expects.
            PayReq req = new PayReq();
            req.appId = data.getAppid();
            req.partnerId = data.getPartnerid();
            req.prepayId = data.getPrepayid();
            req.nonceStr = data.getNoncestr();
            req.timeStamp = data.getTimestamp();
            req.packageValue = "Sign=WXPay";
            req.sign = data.getSign();
            api.sendReq(req);
        }
    }

  //支付宝获取订单，传服务器
    private void getOrderInfo(int mealId,String userid,String familyId){
        // The server returns the signed Alipay order string in data. Only a non-null, non-empty
        // string starts payment; anything else ends silently.
        NetManager.getOrderInfo(mealId,userid,familyId, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    try {
                        Gson gson = new Gson();
                        ZfbOrder result = gson.fromJson(response.toString(), ZfbOrder.class);
                        String info = result.getInfo();
                        // Stored in the field as well as passed on, so the last order string stays
                        // on the fragment.
                        orderInfo = result.getData();
                        if(orderInfo!=null&&!orderInfo.isEmpty()){
                            paymentZfb(orderInfo);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                super.onFail(call, response);

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

  //微信获取订单，传服务器
    private void wxPayInfo(int mealId,String userid,String familyId){
        // The server returns WeChat prepay fields in data. A null data object means no payment
        // request is sent.
        NetManager.wxPayInfo(mealId,userid,familyId, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    try {
                        Gson gson = new Gson();
                        WXOrder result = gson.fromJson(response.toString(), WXOrder.class);
                        String info = result.getInfo();
                        WXOrder.DataBean data = result.getData();
                        if(data!=null){
                            paymentWX(data);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                super.onFail(call, response);

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

  //通知提示框
    private static void showAlert(Context ctx, String info) {
        // Convenience overload that passes no dismiss listener.
        showAlert(ctx, info, null);
    }

    private static void showAlert(Context ctx, String info, DialogInterface.OnDismissListener listener) {
        // The dialog has one confirm button with no click action, so it just closes.
        new AlertDialog.Builder(ctx)
                .setMessage(info)
                .setPositiveButton(R.string.confirm, null)
                .setOnDismissListener(listener)
                .show();
    }
  //adapter
    public class SpAdapter extends RecyclerView.Adapter<SpAdapter.ViewHolder> {
        /**
         * Keeps the list reference given by the caller, so it is not a copy of listAll.
         */
        private List<PaymentTypeListData.DataBean> mAdapterData;


        public SpAdapter(List<PaymentTypeListData.DataBean> list) {
            mAdapterData = list;
        }

        public void setData(List<PaymentTypeListData.DataBean> data) {
            mAdapterData = data;
        }

        @NonNull
        @Override
        public SpAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row's layout params are set by hand on the next
            // line to fill the list width.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_phone_item, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ViewHolder mHolder = new ViewHolder(view);
            return mHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull SpAdapter.ViewHolder holder, int position) {
            // Each row's values are captured in final locals, so its click listener opens the
            // dialog with that row's plan.
            final PaymentTypeListData.DataBean item = mAdapterData.get(position);
            final String mealNumber = item.getMealNumber();
            final String mealDay = item.getMealDay();
            final String price = item.getPrice();
            // With type "A", 100 minutes and 30 days, the row shows "A 100分钟/30天", which has a
            // space the dialog text lacks.
            holder.tvSetMeal1.setText(item.getMealType() + " " + item.getMealNumber() + "分钟" + "/" + item.getMealDay() + "天");
            holder.price.setText(item.getPrice() + "元");
            holder.tvContent1.setText(item.getContent());
            final int mealId=item.getId();
            holder.btPayPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Values 1 and 2 open the payment dialog, and 3 and 4 show an
                    // already-purchased toast. Any other value does nothing on tap.
                    switch(SPManager.getPaySms()){
                        case 1:
                        case 2:
                            jumpPaymentPhone(mealId,mealNumber,mealDay,price);
                            break;
                        case 3:
                        case 4:
                            Toast.makeText(getActivity(),"电话套餐已购买，不能重复购买", Toast.LENGTH_LONG).show();
                            break;
                    }


                }
            });
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvSetMeal1;
            TextView tvContent1;
            TextView price;
            Button btPayPhone;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvSetMeal1 = itemView.findViewById(R.id.tvSetMeal1);
                tvContent1 = itemView.findViewById(R.id.tvContent1);
                price = itemView.findViewById(R.id.price);
                btPayPhone=itemView.findViewById(R.id.bt_PayPhone);
            }
        }

        @Override
        public int getItemCount() {
            return mAdapterData == null ? 0 : mAdapterData.size();
        }
    }


    //发送微信成功或失败取值
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage message) {
        // The posts that finish the Alipay and WeChat flows both arrive here; this handler acts
        // only on the WeChat ones.
        String action = message.getAction();
        switch (action) {
            case "WEIXIN_PAY_SUCCESS":
                // Results are handled only when payType set pay type 2; with any other value the
                // event is ignored here.
                if(SPManager.getPAYTYPEOF()==2){
                    dialogRepaymentPhone.dismiss();

                    Toast.makeText(getActivity(), "微信支付成功", Toast.LENGTH_LONG).show();
                    if (SPManager.getISDEVICEJUMP() == 1) {
                        SPManager.setISDEVICEJUMP(0);
                        EventBus.getDefault().post(new EventMessage("DEVICE_PAY_SUCCESS"));
                    } else {
                        // A WeChat success does not navigate at once. Both flags are set to 2 so
                        // that onResume opens RechargeSearchActivity when control returns from
                        // WeChat. It then clears WXSUCCESS but keeps success-jump at 2, so the
                        // next onResume finishes the host activity.
                        SPManager.setPAYSUCCESSJUMP(2);
                        SPManager.setWXSUCCESS(2);
                    }
                }
                break;
            case "WEIXIN_PAY_CANCEL":
                if(SPManager.getPAYTYPEOF()==2){

                    Toast.makeText(getActivity(), "微信支付已取消", Toast.LENGTH_LONG).show();

                }
                break;
            case "WEIXIN_PAY_FAIL":
                if (SPManager.getPAYTYPEOF() == 2) {

                    Toast.makeText(getActivity(), "微信支付失败", Toast.LENGTH_LONG).show();

                }
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onStart.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // With success-jump at 2, WXSUCCESS decides the step: if it is 2, RechargeSearchActivity
        // opens first. Otherwise the flag is cleared and the host activity finishes, as after an
        // Alipay success.
        if(SPManager.getPAYSUCCESSJUMP()==2){
            //当支付成功跳转至RechargeSearchActivity
            if(SPManager.getWXSUCCESS()==2){
                SPManager.setWXSUCCESS(0);
                Intent intent = new Intent(getActivity(), RechargeSearchActivity.class);
                getActivity().startActivity(intent);
            }else{
                SPManager.setPAYSUCCESSJUMP(0);
                getActivity().finish();
            }
        }
    }
}
