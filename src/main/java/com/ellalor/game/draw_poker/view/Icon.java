package com.ellalor.game.draw_poker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.ellalor.game.draw_poker.define.CardImage;
import com.ellalor.game.draw_poker.define.Define;

/**
 * A picture on the table, placed like Card through the margins of a RelativeLayout. Types: 0 the
 * dealer, 1 the host's avatar, 10 the guest's, 2 the computer's, 3 a chip, 8 a money pile.
 */
public class Icon extends View {
	private float x;
	private float y;
	private float width;
	private float height;
	private Bitmap bitmap;
	private boolean status = false;

	public Icon(Context context, float x, float y, int type) {
		super(context);
		this.x = x;
		this.y = y;
		switch (type) {
		case 0:
			bitmap = CardImage.refereeIcon;
			width = Define.refereeIconWidth;
			height = Define.refereeIconHeight;
			break;
		case 1:
		case 2:
		case 10:
			bitmap = type == 1 ? CardImage.Player1MrWillIcon
					: type == 10 ? CardImage.Player2MissMayIcon : CardImage.Player2VirusIcon;
			width = Define.playerIconWidth;
			height = Define.playerIconHeight;
			break;
		default:
			bitmap = type == 3 ? CardImage.Coin_1 : CardImage.Coin_5000;
			width = Define.coinWidth;
			height = Define.coinHeight;
			break;
		}
		resetLayout();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, null, new Rect(0, 0, (int) width, (int) height), null);
		}
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/** true while a slide runs. */
	public boolean getStatus() {
		return status;
	}

	/**
	 * Slides by x - ox, y - oy over 800 ms from where the icon stands, and keeps the target as its
	 * new position. A request while a slide runs is ignored.
	 */
	public void moveCoinByAnimation(float ox, float oy, final float x, final float y) {
		if (status) {
			return;
		}
		TranslateAnimation animation = new TranslateAnimation(0, x - ox, 0, y - oy);
		animation.setDuration(800);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation anim) {
				clearAnimation();
				Icon.this.x = x;
				Icon.this.y = y;
				resetLayout();
				status = false;
			}

			public void onAnimationRepeat(Animation anim) {
			}

			public void onAnimationStart(Animation anim) {
			}
		});
		status = true;
		startAnimation(animation);
	}

	private void resetLayout() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) width, (int) height);
		lp.leftMargin = (int) x;
		lp.topMargin = (int) y;
		setLayoutParams(lp);
	}
}
