/*
 * Singleton that drives mesh lights and supplies helpers for light screens. Color, brightness and
 * on/off commands are built with LightRequest and sent through MeshManager to the address from
 * getGroupId. A fixed table pairs Chinese color names with ARGB values for lookup by name, and
 * getColor darkens a color by a percentage. The other methods shrink a drawable for display, list
 * scene image ids and read audio tracks of at least one minute from MediaStore.
 */
package com.dd.ddsmart.biz.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.gartalin.mesh.core.MeshManager;
import com.gartalin.mesh.request.LightRequest;
import com.gartalin.mesh.request.MeshRequest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.model.BluetoothDeviceModel;
import com.dd.ddsmart.model.LightSpeekModel;
import com.dd.ddsmart.model.Mp3Info;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 灯管理 灯设置管理
 */

public class LightManager {
    private static volatile LightManager lightManager;
    private BluetoothDeviceModel currentdevice;
    private List<LightSpeekModel> speeklist;
    /**
     * color and colorValue are paired by index and both hold 16 entries; CreatList walks
     * color.length, so every name needs a value at the same position.
     */
    private String[] color={"深粉色","红色","紫罗兰色","紫色","蓝色","深蓝色","淡蓝色","青色","深青色","绿色","深绿色","深红色",
            "棕色","白色","灰色","黑色"};
    private int[] colorValue={0xffff1493,0xffff0000,0xffee82ee,0xff800080,0xff0000ff,0xff00008b,0xff87cefa,0xff00ffff,
            0xff008b8b,0xff008000,0xff006400,0xff8b0000,0xffa52a2a,0xffffffff,0xff808080,0xff000000};

    public int getMeshAddress() {
        return MeshAddress;
    }

