/*
 * Draws a thermostat dial and lets the user pick a whole-degree temperature by dragging around its
 * center. A 270° sweep is split into angleRate ticks per degree between minTemp and maxTemp.
 * rotateAngle holds how far along that sweep the setting is, and temperature is derived from it by
 * rounding to the nearest degree. Touch moves, addTemp/duceTemp and setTemp change both values,
 * then invalidate so onDraw repaints ticks, labels, bitmap, value and status. The change listener
 * fires from drawing, while the completion listener fires only when a drag ends.
 */
package com.dd.ddsmart.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dd.ddsmart.R;

/**
 * 温控盘
 */
public class TempControlView extends View {

    private static String TAG = "TempControlView";

    //表盘半径
    private int dialRadius;
    //拱形的半径
    private int arcRadius;
    //表盘刻度高度
    private int scaleHeight = dp2px(16);
    //控件宽度
    private int width;
    //控件高度
    private int height;
    //绘制刻度的画笔
    private Paint dialPaint;
    //绘制文字的画笔
    private Paint textPaint;
    //运行状态画笔
    private Paint statuPaint;
    //温度当前值划笔
    private Paint tempPaint;
    //最低、最高温度文字画笔
    private Paint tempFlagPaint;
    //绘制按钮的画笔
    private Paint buttonPaint;
    //按钮图片
    private Bitmap buttonImageShadow;
    //旋转角度
    private float rotateAngle;
    //当前状态
    private String statu = "------";
    //标题
    private String title = "最高温度设置";

    //当前温度
    private int temperature = 15;
    //最低温度
    private int minTemp = 15;

    //最高温度
    private int maxTemp = 30;

    /**
     * Number of ticks drawn per degree of temperature.
     */
    private int angleRate = 4;

    /**
     * Arc in degrees covered by one tick: with the defaults, 270 / (30 - 15) / 4 = 4.5°, so the 60
     * ticks span exactly 270°. It must be recomputed whenever the range or angleRate changes.
     */
    private float angleOne = (270f / (maxTemp - minTemp)) / angleRate;

    private OnTempChangeListener onTempChangeListener;

    private Paint arcPaint;

    private OnTempChangeCompleteListener onTempChangeCompleteListener;

    /**
     * Angle of the last touch point as returned by calcAngle, used as the reference for the next
     * move delta.
     */
    private float currentAngle;

    /**
     * Both must be set before a lifted finger snaps and reports the value, so a tap without
     * movement reports nothing.
     */
    private boolean isDown, isMove;

    private PaintFlagsDrawFilter paintFlagsDrawFilter;

    public TempControlView(Context context) {
        this(context, null);
    }

    public TempControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TempControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * Paints and the background bitmap are created once here; the bitmap's size later positions
     * the min/max labels and the centered image.
     */
    private void init() {
        dialPaint = new Paint();
        dialPaint.setAntiAlias(true);
        //设置画笔宽度
        dialPaint.setStrokeWidth(dp2px(2));
        dialPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(sp2px(15));
        textPaint.setColor(Color.parseColor("#3B434E"));
        textPaint.setStyle(Paint.Style.STROKE);

        tempFlagPaint = new Paint();
        tempFlagPaint.setAntiAlias(true);
        tempFlagPaint.setTextSize(sp2px(20));
        tempFlagPaint.setColor(Color.parseColor("#FF9213"));
        tempFlagPaint.setStyle(Paint.Style.STROKE);


        statuPaint = new Paint();
        statuPaint.setAntiAlias(true);
        statuPaint.setTextSize(sp2px(14));
        statuPaint.setColor(Color.WHITE);
        statuPaint.setStyle(Paint.Style.STROKE);

        buttonPaint = new Paint();

        tempFlagPaint.setAntiAlias(true);
        paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        tempPaint = new Paint();
        tempPaint.setAntiAlias(true);
        tempPaint.setTextSize(sp2px(36));
        tempPaint.setColor(getResources().getColor(R.color.colorWhite));
        tempPaint.setStyle(Paint.Style.STROKE);

        buttonImageShadow = BitmapFactory.decodeResource(getResources(),  R.mipmap.air_temp_bg);
        
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Drawing uses a square whose side is the smaller dimension; the tick circle sits 20dp
        // inside its edge.
        width = height = Math.min(h, w);
        dialRadius = width / 2 - dp2px(20);
        arcRadius = dialRadius - dp2px(20);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawScale(canvas);
        //绘制表盘上的数字
        drawText(canvas);
        //绘制按钮
        drawButton(canvas);
        //绘制温度
        drawTemp(canvas);
        //绘制说明文字
        drawStatu(canvas);
    }

