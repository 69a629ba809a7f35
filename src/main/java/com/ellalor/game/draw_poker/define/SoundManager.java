/*
 * All state is static: initSounds must run before loadSounds, because loadSounds uses the pool and
 * context it sets. playSound ignores any index that has not been loaded.
 */
package com.ellalor.game.draw_poker.define;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.ellalor.game.draw_poker.R;

/**
 * Plays the game's short sounds from one SoundPool. Indices: 4 button, 6 chips to the table, 7
 * chips to the winner.
 */
public class SoundManager {
	private static SoundManager instance;
	private static SoundPool soundPool;
	private static SparseIntArray soundIds = new SparseIntArray();
	private static Context context;

	public static synchronized SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	public static void initSounds(Context ctx) {
		context = ctx.getApplicationContext();
		if (soundPool == null) {
			// At most four sounds play at the same time, on the music stream.
			soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		}
	}

	public static void loadSounds() {
		// Sounds are loaded only once, even if loadSounds is called again.
		if (soundIds.size() > 0) {
			return;
		}
		soundIds.put(4, soundPool.load(context, R.raw.sound, 1));
		soundIds.put(6, soundPool.load(context, R.raw.coins_to_table, 1));
		soundIds.put(7, soundPool.load(context, R.raw.coins_in_hand, 1));
	}

	public static void playSound(int index, float speed) {
		if (soundPool == null || soundIds.indexOfKey(index) < 0) {
			return;
		}
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// The cast avoids integer division; for example, volume 5 of a maximum of 15 gives 0.33 on
		// both channels.
		float volume = (float) audio.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		soundPool.play(soundIds.get(index), volume, volume, 1, 0, speed);
	}
}
