/*
 * Runs the player character of a side-scroller on a fixed tick. Each tick, updateActor applies
 * gravity, lands the actor on live Map platforms and steps the animation. It also counts down the
 * speed and spring boosts, checks for a fall off the screen and sets Map.screenY. input turns
 * button presses into a jump, a double jump or flight, and holding the button in flight costs hp.
 * Three static tables drive the animation: actorCartoonData gives each action's sequence of frame
 * numbers, getFrameData looks up a frame's entry in actorFrameData, and getImageData reads
 * four-value rectangles from actorBaseData.
 */
package July.paper;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

/**
 * Uses x, y, speedX, speedY, status, nextStatus, frame, direction, nextDirect, type, width and
 * height without declaring them, so they come from MyObject. The static fields below (step, fall,
 * flyPress, wudiCount, actorImage) are shared by every Actor instance.
 */
public class Actor extends MyObject{
	//动作
	public static final byte ACTION_RUN=0;//跑
	/**
	 * Action values run from 0 to 6, and actionList maps each one to the same row index in
	 * actorCartoonData, so a new action needs a matching case there and a new animation row.
	 */
	public static final byte ACTION_FASTRUN=1;//加速跑
	public static final byte ACTION_JUMP=2;//跳
	public static final byte ACTION_DOUBLEJUMP=3;//二段跳
	public static final byte ACTION_FLY=4;//飞
	public static final byte ACTION_BANG=5;//死
	public static final byte ACTION_HURT=6;//受伤
	
	//方向
	static final byte DIRECT_LEFT=0;
	/**
	 * getDrawType returns 1 only for DIRECT_LEFT and 0 otherwise.
	 */
	static final byte DIRECT_RIGHT=1;
	
	static final short DEFAULT_TYPE=1;//默认类型
	
	//步数
	static int step=0;
	
	//下落速度
	static int fall=0;
	//通用速度
	static final int usualSpeed=12;
	
	/**
	 * Set only by input, while the button is held in flight and hp remains. collideMap turns it
	 * into an upward fall value of -6 for the next tick.
	 */
	static boolean flyPress=false;
	
	/**
	 * Has one slot per type and stays null until loadActor fills it, so getImage returns null
	 * before loading.
	 */
	static Bitmap actorImage[]=new Bitmap[1];

	static final byte actorImgNum=1;//行为图片数目
	
	//无敌帧
	static int wudiCount=0;
	
