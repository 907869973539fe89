/*
 * Keeps a pool of three reusable player bullets in static arrays, which loadBullet must fill
 * before shoot, updateBullet or drawBullet runs. shoot revives a free slot, and its init aims the
 * bullet from the actor toward the first live enemy ahead, using getAngle to turn the offset into
 * an index into COS_TABLE. Each frame, update moves the bullet and drops it once it passes the
 * right of the screen. It also kills the bullet together with any enemy it overlaps, and
 * drawBullet paints the bullets still in flight.
 */
package July.paper;

import android.graphics.Bitmap;

public class Bullet {

	int x, y;
	int speedX , speedY;
	boolean isAlive;
	int width, height;
	int angle;
	static Bitmap bulletImg;
	/**
	 * A bullet slot is free while its isAlive is false.
	 */
	static Bullet[] bullet = new Bullet[3];
	/**
	 * Forty entries with 64 as full length; speeds are scaled back with >> 6, so a speed is at
	 * most 48.
	 */
	final static byte[] COS_TABLE = { 64, 63, 61, 57, 52, 45, 37, 29, 20, 10, 0,
			-10,-20, -29, -37, -45, -52, -57, -61, -63, -64, -63, -61, -57,
			-52, -45, -37, -29, -20, -10, 0, 10, 20, 29, 37, 45, 52, 57,
			61, 63 };// 角度计算表

	static void loadBullet() {
		bulletImg = MyCanvas.createImage(R.drawable.bullet);
		for (int i = 0; i < bullet.length; i++) {
			if (bullet[i] == null) {
				bullet[i] = new Bullet();
			}
		}

	}

	void init() {
		isAlive = true;
		width = 32;
		height = 48;
		// x is the bullet's horizontal centre and y its bottom edge, matching getRect.
		x = MyCanvas.actor.x +MyCanvas.actor.width/2;
		y = MyCanvas.actor.y - MyCanvas.actor.height/2+6;
		for (int i = 0; i < Enemy.enemy.length; i++) {
			// Only the first live enemy to the right and within the actor's reach is targeted; the
			// aim point is the enemy's middle.
			if (Enemy.enemy[i].isAlive
					&& Enemy.enemy[i].x > x
					&& Enemy.enemy[i].x < MyCanvas.actor.x+ 600- MyCanvas.actor.width) {
				angle = getAngle(Enemy.enemy[i].x - x, Enemy.enemy[i].y- Enemy.enemy[i].height/2 - y);
				// Example: angle 10 gives speedX 0 and speedY (48 * -64) >> 6 = -48, straight up.
				speedX = (48 * COS_TABLE[angle]) >> 6;
				// Adding 10 and wrapping within the 40 entries gives the other component of the
				// same direction.
				speedY = (48 * COS_TABLE[(angle + 10) % 40]) >> 6;
				return;
			}
		}
		// With no target the bullet flies straight right.
		speedX = 48;
		speedY = 0;
	}

	static void shoot() {
		for (int i = 0; i < bullet.length; i++) {
			// If all three bullets are in flight, the shot is dropped.
			if (!bullet[i].isAlive) {
				bullet[i].init();
				break;
			}
		}
	}

	static void updateBullet() {
		for (int i = 0; i < bullet.length; i++) {
			if (bullet[i].isAlive) {
				bullet[i].update();
			}
		}
	}

	void update() {
		autoMove();
		if (Map.getActualX(x) > width /2 + MyCanvas.SCREEN_W) {
			isAlive = false;
		}
		for (int i = 0; i < Enemy.enemy.length; i++) {
			if (Enemy.enemy[i].isAlive) {
				collideEnemy(Enemy.enemy[i]);
			}
		}
	}

	void autoMove() {
		x += speedX;
		y += speedY;
	}

	int[] getRect() {
		final int[] rect = { x-(width >> 1), y - height, width, height };
		return rect;
	}

