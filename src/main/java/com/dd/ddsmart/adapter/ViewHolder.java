/*
 * Caches the child views of an inflated row layout so that repeated lookups skip findViewById.
 * When no convert view is given, a new holder inflates the layout and stores itself as that view's
 * tag; on reuse the holder is recovered from the tag. Any convert view passed in must therefore
 * come from this class.
 */
package com.dd.ddsmart.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder{

    private final SparseArray<View> mViews;
    private View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mViews = new SparseArray<View>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,false);
        // get relies on this tag to recover the holder when the view is recycled.
        mConvertView.setTag(this);
    }

    /**
     * 注入视图容器
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent,
                                 int layoutId, int position){
        if(null == convertView){
            return new ViewHolder(context,parent,layoutId,position);
        }else{
            return (ViewHolder) convertView.getTag();
        }
    }

    /**
     * Returns the child view with the given id, cached after the first lookup.
     */
    public <T extends View> T getView(int viewId){
        View view = mViews.get(viewId);
        if(null == view){
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so if the caller expects the wrong type, a ClassCastException is
        // raised where the result is assigned.
        return (T) view;
    }

    public View getConvertView(){
        return mConvertView;
    }

}
