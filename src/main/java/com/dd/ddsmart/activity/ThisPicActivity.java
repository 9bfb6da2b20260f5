/*
 * Color picker: the drawable from "image_id" is stretched to the full screen. Each touch reads the
 * color of the matching pixel in the bitmap from LightManager.comp and passes it to
 * LightManager.setLightColor.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.LightManager;

public class ThisPicActivity extends BaseActivity implements View.OnTouchListener{
    private ImageView image_this;
    private int screenWidth;
    private int screenHight;
    private Bitmap mbitmap;
    private float scale;
    /**
     * Resource id from the intent, or -1 when the extra is missing.
     */
    private int imageId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_this_pic);
        getIntentData();
        initView();
        initData();
    }

    public void initView() {
        image_this = (ImageView)findViewById(R.id.image_this);
    }

    public void initData() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHight = wm.getDefaultDisplay().getHeight();
        image_this.setImageResource(imageId);
        // Sizes the ImageView to the whole screen, so touch coordinates can be scaled against
        // screenWidth.
        setSImageviewSize(screenWidth,screenHight);
        image_this.setOnTouchListener(this);
        // Bitmap that onTouch reads pixels from; it is loaded only after the touch listener is
        // attached.
        mbitmap = LightManager.getLightManager().comp(this,imageId);
    }

    public static void startIntent(Context context, int id) {
        Intent intent = new Intent(context, ThisPicActivity.class);
        intent.putExtra("image_id", id);
        context.startActivity(intent);
    }

    public void getIntentData(){
        imageId = getIntent().getIntExtra("image_id",-1);
    }

    public void setSImageviewSize(int width,int hight){
        ViewGroup.LayoutParams lp = image_this.getLayoutParams();
        lp.width = width;
        lp.height= hight;
        image_this.setLayoutParams(lp);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        try {
            int x=(int)motionEvent.getX();
            int y=(int)motionEvent.getY();
            int bitmapHight= mbitmap.getHeight();
            // One scale taken from the widths maps both axes. A bitmap 540 wide on a 1080 screen
            // gives 0.5, so a touch at (400, 600) reads pixel (200, 300). A point that maps
            // outside the bitmap makes getPixel throw; the catch then returns false and sends no
            // color.
            scale = (float) mbitmap.getWidth()/screenWidth;
            int imageTouch_x = (int)(x*scale);
            int imageTouch_y = (int)(y*scale);
            int pixel= mbitmap.getPixel(imageTouch_x, imageTouch_y);
            LightManager.getLightManager().setLightColor(pixel);
            // Returning true consumes the event, so each further move in the gesture keeps
            // updating the color.
            return true;
        } catch (Exception e) {
            e.toString();
            return false;
        }
    }
}
