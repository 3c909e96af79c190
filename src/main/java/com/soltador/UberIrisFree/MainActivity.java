package com.soltador.UberIrisFree;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.applovin.sdk.AppLovinSdk;
import com.soltador.UberIrisFree.crop.CropImageFragment;
import com.soltador.UberIrisFree.enums.Adjustments;
import com.soltador.UberIrisFree.enums.Crop;
import com.soltador.UberIrisFree.enums.DropDownMenu;
import com.soltador.UberIrisFree.enums.FilterType;
import com.soltador.UberIrisFree.enums.Frames;
import com.soltador.UberIrisFree.enums.Tools;
import com.soltador.UberIrisFree.fragment.ActionbarFragment;
import com.soltador.UberIrisFree.fragment.AdjustmentFragment;
import com.soltador.UberIrisFree.fragment.DropMenuFragment;
import com.soltador.UberIrisFree.fragment.EffectsFragment;
import com.soltador.UberIrisFree.fragment.FlipFragment;
import com.soltador.UberIrisFree.fragment.FrameFragment;
import com.soltador.UberIrisFree.fragment.LayoutsFragment;
import com.soltador.UberIrisFree.fragment.MemeFragment;
import com.soltador.UberIrisFree.fragment.MenuFragment;
import com.soltador.UberIrisFree.fragment.RightToolsPanelFragment;
import com.soltador.UberIrisFree.fragment.RotationFragment;
import com.soltador.UberIrisFree.fragment.StickerFragment;
import com.soltador.UberIrisFree.fragment.ToolFragment;
import com.soltador.UberIrisFree.services.MyLocationService;
import com.soltador.UberIrisFree.utils.BitmapCrop;
import com.soltador.UberIrisFree.utils.BitmapUtil;
import com.soltador.UberIrisFree.utils.PermissionUtil;
import com.soltador.UberIrisFree.view.components.TouchImageView;
import com.soltador.ads.AdManager;
import com.soltador.common.parse.ParseLocationProxy;
import com.soltador.common.util.Logger;
import com.soltador.common.utils.CommonSharedPref;
import com.soltador.iap.IAPManager;
import com.soltador.iap.sku.IAPItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Hosts the photo editor: the home screen shows the current image, and each tool opens a
 * ToolFragment in fragmentContainer while the image view is hidden. The image being edited lives
 * in AppManager, and mBitmapCrop keeps the instance taken when a tool opened so cancel and save
 * can put it back.
 */
public class MainActivity extends AppBaseActivity implements View.OnClickListener, DropMenuFragment.OnDropMenuListener, MenuFragment.OnToolSelectListener {
	private static final int	PICK_FROM_GALLERY	= 1001;
	private static final int	PICK_FROM_CAMERA	= 1002;
	private MenuFragment		mMenuFragment;
	private RightToolsPanelFragment mRightPanelFragment;

	private DropMenuFragment		mFragmentDropmenu;
	private ActionbarFragment		actionbarFragment;
	private ViewGroup		fragmentContainer;
	private ViewGroup		imageContainer;
	private ToolFragment	currentFragment;
	private ViewGroup		adContainer;
	private BitmapCrop mBitmapCrop;

	private TextView adFreeTextView;
	private TextView watermarkTextView;
	private AlertDialog iapDialog;

	private Tools mToolEnum;
	private TouchImageView touchImageView;
	
	Uri			cameraImageUri;
	File		cameraImageFile;
	private final Handler	handler		= new Handler();
	private final Runnable	runnable	= new Runnable() {

											@Override
											public void run() {
												fragmentContainer.setVisibility(View.VISIBLE);
											}
										};
	private EditImageListener mEditImageListener = new MainActivity.EditImageListener();
	private ParseLocationProxy mParseLocationProxy;

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		getSupportActionBar().hide();

		initUi();

