package com.soltador.UberIrisFree;

import static com.soltador.UberIrisFree.fragment.ToolTestSupport.awaitThreadsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Start: splash, then the photo source screen: gallery and camera, with their permissions. */
@RunWith(RobolectricTestRunner.class)
public class PromtActivityTest {

    /**
     * Storage needs both permissions, and a refusal must carry one result per entry; the denial at
     * 97 passes two.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The picked image is held statically in AppManager, so it is cleared before each test;
     * otherwise an earlier test's photo would break the assertNull after the cancel.
     */
    @Before
    public void noImage() {
        AppManager.setmBitmapImage(null);
    }

    /**
     * Fills the bitmap with one opaque colour and writes a lossless PNG. The stream is closed
     * here, so callers must not reuse it.
     */
    static void writePng(OutputStream out, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366aa);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * Sets the camera feature in Robolectric's package manager. The screen reads it when it is
     * built, so call this before building the activity.
     */
    private static void setCamera(boolean present) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, present);
    }

    /**
     * Precondition: the photo handed to the screen was 600x400. The screen must open MainActivity
     * and finish itself.
     */
    private static void assertStartedMainWith600x400(Activity promt) {
        Intent next = shadowOf(promt).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(promt.isFinishing());
        // the source keeps its size; the preview fits the screen width
        assertEquals(600, AppManager.getmBitmapImage().getSourceimage().getWidth());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels,
                AppManager.getmBitmapImage().getPreviewImage().getWidth());
    }

    @Test
    public void splashShowsForTwoSecondsThenThePhotoSourceScreen() throws Exception {
        long start = System.currentTimeMillis();
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        awaitThreadsOf(SplashScreenActivity.class);   // its timer thread
        // Measured on the wall clock with 100 ms of slack under the two seconds.
        assertTrue(System.currentTimeMillis() - start >= 1900);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PromtActivity.class.getName(), next.getComponent().getClassName());

        setCamera(true);
        // Built from the splash's own intent, so it starts the way the splash starts it.
        Activity promt = Robolectric.buildActivity(PromtActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, promt.findViewById(R.id.cameraButton).getVisibility());
        setCamera(false);
        // A new screen is built because the camera button's visibility is set only at creation.
        promt = Robolectric.buildActivity(PromtActivity.class).setup().get();
        assertEquals(View.GONE, promt.findViewById(R.id.cameraButton).getVisibility());
    }

    @Test
    public void galleryAsksForStorageAndARefusalPointsToTheSettings() {
        PromtActivity promt = Robolectric.buildActivity(PromtActivity.class).setup().get();
        promt.findViewById(R.id.galleryButton).performClick();
        // 1001 is the storage request code. The chooser result at 114 reuses it.
        assertEquals(1001, shadowOf(promt).getLastRequestedPermission().requestCode);
        // only the permission request was started, not the picker
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(promt).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(promt).getNextStartedActivityForResult());

        // One denial for each entry of STORAGE.
        promt.onRequestPermissionsResult(1001, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(promt.getString(R.string.txt_storage_permission), shadowOf(dialog).getMessage().toString());
        // Clears the permission intent so the next started activity is the one opened by the
        // dialog.
        shadowOf(promt).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before the settings intent is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(promt).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + promt.getPackageName(), settings.getData().toString());
    }

    @Test
    public void galleryPickOpensTheEditorAndCancelStays() throws Exception {
        // Granted before the screen is built, so the click goes straight to the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        PromtActivity promt = Robolectric.buildActivity(PromtActivity.class).setup().get();
        promt.findViewById(R.id.galleryButton).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(promt).getNextStartedActivityForResult();
        assertEquals(1001, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The chooser carries the real GET_CONTENT intent as EXTRA_INTENT.
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Clears the queue so the assertNull at 121 sees only what the cancel started.
        shadowOf(promt).clearNextStartedActivities();

        shadowOf(promt).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(promt).getNextStartedActivity());
        assertNull(AppManager.getmBitmapImage());

        // a content Uri (here the app's own provider) as a documents app hands it back
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.png");
        // 600x400 is the size assertStartedMainWith600x400 expects.
        writePng(new FileOutputStream(picked), 600, 400);
        // The path after the authority has to resolve through the app's provider to the file just
        // written.
        Uri uri = Uri.parse("content://" + promt.getString(R.string.file_provider_authority) + "/picked.png");
        shadowOf(promt).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertStartedMainWith600x400(promt);
    }

    @Test
    public void cameraAsksForItsPermissionsThenReadsThePhotoBackFromTheFile() throws Exception {
        setCamera(true);
        ActivityController<PromtActivity> controller = Robolectric.buildActivity(PromtActivity.class).setup();
        PromtActivity promt = controller.get();
        promt.findViewById(R.id.cameraButton).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(promt).getLastRequestedPermission();
        assertEquals(1002, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        // The grant goes into the application as well as into the reported result, so the
        // permission state and the callback agree.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        promt.onRequestPermissionsResult(1002, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult capture = shadowOf(promt).getNextStartedActivityForResult();
        assertEquals(1002, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera app writes to this Uri, so it must be served by the app's own provider.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(promt.getString(R.string.file_provider_authority), output.getAuthority());

        // the device's camera app writes the photo through the Uri it was given
        writePng(promt.getContentResolver().openOutputStream(output), 600, 400);
        // The provider Uri resolves to this file in the external storage root. A nonzero length
        // shows the photo reached it.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "UberIris_temp.jpg").length() > 0);
        // the process was killed while the camera app was in front: a new screen gets the result
        Bundle state = new Bundle();
        // State is saved from the first screen and restored into a fresh one. The result then goes
        // to an instance that never made the request.
        controller.saveInstanceState(state);
        promt = Robolectric.buildActivity(PromtActivity.class).setup(state).get();
        // The data is null, so the photo can only be found through the file recorded before the
        // camera opened.
        promt.onActivityResult(1002, Activity.RESULT_OK, null);
        assertStartedMainWith600x400(promt);
    }
}
