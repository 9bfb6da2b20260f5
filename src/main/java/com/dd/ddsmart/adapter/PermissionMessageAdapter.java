/*
 * Shows permission messages as one list, received messages first and sent messages after them,
 * both read from one PermissionMessage object. Rows store their position as the view tag; a tap
 * compares it with the received count to pick the message and asks whether to delete it. After the
 * server accepts a delete, the message leaves its local list and onDeleteSuccess refreshes the
 * rows, asks for a new unread count and calls the subclass hook onDelete. addData appends a
 * further batch of both kinds to the lists in place.
 */
package com.dd.ddsmart.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.Utils;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.PermissionMessage;
import com.dd.ddsmart.model.ReceivePermissionMessage;
import com.dd.ddsmart.model.SendPermissionMessage;
import com.dd.ddsmart.widget.MAlertDialog;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Abstract only so the host supplies onDelete, which runs after each successful delete.
 */
public abstract class PermissionMessageAdapter extends RecyclerView.Adapter<PermissionMessageAdapter.ViewHolder> {

    /**
     * Its lists are changed in place by deletes and addData, so the caller's object changes too.
     */
    private PermissionMessage permissionMessage;

    private Context context;

    public PermissionMessageAdapter(PermissionMessage permissionMessage, Context context) {
        this.permissionMessage = permissionMessage;
        this.context = context;
    }

    /**
     * Both overloads send the same request with the current user's id and the message id; the
     * parameter type only decides which local list the message is removed from on success.
     */
    private void confirmDelete(final SendPermissionMessage permissionMessage) {
        new MAlertDialog.Builder(context)
                .setTitle(R.string.delete_message)
                .setMessage(R.string.confirm_delete_message)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    dialog.dismiss();
                    NetManager.deletePermissionMessage(UserManager.getCurrentUserId(), permissionMessage.getId(), new BaseCallback() {
                        @Override
                        public void onSuccess(Object jsonObject) {
                            // Removed only after the server accepts; on failure the row stays and
                            // the BaseCallback handlers run.
                            PermissionMessageAdapter.this.permissionMessage.getSendPermissionMessages().remove(permissionMessage);
                            onDeleteSuccess();
                        }

                        @Override
                        public void onFailure(Call call, Throwable e) {
                            super.onFailure(call, e);
                        }

                        @Override
                        public void onFail(Call call, Response response) {
                            super.onFail(call, response);
                        }
                    });
                })
                .setNegativeButton(R.string.cancel, null)
                .create().setGravity(Gravity.BOTTOM).setWidthType(ViewGroup.LayoutParams.WRAP_CONTENT).show();
    }

    private void confirmDelete(final ReceivePermissionMessage permissionMessage) {
        new MAlertDialog.Builder(context)
                .setTitle(R.string.delete_message)
                .setMessage(R.string.confirm_delete_message)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    dialog.dismiss();
                    NetManager.deletePermissionMessage(UserManager.getCurrentUserId(), permissionMessage.getId(), new BaseCallback() {
                        @Override
                        public void onSuccess(Object jsonObject) {
                            PermissionMessageAdapter.this.permissionMessage.getReceivePermissionMessages().remove(permissionMessage);
                            onDeleteSuccess();
                        }

                        @Override
                        public void onFailure(Call call, Throwable e) {
                            super.onFailure(call, e);
                        }

                        @Override
                        public void onFail(Call call, Response response) {
                            super.onFail(call, response);
                        }
                    });
                })
                .setNegativeButton(R.string.cancel, null)
                .create().setGravity(Gravity.BOTTOM).setWidthType(ViewGroup.LayoutParams.WRAP_CONTENT).show();
    }

    /**
     * Shared tail of both deletes; it runs after the removal, so the refresh sees the shorter list
     * and positions shift to match.
     */
    private void onDeleteSuccess() {
        ToastManager.showToast(R.string.operate_success);
        notifyDataSetChanged();
        // Posted so subscribers on the default EventBus can fetch the unread message count again
        // once a message is gone.
        EventBus.getDefault().post(new EventMessage("GET_UNREAD_MESSAGE_COUNT"));
        onDelete();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both kinds reuse the removal-message layout, which has only a text field and a time
        // field.
        View view = LayoutInflater.from(context).inflate(R.layout.item_remove_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Stays empty if the position matches neither range, so the time field is still
        // overwritten on every bind.
        String time = "";
        // With 2 received and 3 sent messages, positions 0-1 are received and 2-4 are sent,
        // position 4 being sent index 4 - 2 = 2.
        if (position < permissionMessage.getReceivePermissionMessages().size()) {
            ReceivePermissionMessage message = permissionMessage.getReceivePermissionMessages().get(position);
            // The role word put into the text depends on whether the message grants admin rights.
            String role = context.getString(message.isAdmin() ? R.string.admin : R.string.member);
            // Received messages show the parent's name; sent messages below show the child's name
            // instead.
            String text = String.format(context.getString(R.string.receive_permission_message), message.getParent().getName(), message.getFamily().getName(), role);
            holder.tvRemove.setText(text);
            time = Utils.getTime(message.getTime());
        } else if (position < getItemCount()) {
            SendPermissionMessage message = permissionMessage.getSendPermissionMessages().get(position - permissionMessage.getReceivePermissionMessages().size());
            String role = context.getString(message.isAdmin() ? R.string.admin : R.string.member);
            String text = String.format(context.getString(R.string.send_permission_message), message.getChild().getName(), message.getFamily().getName(), role);
            holder.tvRemove.setText(text);
            time = Utils.getTime(message.getTime());
        }
        holder.tvTime.setText(time);
        // Read back by the click listener in ViewHolder to pick the message under the tapped row.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return permissionMessage.getReceivePermissionMessages().size() + permissionMessage.getSendPermissionMessages().size();
    }

    /**
     * Appends sent messages after existing sent ones and received after existing received; because
     * received rows are listed first, new received rows appear before all sent rows, not at the
     * end.
     */
    public void addData(PermissionMessage permissionMessage) {
        this.permissionMessage.getSendPermissionMessages().addAll(permissionMessage.getSendPermissionMessages());
        this.permissionMessage.getReceivePermissionMessages().addAll(permissionMessage.getReceivePermissionMessages());
        notifyDataSetChanged();
    }

    public abstract void onDelete();

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvRemove;
        TextView tvTime;

        public ViewHolder(View itemView) {
            super(itemView);

            tvRemove = itemView.findViewById(R.id.tvRemove);
            tvTime = itemView.findViewById(R.id.tvTime);
            itemView.setOnClickListener(v -> {
                int position = (Integer) itemView.getTag();
                // Same split as onBindViewHolder: below the received count is a received message,
                // otherwise the index is shifted down by that count.
                if (position < permissionMessage.getReceivePermissionMessages().size()) {
                    ReceivePermissionMessage message = permissionMessage.getReceivePermissionMessages().get(position);
                    confirmDelete(message);
                } else if (position < getItemCount()) {
                    // sent messages follow the received ones in the list
                    SendPermissionMessage message = permissionMessage.getSendPermissionMessages().get(position - permissionMessage.getReceivePermissionMessages().size());
                    confirmDelete(message);
                }
            });
        }
    }
}
