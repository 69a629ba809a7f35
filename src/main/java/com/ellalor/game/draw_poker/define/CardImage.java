/*
 * Decodes the game's drawables into static bitmaps that other code reads directly, so loadImage
 * must run with a Context before any field is used; until then each field is null. The fixed
 * images are decoded first, then CardList, a grid indexed by rank row and suit column whose layout
 * depends on PPoker.IS_DRAW_POKER and PPoker.DrawType. Each card's resource name is built as a
 * suit letter c, d, h or s followed by the rank number and resolved with getIdentifier against the
 * app package.
 */
package com.ellalor.game.draw_poker.define;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ellalor.game.draw_poker.PPoker;
import com.ellalor.game.draw_poker.R;

public class CardImage {
	public static Bitmap CloseCard;
	public static Bitmap JokerCard;
	public static Bitmap EmptyCard;
	public static Bitmap Button;
	public static Bitmap refereeIcon;
	public static Bitmap Player1MrWillIcon;
	public static Bitmap Player2MissMayIcon;
	public static Bitmap Player2VirusIcon;
	public static Bitmap Coin_1;
	public static Bitmap Coin_5;
	public static Bitmap Coin_25;
	public static Bitmap Coin_100;
	public static Bitmap Coin_500;
	public static Bitmap Coin_1chip;
	public static Bitmap Coin_5000;
	public static Bitmap Score;
	public static Bitmap[][] CardList;

	/**
	 * Calling it again decodes every bitmap anew and replaces the previous references.
	 */
	public static void loadImage(Context ctx) {
		CloseCard = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.b1fv);
		JokerCard = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.joker);
		EmptyCard = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.emptycard);
		Button = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.button);
		refereeIcon = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.shuffler);
		Player1MrWillIcon = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.mr_will);
		Player2MissMayIcon = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.miss_may);
		Player2VirusIcon = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.virus);
		Coin_1 = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.m1);
		Coin_5 = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.m5);
		Coin_25 = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.m25);
		Coin_100 = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.m100);
		Coin_500 = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.m500);
		Coin_1chip = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.m1000);
		Coin_5000 = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.m5000);
		Score = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.score);
		if (PPoker.IS_DRAW_POKER) {
			// With DrawType 1 only five ranks are loaded, into five rows; any other DrawType keeps
			// all thirteen.
			String cName = "";
			if (PPoker.DrawType == 1) {
				CardList = new Bitmap[5][4];
			} else
				CardList = new Bitmap[13][4];

			for (int i = 1; i <= 13; i++)
				if (PPoker.DrawType == 1) {
					// Only aces and 10 to king are used in this mode
					if (i == 1 || i >= 10) {
						// Aces land in row 0 through i - 1, while ranks 10 to 13 use i - 9 and
						// fill rows 1 to 4; for example i 12 with j 3 builds h12 and stores it at
						// CardList[3][2].
						for (int j = 1; j <= 4; j++) {
							switch (j) {
							case 1:
								cName = "c" + i;
								break;
							case 2:
								cName = "d" + i;
								break;
							case 3:
								cName = "h" + i;
								break;
							case 4:
								cName = "s" + i;
								break;
							}
							// Logs each rank and suit before decoding, in this mode only.
							Log.d("conror", "outofmemory i " + i + " j " + j);
							if (i >= 10)
								CardList[i - 9][j - 1] = BitmapFactory.decodeResource(ctx
										.getResources(),
										ctx.getResources().getIdentifier(cName, "drawable",
												ctx.getPackageName()));
							else
								CardList[i - 1][j - 1] = BitmapFactory.decodeResource(ctx
										.getResources(),
										ctx.getResources().getIdentifier(cName, "drawable",
												ctx.getPackageName()));
						}
					}
				} else
					for (int j = 1; j <= 4; j++) {
						// Rows are i - 1, so rank 13 in suit 4 builds s13 and stores it at
						// CardList[12][3].
						switch (j) {
						case 1:
							cName = "c" + i;
							break;
						case 2:
							cName = "d" + i;
							break;
						case 3:
							cName = "h" + i;
							break;
						case 4:
							cName = "s" + i;
							break;
						}
						CardList[i - 1][j - 1] = BitmapFactory.decodeResource(ctx.getResources(),
								ctx.getResources().getIdentifier(cName, "drawable",
										ctx.getPackageName()));
					}
		} else {
			String cName = "";
			// Outside draw poker the full 13 by 4 grid is used, filled the same way as the draw
			// branch when DrawType is not 1.
			CardList = new Bitmap[13][4];

			for (int i = 1; i <= 13; i++)
				for (int j = 1; j <= 4; j++) {
					switch (j) {
					case 1:
						cName = "c" + i;
						break;
					case 2:
						cName = "d" + i;
						break;
					case 3:
						cName = "h" + i;
						break;
					case 4:
						cName = "s" + i;
						break;
					}
					CardList[i - 1][j - 1] = BitmapFactory.decodeResource(ctx.getResources(),
							ctx.getResources().getIdentifier(cName, "drawable",
									ctx.getPackageName()));
				}
		}

	}
}