	//*********数据************
	//图块数据, 每块4个值(x,y,宽,高)
	static short actorBaseData[][]={
		{
			0,0,12,32,
			12,0,12,31,
			24,0,26,25,
			50,0,34,25,
			84,0,19,27,
			103,0,18,27,
			121,0,14,26,
			135,0,57,25,
			192,0,14,25,
			206,0,14,11,
			220,0,39,26,
			259,0,22,28,
			281,0,41,27,
			322,0,2,27,
			207,11,12,24,
			24,25,37,7,
			61,25,22,8,
			135,25,42,10,
			177,25,20,10,
			197,25,10,10,
			122,26,13,9,
			219,26,20,9,
			239,26,19,12,
			83,27,28,6,
			111,27,11,8,
			282,27,30,11,
			312,27,12,11,
			258,28,24,10,
			0,32,24,24,
			24,32,18,26,
			42,32,19,25,
			61,33,49,23,
			110,35,20,22,
			130,35,19,22,
			149,35,15,23,
			164,35,42,23,
			206,35,31,22,
			237,38,25,20,
			262,38,33,19,
			295,38,24,20,
			0,56,11,23,
			11,56,13,22,
			72,56,38,23,
			48,57,24,22,
			110,57,34,21,
			24,58,24,21,
			144,58,29,21,
			173,58,34,21,
			207,58,47,21,
			254,58,27,20,
			281,58,41,19,
			292,77,15,21,
			307,77,16,19,
			264,78,28,18,
			0,79,28,20,
			28,79,33,20,
			61,79,34,19,
			95,79,17,19,
			112,79,33,19,
			145,79,43,19,
			188,79,40,19,
			228,79,36,18,
			277,96,14,15,
			313,96,9,16,
			228,97,19,17,
			247,97,13,17,
			260,97,17,15,
			68,98,35,18,
			103,98,13,18,
			116,98,20,18,
			136,98,33,18,
			169,98,11,18,
			180,98,18,18,
			198,98,19,17,
			217,98,11,17,
			291,98,22,12,
			0,99,45,17,
			45,99,23,17,
			295,110,11,20,
			284,111,11,19,
			260,112,12,19,
			272,112,12,19,
			306,112,15,14,
			231,114,16,18,
			247,114,13,15,
			199,115,32,17,
			0,116,34,16,
			34,116,35,16,
			69,116,33,16,
			102,116,36,16,
			138,116,33,17,
			171,116,28,17,
			299,130,21,14,
			249,131,17,17,
			266,131,17,15,
			283,131,16,14,
			0,132,34,16,
			34,132,35,16,
			69,132,18,16,
			87,132,32,16,
			119,132,18,15,
			215,132,21,15,
			236,132,13,16,
			137,133,20,15,
			157,133,11,15,
			168,133,13,15,
			181,133,14,15,
			195,133,20,15,
			302,144,19,14,
			279,146,23,16,
			0,148,25,15,
			25,148,28,14,
			53,148,41,14,
			94,148,39,14,
			133,148,32,14,
			165,148,24,14,
			189,148,14,14,
			203,148,15,14,
			218,148,19,14,
			237,148,28,14,
			265,148,14,14,
			307,158,12,15,
			29,162,31,15,
			60,162,31,14,
			91,162,30,14,
			121,162,32,14,
			153,162,27,14,
			180,162,27,14,
			207,162,17,14,
			224,162,14,14,
			238,162,15,14,
			253,162,14,14,
			267,162,28,14,
			295,162,12,14,
			0,163,29,15,
			68,176,42,15,
			110,176,12,14,
			122,176,17,13,
			139,176,12,13,
			151,176,12,13,
			163,176,13,13,
			176,176,15,13,
			191,176,17,13,
			208,176,15,13,
			223,176,21,13,
			244,176,19,13,
			263,176,15,13,
			278,176,26,13,
			304,176,18,12,
			41,177,14,15,
			55,177,13,15,
			0,178,12,15,
			12,178,16,15,
			28,178,13,14,
			309,188,8,13,
			125,189,34,14,
			159,189,28,14,
			187,189,32,14,
			219,189,22,13,
			241,189,23,13,
			264,189,31,13,
			295,189,14,12,
			82,191,43,14,
			46,192,36,14,
			0,193,46,13,
			306,201,14,11,
			228,202,16,12,
			244,202,25,12,
			269,202,37,12,
			127,203,37,13,
			164,203,32,13,
			196,203,32,12,
			90,205,37,13,
			0,206,15,12,
			15,206,30,12,
			45,206,19,12,
			64,206,14,12,
			78,206,12,12,
			238,214,17,11,
			255,214,15,11,
			270,214,12,11,
			282,214,36,12,
			204,215,34,12,
			143,216,20,12,
			163,216,19,12,
			182,216,22,12,
			0,218,14,14,
			14,218,35,13,
			49,218,22,13,
			71,218,38,13,
			109,218,34,12,
			260,226,32,12,
			292,226,24,11,
			226,227,34,13,
			162,228,34,12,
			196,228,30,12,
			131,230,31,12,
			15,231,55,11,
			70,231,32,11,
			102,231,29,11,
			0,232,15,10,
			283,238,24,10,
			171,240,16,12,
			187,240,27,11,
			214,240,15,11,
			229,240,19,11,
			248,240,35,10,
			0,242,37,11,
			37,242,31,11,
			68,242,28,11,
			96,242,28,11,
			124,242,31,11,
			155,242,16,11,
			260,250,16,10,
			276,250,23,8,
			200,251,25,8,
			225,251,35,9,
			0,253,41,24,
			41,253,27,24,
			68,253,14,22,
			82,253,12,22,
			94,253,10,22,
			104,253,14,22,
			118,253,10,20,
			128,253,11,20,
			139,253,28,10,
			167,253,33,9,
			200,259,23,9,
			223,260,22,5,
			167,262,33,10,
			139,263,28,9
		},
	};
	
	
	//帧信息
	static short [][][]actorFrameData={
		{
			
	//------0-------	
		{
			1,166,
			1, -88,
			1,157,  -15,-77,
			1,173, -17,-57,
			1,215,-12,-44,
			1,130,-21,-13,
			1,119,3,-14,
			1,24,-16,-63,
			1,193,-12,-36,
			1,27,2,-25,
			1,167,-17,-25},

		//------1-------	
			{1,166,
				1, -88,
				1,168,  -12,-77,
				1,126,-17,-55,
				1,211,-15,-65,
				1,76,-10,-41,
				1,131,3,-13,
				1,103,0,-29,
				1,108,-28,-21,
				1,216,-25,-29			
					},

			//------2-------	
				{1,166,
					1, -89,
					1,104,  -7,-78,
					1,135,-15,-63,
					1,54,-17,-28,
					1,205,-6,-10,
					1,204,-15,-48,
					1,22,-8,-37},
			//------3-------	
						{1,166,
					1, -90,
					1,206,  -6,-79,
					1,111,-13,-68,
					1,153,-21,-13,
					1,162,1,-15,
					1,123,-17,-53,
					1,120,-12,-38,
					1,213,-16,-24,
					1,21,3,-24},
				//------4-------	
							{1,166,
						1, -89,
						1,160,-11,-68,
						1,19,-7,-78,
						1,95,8,-18,
						1,58,-26,-18,1,156,-16,-55,1,199,-16,-41,
						1,149,-20,-30,1,203,3,-30},
					//------5-------	
							{1,166,
						1, -87,
						1,50,-14,-76,
						1,90,-17,-56,
						1,212,-18,-40,
						1,38,-30,-29,
						1,94,3,-16,
						1,147,0,-29},
				//------6-------	
								{1,99,-3, -87, 1,102,-10,   -71,
								 1,145,-11, -35, 1,47,-16, -56,
								 1,35,-2, -22, 1,34,   -21,  -22},
							//------7-------	
								{1,166, 1, -89,1,146,-6,-78,
								1,29,-10,-65,1,74,-6,-41,
								1,3,-13, -24},
							//------8-------	
									{1,45,-16, -89,
									1,16,   -16,-7,
									1,32    , -33, -30,
									1,76,   -7, -42,
									1,126,  -14, -56,
									1,197, -15, -68},
				//------9-------	
					{1,166,4,-90,
					 1,43,-22,-52,
					 1,13 ,-24 ,-79 ,
					 1,18, -30,   -10 ,
					 1,39   , -19, -29},
				//------10-------	
					{1,  92, -10, -90 ,
					 1,49,-28, -47 ,
					 1,11 , -23, -73,
					 1,136 ,-24 ,-13,  1,165,  -27,  -26},
				
				
				//------11-------	
					{1,8,-29, -25 ,
					 1,62,-15 , -43 , 
					 1,61 ,-19 , -62 ,
					 1,78, -7,   -79 , 
					 1,166, 4 ,-90},
				//------12-------	
					{1,48,-18, -77 ,
					 1,166,4, -88,
					 1,198,-37,-37,
					 1,60,-21,-56,
					 1,147,3,-30,
					 1,77,-27,-26,
					 1,217 , -12, -9
					 },
				
				//------13-------	
					{1,116,-6, -88 ,
					 1,37,  -15,-58,
					 1,110,  -9,-74,
					 1,190,-25 , -36,
					 1,36,-26,-23,
					 },
					 
				//------14-------	
					{1,86,-14, -88 ,
					 1,170, -14,-57,
					 1,114,  -23, -71,
					 1,158,-15 , -27,
					 1,163,-18,  -13,
					 1,91,-18,-44
					 },
					 
				//------15-------	
					{1,166,4 ,-88,
					 1,4,-17 , -77,
					 1, 127,-11,-28,
					 1,218,-24,-52,
					 1,98,-22, -14
					 },
				//------16-------	
					{1,118,-13, -49,
					 1,172,-18,-35,
					 1,231,-15,-9,
					 1,113,-18 , -23
					 },
				
				//------17-------	
					{1, 63,13,-36,
					 1,88,   -22,    -41,
					 1,31,   -22,    -25,
					
					 1,84,   -3,    -25	 
					 },
				//------18-------	
					{1,83,   -7,    -14,
					 1,51,   -28,     -49,
					 1,97,   -21,    -30
					 },
					 
					 //------19-------
					 {	
							1,107,-29, -20,
							1,57,   -15,    -41,
							1,33,   -15,    -22,
							
							1,52,   5,    -22
					 	 },
					 	 
					 	 
					 	 //------20-------
						 {	
							1,44, -9, -97,
							 1,184, -38, -97,
							 1,228, 25, -81,
							 1,181, -18, -92,
							 1,20,  15, -84,
							 1,191,-19,-75,
							 1,121,-34,-23,
							 1,41,-4,-23,
							 1,96,-28,-37,
							 1,143,-22,-50,
							 1,194,-17,-63,
							 1,137,-3,-36,
							 1,137,-1,-50
						 	 },
				 	 
						 	 //------21-------
						 	 {	
						 		1,214,8,-102,
						 		 1,187,-12,-14,
						 		 1,175,  -7,   -72,
						 		 1,28, -4, -60,
						 		 1,141,  -6, -105,
						 		 1,23,  -14,     -26, 
						 		 1,185, -10,   -38,
						 		 1,176,  -6,   -50,
						 		 1,226,  -5,  -92,
						 		 1,202, -1,  -82
	
						 		 },
						 		//------22-------
						 	 {	
						 		 1,201, -11, -102,
						 		 1,25, -30,  -92,
						 		1,9,-33,-30,
						 		1,106,-10 ,  -15, 
						 		1,101,10,-99,
						 		1,192,-27,-70,
						 		1,26,-25,-81,
						 		1,200,  -19, -92, 
						 		1,128,-26,-58,
						 		1,132,-29,    -44,
						 		1,105,  -12, -30,
						 		1,117,-14,-44
	
						 		 },
						 		//------23-------
						 		 {	
						 			1,40,-21, -98,
						 			1,2,-9, -31,
						 			 1,5, -46, -32, 
						 			1,195,3,-88,
						 			1,179,-49,    -100,
						 			1,56,-28,  -78,
						 			1,177, -32,-96,
						 			1,69,-11,-49,
						 			1,65,-37,-49,
						 			1,227,  -31, -58
	
						 			 },
						 			//------24-------
						 		 {	
						 			 1,219,-11, -88,
						 			 1,53,  -23,  -96,
						 			 1,178,  16,    -73,
						 			1,1, -2,  -32,
						 			1,70,   -35,  -18, 
						 			1,71,    -17,  -64,
						 			1,124,  -20,  -46,
						 			1,109,-25,-32
	
						 			 },
						 			//------25-------
						 	 {	
						 		1,72,-29, -70,
						 		 1,166,-2,-97,
						 		 1,155,22,-69, 
						 		1,148,-13, -73,
						 		1,189,-9, -86,
						 		1,144,-24,-83, 
						 		1,64,  13, -77, 
						 		1,161,-10,-50,
						 		1,207,-18,-60,
						 		1,229,-6,-37,
						 		1,80,-7,-19,
						 		1,140,-5,-32
	
						 		 },
						 		//------26-------
						 	 {	
						 		1,79,   19, -66,
						 		 1,55,  -11,-20,
						 		1,154,     -16, -67,
						 		1,169, -18, -46,
						 		1,112,-11  , -34,
						 		1,159, -3, -70,
						 		1,210,  -9, -57
						 		},
						 		//------27-------
						 		 {	
						 			1,180,-16, -87,
						 			1,221, -1, -98,
						 			 1,6, 9, -55,
						 			1,66,-23,-17,
						 			1,46, -22, -38,
						 			1,208,  -29, -76,
						 			1,188 ,-30,-65,
						 			1,164,   -27,-52
	
						 			 },
						 			//------28-------
						 			 {	
						 				 1,142, -18  , -13,
						 				 1,150,8,-17,
						 				1,129,14,-47,
						 				1,115,-32,-42,
						 				1,220,  0,-55,
						 				1,17,   -22, -50,
						 				1,174,-30,-28,
						 				1,151,-15,-28,
						 				1,222,-2,-26
	
						 				 },
						 			//------29-------
						 				 {	
						 					 1,89,  -14,-77,
						 					 1,42,1,-26,
						 					 1,67, -31,-71,
						 					 1,138, 19,-72,
						 					 1,209,-13,-61,
						 					 1,182,   -16, -50,
						 					 1,196,-15,-38,
						 					 1,7,  -14, -26
	
						 					 },
						 				//------30-------
						 					 {	
						 						1,15,   0,-24,
						 						 1,85,-27,-57,
						 						1,134,14,-51,
						 						1,133,-14,-56,
						 						1,73,-4,-42,
						 						1,223,-18,-42
	
						 						 },
						 				//------31-------
						 						 {	
						 							 1,125, -16, -14,
						 							 1,12,   -38, -42,
						 							 1,30,  18,-45, 
						 							1,87, -16,-30,
						 							1,183, -16  , -42, 
						 							 1, 122, 4, -67,
						 							1,230,  -18, -52,
						 							1,75,    -11, -84,
						 							1, 152, -11,-67
	
						 							 },
				
						 				//------32-------
						 						{	
						 							1, 93, -13,  -14,
						 							1,  68, -18, -51,
						 							1,225,-12, -106,
						  							1,224,2, -106,
						 							 1,82,0, -86,
						 							 1,81, -12, -86, 
						 							 1,100, -16, -67,
						 							 1, 59,-17,-33
	
						 							 },
		},
	};
	
