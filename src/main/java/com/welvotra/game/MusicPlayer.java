/*
 * Plays the looping background track through one shared instance from getInstance, but only while
 * the stored "status" preference is true. startMusic builds and starts a fresh player at half
 * volume. stopMusic stops, releases and nulls the player, so music resumes only through another
 * startMusic.
 */
package com.welvotra.game;

import android.content.Context;
import android.media.MediaPlayer;

import com.garnera.prefs.SharedPrefsHelper;

public class MusicPlayer {
    private Context context;
    public MediaPlayer player = null;

    private static MusicPlayer instance;

    public MusicPlayer(Context context) {
        this.context = context;
        player = MediaPlayer.create(this.context, R.raw.background);
        player.setLooping(true);
    }

    public void startMusic(){
        // A missing preference counts as off, so nothing plays until it has been set true.
        boolean musicOn=SharedPrefsHelper.getBoolean(context, "status", false);
        MusicPlayer mPlayer=MusicPlayer.getInstance(context);
        if(musicOn){
            if((mPlayer.player==null) || (!mPlayer.player.isPlaying())) {
                try {
                    // A new player is created on each start, since stopMusic releases the old one
                    // and sets it to null. The constructor's player, never started, is released here.
                    if (player != null) player.release();
                    player = MediaPlayer.create(context, R.raw.background);
                    if (player != null) {
                        player.setLooping(true);
                        player.setVolume(0.5f, 0.5f);
                        player.start();
                    }
                }catch (Exception ignored){}
            }
        }
    }

    public void stopMusic(){
        // Errors from the media calls are swallowed, so a failed stop leaves no trace.
        try {
            if (player != null) {
                player.stop();
                player.reset();
                player.release();
                player = null;
            }
        }catch (Exception ignored){}
    }

    public static synchronized MusicPlayer getInstance(Context context) {
        // Only the first context passed is kept; later calls return the same instance whatever
        // context they give.
        if (instance == null) {
            instance = new MusicPlayer(context);
        }
        return instance;
    }
}
