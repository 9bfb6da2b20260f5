/*
 * Lists cameras of two model types, HxCamera and JwCamera, held together in a list of Object,
 * showing each camera's name and room name. Binding checks the runtime type of each item to read
 * it. An item of any other type leaves the row's texts as they were on the recycled view. Each
 * row's position goes into its view tag, and a tap passes that position to the listener set with
 * setOnItemClickListener.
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
import com.dd.ddsmart.biz.OnItemClickListener;
import com.dd.ddsmart.model.HxCamera;
import com.dd.ddsmart.model.JwCamera;

import java.util.List;

/**
 * camera adapter
 */
public class CameraAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Mixed list of HxCamera and JwCamera objects, kept by reference, so changes the caller makes
     * show up in getItemCount directly.
     */
    private List<Object> cameraList;
    private OnItemClickListener onItemClickListener;

    public CameraAdapter(Context context, List<Object> cameraList) {
        this.context = context;
        this.cameraList = cameraList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.camera_manage_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(inflate);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder mHolder = (ViewHolder) holder;

        Object o = cameraList.get(position);

        // The two camera types share no common type here, so each is cast on its own. A camera
        // with no room shows an empty room name, as on its detail screen.
        if (o instanceof HxCamera)
        {
            HxCamera hxCamera = (HxCamera)o;
            mHolder.camera_name.setText(hxCamera.getName());
            //设置房间名
            mHolder.room_name.setText(hxCamera.getRoom() == null ? "" : hxCamera.getRoom().getName());
        }
        else if (o instanceof JwCamera)
        {
            JwCamera jwCamera = (JwCamera)o;
            mHolder.camera_name.setText(jwCamera.getName());
            //设置房间名
            mHolder.room_name.setText(jwCamera.getRoom() == null ? "" : jwCamera.getRoom().getName());
        }

        //设置点击监听 并告知点击了第几个item
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return cameraList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView camera_name;
        TextView room_name;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            camera_name = itemView.findViewById(R.id.camera_name);
            room_name = itemView.findViewById(R.id.room_name);
            // The listener must be set before any row is tapped, because the handler calls it
            // directly. It receives the position from the tag, not the camera object.
            itemView.setOnClickListener(v -> {
                onItemClickListener.onItemClick((Integer) v.getTag());
            });
        }

    }


}
