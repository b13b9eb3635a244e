/*
 * Checks the start of the app end to end against the local server: the splash hand-over, storing
 * and paging games by year, what a second start sends, the empty and offline cases, the unlock
 * offer with and without payment, the exit screen, the push token and push notifications. Each
 * test builds its own Host, and the After method stops the current one, so a test that fails
 * midway still closes its server.
 */
package com.welvotra.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.android.vending.billing.IabHelper;
import com.garnera.prefs.SharedPrefsHelper;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1, 2, 15, 16, 20: the start, the year/month screen, unlocking, exit and push messages. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * The current Host; restart and some tests replace it, and stop closes the last one.
	 */
	private Host host;

	@After
	public void stop() throws Exception {
		if (host != null) host.stop();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The player leaves (back, then back on the exit screen) and starts again: prefs and db stay. */
	private void restart() throws Exception {
		// The first back opens AppExit and the second closes it, so the stack is empty before the
		// new Host is launched; app storage carries over between Hosts in one test while the
		// statics are reset.
		host.back();
		host.back();
		host.stop();
		host = Host.launch();
	}

	private String year() {
		return ((TextView) host.top().findViewById(R.id.tvPageYear)).getText().toString();
	}

	private static org.robolectric.shadows.ShadowNotificationManager manager() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private long shown(int id) {
		// Counts only views with that id that are visible on the top screen, so hidden ones do not
		// count.
		return Host.visible(host.top().getWindow().getDecorView()).stream().filter(v -> v.getId() == id).count();
	}

	private int notifications() {
		return manager().getAllNotifications().size();
	}

	@Test
	public void splashOpensYearMonthAfterOneSecondAndGrantsHints() {
		host = Host.start();
		// 900 ms of looper time, short of the splash's one second, so the splash must still be on
		// top.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		// Processes anything started so far; the assertions below show that nothing has replaced
		// the splash yet.
		host.follow();
		Activity splash = host.top();
		assertTrue("splash first", splash instanceof SplashScreen);
		assertFalse("not yet finished", splash.isFinishing());
		host.settle();
		assertTrue("year/month next", host.top() instanceof YearMonthActivity);
		assertTrue("splash finished", splash.isFinishing());
		assertEquals("only year/month left", 1, host.stack.size());
		// A first start grants 10 hints; secondStartAsksForGamesAfterTheStoredDate checks that
		// they are not granted again.
		assertEquals("first start hints", 10, ((BaseActivity) host.top()).getHintRemaining());
	}

	@Test
	public void newGamesAreStoredAndShownByYear() {
		host = Host.launch();
		// actions and requests are read as parallel lists: the index of an action gives its
		// request body.
		assertEquals("first fetch without date", "", host.server.requests.get(host.server.actions.indexOf("getgames")).optString("date"));
		assertEquals("games stored", "1041,1042,1043,1044,1045,1046,1047,1048", new WelvoTraDatabaseHelper(app()).getAllGameIds());
		assertEquals("update date stored", "1771588800", app().getSharedPreferences("updateDate", 0).getString("upDateDate", ""));
		// The pager opens on the newest year; ivNext steps to older years and ivPrev steps back.
		assertEquals("newest year first", "2026", year());
		assertTrue(host.screenTexts().containsAll(java.util.Arrays.asList("February", "Play", "January")));
		assertFalse("no archive month yet", host.screenTexts().contains("Unlock"));
		// The newest year's two months each show a progress ring and no lock.
		assertEquals("progress rings", 2, shown(R.id.donut_progress));
		assertEquals("no locks", 0, shown(R.id.ivPuzzleLock));
		host.tap("ivNext");
		assertEquals("next year", "2025", year());
		assertTrue(host.screenTexts().containsAll(java.util.Arrays.asList("December", "Play", "October", "Unlock")));
		assertEquals("locks on the archive months", 2, shown(R.id.ivPuzzleLock));
		host.tap("ivNext");
		assertEquals("oldest year", "2024", year());
		host.tap("ivPrev");
		assertEquals("back a year", "2025", year());
	}

	@Test
	public void secondStartAsksForGamesAfterTheStoredDate() throws Exception {
		host = Host.launch();
		((BaseActivity) host.top()).setHintRemaining(4);
		// Hints lowered to 4 before the restart must still be 4 afterwards, so the first-start
		// grant is not repeated.
		restart();
		assertEquals("stored date sent", "1771588800", host.server.requests.get(host.server.actions.indexOf("getgames")).optString("date"));
		assertEquals("no games twice", "1041,1042,1043,1044,1045,1046,1047,1048", new WelvoTraDatabaseHelper(app()).getAllGameIds());
		assertEquals("hints granted once", 4, ((BaseActivity) host.top()).getHintRemaining());
		assertEquals("stored games shown", "2026", year());
		assertTrue(host.screenTexts().contains("February"));
	}

	@Test
	public void noGamesShowsPanelWhoseButtonRestarts() {
		// Stored before launch, so the first fetch sends this value; the test expects that to
		// yield no games and the no-puzzle panel.
		app().getSharedPreferences("updateDate", 0).edit().putString("upDateDate", "9999999999").commit();
		host = Host.launch();
		Activity first = host.top();
		assertTrue("no puzzle panel", host.find("btnNoPuzzle").isShown());
		host.tap("btnNoPuzzle");
		assertTrue("first finished", first.isFinishing());
		assertNotSame("screen restarted", first, host.top());
		assertTrue(host.top() instanceof YearMonthActivity);
		// The restarted screen fetches again, which makes two getgames calls in all.
		assertEquals("asked again", 2, java.util.Collections.frequency(host.server.actions, "getgames"));
	}

	@Test
	public void serverDownStillShowsStoredGames() throws Exception {
		host = Host.launch();
		host.back();
		host.back();
		host.stop();
		// Uses start rather than launch, so the server can be stopped before the splash fetches.
		host = Host.start();
		host.server.stop();
		// Points HTTP at the stopped server's port, so the fetch cannot connect and the app must
		// fall back to the games it stored on the first run.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(host.server.port()));
		host.settle();
		assertTrue(host.top() instanceof YearMonthActivity);
		assertEquals("2026", year());
		assertTrue("stored games shown", host.screenTexts().containsAll(java.util.Arrays.asList("February", "Play")));
	}

	@Test
	public void unlockUnpaidUnlocksNothing() {
		host = Host.launch();
		host.tap("ivNext");
		// October of 2025 is an archive month, so tapping it brings up the unlock offer.
		host.tap("October");
		assertTrue("unlock offer", host.describe().contains("Unlock all puzzles"));
		host.tap("OK");
		assertFalse("no archive fetched", host.server.actions.contains("getallgames"));
		assertTrue("still locked", host.screenTexts().containsAll(java.util.Arrays.asList("October", "Unlock")));
	}

	@Test
	public void unlockPaidDownloadsTheArchive() {
		host = Host.launch();
		host.tap("ivNext");
		host.tap("October");
		// Payment is marked between the offer and OK, so the paid path runs when the offer is
		// confirmed.
		IabHelper.setPaidForTests(true);
		host.tap("OK");
		assertTrue("archive fetched", host.server.actions.contains("getallgames"));
		assertEquals("held ids sent", "1041,1042,1043,1044,1045,1046,1047,1048",
				host.server.requests.get(host.server.actions.indexOf("getallgames")).optString("ids"));
		assertEquals("2025", year());
		assertFalse("archive playable", host.screenTexts().contains("Unlock"));
		host.tap("October");
		assertTrue("month opens", host.top() instanceof PuzzleListActivity);
	}

	@Test
	public void backOpensExitClosedByTapOrBack() throws Exception {
		host = Host.launch();
		host.back();
		assertTrue(host.top() instanceof AppExit);
		assertTrue(host.screenTexts().containsAll(java.util.Arrays.asList("You are leaving", "See you soon!")));
		// A tap on the exit screen's rlMain closes it and leaves the stack empty.
		host.tap("rlMain");
		assertNull("closed by tap", host.top());
		host.stop();
		host = Host.launch();
		host.back();
		host.back();
		assertNull("closed by back", host.top());
	}

	@Test
	public void tokenIsSentToServerOnce() throws Exception {
		host = Host.launch();
		// The token is stored on the first start but sent to the server only on the following one.
		String token = SharedPrefsHelper.getString(app(), "fire_base_pin", "");
		assertFalse("token kept", token.isEmpty());
		restart();
		assertEquals("sent on next start", java.util.Arrays.asList(token), host.server.pins);
		restart();
		// pins belongs to the new Host's server, so an empty list means the third start sent
		// nothing.
		assertTrue("not sent again", host.server.pins.isEmpty());
	}

	@Test
	public void pushShowsNotificationOnlyWhenOnAndOpensSplash() throws Exception {
		host = Host.launch();
		host.push("New puzzles", "Come and play");
		assertEquals("shown", 1, notifications());
		android.content.Intent tap = shadowOf(manager().getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(SplashScreen.class.getName(), tap.getComponent().getClassName());
		assertNotNull(tap.getStringExtra("notificationTrack"));
		// The opened notification goes through the splash, which clears every notification before
		// the year screen shows.
		host.openNotification();
		assertEquals("cleared by splash", 0, notifications());
		assertTrue(host.top() instanceof YearMonthActivity);
		host.tap("rlSettings");
		// Tapping Notifications in settings turns them off, so the next push shows nothing.
		host.tap("Notifications");
		host.push("New puzzles", "Come and play");
		assertEquals("none when off", 0, notifications());
	}
}