	/**
	 * Indexed by [type][actionList(status)][frame]. Each row's length sets getFinishFrame, so the
	 * 8-entry run row loops frames 0 to 7 and the 13-entry jump row stops on index 12. The values
	 * start at 1, which matches getFrameData subtracting 1 from its argument.
	 */
	static byte [][][]actorCartoonData={
		{
			{1,2,3,4,5,6,7,8},
			{9,10,11,12,13,14,15,16},
			{27,27,28,28,28,28,28,28,28,28,28,28,29},
			{17,18,19,20},
			{21,22,23,24,25,26},
			{30,30,31,31,32,32,33,33},
			{30,30,31,31}
		},
	};
	
	
	////////////////////////////
	void init(){
		// Runs first because it zeroes frame and sets nextStatus, and the lines after it overwrite
		// the speed and direction fields it may touch.
		changeStatus(ACTION_RUN);
		x=200;
		y=30;
		speedX=usualSpeed;
		speedY=0;
		fall=4;
		step=0;
		nextDirect=DIRECT_RIGHT;
		direction=DIRECT_RIGHT;
		// getRect treats x as the horizontal centre and y as the bottom edge, so with x=200 the
		// 36-wide box runs from 182 to 218.
		width=36;
		height=88;
	}
	
	/**
	 * The previous status is kept so that HURT can return to it and so that a jump started out of
	 * HURT keeps its current speedY.
	 */
	void changeStatus(byte next_action){
		byte tempStatus=status;
		status=next_action;
		direction=nextDirect;
		// Zero equals ACTION_RUN, so RUN ends up with nextStatus equal to status and frameUpdate
		// never switches away from it.
		nextStatus=0;
		frame=0;
		switch(status){
		case ACTION_RUN:
			break;
		case ACTION_FASTRUN:
			nextStatus=ACTION_FASTRUN;
			break;	
		case ACTION_JUMP:
			if(tempStatus!=ACTION_HURT){
				
				// A launch speed of -40 with a fall of 4 per tick reaches zero after 10 ticks; the
				// spring value of -60 takes 15 ticks.
				if(Prop.springFlag){				
					this.speedY=-60;					
				}
				else{
				this.speedY=-40;
				}
			}
			nextStatus=ACTION_JUMP;
			break;
		case ACTION_DOUBLEJUMP:
			if(tempStatus!=ACTION_HURT){
				if(Prop.springFlag){				
					this.speedY=-48;
				}
				else{
				this.speedY=-32;
				}
			}
			nextStatus=ACTION_DOUBLEJUMP;
			break;
		case ACTION_FLY:
			
			nextStatus=ACTION_FLY;
			break;
		case ACTION_BANG:			
			speedX=0;
			nextStatus=ACTION_BANG;
			flyPress=false;
			break;
		case ACTION_HURT:
			// HURT is the only action whose nextStatus can differ from itself, which makes
			// frameUpdate return to the earlier action once invincibility ends.
			nextStatus=tempStatus;
			flyPress=false;
			break;
		}
	}
	
