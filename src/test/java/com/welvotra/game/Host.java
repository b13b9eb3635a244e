/*
 * Drives the app under Robolectric the way the system would. The constructor clears the app's
 * static state and starts LocalServer, and open builds an activity through its full setup. settle
 * advances the main looper in 50 ms steps while follow turns each recorded startActivity and
 * finish into pushes and pops on stack. The view helpers (roots, find, reached, visible) walk the
 * top activity's window and its shown dialogs in drawing order, so tap, longPress, type and back
 * act on what a player would see. describe and screenshot report that same state, and push leaves
 * a one-shot line in pushed that the next describe prints and clears; stop closes the server.
 */
package com.welvotra.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garnera.fcm.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welvotra.server.LocalServer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part, as Android does it for the app: starts the local stand-in server, launches
 * SplashScreen, lets time and background work run, and follows the activities the app starts and
 * finishes. Used by the Play driver and the tests.
 */
public class Host {

	/**
	 * One activity on the host's stack; requestCode is -1 when it was started without asking for a
	 * result, and follow only hands a result back to the activity below when the code is 0 or
	 * more.
	 */
	static class Entry {
		ActivityController<? extends Activity> controller;
		int requestCode;
	}

	/**
	 * Records what the app asked of it; tests read its actions, requests and pins, and settle
	 * counts its requests to tell whether the app is still busy.
	 */
	public final LocalServer server;
	/**
	 * Open activities, bottom first; the last entry is the one top() returns.
	 */
	public final List<Entry> stack = new ArrayList<>();
	/**
	 * Intents the app started for another package or with no component; follow records and prints
	 * them but never opens them.
	 */
	public final List<Intent> outside = new ArrayList<>();
	/**
	 * Line set by push and printed once by the next describe, which then clears it.
	 */
	String pushed;

