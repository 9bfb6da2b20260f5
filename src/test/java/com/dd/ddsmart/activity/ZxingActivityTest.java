/*
 * Tests the QR screen's gallery path and the scan result screen. Gallery is registered as the
 * media store provider and answers every query with the paths in its static list. Each test fills
 * that list with a PNG made by picture: a real QR code, or a blank image when the text is null.
 * pickFirst opens the picker from the scanner, checks the single folder and its count, and clicks
 * the first folder and then the first picture. A decoded code comes back to the scanner as a
 * successful scan result and closes it. A blank picture yields RESULT_FAILED and leaves the
 * scanner open.
 */
package com.dd.ddsmart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.Session;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The QR screen: a code in a picture picked from the phone's gallery is decoded and handed back
 * as a scan; a picture without a code keeps the scanner open; a text that is no app code is shown
 * by the scan result screen.
 */
public class ZxingActivityTest extends AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The phone's media store: the pictures it was given. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so it outlives each test. Each test clears it before adding its own picture.
         */
        static final List<String> PICTURES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor has one column, the image's DATA path, with one row per listed picture.
            // The URI, projection, selection and sort are not consulted.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : PICTURES) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A picture file: the QR code of the text, or a blank one. */
    private File picture(String folderName, String text) throws Exception {
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        // A null text gives an empty 240×240 matrix, so the picture is all white. Otherwise the QR
        // code is encoded at that size.
        BitMatrix matrix = text == null ? new BitMatrix(240) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                // Set modules become black pixels and unset ones white.
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // The picture's parent directory name is what the picker later lists as the folder. One
        // file per folder gives the "(1)" count.
        File dir = new File(folder.getRoot(), folderName);
        dir.mkdirs();
        File file = new File(dir, "picture.png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Opens the gallery from the scanner and picks the first picture of the one folder. */
    private static PickPictureTotalActivity pickFirst(ZxingActivity scanner, String folderName) {
        click(scanner, R.id.linear4);
        PickPictureTotalActivity pick = Home.open(scanner, PickPictureTotalActivity.class);
        assertTrue(Session.texts(pick).containsAll(List.of(folderName, "(1)")));
        ListView folders = pick.findViewById(R.id.lvPictureGroup);
        // The list views are not laid out in a test, so each click passes a view freshly built by
        // the adapter for position 0.
        folders.performItemClick(folders.getAdapter().getView(0, null, folders), 0, 0);
        GridView pictures = pick.findViewById(R.id.gvPicture);
        pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
        // Picking a picture closes the picker right away, and its result goes back to the scanner.
        assertTrue(pick.isFinishing());
        return pick;
    }

    @Test
    public void aCodeInAGalleryPictureIsHandedBackAsAScan() throws Exception {
        Gallery.PICTURES.clear();
        Gallery.PICTURES.add(picture("Camera", "{\"ma\":\"AABBCC\",\"type\":\"gw\",\"uuid\":\"gw-new\"}").getPath());
        // Registered under MediaStore.AUTHORITY so the app's media queries reach Gallery. Both
        // gallery tests register it after setting up the list.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ZxingActivity scanner = launch(ZxingActivity.class, new Intent());
        PickPictureTotalActivity pick = pickFirst(scanner, "Camera");
        // Hands the picker's result back to the scanner. The scanner then finishes with
        // RESULT_SUCCESS and the decoded text unchanged.
        Home.returnResult(scanner, pick);

        assertTrue(scanner.isFinishing());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals(CodeUtils.RESULT_SUCCESS, result.getIntExtra(CodeUtils.RESULT_TYPE, 0));
        assertEquals("{\"ma\":\"AABBCC\",\"type\":\"gw\",\"uuid\":\"gw-new\"}", result.getStringExtra(CodeUtils.RESULT_STRING));
    }

    @Test
    public void aPictureWithoutACodeKeepsTheScannerOpen() throws Exception {
        Gallery.PICTURES.clear();
        Gallery.PICTURES.add(picture("Screenshots", null).getPath());
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ZxingActivity scanner = launch(ZxingActivity.class, new Intent());
        PickPictureTotalActivity pick = pickFirst(scanner, "Screenshots");
        // The picker reports RESULT_FAILED for a picture with no code, and after receiving that
        // the scanner stays open.
        assertEquals(CodeUtils.RESULT_FAILED, shadowOf(pick).getResultIntent().getIntExtra(CodeUtils.RESULT_TYPE, 0));
        Home.returnResult(scanner, pick);
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void anUnknownTextIsShown() {
        // ScanResultActivity is started directly with the text under "result", and shows it
        // unchanged in tvResult.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanResultActivity.class);
        intent.putExtra("result", "hello there");
        ScanResultActivity screen = launch(ScanResultActivity.class, intent);
        assertEquals("hello there", Home.text(screen, R.id.tvResult));
    }
}
