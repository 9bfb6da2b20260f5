/*
 * Lists families by name and marks the current one with an image. Tapping a row reports its
 * position to the click listener. The list passed to the constructor is kept by reference, so
 * changes to it appear after a notify call. Each bind stores the row's position as the view's tag,
 * and the click handler reads that tag back.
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
import com.dd.ddsmart.model.Family;

import java.util.List;

public class MainFamilyAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Family> families;
    private OnItemClickListener onItemClickListener;

    public void setItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public MainFamilyAdapter(Context context, List<Family> families) {
        this.context = context;
        this.families = families;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MainFamilyViewHolder(LayoutInflater.from(context).inflate(R.layout.main_family_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MainFamilyViewHolder holder1 = (MainFamilyViewHolder) holder;
        Family family = families.get(position);
        // INVISIBLE rather than GONE keeps the row's layout the same whether or not the family is
        // current.
        if (family.isCurrent()) {
            holder1.main_family_choose.setVisibility(View.VISIBLE);
        } else {
            holder1.main_family_choose.setVisibility(View.INVISIBLE);
        }
        holder1.main_family_name.setText(family.getName());
        //保存item的位置
        holder1.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return families.size();
    }

    class MainFamilyViewHolder extends RecyclerView.ViewHolder {
        private ImageView main_family_choose;
        private TextView main_family_name;

        public MainFamilyViewHolder(@NonNull View itemView) {
            super(itemView);
            main_family_choose = itemView.findViewById(R.id.main_family_choose);
            main_family_name = itemView.findViewById(R.id.main_family_name);
            // The listener is read at tap time, so it may be set after rows exist. It must be set
            // before the first tap, since it is not null-checked.
            itemView.setOnClickListener(v -> {
                int position = (int) itemView.getTag();
                onItemClickListener.onItemClick(position);
            });
        }
    }
}
