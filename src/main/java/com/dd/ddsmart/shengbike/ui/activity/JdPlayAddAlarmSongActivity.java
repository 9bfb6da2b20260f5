/*
 * Lets the user search songs by keyword and pick one to use as an alarm sound. onSearch sends the
 * keyword to the shared JdPlayControlPresenter, and its success callback replaces eglSongs.
 * ModeAdapter draws that list with a checkbox on the row at selectIndex, and tapping a row moves
 * the mark. onSave returns the chosen song's name and path to the caller with RESULT_OK and
 * closes; both handlers take a View in click-handler form.
 */
package com.dd.ddsmart.shengbike.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.garrafen.support.jdplay.api.data.resource.EglSong;
import com.garrafen.support.jdplay.sdk.JdPlayControlContract;
import com.garrafen.support.jdplay.sdk.JdPlayControlPresenter;

import java.util.ArrayList;
import java.util.List;

public class JdPlayAddAlarmSongActivity extends BaseActivity{

    private static final String TAG = "JdPlayAddAlarmSongActivity";

    private EditText mSearchEdit;
    private ListView mListView;

    /**
     * Data behind ModeAdapter, replaced only inside the UI-thread runnable of the search callback.
     */
    private List<EglSong> eglSongs = new ArrayList<>();

    /**
     * Position in eglSongs of the checked row, or -1 when none is checked.
     */
    private int selectIndex = -1;

    private ModeAdapter mMyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_add_alarm_song_view);
        initView();
    }

    private void initView(){
        mSearchEdit = findViewById(R.id.search_content);
        mListView = findViewById(R.id.song_listview);
        mMyAdapter = new ModeAdapter();
        mListView.setAdapter(mMyAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id equals the position because getItemId returns the position, so tapping
                // the third row sets selectIndex to 2. The full refresh redraws every visible row
                // so only that row shows as checked.
                selectIndex = (int)id;
                mMyAdapter.notifyDataSetChanged();
            }
        });
    }

    public void onSave(View v){
        // A value of -1, the start state and the state after each search, means no song was
        // picked.
        if (selectIndex < 0){
            showToast("未选择歌曲");
            return;
        }
        Intent data = new Intent();
        // The caller reads the result extras "song_name" and "song_url", and the path is sent
        // under "song_url".
        data.putExtra("song_name", eglSongs.get(selectIndex).getName());
        data.putExtra("song_url", eglSongs.get(selectIndex).getPath());
        setResult(RESULT_OK, data);
        finish();
    }

    public void onSearch(View v){
        String song = mSearchEdit.getText().toString();
        // An empty keyword shows a toast and sends no search.
        if (!TextUtils.isEmpty(song)) {
            showWaitDialog(getString(R.string.prompt), "正在搜索歌曲，请稍后...");
            JdPlayControlPresenter.getInstance(getApplication()).searchMusic(song, new JdPlayControlContract.JdSearchCallBack() {
                @Override
                public void onSuccess(final List<EglSong> songs) {
                    hideWaitDialog();
                    // The list swap and notifyDataSetChanged are posted with runOnUiThread so the
                    // adapter's data changes on the main thread together with its refresh,
                    // whichever thread the callback arrives on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            eglSongs.clear();
                            eglSongs.addAll(songs);
                            // the previous selection refers to the old result list
                            selectIndex = -1;
                            mMyAdapter.notifyDataSetChanged();
                        }
                    });

                }

                @Override
                public void onFail(String error) {
                    showToast(error);
                    hideWaitDialog();
                }
            });
        }else {
            showToast("搜索关键字不能为空");
        }
    }

    class ModeAdapter extends BaseAdapter {

        private ModeAdapter() {
        }

        @Override
        public int getCount() {
            return eglSongs.size();
        }

        @Override
        public Object getItem(int position) {
            return eglSongs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder hanlder;
            if(convertView == null){
                // Rows are recycled through a ViewHolder stored in the tag, so findViewById runs
                // only when a row is first inflated.
                convertView = LayoutInflater.from(JdPlayAddAlarmSongActivity.this).inflate(R.layout.jdplay_list_item_select, null);
                hanlder = new ViewHolder(convertView);
                convertView.setTag(hanlder);
            }else {
                hanlder = (ViewHolder) convertView.getTag();
            }
            String name = eglSongs.get(position).getName();
            hanlder.name.setText(name);
            // Both branches set the icon on every bind because a recycled row may still show the
            // previous row's checked state.
            if (selectIndex == position){
                hanlder.imageSelect.setImageResource(R.drawable.jd_checkbox_checked);
            }else {
                hanlder.imageSelect.setImageResource(R.drawable.jd_checkbox_nol);
            }
            return convertView;
        }

        class ViewHolder{
            private View root;
            private ImageView imageSelect;
            private TextView name;

            private ViewHolder(View root){
                this.root = root;
                name = (TextView) root.findViewById(R.id.name);
                imageSelect = (ImageView) root.findViewById(R.id.right);
            }
        }
    }

}