	void frameUpdate(){
		//虚函数
		if(frame<getFinishFrame()){
			frame++;
		}else{
			if(status==ACTION_JUMP)
			{
				frame=getFinishFrame();
			}
			else
			{
				frame=0;
			}
			
		}
		// Checked after the frame step, so the switch resets frame again. A hurt actor stays hurt
		// until wudiCount reaches 0.
		if(status!=nextStatus){
			if(status!=ACTION_HURT||wudiCount==0){
				changeStatus(nextStatus);
			}
		}
	}
	
	int[] getRect(){
		// Uses y already moved by speedY, so the box is where the actor will be after this tick's
		// vertical step. Returns {left, top, width, height}; for example, x=200, y=30, speedY=0
		// gives {182, -58, 36, 88}.
		int ty=y+speedY;
		int rect[]={
			(x-(width>>1)),ty-height,width,height
		};
		return rect;
	}
	
	/////////////////////////////
	static void loadActor(int index){
		// Loads the image only once. releaseActor clears the slot so that the next call creates it
		// again, and index must be 0 because the array has a single slot.
		if(actorImage[index]==null){
			actorImage[index]=MyCanvas.createImage(R.drawable.a0);
		}
	}
	static void releaseActor(int index){
		actorImage[index]=null;
	}
	////////////////////////////
	int getDrawType(){
		if(direction==DIRECT_LEFT){
			return 1;
		}else{
			return 0;
		}
	}
	
