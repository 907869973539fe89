/*
 * Rule-level tests run on an activity built by Play.create, with resources loaded and a scene
 * built but no game thread. Each call therefore runs once, and its result is checked directly on
 * the shared statics. Before each test the actor is set running and the enemy pool is emptied, so
 * the only enemies present are the ones a test sets up itself.
 */
package July.paper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The rules the jobs rest on, on a created game whose thread is not running. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {
	Actor actor;

	@Before
	public void scene() {
		Play.create();
		MyCanvas.loadGameRes();
		MyCanvas.initScene();
		actor = MyCanvas.actor;
		actor.changeStatus(Actor.ACTION_RUN);
		// Kills every pooled enemy, so the only collisions are those a test arranges.
		for (Enemy e : Enemy.enemy) {
			e.isAlive = false;
		}
	}

	@After
	public void stop() throws InterruptedException {
		Play.end();
	}

	static boolean played(int sound) {
		return shadowOf(Sound.pool).wasResourcePlayed(sound);
	}

	@Test
	public void paiMingInsertsBelowEqualsAndDropsTheLast() {
		MyCanvas.topScore = new int[] { 50, 40, 30, 20, 10 };
		// 35 goes in below 40 and pushes 10 off the end; 50 goes below the equal 50; 99 takes the
		// top; 30, below the last entry 35, changes nothing.
		MyCanvas.paiMing(35);
		assertArrayEquals(new int[] { 50, 40, 35, 30, 20 }, MyCanvas.topScore);
		MyCanvas.paiMing(50);
		assertArrayEquals(new int[] { 50, 50, 40, 35, 30 }, MyCanvas.topScore);
		MyCanvas.paiMing(99);
		assertArrayEquals(new int[] { 99, 50, 50, 40, 35 }, MyCanvas.topScore);
		MyCanvas.paiMing(30);
		assertArrayEquals(new int[] { 99, 50, 50, 40, 35 }, MyCanvas.topScore);
	}

	@Test
	public void getAngleCoversAxesDiagonalsAndSectors() {
		// Pins the angle result for each axis direction, the diagonals and mixed directions; both
		// (0, 0) and (5, 0) give 0.
		assertEquals(0, Bullet.getAngle(0, 0));
		assertEquals(10, Bullet.getAngle(0, -5));
		assertEquals(30, Bullet.getAngle(0, 5));
		assertEquals(20, Bullet.getAngle(-5, 0));
		assertEquals(0, Bullet.getAngle(5, 0));
		assertEquals(35, Bullet.getAngle(3, 3));
		assertEquals(15, Bullet.getAngle(-3, -3));
		assertEquals(6, Bullet.getAngle(3, -4));
		assertEquals(34, Bullet.getAngle(3, 4));
		assertEquals(26, Bullet.getAngle(-3, 4));
	}

	@Test
	public void bulletAimsAtTheEnemyAheadAndKillsItWithAnEffect() {
		Enemy target = Enemy.enemy[0];
		// An enemy 300 ahead of the actor and 100 above it, so the shot must travel right and up,
		// with negative y speed.
		target.init(actor.x + 300, actor.y - 100, 0);
		Bullet.shoot();
		Bullet shot = Bullet.bullet[0];
		assertTrue(shot.speedX > 0 && shot.speedY < 0);
		// Up to 20 bullet steps for the shot to reach the enemy and kill it.
		for (int i = 0; i < 20 && target.isAlive; i++) {
			Bullet.updateBullet();
		}
		assertFalse(target.isAlive);
		assertFalse(shot.isAlive);
		assertTrue(Effect.effect[0].isAlive);
	}

	@Test
	public void jumpDoubleJumpAndFlyCostingHp() {
		actor.speedY = 0;
		// Each input(5, 5) advances one stage: a jump at speed -40 with sound2, a double jump at
		// -32 with sound5, then flight with sound6 costing 1 hp out of 193.
		actor.input(5, 5);
		assertEquals(Actor.ACTION_JUMP, actor.status);
		assertEquals(-40, actor.speedY);
		assertTrue(played(R.raw.sound2));
		actor.input(5, 5);
		assertEquals(Actor.ACTION_DOUBLEJUMP, actor.status);
		assertEquals(-32, actor.speedY);
		assertTrue(played(R.raw.sound5));
		actor.input(5, 5);
		assertEquals(Actor.ACTION_FLY, actor.status);
		assertTrue(played(R.raw.sound6));
		assertEquals(192, MyCanvas.hp);
		assertTrue(Actor.flyPress);
		// Each further input(0, 5) in flight costs 1 hp; at hp 1 it reaches 0 and flyPress ends.
		actor.input(0, 5);
		assertEquals(191, MyCanvas.hp);
		MyCanvas.hp = 1;
		actor.input(0, 5);
		assertEquals(0, MyCanvas.hp);
		assertFalse(Actor.flyPress);
	}

	@Test
	public void enemyContactHurtsKnocksDownOrDiesWhenFast() {
		Enemy e = Enemy.enemy[0];
		// Contact from 4 below costs 25 hp (193 to 168) and sets the hurt status with wudiCount
		// 12; input(5, 0) then leaves the status unchanged.
		e.init(actor.x, actor.y + 4, 0);
		e.collideActor();
		assertEquals(168, MyCanvas.hp);
		assertEquals(Actor.ACTION_HURT, actor.status);
		assertEquals(12, Actor.wudiCount);
		actor.input(5, 0);
		assertEquals(Actor.ACTION_HURT, actor.status);
		MyCanvas.hp = 10;
		actor.changeStatus(Actor.ACTION_RUN);
		// With hp 10 the 25-point hit leaves hp at 0, not negative.
		e.collideActor();
		assertEquals(0, MyCanvas.hp);

		actor.changeStatus(Actor.ACTION_RUN);
		// A type 3 enemy 10 above the actor dies on contact, and the actor switches to ACTION_BANG
		// with speedX 0.
		e.init(actor.x, actor.y, 3);
		e.y = actor.y - 10;
		e.collideActor();
		assertFalse(e.isAlive);
		assertEquals(Actor.ACTION_BANG, actor.status);
		assertEquals(0, actor.speedX);

		actor.changeStatus(Actor.ACTION_RUN);
		MyCanvas.hp = 100;
		// With the speed boost on, contact kills the enemy, starts an effect and costs no hp.
		Prop.fastFlag = true;
		e.init(actor.x, actor.y + 4, 1);
		e.collideActor();
		assertFalse(e.isAlive);
		assertEquals(100, MyCanvas.hp);
		assertTrue(Effect.effect[0].isAlive);
	}

	@Test
	public void propsAppearOverNewPlatformsAndArePickedUpAndRunOut() {
		boolean placed = false;
		// Each move of lastX acts as a new platform with a one-in-four chance, so 100 tries all
		// miss with odds 0.75^100, about 3e-13.
		for (int i = 0; i < 100 && !placed; i++) {
			Map.lastX += 500;
			Map.flatY = 123;
			Prop.updateProp();
			for (Prop p : Prop.prop) {
				placed |= p.isAlive && p.x == Map.lastX && p.y == 123;
			}
		}
		assertTrue(placed);

		Prop fast = Prop.prop[0];
		fast.isAlive = true;
		fast.type = Prop.FAST;
		fast.x = actor.x;
		// Placed 40 above the actor so the two boxes overlap on this update.
		fast.y = actor.y - 40;
		Prop.updateProp();
		assertFalse(fast.isAlive);
		assertTrue(Prop.fastFlag);
		assertEquals(Actor.usualSpeed * 2, actor.speedX);
		assertTrue(Prop.messageCount > 0);
		// With one frame of boost left, the next actor update ends it and restores usualSpeed.
		Prop.fastCount = 1;
		actor.updateActor();
		assertFalse(Prop.fastFlag);
		assertEquals(Actor.usualSpeed, actor.speedX);

		fast.isAlive = true;
		fast.type = Prop.SPRING;
		Prop.updateProp();
		assertTrue(Prop.springFlag);
		actor.changeStatus(Actor.ACTION_RUN);
		// Spring jumps are 1.5 times the normal ones: -60 instead of -40, and -48 instead of -32.
		actor.changeStatus(Actor.ACTION_JUMP);
		assertEquals(-60, actor.speedY);
		actor.changeStatus(Actor.ACTION_DOUBLEJUMP);
		assertEquals(-48, actor.speedY);
		Prop.springCount = 1;
		actor.updateActor();
		assertFalse(Prop.springFlag);

		fast.isAlive = true;
		// 200 left of screenX is past the 124 margin, so the prop is retired.
		fast.x = Map.screenX - 200;
		Prop.updateProp();
		assertFalse(fast.isAlive);
	}

	@Test
	public void fallingBelowTheScreenEndsTheRun() {
		MyCanvas.mainState = MyCanvas.GAME;
		// y 700 lies below the 480-high screen, so one update ends the run, stops the actor and
		// plays sound1.
		actor.y = 700;
		actor.updateActor();
		assertEquals(MyCanvas.GAMEFAIL, MyCanvas.mainState);
		assertEquals(0, actor.speedX);
		assertTrue(played(R.raw.sound1));
	}

	@Test
	public void trialClockAddsUpCapsAndSurvivesARestart() {
		IAPChinaMobile iap = MyActivity.iap;
		// 100000 of used time is under the limit. Saved and recreated, it returns as the
		// summation. Another 90000 passes TIME_LIMIT, which caps the summation, and the cap
		// survives a further restart.
		iap.consumingTime = 100000;
		assertFalse(iap.isTimeUp());
		iap.saveTime();
		Play.create();
		iap = MyActivity.iap;
		assertEquals(100000, iap.consumingTimeSummation);
		iap.consumingTime = 90000;
		assertTrue(iap.isTimeUp());
		assertEquals(IAPChinaMobile.TIME_LIMIT, iap.consumingTimeSummation);
		assertFalse(iap.isPayed(0));
		Play.create();
		assertEquals(IAPChinaMobile.TIME_LIMIT, MyActivity.iap.consumingTimeSummation);
	}

	@Test
	public void billingUnpaidLocksAndPaidUnlocksAndFillsEnergy() {
		IAPChinaMobile iap = MyActivity.iap;
		// Unpaid answers clear buyFlag and leave hp and the lock as they were; once paid, item 1
		// fills hp to 193 with sound3, and item 0 unlocks the game, which stays unlocked after a
		// restart.
		MyCanvas.buyFlag = true;
		MyCanvas.hp = 50;
		iap.buy(0);
		iap.buy(1);
		assertFalse(MyCanvas.buyFlag);
		assertFalse(iap.isPayed(0));
		assertEquals(50, MyCanvas.hp);

		Purchase.answerPaid(true);
		iap.buy(1);
		assertEquals(193, MyCanvas.hp);
		assertTrue(played(R.raw.sound3));
		assertFalse(iap.isPayed(0));
		iap.buy(0);
		assertTrue(iap.isPayed(0));
		Play.create();
		assertTrue(MyActivity.iap.isPayed(0));
	}

	@Test
	public void scoresAndFlagSurviveARestart() {
		// Saved as "boss", then reloaded after Play.create has reset topScore to zeros and
		// isFirstGame to true, so matching values prove the preferences kept them.
		MyCanvas.topScore = new int[] { 5, 4, 3, 2, 1 };
		MyCanvas.others.saveGame("boss");
		MyCanvas.isFirstGame = false;
		MyCanvas.others.saveFlg("boss");
		Play.create();
		MyCanvas.isFirstGame = true;
		MyCanvas.others.loadGame("boss");
		MyCanvas.others.loadFlag("boss");
		assertArrayEquals(new int[] { 5, 4, 3, 2, 1 }, MyCanvas.topScore);
		assertFalse(MyCanvas.isFirstGame);
	}

	@Test
	public void cursorsWrapAndRandomCoversBothEnds() {
		Others o = MyCanvas.others;
		// Forward from 4 in 0..4 wraps to 0; backward from 0 in 0..3 wraps to 3.
		assertEquals(0, o.pointMoveAddCyc(0, 4, 4));
		assertEquals(3, o.pointMoveAddCyc(0, 4, 2));
		assertEquals(3, o.pointMoveDecreaseCyc(0, 3, 0));
		assertEquals(1, o.pointMoveDecreaseCyc(0, 3, 2));
		boolean[] seen = new boolean[4];
		// 1000 draws from 0..3 miss a value with odds of about 4 × 0.75^1000, far too small to
		// occur.
		for (int i = 0; i < 1000; i++) {
			seen[Others.createRandom(0, 3)] = true;
		}
		assertArrayEquals(new boolean[] { true, true, true, true }, seen);
	}

	@Test
	public void musicFollowsTheToggleAndVolumeScales() {
		Sound.musicStartFlag = false;
		Sound.startMusic(MyCanvas.MAINMENU);
		assertFalse(Sound.music.isPlaying());
		Sound.musicStartFlag = true;
		Sound.startMusic(MyCanvas.MAINMENU);
		// The second start is skipped by the isPlaying check.
		Sound.startMusic(MyCanvas.MAINMENU);
		assertTrue(Sound.music.isPlaying());
		Sound.stopMusic();
		assertFalse(Sound.music.isPlaying());
		Sound.setVolume(Sound.vol_Max_level / 2);
		// Integer percentage, e.g. level 5 of a maximum of 10 gives 50.
		assertEquals(Sound.vol_Max_level / 2 * 100 / Sound.vol_Max_level, Sound.volumesetting);
		Sound.setVolume(0);
		assertEquals(0, Sound.volumesetting);
	}

	@Test
	public void graphicsClipsAnchorsMirrorsAndRestoresUnscaled() {
		Bitmap b = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		Graphics g = new Graphics();
		// null is accepted without saving. The real canvas is saved once, so the restore after
		// scale(2, 2) returns to 1:1, and the pixel checks below use screen units.
		g.setCanvas(null);
		g.setCanvas(c);
		c.scale(2, 2);
		g.restore();
		g.save();
		g.setColor(0xffff0000);
		// The 5x5 clip at (10, 10) limits the 100x100 fill; widening the clip later works because
		// each call clips inside its own save and restore.
		g.setClip(10, 10, 5, 5);
		g.fillRect(0, 0, 100, 100);
		assertEquals(0xffff0000, b.getPixel(12, 12));
		assertEquals(0, b.getPixel(20, 20));
		g.setClip(0, 0, 800, 480);
		g.fillRect(0, 0, 100, 100);
		assertEquals(0xffff0000, b.getPixel(99, 99));
		assertEquals(0, b.getPixel(101, 101));

		Bitmap img = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		img.eraseColor(0xff00ff00);
		for (int x = 0; x < 10; x++) {
			for (int y = 0; y < 10; y++) {
				img.setPixel(x, y, 0xff0000ff);
			}
		}
		// BOTTOM|RIGHT puts the 20x10 image's bottom-right corner at (400, 300), so its top-left
		// is (380, 290): blue covers x 380 to 389 and green covers x 390 to 399.
		g.drawImage(img, 400, 300, Graphics.BOTTOM | Graphics.RIGHT);
		assertEquals(0xff0000ff, b.getPixel(382, 295));
		assertEquals(0xff00ff00, b.getPixel(398, 295));
		// trans 1 mirrors the region left-right about its centre, so at (200, 200) green comes
		// first (x 200 to 209) and blue second.
		Others.drawClip(g, new short[] { 0, 0, 20, 10 }, 200, 200, 1, img);
		assertEquals(0xff00ff00, b.getPixel(202, 205));
		assertEquals(0xff0000ff, b.getPixel(218, 205));

		g.setColor(0xff000000);
		g.setTextSize(30);
		// TOP|HCENTER puts the text's top at y 100 around x 600: row 98 must have no black and row
		// 110 some black.
		g.drawString("HHH", 600, 100, Graphics.TOP | Graphics.HCENTER);
		boolean below = false;
		for (int x = 560; x < 640; x++) {
			assertNotEquals(0xff000000, b.getPixel(x, 98));
			below |= b.getPixel(x, 110) == 0xff000000;
		}
		assertTrue(below);
	}
}
