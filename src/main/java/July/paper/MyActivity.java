/*
 * Hosts the game. onCreate builds the billing wrapper, publishes itself through the static
 * myActivity, sets up a fullscreen landscape window and opens two preference files for Others.
 * onPause and onResume toggle MyCanvas.stop. exit shows a confirm dialog on the UI thread.
 */
package July.paper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class MyActivity extends Activity {
  
	public static MyActivity myActivity;
static IAPChinaMobile iap;
public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
  
       // iap is built before myActivity is set; its constructor already shows the wait dialog on
       // this activity.
       iap=new IAPChinaMobile(MyActivity.this);
       myActivity=this;
       // Android requires requestFeature before setContentView, or it throws.
       getWindow().requestFeature(Window.FEATURE_NO_TITLE);
       getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
       		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);

               	Others.sp=getSharedPreferences("et",MODE_PRIVATE);
               	Others.sp1=getSharedPreferences("et1",MODE_PRIVATE);  
        		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
   }

  

public void exit(){
	runOnUiThread(new Runnable(){
		public void run(){
			exitDialog();
		}
	});
}

private void exitDialog() {//退出对话框 
	// Uses the static myActivity, so this works only after onCreate has run.
	AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
	builder.setMessage("退出游戏");
	builder.setTitle("提示");
	builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Ends the process without calling finish.
				System.exit(0);
			}
		});
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
                 //没有什么操作，关闭提示就行
                dialog.dismiss(); 
          }
        });
	builder.create().show();//要显示提示
}
public void onPause()//暂停游戏操作  
{
	super.onPause();
	Sound.stopMusic();
	// Setting stop halts the game on MyCanvas; onResume clears it, but music is not restarted
	// there.
	MyCanvas.stop=true;
	MyCanvas.hideNotify();
}
//复原游戏操作
public void onResume()
{
	super.onResume();
	MyCanvas.stop=false;
	
	
}
}
