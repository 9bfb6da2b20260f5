/*
 * Runs the app's start under Robolectric and dumps what appears, checking nothing. The launcher
 * intent comes from the package manager, and its component class is built and brought through
 * setup. If that first activity finishes after starting another, that one is built from the
 * started intent. The hop is followed only once. The decor's root view is then walked depth-first
 * for visible text, and drawn at its laid-out size into a PNG.
 */
package com.dd.ddsmart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dd.ddsmart.standin.StandIns;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host (README: `mvn -B -ntp test -Dtest=StartApp`): starts the stand-ins,
 * launches the manifest's launcher activity under the manifest's Application class, follows the
 * screen it hands on to, prints the texts the first screen shows and writes its picture to
 * target/start.png. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before anything is launched, so the app's first calls find StandIns running;
        // stopped again at the end of the run.
        StandIns.start();
        Context app = ApplicationProvider.getApplicationContext();
        // Resolves the manifest's launcher entry for this package; its component names the class
        // built below.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs the activity through create, start and resume, so its views are laid out
        // before they are read or drawn.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Both conditions are needed. A launcher that stays open is kept even if it started
        // something, and a finishing one with no started intent is kept as it is.
        if (activity.isFinishing() && next != null) {
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("First screen: " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView().getRootView();
        printTexts(root);
        // Sized from the laid-out root view. With the configured 360dp × 640dp at xhdpi (2 px per
        // dp), a full-screen decor gives 720 × 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so it resolves against the JVM's working directory.
        File out = new File("target/start.png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Picture: " + out.getAbsolutePath());
        StandIns.stop();
    }

    private static void printTexts(View view) {
        // A hidden group prunes its whole subtree, so texts inside an invisible or gone parent are
        // never printed.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty TextViews are skipped, so only shown text is listed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
