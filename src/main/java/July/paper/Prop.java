/*
 * Power-ups along the run come from a pool of five reusable Prop slots. updateProp notices a new
 * platform when Map.lastX differs from flatX and may then place a prop over it. It picks a prop up
 * when its box touches the actor's, which starts a timed speed or spring boost and a banner
 * message. Positions are world coordinates that drawProp converts through Map.getActualX/Y. The
 * boost counters set here are counted down elsewhere.
 */
package July.paper;

import android.graphics.Bitmap;

public class Prop {
	static final int FAST = 0;//加速
	static final int SPRING = 1;//弹簧
	static final int SIZE = 40;
	static final int FAST_TIME = 100;//道具持续帧数
	static final int SPRING_TIME = 200;
	static final String[] propName = { "加速冲刺！", "超级弹跳！" };
	int x, y, type;//x,y为道具中心
	boolean isAlive;
	static Bitmap[] propImg = new Bitmap[2];
	static Prop[] prop = new Prop[5];
	static boolean fastFlag, springFlag;
	static int fastCount, springCount;
	static int flatX;//最近放置过道具判断的平台
	static int messageType, messageCount;

	static void loadPropRes() {
		for (int i = 0; i < prop.length; i++) {
			if (prop[i] == null) {
				prop[i] = new Prop();
			}
		}
		int[] tempId = { R.drawable.prop0, R.drawable.prop1 };
		for (int i = 0; i < tempId.length; i++) {
			if (propImg[i] == null) {
				propImg[i] = MyCanvas.createImage(tempId[i]);
			}
		}
	}

	//新平台出现时随机在其上方放置道具
	static void createProp() {
		for (int i = 0; i < prop.length; i++) {
			// Takes the first dead slot; when all five are alive, no prop is placed.
			if (!prop[i].isAlive) {
				prop[i].isAlive = true;
				// FAST or SPRING with equal chance.
				prop[i].type = Others.createRandom(FAST, SPRING);
				prop[i].x = Map.lastX;
				prop[i].y = Map.flatY;
				break;
			}
		}
	}

	int[] getRect() {
		return new int[] { x - SIZE / 2, y - SIZE / 2, SIZE, SIZE };
	}

	void update() {
		// A prop more than 124 left of Map.screenX has scrolled away and frees its slot.
		if (x < Map.screenX - 124) {
			isAlive = false;
			return;
		}
		final int[] area1 = getRect();
		final int[] area2 = MyCanvas.actor.getRect();
		// Axis-aligned overlap with inclusive edges, so boxes that only touch still count as a
		// pickup.
		if (area1[0] <= area2[0] + area2[2] && area1[0] + area1[2] >= area2[0]
				&& area1[1] <= area2[1] + area2[3] && area1[1] + area1[3] >= area2[1]) {
			isAlive = false;
			if (type == FAST) {
				fastFlag = true;
				fastCount = FAST_TIME;
				// Speed doubles at once; a spring pickup changes nothing here and only raises the
				// jumps made while springFlag is set.
				MyCanvas.actor.speedX = Actor.usualSpeed * 2;
			} else {
				springFlag = true;
				springCount = SPRING_TIME;
			}
			messageType = type;
			// The banner for this type stays for 30 frames, counted down by updatePropMessage.
			messageCount = 30;
		}
	}

	static void updateProp() {
		if (flatX != Map.lastX) {
			flatX = Map.lastX;
			// Checked once per new platform, with a one-in-four chance of placing a prop.
			if (Others.createRandom(0, 3) == 0) {
				createProp();
			}
		}
		for (int i = 0; i < prop.length; i++) {
			if (prop[i].isAlive) {
				prop[i].update();
			}
		}
	}

	static void drawProp(Graphics g) {
		g.setClip(0, 0, MyCanvas.SCREEN_W, MyCanvas.SCREEN_H);
		for (int i = 0; i < prop.length; i++) {
			if (prop[i].isAlive) {
				g.drawImage(propImg[prop[i].type], Map.getActualX(prop[i].x),
						Map.getActualY(prop[i].y), Graphics.HCENTER | Graphics.VCENTER);
			}
		}
	}

	static void updatePropMessage() {
		if (messageCount > 0) {
			messageCount--;
		}
	}

	static void drawPropMessage(Graphics g) {
		if (messageCount > 0) {
			g.setClip(0, 0, MyCanvas.SCREEN_W, MyCanvas.SCREEN_H);
			MyCanvas.fontEffect(g, propName[messageType], 400, 100, 0xff000000, 0xffffff00,
					Graphics.TOP | Graphics.HCENTER);
		}
	}
}
