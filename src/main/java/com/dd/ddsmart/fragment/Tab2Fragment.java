/*
 * Lists SMS usage records for the last-used family as a paged, pull-to-refresh list of ten rows
 * per page. Pull-down resets to page 1 and pull-up asks for the next page; both go through
 * getSmsCall, which parses the JSON reply with Gson. A first-page reply replaces the adapter,
 * while a later page is appended to it. When a request fails or returns nothing, restorePage rolls
 * the page counter back. The spinners are closed on every outcome.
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

/**
 *   短信通话记录
 * */

public class Tab2Fragment extends Fragment {
    private SpAdapter adapter;
    private SmartRefreshLayout mRefreshLayout;
    LinearLayout ll_NoMSMUse;
    RecyclerView rvResult;
    String familyId;
    String payMealTpye;
    /**
     * Holds the most recent page returned; on page 1 the adapter is built on this same list, and
     * later pages are appended into it.
     */
    List<SmsCallBean.DataBean.ListBean> listAll = new ArrayList<>();
    /**
     * Next page number to request, starting at 1; size is the rows per page.
     */
    int  current=1;
    int size=10;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        familyId = SPManager.getLastFamilyId()+"";
        // Fixed at "1" and sent with every request.
        payMealTpye="1";
        init(view);
        return view;
    }
    private void init(View view) {
        ll_NoMSMUse = view.findViewById(R.id.ll_NoMSMUse);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setRefreshHeader(new BezierRadarHeader(getActivity()).setEnableHorizontalDrag(true));
        mRefreshLayout.setRefreshFooter(new BallPulseFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        mRefreshLayout.setReboundDuration(300);
        mRefreshLayout.setHeaderHeight(35);
        //刷新操作
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                       //刷新
                        current = 1;
                        getSmsCall(familyId,payMealTpye,current,size);
                    }
                }).start();
            }
        });
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // For example, page 2 becomes 3 before the request; the load-more request is made
                // on the listener's own thread.
                current++;
                getSmsCall(familyId,payMealTpye,current,size);
            }
        });
        rvResult = view.findViewById(R.id.rv);
        rvResult.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        initData();
    }


    private void initData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
               getSmsCall(familyId,payMealTpye,current,size);
            }
        }).start();

    }
    /**
     * The current parameter shadows the field, so inside the callback current is the page this
     * call asked for, even if the field has moved on since.
     */
    private void getSmsCall(String familyId, String payMealTpye,int current,int size){
        NetManager.getSmsCall(familyId, payMealTpye,current,size, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    try {
                        SmsCallBean bean = new Gson().fromJson(response.toString(), SmsCallBean.class);
                        listAll = bean.getData().getList();
                        if (listAll.size()>0){

                            mRefreshLayout.finishRefresh();
                            mRefreshLayout.finishLoadMore();
                            ll_NoMSMUse.setVisibility(View.GONE);
                            // Page 1 builds a fresh adapter, so a refresh drops all earlier rows;
                            // for example, a page 3 reply is appended after the rows already
                            // shown.
                            if (adapter != null && current != 1) {
                                adapter.add(listAll);
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter = new SpAdapter(listAll);
                                rvResult.setAdapter(adapter);
                            }

                        }else {
                            mRefreshLayout.finishRefresh();
                            mRefreshLayout.finishLoadMore();
                            // An empty page after the first rolls the counter back, so the next
                            // pull-up asks for the same page again; the empty-state layout is
                            // shown only for page 1.
                            restorePage(current);
                            if (current == 1) {
                                ll_NoMSMUse.setVisibility(View.VISIBLE);
                            }

                        }
                    } catch (Exception e) {
                        // A parse error stops the refresh and load-more spinners as failed.
                        e.printStackTrace();
                        restorePage(current);
                        // Passing false marks the refresh and load-more as failed.
                        mRefreshLayout.finishRefresh(false);
                        mRefreshLayout.finishLoadMore(false);
                    }
                }else {
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                    restorePage(current);
                    if (current == 1) {
                        ll_NoMSMUse.setVisibility(View.VISIBLE);
                    }
                }
            }
            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                super.onFail(call, response);
                restorePage(current);
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
            }
            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                restorePage(current);
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * For example, a failed request for page 3 while the field is still 3 sets it to 2. Nothing
     * changes if the request was for page 1 or if another request has already changed the field.
     */
    private void restorePage(int requested) {
        if (requested > 1 && current == requested) {
            current = requested - 1;
        }
    }

    public class SpAdapter extends RecyclerView.Adapter<SpAdapter.ViewHolder>{


        /**
         * The list passed in is held directly, so add and refresh change the caller's list as
         * well.
         */
        private List<SmsCallBean.DataBean.ListBean> mAdapterData;

        public SpAdapter(List<SmsCallBean.DataBean.ListBean> listInfo) {
            mAdapterData = listInfo;
        }

        public void setData(List<SmsCallBean.DataBean.ListBean> listInfo) {
            mAdapterData = listInfo;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, so layout params are set explicitly to make each row fill
            // the width.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_sp_item, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(view);
        }
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            SmsCallBean.DataBean.ListBean data = mAdapterData.get(position);
            // Only rows whose package is the SMS notification package are bound, each counted as
            // one message. Other rows are shown empty.
            if (data!=null && "短信通知套餐".equals(data.getPayMeal())){

                holder.mark.setImageResource(R.mipmap.icon_mes);
                holder.name.setText(data.getPhone());
                holder.danwei.setText("1条");
                holder.time.setText(data.getUseTime());

            } else {
                holder.mark.setImageDrawable(null);
                holder.name.setText("");
                holder.danwei.setText("");
                holder.time.setText("");
            }
        }

        @Override
        public int getItemCount() {
            return mAdapterData.size();
        }
        public void add(List<SmsCallBean.DataBean.ListBean> list){
            // New rows go at the end; notifyItemInserted gets only the first new position, and the
            // caller at page append then calls notifyDataSetChanged.
            int position = mAdapterData.size();
            mAdapterData.addAll(position,list);
            notifyItemInserted(position);
        }
        public void refresh(List<SmsCallBean.DataBean.ListBean> list){
            // Removing the list from itself empties it before the new rows are copied in, keeping
            // the same list object.
            mAdapterData.removeAll(mAdapterData);
            mAdapterData.addAll(list);
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView name, danwei,time;
            ImageView mark;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.tv_name);
                danwei = itemView.findViewById(R.id.tv_Danwei);
                time=itemView.findViewById(R.id.tv_Time);
                mark = itemView.findViewById(R.id.iv_mark);
            }
        }

    }
}
