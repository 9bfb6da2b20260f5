/*
 * Loads two lists on create. getMessage rebuilds the family-message list on each reply, and
 * getPermissionMessage pages permission messages into a second list. startPosition is shared by
 * the load-more listener, the reply handler and the adapter's delete hook. Every successful load
 * posts GET_UNREAD_MESSAGE_COUNT on the default EventBus so a subscriber can refresh the count.
 */
package com.dd.ddsmart.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.MessageAdapter;
import com.dd.ddsmart.adapter.PermissionMessageAdapter;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.Message;
import com.dd.ddsmart.model.PermissionMessage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 消息: the signed-in user's family messages (invitations to answer, their answers, removals) and,
 * paged in blocks of COUNT, permission messages. The server counts messages unread until they are
 * listed, so each load asks for the unread count again; the adapters' hooks reload their list.
 */
public class MessageActivity extends BaseActivity {
    private static final int COUNT = 20;

    private RecyclerView rvMessage;
    private RecyclerView rvPermissionMessage;
    private SmartRefreshLayout refreshLayout;
    /**
     * Null until the first permission page arrives; later pages are appended to it.
     */
    private PermissionMessageAdapter permissionMessageAdapter;
    /** Offset of the next permission page: the messages already listed. */
    private int startPosition = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        rvMessage = findViewById(R.id.rvMessage);
        rvMessage.setLayoutManager(new LinearLayoutManager(this));
        rvPermissionMessage = findViewById(R.id.rvPermissionMessage);
        rvPermissionMessage.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = findViewById(R.id.refreshLayout);
        // Load-more asks for the page starting at the current startPosition.
        refreshLayout.setOnLoadMoreListener(layout -> getPermissionMessage());
        getMessage();
        // The two requests run independently; either may answer first.
        getPermissionMessage();
    }

    private void getMessage() {
        // There is no failure override here, so errors are left to BaseCallback's own handling.
        NetManager.getMessage(UserManager.getCurrentUserId(), new BaseCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                // Each reply replaces the whole adapter rather than updating the old one.
                rvMessage.setAdapter(new MessageAdapter(message, MessageActivity.this) {
                    @Override
                    public void onDeleteMessage() {
                        getMessage();
                    }
                });
                EventBus.getDefault().post(new EventMessage("GET_UNREAD_MESSAGE_COUNT"));
            }
        });
    }

    /** The first page makes a new adapter, a later one is appended to it. */
    private void getPermissionMessage() {
        NetManager.getPermissionMessage(UserManager.getCurrentUserId(), startPosition, COUNT, new BaseCallback<PermissionMessage>() {
            @Override
            public void onSuccess(PermissionMessage page) {
                // Load-more is finished in all three outcomes, so the footer spinner always stops.
                refreshLayout.finishLoadMore();
                if (startPosition == 0) {
                    permissionMessageAdapter = new PermissionMessageAdapter(page, MessageActivity.this) {
                        @Override
                        public void onDelete() {
                            // Resetting to 0 makes the reply build a fresh adapter instead of
                            // appending to the stale list.
                            startPosition = 0;
                            getPermissionMessage();
                        }
                    };
                    rvPermissionMessage.setAdapter(permissionMessageAdapter);
                } else {
                    permissionMessageAdapter.addData(page);
                }
                // Advances by both halves of the page, e.g. 12 received plus 8 sent moves 0 to 20;
                // an empty page leaves it unchanged.
                startPosition += page.getReceivePermissionMessages().size() + page.getSendPermissionMessages().size();
                EventBus.getDefault().post(new EventMessage("GET_UNREAD_MESSAGE_COUNT"));
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                // startPosition is untouched on failure, so the next load-more retries the same
                // page.
                refreshLayout.finishLoadMore();
                super.onFail(call, response);
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                refreshLayout.finishLoadMore();
                super.onFailure(call, t);
            }
        });
    }
}