    /**
     * 绘制刻度
     *
     * @param canvas
     */
    private void drawScale(Canvas canvas) {
        //保存当前画笔状态
        canvas.save();
        //坐标系移到正中心
        canvas.translate(getWidth() / 2, getHeight() / 2);

        // Starts the sweep 133° counterclockwise from straight up, so the 270° arc leaves its gap
        // at the bottom.
        canvas.rotate(-133);

        dialPaint.setColor(Color.parseColor("#E2E3E7"));

        // Draws the full gray scale: angleRate * (maxTemp - minTemp) ticks, each angleOne apart,
        // which always adds up to 270° of rotation.
        for (int i = 0; i < angleRate * (maxTemp - minTemp); i++) {
            canvas.drawLine(0, -dialRadius, 0, -dialRadius + scaleHeight,
                    dialPaint);
            canvas.rotate(angleOne);
        }

        // After the 270° loop the canvas sits at -133 + 270 = 137°. Adding 90 gives 227°, the same
        // direction as -133°, so the colored ticks start where the gray ones did.
        canvas.rotate(90);

        dialPaint.setColor(getResources().getColor(R.color.air_scale));

        // Overdraws one tick per angleRate step above minTemp; for example, temperature 20 with
        // the defaults colors 20 ticks, or 90°.
        for (int i = 0; i < (temperature - minTemp) * angleRate; i++) {
            canvas.drawLine(0, -dialRadius, 0, -dialRadius + scaleHeight,
                    dialPaint);
            canvas.rotate(angleOne);
        }

        //绘制完毕恢复状态
        canvas.restore();
    }


    /**
     * 绘制最低、最高温度
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {
        canvas.save();

        // Pads the minimum to two digits, so 5 becomes "05"; the maximum is drawn unpadded.
        String angleMin = minTemp < 10 ? ("0" + minTemp) : (minTemp + "");

        float angleRightWidth = textPaint.measureText(maxTemp + "");

        // Both labels sit below the background bitmap, their baselines a quarter of the leftover
        // height from the bottom plus 10dp; the minimum starts a quarter of the leftover width in
        // from the left.
        canvas.drawText(angleMin  + "℃", (this.width - buttonImageShadow.getWidth()) / 4 + dp2px(10) , this.height - (this.height - buttonImageShadow.getHeight()) / 4 + dp2px(10), tempFlagPaint);

        canvas.drawText(maxTemp  + "℃", this.width - (this.width - buttonImageShadow.getWidth()) / 2 - dp2px(10), this.height - (this.height - buttonImageShadow.getHeight()) / 4 + dp2px(10), tempFlagPaint);
        canvas.restore();
    }

    private void drawButton(Canvas canvas) {
        int width = buttonImageShadow.getWidth();
        int height = buttonImageShadow.getHeight();
        // Centers the bitmap in the square measured in onSizeChanged; the local width and height
        // shadow the fields, which is why the fields are read through this.
        canvas.drawBitmap(buttonImageShadow, (this.width - width ) / 2, (this.height - height) / 2, buttonPaint);

    }

    /**
     * 绘制当前温度
     *
     * @param canvas
     */
    private void drawTemp(Canvas canvas) {
        // Centers the number on the view center using half of ascent plus descent (a negative
        // value), then shifts it 15dp up and left; the width is measured without the ℃ sign.
        canvas.save();
        //将中心点坐标移到中心
        canvas.translate(getWidth() / 2, getHeight() / 2);
        //获得文字宽度
        float stringWidth = tempPaint.measureText(temperature + "");
        //获得文字高度
        float stringHeight = (tempPaint.ascent() + tempPaint.descent()) / 2;
        //将文字draw到中心点
        canvas.drawText(temperature+ "℃", -stringWidth / 2f - dp2px(15), -stringHeight - dp2px(15), tempPaint);

        // This runs on every redraw, once a listener is set.
        if (onTempChangeListener != null) {
            onTempChangeListener.change(temperature);
        }

        //恢复画布
        canvas.restore();
    }

