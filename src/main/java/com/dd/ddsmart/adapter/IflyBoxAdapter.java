/*
 * A full removal runs in two network steps. unbindIFly is sent for the current family with the
 * box's device id, model, sn and mac. Then, only if that reply's code is "0", deleteBox is sent by
 * device id. Each step posts its own START event before the request and a COMPLETE event on every
 * outcome, so a full removal gives two START/COMPLETE pairs and a stopped unbind gives one. The
 * item leaves the list only after deleteBox succeeds.
 */
package com.dd.ddsmart.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.LogUtil;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.IflyBox;
import com.dd.ddsmart.model.IflyResult;
import com.dd.ddsmart.widget.MAlertDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists bound boxes; tapping a row asks for confirmation and then unbinds and deletes it,
 * announcing progress with START/COMPLETE events on EventBus.
 */
public class IflyBoxAdapter extends RecyclerView.Adapter<IflyBoxAdapter.ViewHolder> {

    private Context context;
    private List<IflyBox> list;

    /**
     * Touching outside does not close the dialog. Cancel has no handler, and OK closes the dialog
     * before unbinding starts.
     */
    private void showMenu(IflyBox iflyBox) {
        MAlertDialog mAlertDialog = new MAlertDialog.Builder(context)
                .setTitle(R.string.remind_msg)
                .setMessage(R.string.confirm_delete_ifly_box)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    unbindBox(iflyBox);
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        mAlertDialog.show();
    }

    private void unbindBox(final IflyBox iflyBox) {
        EventBus.getDefault().post(new EventMessage("START_DELETE_IFLY_BOX"));
        // The family id is turned into a string by adding "". A current family must exist when
        // this runs.
        NetManager.unbindIFly(FamilyManager.getCurrentFamily().getId() + "",
                iflyBox.getDeviceId(), iflyBox.getModel(), iflyBox.getSn(), iflyBox.getMac(),
                new Callback<IflyResult>() {
                    @Override
                    public void onResponse(Call<IflyResult> call, Response<IflyResult> response) {
                        // Posted before the body is checked, so this step's START is matched even
                        // when there is no body.
                        EventBus.getDefault().post(new EventMessage("DELETE_IFLY_BOX_COMPLETE"));
                        // Non-2xx replies carry no body; nothing further is done for them.
                        IflyResult iflyResult = response.body();
                        if (iflyResult == null) {
                            return;
                        }
                        String msg = iflyResult.getMessage();
                        String code = iflyResult.getCode();
                        // Only the code "0" goes on to deleteBox. Any other code shows the
                        // server's message as a toast and ends the removal.
                        if ("0".equals(code)) {
                            deleteBox(iflyBox);
                        } else {
                            ToastManager.showToast(msg);
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        // A transport failure posts COMPLETE and is only logged; no toast is
                        // shown.
                        EventBus.getDefault().post(new EventMessage("DELETE_IFLY_BOX_COMPLETE"));
                        LogUtil.i(t.toString());
                    }
                });
    }

    private void deleteBox(final IflyBox iflyBox) {
        EventBus.getDefault().post(new EventMessage("START_DELETE_IFLY_BOX"));
        NetManager.deleteBox(iflyBox.getDeviceId(), new BaseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult response) {
                // Removes by equality from whatever list the adapter holds now, which setData may
                // have replaced since the tap.
                list.remove(iflyBox);
                notifyDataSetChanged();
                EventBus.getDefault().post(new EventMessage("DELETE_IFLY_BOX_COMPLETE"));
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // The base callback's own failure handling runs first, then COMPLETE closes this
                // step.
                super.onFailure(call, t);
                EventBus.getDefault().post(new EventMessage("DELETE_IFLY_BOX_COMPLETE"));
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                super.onFail(call, response);
                EventBus.getDefault().post(new EventMessage("DELETE_IFLY_BOX_COMPLETE"));
            }
        });
    }

    public IflyBoxAdapter(Context context, List<IflyBox> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public void onBindViewHolder( @NonNull ViewHolder holder, int position) {
        IflyBox iflyBox = list.get(position);
        String id = null;
        String mac = null;
        // Types other than 1, 2 and 3 leave id and mac null, and those nulls are passed to
        // setText.
        switch (iflyBox.getType()) {
            case 1 :
                id = "超脑魔盒sn：" + iflyBox.getDeviceId();
                mac = "超脑魔盒MAC：" + iflyBox.getDeviceId();
                break;
            case 2 :
                id = "机顶盒sn：" + iflyBox.getSn();
                mac = "机顶盒MAC：" + iflyBox.getSn();
                break;
            case 3 :
                id = "阿尔法蛋sn：" + iflyBox.getDeviceId();
                mac = "阿尔法蛋MAC：" + iflyBox.getDeviceId();
                break;
        }
        holder.tvId.setText(id);
        holder.tvMac.setText(mac);
        holder.itemView.setTag(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.ifly_box_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Replaces the reference and does not copy the list; later taps and deletes act on the new
     * list.
     */
    public void setData(List<IflyBox> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvId;
        TextView tvMac;

        public ViewHolder(View itemView) {
            super(itemView);
            tvId = itemView.findViewById(R.id.tv_ifly_box_id);
            tvMac = itemView.findViewById(R.id.tv_ifly_box_mac);
            itemView.setOnClickListener(v -> {
                // The item is looked up in the current list at tap time, using the position stored
                // at the last bind.
                int position = (int) itemView.getTag();
                IflyBox iflyBox = list.get(position);
                showMenu(iflyBox);
            });
        }
    }
}
