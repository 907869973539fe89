package July.paper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * MIDP-style drawing over an android.graphics.Canvas: anchors, a current colour and a clip
 * rectangle that is applied to each drawing call, so a later setClip can widen it again.
 */
public class Graphics {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;

	public Canvas c;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect clip = new Rect(0, 0, MyCanvas.SCREEN_W, MyCanvas.SCREEN_H);

	/** Saves the fresh canvas once, so restore() brings it back unscaled. */
	public void setCanvas(Canvas canvas) {
		c = canvas;
		if (c != null) {
			c.save();
		}
	}

	public void save() {
		c.save();
	}

	public void restore() {
		c.restore();
	}

	public void setColor(int argb) {
		paint.setColor(argb);
	}

	public void setTextSize(float size) {
		paint.setTextSize(size);
	}

	public void setClip(int x, int y, int w, int h) {
		clip.set(x, y, x + w, y + h);
	}

	public void fillRect(int x, int y, int w, int h) {
		c.save();
		c.clipRect(clip);
		c.drawRect(x, y, x + w, y + h, paint);
		c.restore();
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		c.save();
		c.clipRect(clip);
		c.drawLine(x1, y1, x2, y2, paint);
		c.restore();
	}

	public void drawString(String s, int x, int y, int anchor) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		int left = anchorX(x, (int) paint.measureText(s), anchor);
		float base = (anchor & TOP) != 0 ? y - fm.ascent
				: (anchor & VCENTER) != 0 ? y - (fm.ascent + fm.descent) / 2
				: (anchor & BOTTOM) != 0 ? y - fm.descent : y;
		c.save();
		c.clipRect(clip);
		c.drawText(s, left, base, paint);
		c.restore();
	}

	public void drawImage(Bitmap img, int x, int y, int anchor) {
		int w = img.getWidth(), h = img.getHeight();
		drawRegion(img, 0, 0, w, h, 0, anchorX(x, w, anchor), anchorY(y, h, anchor));
	}

	/**
	 * Draws the part (sx, sy, w, h) of img with its top-left at (x, y); trans 0 as is, 1
	 * mirrored left-right, 2 mirrored top-bottom, 3 both.
	 */
	public void drawRegion(Bitmap img, int sx, int sy, int w, int h, int trans, int x, int y) {
		c.save();
		c.clipRect(clip);
		c.translate(x, y);
		if (trans != 0) {
			c.scale((trans & 1) != 0 ? -1 : 1, (trans & 2) != 0 ? -1 : 1, w / 2f, h / 2f);
		}
		c.drawBitmap(img, new Rect(sx, sy, sx + w, sy + h), new Rect(0, 0, w, h), imagePaint);
		c.restore();
	}

	private static int anchorX(int x, int w, int anchor) {
		return (anchor & HCENTER) != 0 ? x - w / 2 : (anchor & RIGHT) != 0 ? x - w : x;
	}

	private static int anchorY(int y, int h, int anchor) {
		return (anchor & VCENTER) != 0 ? y - h / 2 : (anchor & BOTTOM) != 0 ? y - h : y;
	}
}
