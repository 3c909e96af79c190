/*
 * Shows a full-screen cross-promotion dialog whose ViewFlipper switches between five pages: an app
 * grid, an app detail page, and subscribe, feedback and support forms. onCreate configures the
 * shared image loader, wires every page's views to this dialog as click listener, then either
 * opens the feedback or support page through a simulated click or starts GetProductListTask. That
 * task downloads a product XML at most once per process and caches it on external storage, falling
 * back to the cache. It parses the XML with ProductListHandler into AppData entries and fills the
 * grid with those that have a store entry for this device type. The subscribe and support forms
 * post URL-encoded data from AsyncTasks and show the Result text of the XML reply in a toast,
 * while TrackEvent reports each user action as a slash-joined analytics path.
 */
package com.soltador.promo.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.soltador.analytics.BaseGAlog;
import com.soltador.analytics.CSConstant;
import com.soltador.analytics.GATracker;
import com.soltador.ads.enums.Platform;
import com.soltador.common.util.CommonUtil;
import com.soltador.common.util.Logger;
import com.soltador.crosspromo.R;
import com.soltador.promo.CrossPromotion;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Acts as click listener for every button and as item listener for the grid, so onClick and
 * onItemClick dispatch all user input.
 */
public class CrossPromoDialog extends Dialog implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Indices into the flipper's children, so each constant shows whichever child sits at that
	 * position in the cs_cross_sell_popup layout.
	 */
	private static final int FLIPPER_HOME_VIEW = 0;
	private static final int FLIPPER_DETAIL_VIEW = 1;
	private static final int FLIPPER_SUBSCRIBE_VIEW = 2;
	private static final int FLIPPER_FEEDBACK_VIEW = 3;
	private static final int FLIPPER_SUPPORT_VIEW = 4;
	private ViewFlipper flipper;
	private ImageButton btnFB;
	private ImageButton btnTW;
	private ImageButton btnRating;
	private ImageButton btnHome;
	private ImageButton btnSupport;
	private ImageButton btSubscribe;
	private GridView appGrid;
	/**
	 * Backs the grid adapter; showProducts clears and refills it, and getDataFromServer treats an
	 * empty list as a reason to fetch again.
	 */
	private final ArrayList<AppData> appDataArr = new ArrayList<AppData>();
	private Context context;
	private static final String TAG = "CrossPromoWidget";
	/**
	 * Static, so every dialog instance shares the loader that configureImageLoader last assigned.
	 */
	public static ImageLoader imageLoader;
	/**
	 * Only changed through setImageLoaderConfigured; configureImageLoader reads it but never sets
	 * it.
	 */
	private static boolean isImageLoaderConfigured;
	/**
	 * Static flag set once a downloaded list has been written to the cache; while it is true,
	 * later tasks in the same process read the cache instead of the network.
	 */
	private static boolean isXMLloaded;
	/**
	 * The cache file name is the hex form of this constant's hashCode, so it stays the same across
	 * runs.
	 */
	private static final String FILENAME = "CSWidgetXML";
	private TextView captionTxt;
	private TextView desctxt;
	private TextView appNameTxt;
	private ImageView iconImg;
	private ProgressBar csprogressBar;
	private TextView resultText;
	private ProgressDialog myProgressDialog;
	private TextView normalPriceTxt;
	private LinearLayout imageHolderLayout;
	private ProgressBar progress;
	private TextView salesPriceTxt;
	private TextView freeTxt;
	/**
	 * The running or finished fetch; closing the dialog cancels it and sets it to null so the next
	 * getDataFromServer call starts a new one.
	 */
	private GetProductListTask getProductListTask;

	private EditText editTextUserName;
	private EditText editTextEmail;
	private EditText editTextSupport;
	private EditText subscribeEmailEditTxt;
	protected String appVersion;
	protected String appName;
	private Platform platform;
	private String deviceType;
	/**
	 * Chooses whether onCreate opens the feedback page, the support page or the app list.
	 */
	private Screen defaultScreen;

	/**
	 * The app on the detail page; the link and buy buttons read it, so they only work after
	 * onItemClick has set it.
	 */
	private AppData selAppData;

	/**
	 * Opens on the app list with the platform from BaseGAlog.PLATFORM.
	 */
	public CrossPromoDialog(Context context) {
		this(context, false);
	}

	/**
	 * A true flag opens the feedback page instead of the app list.
	 */
	public CrossPromoDialog(Context context, boolean isFeedbackopen) {
		this(context, BaseGAlog.PLATFORM, isFeedbackopen);
	}

	@SuppressLint("NewApi")
	public CrossPromoDialog(Context context, Platform platform,
			boolean isFeedbackopen) {
		this(context, platform, isFeedbackopen ? Screen.FEEDBACK : Screen.DEFAULT);
	}

	/**
	 * App name and version are copied from BaseGAlog's statics when the dialog is built.
	 * deviceType serves both as an analytics path segment and as the XML element name that marks
	 * an app's store entry.
	 */
	@SuppressLint("NewApi")
	public CrossPromoDialog(Context context, Platform platform,
			Screen defaultScreen) {
		super(context);
		this.context = context;
		appName = BaseGAlog.APP_NAME;
		appVersion = BaseGAlog.APP_VERSION;
		this.platform = platform;
		deviceType = BaseGAlog._getDeviceTypeForXML(platform);
		this.defaultScreen = defaultScreen;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		
		// Window features have to be requested before content is added, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.cs_cross_sell_popup);

		// The size and flags are applied after the content is set, making the transparent window
		// cover the whole screen.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setCancelable(true);

		// Runs before any page can be shown, because onItemClick uses the static loader to fetch
		// icons and screenshots.
		configureImageLoader();

		// All setup runs before the defaultScreen switch, because the simulated clicks and the
		// fetch task touch the views found here.
		setupMainUI();
		setupDetailView();
		setupFeedbackView();
		setupSubscriberView();
		setupSupportView();

		// deviceId is sent with subscribe and support requests; an empty string stands in when the
		// lookup throws.
		try {
			deviceId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
			deviceId = "";
		}

		// Relaxes the StrictMode thread policy of the calling thread so that none of its checks
		// apply.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// performClick goes through onClick, so the flipper page and button highlight change
		// exactly as after a real tap. The FEEDBACK and SUPPORT screens do not load the app list
		// until home or back is pressed.
		switch (defaultScreen) {
		case FEEDBACK:
			btnRating.performClick();
			break;

		case SUPPORT:
			btnSupport.performClick();
			break;
		case DEFAULT:
		default:
			getDataFromServer();
			break;
		}
		// Reported on every creation, whichever page is opened first.
		TrackEvent(GALog.LAUNCH, appName);
	}

	/**
	 * The request button sends the form once all three fields pass validation in onClick.
	 */
	private void setupSupportView() {
		editTextUserName = (EditText) findViewById(R.id.cs_UserName_ETxt);
		editTextEmail = (EditText) findViewById(R.id.cs_SupportEmail_ETxt);
		editTextSupport = (EditText) findViewById(R.id.cs_SupportMessage_Etxt);

		findViewById(R.id.cs_RequestSupportBtn).setOnClickListener(this);
		findViewById(R.id.support_close_btn).setOnClickListener(this);
	}

	/**
	 * The subscribe button validates this one email field before sending it.
	 */
	private void setupSubscriberView() {
		findViewById(R.id.cs_SubcriberBtn).setOnClickListener(this);
		subscribeEmailEditTxt = ((EditText) findViewById(R.id.cs_SubcribeEmail));
		findViewById(R.id.subscrib_close_btn).setOnClickListener(this);
	}

	/**
	 * "Sure" opens the store page for the host app, and "later" just dismisses the dialog.
	 */
	private void setupFeedbackView() {
		findViewById(R.id.feedback_close_btn).setOnClickListener(this);
		findViewById(R.id.cs_sureBtn).setOnClickListener(this);
		findViewById(R.id.cs_laterBtn).setOnClickListener(this);
	}

	/**
	 * Finds the navigation bar and grid and picks icon sizes and column count for the device
	 * class.
	 */
	private void setupMainUI() {
		flipper = (ViewFlipper) findViewById(R.id.cs_MainFlipper);
		flipper.setDisplayedChild(FLIPPER_HOME_VIEW);
		appGrid = (GridView) findViewById(R.id.cs_AppGrid);
		appGrid.setOnItemClickListener(this);

		btnHome = (ImageButton) findViewById(R.id.cs_homeBtn);
		btnHome.setSelected(true);
		btnFB = (ImageButton) findViewById(R.id.cs_fbBtn);
		btnTW = (ImageButton) findViewById(R.id.cs_tweetBtn);
		btSubscribe = (ImageButton) findViewById(R.id.cs_subcribeBtn);
		btnRating = (ImageButton) findViewById(R.id.cs_feedbackBtn);
		btnSupport = (ImageButton) findViewById(R.id.cs_supportBtn);

		findViewById(R.id.close_btn).setOnClickListener(this);


		// Phones get a one-column grid with small icons, and other devices get two columns with
		// the large variants.
		if (BaseGAlog.IS_SMART_PHONE) {
			appGrid.setNumColumns(1);
			btnHome.setImageResource(R.drawable.cs_ic_home);
			btnFB.setImageResource(R.drawable.cs_ic_fb);
			btnTW.setImageResource(R.drawable.cs_ic_tw);
			btSubscribe.setImageResource(R.drawable.cs_ic_subscribe);
			btnRating.setImageResource(R.drawable.cs_ic_rating);
			btnSupport.setImageResource(R.drawable.cs_ic_support);
		} else {
			appGrid.setNumColumns(2);
			btnHome.setImageResource(R.drawable.cs_ic_home_large);
			btnFB.setImageResource(R.drawable.cs_ic_fb_large);
			btnTW.setImageResource(R.drawable.cs_ic_tw_large);
			btSubscribe.setImageResource(R.drawable.cs_ic_subscribe_large);
			btnRating.setImageResource(R.drawable.cs_ic_rating_large);
			btnSupport.setImageResource(R.drawable.cs_ic_support_large);
		}

		btnHome.setOnClickListener(this);
		btnFB.setOnClickListener(this);
		btnTW.setOnClickListener(this);
		btSubscribe.setOnClickListener(this);
		btnRating.setOnClickListener(this);
		btnSupport.setOnClickListener(this);

		// GetProductListTask toggles these two views to show loading and load failure.
		csprogressBar = (ProgressBar) findViewById(R.id.cs_CSprogressBar);
		resultText = (TextView) findViewById(R.id.cs_ResultText);
	}

	/**
	 * Finds the detail page's views once; onItemClick refills them for each chosen app.
	 */
	private void setupDetailView() {
		iconImg = (ImageView) findViewById(R.id.cs_iconImg);
		appNameTxt = (TextView) findViewById(R.id.cs_AppNameTxt);
		captionTxt = (TextView) findViewById(R.id.cs_CaptionTxt);
		desctxt = (TextView) findViewById(R.id.cs_Desctxt);
		buyBtn = (FrameLayout) findViewById(R.id.buy_btn);

		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.details_close_btn).setOnClickListener(this);
		buyBtn.setOnClickListener(this);
		salesPriceTxt = (TextView) findViewById(R.id.cs_salesPriceTxt);
		freeTxt = (TextView) findViewById(R.id.free_txt);
		normalPriceTxt = (TextView) findViewById(R.id.cs_normalPriceTxt);
		imageHolderLayout = (LinearLayout) findViewById(R.id.cs_ImageHolderLayout);
		progress = (ProgressBar) findViewById(R.id.cs_loading);
	}

	/**
	 * Starts a fetch when the list is empty or no task exists yet. After a fetch that produced
	 * apps both conditions are false, so home and back just reuse the list; an empty result starts
	 * a new task on every home or back tap.
	 */
	private void getDataFromServer() {

		if (appDataArr.size() <= 0 || getProductListTask == null) {
			getProductListTask = new GetProductListTask();
			getProductListTask.execute();
		}

	}

	/**
	 * Set in setupDetailView and compared by identity in onClick.
	 */
	private FrameLayout buyBtn;

	/**
	 * Switches to the detail page first, then fills it from the AppData at the tapped position.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		flipper.setDisplayedChild(FLIPPER_DETAIL_VIEW);

		// Reads the adapter's item, which comes from appDataArr as it was filtered in
		// showProducts.
		selAppData = (AppData) appGrid.getItemAtPosition(position);
		TrackEvent(GALog.FROM, appName);
		TrackEvent(GALog.TO, selAppData.folderName);

		appNameTxt.setText(selAppData.appName);
		captionTxt.setText(selAppData.caption);
		desctxt.setText(selAppData.description);
		// Cleared so the previous app's icon does not show while the new one loads.
		iconImg.setImageDrawable(null);

		ImageButton webLinkBtn = (ImageButton) findViewById(R.id.cs_webLinkBtn);
		// Each link button is hidden when its link is empty, so onClick never opens an empty link.
		webLinkBtn
				.setVisibility(TextUtils.isEmpty(selAppData.webLink) ? View.GONE
						: View.VISIBLE);
		webLinkBtn.setOnClickListener(this);

		ImageButton fbLinkBtn = (ImageButton) findViewById(R.id.cs_FbLinkBtn);
		fbLinkBtn
				.setVisibility(TextUtils.isEmpty(selAppData.fbLink) ? View.GONE
						: View.VISIBLE);
		fbLinkBtn.setOnClickListener(this);

		ImageButton twLinkBtn = (ImageButton) findViewById(R.id.cs_TwLinkBtn);
		twLinkBtn
				.setVisibility(TextUtils.isEmpty(selAppData.twlink) ? View.GONE
						: View.VISIBLE);
		twLinkBtn.setOnClickListener(this);

		imageLoader.displayImage(selAppData.getIconUrl(), iconImg);

		// The price views are reused between apps, so they are reset to the default state first:
		// only the free label shown, with no strike-through.
		salesPriceTxt.setVisibility(View.GONE);
		normalPriceTxt.setVisibility(View.GONE);
		freeTxt.setVisibility(View.VISIBLE);
		// Removes the strike-through that a sale app left on the normal price.
		if ((normalPriceTxt.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
			normalPriceTxt.setPaintFlags(normalPriceTxt.getPaintFlags()
					& ~Paint.STRIKE_THRU_TEXT_FLAG);
		}

		// FREE shows a white FREE label. SALE swaps the label for the sale price next to the
		// struck-through normal price, such as $0.99 beside $2.99. Other statuses show the price
		// unless it parses to zero, so "0.00" reads FREE and "1.99" reads $1.99.
		if (selAppData.status == Type.FREE) {
			freeTxt.setText(Html.fromHtml("<font color=#ffffff> FREE </font>"));
		} else if (selAppData.status == Type.SALE) {
			freeTxt.setVisibility(View.GONE);
			salesPriceTxt.setVisibility(View.VISIBLE);
			salesPriceTxt.setText("$" + selAppData.saleprice);
			normalPriceTxt.setVisibility(View.VISIBLE);
			normalPriceTxt.setText("$" + selAppData.price);
			normalPriceTxt.setPaintFlags(normalPriceTxt.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			if (Float.parseFloat(selAppData.price) != 0) {
				freeTxt.setText("$" + selAppData.price);
			} else {
				freeTxt.setText("FREE");
			}

		}

		// Rebuilds the screenshot strip from scratch for each app.
		imageHolderLayout.removeAllViews();

		for (String imageLink : selAppData.imageLinks) {
			View itemView = LayoutInflater.from(context).inflate(
					R.layout.cs_single_image_page, imageHolderLayout, false);
			final ImageView imageView = (ImageView) itemView
					.findViewById(R.id.cs_image);
			imageView.setVisibility(View.GONE);
			// One shared spinner serves every screenshot, so the first image to finish or be
			// cancelled hides it while others may still be loading.
			progress.setVisibility(View.VISIBLE);
			String imageURL = selAppData.getScreenShotURL(imageLink);
			// Each image stays GONE until its own load completes, so a failed load leaves its slot
			// hidden.
			imageLoader.displayImage(imageURL, imageView,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							progress.setVisibility(View.VISIBLE);

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// The listener's view is the ImageView passed to displayImage, which
							// becomes visible only once its bitmap arrives.
							progress.setVisibility(View.GONE);
							view.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							progress.setVisibility(View.GONE);
						}

					});
			imageHolderLayout.addView(itemView);
		}

	}

	/**
	 * Fields are compared by identity and the other buttons by resource id; the branches are
	 * checked in order, and the first one that matches handles the tap.
	 */
	@Override
	public void onClick(View view) {
		int viewId = view.getId();

		// Home also refetches if the list is empty, then shows the grid.
		if (view.equals(btnHome)) {
			getDataFromServer();
			flipper.setDisplayedChild(FLIPPER_HOME_VIEW);
			highLightButton(viewId);
		} else if (view.equals(btnFB)) {
			TrackEvent(GALog.FB, appName);
			// Opens a fixed page through ACTION_VIEW, with no handling if no app can show it.
			getContext().startActivity(
					new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://m.facebook.com/example")));
		} else if (view.equals(btnTW)) {
			TrackEvent(GALog.TW, appName);
			getContext().startActivity(
					new Intent(Intent.ACTION_VIEW, Uri.parse("https://mobile.twitter.com/example")
							));
		} else if (view.equals(btSubscribe)) {
			flipper.setDisplayedChild(FLIPPER_SUBSCRIBE_VIEW);
			highLightButton(viewId);
		} else if (view.equals(btnRating)) {
			flipper.setDisplayedChild(FLIPPER_FEEDBACK_VIEW);
			highLightButton(viewId);
		} else if (view.equals(btnSupport)) {
			flipper.setDisplayedChild(FLIPPER_SUPPORT_VIEW);
			highLightButton(viewId);
		} else if (viewId == R.id.close_btn || viewId == R.id.feedback_close_btn
				|| viewId == R.id.subscrib_close_btn
				|| viewId == R.id.support_close_btn
				|| viewId == R.id.details_close_btn) {
			// Cancels a fetch still in progress before dismissing, and nulls the field so the next
			// fetch starts a new task.
			if (getProductListTask != null) {
				getProductListTask.cancel(true);
				getProductListTask = null;
			}
			dismiss();
		} else if (viewId == R.id.cs_webLinkBtn) {
			getContext().startActivity(
					new Intent(Intent.ACTION_VIEW,
							Uri.parse(selAppData.webLink)));
		} else if (viewId == R.id.cs_FbLinkBtn) {
			getContext().startActivity(
					new Intent(Intent.ACTION_VIEW,
							Uri.parse(selAppData.fbLink)));
		} else if (viewId == R.id.cs_TwLinkBtn) {
			getContext().startActivity(
					new Intent(Intent.ACTION_VIEW,
							Uri.parse(selAppData.twlink)));
		} else if (view.equals(buyBtn)) {
			TrackEvent(GALog.BUY_FROM, appName);
			TrackEvent(GALog.BUY_TO, selAppData.folderName);
			getContext().startActivity(
					new Intent(Intent.ACTION_VIEW,
							Uri.parse(selAppData.marketUrl)));
		} else if (viewId == R.id.cs_sureBtn) {
			TrackEvent(GALog.FEEDBACK_SURE, appName);

			// The store link is built from the host app's own package with a scheme that depends
			// on platform. The catch covers an ActivityNotFoundException when no installed app
			// handles that scheme.
			String packageName = context.getPackageName();
			try {
				// Open in store
				 String urlStr;
				 switch (platform) {
				 case AMAZON:
				 urlStr = "amzn://apps/android?p=" + packageName;
				 break;
				 case SAMSUNG:
				 urlStr = "samsungapps://productId=" + packageName;
				 break;
				 default:
				 urlStr = CommonUtil.MARKET_URL + packageName;
				 break;
				 }
				
				 getContext().startActivity(
				 new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr)));

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (viewId == R.id.cs_laterBtn) {
			TrackEvent(GALog.FEEDBACK_LATER, appName);
			dismiss();
		} else if (viewId == R.id.cs_SubcriberBtn) {
			// Needs a non-empty address that matches isEmailValid. The trimmed address is stored
			// through CrossPromotion, while subscribeEmailTask reads the field again itself.
			if (subscribeEmailEditTxt.getText().toString().length() > 0
					&& isEmailValid(subscribeEmailEditTxt.getText().toString())) {
				TrackEvent(GALog.SUBSCRIBE, appName);
				CrossPromotion.updateUserEmail(subscribeEmailEditTxt.getText()
						.toString().trim());
				subscribeEmailTask();

			} else {
				subscribeEmailEditTxt
						.setError("Please provide valid email address!");
			}

		} else if (viewId == R.id.cs_RequestSupportBtn) {
			// Sends only when all four checks pass; otherwise every failing field gets its own
			// error, so the user sees all problems at once.
			if (editTextUserName.getText().toString().length() > 0
					&& editTextEmail.getText().toString().length() > 0
					&& isEmailValid(editTextEmail.getText().toString())
					&& editTextSupport.getText().toString().length() > 0) {
				TrackEvent(GALog.SUPPORT, appName);
				sendSupportMessageTask();
			} else {
				if (editTextUserName.getText().toString().length() <= 0)
					editTextUserName.setError("Please provide username.");

				if (editTextEmail.getText().toString().length() <= 0)
					editTextEmail
							.setError("Please provide valid email address!");

				if (editTextEmail.getText().toString().length() > 0
						&& !isEmailValid(editTextEmail.getText().toString()))
					editTextEmail
							.setError("Please provide valid email address!");

				if (editTextSupport.getText().toString().length() <= 0)
					editTextSupport.setError("Please provide valid message.");
			}
		} else if (viewId == R.id.back_btn) {
			getDataFromServer();
			flipper.setDisplayedChild(FLIPPER_HOME_VIEW);
			highLightButton(btnHome.getId());
		}

	}

	/**
	 * Clears the four page buttons and selects the one whose id matches; the social buttons are
	 * not in this set, and an unknown id leaves none selected.
	 */
	private void highLightButton(int id) {
		btnHome.setSelected(false);
		btSubscribe.setSelected(false);
		btnRating.setSelected(false);
		btnSupport.setSelected(false);

		if (id == btnHome.getId()) {
			btnHome.setSelected(true);
		} else if (id == btSubscribe.getId()) {
			btSubscribe.setSelected(true);
		} else if (id == btnRating.getId()) {
			btnRating.setSelected(true);
		} else if (id == btnSupport.getId()) {
			btnSupport.setSelected(true);
		}
	}

	/**
	 * Joins the parts into one path, such as CrossPromotion/<deviceType>/Launch/<appName>.
	 */
	private void TrackEvent(String action, String label) {
		GATracker.trackWidgetEvent("CrossPromotion" + "/" + deviceType + "/"
				+ action + "/" + label);

	}

	/**
	 * Filled in onCreate and read by both request tasks on their background threads.
	 */
	private String deviceId;

	/**
	 * onPreExecute runs on the UI thread and shows a modal progress dialog; doInBackground then
	 * posts the form and hands the outcome back to the UI thread to close it and show a toast.
	 */
	private void subscribeEmailTask() {
		new AsyncTask<String, Void, Void>() {

			@Override
			protected void onPreExecute() {
				showProgress("Please Wait...");
			}

			@Override
			protected Void doInBackground(String... emails) {
				HttpURLConnection conn = null;
				try {
					URL url = new URL(
							"https://promo.example/app/crosspromote/public/api/rest");
					// LinkedHashMap keeps insertion order, so the parameters are encoded in the
					// order they are put.
					Map<String, Object> params = new LinkedHashMap<String, Object>();
					params.put("method", "subscribe");
					params.put("emailId", emails[0]);
					params.put("platform", deviceType);
					params.put("appName", appName);
					params.put("appVersion", appVersion);
					params.put("deviceId", deviceId != null
							&& deviceId.length() > 0 ? deviceId : "");

					StringBuilder postData = new StringBuilder();
					for (Map.Entry<String, Object> param : params.entrySet()) {
						if (postData.length() != 0)
							postData.append('&');
						postData.append(URLEncoder.encode(param.getKey(),
								"UTF-8"));
						postData.append('=');
						postData.append(URLEncoder.encode(
								String.valueOf(param.getValue()), "UTF-8"));
					}
					// Content-Length is taken from the UTF-8 byte count, which differs from the
					// character count for non-ASCII text.
					byte[] postDataBytes = postData.toString().getBytes(
							"UTF-8");

					conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					conn.setRequestProperty("Content-Length",
							String.valueOf(postDataBytes.length));
					conn.setUseCaches(false);
					conn.setDoOutput(true);
					DataOutputStream postStream = new DataOutputStream(
							conn.getOutputStream());
					postStream.write(postDataBytes);
					postStream.close();

					// The status is only logged; for an error status getInputStream throws, which
					// moves control to the catch branch.
					int code = conn.getResponseCode();
					if (code == HttpURLConnection.HTTP_OK) {
						Logger.print("Success");
					}

					BufferedReader in = new BufferedReader(
							new InputStreamReader(conn.getInputStream()));
					String inputLine;
					final StringBuffer response = new StringBuffer();

					// Lines are joined with '\r' because readLine strips the line endings.
					while ((inputLine = in.readLine()) != null) {
						response.append(inputLine);
						response.append('\r');
					}

					in.close();
					// Views and toasts must be touched on the main thread, so the result goes
					// through the Activity behind the dialog's context.
					scanForActivity(context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							hideProgress();
							showAlert(GetResult(response.toString()));
						}
					});

				} catch (Exception e) {
					// Any failure, from URL building to reading the body, is reported and shown as
					// one generic connection message.
					TrackEvent(GALog.SUBSCRIBE_FAILED, appName);
					e.printStackTrace();
					scanForActivity(context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							hideProgress();
							showAlert("Please check your internet connection and try again later.");
						}
					});

				} finally {
					// releases the connection and its streams, however the request ended
					if (conn != null)
						conn.disconnect();
				}
				// The result is delivered by the posted Runnables, so the task has no
				// onPostExecute.
				return null;
			}

		}.execute(subscribeEmailEditTxt.getText().toString());
	}

	/**
	 * Same request flow as subscribeEmailTask; the three arguments are name, email and message in
	 * that order, matching the execute call below.
	 */
	private void sendSupportMessageTask() {
		new AsyncTask<String, Void, Void>() {

			@Override
			protected void onPreExecute() {
				showProgress("Please Wait...");
			}

			@Override
			protected Void doInBackground(String... supportMessage) {
				HttpURLConnection conn = null;
				try {
					URL url = new URL(
							"https://promo.example/app/crosspromote/public/api/rest");
					Map<String, Object> params = new LinkedHashMap<String, Object>();
					params.put("method", "support");
					params.put("name", supportMessage[0]);
					params.put("emailId", supportMessage[1]);
					params.put("message", supportMessage[2]);
					params.put("platform", deviceType);
					params.put("appName", appName);
					params.put("appVersion", appVersion);
					params.put("deviceId", deviceId != null
							&& deviceId.length() > 0 ? deviceId : "");

					StringBuilder postData = new StringBuilder();
					for (Map.Entry<String, Object> param : params.entrySet()) {
						if (postData.length() != 0)
							postData.append('&');
						postData.append(URLEncoder.encode(param.getKey(),
								"UTF-8"));
						postData.append('=');
						postData.append(URLEncoder.encode(
								String.valueOf(param.getValue()), "UTF-8"));
					}
					byte[] postDataBytes = postData.toString().getBytes(
							"UTF-8");

					conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					conn.setRequestProperty("Content-Length",
							String.valueOf(postDataBytes.length));
					conn.setUseCaches(false);
					conn.setDoOutput(true);
					DataOutputStream postStream = new DataOutputStream(
							conn.getOutputStream());
					postStream.write(postDataBytes);
					postStream.close();

					int code = conn.getResponseCode();
					if (code == HttpURLConnection.HTTP_OK) {
						Logger.print("Success");
					}

					BufferedReader in = new BufferedReader(
							new InputStreamReader(conn.getInputStream()));
					String inputLine;
					final StringBuffer response = new StringBuffer();

					while ((inputLine = in.readLine()) != null) {
						response.append(inputLine);
						response.append('\r');
					}

					in.close();
					Log.d("REGISTER", response.toString());
					scanForActivity(context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							hideProgress();
							showAlert(GetResult(response.toString()));
						}
					});
				} catch (Exception e) {
					TrackEvent(GALog.SUPPORT_FAILED, appName);
					e.printStackTrace();
					scanForActivity(context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							hideProgress();
							showAlert("Your message could not be sent. Please check your internet connection and try again later.");
						}
					});
				} finally {
					// releases the connection and its streams, however the request ended
					if (conn != null)
						conn.disconnect();
				}
				return null;
			}

		}.execute(editTextUserName.getText().toString(), editTextEmail
				.getText().toString(), editTextSupport.getText().toString());

	}

	/**
	 * Parses the XML reply and returns the trimmed text of the first Result element, so
	 * "<R><Result> Thanks </Result></R>" yields "Thanks". A parse error, missing element or empty
	 * Result lands in the catch and yields an empty string.
	 */
	private String GetResult(String result) {
		String successMessage = "";
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// Coalescing merges CDATA into the adjacent text, so the first child node holds the
			// whole message.
			factory.setCoalescing(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputSource source = new InputSource();
			source.setCharacterStream(new StringReader(result));
			Document document = builder.parse(source);
			NodeList resultNodes = document.getDocumentElement()
					.getElementsByTagName("Result");
			successMessage = ((Element) resultNodes.item(0)).getChildNodes()
					.item(0).getNodeValue().trim();
			Log.d("PRINT", successMessage);
		} catch (Exception e) {
			e.printStackTrace();
			successMessage = "";
		}
		return successMessage;
	}

	private static boolean isEmailValid(String email) {
		return Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$",
				Pattern.CASE_INSENSITIVE).matcher(email).matches();
	}

	/**
	 * Replaces any visible progress dialog with a new indeterminate one that the user cannot
	 * cancel.
	 */
	private void showProgress(String msg) {
		hideProgress();
		if (myProgressDialog == null) {
			myProgressDialog = ProgressDialog.show(getContext(), "", msg, true,
					false);
			myProgressDialog.setCancelable(false);
			myProgressDialog.show();
		}
	}

	/**
	 * Dropping the reference lets showProgress build a fresh dialog the next time.
	 */
	private void hideProgress() {
		if (myProgressDialog != null && myProgressDialog.isShowing()) {
			myProgressDialog.dismiss();
			myProgressDialog = null;
		}
	}

	public static boolean isImageLoaderConfigured() {
		return isImageLoaderConfigured;
	}

	/**
	 * The only way the static flag changes; configureImageLoader takes the reuse branch only after
	 * this has been set to true.
	 */
	public static void setImageLoaderConfigured(boolean imageLoaderConfigured) {
		CrossPromoDialog.isImageLoaderConfigured = imageLoaderConfigured;
	}

	/**
	 * When the flag is set the existing singleton is reused. Otherwise the singleton is
	 * initialised with an ARGB_8888, memory-and-disc cached, power-of-two sampled setup: a
	 * transparent stub, a 1000 ms delay before loading, a 3 * 1024 * 1024 = 3,145,728 byte
	 * frequency-limited memory cache for images up to 266x480, and three FIFO worker threads.
	 */
	private void configureImageLoader() {
		if (isImageLoaderConfigured()) {
			imageLoader = ImageLoader.getInstance();
		} else {
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.bitmapConfig(Config.ARGB_8888).cacheInMemory(true)
					.cacheOnDisc(true).delayBeforeLoading(1000)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.showStubImage(R.drawable.cs_fulltransparent).build();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context).defaultDisplayImageOptions(defaultOptions)
					.denyCacheImageMultipleSizesInMemory()
					.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
					.memoryCache(new UsingFreqLimitedMemoryCache(3 * 1024 * 1024))
					.memoryCacheExtraOptions(266, 480)
					.tasksProcessingOrder(QueueProcessingType.FIFO)
					.threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 1)
					.writeDebugLogs().build();
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		}
	}

	/**
	 * Inner class, so it reads and writes the dialog's views, appDataArr and the static cache
	 * flag.
	 */
	class GetProductListTask extends AsyncTask<Void, Void, ArrayList<AppData>> {

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the download, showing the spinner and hiding any
			// earlier error text.
			csprogressBar.setVisibility(View.VISIBLE);
			resultText.setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onCancelled() {
		}

		/**
		 * Runs on the UI thread; a null result still reaches showProducts, which then empties the
		 * list.
		 */
		@Override
		protected void onPostExecute(ArrayList<AppData> result) {
			showProducts(result);
		}

		/**
		 * Uses the network only while isXMLloaded is false and a network is available. A download
		 * that throws or returns null falls back to the cache. A save failure keeps the downloaded
		 * text but leaves the flag false, so the next task downloads again. The outer catch resets
		 * the flag, reports the failure and returns null.
		 */
		@Override
		protected ArrayList<AppData> doInBackground(Void... params) {
			String xml = "";
			if (!isXMLloaded && CommonUtil.isNetworkAvailable(context)) {
				try {
					try {
						xml = CommonUtil
								.loadStringFromURL("https://promo.example/app/crosspromote/products.xml");
						if (xml == null)
							throw new IOException("No product list from the server");
						try {
							saveToCache(xml);
							isXMLloaded = true;
						} catch (Exception e) {
							Logger.print(TAG, "Unable to save Cache!\n" + e.getMessage());
						}
					} catch (Exception e) {
						Logger.print(TAG, "Error!\n"+e.getMessage());
						Logger.print(TAG, "Load from Cache!");
						xml = loadFromCache();
					}
					return createAppdata(xml);
				} catch (Exception e1) {
					isXMLloaded = false;
					Logger.print(TAG, "Unable to XML data!\n"+e1.getMessage());
					TrackEvent(GALog.XML_LOADING_FAILED, appName);
					appDataArr.clear();
					return null;
				}

			} else {
				// Offline, or after a successful download earlier in this process, the list comes
				// only from the cache file.
				xml = loadFromCache();
			}

			return createAppdata(xml);

		}

		/**
		 * Runs on the background thread. Empty text posts an error message and returns null;
		 * otherwise the handler's list is returned, and parse failures are logged and give null.
		 */
		private ArrayList<AppData> createAppdata(String xml) {
			if (TextUtils.isEmpty(xml)) {
				// runs on the background thread, so the message is posted to the UI thread
				resultText.post(new Runnable() {

					@Override
					public void run() {
						resultText.setVisibility(View.VISIBLE);
						resultText.setText("Unable to load data. Try again later.");
					}
				});
				return null;
			} else {
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();

					ProductListHandler handler = new ProductListHandler();
					xr.setContentHandler(handler);
					// getBytes uses the platform default charset, and the parser then detects the
					// encoding from those bytes.
					xr.parse(new InputSource(new ByteArrayInputStream(xml
							.getBytes())));
					return handler.appList;
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					// an element outside the app or screenshots it belongs in
					e.printStackTrace();
				}
			}

			return null;
		}

		/**
		 * Keeps only entries with a store element for this device type, and only fills the grid
		 * while the dialog is still showing. An empty result hides the spinner and leaves the grid
		 * as it was.
		 */
		protected void showProducts(ArrayList<AppData> result) {
			appDataArr.clear();
			if (result != null) {
				appDataArr.addAll(result);
			}
			Log.d("Print", "On post exceute :" + appDataArr.size());
			csprogressBar.setVisibility(View.INVISIBLE);
			if (isShowing() && appDataArr.size() > 0) {
				appGrid.invalidate();
				
				// Remove outside market applications
				Iterator<AppData> iterator = appDataArr.iterator();
				while (iterator.hasNext()) {
					AppData appData = iterator.next();
					if (!appData.marketFound)
						iterator.remove();
				}
				appGrid.setAdapter(new AppGridAdapter(getContext(), appDataArr));
			}
		}

		/**
		 * Reads the cache file from a folder on external storage, creating the folder if needed. A
		 * missing file or a read error gives an empty string, and line breaks are dropped when
		 * lines are joined.
		 */
		private String loadFromCache() {
			File file = new File(Environment.getExternalStorageDirectory(),
					CSConstant.CACHE_DIR_NAME);
			if (!file.exists()) {
				file.mkdir();
			}
			File xmlFilePath = new File(file, 
					Integer.toHexString(FILENAME.hashCode()));
			if (!xmlFilePath.exists())
				return "";

			try {
				BufferedReader reader = new BufferedReader(new FileReader(
						xmlFilePath));
				String line;
				StringBuilder sb = new StringBuilder();
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				return sb.toString();
			} catch (Exception e) {
				Logger.print(TAG, "Unable to load from Cache!\n"+e.getMessage());
				return "";
			}
		}

		/**
		 * Overwrites the previous cache file. The exception is rethrown so doInBackground leaves
		 * isXMLloaded false.
		 */
		private void saveToCache(String xmlString) throws IOException {
			try {
				File file = new File(Environment.getExternalStorageDirectory(),
						CSConstant.CACHE_DIR_NAME);
				if (!file.exists()) {
					file.mkdir();
				}
				File xmlFilePath = new File(file,
						Integer.toHexString(FILENAME.hashCode()));
				FileWriter writer = new FileWriter(xmlFilePath);
				writer.write(xmlString);
				writer.flush();
				writer.close();

			} catch (Exception e) {
				Logger.print(TAG, "Error on write xml cache");
				Logger.print(e);
				// the caller then leaves the list to be fetched again
				throw e;
			}
		}
	}

	/**
	 * SAX handler that builds one AppData per app element; appData is the entry being filled, text
	 * collects the current element's characters, and isStoreDetails marks whether parsing is
	 * inside storeDetails.
	 */
	class ProductListHandler extends DefaultHandler {
		private AppData appData;
		private final ArrayList<AppData> appList = new ArrayList<AppData>();
		private String text;
		private boolean isStoreDetails;

		public ProductListHandler() {
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// baseUrl is a static on AppData, so every entry shares the value from the apps
			// element.
			if (qName.equalsIgnoreCase("apps")) {
				AppData.baseUrl = attributes.getValue("baseurl");
			} else if (qName.equalsIgnoreCase("app")) {
				// Each app is added to the list as soon as it starts, and the elements that follow
				// fill it in place.
				appData = new AppData(deviceType);
				appData.folderName = attributes.getValue("folder");
				appList.add(appData);
			} else if (qName.equalsIgnoreCase("name")
					|| qName.equalsIgnoreCase("caption")
					|| qName.equalsIgnoreCase("desc")
					|| qName.equalsIgnoreCase("thumbnail")
					|| qName.equalsIgnoreCase("icon")
					|| qName.equalsIgnoreCase("image")
					|| qName.equalsIgnoreCase("web")
					|| qName.equalsIgnoreCase("fb")
					|| qName.equalsIgnoreCase("tw")) {
				// Reset here because characters can arrive in several chunks per element, and
				// buildString appends each one.
				text = "";
			} else if (qName.equalsIgnoreCase("screenshots")) {
				appData.imageLinks = new ArrayList<String>();
			} else if (qName.equalsIgnoreCase("storeDetails")) {
				isStoreDetails = true;
			} else if (qName.equalsIgnoreCase(deviceType) && isStoreDetails) {
				appData.marketFound = true;
				appData.marketUrl = attributes.getValue("url");
				appData.status = Type.fromString(attributes.getValue("status"));
				appData.price = attributes.getValue("price");
				appData.saleprice = attributes.getValue("saleprice");
			}

		}

		/**
		 * Concatenates each chunk the parser delivers onto the current element's text.
		 */
		private void buildString(String ch) {
			text += ch;
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			buildString(new String(ch, start, length));
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// Stores the collected text, trimmed, in the field that matches the closing element's
			// name.
			if (qName.equalsIgnoreCase("name")) {
				appData.appName = text.trim();
			} else if (qName.equalsIgnoreCase("caption")) {
				appData.caption = text.trim();
			} else if (qName.equalsIgnoreCase("desc")) {
				appData.description = text.trim();
			} else if (qName.equalsIgnoreCase("thumbnail")) {
				appData.setThumbnail(text.trim());
			} else if (qName.equalsIgnoreCase("icon")) {
				appData.setIcon(text.trim());
			} else if (qName.equalsIgnoreCase("image")) {
				appData.imageLinks.add(text.trim());
			} else if (qName.equalsIgnoreCase("web")) {
				appData.webLink = text.trim();
			} else if (qName.equalsIgnoreCase("fb")) {
				appData.fbLink = text.trim();
			} else if (qName.equalsIgnoreCase("tw")) {
				appData.twlink = text.trim();
			}else if (qName.equalsIgnoreCase("storeDetails")){
				isStoreDetails = false;
			}

			// Cleared after every end tag so one element's text cannot carry over into the next.
			text = null;

		}
	}

	/**
	 * Status values from the status attribute, each with a tag drawable; NORMAL carries 0 instead
	 * of a drawable.
	 */
	enum Type {
		SALE("sale", R.drawable.cs_tag_sale), NORMAL("normal",
				0), FREE("free", R.drawable.cs_tag_free), NEW("new",
				R.drawable.cs_tag_new);

		private String type;
		private int resId;

		private Type(String type, int resId) {
			this.type = type;
			this.resId = resId;
		}

		public int getTagResId() {
			return resId;
		}

		/**
		 * Matches without regard to case; a null or unknown status string falls back to NORMAL,
		 * because equalsIgnoreCase returns false for null.
		 */
		public static Type fromString(String type) {
			for (Type appType : values()) {
				if (appType.type.equalsIgnoreCase(type)) {
					return appType;
				}
			}
			return Type.NORMAL;
		}
	}

	/**
	 * Back leaves the detail page for the grid without changing the button highlight; on any other
	 * page it uses the dialog's default back handling.
	 */
	@Override
	public void onBackPressed() {
		if (flipper != null && flipper.getDisplayedChild() == FLIPPER_DETAIL_VIEW)
			flipper.setDisplayedChild(FLIPPER_HOME_VIEW);
		else
			super.onBackPressed();
	}

	/**
	 * Follows the chain of ContextWrapper base contexts until it reaches an Activity; returns null
	 * when there is none.
	 */
	private Activity scanForActivity(Context context) {
		if (context == null)
			return null;
		try {
			if (context instanceof Activity) {
				return (Activity) context;
			} else if (context instanceof ContextWrapper) {
				return scanForActivity(((ContextWrapper) context)
						.getBaseContext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * The centering step has its own try, so the toast is still shown if its view lacks the
	 * message TextView.
	 */
	private void showAlert(String message) {
		try {
			Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
			try {
				TextView v = (TextView) toast.getView().findViewById(
						android.R.id.message);
				v.setGravity(Gravity.CENTER);
			} catch (Exception e) {
				e.printStackTrace();
			}
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Action segments passed to TrackEvent, extending the constants in BaseGAlog.
	 */
	class GALog extends BaseGAlog {
		public static final String FB = "FB";
		public static final String TW = "TW";
		public static final String FROM = "from";
		public static final String TO = "to";
		public static final String BUY_FROM = "buyFrom";
		public static final String BUY_TO = "buyTo";
		public static final String SUPPORT = "Support";
		public static final String SUBSCRIBE = "Subscribe";
		public static final String LAUNCH = "Launch";
		public static final String FEEDBACK_LATER = "FeedbackLater";
		public static final String FEEDBACK_SURE = "FeedbackSure";
		public static final String RATING_POSITIVE = "RatingPositive";
		public static final String RATING_NEGATIVE = "RatingNegative";
		public static final String XML_LOADING_FAILED = "XMLLoadingFailed";
		public static final String SUBSCRIBE_FAILED = "SubscribeFailed";
		public static final String SUPPORT_FAILED = "SupportFailed";
	}

	/**
	 * Page the dialog opens on; DEFAULT loads the app list.
	 */
	public static enum Screen {
		DEFAULT, FEEDBACK, SUPPORT
	}
}
