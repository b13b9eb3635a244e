/*
 * Plays the winter puzzle and others under Robolectric. It checks the month list and its progress
 * rings, letter entry and scoring, saving on leave, hints and show-all, plus the database helper's
 * rules behind them. Static helpers read the board's views directly: tiles collects the filled
 * letter tiles of both rows, type and enter tap them by letter, row reads a run of cells from a
 * word grid, and ring finds a day's progress donut.
 */
package com.welvotra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnera.prefs.SharedPrefsHelper;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Month list, play, hints and show-all (jobs 3 to 6), and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class GameBoardTest {

	// Feb 20 2026 is "winter": all letters differ, 16 words (8 of 3 letters, 5 of 4, 2 of 5, 1 of 6).
	static final String[] WINTER = {"net", "new", "ten", "tie", "tin", "wet", "win", "wit",
			"rein", "rent", "tire", "wine", "wire", "twine", "write", "winter"};

	Host host;

	@After
	public void stop() throws Exception {
		if (host != null) host.stop();
	}

	/**
	 * A new helper on the application context for each call, reading and writing the database the
	 * activities use.
	 */
	static WelvoTraDatabaseHelper db() {
		return new WelvoTraDatabaseHelper(RuntimeEnvironment.getApplication());
	}

	GameScreenActivity openWinter() {
		host = Host.launch();
		host.tap("February");
		host.tap("Feb 20");
		return (GameScreenActivity) host.top();
	}

	/**
	 * Empty cells are skipped, so only letters in play count as tiles.
	 */
	static List<TextView> tiles(GameScreenActivity g) {
		List<TextView> tiles = new ArrayList<>();
		for (LinearLayout row : new LinearLayout[]{g.topLetterRow, g.bottomLetterRow})
			for (int i = 0; i < row.getChildCount(); i++)
				if (((TextView) row.getChildAt(i)).length() > 0) tiles.add((TextView) row.getChildAt(i));
		return tiles;
	}

	static String order(GameScreenActivity g) {
		StringBuilder s = new StringBuilder();
		for (TextView t : tiles(g)) s.append(t.getText());
		return s.toString();
	}

	/**
	 * Taps every tile showing the letter, which presses exactly one tile only when the puzzle's
	 * letters all differ, as winter's do.
	 */
	static void type(GameScreenActivity g, String word) {
		for (char c : word.toCharArray())
			for (TextView t : tiles(g)) if (t.getText().toString().equals("" + c)) t.performClick();
	}

	static void enter(GameScreenActivity g, String word) {
		type(g, word);
		g.submitButton.performClick();
	}

	/**
	 * Cells are read in child order starting at index from, one letter per cell.
	 */
	static String row(ViewGroup grid, int from, int length) {
		StringBuilder s = new StringBuilder();
		for (int i = from; i < from + length; i++) s.append(((TextView) grid.getChildAt(i)).getText());
		return s.toString();
	}

	/** Back closes the open dialogs (achievement, message) first, then the board. */
	void backToList() {
		// Up to five backs, enough to close the dialogs left open over the board.
		for (int i = 0; i < 5 && !(host.top() instanceof PuzzleListActivity); i++) host.back();
		assertTrue(host.describe(), host.top() instanceof PuzzleListActivity);
	}

	static int ring(Host host, String day) {
		ViewGroup list = ((PuzzleListActivity) host.top()).themeList;
		for (int i = 0; i < list.getChildCount(); i++) {
			View item = list.getChildAt(i);
			if (((TextView) item.findViewById(R.id.tvRoomName)).getText().toString().equals(day))
				return ((DonutProgress) item.findViewById(R.id.percentageIcon)).getProgress();
		}
		// Fails the test when no row carries that day label.
		throw new AssertionError("no " + day);
	}

	@Test
	public void monthListShowsPuzzlesWithProgressAndBackReturns() throws Exception {
		host = Host.launch();
		WelvoTraDatabaseHelper db = db();
		List<KeyValuePair> games = db.getGamesForMonth("2026-02");
		// Games come newest first, as the newest-first check below confirms, so index 0 is the
		// later puzzle.
		int feb20 = Integer.parseInt(games.get(0).getValue()), feb05 = Integer.parseInt(games.get(1).getValue());
		// Each update follows a read of the same game, the order these tests keep whenever they
		// store progress.
		db.getPercentage(feb20);
		db.updatePercentage(feb20, 130);
		db.getPercentage(feb05);
		db.updatePercentage(feb05, 40);
		host.tap("February");
		assertTrue(host.top() instanceof PuzzleListActivity);
		List<String> texts = host.screenTexts();
		assertTrue(texts.toString(), texts.contains("February 2026"));
		assertTrue("newest first", texts.indexOf("Feb 20") < texts.indexOf("Feb 05"));
		// 130 was stored, but the ring shows at most 100.
		assertEquals("capped", 100, ring(host, "Feb 20"));
		assertEquals(40, ring(host, "Feb 05"));
		String[] names = {"January", "February", "March", "April", "May", "June", "July", "August",
				"September", "October", "November", "December"};
		// formatMonthTitle is private, so reflection calls it for all twelve month keys.
		Method title = PuzzleListActivity.class.getDeclaredMethod("formatMonthTitle", String.class);
		title.setAccessible(true);
		for (int m = 1; m <= 12; m++)
			assertEquals(names[m - 1] + " 2025", title.invoke(host.top(), String.format("2025-%02d", m)));
		host.back();
		assertTrue(host.top() instanceof YearMonthActivity);
		// Two fragments remain, so pages from earlier visits are released.
		assertEquals("old pages let go", 2, ((YearMonthActivity) host.top()).getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void playBuildsChecksAndScoresWords() throws Exception {
		GameScreenActivity g = openWinter();
		// Sorting both arrays compares the tiles and the solution as letter multisets, ignoring
		// order.
		char[] shown = order(g).toCharArray(), solution = "winter".toCharArray();
		Arrays.sort(shown);
		Arrays.sort(solution);
		assertEquals("tiles are the solution's letters", new String(solution), new String(shown));
		// The six letters split three per row, so the top row has three children.
		assertEquals("two rows", 3, g.topLetterRow.getChildCount());
		type(g, "wit");
		// Tapping a selected tile again removes its letter, so wit becomes wi.
		type(g, "t");
		assertEquals("tap again takes it back", "wi", g.wordDisplay.getText().toString());
		type(g, "n");
		host.tap("SUBMIT");
		// A three-letter word found in under two minutes scores 3 to the fourth, which is 81.
		assertEquals("3^4 under 2 min", "81", g.scoreValue.getText().toString());
		assertEquals("win", row(g.wordGrid2, 0, 3));
		// One of the eight three-letter words is found.
		assertEquals("1 / 8", g.wordGridLabel2.getText().toString());
		assertEquals(Arrays.asList("win"), db().getInputWords(g.gameId));

		Field pool = GameScreenActivity.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		SoundPool sounds = (SoundPool) pool.get(g);
		assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.incorrect_word));
		// A non-word plays the wrong sound.
		enter(g, "wtn");
		assertTrue("wrong sound", shadowOf(sounds).wasResourcePlayed(R.raw.incorrect_word));
		// A two-letter entry is not checked at all and stays in the display until Clear.
		enter(g, "in");
		assertEquals("under 3 letters ignored", "in", g.wordDisplay.getText().toString());
		host.tap("CLEAR");
		// A repeat of a found word adds no score and is not stored twice.
		enter(g, "win");
		assertEquals("81", g.scoreValue.getText().toString());
		assertEquals("1 / 8", g.wordGridLabel2.getText().toString());
		assertEquals(Arrays.asList("win"), db().getInputWords(g.gameId));

		String before = order(g);
		// Up to ten shuffles, since one shuffle may leave the order unchanged.
		for (int i = 0; i < 10 && order(g).equals(before); i++) host.tap("SHUFFLE");
		assertFalse("shuffled", order(g).equals(before));
		type(g, "we");
		host.tap("CLEAR");
		assertEquals("", g.wordDisplay.getText().toString());
		// After Clear the tiles are unselected, so the next tap adds its letter afresh.
		type(g, "w");
		assertEquals("tiles unselected after clear", "w", g.wordDisplay.getText().toString());
	}

	@Test
	public void leavingSavesAndLastWordEndsTheGame() throws Exception {
		GameScreenActivity g = openWinter();
		int id = g.gameId;
		enter(g, "win");
		backToList();
		long saved = db().getPauseTimestamp(id);
		assertTrue("time saved", saved > 0);
		// Progress is a whole percent: 1 of 16 words is 6.25, stored as 6.
		assertEquals("1 of 16", 6, db().getPercentage(id));
		assertEquals(6, ring(host, "Feb 20"));

		host.tap("Feb 20");
		g = (GameScreenActivity) host.top();
		assertEquals("81", g.scoreValue.getText().toString());
		assertEquals("win", row(g.wordGrid2, 0, 3));
		// The timer resumes no earlier than the saved elapsed time.
		assertTrue("time restored", SystemClock.elapsedRealtime() - g.gameTimer.getBase() >= saved);
		// All sixteen words are entered, including win, which was already found and scores
		// nothing; the last new word ends the game.
		for (String w : WINTER) enter(g, w);
		host.settle();
		assertTrue(host.describe(), host.top() instanceof GameOverActivity);
		assertEquals(1, db().getCompletedGameCount());
	}

	@Test
	public void hintsFindTheShortestWordAndVideoGrantsMore() throws Exception {
		GameScreenActivity g = openWinter();
		host.tap("btnHint");
		String offer = host.describe();
		// The offer starts with ten hints.
		assertTrue(offer, offer.contains("10 hints left") && offer.contains("Watch video"));
		host.tap("Yes");
		// A hint enters net, the first of the shortest unfound words, and uses up one hint.
		assertEquals("shortest unfound word", Arrays.asList("net"), db().getInputWords(g.gameId));
		assertEquals(9, g.getHintRemaining());

		// Hints are stored under hint_remaining, so setting that key to zero empties them.
		SharedPrefsHelper.putInt(g, "hint_remaining", 0);
		host.tap("btnHint");
		assertTrue(host.describe(), host.describe().contains("No hints left"));
		host.tap("Watch video");
		// Watching the video grants three hints.
		assertEquals(3, g.getHintRemaining());
		assertTrue(host.describe(), host.describe().contains("3 hints left"));
	}

	@Test
	public void showAllRevealsEveryWordAndEndsTheGame() throws Exception {
		GameScreenActivity g = openWinter();
		enter(g, "win");
		host.tap("SHOW ALL");
		assertTrue(host.describe(), host.describe().contains("This will show you the solution. Are you sure?"));
		host.tap("Yes");
		// Show-all fills every grid: all eight three-letter words and all five four-letter words.
		assertEquals("8 / 8", g.wordGridLabel2.getText().toString());
		assertEquals("5 / 5", g.wordGridLabel3.getText().toString());
		assertEquals("winter", row(g.wordGrid5, 0, 6));
		// The game is marked completed at 100 percent, and the board stops taking taps.
		assertEquals("yes", db().getLevelCompleted(g.gameId));
		assertEquals(100, db().getPercentage(g.gameId));
		for (TextView t : tiles(g)) assertFalse("board disabled", t.isClickable());
		assertEquals(View.GONE, g.hintButton.getVisibility());
		// The hint button is hidden once the game ends; its handler still answers.
		g.hintButton.performClick();
		host.settle();
		assertTrue(host.describe(), host.describe().contains("Game is Over"));
		backToList();
		assertEquals(100, ring(host, "Feb 20"));
	}

	@Test
	public void revealedTenLetterWordShowsItsLetters() throws Exception {
		host = Host.launch();
		// A ten-letter puzzle is added so the last grid is used: grid n holds words of n + 1
		// letters, so grid 2 holds three-letter words and grid 9 ten-letter words.
		db().insertPossibleWords("understand", "[\"and\",\"understand\"]", "2000", "no", "", 1770984000L);
		host.tap("February");
		host.tap("Feb 13");
		GameScreenActivity g = (GameScreenActivity) host.top();
		host.tap("SHOW ALL");
		host.tap("Yes");
		assertEquals("understand", row(g.wordGrid9, 0, 10));
	}

	@Test
	public void scoreTiersFollowElapsedTime() throws Exception {
		GameScreenActivity g = openWinter();
		// Each pair is elapsed seconds and the score for a three-letter word: 81, 27, 9 and 3 are
		// 3 to the 4th down to the 1st, stepping down at 120, 300 and 600 seconds.
		int[][] tiers = {{119, 81}, {120, 27}, {299, 27}, {300, 9}, {599, 9}, {600, 3}};
		for (int[] tier : tiers) {
			// Reset before each round so the rounds do not add up.
			g.score = 0;
			// Moving the timer base back by that many seconds makes the timer read that elapsed
			// time.
			g.gameTimer.setBase(SystemClock.elapsedRealtime() - tier[0] * 1000L);
			assertEquals("at " + tier[0] + " s", tier[1], g.addScore(3));
		}
	}

	@Test
	public void durationsFormatAsMinutesOrHours() {
		// Under an hour the form is mm:ss; from 3600 s an unpadded hour is added, so 3725 s
		// becomes 1:02:05.
		long[] seconds = {0, 59, 125, 3599, 3600, 3725};
		String[] texts = {"00:00", "00:59", "02:05", "59:59", "1:00:00", "1:02:05"};
		for (int i = 0; i < seconds.length; i++) {
			assertEquals(texts[i], GameScreenActivity.formatElapsed(seconds[i]));
			// The board and the game-over screen must format durations the same way.
			assertEquals(texts[i], GameOverActivity.formatDuration(seconds[i]));
		}
	}

	@Test
	public void storedWordsAppendPerGame() {
		WelvoTraDatabaseHelper db = db();
		// A game with nothing stored yields an empty list.
		assertTrue(db.getInputWords(900).isEmpty());
		db.appendInputWords(900, "net");
		db.appendInputWords(900, "ten");
		db.appendInputWords(901, "win");
		// Words keep their entry order and stay with their own game.
		assertEquals(Arrays.asList("net", "ten"), db.getInputWords(900));
		assertEquals(Arrays.asList("win"), db.getInputWords(901));
	}

	@Test
	public void monthlyAverageCountsGamesWithoutProgress() {
		WelvoTraDatabaseHelper db = db();
		long jan2020 = 1578830400L; // 2020-01-12 12:00 UTC
		// Three games a day apart in one month, with ids 0 to 2.
		for (int day = 0; day < 3; day++) db.insertPossibleWords("cat", "[\"cat\"]", "" + day, "no", "", jan2020 + day * 86400L);
		// Thirty-one days later falls in the next month, outside the one queried.
		db.insertPossibleWords("dog", "[\"dog\"]", "9", "no", "", jan2020 + 31 * 86400L);
		List<KeyValuePair> jan = db.getGamesForMonth("2020-01");
		assertEquals(3, jan.size());
		int[] values = {100, 50};
		for (int i = 0; i < 2; i++) {
			int id = Integer.parseInt(jan.get(i).getValue());
			db.getPercentage(id);
			db.updatePercentage(id, values[i]);
		}
		db.getPauseTimestamp(Integer.parseInt(jan.get(2).getValue())); // a row with a NULL percentage
		// The NULL row counts as zero but still counts in the divisor: (100 + 50 + 0) / 3 = 50.
		assertEquals("150 / 3", 50, db.getMonthlyAveragePercentage("2020-01"));
		// A month with no games averages 0.
		assertEquals(0, db.getMonthlyAveragePercentage("2020-02"));
	}
}
