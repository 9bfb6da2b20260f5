/*
 * Renders one mixed list of objects as three row kinds. String letters and Gateway headers become
 * titles, Fingerprint items become fingerprint rows, and devices, infrared devices, cameras and
 * anything else become content rows. getItemViewType picks the kind from the object's class, and
 * onBindViewHolder repeats that check to cast and fill the matching holder. Content and
 * fingerprint rows store their position as a tag. When clicked, they report either that position
 * or the list object to whichever listener was set. Listeners are attached when a holder is
 * constructed, so they must be set before rows are created.
 */
package com.dd.ddsmart.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.OnItemClickListener;
import com.dd.ddsmart.biz.OnItemObjectClickListener;
import com.dd.ddsmart.biz.manager.DeviceManager;
import com.dd.ddsmart.biz.manager.IrDeviceManager;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.Fingerprint;
import com.dd.ddsmart.model.Gateway;
import com.dd.ddsmart.model.HxCamera;
import com.dd.ddsmart.model.IrDevice;
import com.dd.ddsmart.model.JwCamera;

import java.util.List;

/**
 * 子项的列表适配器
 */
public class ManageBaseAdapter extends RecyclerView.Adapter {
    /**
     * View type codes. They must stay distinct because onCreateViewHolder and onBindViewHolder
     * both switch on them.
     */
    private final int TYPE_TITLE = 0;//标题类型
    private final int TYPE_CONTENT = 1;//内容类型
    private final int TYPE_FINGERPRINT = 2;//指纹锁
    private Context context;
    /**
     * Held by reference and may be replaced wholesale by notifyDataSetChanged(List).
     */
    private List<Object> list;
    private OnItemClickListener onItemClickListener;
    private OnItemObjectClickListener onItemObjectClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemObjectClickListener(OnItemObjectClickListener onItemObjectClickListener) {
        this.onItemObjectClickListener = onItemObjectClickListener;
    }

