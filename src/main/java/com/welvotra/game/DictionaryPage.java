/*
 * Dictionary lookup screen. It sizes its views from the measured screen and fills the search field
 * with the last word held by MyApplication. Each search goes to a remote JSON service. SearchTask
 * shows a loading dialog and sends the request. The response callback runs on the UI thread,
 * closes the dialog, and then either rebuilds the definition list or reports an error. A back
 * press goes through the interstitial manager or straight to continueAfterAd, which closes the
 * screen. initAds starts a banner, and when the banner is ready the ad area and results are shown.
 */
package com.welvotra.game;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.garnera.ads.AdReadyListener;
import com.garnera.ads.BannerAdController;
import com.garnera.ads.InterstitialAdManager;
import com.garnera.constants.AppConstants;
import com.garnera.net.JsonHttpClient;

public class DictionaryPage extends BaseActivity {

    InterstitialAdManager interstitialManager;
    WelvoTraDatabaseHelper wordStore;
    Context appContext;

    RelativeLayout topLayout;
    RelativeLayout sub1Layout;
    RelativeLayout sub2Layout;
    RelativeLayout subLayout;
    RelativeLayout searchBox;
    RelativeLayout searchLine;
    RelativeLayout wordLine;
    RelativeLayout starShareLine;

    Context context = null;

    LinearLayout meaningLayout ;
    LinearLayout searchButtonLayout;

    EditText wordInput;
    Button searchButton;

    TextView wordText;

    ImageView icon;
    ImageView logo;

    int pageMode = 1;

    Button starButton;
    Button shareButton;

    LinearLayout addLayout;

    private LinearLayout headerLayout = null;
    private LinearLayout resultsLayout = null;
    private LinearLayout footerLayout = null;

    boolean isReady = true;

