package com.ellalor.game.draw_poker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.ellalor.game.draw_poker.define.CardImage;

/**
 * A button drawn from CardImage.Button with its label on it.
 */
public class MyButton extends MyTitle {

	public MyButton(Context context, float x, float y, float height, float width, String text) {
		super(context, x, y, height, width, text);
		paint.setColor(Color.WHITE);
		setClickable(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (CardImage.Button != null) {
			canvas.drawBitmap(CardImage.Button, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
		super.onDraw(canvas);
	}
}
