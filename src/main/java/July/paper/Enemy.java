/*
 * Manages a pool of five enemies of four kinds, each kind with its own bitmap and animation tables
 * read through the MyObject overrides. createEnemy revives the first free slot with a random type,
 * and init sets its size and height. Each updateEnemy call checks every live enemy against the
 * actor, retires enemies well left of Map.screenX and loops their animation. Touching the actor
 * either destroys the enemy, when Prop.fastFlag is set, or harms the actor, and every destroyed
 * enemy leaves an Effect behind. loadEnemy must run before use, and clearEnemyRes drops the
 * bitmaps.
 */
package July.paper;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

public class Enemy extends MyObject {
	static final byte enemyImgNum = 4;
	public final static byte ACTION_STAND = 0;
	public final static byte ACTION_DEAD = 1;
	static Enemy[] enemy = new Enemy[5];
	static Bitmap[] enemyImage = new Bitmap[enemyImgNum];
	/**
	 * Per type, four shorts per image piece, read by getImageData.
	 */
	static short[][] enemyBaseData = {
			{ 0, 16, 25, 38, 25, 8, 25, 46, 50, 0, 25, 54, },
			{ 0, 12, 28, 100, 28, 12, 34, 100, 62, 6, 39, 106, 101, 0, 43, 112 },
			{ 0, 14, 47, 34, 47, 0, 47, 27, 94, 0, 47, 27, 141, 13, 47, 14 },
			{ 0, 0, 16, 20 } };

	/**
	 * Per type, frames looked up by the 1-based values from enemyCartoonData.
	 */
	static short[][][] enemyFrameData = {
			{ { 0, 1, -12, -38 }, { 0, 2, -12, -46 }, { 0, 3, -12, -54 } },
			{ { 1, 1, -12, -100 }, { 1, 2, -18, -100 }, { 1, 3, -23, -106 },
					{ 1, 4, -27, -112 } },
			{ { 1, 1, -31, -13 }, { 1, 2, -30, -18 }, { 1, 3, -31, -27 },
					{ 1, 4, -31, -14 } },
			{ { 1, 1, -8, -20 }, { 1, 1, -8, -21 }, { 1, 1, -8, -24 } } };

	/**
	 * Per type, one sequence per action giving the frame for each tick; each value repeats, so a
	 * frame shows for two ticks.
	 */
	static byte[][][] enemyCartoonData = {
			{ { 1, 1, 2, 2 }, },
			{ { 1, 1, 2, 2, 3, 3, 4, 4 }, },
			{ { 1, 1, 2, 2, 3, 3, 4, 4 }, },
			{ { 1, 1, 2, 2, 3, 3, 2, 2 } } };

	/**
	 * dx is the horizontal centre and dy the ground line; types 0 and 1 sit 4 above it, while
	 * types 2 and 3 are raised by a random amount.
	 */
	void init(int dx, int dy, int tp) {
		isAlive = true;
		type = (byte) tp;
		switch (type) {
		case 0:
			width = 24;
			height = 52;
			x = dx;
			y = dy - 4;
			break;
		case 1:
			width = 28;
			height = 100;
			x = dx;
			y = dy - 4;
			break;
		case 2:
			width = 46;
			height = 46;
			x = dx;
			y = dy-40-Others.createRandom(20, 80);
			break;
		case 3:
			width = 20;
			height = 20;
			x = dx;
			// Raised in whole steps of 40 above a base 40 higher than dy.
			y = dy-40-Others.createRandom(0, 4)*40;
			break;
		}
	}

	/**
	 * Resets frame so the new action's sequence starts from its beginning, and stops movement.
	 */
	void changeStatus(byte status) {
		this.status = status;
		frame = 0;
		speedX = 0;
		speedY = 0;
	}

	static void drawEnemy(Graphics g) {
		g.restore();
		g.save();
		g.c.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
		g.c.scale(MyCanvas.rate_x, MyCanvas.rate_y);
		for (int i = 0; i < enemy.length; i++) {
			if (enemy[i].isAlive) {
				enemy[i].paint(g);
			}
		}
	}

	static void updateEnemy() {
		for (int i = 0; i < enemy.length; i++) {
			// update itself skips dead enemies, so every slot is visited.
			enemy[i].update();
		}
	}