	public int getFinishFrame() {
		
		// Returns the last valid frame index, for example 12 for the jump row. A status outside 0
		// to 6 makes actionList return -1, and indexing with it throws
		// ArrayIndexOutOfBoundsException.
		return actorCartoonData[type][actionList(status)].length-1;
	}
	
	int actionList(int status){//转换行为成从属号；
		int temp;
		switch(status){
		case ACTION_RUN:
			temp=0;
			break;
		case ACTION_FASTRUN:
			temp=1;
			break;
		case ACTION_JUMP:
			temp=2;
			break;
		case ACTION_DOUBLEJUMP:
			temp=3;
			break;
		case ACTION_FLY:
			temp=4;
			break;
		case ACTION_BANG:
			temp=5;
			break;
		case ACTION_HURT:
			temp=6;
			break;
			default:
				temp=-1;
		}
		return temp;
	}
	
	short getCartoonData(int statusIndex){
		// frame must lie inside the current row; frameUpdate keeps it between 0 and
		// getFinishFrame.
		return actorCartoonData[type][statusIndex][frame];
	}
	
	short[] getFrameData(int cartoonIndex){
		// Numbers start at 1, so frame number 1 gives entry 0 of actorFrameData[type].
		return actorFrameData[type][cartoonIndex-1];
	}
	
