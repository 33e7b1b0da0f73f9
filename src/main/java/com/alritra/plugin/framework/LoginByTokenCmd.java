/*
 * Logs in with a token. run copies appId, clientId, token and uuid into an ordered map along with
 * four empty fields, builds a query whose last parameter is a code derived from that same map, and
 * sends an HTTP GET to the lbtoken path under FrameworkHelper.getServerUrl(). A response body goes
 * to onLoginSuccess, which flattens the result object into a login_success_ret message, and any
 * failure goes to onLoginFailed, which sends login_failed_ret. Both messages are delivered through
 * FrameworkHelper.onSDKCallJSFunctionAsync.
 */
package com.alritra.plugin.framework;

import android.os.Build;
import android.util.Log;

import com.alritra.plugin.util.HttpUtil;
import com.alritra.plugin.util.JsonWrapper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供给客户端直接使用token进行登陆
 * 1、输入参数
 * 		clientId
 * 		appId
 * 		token
 * 		uuid
 * 2、返回参数
 * 		token 登陆成功返回 和 jwttoken
 */
class LoginByTokenCmd implements SDKCmd {

	private final static String charset = "UTF-8";
	/**
	 * Returns the MD5 digest of the UTF-8 bytes as 32 lowercase hex characters. %02x pads each
	 * byte and treats negatives as unsigned, so -1 gives "ff" and 10 gives "0a".
	 */
	public static String md5(String plainText) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(plainText.getBytes(StandardCharsets.UTF_8));
		byte[] bytes = md.digest();
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes){
			sb.append(String.format("%02x",b));
		}
		return  sb.toString();
	}

	/**
	 * Joins the raw, unencoded entries in insertion order, so appId=7 and idfa= become
	 * "appId=7&idfa=". The result is passed through SDKManager.callNicaiEncode and then hashed
	 * with MD5. An empty map throws, because removing the trailing & calls substring with -1. If
	 * MD5 is unavailable, a warning is logged and the encoded string is returned unhashed.
	 */
	public static String nicaiCode(LinkedHashMap<String,String> params)throws UnsupportedEncodingException{
		String code = "";
		for(Map.Entry<String, String> entry : params.entrySet()){
			code += String.format("%s=%s&",entry.getKey(),entry.getValue());
		}
		code = code.substring(0,code.length()-1);
		code = SDKManager.callNicaiEncode(code);
		try {
			code = md5(code);
		}catch (NoSuchAlgorithmException ex){
			Log.w("xoxo",ex.getMessage());
		}
		return code;
	}

	/**
	 * Values are URL-encoded in the query, but the code is computed over the raw values, so both
	 * must use the same map and order. A null value makes encoding throw, which run reports as a
	 * failed login.
	 */
	public static String queryString(LinkedHashMap<String,String> params) throws UnsupportedEncodingException{
		String build = "";
		for(Map.Entry<String,String> entry : params.entrySet())
			build += String.format("%s=%s&",entry.getKey(),URLEncoder.encode(entry.getValue(),"UTF-8"));
		// code is appended last and is not part of its own input, giving a query that ends like
		// "...&uuid_v4=&code=" followed by 32 hex characters.
		return String.format("%scode=%s",build,nicaiCode(params));
	}
	@Override
	public void run(Map<String, Object> argv)
	{
		try
		{
			// LinkedHashMap keeps insertion order, which fixes the parameter order in both the
			// query and the code input. The four empty fields are still sent and included in the
			// code.
			LinkedHashMap<String, String> params = new LinkedHashMap<>();
			params.put("appId", (String) argv.get("appId"));
			params.put("clientId", (String) argv.get("clientId"));
			params.put("idfa", "");
			params.put("mac", "");
			params.put("phoneType", "");
			params.put("token", (String) argv.get("token"));
			params.put("uuid", (String) argv.get("uuid"));
			params.put("uuid_v4", "");
			// The path is appended directly to getServerUrl(), so that URL must already end with a
			// slash.
			final String url = String.format("%sopen/v4/user/ios/lbtoken?%s", FrameworkHelper.getServerUrl(), queryString(params));
			Log.w("xoxo loginByToken",url);
			// A response body goes to onLoginSuccess, which still reports failure if it cannot
			// parse it. A transport error goes to onLoginFailed with its message.
			HttpUtil.get(url, new HttpUtil.HttpCallBack(){
				public void onFinish(String response){
					Log.w("xoxo loginByToken HttpCallback", "xoxo response received");
					LoginByTokenCmd.onLoginSuccess(response);
				}
				public void onError(Exception e){
					Log.w("xoxo loginByToken HttpCallback", "xoxo error response:"+e.getMessage());
					LoginByTokenCmd.onLoginFailed(e.getMessage());
				}
			});
		}
		catch (Exception e) {
			e.printStackTrace();
			// Reached when an argument is not a String and the cast fails, or when encoding
			// throws. The login is then reported as failed with the exception message, which may
			// be null.
			onLoginFailed(e.getMessage());
		}
	}
	/**
	 * errorCode is the string "-1", and the same text fills errorInfo, content and tips. If
	 * building the JSON fails, nothing is sent.
	 */
	public static void onLoginFailed(String text)
	{
		try {
			JsonWrapper wrapper = new JsonWrapper();
			wrapper.set("cmd", "login_failed_ret");
			wrapper.set("errorCode", "-1");
			wrapper.set("errorInfo", text);
			wrapper.set("content", text);
			wrapper.set("tips", text);
			FrameworkHelper.onSDKCallJSFunctionAsync( wrapper.getJsonStr());
		} catch (JSONException e) {}
	}
	/**
	 * Any field missing from "result" falls back to 0 or "". The exceptions are connectTimeOut,
	 * which defaults to 35, and heartBeat, which defaults to 6. A body that is not JSON or lacks
	 * "result" is reported as a failure.
	 */
	public static void onLoginSuccess(String content)
	{
		try {
			JSONObject info = new JSONObject(content);
			JSONObject result = info.getJSONObject("result");
			// deviceModel comes from this device, not from the server response.
			String deviceModel = android.os.Build.MODEL;
			int userId = 0;
			if (result.has("userId")) {
				// getInt also accepts numeric strings, so "42" gives 42. A non-numeric value
				// throws, which turns the whole response into a failure.
				userId = result.getInt("userId");
			}
			String authorCode = "";
			if (result.has("authorCode")) {
				authorCode = result.getString("authorCode");
			}
			String authInfo = "";
			if (result.has("authInfo")) {
				authInfo = result.getString("authInfo");
			}
			String server = "";
			int port = 0;
			// ip and port are read from the nested tcpsrv object and sent as the flat fields
			// server and port; without tcpsrv they stay "" and 0.
			if (result.has("tcpsrv")) {
				JSONObject tcpsrv = result.getJSONObject("tcpsrv");
				if (tcpsrv.has("ip")) {
					server = tcpsrv.getString("ip");
				}
				if (tcpsrv.has("port")) {
					port = tcpsrv.getInt("port");
				}
			}
			String userName = "";
			if (result.has("userName")) {
				userName = result.getString("userName");
			}
			String userEmail = "";
			if (result.has("userEmail")) {
				userEmail = result.getString("userEmail");
			}
			String userPwd = "";
			if (result.has("userPwd")) {
				userPwd = result.getString("userPwd");
			}
			String mobile = "";
			if (result.has("mobile")) {
				mobile = result.getString("mobile");
			}
			int isCreate = 0;
			if (result.has("isCreate")) {
				isCreate = result.getInt("isCreate");
			}
			int userType = 0;
			if (result.has("userType")) {
				userType = result.getInt("userType");
			}
			int changePwdCount = 0;
			if (result.has("changePwdCount")) {
				changePwdCount = result.getInt("changePwdCount");
			}
			int connectTimeOut = 35;
			if (result.has("connectTimeOut")) {
				connectTimeOut = result.getInt("connectTimeOut");
			}
			int heartBeat = 6;
			if (result.has("heartBeat")) {
				heartBeat = result.getInt("heartBeat");
			}
			String logUploadUrl = "";
			String logReportUrl = "";
			// The two URLs are read from the nested logclient object and sent as flat fields;
			// without it both stay "".
			if (result.has("logclient")) {
				JSONObject logClient = result.getJSONObject("logclient");
				if (logClient.has("loguploadurl")) {
					logUploadUrl = logClient.getString("loguploadurl");
				}
				if (logClient.has("logreporturl")) {
					logReportUrl = logClient.getString("logreporturl");
				}
			}

			String token = "";
			if (result.has("token")) {
				token = result.getString("token");
			}
			String jwttoken = "";
			if (result.has("jwttoken")) {
				jwttoken = result.getString("jwttoken");
			}
			JsonWrapper wrapper = new JsonWrapper();
			wrapper.set("cmd", "login_success_ret");
			wrapper.set("userId", userId);
			wrapper.set("userName", userName);
			wrapper.set("mobile", mobile);
			wrapper.set("userEmail", userEmail);
			wrapper.set("userType", userType);
			wrapper.set("isCreate", isCreate);
			wrapper.set("changePwdCount", changePwdCount);
			wrapper.set("authorCode", authorCode);
			wrapper.set("userPwd", userPwd);
			wrapper.set("deviceModel", deviceModel);
			wrapper.set("server", server);
			wrapper.set("port", port);
			wrapper.set("authInfo", authInfo);
			wrapper.set("heartBeat", heartBeat);
			wrapper.set("connectTimeOut", connectTimeOut);
			wrapper.set("loguploadurl", logUploadUrl);
			wrapper.set("logreporturl", logReportUrl);
			wrapper.set("token", token);
			wrapper.set("jwttoken", jwttoken);
			FrameworkHelper.onSDKCallJSFunctionAsync(wrapper.getJsonStr());
		} catch (Exception e) {
			e.printStackTrace();
			onLoginFailed(e.getMessage());
		}
	}

}
