package July.paper;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the game on Robolectric's device, 800x480: mvn test -Dtest=Play -Dsteps="tap 400,240; wait 500"
 * Steps, separated by ';': tap X,Y | hold X,Y,MS | wait MS | back | pause | resume | click TEXT (a
 * button of the dialog showing). Writes the last frame to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	static ActivityController<MyActivity> controller;
	static MyActivity activity;
	static MyCanvas canvas;

	@Test
	public void play() throws Exception {
		start();
		run(1000);
		for (String step : System.getProperty("steps", "").split(";")) {
			String[] w = step.trim().split("[ ,]+", 2);
			String[] a = w.length > 1 ? w[1].split(",") : new String[0];
			switch (w[0]) {
			case "tap": tap(num(a[0]), num(a[1])); break;
			case "hold": hold(num(a[0]), num(a[1]), num(a[2])); break;
			case "wait": run(num(a[0])); break;
			case "back": back(); break;
			case "pause": controller.pause(); break;
			case "resume": controller.resume(); break;
			case "click": click(w[1]); break;
			case "": break;
			default: throw new IllegalArgumentException("unknown step: " + step);
			}
			run(300);
		}
		Bitmap frame = ((GameSurface.Holder) canvas.getHolder()).frame();
		try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Dialog d = dialog();
		if (d != null) {
			System.out.println("dialog: " + text(d, android.R.id.title) + " / " + text(d, android.R.id.message));
		}
		System.out.println("screen written to target/screen.png");
	}

	@After
	public void stop() throws InterruptedException {
		MyCanvas.runningFlag = false;
		if (canvas != null && canvas.thread != null) {
			canvas.thread.join(2000);
		}
	}

	static int num(String s) {
		return Integer.parseInt(s.trim());
	}

	/** A fresh process: the game's statics as they start, then MyActivity through its lifecycle. */
	static MyActivity start() {
		MyCanvas.isFirstMenu = true;
		MyCanvas.caozuoFlag = true;
		MyCanvas.caozuoIndex = MyCanvas.caozuoCount = 0;
		MyCanvas.caozuoSlip = MyCanvas.stop = false;
		MyCanvas.pointMainMenu = MyCanvas.pointGameMenu = MyCanvas.gameMenuState = 0;
		MyCanvas.topScore = new int[5];
		Sound.musicStartFlag = false;
		Purchase.answerPaid(false);
		for (int id : new int[] { R.raw.music, R.raw.sound1, R.raw.sound2, R.raw.sound3, R.raw.sound5, R.raw.sound6 }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://July.paper/" + id),
					new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		controller = Robolectric.buildActivity(MyActivity.class).setup();
		activity = controller.get();
		canvas = (MyCanvas) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		((GameSurface.Holder) canvas.getHolder()).show();
		return activity;
	}

	/** Keeps the main looper going while the game's thread runs. */
	static void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(10);
		} while (System.currentTimeMillis() < end);
	}

	static void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.dispatchTouchEvent(e);
		e.recycle();
	}

	static void tap(int x, int y) {
		hold(x, y, 100);
	}

	static void hold(int x, int y, int ms) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		run(ms);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	static void key(int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		run(150);
	}

	static void back() {
		key(KeyEvent.KEYCODE_BACK);
	}

	static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	static String text(Dialog d, int id) {
		TextView v = d.findViewById(id);
		return v == null ? "" : String.valueOf(v.getText());
	}

	static void click(String label) {
		AlertDialog d = (AlertDialog) dialog();
		for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
			Button b = d.getButton(which);
			if (label.equals(String.valueOf(b.getText()))) {
				b.performClick();
				run(150);
				return;
			}
		}
		throw new IllegalArgumentException("no button " + label);
	}
}