    /**
     * Returns the constant 65535 rather than the GroupId field, and every request below is
     * addressed with it.
     */
    public int getGroupId() {
        return 65535;
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the second check inside the lock stops two threads from each creating
     * one.
     */
    public static LightManager getLightManager() {
        if (lightManager==null)
        {
            synchronized (LightManager.class) {
                if (lightManager==null)
                {

                    lightManager=new LightManager();
                }
            }
        }
        return lightManager;
    }


    private int MeshAddress;
    private int GroupId;



    public BluetoothDeviceModel getCurrentdevice() {
        return currentdevice;
    }

    public void setCurrentdevice(BluetoothDeviceModel currentdevice) {
        this.currentdevice = currentdevice;
    }

    public void setMeshAddress(int meshAddress) {
        MeshAddress = meshAddress;
    }

    public void setGroupId(int groupId) {
        GroupId = groupId;
    }

    public void setLightColor(int color)
    {
        MeshRequest request = LightRequest.setColor(color)
                .setMeshAddress(getGroupId())
                .setType(0);

        MeshManager.share().sendMessage(request);
    }
    /**
     * setLight receives wt first and br second, the reverse of this method's parameter order.
     */
    public void setLightColor(int br,int wt)
    {
        MeshRequest request = LightRequest.setLight(wt, br)
                .setMeshAddress(getGroupId())
                .setType(0);

        MeshManager.share().sendMessage(request);
    }
    public void setLightORC(boolean onC)
    {
        MeshRequest request = LightRequest.setOnoff(onC)
                .setMeshAddress(getGroupId())
                .setType(0);

        MeshManager.share().sendMessage(request);
    }
    /**
     * alpha is the fraction to move toward black: percent 100 keeps the color and 0 gives black.
     * Each channel adds 0.5 before the compound assignment truncates to int, which rounds the
     * result. Example: pure red at 75 gives alpha 0.25, and red becomes 255 + (-63.75 + 0.5) =
     * 191.75, truncated to 191, so 0xFFBF0000. The result always has alpha 255.
     */
    public int getColor(int color, float percent) {
        float alpha = (100 - percent) / 100;
        int iColorR = Color.red(color);
        int iColorB = Color.blue(color);
        int iColorG = Color.green(color);

        iColorR += (Color.red(Color.BLACK) - iColorR) * alpha + 0.5;
        iColorG += (Color.green(Color.BLACK) - iColorG) * alpha + 0.5;
        iColorB += (Color.blue(Color.BLACK) - iColorB) * alpha + 0.5;
        return Color.argb(255, iColorR, iColorG, iColorB);
    }
    /**
     * Builds a fresh list on each call and replaces speeklist with it.
     */
    public List<LightSpeekModel> CreatList()
    {

        speeklist=new ArrayList<LightSpeekModel>();
        for (int i=0;i<color.length;i++)
        {
            speeklist.add(new LightSpeekModel(color[i],colorValue[i]));
        }
        return speeklist;
    }
    /**
     * Returns 0 for a null or unknown name, which differs from every table value since each
     * carries alpha 0xff; for example "红色" gives 0xffff0000. The list is built on first use.
     */
    public int getRGB(String color)
    {
        if (color==null)
        {
            return 0;
        }
        if (speeklist==null||speeklist.size()<=0)
        {
            CreatList();
        }
        int rgb=0;
        for (LightSpeekModel lightSpeekModel : speeklist) {
            if (color.equals(lightSpeekModel.getColor()))
            {
                rgb=lightSpeekModel.getColorvalue();
            }
        }
        return rgb;
    }
    /**
     * Drawable ids in the fixed order shown, not numeric order.
     */
    public static ArrayList<Integer> getAllLampSceneImages(){
        ArrayList<Integer> lstColor=new ArrayList<>();
        lstColor.add(R.mipmap.image_1);
        lstColor.add(R.mipmap.image_8);
        lstColor.add(R.mipmap.image_2);
        lstColor.add(R.mipmap.image_11);
        lstColor.add(R.mipmap.image_10);
        lstColor.add(R.mipmap.image_3);
        lstColor.add(R.mipmap.image_4);
        lstColor.add(R.mipmap.image_12);
        lstColor.add(R.mipmap.image_5);
        lstColor.add(R.mipmap.image_6);
        lstColor.add(R.mipmap.image_7);
        lstColor.add(R.mipmap.image_9);
        return lstColor;
    }

    /**
     * Decodes the raw resource at a quarter of its width and height and re-encodes it as JPEG,
     * using quality 50 if the first encoding exceeds 1024 KB. It then reads only the bounds of
     * that JPEG to pick a second sample size, aiming at about 500 wide or 800 high. It decodes
     * again and hands the result to compressImage.
     */
    public Bitmap comp(Context mContext, int resourceId) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 4;
        InputStream rawStream = mContext.getResources().openRawResource(resourceId);
        Bitmap  image;
        try {
            image =  BitmapFactory.decodeStream(rawStream, null, opts);
        } finally {
            try {
                rawStream.close();
            } catch (IOException ignored) {
                // nothing more to do once decoding is finished
            }
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if(baos.toByteArray().length / 1024>1024)
        {
// 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
            baos.reset();
// 这里压缩50%，把压缩后的数据存放到baos中
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        }
        ByteArrayInputStream isBM = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
//开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeStream returns null and only fills outWidth and
        // outHeight; the stream is recreated before the real decode because this one has been
        // read.
        Bitmap bitmap = BitmapFactory.decodeStream(isBM, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;//这里设置高度为800f
        float ww = 500f;//这里设置宽度为500f
//缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;//be=1表示不缩放
        // Example: 1200 by 900 gives be = (int)(1200 / 500) = 2, and 400 by 1700 gives (int)(1700
        // / 800) = 2. A square image matches neither branch and keeps be at 1. The decoder may
        // round inSampleSize down to a power of two.
        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;
//重新读入图片，注意这次要把options.inJustDecodeBounds 设为false哦
        isBM = new ByteArrayInputStream(baos.toByteArray());
        bitmap =  BitmapFactory.decodeStream(isBM, null, newOpts);
        if(!image.isRecycled()&&image!=null){
            image.recycle();
        }
        return compressImage(bitmap);//压缩好比例大小后再进行质量压缩
    }
    /**
     * Re-encodes until the JPEG is at most 100 KB, then decodes the last encoding into the
     * returned bitmap. The first retry repeats quality 100, and each later pass uses 90, 80 and so
     * on.
     */
    private Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，把压缩后的数据存放到baos中 (100表示不压缩，0表示压缩到最小)
        int options = 100;
        while ( baos.toByteArray().length / 1024>100) {        //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即让下一次的写入覆盖之前的内容
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//按当前质量重新压缩
            options -= 10;//每次都减少10
        }
        int size = baos.toByteArray().length;
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap_zip = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        int size_zip = bitmap_zip.getByteCount();
        return bitmap_zip;
    }

    /**
     * Reads every row of the external audio table in the default sort order, advancing the cursor
     * before each read, and keeps only tracks of at least one minute.
     */
    public  ArrayList<Mp3Info> getMp3Infos(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = contentResolver.query(uri, null, null, null,
                MediaStore.Audio.Media.DEFAULT_SORT_ORDER);

        ArrayList<Mp3Info> mp3Infos = new ArrayList<Mp3Info>();
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToNext();
            Mp3Info mp3Info = new Mp3Info();
            long id = cursor.getLong(cursor
                    .getColumnIndex(MediaStore.Audio.Media._ID));   //音乐id
            String title = cursor.getString((cursor
                    .getColumnIndex(MediaStore.Audio.Media.TITLE)));//音乐标题
            String artist = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Audio.Media.ARTIST));//艺术家
            String album = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Audio.Media.ALBUM));//专辑
            String displayName = cursor
                    .getString(cursor
                            .getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));//显示名称
            long albumId = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));//专辑id
            long duration = cursor.getLong(cursor
                    .getColumnIndex(MediaStore.Audio.Media.DURATION));//时长
            long size = cursor.getLong(cursor
                    .getColumnIndex(MediaStore.Audio.Media.SIZE));  //文件大小
            String url = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Audio.Media.DATA));
            int isMusic = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));

            // Integer division on milliseconds: 59,999 ms gives 0 and is skipped, while 60,000 ms
            // gives 1 and is kept.
            if(duration/(1000*60)>=1)
            {    //过滤掉小于1分钟的文件
                mp3Info.setId(id);
                mp3Info.setTitle(title);
                mp3Info.setArtist(artist);
                mp3Info.setAlbum(album);
                mp3Info.setDisplayName(displayName);
                mp3Info.setAlbumId(albumId);
                mp3Info.setDuration(duration);
                mp3Info.setSize(size);
                mp3Info.setUrl(url);
                mp3Infos.add(mp3Info);
            }
        }
        cursor.close();
        return mp3Infos;
    }
}
