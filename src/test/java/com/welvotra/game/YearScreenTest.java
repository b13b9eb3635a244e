/*
 * Checks the year/month screen's side actions together with its ads and music: leaderboard and
 * achievements handed to another app, the sound button's four states, sharing, interstitials
 * counted per move and on exit, the banner, and music that follows the app to the front and back.
 * Ads are counted from the log lines the ad layer writes, and calls to other apps are read from
 * the Host's outside list, since such intents are never opened.
 */
package com.welvotra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garnera.ads.InterstitialAdManager;
import com.garnera.prefs.SharedPrefsHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The year/month screen's buttons, its ads and the background music (jobs 10, 13, 14, 17, 18, 19). */
@RunWith(RobolectricTestRunner.class)
public class YearScreenTest {

	private Host host;

	@After
	public void tearDown() throws Exception {
		if (host != null) host.stop();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static int adsShown() {
		int shown = 0;
		// Every interstitial shown logs a line starting "interstitial show" under the AdsStub tag,
		// so counting those lines counts ads.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdsStub")) {
			if (item.msg.startsWith("interstitial show")) shown++;
		}
		return shown;
	}

	private static boolean musicPlaying() {
		// Uses getInstance, unlike Host.describe, which reads the static field.
		MusicPlayer music = MusicPlayer.getInstance(app());
		return music.player != null && music.player.isPlaying();
	}

	@Test
	public void leaderboardSubmitsWordsFoundAndAchievementsOpen() throws Exception {
		WelvoTraDatabaseHelper db = new WelvoTraDatabaseHelper(app());
		// Three words are stored across two games before launch; the leaderboard is expected to
		// receive 3, their total.
		db.appendInputWords(1048, "net");
		db.appendInputWords(1048, "new");
		db.appendInputWords(1047, "wet");
		host = Host.launch();
		host.tap("rlLeaderboard");
		assertEquals("score submitted", Arrays.asList(3L), Games.Leaderboards.submitted);
		assertTrue("sign-in kept", SharedPrefsHelper.getBoolean(app(), "is_auto_sign_in", false));
		// The games screens belong to another package, so the Host records the intent in outside
		// instead of opening it.
		assertEquals(1, host.outside.size());
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARD", host.outside.get(0).getAction());
		host.tap("rlAchievement");
		assertEquals(2, host.outside.size());
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", host.outside.get(1).getAction());
	}

