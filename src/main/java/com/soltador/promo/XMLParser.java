package com.soltador.promo;

import android.content.Context;
import android.os.AsyncTask;

import com.soltador.common.util.CommonUtil;
import com.soltador.common.util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Downloads the promo XML into a cache file, then always parses from that cache, so a failed or
 * skipped download still yields the last cached copy if one exists.
 */
class XMLParser extends AsyncTask<Void, Void, CrossPromoVO> {

    public final static String PROMO_BASE_URL = "https://www.promo-host.example/app/CrossPromotionV2/promo_android.xml";
    public final static String CACHE_FILE = "promo";

    public interface OnComplete {
        void onSuccess(CrossPromoVO crossPromoVO);

        void onFailed(String error);
    }

    private Context context;
    private OnComplete complete;
    private String packageName;

    //errors message: store the error when an error occurs so we can easily communicate this info to user
    private String errorMessage;

    public XMLParser(Context context) {
        this.context = context;
        packageName = context.getPackageName();
    }

    public void getData(OnComplete complete) {
        this.complete = complete;
        this.execute();
    }

    @Override
    protected CrossPromoVO doInBackground(Void... voids) {
        //fetch from the given URL
        try {
            if (CommonUtil.isNetworkAvailable(context)) {
                URL url = new URL(PROMO_BASE_URL);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(30 * 1000);
                //set to follow redirects
                urlConnection.setInstanceFollowRedirects(true);
                // The cache is replaced only once the whole response is read; an IOException before
                // or during the download leaves the previous cache file in place.
                cacheTheResponse(urlConnection.getInputStream());
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Kept for onFailed; a later successful parse of an older cache still reports success
            // and this message is not delivered.
            errorMessage = e.getMessage();
        }
        //now fetch the info from the cache
        return parseXML(getFromCache());
    }

    private void cacheTheResponse(final InputStream inputStream) {
        try (BufferedInputStream bis = new BufferedInputStream(inputStream)) {
            // The same hashed name is used in getFromCache, so both must derive the file name
            // identically.
            File cacheFile = new File(PromoUtils.getCacheDirectory(), PromoUtils.getHashCode(CACHE_FILE));
            //download into a file beside the cache, so a failed download leaves the cache as it was
            File downloadFile = new File(cacheFile.getPath() + ".tmp");
            //populate the file based on the data provided by the inputStream; both streams close
            try (FileOutputStream fos = new FileOutputStream(downloadFile)) {
                int bytesRead = -1;
                byte[] dataBuffer = new byte[1024];
                // read returns -1 only at end of stream; 0 is written harmlessly.
                while ((bytesRead = bis.read(dataBuffer)) > -1) {
                    fos.write(dataBuffer, 0, bytesRead);
                }
            }
            //the download is complete: it replaces the cache
            downloadFile.renameTo(cacheFile);
        } catch (IOException e) {
            //some error occurred while caching data
            errorMessage = e.getMessage();
        }
    }

    private FileInputStream getFromCache() {
        try {
            File cacheFile = new File(PromoUtils.getCacheDirectory(), PromoUtils.getHashCode(CACHE_FILE));
            if (cacheFile.exists())
                return new FileInputStream(cacheFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
        }
        // Null here makes parseXML return null, which becomes onFailed with the last stored error
        // message.
        return null;
    }


    @Override
    protected void onPostExecute(CrossPromoVO crossPromoVO) {
        deliverResult(crossPromoVO);
    }

    /**
     * Runs on the UI thread; exceptions thrown by the callback are logged and swallowed instead of
     * reaching the caller.
     */
    protected void deliverResult(CrossPromoVO crossPromoVO) {
        try {
            if (complete != null) {
                if (crossPromoVO != null) //the object is not null
                    complete.onSuccess(crossPromoVO);
                else complete.onFailed(errorMessage);
            }
        } catch (Exception e) {
            Logger.print(e);
        }
    }

    private CrossPromoVO parseXML(final InputStream inputStream) {
        // No cache file means no result; the caller then gets onFailed.
        if (inputStream == null) return null;
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser parser = spf.newSAXParser();

            XMLReader reader = parser.getXMLReader();
            //do not resolve external entities where the parser allows turning them off
            try {
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
                //feature not supported by this parser
            }
            PromoHandler promoHandler = new PromoHandler();

            reader.setContentHandler(promoHandler);
            reader.parse(new InputSource(inputStream));

            // Returned even when some sections were absent, so the lists for missing sections stay
            // as CrossPromoVO initialises them.
            return promoHandler.crossPromoVO;
        } catch (SAXException e) {
            errorMessage = e.getMessage();
            e.printStackTrace();
        } catch (IOException e) {
            errorMessage = e.getMessage();
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            errorMessage = e.getMessage();
            e.printStackTrace();
        } catch (NullPointerException | NumberFormatException | StringIndexOutOfBoundsException e) {
            //a missing attribute or element, a number that is not one, or an empty baseurl
            errorMessage = e.getMessage();
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    /**
     * Builds the CrossPromoVO from SAX events, using section flags to decide which list a target
     * element joins.
     */
    private class PromoHandler extends DefaultHandler {

        private final CrossPromoVO crossPromoVO;
        private String deviceSize; //is the device large or small

        public PromoHandler() {
            crossPromoVO = new CrossPromoVO();
            //the device size depends on whether the device is a smart phone
            deviceSize = CrossPromotion.IS_SMART_PHONE ? "small" : "large";
        }

        //Flags telling which section of the XML is being parsed
        boolean inLaunchSection;
        boolean inTargetsSection;
        boolean inBadgesSection;

        //The last launch app read; the following props element fills in its details
        private AppsVO appsVO;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // Element names are matched case-insensitively.
            if (qName.equalsIgnoreCase("CrossPromo")) {
                String url = attributes.getValue("baseurl");
                // Guarantees a trailing slash so relative paths can be appended directly; a
                // missing or empty baseurl attribute throws here and the parse fails.
                if (url.charAt(url.length() - 1) != '/')// if the url doesn't have / at last then we will add this.
                    url = url + "/";
                crossPromoVO.baseURL = url;
            } else if (qName.equalsIgnoreCase("launch")) {
                inLaunchSection = true;
                //do processing relating to randomized
                crossPromoVO.isLaunchAppRandomized = Integer.valueOf(attributes.getValue("isRandomized")) == 1;
                crossPromoVO.launchAppList = new ArrayList<AppsVO>();
            } else if (qName.equalsIgnoreCase("target")) {
                // A target is filed by whichever section flag is set; the launch flag is checked
                // first, so launch wins if sections nest.
                if (inLaunchSection) { //we are inside the launch config, so initialize the AppsVO object
                    appsVO = new AppsVO();

                    appsVO.appName = attributes.getValue("name");
                    appsVO.packageName = attributes.getValue("package");
                    appsVO.priority = Integer.valueOf(attributes.getValue("order"));

                    crossPromoVO.launchAppList.add(appsVO);
                } else if (inTargetsSection) { //we are targets
                    TargetVO targetOrBadgeVO = new TargetVO();

                    targetOrBadgeVO.icon = attributes.getValue("icon");
                    targetOrBadgeVO.appName = attributes.getValue("name");
                    targetOrBadgeVO.priority = Integer.parseInt(attributes.getValue("order"));
                    targetOrBadgeVO.packageName = attributes.getValue("package");
                    targetOrBadgeVO.tier = Integer.parseInt(attributes.getValue("tier"));
                    targetOrBadgeVO.url = attributes.getValue("url");

                    // Needs a preceding targets element, since that is what creates targetList.
                    crossPromoVO.targetList.add(targetOrBadgeVO);
                } else if (inBadgesSection) {
                    TargetVO targetOrBadgeVO = new TargetVO();

                    targetOrBadgeVO.icon = attributes.getValue("icon");
                    targetOrBadgeVO.appName = attributes.getValue("name");
                    targetOrBadgeVO.priority = Integer.parseInt(attributes.getValue("order"));
                    targetOrBadgeVO.packageName = attributes.getValue("package");
                    targetOrBadgeVO.url = attributes.getValue("url");

                    crossPromoVO.badgeList.add(targetOrBadgeVO);
                }
            } else if (qName.equalsIgnoreCase("props")) {
                // Only the props entry matching this device's size fills the app; a props before
                // any launch target would dereference a null appsVO.
                if (attributes.getValue("type").equalsIgnoreCase(deviceSize)) {
                    appsVO.imageMaxRange = Integer.parseInt(attributes.getValue("imageMaxRange"));
                    appsVO.imgPattern = attributes.getValue("imagePattern");
                    appsVO.marketUrl = attributes.getValue("url");
                }
            } else if (qName.equalsIgnoreCase("seed")) {
                String pkg = attributes.getValue("package");
                // Only the seed entry for this app's own package is kept; a later matching entry
                // replaces an earlier one.
                if (pkg.equals(packageName)) {
                    SeedVO seedApp = new SeedVO();

                    seedApp.id = Integer.parseInt(attributes.getValue("id"));
                    seedApp.t1 = Integer.parseInt(attributes.getValue("T1"));
                    seedApp.t2 = Integer.parseInt(attributes.getValue("T2"));
                    seedApp.t3 = Integer.parseInt(attributes.getValue("T3"));
                    seedApp.unit = attributes.getValue("units");
                    seedApp.packageName = pkg;

                    crossPromoVO.seedApp = seedApp;
                }
            } else if (qName.equalsIgnoreCase("targets")) {
                inTargetsSection = true;
                crossPromoVO.isTargetRandomized = Integer.valueOf(attributes.getValue("isRandomized")) == 1;
                crossPromoVO.targetList = new ArrayList<TargetVO>();
            } else if (qName.equalsIgnoreCase("badges")) {
                inBadgesSection = true;
                // A second badges element replaces the list, dropping earlier badges.
                crossPromoVO.badgeList = new ArrayList<TargetVO>();
                crossPromoVO.isBadgeRandomized = Integer.valueOf(attributes.getValue("isRandomized")) == 1;
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            Logger.print(qName);
            if (qName.equalsIgnoreCase("launch")) {
                inLaunchSection = false;
            } else if (qName.equalsIgnoreCase("targets")) {
                inTargetsSection = false;
            } else if (qName.equalsIgnoreCase("badges")) {
                inBadgesSection = false;
            }
        }
    }
}
