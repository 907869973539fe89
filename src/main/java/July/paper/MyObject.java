/*
 * Base class for animated game objects. Subclasses supply the animation tables through the
 * abstract lookups. paint walks the pieces of the current frame, converts world coordinates with
 * Map's scroll offset and draws each piece through Others.drawClip. frameUpdate advances frame
 * with a delay counter and wraps it after getFinishFrame. init must be given the canvas before
 * anything uses canvas or others.
 */
package July.paper;

import android.graphics.Bitmap;

public abstract class MyObject {
byte type;int id;	 int x;int y;//坐标值
int speedX;int speedY;//速度
int direction;int width,height;//图片宽高
boolean isAlive;
public byte delayCount;
     byte frameDelay=1; //帧延时
     byte nextStatus;//下一状态
     int frame;
     byte status;
     public int nextDirect;
	static final void init(MyCanvas gc){
		canvas=gc;others=canvas.others;
	}
    static MyCanvas canvas;  //工具函数所在的类
    static  Others others=new Others();
     //自动移动
    public void autoMove(){
		x=x+speedX;
		y=y+speedY;
	}
	public void setActorTarget(int rx,int ry){  
		x=rx;
		y=ry;
	}
	public void setDirect(int dir){
		direction=dir;
	}
     abstract int actionList(int i);
     abstract short getCartoonData(int actionIndex);
     abstract short[] getFrameData(int cartoonData);
     abstract Bitmap getImage(int i);
     abstract short[] getImageData(int finalData1,int finalData0) ;
    int getDrawType() {return 0;}   //根据不同的对象进行区分
     public int getFinishFrame(){
    	 return 0;
     }
    /**
     * Encodes the signs of the two values as 0 to 3. Example: (5, 2) gives 0, (5, -2) gives 1,
     * (-5, 2) gives 2 and (-5, -2) gives 3.
     */
    private static final int getTransType(int frameData0,int frameData1) {

          if(frameData0>=0&&frameData1>=0){return 0;}
          else if(frameData0>=0&&frameData1<0){return 1;}
          else if(frameData0<0&&frameData1>=0){return 2;}
          else{return 3;}

 }
    void paint(Graphics  g){
    
        try{
            int  drawX1=0,drawY1=0,pieceTransType=0;Bitmap img=null;
          // The lookup runs status, then action index, then cartoon data, then frame data. Each
          // piece takes four shorts: image code, a second signed value, an x offset and a y
          // offset.
          short frameData[]= getFrameData(getCartoonData(actionList(status)));//得到指定动画范围
          
          for(int i=0;i<(frameData.length>>2);++i){ //绘图
              short finalData[]=getImageData(frameData[(i<<2)+1],
                      frameData[(i<<2)]);
              // The sign of the code feeds getTransType, so the absolute value gives the image
              // index.
              img=getImage(Math.abs(frameData[(i<<2)]));//根据代码不同而得到图片不同
              switch(getDrawType()){
                  //绘制动画数据
                  case 0:
                      pieceTransType=getTransType(frameData[(i<<2)],
                              frameData[(i<<2)+1]);
                      drawX1=Map.getActualX(x)+frameData[(i<<2)+2];
                      drawY1=Map.getActualY(y)+frameData[(i<<2)+3];
                      break;
                  // Draw type 1 flips the sign of the second value and mirrors x by subtracting
                  // the offset and finalData[2]. Example: offset 10 and finalData[2] of 20 place
                  // the piece at screen x minus 30.
                  case 1:
                      pieceTransType=getTransType(frameData[(i<<2)],
                              -frameData[(i<<2)+1]);
                      drawX1=Map.getActualX(x)-frameData[(i<<2)+2]-finalData[2];
                      drawY1=Map.getActualY(y)+frameData[(i<<2)+3];
                      break;
                  // Types 2 and 3 mirror y the same way, using finalData[3]; type 3 also mirrors
                  // x.
                  case 2:
                      pieceTransType=getTransType(-frameData[(i<<2)],
                              frameData[(i<<2)+1]);
                      drawX1=Map.getActualX(x)+frameData[(i<<2)+2];
                      drawY1=Map.getActualY(y)-frameData[(i<<2)+3]-finalData[3];
                      break;
                  case 3:
                      pieceTransType=getTransType(-frameData[(i<<2)],
                              -frameData[(i<<2)+1]);
                      drawX1=Map.getActualX(x)-frameData[(i<<2)+2]-finalData[2];
                      drawY1=Map.getActualY(y)-frameData[(i<<2)+3]-finalData[3];
                      break;
              }
              Others.drawClip(g,finalData,drawX1,drawY1,pieceTransType,img);//最后利用Others类画出图片
          }}catch(Exception ex){
              // Any failure is only logged. The class name is cut from toString, so
              // "July.paper.Enemy@1a2b" prints as "paper.Enemy".
              String str=this.toString();
                  System.out.println("MyObject paint err: "+ex +"  object = "+str.substring(str.indexOf(".")+1,str.indexOf("@"))
                          +"  type = "+type+"  status = "+status+"  frame = "+frame);
          }
      }
      void frameUpdate(){
      addFrame();
      // Wraps to 0 once frame passes getFinishFrame; with the default of 0, frame never stays
      // above 0.
      if(frame>getFinishFrame()){
          frame=0;
      }
      }
      void addFrame(){
          // Post-decrement test. With frameDelay 1 and delayCount starting at 0, frame advances on
          // the 1st, 3rd, 5th call and so on, which is every second call.
          if(delayCount--<=0){ //延时计数
              delayCount=frameDelay;
              frame++;
          }
     }


}
