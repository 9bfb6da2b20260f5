// Replacement for CygAdapter's view holder (library not served): one row view with its child views looked up once by id.
package com.mylhyl.cygadapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class CygViewHolder {

    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    public CygViewHolder(View convertView) {
        this.convertView = convertView;
    }

    public View findViewById(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public CygViewHolder setText(int viewId, CharSequence text) {
        ((TextView) findViewById(viewId)).setText(text);
        return this;
    }
}
