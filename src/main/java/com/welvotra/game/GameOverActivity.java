/*
 * Shows the screen that follows a finished puzzle. onCreate reads the game id, period key, word
 * length and name from the launching intent and marks that level completed in the database. It
 * stores the last score as the new high score if it is higher, sizes every view from the display
 * dimensions, and starts a background count of completed games that can raise an achievement
 * popup. Buttons and the back key pass a named event to the interstitial ad manager when one
 * exists, or straight to continueAfterAd otherwise, and continueAfterAd acts on that name. It
 * either opens the game screen, finishes this screen or starts a dictionary lookup, whose network
 * callback opens the dictionary page.
 */
package com.welvotra.game;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.sql.SQLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.garnera.ads.AdReadyListener;
import com.garnera.ads.BannerAdController;
import com.garnera.ads.InterstitialAdManager;
import com.garnera.constants.AppConstants;
import com.garnera.net.JsonHttpClient;
import com.google.android.gms.games.GamesActivityResultCodes;

/**
 * Reads and writes several fields it does not declare, such as activityRef, nextGameStarted,
 * isGamePlayable, achievementType and signInManager, which come from BaseActivity.
 */
public class GameOverActivity extends BaseActivity {

	RelativeLayout threeBarLayout, timerLayout, triangleLayout,
			subButton2Layout1, subButton2Layout2;
	ImageView puzzleImage;
	ImageView threeBarButton;
	ImageView playTriangleButton;
	TextView timerView;
	TextView infoText;
	TextView wordsPlayedText, highScoreLabel, highScoreValue, scoreValue;

	LinearLayout addLayout;
	/**
	 * Static, and overwritten at the start of every onCreate, because scaleWidth, scaleHeight and
	 * scaleText multiply by these values.
	 */
	public static int displayWidth, displayHeight;
	InterstitialAdManager interstitialManager;
	private static int lastWordLength;
	WelvoTraDatabaseHelper gameDb;
	Typeface typeface;
	Context appContext;

	/**
	 * gameId and wordLength keep these defaults when the intent lacks the extra; yearMonth and
	 * gameName are replaced by getStringExtra, which returns null for a missing key.
	 */
	int gameId = 1;
	int wordLength = 0;
	String gameName = "";
	String yearMonth = "";

	GameScreenActivity gameScreen = null;

	/**
	 * Read by continueAfterAd as the word to look up when the onWordPressed event arrives.
	 */
	public String selectedWord = "";
	/**
	 * Written by the worker thread in checkGameStatus; a value of 1 or 30 raises an achievement
	 * popup.
	 */
	int completedGameCount = 0;

	TextView puzzleNameView, scoreLabel;

	RelativeLayout headerLayout, scoreLayout, highScoreLayout, subLayoutMain,
			subLayout1, subLayout2;

	private LinearLayout bannerLayout = null;

