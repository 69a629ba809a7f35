package com.ellalor.game.draw_poker.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A line of text centred in a box placed through the margins of a RelativeLayout.
 */
public class MyTitle extends TextView {

	public MyTitle(Context context, float x, float y, float height, float width, String text) {
		super(context);
		setText(text);
		setTextColor(Color.YELLOW);
		setGravity(Gravity.CENTER);
		setPadding(0, 0, 0, 0);
		setMaxLines(1);
		// The text takes half the height, or less where it would not fit the width.
		setAutoSizeTextTypeUniformWithConfiguration(6, Math.max(7, (int) (height / 2)), 1,
				TypedValue.COMPLEX_UNIT_PX);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) width, (int) height);
		lp.leftMargin = (int) x;
		lp.topMargin = (int) y;
		setLayoutParams(lp);
	}

	public void setValue(String text) {
		setText(text);
	}
}
