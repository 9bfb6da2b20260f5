/*
 * Shows a chat as rows of two layouts: messages from the current user and messages from the other
 * side. Each message is a map whose "sender" entry picks the layout through getItemViewType and
 * whose "content" entry fills the text. Rows of the current user also load that user's avatar,
 * taken once from UserManager when the adapter is built.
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
import com.dd.ddsmart.biz.manager.GlideImgManager;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.model.User;
import com.dd.ddsmart.widget.CircleImageView;

import java.util.HashMap;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<HashMap<String ,Object>> chatList;
    /**
     * Captured in the constructor, so a later change of user is not seen here. It may be null, in
     * which case no avatar is loaded.
     */
    private User user;

    public ChatAdapter(Context context, List<HashMap<String, Object>> chatList) {
        this.context = context;
        this.chatList = chatList;
        user = UserManager.getCurrentUser();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0){
            return new ChatMeViewHolder(LayoutInflater.from(context).
                    inflate(R.layout.chat_list_me_item, parent, false));
        } else {
            return new ChatOpViewHolder(LayoutInflater.from(context).
                    inflate(R.layout.chat_list_op_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        HashMap<String, Object> map = chatList.get(position);
        // The view type is recomputed from the same map, so it matches the holder class that
        // onCreateViewHolder made for this position.
        switch (getItemViewType(position)){
            case 0:
                ChatMeViewHolder chatMeViewHolder = (ChatMeViewHolder) holder;

                if (user != null){
                    // The avatar path is UserManager.HEAD followed by the user's head value. With
                    // an empty head, no load starts and the image view keeps what it showed.
                    if (!TextUtils.isEmpty(user.getHead())){
                        GlideImgManager.loadImage(context, UserManager.HEAD + user.getHead(), chatMeViewHolder.chat_me);
                    }
                }
                chatMeViewHolder.chat_me_content.setText((String) map.get("content"));
                break;
            case 1:
                ChatOpViewHolder chatOpViewHolder = (ChatOpViewHolder) holder;
                chatOpViewHolder.chat_op_content.setText((String) map.get("content"));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The "sender" entry must hold an Integer, because the cast unboxes it. A value of 0 maps
        // to type 0, the current user's layout, and any other value, such as 2, maps to type 1.
        int sender = (int) chatList.get(position).get("sender");
        return sender == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return chatList.size();
    }

    class ChatMeViewHolder extends RecyclerView.ViewHolder{

        private CircleImageView chat_me;
        private TextView chat_me_content;

        public ChatMeViewHolder(@NonNull View itemView) {
            super(itemView);

            chat_me = itemView.findViewById(R.id.chat_me);
            chat_me_content = itemView.findViewById(R.id.chat_me_content);
        }
    }

    class ChatOpViewHolder extends RecyclerView.ViewHolder{

        private TextView chat_op_content;

        public ChatOpViewHolder(@NonNull View itemView) {
            super(itemView);

            chat_op_content = itemView.findViewById(R.id.chat_op_content);
        }
    }
}