    private BannerAdController adBanner = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, and the fullscreen flag is set
        // on the same window before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // The default display's raw pixel size is stored in inherited fields before
        // super.onCreate, so the values are in place before setupViews sizes the views.
        screenPixelWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary_page);

        wordStore = new WelvoTraDatabaseHelper(this);
        currentActivity = this;
        MyApplication appData = (MyApplication)getApplicationContext();
        context = getApplicationContext();
        Typeface.createFromAsset(getAssets(), "fonts/VarelaRound-Regular.ttf");

        topLayout = (RelativeLayout) findViewById(R.id.rel1);
        subLayout = (RelativeLayout) findViewById(R.id.sub_rel1);
        sub1Layout = (RelativeLayout) findViewById(R.id.sub1_rel1);
        sub2Layout = (RelativeLayout) findViewById(R.id.sub2_rel1);
        icon = (ImageView) findViewById(R.id.imageView);
        logo = (ImageView) findViewById(R.id.imageView2);
        addLayout = (LinearLayout) findViewById(R.id.linear_add);

        searchBox = (RelativeLayout) findViewById(R.id.searchBox);
        searchLine = (RelativeLayout) findViewById(R.id.searchLine);

        ScrollView scroller = (ScrollView) findViewById(R.id.scrollView);
        meaningLayout = (LinearLayout) findViewById(R.id.meaning);

        wordInput = (EditText)findViewById(R.id.wordForDict);
        searchButton = (Button)findViewById(R.id.buttonSrch);
        wordLine = (RelativeLayout) findViewById(R.id.wordLine);
        wordText = (TextView)findViewById(R.id.word_tv);

        starShareLine = (RelativeLayout)findViewById(R.id.starShareLine);
        searchButtonLayout = (LinearLayout)findViewById(R.id.search_button);

        trackScreen(AppConstants.ScreenType.DICTIONARY_SCREEN.name());

        // getApplicationContext is cast to MyApplication, so the manifest must name that class as
        // the application; its stored word, empty by default, fills the input.
        if (appData != null) {
            wordInput.setText(appData.getLastWord());
        }

        // setupViews also looks up starButton and shareButton, so it must run before the share
        // listener below is attached, or shareButton would still be null.
        setupViews();

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a new SearchTask because an AsyncTask instance can run only
                // once; the text is sent as typed, so an empty field still sends a request.
                String word = wordInput.getText().toString();
                new SearchTask().execute(new String[]{word});

            }
        });
        interstitialManager = InterstitialAdManager.getInstance(this);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
        // A non-empty prefilled word starts a search at once; an empty field leaves the page blank
        // until the user searches.
        String word = wordInput.getText().toString();
        if (word.length() > 0) {
            new SearchTask().execute(new String[]{word});
        }
    }

    @Override
    public void continueAfterAd(String signal) {
        // Only the "onBackPressed" signal is handled; any other string does nothing and the screen
        // stays open.
        switch (signal) {
            case "onBackPressed":
                finish();
                overridePendingTransition(R.anim.slideinfromleft,
                        R.anim.slideouttoright);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The flag is set whether or not an ad follows.
        AppConstants.keepMusicOnPause = true;
        // An existing manager is fetched again from its shared instance; a null one stays null,
        // which sends the back action straight to continueAfterAd.
        if (interstitialManager != null) {
            interstitialManager = InterstitialAdManager.getInstance(this);
        }
        if (interstitialManager != null) {
            // The event name matches the only case handled in continueAfterAd.
            interstitialManager.onScreenEvent("onBackPressed");
        } else {
            continueAfterAd("onBackPressed");
        }
    }

    /**
     * Raw AsyncTask: doInBackground returns null after calling fetchJson, so onPostExecute hands
     * null to onResult, and results reach the screen through the fetchJson callback instead.
     */
    private class SearchTask extends AsyncTask {

        String searchUrl = "http://www.dictionary-host.example/engine/dictionary_search.php";
        /**
         * Created with each task, so every search has its own dialog, shown in onPreExecute and
         * dismissed in the response callback.
         */
        LoadingDialog loadingDialog = new LoadingDialog(
                DictionaryPage.this);
        JSONObject emptyJson = new JSONObject();
        String word;
        JSONObject requestJson;

        @Override
        protected Object doInBackground(Object[] params) {
            return searchWord((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialog progress2 = new ProgressDialog(getApplicationContext());
            progress2.setMessage("Please wait...");
            // Not cancellable, so it stays on screen until the response callback dismisses it.
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        protected String searchWord(String... params) {
            // The word is kept in a field because the callback uses it as the key into the
            // response's meaning object.
            word = params[0];
            requestJson = new JSONObject();
            try {
                // Fixed request fields plus the word; a JSONException here is only logged and the
                // request is still sent.
                requestJson.put("mobile", "y");
                requestJson.put("meaning", "y");
                requestJson.put("dic", "twl");
                requestJson.put("ver", "1.0");
                requestJson.put("word", word);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final JsonHttpClient jsonHttpClient = JsonHttpClient
                    .getInstance();
            jsonHttpClient.fetchJson(searchUrl, DictionaryPage.this, requestJson,
                    new JsonHttpClient.ResponseCallback() {
                        @Override
                        public void onResult(final boolean success, final JSONObject json) {
                            // Views and dialogs may only be touched on the UI thread
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Typeface mFontBody = Typeface.createFromAsset(getAssets(), "fonts/VarelaRound-Regular.ttf");
                                        // Dismissed before any parsing, so the dialog closes on
                                        // success, on failure and when parsing throws.
                                        loadingDialog.dismiss();
                                        if (success && json != null) {
                                            JSONObject data = json
                                                    .getJSONObject("meaning");
                                            // The array is read under the exact searched string; a
                                            // missing key or a missing description throws
                                            // JSONException and lands in the catch below. For
                                            // example,
                                            // {"meaning":{"cat":[{"description":"a"},{"description":"b"}]}}
                                            // for "cat" gives two rows, "- a" and "- b".
                                            JSONArray meanings = data
                                                    .getJSONArray(word);
                                            String[] definitions = new String[meanings
                                                    .length()];
                                            for (int i = 0; i < meanings
                                                    .length(); i++) {
                                                definitions[i] = meanings.getJSONObject(i)
                                                        .getString("description");

                                            }
                                            // The header quotes the field's current text, which
                                            // can differ from the searched word if the field was
                                            // edited while the request ran.
                                            wordText
                                                    .setText("Definitions of the word \""
                                                            + wordInput
                                                            .getText() + "\"");
                                            wordText
                                                    .setTextSize(
                                                            TypedValue.COMPLEX_UNIT_PX,
                                                            scaleText(14));
                                            wordText.setTextColor(Color
                                                    .parseColor("#4eaf50"));
                                            // Old rows are removed before new ones are added, so
                                            // repeated searches do not pile up; an empty array
                                            // leaves only the header.
                                            meaningLayout.removeAllViews();
                                            for (int k = 0; k < definitions.length; k++) {
                                                TextView definitionView = new TextView( getApplicationContext() );
                                                definitionView.setText("- " + definitions[k]);
                                                definitionView.setTextSize(
                                                        TypedValue.COMPLEX_UNIT_PX,
                                                        scaleText(12));
                                                definitionView.setTypeface(mFontBody);
                                                definitionView.setTextColor(Color
                                                        .parseColor("#767676"));
                                                meaningLayout.addView(definitionView);
                                            }
                                        } else {
                                            // Reached when the client reports failure or gives no
                                            // JSON; the previous definitions stay on screen.
                                            showAlert(R.string.warning, R.string.mtr, R.string.ok);
                                        }
                                    } catch (JSONException e) {
                                        // A malformed response swaps the header for an error
                                        // message in a different colour and clears the list.
                                        wordText.setText("Unable to retrieve data. Please try later.");
                                        wordText.setTextSize(
                                                TypedValue.COMPLEX_UNIT_PX,
                                                scaleText(14));
                                        wordText.setTextColor(Color
                                                .parseColor("#e92066"));
                                        meaningLayout.removeAllViews();
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                    });

            return null;
        }

        protected void onResult(String result) {

        }

    }

    /**
     * Takes string resource ids; the button's empty listener relies on the dialog closing itself
     * when a button is clicked.
     */
    public void showAlert(int title, int message, int buttonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(DictionaryPage.this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        builder.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Design units are converted to pixels through scaleWidth, scaleHeight and scaleText; every
     * size here except the logo width uses scaleWidth, so proportions follow the screen width.
     */
    private void setupViews() {
        Typeface mFontBody = Typeface.createFromAsset(getAssets(), "fonts/VarelaRound-Regular.ttf");

        topLayout.getLayoutParams().height =scaleWidth(40);
        sub1Layout.getLayoutParams().width =scaleWidth( 110);
        subLayout.getLayoutParams().width =scaleWidth( 100);
        sub2Layout.getLayoutParams().width =scaleWidth( 110);

        icon.getLayoutParams().width =scaleWidth( 20);
        icon.getLayoutParams().height =scaleWidth( 20);
        // The copy constructor keeps the width and height just set, so replacing the params
        // changes only the margins.
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(icon.getLayoutParams());
        iconParams.setMargins(scaleWidth(15), scaleWidth(0), 0, 0);
        icon.setLayoutParams(iconParams);
        logo.getLayoutParams().width =scaleHeight( 100);
        logo.getLayoutParams().height =scaleWidth( 18);
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(logo.getLayoutParams());
        logoParams.setMargins(scaleWidth(10), scaleWidth(12), scaleWidth(5),scaleWidth( 0));
        logo.setLayoutParams(logoParams);

        RelativeLayout.LayoutParams params;

        searchLine.getLayoutParams().height =scaleWidth( 40);

        // Each fresh WRAP_CONTENT params object replaces the view's own params, so any size that
        // view had before is lost.
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(scaleWidth(7), scaleWidth(7), 0, scaleWidth(0));
        searchBox.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A 233-unit left margin puts the button past the search box, which ends at 7 plus 219, or
        // 226 units, leaving a 7-unit gap.
        params.setMargins(scaleWidth(233), scaleWidth(0), scaleWidth(7),scaleWidth( 1));
        searchButtonLayout.setLayoutParams(params);
        // Width and height are set after setLayoutParams because the new params start as
        // WRAP_CONTENT and would overwrite any size set before.
        searchButtonLayout.getLayoutParams().width =scaleWidth(100);
        searchButtonLayout.getLayoutParams().height =scaleWidth(70);

        // Set after searchBox received its new params above, for the same reason.
        searchBox.getLayoutParams().height =scaleWidth( 25);
        searchBox.getLayoutParams().width =scaleWidth( 219);

        wordInput.getLayoutParams().height =scaleWidth( 25);
        wordInput.getLayoutParams().width =scaleWidth( 219);

        searchButton.getLayoutParams().height =scaleWidth( 25);
        searchButton.getLayoutParams().width =scaleWidth( 80);

        wordText.setPadding(scaleWidth(7), 0, 0, 0);

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(scaleWidth(7), scaleWidth(10), scaleWidth(7), 0);
        wordLine.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(scaleWidth(278), 0, scaleWidth(7), scaleWidth(100));
        starShareLine.setLayoutParams(params);

        // Looked up here rather than in onCreate, which attaches the share listener only after
        // calling this method.
        starButton = (Button) findViewById(R.id.star);
        shareButton = (Button) findViewById(R.id.share);

        shareButton.getLayoutParams().height =scaleWidth( 35);
        // Set after starShareLine received its new params, for the same reason as searchBox.
        starShareLine.getLayoutParams().width =scaleWidth( 50);
        starButton.getLayoutParams().width =scaleWidth( 35);
        starButton.getLayoutParams().height =scaleWidth( 35);
        shareButton.getLayoutParams().width =scaleWidth( 35);

        meaningLayout.getLayoutParams().width =scaleWidth( 260);

        // Also set after wordLine's params were replaced above, so the height is not lost to
        // WRAP_CONTENT.
        wordLine.getLayoutParams().height =scaleWidth( 40);
        wordText.getLayoutParams().height =scaleWidth( 40);

        searchButton.setTypeface(mFontBody);
        searchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(12));
        wordInput.setTypeface(mFontBody);
        wordText.setTypeface(mFontBody);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dictionary_page, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void startInit() {
        initHelpers();
    }

    private void initHelpers() {
        // The Thread is used only as a Runnable: runOnUiThread calls its run method on the UI
        // thread, and no separate thread is started.
        runOnUiThread(new Thread() {
            @Override
            public void run() {
                appContext = getApplicationContext();
                adBanner = new BannerAdController(DictionaryPage.this, new AdReadyListener() {
                    @Override
                    public void onReady() {
                        // When the banner reports it is ready, the ad area and the results are
                        // made visible.
                        setResultsVisible(true);
                    }
                });
                adBanner.showBanner(addLayout);
            }
        });
    }

    /**
     * Shows the ad container and sets the visibility of the results.
     */
    private void setResultsVisible(boolean visible) {
        // Any exception while changing visibility is caught and ignored, so the ready callback
        // never throws from here.
        try {
            addLayout.setVisibility(View.VISIBLE);
            resultsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
        }
    }

    @Override
    public void initAds() {
        // Starts the banner chain: startInit calls initHelpers, which creates the banner and shows
        // it in addLayout.
        startInit();
    }
}
