/*
 * Receives WeChat pay results and settles the pending order held by CWeiXin. A response is
 * accepted only when its extData equals the stored pay transaction, which is then cleared so that
 * a repeated callback is rejected. The errCode then picks a tracking event and, for success or two
 * failure codes, an order-status query or an order cancellation. onResp always closes the
 * activity, and requests from WeChat are ignored.
 */
package com.alritra.gomoku.main.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.calrivik.log.ebarton.EventType;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alritra.gamecenter.android.third.CWeiXin;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.util.ActionRecord;
import com.alritra.gamesdk.util.QueryOrder;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

/**
 * 微信支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, SDKWrapper.getInstance().getStringData("WXAPPID"));
       	api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
    	Log.d("WXPayEntryActivity", "onNewIntent");
        super.onNewIntent(intent);
        // Keeps getIntent() current, so a reused activity handles the newest pay result.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
    
    /**
     * Pay requests from WeChat need no handling; only responses matter here.
     */
    @Override
    public void onReq(BaseReq req) {
	}
	
    @Override
    public void onResp(BaseResp resp) {
    	Log.d("WXPayEntryActivity", "onResp errCode=" + resp.errCode);
    	SDKLog.d("onPayFinish, errCode" + resp.errCode);
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			PayResp response = (PayResp) resp;
			SDKLog.i("payTransaction after resp : " + response.extData);
			// TextUtils.equals treats two nulls as equal, so a response without extData passes
			// only when no transaction is stored.
			if (!TextUtils.equals(response.extData, CWeiXin.getInstance().getPayTransaction())) {
				SDKLog.i("transaction error : " + response.extData);
				finish();
				return;
			}

			// Clearing the transaction before handling makes a second delivery of this response
			// fail the check above.
			CWeiXin.getInstance().setPayTransaction(null);
			if (CWeiXin.getInstance().getPayData() != null) {
				PayEventData.PayData payData = CWeiXin.getInstance().getPayData();
				String platformOrderId = payData.orderInfo.platformOrderId;
				String chargeType = payData.orderInfo.chargeType;
				// ERR_OK starts an order-status query. ERR_COMM and user cancel both cancel the
				// order, with flag 0 and 1 respectively and the errCode in the reason. Any other
				// code is only tracked, as a lost callback, and the order is left as it is.
				switch (resp.errCode) {
					case BaseResp.ErrCode.ERR_OK:
						GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_channel_pay_succ",
								CWeiXin.getInstance().getParamsBuilder(payData).append("sdk_event_type", "normal"));
						new QueryOrder().queryOrderStatus(CWeiXin.getInstance().getPayData());
						break;
					case BaseResp.ErrCode.ERR_COMM:
						GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_channel_pay_fail",
								CWeiXin.getInstance().getParamsBuilder(payData)
										.append("sdk_channel_error_code", String.valueOf(resp.errCode))
										.append("sdk_channel_error_msg", resp.errStr)
										.append("sdk_event_type", "abnormal"));
						ActionRecord.cancelOrder(platformOrderId, chargeType, "交易状态码:" + resp.errCode, 0, CWeiXin.getInstance().getPayData());
						SDKToast.Toast("订单处理中，请稍后....");
						break;
					case BaseResp.ErrCode.ERR_USER_CANCEL:
						GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_channel_pay_fail",
								CWeiXin.getInstance().getParamsBuilder(payData)
										.append("sdk_channel_error_code", String.valueOf(resp.errCode))
										.append("sdk_channel_error_msg", resp.errStr)
										.append("sdk_event_type", "abnormal"));
						ActionRecord.cancelOrder(platformOrderId, chargeType, "交易状态码:" + resp.errCode, 1, CWeiXin.getInstance().getPayData());
						SDKToast.Toast("订单取消");
						break;
					default:
						GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_channel_pay_fail",
								CWeiXin.getInstance().getParamsBuilder(payData)
										.append("sdk_channel_error_code", String.valueOf(resp.errCode))
										.append("sdk_channel_error_msg", resp.errStr)
										.append("sdk_event_tips", "lost_callback")
										.append("sdk_event_type", "abnormal"));
						break;
				}
			}else {
				// Without pay data, no event is tracked and the order is neither queried nor
				// cancelled.
				SDKLog.e("weixin pay code : ["+resp.errCode+"]\t\tand payData == null");
			}
		}else {
			// Non-pay commands are only logged before the activity closes.
			SDKLog.i("weixin command : ["+resp.getType()+"]");
		}
		finish();
	}
}
