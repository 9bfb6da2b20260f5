/*
 * Shows the signed-in user and opens the user's screens from nine rows of the layout.
 * onActivityCreated binds the views, gives every row this fragment as click listener and fills
 * name and avatar from UserManager's current user; onClick then starts the screen that matches the
 * row's id. Later changes arrive as EventBus messages: a new name is written straight into the
 * header, while a request for the unread count makes a server call whose reply sets the badge and
 * shows or hides it.
 */
package com.dd.ddsmart.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.activity.AlertFamilyActivity;
import com.dd.ddsmart.activity.HelpActivity;
import com.dd.ddsmart.activity.ManageAllActivity;
import com.dd.ddsmart.activity.MesPhoneAlarmActivity;
import com.dd.ddsmart.activity.MessageActivity;
import com.dd.ddsmart.activity.SecurityActivity;
import com.dd.ddsmart.activity.SettingActivity;
import com.dd.ddsmart.activity.UpdateActivity;
import com.dd.ddsmart.activity.UserInfoActivity;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.GlideImgManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.UnreadMessageCount;
import com.dd.ddsmart.model.User;
import com.dd.ddsmart.widget.CircleImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的: the signed-in user (name, avatar) and the entries to the user's screens; the messages' row
 * shows their unread count.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    private CircleImageView mine_head;
    private TextView mine_name;
    /**
     * Badge on the messages' row; only the unread-count reply writes it, so until then it keeps
     * the layout's own text and visibility.
     */
    private TextView mine_unread_count;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Flags this fragment for EventBus registration; without it onEvent receives neither
        // USER_NAME_CHANGE nor GET_UNREAD_MESSAGE_COUNT.
        setNeedRegisterEventBus(true);
        View view = getView();
        mine_head = view.findViewById(R.id.mine_head);
        mine_name = view.findViewById(R.id.mine_name);
        mine_unread_count = view.findViewById(R.id.mine_unread_count);
        // Every id here needs a matching case in onClick, and every id must exist in
        // fragment_mine, since findViewById would return null and the setOnClickListener call
        // would throw.
        int[] entries = {R.id.mine_user, R.id.mine_manage, R.id.mine_alert, R.id.mine_messages, R.id.mine_security,
                R.id.mine_message, R.id.mine_setting, R.id.mine_help, R.id.mine_update};
        for (int id : entries) {
            view.findViewById(id).setOnClickListener(this);
        }
        // With no current user the name and avatar keep whatever the layout shows.
        User user = UserManager.getCurrentUser();
        if (user != null) {
            // A blank display name falls back to the login username, e.g. name "" with username
            // "u1001" shows "u1001".
            mine_name.setText(TextUtils.isEmpty(user.getName()) ? user.getUsername() : user.getName());
            if (!TextUtils.isEmpty(user.getHead())) {
                // The avatar URL is UserManager.HEAD followed by the stored head value; an empty
                // value skips loading and leaves the default image.
                GlideImgManager.loadImage(getContext(), UserManager.HEAD + user.getHead(), mine_head);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_user:
                startActivity(UserInfoActivity.class);
                break;
            case R.id.mine_manage:
                startActivity(ManageAllActivity.class);
                break;
            case R.id.mine_alert:
                startActivity(AlertFamilyActivity.class);
                break;
            // mine_messages opens MessageActivity, while the similarly named mine_message below
            // opens MesPhoneAlarmActivity.
            case R.id.mine_messages:
                startActivity(MessageActivity.class);
                break;
            case R.id.mine_security:
                startActivity(SecurityActivity.class);
                break;
            case R.id.mine_message:
                startActivity(MesPhoneAlarmActivity.class);
                break;
            case R.id.mine_setting:
                startActivity(SettingActivity.class);
                break;
            case R.id.mine_help:
                startActivity(HelpActivity.class);
                break;
            case R.id.mine_update:
                startActivity(UpdateActivity.class);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        switch (event.getAction()) {
            case "USER_NAME_CHANGE":
                // An event without a "name" extra clears the header to an empty string.
                mine_name.setText(event.getString("name", ""));
                break;
            case "GET_UNREAD_MESSAGE_COUNT":
                // Each such event makes a fresh request for the current user's id; nothing changes
                // on screen until the reply arrives.
                NetManager.getUnreadMessageCount(UserManager.getCurrentUserId(), new BaseCallback<UnreadMessageCount>() {
                    @Override
                    public void onSuccess(UnreadMessageCount count) {
                        // A null reply counts as 0, which hides the badge; an all-count of 3 shows
                        // the mine_unread text formatted with 3 and makes it visible.
                        int all = count == null ? 0 : count.getAllCount();
                        mine_unread_count.setText(mine_unread_count.getResources().getString(R.string.mine_unread, all));
                        mine_unread_count.setVisibility(all > 0 ? View.VISIBLE : View.GONE);
                    }
                });
                break;
        }
    }
}
