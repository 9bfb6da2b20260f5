// Replacement for CygAdapter (library not served): a list adapter over one item layout that inflates each row once and hands its holder to onBindData.
package com.mylhyl.cygadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CygAdapter<T> extends BaseAdapter {

    protected Context mContext;
    private final int layoutId;
    private List<T> dataList;

    public CygAdapter(Context context, int layoutId, List<T> dataList) {
        this.mContext = context;
        this.layoutId = layoutId;
        this.dataList = dataList;
    }

    public abstract void onBindData(CygViewHolder holder, T item, int position);

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CygViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
            holder = new CygViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CygViewHolder) convertView.getTag();
        }
        onBindData(holder, getItem(position), position);
        return convertView;
    }
}
