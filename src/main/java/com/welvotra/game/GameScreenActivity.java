/*
 * Runs one round of a word-finding puzzle. A background task reads the solution word and its
 * answer list from the database, the solution's letters become tappable tiles in two rows, and
 * each answer gets a blank row of tiles in a grid chosen by its length (3 to 12 letters). Tapping
 * tiles builds currentInput; submitting it checks it against the answers, stores the word and
 * score, fills that word's tiles and may show an achievement popup. The round ends when every word
 * is found, which leads to the game-over screen, or when the player asks for the solution, which
 * fills the remaining rows and disables the controls. Elapsed time lives in the static
 * savedElapsed and is written to the database with the score each time the timer stops, so leaving
 * and returning continues both. Leaving by back, dictionary or game over goes through an
 * interstitial manager that answers with continueAfterAd, and hints, which solve the shortest
 * unfound word, can be topped up by a rewarded video.
 */
package com.welvotra.game;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.garnera.ads.AdReadyListener;
import com.garnera.ads.BannerAdController;
import com.garnera.ads.InterstitialAdManager;
import com.garnera.ads.RewardedAdListener;
import com.garnera.constants.AppConstants;
import com.garnera.prefs.SharedPrefsHelper;
import com.vungle.mediation.VungleAdapter;
import com.vungle.mediation.VungleExtrasBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;

import org.json.JSONException;

/**
 * Long presses on filled word tiles come back to onLongClick here, because addWordToGrid registers
 * this activity as each filled tile's long-click listener and stores the whole word in the tile's
 * tag.
 */
public class GameScreenActivity extends BaseActivity implements View.OnLongClickListener {
	/**
	 * Display size in pixels, read once in onCreate before setupLayout runs. scaleWidth and
	 * scaleText divide by a 320-pixel base width and scaleHeight by a 480-pixel base height, so
	 * every scaled size depends on these being set first; being static, they are shared by every
	 * instance.
	 */
	public static int screenWidth;
	public static int screenHeight;

	Context appContext;
	/**
	 * Plays the five short effects whose ids are loaded in onCreate; it is released in onDestroy,
	 * so no play method may run after that.
	 */
	private SoundPool soundPool;
	private int letterTappedSoundId;
	private int rotateSoundId;
	private int clickSoundId;
	private int correctSoundId;
	private int incorrectSoundId;
	
	/**
	 * Every piece of game state that outlives the screen goes through this helper, keyed by
	 * gameId: found words, last score, pause time, progress percentage, completion and high score.
	 */
	WelvoTraDatabaseHelper database;
	/**
	 * Words found in this game. loadGameWords replaces it with the list stored in the database,
	 * matchWordInList appends each new match, and submitCurrentInput compares against it
	 * case-insensitively to reject repeats.
	 */
	ArrayList<String> foundWordList = new ArrayList<>();
	/**
	 * Set by loadGameWords to the very list it receives; onDataLoaded passes allWords, so this and
	 * allWords are one object and a removal through either is seen through both.
	 */
	ArrayList<String> answerList = new ArrayList<>();
	/**
	 * Entries as returned by the database, each still wrapped in brackets and double quotes;
	 * loadGameData strips them into allWords.
	 */
	ArrayList<String> rawWordList = new ArrayList<>();
	/**
	 * Cleaned answer words in the order the database returns them. onDataLoaded draws one blank
	 * grid row per entry, and revealSolution and loadGameWords derive the unfound words from it.
	 */
	ArrayList<String> allWords = new ArrayList<>();
	/**
	 * Scratch list for the words not yet found when the solution is shown; it is filled from
	 * allWords minus foundWordList and then drained.
	 */
	ArrayList<String> remainingWords = new ArrayList<>();
	/**
	 * Unfound words in reveal order, shortest length first, built by revealSolution before
	 * anything is drawn.
	 */
	ArrayList<String> wordsToReveal = new ArrayList<>();
	ArrayList<String> hintWords = new ArrayList<>();
	/**
	 * Answer count taken from answerList in loadGameWords; the round counts as complete when
	 * foundWords reaches it.
	 */
	int totalWords = 0;
	/**
	 * Words found so far. It starts at the number of stored words and grows by one for each new
	 * match accepted by submitCurrentInput.
	 */
	int foundWords = 0;

	/**
	 * Milliseconds already played, shared with GameTimer. onDataLoaded loads it from the database
	 * and GameTimer.stop overwrites it, so GameTimer.start can move the chronometer base back by
	 * this amount and keep counting from there.
	 */
	public static long savedElapsed;
	public static int elapsedDelta;
	int elapsedSeconds = 0;
	int score = 0;
	int gameId = 1;
	/**
	 * Per-grid scroll increments used by addWordToGrid, numbered by word length (scrollStep3 for
	 * three-letter words). They only grow while the activity lives, so each extra tile past the
	 * seventh row scrolls further than the one before.
	 */
	double scrollStep3 = 0;
	double scrollStep4 = 0;
	double scrollStep5 = 0;
	double scrollStep6 = 0;
	double scrollStep7 = 0;
	double scrollStep8 = 0;
	double scrollStep9 = 0;
	double scrollStep10 = 0;
	double scrollStep11 = 0;
	double scrollStep12 = 0;

	String currentInput = "";
	/**
	 * Number of tiles, not words, already filled in each grid; grid N holds words of N+1 letters,
	 * so grid2Found divided by 3 is the count of three-letter words found. Each value is also the
	 * index of that grid's next blank tile.
	 */
	int grid1Found = 0;
	int grid2Found = 0;
	int grid3Found = 0;
	int grid4Found = 0;
	int grid5Found = 0;
	int grid6Found = 0;
	int grid7Found = 0;
	int grid8Found = 0;
	int grid9Found = 0;
	int grid10Found = 0;
	int grid11Found;

	/**
	 * Number of blank rows, one per answer word, in each grid, counted up by addGridRow; a grid's
	 * tile capacity is that count times its word length.
	 */
	int grid1Total = 0;
	int grid2Total = 0;
	int grid3Total = 0;
	int grid4Total = 0;
	int grid5Total = 0;
	int grid6Total = 0;
	int grid7Total = 0;
	int grid8Total = 0;
	int grid9Total = 0;
	int grid10Total = 0;
	int grid11Total = 0;

	/**
	 * Length of the solution word, which is also the number of letter tiles on the board. Inputs
	 * longer than this are rejected, and revealSolution gathers words up to this length.
	 */
	int wordLength = 0;
	/**
	 * Share of answers found, saved by onPause; 100 marks a revealed round, after which onPause
	 * stops updating it.
	 */
	int progressPercent = 0;
	/**
	 * Letters of the board. It is static and shuffleArray reorders it in place, so after a shuffle
	 * every rebuild (clear, submit, hint) uses the shuffled order.
	 */
	static char[] letters;
	String gameName = "";
	Context activityContext = null;
	/**
	 * When true, addWordToGrid draws tiles in the clear-button style, which sets revealed words
	 * apart from words the player found.
	 */
	boolean revealMode = false;

	/**
	 * Cached copies of the per-length first-word flags kept in prefs; onWordLengthFound rereads
	 * prefs before each use.
	 */
	private boolean firstThreeLetterPending = false;
	private boolean firstFourLetterPending = false;
	private boolean firstFiveLetterPending = false;
	private boolean firstSixLetterPending = false;
	private boolean firstSevenLetterPending = false;
	/**
	 * Read from prefs in onDataLoaded; true only until the first-run scan in initFirstTimeFlags
	 * has been done once.
	 */
	private boolean firstTimeExecuted = true;
	/**
	 * Lets initFirstTimeFlags stop scanning levels as soon as all five length flags are cleared.
	 */
	private boolean achievementsPending = true;

	/**
	 * Holds the first-word achievement flags and the first-run marker, in a private preferences
	 * file named dataForAchievements.
	 */
	SharedPreferences prefs = null;
	SharedPreferences.Editor prefsEditor = null;
	String yearMonth = "";
	Button hintButton = null;

	private static final Boolean enabledFlag = true;

	/**
	 * Latest hint dialog, kept so onDestroy can dismiss it.
	 */
	AlertDialog activeDialog = null;
	private LinearLayout topAdLayout = null;
	private LinearLayout adLayout = null;
	private LinearLayout bottomAdLayout = null;
	boolean buttonSoundEnabled = true;
	private BannerAdController adBanner = null;
	public ArrayList<String> wordHistory = new ArrayList<String>();
	/**
	 * The single rewarded video object; onPause and onResume forward to its pause and resume, and
	 * onRewardedVideoFinished requests a video into it.
	 */
	public RewardedVideoAd rewardedAd;

	///////////////////////////// Unit Area/////////////////////////////////////////
	ImageView logoImage;
	/**
	 * Shows currentInput as the player taps letter tiles; the length of its text decides the
	 * submit and clear button highlights.
	 */
	TextView wordDisplay;
	TextView puzzleNameView;
	TextView scoreLabel;
	TextView scoreValue;
	TextView highScoreLabel;
	TextView highScoreValue;
	Button submitButton;
	Button shuffleButton;
	Button clearButton;
	Button showAllButton;

	RelativeLayout topBarLayout;
	RelativeLayout timerLayout;
	RelativeLayout wordGridsPanel;
	RelativeLayout boardLayout;
	RelativeLayout sub1Layout;
	RelativeLayout hintButtonLayout;
	RelativeLayout titleLayout;
	RelativeLayout searchLayout;
	RelativeLayout scoreLayout;
	RelativeLayout highScoreLayout;
	RelativeLayout inputTextLayout;
	RelativeLayout letterRowsLayout;
	ScrollView gridScroll1;
	LinearLayout lettersRow1;
	LinearLayout lettersRow2;
	LinearLayout topLetterRow;
	LinearLayout bottomLetterRow;
	LinearLayout adContainer;
	/**
	 * wordGrid2 holds three-letter words and so on up to wordGrid11 for twelve-letter words; each
	 * row is one word and each cell one letter.
	 */
	GridLayout wordGrid1;
	GridLayout wordGrid2;
	GridLayout wordGrid3;
	GridLayout wordGrid4;
	GridLayout wordGrid5;
	GridLayout wordGrid6;
	GridLayout wordGrid7;
	GridLayout wordGrid8;
	GridLayout wordGrid9;
	GridLayout wordGrid10;
	GridLayout wordGrid11;
	/**
	 * Labels over the grids, showing found words over total words for each length.
	 */
	TextView wordGridLabel1;
	TextView wordGridLabel2;
	TextView wordGridLabel3;
	TextView wordGridLabel4;
	TextView wordGridLabel5;
	TextView wordGridLabel6;
	TextView wordGridLabel7;
	TextView wordGridLabel8;
	TextView wordGridLabel9;
	TextView wordGridLabel10;
	TextView wordGridLabel11;
	/**
	 * Holds the GameTimer created in onCreate rather than a layout view; setupLayout adds it to
	 * timerLayout.
	 */
	Chronometer gameTimer;
	GameTimer hintTimer;
	ScrollView gridScroll2;
	ScrollView gridScroll3;
	ScrollView gridScroll4;
	ScrollView gridScroll5;
	ScrollView gridScroll6;
	ScrollView gridScroll7;
	ScrollView gridScroll8;
	ScrollView gridScroll9;
	ScrollView gridScroll10;
	ScrollView gridScroll11;
	/**
	 * Scrolled sideways by scrollHorizontal to the position chosen for the grid of the word just
	 * drawn.
	 */
	HorizontalScrollView horizontalScroll;
	Typeface font;
	LinearLayout buttonRow;
	/**
	 * Button sound setting, reread from SharedPrefsHelper before most sounds so a change made on
	 * another screen takes effect here without a restart.
	 */
	boolean buttonSoundOn;
	/**
	 * Receives an event name for each screen change and later calls continueAfterAd with that
	 * name, which performs the actual navigation.
	 */
	InterstitialAdManager interstitialManager;

