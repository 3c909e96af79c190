package com.soltador.iap;

import static com.soltador.UberIrisFree.fragment.ToolTestSupport.lightPixels;
import static com.soltador.UberIrisFree.fragment.ToolTestSupport.savePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.soltador.UberIrisFree.AppConstants;
import com.soltador.UberIrisFree.AppManager;
import com.soltador.UberIrisFree.MainActivity;
import com.soltador.UberIrisFree.R;
import com.soltador.UberIrisFree.utils.BitmapCrop;
import com.soltador.common.utils.CommonSharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;


/** The store through MainActivity: the IAP dialog, buying with the unpaid billing stand-in, restarts. */
@RunWith(RobolectricTestRunner.class)
public class IAPManagerTest {

    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86400000L;
    private ActivityController<MainActivity> controller;

    @Before
    public void freshStore() {
        // The billing state is reset before the activity is built, so its first billing query at
        // start sees the reset state.
        BillingClient.resetForTest();
        start();
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Work the activity posts to the main thread during setup has run before any test reads
        // views or prefs.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private MainActivity restart() {
        // The old activity is destroyed before the next is built. The prefs persist across this,
        // so each restart checks what survives a new start.
        controller.pause().stop().destroy();
        return start();
    }

    private SharedPreferences prefs() {
        return CommonSharedPref.getSharedPref(controller.get());
    }

    private AlertDialog openIapDialog() {
        controller.get().findViewById(R.id.btn_iap).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This is the latest alert dialog shown, so any dialog opened after the IAP one would be
        // returned instead.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void buy(int productId) {
        openIapDialog().findViewById(productId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private ViewGroup banners() {
        return (ViewGroup) controller.get().findViewById(R.id.adContainer);
    }

    @Test
    public void iapButtonShowsBothProductsWithPrices() {
        AlertDialog dialog = openIapDialog();
        assertTrue(dialog.isShowing());
        assertEquals("$1.99", text(dialog, R.id.iap_ad_price));
        assertEquals("$0.99", text(dialog, R.id.iap_watermark_price));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iap_remove_ad).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iap_remove_watermark).getVisibility());
        // Opening the dialog stores the fetched price under adFreePrice.
        assertEquals("$1.99", prefs().getString("adFreePrice", null));
    }

    @Test
    public void unpaidPurchaseChangesNothing() {
        // Banners are present before buying, so the final check shows that the purchases removed
        // nothing.
        assertTrue(banners().getChildCount() > 0);
        buy(R.id.iap_remove_ad);
        buy(R.id.iap_remove_watermark);
        assertFalse(AppConstants.isAddFree || AppConstants.isWatermarkFree);
        assertFalse(prefs().getBoolean("iap_ads", false) || prefs().getBoolean("iap_wartermark", false));
        assertTrue(banners().getChildCount() > 0);
        assertEquals(View.VISIBLE, openIapDialog().findViewById(R.id.iap_remove_ad).getVisibility());
    }

    @Test
    public void grantedRemoveAdsTakesBannersDownAndSurvivesRestart() {
        BillingClient.grantForTest("remove_ads");
        buy(R.id.iap_remove_ad);
        assertTrue(AppConstants.isAddFree);
        assertTrue(prefs().getBoolean("iap_ads", false));
        assertEquals(0, banners().getChildCount());
        assertEquals(View.GONE, banners().getVisibility());
        AlertDialog dialog = openIapDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.iap_remove_ad).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iap_remove_watermark).getVisibility());

        // After a restart, the stored iap_ads flag alone keeps the banners off.
        restart();
        assertEquals(0, banners().getChildCount());
        // Without the stored flag, the store reports the product owned at start.
        prefs().edit().clear().commit();
        restart();
        assertTrue(prefs().getBoolean("iap_ads", false));
        assertTrue(AppConstants.isAddFree);
        assertEquals(0, banners().getChildCount());
    }

    @Test
    public void grantedRemoveWatermarkSavesPicturesWithoutIt() {
        Bitmap photo = Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff203040);
        AppManager.setmBitmapImage(new BitmapCrop(photo, null, 300, 300));
        // The photo is one dark colour, so the light pixels counted in a saved picture are taken
        // to be the watermark. Before the purchase there must be some.
        assertNotEquals(0, lightPixels(savePicture(controller.get(), 1)));

        BillingClient.grantForTest("remove_watermark");
        buy(R.id.iap_remove_watermark);
        assertTrue(AppConstants.isWatermarkFree);
        assertTrue(prefs().getBoolean("iap_wartermark", false));
        assertEquals(0, lightPixels(savePicture(controller.get(), 2)));

        restart();
        assertTrue(AppConstants.isWatermarkFree);
        assertEquals(View.GONE, openIapDialog().findViewById(R.id.iap_remove_watermark).getVisibility());
    }

    @Test
    public void bothOwnedHidesIapButtonAtStart() {
        BillingClient.grantForTest("remove_ads");
        BillingClient.grantForTest("remove_watermark");
        buy(R.id.iap_remove_ad);
        // Owning only one product leaves the IAP button visible. Owning both hides it, but only
        // from the next start on.
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.btn_iap).getVisibility());
        buy(R.id.iap_remove_watermark);
        assertEquals(View.GONE, restart().findViewById(R.id.btn_iap).getVisibility());
    }

    @Test
    public void pricesAreFetchedAgainOnlyWhenADayOld() {
        // DAY / 24 = 3,600,000 ms, one hour ago.
        long anHourAgo = System.currentTimeMillis() - DAY / 24;
        prefs().edit().putString("adFreePrice", "$5.00").putLong("lastQueried", anHourAgo).commit();
        assertEquals("$5.00", text(openIapDialog(), R.id.iap_ad_price));
        // Under a day old, the cached price is shown and lastQueried is left as it was.
        assertEquals(anHourAgo, prefs().getLong("lastQueried", 0));

        // DAY + 60000 is one day and one minute ago, so the prices are queried again and
        // lastQueried moves forward.
        prefs().edit().putLong("lastQueried", System.currentTimeMillis() - DAY - 60000).commit();
        assertEquals("$1.99", text(openIapDialog(), R.id.iap_ad_price));
        assertTrue(prefs().getLong("lastQueried", 0) > anHourAgo);
    }
}