	void update() {
		if (isAlive) {
			collideActor();
			// Retired once 32 left of the screen's map x.
			if (x < Map.screenX - 32) {
				isAlive = false;
			}
			frameUpdate();
		}

	}
	
	void collideActor(){
		// No contact while the actor is dead; while hurt only type 3 still touches.
		if (isAlive&&MyCanvas.actor.status != Actor.ACTION_BANG&&(MyCanvas.actor.status != Actor.ACTION_HURT||type == 3)) {
			final int[] area1 = getRect();
			final int[] area2 = MyCanvas.actor.getRect();
			if (area1[0] <= area2[0] + area2[2]
					&& area1[0] + area1[2] >= area2[0]
					&& area1[1] <= area2[1] + area2[3]
					&& area1[1] + area1[3] >= area2[1]) {
				// While Prop.fastFlag is set, contact destroys the enemy and the actor takes no
				// harm.
				if(Prop.fastFlag){
					enemyDead();
				}else{
					// Type 3 is removed and switches the actor to ACTION_BANG; other types cost 25
					// hp, clamped at 0.
					if(type ==3){
						enemyDead();
        				speedY = 0;
						MyCanvas.actor.changeStatus(Actor.ACTION_BANG);
					}else{
    					MyCanvas.actor.changeStatus(Actor.ACTION_HURT);
        				Actor.wudiCount = 12;
        				Actor.fall = 4;
        				MyCanvas.hp -= 25;
        				if(MyCanvas.hp<=0){
        					MyCanvas.hp = 0;
        				}
					}
				
				}
			}
		}
	}

	void enemyDead() {
		isAlive = false;
		Effect.createEffect(x, y);
	}

	/**
	 * Centred on x with y as the bottom edge, the same layout Bullet uses, so the overlap tests
	 * compare like with like.
	 */
	int[] getRect() {
		final int[] rect = { x - (width >> 1),
				y - height, width, height };
		return rect;
	}

	static void createEnemy(int dx, int dy) {
		for (int i = 0; i < enemy.length; i++) {
			if (!enemy[i].isAlive) {
				// A full pool silently drops the spawn.
				enemy[i].init(dx, dy, Others.createRandom(0,3));
				break;
			}
		}
	}

	static void loadEnemy() {
		for (int i = 0; i < enemy.length; i++) {
			if (enemy[i] == null) {
				enemy[i] = new Enemy();
			}
		}
		int[] tempId = { R.drawable.e0, R.drawable.e1,R.drawable.e2,R.drawable.e3 };
		for (int i = 0; i < tempId.length; i++) {
			if (enemyImage[i] == null) {
				enemyImage[i] = MyCanvas.createImage(tempId[i]);
			}
		}
	}

	static void releaseEnemy(int index) {
		// Only the reference is dropped; loadEnemy reloads any null slot later.
		enemyImage[index] = null;
	}

	static void clearEnemyRes() {
		for (int i = 0; i < enemyImgNum; i++) {
			releaseEnemy(i);
		}
	}

	@Override
	void frameUpdate() {
		if (frame < getFinishFrame()) {
			frame++;
		} else {
			// The animation loops instead of ending.
			frame = 0;
		}
	}

	@Override
	short getCartoonData(int statusIndex) {
		// statusIndex picks the action's sequence within the type, and frame picks the tick within
		// it.
		return enemyCartoonData[type][statusIndex][frame];
	}

	@Override
	short[] getFrameData(int cartoonIndex) {
		return enemyFrameData[type][cartoonIndex - 1];
	}

	@Override
	short[] getImageData(int frameIndex, int imgType) {
		// Example: frame index 3 reads elements 8 to 11 of this type's row.
		int temp_index = Math.abs(frameIndex) - 1;
		final short[] data = new short[4];
		for (int i = 0; i < data.length; i++) {
			data[i] = enemyBaseData[type][(temp_index << 2) + i];
		}
		return data;
	}

	@Override
	Bitmap getImage(int imageIndex) {
		return enemyImage[type];
	}

	@Override
	int actionList(int status) {
		// Unknown statuses give -1.
		switch (status) {
		case ACTION_STAND:
			return 0;
		case ACTION_DEAD:
			return 1;
		}
		return -1;
	}

	@Override
	public int getFinishFrame() {
		// Last index of the chosen sequence; for type 1 standing with direction 0 this is 7.
		return enemyCartoonData[type][actionList(status) + direction].length - 1;
	}

}
