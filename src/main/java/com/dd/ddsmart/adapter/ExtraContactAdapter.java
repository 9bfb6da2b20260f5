/*
 * Shows a list of UserBean entries from a ContactsBean, one row per user with the user's name and
 * phone number. Every row uses the adapter_contact_item layout through ContactViewHolder, and
 * onBindViewHolder fills the two text views from the bean at that position.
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
import com.dd.ddsmart.model.ContactsBean;

import java.util.List;

public class ExtraContactAdapter extends RecyclerView.Adapter {
    private OnItemClickListener onItemClickListener;
    private Context context;
    private List<ContactsBean.DataBean.UserBean> list;

    public ExtraContactAdapter(Context context, List<ContactsBean.DataBean.UserBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        ContactViewHolder contactViewHolder = new ContactViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_contact_item, viewGroup, false));
        return contactViewHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder returns a ContactViewHolder whatever the view
        // type.
        ContactViewHolder contactViewHolder = (ContactViewHolder) viewHolder;
        ContactsBean.DataBean.UserBean bean = list.get(i);
        contactViewHolder.name.setText(bean.getName());
        contactViewHolder.tvPhoneNumber.setText(bean.getPhone());
    }

    @Override
    public int getItemCount() {
        // The size is read from the list passed to the constructor on each call, so changes the
        // caller makes to that list show once the adapter is notified.
        return list.size();
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {
        private TextView name,tvPhoneNumber;
        public ContactViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            tvPhoneNumber = itemView.findViewById(R.id.tvPhoneNumber);
        }
    }
}