	/**
	 * The order below matters: screen size is needed by setupLayout's scaling, the views must be
	 * found before setupLayout and the listeners use them, and LoadGameTask starts last because
	 * its result builds on all of them.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_screen);
		BaseActivity.currentActivity = this;
		initSignIn(this);
		activityContext = this;
		database = new WelvoTraDatabaseHelper(getApplicationContext());

		Intent intent=getIntent();
		// The intent must carry gameId as a numeric string; a missing or non-numeric extra makes
		// Integer.parseInt throw and onCreate fails.
		gameId = Integer.parseInt(intent.getStringExtra("gameId"));
		yearMonth = intent.getStringExtra("year_month");

		// If looking up the game's title throws, the title falls back to the year_month extra.
		try {
			gameName = database.getGameDate(gameId);
		} catch (Exception e) {
			e.printStackTrace();
			gameName = yearMonth;
		}


		// Metrics are read before setupLayout; with a width of zero every scaleWidth result would
		// be clamped to 1 pixel.
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		// Initialises the mobile ads SDK with the app id before the rewarded video instance is
		// requested on the next line.
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

		rewardedAd = MobileAds.getRewardedVideoAdInstance(GameScreenActivity.this);

		// The listener is built with this activity, so rewarded video callbacks reach this screen.
		rewardedAd.setRewardedVideoAdListener(new RewardedAdListener(GameScreenActivity.this));

		// Starts loading the first rewarded video so the hint dialogs can offer it once
		// AppConstants.rewardedVideoLoaded turns true.
		onRewardedVideoFinished();

		hintTimer = new GameTimer(this);

		hintButton = (Button)findViewById(R.id.btnHint);
		hintButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (buttonSoundOn)
					playClick();
				// Hints are offered only while one is left, some word is unfound and the game is
				// playable. A finished game shows a plain message; otherwise, meaning no hint is
				// left or every word is found, the hint-finish dialog appears.
				if ((getHintRemaining() > 0) && (foundWords < totalWords) && isGamePlayable == true)
					showHintDialog(getHintRemaining());
				else if(isGamePlayable == false)
					showMessageDialog("Game is Over");
				else
					showHintFinishDialog();
			}
		});
		logoImage = (ImageView) findViewById(R.id.imageView);
		puzzleNameView = (TextView) findViewById(R.id.puzzleName);
		// A fresh GameTimer rather than a layout view; setupLayout places it in timerLayout and
		// hides it until loading ends.
		gameTimer = new GameTimer(this);
		wordDisplay = (TextView) findViewById(R.id.textView9);
		submitButton = (Button) findViewById(R.id.button_submit);
		shuffleButton = (Button) findViewById(R.id.button_shuffle);
		clearButton = (Button) findViewById(R.id.button_clear);
		showAllButton = (Button) findViewById(R.id.button_showAll);
		topBarLayout = (RelativeLayout) findViewById(R.id.rel1);
		timerLayout = (RelativeLayout) findViewById(R.id.rel2);
		wordGridsPanel = (RelativeLayout) findViewById(R.id.rel3);
		boardLayout = (RelativeLayout) findViewById(R.id.irel4);
		lettersRow1 = (LinearLayout) findViewById(R.id.lin_text1);
		lettersRow2 = (LinearLayout) findViewById(R.id.lin_text2);
		titleLayout = (RelativeLayout) findViewById(R.id.sub_rel1);
		sub1Layout = (RelativeLayout) findViewById(R.id.sub1_rel1);
		hintButtonLayout = (RelativeLayout) findViewById(R.id.sub2_rel1);
		searchLayout = (RelativeLayout) findViewById(R.id.rel_search);
		scoreLayout = (RelativeLayout) findViewById(R.id.subb2_rel1);
		highScoreLayout = (RelativeLayout) findViewById(R.id.subb2_rel2);
		scoreLabel = (TextView) findViewById(R.id.score);
		scoreValue = (TextView) findViewById(R.id.scoreValue);
		highScoreLabel = (TextView) findViewById(R.id.highScore);
		highScoreValue = (TextView) findViewById(R.id.highScoreValue);
		inputTextLayout = (RelativeLayout) findViewById(R.id.rel_text);
		letterRowsLayout = (RelativeLayout) findViewById(R.id.rel_table);

		topLetterRow = (LinearLayout) findViewById(R.id.linearGrid1);
		bottomLetterRow = (LinearLayout) findViewById(R.id.linearGrid2);
		buttonRow = (LinearLayout) findViewById(R.id.rel_button);
		wordGrid1 = (GridLayout) findViewById(R.id.grid1);
		wordGrid2 = (GridLayout) findViewById(R.id.grid2);
		wordGrid3 = (GridLayout) findViewById(R.id.grid3);
		wordGrid4 = (GridLayout) findViewById(R.id.grid4);
		wordGrid5 = (GridLayout) findViewById(R.id.grid5);
		wordGrid6 = (GridLayout) findViewById(R.id.grid6);
		wordGrid7 = (GridLayout) findViewById(R.id.grid7);
		wordGrid8 = (GridLayout) findViewById(R.id.grid8);
		wordGrid9 = (GridLayout) findViewById(R.id.grid9);
		wordGrid10 = (GridLayout) findViewById(R.id.grid10);
		wordGrid11 = (GridLayout) findViewById(R.id.grid11);

		gridScroll1 = (ScrollView) findViewById(R.id.scroll1);
		gridScroll2 = (ScrollView) findViewById(R.id.scroll2);
		gridScroll3 = (ScrollView) findViewById(R.id.scroll3);
		gridScroll4 = (ScrollView) findViewById(R.id.scroll4);
		gridScroll5 = (ScrollView) findViewById(R.id.scroll5);
		gridScroll6 = (ScrollView) findViewById(R.id.scroll6);
		gridScroll7 = (ScrollView) findViewById(R.id.scroll7);
		gridScroll8 = (ScrollView) findViewById(R.id.scroll8);
		gridScroll9 = (ScrollView) findViewById(R.id.scroll9);
		gridScroll10 = (ScrollView) findViewById(R.id.scroll10);
		gridScroll11 = (ScrollView) findViewById(R.id.scroll11);

		horizontalScroll = (HorizontalScrollView) findViewById(R.id.horizontal_scroll);
		wordGridLabel1 = (TextView) findViewById(R.id.grid1_text);
		wordGridLabel2 = (TextView) findViewById(R.id.grid2_text);
		wordGridLabel3 = (TextView) findViewById(R.id.grid3_text);
		wordGridLabel4 = (TextView) findViewById(R.id.grid4_text);
		wordGridLabel5 = (TextView) findViewById(R.id.grid5_text);
		wordGridLabel6 = (TextView) findViewById(R.id.grid6_text);
		wordGridLabel7 = (TextView) findViewById(R.id.grid7_text);
		wordGridLabel8 = (TextView) findViewById(R.id.grid8_text);
		wordGridLabel9 = (TextView) findViewById(R.id.grid9_text);
		wordGridLabel10 = (TextView) findViewById(R.id.grid10_text);
		wordGridLabel11 = (TextView) findViewById(R.id.grid11_text);
		adContainer = (LinearLayout) findViewById(R.id.linear_add);

		// Font from the app's assets, applied to tiles, labels and buttons; it is loaded before
		// setupLayout uses it.
		font = Typeface.createFromAsset(getAssets(), "fonts/VarelaRound-Regular.ttf");
		prefs = activityContext.getSharedPreferences("dataForAchievements", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		// Opening a playable game stores it as not completed; revealSolution later stores yes.
		if(isGamePlayable == true)
			database.setLevelCompleted(gameId,"no");
		// Runs at once because onCreate is already on the UI thread, so view sizes are set before
		// any tile is built.
		setupLayout();
		buttonSoundOn = SharedPrefsHelper.getBoolean(getBaseContext(), "is_game_button_sound_on", true);

		///////////////////////////////////////////Click Listeners////////////////////////////////////////
		if(isGamePlayable == true) {
			// Shuffle, clear and show-all get listeners only while the game is playable; in a
			// finished game these buttons do nothing.
			shuffleButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// The static letters array is reordered in place and the board rebuilt;
					// buildLetterButtons clears the current input, so a half-built word is
					// dropped.
					char[] shuffledLetters = shuffleLetters();
					buildLetterButtons(shuffledLetters);
					buttonSoundOn = SharedPrefsHelper.getBoolean(getBaseContext(), "is_game_button_sound_on", true);
					if (buttonSoundOn)
						playRotateSound();
				}
			});
		}
		if(isGamePlayable == true) {
			clearButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// clearInput also removes every letter tile, so the board is rebuilt from
					// letters straight after.
					clearInput();
					buildLetterButtons(letters);
				}
			});
		}
		if(isGamePlayable == true) {
			showAllButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// With no word found the score is set to 0 before the confirmation, so it
					// stays 0 even if the player then answers No.
					if(foundWords == 0)
						score = 0;
					showEndRoundDialog();
				}
			});
		}

		// Fetched once here; the navigation methods fetch it again before each use.
		interstitialManager = InterstitialAdManager.getInstance(GameScreenActivity.this);

		sendEvent(TrackingConstants.ButtonEvent.Theme_Select.name()+"_"+appVersion,TrackingConstants.ScreenTarget.THEME_SCREEN.name()+"_"+appVersion);

		// Volume keys on this screen adjust the music stream, the same stream the sound pool plays
		// on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Load the sound
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

		// The returned ids are what the play methods later pass to soundPool.play.
		letterTappedSoundId = soundPool.load(this, R.raw.lettertapped, 1);
		clickSoundId = soundPool.load(this, R.raw.click, 1);
		correctSoundId = soundPool.load(this, R.raw.correct_word, 1);
		rotateSoundId = soundPool.load(this, R.raw.rotate_board, 1);
		incorrectSoundId = soundPool.load(this, R.raw.incorrect_word, 1);

		// Reads the puzzle off the UI thread and then builds the board; until it finishes, the
		// loading dialog covers the screen.
		new LoadGameTask().execute();

	}

	/**
	 * Asks for confirmation before revealing every answer; outside touches and back do not close
	 * it, only Yes or No.
	 */
	private void showEndRoundDialog(){
		AlertDialog.Builder alert = new AlertDialog.Builder(GameScreenActivity.this);
		alert.setTitle("End Round");
		alert.setMessage("This will show you the solution. Are you sure?").setCancelable(false)
				.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						try {
							// revealSolution ends the round for good: it stores the level as
							// completed and turns off every game control.
							revealSolution();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				})
				.setNegativeButton("No",new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});
		alert.create().show();
	}

	/**
	 * Stops and persists the timer first. It then routes through the interstitial manager when one
	 * exists, or calls continueAfterAd directly.
	 */
	private void openGameOver(){
		// Stopping also writes the elapsed time and current score through GameTimer.stop, so the
		// stored values are current before the next screen starts.
		gameTimer.stop();
		// The manager is fetched again only when one was already present, and a null manager falls
		// back to continueAfterAd.
		if(interstitialManager != null)
			interstitialManager = InterstitialAdManager.getInstance(GameScreenActivity.this);
		if(interstitialManager != null)
			interstitialManager.onScreenEvent("goToGameOverActivity");
		else
			continueAfterAd("goToGameOverActivity");
	}

	/**
	 * Ends the round. The session flag is cleared and revealMode is set before any tile is drawn,
	 * so every revealed word gets the clear-button style. The level is also stored as complete at
	 * 100%.
	 */
	private void revealSolution() throws JSONException {
		// Stopped first so the elapsed time and score are saved while running is still true.
		gameTimer.stop();
		isGamePlayable = false;
		revealMode = true;
		// Stored as completed at 100% before drawing; because progressPercent is now 100, a later
		// onPause leaves the stored percentage alone.
		database.setLevelCompleted(gameId,"yes");
		progressPercent = 100;
		database.updatePercentage(gameId,progressPercent);
		// Unfound words are allWords with every found word removed.
		remainingWords.addAll(allWords);
		remainingWords.removeAll(foundWordList);
		// Moves words into wordsToReveal grouped by length, shortest first, keeping database order
		// within a length. Words longer than wordLength are never moved.
		for(int length=3; length<=wordLength; length++){
			boolean moved = true;
			while(moved){ //rescan until no word of this length is left
				moved = false;
				// Example: remainingWords [tree, cat, dog] with wordLength 4. The length-3 pass
				// moves cat, rescans, moves dog, rescans and finds none; the length-4 pass moves
				// tree, giving wordsToReveal [cat, dog, tree]. The scan restarts after each
				// removal because removing at i shifts the later entries down.
				for(int i=0; i<remainingWords.size(); i++){
					if(remainingWords.get(i).length() == length){
						wordsToReveal.add(remainingWords.get(i));
						remainingWords.remove(i);
						moved = true;
						break;
					}
				}
			}
		}
		// Each word fills the next blank row of its grid in the clear-button style; the rows were
		// created in onDataLoaded, so a word is drawn only while its grid has blank tiles left.
		for(int i=0; i<wordsToReveal.size(); i++){
			addWordToGrid(wordsToReveal.get(i));
		}
		// The earlier listeners are replaced with empty ones, so shuffle, clear, show-all and
		// submit stay on screen but do nothing after the reveal.
		shuffleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

			}
		});
		clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

			}
		});
		showAllButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

			}
		});
		// Letter tiles keep their listeners but stop receiving clicks once they are made
		// unclickable.
		for(int i=0; i<topLetterRow.getChildCount(); i++)
			topLetterRow.getChildAt(i).setClickable(false);
		for(int i=0; i<bottomLetterRow.getChildCount(); i++)
			bottomLetterRow.getChildAt(i).setClickable(false);
		// Hidden the same way loadGameWords hides it when a finished game is reopened.
		hintButton.setVisibility(View.GONE);
	}

	@Override
	public void continueAfterAd(String event) {
		// The names handled here are the ones passed to interstitialManager.onScreenEvent by
		// onBackPressed, openGameOver and openDictionary; any other name is ignored.
		switch (event) {
			case "onBackPressed":
				// Leaving backwards uses the left-to-right slide pair; the forward paths use the
				// opposite pair.
				finish();
				overridePendingTransition(R.anim.slideinfromleft, R.anim.slideouttoright);
				break;
			case "goToGameOverActivity": {
				// The game-over screen receives the game id, board length, title and year_month as
				// extras.
				Intent intent = new Intent(this, GameOverActivity.class);
				intent.putExtra("gameId", gameId);
				intent.putExtra("wordLength", wordLength);
				intent.putExtra("gameName", gameName);
				intent.putExtra("year_month", "" + yearMonth);
				startActivity(intent);
				overridePendingTransition(R.anim.slideinfromright, R.anim.slideouttoleft);
				// This screen finishes after starting the game-over screen, so going back from
				// there does not return to this board.
				finish();
				break;
			}
			case "wordSearchPressed":
				// The dictionary opens on top while this screen stays, keeping the game as it is;
				// onPause stops the timer meanwhile.
				startActivity(new Intent(this, DictionaryPage.class));
				overridePendingTransition(R.anim.slideinfromright, R.anim.slideouttoleft);
				break;
			default:
				break;
		}
	}

	/**
	 * Sets AppConstants.keepMusicOnPause before routing the back event the same way as openGameOver.
	 */
	@Override
	public void onBackPressed() {
		AppConstants.keepMusicOnPause = true;
		if(interstitialManager != null)
			interstitialManager = InterstitialAdManager.getInstance(GameScreenActivity.this);
		if(interstitialManager != null)
			interstitialManager.onScreenEvent("onBackPressed");
		else
			continueAfterAd("onBackPressed");

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	protected void onPause() {
		// The rewarded ad is paused before super.onPause and resumed before super.onResume.
		if (rewardedAd != null) {
			rewardedAd.pause(this);
		}
		super.onPause();
		// Stopping writes the elapsed time and score, so leaving the screen at any moment keeps
		// both.
		gameTimer.stop();
		// Progress is saved only for a game still in play that is not already at 100. For example
		// 7 of 20 words gives 700/20 = 35, and 2 of 3 gives 66 because integer division truncates.
		// With totalWords 0 the previous percentage is stored unchanged.
		if(progressPercent != 100 && isGamePlayable == true) {
			if(totalWords != 0)
				progressPercent = (foundWords * 100)/totalWords;
			database.updatePercentage(gameId,progressPercent);
		}
	}

	@Override
	protected void onResume() {
		if (rewardedAd != null) {
			rewardedAd.resume(this);
		}
		super.onResume();
		trackScreen(AppConstants.ScreenType.GAME_BOARD_SCREEN.name());
		// start moves the base back by savedElapsed, so the clock continues from the stored time.
		// This also runs once before LoadGameTask has loaded that time, and onDataLoaded starts
		// the timer again with the loaded value.
		if(isGamePlayable == true)
			gameTimer.start();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	///////////////// Custom Timer Class//////////////////////
	public class GameTimer extends Chronometer{
		public long elapsed;
		public boolean running=false;

		public GameTimer(Context context){
			super(context);
		}

		@Override
		public void start(){
			super.start();
			// Example: with savedElapsed 90000 ms the base is set 90 seconds in the past, so the
			// display starts at 01:30 and addScore's elapsed seconds start at 90.
			setBase(SystemClock.elapsedRealtime() - savedElapsed);
			running=true;
		}

		@Override
		public void stop(){
			super.stop();
			if(running) {
				// The distance from the base already includes the earlier saved time, so it
				// becomes the new total rather than an increment.
				elapsed = (int) (SystemClock.elapsedRealtime() - getBase());
				savedElapsed = elapsed;
				// Both the elapsed time and the score are written for gameId on every stop that
				// follows a start.
				database.updatePauseTimestamp(gameId, savedElapsed);
				database.updateLastScore(gameId,score);
			}
			running=false;
		}
	}

	////////////////// Score Management /////////////////////
	public int addScore(int wordLength){
		elapsedSeconds = getElapsedSeconds();
		if(elapsedSeconds < 2 * 60){
			// Example for a five-letter word: before 120 s it adds 625, from 120 to 299 s 125,
			// from 300 to 599 s 25, and from 600 s on 5. Math.pow yields a double that the
			// compound assignment casts back to int.
			score += Math.pow(wordLength,4); //word length to the power 4
		}
		else if(elapsedSeconds >= 2 * 60 && elapsedSeconds < 5 * 60){
			score += Math.pow(wordLength,3); //word length to the power 3
		}
		else if(elapsedSeconds >= 5 * 60 && elapsedSeconds < 10 * 60){
			score += Math.pow(wordLength,2); //word length to the power 2
		}
		else if(elapsedSeconds >= 10 * 60){
			score += wordLength;
		}
		return score;
	}
	////////////////// Word list management /////////////////
	public char[] shuffleLetters() {
		return shuffleArray(letters);
	}

	/**
	 * Fisher-Yates shuffle in place: each position from the end down to 1 swaps with a random
	 * index from 0 to that position, so every order is equally likely. Arrays of length 0 or 1
	 * come back unchanged.
	 */
	private static char[] shuffleArray(char[] array){
		Random rnd = new Random();
		for (int i=array.length-1; i>0; i--){
			int index = rnd.nextInt(i+1);
			//Simple swap
			char a = array[index];
			array[index] = array[i];
			array[i] = a;
		}
		return array;
	}

	public void loadGameWords(final ArrayList<String> words, final int id) throws JSONException { //for word detection
		// answerList becomes the caller's list itself, not a copy.
		answerList = words;
		ArrayList<String> storedWords = new ArrayList<>();
		try {
			// foundWordList is replaced by the stored list. If the database call throws, it keeps
			// its earlier contents, storedWords stays empty and foundWords becomes 0.
			storedWords = database.getInputWords(id);
			foundWordList = storedWords;
			// The stored score is restored and shown before tiles are redrawn; addWordToGrid never
			// scores, so redrawing adds no points.
			score = database.getLastScore(id);
			scoreValue.setText("" + score);
			// Found words are redrawn in stored order in the normal tile style, since revealMode
			// is still false at this point.
			for(int i=0; i<storedWords.size(); i++){
				addWordToGrid(storedWords.get(i));
			}
			// A game already over is shown fully solved: hint button hidden, revealMode on, and
			// every unfound word drawn in the reveal style after the found ones.
			if(!isGamePlayable){
				hintButton.setVisibility(View.GONE);
				revealMode = true;
				remainingWords.addAll(allWords);
				if(foundWordList!=null)
					remainingWords.removeAll(foundWordList);
				for(int i=0; i<remainingWords.size(); i++){
					addWordToGrid(remainingWords.get(i));
				}
				// removeAll with the list itself empties it.
				remainingWords.removeAll(remainingWords);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Counted after the try block, so even after a database failure the totals are set: all
		// answers to find and none found.
		totalWords = answerList.size();
		foundWords = storedWords.size();
		if(isGamePlayable == true) {
			// Submit has no listener until loading reaches this point, and none at all in a
			// finished game.
			submitButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					sendEvent(AppConstants.ButtonId.Submit_Btn.name()+"_"+appVersion,
							TrackingConstants.ScreenTarget.GAME_BOARD_SCREEN.name()+"_"+appVersion);
					// When every word is already found, submit goes straight to the game-over path
					// without looking at the input.
					if(foundWords == totalWords)
						openGameOver();
					else{
						// Inputs of fewer than three letters are ignored with no sound and no
						// change.
						if (currentInput.length() >= 3) {
							try {
								try {
									// submitCurrentInput raises foundWords for a new match; a
									// repeat, a too-long or a wrong word leaves it unchanged.
									submitCurrentInput(words, id);
								} catch (SQLException e) {
									e.printStackTrace();
								}
								// Input and tiles are reset after every submission, matched or
								// not, so the next word starts from a fresh board in the current
								// letter order.
								clearInput();
								buildLetterButtons(letters);
								// Completion is written to the database before leaving for the
								// game-over screen.
								if (foundWords == totalWords) {
									database.insertCompletedGame(id);
									openGameOver();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
		}

	}

	/**
	 * A repeat of a found word only plays the click; a new word no longer than the board goes to
	 * matchWordInList, and a match raises foundWords by one. Words longer than wordLength are
	 * dropped without any sound.
	 */
	public void submitCurrentInput(final ArrayList words,final int id) throws SQLException {
		boolean alreadyFound=false;
		for (int l = 0; l < foundWordList.size(); l++) {
			if (currentInput.equalsIgnoreCase(foundWordList.get(l))) {
				alreadyFound = true;
				buttonSoundOn = SharedPrefsHelper.getBoolean(getBaseContext(), "is_game_button_sound_on", true);
				if (buttonSoundOn)
					playClick();
				break;
			}
		}
		if (!alreadyFound) {
			if (currentInput.length() <= wordLength) {
				if (currentInput != "" && matchWordInList(currentInput, words,id))
					foundWords++;		//counting words
			}
		}
	}

	////////////////// Word match and save ///////////////////////
	public boolean matchWordInList(final String word, final ArrayList<String> words, final int id) {//compare user input to word database
		// On the first case-insensitive match the word is recorded, stored, drawn, scored, checked
		// for achievements and counted toward the word-count achievements, in that order.
		boolean matched=false;
		// Linear search of the answer list with equalsIgnoreCase; the word is stored as typed, so
		// its letter case follows the tiles.
		for (int l=0;l<words.size();l++) {
			if (word.equalsIgnoreCase(words.get(l))) {
				matched = true;
				foundWordList.add(word);
				buttonSoundOn = SharedPrefsHelper.getBoolean(getBaseContext(), "is_game_button_sound_on", true);
				if (buttonSoundOn)
				 	playCorrectSound();
				// Stored before checkWordCountAchievement runs, so the count it reads already includes
				// this word.
				database.appendInputWords(id, word);
				int matchedLength = word.length();
				// Draws the word into the next blank row of its length's grid before the score
				// changes.
				addWordToGrid(word);
		 		// addScore returns the new total, which is shown directly.
		 		scoreValue.setText(""+addScore(matchedLength));
				 // The first-ever word of this length may show an achievement popup, and then the
				 // word count over all games is checked.
				 onWordLengthFound(matchedLength);
				checkWordCountAchievement();
				break;
			}
		}
		// The wrong-guess sound uses buttonSoundOn as last read, since this path does not reread
		// the preference.
		if(!matched){
			if(buttonSoundOn)
				playIncorrectSound();
		}

		return matched;
	}

	/**
	 * Counts found words across every game in the database and shows a popup only when the count
	 * is exactly 100 or 1000, so it fires at the submission that reaches that number. If counting
	 * throws, the count stays 0 and nothing is shown.
	 */
	private void checkWordCountAchievement() {
		int totalFoundWords = 0;
		try {
			totalFoundWords = database.countAllInputWords();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(totalFoundWords == 100 || totalFoundWords == 1000){
			showWordCountAchievement(totalFoundWords);
		}
	}

	/**
	 * Maps 100 to achievement type 1 and 1000 to type 2, marks the popup as shown and opens it;
	 * onGameServicesSignIn unlocks the type last set here.
	 */
	private void showWordCountAchievement(int totalFoundWords) {
		switch (totalFoundWords){
			case 100:
				achievementType = 1;
				achievementPopupShown = true;
				showAchievementPopup(activityContext);
				break;
			case 1000:
				achievementType = 2;
				achievementPopupShown = true;
				showAchievementPopup(activityContext);
				break;
			default:
				break;
		}
	}

	//////////////////////////// Achievements ////////////////////
	private void initFirstTimeFlags() throws SQLException {
		// Runs once per install from onDataLoaded. It scans the stored words of each level from 1
		// to the highest id and clears the first-word flag for every length from 3 to 7 already
		// found, so earlier progress does not trigger those popups again.
		int maxId = database.getMaxLevelId();
		ArrayList<String> words = new ArrayList<>();
		for(int i=1; i<=maxId; i++){
			// Once all five flags are false, achievementsPending turns false and the next level
			// ends the loop through the else branch.
			if(achievementsPending) {
				words = database.getInputWords(i);
				for (int j = 0; j < words.size(); j++) {
					// Only lengths 3 to 7 have flags; words of other lengths are skipped.
					switch(words.get(j).length()){
						case 3:
							prefsEditor.putBoolean("firstThreeLetter", false);
							prefsEditor.commit();
							break;
						case 4:
							prefsEditor.putBoolean("firstFourLetter", false);
							prefsEditor.commit();
							break;
						case 5:
							prefsEditor.putBoolean("firstFiveLetter", false);
							prefsEditor.commit();
							break;
						case 6:
							prefsEditor.putBoolean("firstSixLetter", false);
							prefsEditor.commit();
							break;
						case 7:
							prefsEditor.putBoolean("firstSevenLetter", false);
							break;
					}
				}
				// Flags are read back from prefs after each level to decide whether scanning can
				// stop.
				firstThreeLetterPending = prefs.getBoolean("firstThreeLetter", true);
				firstFourLetterPending = prefs.getBoolean("firstFourLetter", true);
				firstFiveLetterPending = prefs.getBoolean("firstFiveLetter", true);
				firstSixLetterPending = prefs.getBoolean("firstSixLetter", true);
				firstSevenLetterPending = prefs.getBoolean("firstSevenLetter", true);

				//achievement pending flag is cleared once no letter achievement is pending any more.
				if(firstThreeLetterPending == false && firstFourLetterPending == false &&
					firstFiveLetterPending == false && firstSixLetterPending == false && firstSevenLetterPending == false)
					achievementsPending = false;
			}
			else
				break; //only run for loop till each letter is found otherwise break
		}
	}

	/**
	 * Shows the first-word achievement for lengths 3 to 7 (types 3 to 7) only while its flag is
	 * still true, and clears the flag at once so it never fires again; other lengths do nothing.
	 * The parameter hides the wordLength field.
	 */
	private void onWordLengthFound(int wordLength) {
		switch(wordLength){
			case 3:
				firstThreeLetterPending = prefs.getBoolean("firstThreeLetter", true);
				if(firstThreeLetterPending){
					achievementType = 3;
					prefsEditor.putBoolean("firstThreeLetter", false);
					prefsEditor.commit();
					achievementPopupShown = true;
					showAchievementPopup(activityContext);
				}
				break;
			case 4:
				firstFourLetterPending = prefs.getBoolean("firstFourLetter", true);
				if(firstFourLetterPending){
					achievementType = 4;
					prefsEditor.putBoolean("firstFourLetter", false);
					prefsEditor.commit();
					achievementPopupShown = true;
					showAchievementPopup(activityContext);
				}
				break;
			case 5:
				firstFiveLetterPending = prefs.getBoolean("firstFiveLetter", true);
				if(firstFiveLetterPending){
					achievementType = 5;
					prefsEditor.putBoolean("firstFiveLetter", false);
					prefsEditor.commit();
					achievementPopupShown = true;
					showAchievementPopup(activityContext);
				}
				break;
			case 6:
				firstSixLetterPending = prefs.getBoolean("firstSixLetter", true);
				if(firstSixLetterPending){
					achievementType = 6;
					prefsEditor.putBoolean("firstSixLetter", false);
					prefsEditor.commit();
					achievementPopupShown = true;
					showAchievementPopup(activityContext);
				}
				break;
			case 7:
				firstSevenLetterPending = prefs.getBoolean("firstSevenLetter", true);
				if(firstSevenLetterPending){
					achievementType = 7;
					prefsEditor.putBoolean("firstSevenLetter", false);
					prefsEditor.commit();
					achievementPopupShown = true;
					showAchievementPopup(activityContext);
				}
				break;
		}
	}

	/**
	 * Copies the string into a new array, so shuffling letters never changes the solution string.
	 */
	public char[] stringToChars(final String s) {
		int len = s.length();
		char[] data = new char[len];
		for (int i = 0; i < len; i++) {
			data[i] = s.charAt(i);
		}
		return data;
	}

	////////////////////////displaying word /////////////////////

	@TargetApi(14)
	public void addGridRow(int wordLength) {
		// Adds one blank row for a word of the given length to that length's grid and raises the
		// grid's total; lengths outside 3 to 12 add nothing. It runs before loadGameWords, so the
		// found count in the label is still 0.
		TextView[] dynamicGrid;
		dynamicGrid = new TextView[wordLength];
		switch (wordLength){
			case 3:
				grid2Total++;
				// Label format is found / total, for example 0 / 5 after the fifth three-letter
				// row.
				wordGridLabel2.setText(grid2Found + " / " + grid2Total);
				wordGridLabel2.setTypeface(font);
				wordGridLabel2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(10));
				wordGridLabel2.setPadding(scaleWidth(25), scaleWidth(3), scaleWidth(0), scaleWidth(0));
				for(int i = 0; i < 3; i++){
					dynamicGrid[i] = new TextView(getBaseContext());
					dynamicGrid[i].setBackgroundResource(R.drawable.rectangle);
					GridLayout.LayoutParams lp1 = new GridLayout.LayoutParams();
					lp1.setMargins(scaleWidth(1), scaleWidth(1), scaleWidth(1), scaleWidth(2));
					dynamicGrid[i].setLayoutParams(lp1);
					dynamicGrid[i].setPadding(scaleWidth(2), scaleWidth(2), scaleWidth(2), scaleWidth(0));
					dynamicGrid[i].setHeight(scaleWidth(20));
					dynamicGrid[i].setWidth(scaleWidth(20));
					dynamicGrid[i].setTextColor(Color.parseColor("#000000"));
					// Column count equals word length, so each word takes exactly one row; the row
					// count grows with each call.
					wordGrid2.setColumnCount(3);
					wordGrid2.setRowCount(grid2Total);
					wordGrid2.setPadding(scaleWidth(5), scaleWidth(2), scaleWidth(5), scaleWidth(2));
					// These blank tiles are the ones addWordToGrid later removes and replaces one
					// by one.
					wordGrid2.addView(dynamicGrid[i]);
				}
				break;
			// Each later case repeats the same steps for longer words; only the grid, the label,
			// the column count and some paddings differ.
			case 4:
				grid3Total++;
				wordGridLabel3.setText(grid3Found + " / " + grid3Total);
				wordGridLabel3.setTypeface(font);
				wordGridLabel3.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(10));
				wordGridLabel3.setPadding(scaleWidth(37), scaleWidth(3), scaleWidth(0), scaleWidth(0));
				for(int i = 0; i < 4; i++){
					dynamicGrid[i] = new TextView(getBaseContext());
					dynamicGrid[i].setBackgroundResource(R.drawable.rectangle);
					GridLayout.LayoutParams lp1 = new GridLayout.LayoutParams();
					lp1.setMargins(scaleWidth(1), scaleWidth(1), scaleWidth(1), scaleWidth(2));
					dynamicGrid[i].setLayoutParams(lp1);
					dynamicGrid[i].setPadding(scaleWidth(8), scaleWidth(8), scaleWidth(8), scaleWidth(0));
					dynamicGrid[i].setHeight(scaleWidth(20));
					dynamicGrid[i].setWidth(scaleWidth(20));
					dynamicGrid[i].setTextColor(Color.parseColor("#000000"));
					wordGrid3.setColumnCount(4);
					wordGrid3.setRowCount(grid3Total);
					wordGrid3.setPadding(scaleWidth(5), scaleWidth(2), scaleWidth(5), scaleWidth(5));
					wordGrid3.addView(dynamicGrid[i]);
				}
				break;
			case 5:
				grid4Total++;
				wordGridLabel4.setText(grid4Found + " / " + grid4Total);
				wordGridLabel4.setTypeface(font);
				wordGridLabel4.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(10));
				wordGridLabel4.setPadding(scaleWidth(50), scaleWidth(3), scaleWidth(0), scaleWidth(0));
				for(int i = 0; i < 5; i++){
					dynamicGrid[i] = new TextView(getBaseContext());
					dynamicGrid[i].setBackgroundResource(R.drawable.rectangle);
					GridLayout.LayoutParams lp1 = new GridLayout.LayoutParams();
					lp1.setMargins(scaleWidth(1), scaleWidth(1), scaleWidth(1), scaleWidth(2));
					dynamicGrid[i].setLayoutParams(lp1);
					dynamicGrid[i].setPadding(scaleWidth(2), scaleWidth(2), scaleWidth(2), scaleWidth(0));
					dynamicGrid[i].setHeight(scaleWidth(20));
					dynamicGrid[i].setWidth(scaleWidth(20));
					dynamicGrid[i].setTextColor(Color.parseColor("#000000"));
					wordGrid4.setColumnCount(5);
					wordGrid4.setRowCount(grid4Total);
					wordGrid4.setPadding(scaleWidth(5), scaleWidth(2), scaleWidth(5), scaleWidth(5));
					wordGrid4.addView(dynamicGrid[i]);
				}
				break;
			case 6:
				grid5Total++;
				wordGridLabel5.setText(grid5Found + " / " + grid5Total);
				wordGridLabel5.setTypeface(font);
				wordGridLabel5.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(10));
				wordGridLabel5.setPadding(scaleWidth(60), scaleWidth(3), scaleWidth(0), scaleWidth(0));
				for(int i = 0; i < 6; i++){
					dynamicGrid[i] = new TextView(getBaseContext());
					dynamicGrid[i].setBackgroundResource(R.drawable.rectangle);
					GridLayout.LayoutParams lp1 = new GridLayout.LayoutParams();
					lp1.setMargins(scaleWidth(1), scaleWidth(1), scaleWidth(1), scaleWidth(2));
					dynamicGrid[i].setLayoutParams(lp1);
					dynamicGrid[i].setPadding(scaleWidth(2), scaleWidth(2), scaleWidth(2), scaleWidth(0));
					dynamicGrid[i].setHeight(scaleWidth(20));
					dynamicGrid[i].setWidth(scaleWidth(20));
					dynamicGrid[i].setTextColor(Color.parseColor("#000000"));
					wordGrid5.setColumnCount(6);
					wordGrid5.setRowCount(grid5Total);
					wordGrid5.setPadding(scaleWidth(5), scaleWidth(2), scaleWidth(5), scaleWidth(5));
					wordGrid5.addView(dynamicGrid[i]);
				}
				break;
			case 7:
				grid6Total++;
				wordGridLabel6.setText(grid6Found + " / " + grid6Total);
				wordGridLabel6.setTypeface(font);
				wordGridLabel6.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(10));
				wordGridLabel6.setPadding(scaleWidth(72), scaleWidth(3), scaleWidth(0), scaleWidth(0));
				for(int i = 0; i < 7; i++){
					dynamicGrid[i] = new TextView(getBaseContext());
					dynamicGrid[i].setBackgroundResource(R.drawable.rectangle);
					GridLayout.LayoutParams lp1 = new GridLayout.LayoutParams();
					lp1.setMargins(scaleWidth(1), scaleWidth(1), scaleWidth(1), scaleWidth(2));
					dynamicGrid[i].setLayoutParams(lp1);
					dynamicGrid[i].setPadding(scaleWidth(2), scaleWidth(2), scaleWidth(2), scaleWidth(0));
					dynamicGrid[i].setHeight(scaleWidth(20));
					dynamicGrid[i].setWidth(scaleWidth(20));
					dynamicGrid[i].setTextColor(Color.parseColor("#000000"));
					wordGrid6.setColumnCount(7);
					wordGrid6.setRowCount(grid6Total);
					wordGrid6.setPadding(scaleWidth(5), scaleWidth(2), scaleWidth(5), scaleWidth(5));
					wordGrid6.addView(dynamicGrid[i]);
				}
				break;
			case 8:
				grid7Total++;
				wordGridLabel7.setText(grid7Found + " / " + grid7Total);
				wordGridLabel7.setTypeface(font);
				wordGridLabel7.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(10));
				wordGridLabel7.setPadding(scaleWidth(83), scaleWidth(3), scaleWidth(0), scaleWidth(0));
				for(int i = 0; i < 8; i++){
					dynamicGrid[i] = new TextView(getBaseContext());
					dynamicGrid[i].setBackgroundResource(R.drawable.rectangle);
					GridLayout.LayoutParams lp1 = new GridLayout.LayoutParams();
					lp1.setMargins(scaleWidth(1), scaleWidth(1), scaleWidth(1), scaleWidth(2));
					dynamicGrid[i].setLayoutParams(lp1);
					dynamicGrid[i].setPadding(scaleWidth(2), scaleWidth(2), scaleWidth(2), scaleWidth(0));
					dynamicGrid[i].setHeight(scaleWidth(20));
					dynamicGrid[i].setWidth(scaleWidth(20));
					dynamicGrid[i].setTextColor(Color.parseColor("#000000"));
					wordGrid7.setColumnCount(8);
					wordGrid7.setRowCount(grid7Total);
					wordGrid7.setPadding(scaleWidth(5), scaleWidth(2), scaleWidth(5), scaleWidth(5));
					wordGrid7.addView(dynamicGrid[i]);
				}
				break;
			case 9:
				grid8Total++;
				wordGridLabel8.setText(grid8Found + " / " + grid8Total);
				wordGridLabel8.setTypeface(font);
				wordGridLabel8.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(10));
				wordGridLabel8.setPadding(scaleWidth(95), scaleWidth(3), scaleWidth(0), scaleWidth(0));
				for(int i = 0; i < 9; i++){
					dynamicGrid[i] = new TextView(getBaseContext());
					dynamicGrid[i].setBackgroundResource(R.drawable.rectangle);
					GridLayout.LayoutParams lp1 = new GridLayout.LayoutParams();
					lp1.setMargins(scaleWidth(1), scaleWidth(1), scaleWidth(1), scaleWidth(2));
					dynamicGrid[i].setLayoutParams(lp1);
					dynamicGrid[i].setPadding(scaleWidth(2), scaleWidth(2), scaleWidth(2), scaleWidth(0));
					dynamicGrid[i].setHeight(scaleWidth(20));
					dynamicGrid[i].setWidth(scaleWidth(20));
					dynamicGrid[i].setTextColor(Color.parseColor("#000000"));
					wordGrid8.setColumnCount(9);
					wordGrid8.setRowCount(grid8Total);
					wordGrid8.setPadding(scaleWidth(5), scaleWidth(2), scaleWidth(5), scaleWidth(5));
					wordGrid8.addView(dynamicGrid[i]);
				}
				break;
			case 10:
				grid9Total++;
				wordGridLabel9.setText(grid9Found + " / " + grid9Total);
				wordGridLabel9.setTypeface(font);
				wordGridLabel9.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(10));
				wordGridLabel9.setPadding(scaleWidth(105), scaleWidth(3), scaleWidth(0), scaleWidth(0));
				for(int i = 0; i < 10; i++){
					dynamicGrid[i] = new TextView(getBaseContext());
					dynamicGrid[i].setBackgroundResource(R.drawable.rectangle);
					GridLayout.LayoutParams lp1 = new GridLayout.LayoutParams();
					lp1.setMargins(scaleWidth(1), scaleWidth(1), scaleWidth(1), scaleWidth(2));
					dynamicGrid[i].setLayoutParams(lp1);
					dynamicGrid[i].setPadding(scaleWidth(2), scaleWidth(2), scaleWidth(2), scaleWidth(0));
					dynamicGrid[i].setHeight(scaleWidth(20));
					dynamicGrid[i].setWidth(scaleWidth(20));
					dynamicGrid[i].setTextColor(Color.parseColor("#000000"));
					wordGrid9.setColumnCount(10);
					wordGrid9.setRowCount(grid9Total);
					wordGrid9.setPadding(scaleWidth(5), scaleWidth(2), scaleWidth(5), scaleWidth(5));
					wordGrid9.addView(dynamicGrid[i]);
				}
				break;
			case 11:
				grid10Total++;
				wordGridLabel10.setText(grid10Found + " / " + grid10Total);
				wordGridLabel10.setTypeface(font);
				wordGridLabel10.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(10));
				wordGridLabel10.setPadding(scaleWidth(105), scaleWidth(3), scaleWidth(0), scaleWidth(0));
				for(int i = 0; i < 11; i++){
					dynamicGrid[i] = new TextView(getBaseContext());
					dynamicGrid[i].setBackgroundResource(R.drawable.rectangle);
					GridLayout.LayoutParams lp1 = new GridLayout.LayoutParams();
					lp1.setMargins(scaleWidth(1), scaleWidth(1), scaleWidth(1), scaleWidth(2));
					dynamicGrid[i].setLayoutParams(lp1);
					dynamicGrid[i].setPadding(scaleWidth(2), scaleWidth(2), scaleWidth(2), scaleWidth(0));
					dynamicGrid[i].setHeight(scaleWidth(20));
					dynamicGrid[i].setWidth(scaleWidth(20));
					dynamicGrid[i].setTextColor(Color.parseColor("#000000"));
					wordGrid10.setColumnCount(11);
					wordGrid10.setRowCount(grid10Total);
					wordGrid10.setPadding(scaleWidth(5), scaleWidth(2), scaleWidth(5), scaleWidth(5));
					wordGrid10.addView(dynamicGrid[i]);
				}
				break;
			case 12:
				grid11Total++;
				wordGridLabel11.setText(grid11Found + " / " + grid11Total);
				wordGridLabel11.setTypeface(font);
				wordGridLabel11.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(10));
				wordGridLabel11.setPadding(scaleWidth(105), scaleWidth(3), scaleWidth(0), scaleWidth(0));
				for(int i = 0; i < 12; i++) {
					dynamicGrid[i] = new TextView(getBaseContext());
					dynamicGrid[i].setBackgroundResource(R.drawable.rectangle);
					GridLayout.LayoutParams lp1 = new GridLayout.LayoutParams();
					lp1.setMargins(scaleWidth(1), scaleWidth(1), scaleWidth(1), scaleWidth(2));
					dynamicGrid[i].setLayoutParams(lp1);
					dynamicGrid[i].setPadding(scaleWidth(2), scaleWidth(2), scaleWidth(2), scaleWidth(0));
					dynamicGrid[i].setHeight(scaleWidth(20));
					dynamicGrid[i].setWidth(scaleWidth(20));
					dynamicGrid[i].setTextColor(Color.parseColor("#000000"));
					wordGrid11.setColumnCount(12);
					wordGrid11.setRowCount(grid11Total);
					wordGrid11.setPadding(scaleWidth(5), scaleWidth(2), scaleWidth(5), scaleWidth(5));
					wordGrid11.addView(dynamicGrid[i]);
				}
				break;
		}
	}

	/**
	 * Fills the next blanks of the matching grid with the letters of word, in the order words are
	 * found rather than a fixed row per word. Each blank at index gridNFound is removed and a
	 * filled tile inserted at the same index, keeping tile order. The loop ends after the word's
	 * last letter or when the grid has no blank left, so a word with no row left is not drawn;
	 * lengths outside 3 to 12 draw nothing.
	 */
	@TargetApi(14)
	private void addWordToGrid(final String word){
		TextView[] dynamicGrid;
		final char[] inputChars;
		int p=0;
		// This local holds the length of this word and hides the field holding the board length.
		int wordLength = word.length();
		inputChars = new char[wordLength];
		// Starting vertical offset, recomputed on each call; screenHeight/8 is integer division,
		// for example 240 on a 1920 px screen.
		double scrollY = screenHeight/8;
		for(p=0;p<wordLength;p++){
			inputChars[p] = word.charAt(p);
		}
		switch(wordLength){
			case 3:
			// Sized for the whole grid so any gridNFound index fits; only the new tiles are stored
			// in it.
			dynamicGrid = new TextView[3*grid2Total];
			int j = 0;
			while(grid2Found < 3*grid2Total){
				wordGrid2.removeViewAt(grid2Found);
				dynamicGrid[grid2Found] = new TextView(getBaseContext());
				dynamicGrid[grid2Found].setBackgroundResource(R.drawable.rectangle);
				GridLayout.LayoutParams lp1 = new GridLayout.LayoutParams();
				lp1.setMargins(scaleWidth(1), scaleWidth(1), scaleWidth(1), scaleWidth(2));
				dynamicGrid[grid2Found].setLayoutParams(lp1);
				dynamicGrid[grid2Found].setPadding(scaleWidth(8), scaleWidth(8), scaleWidth(8), 0);
				dynamicGrid[grid2Found].setHeight(scaleWidth(20));
				dynamicGrid[grid2Found].setWidth(scaleWidth(20));
				// revealMode picks the style for revealed versus found words.
				if(revealMode) {
					dynamicGrid[grid2Found].setBackgroundResource(R.drawable.colored_clear_button);
					dynamicGrid[grid2Found].setTextColor(Color.parseColor("#ffffff"));
				}
				else {
					dynamicGrid[grid2Found].setBackgroundResource(R.drawable.colored_button);
					dynamicGrid[grid2Found].setTextColor(Color.parseColor("#ffffff"));
				}
				dynamicGrid[grid2Found].setText(String.valueOf(inputChars[j]));
				dynamicGrid[grid2Found].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(10));
				dynamicGrid[grid2Found].setTypeface(font);
				dynamicGrid[grid2Found].setGravity(Gravity.CENTER);
				dynamicGrid[grid2Found].setPadding(0, scaleWidth(2), 0, scaleWidth(2));
				// Every letter tile of the word carries the whole word for onLongClick.
				dynamicGrid[grid2Found].setTag(word);
				dynamicGrid[grid2Found].setOnLongClickListener(this);
				j++;
				// Every tile posts a horizontal scroll; the factor is a multiple of screen width,
				// 0.0 for the three- and four-letter grids and growing for longer words.
				scrollHorizontal(0.0);
				// SCROLLING ACTION
				if(grid2Found==wordLength*7-1){
					// wordLength*7-1 is the last tile of the seventh row: tile 20 for three-letter
					// words, and on a 1920 px screen the grid scrolls to 256.
					gridScroll2.scrollTo(0, (int)(screenHeight/7.5));
				}
				else if(grid2Found>wordLength*7-1){
					// Past seven rows, each new tile grows the step by screenHeight/184, which is
					// integer division: 10 on a 1920 px screen. Over the next tiles scrollY therefore
					// rises by 10, 20, 30... beyond 240.
					scrollStep3 += screenHeight / 184;
					scrollY += scrollStep3;
					gridScroll2.scrollTo(0, (int)scrollY);
				}
				wordGrid2.setPadding(scaleWidth(5), scaleWidth(2), scaleWidth(5), scaleWidth(5));
				// Inserted at the index the blank had, so the grid keeps its row order.
				wordGrid2.addView(dynamicGrid[grid2Found],grid2Found);
				grid2Found++;
				// Ends after the third letter; the while condition ends it earlier if the grid is
				// full.
				if(j==3)
					break;
			}
			// Found words are filled tiles divided by word length, for example 9 tiles / 3 = 3
			// words.
			wordGridLabel2.setText((grid2Found/3) + " / " + grid2Total);
			break;
			case 4:
				dynamicGrid = new TextView[4*grid3Total];
				int k = 0;
				while(grid3Found < 4*grid3Total){
					wordGrid3.removeViewAt(grid3Found);
					dynamicGrid[grid3Found] = new TextView(getBaseContext());
					dynamicGrid[grid3Found].setBackgroundResource(R.drawable.rectangle);
					GridLayout.LayoutParams lp1 = new GridLayout.LayoutParams();
					lp1.setMargins(scaleWidth(1), scaleWidth(1), scaleWidth(1), scaleWidth(2));
					dynamicGrid[grid3Found].setLayoutParams(lp1);
					dynamicGrid[grid3Found].setPadding(scaleWidth(8), scaleWidth(8), scaleWidth(8), 0);
					dynamicGrid[grid3Found].setHeight(scaleWidth(20));
					dynamicGrid[grid3Found].setWidth(scaleWidth(20));
					if(revealMode) {
						dynamicGrid[grid3Found].setBackgroundResource(R.drawable.colored_clear_button);
						dynamicGrid[grid3Found].setTextColor(Color.parseColor("#ffffff"));
					}
					else {
						dynamicGrid[grid3Found].setBackgroundResource(R.drawable.colored_button);
						dynamicGrid[grid3Found].setTextColor(Color.parseColor("#ffffff"));
					}
					dynamicGrid[grid3Found].setText(String.valueOf(inputChars[k]));
					dynamicGrid[grid3Found].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(10));
					dynamicGrid[grid3Found].setTypeface(font);
					dynamicGrid[grid3Found].setGravity(Gravity.CENTER);
					dynamicGrid[grid3Found].setPadding(0, scaleWidth(2), 0, scaleWidth(2));
					dynamicGrid[grid3Found].setTag(word);
					dynamicGrid[grid3Found].setOnLongClickListener(this);
					k++;
					scrollHorizontal(0.0);
						// SCROLLING ACTION
						if(grid3Found==wordLength*7-1){
							gridScroll3.scrollTo(0, (int)(screenHeight/7.5));
						}
						else if(grid3Found>wordLength*7-1){
							// Grows by screenHeight/280 per tile past the seventh row, which is 6
							// on a 1920 px screen.
							scrollStep4 += screenHeight / 280;
							scrollY += scrollStep4;
							gridScroll3.scrollTo(0, (int)scrollY);
						}
						wordGrid3.setPadding(scaleWidth(5), scaleWidth(2), scaleWidth(5), scaleWidth(5));
						wordGrid3.addView(dynamicGrid[grid3Found],grid3Found);
						grid3Found++;
						if(k==4)
							break;
				}
				wordGridLabel3.setText((grid3Found/4) + " / " + grid3Total);

				break;
			case 5:
				dynamicGrid = new TextView[5*grid4Total];
				int l = 0;
				while(grid4Found <5*grid4Total){
					wordGrid4.removeViewAt(grid4Found);
					dynamicGrid[grid4Found] = new TextView(getBaseContext());
					dynamicGrid[grid4Found].setBackgroundResource(R.drawable.rectangle);
					GridLayout.LayoutParams lp1 = new GridLayout.LayoutParams();
					lp1.setMargins(scaleWidth(1), scaleWidth(1), scaleWidth(1), scaleWidth(2));
					dynamicGrid[grid4Found].setLayoutParams(lp1);
					dynamicGrid[grid4Found].setPadding(scaleWidth(8), scaleWidth(8), scaleWidth(8), 0);
					dynamicGrid[grid4Found].setHeight(scaleWidth(20));
					dynamicGrid[grid4Found].setWidth(scaleWidth(20));
					if(revealMode) {
						dynamicGrid[grid4Found].setBackgroundResource(R.drawable.colored_clear_button);
						dynamicGrid[grid4Found].setTextColor(Color.parseColor("#ffffff"));
					}
					else {
						dynamicGrid[grid4Found].setBackgroundResource(R.drawable.colored_button);
						dynamicGrid[grid4Found].setTextColor(Color.parseColor("#ffffff"));
					}
					dynamicGrid[grid4Found].setText(String.valueOf(inputChars[l]));
					dynamicGrid[grid4Found].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(10));
					dynamicGrid[grid4Found].setTypeface(font);
					dynamicGrid[grid4Found].setGravity(Gravity.CENTER);
					dynamicGrid[grid4Found].setPadding(0, scaleWidth(2), 0, scaleWidth(2));
					dynamicGrid[grid4Found].setTag(word);
					dynamicGrid[grid4Found].setOnLongClickListener(this);
					l++;
					// On a 1080 px wide screen this factor scrolls to 432.
					scrollHorizontal(0.4);
					// SCROLLING ACTION
					if(grid4Found==wordLength*7-1){
						gridScroll4.scrollTo(0, (int)(screenHeight/7.5));
					}
					else if(grid4Found>wordLength*7-1){
						// 1920/380 gives a growth of 5 per tile.
						scrollStep5 += screenHeight / 380;
						scrollY += scrollStep5;
						gridScroll4.scrollTo(0, (int)scrollY);
					}
					wordGrid4.setPadding(scaleWidth(5), scaleWidth(2), scaleWidth(5), scaleWidth(5));
					wordGrid4.addView(dynamicGrid[grid4Found],grid4Found);
					grid4Found++;
					if(l==5)
						break;
				}
				wordGridLabel4.setText((grid4Found/5) + " / " + grid4Total);

				break;
			case 6:
				dynamicGrid = new TextView[6*grid5Total];
				int m = 0;
				while(grid5Found < 6*grid5Total){
					wordGrid5.removeViewAt(grid5Found);
					dynamicGrid[grid5Found] = new TextView(getBaseContext());
					dynamicGrid[grid5Found].setBackgroundResource(R.drawable.rectangle);
					GridLayout.LayoutParams lp1 = new GridLayout.LayoutParams();
					lp1.setMargins(scaleWidth(1), scaleWidth(1), scaleWidth(1), scaleWidth(2));
					dynamicGrid[grid5Found].setLayoutParams(lp1);
					dynamicGrid[grid5Found].setPadding(scaleWidth(8), scaleWidth(8), scaleWidth(8), 0);
					dynamicGrid[grid5Found].setHeight(scaleWidth(20));
					dynamicGrid[grid5Found].setWidth(scaleWidth(20));
					if(revealMode) {
						dynamicGrid[grid5Found].setBackgroundResource(R.drawable.colored_clear_button);
						dynamicGrid[grid5Found].setTextColor(Color.parseColor("#ffffff"));
					}
					else {
						dynamicGrid[grid5Found].setBackgroundResource(R.drawable.colored_button);
						dynamicGrid[grid5Found].setTextColor(Color.parseColor("#ffffff"));
					}
					dynamicGrid[grid5Found].setText(String.valueOf(inputChars[m]));
					dynamicGrid[grid5Found].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(10));
					dynamicGrid[grid5Found].setTypeface(font);
					dynamicGrid[grid5Found].setGravity(Gravity.CENTER);
					dynamicGrid[grid5Found].setPadding(0, scaleWidth(2), 0, scaleWidth(2));
					dynamicGrid[grid5Found].setTag(word);
					dynamicGrid[grid5Found].setOnLongClickListener(this);
					m++;
					// On a 1080 px wide screen this factor scrolls to 864.
					scrollHorizontal(0.8);
					// SCROLLING ACTION
					if(grid5Found==wordLength*7-1){
						gridScroll5.scrollTo(0, (int)(screenHeight/7.5));
					}
					else if(grid5Found>wordLength*7-1){
						// 1920/480 gives a growth of 4 per tile.
						scrollStep6 += screenHeight / 480;
						scrollY += scrollStep6;
						gridScroll5.scrollTo(0, (int)scrollY);
					}
					wordGrid5.setPadding(scaleWidth(5), scaleWidth(2), scaleWidth(5), scaleWidth(5));
					wordGrid5.addView(dynamicGrid[grid5Found],grid5Found);
					grid5Found++;
					if(m==6)
						break;
				}
				wordGridLabel5.setText((grid5Found/6) + " / " + grid5Total);

				break;
			case 7:
				dynamicGrid = new TextView[7*grid6Total];
				int n = 0;
				while(grid6Found < 7*grid6Total){
					wordGrid6.removeViewAt(grid6Found);
					dynamicGrid[grid6Found] = new TextView(getBaseContext());
					dynamicGrid[grid6Found].setBackgroundResource(R.drawable.rectangle);
					GridLayout.LayoutParams lp1 = new GridLayout.LayoutParams();
					lp1.setMargins(scaleWidth(1), scaleWidth(1), scaleWidth(1), scaleWidth(2));
					dynamicGrid[grid6Found].setLayoutParams(lp1);
					dynamicGrid[grid6Found].setPadding(scaleWidth(8), scaleWidth(8), scaleWidth(8), 0);
					dynamicGrid[grid6Found].setHeight(scaleWidth(20));
					dynamicGrid[grid6Found].setWidth(scaleWidth(20));
					if(revealMode) {
						dynamicGrid[grid6Found].setBackgroundResource(R.drawable.colored_clear_button);
						dynamicGrid[grid6Found].setTextColor(Color.parseColor("#ffffff"));
					}
					else {
						dynamicGrid[grid6Found].setBackgroundResource(R.drawable.colored_button);
						dynamicGrid[grid6Found].setTextColor(Color.parseColor("#ffffff"));
					}
					dynamicGrid[grid6Found].setText(String.valueOf(inputChars[n]));
					dynamicGrid[grid6Found].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(10));
					dynamicGrid[grid6Found].setTypeface(font);
					dynamicGrid[grid6Found].setGravity(Gravity.CENTER);
					dynamicGrid[grid6Found].setPadding(0, scaleWidth(2), 0, scaleWidth(2));
					dynamicGrid[grid6Found].setTag(word);
					dynamicGrid[grid6Found].setOnLongClickListener(this);
					n++;
					// On a 1080 px wide screen this factor scrolls to 1404.
					scrollHorizontal(1.3);
					// SCROLLING ACTION
					if(grid6Found==wordLength*7-1){
						gridScroll6.scrollTo(0, (int)(screenHeight/7.5));
					}
					else if(grid6Found>wordLength*7-1){
						// 1920/580 gives a growth of 3 per tile.
						scrollStep7 += screenHeight / 580;
						scrollY += scrollStep7;
						gridScroll6.scrollTo(0, (int)scrollY);
					}
					wordGrid6.setPadding(scaleWidth(5), scaleWidth(2), scaleWidth(5), scaleWidth(5));
					wordGrid6.addView(dynamicGrid[grid6Found],grid6Found);
					grid6Found++;
					if(n==7)
						break;
				}
				wordGridLabel6.setText((grid6Found/7) + " / " + grid6Total);

				break;
			case 8:
				dynamicGrid = new TextView[8*grid7Total];
				int o = 0;
				while(grid7Found < 8*grid7Total){
					wordGrid7.removeViewAt(grid7Found);
					dynamicGrid[grid7Found] = new TextView(getBaseContext());
					dynamicGrid[grid7Found].setBackgroundResource(R.drawable.rectangle);
					GridLayout.LayoutParams lp1 = new GridLayout.LayoutParams();
					lp1.setMargins(scaleWidth(1), scaleWidth(1), scaleWidth(1), scaleWidth(2));
					dynamicGrid[grid7Found].setLayoutParams(lp1);
					dynamicGrid[grid7Found].setPadding(scaleWidth(8), scaleWidth(8), scaleWidth(8), 0);
					dynamicGrid[grid7Found].setHeight(scaleWidth(20));
					dynamicGrid[grid7Found].setWidth(scaleWidth(20));
					if(revealMode) {
						dynamicGrid[grid7Found].setBackgroundResource(R.drawable.colored_clear_button);
						dynamicGrid[grid7Found].setTextColor(Color.parseColor("#ffffff"));
					}
					else {
						dynamicGrid[grid7Found].setBackgroundResource(R.drawable.colored_button);
						dynamicGrid[grid7Found].setTextColor(Color.parseColor("#ffffff"));
					}
					dynamicGrid[grid7Found].setText(String.valueOf(inputChars[o]));
					dynamicGrid[grid7Found].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(10));
					dynamicGrid[grid7Found].setTypeface(font);
					dynamicGrid[grid7Found].setGravity(Gravity.CENTER);
					dynamicGrid[grid7Found].setPadding(0, scaleWidth(2), 0, scaleWidth(2));
					dynamicGrid[grid7Found].setTag(word);
					dynamicGrid[grid7Found].setOnLongClickListener(this);
					o++;

					// On a 1080 px wide screen this factor scrolls to 1944.
					scrollHorizontal(1.8);
					// SCROLLING ACTION
					if(grid7Found==wordLength*7-1){
						gridScroll7.scrollTo(0, (int)(screenHeight/7.5));
					}
					else if(grid7Found>wordLength*7-1){
						// 1920/680 gives a growth of 2 per tile.
						scrollStep8 += screenHeight / 680;
						scrollY += scrollStep8;
						gridScroll7.scrollTo(0, (int)scrollY);
					}
					wordGrid7.setPadding(scaleWidth(5), scaleWidth(2), scaleWidth(5), scaleWidth(5));
					wordGrid7.addView(dynamicGrid[grid7Found],grid7Found);
					grid7Found++;
					if(o==8)
						break;
				}
				wordGridLabel7.setText((grid7Found/8) + " / " + grid7Total);

				break;
			case 9:
				dynamicGrid = new TextView[9*grid8Total];
				int p1 = 0;
				while(grid8Found < 9*grid8Total){
					wordGrid8.removeViewAt(grid8Found);
					dynamicGrid[grid8Found] = new TextView(getBaseContext());
					dynamicGrid[grid8Found].setBackgroundResource(R.drawable.rectangle);
					GridLayout.LayoutParams lp1 = new GridLayout.LayoutParams();
					lp1.setMargins(scaleWidth(1), scaleWidth(1), scaleWidth(1), scaleWidth(2));
					dynamicGrid[grid8Found].setLayoutParams(lp1);
					dynamicGrid[grid8Found].setPadding(scaleWidth(8), scaleWidth(8), scaleWidth(8), 0);
					dynamicGrid[grid8Found].setHeight(scaleWidth(20));
					dynamicGrid[grid8Found].setWidth(scaleWidth(20));
					if(revealMode) {
						dynamicGrid[grid8Found].setBackgroundResource(R.drawable.colored_clear_button);
						dynamicGrid[grid8Found].setTextColor(Color.parseColor("#ffffff"));
					}
					else {
						dynamicGrid[grid8Found].setBackgroundResource(R.drawable.colored_button);
						dynamicGrid[grid8Found].setTextColor(Color.parseColor("#ffffff"));
					}
					dynamicGrid[grid8Found].setText(String.valueOf(inputChars[p1]));
					dynamicGrid[grid8Found].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(10));
					dynamicGrid[grid8Found].setTypeface(font);
					dynamicGrid[grid8Found].setGravity(Gravity.CENTER);
					dynamicGrid[grid8Found].setPadding(0, scaleWidth(2), 0, scaleWidth(2));
					dynamicGrid[grid8Found].setTag(word);
					dynamicGrid[grid8Found].setOnLongClickListener(this);
					p1++;

					// On a 1080 px wide screen this factor scrolls to 2484.
					scrollHorizontal(2.3);
					// SCROLLING ACTION
					if(grid8Found==wordLength*7-1){
						gridScroll8.scrollTo(0, (int)(screenHeight/7.5));
					}
					else if(grid8Found>wordLength*7-1){
						// 1920/780 gives a growth of 2 per tile.
						scrollStep9 += screenHeight / 780;
						scrollY += scrollStep9;
						gridScroll8.scrollTo(0, (int)scrollY);
					}
					wordGrid8.setPadding(scaleWidth(5), scaleWidth(2), scaleWidth(5), scaleWidth(5));
					wordGrid8.addView(dynamicGrid[grid8Found],grid8Found);
					grid8Found++;
					if(p1==9)
						break;
				}
				wordGridLabel8.setText((grid8Found/9) + " / " + grid8Total);

				break;
			case 10:
				dynamicGrid = new TextView[10*grid9Total];
				int q = 0;
				while(grid9Found < 10*grid9Total){
					wordGrid9.removeViewAt(grid9Found);
					dynamicGrid[grid9Found] = new TextView(getBaseContext());
					dynamicGrid[grid9Found].setBackgroundResource(R.drawable.rectangle);
					GridLayout.LayoutParams lp1 = new GridLayout.LayoutParams();
					lp1.setMargins(scaleWidth(1), scaleWidth(1), scaleWidth(1), scaleWidth(2));
					dynamicGrid[grid9Found].setLayoutParams(lp1);
					dynamicGrid[grid9Found].setPadding(scaleWidth(8), scaleWidth(8), scaleWidth(8), 0);
					dynamicGrid[grid9Found].setHeight(scaleWidth(20));
					dynamicGrid[grid9Found].setWidth(scaleWidth(20));
					if(revealMode) {
						dynamicGrid[grid9Found].setBackgroundResource(R.drawable.colored_clear_button);
						dynamicGrid[grid9Found].setTextColor(Color.parseColor("#ffffff"));
					}
					else {
						dynamicGrid[grid9Found].setBackgroundResource(R.drawable.colored_button);
						dynamicGrid[grid9Found].setTextColor(Color.parseColor("#ffffff"));
					}
					dynamicGrid[grid9Found].setText(String.valueOf(inputChars[q]));
					dynamicGrid[grid9Found].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(10));
					dynamicGrid[grid9Found].setTypeface(font);
					dynamicGrid[grid9Found].setGravity(Gravity.CENTER);
					dynamicGrid[grid9Found].setPadding(0, scaleWidth(2), 0, scaleWidth(2));
					dynamicGrid[grid9Found].setTag(word);
					dynamicGrid[grid9Found].setOnLongClickListener(this);
					q++;

					// On a 1080 px wide screen this factor scrolls to 3240; the 11- and 12-letter
					// grids use the same factor.
					scrollHorizontal(3.0);
					// SCROLLING ACTION
					if(grid9Found==wordLength*7-1){
						gridScroll9.scrollTo(0, (int)(screenHeight/7.5));
					}
					else if(grid9Found>wordLength*7-1){
						// 1920/880 gives a growth of 2 per tile.
						scrollStep10 += screenHeight / 880;
						scrollY += scrollStep10;
						gridScroll9.scrollTo(0, (int)scrollY);
					}
					wordGrid9.setPadding(scaleWidth(5), scaleWidth(2), scaleWidth(5), scaleWidth(5));
					wordGrid9.addView(dynamicGrid[grid9Found],grid9Found);
					grid9Found++;
					if(q==10)
						break;
				}
				wordGridLabel9.setText((grid9Found/10) + " / " + grid9Total);

				break;
			case 11:
				dynamicGrid = new TextView[11*grid10Total];
				int r = 0;
				while(grid10Found < 11*grid10Total){
					wordGrid10.removeViewAt(grid10Found);
					dynamicGrid[grid10Found] = new TextView(getBaseContext());
					dynamicGrid[grid10Found].setBackgroundResource(R.drawable.rectangle);
					GridLayout.LayoutParams lp1 = new GridLayout.LayoutParams();
					lp1.setMargins(scaleWidth(1), scaleWidth(1), scaleWidth(1), scaleWidth(2));
					dynamicGrid[grid10Found].setLayoutParams(lp1);
					dynamicGrid[grid10Found].setPadding(scaleWidth(8), scaleWidth(8), scaleWidth(8), 0);
					dynamicGrid[grid10Found].setHeight(scaleWidth(20));
					dynamicGrid[grid10Found].setWidth(scaleWidth(20));
					if(revealMode) {
						dynamicGrid[grid10Found].setBackgroundResource(R.drawable.colored_clear_button);
						dynamicGrid[grid10Found].setTextColor(Color.parseColor("#ffffff"));
					}
					else {
						dynamicGrid[grid10Found].setBackgroundResource(R.drawable.colored_button);
						dynamicGrid[grid10Found].setTextColor(Color.parseColor("#ffffff"));
					}
					dynamicGrid[grid10Found].setText(String.valueOf(inputChars[r]));
					dynamicGrid[grid10Found].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(10));
					dynamicGrid[grid10Found].setTypeface(font);
					dynamicGrid[grid10Found].setGravity(Gravity.CENTER);
					dynamicGrid[grid10Found].setPadding(0, scaleWidth(2), 0, scaleWidth(2));
					dynamicGrid[grid10Found].setTag(word);
					dynamicGrid[grid10Found].setOnLongClickListener(this);
					r++;

					scrollHorizontal(3.0);
					// SCROLLING ACTION
					if(grid10Found==wordLength*7-1){
						gridScroll10.scrollTo(0, (int)(screenHeight/7.5));
					}
					else if(grid10Found>wordLength*7-1){
						// 1920/980 gives a growth of 1 per tile.
						scrollStep11 += screenHeight / 980;
						scrollY += scrollStep11;
						gridScroll10.scrollTo(0, (int)scrollY);
					}
					wordGrid10.setPadding(scaleWidth(5), scaleWidth(2), scaleWidth(5), scaleWidth(5));
					wordGrid10.addView(dynamicGrid[grid10Found],grid10Found);
					grid10Found++;
					if(r==11)
						break;
				}
				wordGridLabel10.setText((grid10Found/11) + " / " + grid10Total);

				break;
			case 12:
				dynamicGrid = new TextView[12*grid11Total];
				int s = 0;
				while(grid11Found < 12*grid11Total){
					wordGrid11.removeViewAt(grid11Found);
					dynamicGrid[grid11Found] = new TextView(getBaseContext());
					dynamicGrid[grid11Found].setBackgroundResource(R.drawable.rectangle);
					GridLayout.LayoutParams lp1 = new GridLayout.LayoutParams();
					lp1.setMargins(scaleWidth(1), scaleWidth(1), scaleWidth(1), scaleWidth(2));
					dynamicGrid[grid11Found].setLayoutParams(lp1);
					dynamicGrid[grid11Found].setPadding(scaleWidth(8), scaleWidth(8), scaleWidth(8), 0);
					dynamicGrid[grid11Found].setHeight(scaleWidth(20));
					dynamicGrid[grid11Found].setWidth(scaleWidth(20));
					if(revealMode) {
						dynamicGrid[grid11Found].setBackgroundResource(R.drawable.colored_clear_button);
						dynamicGrid[grid11Found].setTextColor(Color.parseColor("#ffffff"));
					}
					else {
						dynamicGrid[grid11Found].setBackgroundResource(R.drawable.colored_button);
						dynamicGrid[grid11Found].setTextColor(Color.parseColor("#ffffff"));
					}
					dynamicGrid[grid11Found].setText(String.valueOf(inputChars[s]));
					dynamicGrid[grid11Found].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(10));
					dynamicGrid[grid11Found].setTypeface(font);
					dynamicGrid[grid11Found].setGravity(Gravity.CENTER);
					dynamicGrid[grid11Found].setPadding(0, scaleWidth(2), 0, scaleWidth(2));
					dynamicGrid[grid11Found].setTag(word);
					dynamicGrid[grid11Found].setOnLongClickListener(this);
					s++;

					scrollHorizontal(3.0);
					// SCROLLING ACTION
					if(grid11Found==wordLength*7-1){
						gridScroll11.scrollTo(0, (int)(screenHeight/7.5));
					}
					else if(grid11Found>wordLength*7-1){
						// 1920/1100 gives 1; on screens under 1100 px tall the step is 0, so past
						// the seventh row the scroll stays at screenHeight/8.
						scrollStep12 += screenHeight / 1100;
						scrollY += scrollStep12;
						gridScroll11.scrollTo(0, (int)scrollY);
					}
					wordGrid11.setPadding(scaleWidth(5), scaleWidth(2), scaleWidth(5), scaleWidth(5));
					wordGrid11.addView(dynamicGrid[grid11Found],grid11Found);
					grid11Found++;
					if(s==12)
						break;
				}
				wordGridLabel11.setText((grid11Found/12) + " / " + grid11Total);

				break;
		}
	}

	/**
	 * Scrolls to factor times the screen width 100 ms later on the UI thread; HorizontalScrollView
	 * clamps the target to its scroll range, so large factors simply reach the end. Every tile of
	 * a word posts the same target.
	 */
	public final void scrollHorizontal(final double factor){
		horizontalScroll.postDelayed( new Runnable() {
			@Override
			public void run() {
				horizontalScroll.smoothScrollTo((int)((screenWidth*factor)), 0);
			}
		},100L);
	}

	public void setupLayout(){

		// runOnUiThread runs the Runnable at once when already on the UI thread, as it is from
		// onCreate; the Thread object is used only as a Runnable and is never started.
		this.runOnUiThread(new Thread() {
			public void run() {

				// All sizes are given in 320x480 base units and converted with scaleWidth,
				// scaleHeight and scaleText.
				topBarLayout.getLayoutParams().height = scaleWidth(40);
				sub1Layout.getLayoutParams().width = scaleWidth(65);
				searchLayout.getLayoutParams().width = scaleWidth(40);
				titleLayout.getLayoutParams().width = scaleWidth(120);
				hintButtonLayout.getLayoutParams().width = scaleWidth(90);
				logoImage.getLayoutParams().width = scaleWidth(20);
				logoImage.getLayoutParams().height = scaleWidth(20);
				RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(logoImage.getLayoutParams());
				logoParams.setMargins(scaleWidth(15), scaleWidth(0), 0, 0); // left, top, right, bottom
				logoImage.setLayoutParams( logoParams );
				logoImage.setVisibility(View.VISIBLE);
				puzzleNameView.setText("" + gameName);
				puzzleNameView.getLayoutParams().width = scaleHeight(100);
				puzzleNameView.getLayoutParams().height = scaleWidth(40);
				puzzleNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(16));
				puzzleNameView.setTextColor(Color.parseColor("#424242"));
				RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(puzzleNameView.getLayoutParams());
				nameParams.setMargins(scaleWidth(27), scaleWidth(12), scaleWidth(5), scaleWidth(0)); // left, top, right, bottom
				puzzleNameView.setLayoutParams( nameParams );
				puzzleNameView.setTypeface(font);
				timerLayout.getLayoutParams().height = scaleWidth(38);
				scoreLayout.getLayoutParams().width = scaleWidth(110);
				highScoreLayout.getLayoutParams().width = scaleWidth(110);
				// The timer view is added only here; a second call would add a view that already
				// has a parent, which ViewGroup rejects.
				timerLayout.addView(gameTimer);
				// Both branches hide the timer until onDataLoaded shows it; a finished game also
				// shows its stored time, converted from milliseconds to seconds for formatElapsed.
				if(isGamePlayable) {
					gameTimer.setVisibility(View.GONE);
					gameTimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(16));
					gameTimer.setTextColor(Color.rgb(33,150,243));
					gameTimer.getLayoutParams().height = scaleWidth(35);
					gameTimer.setPadding(scaleWidth(140), scaleWidth(0), 0, 0);
					gameTimer.setGravity(Gravity.CENTER);
					gameTimer.setTypeface(font);
				}else{
					gameTimer.setVisibility(View.GONE);
					gameTimer.setText(formatElapsed(database.getPauseTimestamp(gameId) / 1000));
					gameTimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(16));
					gameTimer.setTextColor(Color.rgb(33,150,243));
					gameTimer.getLayoutParams().height = scaleWidth(35);
					gameTimer.setPadding(scaleWidth(140), scaleWidth(0), 0, 0);
					gameTimer.setGravity(Gravity.CENTER);
					gameTimer.setTypeface(font);
				}
				scoreLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(12));
				scoreLabel.setPadding(scaleWidth(15), scaleWidth(3), 0, scaleWidth(1));
				scoreLabel.setText("My Score ");
				scoreLabel.setTextColor(Color.parseColor("#424242"));
				scoreLabel.setTypeface(font);
				scoreValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(12));
				// Starts at 0; loadGameWords later shows the stored score.
				scoreValue.setText("0");
				scoreValue.setPadding(scaleWidth(17), scaleWidth(1), 0, scaleWidth(1));
				scoreValue.setGravity(Gravity.CENTER);
				scoreValue.setTextColor(Color.parseColor("#424242"));
				scoreValue.setTypeface(font);
				highScoreLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(12));
				highScoreLabel.setPadding(scaleWidth(15), scaleWidth(3), scaleWidth(0), scaleWidth(1));
				highScoreLabel.setText("High-Score ");
				highScoreLabel.setTextColor(Color.parseColor("#424242"));
				highScoreLabel.setTypeface(font);
				highScoreValue.setText(""+database.getHighScore(gameId));
				highScoreValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(12));
				highScoreValue.setPadding(scaleWidth(17), scaleWidth(1), scaleWidth(0), scaleWidth(1));
				highScoreValue.setTextColor(Color.parseColor("#424242"));
				highScoreValue.setTypeface(font);
				wordGridsPanel.getLayoutParams().height = scaleWidth(200);
				inputTextLayout.getLayoutParams().height = scaleWidth(30);
				letterRowsLayout.getLayoutParams().height = scaleWidth(135);
				buttonRow.getLayoutParams().height = scaleWidth(30);

				wordDisplay.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(15));
				wordDisplay.setPadding(scaleWidth(5), scaleWidth(4), 0, scaleWidth(0));
				submitButton.setText("SUBMIT");
				submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(11));
				submitButton.setTextColor(Color.parseColor("#424242"));
				submitButton.setTypeface(font);
				shuffleButton.setText("SHUFFLE");
				shuffleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(11));
				shuffleButton.setTextColor(Color.parseColor("#424242"));
				shuffleButton.setTypeface(font);
				clearButton.setText("CLEAR");
				clearButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(11));
				clearButton.setTextColor(Color.parseColor("#424242"));
				clearButton.setTypeface(font);
				showAllButton.setText("SHOW ALL");
				showAllButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(11));
				showAllButton.setTextColor(Color.parseColor("#424242"));
				showAllButton.setTypeface(font);
				boardLayout.getLayoutParams().height = scaleWidth(242);
			}
		});
	}

	/**
	 * Formats seconds as mm:ss, or h:mm:ss once an hour is reached: 125 gives 02:05 and 3725 gives
	 * 1:02:05. Hours wrap every 24, so 90000 seconds shows 1:00:00.
	 */
	public static String formatElapsed(long totalSeconds) {
		long seconds = totalSeconds % 60; // 60 seconds in min.
		long minutes = (totalSeconds / 60) % 60; //60 minutes in hour
		long hours = (totalSeconds / 3600) % 24; //3600 seconds in hour, 24 hours a day.
		if(hours==0) {
			return String.format("%02d:%02d", minutes, seconds);
		}
		else
			return String.format("%d:%02d:%02d", hours, minutes, seconds);
	}

	/**
	 * Rebuilds both letter rows from the given array after clearing the input; the top row gets
	 * the first half rounded up and the bottom row the rest. Tile height, width and text size
	 * shrink as the board gets longer, and lengths outside 3 to 12 leave both rows empty. The
	 * parameter hides the static letters field.
	 */
	public void buildLetterButtons(char[] letters) { //size of char array will define size of words
		int topRowCount = letters.length;
		clearInput();
		// Example: 7 letters give a top row of 4 and a bottom row of 3; 8 letters give 4 and 4.
		if((topRowCount%2)==0)
			topRowCount = topRowCount/2;
		else
			topRowCount = (topRowCount/2)+1;
		int p = 0;
		switch (letters.length){
			case 3:
				for(int i =0; i<letters.length; i++) {
					if(i<topRowCount){
						TextView textView = new TextView(this);
						textView.setText(String.valueOf(letters[i]));
						textView.setTypeface(font);
						// Height 70, width 80 and text size 60 base units for a three-letter
						// board.
						addTopLetter(textView,70,80,60);
					}
					else {
						TextView textView = new TextView(this);
						textView.setText(String.valueOf(letters[i]));
						textView.setTypeface(font);
						addBottomLetter(textView, 70, 80,60);
					}
					p++;
					// After the last letter an odd count adds a blank tile to the bottom row, so 7
					// letters end as 4 on top and 3 plus the blank below.
					if(p == letters.length && (letters.length%2)!=0) {
						TextView textView = new TextView(this);
						textView.setText("");
						addBlankTile(textView,70,80);
					}
				}
				break;
			case 4:
				for(int i =0; i<letters.length; i++) {
					if(i<topRowCount){
						TextView textView = new TextView(this);
						textView.setText(String.valueOf(letters[i]));
						textView.setTypeface(font);
						addTopLetter(textView,65,70,50);
					}
					else {
						TextView textView = new TextView(this);
						textView.setText(String.valueOf(letters[i]));
						textView.setTypeface(font);
						addBottomLetter(textView, 65, 70, 50);
					}
					p++;
					if(p == letters.length && (letters.length%2)!=0) {
						TextView textView = new TextView(this);
						textView.setText("");
						addBlankTile(textView,65,70);
					}
				}
				break;
			case 5:
				for(int i =0; i<letters.length; i++) {
					if(i<topRowCount){
						TextView textView = new TextView(this);
						textView.setText(String.valueOf(letters[i]));
						textView.setTypeface(font);
						addTopLetter(textView,65,65,45);
					}
					else {
						TextView textView = new TextView(this);
						textView.setText(String.valueOf(letters[i]));
						textView.setTypeface(font);
						addBottomLetter(textView, 65, 65, 45);
					}
					p++;
					if(p == letters.length && (letters.length%2)!=0) {
						TextView textView = new TextView(this);
						textView.setText("");
						addBlankTile(textView,65,65);
					}
				}
				break;
			case 6:
				for(int i =0; i<letters.length; i++) {
					if(i<topRowCount){
						TextView textView = new TextView(this);
						textView.setText(String.valueOf(letters[i]));
						textView.setTypeface(font);
						addTopLetter(textView,65,65,45);
					}
					else {
						TextView textView = new TextView(this);
						textView.setText(String.valueOf(letters[i]));
						textView.setTypeface(font);
						addBottomLetter(textView, 65, 65, 45);
					}
					p++;
					if(p == letters.length && (letters.length%2)!=0) {
						TextView textView = new TextView(this);
						textView.setText("");
						addBlankTile(textView,65,65);
					}
				}
				break;
			case 7:
				for(int i =0; i<letters.length; i++) {
					if(i<topRowCount){
						TextView textView = new TextView(this);
						textView.setText(String.valueOf(letters[i]));
						textView.setTypeface(font);
						addTopLetter(textView,60,60,40);
					}
					else {
						TextView textView = new TextView(this);
						textView.setText(String.valueOf(letters[i]));
						textView.setTypeface(font);
						addBottomLetter(textView, 60, 60, 40);
					}
					p++;
					if(p == letters.length && (letters.length%2)!=0) {
						TextView textView = new TextView(this);
						textView.setText("");
						addBlankTile(textView,60,60);
					}
				}
				break;
			case 8:
				for(int i =0; i<letters.length; i++) {
					if(i<topRowCount){
						TextView textView = new TextView(this);
						textView.setText(String.valueOf(letters[i]));
						textView.setTypeface(font);
						addTopLetter(textView,60,60,40);
					}
					else {
						TextView textView = new TextView(this);
						textView.setText(String.valueOf(letters[i]));
						textView.setTypeface(font);
						addBottomLetter(textView, 60, 60, 40);
					}
					p++;
					if(p == letters.length && (letters.length%2)!=0) {
						TextView textView = new TextView(this);
						textView.setText("");
						addBlankTile(textView,60,60);
					}
				}
				break;
			case 9:
				for(int i =0; i<letters.length; i++) {
					if(i<topRowCount){
						TextView textView = new TextView(this);
						textView.setText(String.valueOf(letters[i]));
						textView.setTypeface(font);
						addTopLetter(textView,60,60,40);
					}
					else {
						TextView textView = new TextView(this);
						textView.setText(String.valueOf(letters[i]));
						textView.setTypeface(font);
						addBottomLetter(textView, 60, 60, 40);
					}
					p++;
					if(p == letters.length && (letters.length%2)!=0) {
						TextView textView = new TextView(this);
						textView.setText("");
						addBlankTile(textView,60,60);
					}
				}
				break;
			case 10:
				for(int i =0; i<letters.length; i++) {
					if(i<topRowCount){
						TextView textView = new TextView(this);
						textView.setText(String.valueOf(letters[i]));
						textView.setTypeface(font);
						addTopLetter(textView,60,60,40);
					}
					else {
						TextView textView = new TextView(this);
						textView.setText(String.valueOf(letters[i]));
						textView.setTypeface(font);
						addBottomLetter(textView, 60, 60, 40);
					}
					p++;
					if(p == letters.length && (letters.length%2)!=0) {
						TextView textView = new TextView(this);
						textView.setText("");
						addBlankTile(textView,60,60);
					}
				}
				break;
			case 11:
				for(int i =0; i<letters.length; i++) {
					if(i<topRowCount){
						TextView textView = new TextView(this);
						textView.setText(String.valueOf(letters[i]));
						textView.setTypeface(font);
						addTopLetter(textView,50,50,35);
					}
					else {
						TextView textView = new TextView(this);
						textView.setText(String.valueOf(letters[i]));
						textView.setTypeface(font);
						addBottomLetter(textView, 50, 50, 35);
					}
					p++;
					if(p == letters.length && (letters.length%2)!=0) {
						TextView textView = new TextView(this);
						textView.setText("");
						addBlankTile(textView,50,50);
					}
				}
				break;
			case 12:
				for(int i =0; i<letters.length; i++) {
					if(i<topRowCount){
						TextView textView = new TextView(this);
						textView.setText(String.valueOf(letters[i]));
						textView.setTypeface(font);
						addTopLetter(textView,50,50,35);
					}
					else {
						TextView textView = new TextView(this);
						textView.setText(String.valueOf(letters[i]));
						textView.setTypeface(font);
						addBottomLetter(textView, 50, 50, 35);
					}
					p++;
					if(p == letters.length && (letters.length%2)!=0) {
						TextView textView = new TextView(this);
						textView.setText("");
						addBlankTile(textView,50,50);
					}
				}
				break;
		}
	}

	/**
	 * Styles a letter tile, appends it to the top row and, in a playable game, makes it a toggle.
	 * The one-element array is the tile's own selected state, kept where the click listener can
	 * change it.
	 */
	public void addTopLetter(final TextView tile, int height, int width, int size) {
		tile.setTextColor(Color.parseColor("#ffffff"));
		tile.setHeight(scaleWidth(height));
		tile.setWidth(scaleWidth(width));
		final boolean[] available = {true};
		tile.setBackgroundResource(R.drawable.rounded);
		tile.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(size));
		tile.setPadding(scaleWidth(0), scaleWidth(0), scaleWidth(0), scaleWidth(0));
		tile.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams param =new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.setMargins(scaleWidth(2), scaleWidth(0), scaleWidth(1), scaleWidth(1));
		param.gravity = Gravity.BOTTOM;
		tile.setLayoutParams(param);
		topLetterRow.addView(tile);
		if(isGamePlayable == true) {
			tile.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// The first tap selects the tile and appends its letter. A second tap
					// deselects it and removes the first occurrence of that letter from
					// currentInput, which need not be this tile's position: tapping tiles A, B, A
					// gives ABA, and deselecting the second A leaves BA.
					if (available[0]) {
						tile.setBackgroundResource(R.drawable.rounded_selected);
						available[0] = false;
						currentInput = currentInput.concat(tile.getText().toString());
						wordDisplay.setText(currentInput);
						wordDisplay.setTypeface(font);
					} else {
						tile.setBackgroundResource(R.drawable.rounded);
						available[0] = true;
						currentInput = currentInput.replaceFirst(tile.getText().toString(), "");
						wordDisplay.setText(currentInput);
					}
					buttonSoundOn = SharedPrefsHelper.getBoolean(getBaseContext(), "is_game_button_sound_on", true);
					if(buttonSoundOn)
						playLetterTapped();
					// Submit is highlighted from three letters, the minimum the submit listener
					// accepts; clear is highlighted from one letter.
					if(wordDisplay.length() >= 3){
						submitButton.setBackgroundResource(R.drawable.colored_button);
						submitButton.setTextColor(Color.parseColor("#ffffff"));
					}
					else{
						submitButton.setBackgroundResource(R.drawable.button);
						submitButton.setTextColor(Color.parseColor("#000000"));
					}
					if(wordDisplay.length() >= 1){
						clearButton.setBackgroundResource(R.drawable.colored_clear_button);
						clearButton.setTextColor(Color.parseColor("#ffffff"));
					}
					else {
						clearButton.setBackgroundResource(R.drawable.button);
						clearButton.setTextColor(Color.parseColor("#000000"));
					}
				}
			});
		}
	}

	/**
	 * Same as addTopLetter for the bottom row, except the tile hangs from the top of its row and
	 * the reset button text is grey rather than black.
	 */
	public void addBottomLetter(final TextView tile, int height, int width, int size) {
		tile.setTextColor(Color.parseColor("#ffffff"));
		tile.setHeight(scaleWidth(height));
		tile.setWidth(scaleWidth(width));
		final boolean[] available = {true};
		tile.setBackgroundResource(R.drawable.rounded);
		tile.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(size));
		tile.setPadding(scaleWidth(0), scaleWidth(0), scaleWidth(0), scaleWidth(0));
		tile.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams param =new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.setMargins(scaleWidth(2), scaleWidth(1), scaleWidth(1), scaleWidth(0));
		param.gravity = Gravity.TOP;
		tile.setLayoutParams(param);
		bottomLetterRow.addView(tile);
		if(isGamePlayable == true) {
			tile.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (available[0]) {
						tile.setBackgroundResource(R.drawable.rounded_selected);
						available[0] = false;
						currentInput = currentInput.concat(tile.getText().toString());
						wordDisplay.setText(currentInput);
						wordDisplay.setTypeface(font);
					} else {
						tile.setBackgroundResource(R.drawable.rounded);
						available[0] = true;
						currentInput = currentInput.replaceFirst(tile.getText().toString(), "");
						wordDisplay.setText(currentInput);
					}
					buttonSoundOn = SharedPrefsHelper.getBoolean(getBaseContext(), "is_game_button_sound_on", true);
					if(buttonSoundOn)
						playLetterTapped();
					if(wordDisplay.length() >= 3) {
						submitButton.setBackgroundResource(R.drawable.colored_button);
						submitButton.setTextColor(Color.parseColor("#ffffff"));
					}
					else{
						submitButton.setBackgroundResource(R.drawable.button);
						submitButton.setTextColor(Color.parseColor("#424242"));
					}
					if(wordDisplay.length() >= 1){
						clearButton.setBackgroundResource(R.drawable.colored_clear_button);
						clearButton.setTextColor(Color.parseColor("#ffffff"));
					}
					else {
						clearButton.setBackgroundResource(R.drawable.button);
						clearButton.setTextColor(Color.parseColor("#424242"));
					}
				}
			});
		}
	}

	/**
	 * Adds an untappable empty tile to the bottom row and centres that row, so an odd letter count
	 * still gives two rows of equal tile count.
	 */
	public void addBlankTile(TextView textView, int height, int width) {
		textView.setHeight(scaleWidth(height));
		textView.setWidth(scaleWidth(width));
		bottomLetterRow.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams param =new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.setMargins(scaleWidth(2), scaleWidth(2), scaleWidth(1), scaleWidth(0));
		textView.setLayoutParams(param);
		bottomLetterRow.addView(textView);
	}
	
	/**
	 * Whole seconds since the timer base, which already includes the time saved from earlier
	 * sessions.
	 */
	public int getElapsedSeconds(){
		int seconds = (int) ((SystemClock.elapsedRealtime() - gameTimer.getBase()) / 1000);
		elapsedDelta = seconds - elapsedDelta;
		return seconds;
	}

	/**
	 * Each play method reads the music stream's current volume index and passes it as both channel
	 * volumes, with priority 1, no loop and normal rate.
	 */
	public void playLetterTapped(){
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		soundPool.play(letterTappedSoundId, actualVolume, actualVolume, 1, 0, 1f);
	}

	public void playRotateSound(){
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		soundPool.play(rotateSoundId, actualVolume, actualVolume, 1, 0, 1f);
	}

	public void playClick(){
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		soundPool.play(clickSoundId, actualVolume, actualVolume, 1, 0, 1f);
	}

	public void playCorrectSound(){
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		soundPool.play(correctSoundId, actualVolume, actualVolume, 1, 0, 1f);
	}

	public void playIncorrectSound(){
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		soundPool.play(incorrectSoundId, actualVolume, actualVolume, 1, 0, 1f);
	}

	/**
	 * Removes every letter tile along with the typed word, so callers rebuild the board with
	 * buildLetterButtons afterwards; both buttons go back to their plain style.
	 */
	public void clearInput(){
		topLetterRow.removeAllViews();
		bottomLetterRow.removeAllViews();
		currentInput = "";
		wordDisplay.setText("");
		submitButton.setBackgroundResource(R.drawable.button);
		submitButton.setTextColor(Color.parseColor("#424242"));
		clearButton.setBackgroundResource(R.drawable.button);
		clearButton.setTextColor(Color.parseColor("#424242"));
	}

	@Override
	public int scaleWidth(int val) {
		// Example on a 1080 px wide screen: 20 becomes 67 (67.5 truncated). A result of 0 becomes
		// 1, so even scaleWidth(0) used for padding gives 1 pixel.
		int result = (int) (val / 320.0 * screenWidth);

		if (result == 0) {
			result = 1;
		}
		return result;
	}

	@Override
	public int scaleHeight(int val) {
		// Example on a 1920 px tall screen: 35 becomes 140.
		int result = (int) (val / 480.0 * screenHeight);

		if (result == 0) {
			result = 1;
		}
		return result;
	}

	@Override
	public float scaleText(int val) {
		// Kept as a float without truncation: 10 on a 1080 px wide screen gives 33.75 pixels.
		float result = (float) (val / 320.0 * screenWidth);
		if (result == 0) {
			result = 1;
		}
		return result;
	}

	@Override
	public boolean onLongClick(View view) {
		MyApplication app = (MyApplication) getApplicationContext();
		// Only filled word tiles carry a tag; a view without one is ignored.
		String word = (String) view.getTag();
		if(word != null) {
			// The word is handed on through the application object for the dictionary screen.
			app.setLastWord(word);
			// Asks first unless the player ticked the box in showDictionaryDialog, which stores
			// false under this same key.
			if(SharedPrefsHelper.getBoolean(activityContext, "dictionary_open_dialog", true)) {
				showDictionaryDialog();
			}else{
				openDictionary();
			}
		}
		// Returning false leaves the long press unconsumed.
		return false;
	}

	/**
	 * Asks whether to show the word's meaning; OK opens the dictionary and, when the box is
	 * ticked, stops the question for later long presses.
	 */
	public void showDictionaryDialog(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(GameScreenActivity.this);

		final LayoutInflater inflater = getLayoutInflater();
		final View dialogView = inflater.inflate(R.layout.dictionary_open_dialog, null);

		alertDialogBuilder.setView(dialogView);
		final CheckBox dontAskAgainBox = (CheckBox) dialogView.findViewById(R.id.chkbox_pause);
		TextView title = (TextView) dialogView.findViewById(R.id.tv_title);
		TextView dontAskAgainLabel = (TextView) dialogView.findViewById(R.id.tv_chekbox_info);

		title.setText("Display the meaning of this word ");
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(15));
		dontAskAgainLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(15));

		Button okButton = (Button) dialogView.findViewById(R.id.ok_button);
		LinearLayout.LayoutParams okButtonParams = (LinearLayout.LayoutParams)okButton.getLayoutParams();
		okButtonParams.height = scaleHeight(35);
		okButtonParams.width = scaleHeight(35);
		okButton.setLayoutParams(okButtonParams);
		okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(9));

		final AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();

		// The click listener is attached after show, to the button found in the inflated view.
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dontAskAgainBox.isChecked()) {
					SharedPrefsHelper.putBoolean(activityContext, "dictionary_open_dialog", false);
				}
				openDictionary();
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Routes the dictionary request through the interstitial manager, or straight to
	 * continueAfterAd when there is none.
	 */
	private void openDictionary(){
		AppConstants.keepMusicOnPause = true;
		if(interstitialManager != null)
			interstitialManager = InterstitialAdManager.getInstance(GameScreenActivity.this);
		if(interstitialManager != null)
			interstitialManager.onScreenEvent("wordSearchPressed");
		else
			continueAfterAd("wordSearchPressed");
	}

	public void onGameServicesSignIn(Bundle connectionHint) { // Reports the pending achievement
		// Unlocks whichever achievement type was set last by the popup code.
		signInManager.unlockAchievement(achievementType);
	}

	/**
	 * Sign-in was not resolved: clears this screen's sign-in state.
	 */
	public void resetSignInFlags() {
		gamesScreenOpen = false;
		achievementPopupShown = false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A reconnect-required result for request codes 5001, 33 or 9001 reconnects sign-in; any
		// other result for 9001 is passed to the sign-in manager.
		if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED && requestCode == 5001 ||
						resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED && requestCode == 33 ||
						resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED && requestCode == 9001) {
                signInManager.reconnect();
			} else if (requestCode == 9001) {
				signInManager.onActivityResult(requestCode, resultCode, intent);
            }
        // Any result for these two request codes clears gamesScreenOpen, whatever the result code.
        if (requestCode == 5001 || requestCode == 33) {
			gamesScreenOpen = false;
		}
	}

	private void setupBannerAd(){
		createBannerAd();
	}

	/**
	 * Builds the banner on the UI thread and shows the container once the ad reports ready. Each
	 * return to this screen reuses the controller, which replaces its banner.
	 */
	private void createBannerAd(){
		//Creating the banner ad on the UI thread
		this.runOnUiThread(new Thread() {
			public void run() {
				appContext = getApplicationContext();
				// The controller is created once, and its ready callback makes the ad container
				// visible.
				if (adBanner == null)
					adBanner = new BannerAdController(GameScreenActivity.this, new AdReadyListener() {
						@Override
						public void onReady() {
							setAdVisible(true);
						}
					});
				adBanner.showBanner(adContainer);
			}
		});
	}

	private void setAdVisible(boolean visible) {
		try{
			// adContainer is made visible whatever the argument; the argument only decides
			// adLayout's visibility, and any exception here is ignored.
			adContainer.setVisibility(View.VISIBLE);
			adLayout.setVisibility(visible?View.VISIBLE:View.GONE);
		}catch(Exception e){}

	}

	/**
	 * Ad setup hook; here it builds only the banner.
	 */
	@Override
	public void initAds() {
		setupBannerAd();
	}

	/**
	 * Loads the puzzle in two phases: loadGameData runs in the background and only reads the
	 * database, and onDataLoaded runs on the UI thread afterwards and builds every view. The
	 * loading dialog stays up from onPreExecute until the end of onDataLoaded.
	 */
	private class LoadGameTask extends AsyncTask<String, String, String> {
		LoadingDialog progressDialog = new LoadingDialog(GameScreenActivity.this);
		String solution = "";

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The player cannot dismiss the loading dialog, so the board cannot be used
				// half-built.
				progressDialog.setCancelable(false);

				progressDialog.show();
			}

			protected String loadGameData(String... args) {
				try {

					// On failure solution stays empty, giving a board of zero letters.
					solution = database.getWord(gameId);

				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// On failure rawWordList keeps its empty list and no answer rows are built.
					rawWordList = database.getPossibleWords(gameId);
				} catch (Exception e) {
					e.printStackTrace();
				}

				for(int i=0; i<rawWordList.size(); i++){
					String s = rawWordList.get(i);  			// Reading raw word list
					s = s.replace("[","");
					s = s.replace("]","");
					// Example: the entry ["cat"] loses its brackets to give "cat" with quotes, and
					// substring drops the first and last characters to give cat. Each entry must
					// keep at least two characters after the brackets are removed.
					String word = s.substring(1,s.length()-1); 		// Removing double quotes
					allWords.add(word);
				}
				return null;
			}

			/*
				Builds the board on the UI thread once loadGameData is done
			 */
			protected void onDataLoaded(String result){
				// The stored time must be in savedElapsed before gameTimer.start below, so the
				// clock resumes from it.
				savedElapsed = database.getPauseTimestamp(gameId);
				submitButton.setVisibility(View.VISIBLE);
				shuffleButton.setVisibility(View.VISIBLE);
				clearButton.setVisibility(View.VISIBLE);
				showAllButton.setVisibility(View.VISIBLE);
				wordLength = solution.length();
				letters = stringToChars(solution);
				buildLetterButtons(letters);
				highScoreValue.setText(""+database.getHighScore(gameId));
				// Every answer gets its blank row before loadGameWords draws any found word,
				// because addWordToGrid only replaces existing blanks.
				for(int k=0; k<allWords.size(); k++){ // for each word stored in all words
					addGridRow(allWords.get(k).length());
				}
				// The first-run scan happens once per install; the marker is saved as false right
				// after, even when the scan throws an SQLException.
				firstTimeExecuted = prefs.getBoolean("firstTimeExecuted", true); //executed only first time in a lifetime
				if(firstTimeExecuted) {
					try {
						initFirstTimeFlags();
					} catch (SQLException e) {
						e.printStackTrace();
					}
					prefsEditor.putBoolean("firstTimeExecuted", false);
					prefsEditor.commit();
				}
				try {
					// Restores found words and score and, in a playable game, attaches the submit
					// listener.
					loadGameWords(allWords, gameId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				gameTimer.setVisibility(View.VISIBLE);
				// Only a playable game starts counting; a finished one keeps the stored time set
				// by setupLayout.
				if(isGamePlayable)
					gameTimer.start();

				if(progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			@Override
			protected String doInBackground(String... params) {
				return loadGameData(params);
			}

			@Override
			protected void onPostExecute(String result) {
				onDataLoaded(result);
			}
	}

	/////////////////////////Hint Handling///////////////////
	public void showHintDialog(int hintCount) {
		try{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(GameScreenActivity.this);
			String title;
			// The title reflects the hints remaining; hintCount only decides whether the earned
			// line joins the message.
			if (getHintRemaining() == 1) {
				title = getResources().getString(R.string.one_hint_left);
			} else {
				title = getResources().getString(R.string.hint_left_more, String.valueOf(getHintRemaining()));
			}
			alertDialogBuilder.setTitle(title);
			// The reward line is added only when hintCount is positive.
			if (hintCount > 0) {
				String hintCountLine = getResources().getString(R.string.hint_just_earned,
								String.valueOf(hintCount));
				alertDialogBuilder.setMessage(hintCountLine + " \n" + getResources()
								.getString(R.string.hint_detail));
			} else {
				alertDialogBuilder
								.setMessage(getResources()
												.getString(R.string.hint_detail));
			}
			alertDialogBuilder.setPositiveButton(getResources().getString(R.string.yes1), new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, int id) {
					// Yes spends a hint by solving the shortest unfound word.
					useHint();
				}
			});
			alertDialogBuilder.setNeutralButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(final DialogInterface dialog) {
				}
			});

			// The watch-video button appears only while a rewarded video is loaded.
			if(AppConstants.rewardedVideoLoaded)
				alertDialogBuilder.setNegativeButton(getResources().getString(R.string.watch_video), new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int id) {
						dialog.cancel();
						showRewardedVideo();
					}
				});
			activeDialog = alertDialogBuilder.create();
			// Shown only while the activity is not finishing; an exception while building the
			// dialog is swallowed and no dialog appears.
			if (!isFinishing()) {
				activeDialog.show();
			}
		}catch(Exception e){

		}
	}

	/**
	 * Shown when no hint can be used; offers a rewarded video for more hints if one is loaded.
	 */
	public void showHintFinishDialog() {
		try{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(GameScreenActivity.this);
			alertDialogBuilder.setTitle(getResources().getString(R.string.hint_finish));
			alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, int id) {
				}
			});
			alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(final DialogInterface dialog) {
				}
			});
			if(AppConstants.rewardedVideoLoaded)
				alertDialogBuilder.setNegativeButton(getResources().getString(R.string.watch_video), new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int id) {
						dialog.cancel();
						showRewardedVideo();
					}
				});
			activeDialog = alertDialogBuilder.create();
			if (!isFinishing()) {
				activeDialog.show();
			}
		}catch(Exception e){

		}
	}

	/**
	 * Solves the shortest unfound word by placing it in currentInput and submitting it like a
	 * typed word, then spends one hint.
	 */
	private void useHint(){
		ArrayList<String> storedWords = new ArrayList<>();
		ArrayList<String> unfoundByLength = new ArrayList<>();
		try {
			storedWords = database.getInputWords(gameId);
			// Removes found storedWords from allWords itself, and answerList is the same list, so later
			// checks only see unfound storedWords.
			allWords.removeAll(storedWords);
			// Arrays.sort is stable for objects, so words of equal length keep their allWords
			// order. Example: unfound [tree, cat, dog] gives cat first.
			String[] sortedByLength = allWords.toArray(new String[0]);
			Arrays.sort(sortedByLength, new Comparator(){
				public int compare(Object a,Object b){
					return compareByLength((String)a, (String)b);
				}
				public int compareByLength(String one, String other){
					return one.length() - other.length();
				}
			});
			unfoundByLength = new ArrayList<>(Arrays.asList(sortedByLength));

			// If no unfound word is left, currentInput keeps whatever the player had typed.
			if(unfoundByLength.size() > 0)
				currentInput = unfoundByLength.get(0);
			if(currentInput.length() >= 3){
				try {
					try {
						submitCurrentInput(allWords, gameId);
						// The hint is charged once submitCurrentInput returns without throwing,
						// whether or not it counted a match.
						setHintRemaining(getHintRemaining()-1);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					// As after a typed submission, the board is rebuilt and a completed round is
					// stored and closed.
					clearInput();
					buildLetterButtons(letters);
					if (foundWords == totalWords) {
						database.insertCompletedGame(gameId);
						openGameOver();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Callback to the activity for Reward
	 */
	@Override
	public void grantReward(int reward) {
		// Adds the reward to the hint count and reopens the hint dialog, passing the new total as
		// the earned count.
		setHintRemaining(getHintRemaining() + reward);
		if(!isFinishing())
			showHintDialog(getHintRemaining());
	}

	/**
	 * Check for rewarded Video availability
	 */
	@Override
	public void onRewardedVideoFinished(){
		// Requests a rewarded video with sound turned off. AppConstants.rewardedVideoLoaded marks a loaded
		// video, and the hint dialogs offer the watch-video button only while it is true.
		Bundle extras = new VungleExtrasBuilder()
						// Turn off sound during the video
						.setSoundEnabled(false)
						.build();
		AdRequest request = new AdRequest.Builder().
						addNetworkExtrasBundle(VungleAdapter.class, extras).
						build();

		// An already loaded video only sets the flag; otherwise the flag is cleared and a new
		// video is requested with the request built above.
		if (rewardedAd != null && rewardedAd.isLoaded()) {
			AppConstants.rewardedVideoLoaded = true;
		} else {
			AppConstants.rewardedVideoLoaded = false;
			rewardedAd.loadAd("ca-app-pub-0000000000000000/0000000000", request);
		}
	}

	private void showRewardedVideo(){
		// The flag is cleared before showing, so no dialog offers the video being used; a later
		// onRewardedVideoFinished call can set it again.
		AppConstants.rewardedVideoLoaded = false;
		rewardedAd.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The sound pool is released here, so no sound may play once the activity is destroyed.
		soundPool.release();
		// Dismissing the open hint dialog keeps it from outliving the activity's window.
		if(activeDialog  != null) {
			activeDialog.dismiss();
			activeDialog = null;
		}
	}

}
