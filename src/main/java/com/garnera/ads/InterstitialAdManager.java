/*
 * Decides when a full-screen interstitial ad appears between game screens and keeps one ad loading
 * ahead of time. initialize or getInstance records the activity and builds the single shared
 * instance. Its constructor starts the first load and, when the stored timestamp is a day or more
 * old, fetches a screen-count threshold on background threads and stores it in SharedPreferences.
 * The game reports each screen to onScreenEvent, which either shows the loaded ad or hands control
 * straight back through continueAfterAd. When the ad closes, the listener clears the loaded flag,
 * starts the next load and resumes the activity with the last event.
 */
package com.garnera.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.garnera.net.JsonHttpClient;
import com.welvotra.game.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialAdManager extends AdListener {

    /**
     * Static flag that only the listener sets, on load, and clears, on retry or close;
     * onScreenEvent reads it to choose between showing the ad and continuing at once.
     */
    public static boolean isInterstitialLoaded = false;
    public static boolean canShowAd = false;
    /**
     * Screens counted since the last threshold-driven show; it is reset only there, not when an ad
     * is shown on app exit.
     */
    public static int screenCounter;
    /**
     * Kept so that onAdClosed can pass the same event to continueAfterAd after the ad is
     * dismissed.
     */
    String lastEvent = "";

    public SharedPreferences prefs = null;

    private InterstitialAd interstitial = null;
    private static InterstitialAdManager instance = null;
    private static String defaultPublisherId = "";

    /**
     * Static settings filled in by initialize. The constructor loads an ad and may fetch config
     * with these values, so initialize has to run before the first instance is built.
     */
    private static String adUnitId =  "";
    private StringBuilder logBuffer = null;
    private int defaultScreenCount = 10;
    private static BaseActivity activity = null;

    private int remainingScreens = 0;
    /**
     * Fallback threshold that getScreenCount returns only while no SCREEN_COUNT preference has
     * been stored.
     */
    private int screenCountThreshold = 6;
    private boolean adFree = false;
    private Context context;
    private static String adsUrl = "";
    private long lastUpdateTime = 0;


    /**
     * Only ADS_PROPERTY (the preferences file name), SCREEN_COUNT and LAST_UPDATE_TIME (keys) are
     * read or written in this class.
     */
    public enum AdSetting {
        ADS_PROPERTY,
        ADS_URL,
        INTERSTITIAL_PUBLISHER_ID,
        SCREEN_COUNT_TO_LOAD_AD,
        TIME_DURATION_TO_LOAD_AD,
        REMAINING_SCREEN_COUNT,
        REMAINING_TIME_DURATION,
        DEFAULT_NETWORK1,
        DEFAULT_NETWORK2,
        DAYS_AD_FREE,
        GOOGLE_AD_PERCENTAGE,
        AMAZON_AD_PERCENTAGE,
        FIND_OUT_DATE,
        SCREEN_COUNT,
        LAST_UPDATE_TIME,
        AMAZON_AD,
        GOOGLE_AD
    }
    /**
     * Static counter that caps the reloads triggered by load failures at three.
     */
    static int loadRetryCount = 0;
    static int sessionCount = 0;


    public InterstitialAdManager(Context context) {
        this.context = context;
        // Preferences must be open before getLastUpdateTime below reads the stored timestamp.
        prefs = this.context.getSharedPreferences(AdSetting.ADS_PROPERTY.name(), Context.MODE_PRIVATE);
        initInterstitial();

        // On first run nothing is stored, so upd is 0 and diff equals the current epoch
        // milliseconds, far above 86,400,000, and the config is fetched.
        long upd = getLastUpdateTime();
        long now = System.currentTimeMillis();
        long diff = now - upd;

        // Refresh the ad configuration at most once a day
        if (diff >= (24 * 60 * 60 * 1000)) {
            // The time is saved before the fetch starts, so a failed fetch is not retried until
            // another day has passed.
            saveUpdateTime();
            fetchAdConfig();
        }
    }

    private void initInterstitial() {
        loadInterstitial(context);
    }

    public void loadInterstitial(final Context context) {
        createInterstitial(context);
    }

    /**
     * Each call replaces the interstitial object and its listener and starts a fresh load; the
     * loaded flag changes only when that listener reports back.
     */
    private void createInterstitial(final Context context) {
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(adUnitId);
        interstitial.setAdListener(new InterstitialListener(context));

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
    }

    /**
     * The outer thread builds the request JSON with action, package name, device tag, app version
     * and vendor list. The response callback then parses on a second thread. A null or non-Success
     * reply leaves the threshold unchanged. A reply missing format.screen_count or the vendor
     * weights falls back to 6.
     */
    private void fetchAdConfig() {
        new Thread() {
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("action", "adsdisplay");
                    object.put("app", context.getPackageName());
                    object.put("dev", "AP");

                    try {
                        // If the package lookup fails, ver is simply left out of the request.
                        String ver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                        object.put("ver", ver);
                    } catch (PackageManager.NameNotFoundException e1) {
                    }

                    JSONArray vendors = new JSONArray();
                    vendors.put("AMAZONAD");
                    vendors.put("ADMOB");
                    object.put("vendors", vendors);

                    JsonHttpClient.getInstance().fetchJson(adsUrl, context, object,
                            new JsonHttpClient.ResponseCallback () {

                                @Override
                                public void onResult(boolean ok, JSONObject object) {
                                    Thread thread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // A null object is what JsonHttpClient passes on a
                                                // network error, so errors end here without changing
                                                // the threshold.
                                                if (object == null || !object.optString("check").equalsIgnoreCase("Success")) {
                                                    return;
                                                }
                                                JSONObject jsonFormat = object.getJSONObject("format");
                                                int screenCount = jsonFormat.getInt("screen_count");

                                                JSONObject vendors = object.getJSONObject("vendors");
                                                // Vendor weights are scaled by ten and truncated,
                                                // for example 0.75 becomes 7.
                                                int admobShare = (int) (vendors.getDouble("ADMOB") * 10);
                                                int amazonShare = (int) (vendors.getDouble("AMAZONAD") * 10);

                                                setScreenCount(screenCount);
                                            } catch (Exception e) {
                                                setScreenCount(6);
                                            }
                                        }
                                    });

                                    thread.start();
                                }
                            });
                } catch (JSONException e) {
                    setScreenCount(6);
                }
            }
        }.start();
    }

    /**
     * The field and the preference are updated together, and commit writes synchronously, so a
     * later getScreenCount reads the same value.
     */
    public void setScreenCount(int screenCount) {
        this.screenCountThreshold = screenCount;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(AdSetting.SCREEN_COUNT.name(), screenCountThreshold);
        editor.commit();
    }

    /**
     * The stored value wins; the field is only the default when the key is absent.
     */
    public int getScreenCount() {
        screenCountThreshold = prefs.getInt(AdSetting.SCREEN_COUNT.name(), screenCountThreshold);
        return screenCountThreshold;
    }

    public void saveUpdateTime() {
        lastUpdateTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(AdSetting.LAST_UPDATE_TIME.name(), lastUpdateTime);
        editor.commit();
    }


    public long getLastUpdateTime() {
        lastUpdateTime = prefs.getLong(AdSetting.LAST_UPDATE_TIME.name(), lastUpdateTime);
        return lastUpdateTime;
    }

    /**
     * The counter is incremented before any check. With a threshold of 6, screens 1 to 5 continue
     * at once. On screen 6 with an ad loaded, the counter resets, the ad shows, and
     * continueAfterAd waits for onAdClosed. With no ad loaded, the counter keeps rising, so each
     * later screen retries. onAppExit shows a loaded ad regardless of the count.
     */
    public void onScreenEvent(String event) {
        this.lastEvent = event;

        screenCounter++;
        // The comparison ignores case, so "ONAPPEXIT" also counts as exiting.
        boolean isExiting = this.lastEvent.equalsIgnoreCase("onAppExit");

        if (isExiting) {
            if (isInterstitialLoaded) {
                try {
                    if (interstitial != null) {
                        interstitial.show();
                    }
                    else {
                        activity.continueAfterAd(event);
                    }
                } catch (Exception e) {
                    // If show throws, continueAfterAd is not called on this path.
                    e.printStackTrace();
                }
            }
            else {
                activity.continueAfterAd(event);
            }
        }
        else {
            if (screenCounter >= getScreenCount()) {
                if (isInterstitialLoaded) {
                    if (interstitial != null) {
                        // The reset happens before show, so counting restarts from the next
                        // screen.
                        screenCounter = 0;
                        interstitial.show();
                    }
                    else {
                        activity.continueAfterAd(event);
                    }
                }
                else {
                    activity.continueAfterAd(event);
                }
            }
            else {
                activity.continueAfterAd(event);
            }
        }
    }

    /**
     * The static fields are overwritten on every call even when the instance already exists. A new
     * unit id therefore applies to the next createInterstitial, while the URL is read only by a
     * constructor-triggered fetch. The context must be a BaseActivity or the cast throws.
     */
    public static synchronized InterstitialAdManager initialize(Context context, String adsUrl, String adsId) {
        adUnitId = adsId;
        InterstitialAdManager.adsUrl = adsUrl;
        activity = (BaseActivity) context;

        if (instance == null) {
            instance = new InterstitialAdManager(context);
        }

        return instance;
    }

    /**
     * Refreshes only the activity, so continueAfterAd reaches the most recently passed one.
     */
    public static synchronized InterstitialAdManager getInstance(Context context) {
        activity = (BaseActivity) context;

        if (instance == null) {
            instance = new InterstitialAdManager(context);
        }

        return instance;
    }

    private class InterstitialListener extends AdListener {

        Context context = null;

        public InterstitialListener(Context context) {
            this.context = context;
        }

        @Override
        public void onAdLoaded() {
            isInterstitialLoaded = true;
            super.onAdLoaded();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // After three failed reloads no further load is started here, and onScreenEvent keeps
            // continuing without an ad until some other path calls createInterstitial.
            if (loadRetryCount < 3) {
                loadRetryCount++;
                isInterstitialLoaded = false;
                createInterstitial(context);
            }
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            isInterstitialLoaded = false;
            // The outer class's context is used for the reload, not the one this listener
            // captured.
            createInterstitial(InterstitialAdManager.this.context);
            // Passing lastEvent means an ad shown on exit resumes the activity with "onAppExit".
            activity.continueAfterAd(lastEvent);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }
    }
}
