/*
 * Lists Wi-Fi access points, which may come as VelreViaDefines.SWifiAp or SWifiAp_Ext objects in
 * one Object list. For either type, the SSID bytes are decoded as UTF-8 into the name, and
 * setSignal maps the signal byte to one of four bar images. A tap looks up the access point object
 * itself through the position in the row's tag and hands it to the OnItemObjectClickListener.
 */
package com.dd.ddsmart.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.OnItemObjectClickListener;
import com.velrevia.content.VelreViaDefines;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * camera wifi list adapter
 */
public class CameraManageWifiAdapter extends RecyclerView.Adapter<CameraManageWifiAdapter.CameraManageWifiViewHolder> {

    private Context context;
    private OnItemObjectClickListener onItemObjectClickListener;
    private List<Object> list;

    public CameraManageWifiAdapter(Context context, List<Object> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemObjectClickListener(OnItemObjectClickListener onItemObjectClickListener) {
        this.onItemObjectClickListener = onItemObjectClickListener;
    }

    @NonNull
    @Override
    public CameraManageWifiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CameraManageWifiViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.wifi_list_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull CameraManageWifiViewHolder holder, int position) {
        Object o = list.get(position);

        // An item matching neither type check leaves the row's name and signal image as they were
        // on the recycled view.
        if (o instanceof VelreViaDefines.SWifiAp)
        {
            VelreViaDefines.SWifiAp sWifiAp = (VelreViaDefines.SWifiAp)o;
            try {
                // strSSID is a byte array, and decoding it as UTF-8 gives the displayed name. If
                // decoding throws, the catch prints the stack trace and leaves the name unset.
                String strSsidAll = new String(sWifiAp.strSSID, "UTF-8");
                holder.wifi_name.setText(strSsidAll);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            setSignal(holder.wifi_signal, sWifiAp.Signal);
        }

        if (o instanceof VelreViaDefines.SWifiAp_Ext)
        {
            VelreViaDefines.SWifiAp_Ext sWifiAp_ext = (VelreViaDefines.SWifiAp_Ext)o;
            try {
                String strSsidAll = new String(sWifiAp_ext.strSSID, "UTF-8");
                holder.wifi_name.setText(strSsidAll);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            setSignal(holder.wifi_signal, sWifiAp_ext.Signal);
        }

        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Maps a signal value to an image in quarters: 1 to 25 gives one bar, 26 to 50 two, 51 to 75
     * three, and 76 to 100 four; for example, 60 picks the three-bar image. The byte is turned
     * into a decimal string and parsed back, giving the same signed value in the range -128 to
     * 127. A value of 0, a negative value, or a value from 101 to 127 sets no image, leaving
     * whatever the view showed before.
     */
    public void setSignal(ImageView imageView, byte signal){
        String s = signal + "";
        if(TextUtils.isEmpty(s))
            return;
        int level = Integer.parseInt(s);
        if(level>0&&level<=25)
        {
            imageView.setImageResource(R.mipmap.camera_manage_signal_one);
        }
        if(level>25&&level<=50)
        {
            imageView.setImageResource(R.mipmap.camera_manage_signal_two);
        }
        if(level>50&&level<=75)
        {
            imageView.setImageResource(R.mipmap.camera_manage_signal_three);
        }
        if(level>75&&level<=100)
        {
            imageView.setImageResource(R.mipmap.camera_manage_signal_four);
        }

    }

    class CameraManageWifiViewHolder extends RecyclerView.ViewHolder {

        private TextView wifi_name;
        private ImageView wifi_signal;

        public CameraManageWifiViewHolder(@NonNull View itemView) {
            super(itemView);

            wifi_name = itemView.findViewById(R.id.wifi_name);
            wifi_signal = itemView.findViewById(R.id.wifi_signal);

            itemView.setOnClickListener(v -> onItemObjectClickListener.onItemObjectClick(list.get((int) v.getTag())));
        }
    }
}
