/*
 * Wraps the MoPub SDK behind the SoltadorAds interface. The constructor starts the SDK, and showAd
 * places one reusable banner view into a caller's container. The shared interstitial is created
 * lazily and is either shown at once or queued through showAdOnReady until its inner listener
 * reports a load; once prefetchAds has been called, it is reloaded after each dismissal.
 * loadInterstitialAd instead loads a separate instance driven only by the caller's listener, while
 * destroy and pause release the banner and the shared interstitial.
 */
package com.soltador.ads.mopub;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.mopub.common.LocationService;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.soltador.ads.AdManager;
import com.soltador.ads.InterstitialAdListener;
import com.soltador.ads.OnAdDismissed;
import com.soltador.ads.SoltadorAdListener;
import com.soltador.ads.SoltadorAds;
import com.soltador.ads.enums.AdType;

public class MoPubAds implements SdkInitializationListener, SoltadorAds {

	final String logTag = MoPubAds.class.getSimpleName();
	private MoPubView moPubView;
	private MoPubInterstitial mInterstitial;
	/**
	 * Separate interstitial from loadInterstitialAd; destroy and pause leave it alone.
	 */
	private MoPubInterstitial loadedInterstitial;
	/**
	 * Caller listener that the inner SampleInterstitialAdListener forwards shared-interstitial
	 * events to; it is set by showInterstitialAd.
	 */
	private InterstitialAdListener interstitialAdListener;
	private Activity activity;

	private OnAdDismissed onAdDismissed;

	private boolean isDebugMode;

	/**
	 * True from the shown event until a dismissed, loaded or failed event, so
	 * showInterstitialAdOnReady does not start a load while the ad is on screen.
	 */
	private boolean isShowing = false;

	public MoPubAds(Context context) {

		// The SDK is initialized with the banner key for the current device size, and showAd
		// reuses the same key as the banner ad unit.
		String key = getAdKeyforAdType(true, context);

		SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(key)
				.build();
		MoPub.initializeSdk(context, sdkConfiguration, this);

	}

	@Override
	public void onInitializationFinished() {
		Log.d("MoPub", "MoPub initialized suceessfulley");
	}

	ViewGroup adContainer;

	@Override
	public void showAd(Context context, ViewGroup adContainer, AdType adType) {
		showAd(context, adContainer, adType, new SoltadorAdListener());
	}

