/*
 * Lists the infrared remotes held by IrRemoteManager, showing each remote's name and, when one is
 * present, its version with a "V" prefix. The adapter keeps no list of its own: the row count and
 * each bound row both read IrRemoteManager.getIrRemotes() at call time. The owner must therefore
 * call a notify method whenever that list changes, or the count and the rows can disagree. A row's
 * position is kept in its tag and handed to the OnItemClickListener when the row is clicked.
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
import com.dd.ddsmart.biz.manager.IrRemoteManager;
import com.dd.ddsmart.model.IrRemote;

public class RemoteManageAdapter extends RecyclerView.Adapter<RemoteManageAdapter.RemoteViewHolder> {

    private Context context;
    private OnItemClickListener onItemClickListener;

    public RemoteManageAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RemoteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RemoteViewHolder(LayoutInflater.from(context).inflate(R.layout.remote_manage_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RemoteViewHolder holder, int position) {
        IrRemote irRemote = IrRemoteManager.getIrRemotes().get(position);
        holder.remote_name.setText(irRemote.getName());
        // The version label is set only when a version exists; otherwise it is cleared so a
        // reused row does not keep the previous row's version text.
        if (!TextUtils.isEmpty(irRemote.getVersion())) {
            // A version of "2.1" is shown as "V2.1".
            holder.remote_ver.setText("V" + irRemote.getVersion());
        } else {
            holder.remote_ver.setText("");
        }

        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // The row count follows the manager's list directly, so it matches the list that
        // onBindViewHolder reads from.
        return IrRemoteManager.getIrRemotes().size();
    }

    class RemoteViewHolder extends RecyclerView.ViewHolder {
        private TextView remote_name, remote_ver;

        public RemoteViewHolder(@NonNull View itemView) {
            super(itemView);

            remote_name = itemView.findViewById(R.id.remote_name);
            remote_ver = itemView.findViewById(R.id.remote_ver);
            itemView.setOnClickListener(view -> onItemClickListener.onItemClick((Integer) itemView.getTag()));
        }
    }
}
