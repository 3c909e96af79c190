package com.soltador.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amazon.device.ads.AdLayout;
import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdView;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.soltador.UberIrisFree.AppManager;
import com.soltador.UberIrisFree.MainActivity;
import com.soltador.UberIrisFree.R;
import com.soltador.UberIrisFree.enums.Tools;
import com.soltador.UberIrisFree.utils.BitmapCrop;
import com.soltador.ads.admediation.AdMediatorPreference;
import com.soltador.ads.admob.AdMob;
import com.soltador.ads.admob.AdMobKey;
import com.soltador.ads.amazon.AmazonAds;
import com.soltador.ads.enums.AdNetwork;
import com.soltador.ads.enums.AdType;
import com.soltador.ads.enums.Platform;
import com.soltador.ads.mopub.MoPubAds;
import com.soltador.analytics.BaseGAlog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Banners and interstitials of the network AdManager chose, in MainActivity and its tools. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Clears purchases granted in earlier tests, such as remove_ads.
        BillingClient.resetForTest();
    }

    /** Starts MainActivity after the mediation stored the given network number. */
    private MainActivity start(int selectedAdMediator) {
        // The choice is stored before the activity is built, which is when it is read.
        AdMediatorPreference.putInt(context, AdMediatorPreference.SELECTED_AD_MEDIATOR, selectedAdMediator);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private ViewGroup container(View root) {
        return (ViewGroup) root.findViewById(R.id.adContainer);
    }

    private View banner(View root) {
        ViewGroup container = container(root);
        // Exactly one child: a second banner left in the container fails here.
        assertEquals(1, container.getChildCount());
        return container.getChildAt(0);
    }

    private View home(Activity activity) {
        // The decor view covers the whole window, so the container is found wherever it is.
        return activity.getWindow().getDecorView();
    }

    private View openTool(MainActivity activity, Tools tool) {
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        // A tool needs an image to open; the preview is set to the photo's own size.
        AppManager.setmBitmapImage(new BitmapCrop(photo, null, 60, 40));
        activity.onToolsSelected(tool);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return activity.getSupportFragmentManager().findFragmentByTag(tool.getTitle()).getView();
    }

    @Test
    public void homeBannerFromTheMediationsNetworkOrAmazonOnTheAmazonPlatform() {
        assertTrue(banner(home(start(0))) instanceof MoPubView);
        assertTrue(banner(home(start(1))) instanceof AdView);
        // whatever the mediation says (AppManager.init, which sets the platform, ran at the first start)
        BaseGAlog.PLATFORM = Platform.AMAZON;
        assertTrue(banner(home(start(1))) instanceof AdLayout);
    }

    @Test
    public void offlineImageWhileOfflineThenTheNetworkBannerInATool() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // No active network means offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = start(0);
        // Default screen of 320 px: the SMALL size, 320x50.
        Bitmap image = ((BitmapDrawable) ((ImageView) banner(home(activity))).getDrawable()).getBitmap();
        assertEquals(320, image.getWidth());
        assertEquals(50, image.getHeight());

        // The network is restored before the tool opens, so the tool's banner comes from the
        // network.
        shadowOf(cm).setActiveNetworkInfo(network);
        assertTrue(banner(openTool(activity, Tools.FLIP)) instanceof MoPubView);
    }

    private void save(MainActivity activity, Tools tool) {
        openTool(activity, tool);
        activity.findViewById(R.id.actionbar_save).performClick();
    }

    @Test
    public void interstitialAfterSavingAToolWhenOneIsReady() {
        MainActivity activity = start(0);
        save(activity, Tools.FLIP);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());

        // Nothing is ready while that one is on screen: a second save shows nothing new.
        save(activity, Tools.ROTATE);
        // The same dialog is still the latest, so the second save showed nothing.
        assertEquals(shown, ShadowDialog.getLatestDialog());

        // Closing it loads the next one, which the next save shows.
        shown.dismiss();
        // Runs the load that closing the dialog posted.
        shadowOf(Looper.getMainLooper()).idle();
        save(activity, Tools.FLIP);
        assertNotSame(shown, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noBannerOnceRemoveAdsIsOwned() {
        // Owned before the start, yet the banner is still there until the purchase dialog's
        // remove-ads button is tapped.
        BillingClient.grantForTest("remove_ads");
        MainActivity activity = start(0);
        banner(home(activity));

        activity.findViewById(R.id.btn_iap).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iap_remove_ad).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, container(home(activity)).getChildCount());
        assertEquals(0, container(openTool(activity, Tools.FLIP)).getChildCount());
    }

    @Test
    public void networkChoice() {
        // Not set up: choosing and creating the ads object needs only an activity instance.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Nothing stored yet, and numbers with no network, mean MoPub.
        assertEquals(AdNetwork.MO_PUB, AdManager.getSelectedAdNetwork(context));
        AdMediatorPreference.putInt(context, AdMediatorPreference.SELECTED_AD_MEDIATOR, 1);
        assertEquals(AdNetwork.AD_MOB, AdManager.getSelectedAdNetwork(context));
        AdMediatorPreference.putInt(context, AdMediatorPreference.SELECTED_AD_MEDIATOR, 9);
        assertEquals(AdNetwork.MO_PUB, AdManager.getSelectedAdNetwork(context));
        // Networks without an implementation here fall back to MoPub.
        assertTrue(AdManager.createAds(activity, AdNetwork.EPOM, Platform.GOOGLE_PLAY) instanceof MoPubAds);
        // On the Amazon platform the network choice is overridden.
        assertTrue(AdManager.createAds(activity, AdNetwork.MO_PUB, Platform.AMAZON) instanceof AmazonAds);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void amazonBannerKeepsRefreshingAndKeepsTheLoadedInterstitial() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        AmazonAds ads = new AmazonAds(AmazonAds.TEST_KEY);
        ads.prefetchAds(activity);
        ads.showAd(activity, container, AdType.SMALL);
        for (int i = 0; i < 2; i++) {
            View shown = container.getChildAt(0);
            // Each wait of one DURATION replaces the banner; two rounds show that it refreshes
            // repeatedly, not just once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AmazonAds.DURATION));
            assertNotSame(shown, container.getChildAt(0));
        }
        // The interstitial prefetched before the refreshes is still held and is shown.
        assertTrue(ads.showInterstitialAdIfAvailable(null));
    }

    @Test
    public void amazonInterstitialShownOnReadyIsSpent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AmazonAds ads = new AmazonAds(AmazonAds.TEST_KEY);
        ads.showInterstitialAdOnReady(activity, null);
        idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        // Once shown, the interstitial is spent.
        assertFalse(ads.isInterstitialAdAvailable());
        shown.dismiss();
        // A later load only readies the next ad.
        ads.showInterstitialAdIfAvailable(null);
        idle();
        assertEquals(shown, ShadowDialog.getLatestDialog());
        assertTrue(ads.isInterstitialAdAvailable());
    }

    @Test
    public void moPubInterstitialShowsOnceOnReadyAndThroughShowInterstitialAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MoPubAds ads = new MoPubAds(activity);
        ads.showInterstitialAdOnReady(activity, null);
        idle();
        // One dialog from the on-ready call; the second MoPubAds must add exactly one more.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        final boolean[] dismissed = {false};
        new MoPubAds(activity).showInterstitialAd(activity, null, new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                dismissed[0] = true;
            }
        });
        idle();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertTrue(dismissed[0]);
    }

    @Test
    public void adMobInterstitialShownOnReadyIsSpentAndReportsItsClosing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdMob ads = new AdMob(activity, new AdMobKey());
        ads.prefetchAds(activity);
        idle();
        final boolean[] closed = {false};
        ads.showInterstitialAdOnReady(activity, () -> closed[0] = true);
        // Spent as soon as it is shown, before it is closed.
        assertFalse(ads.isInterstitialAdAvailable());
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertTrue(closed[0]);
        // Closing loads the next one.
        assertTrue(ads.isInterstitialAdAvailable());
    }
}
