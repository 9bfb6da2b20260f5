package com.dd.ddsmart;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.CameraManager;
import com.dd.ddsmart.biz.manager.DeviceManager;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.IrRemoteManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.RoomManager;
import com.dd.ddsmart.biz.manager.SPManager;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.model.Camera;
import com.dd.ddsmart.model.Family;
import com.dd.ddsmart.model.IrRemote;
import com.dd.ddsmart.model.User;
import com.dd.ddsmart.standin.StandIns;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Test helpers for screens behind the sign-in: the user signs in the way LoginActivity and the
 * home screen do it (the server's login, the user kept by UserManager, the families read into
 * FamilyManager), and what a screen or dialog shows is read from its views.
 */
public final class Session {

    private Session() {
    }

    /** A registered user signs in; the user's families are loaded. */
    public static User signIn(String phone, String password) {
        StandIns.user(phone, password);
        UserManager.logout();
        AtomicReference<User> user = new AtomicReference<>();
        NetManager.login(phone, password, "test-phone", new BaseCallback<User>() {
            @Override
            public void onSuccess(User data) {
                user.set(data);
            }
        });
        AppTest.waitFor("sign-in", () -> user.get() != null);
        UserManager.setCurrentUser(user.get());
        SPManager.setLastCookies(user.get().getCookies());
        loadFamilies();
        return user.get();
    }

    /** Reads the user's families from the server into FamilyManager, as the home screen does. */
    public static void loadFamilies() {
        AtomicBoolean done = new AtomicBoolean();
        NetManager.getFamily(UserManager.getCurrentUserId() + "", new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    FamilyManager.resolveGetFamilyResult(json);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                done.set(true);
            }
        });
        AppTest.waitFor("families", done::get);
    }

    /** Reads the current family's rooms, gateways, cameras and IR remotes, as the home screen does. */
    public static void loadHome() {
        String familyId = FamilyManager.getCurrentFamily().getId() + "";
        AtomicInteger done = new AtomicInteger();
        NetManager.getRoom(familyId, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                RoomManager.resolveGetRoomResult(json);
                NetManager.getGateway(familyId, new BaseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        try {
                            DeviceManager.resolveGetGWDevResult(json);
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                        done.incrementAndGet();
                    }
                });
                NetManager.getCamera(familyId, new BaseCallback<List<Camera>>() {
                    @Override
                    public void onSuccess(List<Camera> cameras) {
                        CameraManager.resolveCamera(cameras);
                        done.incrementAndGet();
                    }
                });
                NetManager.getRemote(familyId, new BaseCallback<List<IrRemote>>() {
                    @Override
                    public void onSuccess(List<IrRemote> remotes) {
                        IrRemoteManager.getIrRemotes().clear();
                        IrRemoteManager.getIrRemotes().addAll(remotes);
                        done.incrementAndGet();
                    }
                });
            }
        });
        AppTest.waitFor("the home data", () -> done.get() == 3);
    }

    public static Family family(String name) {
        for (Family f : FamilyManager.getFamilyList()) {
            if (f.getName().equals(name)) return f;
        }
        throw new AssertionError("no family " + name);
    }

    /** Every text shown under the view, in layout order (laid-out list rows included). */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        layout(activity);
        return texts(activity.getWindow().getDecorView());
    }

    /** The shown view whose text is this one (e.g. a list row's label). */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Taps the list row showing this text. */
    public static void clickRow(Activity activity, String text) {
        layout(activity);
        View v = withText(activity.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no row " + text + " in " + texts(activity));
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppTest.idle();
    }

    /**
     * The screen started last (the started-screen queue is shared by all activities, so it is
     * drained), or null when none was started since the last call.
     */
    public static Intent next(Activity activity) {
        Intent last = null, i;
        while ((i = shadowOf(activity).getNextStartedActivity()) != null) {
            last = i;
        }
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // drained with it
        }
        return last;
    }

    /** Waits for the activity to start a screen and returns its intent. */
    public static Intent awaitStart(Activity activity) {
        AtomicReference<Intent> started = new AtomicReference<>();
        AppTest.waitFor("a screen started", () -> {
            Intent i = next(activity);
            if (i != null) started.set(i);
            return started.get() != null;
        });
        return started.get();
    }

    /** Hands a finished screen's result back to the activity that started it with this intent. */
    public static void returnResult(Activity parent, Intent request, Activity child) {
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppTest.idle();
    }

    /** The dialog shown last, or null. */
    public static Dialog dialog() {
        AppTest.idle();
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Taps a view of the dialog shown last. */
    public static void clickInDialog(int id) {
        Dialog d = dialog();
        if (d == null) throw new AssertionError("no dialog");
        d.findViewById(id).performClick();
        AppTest.idle();
    }

    /**
     * Picks a picture from the gallery for the avatar on an activity that shows the album/camera
     * dialog (dialog_choose_img) when the given row is tapped, and returns the crop result the way
     * the system's picker and crop screens would.
     */
    public static void pickAvatar(Activity activity, int rowId) throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps its roots from the first use; this run's storage lies elsewhere
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.png");
        picked.getParentFile().mkdirs();
        writePng(picked);
        activity.findViewById(rowId).performClick();
        AppTest.idle();
        clickInDialog(R.id.photo);
        Intent pick = next(activity);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = next(activity);
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePng(new File(out.getPath()));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    private static void writePng(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void layout(Activity activity) {
        AppTest.idle();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
