/*
 * Runs a running-and-jumping game on an Android SurfaceView, driven by a thread that loops
 * input(), update() and paint() about every 50 ms and branches on the static mainState byte. Key
 * and touch callbacks turn events into virtual keys in the shared Key array, or act directly on
 * hit rectangles built in surfaceChanged. input() hands each frame's key to the routine for the
 * current state, and those routines move between screens through changeMainState, which first
 * decodes the bitmaps the new screen's draw routine needs. Drawing works in an 800x480 logical
 * space scaled to the real surface by rate_x and rate_y, and most state is static so other game
 * classes can share it.
 */
package July.paper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * One view holds the whole game: screen state machine, input translation, frame loop and
 * per-screen drawing. Nearly every member is static, so only one game can exist per process.
 */
public class MyCanvas extends SurfaceView implements Runnable,
		SurfaceHolder.Callback, GestureDetector.OnGestureListener {
	/**
	 * Values stored in mainState, one per screen; update(), input() and paint() each switch on
	 * them.
	 */
	final static byte	LOGO = 0;
	final static byte	SOUND = 1;
	final static byte	ANYKEY = 2;
	final static byte	MAINMENU = 3;
	final static byte	OPTION = 4;
	final static byte	HELP = 5;
	final static byte	ABOUT = 6;
	final static byte	QUIT = 7;
	final static byte	GAME = 8;
	final static byte	PAUSE = 9;
	final static byte	LOADING = 10;
	final static byte	GAMEMENU = 11;
	final static byte	COVERCONFIRM = 12;
	final static byte	NORECORD = 13;
	final static byte	RANKING = 14;
	final static byte	GAMEFAIL = 15;
	final static byte	GAMEWIN = 16;
	final static byte	PRELUDE = 17;
	/************************屏幕宽与高*****************************/
	final  static int SCREEN_W = 800;
	/**
	 * With SCREEN_W, the logical resolution all drawing coordinates use; surfaceChanged derives
	 * rate_x and rate_y from the real surface size against these two values.
	 */
	final  static int SCREEN_H = 480;
	/************************虚拟按键定义*****************************/
	final static byte KEY_NONE = 0;
	/**
	 * Virtual keys produced by getKeyTransform; KEY_NONE (0) means no key, so any other value
	 * counts as a press where code tests against KEY_NONE.
	 */
	final static byte KEY_UP = 1;
	final static byte KEY_DOWN = 2;
	final static byte KEY_LEFT = 3;
	final static byte KEY_RIGHT = 4;
	final static byte KEY_LEFT_BUTTON = 5;
	final static byte KEY_RIGHT_BUTTON = 6;

	final static byte KEY_0 = 7;
	final static byte KEY_1 = 8;
	final static byte KEY_3 = 9;
	final static byte KEY_9 = 10;
	final static byte KEY_7 = 14;

	final static byte KEY_CODE_POUND = 11;
	final static byte KEY_CODE_STAR = 12;
	final static byte KEY_OTHERS = 13;

	public static Resources res;
	/*************************双缓冲机制*****************************/
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Game loop thread; startThread creates it at most once, even if surfaceCreated is called
	 * again.
	 */
	public Thread thread;
	public Graphics g = new Graphics();
	public static boolean	runningFlag=false;
	/*************************各种状态变量*****************************/
	static byte 	mainState;
	/**
	 * Screen to return to when a PAUSE ends; hideNotify fills it and the PAUSE branches of input
	 * and onTouchEvent restore it.
	 */
	static byte 	tempState;
	static volatile boolean 	stop;
	static int 		realWidth;
	static int 		realHeight;
	/**************************按键处理******************************/
	static int[] Key = new int[4];
	/**
	 * Key above has four slots: writers set both 2 (press) and 3 (held); input() copies them to 1
	 * and 0 and clears 2, so Key[1] holds a press for one frame while Key[0] lasts until a release
	 * clears Key[3]. keyCode keeps the raw code from keyPressed, which inputSound checks.
	 */
	static int keyCode;
	/*************************各种场景对象*****************************/
	static Others 	others = new Others();
	static Actor 	actor = new Actor();

	/******************************menu********************************/
	final static byte MenuOpen = 0;
	/**
	 * Sub-screens of the in-game menu, kept in gameMenuState; inputGameMenu also compares the
	 * cursor pointGameMenu against them, so cursor row n opens the sub-screen with value n.
	 */
	final static byte MenuSet = 1;
	final static byte MenuHelp = 2;
	final static byte MenuQuit = 3;

	private GestureDetector gestureScanner;

	/**
	 * Negative codes for arrows and soft keys, plus ASCII digit, star and pound codes below, are
	 * the raw codes getKeyTransform understands; onKeyDown turns D-pad keys into these before
	 * translating.
	 */
	public final static byte KEY_UP_ARROW	= -1;
	public final static byte KEY_DOWN_ARROW = -2;
	public final static byte KEY_LEFT_ARROW = -3;
	public final static byte KEY_RIGHT_ARROW = -4;

	public final static byte KEY_SOFTKEY1 = -6;
	public final static byte KEY_SOFTKEY2 = -7;
	public final static byte KEY_SOFTKEY3 = -5;


	public final static int		KEY_NUM0 = 48;
	public final static int		KEY_NUM1 = 49;
	public final static int		KEY_NUM2 = 50;
	public final static int		KEY_NUM3 = 51;
	public final static int		KEY_NUM4 = 52;
	public final static int		KEY_NUM5 = 53;
	public final static int		KEY_NUM6 = 54;
	public final static int		KEY_NUM7 = 55;
	public final static int		KEY_NUM8 = 56;
	public final static int		KEY_NUM9 = 57;
	public final static int		KEY_STAR = 42;
	public final static int		KEY_POUND = 35;

	/**
	 * Surface-to-logical scale factors, e.g. a 1600x960 surface gives 2.0 on both axes;
	 * calcRateX/Y and the canvas scale in paint use them.
	 */
	static float 	rate_x;
	static float 	rate_y;
	/**
	 * Hit areas in real surface pixels, matching the raw coordinates of MotionEvent; all are null
	 * until surfaceChanged runs.
	 */
	static Rect 	screenFull;
	static Rect 	screenLeftButton;
	static Rect 	screenRightButton;
	static Rect 	musicRect;
	static Rect 	gameMusicRect;
	static Rect 	gmButton;
	static Rect 	mainmenuLeft;
	static Rect 	mainmenuRight;
	static Rect 	mainmenuRect;
	static Rect 	gmRect0;
	static Rect 	gmRect1;
	static Rect 	gmRect2;
	static Rect 	gameRect0;
	static Rect 	gameRect1;
	static Rect 	gmQuit0;
	static Rect 	gmQuit1;
	static Rect 	buyRect;

	/**
	 * Saves Resources in the static res field that createImage uses, prepares sound, registers for
	 * surface callbacks so the loop starts in surfaceCreated, and begins on the ANYKEY screen,
	 * which decodes its bitmaps at once.
	 */
	public MyCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
		res = context.getResources();
		Sound.loadMusic(0);
		Sound.initEffectSounds();
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		setKeepScreenOn(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		gestureScanner = new GestureDetector(this);
		MyObject.canvas = this;
		Sound.getCurrentVol();
		changeMainState(ANYKEY);
	}


	/**
	 * Returns null when decoding throws; the error is only printed, so callers that draw the
	 * result get no other signal.
	 */
	public static Bitmap createImage(int id) {
		Bitmap bit = null;
		try {
			bit = BitmapFactory.decodeResource(res, id);
		} catch (Exception e) {
			System.out.println("createImage error = "+e+id);
		}
		return bit;
	}
	
	/**
	 * Stores the raw code for inputSound and posts the translated key as both a new press and a
	 * held key.
	 */
	public void keyPressed(int keyCode) {
		MyCanvas.keyCode = keyCode;
		Key[3] = Key[2] = getKeyTransform(keyCode);

	}

	/**
	 * Clears both the press and held slots, so a press not yet consumed by input() is also
	 * dropped; the argument is ignored.
	 */
	public void keyReleased(int key) {
		Key[3] = Key[2] = KEY_NONE;
		keyCode = 0;
	}

	/**
	 * Back exits through the purchase helper and reports the event as handled. D-pad keys are
	 * mapped to the same virtual keys as the arrow and soft-key codes, and the event still goes to
	 * the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyActivity.iap.exit();
			result = true;
		} else {

			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					Key[3] = Key[2] = getKeyTransform(KEY_UP_ARROW);
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					Key[3] = Key[2] = getKeyTransform(KEY_DOWN_ARROW);
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					Key[3] = Key[2] = getKeyTransform(KEY_LEFT_ARROW);
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					Key[3] = Key[2] = getKeyTransform(KEY_RIGHT_ARROW);
					break;
				case KeyEvent.KEYCODE_DPAD_CENTER:
					Key[3] = Key[2] = getKeyTransform(KEY_SOFTKEY1);
					break;
			}
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Any key release clears the virtual key, whichever key it was.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		keyReleased(0);
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Only ACTION_DOWN acts; the checks run in order on the same event, and a check that changes
	 * mainState affects the later checks, e.g. tapping gmRect0 in the open game menu switches to
	 * GAME and so skips the soft-button block below.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		onTouchX = (int) event.getX();
		onTouchY = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if(mainState == MAINMENU) {
				// The music toggle flips the flag and starts or stops the main menu track at once,
				// before any key handling.
				if (musicRect.contains(onTouchX, onTouchY)) {
					Sound.musicStartFlag = !Sound.musicStartFlag;
					if (Sound.musicStartFlag) {
						Sound.startMusic(MAINMENU);
						Sound.setVolume(Sound.currentVol);

					} else {
						Sound.stopMusic();
					}
				}
				if(mainmenuLeft.contains(onTouchX, onTouchY)) {
					Key[3] = Key[2] = getKeyTransform(KEY_LEFT_ARROW);
				}
				if(mainmenuRight.contains(onTouchX, onTouchY)) {
					Key[3] = Key[2] = getKeyTransform(KEY_RIGHT_ARROW);
				}
				if(mainmenuRect.contains(onTouchX, onTouchY)) {
					Key[3] = Key[2] = getKeyTransform(KEY_SOFTKEY1);
				}
			}
			if(mainState == ANYKEY) {
				// On the press-any-key screen a tap anywhere acts as soft key 3, which translates
				// to the left button; input() then treats any nonzero key as a press.
				if(screenFull.contains(onTouchX, onTouchY)) {
					Key[3] = Key[2] = getKeyTransform(KEY_SOFTKEY3);
				}
			}
			if(mainState == GAME) {
				if (gameMusicRect.contains(onTouchX, onTouchY)) {
					Sound.musicStartFlag = !Sound.musicStartFlag;
					if (Sound.musicStartFlag) {
						Sound.startMusic(MAINMENU);
						Sound.setVolume(Sound.currentVol);
					} else {
						Sound.stopMusic();
					}
				}
				// While the tutorial slides show, a tap anywhere acts as the left button to
				// advance them; the in-game buttons below work only after the tutorial ends.
				if(caozuoFlag) {
					if(screenFull.contains(onTouchX, onTouchY)) {
						Key[3] = Key[2] = getKeyTransform(KEY_SOFTKEY3);
					}
				}
				else {
					if (gmButton.contains(onTouchX, onTouchY)) {
						// Saves play time before opening the in-game menu, which pauses updateGame
						// since it only runs in GAME.
						MyActivity.iap.saveTime();
						changeMainState(GAMEMENU);
						changeGameMenuState(MenuOpen);
					}
					if(buyRect.contains(onTouchX, onTouchY)) {
						buyFlag = true;
						MyActivity.iap.buyDialogShow(1);
					}
					if(gameRect0.contains(onTouchX, onTouchY)) {
						Key[3] = Key[2] = getKeyTransform(KEY_SOFTKEY1);
					}
					if(gameRect1.contains(onTouchX, onTouchY)) {
						// Fires only with ammo left and a free bullet slot; the loop stops at the
						// first dead bullet, so one tap spends one bullet, e.g. bulletNum 3
						// becomes 2.
						if(bulletNum > 0) {
							for(int i=0; i<Bullet.bullet.length; i++) {
								if(!Bullet.bullet[i].isAlive) {
									bulletNum--;
									Bullet.shoot();
									break;
								}
							}
						}
					}
				}
			}
			if(mainState == GAMEMENU && gameMenuState == MenuQuit) {
				if(gmQuit0.contains(onTouchX, onTouchY)) {
					Key[3] = Key[2] = getKeyTransform(KEY_SOFTKEY1);
				}
				if(gmQuit1.contains(onTouchX, onTouchY)) {
					Key[3] = Key[2] = getKeyTransform(KEY_SOFTKEY2);
				}
			}
			if(mainState == GAMEMENU && gameMenuState == MenuOpen && gameMenuState != MenuQuit) {

				if(gmRect0.contains(onTouchX, onTouchY)) {
					changeMainState(GAME);
				}
				if(gmRect1.contains(onTouchX, onTouchY)) {
					changeGameMenuState(MenuHelp);
				}
				if(gmRect2.contains(onTouchX, onTouchY)) {
					changeGameMenuState(MenuQuit);
				}

			}
			// Screens with no buttons of their own (and game menu sub-screens other than open and
			// quit) get the bottom corner areas as left and right soft keys.
			if((mainState != MAINMENU && mainState != GAMEMENU && mainState != GAME) || (mainState == GAMEMENU && gameMenuState != MenuOpen && gameMenuState != MenuQuit)) {
				if(screenLeftButton.contains(onTouchX, onTouchY)) {
					Key[3] = Key[2] = getKeyTransform(KEY_SOFTKEY1);
				}
				if(screenRightButton.contains(onTouchX, onTouchY)) {
					Key[3] = Key[2] = getKeyTransform(KEY_SOFTKEY2);
				}
			}
			if(mainState == PAUSE) {
				if(screenFull.contains(onTouchX, onTouchY)) {
					// Resuming sets mainState directly, not through changeMainState, so no bitmaps
					// are loaded again; the state-specific music restarts.
					mainState = tempState;
					Sound.startMusic(mainState);
				}
			}
		}
		if(event.getAction()== MotionEvent.ACTION_UP){
			keyReleased(KEY_NONE);
		}
		// GestureDetector returns true from onDown, so a down event is reported as handled and
		// later events of the touch, including ACTION_UP, keep arriving here.
		return gestureScanner.onTouchEvent(event);
	}

	/**
	 * Rebuilds every hit rectangle for the new surface size by scaling logical coordinates.
	 * Example at 1600x960: screenLeftButton spans x 0..200, y 760..960.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		realWidth = width;
		realHeight = height;
		rate_x = (float)width/(float)SCREEN_W;
		rate_y = (float)height/(float)SCREEN_H;

		screenFull = new Rect(0, 0, calcRateX(SCREEN_W), calcRateY(SCREEN_H));
		screenLeftButton = new Rect(0, calcRateY(SCREEN_H-100), calcRateX(100), calcRateY(SCREEN_H));
		screenRightButton = new Rect(calcRateX(SCREEN_W-100), calcRateY(SCREEN_H-100), calcRateX(SCREEN_W), calcRateY(SCREEN_H));
		musicRect = new Rect(0, 0, calcRateX(72), calcRateY(72));
		gameMusicRect = new Rect(calcRateX(SCREEN_W-70), 0, calcRateX(SCREEN_W+2), calcRateY(72));
		mainmenuLeft = new Rect(0, calcRateY(410), calcRateX(300), calcRateY(480));
		mainmenuRight = new Rect(calcRateX(502), calcRateY(410), calcRateX(800), calcRateY(480));
		mainmenuRect = new Rect(calcRateX(290), calcRateY(410), calcRateX(500), calcRateY(480));
		gmButton = new Rect(0, 0, calcRateX(70), calcRateY(70));
		gmRect0 = new Rect(calcRateX(306), calcRateY(157), calcRateX(494), calcRateY(216));
		gmRect1 = new Rect(calcRateX(306), calcRateY(217), calcRateX(494), calcRateY(276));
		gmRect2 = new Rect(calcRateX(306), calcRateY(277), calcRateX(494), calcRateY(337));
		gameRect0 =  new Rect(0, calcRateY(350), calcRateX(130), calcRateY(480));
		gameRect1 =  new Rect(calcRateX(670), calcRateY(350), calcRateX(800), calcRateY(480));
		gmQuit0 = new Rect(calcRateX(363), calcRateY(212), calcRateX(442), calcRateY(282));
		gmQuit1 = new Rect(calcRateX(363), calcRateY(290), calcRateX(442), calcRateY(370));
		buyRect = new Rect(calcRateX(260), calcRateY(0), calcRateX(330), calcRateY(70));

	}

	/**
	 * Truncates toward zero, so a logical 100 at rate 1.333 gives 133.
	 */
	static int calcRateX(int x) {
		return (int)(x* rate_x);
	}

	static int calcRateY(int y) {
		return (int)(y* rate_y);
	}

	/**
	 * Several raw codes share one virtual key: keypad 5, soft key 1 and soft key 3 all give the
	 * left button. Unknown codes give KEY_OTHERS, which is nonzero and so still counts as a key
	 * press.
	 */
	protected byte getKeyTransform(int key) {
		byte keyCode;
		switch (key) {
			case KEY_NUM2:
			case KEY_UP_ARROW:
				keyCode = KEY_UP;
				break;
			case KEY_NUM4:
			case KEY_LEFT_ARROW:
				keyCode = KEY_LEFT;
				break;
			case KEY_NUM6:
			case KEY_RIGHT_ARROW:
				keyCode = KEY_RIGHT;
				break;
			case KEY_NUM8:
			case KEY_DOWN_ARROW:
				keyCode = KEY_DOWN;
				break;
			case KEY_NUM5:
			case KEY_SOFTKEY1:
			case KEY_SOFTKEY3:
				keyCode = KEY_LEFT_BUTTON;
				break;
			case KEY_SOFTKEY2:
				keyCode = KEY_RIGHT_BUTTON;
				break;
			case KEY_POUND:
				keyCode = KEY_CODE_POUND;
				break;
			case KEY_STAR:
				keyCode = KEY_CODE_STAR;
				break;
			case KEY_NUM0:
				keyCode = KEY_0;
				break;
			case KEY_NUM1:
				keyCode = KEY_1;
				break;
			case KEY_NUM3:
				keyCode = KEY_3;
				break;
			case KEY_NUM7:
				keyCode = KEY_7;
				break;
			case KEY_NUM9:
				keyCode = KEY_9;
				break;
			default:
				keyCode = KEY_OTHERS;
				break;
		}
		return keyCode;
	}

	/*************************changeMainState****************************/
	/*****函数功能:改变游戏的主状态
	 *
	 * 参数:byte mainstate 想要切换的状态
	 */
	static void changeMainState(byte mainstate) {
		// mainState is set before loading, so if a decode throws, the catch below logs it and the
		// new screen is still active with whatever bitmaps loaded.
		mainState = mainstate;
		try {
			switch (mainState) {
			case ANYKEY:
				int[] tempId = new int[] { R.drawable.anykey0, R.drawable.anykey1, R.drawable.anykey2, };
				for (int i = 0; i < tempId.length; i++) {
					// Bitmaps are decoded only while their slot is null, so returning to a screen
					// reuses them.
					if(anykey[i]==null){
						anykey[i] = createImage(tempId[i]);
					}
				}
				break;
			case MAINMENU:
				int[] tempId1 = new int[] { R.drawable.m0, R.drawable.m1, R.drawable.m2, R.drawable.m3, R.drawable.m4,
							R.drawable.m5, R.drawable.m6, R.drawable.m7, R.drawable.m8, R.drawable.m9, R.drawable.m10, R.drawable.m11, R.drawable.m12};
				for (int i = 0; i < tempId1.length; i++) {
					if(mainmenu[i]==null){
						mainmenu[i] = createImage(tempId1[i]);
					}
				}
				button = createImage(R.drawable.button);
				loading[0] = createImage(R.drawable.loading0);
				loading[1] = createImage(R.drawable.loading1);

				// The first visit to the main menu always turns music on; later visits start it
				// only if the player left it on, otherwise the track is just loaded.
				if(isFirstMenu) {
					isFirstMenu = false;
					Sound.musicStartFlag = true;
					Sound.startMusic(MAINMENU);
					Sound.setVolume(Sound.currentVol);
				}
				else {
					if (Sound.musicStartFlag) {
						Sound.startMusic(MAINMENU);
						Sound.setVolume(Sound.currentVol);
					}
					else {
						Sound.loadMusic(MAINMENU);
					}
				}
				break;
			case LOADING:
				// Resets the progress sprite to the left edge; drawLoading advances it and moves
				// to GAME once loading is done.
				loadingCount=0;
				if(!others.loadingFlag) {
					others.startThread();
				}
				break;

			case RANKING:	//显示排行榜
				others.loadGame("boss");
				game[10] = createImage(R.drawable.g10);
				if(gamemenu[0] == null) {
					gamemenu[0] = createImage(R.drawable.gm0);
				}
				break;
				
			case GAMEFAIL:	//显示失败菜单
				// Marks the run as failed, so the quit dialog's "no" returns to this screen, then
				// inserts the score into the saved ranking and writes it back.
				failFlag = true;
				others.loadGame("boss");
				paiMing(score);
				others.saveGame("boss");
				break;
			}
		} catch (Exception ex) {
			System.out.println("changeMainState ex = "+ex + "  mainState = "+mainState);
		}
	}
	/**
	 * Progress sprite x position on the loading screen, in logical pixels.
	 */
	static int loadingCount;


	/**
	 * Inserts s into topScore, which is kept in descending order, shifting the lower entries down
	 * and dropping the last. Example: [50,40,30,20,10] with s=35 becomes [50,40,35,30,20]. A score
	 * equal to an entry goes below it, and one not above any entry changes nothing.
	 */
	static void paiMing(int s) {
		int temp1 = 0;
		int temp0 = 0;
		for(int i=0; i<topScore.length; i++) {
			if(s > topScore[i]) {
				temp0 = topScore[i];
				topScore[i] = s;
				for(int j=i+1; j<topScore.length; j++) {
					if(j==i+1) {
						temp1 = topScore[j];
						topScore[j] = temp0;
					}
					else {
						temp0 = topScore[j];
						topScore[j] = temp1;
						temp1 = temp0;
					}
				}
				break;
			}
		}
	}
	
	/*************************GAMELOGO****************************/
	/*****函数功能:
	 *	logo界面更新显示
	 */
	static int logoCount;
	/**
	 * From a zero count the check passes on the first call, so the logo state moves to SOUND after
	 * one frame.
	 */
	static void updateLogo() {
		logoCount++;
		if (logoCount > 0) {
			changeMainState(SOUND);
		}
	}

	/*************************sound****************************/
	static void inputSound(int key) {
		// The first branch also requires the raw code to have been soft key 1.
		if (key == KEY_LEFT_BUTTON && keyCode == KEY_SOFTKEY1) {
			Sound.startMusic(MAINMENU);
			Sound.setVolume(Sound.vol_level);
			changeMainState(ANYKEY);
		}
		// The right button starts music at volume 0; both choices lead to the ANYKEY screen.
		if (key == KEY_RIGHT_BUTTON) {
			Sound.startMusic(MAINMENU);
			Sound.setVolume(0);
			changeMainState(ANYKEY);
		}

	}
	/**
	 * The sound-choice screen draws only a black fill.
	 */
	static void drawSound(Graphics g) {
		g.setColor(0xff000000);
		g.fillRect(0, 0, SCREEN_W, SCREEN_H);
	}

	/*************************Mainmenu****************************/
	/*****函数功能:显示主菜单,处理主菜单的消息
	 *
	 */
	static void drawMainMenu(Graphics g) {
		g.setClip(0, 0, SCREEN_W, SCREEN_H);

		// Bobs the title image by 3 logical pixels per frame and reverses once the offset reaches
		// 18 either way, giving a swing between -18 and 18.
		if(upOrDown)
			menuUd -= 3;
		else
			menuUd += 3;
		if(Math.abs(menuUd)>=18)
			upOrDown = !upOrDown;
		g.drawImage(anykey[0], 400, 47+menuUd, Graphics.TOP | Graphics.HCENTER);
		// mainmenu[0] is a strip of five stacked labels; the row at the cursor index is the one
		// shown.
		int i = mainmenu[0].getHeight()/5;
		others.drawClip(g, 0, pointMainMenu*i, mainmenu[0].getWidth(), mainmenu[0].getHeight()/5, 297, 419, mainmenu[0]);
		g.restore();
		g.save();
		// Scaling is applied again after the restore and save above, with bitmap filtering, before
		// the music icon and arrows are drawn.
		g.c.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.FILTER_BITMAP_FLAG|Paint.ANTI_ALIAS_FLAG));
		g.c.scale(MyCanvas.rate_x, MyCanvas.rate_y);
		if(Sound.musicStartFlag) {
			g.drawImage(mainmenu[3], 7, 7, Graphics.LEFT|Graphics.TOP);
		}
		else {
			g.drawImage(mainmenu[4], 6, 6, Graphics.LEFT|Graphics.TOP);
		}
		// The two arrows shift 3 pixels outward for half of every 10-frame cycle, so they pulse.
		if(flash_count(10)<5) {
			g.drawImage(mainmenu[2], 502, 428, Graphics.LEFT|Graphics.TOP);
			g.drawImage(mainmenu[1], 252, 428, Graphics.LEFT|Graphics.TOP);
		}
		else {
			g.drawImage(mainmenu[2], 505, 428, Graphics.LEFT|Graphics.TOP);
			g.drawImage(mainmenu[1], 249, 428, Graphics.LEFT|Graphics.TOP);
		}
	}

	static int pointMainMenu;
	/**
	 * The cursor wraps over the five entries 0..4, matching the five label rows of mainmenu[0].
	 */
	static void inputMainMenu(int key) {
		switch (key) {
		case KEY_LEFT:
			pointMainMenu = others.pointMoveDecreaseCyc(0, 4, pointMainMenu);
			break;
		case KEY_RIGHT:
			pointMainMenu = others.pointMoveAddCyc(0, 4, pointMainMenu);
			break;
		case KEY_LEFT_BUTTON:
			switch (pointMainMenu) {
			case 0:
				// After the trial time runs out an unpaid player only gets the purchase dialog;
				// the break leaves the inner switch, so loading does not start.
				if(MyActivity.iap.isTimeUp()){
					if(!MyActivity.iap.isPayed(0)) {
						MyActivity.iap.buyDialogShow(0);
						break;
					}
				}
				pointMainMenu = 0;
				changeMainState(LOADING);
				break;
			case 1:
				changeMainState(RANKING);
				break;
			case 2:
				changeMainState(HELP);
				break;
			case 3:
				changeMainState(ABOUT);
				break;
			case 4:
				MyActivity.iap.exit();
				break;
			}
			break;
		}
	}

	// ***************按钮
	static Bitmap button;
	/**
	 * The button image is anchored to the bottom-right corner of the logical screen.
	 */
	static void buttonDraw(Graphics g) {
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		g.drawImage(button, 788, 468, Graphics.BOTTOM | Graphics.RIGHT);
	}

	// ***************选项
	static void drawOption(Graphics g) {
		// Draws a sound-on icon and a sound-off icon as a slider knob whose x grows 13 pixels per
		// 10 units of Sound.volumesetting.
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		others.drawClip(g, 0, 36, 72, 18, 82, 35, mainmenu[0]);
		g.drawImage(mainmenu[3], 13, 170-8, Graphics.LEFT | Graphics.TOP);
		g.drawImage(mainmenu[4], 36 + Sound.volumesetting / 10 * 13, 170-12,
				Graphics.LEFT | Graphics.TOP);
		buttonDraw(g);
	}

	/**
	 * Left and right step vol_level down and up, clamped to 0..vol_Max_level, and apply it at
	 * once; the right button returns to the main menu.
	 */
	static void inputOption(int key) {
		switch (key) {
		case KEY_LEFT:
			Sound.vol_level--;
			if (Sound.vol_level <= 0)
				Sound.vol_level = 0;
			Sound.setVolume(Sound.vol_level);
			break;
		case KEY_RIGHT:
			Sound.vol_level++;
			if (Sound.vol_level >= Sound.vol_Max_level)
				Sound.vol_level = Sound.vol_Max_level;
			Sound.setVolume(Sound.vol_level);
			break;
		case KEY_RIGHT_BUTTON:
			changeMainState(MAINMENU);
			break;
		}
	}

	// ***************帮助内容
	static String helpStr[] = {
			"本作品是一款生动有趣的奔跑动作类游戏",
			"，您需要操一位身手灵活又贪财的老板，",
			"利用不同的技能和道具不断的跃过各种障",
			"碍，打破自己的最佳成绩。", "游戏中触摸屏幕左下方的按键跳跃，跳跃",
			"后再次触摸此键可二段跳跃，二段跳跃后",
			"长按住此键旋转飞翔（需消耗能量），屏",
			"幕右下方的攻击按键可以发射金币子弹攻",
			"击（需消耗金币子弹），子弹会自动瞄准",
			"锁定命中敌人。", };

	/**
	 * Uses row 2 of the title strip as the heading, then one help line every 32 pixels, centred at
	 * x 400.
	 */
	static void drawHelp(Graphics g) {
		g.setClip(0, 0, SCREEN_W, SCREEN_H);

		others.drawRegion(g, 0, mainmenu[0].getHeight()/5*2, mainmenu[0].getWidth(), mainmenu[0].getHeight()/5,
				400 - 58, 35 + 21, 0, mainmenu[0]);
		g.setColor(0xff3c3b3c);
		for (int i = 0; i < helpStr.length; i++) {
			g.drawString(helpStr[i], 400, i * 32 + 109+44, Graphics.TOP | Graphics.HCENTER);
		}
		buttonDraw(g);
	}

	/**
	 * Only the right button leaves the help screen.
	 */
	static void inputHelp(int key) {
		switch (key) {
		case KEY_RIGHT_BUTTON:
			changeMainState(MAINMENU);
			break;
		}
	}

	/**
	 * Draws s eight times in color1 at each one-pixel neighbour offset, then once in color2 on
	 * top, giving an outlined string.
	 */
	static void fontEffect(Graphics g, String s, int x, int y, int color1,
			int color2, int anchor) {
		g.setColor(color1);
		g.drawString(s, x + 1, y, anchor);
		g.drawString(s, x - 1, y, anchor);
		g.drawString(s, x, y - 1, anchor);
		g.drawString(s, x, y + 1, anchor);
		g.drawString(s, x + 1, y + 1, anchor);
		g.drawString(s, x + 1, y - 1, anchor);
		g.drawString(s, x - 1, y - 1, anchor);
		g.drawString(s, x - 1, y + 1, anchor);
		g.setColor(color2);
		g.drawString(s, x, y, anchor);

	}

	static String aboutStr[] = { "示例游戏工作室",
			"客服电话：000-0000-0000" };

	/**
	 * The heading row comes from pointMainMenu, which is 3 when this screen is entered from the
	 * main menu cursor.
	 */
	static void drawAbout(Graphics g) {
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		int i = mainmenu[0].getHeight()/5;
		others.drawRegion(g, 0, pointMainMenu*i, mainmenu[0].getWidth(), mainmenu[0].getHeight()/5,
				400 - 58, 35 + 21, 0, mainmenu[0]);
		g.setColor(0xff3c3b3c);
		for (int j = 0; j < aboutStr.length; j++) {
			g.drawString(aboutStr[j], 400, j * 32 + 75 + 89,
					Graphics.TOP | Graphics.HCENTER);
		}
		buttonDraw(g);
	}

	/*************************RANKING****************************/
	static void drawRanking(Graphics g) {
		// Each of the five ranking rows shows row j of the mainmenu[11] strip and the score, 60
		// pixels apart.
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		int i = mainmenu[0].getHeight()/5;
		others.drawRegion(g, 0, pointMainMenu*i, mainmenu[0].getWidth(), mainmenu[0].getHeight()/5,
				400 - 58, 35 + 21, 0, mainmenu[0]);
		for(int j=0; j<topScore.length; j++) {
			others.drawRegion(g,0, mainmenu[11].getHeight()*j/5, mainmenu[11].getWidth(), mainmenu[11].getHeight()/ 5, 144,
					22 + 130 + j*60, 0, mainmenu[11]);
			drawNums(g, topScore[j], 420, 25 + 122 +j*60, mainmenu[12]);
		}
		buttonDraw(g);
	}
	
	/*************************QUIT****************************/
	static void drawQuit(Graphics g) {
		// Draws the prompt with yes and no labels in the bottom corners, where the soft-key touch
		// areas sit.
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		g.setColor(0xff3c3b3c);
		g.drawString("是否结束游戏？", 400, 20 + 140, Graphics.TOP
				| Graphics.HCENTER);
		g.drawString("是", 10, 480 - 10, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString("否", 800 - 10, 480 - 10, Graphics.BOTTOM | Graphics.RIGHT);
	}

	/*************************LOADING****************************/
	static Bitmap[] loading = new Bitmap[2];
	/**
	 * The sprite advances 4 pixels a frame while Others is still loading and 20 once it is done.
	 * Once past 800 it stays at 800 until loading ends; with loading already done it leaves for
	 * GAME after 41 frames (820 > 800).
	 */
	static void drawLoading(Graphics g) {
		if(Others.loadingFlag) {
			loadingCount += 4;
		}
		else {
			loadingCount += 20;
		}
		g.drawImage(loading[1], 400, 20+100, Graphics.TOP | Graphics.HCENTER);
		// Picks one of four 107-pixel-wide frames from the flash counter, so the sprite animates
		// while it moves.
		others.drawClip(g, flash_count(4)*107 + 0, 0, 107, 111, loadingCount, 360, loading[0]);
		if (loadingCount > 800) {
			if(Others.loadingFlag) {
				loadingCount = 800;
			}
			else {
				changeMainState(GAME);
			}
		}
	}

	/*************************GAME****************************/

	static Bitmap[] anykey = new Bitmap[3];
	/**
	 * Bitmap slots filled lazily by changeMainState and loadGameRes; indexes match the drawable
	 * names they are loaded from.
	 */
	static Bitmap[] mainmenu = new Bitmap[13];
	static Bitmap[] game = new Bitmap[15];
	static Bitmap[] gamemenu = new Bitmap[3];
	static Bitmap[] caozuo = new Bitmap[6];
	/**
	 * True while the tutorial slides in caozuo are shown; inputGame clears it after the last slide
	 * and frees those bitmaps.
	 */
	static boolean caozuoFlag = true;
	/**
	 * Horizontal offset of the current slide from centre; starts at 0, so the first slide shows
	 * without sliding in.
	 */
	static int caozuoCount;
	static int caozuoIndex;
	static boolean caozuoSlip;
	/**
	 * Last touch position in surface pixels, updated on every touch event.
	 */
	static int onTouchX = -1;
	static int onTouchY = -1;
	static boolean isFirstMenu = true;
	/**
	 * Loads the resources of every game object class, then the tutorial slides only while the
	 * tutorial is still pending, then the HUD and game menu bitmaps not yet loaded.
	 */
	static void loadGameRes() {
		Actor.loadActor(0);
		Enemy.loadEnemy();
		Prop.loadPropRes();
		Map.loadMapRes();
		Bullet.loadBullet();
		Effect.loadEffect();
		Cloud.loadCloudRes();
		if(caozuoFlag) {
			int[] tempId = new int[] { R.drawable.c0, R.drawable.c1, R.drawable.c2, R.drawable.c3, R.drawable.c4, R.drawable.c5};
			for (int i = 0; i < tempId.length; i++) {
				if(caozuo[i]==null){
					caozuo[i] = createImage(tempId[i]);
				}
			}
		}
		int[] tempId1 = new int[] { R.drawable.g0, R.drawable.g1, R.drawable.g2, R.drawable.g3, R.drawable.g4,
				R.drawable.g5, R.drawable.g6, R.drawable.g7, R.drawable.g8, R.drawable.g9, R.drawable.g10,R.drawable.g11, R.drawable.g12, R.drawable.g13, R.drawable.g14};
		for (int i = 0; i < tempId1.length; i++) {
			if(game[i]==null){
				game[i] = createImage(tempId1[i]);
			}
		}
		int[] tempId2 = new int[] { R.drawable.gm0, R.drawable.gm1, R.drawable.gm2};
		for (int i = 0; i < tempId2.length; i++) {
			if(gamemenu[i]==null){
				gamemenu[i] = createImage(tempId2[i]);
			}
		}
	}

	/**
	 * failFlag routes the quit dialog back to the fail screen; buyFlag stops updateGame while the
	 * in-game purchase dialog is open.
	 */
	static boolean failFlag;
	static boolean buyFlag;
	/**
	 * Resets one run: score, full hp, 10 bullets, map scroll and power-up flags. Every prop,
	 * enemy, bullet and effect slot is marked dead, so pooled objects are reused from a clean
	 * state.
	 */
	static void initScene() {
		others.loadFlag("boss");
		score = 0;
		hp = maxHp;
		bulletNum = 10;
		milk = 1;
		Actor.wudiCount = 0;
		Map.lastX = 0;
		Map.screenX = 0;
		failFlag = false;	
		buyFlag = false;
		Prop.fastFlag = false;
		Prop.springFlag = false;
		actor.init();
		Map.createFlat(true);
		for(int i=0; i<Prop.prop.length; i++) {
			Prop.prop[i].isAlive = false;
		}
		for(int i=0; i<Enemy.enemy.length; i++) {
			Enemy.enemy[i].isAlive = false;
		}
		for(int i=0; i<Bullet.bullet.length; i++) {
			Bullet.bullet[i].isAlive = false;
		}
		for(int i=0; i<Effect.effect.length; i++) {
			Effect.effect[i].isAlive = false;
		}
	}

	/**
	 * Draw order sets layering: clouds and map first, then props, enemies and bullets, the HUD,
	 * the actor over the HUD, then messages and effects on top.
	 */
	static void drawGame(Graphics g) {
		g.save();
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		g.restore();
		Cloud.drawCloud(g);
		Map.drawMap(g);
		g.save();
		g.setClip(0, 0, SCREEN_W, SCREEN_H);
		g.restore();
		Prop.drawProp(g);
		Enemy.drawEnemy(g);
		Bullet.drawBullet(g);
		drawStatus(g);
		actor.drawActor(g);
		Prop.drawPropMessage(g);
		Effect.drawEffect(g);
	}

	/**
	 * The game scene is drawn under the current tutorial slide, then scaling is set again before
	 * the slide is drawn.
	 */
	static void drawCaoZuo(Graphics g) {
		drawGame(g);
		g.setClip(0 , 0, SCREEN_W, SCREEN_H);
		g.restore();
		g.save();
		g.c.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.FILTER_BITMAP_FLAG|Paint.ANTI_ALIAS_FLAG));
		g.c.scale(MyCanvas.rate_x, MyCanvas.rate_y);
		
		g.setClip(0 , 0, SCREEN_W, SCREEN_H);
		g.drawImage(caozuo[caozuoIndex], caozuoCount+400, 60, Graphics.HCENTER|Graphics.TOP);
		// Each frame moves the slide 100 pixels left. Idle, it clamps at 0; after a tap it keeps
		// going, and below -800 the next slide starts at +800 and comes in from the right,
		// reaching centre after 8 frames.
		caozuoCount-=100;
		if(caozuoSlip) {
			if(caozuoCount < -800) {
				caozuoSlip = false;
				caozuoCount = 800;
				caozuoIndex++;
			}
		}
		else {
			if(caozuoCount <= 0) {
				caozuoCount = 0;
			}
		}
		// The tap prompt blinks only while a slide rests at centre.
		if(flash_count(10)<5 && caozuoCount == 0) {
			g.drawImage(caozuo[5], 400, 400+20, Graphics.HCENTER|Graphics.TOP);
		}
	}
	
	/*************************GAME-STATUS****************************/
	//status
	//血量条
	static int hp;
	/**
	 * Width in logical pixels of the full health bar; drawStatus clips the filled bar to hp
	 * pixels, so hp 96 shows about half.
	 */
	final static int maxHp = 193;
	static int score;
	static int milk;
	static int bulletNum;
	static int jifeiCount;
	/**
	 * Draws the empty bar, then the full bar clipped to hp pixels wide, then sets scaling again
	 * before drawing the music icon, score, bullet count and a left-corner button image that
	 * changes with the actor's jump state.
	 */
	static void drawStatus(Graphics g) {
		g.setClip(0 , 0, SCREEN_W, SCREEN_H);
		//血量条底
		g.drawImage(game[0], 76, 16, Graphics.LEFT|Graphics.TOP);
		g.setClip(76, 16, hp, SCREEN_H);
		g.drawImage(game[1], 76, 16, Graphics.LEFT|Graphics.TOP);
		
		g.setClip(0 , 0, SCREEN_W, SCREEN_H);
		g.restore();
		g.save();
		g.c.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.FILTER_BITMAP_FLAG|Paint.ANTI_ALIAS_FLAG));
		g.c.scale(MyCanvas.rate_x, MyCanvas.rate_y);
		
		g.setClip(0 , 0, SCREEN_W, SCREEN_H);
		if (Sound.musicStartFlag) {
			g.drawImage(mainmenu[3], 800-mainmenu[3].getWidth()-7, 7, Graphics.LEFT | Graphics.TOP);
		} else {
			g.drawImage(mainmenu[4], 800-mainmenu[4].getWidth()-7-1, 6, Graphics.LEFT | Graphics.TOP);
		}
		//score
		g.drawImage(game[14], 270, 5, Graphics.LEFT|Graphics.TOP);
		// The score is centred a fixed distance left of the music icon, using the digit strip
		// game[4].
		drawNums(g, score, 720-mainmenu[4].getWidth()-7, 18+13, game[4]);
		//ui
		g.drawImage(game[2], 8, 8, Graphics.LEFT|Graphics.TOP);
		//子弹
		g.drawImage(game[5], 393, 14, Graphics.LEFT|Graphics.TOP);
		drawNums(g, bulletNum, 483, 31, game[4]);
		//jifei
		g.drawImage(game[3], 800, 480, Graphics.RIGHT|Graphics.BOTTOM);
		// Double jump and flying share one button image, single jump has its own, and every other
		// status uses the default.
		if(actor.status == Actor.ACTION_DOUBLEJUMP || actor.status == Actor.ACTION_FLY) {
			g.drawImage(game[13], 0, SCREEN_H, Graphics.BOTTOM|Graphics.LEFT);
		}
		else if(actor.status == Actor.ACTION_JUMP) {
			g.drawImage(game[12], 0, SCREEN_H, Graphics.BOTTOM|Graphics.LEFT);
		}
		else{
			g.drawImage(game[6], 0, SCREEN_H, Graphics.BOTTOM|Graphics.LEFT);
		}
		
		g.restore();
		g.save();
	}

	/*************************GAMEFAIL****************************/

	static void drawGameFail(Graphics g) {
		// Shows this run's score and the best ranking entry, which paiMing has already updated on
		// entering this state.
		g.drawImage(game[8], 400, 30, Graphics.TOP|Graphics.HCENTER);
		
		g.drawImage(game[9], 10 + 128, 120+84, Graphics.LEFT|Graphics.TOP);
		drawNums(g, score, 430+10, 121+84, game[11]);
		
		g.drawImage(game[10], 10 + 128, 206+84, Graphics.LEFT|Graphics.TOP);
		drawNums(g, topScore[0], 430+10, 207+84, game[11]);
		
		g.drawImage(game[7], 2, 478, Graphics.LEFT|Graphics.BOTTOM);
		buttonDraw(g);
	}

	/**
	 * The left button starts a new run at once; the right button opens the in-game quit dialog,
	 * and because failFlag is set, "no" there returns here.
	 */
	static void inputGameFail(int key) {
		if(key == KEY_LEFT_BUTTON) {
			initScene();
			changeMainState(GAME);
		}
		if(key == KEY_RIGHT_BUTTON) {
			changeMainState(GAMEMENU);
			changeGameMenuState(MenuQuit);
		}
	}

	/*************************drawNums****************************/
	//画数字
	static void drawNums(Graphics g, int number, int x, int y, Bitmap image) {
		// The image is a strip of ten equal digit glyphs 0..9, so each glyph is one tenth of its
		// width.
		int w = image.getWidth()/10;
		int h = image.getHeight();
		// Negative numbers draw nothing.
		if(number<0) {
			return;
		}
		else{
			String tempNum = String.valueOf(number);
			for(int i = 0; i < tempNum.length(); i++) {
				// Digits are centred on x: for 123 with 20-pixel glyphs the shift is (2*20)>>1 =
				// 20, so digits land at x-20, x and x+20.
				Others.drawRegion(g, Integer.parseInt(tempNum.substring(i, i + 1)) * w,
						0, w, h, i * w - ((tempNum.length() - 1) * w >> 1)+x, y, 0, image);
			}

		}
	}

	/*************************quit****************************/

	static void inputQuit(int key) {
		// Yes stops music and clears runningFlag, which ends the loop in run() and then kills the
		// process.
		if (key == KEY_LEFT_BUTTON) {
			Sound.stopMusic();
			runningFlag = false;
		}
		if (key == KEY_RIGHT_BUTTON) {
			changeMainState(MAINMENU);
		}
	}

	/**
	 * During the tutorial, the left button starts sliding the current slide away only once it
	 * rests at centre; on the press at slide index 4 the tutorial ends, its bitmaps are released,
	 * and the held key is cleared so the actor does not see that press.
	 */
	static void inputGame(int key, int keyReal) {
		if(caozuoFlag) {
			if(key == KEY_LEFT_BUTTON) {
				if(caozuoCount == 0) {
					caozuoSlip = true;
				}
				if(caozuoIndex==4) {
					caozuoFlag = false;
					Key[3] = KEY_NONE;
					keyCode = KEY_NONE;
					for(int i=0; i<caozuo.length; i++) {
						caozuo[i] = null;
					}
					return;
				}
			}
		}
		else {
			// After the tutorial, both the one-frame press and the held key go to the actor, so it
			// can tell a tap from a hold.
			actor.input(key, keyReal);
		}
	}

	/**
	 * Only the open menu draws the frozen game behind a translucent black overlay and the three
	 * option rows; the other sub-screens draw over the background from paint.
	 */
	static void drawGameMenu(Graphics g) {
		switch (gameMenuState) {
			case MenuOpen:
				drawGame(g);
				g.setColor(0x99000000);
				g.fillRect(0, 0, SCREEN_W, SCREEN_H);
				g.drawImage(gamemenu[1], 400, 0+82, Graphics.TOP|Graphics.HCENTER);
				// Each of the three rows is a 45-pixel-high slice of gamemenu[0], placed 60 pixels
				// apart.
				for(int i=0; i<3; i++) { //rect
					others.drawClip(g, 0, i*45, 188, 45-0, 400-94, (i*60)+74+86, gamemenu[0]);
				}
				g.setColor(0xff000000);
				break;
			case MenuSet:
				drawOption(g);
				break;
			case MenuHelp:
				drawHelp(g);
				break;
			case MenuQuit:
				g.drawImage(gamemenu[2], 400, 0+130+2, Graphics.TOP|Graphics.HCENTER);
				break;
		}
	}

	static int pointGameMenu;
	/**
	 * The cursor wraps over 0..3. The left button opens the sub-screen matching the cursor, except
	 * row 0, which resumes play; the right button always resumes and resets the cursor.
	 */
	static void inputGameMenu(int key) {
		switch (gameMenuState) {
		case MenuOpen:
			switch (key) {
				case KEY_UP:
					pointGameMenu = others.pointMoveDecreaseCyc(0, 3, pointGameMenu);
					break;
				case KEY_DOWN:
					pointGameMenu = others.pointMoveAddCyc(0, 3, pointGameMenu);
					break;
				case KEY_LEFT_BUTTON:
					switch (pointGameMenu) {
						case MenuOpen:
							changeMainState(GAME);
							break;
						case MenuSet:
							changeGameMenuState(MenuSet);
							break;
						case MenuHelp:
							changeGameMenuState(MenuHelp);
							break;
						case MenuQuit:
							changeGameMenuState(MenuQuit);
							break;
					}
					break;
				case KEY_RIGHT_BUTTON:
					pointGameMenu = MenuOpen;
					changeMainState(GAME);
					break;
			}
			break;
			// Volume works as on the options screen; either soft button goes back to the open
			// menu.
			case MenuSet:
				switch (key) {
					case KEY_LEFT:
						Sound.vol_level--;
						if(Sound.vol_level <= 0) Sound.vol_level  = 0;
						Sound.setVolume(Sound.vol_level);
						break;
					case KEY_RIGHT:
						Sound.vol_level++;
						if(Sound.vol_level >= Sound.vol_Max_level) Sound.vol_level  = Sound.vol_Max_level;
						Sound.setVolume(Sound.vol_level);
						break;
					case KEY_LEFT_BUTTON:
					case KEY_RIGHT_BUTTON:
						changeGameMenuState(MenuOpen);
						break;
				}
				break;
			case MenuHelp:
				switch (key) {
				case KEY_RIGHT_BUTTON:
					changeGameMenuState(MenuOpen);
					break;
				}
				break;
			case MenuQuit:
				// Yes resets the menu cursor and sub-state so the next in-game menu opens fresh,
				// then goes to the main menu and restarts its music.
				if(key == KEY_LEFT_BUTTON) {
					pointGameMenu = MenuOpen;
					changeGameMenuState(MenuOpen);
					changeMainState(MAINMENU);
					Sound.startMusic(mainState);
				}
				// No returns to the fail screen by direct assignment, without repeating the
				// ranking update changeMainState would do, or else reopens the menu.
				if(key == KEY_RIGHT_BUTTON) {
					if(failFlag) mainState = GAMEFAIL;
					else changeGameMenuState(MenuOpen);
				}
				break;
		}
	}
	static byte gameMenuState;
	/**
	 * Only records the sub-state; nothing is loaded here.
	 */
	static void changeGameMenuState(byte gamemenustate)
	{
		gameMenuState = gamemenustate;
	}


	/****************************GAMEPAUSE********************************/
	static void drawPause(Graphics g) {
		// Full black screen with a centred prompt; a tap or any key resumes.
		g.setColor(0xff000000);
		g.fillRect(0, 0, SCREEN_W, SCREEN_H);
		g.setColor(0xffffffff);
		g.drawString("暂停中，触摸屏幕继续", SCREEN_W/2, 160, Graphics.HCENTER|Graphics.TOP);
	}

	/*************************input控制****************************/
	/*****函数功能:整个游戏的核心部分，对输入事件的流程控制
	 *
	 * @param  None
	 * @return void
	 */

	static void input() {
		// Consumes the keys posted since the last frame: Key[1] gets the new press and Key[0] the
		// held key, and clearing Key[2] makes each press act in one frame only.
		Key[1] = Key[2];
		Key[0] = Key[3];
		Key[2] = KEY_NONE;
		try {
			switch (mainState) {
			case SOUND:
				inputSound(Key[1]);
				break;
			// Any translated key, including KEY_OTHERS, leaves the press-any-key screen.
			case ANYKEY:
				if (Key[1] != KEY_NONE) {
					changeMainState(MAINMENU);
				}
				break;
			case MAINMENU:
				inputMainMenu(Key[1]);
				break;
			case OPTION:
				inputOption(Key[1]);
				break;
			case HELP:
				inputHelp(Key[1]);
				break;
			case ABOUT:
				if (Key[1] == KEY_RIGHT_BUTTON) {
					changeMainState(MAINMENU);
				}
				break;
			case QUIT:
				inputQuit(Key[1]);
				break;
			case GAME:
				inputGame(Key[1], Key[0]);
				break;
			// Like the touch path, resuming sets mainState directly, so no bitmaps are reloaded.
			case PAUSE:
				if (Key[1] != KEY_NONE) {
					mainState = tempState;
					Sound.startMusic(mainState);
				}
				break;
			case GAMEMENU:
				inputGameMenu(Key[1]);
				break;
			case RANKING:
				if (Key[1] == KEY_RIGHT_BUTTON) {
					changeMainState(MAINMENU);
				}
				break;
			case NORECORD:
				if (Key[1] == KEY_RIGHT_BUTTON) {
					changeMainState(MAINMENU);
				}
				break;
			case GAMEFAIL:
				inputGameFail(Key[1]);
				break;
			}
		} catch (Exception ex) {
			System.out.println("input ex = "+ex +" mainState = "+mainState);
		}
		
	}

	/**
	 * Draws a filled triangle as size lines, one pixel longer on each side per step from the tip
	 * at (x, y): dir 0 widens downward, 1 upward, 2 to the right, 3 to the left.
	 */
	static void triangleDraw(Graphics g, int x, int y, int dir, int color, int size) {
		g.setColor(color);
		switch (dir) {
		case 0:
			for(int i=0; i<size; i++) {
				g.drawLine(x-i, y+i, x+i, y+i);
			}
			break;
		case 1:
			for(int i=0; i<size; i++) {
				g.drawLine(x-i, y-i, x+i, y-i);
			}
			break;
		case 2:
			g.setColor(color);
			for(int i=0; i<size; i++) {
				g.drawLine(x+i, y-i, x+i, y+i);
			}
			break;
		case 3:
			g.setColor(color);
			for(int i=0; i<size; i++) {
				g.drawLine(x-i, y-i, x-i, y+i);
			}
			break;
		}
	}

	
	/*************************update****************************/
	/*****函数功能:主游戏逻辑，管理其他各个场景的逻辑
	 *
	 * @param  None
	 * @return void
	 */
	static int flash_count;
	/**
	 * Shared bobbing offset and direction for the title image on the press-any-key and main menu
	 * screens.
	 */
	static int menuUd;
	static boolean upOrDown;
	/**
	 * Frame counter modulo num, used for blinking: flash_count(10) < 5 is true for 5 of every 10
	 * frames.
	 */
	static int flash_count(int num) {
		return (flash_count % num);
	}
	/**
	 * Advances the shared frame counter every frame; only the logo and game states have per-frame
	 * logic here.
	 */
	static void update() {
		flash_count++;
		switch (mainState) {
		case LOGO:
			updateLogo();
			break;
			case GAME:
				updateGame();
				break;
			
		}
	}

	static boolean isFirstGame;
	static void updateGame() {
		// The world stays frozen while the tutorial or the purchase dialog is up, although paint
		// still draws it.
		if(caozuoFlag || buyFlag) {
			return;
		}
		// When the trial time runs out without payment, the purchase dialog is shown, flags and
		// play time are saved, and the game menu opens, which stops further updates.
		if(MyActivity.iap.isTimeUp()) {
			if(!MyActivity.iap.isPayed(0)) {
				MyActivity.iap.buyDialogShow(0);
				isFirstGame = false;
				others.saveFlg("boss");
				MyActivity.iap.saveTime();
				changeMainState(GAMEMENU);
				changeGameMenuState(MenuOpen);
				return;
			}
		}
		// Score rises one per frame while the actor moves, two with the speed power-up.
		if(actor.speedX != 0) {
			score ++;
			if(Prop.fastFlag) {
				score ++;
			}
		}
		// The actor updates before the map and the other objects each frame.
		actor.updateActor();
		Map.updateMap();
		Cloud.updateCloud();
		Enemy.updateEnemy();
		Prop.updateProp();
		Prop.updatePropMessage();
		Bullet.updateBullet();
		Effect.updateEffect();
	}

	
	/**
	 * Five best scores in descending order, loaded and saved through others and maintained by
	 * paiMing.
	 */
	static int topScore[] = new int[5];
	
	
	/*************************animation****************************/
	/*****函数功能:播放动画
	 *
	 */
	static int getTransType(int frameData0, int frameData1) {
		// Folds the signs of two frame values into a code 0..3: both non-negative 0, only the
		// second negative 1, only the first negative 2, both negative 3. Example: (5, -2) gives 1.
		int transformNum = 0;
		if (frameData0 >= 0 && frameData1 >= 0) {
			transformNum = 0;
		} else if (frameData0 >= 0 && frameData1 < 0) {
			transformNum = 1;
		} else if (frameData0 < 0 && frameData1 >= 0) {
			transformNum = 2;
		} else if (frameData0 < 0 && frameData1 < 0) {
			transformNum = 3;
		}
		return transformNum;
	}

	/**
	 * Table read in groups of four by getImageData, so its 36 entries hold nine groups; unset
	 * entries stay 0.
	 */
	static short mBase[] = new short[36];

	static {
		mBase[2] = 161;
		mBase[3] = 367 + 14;

		mBase[4] = 161;

		mBase[6] = 167;
		mBase[7] = 367 + 14;

		mBase[8] = 328;

		mBase[10] = 168;
		mBase[11] = 367 + 14;

		mBase[12] = 496;

		mBase[14] = 166;
		mBase[15] = 367 + 14;

		mBase[17] = 367 + 14;

		mBase[18] = 47;
		mBase[19] = 58;
		mBase[20] = 47;
		mBase[21] = 367 + 14;

		mBase[22] = 47;
		mBase[23] = 56;
		mBase[24] = 94;
		mBase[25] = 367 + 14;

		mBase[26] = 47;
		mBase[27] = 38;
		mBase[28] = 141;
		mBase[29] = 367 + 14;

		mBase[30] = 47;
		mBase[31] = 35;
		mBase[32] = 188;
		mBase[33] = 367 + 14;

		mBase[34] = 47;
		mBase[35] = 34;
	}

	/**
	 * Each frame row holds one or two groups of four values; every row begins with 1.
	 */
	static short mFrame[][] = { { 1, 1, -85, -367 }, { 1, 2, -86, -367 },
			{ 1, 3, -87, -366 }, { 1, 4, -85, -366 }, { 1, 1, -85, -367, 1, 8,
					41, -340 }, { 1, 2, -86, -367, 1, 7, 37, -344 },
			{ 1, 6, 40, -353, 1, 1, -85, -367 }, { 1, 5, 41, -355, 1, 2, -86, -367 },
			{ 1, 9, 44, -358, 1, 1, -85, -367 }, { 1, 2, -86, -367, 1, 9, 54, -364 },
			{ 1, 1, -85, -367, 1, 9, 62, -370 }, { 1, 9, 85, -382, 1, 2, -86, -367 } };
	/**
	 * Lists each index from 1 to 12 three times in order, so stepping through it one entry per
	 * tick holds each index for three ticks.
	 */
	static int mCartoon[] = new int[] 
			{1,1,1,
				2,2,2,
				3,3,3,
				4,4,4,
				5,5,5,
				6,6,6,
				7,7,7,
				8,8,8,
				9,9,9,
				10,10,10,
				11,11,11,
				12,12,12,}; 

	/**
	 * Returns the four-value group for a one-based index, ignoring its sign, which getTransType
	 * reads instead. Example: frameIndex 3 or -3 reads Base[8..11].
	 */
	static short[] getImageData(int frameIndex,
							 short[] Base) {
		short data[] = new short[4];
		int temp_index = Math.abs(frameIndex)-1;
		for(int i = 0; i < data.length; i ++) {
		  data[i] = Base[(temp_index << 2)+i]; 
		}
		return data;
	}

	/**
	 * Bobs the title as in drawMainMenu and blinks the bottom prompt, visible for 10 of every 20
	 * frames.
	 */
	static void drawAnyKey(Graphics g) {
		if(upOrDown)
			menuUd -= 3;
		else
			menuUd += 3;
		if(Math.abs(menuUd)>=18)
			upOrDown = !upOrDown;
		g.drawImage(anykey[1], 400, 0, Graphics.TOP | Graphics.HCENTER);
		g.drawImage(anykey[0], 400, 47+menuUd, Graphics.TOP | Graphics.HCENTER);
		if(flash_count(20)<10)
			g.drawImage(anykey[2], 400, 480-10, Graphics.HCENTER | Graphics.BOTTOM);
	}
	
	/**
	 * White background painted under every screen each frame.
	 */
	static void backDraw(Graphics g) {
		g.setColor(0xffffffff);
		g.fillRect(0, 0, SCREEN_W, SCREEN_H);
	}


	/***************************paint*******************************/
	/*****函数功能:管理其他各场景的渲染
	 *
	 * @param  None
	 * @return void
	 */
	protected void paint(Graphics g) {
		// Any exception while drawing is printed and that frame is dropped, so a missing bitmap
		// does not stop the loop.
		try{
			// Scales the canvas once per frame so the draw routines can use the 800x480
			// coordinates.
			g.c.scale(MyCanvas.rate_x, MyCanvas.rate_y);
			g.setTextSize(30);
			g.setClip(0, 0, SCREEN_W, SCREEN_H);
			backDraw(g);
			switch (mainState) {
			case SOUND:
				drawSound(g);
				break;
			case ANYKEY:
				drawAnyKey(g);
				break;
			case MAINMENU:
				drawMainMenu(g);
				break;
			case OPTION:
				drawOption(g);
				break;
			case HELP:
				drawHelp(g);
				break;
			case ABOUT:
				drawAbout(g);
				break;
			case QUIT:
				drawQuit(g);
				break;
			case LOADING:
				drawLoading(g);
				break;
			case GAME:
				// The game screen draws the tutorial overlay until the tutorial ends.
				if(caozuoFlag) {
					drawCaoZuo(g);
				}
				else {
					drawGame(g);
				}
				break;
			case GAMEMENU:
				drawGameMenu(g);
				break;
			case GAMEFAIL:
				drawGameFail(g);
				break;
			case PAUSE:
				drawPause(g);
				break;
			case RANKING:
				drawRanking(g);
				break;
			}
		} catch (Exception ex) {
			System.out.println("paint ex = "+ex + " mainState = "+mainState);
		}
	}


	/**
	 * Saves the current screen and switches to PAUSE with music stopped; calling it again while
	 * paused does nothing, so tempState keeps the screen from before.
	 */
	static void hideNotify() {
		if(mainState != PAUSE) {
			Sound.stopMusic();
			MyCanvas.tempState = mainState;
			changeMainState(PAUSE);
		}
	}

	/**
	 * Runs until runningFlag is cleared. Each pass locks the canvas, then handles input, updates
	 * and paints, then sleeps so the frame takes at least 50 ms, about 20 frames per second.
	 */
	public void run() {
	    while(runningFlag) {
	    	  Canvas c = null;
	          try{
	        	  // While stop is set the loop does no work and does not sleep.
	        	  if(!stop){
		        	  long frameStart = System.currentTimeMillis();
		              long time = System.currentTimeMillis();
		              
		              // lockCanvas can return null, for example when the surface is not ready;
		              // input and update still run, and only painting is skipped.
		              c=mSurfaceHolder.lockCanvas();//同步锁
		              g.setCanvas(c);
		              input();
		              update();
		              if (c!=null)paint(g);
		              
		              time = System.currentTimeMillis()-time;
		              // Example: a frame whose work took 30 ms sleeps 20 ms; a frame over 50 ms
		              // does not sleep.
		              if(time<50) {
		            	  try{
		            		  Thread.sleep(50-time);
		            	  }catch(Exception e){
		            		  e.printStackTrace();
		            	  }
		              }
		              // Reports the whole frame time, sleep included, to the purchase helper.
		              MyActivity.iap.consumingTime = System.currentTimeMillis() - frameStart;
	        	  }
	          }finally{
	              // The canvas is posted in finally, so an exception during the frame still
	              // releases the surface lock.
	              if ( c!=null ){
	                  mSurfaceHolder.unlockCanvasAndPost(c);
	              }
	          }
	    }
		// Leaving the loop always ends the whole process.
		exitGame();
	  }

	 private void exitGame()  {		
		 runningFlag=false;    
		 android.os.Process.killProcess(android.os.Process.myPid());
	   }
		
	 /**
	  * Sets runningFlag before starting the thread so run() enters its loop; a second call sees
	  * the existing thread and only sets the flag again.
	  */
	 private void startThread()  {
		 System.out.println("<start thread>");
		 runningFlag=true;
		 if(thread==null){
			 thread=new Thread(this, "");
			 if(!thread.isAlive()) {
				 thread.start();
			 }
		  }
	   }

		/**
		 * The loop starts only once a surface exists to draw on.
		 */
		public void surfaceCreated(SurfaceHolder holder) {
//			開始讓線程運行
			startThread();
		}
		
		 public void surfaceDestroyed(SurfaceHolder holder) {
		  }
		
		/**
		 * Returning true here is what lets the down event count as handled, so the same touch's
		 * ACTION_UP still reaches onTouchEvent and clears the key.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							   float velocityY) {
			return false;
		}
		
		@Override
		public void onLongPress(MotionEvent e) {

		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
								float distanceY) {

			return false;
		}
		
		@Override
		public void onShowPress(MotionEvent e) {

		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}


}
