/*
 * Plays a short one-shot animation at a given point through the MyObject frame methods it
 * overrides, reusing three pooled instances. createEffect starts the first free instance. Each
 * updateEffect call advances its frame and retires it after the last one. drawEffect paints the
 * live ones on a canvas scaled by MyCanvas.rate_x and rate_y, with bitmap filtering and
 * anti-aliasing.
 */
package July.paper;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

public class Effect extends MyObject {
	static Effect[] effect = new Effect[3];
	static Bitmap effectImg;
	/**
	 * Four shorts per image piece; getImageData reads the group for a 1-based index.
	 */
	static short[] baseData = { 45, 83, 28, 27, 28, 51, 36, 35, 64, 36, 51, 50,
			115, 28, 59, 58, 174, 13, 74, 73, 248, 3, 84, 83, 332, 0, 84, 86 };
	/**
	 * Looked up by the 1-based values from cartoonData.
	 */
	static short[][] frameData = { { 1, 1, -14, -27 }, { 1, 2, -18, -31 },
			{ 1, 3, -25, -39 }, { 1, 4, -29, -43 }, { 1, 5, -37, -51 },
			{ 1, 6, -42, -56 }, { 1, 7, -42, -56 } };
	static byte[] cartoonData = { 1, 2, 3, 4, 5, 6, 7 };

	static void loadEffect() {
		for (int i = 0; i < effect.length; i++) {
			if (effect[i] == null) {
				effect[i] = new Effect();
			}
			if(effectImg==null){
			effectImg = MyCanvas.createImage(R.drawable.effect);
			}
		}
	}

	void init(int dx, int dy) {
		isAlive = true;
		frame = 0;
		x = dx;
		y = dy;
	}

	/**
	 * If all three are playing, the request is dropped.
	 */
	static void createEffect(int dx, int dy) {
		for (int i = 0; i < effect.length; i++) {
			if (!effect[i].isAlive) {
				effect[i].init(dx, dy);
				break;
			}
		}
	}

	void update() {
		frameUpdate();
	}

	static void updateEffect() {
		for (int i = 0; i < effect.length; i++) {
			if (effect[i].isAlive) {
				effect[i].update();
			}
		}
	}

	static void drawEffect(Graphics g) {
		g.restore();
		g.save();
		// The filter and scale set on g.c apply to every effect painted in the loop below.
		g.c.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
		g.c.scale(MyCanvas.rate_x, MyCanvas.rate_y);
		for (int i = 0; i < effect.length; i++) {
			if (effect[i].isAlive) {
				effect[i].paint(g);
			}
		}

	}

	@Override
	int actionList(int status) {
		return 0;
	}

	@Override
	short getCartoonData(int status) {
		return cartoonData[frame];
	}

	@Override
	short[] getFrameData(int cartoonIndex) {
		return frameData[cartoonIndex - 1];
	}

	@Override
	Bitmap getImage(int imageIndex) {
		return effectImg;
	}

	@Override
	short[] getImageData(int frameIndex, int imgType) {
		// Example: frame index 2 or -2 reads baseData elements 4 to 7.
		int temp_index = Math.abs(frameIndex) - 1;
		final short[] data = new short[4];
		for (int i = 0; i < data.length; i++) {
			data[i] = baseData[(temp_index << 2) + i];
		}
		return data;
	}

	@Override
	void frameUpdate() {
		// With seven entries, frame runs from 0 to 6, and the effect dies on the update after
		// frame 6 is reached.
		if (frame < getFinishFrame()) {
			frame++;
		} else {
			isAlive = false;
		}
	}

	@Override
	public int getFinishFrame() {
		return cartoonData.length - 1;
	}

}
