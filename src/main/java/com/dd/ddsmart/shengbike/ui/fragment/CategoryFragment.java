/*
 * Lists the online music sources as a fixed, non-refreshing list and opens a source's page over
 * this one when its row is tapped. The rows come from a string-id array, so adding a source means
 * adding its id there and choosing its page in the click handler.
 */
package com.dd.ddsmart.shengbike.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * The online music page: the online sources, each opening its web page.
 */
public class CategoryFragment extends BaseFragment {

    /**
     * String resource ids, in row order; each row's label is the string with that id.
     */
    private static final int[] SOURCES = {R.string.jdplay_source_lrts, R.string.jdplay_source_migu};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.jdplay_category_view, null);
        ((TextView) root.findViewById(R.id.title)).setText(R.string.jdplay_online_music);
        // The list is built in memory, so the loading view is hidden at once.
        root.findViewById(R.id.loading_view).setVisibility(View.GONE);
        root.findViewById(R.id.activity_back).setOnClickListener(v -> onBackPress());
        PullToRefreshListView listView = root.findViewById(R.id.list_view);
        listView.setVisibility(View.VISIBLE);
        // Pull-to-refresh is off because there is nothing to reload.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.getRefreshableView().setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return SOURCES.length;
            }

            @Override
            public Object getItem(int position) {
                // Returns the row's string resource id, boxed as an Integer.
                return SOURCES[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list offers one, setting every field again so
                // nothing from the old row is left.
                View row = convertView != null ? convertView : inflater.inflate(R.layout.jdplay_category_list_item, parent, false);
                ((TextView) row.findViewById(R.id.category_name)).setText(SOURCES[position]);
                ((ImageView) row.findViewById(R.id.category_img)).setImageResource(R.drawable.jdplay_music_default);
                // Source rows have no queue action, so that button is hidden.
                row.findViewById(R.id.add_next_play).setVisibility(View.GONE);
                return row;
            }
        });
        // Click positions count the inner list's header views, so the header count is taken off
        // before indexing. With one header, position 1 maps to SOURCES[0], the lrts source, which
        // opens LrtsFragment; any other source opens MiguWebviewFragment. switchFragment puts the
        // page on the back stack, so back returns to this list.
        listView.setOnItemClickListener((parent, view, position, id) ->
                switchFragment(SOURCES[position - listView.getRefreshableView().getHeaderViewsCount()] == R.string.jdplay_source_lrts ? new LrtsFragment() : new MiguWebviewFragment()));
        return root;
    }
}
