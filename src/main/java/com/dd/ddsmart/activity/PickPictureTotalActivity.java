/*
 * The QR screen's gallery pick: the phone's pictures (MediaStore) grouped by folder, newest first;
 * a folder opens its pictures, and the picked picture is decoded by CodeUtils. The decoded text
 * goes back to the caller (request code 102) in the bundle shape of a camera scan: RESULT_TYPE
 * success or failed, and RESULT_STRING.
 */
package com.dd.ddsmart.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.PickPictureAdapter;
import com.dd.ddsmart.adapter.PickPictureTotalAdapter;
import com.dd.ddsmart.model.Picture;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * loadPictures fills folders, and onCreate turns it into one row per folder. Tapping a row shows
 * that folder's grid, and tapping a picture decodes it and finishes with the result. Back returns
 * from the grid to the rows.
 */
public class PickPictureTotalActivity extends BaseActivity {

    /**
     * Request code the caller matches in onActivityResult.
     */
    public static final int REQUEST_PICK_PICTURE = 102;

    private ListView lvPictureGroup;
    private GridView gvPicture;
    /** Folder path -> its pictures' paths, newest first. */
    private final Map<String, List<String>> folders = new LinkedHashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_picture_total);
        lvPictureGroup = findViewById(R.id.lvPictureGroup);
        gvPicture = findViewById(R.id.gvPicture);
        // Must run before the rows are built, which read folders.
        loadPictures();

        List<Picture> groups = new ArrayList<>();
        for (Map.Entry<String, List<String>> folder : folders.entrySet()) {
            Picture picture = new Picture();
            // Only the last path segment is shown. Two folders with the same name stay separate
            // rows because the map is keyed by full path.
            picture.setFolderName(new File(folder.getKey()).getName());
            picture.setPictureCount(folder.getValue().size());
            // get(0) is the newest picture: rows come sorted newest first, and a list exists only
            // once a path is added, so it is never empty.
            picture.setTopPicturePath(folder.getValue().get(0));
            groups.add(picture);
        }
        findViewById(R.id.tvPictureEmpty).setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
        // Taken from the same LinkedHashMap in the same order as groups, so a row's position picks
        // the matching folder.
        List<List<String>> paths = new ArrayList<>(folders.values());
        lvPictureGroup.setAdapter(new PickPictureTotalAdapter(this, groups));
        lvPictureGroup.setOnItemClickListener((parent, view, position, id) -> showFolder(paths.get(position)));
    }

    private void loadPictures() {
        // The projection has only the DATA column, so getString(0) reads the file path.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // With no cursor, folders stays empty and the empty label is shown.
        if (cursor == null) return;
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) continue;
                String folder = new File(path).getParent();
                // Folders enter in order of their newest picture. For example, rows a/1, b/2, a/3
                // give a:[1,3] then b:[2].
                if (!folders.containsKey(folder)) folders.put(folder, new ArrayList<>());
                folders.get(folder).add(path);
            }
        } finally {
            // Closed in finally, even if reading a row throws.
            cursor.close();
        }
    }

    private void showFolder(List<String> paths) {
        gvPicture.setAdapter(new PickPictureAdapter(this, paths));
        // The click listener is replaced on each folder opened, so it always indexes the folder on
        // show.
        gvPicture.setOnItemClickListener((parent, view, position, id) -> decode(paths.get(position)));
        lvPictureGroup.setVisibility(View.GONE);
        gvPicture.setVisibility(View.VISIBLE);
    }

    private void decode(String path) {
        CodeUtils.analyzeBitmap(path, new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap bitmap, String result) {
                finishWith(CodeUtils.RESULT_SUCCESS, result);
            }

            @Override
            public void onAnalyzeFailed() {
                // Failure still finishes with RESULT_OK; the caller tells it apart by RESULT_TYPE,
                // and the text is empty.
                finishWith(CodeUtils.RESULT_FAILED, "");
            }
        });
    }

    private void finishWith(int type, String text) {
        Bundle bundle = new Bundle();
        bundle.putInt(CodeUtils.RESULT_TYPE, type);
        bundle.putString(CodeUtils.RESULT_STRING, text);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // from a folder's pictures, back goes to the folders
        if (gvPicture.getVisibility() == View.VISIBLE) {
            gvPicture.setVisibility(View.GONE);
            lvPictureGroup.setVisibility(View.VISIBLE);
            return;
        }
        // From the folder list, the default back closes without setResult, so the caller gets
        // RESULT_CANCELED.
        super.onBackPressed();
    }

    public static void gotoActivity(Activity activity) {
        activity.startActivityForResult(new Intent(activity, PickPictureTotalActivity.class), REQUEST_PICK_PICTURE);
    }
}
