/*
 * Keeps MyTitle's placement and one-line auto-sized text, then replaces the background with the
 * shared button bitmap, sets the text to white and makes the view clickable.
 */
package com.ellalor.game.draw_poker.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.ellalor.game.draw_poker.define.CardImage;

/**
 * A button drawn from CardImage.Button with its label on it.
 */
public class MyButton extends MyTitle {

	public MyButton(Context context, float x, float y, float height, float width, String text) {
		super(context, x, y, height, width, text);
		setBackground(new BitmapDrawable(getResources(), CardImage.Button));
		setTextColor(Color.WHITE);
		setClickable(true);
	}
}
