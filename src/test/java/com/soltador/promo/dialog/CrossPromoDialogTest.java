package com.soltador.promo.dialog;

import static com.soltador.UberIrisFree.fragment.ToolTestSupport.awaitAsyncTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.soltador.UberIrisFree.MainActivity;
import com.soltador.common.util.BaseSharedPreference;
import com.soltador.crosspromo.R;
import com.soltador.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

/** The settings panel's More apps, Rate and Support open the dialog that talks to the server. */
@RunWith(RobolectricTestRunner.class)
public class CrossPromoDialogTest {

    /**
     * The support and subscribe forms both post here, so lastPost reads from this path.
     */
    private static final String REST = "/app/crosspromote/public/api/rest";
    private MainActivity main;
    private CrossPromoDialog dialog;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // The flag is reset before the activity is built, so this test's first open fetches the
        // list from the server.
        nextAppStart();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void serverUp() {
        StandInServer.start();
    }

    /** The product list is fetched once per app start (a static flag). */
    private static void nextAppStart() throws Exception {
        Field loaded = CrossPromoDialog.class.getDeclaredField("isXMLloaded");
        loaded.setAccessible(true);
        // The field is static, so it is set with a null target.
        loaded.setBoolean(null, false);
    }

    private void open(int panelButton) {
        main.findViewById(com.soltador.UberIrisFree.R.id.btn_setting).performClick();
        // The looper is idled after each click so the panel and then the dialog are shown before
        // the next lookup.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(panelButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (CrossPromoDialog) ShadowDialog.getLatestDialog();
    }

    private int page() {
        return ((ViewFlipper) dialog.findViewById(R.id.cs_MainFlipper)).getDisplayedChild();
    }

    private GridView loadedGrid() throws Exception {
        // The grid's adapter is set only once the async load has finished.
        awaitAsyncTasks();
        GridView grid = (GridView) dialog.findViewById(R.id.cs_AppGrid);
        assertNotNull(grid.getAdapter());
        return grid;
    }

