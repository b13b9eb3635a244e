package com.garnera.constants;

import android.content.res.Resources;

public class AppConstants {

	/**
	 * Set before moving between screens: the next pause keeps the music playing (BaseActivity clears it).
	 */
	public static boolean isTablet = false;
	/**
	 * A rewarded video is loaded.
	 */
	public static boolean isTestMode = false;
	/**
	 * LoadingDialog's scale basis: the screen width in pixels, against a 320-unit design.
	 */
	public static int designWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
	/**
	 * The first year of puzzles; gridPadding - 1 of its months (from January) hold none.
	 */
	public static final int baseYear = 2024;
	public static final int gridPadding = 3;

	public enum ScreenType {DICTIONARY_SCREEN, GAMEOVER_SCREEN, GAME_BOARD_SCREEN}

	public enum ButtonId {ThreeBar_Btn, PlayTraingle_Btn, Submit_Btn}

	public enum GameFlowScreen {GAME_OVER_SCREEN}
}
