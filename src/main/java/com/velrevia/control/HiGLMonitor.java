package com.velrevia.control;

// Stand-in for the VelreVia SDK's OpenGL video renderer: draws the decoded frames on a plain View (no GL, no decoder here).

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the live video of a {@link HiCamera}: frames come in as YUV 4:2:0 planes, are turned into
 * a bitmap and drawn into the viewport set by {@link #setMatrix}, or over the whole view.
 */
public class HiGLMonitor extends View {
    private HiCamera camera;
    private Bitmap frame;
    private Rect viewport;

    public HiGLMonitor(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public HiGLMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setCamera(HiCamera camera) {
        this.camera = camera;
    }

    /**
     * The area the picture is drawn in, as a GL viewport: left and bottom from the view's
     * bottom-left corner, width and height in pixels.
     */
    public void setMatrix(int left, int bottom, int width, int height) {
        viewport = new Rect(left, getHeight() - bottom - height, left + width, getHeight() - bottom);
        postInvalidate();
    }

    /**
     * Takes one frame of I420 planes (Y, then U and V at quarter size) and shows it.
     *
     * @return 0 when the frame was taken, -1 when the buffer is too short for its size
     */
    public int setYuvFrameData(byte[] yuv, int width, int height) {
        int ySize = width * height;
        int cSize = (width / 2) * (height / 2);
        if (yuv == null || width <= 0 || height <= 0 || yuv.length < ySize + 2 * cSize) {
            return -1;
        }
        int[] argb = new int[ySize];
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int c = Math.min(j / 2, height / 2 - 1) * (width / 2) + Math.min(i / 2, width / 2 - 1);
                int y = Math.max((yuv[j * width + i] & 0xff) - 16, 0);
                int u = (yuv[ySize + c] & 0xff) - 128;
                int v = (yuv[ySize + cSize + c] & 0xff) - 128;
                int r = clamp((298 * y + 409 * v + 128) >> 8);
                int g = clamp((298 * y - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((298 * y + 516 * u + 128) >> 8);
                argb[j * width + i] = 0xff000000 | r << 16 | g << 8 | b;
            }
        }
        frame = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        postInvalidate();
        return 0;
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : Math.min(c, 255);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame != null) {
            canvas.drawBitmap(frame, null, viewport != null ? viewport : new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }
}
