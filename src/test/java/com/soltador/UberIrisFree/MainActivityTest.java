package com.soltador.UberIrisFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.billingclient.api.BillingClient;
import com.soltador.UberIrisFree.fragment.FlipFragment;
import com.soltador.UberIrisFree.fragment.ToolFragment;
import com.soltador.UberIrisFree.fragment.ToolTestSupport;
import com.soltador.UberIrisFree.utils.BitmapCrop;
import com.soltador.promo.dialog.CrossPromoDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The editor screen: shared photo, home bar, panels, photo sources, tool hosting, saving. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Opaque ARGB colours of the photo's left and right halves.
     */
    private static final int LEFT = 0xffc02020, RIGHT = 0xff2040c0;
    private MainActivity activity;

    @Before
    public void photo() {
        // Resets the fake billing so purchases do not carry over between tests.
        BillingClient.resetForTest();
        // left half red, right half blue
        Bitmap photo = Bitmap.createScaledBitmap(Bitmap.createBitmap(new int[]{LEFT, RIGHT}, 2, 1, Bitmap.Config.ARGB_8888), 200, 100, false);
        // A 200x100 photo, scaled without filtering so each half stays one pure colour. Tests that
        // need no photo set null.
        AppManager.setmBitmapImage(new BitmapCrop(photo, null, 300, 300));
    }

    private void start(Intent intent) {
        // setup runs the activity through create, start and resume.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Runs the main-looper tasks due within 300 ms, so work posted by the click has happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private boolean shown(int fragmentId) {
        // Fails with NullPointerException when no fragment sits in that container.
        return !activity.getSupportFragmentManager().findFragmentById(fragmentId).isHidden();
    }

    private Bitmap shownPhoto() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.touch_image_view)).getDrawable()).getBitmap();
    }

    private static Uri pictureFile(String name) throws Exception {
        // A 600x400 PNG on external storage.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        PromtActivityTest.writePng(new FileOutputStream(file), 600, 400);
        return Uri.fromFile(file);
    }

    @Test
    public void aPhotoSharedFromAnotherAppIsShown() throws Exception {
        // Null, so the shared file is the only source of a photo.
        AppManager.setmBitmapImage(null);
        start(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, pictureFile("shared.png")));
        assertEquals(600, AppManager.getmBitmapImage().getSourceimage().getWidth());
        // The very source bitmap is shown, not a copy.
        assertSame(AppManager.getmBitmapImage().getSourceimage(), shownPhoto());
    }

    @Test
    public void homeBarOpensThePanelsAndBackAsksBeforeExiting() {
        start(null);
        click(R.id.btn_edit);
        assertTrue(shown(R.id.fragment_left_panel));
        // With a panel open, back only closes the panel.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown(R.id.fragment_left_panel));

        click(R.id.btn_setting);
        assertTrue(shown(R.id.fragment_right_panel));
        click(R.id.right_panel_container);   // a tap outside the panel
        assertFalse(shown(R.id.fragment_right_panel));
        click(R.id.btn_setting);
        click(R.id.btn_rate);
        assertFalse(shown(R.id.fragment_right_panel));
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo instanceof CrossPromoDialog);
        // The promo dialog opens on flipper child 3.
        assertEquals(3, ((ViewFlipper) promo.findViewById(com.soltador.crosspromo.R.id.cs_MainFlipper)).getDisplayedChild());
        promo.dismiss();

        // With no panel open, back asks before exiting.
        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals("Exit", shadowOf(exit).getTitle().toString());
    }

    @Test
    public void galleryAndCameraReplaceThePhotoAskingFirstWhenItWasEdited() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start(null);
        click(R.id.btn_camera);
        // The camera asks for permission first, with request code 1002.
        assertEquals(1002, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Consumes the pending entry so the next read sees the gallery's request.
        shadowOf(activity).getNextStartedActivityForResult();   // the permission request
        click(R.id.btn_gallery);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // Acts as the picker returning the file.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(pictureFile("picked.png")));
        assertEquals(600, AppManager.getmBitmapImage().getSourceimage().getWidth());
        // A photo picked from the gallery shows its preview image, while a shared photo shows its
        // source.
        assertSame(AppManager.getmBitmapImage().getPreviewImage(), shownPhoto());

        // an edited photo: the gallery opens only after the user confirms the discard
        AppManager.getmBitmapImage().setSourceimage(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        click(R.id.btn_gallery);
        AlertDialog discard = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Discard?", shadowOf(discard).getTitle().toString());
        // Declining keeps the photo and starts nothing.
        discard.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        click(R.id.btn_gallery);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 1001 is the gallery's request code.
        assertEquals(1001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    private void openTool(int menuButton) {
        click(R.id.btn_edit);
        click(menuButton);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private ToolFragment openedTool() {
        return (ToolFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void aToolOpensInTheContainerCancelKeepsThePhotoSaveAppliesIt() {
        start(null);
        BitmapCrop before = AppManager.getmBitmapImage();
        openTool(R.id.btn_menu_flip);
        assertTrue(openedTool() instanceof FlipFragment && openedTool().getView().isShown());
        assertEquals(View.GONE, visibility(R.id.image_container));
        assertEquals("Flip", ((TextView) activity.findViewById(R.id.actionbar_title)).getText().toString());
        // View.GONE is 8 and View.VISIBLE is 0, so the AND equals GONE only when both views are
        // gone.
        assertEquals(View.GONE, visibility(R.id.actionbar_drop_menu) & visibility(R.id.actionbar_eye));

        openedTool().getView().findViewById(R.id.flip_horizontal).performClick();
        // Cancel drops the flip.
        click(R.id.actionbar_cancel);
        assertTrue(activity.findViewById(R.id.actionbar_home).isShown() && activity.findViewById(R.id.image_container).isShown());
        assertSame(before, AppManager.getmBitmapImage());
        // The left pixel is still red.
        assertEquals(LEFT, AppManager.getmBitmapImage().getSourceimage().getPixel(0, 0));
        assertFalse(AppManager.getmBitmapImage().isModified());

        openTool(R.id.btn_menu_flip);
        openedTool().getView().findViewById(R.id.flip_horizontal).performClick();
        click(R.id.actionbar_save);
        assertTrue(activity.findViewById(R.id.actionbar_home).isShown());
        // After the horizontal flip the blue half is at the left.
        assertEquals(RIGHT, AppManager.getmBitmapImage().getSourceimage().getPixel(0, 0));
        assertSame(AppManager.getmBitmapImage().getSourceimage(), shownPhoto());

        // a tool with a drop menu, and effects with the eye button
        openTool(R.id.btn_menu_effects);
        // VISIBLE is 0, so the OR is VISIBLE only when both views are visible.
        assertEquals(View.VISIBLE, visibility(R.id.actionbar_drop_menu) | visibility(R.id.actionbar_eye));
    }

    @Test
    public void aToolWithNoPhotoLoadedShowsTheNoImageToast() {
        AppManager.setmBitmapImage(null);
        start(null);
        openTool(R.id.btn_menu_flip);
        assertEquals(activity.getString(R.string.image_not_selected), ShadowToast.getTextOfLatestToast());
        // No tool opens without a photo.
        assertNull(openedTool());
    }

    @Test
    public void anUnreadableShareLeavesNoPhotoYetTheSourcesAndLayoutsWork() {
        AppManager.setmBitmapImage(null);
        // The file does not exist, so the share cannot be read.
        start(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/missing.png")));
        assertNull(AppManager.getmBitmapImage());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.btn_gallery);   // nothing to discard
        assertEquals(1001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        click(R.id.btn_camera);
        assertEquals(1002, shadowOf(activity).getLastRequestedPermission().requestCode);

        openTool(R.id.btn_menu_layouts);   // the collage becomes the photo
        click(R.id.actionbar_save);
        // The saved collage is as wide as the screen.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, AppManager.getmBitmapImage().getSourceimage().getWidth());
        assertSame(AppManager.getmBitmapImage().getSourceimage(), shownPhoto());
    }

    @Test
    public void aCameraPhotoIsReadBackAfterTheProcessWasKilled() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.btn_camera).performClick();
        // The URI the camera app is asked to write to.
        Uri output = shadowOf(controller.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        PromtActivityTest.writePng(controller.get().getContentResolver().openOutputStream(output), 600, 400);
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // Acts as process death: the state is saved and the static photo cleared.
        AppManager.setmBitmapImage(null);   // gone with the process
        activity = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        // The new activity reads the photo back from the output URI kept in the saved state.
        activity.onActivityResult(1002, Activity.RESULT_OK, null);
        assertEquals(600, AppManager.getmBitmapImage().getSourceimage().getWidth());
    }

    /** Without the watermark once it is bought: IAPManagerTest. */
    @Test
    public void savePictureWritesAWatermark() {
        start(null);
        Bitmap saved = ToolTestSupport.savePicture(activity, 1);
        // Saved at the photo's 200-pixel width.
        assertEquals(200, saved.getWidth());
        assertTrue(ToolTestSupport.lightPixels(saved) > 20);
        // 100x50 is the top-left quarter of the 200x100 photo. The watermark's light pixels lie
        // elsewhere.
        assertEquals(0, ToolTestSupport.lightPixels(Bitmap.createBitmap(saved, 0, 0, 100, 50)));   // top left untouched
    }
}
