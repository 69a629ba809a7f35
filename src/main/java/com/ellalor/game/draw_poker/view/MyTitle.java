package com.ellalor.game.draw_poker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A line of text centred in a box placed through the margins of a RelativeLayout.
 */
public class MyTitle extends View {
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String text;

	public MyTitle(Context context, float x, float y, float height, float width, String text) {
		super(context);
		this.text = text;
		paint.setColor(Color.YELLOW);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(height / 2);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) width, (int) height);
		lp.leftMargin = (int) x;
		lp.topMargin = (int) y;
		setLayoutParams(lp);
	}

	public void setValue(String text) {
		this.text = text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float baseline = (getHeight() - paint.ascent() - paint.descent()) / 2;
		canvas.drawText(text, getWidth() / 2f, baseline, paint);
	}
}