	short[] getImageData(int frameIndex,int imgType){
		// The sign is dropped, so 3 and -3 select the same rectangle. For frameIndex 3, temp_index
		// is 2, the offset is 8, and the result is entries 8 to 11, which are {24,0,26,25}. Each
		// call returns a new array.
		int temp_index=Math.abs(frameIndex)-1;
		short temp[]=new short[4];
		for(int i=0;i<temp.length;i++){
			temp[i]=actorBaseData[type][(temp_index<<2)+i];
		}
		return temp;
	}
	
	Bitmap getImage(int imageType){
		return actorImage[type];
	}
	
	//////////////////////////
	
	

	//map相撞
	void collideMap(){
		// The first live platform that qualifies wins and ends the method. A dead actor (BANG)
		// never lands.
		for(int i=0;i<Map.map.length;i++){
			if(Map.map[i].isAlive&&status!=ACTION_BANG){
				// Landing is only tested while moving down. It also needs y-speedY to be at or
				// above the platform top (its y minus its height), so the actor can rise up
				// through a platform and then land on it from above.
				if(speedY>0&&(y-speedY)<=(Map.map[i].y-Map.map[i].height)){
					int area1[]=this.getRect();
					int area2[]=Map.map[i].getRect();
					// An overlap test with edges included, so boxes that only touch count as a
					// hit.
					if(area1[0]<=area2[0]+area2[2]&&(area1[0]+area1[2])>=area2[0]
							&&area1[1]<=area2[1]+area2[3]&&area1[1]+area1[3]>=area2[1]){
							y=Map.map[i].y-Map.map[i].height;
							// While the speed boost is active, landing always switches to FASTRUN.
							// Otherwise it returns to RUN only when not invincible, so a hurt
							// actor stays hurt.
							if(Prop.fastFlag){
								if(status!=ACTION_FASTRUN){
									changeStatus(ACTION_FASTRUN);
								}
							}else{
								if(status!=ACTION_RUN&&wudiCount==0){
									changeStatus(ACTION_RUN);
								}
							}
							// Resets the jump chain, so the next press is a first jump again.
							step=0;
							fall=0;
							speedY=0;
							return;
					}
				}
			}
		}
		// Sets the fall for the next tick, since updateActor adds fall before calling this. When
		// flying upward from speedY 0, the speed goes -6, -12, -18 and then holds at -18 because
		// fall becomes 0.
		if(!flyPress){
			fall=4;
		}else{
			fall=-6;
			if(speedY<=-18){
				fall=0;
			}
		}
	}
	
