/*
 * Lets the user choose a photo from the gallery or take one with the camera, and then passes the
 * result on to the main editing screen. A button click first checks the permission. If the check
 * fails, onRequestPermissionsResult later opens the source when permission is granted, or shows a
 * settings dialog when it is denied. onActivityResult turns the returned image into a BitmapCrop,
 * stores it through AppManager, starts MainActivity and finishes this activity. tempImageFile is
 * shared between openCamera and onActivityResult, and it is saved in the instance state so it
 * survives recreation.
 */
package com.soltador.UberIrisFree;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;

import com.soltador.UberIrisFree.utils.BitmapCrop;
import com.soltador.UberIrisFree.utils.BitmapUtil;
import com.soltador.UberIrisFree.utils.PermissionUtil;
import com.soltador.analytics.FlurryAnalytics;
import com.soltador.common.utils.FontManager;
import com.soltador.promo.CrossPromotion;

import java.io.File;
import java.io.FileOutputStream;

public class PromtActivity extends AppBaseActivity implements View.OnClickListener {


    /**
     * Request codes of the activity results; permission results come back under PermissionUtil's
     * request codes, which have the same values.
     */
    private static final int PICK_FROM_GALLERY = 1001;
    private static final int PICK_FROM_CAMERA = 1002;
    /**
     * Capture destination chosen by openCamera and read back by onActivityResult for a camera
     * result. It is restored in onCreate when the activity is recreated.
     */
    File tempImageFile;
    /**
     * URI handed to the camera app as EXTRA_OUTPUT. It is not saved in the instance state and is
     * only read while the capture intent is being built.
     */
    Uri imageUri;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promt_layout);
        getSupportActionBar().hide();

        Button galleryButton = (Button) findViewById(R.id.galleryButton);
        galleryButton.setTypeface(FontManager.ROBOTO_LIGHT);
        galleryButton.setOnClickListener(this);

        Button cameraButton = (Button) findViewById(R.id.cameraButton);

        // The camera button is hidden on devices without a camera, so the camera branch of onClick
        // is reached only where a camera is supported.
        if (BitmapUtil.isCameraSupported(this)) {
            cameraButton.setVisibility(View.VISIBLE);
            cameraButton.setTypeface(FontManager.ROBOTO_LIGHT);
            cameraButton.setOnClickListener(this);
        } else {
            cameraButton.setVisibility(View.GONE);
        }

        FlurryAnalytics.init(this, AppConstants.getFlurryKey(), false);
        // CrossPromotion.IS_FIRST_LAUNCH selects the event name: "Install" on the first launch and
        // "Launch" on every later one.
        AppManager.trackEvent(CrossPromotion.IS_FIRST_LAUNCH ? "Install" : "Launch");

        // The process may be killed while the camera app is in front; the capture file comes back.
        if (savedInstanceState != null) {
            tempImageFile = (File) savedInstanceState.getSerializable("tempImageFile");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate, or the capture file is lost after
        // recreation.
        outState.putSerializable("tempImageFile", tempImageFile);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.cameraButton:
                // When the check returns false nothing opens here; the camera is opened from
                // onRequestPermissionsResult once REQUEST_CAMERA is granted.
                if (PermissionUtil.isCameraStoragePermissionEnabled(this)) {
                    openCamera();
                }
                break;
            case R.id.galleryButton:
                if (PermissionUtil.isReadWritePermissionEnabled(this)) {
                    openGallery();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Only the first entry of grantResults is examined, so the grant of the first
            // requested permission decides the outcome.
            case PermissionUtil.REQUEST_CAMERA:
                // An empty grantResults (request cancelled) is no grant either.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showSettingsDialog(R.string.txt_camera_permission);
                } else {
                    openCamera();
                }
                break;
            case PermissionUtil.REQUEST_STORAGE:
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showSettingsDialog(R.string.txt_storage_permission);
                } else {
                    openGallery();
                }
                break;
            default:
                break;
        }

    }


    /**
     * Opens camera to pick image.
     */
    private void openCamera() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture file has a fixed name in the external storage root, so each capture
        // overwrites the previous one.
        String destPath = new File(Environment.getExternalStorageDirectory(), "UberIris_temp.jpg").getAbsolutePath();
        try {
            tempImageFile = new File(destPath);
            // On a first run the file may not exist, so decodeFile yields null and compress
            // throws; the inner catch absorbs it, the stream is closed and the URI is still built.
            Bitmap bitmap = BitmapFactory.decodeFile(tempImageFile.getAbsolutePath());
            try (FileOutputStream fout = new FileOutputStream(tempImageFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                fout.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(this, getResources().getString(R.string.file_provider_authority), tempImageFile);
            } else {
                imageUri = Uri.fromFile(tempImageFile);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    /**
     * Opens gallery to pick image.
     */
    private void openGallery() {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        startActivityForResult(Intent.createChooser(gallery, "Select Image"),
                PICK_FROM_GALLERY);
    }

    /**
     * Handles callback from the intent started using {@link #startActivityForResult(Intent, int)} method.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        BitmapCrop bitmapCrop = null;

        // A cancelled or failed result leaves bitmapCrop null, so the user stays on this screen.
        switch (requestCode) {
            case PICK_FROM_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    bitmapCrop = BitmapUtil.getCameraBitmapCrop(this, tempImageFile);
                }
                break;
            case PICK_FROM_GALLERY:
                if (resultCode == Activity.RESULT_OK) {
                    bitmapCrop = BitmapUtil.getBitmapCrop(this, data);
                }
                break;
            default:
                break;
        }

        if (bitmapCrop != null) {
            // Only the two cases above can set bitmapCrop, so any request code other than
            // PICK_FROM_GALLERY here means the camera.
            AppManager.trackEvent(requestCode == PICK_FROM_GALLERY ? "From/Gallery" : "From/Camera");
            AppManager.setmBitmapImage(bitmapCrop);
            startMainActivity();
        }

    }

    private void startMainActivity() {
        Intent intentStart = new Intent(this, MainActivity.class);
        startActivity(intentStart);
        // finish removes this screen from the back stack, so pressing Back in MainActivity does
        // not return here.
        finish();
    }

}
