/*
 * Pools twenty background clouds, which loadCloudRes must fill first. createCloud revives the
 * first free slot at Map.lastX with a random height, and updateCloud retires clouds more than 124
 * left of Map.screenX. drawCloud paints the live ones at their map-converted screen positions.
 */
package July.paper;

import android.graphics.Bitmap;

public class Cloud {
	int x,y;
	boolean isAlive;
	static Bitmap cloudImage;
	static Cloud[] cloud = new Cloud[20];
	static void loadCloudRes() {
		for (int i = 0; i < cloud.length; i++) {
			if (cloud[i] == null) {
				cloud[i] = new Cloud();

			}
		}
		cloudImage =MyCanvas.createImage(R.drawable.cloud);
	}

	static void createCloud() {
		for (int i = 0; i < cloud.length; i++) {
			if (!cloud[i].isAlive) {
				cloud[i].isAlive = true;
				cloud[i].x = Map.lastX;
				cloud[i].y = Others.createRandom(-40, 440);
				// Only one cloud is added per call, and a full pool adds none.
				break;

			}
		}

	}

	void paint(Graphics g) {
		g.setClip(0, 0, MyCanvas.SCREEN_W, MyCanvas.SCREEN_H);
		g.drawImage(cloudImage, Map.getActualX(x), Map.getActualY(y), Graphics.LEFT | Graphics.TOP);
	}

	void update() {
		if (x < Map.screenX - 124) {
			isAlive = false;
		}

	}

	static void drawCloud(Graphics g) {
		for (int i = 0; i < cloud.length; i++) {
			if (cloud[i].isAlive) {
				cloud[i].paint(g);
			}
		}
	}

	static void updateCloud() {
		for (int i = 0; i < cloud.length; i++) {
			if (cloud[i].isAlive) {
				cloud[i].update();
			}
		}
	}
}
