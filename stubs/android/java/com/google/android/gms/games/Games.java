// Stand-in for Google Play games services' Games (achievements, leaderboards): not the real library.
// Records what is unlocked and submitted (static lists a test can read) and logs it.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public class Games {

	public static final String API = "Games.API";
	public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";

	public static class Achievements {
		/** Achievement ids unlocked, in order. */
		public static final List<String> unlocked = new ArrayList<String>();

		/**
		 * The client is ignored, so an unlock is recorded even without a connection, which the
		 * real API refuses.
		 */
		public static void unlock(GoogleApiClient client, String id) {
			Log.d("GmsStub", "unlock achievement " + id);
			unlocked.add(id);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}
	}

	public static class Leaderboards {
		/** Scores submitted, in order. */
		public static final List<Long> submitted = new ArrayList<Long>();

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			Log.d("GmsStub", "submitScore " + score + " to leaderboard " + leaderboardId);
			// Only the score is kept, not the leaderboard id.
			submitted.add(score);
		}

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
		}
	}
}
