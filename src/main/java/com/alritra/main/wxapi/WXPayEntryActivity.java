/*
 * Receives WeChat payment results and accepts only the one whose extData matches the transaction
 * recorded in CWeiXin. It clears that transaction so a repeated response is ignored. It then
 * tracks analytics and, depending on the error code, queries the order status, cancels the order
 * or only records the failure. onReq ignores all requests, and every onResp call finishes the
 * activity.
 */
package com.alritra.main.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Uses the two-argument factory, unlike the login entry activity, which passes an explicit
		// signature-check flag.
		api = WXAPIFactory.createWXAPI(this, SDKWrapper.getInstance().getStringData("WXAPPID"));
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.d("WXPayEntryActivity", "onNewIntent");
		super.onNewIntent(intent);
		setIntent(intent);
		// New deliveries to a running instance go through the same API object, so each pay result
		// reaches onResp.
		api.handleIntent(intent, this);
	}
	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
        Log.d("WXPayEntryActivity", "onResp errCode="+ resp.errCode);
		SDKLog.d("onPayFinish, errCode" + resp.errCode);
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayResp payResp = (PayResp) resp;
            SDKLog.i("payTransaction after resp : " + payResp.extData);
            // 只处理本次发起的支付回调
            if (!TextUtils.equals(payResp.extData, CWeiXin.getInstance().getPayTransaction())) {
                SDKLog.i("transaction error : " + payResp.extData);
                finish();
                return;
            }

            // Cleared before processing, so a duplicate of this response fails the check above.
            CWeiXin.getInstance().setPayTransaction(null);

            PayEventData.PayData payData = CWeiXin.getInstance().getPayData();
            if (payData != null) {
                final String productionOrderId = payData.orderInfo.platformOrderId;
                final String chargeCode = payData.orderInfo.chargeType;
                // On success the order status is queried through QueryOrder instead of relying on
                // the client-side result alone.
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_channel_pay_succ", CWeiXin.getInstance().getParamsBuilder(payData).append("sdk_event_type", "normal"));
                        QueryOrder queryOrder = new QueryOrder();
                        queryOrder.queryOrderStatus(CWeiXin.getInstance().getPayData());
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_channel_pay_fail", CWeiXin.getInstance().getParamsBuilder(payData).append("sdk_channel_error_code", String.valueOf(resp.errCode)).append("sdk_channel_error_msg", resp.errStr).append("sdk_event_type", "abnormal"));
                        // Cancel and ERR_COMM both cancel the order; they differ only in the
                        // fourth argument to cancelOrder and in the toast shown.
                        ActionRecord.cancelOrder(productionOrderId, chargeCode, "交易状态码:" + resp.errCode, 1, CWeiXin.getInstance().getPayData());
                        SDKToast.Toast("订单取消");
                        break;
                    case BaseResp.ErrCode.ERR_COMM:
                        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_channel_pay_fail", CWeiXin.getInstance().getParamsBuilder(payData).append("sdk_channel_error_code", String.valueOf(resp.errCode)).append("sdk_channel_error_msg", resp.errStr).append("sdk_event_type", "abnormal"));

                        ActionRecord.cancelOrder(productionOrderId, chargeCode, "交易状态码:" + resp.errCode, 0, CWeiXin.getInstance().getPayData());
                        SDKToast.Toast("订单处理中，请稍后....");
                        break;
                    // Send failure, unsupported and unknown codes are only tracked with the
                    // "lost_callback" tip; the order is neither queried nor cancelled.
                    case BaseResp.ErrCode.ERR_SENT_FAILED:
                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                    default:
                        GASDKMnanger.getGASDK().track(EventType.PAY, "sdk_c_request_channel_pay_fail", CWeiXin.getInstance().getParamsBuilder(payData).append("sdk_channel_error_code", String.valueOf(resp.errCode)).append("sdk_channel_error_msg", resp.errStr).append("sdk_event_tips", "lost_callback").append("sdk_event_type", "abnormal"));
                        break;

                }
            } else {
                // Without pay data nothing can be tracked or cancelled, so the code is only
                // logged.
                SDKLog.e("weixin pay code : [" + resp.errCode + "]" + "\t\tand payData == null");
            }
        } else {
            SDKLog.i("weixin command : [" + resp.getType() + "]");
        }
		// The mismatched-transaction path has already finished and returned; every other path
		// finishes here.
		finish();
	}

}
