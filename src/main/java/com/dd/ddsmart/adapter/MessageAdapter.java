/*
 * Shows three kinds of family messages in one list: join messages first, then invites, then
 * removal notices, all read from the one Message object passed in. getItemViewType maps a list
 * position to one of the three kinds by comparing it with running totals of the list sizes.
 * onBindViewHolder and both click listeners subtract the same totals to find the index inside that
 * kind's list. Each bound row stores its position as the view tag, which a tap reads back to open
 * an agree/deny dialog or a delete confirmation.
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
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.InviteMessage;
import com.dd.ddsmart.model.JoinMessage;
import com.dd.ddsmart.model.Message;
import com.dd.ddsmart.model.RemoveMessage;
import com.dd.ddsmart.widget.MAlertDialog;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Abstract only so the host can supply onDeleteMessage, which runs after an invite message has
 * been deleted.
 */
public abstract class MessageAdapter extends RecyclerView.Adapter {

    /**
     * Status codes compared with getStatus() of join and invite messages; 0 means not yet
     * answered, and only then does tapping a join row offer agree or deny.
     */
    private final int STATUS_AGREE = 1;
    private final int STATUS_DENY = -1;
    private final int STATUS_DEFAULT = 0;

    /**
     * Holds the three message lists; deletes and answers change them in place, so the caller's
     * object sees the same changes.
     */
    private Message message;
    private Context context;

    /**
     * View types returned by getItemViewType; join and invite rows share one layout and view
     * holder, and removal rows get their own.
     */
    private final int TYPE_JOIN = 1;
    private final int TYPE_INVITE = 2;
    private final int TYPE_REMOVE = 3;

    public MessageAdapter(Message message, Context context) {
        this.message = message;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than remove, so both join and invite, gets the receive layout.
        if (viewType == TYPE_REMOVE) {
            return new RemoveViewHolder(LayoutInflater.from(context).inflate(R.layout.item_remove_message, parent, false));
        }
        return new ReceiveViewHolder(LayoutInflater.from(context).inflate(R.layout.item_receive_message, parent, false));
    }

