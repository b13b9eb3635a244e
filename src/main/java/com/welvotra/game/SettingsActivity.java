/*
 * Provides the settings screen, whose switches are backed by boolean keys in SharedPrefsHelper.
 * onCreate binds the views and sets click and check listeners. When initAds runs, it places the ad
 * strip, sets the texts and loads the stored values, unless the activity was restarted. A tap on a
 * row flips its field and calls setChecked, which reaches onCheckedChanged; that method saves the
 * value and, for music, starts or stops it. Leaving goes through navigateBack, which hands
 * "goBackScreen" to the interstitial manager. continueAfterAd then finishes the screen.
 */
package com.welvotra.game;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garnera.ads.InterstitialAdManager;
import com.garnera.constants.AppConstants;
import com.garnera.prefs.SharedPrefsHelper;

import java.util.Random;
import java.util.Vector;

public class SettingsActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	private RelativeLayout parentLayout = null;
	private RelativeLayout headingLayout = null;
	private RelativeLayout soundPropertyLayout = null;
	private RelativeLayout bgSoundPropertyLayout = null;
	private RelativeLayout monochromePropertyLayout = null;
	private RelativeLayout faqsLayout = null;
	private RelativeLayout multiLangLayout = null;

	private RelativeLayout notificationLayout = null;
	private RelativeLayout bonusWordsLayout = null;
	private RelativeLayout timerLayout = null;

	private ImageView backImage = null;
	private TextView soundMainText = null;
	private TextView soundSubText = null;
	private TextView bgSoundMainText = null;
	private TextView bgSoundSubText = null;
	private TextView monochromeMainText = null;
	private TextView monochromeSubText = null;
	private TextView faqText = null;

	private TextView multiLangMainText = null;
	private TextView multiLangSubText = null;

	private TextView notificationSubText = null;

	private LinearLayout contactLayout = null;
	private LinearLayout soundTextLayout = null;
	private LinearLayout soundButtonLayout = null;
	private LinearLayout logoUnderLayout = null;
	private LinearLayout bgSoundTextLayout = null;
	private LinearLayout bgSoundButtonLayout = null;
	private LinearLayout adTabLayout = null;

	private LinearLayout monochromeLayout = null;
	private LinearLayout monochromeTextLayout = null;
	private LinearLayout monochromeButtonLayout = null;
	private LinearLayout backLayout = null;
	private LinearLayout spareLayout = null;
	private LinearLayout multiLangTextLayout = null;
	private LinearLayout extraLayout = null;
	private LinearLayout notificationButtonLayout = null;
	private LinearLayout notificationTextLayout = null;

	private TextView monochromeButtonText = null;
	private TextView multiLangButtonText = null;
	private TextView notificationMainText = null;

	private View divider1 = null;
	private View divider2 = null;
	private View divider3 = null;
	private View divider4 = null;
	private View notificationDivider = null;
	private View bonusDivider = null;
	private View timerDivider = null;

	private String launchData = null;
	private ScrollView scrollView = null;
	String onLabel = "On";

	/**
	 * Is true until the first initAds call, so emptyHook runs only that once.
	 */
	boolean firstShow = true;
	/**
	 * Is cleared in onRestart, so returning to this screen keeps the current ad placement and
	 * switch states instead of loading them again.
	 */
	private boolean shouldRefresh = true;
	private Vector<String> pendingItems = null;

	private AlertDialog.Builder dialogBuilder = null;

	private AlertDialog dialog = null;

	InterstitialAdManager interstitialManager;

	/**
	 * Mirrors the current switch states. Each field is kept in step by onCheckedChanged.
	 */
	private boolean soundOn = false;
	private boolean bgSoundOn = false;
	private boolean monochromeOn = false;
	private boolean notificationOn = false;
	private boolean bonusOn = false;
	private boolean timerOn = false;
	SwitchCompat soundSwitch, bgSoundSwitch, notificationSwitch, bonusSwitch,
			timerSwitch;

	/**
	 * Plays the click sound; it is released in onDestroy.
	 */
	SoundPool soundPool;
	int clickSoundId;

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		// Runs after the default back handling, so the ad manager still receives the back event.
		navigateBack();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		setContentView(R.layout.activity_settings);

		// Keeps the manager that navigateBack uses. navigateBack checks it for null before each
		// use.
		interstitialManager = InterstitialAdManager.initialize(this,
				"http://www.wordgame.example/index.php",
				"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		launchData = getIntent().getStringExtra("data");

		parentLayout = (RelativeLayout) findViewById(R.id.parentrl);
		headingLayout = (RelativeLayout) findViewById(R.id.rlHeading);
		adTabLayout = (LinearLayout) findViewById(R.id.llSettingpageAdTab1);
		backLayout = (LinearLayout) findViewById(R.id.llBack);
		backLayout.setOnClickListener(this);

		backImage = (ImageView) findViewById(R.id.ivBack);
		scrollView = (ScrollView) findViewById(R.id.scrollView3);
		logoUnderLayout = (LinearLayout) findViewById(R.id.viewLayoutunderLogo);
		logoUnderLayout.getLayoutParams().height = scaleHeight(1);

		soundPropertyLayout = (RelativeLayout) findViewById(R.id.rlSoundProperty);
		soundPropertyLayout.setOnClickListener(this);
		soundTextLayout = (LinearLayout) findViewById(R.id.llSoundPropertyTxt);
		notificationButtonLayout = (LinearLayout) findViewById(R.id.notificationBtnlayout);
		soundMainText = (TextView) findViewById(R.id.tvSoundPropertyMainTxt);
		soundSubText = (TextView) findViewById(R.id.tvSoundPropertySubTxt);

		notificationMainText = (TextView) findViewById(R.id.notificationMainTxt);
		notificationSubText = (TextView) findViewById(R.id.notificationsubTxt);

		soundButtonLayout = (LinearLayout) findViewById(R.id.llSoundPropertyBtn);
		divider1 = findViewById(R.id.vView);

		bgSoundPropertyLayout = (RelativeLayout) findViewById(R.id.rlBGSoundProperty);
		bgSoundTextLayout = (LinearLayout) findViewById(R.id.llBGSoundPropertyTxt);
		bgSoundMainText = (TextView) findViewById(R.id.tvBGSoundPropertyMainTxt);
		bgSoundSubText = (TextView) findViewById(R.id.tvBGSoundPropertySubTxt);
		bgSoundButtonLayout = (LinearLayout) findViewById(R.id.llBGSoundPropertyBtn);
		divider2 = findViewById(R.id.vView1);

		monochromePropertyLayout = (RelativeLayout) findViewById(R.id.rlMonochromeProperty);
		monochromePropertyLayout.setOnClickListener(this);
		monochromeLayout = (LinearLayout) findViewById(R.id.llMonochromeProperty);
		monochromeTextLayout = (LinearLayout) findViewById(R.id.llMonochromePropertyTxt);
		notificationTextLayout = (LinearLayout) findViewById(R.id.notificationTxt);
		monochromeMainText = (TextView) findViewById(R.id.tvMonochromePropertyMainTxt);
		monochromeSubText = (TextView) findViewById(R.id.tvMonochromePropertySubTxt);
		monochromeButtonLayout = (LinearLayout) findViewById(R.id.llMonochromePropertyBtn);
		monochromeButtonText = (TextView) findViewById(R.id.tvMonochromeBtn);
		divider3 = findViewById(R.id.vView2);

		notificationLayout = (RelativeLayout) findViewById(R.id.notification);
		notificationLayout.setOnClickListener(this);

		notificationDivider = findViewById(R.id.viewNoti);

		bonusWordsLayout = (RelativeLayout) findViewById(R.id.rlBonusWords);
		bonusWordsLayout.setOnClickListener(this);

		bonusDivider = findViewById(R.id.viewBonus);

		timerLayout = (RelativeLayout) findViewById(R.id.rlTimer);
		timerLayout.setOnClickListener(this);

		timerDivider = findViewById(R.id.viewTimer);

		multiLangLayout = (RelativeLayout) findViewById(R.id.rlMulti_Lang);
		multiLangLayout.setOnClickListener(this);
		multiLangTextLayout = (LinearLayout) findViewById(R.id.llMulti_LangTxt);
		multiLangMainText = (TextView) findViewById(R.id.tvMulti_LangMainTxt);
		multiLangSubText = (TextView) findViewById(R.id.tvMulti_LangSubTxt);
		multiLangButtonText = (TextView) findViewById(R.id.tvMulti_LangBtn);
		divider4 = findViewById(R.id.vView3);

		bgSoundPropertyLayout.setOnClickListener(this);
		notificationMainText = (TextView) findViewById(R.id.notificationMainTxt);

		faqsLayout = (RelativeLayout) findViewById(R.id.rlFaqs);
		faqsLayout.setOnClickListener(this);

		contactLayout = (LinearLayout) findViewById(R.id.llContactus);
		contactLayout.setOnClickListener(this);
		faqText = (TextView) findViewById(R.id.tvFaqs);

		soundSwitch = (SwitchCompat) findViewById(R.id.btnSwitchSound);
		bgSoundSwitch = (SwitchCompat) findViewById(R.id.btnSwitchBgSound);
		notificationSwitch = (SwitchCompat) findViewById(R.id.btnSwitchGcm);
		bonusSwitch = (SwitchCompat) findViewById(R.id.btnSwitchBonus);
		timerSwitch = (SwitchCompat) findViewById(R.id.btnSwitchTimer);

		soundSwitch.setOnCheckedChangeListener(this);
		bgSoundSwitch.setOnCheckedChangeListener(this);
		notificationSwitch.setOnCheckedChangeListener(this);
		bonusSwitch.setOnCheckedChangeListener(this);
		timerSwitch.setOnCheckedChangeListener(this);

		// Loads the click sound first and reads the sound preference now, so taps made before
		// loadSettings runs still follow the stored setting.
		initSoundPool();
		soundOn = SharedPrefsHelper.getBoolean(
				SettingsActivity.this.getBaseContext(),
				"is_game_button_sound_on", true);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		shouldRefresh = false;
	}

	@Override
	public void initAds() {

		if (shouldRefresh) {
			chooseAdLayout();
			applyLocalizedTexts();
			loadSettings();
		}
		if (firstShow) {
			emptyHook();
		}
		firstShow = false;
	}

	private void applyLocalizedTexts() {
		// The Thread object serves only as a Runnable: runOnUiThread runs its run method on the UI
		// thread and never starts a new thread.
		SettingsActivity.this.runOnUiThread(new Thread() {
			public void run() {
				// On Lollipop and later, elevation gives the heading its shadow. On older
				// versions, the line under the logo is shown as the separator instead.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					headingLayout.setElevation(getResources().getDimension(
							R.dimen.app_bar_elevation));
				else
					logoUnderLayout.setVisibility(View.VISIBLE);
				backImage.getLayoutParams().width = scaleWidth(36);
				backImage.getLayoutParams().height = scaleWidth(32);
				notificationMainText.setText(R.string.notofication_mtr);
				notificationSubText.setText(R.string.notification_sub);
				soundMainText.setText(R.string.sounds);
				soundSubText.setText(R.string.alert_onword_made);
				divider1.getLayoutParams().height = scaleHeight(1);
				notificationDivider.getLayoutParams().height = scaleHeight(1);
				bonusDivider.getLayoutParams().height = scaleHeight(1);
				timerDivider.getLayoutParams().height = scaleHeight(1);
				monochromeMainText.setText(R.string.monochrome);
				monochromeSubText
						.setText(R.string.turn_off_colours_when_finding_words);
				divider2.getLayoutParams().height = scaleHeight(1);
				bgSoundMainText.setText(R.string.bck_music);
				bgSoundSubText.setText(R.string.turn_off_listen_music);
				divider3.getLayoutParams().height = scaleHeight(1);
				divider4.getLayoutParams().height = scaleHeight(1);
				faqsLayout.getLayoutParams().height = scaleHeight(44);
				// Uses the pixel unit because scaleText returns a size already scaled to the
				// screen.
				faqText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(20));
				faqText.setShadowLayer(0.4f, 2, 2,
						Color.rgb(0, 0, 0));
				faqText.setText(R.string.faq);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Checks the sound before handling the click. So tapping the sound row while it is on
		// plays one last click, and turning it on makes no click.
		if (soundOn)
			playClickSound();
		switch (v.getId()) {
		case R.id.llBack:
			navigateBack();
			break;
		case R.id.rlSoundProperty:
			soundOn = !soundOn;
			// setChecked calls onCheckedChanged only when the state changes, and that call saves
			// the new value.
			soundSwitch.setChecked(soundOn);
			break;
		case R.id.rlBGSoundProperty:
			bgSoundOn = !bgSoundOn;
			bgSoundSwitch.setChecked(bgSoundOn);
			break;
		case R.id.notification:
			notificationOn = !notificationOn;
			notificationSwitch.setChecked(notificationOn);
			break;
		case R.id.rlBonusWords:
			bonusOn = !bonusOn;
			bonusSwitch.setChecked(bonusOn);
			break;

		case R.id.rlTimer:
			timerOn = !timerOn;
			timerSwitch.setChecked(timerOn);
			break;
		case R.id.rlMonochromeProperty:
			monochromeOn = !monochromeOn;
			break;

		case R.id.llContactus:
			// Builds a mail intent; the message/rfc822 type plus the chooser let the user pick a
			// mail app, and the support address and subject are filled in.
			Intent msgIntent = new Intent(android.content.Intent.ACTION_SEND);
			msgIntent.setType("message/rfc822");
			msgIntent.putExtra(
					android.content.Intent.EXTRA_EMAIL,
					new String[] { "support@wordgame.example" });
			msgIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"Feedback");
			startActivity(Intent.createChooser(msgIntent,
					"Word Blox Feedback Mail"));

			break;
		default:
			break;
		}

	}

	/**
	 * The manager is fetched again only if one was created in onCreate. The event name equals the
	 * one continueAfterAd handles to close this screen.
	 */
	private void navigateBack() {
		// Sets the same AppConstants flag that SplashScreen sets before it opens the next screen.
		AppConstants.keepMusicOnPause = true;
		if (interstitialManager != null)
			interstitialManager = InterstitialAdManager.getInstance(this);
		if (interstitialManager != null)
			interstitialManager.onScreenEvent("goBackScreen");
	}

	/**
	 * Defaults when a key is missing: button sound on, background music off, notifications on,
	 * bonus words and timer off.
	 * Each setChecked here fires onCheckedChanged on a change and writes the same value back. For
	 * background music that also starts or stops the music.
	 */
	private void loadSettings() {
		// Sound

		soundOn = SharedPrefsHelper
				.getBoolean(getApplicationContext(),
						"is_game_button_sound_on", true);
		soundSwitch.setChecked(soundOn);

		bgSoundOn = SharedPrefsHelper.getBoolean(
				SettingsActivity.this.getApplicationContext(),
				"status", false);

		bgSoundSwitch.setChecked(bgSoundOn);
		notificationOn = SharedPrefsHelper.getBoolean(
				getApplicationContext(), "is_notfication_show",
				true);
		notificationSwitch.setChecked(notificationOn);
		bonusOn = SharedPrefsHelper.getBoolean(getApplicationContext(), "is_bonus_words_on", false);
		bonusSwitch.setChecked(bonusOn);
		timerOn = SharedPrefsHelper.getBoolean(getApplicationContext(), "is_timer_on", false);
		timerSwitch.setChecked(timerOn);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void continueAfterAd(String signal) {
		// A switch on a String throws NullPointerException if signal is null. Signals other than
		// these two are ignored.
		switch (signal) {
		case "goBackScreen":
			finish();
			// Calling this right after finish makes the exit slide to the right, the reverse of an
			// entry from the left.
			overridePendingTransition(R.anim.slideinfromleft,
					R.anim.slideouttoright);
			break;
		case "goBoardScreen":
			// Closes the screen with the default transition, without the slide used for going
			// back.
			finish();
		}

	}

	private void emptyHook() {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.btnSwitchSound:
			soundOn = isChecked;
			SharedPrefsHelper.putBoolean(SettingsActivity.this
					.getApplicationContext(), "is_game_button_sound_on",
					soundOn);
			break;
		case R.id.btnSwitchBgSound:
			bgSoundOn = isChecked;
			// Music uses the key "status". It must match the read in loadSettings.
			SharedPrefsHelper.putBoolean(
					SettingsActivity.this.getApplicationContext(),
					"status", bgSoundOn);
			if (bgSoundOn)
				musicPlayer.startMusic();
			else
				musicPlayer.stopMusic();
			break;
		case R.id.btnSwitchGcm:
			notificationOn = isChecked;
			// Both branches write isChecked to the same key, so the stored value always matches
			// the switch.
			if (isChecked)
				SharedPrefsHelper.putBoolean(
						SettingsActivity.this.getBaseContext(),
						"is_notfication_show", isChecked);
			else {
				SharedPrefsHelper.putBoolean(
						SettingsActivity.this.getBaseContext(),
						"is_notfication_show", isChecked);
			}
			break;
		case R.id.btnSwitchBonus:
			bonusOn = isChecked;
			SharedPrefsHelper.putBoolean(getApplicationContext(), "is_bonus_words_on", bonusOn);
			break;
		case R.id.btnSwitchTimer:
			timerOn = isChecked;
			SharedPrefsHelper.putBoolean(getApplicationContext(), "is_timer_on", timerOn);
			break;

		}

	}

	private void chooseAdLayout() {
		Random rand = new Random();
		// nextInt(100) returns 0 to 99. Values 51 to 99 (49 of 100) put the ad under the logo, and
		// 0 to 50 (51 of 100) put it at the bottom.
		int result = rand.nextInt(100);
		if (result > 50)
			layoutAdBelowLogo();
		else
			layoutAdAtBottom();

	}

	private void layoutAdBelowLogo() {
		RelativeLayout.LayoutParams adLayoutParams = (RelativeLayout.LayoutParams) adTabLayout
				.getLayoutParams();
		// Passing 0 removes the bottom alignment, so the strip can be placed under the logo line.
		adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		adLayoutParams.addRule(RelativeLayout.BELOW, R.id.viewLayoutunderLogo);
		adTabLayout.setLayoutParams(adLayoutParams);

		RelativeLayout.LayoutParams scrollViewLayoutParams = (RelativeLayout.LayoutParams) scrollView
				.getLayoutParams();
		// Clears the scroll view's old anchor and places it below the ad strip, so the strip does
		// not cover the list.
		scrollViewLayoutParams.addRule(RelativeLayout.BELOW, 0);
		scrollViewLayoutParams.addRule(RelativeLayout.BELOW,
				R.id.llSettingpageAdTab1);
		scrollView.setLayoutParams(scrollViewLayoutParams);
	}

	private void layoutAdAtBottom() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adTabLayout
				.getLayoutParams();
		// Only pins the strip to the bottom; the scroll view keeps the placement from the layout
		// file.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adTabLayout.setLayoutParams(layoutParams);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundPool.release();
	}

	private void initSoundPool() {
		// Allows up to 10 sounds at once on the music stream; a quality of 0 is the usual value.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

		// The load runs in the background and returns the id at once. A play call made before
		// loading ends may not be heard.
		clickSoundId = soundPool.load(this, R.raw.click, 1);
	}

	public void playClickSound() {
		// Passes the current music stream volume as both the left and right volume, with priority
		// 1, no loop and normal rate.
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float actualVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		soundPool.play(clickSoundId, actualVolume, actualVolume, 1, 0, 1f);
	}

}
