/*
 * Wraps the mobile billing SDK for the game. The constructor registers the app credentials, starts
 * SDK initialization with an IAPListener, shows a wait dialog and loads trial time and paid state
 * from SharedPreferences. A purchase runs buyDialogShow, then buyDialog, then buy and
 * purchase.order; the listener's result comes back to billingSuccessCallback or
 * billingCancelCallback, which update MyCanvas static fields. Paid state and accumulated trial
 * time share the preference file "SP" and saveTime writes them together. Analytics calls reach
 * MobileAgent only while dataUflag is true.
 */
package July.paper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.chinaMobile.MobileAgent;

import mm.purchasesdk.Purchase;

public class IAPChinaMobile {

	/**
	 * Static and set by the constructor, so the callbacks and dialogs all use the activity that
	 * most recently built an instance.
	 */
	public static Activity activity;//主界面活动
	public static Purchase purchase; 
	private IAPListener mListener;  	//初始化监听启动计费
	//初始化支付代码尽管顺序和值 
	public static final float[] ITEMS_PRICE = new float[]
			{4,15};
	  /**
	   * ITEMS_PRICE, ITEMS_PAYCODE and ITEMS_NAME are parallel arrays: index i selects one item's
	   * price, paycode and name, so valid indexes are 0 and 1.
	   */
	  public static final String[] ITEMS_PAYCODE = new String[] {
	    	"YOUR_PAYCODE_01","YOUR_PAYCODE_02"
	    };       
	    public static final String[] ITEMS_NAME = new String[] {
	    	 "激活游戏","能量槽满"
	    };
    
	    private String mPaycode;                     //计费代码
	private static final String APPID = "YOUR_MM_APPID";  //应用ID  Android计费系统内部应用编号
	private static final String APPKEY = "YOUR_MM_APPKEY"; //应用计费密钥   Android计费系统应用密钥
	private ProgressDialog mProgressDialog; 	 			//进度条提示
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	Context ctx;		
	public long startTime;
	public long consumingTime;
	String paycode = null;
	
	
	private static final int PRODUCT_NUM=1;
	    private int mProductNum = PRODUCT_NUM; 	 			//物品具体分类数目
	/**
	 * setAppInfo must run before init. A failure in either is only printed, so construction always
	 * continues. The wait dialog shown here is closed by dismissProgressDialog from the listener's
	 * finish callbacks. initializeTime has to run here because saveTime and isTimeUp use the sp it
	 * opens.
	 */
	public IAPChinaMobile(Activity activity) {
		this.activity=activity;
		IAPHandler iapHandler = new IAPHandler(this);
        mListener = new IAPListener(this, iapHandler);
		purchase=Purchase.getInstance();
		 try {
   		   purchase.setAppInfo(APPID, APPKEY);
   		  } catch (Exception e1) {
   		   e1.printStackTrace();
   		  }
    	 try {
   		   purchase.init(this.activity, mListener);
  	  	  	  } catch (Exception e) {
  	  	  	   e.printStackTrace();
  	  	  	  }
		 showProgressDialog();
      	 initializeTime();
      	
	}
	 /**
	  * Finds the item index by comparing paycode with ITEMS_PAYCODE. A null or unknown paycode
	  * matches nothing, so no reward is given and buyFlag stays set. Index 0 marks the game paid
	  * and persists that through saveTime. Index 1 only sets MyCanvas.hp to 193 and plays a sound,
	  * and nothing is stored.
	  */
	 public void billingSuccessCallback(String paycode) 
	 {
		 for (int i = 0; i < ITEMS_PAYCODE.length; i++) {
	            if (ITEMS_PAYCODE[i].equals(paycode)) {
	            	eventReport(activity, ITEMS_PAYCODE[i]+"_success");
	            switch (i) {
	            case 0://激活游戏 永久
	            	MyCanvas.buyFlag = false;
				payFlag=true;
				saveTime();
				break;
	            case 1://能量槽满
	            	MyCanvas.buyFlag = false;
					MyCanvas.hp = 193;
				Sound.playSoundEffect(3);
				
				break;
	            } 
	        }
		 }
				}
	 /**
	  * The listener calls this for every non-success billing code; it only clears the
	  * purchase-in-progress flag.
	  */
	 public void billingCancelCallback(String paycode) 
	 {
	  MyCanvas.buyFlag = false;
	 }
	  /**
	   * i indexes ITEMS_PAYCODE. The result arrives later, asynchronously, in
	   * mListener.onBillingFinish.
	   */
	  public void buy(int i){
		 purchase.order(activity, ITEMS_PAYCODE[i], mListener);
		  
	   }
	  
