package com.ellalor.game.draw_poker.define;

/**
 * Layout constants. Each ...Fix value is a size on the 480 x 800 reference screen; the game
 * screens scale it to the real screen into the field of the same name without Fix.
 */
public class Define {
	public static final int STUD_TYPE_5CARDS = 0;

	public static final float CardWidthFix = 60;
	public static final float CardHeightFix = 90;
	public static final float playerIconWidthFix = 44;
	public static final float playerIconHeightFix = 44;
	public static final float refereeIconWidthFix = 80;
	public static final float refereeIconHeightFix = 80;
	public static final float CardMountainDisFix = 2;
	public static final float PlayerCard0_DisFix = 10;
	public static final float PlayerCard1_DisFix = 10;
	public static final float coinWidthFix = 30;
	public static final float coinHeightFix = 28;
	public static final float coinDisHFix = 10;
	public static final float coinDisWFix = 4;
	public static final float ButtonWidthFix = 74;
	public static final float ButtonHeightFix = 40;
	public static final float noticeTextSizeFix = 12;
	public static final float CardXToSideFix = 64;
	public static final float ButtonDisXFix = 10;
	public static final float ButtonDisYFix = 190;

	// Used as they are, on every screen size.
	public static float CardYToSide = 20;
	public static float TitleHeight = 24;
	public static float subButtonWidth = 60;
	public static float playerDisToSide = 4;

	// Scaled values, set by the game screens' initStatic.
	public static int CardWidth;
	public static int CardHeight;
	public static float playerIconWidth;
	public static float playerIconHeight;
	public static float refereeIconWidth;
	public static float refereeIconHeight;
	public static float CardMountainDis;
	public static float PlayerCard0_Dis;
	public static float PlayerCard1_Dis;
	public static float coinWidth;
	public static float coinHeight;
	public static float coinDisH;
	public static float coinDisW;
	public static float ButtonWidth;
	public static float ButtonHeight;
	public static float noticeTextSize;
	public static float CardXToSide;
	public static float ButtonDisX;
	public static float ButtonDisY;

	/** Size of the menu_computer bitmap over its 383 x 127 base; PPoker sets them. */
	public static float autoScaleRateWidth = 1;
	public static float autoScaleRateHeight = 1;
}
