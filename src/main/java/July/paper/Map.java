/*
 * Keeps a pool of 40 reusable platform tiles in the static map array and scrolls them. updateMap
 * moves screenX by the actor's speedX, retires tiles more than 100 left of screenX and calls
 * createFlat to lay a new platform in free slots. createFlat places each platform from lastX and
 * distance, which the previous call left behind. loadMapRes must run first, because the other
 * methods dereference every slot.
 */
package July.paper;

import android.graphics.Bitmap;

public class Map {
	int x,y,type,width,height;//type为地图块的种类
	boolean isAlive;//是否存活
static int screenX,screenY,flatY,lastX,distance;
static Map[]map=new Map[40];//地图数据
static Bitmap mapImg[]=new Bitmap[3];
void init(int Type,int mx,int my){
	type=Type;x=mx;y=my;
	width=32;height=4;
	isAlive=true;
	// An enemy is spawned only when createRandom(0, 16) returns 3.
	if(Others.createRandom(0, 16)==3){Enemy.createEnemy(x, y);}//在创建平台的时候随机创建敌人
}
static void createFlat(boolean isStart){
	if(isStart){
		for(int i=0;i<map.length;i++){
			map[i].isAlive=false;//初始化地图
		}
	}
	int n=0;
		for(int i=0;i<map.length;i++){//地图存活计数
			if(map[i].isAlive){//存活地图块过多时不再创建平台
				// Once more than 24 live tiles are found, no platform is added, so at least 16 of
				// the 40 slots stay free.
				n++;if(n>24){return;}
			}
		}
		int dy=Others.createRandom(170, 460);//创建平台的高度
		flatY=dy-65;
		int len=Others.createRandom(3, 9);//随机产生平台的长度
		int count=0,wid=32,dx;
		if(isStart){distance=0;}
		if(isStart){
			dx=screenX+wid;len=8;//起始平台的位置
		}else{			dx=lastX+distance;}//刷新地图
		for(int i=0;i<map.length;i++){
				if(map[i].isAlive==false){
					if(count==0){//第一块
						// Tile types 0, 1 and 2 mark the first, middle and last tiles. Example:
						// len 5 and dx 400 give x values 400, 432, 464, 496 and 528, with types 0,
						// 1, 1, 1 and 2.
						map[i].init(0, dx, dy);	lastX=map[i].x;
					}else if(count==len-1){//最后一块
						map[i].init(2, count*wid+dx, dy);
					}else{//中间
						map[i].init(1, count*wid+dx, dy);
					}
					count=count+1;
					if(count>=len){
						// distance spans this platform plus a gap of whole tiles. Example: len 5
						// and a random value of 2 give 160 + 64 = 224, so the next platform starts
						// 224 after lastX.
						distance=len*wid+Others.createRandom(1, 6)*wid;//距离上一地图块的距离
						Cloud.createCloud();//创建云朵
						return;
					}
				}
			
		}
}
static void drawFlat(Graphics g){//绘制地图块
	for(int i=0;i<map.length;i++){
		if(map[i].isAlive){
			map[i].paint(g);
		}
	}
}
void paint(Graphics g){
	g.drawImage(mapImg[type], getActualX(x), getActualY(y), Graphics.HCENTER|Graphics.BOTTOM);
}
int[] getRect(){//获取地图的矩形区域
	// Example: x 100, y 300 and width 32 give {84, 296, 32, 4}: left, top, width and height,
	// centred on x above y.
	return new int[]{x-(width>>1),y-height,width,height};
}
/**
 * Subtracting the scroll offset turns a world coordinate into a screen coordinate.
 */
static int getActualX(int x){//获取实际使用中的X坐标值，相对坐标而不是绝对坐标
	return x-screenX;
}
static int getActualY(int y){
	return y-screenY;
}
static void loadMapRes(){//地图资源加载
	for(int i=0;i<map.length;i++){
		if(map[i]==null){map[i]=new Map();}
	}
	int tempId[]=new int[]{
			R.drawable.map0,
			R.drawable.map1,
			R.drawable.map2,
	};
	for(int i=0;i<tempId.length;i++){
		if(mapImg[i]==null){
			mapImg[i]=MyCanvas.createImage(tempId[i]);
		}
	}
}

static void updateMap(){//更新地图，
	screenX=screenX+MyCanvas.actor.speedX;//界面移动
	for(int i=0;i<map.length;i++){
		if(map[i].x<screenX-100){
			map[i].isAlive=false;//检查平台是否在屏幕范围内
		}
	}
	createFlat(false);//创建平台
}

static void drawMap(Graphics g){
	drawFlat(g);
}


}
