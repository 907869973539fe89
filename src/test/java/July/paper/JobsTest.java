/*
 * End-to-end tests start MyActivity on an 800x480 landscape screen and drive it through Play with
 * taps, holds, D-pad keys and dialog clicks. They check the game's static state, saved
 * preferences, the effects played and pixels of the posted frame. Play.run moves real time and the
 * main looper forward while the game's own thread runs, so each effect that comes later is awaited
 * with until. until polls in 20 ms steps and fails with the current states. stop ends the game
 * thread after each test so the next start begins from reset statics.
 */
package July.paper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.function.BooleanSupplier;

/** One test a job of shared/JOBS.md, driven as a user drives the started game. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {
	@After
	public void stop() throws InterruptedException {
		// Stops the game's thread, which would otherwise keep changing the statics that the next
		// test's start resets.
		Play.end();
	}

	static void until(BooleanSupplier done) {
		// At most 1500 steps of 20 ms, about 30 seconds of game time, before the assertion below
		// fails and reports the main and game-menu states.
		for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
			Play.run(20);
		}
		assertTrue("state " + MyCanvas.mainState + "/" + MyCanvas.gameMenuState, done.getAsBoolean());
	}

	static void state(byte state) {
		until(() -> MyCanvas.mainState == state);
	}

	static void tapTo(int x, int y, byte state) {
		Play.tap(x, y);
		state(state);
	}

	static Bitmap frame() {
		return ((GameSurface.Holder) Play.canvas.getHolder()).frame();
	}

	static boolean shows(int color) {
		Bitmap f = frame();
		for (int y = 0; y < f.getHeight(); y++) {
			for (int x = 0; x < f.getWidth(); x++) {
				if (f.getPixel(x, y) == color) {
					return true;
				}
			}
		}
		return false;
	}

	/** The page's title is row `row` of the menu strip m0. */
	static boolean title(int row) {
		// The strip holds five equal-height rows. The chosen row must match the frame pixel for
		// pixel at (342, 56), so a title counts only when it is drawn there unscaled.
		Bitmap m0 = MyCanvas.mainmenu[0], f = frame();
		int h = m0.getHeight() / 5;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < m0.getWidth(); x++) {
				if (f.getPixel(342 + x, 56 + y) != m0.getPixel(x, row * h + y)) {
					return false;
				}
			}
		}
		return true;
	}

	static void menu() {
		Play.start();
		tapTo(400, 240, MyCanvas.MAINMENU);
	}

	static void menuItem(int item) {
		// Taps the right arrow and waits for each one-item step until the cursor reaches item; the
		// five items wrap, so the step after 4 is 0.
		while (MyCanvas.pointMainMenu != item) {
			int next = (MyCanvas.pointMainMenu + 1) % 5;
			Play.tap(650, 440);
			until(() -> MyCanvas.pointMainMenu == next);
		}
	}

	static void game() {
		menu();
		tapTo(400, 440, MyCanvas.GAME);
		// Taps through up to ten tutorial pages, each only after caozuoCount has counted down to
		// 0, and gives each tap 200 ms before caozuoFlag is checked again.
		for (int i = 0; i < 10 && MyCanvas.caozuoFlag; i++) {
			until(() -> MyCanvas.caozuoCount == 0);
			Play.tap(400, 240);
			Play.run(200);
		}
		assertFalse(MyCanvas.caozuoFlag);
	}

	static AlertDialog dialog(String title) {
		until(() -> Play.dialog() != null);
		assertEquals(title, shadowOf(Play.dialog()).getTitle().toString());
		return Play.dialog();
	}

	static void noDialog() {
		until(() -> Play.dialog() == null);
	}

	static boolean played(int sound) {
		// Asks the shadow SoundPool whether the effect loaded from this resource was played since
		// the pool was created or last cleared.
		return shadowOf(Sound.pool).wasResourcePlayed(sound);
	}

	@Test
	public void startShowsTitleThenMenuWithMusic() {
		MyActivity a = Play.start();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// The first dialog shown is the progress dialog; initialisation has already closed it, as
		// the toast checked below confirms.
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals("请稍候.....", shadowOf(wait).getMessage().toString());
		assertFalse(wait.isShowing());
		assertEquals("初始化结果：初始化成功", ShadowToast.getTextOfLatestToast());
		until(() -> MyCanvas.flash_count > 3);
		assertEquals(MyCanvas.ANYKEY, MyCanvas.mainState);
		// A background pixel of the title screen, which must be on screen before the first tap.
		assertEquals(0xffa8d8f0, frame().getPixel(10, 300));
		// The music stays off on the title screen and starts only once the main menu is entered.
		assertFalse(Sound.music.isPlaying());
		tapTo(100, 100, MyCanvas.MAINMENU);
		until(() -> Sound.music.isPlaying());
	}

	@Test
	public void mainMenuCyclesBothWaysAndTogglesMusic() {
		menu();
		// The left arrow wraps the cursor from 0 back to 4, and the right arrow brings it back to
		// 0.
		Play.tap(150, 440);
		until(() -> MyCanvas.pointMainMenu == 4);
		Play.tap(650, 440);
		until(() -> MyCanvas.pointMainMenu == 0);
		// The top-left button toggles the music; the player state and the button's grey or green
		// colour in the frame must change together.
		Play.tap(36, 36);
		until(() -> !Sound.music.isPlaying() && shows(0xff909090));
		assertFalse(Sound.musicStartFlag);
		Play.tap(36, 36);
		until(() -> Sound.music.isPlaying() && shows(0xff30b040));
	}

	@Test
	public void startingLoadsThenEntersGameWithFreshScene() {
		menu();
		// A non-zero score here lets the checks below prove that entering the game resets it.
		MyCanvas.score = 77;
		tapTo(400, 440, MyCanvas.LOADING);
		// The loading screen's colour must appear while loading runs on its own thread.
		until(() -> shows(0xff2080a0));
		state(MyCanvas.GAME);
		assertFalse(Others.loadingFlag);
		assertEquals(0, MyCanvas.score);
		// A fresh scene has full hp of 193, 10 bullets and its first platform alive.
		assertEquals(193, MyCanvas.hp);
		assertEquals(10, MyCanvas.bulletNum);
		assertTrue(Map.map[0].isAlive);
	}

	@Test
	public void tutorialPagesSlideByTouchThenPlayStarts() {
		menu();
		tapTo(400, 440, MyCanvas.GAME);
		// Four taps move through pages 1 to 4, each accepted only once caozuoCount is back at 0;
		// the score stays 0 while the tutorial shows.
		for (int page = 1; page <= 4; page++) {
			int next = page;
			until(() -> MyCanvas.caozuoCount == 0);
			Play.tap(400, 240);
			until(() -> MyCanvas.caozuoIndex == next);
		}
		assertEquals(0, MyCanvas.score);
		until(() -> MyCanvas.caozuoCount == 0);
		Play.tap(400, 240);
		until(() -> !MyCanvas.caozuoFlag);
		// Leaving the tutorial drops its first image and lets the run start scoring.
		assertNull(MyCanvas.caozuo[0]);
		until(() -> MyCanvas.score > 0);
	}

	@Test
	public void playJumpsDoubleJumpsFliesAndShoots() {
		game();
		// Waits until the actor is running and above y 400 before tapping.
		until(() -> MyCanvas.actor.status == Actor.ACTION_RUN && MyCanvas.actor.y < 400);
		// A tap in the lower-left area jumps; the wait accepts step 1 or 2, and the effect check
		// accepts the jump or the double-jump sound.
		Play.tap(60, 420);
		until(() -> Actor.step == 1 || Actor.step == 2);
		assertTrue(played(R.raw.sound2) || played(R.raw.sound5));
		Play.tap(60, 420);
		until(() -> Actor.step == 2);
		// Holding that area during a double jump flies, which plays sound6 and costs hp.
		Play.hold(60, 420, 500);
		assertTrue(played(R.raw.sound6));
		assertTrue(MyCanvas.hp < 193);
		// The lower-right button fires one bullet; with 0 bullets a tap leaves the count at 0.
		Play.tap(735, 415);
		assertEquals(9, MyCanvas.bulletNum);
		MyCanvas.bulletNum = 0;
		Play.tap(735, 415);
		assertEquals(0, MyCanvas.bulletNum);
	}

	@Test
	public void gameOverRanksOnceThenRetriesOrQuits() {
		game();
		// With no input, the run ends by itself.
		state(MyCanvas.GAMEFAIL);
		until(() -> played(R.raw.sound1)); // played after the score is ranked and saved
		int first = MyCanvas.score;
		// Against the empty table set up by Play.create, the first score ranks first and is saved
		// as "boss0".
		assertEquals(first, MyCanvas.topScore[0]);
		assertEquals(first, Others.sp.getInt("boss0", -1));
		// Cleared so the wait below can only see the sound of the retried run ending.
		shadowOf(Sound.pool).clearPlayed();
		// Retry on the fail screen starts a new run, which must end and rank again.
		Play.tap(50, 430);
		until(() -> MyCanvas.mainState == MyCanvas.GAME && !MyCanvas.failFlag);
		until(() -> played(R.raw.sound1));
		int[] ranked = MyCanvas.topScore.clone();
		// Quitting through the game menu returns to GAMEFAIL but must not rank the same score
		// twice, so the table stays unchanged.
		tapTo(750, 430, MyCanvas.GAMEMENU);
		until(() -> MyCanvas.gameMenuState == MyCanvas.MenuQuit);
		tapTo(400, 330, MyCanvas.GAMEFAIL);
		assertArrayEquals(ranked, MyCanvas.topScore);
	}

	@Test
	public void rankingShowsSavedScores() {
		// Seeds the preference file and keys the ranking is read from.
		RuntimeEnvironment.getApplication().getSharedPreferences("et", 0).edit()
				.putInt("boss0", 50).putInt("boss1", 40).putInt("boss2", 30).putInt("boss3", 20)
				.putInt("boss4", 10).commit();
		menu();
		menuItem(1);
		tapTo(400, 440, MyCanvas.RANKING);
		until(() -> shows(0xff6040a0)); // painted after the scores are loaded
		assertArrayEquals(new int[] { 50, 40, 30, 20, 10 }, MyCanvas.topScore);
		tapTo(750, 430, MyCanvas.MAINMENU);
	}

	@Test
	public void helpAndAboutShowTextAndGoBack() {
		menu();
		menuItem(2);
		tapTo(400, 440, MyCanvas.HELP);
		// Help and about share a text colour; the title's strip row, 2 for help and 3 for about,
		// tells them apart.
		until(() -> shows(0xff3c3b3c) && title(2));
		tapTo(750, 430, MyCanvas.MAINMENU);
		menuItem(3);
		tapTo(400, 440, MyCanvas.ABOUT);
		until(() -> shows(0xff3c3b3c) && title(3));
		tapTo(750, 430, MyCanvas.MAINMENU);
	}

	@Test
	public void gameMenuFreezesPlayAndLeadsToHelpSettingsAndQuit() {
		game();
		// The top-left tap in play opens the game menu, and 300 ms later the score must not have
		// changed.
		tapTo(35, 35, MyCanvas.GAMEMENU);
		int score = MyCanvas.score;
		Play.run(300);
		assertEquals(score, MyCanvas.score);
		// The first game-menu item resumes play.
		tapTo(400, 186, MyCanvas.GAME);
		tapTo(35, 35, MyCanvas.GAMEMENU);
		Play.tap(400, 246);
		until(() -> MyCanvas.gameMenuState == MyCanvas.MenuHelp && title(2));
		Play.tap(750, 430);
		until(() -> MyCanvas.gameMenuState == MyCanvas.MenuOpen);
		// The D-pad moves the cursor and center selects; in settings, left lowers vol_level by one
		// but not below 0.
		Play.key(KeyEvent.KEYCODE_DPAD_DOWN);
		until(() -> MyCanvas.pointGameMenu == MyCanvas.MenuSet);
		Play.key(KeyEvent.KEYCODE_DPAD_CENTER);
		until(() -> MyCanvas.gameMenuState == MyCanvas.MenuSet && shows(0xff909090));
		int level = Sound.vol_level;
		Play.key(KeyEvent.KEYCODE_DPAD_LEFT);
		until(() -> Sound.vol_level == Math.max(level - 1, 0));
		Play.key(KeyEvent.KEYCODE_DPAD_CENTER);
		until(() -> MyCanvas.gameMenuState == MyCanvas.MenuOpen);
		// Quit asks for confirmation: (400, 330) declines and returns to the open menu, while
		// (400, 247) accepts and goes to the main menu.
		Play.tap(400, 307);
		until(() -> MyCanvas.gameMenuState == MyCanvas.MenuQuit);
		Play.tap(400, 330);
		until(() -> MyCanvas.gameMenuState == MyCanvas.MenuOpen);
		Play.tap(400, 307);
		until(() -> MyCanvas.gameMenuState == MyCanvas.MenuQuit);
		tapTo(400, 247, MyCanvas.MAINMENU);
	}

	@Test
	public void soundFollowsToggleInPlayAndVolumeStaysInRange() {
		game();
		assertTrue(Sound.music.isPlaying());
		// The top-right button toggles the music during play.
		Play.tap(765, 36);
		until(() -> !Sound.music.isPlaying());
		Play.tap(765, 36);
		until(() -> Sound.music.isPlaying());
		AudioManager audio = (AudioManager) Play.activity.getSystemService(android.content.Context.AUDIO_SERVICE);
		tapTo(35, 35, MyCanvas.GAMEMENU);
		MyCanvas.pointGameMenu = MyCanvas.MenuSet;
		Play.key(KeyEvent.KEYCODE_DPAD_CENTER);
		until(() -> MyCanvas.gameMenuState == MyCanvas.MenuSet);
		// One below the maximum, two right presses must stop at the maximum, which shows as 100
		// percent; from 1, two left presses must stop at 0.
		Sound.vol_level = Sound.vol_Max_level - 1;
		Play.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		Play.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		until(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == Sound.vol_Max_level);
		assertEquals(Sound.vol_Max_level, Sound.vol_level);
		assertEquals(100, Sound.volumesetting);
		Sound.vol_level = 1;
		Play.key(KeyEvent.KEYCODE_DPAD_LEFT);
		Play.key(KeyEvent.KEYCODE_DPAD_LEFT);
		until(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 0);
		assertEquals(0, Sound.vol_level);
	}

	@Test
	public void pauseStopsMusicAndTouchResumes() {
		menu();
		// Pausing the activity switches the game to PAUSE and stops the music. After resume, a
		// screen with a black corner and some white waits for a touch.
		Play.controller.pause();
		assertEquals(MyCanvas.PAUSE, MyCanvas.mainState);
		assertFalse(Sound.music.isPlaying());
		Play.run(1000);
		Play.controller.resume();
		until(() -> frame().getPixel(10, 10) == 0xff000000 && shows(0xffffffff));
		tapTo(400, 240, MyCanvas.MAINMENU);
		until(() -> Sound.music.isPlaying());
	}

	@Test
	public void exitAsksThenCancelKeepsAndConfirmEnds() {
		menu();
		// Back asks to exit; cancel keeps the activity running, and the menu's last item asks
		// again.
		Play.back();
		AlertDialog ask = dialog("提示");
		assertEquals("是否退出游戏？", shadowOf(ask).getMessage().toString());
		Play.click("取消");
		noDialog();
		assertFalse(Play.activity.isFinishing());
		Play.tap(150, 440);
		until(() -> MyCanvas.pointMainMenu == 4);
		Play.tap(400, 440);
		dialog("提示");
		// This security manager turns System.exit into an exception, so the confirmed exit can be
		// observed without ending the test JVM; checkPermission allows everything else.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			Play.click("确定");
			fail("the game goes on");
		} catch (SecurityException exited) {
			assertEquals("exit 0", exited.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		// Still true after the exception, so finish ran before the exit call.
		assertTrue(Play.activity.isFinishing());
	}

	@Test
	public void trialEndParksPlayAndLocksStartUnlessPaid() {
		// Stores a used trial time 200 below TIME_LIMIT, so the limit is reached shortly after
		// play starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("SP", 0).edit()
				.putLong(IAPChinaMobile.TIME_KEY, IAPChinaMobile.TIME_LIMIT - 200).commit();
		game();
		// When the trial runs out, play is held in the game menu behind the activation dialog.
		state(MyCanvas.GAMEMENU);
		dialog("激活游戏");
		// Purchase answers unpaid, so buying leaves the game locked and resuming asks again.
		Play.click("购买");
		noDialog();
		assertFalse(MyActivity.iap.isPayed(0));
		Play.tap(400, 186);
		dialog("激活游戏");
		Play.click("取消");
		state(MyCanvas.GAMEMENU);
		Play.tap(400, 307);
		until(() -> MyCanvas.gameMenuState == MyCanvas.MenuQuit);
		tapTo(400, 247, MyCanvas.MAINMENU);
		// Starting from the main menu while locked also asks; an unpaid buy keeps the main menu
		// and stores SMS_KEY as false.
		Play.tap(400, 440);
		dialog("激活游戏");
		Play.click("购买");
		Play.run(300);
		assertEquals(MyCanvas.MAINMENU, MyCanvas.mainState);
		assertFalse(Play.activity.getSharedPreferences("SP", 0).getBoolean(IAPChinaMobile.SMS_KEY, true));
	}

	@Test
	public void energyBuyDialogLeavesPlayGoingWhenUnpaidOrCancelled() {
		game();
		// Below full hp, so the energy purchase has something to fill.
		MyCanvas.hp = 100;
		Play.tap(295, 35);
		assertEquals("购买《能量槽满》需要15.0元", shadowOf(dialog("能量槽满")).getMessage().toString());
		assertTrue(MyCanvas.buyFlag);
		// While the dialog shows, the game keeps drawing: the energy bar is bright at x 171 and
		// dark at x 181 on row 26.
		until(() -> frame().getPixel(76 + 95, 26) == 0xffe03030 && frame().getPixel(76 + 105, 26) == 0xff503030);
		Play.click("取消");
		assertFalse(MyCanvas.buyFlag);
		Play.tap(295, 35);
		dialog("能量槽满");
		Play.click("购买");
		assertFalse(MyCanvas.buyFlag);
		// An unpaid buy must not raise hp, and the score must keep rising, proving play went on.
		assertTrue("hp " + MyCanvas.hp, MyCanvas.hp <= 100);
		int score = MyCanvas.score;
		until(() -> MyCanvas.score > score);
	}
}
