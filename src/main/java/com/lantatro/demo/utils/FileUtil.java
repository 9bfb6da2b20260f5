package com.lantatro.demo.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where a doorbell's snapshots and videos are kept, and moving files there.
 */
public class FileUtil {

    /** The doorbell's folder under the app's files (doorbell/<account>). */
    public static String getDoorBellRecordFileSrc(String account) {
        File base = Utils.getApp().getExternalFilesDir(null);
        if (base == null) {
            base = Utils.getApp().getFilesDir();
        }
        return new File(new File(base, "doorbell"), account).getAbsolutePath();
    }

    /** Renames, else copies; true when the file is at the new path. */
    public static boolean moveFile(String src, String dst) {
        File from = new File(src);
        File to = new File(dst);
        if (!from.exists()) {
            return false;
        }
        if (from.renameTo(to)) {
            return true;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
