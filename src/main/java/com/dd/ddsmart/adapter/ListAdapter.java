/*
 * A reusable BaseAdapter in which subclasses only fill in rows. getView gets a ViewHolder for the
 * item layout given at construction and hands it, with the row's object, to convert. Every
 * position reports the item type, so every row is built through convert and every row is enabled.
 * The list is held by reference and shared with the caller.
 */
package com.dd.ddsmart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public abstract class ListAdapter extends BaseAdapter {

    //常量：用于下面判断种类
    private final int TYPE_TITLE = 0X0000;//标题
    private final int TYPE_ITEM = 0X0001;//非标题


    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Runs for each row on every getView call; helper is tied to the layout passed as
     * itemLayoutId, and t is the object at that position.
     */
    public abstract void convert(ViewHolder helper, Object t);

    private int itemId;
    private List mList;
    private LayoutInflater inflater;
    private TextView tvTitle;
    private Context context;

    public ListAdapter(Context context, List<String> list, int itemLayoutId) {
        this.context = context;
        mList = list;
        itemId = itemLayoutId;
        inflater = LayoutInflater.from(context);
    }

    public <T> ListAdapter(List<T> mList, int itemLayoutId, Context context) {
        this.context = context;
        this.mList = mList;
        itemId = itemLayoutId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.mList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mList.get(position);
    }

    @Override
    public long getItemId(int id) {
        // Ids are the position plus one, so position 0 reports id 1.
        return id + 1;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //判断类型
        switch (getItemViewType(position)) {
            case TYPE_TITLE:
                break;
            case TYPE_ITEM:
                ViewHolder holder1 = ViewHolder.get(this.context, convertView, parent, itemId, position);
                //调用重写的方法
                convert(holder1, getItem(position));
                convertView = holder1.getConvertView();
                break;
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_ITEM;
    }

    /**
     * Swaps in a new list reference and redraws. clear, by contrast, empties the current list
     * object in place.
     */
    public void setList(List<String> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Neither addItem nor removeItem calls notifyDataSetChanged, so the caller must do that before
     * the change is drawn. Both also change the caller's list, since it is shared.
     */
    public void addItem(Object item) {
        this.mList.add(item);
    }

    public void removeItem(int position) {
        this.mList.remove(position);
    }

    public void clear() {
        this.mList.clear();
        notifyDataSetChanged();
    }

}