    private void type(int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private String toastAfter(int button) throws Exception {
        // Resetting first means a toast from an earlier click cannot be read as this one's.
        ShadowToast.reset();
        dialog.findViewById(button).performClick();
        awaitAsyncTasks();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The dialog's cache of the product list. */
    private static File productCache() {
        // This must match how the dialog names its cache file, or the tests below write to a file
        // it never reads.
        return new File(Environment.getExternalStorageDirectory(), ".crosspromo/" + Integer.toHexString("CSWidgetXML".hashCode()));
    }

    private static String lastPost() {
        List<String> posts = StandInServer.posted(REST);
        // This assumes at least one post has been recorded; with none, the get throws.
        return posts.get(posts.size() - 1);
    }

    @Test
    public void moreAppsShowsTheServersGridAndAnAppsDetailPage() throws Exception {
        open(com.soltador.UberIrisFree.R.id.btn_more_apps);
        GridView grid = loadedGrid();
        // the tablet-only app has no phone store entry and is left out
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Color Splash", ((AppData) grid.getItemAtPosition(0)).appName);

        // Position 1 is the second app in the grid.
        grid.performItemClick(null, 1, 1);
        // Flipper pages as these tests use them: 0 grid, 1 app detail, 2 subscribe, 3 feedback, 4
        // support.
        assertEquals(1, page());
        assertEquals("Collage Pro", ((TextView) dialog.findViewById(R.id.cs_AppNameTxt)).getText().toString());
        assertEquals("$0.99", ((TextView) dialog.findViewById(R.id.cs_salesPriceTxt)).getText().toString());
        assertEquals("$2.99", ((TextView) dialog.findViewById(R.id.cs_normalPriceTxt)).getText().toString());
        // a web link only: no Facebook or Twitter button
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cs_webLinkBtn).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.cs_FbLinkBtn).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.cs_TwLinkBtn).getVisibility());

        // Back returns to the grid before the first app's page is opened.
        dialog.findViewById(R.id.back_btn).performClick();
        grid.performItemClick(null, 0, 0);
        dialog.findViewById(R.id.cs_FbLinkBtn).performClick();
        assertEquals("https://m.facebook.com/example.colorsplash",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateOpensFeedbackPageWhichOpensTheStore() {
        open(com.soltador.UberIrisFree.R.id.btn_rate);
        assertEquals(3, page());
        dialog.findViewById(R.id.cs_sureBtn).performClick();
        assertEquals("market://details?id=com.soltador.UberIrisFree",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void supportRefusesEmptyFieldsThenSendsAndShowsTheAnswer() throws Exception {
        open(com.soltador.UberIrisFree.R.id.btn_support);
        assertEquals(4, page());
        // The count is taken first, so a refused click can be shown to post nothing.
        int posts = StandInServer.posted(REST).size();
        dialog.findViewById(R.id.cs_RequestSupportBtn).performClick();
        assertNotNull(((EditText) dialog.findViewById(R.id.cs_UserName_ETxt)).getError());
        assertNotNull(((EditText) dialog.findViewById(R.id.cs_SupportMessage_Etxt)).getError());
        assertEquals(posts, StandInServer.posted(REST).size());

        type(R.id.cs_UserName_ETxt, "Ann");
        type(R.id.cs_SupportEmail_ETxt, "ann@example.com");
        type(R.id.cs_SupportMessage_Etxt, "Crop fails");
        assertEquals("Thank you Ann, your message has been received. We will answer at ann@example.com.",
                toastAfter(R.id.cs_RequestSupportBtn));
        // The body is form-encoded, so @ becomes %40 and the space becomes +. startsWith allows
        // further fields after platform.
        assertTrue(lastPost(), lastPost().startsWith("method=support&name=Ann&emailId=ann%40example.com&message=Crop+fails&platform=anmob"));
    }

    @Test
    public void subscribeRefusesABadEmailThenSendsItAndKeepsIt() throws Exception {
        open(com.soltador.UberIrisFree.R.id.btn_more_apps);
        dialog.findViewById(R.id.cs_subcribeBtn).performClick();
        // The subscribe page is reached from the grid page opened by More apps.
        assertEquals(2, page());
        int posts = StandInServer.posted(REST).size();
        // This email has nothing after the @ and must be refused without a post.
        type(R.id.cs_SubcribeEmail, "ann@");
        dialog.findViewById(R.id.cs_SubcriberBtn).performClick();
        assertNotNull(((EditText) dialog.findViewById(R.id.cs_SubcribeEmail)).getError());
        assertEquals(posts, StandInServer.posted(REST).size());

        type(R.id.cs_SubcribeEmail, "ann@example.com");
        assertEquals("ann@example.com is subscribed to our news.", toastAfter(R.id.cs_SubcriberBtn));
        assertTrue(lastPost(), lastPost().startsWith("method=subscribe&emailId=ann%40example.com&platform=anmob"));
        // The subscribed address is kept in shared prefs under cs_user_email.
        assertEquals("ann@example.com", BaseSharedPreference.getString(main, "cs_user_email"));
    }

    @Test
    public void serverUnreachableShowsTheFailureTexts() throws Exception {
        // The server is stopped before the dialog opens, so the first list load fails.
        StandInServer.stop();
        open(com.soltador.UberIrisFree.R.id.btn_more_apps);
        awaitAsyncTasks();
        TextView result = (TextView) dialog.findViewById(R.id.cs_ResultText);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals("Unable to load data. Try again later.", result.getText().toString());

        dialog.findViewById(R.id.cs_supportBtn).performClick();
        type(R.id.cs_UserName_ETxt, "Ann");
        type(R.id.cs_SupportEmail_ETxt, "ann@example.com");
        type(R.id.cs_SupportMessage_Etxt, "Crop fails");
        assertEquals("Your message could not be sent. Please check your internet connection and try again later.",
                toastAfter(R.id.cs_RequestSupportBtn));
    }

    @Test
    public void serverUnreachableUsesTheCachedProductList() throws Exception {
        open(com.soltador.UberIrisFree.R.id.btn_more_apps);
        loadedGrid();
        // The dialog is dismissed and the flag reset, so the next open loads again; with the
        // server down it can only read the cache.
        dialog.dismiss();
        nextAppStart();
        StandInServer.stop();
        open(com.soltador.UberIrisFree.R.id.btn_more_apps);
        assertEquals(2, loadedGrid().getAdapter().getCount());
    }

    @Test
    public void aCacheThatCannotBeWrittenLeavesTheListToBeFetchedAgain() throws Exception {
        productCache().mkdirs(); // a folder in the cache file's place: writing it fails
        open(com.soltador.UberIrisFree.R.id.btn_more_apps);
        loadedGrid();
        dialog.dismiss();
        // This opens again without resetting the loaded flag. A count of 2 shows the list is
        // fetched again when its cache could not be written.
        open(com.soltador.UberIrisFree.R.id.btn_more_apps);
        assertEquals(2, loadedGrid().getAdapter().getCount());
    }

    @Test
    public void aMalformedCachedListEndsTheLoading() throws Exception {
        open(com.soltador.UberIrisFree.R.id.btn_more_apps);
        loadedGrid();
        dialog.dismiss();
        // an image outside any app's screenshots; the next open reads the cache
        Files.write(productCache().toPath(), "<apps><image>shot.png</image></apps>".getBytes());
        open(com.soltador.UberIrisFree.R.id.btn_more_apps);
        awaitAsyncTasks();
        // An invisible progress bar shows the loading ended even though the cached list could not
        // be parsed.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.cs_CSprogressBar).getVisibility());
    }
}
