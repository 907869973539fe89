/*
 * Receives the billing SDK callbacks and routes them to the owning IAPChinaMobile. Initialization
 * results go to IAPHandler as message 10000. Billing results choose between billingSuccessCallback
 * and billingCancelCallback. The billing, query and unsubscribe callbacks each close the wait
 * dialog, and the download and apply hooks are empty.
 */
package July.paper;

import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener{
	private IAPChinaMobile context;
    private IAPHandler iapHandler;

	private final String TAG = "IAPListener";

	public IAPListener(IAPChinaMobile context, IAPHandler iapHandler) {
		super();
		this.context = context;
        this.iapHandler = iapHandler;
	}

	@Override
	public void onAfterApply() {

	}

	@Override
	public void onAfterDownload() {

	}

	@Override
	public void onBeforeApply() {

	}

	@Override
	public void onBeforeDownload() {

	}

	@Override
	public void onInitFinish(int code) {
		Log.d(TAG, "Init finish, status code = " + code);
		String result = "初始化结果：" + Purchase.getReason(code);
		 // The readable result travels in message.obj; sendToTarget delivers it to the handler's
		 // thread.
		 Message message = iapHandler.obtainMessage(10000);
		 message.obj = result;
		 message.sendToTarget();
	}

	@Override
	public void onBillingFinish(int code, HashMap arg1) {
		Log.d(TAG, "billing finish, status code = " + code);
		String result = "订购结果：订购成功";
		iapHandler.obtainMessage(10001);
		String tradeID = null;
		String paycode = null;
		// Codes 102, 104 and 1001 count as success. The Paycode entry of arg1 then picks the
		// reward. A null arg1 leaves paycode null, so billingSuccessCallback grants nothing.
		if(code == 102||code == 104||code==1001){
		if (arg1 != null) {
			tradeID = (String) arg1.get("TradeID");
			String leftDay = (String) arg1.get("LeftDay");
			if (leftDay != null && leftDay.trim().length() != 0) {
				result += "," + "剩余时间 ： " + leftDay;
			}
			String orderID = (String) arg1.get("OrderId");
			if (orderID != null && orderID.trim().length() != 0) {
				result += "," + "OrderID ： " + orderID;
			}
			paycode = (String) arg1.get("Paycode");
			if (paycode != null && paycode.trim().length() != 0) {
				result += "," + "Paycode:" + paycode;
			}
			if (tradeID != null && tradeID.trim().length() != 0) {
				result += "," + "tradeID:" + tradeID;
			}
			String ordertype = (String) arg1.get("OrderType");
			if (ordertype != null && ordertype.trim().length() != 0) {
				result += "," + "ORDERTYPE:" + ordertype;
			}
		}
		context.billingSuccessCallback(paycode);
		} else {
			result = "订购结果：" + Purchase.getReason(code);
           	
           	context.  billingCancelCallback (paycode);
           	
         }
         
		// This runs after both branches, so the dialog closes whatever the result.
		context.dismissProgressDialog();
		System.out.println(result);

	}

	@Override
	public void onQueryFinish(int code, HashMap arg1) {
		Log.d(TAG, "license finish, status code = " + code);
		String result = "查询成功,该商品已购买";
		iapHandler.obtainMessage(10002);
		// Only code 101 counts as a successful query; any other code replaces the text with the
		// SDK's reason string.
		if (code != 101) {
			result = "查询结果：" + Purchase.getReason(code);
		} else if (arg1 != null) {
			String leftDay = (String) arg1.get("LeftDay");
			if (leftDay != null && leftDay.trim().length() != 0) {
				result += "," + "剩余时间 ： " + leftDay;
			}
			String orderID = (String) arg1.get("OrderId");
			if (orderID != null && orderID.trim().length() != 0) {
				result += "," + "OrderID ： " + orderID;
			}
			String paycode = (String) arg1.get("Paycode");
			if (paycode != null && paycode.trim().length() != 0) {
				result += "," + "Paycode:" + paycode;
			}
		}
		System.out.println(result);
		context.dismissProgressDialog();
	}

	@Override
	public void onUnsubscribeFinish(int code) {

		String result = "退订结果：" + Purchase.getReason(code);
		 System.out.println(result);
		context.dismissProgressDialog();
	}

}
