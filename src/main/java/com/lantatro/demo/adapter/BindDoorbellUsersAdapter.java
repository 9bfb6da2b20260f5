/*
 * Binds each user bound to a doorbell into one row with the user's name and role, and offers a
 * delete control on members only, never on the admin.
 */
package com.lantatro.demo.adapter;

import cn.garlefen.nimlib.entity.BindDoorbellUser;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantatro.demo.R;

import java.util.List;

/**
 * The users bound to a doorbell; the others than the admin can be removed (tv_delete).
 */
public class BindDoorbellUsersAdapter extends BaseQuickAdapter<BindDoorbellUser, BaseViewHolder> {

    public BindDoorbellUsersAdapter(List<BindDoorbellUser> data) {
        super(R.layout.rv_bind_doorbell_users_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BindDoorbellUser item) {
        // Delete is registered as a child click, so taps reach the adapter's item-child listener
        // with the row position; for the admin it is hidden, so only member rows can be tapped.
        helper.setText(R.id.tv_user_name, item.getUserName())
                .setText(R.id.tv_user_role, item.isAdmin() ? R.string.doorbell_admin : R.string.doorbell_member)
                .setVisible(R.id.tv_delete, !item.isAdmin())
                .addOnClickListener(R.id.tv_delete);
    }
}
