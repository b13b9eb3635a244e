/*
 * Drives the app under Robolectric through a Host helper that taps views by id or text. It checks
 * the dictionary reached by long-pressing a found word, the settings switches and whether they are
 * kept, the board's sound flag, and the year pager's month grids. Each test launches its own Host,
 * which tearDown stops; the puzzle tests rely on the winter puzzle that Host provides.
 */
package com.welvotra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DictionaryAndSettingsTest {

	private Host host;

	@After
	public void tearDown() throws Exception {
		if (host != null) host.stop();
	}

	/** Opens the "winter" puzzle of February 2026, finds "win" and closes the achievement popup. */
	private View playWin() {
		host = Host.launch();
		host.tap("February");
		host.tap("Feb 20");
		for (String letter : new String[] {"W", "I", "N"}) host.tap(letter);
		host.tap("button_submit");
		host.tap("No thanks");
		// Found words are drawn as views tagged with the word itself, so the tag locates the cell
		// to long-press.
		View found = host.top().getWindow().getDecorView().findViewWithTag("win");
		assertTrue("win found on the board", found != null);
		return found;
	}

	private void longPress(View view) {
		view.performLongClick();
		// settle lets the dialog or screen started by the long-click appear before the next check.
		host.settle();
	}

	private String text(String id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	private LinearLayout meanings() {
		return (LinearLayout) host.top().findViewById(R.id.meaning);
	}

	@Test
	public void longPressedWordOpensItsMeaningsAndDontAskAgainSkipsTheDialog() {
		View win = playWin();
		longPress(win);
		assertEquals("dialog asks", 1, host.dialogs().size());
		assertTrue(host.describe(), host.describe().contains("Display the meaning of this word"));
		// Ticking the box before OK stores the choice that makes the second long-press skip the
		// dialog.
		host.tap("chkbox_pause");
		host.tap("ok_button");
		assertTrue(host.describe(), host.top() instanceof DictionaryPage);
		assertEquals("win", text("wordForDict"));
		assertEquals("Definitions of the word \"win\"", text("word_tv"));
		assertTrue("definitions listed", meanings().getChildCount() > 0);
		// Each definition is its own TextView, prefixed with a dash.
		assertTrue(((TextView) meanings().getChildAt(0)).getText().toString().startsWith("- "));

		host.tap("share");
		String shown = host.describe();
		assertTrue(shown, shown.contains("Facebook") && shown.contains("Twitter"));
		host.tap("Facebook");
		// host.outside records intents sent out of the app, so the last entry is the share just
		// tapped.
		Intent shared = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, shared.getAction());
		assertTrue(shared.getDataString().contains("facebook.com"));

		host.back();
		assertTrue(host.describe(), host.top() instanceof GameScreenActivity);
		// Coming back from the dictionary must leave a single ad view, not add another on resume.
		assertEquals("one banner", 1, ((LinearLayout) host.find("linear_add")).getChildCount());
		longPress(win);
		assertTrue("no dialog the second time", host.dialogs().isEmpty());
		assertTrue(host.describe(), host.top() instanceof DictionaryPage);
		assertTrue("looked up again", meanings().getChildCount() > 0);
	}

	@Test
	public void wordWithoutDefinitionsAndFailedLookupShowTheirMessages() throws Exception {
		longPress(playWin());
		host.tap("ok_button");
		// A typed phrase with a space is looked up as one word.
		host.type("wordForDict", "ice cream");
		host.tap("buttonSrch");
		assertEquals("Definitions of the word \"ice cream\"", text("word_tv"));
		assertTrue("typed word looked up", meanings().getChildCount() > 0);

		host.type("wordForDict", "qzxv");
		host.tap("buttonSrch");
		// A word with no definitions shows this message in the title line instead of a dialog, and
		// the earlier list is emptied.
		assertEquals("Unable to retrieve data. Please try later.", text("word_tv"));
		assertEquals("old definitions cleared", 0, meanings().getChildCount());

		// Read before the server stops; the proxy is then pointed at that now-closed port on
		// localhost, so the lookup cannot connect and the error alert appears.
		String proxyPort = System.getProperty("http.proxyPort");
		host.server.stop();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", proxyPort);
		host.type("wordForDict", "planet");
		host.tap("buttonSrch");
		assertEquals("alert shown", 1, host.dialogs().size());
		assertTrue(host.describe(), host.describe().contains("Unable to retrieve the meaning. Please try later."));
		// Cleared so the proxy settings do not carry into later tests.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private boolean checked(String id) {
		return ((SwitchCompat) host.find(id)).isChecked();
	}

	private boolean musicPlaying() {
		MusicPlayer music = MusicPlayer.getInstance(host.top());
		// No player exists until music is first switched on, hence the null check.
		return music.player != null && music.player.isPlaying();
	}

	@Test
	public void settingsRowsFlipTheirSwitchesAndStoredOnesShowAgain() throws Exception {
		host = Host.launch();
		host.tap("rlSettings");
		assertTrue(host.describe(), host.top() instanceof SettingsActivity);
		assertTrue("sound on by default", checked("btnSwitchSound"));
		assertFalse("music off by default", checked("btnSwitchBgSound"));
		assertTrue("notifications on by default", checked("btnSwitchGcm"));
		assertFalse(musicPlaying());

		// One tap per row flips each switch once from its default.
		for (String row : new String[] {"rlSoundProperty", "rlBGSoundProperty", "notification", "rlBonusWords", "rlTimer", "rlMonochromeProperty"}) {
			host.tap(row);
		}
		assertFalse(checked("btnSwitchSound"));
		assertTrue(checked("btnSwitchBgSound"));
		assertTrue("music started", musicPlaying());
		assertFalse(checked("btnSwitchGcm"));
		assertTrue(checked("btnSwitchBonus"));
		assertTrue(checked("btnSwitchTimer"));
		// The monochrome row's state is read from the activity's private field rather than from a
		// switch.
		Field monochrome = SettingsActivity.class.getDeclaredField("monochromeOn");
		monochrome.setAccessible(true);
		assertTrue("monochrome flag", monochrome.getBoolean(host.top()));

		host.tap("llContactus");
		// The contact row sends a chooser that wraps an email send intent.
		Intent chooser = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());

		// Turning music off stops the player; the second tap turns it on again, so the reopened
		// screen should still show it on.
		host.tap("rlBGSoundProperty");
		assertFalse("music stopped", musicPlaying());
		host.tap("rlBGSoundProperty");

		host.back();
		assertTrue(host.describe(), host.top() instanceof YearMonthActivity);
		// Reopening Settings rebuilds the switches from stored values, which shows that each flip
		// was saved.
		host.tap("rlSettings");
		assertFalse("sound off kept", checked("btnSwitchSound"));
		assertTrue("music on kept", checked("btnSwitchBgSound"));
		assertFalse("notifications off kept", checked("btnSwitchGcm"));
		assertTrue("bonus kept", checked("btnSwitchBonus"));
		assertTrue("timer kept", checked("btnSwitchTimer"));
		// The switch is turned on directly, then the row tap turns it off, so the row toggles from
		// the switch's current state.
		host.tap("btnSwitchGcm");
		host.tap("notification");
		assertFalse("a row tap follows a flipped switch", checked("btnSwitchGcm"));
	}

	@Test
	public void buttonSoundsTurnedOffInSettingsAreOffOnTheGameBoard() {
		host = Host.launch();
		host.tap("rlSettings");
		host.tap("rlSoundProperty");
		host.back();
		host.tap("February");
		host.tap("Feb 20");
		assertTrue(host.describe(), host.top() instanceof GameScreenActivity);
		// The board reads the stored sound choice into buttonSoundOn when it opens.
		assertFalse("game's sound flag", ((GameScreenActivity) host.top()).buttonSoundOn);
	}

	/** Each month tile of a page's grid as "Name key", bound as the grid binds it. */
	private List<String> months(int page) {
		ViewPager pager = (ViewPager) host.top().findViewById(R.id.viewPager);
		View pageView = ((ThemePagerAdapter) pager.getAdapter()).getItem(page).getView();
		RecyclerView grid = (RecyclerView) pageView.findViewById(R.id.rvPuzzleGrid);
		RecyclerView.Adapter adapter = grid.getAdapter();
		List<String> months = new ArrayList<>();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			// A fresh holder is created for each position with view type 0 and bound as the grid
			// would bind it, without any scrolling.
			RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(grid, 0);
			adapter.onBindViewHolder(holder, i);
			TextView name = (TextView) holder.itemView.findViewById(R.id.tvThemeMonthName);
			// The tile's tag holds its month key, so each entry reads like "February 2026-02".
			months.add(name.getText() + " " + holder.itemView.findViewById(R.id.llThemeElement).getTag());
		}
		return months;
	}

	@Test
	public void yearPagesListTheirMonthsFromTheLatestDownToMarchOfTheBaseYear() {
		host = Host.launch();
		// Page 0 is the latest year and lists only its months so far, newest first.
		assertEquals(Arrays.asList("February 2026-02", "January 2026-01"), months(0));
		host.tap("ivNext");
		List<String> full = months(1);
		assertEquals(12, full.size());
		assertEquals("December 2025-12", full.get(0));
		assertEquals("January 2025-01", full.get(11));
		host.tap("ivNext");
		assertEquals("2024", text("tvPageYear"));
		List<String> base = months(2);
		// The base year stops at baseMonth 3, so December down to March gives 12 - 3 + 1 = 10
		// tiles.
		assertEquals(10, base.size());
		assertEquals("December 2024-12", base.get(0));
		assertEquals("March 2024-03", base.get(9));
	}
}
