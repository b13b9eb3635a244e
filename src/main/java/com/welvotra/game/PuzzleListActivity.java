/*
 * Shows the puzzles of one month as a vertical list and routes each navigation step through an
 * interstitial ad manager. onCreate binds the views, creates the ad manager and loads the click
 * sound. When initAds runs while firstLoad is still true, it places the banner at the top or
 * bottom at random, styles the header, loads the month's games on a worker thread and hands them
 * to a RecyclerView adapter on the UI thread. Selecting a puzzle or pressing back sends a screen
 * key to the ad manager, and continueAfterAd acts on that key by starting the game screen or
 * finishing this one.
 */
package com.welvotra.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.garnera.ads.AdReadyListener;
import com.garnera.ads.BannerAdController;
import com.garnera.ads.InterstitialAdManager;
import com.garnera.constants.AppConstants;
import com.garnera.prefs.SharedPrefsHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

/**
 * Scaling helpers, activityHelper, activityRef and isGamePlayable are not declared here, so they
 * come from BaseActivity along with the callbacks this class overrides.
 */
public class PuzzleListActivity extends BaseActivity {
	private TextView headerText = null;
	private TextView subheaderText = null;
	private TextView tabLabel = null;
	private TextView likeLabel = null;
	private TextView puzzleTabText = null;
	private TextView friendTabText = null;
	private TextView settingsTabText = null;
	private TextView likeTabText = null;
	private TextView backText = null;
	private TextView extraText = null;
	private TextView titleText = null;

	private RelativeLayout headingLayout = null;
	private RelativeLayout bodyLayout = null;
	private RelativeLayout friendTabLayout = null;
	private RelativeLayout likeTabLayout = null;
	private RelativeLayout settingsTabLayout = null;
	private RelativeLayout loadingLayout = null;
	private RelativeLayout mainContainer = null;
	private RelativeLayout dialogLayout = null;

	private LinearLayout puzzleTab = null;
	private LinearLayout friendTab = null;
	private LinearLayout likeTab = null;
	private LinearLayout settingsTab = null;
	private LinearLayout tabBar = null;
	private LinearLayout bodyTab = null;
	private LinearLayout puzzleTabPanel = null;
	private LinearLayout friendTabPanel = null;
	private LinearLayout likeTabPanel = null;
	private LinearLayout settingsTabPanel = null;
	private LinearLayout backButton = null;

	private ImageView likeIcon = null;
	private ImageView settingsIcon = null;
	private ImageView puzzleIcon = null;
	private ImageView backIcon = null;

	private boolean puzzleTabActive = false;
	private boolean friendTabActive = false;
	private boolean likeTabActive = false;
	private boolean settingsTabActive = false;

	boolean initialized = true;

	private com.google.android.gms.common.api.GoogleApiClient apiClient = null;
	private ConnectionResult connectionResult = null;

	Context appContext;

	int selectedIndex = 0;

	boolean homeShown = false;

	RecyclerView themeList = null;

	RoomListAdapter listAdapter;

	/**
	 * Each entry's value is parsed as an integer game id in onPuzzleSelected; loadPuzzles replaces
	 * the whole list from the database.
	 */
	ArrayList<KeyValuePair> puzzles = new ArrayList<KeyValuePair>();
	RelativeLayout bodyContent;

	LinearLayout adContainer;

	LinearLayout logoLayout;

	private BannerAdController adBanner = null;

	/**
	 * Read from shared preferences in onCreate with a default of true; playButtonSound checks it
	 * before each click sound.
	 */
	private boolean buttonSoundOn = false;

	private RelativeLayout overlayLayout = null;

	Activity activity;
	private boolean dialogShown = false;
	/**
	 * onRestart clears this flag, so initAds does its one-time setup only on the activity's first
	 * start and skips it after the activity returns from the background.
	 */
	private boolean firstLoad = true;

	private Timer refreshTimer = null;

	private AlertDialog.Builder dialogBuilder = null;
	private AlertDialog dialog = null;

	private Vector<String> tabNames = null;
	private RelativeLayout puzzleTabContainer;

	private LinearLayout loadingPanel = null;
	private LinearLayout adPanel = null;
	private LinearLayout emptyPanel = null;

	/**
	 * Read from the "year_month" extra; formatMonthTitle splits it on '-', so it is expected as
	 * year, dash, two-digit month.
	 */
	String yearMonth;
	/**
	 * Read from the "yearMonth" extra, a different key from yearMonth's, and then replaced on
	 * screen by styleHeader with the formatted month.
	 */
	String title;

	InterstitialAdManager interstitialManager;

	private int lastIndex = 0;
	private SoundPool soundPool;
	private int clickSoundId;

	/**
	 * Starts at 1 and is overwritten by onPuzzleSelected; if parsing fails, the previous id stays
	 * and is still used for navigation.
	 */
	int gameId = 1;