	void input(int key,int keyr){
		// No input is taken while invincible, hurt or dead. flyPress is cleared on every accepted
		// call, so lift lasts only while keyr keeps reporting the held button.
		if(wudiCount==0&&status!=ACTION_HURT&&status!=ACTION_BANG){
			flyPress=false;
			// A press on the ground while running gives a first jump. A press with step 1, or
			// while still running with nonzero speedY, gives a double jump. A press with step 2
			// starts flight. step stays 2 in flight, so each later press re-enters FLY and
			// restarts its animation.
			if(key==MyCanvas.KEY_LEFT_BUTTON){
				if(speedY==0&&(status==ACTION_RUN||status==ACTION_FASTRUN)){//一段跳；
					changeStatus(ACTION_JUMP);
					Sound.playSoundEffect(2);
				step=1;
				}else if(step==1||(speedY!=0&&(status==ACTION_RUN||status==ACTION_FASTRUN))){//二段跳；
					changeStatus(ACTION_DOUBLEJUMP);
					Sound.playSoundEffect(5);
					step=2;
				}else if(step==2){//飞行;
					changeStatus(ACTION_FLY);
					Sound.playSoundEffect(6);
					// Limits the downward speed to 16 on entering flight, so flight begins from a
					// slow descent.
					if(speedY>=16){
						speedY=16;
					}
				}
			}
			// Each call with the button held in flight costs 1 hp. At 0, hp is clamped and
			// flyPress stays false, so the actor falls under normal gravity.
			if(keyr==MyCanvas.KEY_LEFT_BUTTON){
				if(status==ACTION_FLY){
					MyCanvas.hp--;
					if(MyCanvas.hp<=0){
						MyCanvas.hp=0;
					}else{
						flyPress=true;
					}
				}
			}
		}
	}
	
	void updateActor(){
		// The order matters: gravity first, then collideMap, which may zero speedY and sets the
		// next fall, then autoMove and the animation step, and only then the boost timers and the
		// fall-off check.
		if(wudiCount>0){
			wudiCount--;
		}
		
		speedY+=fall;
		// The falling speed is capped at 50 per tick.
		if(speedY>=50){
			speedY=50;
		}	
		collideMap();
		
		autoMove();
		frameUpdate();
		// The boost lasts Prop.fastCount ticks. When it ends, speedX goes back to usualSpeed,
		// which is 12.
		if(Prop.fastFlag){
			Prop.fastCount--;
			if(Prop.fastCount<=0){
				Prop.fastFlag=false;
				this.speedX=usualSpeed;
			}
		}
		// The spring is only a flag here; changeStatus reads it when a jump or double jump starts.
		if(Prop.springFlag){
			Prop.springCount--;
			if(Prop.springCount<=0){
				Prop.springFlag=false;
			}
		}
		
		// The limit grows with speedY. With height 88 and a capped speedY of 50, the game ends
		// once y passes 618.
		if(y>height+480+speedY){
			//游戏结束
			this.speedX=0;
			MyCanvas.changeMainState(MyCanvas.GAMEFAIL);
			Sound.playSoundEffect(1);
		}
		this.screenYChange();
		switch(status){
		case	ACTION_RUN:
			break;
		case	ACTION_FASTRUN:
			break;
		case	ACTION_JUMP:
			break;
		case	ACTION_DOUBLEJUMP:
			break;
		case	ACTION_FLY:
			break;
		case	ACTION_BANG:
			break;
		case	ACTION_HURT:
			break;
		}
		
	}
	void screenYChange(){
		
		// Above 186, Map.screenY takes the negative offset y-186, so y=100 gives -86; at 186 or
		// lower it stays 0.
		if(y<186){
			Map.screenY=y-186;
		}
		else
		{
			Map.screenY=0;
		}
	}
	
	
	void drawActor(Graphics g){
		// Nothing is drawn while MyCanvas.caozuoFlag is set.
		if(MyCanvas.caozuoFlag)
		{
			return;
		}
		else
		{
			// Turns on anti-aliasing and bitmap filtering and applies the MyCanvas.rate_x and
			// rate_y scale on g.c before paint(g) draws the actor.
			g.c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
			g.c.scale(MyCanvas.rate_x,MyCanvas.rate_y);
			this.paint(g);
		}
	}
}