	void collideEnemy(Enemy e) {
		final int[] area1 = getRect();
		final int[] area2 = e.getRect();
		// Touching edges count as a hit.
		if (area1[0] <= area2[0] + area2[2]
				&& area1[0] + area1[2] >= area2[0]
				&& area1[1] <= area2[1] + area2[3]
				&& area1[1] + area1[3] >= area2[1]) {
			isAlive = false;
			e.enemyDead();
		}
	}

	static void drawBullet(Graphics g) {
		for (int i = 0; i < bullet.length; i++) {
			if (bullet[i].isAlive) {
				bullet[i].paint(g);
			}
		}
	}

	void paint(Graphics g) {
		g.setClip(0, 0, MyCanvas.SCREEN_W, MyCanvas.SCREEN_H);
		Others.drawClip(g, MyCanvas.flash_count(3) * 36,0, 36, 36, Map.getActualX(x) - 15,
				Map.getActualY(y) - 36, bulletImg);
	}

	/**
	 * Returns a direction index from 0 to 39; axis and exact diagonal cases return at once, the
	 * rest search one five-step sector. Example deltx 3, delty -1: sector 0 to 5, sina 3686,
	 * squares 4096, 3969, 3721, 3249; 3686 lies between 3721 and 3249 and is nearer 3721, so the
	 * result is 2.
	 */
	static int getAngle(int deltx, int delty) {
		if (deltx == 0 && delty == 0) {
			return 0;
		}
		if (deltx == 0) {
			return ((delty < 0) ? 10 : 30);
		} else if (delty == 0) {
			return ((deltx < 0) ? 20 : 0);
		} else {
			int temp = Math.abs(deltx),// 目标点在x,y方向上距离的绝对值
			temp1 = Math.abs(delty);
			if (temp == temp1) {
				return ((deltx > 0) ? ((delty > 0) ? 35 : 5)
						: ((delty > 0) ? 25 : 15));
			} else if (deltx > 0) {
				if (delty > 0) {
					if (temp > temp1) {
						temp = 35;
						temp1 = 40;
					} else {
						temp = 30;
						temp1 = 35;
					}
				} else {

					if (temp > temp1) {
						temp = 0;
						temp1 = 5;
					} else {
						temp = 5;
						temp1 = 10;
					}
				}
			} else {
				if (delty > 0) {
					if (temp > temp1) {
						temp = 20;
						temp1 = 25;
					} else {
						temp = 25;
						temp1 = 30;
					}
				} else {
					if (temp > temp1) {
						temp = 15;
						temp1 = 20;
					} else {
						temp = 10;
						temp1 = 15;
					}
				}
			}
			// Squared horizontal share scaled by 4096, the square of the largest table entry, so
			// it compares directly with squared entries.
			long sina = (long) (deltx * deltx << 12)
					/ (long) (deltx * deltx + delty * delty);
			boolean FlgOverLap = true;
			int i = temp + 1;
			long k = COS_TABLE[temp] * COS_TABLE[temp], _k = 0;
			for (;;) {
				if (i >= 40) {
					i = i - 40;
					FlgOverLap = false;
				} // 超阀过零处理
				_k = COS_TABLE[i] * COS_TABLE[i];
				if (sina == _k) {// 比较值在表上
					temp = i;
					break;
				}
				// A positive product means sina lies strictly between the previous and current
				// squares; the nearer of the two wins.
				if ((_k - sina) * (sina - k) > 0) {// 用相乘做在两个值之间的判断
					if (Math.abs(_k - sina) > Math.abs(k - sina)) {
						i--;
					}
					temp = i;
					break;
				}
				k = _k;
				i++;
				if (i > temp1) {
					temp = i;
					break;
				}
				if (!FlgOverLap) {
					temp = i;
					break;
				}
			}
			// A wrap to 0 followed by the step back leaves -1, which maps to 39.
			if (temp < 0) {
				temp += 40;
			}
			return temp;
		}
	}
}