	@Test
	public void soundButtonCyclesItsFourStates() throws Exception {
		host = Host.launch();
		ImageView icon = (ImageView) host.find("bgoff");
		assertEquals(R.drawable.foreonbackoffwhite, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// Expected state after each tap i: the icon, the button-sound pref and the music pref, and
		// the last of these also says whether music plays; the fourth tap returns to the starting
		// icon.
		int[] icons = {R.drawable.foreoffbackonwhite, R.drawable.forebackonwhite, R.drawable.forebackoffwhite, R.drawable.foreonbackoffwhite};
		boolean[] buttons = {false, true, false, true};
		boolean[] music = {true, true, false, false};
		for (int i = 0; i < 4; i++) {
			host.tap("soundLayout");
			assertEquals("icon " + i, icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
			assertEquals("button sound " + i, buttons[i], SharedPrefsHelper.getBoolean(app(), "is_game_button_sound_on", true));
			assertEquals("music setting " + i, music[i], SharedPrefsHelper.getBoolean(app(), "status", false));
			assertEquals("music playing " + i, music[i], musicPlaying());
		}
	}

	@Test
	public void shareOpensAChooserWithTheGamesText() throws Exception {
		host = Host.launch();
		host.tap("shareOnekyLayout");
		// The chooser is for the system, so it lands in outside, and the SEND intent travels
		// inside it as EXTRA_INTENT.
		Intent chooser = host.outside.get(0);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id="));
	}

	@Test
	public void everyFifthMoveShowsAnInterstitialAndExitShowsOne() throws Exception {
		host = Host.launch();
		// Steps by 2 because each pass makes two moves, opening the month and backing out, which
		// gives moves 1-2 and then 3-4.
		for (int move = 1; move <= 4; move += 2) {
			host.tap("February");
			assertTrue("month opened", host.top() instanceof PuzzleListActivity);
			host.back();
			assertTrue("back on the year screen", host.top() instanceof YearMonthActivity);
		}
		assertEquals("no ad in 4 moves", 0, adsShown());
		// The fifth move reaches the threshold: the ad shows and the counter goes back to 0.
		host.tap("February");
		assertEquals("ad at the 5th move", 1, adsShown());
		assertTrue("month opened after the ad", host.top() instanceof PuzzleListActivity);
		assertEquals(0, InterstitialAdManager.screenCounter);
		host.back();
		// The two backs bring the count to 2, and the exit shows an ad although the count is below
		// 5, without resetting it.
		host.back();
		assertEquals("ad on exit", 2, adsShown());
		assertEquals("exit does not reset the count", 2, InterstitialAdManager.screenCounter);
		assertTrue(host.top() instanceof AppExit);
	}

	@Test
	public void bannerAdSitsInItsContainer() throws Exception {
		host = Host.launch();
		View forAdd = host.find("forAdd");
		assertTrue("banner shown", findAdView(forAdd) != null && findAdView(forAdd).isShown());
	}

	private static AdView findAdView(View view) {
		// Searches depth first and returns the first AdView found under the container.
		if (view instanceof AdView) return (AdView) view;
		if (!(view instanceof ViewGroup)) return null;
		ViewGroup group = (ViewGroup) view;
		for (int i = 0; i < group.getChildCount(); i++) {
			AdView found = findAdView(group.getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	@Test
	public void musicPlaysInFrontAndStopsWhenTheGameLeaves() throws Exception {
		SharedPrefsHelper.putBoolean(app(), "status", true);
		host = Host.launch();
		assertTrue("plays in front", musicPlaying());
		// Pauses the top screen directly, as leaving the app would, then gives the music 500 ms of
		// looper time to stop.
		host.stack.get(host.stack.size() - 1).controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse("stopped when left", musicPlaying());
		host.stack.get(host.stack.size() - 1).controller.resume();
		assertTrue("plays again on return", musicPlaying());
	}

	@Test
	public void adManagerShowsAtTheStoredThresholdAndExitWithoutAdContinuesAtOnce() throws Exception {
		host = Host.launch();
		YearMonthActivity screen = (YearMonthActivity) host.top();
		SharedPreferences adPrefs = screen.getSharedPreferences("ADS_PROPERTY", Context.MODE_PRIVATE);
		// 5 is the threshold received from the ad server at start; it is lowered to 3 so that the
		// third event shows an ad.
		assertEquals("config from the ad server", 5, adPrefs.getInt("SCREEN_COUNT", -1));
		adPrefs.edit().putInt("SCREEN_COUNT", 3).commit();
		InterstitialAdManager ads = InterstitialAdManager.getInstance(screen);
		while (shadowOf(screen).getNextStartedActivity() != null) ;
		for (int i = 1; i <= 2; i++) {
			ads.onScreenEvent("settingsDrawerClicked");
			assertEquals(i, InterstitialAdManager.screenCounter);
			assertEquals("continues at once", SettingsActivity.class.getName(),
					shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
		// The third event reaches 3, resets the count and holds the start back until the ad has
		// run on the main looper.
		ads.onScreenEvent("settingsDrawerClicked");
		assertEquals("reset at N", 0, InterstitialAdManager.screenCounter);
		assertNull("waits for the ad", shadowOf(screen).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, adsShown());
		assertEquals("continues after the ad", SettingsActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// With no interstitial loaded, exit starts AppExit at once and the ad count stays at 1.
		InterstitialAdManager.isInterstitialLoaded = false;
		ads.onScreenEvent("onAppExit");
		assertEquals(AppExit.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("no ad when none loaded", 1, adsShown());
	}
}
