/*
 * Reusable title bar that inflates its own layout and lets screens set it up through XML
 * attributes or setters. The left back area finishes the hosting Activity unless a screen replaces
 * its listener. The left side shows either an icon or text. The right side shows text, an image,
 * or a search view, and each setter switches which one is visible. Every setter uses the child
 * views found by initView, so the views must be inflated before any setter runs.
 */
package com.dd.ddsmart.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.ddsmart.R;

/**
 * 目前仅仅支持水平
 * 每个当前界面需要的返回图片，只传参过来显示，点击统一放在layout内部处理
 */
public class HorizontalTitleLayout extends ConstraintLayout implements View.OnClickListener {
    private ConstraintLayout c_back;
    private ImageView image_iv;
    private TextView title_content, left_tv, right_tv;
    private View view;
    private CheckBox cbSort;
    private ConstraintLayout title_cl;
    private SearchView ir_add_search;
    private ImageView right_iv;

    public HorizontalTitleLayout(Context context) {
        super(context);
        // Views are inflated and bound before the attribute-driven setters below run, because the
        // setters use them.
        init(context);
    }

    public HorizontalTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HorizontalTitleLayout);
        String titleContent = ta.getString(R.styleable.HorizontalTitleLayout_title_content);
        setTitleContent(titleContent);

        // -1 marks an attribute as absent for colors and dimensions. A color whose int value is
        // -1, opaque white, is therefore treated as unset.
        int titleBg = ta.getColor(R.styleable.HorizontalTitleLayout_title_bg, -1);
        if (titleBg != -1) setTitleBg(titleBg);

        String leftBackText = ta.getString(R.styleable.HorizontalTitleLayout_left_text);
        setLeftBackText(leftBackText);

        int leftTextColor = ta.getColor(R.styleable.HorizontalTitleLayout_left_tv_text_color, -1);
        if (leftTextColor != -1) setLeftBackTextColor(leftTextColor);

        String rightBackText = ta.getString(R.styleable.HorizontalTitleLayout_right_text);
        setRightBackText(rightBackText);

        int rightTextColor = ta.getColor(R.styleable.HorizontalTitleLayout_right_tv_text_color, -1);
        if (rightTextColor != -1) setRightBackTextColor(rightTextColor);

        // Dimensions are truncated to whole pixels. Both heights must be present, because
        // setTitleImmerseHeight sets them together.
        int titleImmerseHeight = (int) ta.getDimension(R.styleable.HorizontalTitleLayout_immerse_height, -1f);
        int titleHeight = (int) ta.getDimension(R.styleable.HorizontalTitleLayout_title_height, -1f);
        if (titleImmerseHeight != -1 && titleHeight != -1) setTitleImmerseHeight(titleImmerseHeight, titleHeight);

        // Only true changes the checkbox; false leaves whatever visibility the inflated layout
        // gives it.
        boolean visible = ta.getBoolean(R.styleable.HorizontalTitleLayout_cb_visible, false);
        if (visible) cbSort.setVisibility(VISIBLE);
        // The typed array is recycled only after every attribute has been read.
        ta.recycle();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChange) {
        cbSort.setOnCheckedChangeListener(onCheckedChange);
    }

    /**
     * Rebinds every child view from the inflated layout and is called by init right after inflate.
     */
    public void initView() {
        title_cl = findViewById(R.id.title_cl);
        c_back = findViewById(R.id.c_back);
        image_iv = findViewById(R.id.image_iv);
        title_content = findViewById(R.id.title_content);
        left_tv = findViewById(R.id.left_tv);
        right_tv = findViewById(R.id.right_tv);
        view = findViewById(R.id.view);
        cbSort = findViewById(R.id.cbSort);
        right_iv = findViewById(R.id.right_iv);
        ir_add_search = findViewById(R.id.ir_add_search);
    }

    public void initListener() {
        // The back area's default click handler is this layout itself, which finishes the
        // Activity.
        c_back.setOnClickListener(this);
    }

    private void init(Context context) {
        inflate(context, R.layout.horizontal_layout_title, this);
        initView();
        initListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.c_back:
                ((Activity) getContext()).finish();
                break;
        }
    }

    public void setLeftImgSrc(int imgId) {
        image_iv.setImageResource(imgId);
    }

    public void setLeftImgVis(int flag) {
        c_back.setVisibility(flag);
    }

    public void setLeftOnclick(OnClickListener listener) {
        // Replaces the default listener, so the Activity is no longer finished automatically.
        c_back.setOnClickListener(listener);
    }

    public void setTitleContent(String title) {
        // A null or empty title is ignored, so the text from the layout file stays.
        if (!TextUtils.isEmpty(title)) title_content.setText(title);
    }

    public void setTitleShow(boolean visible) {
        if (visible) title_content.setVisibility(VISIBLE);
        else title_content.setVisibility(GONE);
    }

    public void setTitleContent(int id) {
        title_content.setText(id);
    }

    public void setTitleBg(int color) {
        title_cl.setBackgroundColor(color);
    }

    public void setTitleImmerseHeight(int immerseHeight, int height) {
        // view gets the extra top height and title_cl gets the bar height. Each needs a fresh
        // setLayoutParams for the change to take effect.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = immerseHeight;
        view.setLayoutParams(lp);

        ViewGroup.LayoutParams lp1 = title_cl.getLayoutParams();
        lp1.height = height;
        title_cl.setLayoutParams(lp1);
    }

    public void setTitleColor(int color) {
        title_content.setTextColor(color);
    }

    public void setTitleVis(int flag) {
        title_content.setVisibility(flag);
    }

    public void setLeftBackText(String text) {
        // Text replaces the back icon. A null or empty string changes nothing, so the icon stays.
        if (!TextUtils.isEmpty(text)) {
            image_iv.setVisibility(GONE);
            left_tv.setVisibility(VISIBLE);
            left_tv.setText(text);
        }
    }

    public void setLeftBackText(int id) {
        image_iv.setVisibility(GONE);
        left_tv.setVisibility(VISIBLE);
        left_tv.setText(id);
    }

    /**
     * Undoes setLeftBackText by showing the icon again, and also makes sure the whole back area is
     * visible.
     */
    public void setLeftBackShow() {
        c_back.setVisibility(VISIBLE);
        image_iv.setVisibility(VISIBLE);
        left_tv.setVisibility(GONE);
    }

    public void setLeftBackTextColor(int color) {
        left_tv.setTextColor(color);
    }

    public void setRightBackText(String text) {
        if (!TextUtils.isEmpty(text)) {
            right_tv.setVisibility(VISIBLE);
            right_tv.setText(text);
        }
    }

    public void setRightBackText(int id) {
        right_tv.setVisibility(VISIBLE);
        right_tv.setText(id);
    }

    public void setRightBackText(int id, int visibility) {
        right_tv.setVisibility(visibility);
        right_tv.setText(id);
    }

    public void setRightBackTextVis(int flag) {
        right_tv.setVisibility(flag);
    }

    public String getRightBackText() {
        // Trimmed, so padding spaces in the text do not affect comparisons.
        return right_tv.getText().toString().trim();
    }

    public void setRightBackTextColor(int color) {
        // Setting a color also makes the right text visible, even before any text is set.
        right_tv.setVisibility(VISIBLE);
        right_tv.setTextColor(color);
    }

    public void setRightPositive() {
        right_tv.setVisibility(VISIBLE);
        // Both this and setRightNegative use the deprecated getColor(int), which ignores the
        // theme.
        right_tv.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    public void setRightNegative() {
        right_tv.setVisibility(VISIBLE);
        right_tv.setTextColor(getResources().getColor(R.color.text_gray));
    }

    public void setRightOnclick(OnClickListener listener) {
        right_tv.setOnClickListener(listener);
    }

    public void setRightImgSrc(int resId) {
        // The search icon resource works as a switch to the SearchView instead of being shown as
        // an image. The else branch does not hide the search view, so it stays visible if it was
        // shown before.
        if (resId == R.mipmap.ir_dev_search) {
            right_tv.setVisibility(View.GONE);
            right_iv.setVisibility(View.GONE);
            ir_add_search.setVisibility(View.VISIBLE);
        } else {
            right_tv.setVisibility(View.GONE);
            right_iv.setVisibility(View.VISIBLE);
            right_iv.setImageResource(resId);
        }
    }

    public SearchView getRightSearch() {
        // Falls back to a fresh lookup if initView has not bound the view yet.
        if (ir_add_search == null)
            return findViewById(R.id.ir_add_search);
        return ir_add_search;
    }
}
