package com.ellalor.game.draw_poker.view;

import android.content.Context;
import android.view.View;

/** A main-screen button; PPoker only keeps an array of them. */
public class MyMainButtonView extends View {
	public MyMainButtonView(Context context) {
		super(context);
	}
}
