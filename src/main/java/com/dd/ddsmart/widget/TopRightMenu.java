/*
 * A chainable popup menu. The constructor wires a RecyclerView and the inner adapter to the items
 * list, and creates a focusable PopupWindow whose dismissal sets the activity window back to full
 * alpha. The setters return this and are read later: the animation and dimming when showAsDropDown
 * runs, showIcon when rows bind. Tapping a row dismisses the popup first and then passes the row's
 * position to the listener.
 */
package com.dd.ddsmart.widget;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.model.MenuItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The drop-down menu under the title bar's "+" button: a list of MenuItemModel rows in a popup.
 * Tapping a row closes the menu and reports the row's position.
 */
public class TopRightMenu {

    public interface OnMenuItemModelClickListener {
        void onMenuItemModelClick(int position);
    }

    /**
     * The alpha given to the activity window while the menu shows; 1 restores it.
     */
    private static final float DIM_ALPHA = 0.7f;

    private final Activity activity;
    private final PopupWindow popupWindow;
    private final RecyclerView recyclerView;
    private final List<MenuItemModel> items = new ArrayList<>();
    private final MenuAdapter adapter = new MenuAdapter();
    private OnMenuItemModelClickListener listener;
    private boolean showIcon = true;
    private boolean dimBackground = true;
    private boolean needAnimationStyle = true;
    /**
     * Used only while needAnimationStyle is true; otherwise showAsDropDown sets no animation.
     */
    private int animationStyle = R.style.TRM_ANIM_STYLE;

    public TopRightMenu(Activity activity) {
        this.activity = activity;
        View content = LayoutInflater.from(activity).inflate(R.layout.trm_popup_menu, null);
        recyclerView = content.findViewById(R.id.trm_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // The last argument makes the popup focusable, so it takes key input and the back key
        // closes it.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A touch outside the popup also dismisses it.
        popupWindow.setOutsideTouchable(true);
        // Each way of closing (a row tap, an outside touch, back) passes through here and undims,
        // even when no dimming was applied.
        popupWindow.setOnDismissListener(() -> setBackgroundAlpha(1f));
    }

    public TopRightMenu showIcon(boolean showIcon) {
        // This is read as rows bind, so rows already bound change only once they bind again.
        this.showIcon = showIcon;
        return this;
    }

    public TopRightMenu dimBackground(boolean dimBackground) {
        this.dimBackground = dimBackground;
        return this;
    }

    public TopRightMenu needAnimationStyle(boolean needAnimationStyle) {
        this.needAnimationStyle = needAnimationStyle;
        return this;
    }

    public TopRightMenu setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        return this;
    }

    public TopRightMenu addMenuList(List<MenuItemModel> menuItems) {
        // Items are only appended: calling this again adds to the list rather than replacing it.
        items.addAll(menuItems);
        adapter.notifyDataSetChanged();
        return this;
    }

    /**
     * Draws a divider line between the rows.
     */
    public TopRightMenu setItemDecoration() {
        // Each call adds a further divider decoration rather than replacing one.
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        return this;
    }

    public TopRightMenu setOnMenuItemClickListener(OnMenuItemModelClickListener listener) {
        this.listener = listener;
        return this;
    }

    public TopRightMenu showAsDropDown(View anchor, int xoff, int yoff) {
        // A second call while the menu is showing does nothing, so it does not dim again.
        if (!popupWindow.isShowing()) {
            // 0 means no animation for the popup.
            popupWindow.setAnimationStyle(needAnimationStyle ? animationStyle : 0);
            popupWindow.showAsDropDown(anchor, xoff, yoff);
            if (dimBackground) setBackgroundAlpha(DIM_ALPHA);
        }
        return this;
    }

    private void dismiss() {
        if (popupWindow.isShowing()) popupWindow.dismiss();
    }

    private void setBackgroundAlpha(float alpha) {
        // The alpha applies to the whole activity window, and it takes effect only when the
        // attributes are set back.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    private class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.trm_item_popup_menu, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            MenuItemModel item = items.get(position);
            holder.text.setText(item.getText());
            // An icon id of 0 counts as no icon. GONE removes the image from the layout, so the
            // text moves into its space.
            if (showIcon && item.getIcon() != 0) {
                holder.icon.setImageResource(item.getIcon());
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(v -> {
                // The position is read at tap time rather than taken from bind, because rows can
                // move after binding. NO_POSITION, which appears while an update is pending, is
                // skipped.
                int pos = holder.getAdapterPosition();
                // Dismissing before the callback means the handler runs with the menu already
                // closed and the window undimmed.
                dismiss();
                if (listener != null && pos != RecyclerView.NO_POSITION) listener.onMenuItemModelClick(pos);
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView icon;
            final TextView text;

            Holder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.trm_menu_item_icon);
                text = itemView.findViewById(R.id.trm_menu_item_text);
            }
        }
    }
}
