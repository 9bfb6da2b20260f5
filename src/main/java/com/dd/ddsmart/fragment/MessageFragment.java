/*
 * Lists the SMS-notification plans fetched from the server and lets the user buy one through
 * WeChat Pay or Alipay. onCreateView reads the user and family ids, then a background thread asks
 * NetManager for the plan list, and the reply fills the RecyclerView through SpAdapter. Tapping a
 * plan's buy button opens a bottom dialog whose icons set paymentMethod, and its pay button sends
 * payType off to request a server-signed order. Alipay results come back through mHandler and
 * WeChat results through EventBus events; both record flags in SPManager that onResume later reads
 * to open the recharge screen or close the host activity.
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
import android.support.annotation.Nullable;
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

/*---------------短信通知界面---------------*/
public class MessageFragment extends Fragment {
    /*-------------支付宝---------------*/
    private static final int SDK_PAY_FLAG = 1;
    /*-------------所有套餐列表集合---------------*/
    List<PaymentTypeListData.DataBean> listAll = new ArrayList<>();
    /**
     * Its adapter is replaced, not updated, each time the plan list arrives in getSetMeal.
     */
    RecyclerView rvResult;
    /**
     * Reset to 0 whenever the payment dialog is dismissed, so every newly opened dialog needs a
     * fresh choice before payType will start a payment.
     */
    private int paymentMethod = 0;//0:未选择支付方式，1：微信支付，2：支付宝
    /*-------------支付宝订单信息---------------*/
    String orderInfo = "";
    /*-------------对话框的视图信息---------------*/
    private View repaymentDialogView;
    /*-------------对话框---------------*/
    private MAlertDialog dialogRepayment;
    /*-------------用户标识---------------*/
    String userid;
    /**
     * Both ids are stored as text built in onCreateView and passed unchanged to the order
     * requests.
     */
    String familyId;
    /*-------------充值短信---------------*/
    String mealType = "短信通知套餐";
    /*-------------支付宝验签异步回调---------------*/
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Runs on the looper of the thread that created the fragment, so the Alipay result can
        // show toasts, dismiss the dialog and start activities here even though paymentZfb
        // produces it on a worker thread.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the result map returned by PayTask.payV2.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // The status is compared as text: 9000 is treated as success, 6001 as
                    // cancelled, 8000 as still being confirmed, and anything else, including null,
                    // as failure.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        dialogRepayment.dismiss();
                        Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_LONG).show();
                        // A device-jump flag of 1 is consumed here by resetting it to 0, and a
                        // DEVICE_PAY_SUCCESS event is posted instead of opening the recharge
                        // screen.
                        if (SPManager.getISDEVICEJUMP() == 1) {
                            SPManager.setISDEVICEJUMP(0);
                            //支付成功后跳转到设备界面的通知
                            EventBus.getDefault().post(new EventMessage("DEVICE_PAY_SUCCESS"));
                        } else {
                            // On this path the WeChat-success flag stays 0, so when the user comes
                            // back from RechargeSearchActivity, onResume sees only this flag and
                            // finishes the host activity.
                            SPManager.setPAYSUCCESSJUMP(1);
                            Intent i = new Intent(getActivity(), RechargeSearchActivity.class);
                            getActivity().startActivity(i);
                        }
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (TextUtils.equals(resultStatus, "6001")) {
                            Toast.makeText(getActivity(), "支付取消", Toast.LENGTH_LONG).show();
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(getActivity(), "支付结果确认中", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), "支付失败,请重新支付", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_message_tab, container, false);
        // Concatenating with an empty string turns the ids into text; a null value would become
        // the text null.
        userid = "" + UserManager.getCurrentUserId();
        familyId = "" + SPManager.getLastFamilyId();
        init(inflate);
        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check keeps a later onStart, after the fragment returns from the background, from
        // registering a second time, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    private void init(View v) {
        rvResult = v.findViewById(R.id.rv);
        rvResult.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        initData();
    }

    private void initData() {
        // The plan request starts off the main thread; rows appear only once getSetMeal's callback
        // sets an adapter.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getSetMeal(mealType);
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here rather than in onStop means WeChat payment events still reach
        // onEventMainThread while the fragment is stopped, for example while the WeChat app is in
        // front.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 充值界面：套餐属性
     */
    public class SpAdapter extends RecyclerView.Adapter<SpAdapter.ViewHolder> {
        /**
         * setData only swaps this reference; a caller must notify the adapter itself for rows to
         * refresh.
         */
        private List<PaymentTypeListData.DataBean> mAdapterData;

        public SpAdapter(List<PaymentTypeListData.DataBean> mAdapterData) {
            this.mAdapterData = mAdapterData;
        }

        public void setData(List<PaymentTypeListData.DataBean> pAdapterData) {
            this.mAdapterData = pAdapterData;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row is inflated without a parent, so the explicit LayoutParams below are what
            // make it full width and as tall as its content.
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_message_item, null);
            inflate.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // A plan with count 100 and 30 days shows its type followed by 100次/30天, and the price
            // gets the 元 suffix.
            PaymentTypeListData.DataBean dataBean = mAdapterData.get(position);
            final String mealNumber = dataBean.getMealNumber();
            final String mealDay = dataBean.getMealDay();
            final String price = dataBean.getPrice();
            holder.tvSetMeal.setText(dataBean.getMealType() + " " + dataBean.getMealNumber() + "次/" + dataBean.getMealDay() + "天");
            holder.price.setText(dataBean.getPrice() + "元");
            holder.tvContent.setText(dataBean.getContent());
            // The id and the texts are held in finals so the click listener can pass them to the
            // payment dialog.
            final int mealId = dataBean.getId();
            holder.btPaySMS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The purchase state from SPManager decides the action: 1 or 3 opens the
                    // payment dialog, 2 or 4 shows the already-bought message, and any other value
                    // makes the tap do nothing.
                    switch (SPManager.getPaySms()) {
                        case 1:
                        case 3:
                            jumpPaymentMessage(mealId, mealNumber, mealDay, price);
                            break;
                        case 2:
                        case 4:
                            Toast.makeText(getActivity(), "短信套餐已购买，不能重复购买", Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mAdapterData.size();
        }

        //适配器中的控件
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvSetMeal;
            TextView tvContent;
            TextView price;
            Button btPaySMS;

            /**
             * Looks up the four row views once so onBindViewHolder can reuse them on every bind.
             */
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvSetMeal = itemView.findViewById(R.id.tvSetMeal);
                tvContent = itemView.findViewById(R.id.tvContent);
                price = itemView.findViewById(R.id.price);
                btPaySMS = itemView.findViewById(R.id.bt_PaySMS);
            }

        }
    }

    /**
     * 跳转到支付界面
     *
     * @param mealId
     * @param mealNumber
     * @param mealDay
     * @param price
     */
    private void jumpPaymentMessage(final int mealId, String mealNumber, String mealDay, String price) {
        // A new view and dialog are built on every tap and replace the previous dialogRepayment;
        // the Alipay handler and the WeChat event handler dismiss whichever dialog is stored there
        // at that moment.
        repaymentDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.payment_method_dialog, null);
        dialogRepayment = new MAlertDialog.Builder(getActivity())
                .setContentView(repaymentDialogView)
                .setCanceledOnTouchOutside(true)
                .setIsCorner(true)
                .create()
                .setGravity(Gravity.BOTTOM)
                .setWidthType(ViewGroup.LayoutParams.MATCH_PARENT);
        // Any dismissal, including a touch outside the dialog, clears the chosen payment method.
        dialogRepayment.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                paymentMethod = 0;
            }
        });
        final ImageView ivCancel = repaymentDialogView.findViewById(R.id.ivCancel);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentMethod = 0;
                dialogRepayment.dismiss();
            }
        });
        TextView tvPrice = repaymentDialogView.findViewById(R.id.price);
        tvPrice.setText(price);
        TextView tvMealtype = repaymentDialogView.findViewById(R.id.tvMeal);
        // The title uses the fixed plan label rather than the row's meal type, so count 50 and 30
        // days reads 短信通知套餐50次/30天.
        tvMealtype.setText("短信通知套餐" + mealNumber + "次/" + mealDay + "天");
        final ImageView ivWeixin = repaymentDialogView.findViewById(R.id.iv_weixin);
        final ImageView ivZfb = repaymentDialogView.findViewById(R.id.iv_zfbright);
        ivWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two icons act as a radio pair: choosing one shows it selected, resets the
                // other icon, and records 1 for WeChat or 2 for Alipay.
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

        Button btPayment = repaymentDialogView.findViewById(R.id.bt_payment);
        btPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after this tap; it closes only on a reported success, on
                // the cancel icon, or on a touch outside.
                payType(mealId);
            }
        });
        dialogRepayment.show();
    }

    /**
     * 选择支付方式
     *
     * @param mealId
     */
    private void payType(final int mealId) {
        // The pay-type flag is set to 1 before any branch, even when no method is chosen;
        // onEventMainThread acts on WeChat results only while it is 1.
        SPManager.setPAYTYPEOF(1);
        // Each order request runs on its own thread and uses the ids read in onCreateView.
        if (paymentMethod == 1) {
            //微信支付
            new Thread(new Runnable() {
                @Override
                public void run() {           //调微信支付接口
                    wxPayInfo(mealId, userid, familyId);
                }
            }).start();
        } else if (paymentMethod == 2) {
            //支付宝支付
            new Thread(new Runnable() {
                @Override
                public void run() {           //调支付宝支付接口
                    getOrderInfo(mealId, userid, familyId);
                }
            }).start();
        } else {
            //请先选择支付方式
            showAlert(getActivity(), "请先选择支付方式");
        }
    }

    /**
     * 获取套餐列表信息
     *
     * @param pMealType
     */
    public void getSetMeal(String pMealType) {
        // Posts the plan type to the server and, on a non-null reply, parses it with Gson into
        // PaymentTypeListData and installs a new SpAdapter over its data list; parse errors are
        // caught and printed.
        NetManager.getSetMeal(pMealType, new BaseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    try {
                        //解析
                        PaymentTypeListData payTypeListData = new Gson().fromJson(response.toString(), PaymentTypeListData.class);
                        String info = payTypeListData.getInfo();
                        Log.e("1111111111", info);
                        // listAll is replaced by the parsed list, and the new adapter holds that
                        // same list.
                        listAll = payTypeListData.getData();
                        SpAdapter adapter = new SpAdapter(listAll);
                        rvResult.setAdapter(adapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                // Both failure paths defer to BaseCallback's default handling; nothing is shown
                // from this class.
                super.onFail(call, response);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * 支付宝的支付，进入APP
     *
     * @param orderInfo
     */
    private void paymentZfb(final String orderInfo) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on its own thread and hands
        // its result map to mHandler with what set to SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                // The second argument asks the SDK to show its loading view while paying.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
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

    /**
     * 微信支付，进入APP
     */
    /*-------------微信支付---------------*/
    private void paymentWX(WXOrder.DataBean dataBean) {
        // A new IWXAPI is created and registered with the same app id on every payment, before the
        // request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "WX_APP_ID_PLACEHOLDER", true);
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        if (api != null) {
            PayReq request = new PayReq(); //调起微信APP的对象
            //下面是传给微信app的参数，我服务器那边给的是json格式，取得时候需要转换一下
            request.appId = dataBean.getAppid();
            request.partnerId = dataBean.getPartnerid();
            request.prepayId = dataBean.getPrepayid();
            request.nonceStr = dataBean.getNoncestr();
            request.timeStamp = dataBean.getTimestamp();
            // Fixed value that the WeChat SDK expects for app payments; all other request fields
            // come from the server's order data.
            request.packageValue = "Sign=WXPay";
            request.sign = dataBean.getSign();
            //在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
            api.sendReq(request);//发送调起微信的请求
        }
    }

    /*------------- 支付宝支付---------------*/
    private void getOrderInfo(int mealId, String userId, String familyId) {

        // Requests an Alipay order string for the plan, user and family; a non-empty result is
        // stored in orderInfo and passed to paymentZfb, while an empty or missing one ends the
        // flow without a message.
        NetManager.getOrderInfo(mealId, userId, familyId, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    try {
                        //解析
                        ZfbOrder payTypeListData = new Gson().fromJson(response.toString(), ZfbOrder.class);
                        String info = payTypeListData.getInfo();
                        orderInfo = payTypeListData.getData();
                        if (!TextUtils.isEmpty(orderInfo)) {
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

    /*------------- 微信支付---------------*/
    private void wxPayInfo(int mealId, String userId, String familyId) {


        // Same pattern for WeChat: the server returns the signed prepay fields, and paymentWX runs
        // only when the data object is present.
        NetManager.wxPayInfo(mealId, userId, familyId, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    try {
                        //解析
                        WXOrder payTypeListData = new Gson().fromJson(response.toString(), WXOrder.class);
                        String info = payTypeListData.getInfo();
                        WXOrder.DataBean dataBean = payTypeListData.getData();
                        if (dataBean != null) {
                            paymentWX(dataBean);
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

    /**
     * Shorthand for an alert with no dismiss listener.
     */
    private static void showAlert(Context ctx, String info) {
        showAlert(ctx, info, null);
    }

    private static void showAlert(Context ctx, String info, DialogInterface.OnDismissListener onDismiss) {
        // Shows the message with one confirm button that only closes it; onDismiss may be null.
        new AlertDialog.Builder(ctx).setMessage(info).setPositiveButton(R.string.confirm, null).setOnDismissListener(onDismiss).show();
    }

    /**
     * @param eventMessage 微信支付结果的通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        // Each WeChat action is acted on only while the pay-type flag is 1, so results arriving
        // while the flag holds another value are ignored.
        switch (eventMessage.getAction()) {
            case "WEIXIN_PAY_SUCCESS":
                if (SPManager.getPAYTYPEOF() == 1) {
                    dialogRepayment.dismiss();
                    Toast.makeText(getActivity(), "微信支付成功", Toast.LENGTH_LONG).show();
                    // Same device-jump handling as the Alipay success path.
                    if (SPManager.getISDEVICEJUMP() == 1) {
                        SPManager.setISDEVICEJUMP(0);
                        //支付成功后跳转到设备界面的通知
                        EventBus.getDefault().post(new EventMessage("DEVICE_PAY_SUCCESS"));
                    } else {
                        // Unlike the Alipay path, the recharge screen is not opened here; setting
                        // PAYSUCCESSJUMP and WXSUCCESS to 1 lets onResume open it when the
                        // fragment comes back to the front.
                        Toast.makeText(getActivity(), "微信支付成功", Toast.LENGTH_LONG).show();

                        SPManager.setPAYSUCCESSJUMP(1);
                        SPManager.setWXSUCCESS(1);
                    }
                }
                break;
            case "WEIXIN_PAY_FAIL":
                if (SPManager.getPAYTYPEOF() == 1) {
                    Toast.makeText(getActivity(), "微信支付失败", Toast.LENGTH_LONG).show();
                }
                break;
            case "WEIXIN_PAY_CANCEL":
                if (SPManager.getPAYTYPEOF() == 1) {
                    Toast.makeText(getActivity(), "微信支付已取消", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Trace after a WeChat success: the first resume sees both flags at 1, clears WXSUCCESS
        // and opens RechargeSearchActivity; on returning from it, the next resume sees
        // PAYSUCCESSJUMP 1 and WXSUCCESS 0, clears the jump flag and finishes the host activity.
        // After an Alipay success only the jump flag is set, so the first resume finishes the
        // activity.
        if (SPManager.getPAYSUCCESSJUMP() == 1) {
            if (SPManager.getWXSUCCESS() == 1) {
                SPManager.setWXSUCCESS(0);
                Intent i = new Intent(getActivity(), RechargeSearchActivity.class);
                getActivity().startActivity(i);
            } else {
                SPManager.setPAYSUCCESSJUMP(0);
                getActivity().finish();
            }
        }
    }
}