    /**
     * 绘制运行状态
     *
     * @param canvas
     */
    private void drawStatu(Canvas canvas) {
        // Centers the status text horizontally, 25dp below the view center.
        canvas.save();
        //将中心点坐标移到中心

        canvas.translate(getWidth() / 2, getHeight() / 2);
        //获得文字宽度
        float stringWidth = statuPaint.measureText(statu);
        //获得文字高度
        float stringHeight = (statuPaint.ascent() + statuPaint.descent()) / 2;
        //将文字draw到中心点
        canvas.drawText(statu, -stringWidth / 2, -stringHeight + dp2px(25), statuPaint);

        //恢复画布
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // While the status is the placeholder or one of these three modes, returning false
        // declines the gesture, so no further events of it arrive and the value cannot be dragged.
        if (getResources().getString(R.string.air_dry).equals(statu) || "------".equals(statu) || getResources().getString(R.string.air_wind).equals(statu) || getResources().getString(R.string.air_auto).equals(statu)) {
            return false;
        }
        float angle = 0;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDown = true;
                // Only the start angle is recorded; a press alone does not change the temperature.
                currentAngle = calcAngle(ev.getX(), ev.getY());
                Log.d(TAG, "start_currentAngle: " + currentAngle);
                break;
            case MotionEvent.ACTION_MOVE:
                isMove = true;
                // The delta is taken against the previous angle, and a delta beyond ±270 is
                // treated as crossing the 0°/360° seam: 350° to 10° gives -340, corrected to +20.
                angle = calcAngle(ev.getX(), ev.getY());
                //滑过的角度
                float moveAngle = angle - currentAngle;

                //如果角度超过270则矫正，这里不考虑静止转动超过360°的情况
                if (moveAngle < -270) {
                    moveAngle = moveAngle + 360;
                } else if (moveAngle > 270){
                    moveAngle = moveAngle - 360;
                }

                // Applies the delta, then moves the reference so the next event measures only its
                // own movement.
                IncreaseAngle(moveAngle);
                currentAngle = angle;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isDown && isMove) {
                    // Snaps the arc to the exact position of the rounded temperature: rotateAngle
                    // 50 gives 50 / 4.5 / 4 ≈ 2.78, rounded to 3, so temperature is 18 and
                    // rotateAngle becomes 3 * 4 * 4.5 = 54.
                    rotateAngle = (temperature - minTemp) * angleRate * angleOne;
                    invalidate();
                    // Reports to the completion listener, if one is set.
                    if (onTempChangeCompleteListener != null) {
                        onTempChangeCompleteListener.changeComplete(temperature);
                    }
                    isDown = isMove = false;
                    Log.d(TAG, "end_currentAngle: " + currentAngle);
                }
                break;
        }
        // Every accepted event is consumed so the view keeps receiving the gesture.
        return true;
    }

    /**
     * 计算触点与x轴的夹角
     *
     * @param disX 触点的x坐标
     * @param disY 触点的y坐标
     * @return
     */
    private float calcAngle(float disX, float disY) {
        //平移坐标系到中心圆点
        disX = disX - getWidth() / 2;
        disY = disY - getHeight() / 2;

        // Returns the touch direction from the view center in degrees, clockwise from the positive
        // x axis because screen y grows downward, in [0, 360); a point straight above or below the
        // center returns -90 or 90 instead.
        double xielv = 0;
        if (disX != 0) {
            //计算斜率
            xielv = Math.abs(disY / disX);
        } else {
            //除数为0的情况
            return disY > 0 ? 90 : -90;
        }

        //求正切
        double atan = Math.atan(xielv);
        //第一象限，右下角
        double angle = 0;
        //计算弧度
        if (disX > 0) {
            //第四象限情况处理
            if (disY >= 0) {
                // For example, offset (10, 10) gives atan(1) = 45°, down and to the right.
                angle = atan;
            } else {
                angle = 2 * Math.PI - atan;
            }
        }
        //第二象限，左下角
        else {
            //第三象限处理
            if (disY >= 0) {
                angle = Math.PI - atan;
            } else {
                // For example, offset (-10, -10) gives 180 + 45 = 225°, up and to the left.
                angle = Math.PI + atan;
            }
        }
        //弧度转角度
        angle = angle * 180 / Math.PI;
        return (float) angle;
    }

    /**
     * 调节角度
     *
     * @param angle
     */
    private void IncreaseAngle(float angle) {
        rotateAngle = rotateAngle + angle;
        // Clamps the accumulated arc to [0, 270] before converting; at 270 the defaults give 270 /
        // 4.5 / 4 = 15, so temperature becomes 30.
        if (rotateAngle < 0) rotateAngle = 0;
        else if (rotateAngle > 270) rotateAngle = 270;
        float va = rotateAngle / angleOne / angleRate;
        // Adding 0.5 before truncating rounds to the nearest degree, since va is never negative
        // after the clamp.
        int temp = (int) (va + 0.5);
        temperature = temp + minTemp;
    }


    /**
     *  增加温度
     *
     */
    public void addTemp() {
        // A step is one degree of temperature, 4.5 * 4 = 18° of arc with the defaults.
        // Starting from 0°, one press gives 1, so the temperature goes from 15 to 16.
        rotateAngle = rotateAngle + angleRate * angleOne;
        if (rotateAngle < 0) rotateAngle = 0;
        else if (rotateAngle > 270) rotateAngle = 270;
        float va = rotateAngle / angleOne / angleRate;
        int temp = (int) (va + 0.5);
        temperature = temp + minTemp;
        currentAngle += angleRate * angleOne;
        invalidate();


    }

    /**
     *  降低温度
     *
     */
    public void duceTemp() {
        // Mirrors addTemp one degree down, stopping at minTemp because the arc is clamped at 0.
        rotateAngle = rotateAngle - angleRate * angleOne;
        if (rotateAngle < 0) rotateAngle = 0;
        else if (rotateAngle > 270) rotateAngle = 270;
        float va = rotateAngle / angleOne / angleRate;
        int temp = (int) (va + 0.5);
        temperature = temp + minTemp;
        currentAngle -= angleRate * angleOne;
        invalidate();
    }

    public void setAngleRate(int rate) {
        this.angleRate = rate;
        // Only angleOne is recomputed; rotateAngle keeps its old value until setTemp or the snap
        // after a drag recomputes it.
        angleOne = (270f / (maxTemp - minTemp)) / angleRate;
    }

    /**
     * 设置当前温度
     *
     * @param temp
     */
    public void setTemp(int temp) {
        // Keeps the current range.
        setTemp(minTemp, maxTemp, temp);
    }

    public void setStatu(String statu) {
        this.statu = statu;
        invalidate();
    }
    public void setTemp(int minTemp, int maxTemp, int temp) {
        this.minTemp = minTemp;
        this.maxTemp = maxTemp;
        // Values below minTemp are raised to it; values above maxTemp are stored as given.
        if (temp < minTemp) {
            this.temperature = minTemp;
        } else {
            this.temperature = temp;
        }
        angleOne = (270f / (maxTemp - minTemp)) / angleRate;
        // For example, range 15–30, temperature 20 and rate 4 give 5 * 4 * 4.5 = 90°.
        rotateAngle = (temperature - minTemp) * angleRate * angleOne;
        // The change listener is reached through this redraw, not called directly.
        invalidate();
    }

    public void setOnTempChangeListener(OnTempChangeListener onTempChangeListener) {
        this.onTempChangeListener = onTempChangeListener;
    }

    public void setOnTempChangeCompleteListener(OnTempChangeCompleteListener onTempChangeCompleteListener) {
        this.onTempChangeCompleteListener = onTempChangeCompleteListener;
    }

    public int dp2px(float dpVal) {
        // The converted size is truncated to an int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, getResources().getDisplayMetrics());
    }

    private int sp2px(float spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spVal, getResources().getDisplayMetrics());
    }

    /**
     * Called from drawTemp, so on every redraw, including redraws caused by setters, not only
     * drags.
     */
    public interface OnTempChangeListener {
        void change(int currentTemp);
    }

    /**
     * Called only when a touch gesture that moved ends; addTemp, duceTemp and setTemp do not call
     * it.
     */
    public interface OnTempChangeCompleteListener {
        void changeComplete(int currentTemp);
    }

}
