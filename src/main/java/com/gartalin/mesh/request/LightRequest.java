/*
 * Static factories that build MeshRequest commands for lights, each as an opcode plus a byte-array
 * param. Colors are split into red, green and blue bytes with android.graphics.Color. Factories
 * that do not set an opcode keep the MeshRequest constructor default.
 */
package com.gartalin.mesh.request;

import android.graphics.Color;

public class LightRequest {

    /**
     * 停止所有动效,
     */
    public static final int FUNC_STOP_EFFECT = 0;
    /**
     * Flash
     */
    public static final int FUNC_FLASH = 1;
    /**
     * breathing
     */
    public static final int FUNC_BREATH = 2;

    /**
     * 开关
     *
     * @param on
     * @return
     */
    public static MeshRequest setOnoff(boolean on) {
        // A true value sends the two bytes 0x01 0x01; false sends an empty param.
        MeshRequest request = new MeshRequest();
        request.setOpcode((byte) 0xe4);
        request.setParam(on ? new byte[]{0x01, 0x01} : new byte[]{});
        return request;
    }


    /**
     * 设置灯光亮度/色温 设备开关分不同协议组
     *
     * @param light    0-100
     * @param warmCold 色温比率,目前是 f9 协议组的亮度
     * @return
     */

    public static MeshRequest setLight(int warmCold, int light) {
        MeshRequest request = new MeshRequest();
        request.setOpcode((byte) 0xe4);
        byte[] param;
        // Zero brightness sends an empty param instead of a zero-level payload.
        if (light == 0) {
            param = new byte[]{};
        } else {
            // Brightness is scaled to 0–255 and split between warm and cold; e.g. light 50 and
            // warmCold 30 give amount 127, w = (int)(127*0.3) = 38 and c = 89.
            int amount = (int) (0.01f * light * 0xff);
            int w = (int) (amount * (0.01f * warmCold));
            int c = amount - w;
            param = new byte[]{0x01, 0x01, (byte) w, (byte) c};
        }
        request.setParam(param);
        return request;
    }

    public static MeshRequest setColor(float[] colors) {
        // The array is read as hue, saturation and value; the alpha of the resulting color is
        // dropped by the three-channel overload.
        int color = Color.HSVToColor(colors);
        return setColor(Color.red(color), Color.green(color), Color.blue(color));
    }

    public static MeshRequest setColor(int color) {
        return setColor(Color.red(color), Color.green(color), Color.blue(color));
    }

    public static MeshRequest setColor(int r, int g, int b) {
        MeshRequest request = new MeshRequest();
        request.setOpcode((byte) 0xe4);
        byte[] param;
        // Black (all channels 0) sends an empty param; other colors are placed after the 0x01 0x01
        // 0x00 0x00 prefix.
        if (r + g + b == 0) {
            param = new byte[]{};
        } else {
            // Each channel is cast to byte, so only the low 8 bits are sent; values above 255
            // wrap.
            param = new byte[]{0x01, 0x01, 0x00, 0x00, (byte) r, (byte) g, (byte) b};
        }
        request.setParam(param);
        return request;
    }


    public static MeshRequest enableTimer(boolean enable, int index) {
        MeshRequest request = new MeshRequest();
        //0e030a
        byte[] param = new byte[]{
                0x0e,
                enable ? (byte) 0x03 : (byte) 0x04,
                (byte) index
        };
        request.setParam(param);
        return request;
    }

    public static MeshRequest delTimer(int week, int index) {
        MeshRequest request = new MeshRequest();
        //0e0100
        byte[] param = new byte[]{
                0x0e,
                0x01,
                (byte) index
        };
        request.setParam(param);
        return request;
    }

    public static MeshRequest setLightEffect(int func, int duration, int interval, int kvalue) {
        MeshRequest request = new MeshRequest();
        // Each argument is narrowed to one byte, e.g. a duration of 300 is sent as 44 (300 − 256).
        byte[] param = new byte[]{0x0d, (byte) func, (byte) duration, (byte) interval, (byte) kvalue};
        request.setParam(param);
        return request;
    }

    /**
     * 锁定灯
     *
     * @param lockStatus
     * @return
     */
    public static MeshRequest saveLightStatus(boolean lockStatus) {
        MeshRequest request = new MeshRequest();
        // Note the inversion: true (lock) sends 0x00 and false sends 0x01.
        byte[] param = new byte[]{0x0f, (byte) (lockStatus ? 0x00 : 0x01), (byte) 0xaa};
        request.setParam(param);
        return request;
    }

    /**
     * 流水灯动效 start
     *
     * @param originColor
     * @param targetColor
     * @return
     */
    public static MeshRequest setStreamModeStart(int originColor, int targetColor) {
        MeshRequest request = new MeshRequest();
        // Origin and target colors each go in as three RGB bytes between the leading 0x07 and the
        // trailing 0xe1.
        byte[] param = new byte[]{
                0x07,
                (byte) Color.red(originColor),
                (byte) Color.green(originColor),
                (byte) Color.blue(originColor),
                (byte) Color.red(targetColor),
                (byte) Color.green(targetColor),
                (byte) Color.blue(targetColor),
                (byte) 0xe1};
        request.setParam(param);
        return request;
    }

    /**
     * 流水灯动效 end
     *
     * @param originColor
     * @param targetColor
     * @return
     */
    public static MeshRequest setStreamModeEnd(int originColor, int targetColor, int type) {
        MeshRequest request = new MeshRequest();
        // Same layout as the start command, but with the type byte (low 8 bits only) before the
        // trailing 0xe2.
        byte[] param = new byte[]{
                0x07,
                (byte) Color.red(originColor),
                (byte) Color.green(originColor),
                (byte) Color.blue(originColor),
                (byte) Color.red(targetColor),
                (byte) Color.green(targetColor),
                (byte) Color.blue(targetColor),
                (byte) type,
                (byte) 0xe2
        };
        request.setParam(param);
        return request;
    }

    /**
     * 流水灯动效 end  不开屏
     *
     * @param originColor
     * @param targetColor
     * @return
     */
    public static MeshRequest setStreamModeEndNoOpen(int originColor, int targetColor) {
        MeshRequest request = new MeshRequest();
        byte[] param = new byte[]{
                0x07,
                (byte) Color.red(originColor),
                (byte) Color.green(originColor),
                (byte) Color.blue(originColor),
                (byte) Color.red(targetColor),
                (byte) Color.green(targetColor),
                (byte) Color.blue(targetColor),
                (byte) 0x04,
                (byte) 0xe5};
        request.setParam(param);
        return request;
    }

    /**
     * @param is_on 开关
     * @param kind
     * @return
     */
    public static MeshRequest powerRGBW(boolean is_on, final int kind) {
        MeshRequest request = new MeshRequest();
        byte[] param = new byte[]{};
        request.setParam(param);
        return request;
    }
}