	/**
	 * Statics are cleared before the server starts, so nothing from an earlier Host in the same
	 * class loader carries into this run; a server that fails to start fails the constructor.
	 */
	public Host() {
		resetStatics();
		try {
			server = LocalServer.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// Gives every media source a 1000 ms length and no preparation delay, so the app's player
		// can prepare whatever source it is handed.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** The app's process-wide state starts anew, as in a new process (the host reuses its class loader). */
	static void resetStatics() {
		set(com.garnera.ads.InterstitialAdManager.class, "instance", null);
		set(com.garnera.ads.InterstitialAdManager.class, "screenCounter", 0);
		set(com.garnera.ads.InterstitialAdManager.class, "isInterstitialLoaded", false);
		set(com.garnera.ads.InterstitialAdManager.class, "loadRetryCount", 0);
		set(com.garnera.net.JsonHttpClient.class, "requestQueue", null);
		set(MusicPlayer.class, "instance", null);
		set(GoogleGamesHelper.class, "instance", null);
		set(ForegroundTracker.class, "instance", null);
		set(com.google.android.gms.analytics.GoogleAnalytics.class, "instance", null);
		set(BaseActivity.class, "currentActivity", null);
		set(BaseActivity.class, "isGamePlayable", false);
		set(BaseActivity.class, "gamesScreenOpen", false);
		set(BaseActivity.class, "achievementPopupShown", false);
		set(GameScreenActivity.class, "savedElapsed", 0L);
		set(GameScreenActivity.class, "elapsedDelta", 0);
		// These fields are public, so they are assigned directly rather than through set.
		com.garnera.constants.AppConstants.keepMusicOnPause = false;
		com.garnera.constants.AppConstants.rewardedVideoLoaded = false;
		com.android.vending.billing.IabHelper.setPaidForTests(false);
		// Clears the recorded unlocks and score submissions so each test's assertions on them
		// start from empty.
		com.google.android.gms.games.Games.Achievements.unlocked.clear();
		com.google.android.gms.games.Games.Leaderboards.submitted.clear();
	}

	/**
	 * Reads a static field even when it is private; the null receiver means only static fields
	 * work, and a missing field becomes an IllegalStateException, so a renamed member fails
	 * loudly.
	 */
	static Object get(Class<?> cls, String name) {
		try {
			java.lang.reflect.Field field = cls.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Writes a static field the way get reads one; resetStatics relies on it, so a field renamed
	 * or removed in the app stops every Host from being built.
	 */
	static void set(Class<?> cls, String name, Object value) {
		try {
			java.lang.reflect.Field field = cls.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Starts SplashScreen and then settles for the default 2000 ms, which in these tests is long
	 * enough for the splash to hand over to the next screen.
	 */
	public static Host launch() {
		Host host = start();
		host.settle();
		return host;
	}

	/** Opens SplashScreen with the launcher intent, before its time runs. */
	public static Host start() {
		Host host = new Host();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), SplashScreen.class);
		// -1 marks the launcher start as not expecting a result.
		host.open(intent, -1);
		return host;
	}

	/**
	 * Returns null once every activity has finished and been popped, which the exit tests check.
	 */
	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	/** Lets the main looper, its delayed tasks and the background work run for a while. */
	public void settle() {
		settle(2000);
	}

	/**
	 * Runs until both the requested looper time has passed and 400 ms of real time have gone by
	 * with no activity moves and no new server request, so background threads and HTTP calls get
	 * to finish. Each pass idles 50 ms of looper time and sleeps 10 ms of real time, so
	 * settle(2000) takes at least 40 passes, and any move or request restarts the quiet window.
	 */
	public void settle(long millis) {
		long quietSince = System.currentTimeMillis();
		int requests = server.requests.size();
		// spent counts looper time only; the real-time quiet check can keep the loop running well
		// past millis.
		for (long spent = 0; spent < millis || System.currentTimeMillis() - quietSince < 400; spent += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// No frames are drawn here, so smooth scrollers would never advance without this call.
			if (top() != null) computeScroll(top().getWindow().getDecorView());
			sleep(10);
			// follow runs every pass, so activities started or finished during the idle are opened
			// or popped before the next step.
			if (follow() || requests != server.requests.size()) {
				requests = server.requests.size();
				quietSince = System.currentTimeMillis();
			}
			// Hard stop once 60 000 ms of looper time have been spent, so an app that keeps
			// sending requests cannot keep the loop running forever.
			if (spent > 60000) break;
		}
	}

	/** A frame's scroll step, as drawing does it: lets smooth scrolls (the year pager's arrows) move on. */
	static void computeScroll(View view) {
		// Recurses over every child, visible or not, so a scroller anywhere in the tree advances.
		view.computeScroll();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) computeScroll(((ViewGroup) view).getChildAt(i));
		}
	}

	/** Opens the activities started since the last look and closes the finished ones. */
	boolean follow() {
		boolean moved = false;
		ShadowActivity.IntentForResult started;
		// Drains the top activity's started intents one at a time; after a new screen opens the
		// loop asks the new top, so a screen started during the new one's setup is followed too.
		while (top() != null && (started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
			ComponentName component = started.intent.getComponent();
			// A null component or another package means the system would send the intent
			// elsewhere, so it is only recorded; continue takes the next intent from the same top.
			if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
				outside.add(started.intent);
				System.out.println("STARTED OUTSIDE THE APP: " + started.intent + " " + started.intent.getExtras());
				continue;
			}
			Activity below = top();
			// Runs the main-thread work already posted before the lower screen is paused.
			shadowOf(Looper.getMainLooper()).idle();
			stack.get(stack.size() - 1).controller.pause();
			open(started.intent, started.requestCode);
			// A screen that finished itself while starting the next, as SplashScreen does, is left
			// paused here; the finishing pass below stops and destroys it.
			if (!below.isFinishing()) {
				for (Entry e : stack) if (e.controller.get() == below) e.controller.stop();
			}
			moved = true;
		}
		// Walks from the top down so removing an entry does not shift the ones still to be
		// checked; wasTop is worked out again on each pass, so when several screens on top finish
		// together each one hands over to the next in turn.
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry entry = stack.get(i);
			Activity activity = entry.controller.get();
			if (!activity.isFinishing()) continue;
			boolean wasTop = i == stack.size() - 1;
			stack.remove(i);
			if (wasTop) {
				entry.controller.pause();
				Activity below = top();
				if (below != null) {
					Entry under = stack.get(stack.size() - 1);
					// The uncovered screen gets restart, then the result, then resume, so
					// onActivityResult runs before onResume as on a device.
					under.controller.restart();
					// Only starts made with a request code of 0 or more get a result; the launcher
					// and notification opens use -1.
					if (entry.requestCode >= 0) {
						shadowOf(below).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
					}
					under.controller.resume();
				}
			}
			// A screen that finished while covered was never on top, so it is stopped and
			// destroyed without touching the screens around it.
			entry.controller.stop().destroy();
			moved = true;
		}
		return moved;
	}

	@SuppressWarnings("unchecked")
	void open(Intent intent, int requestCode) {
		try {
			// The class comes from the intent's component, so the intent must name one.
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Entry entry = new Entry();
			entry.requestCode = requestCode;
			stack.add(entry);
			entry.controller = Robolectric.buildActivity(cls, intent);
			// setup runs create through resume, so when open returns the new activity is top and
			// resumed.
			entry.controller.setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The shown dialogs of the screen on top (a closed screen's dialogs went with its window). */
	public List<Dialog> dialogs() {
		List<Dialog> shown = new ArrayList<>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			Context context = dialog.getContext();
			while (context instanceof ContextWrapper && !(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
			// Dialogs of covered screens are left out, so find and back act only on what is in
			// front.
			if (dialog.isShowing() && context == top()) shown.add(dialog);
		}
		return shown;
	}

	/** The shown windows, as printed: the screen, then its dialogs, oldest first. */
	List<View> roots() {
		List<View> roots = new ArrayList<>();
		roots.add(top().getWindow().getDecorView());
		for (Dialog dialog : dialogs()) roots.add(dialog.getWindow().getDecorView());
		return roots;
	}

	public View find(String target) {
		return find(target, false);
	}

	/**
	 * The view under a tap (or long press): by id name, the newest dialog first, then the screen; or TEXT#N, the
	 * Nth shown view with that text, counted as the texts are printed; or else the first shown view with that
	 * text, the newest dialog first, that responds to the tap (or long press).
	 */
	View find(String target, boolean longPress) {
		List<View> roots = roots();
		// getIdentifier gives 0 when no id has that name, which skips the id search and falls
		// through to matching text.
		int id = top().getResources().getIdentifier(target, "id", top().getPackageName());
		// Searches from the newest dialog down to the screen and returns only a view that is
		// actually shown.
		for (int i = roots.size() - 1; i >= 0 && id != 0; i--) {
			View found = roots.get(i).findViewById(id);
			if (found != null && found.isShown()) return found;
		}
		// For TEXT#N, the greedy group takes everything up to the last # that is followed only by
		// digits: "Play#2" gives "Play" and 2 and picks the second Play in print order, screen
		// first and then dialogs oldest first. A count larger than the number of matches falls
		// through to the error.
		Matcher numbered = Pattern.compile("(.+)#(\\d+)").matcher(target);
		if (numbered.matches()) {
			List<View> labels = labels(roots, numbered.group(1));
			int n = Integer.parseInt(numbered.group(2));
			if (n <= labels.size()) return labels.get(n - 1);
		} else {
			// Newest dialog first, so a dialog's button wins over the same text on the screen
			// behind it.
			Collections.reverse(roots);
			List<View> labels = labels(roots, target);
			// Prefers a label that a tap would reach; failing that, the first label is still
			// returned, and tap then does nothing but settle.
			for (View label : labels) if (reached(label, longPress) != null) return label;
			if (!labels.isEmpty()) return labels.get(0);
		}
		throw new AssertionError("nothing shown as \"" + target + "\" on " + describe());
	}

	static List<View> labels(List<View> roots, String text) {
		List<View> labels = new ArrayList<>();
		for (View root : roots) {
			for (View view : visible(root)) {
				// Matches trimmed text, ignoring case, so "ok" finds "OK".
				if (view instanceof TextView && ((TextView) view).getText().toString().trim().equalsIgnoreCase(text)) labels.add(view);
			}
		}
		return labels;
	}

	/** What a finger on the view's middle reaches: the view when it takes the touch, else the topmost shown view there that does. */
	static View reached(View view, boolean longPress) {
		Rect rect = new Rect();
		// A view that takes the touch itself is returned as is, even if something is drawn over
		// it.
		if (longPress ? view.isLongClickable() : view.isClickable()) return view;
		// A view with no part on screen cannot be reached.
		if (!view.getGlobalVisibleRect(rect)) return null;
		int x = rect.centerX(), y = rect.centerY();
		View hit = null;
		// visible lists a parent before its children and children in order, so the last clickable
		// view that covers the centre is the one drawn on top; for a plain TextView inside a
		// clickable row, the row is returned.
		for (View other : visible(view.getRootView())) {
			if ((longPress ? other.isLongClickable() : other.isClickable()) && other.getGlobalVisibleRect(rect) && rect.contains(x, y)) hit = other;
		}
		return hit;
	}

	public void tap(String target) {
		View view = reached(find(target, false), false);
		// A null reach means nothing under the finger takes the touch, so the tap only settles.
		if (view != null) view.performClick();
		settle();
	}

	public void longPress(String target) {
		View view = reached(find(target, true), true);
		if (view != null) view.performLongClick();
		settle();
	}

	public void type(String target, String text) {
		((TextView) find(target)).setText(text);
		settle();
	}

	public void back() {
		List<Dialog> dialogs = dialogs();
		// The newest dialog takes back first, as the front window would.
		if (!dialogs.isEmpty()) dialogs.get(dialogs.size() - 1).onBackPressed();
		else top().onBackPressed();
		settle();
	}

	static List<View> visible(View root) {
		List<View> views = new ArrayList<>();
		collect(root, views);
		return views;
	}

	private static void collect(View view, List<View> views) {
		// A hidden or gone view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) return;
		// Views already laid out (width above 0) with no part on screen, such as rows scrolled
		// away, are dropped with their children; views not yet measured are kept.
		if (view.getWidth() > 0 && !view.getGlobalVisibleRect(new Rect())) return;
		views.add(view);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), views);
		}
	}

	/**
	 * Texts come in the same order as visible, with empty labels left out, which is the order
	 * TEXT#N counts in.
	 */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<>();
		for (View view : visible(root)) {
			if (view instanceof TextView) {
				String text = ((TextView) view).getText().toString().trim();
				if (!text.isEmpty()) texts.add(text);
			}
		}
		return texts;
	}

	public List<String> screenTexts() {
		return texts(top().getWindow().getDecorView());
	}

	public String describe() {
		StringBuilder out = new StringBuilder();
		out.append("SCREEN ").append(top() == null ? "(none)" : top().getClass().getSimpleName());
		if (top() != null) {
			out.append("\n  texts: ").append(screenTexts());
			for (Dialog dialog : dialogs()) out.append("\n  dialog: ").append(texts(dialog.getWindow().getDecorView()));
			// Lists every checkable button in front with its id name, or "(no id)" when it has
			// none, followed by on or off.
			List<String> switches = new ArrayList<>();
			for (View root : roots()) {
				for (View view : visible(root)) {
					if (view instanceof CompoundButton) switches.add((view.getId() == View.NO_ID ? "(no id)" : view.getResources().getResourceEntryName(view.getId()))
							+ (((CompoundButton) view).isChecked() ? " on" : " off"));
				}
			}
			if (!switches.isEmpty()) out.append("\n  switches: ").append(switches);
		}
		// Reads the static instance through reflection; a missing instance or player is reported
		// as not playing.
		MusicPlayer music = (MusicPlayer) get(MusicPlayer.class, "instance");
		out.append("\n  music: ").append(music != null && music.player != null && music.player.isPlaying() ? "playing" : "not playing");
		if (pushed != null) out.append("\n  ").append(pushed);
		// Clearing here makes a push's report appear in exactly one describe.
		pushed = null;
		return out.toString();
	}

	public void screenshot(String file) throws Exception {
		View decor = top().getWindow().getDecorView();
		// The bitmap is sized to the screen's decor view, so this needs a top screen that has been
		// laid out.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		for (Dialog dialog : dialogs()) {
			View view = dialog.getWindow().getDecorView();
			canvas.save();
			// Dialogs are drawn centred over the screen: a 1080x1920 screen and a 900x600 dialog
			// shift it by (90, 660).
			canvas.translate((decor.getWidth() - view.getWidth()) / 2f, (decor.getHeight() - view.getHeight()) / 2f);
			view.draw(canvas);
			canvas.restore();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** A push message from the messaging service, delivered as the system does; the next describe tells what it showed. */
	public void push(String title, String body) {
		Map<String, String> data = new HashMap<>();
		data.put("title", title);
		data.put("body", body);
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> before = shadowOf(manager).getAllNotifications();
		// The service is built and created by Robolectric and its message handler is called
		// directly with the title and body as data.
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
		pushed = "notification: none shown";
		// Any notification missing from the earlier list counts as new; if several appeared the
		// last one wins, and none leaves the "none shown" line.
		for (Notification shown : shadowOf(manager).getAllNotifications()) {
			if (!before.contains(shown)) pushed = "notification: " + shown.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + shown.extras.getCharSequence(Notification.EXTRA_TEXT);
		}
		settle();
	}

	/** Taps the newest notification: its intent starts the activity on top of the app's. */
	public void openNotification() throws Exception {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(manager).getAllNotifications();
		// Takes the newest notification's content intent as saved in its PendingIntent and opens
		// it over the current stack, with no result expected.
		Intent intent = shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
		open(intent, -1);
		settle();
	}

	public void stop() throws Exception {
		// Only the server is closed; activities on the stack are left as they are.
		server.stop();
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag and returns early, so settle carries on rather than
			// failing.
			Thread.currentThread().interrupt();
		}
	}
}
