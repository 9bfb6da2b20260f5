/*
 * Shows a paged, pull-to-refresh list of every usage record for the last-used family, with no plan
 * filter on the request. onCreateView reads the family id and calls init, which sets up the
 * refresh header and footer and the RecyclerView and then starts the first load. Refresh resets
 * the shared page counter to 1 and load-more increments it. getAllSmsCall fetches that page
 * through NetManager, parses it with Gson and appends it to SpAdapter or builds a new one. A
 * failure rolls the counter back through restorePage. Rows show a phone or message icon depending
 * on each record's plan.
 */
package com.dd.ddsmart.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.SPManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.SmsCallBean;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class TabFragment extends Fragment {

    RecyclerView rvResult;
    String familyId;
    String payMealTpye;
    private SpAdapter adapter;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Most recent page received. It is reassigned on every success, while the adapter keeps the
     * list object from the page that created it.
     */
    List<SmsCallBean.DataBean.ListBean> listAll = new ArrayList<>();
    /**
     * 1-based number of the last requested page. Refresh sets it to 1, load-more increments it
     * before requesting, and restorePage undoes a failed increment.
     */
    int current = 1;
    int size = 10;
    LinearLayout ll_NoMSMUse;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        // String concatenation turns the stored family id into text whatever its type.
        familyId = "" + SPManager.getLastFamilyId();
        payMealTpye = "null";
        init(view);
        return view;
    }

    private void init(View view) {
        ll_NoMSMUse = view.findViewById(R.id.ll_NoMSMUse);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        //设置 Header 为 贝塞尔雷达 样式
        mRefreshLayout.setRefreshHeader(new BezierRadarHeader(getActivity()).setEnableHorizontalDrag(true));
        mRefreshLayout.setRefreshFooter(new BallPulseFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        //设置 Footer 为 球脉冲 样式
        mRefreshLayout.setReboundDuration(300);
        mRefreshLayout.setHeaderHeight(35);
        //刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // The refresh request is started on a new thread, and the counter reset happens
                // there just before the call.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        current = 1;
                        getAllSmsCall(familyId, current, size);
                    }
                }).start();
            }
        });
        //加载
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Increments first so the request asks for the following page. For example, after
                // page 2 current becomes 3 and page 3 is fetched.
                current++;
                getAllSmsCall(familyId, current, size);
            }
        });
        rvResult = view.findViewById(R.id.rv);
        rvResult.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Initial load, made with current at 1.
        initData();
    }

    private void initData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getAllSmsCall(familyId, current, size);
            }
        }).start();
    }

    /**
     * Steps the counter back only when it still matches the failed page. For example, a failed
     * page 4 with current at 4 leaves current at 3, and the next load-more retries 4. Page 1, or a
     * counter already reset by a refresh, is not touched.
     */
    private void restorePage(int requested) {
        if (requested > 1 && current == requested) {
            current = requested - 1;
        }
    }

    /**
     * The parameter current hides the field. The callback's checks use the page this call
     * requested, fixed at call time.
     */
    private void getAllSmsCall(String familyId, int current, int size) {
        NetManager.getAllSmsCall(familyId, current, size, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    try {
                        Gson gson = new Gson();
                        // A missing data or list object throws while reading it, which lands in
                        // the catch below.
                        SmsCallBean bean = gson.fromJson(response.toString(), SmsCallBean.class);
                        listAll = bean.getData().getList();
                        if (listAll.size() > 0) {
                            mRefreshLayout.finishRefresh();//传入false表示刷新失败
                            mRefreshLayout.finishLoadMore();//传入false表示刷新失败
                            ll_NoMSMUse.setVisibility(View.GONE);
                            // With an adapter present and a page after the first, rows are
                            // appended. Otherwise a new adapter replaces the old one, so a refresh
                            // shows page 1 alone.
                            if (null != adapter && current != 1) {
                                // Appends into the adapter's list, the list from whichever reply
                                // created the adapter.
                                adapter.add(listAll);
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter = new SpAdapter(listAll);
                                rvResult.setAdapter(adapter);
                            }
                        } else {
                            mRefreshLayout.finishRefresh();//传入false表示刷新失败
                            mRefreshLayout.finishLoadMore();//传入false表示刷新失败
                            // The empty view also appears when no adapter exists yet, for example
                            // when the first request failed and a later page came back empty. If
                            // rows are already shown, an empty later page leaves them and current
                            // is not rolled back.
                            if (current == 1 || null == adapter) {
                                ll_NoMSMUse.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        // Parse or null failures roll back the page and end both indicators as
                        // failed.
                        e.printStackTrace();
                        restorePage(current);
                        mRefreshLayout.finishRefresh(false);//传入false表示刷新失败
                        mRefreshLayout.finishLoadMore(false);//传入false表示刷新失败
                    }
                } else {
                    mRefreshLayout.finishRefresh();//传入false表示刷新失败
                    mRefreshLayout.finishLoadMore();//传入false表示刷新失败
                    // A null reply shows the empty view on any page.
                    ll_NoMSMUse.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                super.onFail(call, response);
                // Server-side failure and transport failure (below) share this handling: roll back
                // and stop both indicators.
                restorePage(current);
                mRefreshLayout.finishRefresh();//传入false表示刷新失败
                mRefreshLayout.finishLoadMore();//传入false表示刷新失败
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                restorePage(current);
                mRefreshLayout.finishRefresh();//传入false表示刷新失败
                mRefreshLayout.finishLoadMore();//传入false表示刷新失败
            }
        });
    }


    /**
     * Binds records from a list it references directly, not a copy, so appends to that list become
     * visible after a notify.
     */
    public class SpAdapter extends RecyclerView.Adapter<SpAdapter.ViewHolder> {
        private List<SmsCallBean.DataBean.ListBean> mAdapterData;

        public SpAdapter(List<SmsCallBean.DataBean.ListBean> list) {
            this.mAdapterData = list;
        }

        /**
         * Replaces the list reference without any notify call.
         */
        public void setData(List<SmsCallBean.DataBean.ListBean> data) {
            this.mAdapterData = data;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with no parent, so width and height are set explicitly to fill the list's
            // width and wrap the content.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_sp_item, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            SmsCallBean.DataBean.ListBean bean = mAdapterData.get(i);
            if (null != bean) {
                // Records with the fixed phone-plan label get the phone icon and a per-minute
                // unit. Every other record gets the message icon and a per-message unit. A null
                // plan label would throw on equals.
                if (bean.getPayMeal().equals("电话通知套餐")) {
                    viewHolder.mark.setImageResource(R.mipmap.icon_phone);
                    viewHolder.name.setText(bean.getPhone());
                    viewHolder.danwei.setText("1分钟");
                    viewHolder.time.setText(bean.getUseTime());
                } else {
                    viewHolder.mark.setImageResource(R.mipmap.icon_mes);
                    viewHolder.name.setText(bean.getPhone());
                    viewHolder.danwei.setText("1条");
                    viewHolder.time.setText(bean.getUseTime());
                }
            }
        }

        @Override
        public int getItemCount() {
            return mAdapterData.size();
        }

        //添加新item
        public void add(List<SmsCallBean.DataBean.ListBean> res) {
            // New rows go after the existing ones. For example, 20 rows plus a 10-item page are
            // inserted starting at position 20.
            int position = mAdapterData.size();
            mAdapterData.addAll(position, res);
            notifyItemInserted(position);
        }

        //刷新更新item
        public void refresh(List<SmsCallBean.DataBean.ListBean> res) {
            // Removing the list from itself clears it in place, keeping the adapter on the same
            // list object before refilling.
            mAdapterData.removeAll(mAdapterData);
            mAdapterData.addAll(res);
            notifyDataSetChanged();
        }

        /**
         * Caches the row's name, unit, time and icon views so binding does no further lookups.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView name, danwei, time;
            ImageView mark;

            public ViewHolder(@NonNull View view) {
                super(view);
                name = view.findViewById(R.id.tv_name);
                danwei = view.findViewById(R.id.tv_Danwei);
                time = view.findViewById(R.id.tv_Time);
                mark = view.findViewById(R.id.iv_mark);
            }
        }
    }
}
