/*
 * Runs a script of player steps against a Host, reading them from the steps system property and
 * printing the app's state after each one, for exploring the app by hand rather than asserting.
 */
package com.welvotra.game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the game from SplashScreen in its host, Robolectric, as a player would.
 * mvn -B test -Dtest=Play -Dsteps="tap:Play;wait:3000;shot:target/board.png"
 * Steps, separated by ';': tap:ID-or-TEXT, long:ID-or-TEXT, type:ID=TEXT, back, button:TEXT (a dialog's
 * button), wait:MILLIS, push:TITLE|BODY (a push message), notification (taps the newest notification),
 * shot:FILE.png. A TEXT is the first shown one that responds; TEXT#N the Nth as printed. After each step it
 * prints the screen, its visible texts, its dialogs' texts, switches, the music and a push's notification.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	@Test
	public void play() throws Exception {
		// Uses start rather than launch, so the splash is printed before its time runs.
		Host host = Host.start();
		try {
			System.out.println("START\n" + host.describe());
			host.settle();
			System.out.println("STARTED\n" + host.describe());
			// An absent property gives one empty step, which is skipped, so only the start and the
			// settled screen are printed.
			for (String step : System.getProperty("steps", "").split(";")) {
				step = step.trim();
				if (step.isEmpty()) continue;
				System.out.println("STEP " + step);
				// Splits at the first colon only, so an argument may contain colons of its own; a
				// step with no colon has an empty argument.
				int colon = step.indexOf(':');
				String verb = colon < 0 ? step : step.substring(0, colon);
				String arg = colon < 0 ? "" : step.substring(colon + 1);
				switch (verb) {
					case "tap":
					// button is the same as tap, because a dialog's button is found by its text
					// like any other view.
					case "button":
						host.tap(arg);
						break;
					case "long":
						host.longPress(arg);
						break;
					case "type":
						// ID=TEXT is split at the first '=', so the text may contain more of them.
						host.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
						break;
					case "back":
						host.back();
						break;
					case "wait":
						// Settles for at least this many looper milliseconds and still waits for
						// 400 ms of quiet.
						host.settle(Long.parseLong(arg));
						break;
					case "push":
						// Title and body split at the first '|'; without one the whole argument is
						// the title and the body is empty.
						host.push(arg.contains("|") ? arg.substring(0, arg.indexOf('|')) : arg,
								arg.contains("|") ? arg.substring(arg.indexOf('|') + 1) : "");
						break;
					case "notification":
						host.openNotification();
						break;
					case "shot":
						host.screenshot(arg);
						System.out.println("SCREENSHOT " + arg);
						break;
					default:
						throw new IllegalArgumentException("unknown step " + step);
				}
				System.out.println(host.describe());
			}
		} finally {
			// The server is stopped even when a step throws or is unknown.
			host.stop();
		}
	}
}