		// The process may be killed while the camera app is in front; the capture file comes back.
		if (savedInstanceState != null) {
			cameraImageFile = (File) savedInstanceState.getSerializable("cameraImageFile");
		}

		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();

		// A shared image is loaded only after initUi, because it is drawn into touchImageView.
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if (type.startsWith("image/")) {
				handleReceivedImage(intent);
			}
		}
		
		// Check subscription or IAP purchase
		SharedPreferences sharedPref = CommonSharedPref.getSharedPref(this);
		// Both purchase flags are read from preferences before the store is set up, so the IAP
		// button is hidden at start when everything is already bought.
		AppConstants.isAddFree =  sharedPref.getBoolean("iap_ads", false);
		AppConstants.isWatermarkFree = sharedPref.getBoolean("iap_wartermark", false);
		if (AppConstants.isPaidVersion ||(AppConstants.isAddFree && AppConstants.isWatermarkFree)) {
			findViewById(R.id.btn_iap).setVisibility(View.GONE);
		}
		
		// Init AppLovin SDK
		try {
			AppLovinSdk.initializeSdk(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initAds();
		initFilters();
		initStore();
		showBannerAd(adContainer);
		
		try {
			mParseLocationProxy = ParseLocationProxy.getInstance(this);
			// Location is sent once at start; any failure, including a missing location, is
			// swallowed.
			Location lastKnownLocation = MyLocationService.getLastKnownLocation(this, 0, MyLocationService.LocationAwareness.NORMAL);
			sendLocation(lastKnownLocation);
		} catch (Exception e) {}
	}
	
	/**
	 * Sets slider settings on the shared FilterType constants; the values stay for the whole
	 * process. Filters without progMax keep their own default maximum. A defaultValue set on a
	 * filter with no slider is never shown.
	 */
	private void initFilters() {
		FilterType.BLACK_AND_WHITE.hasProgressBar = true;
		FilterType.BLACK_AND_WHITE.defaultValue = 95;
		
		FilterType.SEVENTYS.hasProgressBar = true;
		FilterType.SEVENTYS.defaultValue = 60;
		
		FilterType.PURPLE_HAZE.hasProgressBar = true;
		FilterType.PURPLE_HAZE.defaultValue = 70;
		
		FilterType.CYANOTYPE.hasProgressBar = true;
		FilterType.CYANOTYPE.defaultValue = 95;
		
		FilterType.LUMINOUS.hasProgressBar = true;
		FilterType.LUMINOUS.defaultValue = 17;
		
		FilterType.REWIND.hasProgressBar = true;
		FilterType.REWIND.defaultValue = 30;
		
		FilterType.X_PRO.hasProgressBar = true;
		FilterType.X_PRO.defaultValue = 70;
		
		FilterType.BROKEN_CAMERA.hasProgressBar = true;
		FilterType.BROKEN_CAMERA.defaultValue = 15;
		
		FilterType.OLD_SKETCH.hasProgressBar = false;
		
		FilterType.BLUR.hasProgressBar = true;
		FilterType.BLUR.progMax = 10;
		FilterType.BLUR.defaultValue = 4;
		
		FilterType.PHOTOCOPY.hasProgressBar = true;
		FilterType.PHOTOCOPY.progMax = 16;
		FilterType.PHOTOCOPY.defaultValue = 4;
		
		FilterType.COLOR_HALFTONE.hasProgressBar = true;
		FilterType.COLOR_HALFTONE.progMax = 5;
		FilterType.COLOR_HALFTONE.defaultValue = 2;
		
		FilterType.SANDPAPER.hasProgressBar = true;
		FilterType.SANDPAPER.defaultValue = 30;
		
		FilterType.POSTERIZE.hasProgressBar = true;
		FilterType.POSTERIZE.progMax = 16;
		FilterType.POSTERIZE.defaultValue = 4;
		
		FilterType.NOIR.hasProgressBar = false;
		
		FilterType.MOTION_BLUR.hasProgressBar = true;
		FilterType.MOTION_BLUR.progMax = 30;
		FilterType.MOTION_BLUR.defaultValue = 21;
		
		FilterType.SOLARIZE.hasProgressBar = false;
		
		FilterType.BIT_8.hasProgressBar = true;
		FilterType.BIT_8.progMax = 10;
		FilterType.BIT_8.defaultValue = 3;
		
		FilterType.DIFFUSE.hasProgressBar = true;
		FilterType.DIFFUSE.progMax = 30;
		FilterType.DIFFUSE.defaultValue = 10;
		
		FilterType.THRESHOLD.hasProgressBar = false;
		
		FilterType.GLOW.hasProgressBar = true;
		FilterType.GLOW.defaultValue = 30;
		
		FilterType.BUMP.hasProgressBar = false;
		
		FilterType.DIFFUSION.hasProgressBar = true;
		FilterType.DIFFUSION.progMax = 16;
		FilterType.DIFFUSION.defaultValue = 4;
		
		FilterType.TINT.hasProgressBar = true;
		// Tint's slider runs to 360, read as hue degrees.
		FilterType.TINT.progMax = 360;
		FilterType.TINT.defaultValue = 50;
		
		FilterType.ENGRAVE.hasProgressBar = false;
		FilterType.ENGRAVE.defaultValue = 58;
		
		FilterType.SCANLINES.hasProgressBar = false;
		
		FilterType.COLOR_SKETCH.hasProgressBar = false;
		
		FilterType.EMBOSS.hasProgressBar = false;
		
		FilterType.CRYSTALLIZE.hasProgressBar = false;
		FilterType.CRYSTALLIZE.defaultValue = 25;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("cameraImageFile", cameraImageFile);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			AdManager.onDestroy();
			IAPManager.getInstance().onDestroy();
			if (mParseLocationProxy != null) {
				mParseLocationProxy.unregisterListener();
			}
		} catch (Exception e ) {}
	}
	
	private void initUi() {
		findViewById(R.id.btn_edit).setOnClickListener(this);
		findViewById(R.id.btn_setting).setOnClickListener(this);

		ImageButton cameraButton = (ImageButton) findViewById(R.id.btn_camera);
		findViewById(R.id.btn_gallery).setOnClickListener(this);
		cameraButton.setOnClickListener(this);

		if (BitmapUtil.isCameraSupported(this) == false) {
			cameraButton.setVisibility(View.GONE);
			findViewById(R.id.seprater).setVisibility(View.GONE);
		}
		FragmentManager fragmentManager = getSupportFragmentManager();

		actionbarFragment = (ActionbarFragment) fragmentManager.findFragmentById(R.id.top_tool_bar);
		actionbarFragment.setOnEditImageListener(mEditImageListener);

		// hide side panel fragments
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		mMenuFragment = (MenuFragment) fragmentManager.findFragmentById(R.id.fragment_left_panel);
		mMenuFragment.setListener(this);
		// Both side panels start hidden; they are shown with animations from the edit and settings
		// buttons.
		fragmentTransaction.hide(mMenuFragment);
		mRightPanelFragment = (RightToolsPanelFragment) fragmentManager.findFragmentById(R.id.fragment_right_panel);
		fragmentTransaction.hide(mRightPanelFragment);

		fragmentTransaction.commit();

		imageContainer = (FrameLayout) findViewById(R.id.image_container);
		fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
		touchImageView = (TouchImageView) findViewById(R.id.touch_image_view);

		adContainer = (ViewGroup) findViewById(R.id.adContainer);
		
		if(AppManager.getmBitmapImage() !=null) {
			touchImageView.setImageBitmap(AppManager.getmBitmapImage().getPreviewImage());
		}
		// initStore runs here and again in onCreate, so the store is initialised twice on start.
		initStore();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_edit:
				showToolsPanel();
				break;
				
			case R.id.btn_setting:
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.settings_appear, R.anim.settings_disappear);
				fragmentTransaction.show(mRightPanelFragment);
				fragmentTransaction.commit();
				break;
	
			case R.id.btn_camera:
				// With no image set (e.g. a share that could not be read) there is nothing to discard.
				if (AppManager.getmBitmapImage() != null && AppManager.getmBitmapImage().isModified()) {
					askForConfirmation(1);
				} else {
					// When permission is missing, the helper is expected to request it; the pick
					// then resumes in onRequestPermissionsResult under the same request code.
					if(PermissionUtil.isCameraStoragePermissionEnabled(this)) {
						loadFromCamera();
					}
				}
				break;
	
			case R.id.btn_gallery:
				if (AppManager.getmBitmapImage() != null && AppManager.getmBitmapImage().isModified()) {
					askForConfirmation(2);
				} else {
					if (PermissionUtil.isReadWritePermissionEnabled(this)) {
						loadFromGallery();
					}
				}
				break;
		
			case R.id.iap_remove_ad:
				purchaseItem(AppConstants.IAP_REMOVE_AD);
				// The dialog is dismissed right after the purchase flow starts, and it is rebuilt
				// next time with the stored prices.
				iapDialog.dismiss();
				break;
			case R.id.iap_remove_watermark:
				purchaseItem(AppConstants.IAP_REMOVE_WATERMARK);
				iapDialog.dismiss();
				break;
			default:
				break;
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case PermissionUtil.REQUEST_STORAGE:
				// An empty result array means the request was interrupted; it is no grant either.
				if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					showSettingsDialog(R.string.txt_storage_permission);
				} else {
					loadFromGallery();
				}
				break;
			case PermissionUtil.REQUEST_CAMERA:
				if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED ) {
						showSettingsDialog(R.string.txt_camera_permission);
				} else {
					loadFromCamera();
				}
				break;
		}
	}

	private void loadFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera always writes to the same file in external storage, so each capture replaces
		// the previous one.
		String path = new File(Environment.getExternalStorageDirectory(), "UberIris_temp.jpg").getAbsolutePath();
		try {
			cameraImageFile = new File(path);
			// The previous capture is decoded and written back as JPEG at quality 100. When no
			// file exists yet, decode returns null and the compress call fails inside the inner
			// catch, which closes the stream, so the URI is still built.
			Bitmap bitmap = BitmapFactory.decodeFile(cameraImageFile.getAbsolutePath());
			try (FileOutputStream out = new FileOutputStream(cameraImageFile)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				cameraImageUri = FileProvider.getUriForFile(MainActivity.this,getResources().getString(R.string.file_provider_authority),cameraImageFile);
			} else {
				cameraImageUri = Uri.fromFile(cameraImageFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If building the URI failed, cameraImageUri is still null or holds the previous capture's
		// URI.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
		startActivityForResult(intent, PICK_FROM_CAMERA);
	}

	private void loadFromGallery() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.setType("image/*");

		startActivityForResult(Intent.createChooser(i, "Select Image"), PICK_FROM_GALLERY);
	}

	@SuppressLint("InlinedApi")
	private void askForConfirmation(final int type) {
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// The device-default light theme is passed only where the two-argument constructor exists
			// (API 14 and up).
			builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		} else {
			builder = new AlertDialog.Builder(this);
		}

		// type 0 asks before exiting, 1 before opening the camera, 2 before opening the gallery.
		builder.setTitle((type == 0) ? "Exit" : "Discard?");
		builder.setMessage((type == 0) ? "Are you sure you want to exit?" : "Are you sure you want to discard the current image and start with a new one?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				switch (type) {
					case 0:
						AdManager.onDestroy();
						// Ads are torn down first because System.exit ends the process without
						// running onDestroy.
						System.exit(0);
						break;
					case 1:
						loadFromCamera();
						break;
					case 2:
						loadFromGallery();
				}
			}
		});
		builder.setNegativeButton("No", null);
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void showToolsPanel() {// Show Menu fragment

		if (mMenuFragment == null) {
			mMenuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_left_panel);
			mMenuFragment.setListener(this);
			
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.panel_appear, R.anim.panel_disappear);
			fragmentTransaction.show(mMenuFragment);
			
			fragmentTransaction.commit();
		} else {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.panel_appear, R.anim.panel_disappear);
			fragmentTransaction.show(mMenuFragment);
			fragmentTransaction.commit();
		}
	}

	private void handleReceivedImage(Intent intent) {
		Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		if (imageUri != null) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int screenWidth = metrics.widthPixels;
			// 150 px is taken off the screen height for the bars; a zero result falls back to 320,
			// but a negative one is passed on unchanged.
			int screenHeight = metrics.heightPixels - 150;
			int width = (screenWidth == 0) ? 320 : screenWidth;
			int height = (screenHeight == 0) ? 320 : screenHeight;
			String imagePath = BitmapUtil.getImagePath(this, imageUri);
			try {
				BitmapCrop bitmapCrop = new BitmapCrop(width, height, imagePath);
				AppManager.setmBitmapImage(bitmapCrop);
				touchImageView.setImageBitmap(bitmapCrop.getSourceimage());
			} catch (Exception e) {
				// BitmapCrop throws when the shared file cannot be read; the editor opens without it.
				Logger.print(e);
			}
		}
	}

	@Override
	public void onToolsSelected(Tools tool) {
		// Clearing the reference makes onBackPressed skip the panel-hiding branch while a tool is
		// open.
		mMenuFragment = null;
		this.mToolEnum = tool;

		// A tool chosen quickly after another must not let the earlier delayed runnable show the
		// container before this fragment has been committed.
		handler.removeCallbacks(runnable);

		mBitmapCrop = AppManager.getmBitmapImage();

		// Layouts is the only tool that can open with no image loaded; every other tool needs
		// AppManager to hold one.
		if (mBitmapCrop == null && this.mToolEnum != Tools.LAYOUTS) {
			this.showToast(R.string.image_not_selected);
		} else {
			adContainer.setVisibility(View.GONE);
			fragmentContainer.setVisibility(View.GONE);

			FragmentManager fm = getSupportFragmentManager();
			// Tool fragments are looked up by their title tag, so a tool opened again reuses its
			// fragment and is refreshed rather than rebuilt.
			Fragment existingFragment = fm.findFragmentByTag(tool.getTitle());

			if (existingFragment == null) {

				// A tool with no case here leaves currentFragment pointing at the previous tool's
				// fragment, and that fragment is then committed again under the new tag.
				switch (mToolEnum) {
					case ROTATE:
						currentFragment = new RotationFragment();
						break;
					case FLIP:
						currentFragment = new FlipFragment();
						break;
					case CROP:
						CropImageFragment cropFragment = new CropImageFragment();
						cropFragment.setCallbackListener(mEditImageListener);

						currentFragment = cropFragment;

						break;
					case ADJUSTMENTS:
						currentFragment = new AdjustmentFragment();
						break;
					case LAYOUTS:
						currentFragment = new LayoutsFragment();
						break;
					case STICKERS:
						currentFragment = new StickerFragment();
						break;
					case EFFECTS:
						currentFragment = new EffectsFragment();
						break;
					case TEXTS:
						currentFragment = new MemeFragment();
						break;
					case OVERLAYS:
					case BORDER:
					case FRAMES:
						FrameFragment frameFragment = new FrameFragment();
						frameFragment.setTools(mToolEnum);
						currentFragment = frameFragment;
						break;
					default:
						break;
				}

			} else {
				currentFragment = (ToolFragment) existingFragment;
				currentFragment.refreshView();
			}

			// support-v4 r7's replace removes and re-adds a fragment that is already in the
			// container, which clears its container id; a reused fragment still there stays put.
			if (fm.findFragmentById(fragmentContainer.getId()) != currentFragment) {
				FragmentTransaction fragmentTransaction = fm.beginTransaction();
				fragmentTransaction.replace(fragmentContainer.getId(), currentFragment, mToolEnum.getTitle());
				fragmentTransaction.commit();
			}
			imageContainer.setVisibility(View.GONE);

			// The container is hidden above and shown again 200 ms after the replace is committed.
			handler.postDelayed(runnable, 200);

			actionbarFragment.showMenubar(tool);
			// Texts handles its own drop menu through the fragment, so the shared drop menu is
			// only reset for it.
			if (this.mToolEnum != Tools.TEXTS && mToolEnum.isHasDropMenu()) {
				showDropMenu(mToolEnum);
			} else {

				if (mFragmentDropmenu != null) {
					mFragmentDropmenu.clearDefault();
				}
			}

		}
	}

	@Override
	protected void onIapItemsLoaded(ArrayList<IAPItem> items) {
		if (items ==null) {
			return;
		}
		
		String adPrice = null, watermarkPrice = null;
		for (IAPItem iapItem : items) {
			// IAPItem is compared with a SKU string, so a match depends on IAPItem.equals
			// accepting a string.
			if (iapItem.equals(AppConstants.IAP_REMOVE_AD.getSku())) {
				adPrice = iapItem.price;
			} else if (iapItem.equals(AppConstants.IAP_REMOVE_WATERMARK.getSku())) {
				watermarkPrice = iapItem.price;
			}
		}
		SharedPreferences.Editor prefEditor = CommonSharedPref.getPrefEditor(this);
		// A missing price is stored as null, which replaces any price cached earlier.
		prefEditor.putString("adFreePrice", adPrice);
		prefEditor.putString("waterMark", watermarkPrice);
		prefEditor.putLong("lastQueried", System.currentTimeMillis());
		prefEditor.commit();
		
		// The text views belong to the latest dialog; they are updated only while it is visible.
		if (iapDialog !=null && iapDialog.isShowing()) {
			try {
				if (!TextUtils.isEmpty(adPrice)) {
					adFreeTextView.setText(adPrice);
				}
				if (!TextUtils.isEmpty(watermarkPrice)) {
					watermarkTextView.setText(watermarkPrice);
				}
			} catch (Exception e) {
			}
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// Zoom is reset on every back press, including ones the tool fragment consumes.
		touchImageView.setZoom(1f);
		// The open tool gets the first chance to consume back; otherwise back either cancels the
		// tool (when the action bar is hidden), closes a side panel, or asks before exiting.
		if (currentFragment != null && currentFragment.onBackPressed()) {
			return;
		} else if (!actionbarFragment.isActionbarVisible()) {
			onCancelBtnClicked();
		} else {
			// Hide Menu fragment
			if (mMenuFragment != null && mMenuFragment.isVisible()) {
				mMenuFragment.hideThis();
				mMenuFragment = null;
			} else if(mRightPanelFragment !=null && mRightPanelFragment.isVisible()) {
				mRightPanelFragment.hideThis();
			} else {
				askForConfirmation(0);
			}
		}
	}

	private void onCancelBtnClicked() {
		showActionBar();
		// Puts back the image captured when the tool opened, discarding the tool's work.
		AppManager.setmBitmapImage(mBitmapCrop);
		if (mBitmapCrop != null)
			touchImageView.setImageBitmap(mBitmapCrop.getSourceimage());
	}

	private void showActionBar() {
		adContainer.setVisibility(View.VISIBLE);
		actionbarFragment.showActionbar();

		imageContainer.setVisibility(View.VISIBLE);
		fragmentContainer.setVisibility(View.GONE);
		showBannerAd(adContainer);
		hideDropdownMenu();
	}

	public void showDropMenu(Tools type) {
		if (mFragmentDropmenu != null && mFragmentDropmenu.isVisible()) {
			hideDropdownMenu();
		} else {
			if (type == Tools.TEXTS) {
				currentFragment.onDropMenuClick();
			} else {
				// The drop menu fragment is created once under the tag "dropdownmenu" and only
				// shown or hidden after that.
				Fragment frag = getSupportFragmentManager().findFragmentByTag("dropdownmenu");
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.setCustomAnimations(R.anim.drop_menu_appear, R.anim.drop_menu_disappear);
				if (frag == null) {
					mFragmentDropmenu = new DropMenuFragment();
					transaction.replace(R.id.drop_menu_container, mFragmentDropmenu, "dropdownmenu");
				} else {
					mFragmentDropmenu = (DropMenuFragment) frag;
					transaction.show(mFragmentDropmenu);
				}
				transaction.commit();
				// The listener and data are set right after commit, before the fragment is
				// attached, so DropMenuFragment must accept them early.
				mFragmentDropmenu.setOnDropMenuCallbackListener(this);
				mFragmentDropmenu.assignData(type);
			}
		}
	}

	private void hideDropdownMenu() {
		if (mFragmentDropmenu != null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.setCustomAnimations(R.anim.drop_menu_appear, R.anim.drop_menu_disappear);
			transaction.hide(mFragmentDropmenu);
			transaction.commit();
		}
	}

	@Override
	public void onDropMenuSelected(Tools toolType, DropDownMenu ddMenu) {

		if (toolType == null) {
			hideDropdownMenu();
			return;
		}

		// The casts assume currentFragment is the fragment of the tool that opened the drop menu;
		// a mismatch throws ClassCastException.
		if (toolType == Tools.CROP) {
			((CropImageFragment) currentFragment).setData((Crop) ddMenu);
		} else if (toolType == Tools.ADJUSTMENTS) {
			// Adjustment ids start at 1 while the array starts at 0, so id 1 selects
			// Adjustments.values()[0].
			Adjustments adjustment = (Adjustments.values())[ddMenu.getId() - 1];
			((AdjustmentFragment) currentFragment).setAdjustment(adjustment);
		} else if (toolType == Tools.FRAMES) {
			actionbarFragment.setTitle(ddMenu.getTitle());
			((FrameFragment) currentFragment).setFrame((Frames) ddMenu);
		} else if (toolType == Tools.EFFECTS) {
			((EffectsFragment) currentFragment).setViewOption(ddMenu);
		}
		hideDropdownMenu();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		BitmapCrop bitmapCrop = null;
		switch (requestCode) {
			case PICK_FROM_GALLERY:
				if (resultCode == RESULT_OK) {
					// A cancelled pick leaves bitmapCrop null, so the current image stays.
					bitmapCrop = BitmapUtil.getBitmapCrop(this, data);
				}
				break;
			case PICK_FROM_CAMERA:
				if (resultCode == RESULT_OK) {
					bitmapCrop = BitmapUtil.getCameraBitmapCrop(this, cameraImageFile);
				}
				break;
		}
		if (bitmapCrop != null) {
			AppManager.trackEvent((requestCode == PICK_FROM_GALLERY) ? "From/Gallery" : "From/Camera");
			AppManager.setmBitmapImage(bitmapCrop);
			touchImageView.setImageBitmap(bitmapCrop.getPreviewImage());
		}
	}

	private class EditImageListener implements AppCallback.OnEditImageListener {

		@Override
		public void onSaveClicked() {
			try {
				// A failed apply is only logged; the image is still restored and the editor
				// closed.
				currentFragment.applyChanges();
			} catch (Exception e) {
				Logger.print(e);
			}

			// mBitmapCrop is the instance taken when the tool opened; the tool's changes are
			// expected to have been applied to that object. Layouts, opened with no image, makes one.
			if (mBitmapCrop == null) {
				mBitmapCrop = AppManager.getmBitmapImage();
			}
			AppManager.setmBitmapImage(mBitmapCrop);
			touchImageView.setImageBitmap(AppManager.getmBitmapImage().getSourceimage());
			showActionBar();
			showInterstitialAd();
		}

		@Override
		public void onCancelClicked() {
			// Cancel runs the action-bar and restore steps twice: once here and again in
			// onCancelBtnClicked.
			if (currentFragment != null && currentFragment.onBackPressed()) {
				return;
			} else {
				showActionBar();
				AppManager.setmBitmapImage(mBitmapCrop);
				if (mBitmapCrop != null)
					touchImageView.setImageBitmap(mBitmapCrop.getSourceimage());
				onCancelBtnClicked();
			}
		}

		@Override
		public void onSaveSuccess() {
			touchImageView.setImageBitmap(AppManager.getmBitmapImage().getSourceimage());
		}


		@Override
		public void onShowDropToolMenu(Tools tool) {
			showDropMenu(tool);
		}
		
		@SuppressLint("InflateParams") 
		@Override
		public void onIapClicked() {
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			final View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.iap_dialog, null);
			
			if(AppConstants.isAddFree) {
				view.findViewById(R.id.iap_remove_ad).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.iap_remove_ad).setOnClickListener(MainActivity.this);
			}
			if (AppConstants.isWatermarkFree) {
				view.findViewById(R.id.iap_remove_watermark).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.iap_remove_watermark).setOnClickListener(MainActivity.this);
			}
			
			// The separator only makes sense when both purchase buttons are shown.
			if (AppConstants.isAddFree || AppConstants.isWatermarkFree) {
				view.findViewById(R.id.iap_seperator).setVisibility(View.GONE);
			}
			
			// Close button listener
			view.findViewById(R.id.iap_btn_close).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					iapDialog.dismiss();
				}
			});
			
			SharedPreferences sharedPref = CommonSharedPref.getSharedPref(MainActivity.this);
			
			try {
				String adPrice = sharedPref.getString("adFreePrice", null);
				String watermarkPrice = sharedPref.getString("waterMark", null);
				
				adFreeTextView = (TextView) view.findViewById(R.id.iap_ad_price);
				watermarkTextView = (TextView) view.findViewById(R.id.iap_watermark_price);
				
				if (!TextUtils.isEmpty(adPrice)) {
					adFreeTextView.setText(adPrice);
				}
				if (!TextUtils.isEmpty(watermarkPrice)) {
					watermarkTextView.setText(watermarkPrice);
				}
			} catch (Exception e ) {
				Logger.print(e);
			}
			
			builder.setView(view);
			iapDialog = builder.create();
			iapDialog.show();
			
			// re-query prices at most once a day
			long lastQueried = sharedPref.getLong("lastQueried",0);
			// A stored time of 0 means prices have never been queried.
			if (lastQueried == 0 || (System.currentTimeMillis() - lastQueried )> DateUtils.DAY_IN_MILLIS) {
				queryAvailableItems();
			}
		}
		
		@Override
		public void onEyeState(boolean isShow) {
			if (currentFragment  instanceof EffectsFragment) {
				((EffectsFragment) currentFragment).onEyeIconClicked(isShow);
			}
		}

	}
	
	@Override
	protected void onAdFreeGranted() {
		adContainer.removeAllViews();
		adContainer.setVisibility(View.GONE);
	}
	
	@Override
	public void onRemoveFragment() { //  When Tool fragment is closed
		mMenuFragment = null;
	}
	
	public void refreshSourceImage() {
		touchImageView.setImageBitmap(AppManager.getmBitmapImage().getPreviewImage());
	}
	
	private void sendLocation(Location location) {
		try {
			mParseLocationProxy.setLocationData(location);
			mParseLocationProxy.send("");
		} catch (Exception e) {}
	}
}
