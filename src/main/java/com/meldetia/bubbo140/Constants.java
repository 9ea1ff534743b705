/*
 * Holds the board dimensions, the int codes stored in each board cell and the match-state markers.
 * Plain colors use 1 to 5, bonus variants 90 to 94 and time variants 95 to 99. GameBoardAdapter
 * picks a cell's image from these codes.
 */
package com.meldetia.bubbo140;

public class Constants {
	public static final int NOT_MATCHED = -1;
	public static final int CHECKED_MATCH = 1;
	public static final int ANIMATE = 2;
	public static final int MATCHED = 100;
	public static final int BOARD_WIDTH = 10;
	public static final int BOARD_HEIGHT = 14;
	public static final int RED = 1;
	public static final int BLUE = 2;
	public static final int GREEN = 3;
	public static final int PURPLE = 4;
	public static final int YELLOW = 5;

	/**
	 * The special items run in the reverse of the plain color order: RED is 1, but TIME_ITEM_RED
	 * is 99 and BONUS_ITEM_RED is 94.
	 */
	public static final int TIME_ITEM_YELLOW = 95;
	public static final int TIME_ITEM_PURPLE = 96;
	public static final int TIME_ITEM_GREEN = 97;
	public static final int TIME_ITEM_BLUE = 98;
	public static final int TIME_ITEM_RED = 99;

	public static final int BONUS_ITEM_YELLOW = 90;
	public static final int BONUS_ITEM_PURPLE = 91;
	public static final int BONUS_ITEM_GREEN = 92;
	public static final int BONUS_ITEM_BLUE = 93;
	public static final int BONUS_ITEM_RED = 94;

	public static final int TIME_ITEM_SEC = 5;
	public static final int GAME_TIME = 60;
	
}
