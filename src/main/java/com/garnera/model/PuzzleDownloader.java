/*
 * Sends one request, then saves the reply on a background thread. startDownload shows the loading
 * dialog and sends the ids already stored. When the reply arrives, it inserts each returned game
 * on a new thread, then hides the dialog and reloads the pager, whatever the outcome.
 */
package com.garnera.model;

import com.garnera.net.JsonHttpClient;
import com.welvotra.game.BaseActivity;
import com.welvotra.game.WelvoTraDatabaseHelper;
import com.welvotra.game.YearMonthActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * After the full-access purchase: fetches every puzzle the device does not hold yet, stores each one
 * as YearMonthActivity's games fetch does, then redraws the year pager.
 */
public class PuzzleDownloader {

	private YearMonthActivity activity = null;

	public PuzzleDownloader(YearMonthActivity activity) {
		this.activity = activity;
	}

	public void startDownload() {
		activity.showLoadingDialog();
		try {
			final WelvoTraDatabaseHelper helper = new WelvoTraDatabaseHelper(activity);
			JSONObject requestJson = new JSONObject();
			requestJson.put("action", "getallgames");
			// The ids of the games already stored go into the request with the action name.
			requestJson.put("ids", helper.getAllGameIds());
			JsonHttpClient.getInstance().fetchJson("http://api.gameserver.example/engine/index.php", activity, requestJson, new JsonHttpClient.ResponseCallback() {
				@Override
				public void onResult(boolean success, final JSONObject json) {
					// The inserts run on their own thread rather than on the one that delivers the
					// reply.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// A null reply, or a check other than Success in any letter case,
								// inserts nothing but still reaches the finally block.
								if (json != null && json.optString("check").equalsIgnoreCase("Success")) {
									JSONArray array = json.getJSONArray("games");
									for (int i = 0; i < array.length(); i++) {
										JSONObject object = array.getJSONObject(i);
										// Entries without a word list are skipped; a malformed
										// field elsewhere throws and ends the loop, so later
										// entries are not stored.
										if (!object.has("p_words")) continue;
										helper.insertPossibleWords(object.getString("word"), object.getJSONArray("p_words").toString(),
												object.getString("id"), "no", "", Long.parseLong(object.getString("gmdate")));
									}
								}
							} catch (Exception e) {
								BaseActivity.reportException(e);
							} finally {
								// Runs on success, on a bad reply and on an exception alike, so
								// the dialog shown at the start is dismissed once any reply
								// arrives.
								activity.hideLoadingDialog();
								activity.reloadPager();
							}
						}
					}).start();
				}
			});
		} catch (Exception e) {
			BaseActivity.reportException(e);
			// Only a failure before the request goes out lands here, and on this path the pager is
			// not reloaded.
			activity.hideLoadingDialog();
		}
	}
}
