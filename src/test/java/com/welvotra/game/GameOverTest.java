/*
 * Finishes puzzles under Robolectric to check the game-over screen, the achievement popups with
 * their Claim and No thanks buttons, replay, read-only views of completed puzzles, and the
 * database rules that replay and next-puzzle rely on. submit taps tiles by letter as a player
 * would, and finish submits a list of words and then settles. popup takes the newest dialog, and
 * icon and tags read which drawable and which words the screen shows.
 */
package com.welvotra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.games.Games;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameOverTest {

	/**
	 * The western puzzle's 24 words; western repeats e, so submit must pick a different tile for
	 * each repeat.
	 */
	static final String[] WESTERN = {"net", "new", "see", "set", "sew", "ten", "wet", "nest", "news", "rent", "rest",
			"teen", "tree", "west", "enter", "renew", "sewer", "sneer", "steer", "stern", "strew", "sweet", "resent",
			"western"};

	Host host;

	@After
	public void stop() throws Exception {
		if (host != null) host.stop();
	}


	void open(String month, String puzzle) {
		host = Host.launch();
		host.tap(month);
		host.tap(puzzle);
	}

	/** Taps the word's letter tiles and Submit, as the player does. */
	void submit(String word) {
		// Tiles already used for this word are skipped, so a repeated letter takes a second tile.
		List<View> used = new ArrayList<>();
		for (char c : word.toCharArray()) {
			View tile = null;
			for (int row : new int[] {R.id.linearGrid1, R.id.linearGrid2}) {
				ViewGroup group = host.top().findViewById(row);
				for (int i = 0; i < group.getChildCount() && tile == null; i++) {
					View v = group.getChildAt(i);
					// The letter match ignores case, so a tile matches whichever case it shows.
					if (!used.contains(v) && ((TextView) v).getText().toString().equalsIgnoreCase("" + c)) tile = v;
				}
			}
			used.add(tile);
			tile.performClick();
		}
		host.top().findViewById(R.id.button_submit).performClick();
		// Idling the main looper runs the work posted by the submit before the next word.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void finish(String... words) {
		for (String w : words) submit(w);
		// settle after the last word lets the game-over screen and its popups open.
		host.settle();
	}

	String text(int id) {
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}

	Dialog popup() {
		List<Dialog> shown = host.dialogs();
		Dialog last = shown.get(shown.size() - 1);
		assertTrue("achievement popup", last.findViewById(R.id.achvIcon) != null);
		return last;
	}

	static int icon(Dialog popup) {
		// The icon is the popup image's background, and its shadow gives the drawable resource it
		// was made from.
		return shadowOf(((ImageView) popup.findViewById(R.id.achvIcon)).getBackground()).getCreatedFromResId();
	}

	/** The words drawn in the grid: each cell carries its word as its tag. */
	static void tags(View view, Set<Object> tags) {
		if (view.getTag() != null) tags.add(view.getTag());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) tags(((ViewGroup) view).getChildAt(i), tags);
	}

	@Test
	public void gameOverShowsScoreHighScoreTimeAndOpensNextPuzzle() {
		open("February", "Feb 05");
		finish(WESTERN);
		assertTrue(host.describe(), host.top() instanceof GameOverActivity);
		// This is the first play, so the score also becomes the high score.
		assertEquals("score", "11056", text(R.id.scoreValue));
		assertEquals("high score", "11056", text(R.id.highScoreValue));
		// The time is shown as mm:ss and must have moved past zero.
		assertTrue("time " + text(R.id.timerView), text(R.id.timerView).matches("\\d\\d:\\d\\d") && !text(R.id.timerView).equals("00:00"));
		Dialog popup = popup();
		assertEquals("1st puzzle icon", R.drawable.achievement_1st_puzzle_completed, icon(popup));
		host.tap("No thanks");
		assertFalse("popup closed", popup.isShowing());
		// No thanks closes the popup without unlocking anything.
		assertTrue("nothing unlocked", Games.Achievements.unlocked.isEmpty());
		// The play button on game over opens the month's next puzzle.
		host.tap("playTraingle");
		assertTrue(host.describe(), host.top() instanceof GameScreenActivity);
		assertTrue("next puzzle of the month", host.screenTexts().contains("Feb 20"));
		submit("win");
		assertEquals("playable", "81", text(R.id.scoreValue));
	}

	@Test
	public void completedPuzzleOpensReadOnlyWithSolutionAndTime() {
		WelvoTraDatabaseHelper db = GameBoardTest.db();
		// Twenty-nine completions are stored first, so finishing winter is the 30th.
		for (int i = 0; i < 29; i++) db.insertCompletedGame(900 + i);
		open("February", "Feb 20");
		finish(GameBoardTest.WINTER);
		String time = text(R.id.timerView);
		Dialog popup = popup();
		assertEquals("30th puzzle icon", R.drawable.achievement_30_puzzle_completed, icon(popup));
		host.tap("Claim");
		assertEquals("unlocked on sign-in", Arrays.asList("achievement_30_puzzles_completed"), Games.Achievements.unlocked);
		host.tap("threeBar");
		assertTrue("menu returns: " + host.describe(), host.top() instanceof PuzzleListActivity);
		host.tap("Feb 20");
		assertTrue(host.describe(), host.top() instanceof GameScreenActivity);
		Set<Object> shown = new HashSet<>();
		tags(host.top().getWindow().getDecorView(), shown);
		// The read-only board shows exactly the set of winter words, each drawn as a tagged cell.
		assertEquals("solution shown", new HashSet<Object>(Arrays.asList(GameBoardTest.WINTER)), shown);
		// The completion time from game over is shown again.
		assertTrue("its time " + time, host.screenTexts().contains(time));
		((ViewGroup) host.top().findViewById(R.id.linearGrid1)).getChildAt(0).performClick();
		// A tile tap adds nothing to the word display.
		assertEquals("tiles inert", "", text(R.id.textView9));
	}

	@Test
	public void playAgainClearsProgressAndNeverLowersHighScore() {
		open("February", "Feb 20");
		finish(GameBoardTest.WINTER);
		host.tap("No thanks");
		host.tap("playTraingle");
		// Play on a completed puzzle first asks whether to view it or play it again.
		List<String> choice = Host.texts(host.dialogs().get(host.dialogs().size() - 1).getWindow().getDecorView());
		assertTrue("choice " + choice, choice.contains("View Game") && choice.contains("Play Again"));
		host.tap("Play Again");
		assertTrue(host.describe(), host.top() instanceof GameScreenActivity);
		assertEquals("score cleared", "0", text(R.id.scoreValue));
		// 4474 is the first run's score, kept as the high score.
		assertEquals("high score kept", "4474", text(R.id.highScoreValue));
		// Three idle minutes put the replay in slower score tiers, so it scores only 1002.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
		finish(GameBoardTest.WINTER);
		assertTrue(host.describe(), host.top() instanceof GameOverActivity);
		assertEquals("slower score", "1002", text(R.id.scoreValue));
		assertEquals("high score not lowered", "4474", text(R.id.highScoreValue));
	}

	@Test
	public void achievementPopupsClaimAndNoThanks() {
		// 94 words stored under another game count toward the word total: 94 plus the five below
		// makes 99, so new is the 100th.
		GameBoardTest.db().appendInputWords(999, String.join(",", Collections.nCopies(94, "old")));
		open("February", "Feb 05");
		int[] icons = {R.drawable.achievement_1st_3_letter_word, R.drawable.achievement_1st_4_letter_word,
				R.drawable.achievement_1st_5_letter_word, R.drawable.achievement_1st_6_letter_word, R.drawable.achievement_1st_7};
		String[] words = {"net", "nest", "enter", "resent", "western"};
		for (int i = 0; i < words.length; i++) {
			submit(words[i]);
			host.settle();
			Dialog popup = popup();
			assertEquals(words[i] + " icon", icons[i], icon(popup));
			// The first two popups are claimed and the rest declined.
			host.tap(i < 2 ? "Claim" : "No thanks");
			assertFalse("closed", popup.isShowing());
		}
		assertEquals("claimed: signed in, then direct",
				Arrays.asList("achievement_first_3_letter_word", "achievement_first_4_letter_word"), Games.Achievements.unlocked);
		submit("new");
		host.settle();
		assertEquals("100th word icon", R.drawable.achievement_100_words_found, icon(popup()));
	}

	@Test
	public void databaseRules() {
		WelvoTraDatabaseHelper db = GameBoardTest.db();
		// Puzzles in one month, one a month later and one a year earlier; the id is the third
		// argument.
		db.insertPossibleWords("a", "[]", "1", "no", "Feb 05", 1770292800L);
		db.insertPossibleWords("b", "[]", "2", "no", "Mar 05", 1772712000L);
		db.insertPossibleWords("c", "[]", "3", "no", "Feb 20", 1771588800L);
		db.insertPossibleWords("d", "[]", "4", "no", "Feb 20 2025", 1740052800L);
		// Within 2026-02 the next game after id 1 is 3, because id 2 belongs to the next month.
		assertEquals("next in the month", 3, db.getNextGameId("2026-02", 1));
		// The month's last game returns its own id rather than wrapping around.
		assertEquals("last of the month stays", 3, db.getNextGameId("2026-02", 3));
		// In 2025-02 the search finds id 4, the only game in that month.
		assertEquals("same month of its year", 4, db.getNextGameId("2025-02", 1));

		assertEquals("none yet", 0, db.getHighScore(3));
		db.updateHighScore(3, 500);
		// A zero score leaves the stored high score as it was.
		db.updateHighScore(3, 0);
		assertEquals("zero never lowers", 500, db.getHighScore(3));

		db.insertCompletedGame(1);
		db.insertCompletedGame(3);
		// The same game completed twice counts twice.
		db.insertCompletedGame(3);
		assertEquals("completions counted", 3, db.getCompletedGameCount());

		db.appendInputWords(3, "net");
		db.appendInputWords(3, "ten");
		db.getLastScore(3);
		db.updateLastScore(3, 162);
		db.getPauseTimestamp(3);
		db.updatePauseTimestamp(3, 9000);
		db.appendInputWords(1, "tie");
		// Clearing a game's progress removes its words, last score, pause time and both of its
		// completions, but keeps its high score and other games' words, so the count drops from 3
		// to 1.
		db.deleteLevelProgress(3);
		assertTrue("words cleared", db.getInputWords(3).isEmpty());
		assertEquals("score cleared", 0, db.getLastScore(3));
		assertEquals("time cleared", 0, db.getPauseTimestamp(3));
		assertEquals("high score kept", 500, db.getHighScore(3));
		assertEquals("its completions gone", 1, db.getCompletedGameCount());
		assertEquals("other game kept", Arrays.asList("tie"), db.getInputWords(1));
	}
}
