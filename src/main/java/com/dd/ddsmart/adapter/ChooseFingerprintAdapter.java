/*
 * Shows LockDevice header rows and Fingerprint rows from one mixed list and lets the user pick a
 * fingerprint. Any item that is not a LockDevice is treated as a Fingerprint. Binding draws the
 * chosen or unchosen mark from each fingerprint's select flag. A tap clears selection through
 * FingerprintManager, flips the tapped fingerprint, rebinds all rows and then calls the subclass
 * callback.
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
import com.dd.ddsmart.biz.manager.FingerprintManager;
import com.dd.ddsmart.model.Fingerprint;
import com.dd.ddsmart.model.LockDevice;

import java.util.List;

public abstract class ChooseFingerprintAdapter extends RecyclerView.Adapter {

    private final int TYPE_LOCK = 0;
    private final int TYPE_FINGERPRINT = 1;

    private List<Object> datas;
    private Context context;

    /**
     * Keeps the caller's list reference; notifyDataSetChanged(List) can later replace it.
     */
    public ChooseFingerprintAdapter(List<Object> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_LOCK:
                TitleViewHolder viewHolder = (TitleViewHolder) holder;
                LockDevice bean = (LockDevice) datas.get(position);
                viewHolder.letter_name.setText(bean.getName());
                // Lock headers hide the online label that the shared title layout carries.
                viewHolder.tvOnline.setVisibility(View.GONE);
                break;
            case TYPE_FINGERPRINT:
                ViewHolder viewHolder1 = (ViewHolder) holder;
                Fingerprint fingerprint = (Fingerprint) datas.get(position);

                // The numeric id is turned into text, because passing the int alone would make
                // setText treat it as a string resource id.
                viewHolder1.tvFingerprintId.setText(fingerprint.getId()+"");
                viewHolder1.tvFingerprintName.setText(fingerprint.getName());
                if (fingerprint.isSelect()) {//选中
                    viewHolder1.tvSceneDevice.setBackgroundResource(R.mipmap.family_manage_choose);
                } else {//取消选中
                    viewHolder1.tvSceneDevice.setBackgroundResource(R.mipmap.family_manage_unchoose);
                }
                // Only fingerprint rows get a tag, and only ViewHolder has a click listener, so
                // lock headers cannot be tapped.
                viewHolder1.itemView.setTag(position);
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_LOCK:
                return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.manage_base_title_item, parent, false));
            case TYPE_FINGERPRINT:
                return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_choose_fingerprint, parent, false));
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a LockDevice is treated as a fingerprint row.
        if (datas.get(position) instanceof LockDevice) {
            return TYPE_LOCK;
        } else {
            return TYPE_FINGERPRINT;
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView letter_name;
        private TextView tvOnline;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            letter_name = itemView.findViewById(R.id.letter_name);
            tvOnline = itemView.findViewById(R.id.tvOnline);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvFingerprintId, tvFingerprintName, tvSceneDevice;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSceneDevice = itemView.findViewById(R.id.tvSceneDevice);
            tvFingerprintId = itemView.findViewById(R.id.tvFingerprintId);
            tvFingerprintName = itemView.findViewById(R.id.tvFingerprintName);

            // FingerprintManager clears selection before the tapped fingerprint is flipped, and
            // the full refresh redraws every mark. The callback runs last, after the new state is
            // in place.
            itemView.setOnClickListener(view -> {
                int position = (Integer) view.getTag();
                Fingerprint fingerprint = (Fingerprint) datas.get(position);

                FingerprintManager.clearFingerprintSelect();
                fingerprint.setSelect(!fingerprint.isSelect());
                notifyDataSetChanged();
                onChooseFingerprint();
            });
        }
    }

    /**
     * Replaces the list reference with the given raw List and rebinds every row.
     */
    public void notifyDataSetChanged(List d) {
        this.datas = d;
        notifyDataSetChanged();
    }

    /**
     * 选中回调
     */
    public abstract void onChooseFingerprint();
}