	AlertDialog.Builder alertBuilder = null;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		setContentView(R.layout.puzzle_list);

		// loadPuzzles creates a fresh helper on its worker thread and reassigns this field.
		activityHelper = new WelvoTraDatabaseHelper(activityRef);
		yearMonth = getIntent().getStringExtra("year_month");

		mainContainer = (RelativeLayout) findViewById(R.id.rlMAinContainer);
		adContainer = (LinearLayout) findViewById(R.id.forAdd);

		logoLayout = (LinearLayout) findViewById(R.id.viewLayoutunderLogo);
		// This underline is shown only below Lollipop, where styleHeader uses it in place of
		// elevation.
		logoLayout.getLayoutParams().height = scaleHeight(2);

		bodyContent = (RelativeLayout) findViewById(R.id.rlBodyContent);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(scaleWidth(10), 0, 0, 0);

		activity = this;

		themeList = (RecyclerView) findViewById(R.id.themeList);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		themeList.setLayoutManager(layoutManager);

		puzzleTabContainer = (RelativeLayout) findViewById(R.id.rlPuzzleTabContainer);

		headingLayout = (RelativeLayout) findViewById(R.id.rlHeading);

		titleText = (TextView) findViewById(R.id.tvTitle);
		backButton = (LinearLayout) findViewById(R.id.llBack);
		backButton.setOnClickListener(this);
		backIcon = (ImageView) findViewById(R.id.ivBack);

		puzzleTab = (LinearLayout) findViewById(R.id.llPuzzleTab);
		puzzleTab.setOnClickListener(this);
		friendTab = (LinearLayout) findViewById(R.id.llFriendTab);
		friendTab.setOnClickListener(this);
		likeTab = (LinearLayout) findViewById(R.id.llLikeTab);
		likeTab.setOnClickListener(this);
		settingsTab = (LinearLayout) findViewById(R.id.llSettingsTab);
		settingsTab.setOnClickListener(this);
		bodyTab = (LinearLayout) findViewById(R.id.llBodyTab);


		puzzleTabText = (TextView) findViewById(R.id.tvPuzzle);
		friendTabText = (TextView) findViewById(R.id.tvFriend);

		likeIcon = (ImageView) findViewById(R.id.ivLike);
		settingsIcon = (ImageView) findViewById(R.id.ivSettings);

		puzzleTabPanel = (LinearLayout) findViewById(R.id.llPuzzleTabContainer);

		// Created once here; later navigation calls fetch the current instance with getInstance
		// only while this field is non-null.
		interstitialManager = InterstitialAdManager.initialize(this,
				"http://www.puzzle-server.example/index.php",
				"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		// The SoundPool must exist before playClickSound or onDestroy touch it.
		initSound();

		buttonSoundOn = SharedPrefsHelper.getBoolean(getBaseContext(),
				"is_game_button_sound_on", true);
	}