	private LinearLayout adLayout = null, interstitialLayout = null;
	boolean isFirstShow = true;
	private BannerAdController adBanner = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The display size must be known before applyLayout runs, since every scaled size is a
		// fraction of these pixel counts.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(displaymetrics);
		displayWidth = displaymetrics.widthPixels;
		displayHeight = displaymetrics.heightPixels;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_game_over);

		Intent intent = getIntent();
		BaseActivity.currentActivity = GameOverActivity.this;

		initSignIn(GameOverActivity.this);

		activityRef = this;
		gameScreen = new GameScreenActivity();

		// The id arrives here as an int extra, but it is sent onward to the game screen as a
		// string extra.
		gameId = intent.getIntExtra("gameId", gameId);
		yearMonth = intent.getStringExtra("year_month");
		wordLength = intent.getIntExtra("wordLength", wordLength);
		gameName = intent.getStringExtra("gameName");

		typeface = Typeface.createFromAsset(getAssets(),
				"fonts/VarelaRound-Regular.ttf");

		gameDb = new WelvoTraDatabaseHelper(this);

		// Marks the level completed as soon as this screen opens; playGame later reads the same
		// flag, for the next id, to choose between the choice dialog and a direct start.
		gameDb.setLevelCompleted(gameId, "yes");

		headerLayout = (RelativeLayout) findViewById(R.id.rel1);
		scoreLayout = (RelativeLayout) findViewById(R.id.rel2);
		highScoreLayout = (RelativeLayout) findViewById(R.id.rel3);

		subLayoutMain = (RelativeLayout) findViewById(R.id.sub_rel1);
		subLayout1 = (RelativeLayout) findViewById(R.id.sub1_rel1);
		subLayout2 = (RelativeLayout) findViewById(R.id.sub2_rel1);

		threeBarLayout = (RelativeLayout) findViewById(R.id.threeBarLayout);
		timerLayout = (RelativeLayout) findViewById(R.id.timerviewLayout);
		triangleLayout = (RelativeLayout) findViewById(R.id.traingleLayout);

		puzzleImage = (ImageView) findViewById(R.id.imageView);
		puzzleNameView = (TextView) findViewById(R.id.puzzleName);

		threeBarButton = (ImageView) findViewById(R.id.threeBar); // ThreeBar Button
		playTriangleButton = (ImageView) findViewById(R.id.playTraingle); // Play Triangle Button

		subButton2Layout1 = (RelativeLayout) findViewById(R.id.subb2_rel1);
		subButton2Layout2 = (RelativeLayout) findViewById(R.id.subb2_rel2);

		scoreLabel = (TextView) findViewById(R.id.score);
		scoreValue = (TextView) findViewById(R.id.scoreValue);

		highScoreLabel = (TextView) findViewById(R.id.highScore);
		highScoreValue = (TextView) findViewById(R.id.highScoreValue);
		timerView = (TextView) findViewById(R.id.timerView);
		infoText = (TextView) findViewById(R.id.info_Txt);
		wordsPlayedText = (TextView) findViewById(R.id.no_of_words_played);

		addLayout = (LinearLayout) findViewById(R.id.linear_add);
		interstitialManager = InterstitialAdManager.getInstance(this);

		trackScreen(AppConstants.ScreenType.GAMEOVER_SCREEN.name());

		// onCreate runs on the UI thread, so the Runnable posted by applyLayout runs at once,
		// after updateHighScore. It fills the score views again with fresh database reads.
		showTimer();

		updateHighScore();
		applyLayout();

		threeBarButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendEvent(AppConstants.ButtonId.ThreeBar_Btn.name() + "_" + appVersion,
						AppConstants.GameFlowScreen.GAME_OVER_SCREEN.name() + "_"
								+ appVersion);
				openThreeBarMenu();
			}
		});

		playTriangleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendEvent(AppConstants.ButtonId.PlayTraingle_Btn.name() + "_" + appVersion,
						AppConstants.GameFlowScreen.GAME_OVER_SCREEN.name() + "_"
								+ appVersion);
				playGame();
			}
		});

		// Called last, after the views are set up; the count query itself runs on a separate
		// thread.
		checkGameStatus();
	}

	/**
	 * Only 1 and 30 do anything: 1 selects achievement type 8 and 30 selects type 9. The chosen
	 * type stays in achievementType, which onGameServicesSignIn unlocks. The work is posted to the
	 * UI thread because checkGameStatus calls this from a worker thread.
	 */
	private void showCompletionAchievement(final int stat) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (stat) {
				case 1:
					achievementType = 8;
					achievementPopupShown = true;
					showAchievementPopup(activityRef);
					break;
				case 30:
					achievementType = 9;
					achievementPopupShown = true;
					showAchievementPopup(activityRef);
					break;

				}

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void continueAfterAd(String event) {
		// The event names match the strings this class passes to onScreenEvent; an unmatched name
		// does nothing.
		switch (event) {
		case "onBackPressed":

			// nextGameStarted is set to 1 by playGame. This path clears it and sets the transition
			// before finishing.
			if (nextGameStarted == 1) {
				nextGameStarted = 0;
				overridePendingTransition(R.anim.slideinfromleft,
						R.anim.slideouttoright);
				finish();
			} else {
				finish();
				overridePendingTransition(R.anim.slideinfromleft,
						R.anim.slideouttoright);
			}
			break;

		// Ends this screen exactly as the back key does, including clearing nextGameStarted.
		case "threeBarIntent":

			if (nextGameStarted == 1) {
				nextGameStarted = 0;
				overridePendingTransition(R.anim.slideinfromleft,
						R.anim.slideouttoright);
				finish();
			} else {
				finish();
				overridePendingTransition(R.anim.slideinfromleft,
						R.anim.slideouttoright);
			}
			break;

		case "playButtonIntent":
			// gameId here is the next level's id, because playGame overwrites the field before
			// raising this event.
			Intent gameIntent = new Intent(this, GameScreenActivity.class);
			gameIntent.putExtra("gameId", "" + gameId);
			gameIntent.putExtra("year_month", yearMonth);
			startActivity(gameIntent);
			overridePendingTransition(R.anim.slideinfromleft,
					R.anim.slideouttoright);
			finish();

			break;

		case "onWordPressed":

			// The lookup runs as an AsyncTask; the network callback opens the dictionary page, not
			// onPostExecute.
			new DictionaryLookupTask().execute(selectedWord);

			break;

		case "selectPlayedGameView":

			// View mode: the game screen opens with isGamePlayable false and the same extras as a
			// normal start.
			isGamePlayable = false;
			viewPlayedGame();
			break;

		case "selectPlayedGamePlay":

			// Saved progress for the level is cleared so the replay starts fresh. If deletion
			// throws, the exception is reported and isGamePlayable keeps the true value set by
			// playGame. The game screen still opens afterward.
			try {
				gameDb.deleteLevelProgress(gameId);
				isGamePlayable = true;

			} catch (Exception e) {

				reportException(e);
			}

			Intent replayIntent = new Intent(this, GameScreenActivity.class);
			replayIntent.putExtra("gameId", "" + gameId);
			replayIntent.putExtra("year_month", yearMonth);
			startActivity(replayIntent);
			overridePendingTransition(R.anim.slideinfromleft,
					R.anim.slideouttoright);
			finish();

			break;
		}
	}

	/**
	 * Shown only when the next level is already completed. The positive button raises
	 * selectPlayedGameView and the negative button raises selectPlayedGamePlay. The dialog can be
	 * cancelled, which leaves this screen open with nextGameStarted still 1.
	 */
	private void showChoiceDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle("Please choose an option");
		builder.setCancelable(true)
				.setPositiveButton("View Game",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The refresh replaces only a non-null manager, so a null manager
								// stays null and the second check sends the event straight to
								// continueAfterAd.
								if (interstitialManager != null)
									interstitialManager = InterstitialAdManager
											.getInstance(GameOverActivity.this);

								if (interstitialManager != null)
									interstitialManager
											.onScreenEvent("selectPlayedGameView");
								else
									continueAfterAd("selectPlayedGameView");

							}

						})
				.setNegativeButton("Play Again",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (interstitialManager != null)
									interstitialManager = InterstitialAdManager
											.getInstance(GameOverActivity.this);

								if (interstitialManager != null)
									interstitialManager
											.onScreenEvent("selectPlayedGamePlay");
								else
									continueAfterAd("selectPlayedGamePlay");
							}
						});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	private void viewPlayedGame() {
		Intent gameIntent = new Intent(this, GameScreenActivity.class);
		gameIntent.putExtra("gameId", "" + gameId);
		gameIntent.putExtra("year_month", yearMonth);
		startActivity(gameIntent);
		overridePendingTransition(R.anim.slideinfromleft,
				R.anim.slideouttoright);
		finish();
	}

	/**
	 * Sets the navigation flags first, then moves gameId to the id getNextGameId returns for this
	 * yearMonth. If that lookup throws, gameId keeps the finished level's id and the check below
	 * runs on that id.
	 */
	private void playGame() {
		AppConstants.keepMusicOnPause = true;
		nextGameStarted = 1;
		isGamePlayable = true;
		try {
			gameId = gameDb.getNextGameId(yearMonth, gameId);
		} catch (Exception e) {

			reportException(e);
		}
		try {
			// Any case of yes opens the view-or-replay dialog. A null flag throws inside this try,
			// the exception is reported, and nothing opens.
			if (gameDb.getLevelCompleted(gameId).equalsIgnoreCase("yes")) {
				showChoiceDialog();
			} else {

				// With an ad manager the event goes through it; without one, continueAfterAd handles it
				// directly.
				if (interstitialManager != null)
					interstitialManager = InterstitialAdManager
							.getInstance(GameOverActivity.this);

				if (interstitialManager != null)
					interstitialManager.onScreenEvent("playButtonIntent");
				else
					continueAfterAd("playButtonIntent");
			}
		} catch (Exception e) {
			reportException(e);
		}

	}

	/**
	 * Raises threeBarIntent, which continueAfterAd handles by finishing this activity.
	 */
	private void openThreeBarMenu() {
		AppConstants.keepMusicOnPause = true;

		if (interstitialManager != null)
			interstitialManager = InterstitialAdManager
					.getInstance(GameOverActivity.this);

		if (interstitialManager != null)
			interstitialManager.onScreenEvent("threeBarIntent");
		else
			continueAfterAd("threeBarIntent");

	}

	/**
	 * The stored pause value is divided by 1000, so it is treated as milliseconds: 125000 becomes
	 * 125 seconds and shows as 02:05.
	 */
	private void showTimer() {
		// For Timer
		long pauseTime = gameDb.getPauseTimestamp(gameId);

		timerView.setText(formatDuration(pauseTime / 1000));
	}

	/**
	 * A score equal to the high score leaves it unchanged. The high score is read again after any
	 * update, so the view shows what the database holds: last 42 against high 30 writes 42 and
	 * shows 42.
	 */
	private void updateHighScore() {
		int score = gameDb.getLastScore(gameId);
		int highScore = gameDb.getHighScore(gameId);

		if (score > highScore) {
			gameDb.updateHighScore(gameId, score);
		}
		highScore = gameDb.getHighScore(gameId);
		highScoreValue.setText(highScore + "");
	}

	// Converts a duration in seconds to MM:SS, or H:MM:SS when it
	// spans at least one hour.
	public static String formatDuration(long seconds) {
		// Worked example: 3725 seconds gives secs 5, mins 2, hrs 1 and prints 1:02:05. Hours wrap
		// at 24, so 90000 seconds (25 hours) prints 1:00:00 and a full day prints 00:00.
		long secs = seconds % 60;
		long mins = (seconds / 60) % 60;
		long hrs = (seconds / 3600) % 24;

		if (hrs == 0) {
			return String.format("%02d:%02d", mins, secs);
		} else {
			return String.format("%d:%02d:%02d", hrs, mins, secs);
		}
	}

	/**
	 * Uses the same routing as the buttons; continueAfterAd then finishes this screen with a
	 * slide-right transition.
	 */
	@Override
	public void onBackPressed() {
		AppConstants.keepMusicOnPause = true;
		if (interstitialManager != null)
			interstitialManager = InterstitialAdManager
					.getInstance(GameOverActivity.this);

		if (interstitialManager != null)
			interstitialManager.onScreenEvent("onBackPressed");
		else
			continueAfterAd("onBackPressed");
	}

	/**
	 * Takes string resource ids. The button listener is empty, so pressing the button only closes
	 * the dialog.
	 */
	public void showMessageDialog(int titleResId, int msgResId, int btnResId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titleResId);
		builder.setMessage(msgResId);
		builder.setPositiveButton(btnResId, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		builder.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * All sizes are given on a reference frame 320 units wide and 480 units high and are converted
	 * by the scale helpers. For example, on a display 1080 pixels wide the header height
	 * scaleWidth(40) becomes 135 pixels.
	 */
	private void applyLayout() {
		runOnUiThread(new Thread() {
			@Override
			public void run() {
				headerLayout.getLayoutParams().height = scaleWidth(40);
				subLayout1.getLayoutParams().width = scaleWidth(110);
				subLayoutMain.getLayoutParams().width = scaleWidth(120);
				subLayout2.getLayoutParams().width = scaleWidth(90);

				puzzleImage.getLayoutParams().width = scaleWidth(20);
				puzzleImage.getLayoutParams().height = scaleWidth(20);
				// The copy keeps the width and height just set in place; setLayoutParams then
				// applies those sizes together with the new margins.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						puzzleImage.getLayoutParams());
				params.setMargins(scaleWidth(15), scaleWidth(0), 0, 0);
				puzzleImage.setLayoutParams(params);

				puzzleNameView.setText("" + gameName);
				puzzleNameView.getLayoutParams().width = scaleHeight(100);
				puzzleNameView.getLayoutParams().height = scaleWidth(40);
				puzzleNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						scaleText(16));
				puzzleNameView.setTextColor(Color.parseColor("#424242"));
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
						puzzleNameView.getLayoutParams());
				params1.setMargins(scaleWidth(27), scaleWidth(12),
						scaleWidth(5), scaleWidth(0));
				puzzleNameView.setLayoutParams(params1);
				puzzleNameView.setTypeface(typeface);

				scoreLayout.getLayoutParams().height = scaleWidth(38);

				subButton2Layout1.getLayoutParams().width = scaleWidth(110);
				subButton2Layout2.getLayoutParams().width = scaleWidth(110);

				scoreLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(12));
				scoreLabel.setPadding(scaleWidth(15), scaleWidth(3), 0,
						scaleWidth(1));
				scoreLabel.setText("My Score ");
				scoreLabel.setTextColor(Color.parseColor("#424242"));
				scoreLabel.setTypeface(typeface);

				scoreValue.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						scaleText(12));
				scoreValue.setText("" + gameDb.getLastScore(gameId));
				scoreValue.setPadding(scaleWidth(17), scaleWidth(1), 0,
						scaleWidth(1));
				scoreValue.setGravity(Gravity.CENTER);
				scoreValue.setTextColor(Color.parseColor("#424242"));
				scoreValue.setTypeface(typeface);

				highScoreLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						scaleText(12));
				highScoreLabel.setPadding(scaleWidth(15), scaleWidth(3),
						scaleWidth(0), scaleWidth(1));
				highScoreLabel.setText("High-Score ");
				highScoreLabel.setTextColor(Color.parseColor("#424242"));
				highScoreLabel.setTypeface(typeface);

				highScoreValue.setText("" + gameDb.getHighScore(gameId));
				highScoreValue.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						scaleText(12));
				highScoreValue.setPadding(scaleWidth(17), scaleWidth(1),
						scaleWidth(0), scaleWidth(1));
				highScoreValue.setTextColor(Color.parseColor("#424242"));
				highScoreValue.setTypeface(typeface);

				// Button1
				threeBarButton.getLayoutParams().height = scaleWidth(90);
				threeBarButton.getLayoutParams().width = scaleWidth(90);

				// Layout3
				threeBarLayout.setPadding(scaleWidth(30), scaleHeight(65), 0,
						0);
				triangleLayout.setPadding(0, scaleHeight(65), scaleWidth(30), 0);

				// Wrap-content params are installed first, so params4 below copies wrap-content
				// sizes before adding its margins.
				RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				timerLayout.setLayoutParams(params3);
				timerLayout.setPadding(0, scaleHeight(35), 0, 0);

				// Button2
				playTriangleButton.getLayoutParams().height = scaleWidth(90);
				playTriangleButton.getLayoutParams().width = scaleWidth(90);

				// info_text
				infoText.setText("You have found all words \n in Puzzle "
						+ gameName + ".");
				infoText.setPadding(0, scaleHeight(30), 0, scaleWidth(0));
				infoText.setTypeface(typeface);
				infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(18));
				infoText.setTextColor(Color.parseColor("#757575"));

				// Timer
				RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
						timerLayout.getLayoutParams());
				params4.setMargins(scaleWidth(132), scaleWidth(65),
						scaleWidth(3), 0);
				timerLayout.setLayoutParams(params4);
				timerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(20));
				timerView.setTextColor(Color.parseColor("#757575"));
				timerView.setTypeface(typeface);
			}
		});

	}

	@Override
	public int scaleWidth(int pixelValue) {
		double scale = pixelValue / 320.0;
		int value = (int) (scale * displayWidth);
		if (value == 0) {
			value = 1;
		}

		return value;

	}

	@Override
	public int scaleHeight(int pixelValue) {
		double scale = pixelValue / 480.0;
		int value = (int) (scale * displayHeight);
		if (value == 0) {
			value = 1;
		}
		return value;
	}

	@Override
	public float scaleText(int pixelValue) {
		float value = (float) (pixelValue / 320.0 * displayWidth);
		if (value == 0) {
			value = 1;
		}
		return value;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_game_over, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action; any other item goes to the superclass.
		if (id == R.id.action_settings) {

			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void onGameServicesSignIn(Bundle connectionHint) {
		// This unlocks whichever achievement showCompletionAchievement last selected.
		signInManager.unlockAchievement(achievementType);
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);

		// RESULT_RECONNECT_REQUIRED for request codes 5001, 33 or 9001 triggers a reconnect. Any other 9001
		// result goes to the sign-in handler.
		if ((responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED && requestCode == 5001)
				|| (responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED && requestCode == 33)
				|| (responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED && requestCode == 9001)) {
			signInManager.reconnect();
		} else if (requestCode == 9001) {
			signInManager.onActivityResult(requestCode, responseCode, intent);
		}

		// Either of these request codes clears gamesScreenOpen, whatever the result.
		if (requestCode == 5001 || requestCode == 33) {
			gamesScreenOpen = false;
		}
	}

	/**
	 * Looks up one word. doInBackground builds the request, passes it to JsonHttpClient with a
	 * callback and returns null, so onPostExecute passes null to onSearchDone, which does nothing.
	 * The response is handled in the callback on a new thread.
	 */
	private class DictionaryLookupTask extends AsyncTask<String, Void, String> {
		JSONObject responseJson = new JSONObject();
		JSONObject requestJson;
		String word;
		/**
		 * Built with the activity context when the task is constructed, shown in onPreExecute and
		 * dismissed from the callback thread.
		 */
		LoadingDialog loadingDialog = new LoadingDialog(GameOverActivity.this);

		String searchUrl = "http://www.dictionary.example/php/engine/dictionary_search.php";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			ProgressDialog progDialog1 = new ProgressDialog(
					getApplicationContext());
			progDialog1.setMessage("Please wait...");
			loadingDialog.setCancelable(false);
			loadingDialog.show();

		}

		@Override
		protected String doInBackground(String... params) {
			// Only params[0] is used. The word is kept in a field because the callback reads the
			// meanings array under that key.
			word = params[0];
			requestJson = new JSONObject();

			try {

				// If the package lookup throws, the exception is printed and the remaining puts
				// are skipped, so the request goes out without ver and without word.
				requestJson.put("mobile", "y");
				requestJson.put("meaning", "y");
				requestJson.put("dic", "sow");
				requestJson.put("ver", activityRef
						.getPackageManager()
						.getPackageInfo(activityRef.getPackageName(), 0).versionName);
				requestJson.put("word", word);

			} catch (JSONException e) {

				e.printStackTrace();
			} catch (PackageManager.NameNotFoundException e) {

				e.printStackTrace();
			}

			JsonHttpClient.getInstance().fetchJson(searchUrl,
					GameOverActivity.this, requestJson,
					new JsonHttpClient.ResponseCallback() {
						@Override
						public void onResult(final boolean success,
								final JSONObject responseJson) {
							// The response is handled on a new thread. Only the error dialog is
							// posted back to the UI thread; dismiss and startActivityForResult are
							// called from this thread directly.
							new Thread(new Runnable() {
								@Override
								public void run() {
									Intent dictIntent = new Intent(
											getApplicationContext(),
											DictionaryPage.class);
									try {
										loadingDialog.dismiss();

										if (success && responseJson != null) {
											JSONArray array;

											// Expects meaning to be an object holding an array
											// under the looked-up word, with a description string
											// in each entry. A missing key throws JSONException,
											// which is handled below.
											array = responseJson
													.getJSONObject("meaning")
													.getJSONArray(word);

											int size = array.length();
											String[] meanings = new String[size + 1];
											for (int i = 0; i < array.length(); i++) {
												JSONObject meaning = array
														.getJSONObject(i);
												meanings[i] = meaning
														.getString("description");
											}
											// The page receives size plus one extra per meaning,
											// named mean0, mean1 and so on; two meanings give size
											// 2, mean0 and mean1.
											dictIntent.putExtra("size", size);
											for (int i = 0; i < size; i++) {
												dictIntent.putExtra("mean" + i,
														meanings[i]);
											}
											dictIntent.putExtra("word", word);

											dictIntent.putExtra("wordLength",
													wordLength);
											dictIntent.putExtra("gameId", gameId);
											dictIntent
													.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
											dictIntent
													.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											dictIntent
													.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
											startActivityForResult(dictIntent,
													1);
											overridePendingTransition(
													R.anim.slideinfromright,
													R.anim.slideouttoleft);
										} else {
											// Dialogs must be created on the UI thread
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													showMessageDialog(
															R.string.warning,
															R.string.mtr,
															R.string.ok);
												}
											});
										}
									} catch (JSONException e) {

										dictIntent
										.putExtra("gameId", gameId);
										dictIntent.putExtra("size", 1);

										dictIntent.putExtra("mean0",
												"Unable to retrieve data. Please try later.");
										dictIntent.putExtra("word", word);

										dictIntent.putExtra("wordLength",
												wordLength);
										dictIntent
												.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
										dictIntent
												.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										dictIntent
												.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
										startActivityForResult(dictIntent, 1);
										overridePendingTransition(
												R.anim.slideinfromright,
												R.anim.slideouttoleft);

										e.printStackTrace();
									}
								}
							}).start();
						}
					});

			return null;
		}

		@Override
		protected void onPostExecute(String msg) {

			onSearchDone(msg);
		}

		protected void onSearchDone(String msg) {

		}
	}

	private void setupAds() {
		loadAdView();

	}

	/**
	 * On the UI thread, stores the application context, creates the banner controller and asks it
	 * to fill addLayout; the listener calls showAdLayout(true) through onReady.
	 */
	private void loadAdView() {

		runOnUiThread(new Thread() {
			@Override
			public void run() {
				appContext = getApplicationContext();
				adBanner = new BannerAdController(GameOverActivity.this,
						new AdReadyListener() {

							@Override
							public void onReady() {
								showAdLayout(true);
							}
						});
				adBanner.showBanner(addLayout);
			}
		});

	}

	/**
	 * addLayout becomes visible whatever the argument. Any exception from either call is ignored.
	 */
	private void showAdLayout(boolean show) {

		try {
			addLayout.setVisibility(View.VISIBLE);
			adLayout.setVisibility((show) ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
		}
	}

	/**
	 * Ad setup runs through setupAds and then loadAdView.
	 */
	@Override
	public void initAds() {

		setupAds();
	}

	void checkGameStatus() {

		// The count is read off the UI thread. If the read fails, completedGameCount stays 0 and no popup
		// appears.
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {

					completedGameCount = gameDb.getCompletedGameCount();
				} catch (Exception e) {
					reportException(e);
				}

				// Only the first and the thirtieth completed game raise a popup;
				// showCompletionAchievement moves the work to the UI thread itself.
				if (completedGameCount == 1 || completedGameCount == 30) {
					showCompletionAchievement(completedGameCount);
				}

			}
		}).start();

	}

}
