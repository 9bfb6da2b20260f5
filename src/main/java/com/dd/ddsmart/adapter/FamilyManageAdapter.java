/*
 * Lists families by name in a RecyclerView and passes the tapped row's position to the listener
 * set through setItemClickListener. Each row view carries its position as a tag, which is written
 * at bind time and read on click.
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
import com.dd.ddsmart.model.Family;

import java.util.List;

public class FamilyManageAdapter extends RecyclerView.Adapter{

    private Context context;
    /**
     * The caller's list, kept by reference rather than copied, so changes made by the caller show
     * after a notify call.
     */
    private List<Family> families;
    private OnItemClickListener onItemClickListener;

    public void setItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public FamilyManageAdapter(Context context, List<Family> families) {
        this.context = context;
        this.families = families;;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MainFamilyViewHolder(LayoutInflater.from(context).inflate(R.layout.family_manage_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MainFamilyViewHolder viewHolder = (MainFamilyViewHolder) holder;
        Family family = families.get(position);
        viewHolder.family_manage_name.setText(family.getName());
        // Rewritten on every bind, so a recycled row reports its current position and not the one
        // it held before.
        viewHolder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return families.size();
    }

    class MainFamilyViewHolder extends RecyclerView.ViewHolder{

        private TextView family_manage_name;

        public MainFamilyViewHolder(@NonNull View itemView) {
            super(itemView);
            family_manage_name = itemView.findViewById(R.id.family_manage_name);
            // The listener must be set before the first tap. The value it gets is an index into
            // families.
            itemView.setOnClickListener((v) -> {
                onItemClickListener.onItemClick((Integer) itemView.getTag());
            });
        }
    }
}