    /**
     * 判断列表item的类型并绑定数据
     *
     * @param holder   ViewHolder
     * @param position item索引
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type decides which list to index and how far to shift the position; e.g. with 2 join
        // and 3 invite messages, position 5 is the first removal message, at index 5 - 3 - 2 = 0.
        int type = getItemViewType(position);
        if (type == TYPE_REMOVE) {
            RemoveViewHolder viewHolder = (RemoveViewHolder) holder;
            RemoveMessage removeMessage = message.getRemoveMessages().get(position - message.getInviteMessages().size() - message.getJoinMessages().size());
            viewHolder.tvRemove.setText(String.format(context.getString(R.string.remove_from_family), removeMessage.getFamilyName()));
            viewHolder.tvTime.setText(Utils.getTime(removeMessage.getTime()));
        } else {
            ReceiveViewHolder viewHolder = (ReceiveViewHolder) holder;
            if (type == TYPE_INVITE) {
                // Invite rows come after every join row, so the join count is subtracted; with 2
                // join messages, position 3 is invite index 1.
                InviteMessage inviteMessage = message.getInviteMessages().get(position - message.getJoinMessages().size());
                viewHolder.tvName.setText(inviteMessage.getUserName());
                viewHolder.tvMessage.setText(String.format(context.getString(R.string.invite_other_to_family), inviteMessage.getFamilyName()));
                // Invite rows report the other person's answer with the he-agreed/he-denied texts,
                // while join rows below use the agreed/denied texts for the user's own answer.
                switch (inviteMessage.getStatus()) {
                    case STATUS_AGREE:
                        viewHolder.tvStatus.setText(context.getString(R.string.he_agreed));
                        viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        break;
                    case STATUS_DENY:
                        viewHolder.tvStatus.setText(context.getString(R.string.he_denied));
                        viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.colorAccent));
                        break;
                    case STATUS_DEFAULT:
                        viewHolder.tvStatus.setText("");
                        break;
                    // A status outside the three codes leaves the status text as it was from the
                    // row's previous binding.
                    default:
                        break;
                }
                viewHolder.tvTime.setText(Utils.getTime(inviteMessage.getTime()));
            } else if (type == TYPE_JOIN) {
                // Join rows take the first positions, so the position is the index unchanged.
                JoinMessage joinMessage = message.getJoinMessages().get(position);
                viewHolder.tvName.setText(joinMessage.getParentName());
                viewHolder.tvMessage.setText(String.format(context.getString(R.string.invited_to_family), joinMessage.getFamilyName()));
                switch (joinMessage.getStatus()) {
                    case STATUS_AGREE:
                        viewHolder.tvStatus.setText(context.getString(R.string.agreed));
                        viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        break;
                    case STATUS_DENY:
                        viewHolder.tvStatus.setText(context.getString(R.string.denied));
                        viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.colorAccent));
                        break;
                    case STATUS_DEFAULT:
                        viewHolder.tvStatus.setText("");
                        break;
                    default:
                        break;
                }
                viewHolder.tvTime.setText(Utils.getTime(joinMessage.getTime()));
            }
        }
        // Both view holders' click listeners read this tag to find the message the row shows, so
        // it is set on every bind.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return message.getInviteMessages().size() + message.getJoinMessages().size() + message.getRemoveMessages().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Ranges are checked in list order: [0, join) is join, then up to join + invite is invite,
        // then up to the total is remove; a position past the total falls back to join.
        if (position < message.getJoinMessages().size()) {
            return TYPE_JOIN;
        } else if (position < message.getInviteMessages().size() + message.getJoinMessages().size()) {
            return TYPE_INVITE;
        } else if (position < message.getRemoveMessages().size() + message.getInviteMessages().size() + message.getJoinMessages().size()) {
            return TYPE_REMOVE;
        }
        return TYPE_JOIN;
    }

    /**
     * 接受加家庭
     *
     * @param joinMessage 接受加入的消息
     */
    private void showDialog(final JoinMessage joinMessage) {
        // Shown when an unanswered join row is tapped; either button passes its status to
        // editJoinFamilyMessage.
        new MAlertDialog.Builder(context)
                .setMessage(String.format(context.getString(R.string.master_invite_to_family), joinMessage.getParentName(), joinMessage.getFamilyName()))
                .setPositiveButton(R.string.agree, (dialog, which) -> {
                    dialog.dismiss();
                    editJoinFamilyMessage(joinMessage, STATUS_AGREE);
                })
                .setNegativeButton(R.string.deny, ((dialog, which) -> editJoinFamilyMessage(joinMessage, STATUS_DENY)))
                .create().setGravity(Gravity.BOTTOM).setWidthType(ViewGroup.LayoutParams.WRAP_CONTENT).show();
    }

