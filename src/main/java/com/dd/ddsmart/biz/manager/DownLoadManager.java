/*
 * Downloads an APK through NetManager, streams it into a file and reports start, progress, success
 * and errors to a DownLoadListener. When the listener's onSuccess returns true, the package
 * installer is opened. Progress is also stored in SPManager under the name that getApkName derives
 * from the URL. getApkPath builds the target as cache directory, then version, then file name, and
 * fileIsExit checks that same location. A download is therefore only found by fileIsExit when its
 * path was built by getApkPath with the matching version and URL.
 */
package com.dd.ddsmart.biz.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.dd.ddsmart.App;
import com.dd.ddsmart.biz.DownLoadListener;
import com.dd.ddsmart.model.Update;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownLoadManager {

    /**
     * Number of bytes read from the response stream on each pass of the copy loop.
     */
    private static int sBufferSize = 8192;


    public static void download(final Context context, @NonNull final String url, @NonNull final String path, @NonNull final DownLoadListener downLoadListener) {

        NetManager.downloadApk(url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                // An HTTP error code or an empty body is reported as an IOException whose message
                // carries the code, and nothing is written to disk.
                if (!response.isSuccessful() || body == null) {
                    downLoadListener.onError(new IOException("HTTP " + response.code()));
                    return;
                }
                writeFileFromIS(context, url, new File(path), body.byteStream(), body.contentLength(), downLoadListener);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                downLoadListener.onError(t);
            }
        });

    }


    private static void writeFileFromIS(Context context, String url, File file, InputStream is, long totalLength, DownLoadListener downLoadListener) {

        // onStart fires before the file is created, so listeners see it even when the creation
        // below fails.
        downLoadListener.onStart();

        if (!file.exists()) {
            if (!file.getParentFile().exists()) {
                // mkdir creates only the last directory level.
                file.getParentFile().mkdir();
            }

            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                downLoadListener.onError(e);
            }

        }

        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            byte[] data = new byte[sBufferSize];
            long totalWrite = 0;
            int len;
            while ((len = is.read(data, 0, sBufferSize)) != -1) {
                os.write(data, 0, len);
                totalWrite += len;
                // The multiplication is done in long before dividing. For example, 8192 bytes of
                // 819200 gives 819200/819200 = 1.
                int percent = (int) (totalWrite * 100 / totalLength);
                // Only a value of exactly 1 is stored while the loop runs; the stored percent then
                // jumps to 100 after the loop.
                if (percent == 1) {
                    SPManager.setApkDownLoadPercent(getApkName(url), percent);
                }

                downLoadListener.onProgress(totalWrite, totalLength);
            }

            SPManager.setApkDownLoadPercent(getApkName(url), 100);

            // The listener decides whether the install screen opens, by returning true.
            if (downLoadListener.onSuccess(file)) {
                installApk(context, file);
            }

        } catch (IOException e) {
            e.printStackTrace();
            downLoadListener.onError(e);
        } finally {
            // Both streams are closed here whether or not the copy succeeded, and each close error
            // is only printed.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean fileIsExit(Context context, Update update){
        String path = getApkPath(context, update.getVersion(), getApkName(update.getUrl()));
        File file = new File(path);
        return file.exists();
    }

    public static String getApkPath(Context context, String version, String name) {
        String dir;

        // External storage is used when it is mounted or cannot be removed; otherwise the app's
        // internal cache is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            //外部存储可用
            try {
                dir = context.getExternalCacheDir().getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                dir = "";
            }
            // The cache-dir lookup failed or gave nothing, so the public Downloads folder is used
            // instead.
            if (TextUtils.isEmpty(dir)) {
                dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            }
        } else {
            //外部存储不可用
            dir = context.getCacheDir().getAbsolutePath();
        }


        // For example, version "1.2" and name "app.apk" become <dir>/1.2/app.apk.
        dir += File.separator + version + File.separator + name;
        return dir;
    }

    public static String getApkName(String url) {
        // Takes the text after the last slash; a URL with no slash is kept whole, since
        // lastIndexOf returns -1 and the substring starts at 0. For example, "files/app-2.apk"
        // gives "app-2.apk".
        String name = url.substring(url.lastIndexOf("/") + 1);

        // Any name without an .apk ending, such as "download?id=3", collapses to the shared name
        // temp.apk.
        if (!name.endsWith(".apk")) {
            name = "temp.apk";
        }

        return name;
    }


    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // From API 24 on, the file is passed through a FileProvider under the authority
        // "<package>.provider" with a read grant, instead of as a raw file Uri.
        if (Build.VERSION.SDK_INT >= 24){
            Uri contentUri = FileProvider.getUriForFile(context, App.getApp().getPackageName()+ ".provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        }else{
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

}
