/*
 * Shows a list of devices as rows, each with a name, an online or offline icon, a settings button
 * and a pair of on/off buttons. Rows are bound from a private copy of the list handed to the
 * constructor. Tapping settings opens LycEditActivity with the device's name, code and id. Tapping
 * either toggle button swaps it for the other and sends an open or close request through
 * NetManager, whose responses are only logged.
 */
package com.dd.ddsmart.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.ddsmart.R;
import com.dd.ddsmart.activity.LycEditActivity;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.MultiScene;
import com.dd.ddsmart.model.TeyitekDeviceList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class LycAdapter extends RecyclerView.Adapter<LycAdapter.SceneViewHolder> {
    private Context context;
    /**
     * Private copy filled in the constructor, so later edits to the caller's list do not reach the
     * rows.
     */
    private List<TeyitekDeviceList.DataBean> lycList;

    public LycAdapter(Context context, List<TeyitekDeviceList.DataBean> lycList) {
        this.context = context;
        this.lycList = new ArrayList<>();
        this.lycList.addAll(lycList);
    }

    @NonNull
    @Override
    public SceneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SceneViewHolder(LayoutInflater.from(context).inflate(R.layout.lyc_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SceneViewHolder holder, int position) {
        // Positions past the end of the copied list are ignored, so binding never reads out of
        // range.
        if (lycList.size() <= position) {
            return;
        }
        TeyitekDeviceList.DataBean teyitekDeviceListBean = lycList.get(position);
        String status = teyitekDeviceListBean.getStatus();
        // Only the exact string "1" counts as online; any other value, such as "2", shows the
        // offline icon. Both branches start the row with the off button showing and the on button
        // hidden.
        if (status.equals("1")) {
            holder.ivStatus.setVisibility(View.VISIBLE);
            holder.ivStatusOffLine.setVisibility(View.GONE);
            holder.ivBtnOn.setVisibility(View.GONE);
            holder.ivBtnOff.setVisibility(View.VISIBLE);
        } else {
            holder.ivStatus.setVisibility(View.GONE);
            holder.ivStatusOffLine.setVisibility(View.VISIBLE);
            holder.ivBtnOn.setVisibility(View.GONE);
            holder.ivBtnOff.setVisibility(View.VISIBLE);
        }
        holder.tvLycName.setText(teyitekDeviceListBean.getDeviceName());

        // Passes the row's name, code and id to the edit screen as extras under the keys
        // DEVICENAME, DEVICECODE and ID.
        holder.ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LycEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("DEVICENAME", teyitekDeviceListBean.getDeviceName());
                bundle.putString("DEVICECODE", teyitekDeviceListBean.getDeviceCode());
                bundle.putInt("ID", teyitekDeviceListBean.getId());
                intent.putExtras(bundle);

                context.startActivity(intent);
            }
        });

        // The status checked here is the value captured when the row was bound, so a change in the
        // data only takes effect after a rebind. Status "2" shows a toast instead of sending a
        // request.
        holder.ivBtnOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status.equals("2")) {
                    Toast.makeText(context, "设备离线不能操作", Toast.LENGTH_SHORT).show();
                } else {
                    // The button swap happens before the close request is sent and does not depend
                    // on its response.
                    holder.ivBtnOn.setVisibility(View.GONE);
                    holder.ivBtnOff.setVisibility(View.VISIBLE);
                    closeDoor(teyitekDeviceListBean.getDeviceCode());
                }
            }
        });

        holder.ivBtnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status.equals("2")) {
                    Toast.makeText(context, "设备离线不能操作", Toast.LENGTH_SHORT).show();
                } else {
                    // Mirror of the on button: it shows the on button and sends the open request.
                    holder.ivBtnOff.setVisibility(View.GONE);
                    holder.ivBtnOn.setVisibility(View.VISIBLE);
                    openDoor(teyitekDeviceListBean.getDeviceCode());
                }
            }
        });
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return lycList.size();
    }

    /**
     * Holds the views of one row, looked up once when the row is inflated from lyc_adapter_item.
     */
    class SceneViewHolder extends RecyclerView.ViewHolder {
        TextView tvLycName;
        ImageView ivBtnOn;
        ImageView ivBtnOff;
        ImageView ivSetting;
        ImageView ivStatus;
        ImageView ivStatusOffLine;

        public SceneViewHolder(@NonNull View itemView) {
            super(itemView);
            tvLycName = itemView.findViewById(R.id.tvLycName);
            ivBtnOn = itemView.findViewById(R.id.ivBtnOn);
            ivBtnOff = itemView.findViewById(R.id.ivBtnOff);
            ivSetting = itemView.findViewById(R.id.ivSetting);
            ivStatus = itemView.findViewById(R.id.ivStatus);
            ivStatusOffLine = itemView.findViewById(R.id.ivStatusOffLine);
        }
    }

    /**
     * Sends an open request for the given device code. A successful response's JSON is written to
     * the error log, and failures fall through to BaseCallback's own handling.
     */
    public void openDoor(String devId) {
        NetManager.openDoor(devId, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    Log.e("jsonObject", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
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
     * Same flow as openDoor, but it sends the close request.
     */
    public void closeDoor(String devId) {
        NetManager.closeDoor(devId, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    Log.e("jsonObject", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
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
     * Rebinds every row from the copy made in the constructor.
     */
    public void notifyDataSetChanged(List<MultiScene> sceneList) {
        this.notifyDataSetChanged();
    }
}
