/*
 * Shared helpers for the game. A background loading thread loads the game's resources and builds
 * the scene, and loadingFlag stays true while it works. topScore and isFirstGame are kept in
 * SharedPreferences under keys built from a name. The class also gives inclusive random numbers,
 * wrapping cursor steps and thin wrappers over Graphics.drawRegion. sp and sp1 must be assigned
 * before the load and save methods run.
 */
package July.paper;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

import java.util.Random;

public class Others implements Runnable {
	static SharedPreferences sp, sp1;//sp:排行榜 sp1:标记
	static boolean loadingFlag;//正在加载
	static Random random = new Random();

	//加载线程：载入游戏图片并初始化场景
	void startThread() {
		loadingFlag = true;
		new Thread(this, "loading").start();
	}

	public void run() {
		try {
			MyCanvas.loadGameRes();
			MyCanvas.initScene();
		} finally {
			// Cleared in finally, so an exception while loading still ends the loading state
			// instead of leaving the flag set.
			loadingFlag = false;
		}
	}

	void loadGame(String name) {
		for (int i = 0; i < MyCanvas.topScore.length; i++) {
			// Each score is read from the name followed by its index, e.g. "boss0" for entry 0,
			// and a missing key reads as 0.
			MyCanvas.topScore[i] = sp.getInt(name + i, 0);
		}
	}

	void saveGame(String name) {
		SharedPreferences.Editor editor = sp.edit();
		for (int i = 0; i < MyCanvas.topScore.length; i++) {
			editor.putInt(name + i, MyCanvas.topScore[i]);
		}
		editor.commit();
	}

	void loadFlag(String name) {
		// A missing key counts as a first game.
		MyCanvas.isFirstGame = sp1.getBoolean(name, true);
	}

	void saveFlg(String name) {
		sp1.edit().putBoolean(name, MyCanvas.isFirstGame).commit();
	}

	//min到max之间的随机数，包括两端
	static int createRandom(int min, int max) {
		// nextInt's bound is the number of values, so (0, 3) gives 0 to 3 with both ends possible;
		// max must not be below min.
		return min + random.nextInt(max - min + 1);
	}

	int pointMoveAddCyc(int min, int max, int cur) {
		// A step past max wraps to min, so (0, 4, 4) gives 0 and (0, 4, 2) gives 3.
		return cur >= max ? min : cur + 1;
	}

	int pointMoveDecreaseCyc(int min, int max, int cur) {
		return cur <= min ? max : cur - 1;
	}

	static void drawClip(Graphics g, int sx, int sy, int w, int h, int x, int y, Bitmap img) {
		g.drawRegion(img, sx, sy, w, h, 0, x, y);
	}

	static void drawClip(Graphics g, short[] data, int x, int y, int trans, Bitmap img) {
		g.drawRegion(img, data[0], data[1], data[2], data[3], trans, x, y);
	}

	static void drawRegion(Graphics g, int sx, int sy, int w, int h, int x, int y, int trans, Bitmap img) {
		g.drawRegion(img, sx, sy, w, h, trans, x, y);
	}
}