	  /**
	   * The dialog is created once and reused; the isShowing check stops a second show.
	   */
	  private void showProgressDialog(){
		  if(mProgressDialog == null){
			  mProgressDialog = new ProgressDialog(activity);
			  mProgressDialog.setIndeterminate(true);
			  mProgressDialog.setMessage("请稍候.....");
		  }
		  if(!mProgressDialog.isShowing()){
			  mProgressDialog.show();
		  }
	  }
	  
	  public void dismissProgressDialog(){
		  if(mProgressDialog != null && mProgressDialog.isShowing()){
			  mProgressDialog.dismiss();
		  }
	  }
	  //Preference
	  static final String TIME_KEY="TIME_KEY";
	  static final String SMS_KEY="SMS_KEY";
	  static final long TIME_LIMIT = 180000;
	  private boolean payFlag;//false:未付费
		/**
		 * Mode 0 is MODE_PRIVATE. Missing keys default to zero trial time and unpaid.
		 */
		public void initializeTime(){	  
	  	 
			 ctx = this.activity;
			// 获得sp实例 
			// 打开或创建SP,SP是对象 
			// SP这个对象有getter和setter发放.
			sp = ctx.getSharedPreferences("SP", 0);
			 consumingTimeSummation=sp.getLong(this.TIME_KEY, 0);
		 	 payFlag=sp.getBoolean(this.SMS_KEY, false);
	  }
	  long consumingTimeSummation;
	  /**
	   * Adds consumingTime on every call, so the caller must set it to the time elapsed since the
	   * previous call. Example: 170000 plus 15000 gives 185000, which is clamped to 180000, saved
	   * and reported as true. Below the limit nothing is persisted.
	   */
	  public boolean isTimeUp() {
		  consumingTimeSummation += consumingTime;//累加试玩时间
		  boolean isUp=false;
		  if (consumingTimeSummation >= TIME_LIMIT) {
			  consumingTimeSummation = TIME_LIMIT;//时间达到上限

			saveTime();
			isUp=true;
			  }
		  return isUp;
	  } 
	 /**
	  * Writes both keys in one commit, which is synchronous. It needs the sp opened by
	  * initializeTime.
	  */
	 public void saveTime(){
       	editor = sp.edit();
			editor.putLong(this.TIME_KEY, consumingTimeSummation);//存数据，数据是原始值
			editor.putBoolean(this.SMS_KEY,this.payFlag);
			editor.commit();
       }
	//检测是否付费
	public boolean isPayed(int num) {
		
		return this.payFlag; 
	}
	 /**
	  * Safe to call from a game thread, because the dialog is built on the UI thread.
	  */
	 public void buyDialogShow(final int i){
		  this.activity.runOnUiThread(new Runnable(){
				public void run(){
					buyDialog(i);
				}
			});
		}
		
		private void buyDialog(final int i){
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// The float price is concatenated as text, so for i = 1 the message shows "15.0".
			builder.setMessage("购买《"+ITEMS_NAME[i]+"》需要"+ITEMS_PRICE[i] +"元");
			builder.setTitle(ITEMS_NAME[i]);
			// The dialog can't be dismissed by tapping outside it. Cancel clears buyFlag directly;
			// buy leaves clearing it to the billing callbacks.
			builder.setCancelable(false);
			builder.setPositiveButton("购买", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						onBuyButton(i);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						onCancleButton(i);
					}
				});
			builder.create().show();
			}
		
		private void onBuyButton(int i){     
			buy(i);
		}
	    
	    private void onCancleButton(int i){
	    	MyCanvas.buyFlag=false;
		}
	  
	 public void exit(){
			this.activity.runOnUiThread(new Runnable(){
				public void run(){
					exitDialog();
				}
			});
		}
		
		private void exitDialog() {		//退出游戏函数
			AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
			builder.setMessage("是否退出游戏？");
			builder.setTitle("提示");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// finish is followed by System.exit, so the process ends at once.
						activity.finish();
						System.exit(0);
					}
				});
				
	            builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
	              public void onClick(DialogInterface dialog, int whichButton) {
	                     //没有什么操作，关闭提示就行
	                    dialog.dismiss(); 
	              }
	            });
			builder.create().show();		//要显示提示
	}
		
  
	 //数据统计上报
	  boolean dataUflag = false;
		/**
		 * onPause, onResume and eventReport do nothing while dataUflag is false, which is its
		 * initial value.
		 */
		public void onPause(Activity activity){
			if (dataUflag) MobileAgent.onPause(activity);//暂停SDK
		}
			public void onResume(Activity activity)
			{
				if (dataUflag) MobileAgent.onResume(activity);//恢复SDK
			}
		
		public void eventReport(Activity activity,String event)
			{
			
				if (dataUflag) MobileAgent.onEvent(activity, event);//事件上报SDK	
			}
		
}
