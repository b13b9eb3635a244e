/*
 * Lets the player browse game puzzles one year per page, loading them from a local database that
 * is refilled from the game server at most once a day. On first setup, initAds starts
 * GamesFetchTask. Its network callback stores the new games, rereads the database and then posts
 * refreshPagerView to the UI thread, which builds one pager page for each year from the newest
 * stored year back to AppConstants.baseYear. Moving to the puzzle list, settings or exit goes
 * through the interstitial manager's onScreenEvent, and continueAfterAd acts on the same event
 * names. Clicks also drive a four-state sound cycle saved in shared preferences, Play Games
 * leaderboard and achievement flows that resume after sign-in, sharing, and in-app purchase.
 */
package com.welvotra.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.garnera.ads.AdReadyListener;
import com.garnera.ads.BannerAdController;
import com.garnera.ads.InterstitialAdManager;
import com.garnera.constants.AppConstants;
import com.garnera.fcm.MyFirebaseMessagingService;
import com.garnera.model.AppBillingAPI3;
import com.garnera.model.PuzzleDownloader;
import com.garnera.net.JsonHttpClient;
import com.garnera.prefs.SharedPrefsHelper;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class YearMonthActivity extends BaseActivity {
	/**
	 * Set in onCreate and handed to PuzzleGroupFragment whenever the pager is rebuilt; being
	 * static, it holds the most recently created instance.
	 */
	static BaseActivity instance;
	LinearLayout logoLayout, forAddLayout ;
	RelativeLayout bodyContentLayout;
	RelativeLayout leaderboardLayout;
	RelativeLayout achievementLayout;
	RelativeLayout settingsLayout;
	Context appContext;
	String gameId;
	String gameWord;
	String pWordsJson;
	Activity activity;
	SoundPool soundPool;
	int clickSoundId;
	ThemePagerAdapter pagerAdapter;
	InterstitialAdManager interstitialManager;
	private TextView titleText = null;
	private TextView pageYearText = null;
	private RelativeLayout headingLayout = null;
	private RelativeLayout containerLayout = null;
	private RelativeLayout subHeadingLayout = null;
	private RelativeLayout viewPagerLayout = null;
	private RelativeLayout pageIndicatorLayout = null;
	private RelativeLayout noPuzzleLayout=null;
	private LinearLayout firstLinearLayout = null;
	private LinearLayout shareLayout = null;
	private LinearLayout soundLayout=null;
	private LinearLayout pageYearLayout=null;
	private LinearLayout lacLayout=null;
	private ImageView soundIcon=null;
	private ImageView shareIcon=null;
	private ImageView prevIcon=null;
	private ImageView nextIcon=null;
	private ImageView extraIcon=null;
	private ViewPager viewPager=null;
	private Button noPuzzle=null;
	private boolean scoreSent = false;
	/**
	 * Guards addAdContainer so the ad wrapper is attached to forAddLayout on the first call only.
	 */
	boolean firstTime = true;
	private com.google.android.gms.common.api.GoogleApiClient apiClient = null;
	private ConnectionResult connectionResult = null;
	int selectedPosition = -1;
	String doneStatus = "NotDone";
	boolean buttonSoundOn = false;
	boolean bgSoundOn = false;
	TextView headerText = null;
	/**
	 * Holds the server's last "updtdate" under key "upDateDate"; loadUpdateDate sends it back as
	 * "date" in the next getgames request.
	 */
	public SharedPreferences updateDatePrefs = null;
	SharedPreferences.Editor updateDateEditor = null;
	public SharedPreferences reviewPrefs = null;
	SharedPreferences.Editor reviewEditor = null;
	public SharedPreferences defaultPrefs = null;
	/**
	 * Set to "no" before each fetch and stored with every inserted game.
	 */
	String levelCompleted = "";
	long gameDate = 0;
	String gameName = "";
	String updateDate = "";
	/**
	 * Remember which Play Games screen the user asked for, so onGameServicesSignIn can resume it
	 * once the connection succeeds; openAchievements and openLeaderboard each set exactly one, and
	 * resetSignInFlags clears both.
	 */
	private boolean achievementPending = false, leaderboardPending = false;
	private BannerAdController adBanner = null;
	/**
	 * Stays true until onRestart, so initAds runs the daily fetch, token registration, random ad
	 * placement and heading elevation only on the first start, not after returning from the
	 * stopped state.
	 */
	private boolean firstLoad = true;
	private Timer refreshTimer = null;
	private AlertDialog.Builder alertBuilder = null;
	private AlertDialog dialog = null;
	private Vector<String> pendingWords = null;
	private LinearLayout adPanel = null, adWrapper = null,spareLayout=null;
	AlertDialog.Builder dialogBuilder = null;
	private AppBillingAPI3 billingApi = null;


    /**
     * Number of year pages, computed as latestYear - AppConstants.baseYear + 1. If
     * refreshPagerView throws before setting it, it keeps its earlier value (0 at first), and with
     * 0 updateNoPuzzleVisibility shows the no-puzzle panel.
     */
    int pageCount=0;
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	/**
	 * Parsed from the first entry of storedMonths by loadYearMonthList; latestMonth is an index
	 * into PuzzleGridAdapter.monthCodes.
	 */
	private int latestMonth = 0, latestYear = 0;
	/**
	 * Pager index where 0 is latestYear and page i shows latestYear - i.
	 */
	int currentPage = 0;
	private int displayedYear = 0;
    @Override
    protected void onResume() {
        super.onResume();
		loadSoundPrefs();
		updateSoundIcon();
    }
    @Override
    protected void onPause() {
    	super.onPause();
    }
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		setContentView(R.layout.activity_year_month);
		currentActivity = this;
		initSignIn(this);
		containerLayout = (RelativeLayout) findViewById(R.id.rlMAinContainer);
		forAddLayout = (LinearLayout) findViewById(R.id.forAdd);
		activity = this;
		// The "updateDate" and "reviewCounter" files are opened once here, and their editors are
		// kept for later writes.
		updateDatePrefs = activityRef.getSharedPreferences("updateDate", Context.MODE_PRIVATE);
		updateDateEditor = updateDatePrefs.edit();
		reviewPrefs = activityRef.getSharedPreferences("reviewCounter", Context.MODE_PRIVATE);
		reviewEditor = reviewPrefs.edit();
		logoLayout = (LinearLayout) findViewById(R.id.viewLayoutunderLogo);
		logoLayout.getLayoutParams().height = scaleHeight(2);
		soundLayout = (LinearLayout) findViewById(R.id.soundLayout);
		shareLayout = (LinearLayout) findViewById(R.id.shareOnekyLayout);
		headingLayout = (RelativeLayout) findViewById(R.id.rlHeading);
		bodyContentLayout = (RelativeLayout) findViewById(R.id.rlBodyContent);
		soundIcon = (ImageView) findViewById(R.id.bgoff);
		shareIcon = (ImageView) findViewById(R.id.shareOneky);
		// Created here; later screen events fetch it again through getInstance, and only when this
		// field is non-null.
		interstitialManager = InterstitialAdManager.initialize(this, "http://www.adnetwork.example/index.php", "ca-app-pub-0000000000000000/0000000000");
		applyHeadingColor();
		instance = this;
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		subHeadingLayout = (RelativeLayout) findViewById(R.id.rlSubHeading);
		viewPagerLayout = (RelativeLayout) findViewById(R.id.rlViewPager);
		pageYearLayout = (LinearLayout) findViewById(R.id.llPageYear);
		lacLayout = (LinearLayout) findViewById(R.id.llLAC);
		pageYearText = (TextView) findViewById(R.id.tvPageYear);
		prevIcon = (ImageView) findViewById(R.id.ivPrev);
		prevIcon.setOnClickListener(this);
		nextIcon = (ImageView)findViewById(R.id.ivNext);
		nextIcon.setOnClickListener(this);
		noPuzzleLayout = (RelativeLayout) findViewById(R.id.rlNoPuzzle);
		noPuzzle=(Button)findViewById(R.id.btnNoPuzzle);
		noPuzzle.setOnClickListener(this);
		pageIndicatorLayout = (RelativeLayout) findViewById(R.id.rlPageIndicator);
		leaderboardLayout = (RelativeLayout) findViewById(R.id.rlLeaderboard);
		leaderboardLayout.setOnClickListener(this);
		achievementLayout = (RelativeLayout) findViewById(R.id.rlAchievement);
		achievementLayout.setOnClickListener(this);
		settingsLayout = (RelativeLayout) findViewById(R.id.rlSettings);
		settingsLayout.setOnClickListener(this);
		soundLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		initSound();
		// Button clicks make a sound by default when the preference has never been written.
		buttonSoundOn = SharedPrefsHelper.getBoolean(getBaseContext(), "is_game_button_sound_on", true);
		String firePin = SharedPrefsHelper.getString(getApplicationContext(), "fire_base_pin", "");
		boolean isFirePinSendToServer = SharedPrefsHelper.getBoolean(getApplicationContext(), "is_fire_base_pin_send_to_server", false);
		// The stored push token is sent only until the server confirms it. sendFirebasePin sets
		// the flag only on a "success" reply, so a failed send is tried again on the next
		// onCreate.
		if (!isFirePinSendToServer && firePin.length() > 0) sendFirebasePin(firePin);
	}
	/**
	 * Shows a non-cancelable loading dialog, then asks the server for new games. The reply comes
	 * through a callback, so doInBackground returns null at once and onPostExecute has nothing to
	 * act on. When a request is made, the dialog is dismissed from the callback's finally block.
	 */
	private class GamesFetchTask extends AsyncTask {
		LoadingDialog loadingDialog = new LoadingDialog(YearMonthActivity.this);
		JSONObject requestJson = null;
		JSONObject cachedJson = null;
		JSONArray pWordsArray = null;

		@Override
		protected Object doInBackground(Object[] objects) {
			return fetchGames((String[]) objects);
		}
		@Override
		protected void onPostExecute(Object o) {
			onResultText((String) o);

		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.setCancelable(false);
			loadingDialog.show();
		}
		/**
		 * Receives the return value of fetchGames, which is always null, and does nothing with it.
		 */
		protected void onResultText(String s) {
		}

		/**
		 * lastUpdateTime defaults to 0 when absent, so the difference from the current time is
		 * always at least a day and the first run always builds a request.
		 */
		protected String fetchGames(String... strings) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activityRef
			);
			long lastTime = prefs.getLong(
					"lastUpdateTime", 0);
			long currentTime = System
					.currentTimeMillis();
			// fetch new games at most once a day
			if ((currentTime - lastTime) >= 86400000) {

				levelCompleted = "no";
				try {
					requestJson = new JSONObject();
					requestJson.put("action", "getgames");
					// Sends the last saved update date, or the in-memory updateDate when nothing
					// has been stored under "upDateDate".
					requestJson.put("date", ""
							+ loadUpdateDate());
					try {
						// Sends the installed package's version name; if the package lookup fails,
						// the request goes out without "ver".
						requestJson.put("ver", activityRef.getPackageManager()
								.getPackageInfo(activityRef.getPackageName(), 0).versionName);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					JsonHttpClient.getInstance().fetchJson("http://api.gameserver.example/engine/index.php", YearMonthActivity.this, requestJson, new JsonHttpClient.ResponseCallback() {
						@Override
						public void onResult(boolean success, JSONObject json) {

							// Parsing and database inserts run on a new thread, apart from
							// whichever thread delivers the callback.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										// Games are stored only when "check" equals Success,
										// ignoring case. In every other case nothing is inserted,
										// but the finally block still reloads the pager from the
										// database.
										if (json != null
												&& json.optString("check").equalsIgnoreCase("Success")) {

											JSONArray array = json.getJSONArray("games");
											for (int i = 0; i < array.length(); i++) {
												JSONObject object = array
														.getJSONObject(i);
												gameId = object
														.getString("id");
												gameWord = object
														.getString("word");
												// gmdate arrives as a string of epoch seconds. It is
												// stored as given and multiplied by 1000 only for
												// the date formatter.
												gameDate = Long
														.parseLong(object
																.getString("gmdate"));
												SimpleDateFormat sdf = new SimpleDateFormat(
														"MMM dd");
												gameName = sdf.format(gameDate * 1000L);
												gameName = "";
												// A game without a p_words array is skipped by
												// continue, so no row is inserted for it.
												try {
													pWordsArray = object.getJSONArray("p_words");
												} catch (Exception e) {
													e.printStackTrace();
													continue;
												}
												pWordsJson = pWordsArray.toString();
												activityHelper
														.insertPossibleWords(
																gameWord, pWordsJson, gameId,
																levelCompleted, gameName, gameDate);
											}
											// Saved only after the whole loop succeeds. If any
											// game throws a JSON or parse error, control jumps to
											// the catch, the date is not saved, and the next fetch
											// asks again from the older date.
											updateDate = json
													.getString("updtdate");
											saveUpdateDate(updateDate);
										}
									}catch (Exception e){
										reportException(e);
									}finally {
										// Runs whether parsing succeeded or not: the helper is
										// recreated and storedMonths reread before the UI reload
										// is scheduled and the dialog closed.
										try {
											activityHelper = new WelvoTraDatabaseHelper(
													activityRef);
											storedMonths = activityHelper.getGameList();
										} catch (Exception e) {
											reportException(e);
										}
										loadDataInBackground();
										loadingDialog.dismiss();
									}

								}
							}).start();
						}
					});
				} catch (Exception e) {
					// A failure while building or sending the request still shows whatever games
					// are already stored locally.
					e.printStackTrace();

					loadDataInBackground();
					loadingDialog.dismiss();
				}
			}

			return null;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		firstLoad = false;
	}
	@Override
	public void initAds() {

		initBilling();
		if (firstLoad) {
			MyFirebaseMessagingService.registerFcmToken(this);
			new GamesFetchTask().execute(new String[0]);
			randomizeAdLayout();
			applyHeadingElevation();
		}
		onFinishSetup();
	}
	/**
	 * The worker thread only posts refreshOnUiThread and then calls hideLoadingDialog, so nothing
	 * heavy runs here.
	 */
	private void loadDataInBackground() {
		new Thread() {

			public void run() {
				try {
					refreshOnUiThread();
					hideLoadingDialog();
				} catch (Exception e) {
					e.printStackTrace();
					reportException(e);
				}
			}
		}.start();

	}
    /**
     * The catch covers the case where adWrapper is still null because addAdContainer has not run
     * yet.
     */
    private void setAdLayoutVisible(boolean isVisible) {
		try {
			adWrapper.setVisibility(isVisible ? View.VISIBLE
					: View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Steps run in order on the UI thread: the ad container must exist before initBannerAd fills
	 * adPanel, and refreshPagerView must set pageCount before updateNoPuzzleVisibility reads it.
	 * Any exception is swallowed, so a failing step skips the later steps.
	 */
	private void refreshOnUiThread() {
        appContext = getApplicationContext();
		runOnUiThread(new Thread() {
			public void run() {
				try {
					getLastDate();
					addAdContainer();
					initAdLayout();
					refreshPagerView();
					updateNoPuzzleVisibility();
				}catch (Exception e){
				}
			}
		});

	}
	/**
	 * Reads "Last_Date" from the "Date" preferences file, returning 0 when absent.
	 */
	public long getLastDate() {
		SharedPreferences sharedPreferences = getSharedPreferences("Date", Context.MODE_PRIVATE);
		return sharedPreferences.getLong("Last_Date", 0);
	}
	private void initAdLayout() {
			initBannerAd();
	}

	/**
	 * Builds a hidden vertical wrapper holding adPanel. Because this already runs on the UI
	 * thread, runOnUiThread executes at once, so adPanel exists before initBannerAd uses it.
	 */
	private void addAdContainer() {
		runOnUiThread(new Thread() {
			public void run() {
				adPanel = new LinearLayout(YearMonthActivity.this);
				LayoutParams wrapperParams = new LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				adWrapper = new LinearLayout(YearMonthActivity.this);
				adWrapper.setVisibility(View.GONE);
				adWrapper.setLayoutParams(wrapperParams);
				adWrapper.setOrientation(LinearLayout.VERTICAL);
				LayoutParams params = new LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.RIGHT;
				if (firstTime == true) {
					firstTime = false;
					adWrapper.addView(adPanel);
					forAddLayout.addView(adWrapper);
				}

			}
		});
	}

	/**
	 * Creates the billing wrapper on the UI thread. Only a successful purchase of the
	 * all-game-access product id, matched ignoring case, starts the full puzzle download.
	 */
	private void initBilling() {
		runOnUiThread(new Thread() {
			public void run() {
				appContext = getApplicationContext();
				billingApi = new AppBillingAPI3(YearMonthActivity.this,
						appContext);
				billingApi
						.setPurchaseListener(new AppBillingAPI3.PurchaseListener() {

							@Override
							public void onPurchaseSucceeded(String productId) {
								if (productId.equalsIgnoreCase("welvotra_all_game_access")) {
									onFullAccessPurchased();
								}

							}

							@Override
							public void onPurchaseVerificationFailed() {

							}
						});
			}
		});

	}

	/**
	 * The wrapper stays GONE until the banner reports onReady, so no empty ad space is shown
	 * before an ad loads.
	 */
	private void initBannerAd() {
		runOnUiThread(new Thread() {
			public void run() {
				appContext = getApplicationContext();
				adBanner = new BannerAdController(YearMonthActivity.this,
						new AdReadyListener() {

							@Override
							public void onReady() {
								setAdLayoutVisible(true);
							}
						});
				adBanner.showBanner(adPanel);
			}
		});

	}



	@Override
	public void showShareDialog() {
		AlertDialog.Builder shareDialogBuilder = new AlertDialog.Builder(this);
		shareDialogBuilder.setTitle("Show Your Love!");
		shareDialogBuilder
		.setMessage("Share Daily Word Search with your friends on:");
		shareDialogBuilder.setPositiveButton("Facebook",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				shareOnFacebook();
			}
		});
		shareDialogBuilder.setNegativeButton("Twitter",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				shareOnTwitter();
			}
		});
		shareDialogBuilder.show();
	}
	/**
	 * Opens the Facebook sharer through an ACTION_VIEW intent. Any exception, such as no app being
	 * able to handle the intent, is ignored.
	 */
	private void shareOnFacebook() {

		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri
					.parse("https://www.facebook.com/sharer/sharer.php?u=www.sharepage.example"));
			startActivity(intent);
		} catch (Exception e) {
		}

	}
	private void shareOnTwitter() {
	}

	private void refreshHeader() {


	}

	@Override
	public void onFullAccessPurchased() {
		new PuzzleDownloader(this).startDownload();

	}

	@Override
	public void continueAfterAd(String event) {
		switch (event) {
			case "gotoPuzzleListActivity":
				AppConstants.keepMusicOnPause = true;
				Intent intent = new Intent(this, PuzzleListActivity.class);
				// yearMonth is the field set by onYearMonthSelected just before the ad event was
				// raised.
				intent.putExtra("year_month", yearMonth);
				startActivityForResult(intent, 101);
				overridePendingTransition(R.anim.slideinfromright, R.anim.slideouttoleft);
				break;
			case "settingsDrawerClicked":

				Intent settingsIntent = new Intent(this,
						SettingsActivity.class);
				startActivity(settingsIntent);
				overridePendingTransition(R.anim.slideinfromright,
						R.anim.slideouttoleft);
				break;
			case "onAppExit":

				Intent exitIntent = new Intent(this, AppExit.class);
				startActivity(exitIntent);
				finish();
				overridePendingTransition(R.anim.slideinfromleft,
						R.anim.slideouttoright);
				break;
		}

	}

	/**
	 * On Lollipop and later the heading bars get elevation shadows; earlier versions show
	 * logoLayout instead.
	 */
	private void applyHeadingElevation() {
		runOnUiThread(new Thread() {
			public void run() {
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
					headingLayout.setElevation(getResources().getDimension(R.dimen.app_bar_elevation));
					subHeadingLayout.setElevation(getResources().getDimension(R.dimen.cardview_elevation));
				} else{
					logoLayout.setVisibility(View.VISIBLE);

				}
				refreshHeader();
			}
		});

	}

	/**
	 * Worked example: if latestYear is baseYear + 2, pageCount is 3, and pages 0, 1 and 2 show
	 * latestYear, latestYear - 1 and latestYear - 2. The next arrow shows only when there is more
	 * than one page.
	 */
	private void refreshPagerView() {
		try {
			loadYearMonthList();
			// Sets the year label to latestYear; the loop repeats the same assignment once per
			// stored month.
			for (int i = 0; i < storedMonths.size(); i++) {
				pageYearText.setText("" + latestYear);
			}
			pageCount = latestYear - AppConstants.baseYear + 1;
			if (pageCount > 1) {
				nextIcon.setVisibility(View.VISIBLE);
			}
			// Every page fragment comes from newInstance with its page index.
			PuzzleGroupFragment singleFragment = new PuzzleGroupFragment(instance,
					latestYear, latestMonth);
			fragments = new ArrayList<Fragment>();
			for (int i = 0; i < pageCount; i++) {
				fragments.add(singleFragment.newInstance(i));
			}
			pagerAdapter = new ThemePagerAdapter(getSupportFragmentManager(),
					fragments, this);
			viewPager.setAdapter(pagerAdapter);
			PageIndicator pageIndicator = (CirclePageIndicator) findViewById(R.id.pageIndicator);
			pageIndicator.setViewPager(viewPager);
			// The pager starts at page 0, the newest year, so there is nothing before it.
			prevIcon.setVisibility(View.INVISIBLE);

			// The listener is set on the indicator, which becomes the pager's listener after
			// setViewPager and passes page changes on.
			pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(final int position) {
					// The index is saved so that onActivityResult and reloadPager can return to
					// the same year. With pageCount 1, page 0 is also the last page, so prev is
					// shown and next is hidden.
					currentPage = position;
					final String loadedYear = String.valueOf(latestYear
							- position);
					displayedYear = Integer.parseInt(loadedYear);
					pageYearText.setText(loadedYear);
					SharedPrefsHelper.putInt(getBaseContext(), "current_year_list_displayed", currentPage);

					if (currentPage == pageCount - 1) {
						prevIcon.setVisibility(View.VISIBLE);
						nextIcon.setVisibility(View.INVISIBLE);
					} else {
						if (currentPage == 0) {
							nextIcon.setVisibility(View.VISIBLE);
							prevIcon.setVisibility(View.INVISIBLE);
						}else{
							nextIcon.setVisibility(View.VISIBLE);
							prevIcon.setVisibility(View.VISIBLE);
						}

					}
				}

				@Override
				public void onPageScrolled(final int position, final float positionOffset,
										   final int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(final int state) {

				}
			});
		} catch (Exception e) {
			reportException(e);
		}

	}

	/**
	 * Treats the first entry from getGamesGroupedByMonth as the newest and expects "year-code"
	 * text. For example, "Y-code" gives latestYear Y and latestMonth equal to the position of code
	 * in monthCodes, or -1 when code is not listed.
	 */
	private void loadYearMonthList() {

		try {
			activityHelper = new WelvoTraDatabaseHelper(activityRef);
			storedMonths = activityHelper.getGamesGroupedByMonth();
		} catch (Exception e) {
			reportException(e);
		}

        String yearMonth = "";
        if(storedMonths.size()>0){
            yearMonth = storedMonths.get(0).getYearMonth();
        }
		String[] parts = yearMonth.split("-");


		if (parts.length > 0) {
			latestYear = Integer.parseInt(parts[0]);
			latestMonth = Arrays.asList(PuzzleGridAdapter.monthCodes)
					.indexOf(parts[1]);
			displayedYear = latestYear;
		}

	}

	public void applyHeadingColor() {
		headingLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
				R.color.primary));
	}


	@Override
	public void onClick(View view) {
		if (buttonSoundOn) {
			playClickSound();
		}
		switch (view.getId()) {
			case R.id.rlAchievement:
				openAchievements();
				break;
			case R.id.rlLeaderboard:
				try {
					openLeaderboard();
				} catch (Exception e) {
					reportException(e);
				}
				break;
			case R.id.rlSettings:
				openSettings();
				break;
			case R.id.soundLayout:
				toggleSound();
				break;

			case R.id.shareOnekyLayout:
				shareApp();
				break;

			case R.id.ivNext:
				if (currentPage == pageCount)
					return;
				else {
					viewPager.setCurrentItem(currentPage + 1);
				}
				break;
			case R.id.ivPrev:
				if (currentPage == 0)
					return;
				else {
					viewPager.setCurrentItem(currentPage - 1);
				}
				break;
			case R.id.btnNoPuzzle:
				restartActivity();
			default:
				break;
		}
	}
	/**
	 * nextInt(100) yields 0 to 99, so values 51 to 99 (49 of 100) put the ad at the top and 0 to
	 * 50 (51 of 100) put it at the bottom.
	 */
	private void randomizeAdLayout() {
		Random random = new Random();
		int next = random.nextInt(100);
		if (next > 50)
			layoutAdAtTop();
		else
			layoutAdAtBottom();
	}

	/**
	 * addRule with 0 clears the earlier bottom alignment. The ad sits under the sub-heading, the
	 * pager under the ad, and the page indicator is pinned to the bottom.
	 */
	private void layoutAdAtTop() {
		RelativeLayout.LayoutParams adLayoutParams = (RelativeLayout.LayoutParams) forAddLayout
				.getLayoutParams();
		adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		adLayoutParams.addRule(RelativeLayout.BELOW, R.id.rlSubHeading);
		forAddLayout.setLayoutParams(adLayoutParams);
		RelativeLayout.LayoutParams buttonLayoutParams = (RelativeLayout.LayoutParams) viewPagerLayout
				.getLayoutParams();
		buttonLayoutParams.addRule(RelativeLayout.BELOW, R.id.forAdd);
		viewPagerLayout.setLayoutParams(buttonLayoutParams);
		RelativeLayout.LayoutParams pageIndicatorParams = (RelativeLayout.LayoutParams) pageIndicatorLayout
				.getLayoutParams();
		pageIndicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pageIndicatorLayout.setLayoutParams(pageIndicatorParams);
	}

	/**
	 * The ad is pinned to the bottom and the sub-heading to the top, leaving the XML layout order
	 * unchanged otherwise.
	 */
	private void layoutAdAtBottom() {
		RelativeLayout.LayoutParams adLayoutParams = (RelativeLayout.LayoutParams) forAddLayout
				.getLayoutParams();
		adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		forAddLayout.setLayoutParams(adLayoutParams);
		RelativeLayout.LayoutParams subHeadingParams =(RelativeLayout.LayoutParams)subHeadingLayout
				.getLayoutParams();
		subHeadingParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		subHeadingLayout.setLayoutParams(subHeadingParams);


	}

	/**
	 * A page count of 0 shows the no-puzzle panel with its restart button.
	 */
	private void updateNoPuzzleVisibility() {
		try {
			if (pageCount == 0) {
				noPuzzleLayout.setVisibility(View.VISIBLE);
			} else {
				noPuzzleLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}

    String yearMonth;
	@Override
	public void onYearMonthSelected(String yearMonth) {
        this.yearMonth= yearMonth;
		AppConstants.keepMusicOnPause = true;
		if(interstitialManager != null){
			interstitialManager = InterstitialAdManager.getInstance(activity);
		}
		if(interstitialManager != null){
			interstitialManager.onScreenEvent("gotoPuzzleListActivity");
		}
	}

	/**
	 * commit writes synchronously, which is acceptable because the fetch callback calls this from
	 * a worker thread.
	 */
	public void saveUpdateDate(final String date) {
		updateDateEditor.putString("upDateDate", date);
		updateDateEditor.commit();

	}

	/**
	 * Falls back to the current field value when nothing is stored, and keeps the loaded value in
	 * updateDate.
	 */
	private String loadUpdateDate() {
		updateDate = updateDatePrefs.getString("upDateDate", updateDate);
		return updateDate;

	}

	@Override
	public void onBackPressed() {
		AppConstants.keepMusicOnPause = true;
		if (interstitialManager != null) {
			interstitialManager = InterstitialAdManager.getInstance(activity);
		}
		if (interstitialManager != null) {
			interstitialManager.onScreenEvent("onAppExit");
		}


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundPool.release();
	}

	/**
	 * Allows up to 10 simultaneous streams on the music stream, and loads the click sound once for
	 * reuse.
	 */
	private void initSound() {
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		clickSoundId = soundPool.load(this, R.raw.click, 1);

	}
	/**
	 * Passes the current music-stream volume as both the left and right volume, at priority 1,
	 * with no loop and normal rate.
	 */
	public void playClickSound() {
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		float volume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		soundPool.play(clickSoundId, volume, volume, 1, 0, 1f);

	}
	/**
	 * Defaults are button sound on and background music off when the keys are absent.
	 */
	private void loadSoundPrefs() {
		buttonSoundOn = SharedPrefsHelper.getBoolean(getBaseContext(), "is_game_button_sound_on", true);

		bgSoundOn = SharedPrefsHelper.getBoolean(getBaseContext(), "status", false);
	}
	/**
	 * Picks one drawable for each of the four on/off combinations of button sound and music.
	 */
	public void updateSoundIcon() {
		if (buttonSoundOn == false && bgSoundOn == false) {
			soundIcon.setImageResource(R.drawable.forebackoffwhite);
		} else if (buttonSoundOn == true && bgSoundOn == false) {
			soundIcon.setImageResource(R.drawable.foreonbackoffwhite);
		} else if (buttonSoundOn == false && bgSoundOn == true) {
			soundIcon.setImageResource(R.drawable.foreoffbackonwhite);
		} else if (buttonSoundOn == true && bgSoundOn == true) {
			soundIcon.setImageResource(R.drawable.forebackonwhite);
		}

	}
	/**
	 * Steps through a fixed cycle: both off, then button only, then music only, then both on, then
	 * both off again. From the defaults (button on, music off), the first tap gives music only.
	 * Music is restarted only when entering music-only and stopped only when leaving both-on; each
	 * branch writes both flags so preferences always match the icon.
	 */
	public void toggleSound() {
		loadSoundPrefs();

		if (buttonSoundOn == false && bgSoundOn == false) {
			updateSoundIcon();
			buttonSoundOn = true;
			bgSoundOn = false;
			soundIcon.setImageResource(R.drawable.foreonbackoffwhite);
			SharedPrefsHelper.putBoolean(getBaseContext(), "is_game_button_sound_on",
					buttonSoundOn);
			SharedPrefsHelper.putBoolean(getBaseContext(), "status",
					bgSoundOn);
			playClickSound();

		} else if (buttonSoundOn == true && bgSoundOn == false) {
			updateSoundIcon();
			buttonSoundOn = false;
			bgSoundOn = true;
			soundIcon.setImageResource(R.drawable.foreoffbackonwhite);
			SharedPrefsHelper.putBoolean(getBaseContext(), "is_game_button_sound_on",
					buttonSoundOn);

			SharedPrefsHelper.putBoolean(getBaseContext(), "status",
					bgSoundOn);
			musicPlayer.stopMusic();
			musicPlayer.startMusic();

		} else if (buttonSoundOn == false && bgSoundOn == true) {
			updateSoundIcon();
			buttonSoundOn = true;
			bgSoundOn = true;
			soundIcon.setImageResource(R.drawable.forebackonwhite);
			SharedPrefsHelper.putBoolean(getBaseContext(), "is_game_button_sound_on",
					buttonSoundOn);
			SharedPrefsHelper.putBoolean(getBaseContext(), "status",
					bgSoundOn);
			playClickSound();

		} else if (buttonSoundOn == true && bgSoundOn == true) {
			musicPlayer.stopMusic();
			updateSoundIcon();

			buttonSoundOn = false;
			bgSoundOn = false;
			soundIcon.setImageResource(R.drawable.forebackoffwhite);
			SharedPrefsHelper.putBoolean(getBaseContext(), "is_game_button_sound_on",
					buttonSoundOn);
			SharedPrefsHelper.putBoolean(getBaseContext(), "status",
					bgSoundOn);

		}
	}
	/**
	 * Settings open from continueAfterAd under "settingsDrawerClicked", after the interstitial
	 * manager handles the event.
	 */
	private void openSettings() {
		AppConstants.keepMusicOnPause = true;
		if(interstitialManager != null){
			interstitialManager = InterstitialAdManager.getInstance(this);
		}if(interstitialManager != null){
			interstitialManager.onScreenEvent("settingsDrawerClicked");
		}
	}
	@Override
	public void onActivityResult(final int requestCode,
																	final int responseCode, final Intent intent) {
		if (billingApi == null || billingApi.iabHelper == null
				|| !billingApi.iabHelper.handleActivityResult(requestCode, responseCode, intent)) {

			super.onActivityResult(requestCode, responseCode, intent);
			if (responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED
					&& requestCode == 5001 || responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED
					&& requestCode == 33 || responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED
					&& requestCode == 9001) {
				signInManager.disconnect();
			} else {
				if (requestCode == 9001) {
					signInManager.onActivityResult(requestCode, responseCode,
							intent);

				}
			}
			if (requestCode == 5001 || requestCode == 33) {
				resetSignInFlags();
			}
			if(requestCode == 101){
				// The pager is looked up again from the layout before the adapter is replaced.
				if (viewPager != null) {
					viewPager = null;
					viewPager = (ViewPager) findViewById(R.id.viewPager);

				}
				refreshPagerView();
				int index = SharedPrefsHelper.getInt(
						getBaseContext(), "current_year_list_displayed", 0);
				if (viewPager != null) {
					viewPager.setCurrentItem(index);
				}
			}
		}
	}
	/**
	 * If not connected, this marks the leaderboard as pending and connects; onGameServicesSignIn
	 * then calls submitScore.
	 */
	private void openLeaderboard() {
		achievementPending = false;
		leaderboardPending = true;
		if (signInManager.isConnected()) {
			submitScore();
		} else  {
			signInManager.autoSignIn = true;
			signInManager.connect();
		}
	}
	/**
	 * The score is the count of all input words in the database, or 0 if that query fails. It is
	 * submitted before the leaderboard opens with request code 33, and on any error the sign-in
	 * client reconnects.
	 */
	private void submitScore() {
		try {
			showLoadingDialog();
			int wordsCount = 0;
			scoreSent = false;

			try {
				wordsCount = activityHelper.countAllInputWords();
			} catch (Exception e) {
				reportException(e);
			}
			if (signInManager.isConnected()) {
				// send the score to Google Play and show leaderboard
				try {
					Games.Leaderboards.submitScore(signInManager.client, getString(R.string.leaderboard_most_words_found), wordsCount);
					if (signInManager.isConnected()) {
						startActivityForResult(Games.Leaderboards.getLeaderboardIntent(signInManager.client, getString(R.string.leaderboard_most_words_found)), 33);
					}
				} catch (Exception e) {
					reportException(e);
					signInManager.reconnect();
				}
			}
			hideLoadingDialog();
		} catch (Exception e) {
			hideLoadingDialog();

		}
	}
	/**
	 * Does the same rebuild as the 101 result path, but posts it to the UI thread so it can be
	 * called from any thread.
	 */
	public void reloadPager(){
		runOnUiThread(new Runnable() {
			public void run() {
				if (viewPager != null) {
					viewPager = null;
					viewPager = (ViewPager) findViewById(R.id.viewPager);
				}
				refreshPagerView();
				int index = SharedPrefsHelper.getInt(
						getBaseContext(), "current_year_list_displayed", 0);
				if (viewPager != null) {
					viewPager.setCurrentItem(index);
				}
			}
		});
	}

	/**
	 * achievementsShown is cleared first so that showAchievements passes its once-only guard.
	 */
	private void openAchievements() {
		achievementPending = true;
		leaderboardPending = false;
		if (signInManager.isConnected()) {
			achievementsShown= false;
			showAchievements();
		} else {
			signInManager.autoSignIn = true;
			signInManager.connect();
		}
	}
	/**
	 * The flag stops the achievements screen from opening twice until resetSignInFlags or
	 * openAchievements clears it.
	 */
	private void showAchievements() {
		if (!achievementsShown) {
			achievementsShown = true;
			signInManager.showAchievements();
		}
	}

	/**
	 * Turns on auto sign-in for later launches and resumes whichever flow was pending; the
	 * achievement flow wins if both flags were somehow set.
	 */
	public void onGameServicesSignIn(Bundle bundle){
		SharedPrefsHelper.putBoolean(getBaseContext(), "is_auto_sign_in", true);
		if (achievementPending) {
			resumeAchievementFlow();
		} else if (leaderboardPending) {
			submitScore();
		}
	}
	public void resumeAchievementFlow() {
		signInManager.showAchievements();
	}
	public void resetSignInFlags() {
		achievementsShown = false;
		achievementPending = false;
		leaderboardPending = false;
	}
	/**
	 * Posts the push token on a worker thread. Unlike getgames, the reply's "check" is compared
	 * case-sensitively to "success", and any parse error leaves the sent flag unset.
	 */
	private void sendFirebasePin(final String pToken) {
			new Thread() {
				@Override
				public void run() {
					JSONObject requestJson = new JSONObject();
					try {
						requestJson.put("action", "insert_pin");
						requestJson.put("device", "AP");
						requestJson.put("pin", pToken);
						requestJson.put("ver", "1.11");
						JsonHttpClient.getInstance().fetchJson("http://api.gameserver.example/engine/index.php", YearMonthActivity.this, requestJson, new JsonHttpClient.ResponseCallback() {
							@Override
							public void onResult(final boolean success, final JSONObject response) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											if (response != null && response.getString("check").equals("success")) {
												SharedPrefsHelper.putBoolean(getApplicationContext(), "is_fire_base_pin_send_to_server", true);
											}
										} catch (Exception ignored) {
										}
									}
								}).start();
							}
						});
					} catch (Exception e) {
						reportException(e);
					}
				}
			}.start();
	}
	/**
	 * Logs a share event tagged with the app version, then opens the system share chooser with the
	 * promotional text.
	 */
	private void shareApp() {
		String text = "Try out this excellent word game - Word Blox Games - https://play.google.com/store/apps/details?id=com.garnera.welvotra";
		sendEvent(TrackingConstants.ButtonEvent.APP_Share.name() + "_" + appVersion,
				TrackingConstants.ScreenTarget.THEME_SCREEN.name() + "_" + appVersion);
		startShareIntent(text);
	}
	private void startShareIntent(final String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "Word Blox Game");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(intent, "Share via"));
	}

	@Override
	public void playButtonSound() {
		if (buttonSoundOn) {
			playClickSound();

		}


	}
	/**
	 * Restarts with the intent that launched this activity; overridePendingTransition(0, 0)
	 * suppresses the animations between finish and the new start.
	 */
	public void restartActivity(){

			Intent intent = getIntent();
			finish();
			overridePendingTransition(0, 0);
			startActivity(intent);

	}

	@Override
	public void launchPurchase() {
		try {
			runOnUiThread(new Thread() {

				public void run() {
					if (billingApi != null) {
						billingApi.setActivity(YearMonthActivity.this);
						billingApi.startPurchase();
					}
				}
			});
		} catch (Exception e) {
			reportException(e);
		}

	}

	private void onFinishSetup() {
	}

}
