/*
 * Runs its messages on the main looper, so an INIT_FINISH posted from any thread, with a String in
 * obj, shows that text as a toast and closes iap's progress dialog.
 */
package July.paper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

public class IAPHandler extends Handler {
	static final int INIT_FINISH = 10000;
	private IAPChinaMobile iap;

	public IAPHandler(IAPChinaMobile iap) {
		super(Looper.getMainLooper());
		this.iap = iap;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == INIT_FINISH) {//初始化完成：提示结果并关闭进度条
			Toast.makeText(IAPChinaMobile.activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
			iap.dismissProgressDialog();
		}
	}
}
