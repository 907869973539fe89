/*
 * Wraps Android audio for the game: one looping MediaPlayer for the background music, a SoundPool
 * of effects indexed by effect number, and the volume of the music stream. loadMusic must run
 * before startMusic or stopMusic, and initEffectSounds before playSoundEffect. getCurrentVol must
 * run before setVolume, which divides by vol_Max_level.
 */
package July.paper;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

public class Sound {
	static boolean musicStartFlag;//音乐开关
	static int currentVol, vol_level, vol_Max_level;
	static int volumesetting;//0..100
	static MediaPlayer music;
	static SoundPool pool;
	//音效编号对应的资源，0为未使用
	static final int[] EFFECT_RES = { 0, R.raw.sound1, R.raw.sound2, R.raw.sound3, 0,
			R.raw.sound5, R.raw.sound6 };
	static int[] effectIds = new int[EFFECT_RES.length];

	static Context context() {
		return MyActivity.myActivity;
	}

	static AudioManager audio() {
		return (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
	}

	//每个状态都使用同一首循环背景音乐
	static void loadMusic(int state) {
		// Releases the previous player before creating the next one, so reloading does not keep
		// two players alive.
		if (music != null) {
			music.release();
		}
		music = MediaPlayer.create(context(), R.raw.music);
		music.setLooping(true);
	}

	static void startMusic(int state) {
		// The isPlaying check turns a repeated call into no change, and musicStartFlag off keeps
		// the music silent.
		if (musicStartFlag && !music.isPlaying()) {
			music.start();
		}
	}

	static void stopMusic() {
		if (music.isPlaying()) {
			music.pause();
		}
	}

	static void getCurrentVol() {
		AudioManager am = audio();
		vol_Max_level = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVol = vol_level = am.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	static void setVolume(int level) {
		audio().setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
		// Scales the level to a percentage with integer division, e.g. level 7 of a maximum of 15
		// gives 700 / 15 = 46.
		volumesetting = level * 100 / vol_Max_level;
	}

	static void initEffectSounds() {
		pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		for (int i = 0; i < EFFECT_RES.length; i++) {
			if (EFFECT_RES[i] != 0) {
				// Slots whose resource is 0 keep the id 0 and are not loaded.
				effectIds[i] = pool.load(context(), EFFECT_RES[i], 1);
			}
		}
	}

	static void playSoundEffect(int num) {
		pool.play(effectIds[num], 1, 1, 0, 0, 1);
	}
}
