/*
 * A Robolectric shadow gives each SurfaceView a Holder that draws into an offscreen 800x480
 * bitmap. The game locks a canvas on drawing, and unlockCanvasAndPost copies that bitmap into
 * shown. frame() hands tests a copy of shown. Both methods are synchronized on the holder, so a
 * test cannot read a frame halfway through its copy. show() replays the surface's created and
 * changed callbacks, which is what lets the game start drawing.
 */
package July.paper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The device's display for a SurfaceView: an 800x480 bitmap that holds the last posted frame. */
@Implements(SurfaceView.class)
public class GameSurface extends ShadowView {
	static final int W = 800, H = 480;
	final Holder holder = new Holder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	static class Holder implements SurfaceHolder {
		/**
		 * Copy-on-write, so a callback may add or remove callbacks while show() iterates over
		 * them.
		 */
		final List<Callback> callbacks = new CopyOnWriteArrayList<>();
		final Bitmap drawing = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		final Bitmap shown = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);

		/** What a device does when the surface appears: created, then sized. */
		void show() {
			for (Callback c : callbacks) {
				c.surfaceCreated(this);
				c.surfaceChanged(this, 1, W, H);
			}
		}

		synchronized Bitmap frame() {
			return shown.copy(Bitmap.Config.ARGB_8888, false);
		}

		public Canvas lockCanvas() {
			// Each lock returns a new Canvas on the same drawing bitmap, so the previous frame's
			// pixels remain wherever the game does not draw over them.
			return new Canvas(drawing);
		}

		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			// The canvas argument is ignored; posting copies the whole drawing bitmap, whichever
			// canvas or dirty rectangle was used.
			new Canvas(shown).drawBitmap(drawing, 0, 0, null);
		}

		public void addCallback(Callback callback) {
			callbacks.add(callback);
		}

		public void removeCallback(Callback callback) {
			callbacks.remove(callback);
		}

		public boolean isCreating() {
			return false;
		}

		public void setType(int type) {
		}

		public void setFixedSize(int width, int height) {
		}

		public void setSizeFromLayout() {
		}

		public void setFormat(int format) {
		}

		public void setKeepScreenOn(boolean screenOn) {
		}

		public Rect getSurfaceFrame() {
			return new Rect(0, 0, W, H);
		}

		public Surface getSurface() {
			return null;
		}
	}
}
