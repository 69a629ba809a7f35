/*
 * Picks a normal and a pressed bitmap from PICTURES by index, sizes and places itself through
 * RelativeLayout margins, and draws whichever bitmap matches the click state, stretched to its own
 * size.
 */
package com.ellalor.game.draw_poker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import com.ellalor.game.draw_poker.PPoker;
import com.ellalor.game.draw_poker.R;
import com.ellalor.game.draw_poker.define.Define;

/**
 * A main-menu picture: index 0..3 the menu buttons, 4 help. setClick(true) shows the pressed
 * picture. With autoScale the picture is scaled from the 480 x 800 reference screen.
 */
public class MenuView extends View {
	private static final int[][] PICTURES = {
			{ R.drawable.menu_computer, R.drawable.menu_computer_on },
			{ R.drawable.menu_2player, R.drawable.menu_2player_on },
			{ R.drawable.menu_ranking, R.drawable.menu_ranking_on },
			{ R.drawable.menu_exit, R.drawable.menu_exit_on },
			{ R.drawable.question_off, R.drawable.question_on } };

	private final Bitmap normal;
	private final Bitmap pressed;
	private boolean click = false;

	public MenuView(Context context, int index, float x, float y, boolean autoScale) {
		super(context);
		normal = BitmapFactory.decodeResource(getResources(), PICTURES[index][0]);
		pressed = BitmapFactory.decodeResource(getResources(), PICTURES[index][1]);
		// The base size is divided by the autoScaleRate values, which PPoker sets.
		float width = normal.getWidth() / Define.autoScaleRateWidth;
		float height = normal.getHeight() / Define.autoScaleRateHeight;
		if (autoScale) {
			// Menu buttons take 0.6 of their base size on the reference screen, help its whole.
			float rate = index == 4 ? 1f : 0.6f;
			// For example, a 383-pixel-wide menu button with rate 1 on a 720-pixel-wide screen
			// gets 383 × 0.6 × 720 / 480 = 344.7, truncated to 344.
			width = width * rate * PPoker.width / 480;
			height = height * rate * PPoker.height / 800;
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) width, (int) height);
		lp.leftMargin = (int) x;
		lp.topMargin = (int) y;
		setLayoutParams(lp);
	}

	public void setClick(boolean click) {
		this.click = click;
		// invalidate makes onDraw run again with the other bitmap.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(click ? pressed : normal, null, new Rect(0, 0, getWidth(), getHeight()), null);
	}
}
