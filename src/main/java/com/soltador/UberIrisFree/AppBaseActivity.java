package com.soltador.UberIrisFree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.Toast;

import com.soltador.ads.AdManager;
import com.soltador.common.utils.CommonSharedPref;
import com.soltador.iap.IAPManager;
import com.soltador.iap.sku.IAPItem;

import java.util.ArrayList;

/**
 * Base of the app's screens: sets up analytics before anything else, and gives the screens
 * toasts, the permission-settings message, ads and the store.
 */
public class AppBaseActivity extends AppCompatActivity implements IAPManager.IAPListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This runs before super.onCreate so the trackers exist before anything the restored
		// screen does during creation.
		AppManager.init(getApplicationContext());
		super.onCreate(savedInstanceState);
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the message with a button to the app's page in the system settings, where a refused
	 * permission can be granted.
	 */
	public void showSettingsDialog(int resId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(resId);
		builder.setPositiveButton(R.string.txt_settings, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				// The "package" URI with this app's name opens this app's own details page rather
				// than a general settings list.
				intent.setData(Uri.fromParts("package", getPackageName(), null));
				startActivity(intent);
			}
		});
		// A null listener means Cancel only closes the dialog.
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.create().show();
	}

	public void initAds() {
		AdManager.init(this);
	}

	private boolean isAdFree() {
		// Either a bought "remove ads" or the paid build turns off both kinds of ad.
		return AppConstants.isAddFree || AppConstants.isPaidVersion;
	}

	public void showBannerAd(ViewGroup container) {
		if (isAdFree()) {
			return;
		}
		AdManager.showBannerAd(this, container);
	}

	public void showInterstitialAd() {
		if (isAdFree()) {
			return;
		}
		AdManager.showInterstitialAd(this);
	}

	public void initStore() {
		IAPManager.getInstance().init(this, this);
	}

	public void purchaseItem(IAPItem item) {
		IAPManager.getInstance().purchase(this, item);
	}

	public void queryAvailableItems() {
		IAPManager.getInstance().queryAvailableItems();
	}

	@Override
	public void onItemsLoaded(ArrayList<IAPItem> items) {
		// This forwards to a hook so that screens override only what they need and never implement
		// the listener themselves.
		onIapItemsLoaded(items);
	}

	/**
	 * Called for each purchase, and at store start for items already owned.
	 */
	@Override
	public void onItemPurchased(IAPItem item) {
		if (AppConstants.IAP_REMOVE_AD.equals(item)) {
			AppConstants.isAddFree = true;
			// commit writes synchronously, so the purchase is on disk before the screens react to
			// it.
			CommonSharedPref.getPrefEditor(this).putBoolean(CommonSharedPref.IAP_ADS, true).commit();
			// Only ad removal notifies the screens. The watermark flag has no callback and is read
			// where it is needed.
			onAdFreeGranted();
		} else if (AppConstants.IAP_REMOVE_WATERMARK.equals(item)) {
			AppConstants.isWatermarkFree = true;
			CommonSharedPref.getPrefEditor(this).putBoolean(CommonSharedPref.IAP_WATERMARK, true).commit();
		}
	}

	/** Prices of the store's items have arrived. */
	protected void onIapItemsLoaded(ArrayList<IAPItem> items) {
	}

	/** "Remove ads" is owned: screens take their ads down. */
	protected void onAdFreeGranted() {
	}
}
