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

import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the game on Robolectric's device, 800x480: mvn test -Dtest=Play -Dsteps="tap 400,240; wait 500"
 * Steps, separated by ';': tap X,Y | hold X,Y,MS | wait MS | back | pause | resume | click TEXT (a
 * button of the dialog showing) | key NAME (the D-pad's up, down, left, right or center). Writes
 * the last frame to target/screen.png.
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
			case "key": key(KeyEvent.class.getField("KEYCODE_DPAD_" + w[1].trim().toUpperCase()).getInt(null)); break;
			case "": break;
			default: throw new IllegalArgumentException("unknown step: " + step);
			}
			run(300);
		}
		Bitmap frame = ((GameSurface.Holder) canvas.getHolder()).frame();
		try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		AlertDialog d = dialog();
		if (d != null) {
			System.out.println("dialog: " + shadowOf(d).getTitle() + " / " + shadowOf(d).getMessage());
		}
		System.out.println("screen written to target/screen.png");
	}

	/** Ends the game's thread, so the next start begins afresh. */
	@After
	public void stop() throws InterruptedException {
		end();
	}

	static void end() throws InterruptedException {
		MyCanvas.runningFlag = false;
		if (canvas != null && canvas.thread != null) {
			canvas.thread.join(2000);
		}
	}

	static int num(String s) {
		return Integer.parseInt(s.trim());
	}

	/** MyActivity on its surface, the game's thread running. */
	static MyActivity start() {
		create();
		((GameSurface.Holder) canvas.getHolder()).show();
		return activity;
	}

	/** A fresh process: the game's statics as they start, then MyActivity through its lifecycle. */
	static MyActivity create() {
		MyCanvas.isFirstMenu = true;
		MyCanvas.caozuoFlag = true;
		MyCanvas.caozuoIndex = MyCanvas.caozuoCount = 0;
		MyCanvas.caozuoSlip = MyCanvas.stop = false;
		MyCanvas.pointMainMenu = MyCanvas.pointGameMenu = MyCanvas.gameMenuState = 0;
		MyCanvas.topScore = new int[5];
		MyCanvas.flash_count = 0;
		Sound.musicStartFlag = false;
		Purchase.answerPaid(false);
		// Long durations: with short ones the main queue of a looping track doubled at every lap.
		for (int id : new int[] { R.raw.music, R.raw.sound1, R.raw.sound2, R.raw.sound3, R.raw.sound5, R.raw.sound6 }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://July.paper/" + id),
					new ShadowMediaPlayer.MediaInfo(600000, 0));
		}
		controller = Robolectric.buildActivity(MyActivity.class).setup();
		activity = controller.get();
		canvas = (MyCanvas) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		return activity;
	}

	/**
	 * Keeps the main looper going while the game's thread runs, the device's clock moving with
	 * real time (the game paces its frames by it).
	 */
	static void run(long ms) {
		for (long i = 0; i < ms; i += 10) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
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
		run(100);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	static void back() {
		key(KeyEvent.KEYCODE_BACK);
	}

	/** The dialog showing, if any. */
	static AlertDialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? (AlertDialog) d : null;
	}

	static void click(String label) {
		AlertDialog d = dialog();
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
