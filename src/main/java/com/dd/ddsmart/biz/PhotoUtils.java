/*
 * Starts the camera, gallery and crop activities, whose results come back to the caller's
 * onActivityResult under the given requestCode. It also turns what they give back into a Bitmap, a
 * JPEG file or a file path. getPath resolves a picked uri by its scheme and document authority,
 * and getDataColumn reads the media DATA column behind it.
 */
package com.dd.ddsmart.biz;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照、相册选图与裁剪
 */
public class PhotoUtils {

    /**
     * Takes a photo with the camera app into imageUri.
     */
    public static void takePicture(Activity activity, Uri imageUri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without these grants the camera app could not write to a content uri owned by this app.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Picks a picture from the gallery.
     */
    public static void openPic(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Crops orgUri into desUri with the given aspect and output size.
     */
    public static void cropImageUri(Activity activity, Uri orgUri, Uri desUri, int aspectX, int aspectY,
                                    int width, int height, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(orgUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, desUri);
        // With return-data false the cropper writes to desUri and does not pass the bitmap back
        // inside the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The picture at the uri, or null when it can't be read.
     */
    public static Bitmap getBitmapFromUri(Uri uri, Context context) {
        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
            // A provider can give a null stream; that becomes a null result rather than a decode
            // error, and try-with-resources closes the stream in every case.
            return is == null ? null : BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            // Any failure, such as a missing file or denied access, ends in null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the bitmap as JPEG to the path; when it can't be written, no file is left there.
     */
    public static File getFile(Bitmap bitmap, String path) {
        File file = new File(path);
        boolean written;
        try (OutputStream os = new FileOutputStream(file)) {
            written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        } catch (IOException e) {
            e.printStackTrace();
            written = false;
        }
        // compress returns false when it cannot encode, so a failed write removes the partial
        // file, but the File object is still returned; callers tell success by whether it exists.
        if (!written) {
            file.delete();
        }
        return file;
    }

    /**
     * The file path of a picked picture's uri (a file, a media or storage document, or a media
     * content uri), or null.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // A document id is read as "type:rest", e.g. "primary:DCIM/a.jpg" splits into
            // "primary" and "DCIM/a.jpg".
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    // Only the part after the colon is used, so that example gives "<external
                    // storage dir>/DCIM/a.jpg"; an id with no colon gives null.
                    return split.length > 1 ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
                case "com.android.providers.downloads.documents":
                    try {
                        // A downloads document id is used as a numeric row id under
                        // public_downloads; an id that is not a number ends in null through the
                        // catch.
                        return getDataColumn(context, ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId)), null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                case "com.android.providers.media.documents":
                    Uri contentUri;
                    // For media documents such as "image:42", the type picks the table and the
                    // number is matched against _ID. Any type other than video or audio is looked
                    // up among images.
                    if ("video".equals(split[0])) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(split[0])) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    }
                    return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
                default:
                    return null;
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // A plain content uri, not a document, is queried directly for its DATA column.
            return getDataColumn(context, uri, null, null);
        }
        // Any other scheme gives null.
        return null;
    }

    /**
     * Gives the DATA column of the first matching row, or null when there is no cursor, no row, or
     * the query throws.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
