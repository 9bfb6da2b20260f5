/*
 * Shows the songs stored on the phone in a pull-to-refresh list, loading them one page of up to 30
 * at a time. getLocalMusic asks PhoneLocalMusicManager for the page at pageIndex. The scan
 * callback posts that page to mHanlder, which appends it to mObjects, refreshes the adapter and
 * decides whether pulling up may fetch another page. The first page is requested 400 ms after the
 * view is created, and later pages are requested by pulling up. Tapping a row plays the whole
 * loaded list from that row, and each row's button queues its song to play next through
 * JdPlayControlPresenter.
 */
package com.dd.ddsmart.shengbike.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.ddsmart.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrafen.support.jdplay.api.data.resource.EglSong;
import com.garrafen.support.jdplay.sdk.JdPlayControlContract;
import com.garrafen.support.jdplay.sdk.JdPlayControlPresenter;
import com.garrafen.support.jdplay.sdk.manager.PhoneLocalMusicManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    private static final String TAG = LocalMusicFragment.class.getSimpleName();

    private View mRootView;

    private LocalMusicAdapter mCategoryAdpter;

    private PullToRefreshListView mListView;

    private View mLoadingView;

    private TextView mTitle;

    private ImageView mClose;

    private ProgressBar progressBar;

    private TextView mErrorTip;

    /**
     * Backing list for the adapter. It grows page by page and is only replaced in onCreateView, so
     * a row position is also the song's index in this list.
     */
    private List<EglSong> mObjects=new ArrayList<>();

    private static final int PAGE_SIZE = 30;

    /**
     * Zero-based page number for the next query. It is advanced in the scan callback after each
     * page is delivered, so page 0 loads first and each pull-up asks for the following page.
     */
    private int pageIndex = 0;


    private static final int MSG_LOAD_SUCCESS=1;
    /**
     * Built without a looper argument, so it is bound to the thread that creates the fragment.
     * Page results from the scan callback are therefore applied to the views on that thread, not
     * on the callback's thread.
     */
    private Handler mHanlder=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (MSG_LOAD_SUCCESS == msg.what) {
                hideWaitDialog();
                mLoadingView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                List<EglSong> list=(List<EglSong>)msg.obj;

                // A null page means the scan found nothing. The list is left unchanged and the
                // pull mode is not updated.
                if(list==null){
                    Toast.makeText(getActivity(),"本地没有歌曲",Toast.LENGTH_LONG).show();
                }else{
                    // New songs go after those already loaded, so pages accumulate in query order.
                    if(mObjects.size()>0){
                         mObjects.addAll(mObjects.size(),list);
                    }else{
                        mObjects.addAll(list);
                    }
                    mCategoryAdpter.notifyDataSetChanged();
                    // Ends the pull-up spinner before the mode is chosen. For example, a page of
                    // 30 songs keeps pulling from the end enabled, while a page of 12 disables it,
                    // so no further query is made.
                    mListView.onRefreshComplete();
                    // A full page means more songs may follow, so allow loading the next page
                    mListView.setMode((list.size()>=PAGE_SIZE)?PullToRefreshBase.Mode.PULL_FROM_END:PullToRefreshBase.Mode.DISABLED);
                }
            }
        }
    };



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        mRootView= inflater.inflate(R.layout.jdplay_category_view, null);

        mListView= (PullToRefreshListView)mRootView.findViewById(R.id.list_view);

        mLoadingView = mRootView.findViewById(R.id.loading_view);

        mTitle=(TextView)mRootView.findViewById(R.id.title);

        mClose=(ImageView) mRootView.findViewById(R.id.activity_back);

        mErrorTip=(TextView)mRootView.findViewById(R.id.tips);

        progressBar=(ProgressBar)mRootView.findViewById(R.id.progressBar);

        mObjects=new ArrayList<>();

        mCategoryAdpter=new LocalMusicAdapter();
        mListView.getRefreshableView().setAdapter(mCategoryAdpter);
        mListView.setOnItemClickListener(this);
        // Only pulling up does anything, and it fetches the next page. Pull-down is left empty, so
        // songs already loaded are never reloaded.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getLocalMusic();
            }
        });
        // This listener is the one in effect, because it replaces the one registered just above.
        // getItemId returns the adapter position, so id is the row's index in mObjects, and
        // playback of the whole loaded list starts at the tapped song.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JdPlayControlPresenter.getInstance(getActivity().getApplication()).play(mObjects,(int)id);
            }
        });

      mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPress();
            }
        });

        mTitle.setText("手机本地音乐");

        // The first page is requested after a 400 ms delay. The Runnable goes through mHanlder so
        // that onDestroyView can cancel it.
        mHanlder.postDelayed(new Runnable() {
            @Override
            public void run() {
                getLocalMusic();
            }
        },400);

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // Drops the pending first load and any undelivered page results, so neither touches views
        // after they are destroyed.
        mHanlder.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void getLocalMusic(){
        // The wait dialog opened here is closed when mHanlder handles MSG_LOAD_SUCCESS.
        showWaitDialog(getString(R.string.prompt),getString(R.string.loading));
        PhoneLocalMusicManager.getInstance().queryLocalMusic(getActivity(), pageIndex, PAGE_SIZE, new PhoneLocalMusicManager.ScannerCallBack() {
            @Override
            public void onSuccess(List<EglSong> obj) {
                // The page travels to mHanlder as the message object. pageIndex advances only once
                // a page has been delivered.
                Message message = new Message();
                message.what = MSG_LOAD_SUCCESS;
                message.obj = obj;
                mHanlder.sendMessage(message);
                pageIndex++;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Adapter over mObjects, using each row's position as its id.
     */
    private class LocalMusicAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mObjects.size();
        }

        @Override
        public Object getItem(int position) {
            return mObjects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered. Its ViewHolder is kept
            // in the view tag, so the child lookups happen once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.jdplay_category_list_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.next.setVisibility(View.INVISIBLE);
            final EglSong eglSong=mObjects.get(position);
            holder.categoryName.setText(eglSong.getName());

            holder.addNextPlay.setVisibility(View.VISIBLE);
            // The listener is set again on every bind because rows are reused. It captures this
            // position's song, so the button queues the song the row currently shows.
            holder.addNextPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showWaitDialog(getString(R.string.prompt), "正在添加到下一首，请稍后...");
                    JdPlayControlPresenter.getInstance(getActivity().getApplication()).addNextPlay(eglSong, new JdPlayControlContract.JdCallBack() {
                        @Override
                        public void onSuccess() {
                            hideWaitDialog();
                        }

                        @Override
                        public void onFail(String error) {
                            hideWaitDialog();
                            showToast(error);
                        }

                    });

                }
            });

            // Cover art is requested only when the song has an image path.
            if (!TextUtils.isEmpty(eglSong.getImgPath())){
                ImageLoader.getInstance().displayImage(eglSong.getImgPath(), holder.categoryImg);
            }
            return convertView;
        }
    }

    /**
     * Holds a row's child views, found once when the row is inflated.
     */
    class ViewHolder{
        public TextView categoryName;
        public ImageView categoryImg;
        public ImageView next;
        public Button addNextPlay;

        public ViewHolder(View convertView) {
            categoryName=(TextView)convertView.findViewById(R.id.category_name);
            categoryImg=(ImageView)convertView.findViewById(R.id.category_img);
            next = (ImageView)convertView.findViewById(R.id.next);
            addNextPlay = (Button)convertView.findViewById(R.id.add_next_play);
        }
    }

}