	/**
	 * Creates a mobpub adview and adds it into the adContainer.
	 */
	@Override
	public void showAd(Context context, ViewGroup adContainer, AdType adType,
			SoltadorAdListener soltadorAdListener) {
		this.adContainer = adContainer;

		// The banner view is built once and kept across calls, so its ad unit and testing flag
		// stay fixed until destroy or destroyBannerAd clears it.
		if (moPubView == null) {
			moPubView = new MoPubView(context);
			moPubView.setAdUnitId(getAdKeyforAdType(true, context));
			moPubView.setTesting(isDebugMode);
		}
		try {

			// Location is optional: any exception here is swallowed and the ad loads without it.
			moPubView.setLocation(LocationService
					.getLastKnownLocation(context, 0,
							MoPub.LocationAwareness.NORMAL));

		} catch (Exception e) {
		}

		moPubView.setBannerAdListener(soltadorAdListener);

		// The view is detached from any earlier container first, since Android refuses to add a
		// view that already has a parent.
		ViewGroup parent = (ViewGroup) moPubView.getParent();

		if (parent != null) {
			parent.removeView(moPubView);
		}

		try {
			// Index 0 places the banner before any children already in the container.
			adContainer.addView(moPubView, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		moPubView.loadAd();
		if (soltadorAdListener != null)
			moPubView.setBannerAdListener(soltadorAdListener);

	}

	/**
	 * Either tablet flag selects the tablet keys and phones get the mobile keys, for banners and
	 * interstitials alike.
	 */
	private String getAdKeyforAdType(boolean isBanner, Context context) {

		if (isBanner) {
			if (!DeviceType.isMobile(context)) {
				return AdManager.getAdsKey().getMoPubTabletBannerKey();
			}
			return AdManager.getAdsKey().getMoPubMobileBannerKey();
		} else {
			if (!DeviceType.isMobile(context)) {
				return AdManager.getAdsKey().getMoPubTabletInterstitialKey();
			}
			return AdManager.getAdsKey().getMoPubMobileInterstitialKey();
		}
	}

	@Override
	public void destroy() {
		if (moPubView != null) {
			moPubView.setBannerAdListener(null);
			moPubView.destroy();
			moPubView = null;
			Log.d(logTag, "Banner Adview destroyed!");
		}

		if (mInterstitial != null) {
			mInterstitial.setInterstitialAdListener(null);
			mInterstitial.destroy();
			Log.d(logTag, "Interstitial Adview destroyed!");
			mInterstitial = null;
		}

	}

	@Override
	public void destroyBannerAd() {

		if (moPubView != null) {
			moPubView.setBannerAdListener(null);
			moPubView.destroy();
			moPubView = null;
			Log.d(logTag, "Banner Adview destroyed!");
		}
	}

	@Override
	public void setDebugMode(boolean debugMode) {
		isDebugMode = debugMode;
	}

	@Override
	public void log(String message) {
		if (isDebugMode) {
			Log.i(logTag, message);
		}
	}

	/**
	 * Pausing destroys the banner and the shared interstitial, so both are rebuilt on the next
	 * showAd or interstitial call.
	 */
	@Override
	public void pause() {
		destroy();
	}

	/**
	 * Set when a show was requested before the shared interstitial was ready; cleared when it is
	 * shown on load or when a prefetch starts.
	 */
	private boolean showAdOnReady = false;

	/**
	 * Lazily builds the shared interstitial with the activity last stored by prefetchAds or
	 * showInterstitialAdOnReady.
	 */
	private MoPubInterstitial getInterstitialAd() {
		if (mInterstitial == null) {
			mInterstitial = new MoPubInterstitial(activity, getAdKeyforAdType(
					false, activity));
			mInterstitial.setTesting(isDebugMode);
			mInterstitial.setInterstitialAdListener(new SampleInterstitialAdListener());
		}
		return mInterstitial;
	}

	@Override
	public void prefetchAds(Activity activity) {
		// Turns on reloading after each dismissal for the life of this object.
		prefetchAds = true;
		this.activity = activity;
		showAdOnReady = false;
		if (!getInterstitialAd().isReady()) {
			getInterstitialAd().load();
		}
	}

	@Override
	public boolean isInterstitialAdAvailable() {
		return getInterstitialAd().isReady();
	}

	@Override
	public boolean showInterstitialAdIfAvailable(OnAdDismissed onAdDismissed) {
		this.onAdDismissed = onAdDismissed;
		boolean isAdReady = false;
		if (getInterstitialAd().isReady()) {
			// The result of show() is returned; when the ad is not ready, a load starts and false
			// is returned.
			isAdReady = getInterstitialAd().show();
		} else {
			getInterstitialAd().load();
		}
		return isAdReady;
	}

	@Override
	public void showInterstitialAdOnReady(Activity activity,
			OnAdDismissed onAdDismissed) {
		this.activity = activity;
		this.onAdDismissed = onAdDismissed;
		// If nothing could be shown now, the ad is queued to show once it loads, and no extra load
		// is started while one is on screen.
		if (!showInterstitialAdIfAvailable(onAdDismissed)) {
			showAdOnReady = true;
			if (!isShowing) {
				getInterstitialAd().load();
			}
		}
		log("Show MobpubIntertitial");
	}

	@Override
	public void loadInterstitialAd(Activity activity,
			InterstitialAdListener listener) {
		log("Load MobpubIntertitial");

		// This instance is independent of the shared interstitial and of its show-on-ready logic;
		// the one loaded by the previous call is destroyed.
		if (loadedInterstitial != null)
			loadedInterstitial.destroy();
		loadedInterstitial = new MoPubInterstitial(activity,
				getAdKeyforAdType(false, activity));
		loadedInterstitial.setTesting(isDebugMode);
		if (listener != null)
			loadedInterstitial.setInterstitialAdListener(listener);
		loadedInterstitial.load();
	}

	@Override
	public void showInterstitialAd(Context context, ViewGroup adContainer,
			InterstitialAdListener listener) {
		log("Show MobpubIntertitial");
		if (mInterstitial == null) {
			// context must be an Activity, because it is cast both here and when passed on below.
			mInterstitial = new MoPubInterstitial((Activity) context,
					getAdKeyforAdType(false, context));
			mInterstitial.setTesting(isDebugMode);
			mInterstitial.setInterstitialAdListener(new SampleInterstitialAdListener());
		}
		if (listener == null) {
			listener = new InterstitialAdListener();
		}
		// The shared interstitial keeps its own listener, which passes each event on to this one,
		// and is shown now or as soon as it loads.
		interstitialAdListener = listener;
		// A null dismiss callback replaces any callback set earlier.
		showInterstitialAdOnReady((Activity) context, null);

	}

	/**
	 * Once true, every dismissal starts a new load if the shared ad is not ready.
	 */
	private boolean prefetchAds = false;

	/*
	 * Sample {@link InterstitialAdListener} implementation.
	 */
	private class SampleInterstitialAdListener implements
			MoPubInterstitial.InterstitialAdListener {
		@Override
		public void onInterstitialLoaded(MoPubInterstitial interstitial) {
			isShowing = false;
			if (interstitialAdListener != null)
				interstitialAdListener.onInterstitialLoaded(interstitial);
			// Shows as soon as it loads only if a caller asked for on-ready display, and only once.
			if (showAdOnReady) {
				showAdOnReady = false;
				getInterstitialAd().show();
			}
			log("Mopub interstitial Ad Loaded: "
					+ getInterstitialAd().isReady());

		}

		@Override
		public void onInterstitialFailed(MoPubInterstitial interstitial,
				MoPubErrorCode errorCode) {
			isShowing = false;
			if (interstitialAdListener != null)
				interstitialAdListener.onInterstitialFailed(interstitial, errorCode);
		}

		@Override
		public void onInterstitialShown(MoPubInterstitial interstitial) {
			isShowing = true;
			if (interstitialAdListener != null)
				interstitialAdListener.onInterstitialShown(interstitial);
		}

		@Override
		public void onInterstitialClicked(MoPubInterstitial interstitial) {
			if (interstitialAdListener != null)
				interstitialAdListener.onInterstitialClicked(interstitial);
		}

		@Override
		public void onInterstitialDismissed(MoPubInterstitial interstitial) {
			isShowing = false;
			// With prefetching on, a fresh ad is loaded for next time without being queued for
			// display.
			if (prefetchAds) {
				if (!getInterstitialAd().isReady()) {
					showAdOnReady = false;
					getInterstitialAd().load();
				}
			}
			// The dismiss callback runs before the caller's listener is told.
			if (onAdDismissed != null) {
				onAdDismissed.onClosed();
			}
			if (interstitialAdListener != null)
				interstitialAdListener.onInterstitialDismissed(interstitial);
			log("Mopub interstitial Ad Dismissed");
		}
	}

}
