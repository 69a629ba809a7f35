package com.ellalor.game.draw_poker.define;

import android.content.Context;
import com.ellalor.game.draw_poker.view.Card;

public class RuleDraw {
	public static int score1, score2;
	public static int score(Card[] c) { return 0; }
	public static int Compare(Context ctx, Card[] a, Card[] b) { return 1; }
}
