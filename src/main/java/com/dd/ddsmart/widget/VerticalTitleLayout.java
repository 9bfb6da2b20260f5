/*
 * A title bar that inflates its own layout into itself, looks up the back area, icon and title
 * views, and makes the back area close the hosting Activity. The title comes from the XML
 * attribute at index 1 of the VerticalTitleLayout styleable or from the setters, which adjust
 * icon, title text, color and visibility.
 */
package com.dd.ddsmart.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.ddsmart.R;

public class VerticalTitleLayout extends ConstraintLayout implements View.OnClickListener {

    private ConstraintLayout c_back;

    private ImageView image_iv;

    private TextView title_content;

    private void init(Context context) {
        // Inflating with this as parent attaches the children directly, so initView's lookups must
        // run after this call.
        inflate(context, R.layout.vertical_layout_title, this);
        initView();
        initLinstern();
    }

    public VerticalTitleLayout(Context context) {
        super(context);
        // This constructor reads no attributes, leaving the title as the layout defines it.
        init(context);
    }

    public VerticalTitleLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet,R.styleable.VerticalTitleLayout);
        // Reads by position in the styleable array, not by attribute id; a missing attribute
        // yields null.
        String title = typedArray.getString(1);
        typedArray.recycle();
        // Set after init, since title_content exists only once initView has run.
        setTitleContent(title);

    }



    public void initView() {
        c_back = (ConstraintLayout) findViewById(R.id.c_back);
        image_iv = (ImageView) findViewById(R.id.image_iv);
        title_content = (TextView) findViewById(R.id.title_content);

    }

    public void initLinstern() {
        c_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Assumes the view's context is an Activity; any other context makes the cast fail.
            case R.id.c_back:
                ((Activity)getContext()).finish();
                break;

        }
    }

    public void setLeftImgSrc(int resId) {
        image_iv.setImageResource(resId);
    }

    public void setLeftImgVis(int visibility) {
        // Hides the whole back area, so its click target disappears along with the icon.
        c_back.setVisibility(visibility);
    }

    public void setTitleContent(String content) {
        title_content.setText(content);
    }

    public void setTitleContent(int resId) {
        title_content.setText(resId);
    }

    public void setTitleColor(int color) {
        title_content.setTextColor(color);
    }

    public void setTitleVis(int visibility) {
        title_content.setVisibility(visibility);
    }
}