    /**
     * 修改接受加入家庭的状态
     *
     * @param joinMessage 接受加入家庭的消息
     * @param agree       是否接受加入
     */
    private void editJoinFamilyMessage(final JoinMessage joinMessage, int agree) {
        // The new status is written to the local message only after the server accepts it, so a
        // failed call leaves the row unanswered and its tap opens the dialog again; failures go to
        // the BaseCallback handlers.
        NetManager.editJoinFamilyMessage(joinMessage.getId(), agree, new BaseCallback() {
            @Override
            public void onSuccess(Object jsonObject) {
                // Posted after either answer so subscribers on the default EventBus can reload
                // family data.
                EventBus.getDefault().post(new EventMessage("RELOAD_FAMILY_DATA"));
                ToastManager.showToast(R.string.operate_success);
                joinMessage.setStatus(agree);
                // Rebinding swaps the blank status for the agreed or denied text, and later taps
                // on this row lead to delete confirmation instead of the dialog.
                notifyDataSetChanged();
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
    }

    /**
     * Three overloads with the same dialog; the argument's type picks which server call runs and
     * which local list loses the message.
     */
    private void confirmDelete(final RemoveMessage removeMessage) {
        new MAlertDialog.Builder(context)
                .setTitle(R.string.delete_message)
                .setMessage(R.string.confirm_delete_message)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    dialog.dismiss();
                    NetManager.deleteRemoveFamilyMessage(removeMessage.getId(), new BaseCallback() {
                        @Override
                        public void onSuccess(Object jsonObject) {
                            ToastManager.showToast(R.string.operate_success);
                            // Removed by object, not index; after the refresh, all later rows move
                            // up one position, and getItemViewType recomputes its ranges from the
                            // new sizes.
                            MessageAdapter.this.message.getRemoveMessages().remove(removeMessage);
                            notifyDataSetChanged();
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

    private void confirmDelete(final JoinMessage joinMessage) {
        new MAlertDialog.Builder(context)
                .setTitle(R.string.delete_message)
                .setMessage(R.string.confirm_delete_message)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    dialog.dismiss();
                    NetManager.deleteJoinFamilyMessage(joinMessage.getId(), new BaseCallback() {
                        @Override
                        public void onSuccess(Object jsonObject) {
                            ToastManager.showToast(R.string.operate_success);
                            // Join rows reach this path only once answered, because an unanswered
                            // one opens the agree/deny dialog instead.
                            MessageAdapter.this.message.getJoinMessages().remove(joinMessage);
                            notifyDataSetChanged();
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

    private void confirmDelete(final InviteMessage inviteMessage) {
        new MAlertDialog.Builder(context)
                .setTitle(R.string.delete_message)
                .setMessage(R.string.confirm_delete_message)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    dialog.dismiss();
                    NetManager.deleteJoinFamilyMessage(inviteMessage.getId(), new BaseCallback() {
                        @Override
                        public void onSuccess(Object jsonObject) {
                            ToastManager.showToast(R.string.operate_success);
                            MessageAdapter.this.message.getInviteMessages().remove(inviteMessage);
                            notifyDataSetChanged();
                            // Only invite deletion calls the subclass hook, after the list has
                            // been refreshed.
                            onDeleteMessage();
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

    public abstract void onDeleteMessage();

    /**
     * Serves both join and invite rows; the click handler checks the row's type again to choose
     * what to do.
     */
    class ReceiveViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;

        TextView tvMessage;

        TextView tvTime;

        TextView tvStatus;

        public ReceiveViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvMessage = itemView.findViewById(R.id.tvMessage);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            itemView.setOnClickListener(v -> {
                int position = (Integer) itemView.getTag();
                JoinMessage joinMessage;
                InviteMessage inviteMessage;
                switch (MessageAdapter.this.getItemViewType(position)) {
                    case TYPE_INVITE:
                        inviteMessage = message.getInviteMessages().get(position - message.getJoinMessages().size());
                        confirmDelete(inviteMessage);
                        break;
                    case TYPE_JOIN:
                        joinMessage = message.getJoinMessages().get(position);
                        // An unanswered join message is answered through the dialog; an answered
                        // one can only be deleted.
                        if (joinMessage.getStatus() == STATUS_DEFAULT) {
                            showDialog(joinMessage);
                        } else {
                            confirmDelete(joinMessage);
                        }
                        break;
                }
            });
        }
    }

    /**
     * Removal rows show only the notice text and time; tapping one asks to delete it.
     */
    class RemoveViewHolder extends RecyclerView.ViewHolder {
        TextView tvRemove;
        TextView tvTime;

        public RemoveViewHolder(@NonNull View itemView) {
            super(itemView);
            tvRemove = itemView.findViewById(R.id.tvRemove);
            tvTime = itemView.findViewById(R.id.tvTime);
            itemView.setOnClickListener(v -> {
                int position = (Integer) itemView.getTag();
                // Same offset as onBindViewHolder: removal rows follow all join and invite rows.
                RemoveMessage removeMessage = message.getRemoveMessages().get(position - message.getInviteMessages().size() - message.getJoinMessages().size());
                confirmDelete(removeMessage);
            });
        }
    }
}