    public ManageBaseAdapter(Context context, List<Object> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * True only when the list has no entries at all, titles included; isEmpty, by contrast,
     * ignores titles.
     */
    public boolean isIrEmpty() {
        return list.size() <= 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_TITLE:
                holder = new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.manage_base_title_item, parent, false));
                break;
            case TYPE_CONTENT:
                holder = new ContentViewHolder(LayoutInflater.from(context).inflate(R.layout.base_content_item, parent, false));
                break;
            case TYPE_FINGERPRINT:
                holder = new FingerprintViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_fingerprint, parent, false));
                break;
            default:
                holder = new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.base_content_item, parent, false));
                break;
        }
        return holder;
    }

    /**
     * 判断是标题还是内容
     *
     * @param position 当前下标
     */
    public int getItemViewType(int position) {
        // A Gateway becomes a title even though it holds devices. Any object that is neither a
        // title nor a Fingerprint, null included, is treated as content. Example: ["A", gateway,
        // device, fingerprint] gives types 0, 0, 1, 2.
        Object object = list.get(position);
        if (object instanceof String || object instanceof Gateway) {
            return TYPE_TITLE;
        } else if (object instanceof Fingerprint) {
            return TYPE_FINGERPRINT;
        } else {
            return TYPE_CONTENT;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object object = list.get(position);
        int viewType = getItemViewType(position);
        String letterStr;
        String typeStr;
        switch (viewType) {
            case TYPE_TITLE:
                TitleViewHolder holder0 = (TitleViewHolder) holder;
                if (object instanceof String) {
                    letterStr = (String) object;
                    holder0.letter_name.setText(letterStr);
                    // Letter headers hide the online, disabled and count views, which a recycled
                    // gateway header may have left visible.
                    holder0.tvOnline.setVisibility(View.INVISIBLE);
                    holder0.ivDisable.setVisibility(View.GONE);
                    holder0.tvCount.setVisibility(View.GONE);
                } else if (object instanceof Gateway) {
                    Gateway gateway = (Gateway) object;
                    String gateName = gateway.getName();
                    if (gateway.getDevices().isEmpty()) {
                        gateName += context.getString(R.string.camera_manage_nothing);
                    }
                    holder0.letter_name.setText(gateName);
                    holder0.tvOnline.setVisibility(View.VISIBLE);
                    if (gateway.isOnline()) {
                        holder0.tvOnline.setText(R.string.online);
                        holder0.tvOnline.setTextColor(context.getResources().getColor(R.color.green));
                    } else {
                        holder0.tvOnline.setText(R.string.offline);
                        holder0.tvOnline.setTextColor(context.getResources().getColor(R.color.delete_red));
                    }
                    holder0.ivDisable.setVisibility(gateway.isEnable() ? View.GONE : View.VISIBLE);
                    holder0.tvCount.setVisibility(View.VISIBLE);
                    holder0.tvCount.setText(gateway.getDevices().size() + "\u4E2A设备");
                }
                break;
            case TYPE_CONTENT:
                ContentViewHolder holder1 = (ContentViewHolder) holder;
                // BaseDevice is checked before IrDevice, and a missing room shows as an empty
                // string.
                if (object instanceof BaseDevice) {
                    BaseDevice baseDevice = (BaseDevice) object;
                    String name = baseDevice.getName();
                    holder1.brand_name.setText(name);
                    typeStr = baseDevice.getRoom() == null ? "" : baseDevice.getRoom().getName();
                    holder1.room_name.setText(typeStr);
                    holder1.dev_src.setImageResource(DeviceManager.getDevSrc(baseDevice.getType(), baseDevice.getDevIndex()));
                    holder1.ivOffline.setVisibility(baseDevice.isOnline() ? View.INVISIBLE : View.VISIBLE);
                } else if (object instanceof IrDevice) {
                    IrDevice irDevice = (IrDevice) object;
                    holder1.brand_name.setText(irDevice.getName());
                    holder1.room_name.setText(irDevice.getRoom().getName());
                    holder1.dev_src.setImageResource(IrDeviceManager.getDevSrc(irDevice.getType()));
                    // An infrared device's online state comes from its remote, not from the device
                    // itself.
                    holder1.ivOffline.setVisibility(irDevice.getIrRemote().isOnline() ? View.INVISIBLE : View.VISIBLE);
                } else if (object != null) {
                    holder1.dev_src.setImageResource(R.mipmap.camera_manage_ic);
                    holder1.room_name.setText("");
                    holder1.ivOffline.setVisibility(View.INVISIBLE);
                    if (object instanceof HxCamera) {
                        HxCamera hxCamera = (HxCamera) object;
                        holder1.brand_name.setText(hxCamera.getName());
                    } else if (object instanceof JwCamera) {
                        JwCamera jwCamera = (JwCamera) object;
                        holder1.brand_name.setText(jwCamera.getName());
                    }
                }
                // The tag is what the click handler reads to find which row was tapped.
                holder1.itemView.setTag(position);
                break;
            case TYPE_FINGERPRINT:
                FingerprintViewHolder holder2 = (FingerprintViewHolder) holder;
                Fingerprint fingerprint = (Fingerprint) object;
                // Concatenating with "" turns the id into text; setText with a bare int would
                // treat it as a string resource id.
                holder2.tvFingerprintId.setText("" + fingerprint.getId());
                holder2.tvFingerprintName.setText(fingerprint.getName());
                holder2.itemView.setTag(position);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Counts rows that are not titles and returns true when there are none. Example: ["A",
     * gateway] gives isEmpty true but isIrEmpty false.
     */
    public boolean isEmpty() {
        int num = 0;
        for (int i = 0; i < getItemCount(); i++) {
            int viewType = getItemViewType(i);
            if (viewType != TYPE_TITLE) {
                num++;
            }
        }
        if (num < 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Swaps in the given list without copying it, then redraws all rows. The raw List type accepts
     * any elements, which getItemViewType then sorts into row kinds.
     */
    public void notifyDataSetChanged(List list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * Title holders get no click listener, so headers do not respond to taps.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView letter_name;
        private TextView tvOnline;
        private ImageView ivDisable;
        private TextView tvCount;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            letter_name = itemView.findViewById(R.id.letter_name);
            tvOnline = itemView.findViewById(R.id.tvOnline);
            ivDisable = itemView.findViewById(R.id.ivDisable);
            tvCount = itemView.findViewById(R.id.tv_count);
        }
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView brand_name;
        private TextView room_name;
        private ImageView ivOffline;
        private ImageView dev_src;

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            brand_name = itemView.findViewById(R.id.brand_name);
            room_name = itemView.findViewById(R.id.room_name);
            ivOffline = itemView.findViewById(R.id.ivOffline);
            dev_src = itemView.findViewById(R.id.dev_src);

            // Listeners are checked once, at construction. If both are set, the second
            // setOnClickListener replaces the first, so the object listener wins. If neither is
            // set, the row does not respond to taps.
            if (onItemClickListener != null) {
                itemView.setOnClickListener(v -> {
                    int position = (int) itemView.getTag();
                    onItemClickListener.onItemClick(position);
                });
            }
            if (onItemObjectClickListener != null) {
                itemView.setOnClickListener(v -> {
                    int position = (int) itemView.getTag();
                    onItemObjectClickListener.onItemObjectClick(list.get(position));
                });
            }
        }
    }

    class FingerprintViewHolder extends RecyclerView.ViewHolder {
        private TextView tvFingerprintName;
        private TextView tvFingerprintId;

        public FingerprintViewHolder(@NonNull View itemView) {
            super(itemView);
            tvFingerprintName = itemView.findViewById(R.id.tvFingerprintName);
            tvFingerprintId = itemView.findViewById(R.id.tvFingerprintId);

            // Same listener rules as ContentViewHolder: the object listener replaces the position
            // listener when both are set.
            if (onItemClickListener != null) {
                itemView.setOnClickListener(v -> {
                    int position = (int) itemView.getTag();
                    onItemClickListener.onItemClick(position);
                });
            }
            if (onItemObjectClickListener != null) {
                itemView.setOnClickListener(v -> {
                    int position = (int) itemView.getTag();
                    onItemObjectClickListener.onItemObjectClick(list.get(position));
                });
            }
        }
    }
}
