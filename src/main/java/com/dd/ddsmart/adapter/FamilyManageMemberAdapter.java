/*
 * Lists one family's members with avatar, name and username, and adds a label to the family's
 * parent user and to admins. setData reorders incoming users: the parent comes first, then admins
 * in their incoming order, then everyone else, and this becomes the shown list. A tap passes the
 * row position to the listener, which must be set before any row is tapped.
 */
package com.dd.ddsmart.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.OnItemClickListener;
import com.dd.ddsmart.biz.manager.GlideImgManager;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.model.Family;
import com.dd.ddsmart.model.User;
import com.dd.ddsmart.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FamilyManageMemberAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<User> users;
    /**
     * Its getParent() decides which member gets the master label and is moved to the top in
     * setData.
     */
    private Family family;
    private OnItemClickListener onItemClickListener;

    public FamilyManageMemberAdapter(Context context, List<User> users, Family family) {
        this.context = context;
        this.users = users;
        this.family = family;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FamilyMemberViewHolder(LayoutInflater.from(context).inflate(R.layout.family_manage_member_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FamilyMemberViewHolder viewHolder = (FamilyMemberViewHolder) holder;
        User user = users.get(position);

        User parent = family.getParent();
        // The label is hidden for members who are neither the parent nor an admin. The admin check
        // is made first, so a parent who is also an admin shows the admin text.
        if (user.getUid() != parent.getUid() && !user.isAdmin()) {
            viewHolder.family_member_admin.setVisibility(View.GONE);
        } else {
            viewHolder.family_member_admin.setVisibility(View.VISIBLE);
            if (user.isAdmin()) {
                viewHolder.family_member_admin.setText(context.getString(R.string.family_manage_detail_admin));
            } else {
                viewHolder.family_member_admin.setText(context.getString(R.string.family_manage_detail_master));
            }
        }
        viewHolder.family_member_name.setText(user.getName());
        viewHolder.family_member_number.setText(user.getUsername());
        // An empty head path shows the default head, so a recycled row does not keep the previous one.
        if (!TextUtils.isEmpty(user.getHead())) {
            // A head path that already contains UserManager.HEAD is used unchanged; any other path
            // gets UserManager.HEAD put in front of it.
            GlideImgManager.loadImage(context,
                    user.getHead().contains(UserManager.HEAD) ? user.getHead() : UserManager.HEAD + user.getHead(),
                    viewHolder.imageView);
        } else {
            viewHolder.imageView.setImageResource(R.mipmap.icon_head_default);
        }
        viewHolder.itemView.setTag(position);
    }

    /**
     * Clears the shown list, builds the new order in temp and then notifies. It also changes the
     * passed list, because the parent and admins are taken out of it. Example: data [A admin, P
     * parent, B, C admin] gives temp [P, A, C], leaves data as [B], and shows [P, A, C, B].
     */
    public void setData(List<User> data) {
        users.clear();
        List<User> temp = new ArrayList<>();
        for (User user : data) {
            if (user.getUid() == family.getParent().getUid()) {
                temp.add(user);
                // Removing inside the for-each does not fail only because break follows at once.
                data.remove(user);
                break;
            }
        }
        // Loops over a copy, because admins are removed from data while the loop runs.
        for (User user : new ArrayList<>(data)) {
            if (user.isAdmin()) {
                temp.add(user);
                data.remove(user);
            }
        }
        temp.addAll(data);
        users.addAll(temp);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    class FamilyMemberViewHolder extends RecyclerView.ViewHolder{

        private TextView family_member_name;
        private TextView family_member_number;
        private TextView family_member_admin;
        private CircleImageView imageView;


        public FamilyMemberViewHolder(@NonNull View itemView) {
            super(itemView);
            family_member_name = itemView.findViewById(R.id.family_member_name);
            family_member_number = itemView.findViewById(R.id.family_member_number);
            family_member_admin = itemView.findViewById(R.id.family_member_admin);
            imageView = itemView.findViewById(R.id.imageView);
            itemView.setOnClickListener((v) -> {
                onItemClickListener.onItemClick((Integer) itemView.getTag());
            });
        }
    }
}
