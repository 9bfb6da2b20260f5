/*
 * Shows a flat list that mixes section headings with contacts: String elements become heading rows
 * (view type 0) and every other element becomes a contact row (view type 1). getItemViewType picks
 * the type from the element's class, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the holder by the same type. Tapping a contact row hands the list element
 * at the row's tagged position to the OnItemObjectClickListener.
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
import com.dd.ddsmart.biz.OnItemObjectClickListener;
import com.dd.ddsmart.model.Contact;

import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter {
    private OnItemObjectClickListener onItemObjectClickListener;
    private Context context;
    /**
     * Holds String headings and Contact entries, shown in list order, so each heading appears
     * exactly where it sits among the contacts.
     */
    private List<Object> list;

    public void setOnItemObjectClickListener(OnItemObjectClickListener onItemObjectClickListener) {
        this.onItemObjectClickListener = onItemObjectClickListener;
    }

    public ContactAdapter(Context context, List<Object> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // i is the view type returned by getItemViewType, not a position.
        switch (i){
            case 0:
                TitleViewHolder titleViewHolder = new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.contact_title_item, viewGroup, false));
                return titleViewHolder;
            case 1:
                ContactHolder contactHolder = new ContactHolder(LayoutInflater.from(context).inflate(R.layout.contact_item,viewGroup,false));
                return contactHolder;
        }
        return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.contact_item, viewGroup, false));
    }

    @Override
    public int getItemViewType(int position) {

        // Any element that is not a String, Contact or otherwise, is treated as a contact row.
        if (list.get(position) instanceof String){
            return 0;
        }else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        final Object object = list.get(i);
        switch (getItemViewType(i)){
            case 0:
                TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;
                if(object instanceof String){
                    titleViewHolder.letter_name.setText((String) object);
                }
                break;
            case 1:
                ContactHolder contactHolder = (ContactHolder) viewHolder;
                // Name and number are filled in only for Contact elements.
                if (object instanceof Contact){
                    contactHolder.contact_name.setText(((Contact)object).getName());
                    contactHolder.contact_number.setText(((Contact)object).getNumber());
                }
                // Only contact rows get a position tag, since only they carry a click listener.
                contactHolder.itemView.setTag(i);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView letter_name;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            letter_name = itemView.findViewById(R.id.letter_name);
        }
    }


    class ContactHolder extends RecyclerView.ViewHolder {
        private TextView contact_name;
        private TextView contact_number;

        public ContactHolder(@NonNull View itemView) {
            super(itemView);

            contact_name = itemView.findViewById(R.id.contact_name);
            contact_number = itemView.findViewById(R.id.contact_number);

            // The listener is called without a null check, so it must be set before a contact row
            // is tapped; it receives the element itself, not its index.
            itemView.setOnClickListener(v -> onItemObjectClickListener.onItemObjectClick(list.get((int)itemView.getTag())));
        }
    }
}
