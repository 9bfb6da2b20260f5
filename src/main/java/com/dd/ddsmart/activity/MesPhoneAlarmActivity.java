/*
 * Shows the family's SMS and phone-call records in three tabs, with recharge and search entries,
 * and swaps the tabs for a no-data panel when there is nothing to show. The user id and the
 * last-used family id are read once in onCreate. Then the server is asked for the first page of
 * records and for the family's info. Both callbacks toggle the same four views, so whichever
 * answer arrives last decides what is visible. The family-info answer also caches the SMS balance
 * and pay flag in SPManager, which the search entry reads later. Both requests are sent again on
 * every onResume.
 */
package com.dd.ddsmart.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.FmPagerAdapter;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.SPManager;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.fragment.Tab2Fragment;
import com.dd.ddsmart.fragment.Tab3Fragment;
import com.dd.ddsmart.fragment.TabFragment;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.FamilyInfoBean;
import com.dd.ddsmart.model.SmsCallBean;
import com.dd.ddsmart.widget.HorizontalTitleLayout;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class MesPhoneAlarmActivity extends BaseActivity implements View.OnClickListener {
    private HorizontalTitleLayout horizontalTitleLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout llRecharge;
    private LinearLayout llSearch;
    private FmPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    LinearLayout llShowNoData;
    Button btGoBuy;
    TextView tvShowUse;
    /**
     * The tab labels are matched by index to the three fragments added in init: all, SMS and
     * calls.
     */
    private String[] titles = {"全部", "短信", "电话"};

    String familyId;//当前家庭Id
    int uid;//当前用户Id
    String payMealTpye;//付费套餐类型

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mesphone_alert);
        uid = UserManager.getCurrentUserId();
        // The family id is read only once, so if the family changes while this screen stays open,
        // onResume still queries the old one.
        familyId = SPManager.getLastFamilyId() + "";
        payMealTpye = "1";//默认
        initView();
        init();
        initData();
    }

    private void initData() {
        // Both requests are issued from a new thread. Because onResume runs right after onCreate,
        // each request is sent twice on first start.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getAllSmsCall(familyId, 1, 10);
                getFamilyInfo(uid, familyId);
            }
        }).start();
    }

    private void initView() {
        immerse(true);
        horizontalTitleLayout = findViewById(R.id.titleLayout);
        horizontalTitleLayout.setTitleImmerseHeight(50, 180);
        llShowNoData = findViewById(R.id.ll_ShowNoData);
        btGoBuy = findViewById(R.id.bt_GoBuy);
        tvShowUse = findViewById(R.id.tv_ShowUse);
    }

    private void init() {
        llRecharge = findViewById(R.id.ll_Recharge);
        llRecharge.setOnClickListener(this);
        llSearch = findViewById(R.id.ll_Search);
        llSearch.setOnClickListener(this);
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);

        fragments.add(new TabFragment());
        fragments.add(new Tab2Fragment());
        fragments.add(new Tab3Fragment());
        // Labels are set only after the adapter is attached, so they replace whatever labels the
        // pager setup produced. getTabAt(i) expects titles and fragments to have the same length
        // and order.
        for (int i = 0; i < titles.length; i++) {
            tabLayout.addTab(tabLayout.newTab());
        }
        tabLayout.setupWithViewPager(viewPager, false);

        pagerAdapter = new FmPagerAdapter(fragments, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        for (int i = 0; i < titles.length; i++) {
            tabLayout.getTabAt(i).setText(titles[i]);
        }
        btGoBuy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The buy button on the no-data panel and the recharge row both open RechargeActivity.
            case R.id.bt_GoBuy:
            case R.id.ll_Recharge:
                startActivity(RechargeActivity.class);
                break;
            case R.id.ll_Search:
                // Search opens whenever the cached PaySms value is anything other than 1; with 1,
                // a toast says no plan has been bought yet. The value comes from the last
                // getFamilyInfo answer, so before that answer arrives, whatever SPManager already
                // held decides.
                if (SPManager.getPaySms() != 1) {
                    startActivity(RechargeSearchActivity.class);
                } else {
                    Toast.makeText(this, "还未购买套餐，请购买后查询", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * 所有短信电话记录
     */
    private void getAllSmsCall(String familyId, int page, int pageSize) {
        // Only the total count is used. A total of zero or less, a missing data object or a null
        // body shows the no-data panel. Parse errors are only printed and leave the views
        // unchanged. Both callers ask for page 1 with 10 rows, but the records themselves are not
        // passed to the tabs here.
        NetManager.getAllSmsCall(familyId, page, pageSize,
                new BaseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            try {
                                Gson gson = new Gson();
                                SmsCallBean bean = gson.fromJson(jsonObject.toString(), SmsCallBean.class);
                                if (bean.getData() != null) {
                                    if (bean.getData().getTotal() <= 0) {
                                        //查询不到相关信息
                                        llShowNoData.setVisibility(View.VISIBLE);
                                        tvShowUse.setVisibility(View.GONE);
                                        tabLayout.setVisibility(View.GONE);
                                        viewPager.setVisibility(View.GONE);
                                    } else {
                                        llShowNoData.setVisibility(View.GONE);
                                        tvShowUse.setVisibility(View.VISIBLE);
                                        tabLayout.setVisibility(View.VISIBLE);
                                        viewPager.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    llShowNoData.setVisibility(View.VISIBLE);
                                    tvShowUse.setVisibility(View.GONE);
                                    tabLayout.setVisibility(View.GONE);
                                    viewPager.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            llShowNoData.setVisibility(View.VISIBLE);
                            tvShowUse.setVisibility(View.GONE);
                            tabLayout.setVisibility(View.GONE);
                            viewPager.setVisibility(View.GONE);
                        }
                    }

                    // Both failure paths leave the views as they were after BaseCallback's own
                    // handling.
                    @Override
                    public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                        super.onFail(call, response);
                    }

                    @Override
                    public void onFailure(Call call, Throwable error) {
                        super.onFailure(call, error);
                    }
                });
    }

    /**
     * Caches the family's SMS balance string and pay flag. It then shows the no-data panel when
     * the balance is exactly "0", and the tabs otherwise. A missing data object or balance throws
     * inside the try and is only printed.
     */
    private void getFamilyInfo(int uid, String familyId) {
        NetManager.getFamilyInfo(uid, familyId,
                new BaseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            try {
                                Gson gson = new Gson();
                                FamilyInfoBean bean = gson.fromJson(jsonObject.toString(), FamilyInfoBean.class);
                                FamilyInfoBean.DataBean.FamilyBean familyBean = bean.getData().getFamily();
                                if (familyBean != null) {
                                    SPManager.setUserSmschars(familyBean.getUserSmschars());
                                    SPManager.setPaySms(familyBean.getPaySms());
                                    if (familyBean.getUserSmschars().equals("0")) {
                                        llShowNoData.setVisibility(View.VISIBLE);
                                        tvShowUse.setVisibility(View.GONE);
                                        tabLayout.setVisibility(View.GONE);
                                        viewPager.setVisibility(View.GONE);
                                    } else {
                                        llShowNoData.setVisibility(View.GONE);
                                        tvShowUse.setVisibility(View.VISIBLE);
                                        tabLayout.setVisibility(View.VISIBLE);
                                        viewPager.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            llShowNoData.setVisibility(View.VISIBLE);
                            tvShowUse.setVisibility(View.GONE);
                            tabLayout.setVisibility(View.GONE);
                            viewPager.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                        super.onFail(call, response);
                    }

                    @Override
                    public void onFailure(Call call, Throwable error) {
                        super.onFailure(call, error);
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the records and the family info each time the screen returns to the
        // foreground, for example on coming back from RechargeActivity.
        getAllSmsCall(familyId, 1, 10);
        getFamilyInfo(uid, familyId);
    }
}
