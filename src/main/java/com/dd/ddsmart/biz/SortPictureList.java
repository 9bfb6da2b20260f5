/*
 * Sorts file paths newest first. It treats each object's toString as a path and compares the
 * files' last-modified times.
 */
package com.dd.ddsmart.biz;

import java.io.File;
import java.util.Comparator;

/**
 * 文件列表排序
 */

public class SortPictureList implements Comparator {
    @Override
    public int compare(Object str1, Object str2) {
        String path1 = str1.toString();
        String path2 = str2.toString();
        File file1 = new File(path1);
        File file2 = new File(path2);
        if (file1.lastModified() == file2.lastModified()) {
            return 0;
        }
        // An older first file returns 1 and so sorts later; for example, times of 100 and 200 give
        // 1.
        if (file1.lastModified() < file2.lastModified()) {
            return 1;
        }
        return -1;
    }
}
