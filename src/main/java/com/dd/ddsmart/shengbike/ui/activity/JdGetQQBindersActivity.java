/*
 * Shows the QQ accounts bound to the device and lets the user remove them. onCreate sets up the
 * presenter and adapter, shows a wait dialog and starts the query. onQuerySuccess copies the
 * results into mBinderInfos and refreshes the list, while failures are shown as a toast with the
 * error code. unBinders asks the presenter to unbind only when the list is non-empty, and
 * onUindSuccess empties the list. Each presenter callback here hides the wait dialog before doing
 * anything else.
 */
package com.dd.ddsmart.shengbike.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.garrafen.support.jdplay.entity.BinderInfo;
import com.garrafen.support.jdplay.sdk.JdGetQQBindersContract;
import com.garrafen.support.jdplay.sdk.JdGetQQBindersPresenter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class JdGetQQBindersActivity extends BaseActivity implements JdGetQQBindersContract.View {
    private JdGetQQBindersPresenter mPresenter;
    private ListView mListView;
    private BindersAdapter mBindersAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_get_qq_binders);
        mListView = (ListView) findViewById(R.id.qq_binders_listview);
        mPresenter = new JdGetQQBindersPresenter(this, this);
        mBindersAdapter = new BindersAdapter();
        mListView.setAdapter(mBindersAdapter);
        showWaitDialog("提示", "正在加载QQ绑定者列表，请稍后...");
        // The adapter is already attached at this point, so results can be shown as soon as the
        // query returns.
        mPresenter.queryQQBinders();
    }

    @Override
    public void onQuerySuccess(final List<BinderInfo> binders) {
        hideWaitDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing and then adding copies the entries instead of keeping the presenter's
                // list, and a repeated result replaces the rows rather than appending to them.
                mBinderInfos.clear();
                mBinderInfos.addAll(binders);
                mBindersAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onOperationFail(int errCode, String errMsg) {
        hideWaitDialog();
        showToast(errMsg + "  errCode:" + errCode);
    }

    /**
     * The adapter reads this list directly; it is only changed on the UI thread, in onQuerySuccess
     * and onUindSuccess.
     */
    private List<BinderInfo> mBinderInfos = new ArrayList<>();

    /**
     * Public and taking a View, which is the signature a layout click attribute needs.
     */
    public void unBinders(View view) {
        // The check uses the locally loaded list, so unbinding is refused until a query has
        // returned at least one binder.
        if(mBinderInfos.size() == 0) {
            showToast("无效操作,没有绑定者!");
            return;
        }
        showWaitDialog("提示", "正在解除QQ绑定者，请稍后...");
        // The wait dialog is closed by onUindSuccess or onUindFail.
        mPresenter.unQQBinders();
    }

    @Override
    public void onUindSuccess() {
        hideWaitDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The local list is emptied without querying again, so the screen shows no binders
                // after a successful unbind.
                mBinderInfos.clear();
                mBindersAdapter.notifyDataSetChanged();
            }
        });
        showToast("解绑成功!");
    }

    @Override
    public void onUindFail(int errCode, String errMsg) {
        hideWaitDialog();
        showToast(errMsg + "  errCode:" + errCode);
    }

    /**
     * Reuses the category item layout; its arrow view is hidden for every row in getView.
     */
    public static class ViewHolder {
        public TextView categoryName;
        public ImageView categoryImg;
        public ImageView next;

        public ViewHolder(View convertView) {
            categoryName = (TextView) convertView.findViewById(R.id.category_name);
            categoryImg = (ImageView) convertView.findViewById(R.id.category_img);
            next = (ImageView) convertView.findViewById(R.id.next);
        }
    }

    private class BindersAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mBinderInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mBinderInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids are not stable across a reload.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(JdGetQQBindersActivity.this).inflate(R.layout.jdplay_category_list_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.next.setVisibility(View.INVISIBLE);
            BinderInfo binder = mBinderInfos.get(position);
            holder.categoryName.setText(binder.getNickName());
            // ImageLoader fills the avatar asynchronously from the head URL into the row's image
            // view.
            ImageLoader.getInstance().displayImage(binder.getHeadUrl(), holder.categoryImg);
            return convertView;
        }
    }
}
