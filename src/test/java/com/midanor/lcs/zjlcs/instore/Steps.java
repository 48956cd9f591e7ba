package com.midanor.lcs.zjlcs.instore;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.midanor.lcs.zjlcs.UserSteps;
import com.midanor.lcs.zjlcs.ui.TakePhotoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The steps this part's tests share: opening a store's check, a picker's answer, the camera's photos. */
final class Steps {

    private Steps() {
    }

    /** A store's check screen opened as the visit's step list (a screen of the visit) opens it. */
    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The screen that from started for a result, brought up as Android would. */
    static <T extends Activity> T picker(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        UserSteps.waitUntil(type.getSimpleName() + " to start", () -> (request[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        T picker = Robolectric.buildActivity(type, request[0].intent).setup().get();
        ShadowLooper.idleMainLooper();
        requests.put(picker, request[0].intent);
        return picker;
    }

    /** The intent each picker was started with, to answer the screen that started it. */
    private static final Map<Activity, Intent> requests = new WeakHashMap<>();

    /** Hands what the picker set as its result back to the screen that started it. */
    static void answer(Activity from, Activity picker) {
        UserSteps.waitUntil("the picker to finish", picker::isFinishing);
        shadowOf(from).receiveResult(requests.get(picker), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /**
     * The user taps the screen's add-photo button (none: the screen opened the camera itself); the
     * camera screen (TakePhotoActivity) hands back photos of these colours.
     */
    static void takePhotos(Activity from, View addPhoto, int... colors) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        if (addPhoto != null) {
            UserSteps.click(addPhoto);
        }
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        File dir = RuntimeEnvironment.getTempDirectory().createIfNotExists("photos").toFile();
        ArrayList<String> paths = new ArrayList<>();
        for (int color : colors) {
            File file = new File(dir, Integer.toHexString(color) + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths.add(file.getPath());
        }
        Intent photos = new Intent().putStringArrayListExtra(TakePhotoActivity.RESLUT_PHOTO_LIST, paths);
        shadowOf(from).receiveResult(request.intent, Activity.RESULT_OK, photos);
        ShadowLooper.idleMainLooper();
    }

    /** The phone's camera app, started for a picture, writes one of this colour where it is told to. */
    static void camera(Activity from, int color) throws IOException {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        File file = new File(((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(from).receiveResult(request.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
    }

    /** The view shown last in a window of its own (a popup). */
    static View lastPopup() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews();
        return views.get(views.size() - 1);
    }

    /** What a screen keeps but does not show (a popup it built, a field of it). */
    static Object field(Object screen, String name) {
        try {
            Field field = screen.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
