/*
 * Wraps a Google Play Games client for one screen. buildClient creates the client with this object
 * as both its connection and failure listener, and connect, reconnect and disconnect then drive
 * it. On success the auto-sign-in preference is set true and the bundle goes to whichever of three
 * screen types the context is. On failure during an automatic or remembered sign-in, both flags
 * are cleared and the result goes to a dialog helper under request code 9001. The activity must
 * route its results to onActivityResult so that code can retry or reset the screen.
 */
package com.welvotra.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.garnera.dialogs.PlayServicesDialogs;
import com.garnera.prefs.SharedPrefsHelper;

public class GoogleGamesHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static GoogleGamesHelper instance;
    private Activity activity;
    public GoogleApiClient client;
    private Context context;
    final String logTag = "Word Search";
    private boolean signInInProgress = false;
    public boolean autoSignIn = true;
    public long timestamp = 0;

    private GoogleGamesHelper() {
    }

    /**
     * The context must be a BaseActivity, or the cast throws. buildClient must run before connect,
     * which uses client without a null check.
     */
    public static GoogleGamesHelper getInstance(Context context) {
        instance = new GoogleGamesHelper();
        instance.context = context;
        instance.activity = (BaseActivity) context;
        return instance;
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Setting this preference lets onConnectionFailed still offer a resolution later, since it
        // checks the preference as well as autoSignIn.
        SharedPrefsHelper.putBoolean(activity.getBaseContext(),"is_auto_sign_in",true);
        if (context instanceof YearMonthActivity)
            ((YearMonthActivity) context).onGameServicesSignIn(bundle);
        else if (context instanceof GameScreenActivity)
            ((GameScreenActivity) context).onGameServicesSignIn(bundle);
        else if (context instanceof GameOverActivity)
            ((GameOverActivity) context).onGameServicesSignIn(bundle);
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(logTag, "onConnectionSuspended(): attempting to connect");
        // The client keeps its listeners, so a later success reaches onConnected again.
        client.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Both flags are cleared before the dialog, so a second failure with autoSignIn and the
        // preference both false returns without any prompt.
        if (autoSignIn || SharedPrefsHelper.getBoolean(activity.getBaseContext(), "is_auto_sign_in", false)) {
            SharedPrefsHelper.putBoolean(activity.getBaseContext(), "is_auto_sign_in", false);
            autoSignIn = false;
            signInInProgress = true;
            // The in-progress flag stays true only when the helper reports success. 9001 must
            // match the code tested in onActivityResult.
            if (!PlayServicesDialogs.showConnectionError(activity, client, result, 9001, activity.getString(R.string.signin_other_error)))
                signInInProgress = false;
        }
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Any answer to the sign-in prompt ends the attempt. RESULT_OK connects again; any other
        // result leaves auto sign-in off and lets the screen reset its sign-in state, and the game
        // screen also disconnects first.
        if (requestCode == 9001) {
            autoSignIn = false;
            signInInProgress = false;
            if (responseCode == Activity.RESULT_OK)
                client.connect();
            else {
                if (context instanceof YearMonthActivity)
                    ((YearMonthActivity) context).resetSignInFlags();
                if (context instanceof GameScreenActivity) {
                    disconnect();
                    ((GameScreenActivity) context).resetSignInFlags();
                }
            }
        }
    }

    /**
     * Requests both the Plus and Games APIs with their scopes; calling it again replaces client.
     */
    public void buildClient() {
        client = new GoogleApiClient.Builder(activity).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN).addApi(Games.API)
                .addScope(Games.SCOPE_GAMES).build();
    }

    public void connect() {
        client.connect();
    }

    public void disconnect() {
        if (client != null)
            client.disconnect();
    }

    public void reconnect() {
        // Only a connected client is disconnected first, so a client still connecting just gets
        // connect called. client must be non-null, as the last call has no check.
        if(isConnected())
            client.disconnect();
        client.connect();
    }

    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    //Achievements
    public void unlockAchievement(int achievementCode) {
        String achievementId = "";
        // Codes 1 to 9 each map to an achievement id string. Any other code leaves the id empty,
        // so the length test below skips the unlock.
        switch (achievementCode) {
            case 1:
                achievementId = activity.getResources().getString(R.string.achievement_100_words_found);
                break;

            case 2:
                achievementId = activity.getResources().getString(R.string.achievement_1000_words_found);
                break;

            case 3:
                achievementId = activity.getResources().getString(R.string.achievement_first_3_letter_word);
                break;

            case 4:
                achievementId = activity.getResources().getString(R.string.achievement_first_4_letter_word);
                break;


            case 5:
                achievementId = activity.getResources().getString(R.string.achievement_first_5_letter_word);
                break;

            case 6:
                achievementId = activity.getResources().getString(R.string.achievement_first_6_letter_word);
                break;

            case 7:
                achievementId = activity.getResources().getString(R.string.achievement_first_7_letter_word);
                break;

            case 8:
                achievementId = activity.getResources().getString(R.string.achievement_1st_puzzle_completed);
                break;

            case 9:
                achievementId = activity.getResources().getString(R.string.achievement_30_puzzles_completed);
                break;
        }

        System.out.println("achievementId:" + achievementId + "\nachievementCode:" + achievementCode + "\nisSignIn():" + isConnected());

        if (isConnected()) {
            try {
                if (achievementId.length() > 0) {
                    Games.Achievements.unlock(client, achievementId);
                }
            } catch (Exception e) {
                // A failed unlock is printed and followed by a full disconnect and connect. While
                // disconnected, unlocks are dropped, not queued.
                e.printStackTrace();
                reconnect();
            }
        }
    }

    public void showAchievements() {
        if (isConnected()) {
            try {
                // Request code 5001 is not handled by this class's onActivityResult. When
                // disconnected, a message dialog is shown instead.
                activity.startActivityForResult(Games.Achievements.getAchievementsIntent(client),5001);
            } catch (Exception e) {
                e.printStackTrace();
                reconnect();
            }
        }
        else
            PlayServicesDialogs.buildMessageDialog(activity, activity.getResources().getString(R.string.achievements_not_available)).show();
    }
}