	private void styleHeader() {
		// The Thread object is used only as a Runnable, so run executes on the UI thread and no
		// new thread starts.
		runOnUiThread(new Thread() {
			public void run() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // use elevation
					headingLayout.setElevation(getResources().getDimension(
							R.dimen.app_bar_elevation));
				} else {
					logoLayout.setVisibility(View.VISIBLE);
				}
				backIcon.getLayoutParams().width = scaleWidth(36);
				backIcon.getLayoutParams().height = scaleWidth(32);

				// set title
				titleText.setText(title);

				// This overwrites the text set just above, so the visible title always comes from
				// yearMonth.
				titleText.setText(formatMonthTitle(yearMonth));

				// tab container
				bodyTab.getLayoutParams().height = scaleWidth(34);
				bodyTab.setBackgroundColor(Color.rgb(26, 188, 156));

				// puzzle tab
				puzzleTab.getLayoutParams().width = scaleWidth(107);
				puzzleTab.setBackgroundColor(Color.rgb(22, 160, 133));
				puzzleTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						scaleText(16));

				settingsIcon.getLayoutParams().height = scaleWidth(32);

				LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(
						scaleWidth(190), scaleWidth(43));
				panelParams.setMargins(0, scaleHeight(64), 0, scaleHeight(26));

				extraText = null;
				settingsTabPanel = null;

				RelativeLayout.LayoutParams tabPanelParams = new RelativeLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				tabPanelParams.setMargins(0, 0, 0, scaleHeight(88));
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Set on every click before the sound plays; only the back button does anything more.
		AppConstants.keepMusicOnPause = true;
		playButtonSound();
		if (view.getId() == R.id.llBack) {
			onBackPressed();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 matches only the "selectGame" launch; the played-game view is started without a
		// result, so returning from it does not refresh the list.
		if (requestCode == 100 && listAdapter != null) {
			listAdapter.refresh();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		firstLoad = false;
	}

	/**
	 * Any exception here is swallowed, leaving title unchanged.
	 */
	private void readIntentExtras() {
		try {
			String data = getIntent().getStringExtra("data");
			if (data != null) {

				if (data.equalsIgnoreCase("themeupdate")) {
				}
			}
			title = getIntent().getStringExtra("yearMonth");
		} catch (Exception e) {
		}
	}

	@Override
	public void initAds() {
		isGamePlayable = true;

		// Order matters: title is read before styleHeader uses it, the ad container is positioned
		// before the banner is shown into it, and the loading dialog is shown before loadPuzzles
		// hides it.
		if(firstLoad){
			readIntentExtras();
			arrangeAdLayout();

			styleHeader();
			setupAds();
			showLoadingDialog();
			loadPuzzles();
		}
	}
	private void loadPuzzles() {
		// The database query runs off the UI thread. If it throws, the exception is reported and
		// hideLoadingDialog is not reached.
		new Thread() {
			@Override
			public void run() {
				try {
					activityHelper = new WelvoTraDatabaseHelper(activityRef);
					puzzles = activityHelper.getGamesForMonth(yearMonth);
					// setupAdapter posts the adapter creation to the UI thread, so the list can
					// appear slightly after this call returns.
					setupAdapter();
					hideLoadingDialog();
					activityHelper.getMonthlyAveragePercentage(yearMonth);

				} catch (Exception e) {
					BaseActivity.reportException(e);
				}
			}
		}.start();
	}

	private void setAdVisible(boolean visible) {
		try {
			// The container is always shown; the visible argument only affects adPanel, and any
			// exception is printed instead of reaching the ad callback.
			adContainer.setVisibility(View.VISIBLE);
			adPanel.setVisibility(visible == true ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupAdapter() {
		appContext = getApplicationContext();

		runOnUiThread(new Thread() {
			public void run() {
				try {
					// Built on the UI thread because setAdapter touches the view; it uses the list
					// the worker thread just loaded.
					listAdapter = new RoomListAdapter(activity, puzzles);
					themeList.setAdapter(listAdapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void setupAds() {
		initBannerAd();
	}

	private void initBannerAd() {
		runOnUiThread(new Thread() {
			public void run() {
				appContext = getApplicationContext();

				// The listener calls setAdVisible(true) once the banner reports that it is ready.
				adBanner = new BannerAdController(PuzzleListActivity.this,
						new AdReadyListener() {

							@Override
							public void onReady() {
								setAdVisible(true);
							}
						});
				adBanner.showBanner(adContainer);
			}
		});
	}

	@Override
	public void onPuzzleSelected(int index) {
		try {
			gameId = Integer.parseInt(puzzles.get(index).getValue());
		} catch (Exception e) {
			BaseActivity.reportException(e);
		}

		try {
			String completed = activityHelper.getLevelCompleted(gameId);

			if (completed.equalsIgnoreCase("yes")) {
				openPlayedGame();
			} else {
				AppConstants.keepMusicOnPause = true;
				// When an ad manager exists, the same screen key that continueAfterAd switches on is
				// handed to it. continueAfterAd is called directly only when interstitialManager is null.
				if (interstitialManager != null) {
					// Because getInstance is called only when a manager already exists, a null
					// manager stays null and navigation always goes through continueAfterAd
					// directly.
					interstitialManager = InterstitialAdManager.getInstance(activity);
				}
				if (interstitialManager != null) {
					interstitialManager.onScreenEvent("selectGame");
				} else {
					continueAfterAd("selectGame");
				}
			}
		} catch (Exception e) {
			BaseActivity.reportException(e);
		}

	}

	@Override
	public void continueAfterAd(String screen) {
		// Switching on a null String throws NullPointerException. Unknown keys, "goBoardScreen"
		// and "goSettingScreen" do nothing.
		switch (screen) {

			case "selectGame":
				Intent intent = new Intent(this, GameScreenActivity.class);
				// Both ids are passed as strings; concatenation turns a null yearMonth into the
				// text "null".
				intent.putExtra("gameId", "" + gameId);
				intent.putExtra("year_month", "" + yearMonth);
				startActivityForResult(intent, 100);
				overridePendingTransition(R.anim.slideinfromright,
						R.anim.slideouttoleft);
				break;

			// Unlike "selectGame", this clears isGamePlayable and starts without a request code.
			case "selectPlayedGameView":
				isGamePlayable = false;
				Intent intent2 = new Intent(this, GameScreenActivity.class);
				intent2.putExtra("gameId", "" + gameId);
				intent2.putExtra("year_month", "" + yearMonth);
				startActivity(intent2);
				overridePendingTransition(R.anim.slideinfromright,
						R.anim.slideouttoleft);
				break;

			case "goHomeScreen":
				try {
					startBackgroundTask();
					this.finish();
					overridePendingTransition(R.anim.slideinfromleft,
							R.anim.slideouttoright);
					// homeShown is cleared after this activity has been asked to finish.
					homeShown = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case "goBackScreen":
				finish();
				overridePendingTransition(R.anim.slideinfromleft,
						R.anim.slideouttoright);
				break;
			case "goBoardScreen":
				break;
			case "goSettingScreen":
				break;
		}

	}

	private void startBackgroundTask() {
		new Thread() {
			@Override
			public void run() {

			}
		}.start();
	}

	/**
	 * Requires a non-null value with a dash followed by the month. For example, "YYYY-03" becomes
	 * the march string resource, a space and "YYYY". A month outside "01" to "12", such as "3",
	 * leaves monthString null, and the title reads "null YYYY".
	 */
	private String formatMonthTitle(String yearMonth) {
		String finalTitle = null;
		String[] monthInfo = yearMonth.split("-");
		if (monthInfo.length > 0) {
			String monthString = null;
			String month = monthInfo[1];

			switch (month) {
			case "01":
				monthString = getResources().getString(R.string.january);
				break;
			case "02":
				monthString = getResources().getString(R.string.february);
				break;
			case "03":
				monthString = getResources().getString(R.string.march);
				break;
			case "04":
				monthString = getResources().getString(R.string.april);
				break;
			case "05":
				monthString = getResources().getString(R.string.may);
				break;
			case "06":
				monthString = getResources().getString(R.string.june);
				break;
			case "07":
				monthString = getResources().getString(R.string.july);
				break;
			case "08":
				monthString = getResources().getString(R.string.august);
				break;
			case "09":
				monthString = getResources().getString(R.string.september);
				break;
			case "10":
				monthString = getResources().getString(R.string.october);
				break;
			case "11":
				monthString = getResources().getString(R.string.november);
				break;
			case "12":
				monthString = getResources().getString(R.string.december);
				break;
			}

			finalTitle = monthString + " " + monthInfo[0];
		}

		return finalTitle;

	}

	private void arrangeAdLayout() {

		// nextInt(100) returns 0 to 99, so values 51 to 99 (49 cases) put the ad at the top and 0
		// to 50 (51 cases) put it at the bottom.
		Random rand = new Random();
		int value = rand.nextInt(100);

		if (value > 50) {
			placeAdAtTop();
		} else {
			placeAdAtBottom();
		}
	}

	private void placeAdAtTop() {

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
		// A rule value of 0 removes that rule, so bottom alignment is cleared before top alignment
		// is added; keeping both would stretch the container.
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		adContainer.setLayoutParams(lp);


		// The list panel is anchored below the ad, and ABOVE is cleared so it does not also try to
		// sit above it.
		RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) puzzleTabPanel.getLayoutParams();
		rp.addRule(RelativeLayout.ABOVE, 0);
		rp.addRule(RelativeLayout.BELOW, R.id.forAdd);
		puzzleTabPanel.setLayoutParams(rp);
	}

	private void placeAdAtBottom() {

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
		// Only the container moves; the rules of puzzleTabPanel stay as the layout defines them.
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adContainer.setLayoutParams(lp);
	}

	/**
	 * Same routing as a new game in onPuzzleSelected, but with the "selectPlayedGameView" key,
	 * which opens the game without a result request.
	 */
	private void openPlayedGame() {
		AppConstants.keepMusicOnPause = true;
		if (interstitialManager != null) {
			interstitialManager = InterstitialAdManager.getInstance(activity);
		}
		if (interstitialManager != null) {
			interstitialManager.onScreenEvent("selectPlayedGameView");
		} else {
			continueAfterAd("selectPlayedGameView");
		}
	}

	@Override
	public void onBackPressed() {
		AppConstants.keepMusicOnPause = true;
		if (interstitialManager != null) {
			interstitialManager = InterstitialAdManager.getInstance(activity);
		}
		// super.onBackPressed is never called. Back leaves the screen only through the ad
		// manager's "goBackScreen" event, so nothing happens here when interstitialManager is null.
		if (interstitialManager != null) {
			interstitialManager.onScreenEvent("goBackScreen");
		}

	}

	@Override
	public void playButtonSound() {
		// Skips the sound when the preference is off.
		if (buttonSoundOn) {
			playClickSound();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// soundPool is always created in onCreate, so it is non-null here.
		soundPool.release();
	}

	private void initSound() {

		// Up to 10 simultaneous streams on the music stream. load is asynchronous, so a play call
		// made before loading finishes may be silent.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		clickSoundId = soundPool.load(this, R.raw.click, 1);

	}

	public void playClickSound() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The current music stream volume index is used for both channels. play then uses priority
		// 1, no loop and normal rate.
		float actualVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		soundPool.play(clickSoundId, actualVolume, actualVolume, 1, 0, 1f);

	}
}
