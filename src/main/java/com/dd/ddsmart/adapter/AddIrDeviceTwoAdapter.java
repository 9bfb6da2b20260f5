/*
 * Shows a sectioned brand list in which String entries are header rows and every other entry is a
 * brand row. getItemViewType maps a String to 0 and anything else to 1, and both
 * onCreateViewHolder and onBindViewHolder switch on that value. Only brand rows are clickable;
 * each carries its position in the view tag and passes it to the listener. The list reference is
 * kept as given, so changes the caller makes to it appear after a notify call.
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
import com.dd.ddsmart.model.IrBrand;

import java.util.List;

public class AddIrDeviceTwoAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Object> list;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public AddIrDeviceTwoAdapter(Context context, List<Object> list) {
        this.context = context;
        this.list = list;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType){
            case 0:return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.add_ir_device_two_title_item,parent,false));
            case 1:return new AddIrDeviceTwoHolder(LayoutInflater.from(context).inflate(R.layout.add_ir_device_two_item,parent,false));
        }
        // Reached only for view types other than 0 and 1, and getItemViewType returns only those
        // two.
        return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.add_ir_device_two_item,parent,false));
    }

    @Override
    public int getItemViewType(int position) {
        // For example, ["A", brandX, brandY, "B", brandZ] yields types 0, 1, 1, 0, 1.
        if(list.get(position) instanceof String){
            return 0;
        }else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object object = list.get(position);
        switch (getItemViewType(position)){
            case 0:
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                if(object instanceof String){
                    String str = (String) object;
                    titleViewHolder.letter_name.setText(str);
                }
                break;
            case 1:
                AddIrDeviceTwoHolder irDeviceTwoHolder = (AddIrDeviceTwoHolder) holder;
                // An object at type 1 that is not an IrBrand still gets its tag but no text.
                if(object instanceof IrBrand){
                    IrBrand irBrand = (IrBrand) object;
                    irDeviceTwoHolder.brand_name.setText(irBrand.getName());
                }
                // The position counts header rows too. In the example above, brandZ reports 4, so
                // the listener must index into this same mixed list.
                irDeviceTwoHolder.itemView.setTag(position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class AddIrDeviceTwoHolder extends RecyclerView.ViewHolder {
        private TextView brand_name;

        public AddIrDeviceTwoHolder(@NonNull View itemView) {
            super(itemView);
            brand_name = itemView.findViewById(R.id.brand_name);
            // Header rows get no click listener, which is why they never need a tag.
            itemView.setOnClickListener(view -> onItemClickListener.onItemClick((Integer) itemView.getTag()));
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView letter_name;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            letter_name = itemView.findViewById(R.id.letter_name);
        }
    }
}
