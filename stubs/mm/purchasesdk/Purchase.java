/*
 * Plain stand-in for the carrier billing SDK (billing services are not rebuilt here).
 * It answers on the caller's thread and answers unpaid: every order fails, so nothing is
 * unlocked. Only a test's own call to answerPaid(true) makes orders succeed.
 */
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 102;
	public static final int ORDER_FAILED = 401;
	private static final Purchase instance = new Purchase();
	private static boolean paid;

	public static Purchase getInstance() {
		return instance;
	}

	/** For tests only: whether orders are answered as paid. */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String paycode, OnPurchaseListener listener) {
		if (paid) {
			HashMap<String, String> result = new HashMap<>();
			result.put("Paycode", paycode);
			listener.onBillingFinish(ORDER_OK, result);
		} else {
			listener.onBillingFinish(ORDER_FAILED, null);
		}
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case ORDER_OK:
			return "订购成功";
		case ORDER_FAILED:
			return "订购失败：未付费";
		default:
			return "未知结果" + code;
		}
	}
}
