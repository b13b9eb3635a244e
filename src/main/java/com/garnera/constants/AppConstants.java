/*
 * Holds process-wide values that screens read and write directly: a flag that keeps music playing
 * across one pause, a rewarded-video flag, the screen width, the first puzzle year and month, and
 * enums naming screens and buttons. The width is read once from system resources when the class
 * loads, so it does not change afterwards.
 */
package com.garnera.constants;

import android.content.res.Resources;

public class AppConstants {

	/**
	 * Set before moving between screens: the next pause keeps the music playing (BaseActivity clears it).
	 */
	public static boolean keepMusicOnPause = false;
	/**
	 * A rewarded video is loaded.
	 */
	public static boolean rewardedVideoLoaded = false;
	/**
	 * The screen width in pixels: LoadingDialog scales against it from a 320-unit design.
	 */
	public static int screenWidthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
	/**
	 * The first year and month of puzzles; the months before baseMonth hold none.
	 */
	public static final int baseYear = 2024;
	/**
	 * Months count from 1 here, so 3 makes the base year's earliest month key end in 03.
	 */
	public static final int baseMonth = 3;

	public enum ScreenType {DICTIONARY_SCREEN, GAMEOVER_SCREEN, GAME_BOARD_SCREEN}

	public enum ButtonId {ThreeBar_Btn, PlayTraingle_Btn, Submit_Btn}

	public enum GameFlowScreen {GAME_OVER_SCREEN}
}
