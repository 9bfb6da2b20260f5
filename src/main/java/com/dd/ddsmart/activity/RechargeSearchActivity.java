/*
 * Lists the SMS and phone notification packages already bought for the last used family. initData
 * reads the family id and requests the list through NetManager on a new thread. The success
 * callback parses the JSON with Gson into PaySmsAlreadyBuy and fills the message row or the phone
 * row, depending on each entry's package name. Each row shows the quota, the count and the
 * purchase-to-end date range. timeStamp2Date rewrites each date from dashes to dots for display.
 */
package com.dd.ddsmart.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.SPManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.PaySmsAlreadyBuy;
import com.dd.ddsmart.widget.HorizontalTitleLayout;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class RechargeSearchActivity extends BaseActivity {
    private HorizontalTitleLayout horizontalTitleLayout;
    String familyId;
    private LinearLayout llMessage;
    private LinearLayout llPhone;
    private TextView tvMessage;
    private TextView tvMessageCount;
    private TextView tvMessageDate;
    private TextView tvTelephone;
    private TextView tvPhoneCount;
    private TextView tvPhoneDate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_search);
        initView();
        init();
        initData();
    }

    private void initData() {
        // The id is turned into a string by concatenation, so 12 becomes "12".
        familyId = SPManager.getLastFamilyId() + "";
        new Thread(new Runnable() {
            @Override
            public void run() {
                getPaySms(familyId);
            }
        }).start();
    }

    private void initView() {
        immerse(true);
        horizontalTitleLayout = (HorizontalTitleLayout) findViewById(R.id.titleLayout);
        horizontalTitleLayout.setTitleImmerseHeight(50, 180);
        llMessage = (LinearLayout) findViewById(R.id.ll_Message);
        llPhone = (LinearLayout) findViewById(R.id.ll_Phone);

        tvMessage = (TextView) findViewById(R.id.tvMessage);
        tvMessageCount = (TextView) findViewById(R.id.tvMessageCount);
        tvMessageDate = (TextView) findViewById(R.id.tvMessageDate);
        tvTelephone = (TextView) findViewById(R.id.tvTelephone);
        tvPhoneCount = (TextView) findViewById(R.id.tvPhoneCount);
        tvPhoneDate = (TextView) findViewById(R.id.tvPhoneDate);
    }

    private void init() {
    }

    private void getPaySms(String FamilyId) {
        NetManager.getPaySms(FamilyId, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // A null response leaves both rows exactly as the layout defined them.
                if (null != response) {
                    try {
                        PaySmsAlreadyBuy PaySmsBuy = new Gson().fromJson(response.toString(), PaySmsAlreadyBuy.class);

                        List<PaySmsAlreadyBuy.DataBean> paySmsList = PaySmsBuy.getData();

                        // An empty list hides both rows. With a non-empty list, a row is shown
                        // only when a matching entry exists, and a row with no match keeps its
                        // layout visibility.
                        if (paySmsList.size() > 0) {
                            for (int i = 0; i < paySmsList.size(); i++) {
                                PaySmsAlreadyBuy.DataBean dataBean = paySmsList.get(i);
                                PaySmsAlreadyBuy.DataBean message = new PaySmsAlreadyBuy.DataBean();
                                PaySmsAlreadyBuy.DataBean phone = new PaySmsAlreadyBuy.DataBean();
                                // Matches on the exact package name. "短信通知套餐" fills the SMS row
                                // and "电话通知套餐" fills the phone row, and entries with any other
                                // name are ignored. If two entries share a name, the later one
                                // overwrites the earlier one.
                                if (dataBean.getPayMeal().equals("短信通知套餐")) {
                                    llMessage.setVisibility(View.VISIBLE);
                                    // The SMS quota is shown as "N条/M天", built from getMesMinute
                                    // and getMesDay.
                                    tvMessage.setText(dataBean.getMesMinute() + "条" + "/" + dataBean.getMesDay() + "天");
                                    tvMessageCount.setText(dataBean.getMesNumber());
                                    String dateFormat_one = timeStamp2Date(dataBean.getPayDate());
                                    String dateFormat_two = timeStamp2Date(dataBean.getPayEndDate());
                                    // The range is shown as the reformatted purchase date and end
                                    // date joined by "-".
                                    tvMessageDate.setText(dateFormat_one + "-" + dateFormat_two);

                                } else if (dataBean.getPayMeal().equals("电话通知套餐")) {
                                    llPhone.setVisibility(View.VISIBLE);
                                    // The phone quota is shown as "N分钟/M天", built from
                                    // getPhoneNumber and getPhoneDay. The count label comes from
                                    // getPhoneMinute.
                                    tvTelephone.setText(dataBean.getPhoneNumber() + "分钟" + "/" + dataBean.getPhoneDay() + "天");
                                    tvPhoneCount.setText(dataBean.getPhoneMinute());
                                    String dateFormat_one = timeStamp2Date(dataBean.getPayDate());
                                    String dateFormat_two = timeStamp2Date(dataBean.getPayEndDate());
                                    tvPhoneDate.setText(dateFormat_one + "-" + dateFormat_two);

                                }
                            }
                        } else {
                            llMessage.setVisibility(View.GONE);
                            llPhone.setVisibility(View.GONE);
                        }
                        String jsonArray = PaySmsBuy.toString();
                        Log.e("zfbOrder.getData()", jsonArray);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                // Failures are passed to the base callback, and this screen makes no change of its
                // own.
                super.onFail(call, response);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    //  yyyy-MM-dd 格式转为 yyyy.MM.dd
    public static String timeStamp2Date(String time_Stamp) {
        Date outTime = null;

        try {
            // Parses with the pattern "yyyy-MM-dd". A parse error is printed, and outTime then
            // stays null.
            outTime = new SimpleDateFormat("yyyy-MM-dd").parse(time_Stamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        // Formats the parsed date with dots, so only the separators change and the day is the
        // same.
        String time = dateFormat.format(outTime);
        return time;
    }
}
