/*
 * Holds enums whose constant names are sent as strings through name(): the button or event, and
 * the target screen, as SplashScreen does for a notification launch.
 */
package com.welvotra.game;

public final class TrackingConstants {

	
	
	public enum ButtonEvent{Menu_Btn,Time,Menu_home,Menu_gameRules,Menu_settings,Menu_share,Menu_contactUs,Skip_Btn,
					Shuffle_Btn,Hint_Btn,Clear_Btn,PlayTraingle_Btn,ThreeBar_Btn,Play_Again,Linear_Btn,THEME_SCREEN,Theme_Select,
					GAME_BOARD_SCREEN,page,Game_Select,APP_Share,Grid_Btn,NOTIFICATIONTRACK}
	
	public enum ScreenTarget{Theme,Game_Board,GAME_OVER_SCREEN,Settings,Dictionary,THEME_SCREEN,GAME_BOARD_SCREEN,SETTINGS_SCREEN,NOTIFICATIONPUSH}
}
