package com.ellalor.game.draw_poker.define;

import android.app.Activity;

public class Ranking extends Activity {
}
