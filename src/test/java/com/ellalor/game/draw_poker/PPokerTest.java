package com.ellalor.game.draw_poker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PPokerTest {
    @Test
    public void firstLaunchRegistersThePlayer() {
        ActivityController<PPoker> c = Robolectric.buildActivity(PPoker.class).setup();
        PPoker menu = c.get();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(RegisterPlayer.class.getName(), next.getComponent().getClassName());
    }
}
