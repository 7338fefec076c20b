/*
 * Builds Volley string requests that carry the caller's form parameters and a set of signed
 * headers, and forces the response body to be decoded as UTF-8. Callers pass the parameter map,
 * and optionally extra header pairs, through one of the two constructors. Volley later calls
 * getParams for the body, getHeaders before sending, and parseNetworkResponse when the bytes
 * arrive. getHeaders signs each request with the logged-in user id and password, or with id 0 and
 * an empty password when nobody is logged in, and fills the sysinfos header from the URL stored at
 * construction.
 */
package com.telnozo.starfactory.http.volley;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.base.live.data.RoomMsgHandler;
import com.base.purview.AuthModel;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.model.UserRequestModel;
import com.telnozo.starfactory.v1.config.PhoneInfoConfig;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import net.dortatra.base.EncryptUtil;

import org.apache.http.message.BasicNameValuePair;

public class MyStringRequest extends StringRequest{
	
	private static final String TAG = MyStringRequest.class.getSimpleName();
	private static final SecureRandom SIGN_RANDOM = new SecureRandom();
	protected static final String TYPE_UTF8_CHARSET = "charset=UTF-8";
	private final Map<String, String> _params;
	/**
	 * Extra header pairs from the second constructor; it stays null with the first constructor,
	 * and getHeaders then adds none.
	 */
	private List<BasicNameValuePair> customHeader;
	/**
	 * Kept so that getDefalutParams can choose the sysinfos format by URL.
	 */
	private String _url;

	public MyStringRequest(int method, String url, Map<String, String> params,Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method,url, listener, errorListener);
		_url=url;
		_params = params;
	}
	
	@Override
	protected Map<String, String> getParams() {
		// The stored map is returned as given, so null or the caller's own map reaches Volley,
		// which encodes it as the request body.
		return _params;
	};
	
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			
			String contentType = response.headers.get("Content-Type");
			
			// StringRequest takes the charset from this header, and Volley falls back to
			// ISO-8859-1 when none is named, so the header is rewritten before delegating. A
			// missing header becomes charset=UTF-8, application/json becomes
			// application/json;charset=UTF-8, and a value already containing UTF-8 is left alone.
			if(contentType == null) {
				
				Log.d(TAG, "content type was null");
				
				contentType = MyStringRequest.TYPE_UTF8_CHARSET;
				response.headers.put("Content-Type", contentType);
				
			}
		
			else if(contentType.contains("UTF-8") == false) {
				
				Log.d(TAG, "content type had UTF-8 missing");
				
				contentType = contentType + ";" + MyStringRequest.TYPE_UTF8_CHARSET;
				response.headers.put("Content-Type", contentType);
				
			}
			
		} catch(Exception e) {
			
		}
		
		return super.parseNetworkResponse(response);
		
	}
	
	/**
	 * 设置请求的头信息
	 *@throws AuthFailureError
	 */
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Volley's base implementation returns an immutable empty map, so any empty result is
		// swapped for a HashMap before the puts below.
		Map<String, String> headerMap = super.getHeaders();
		if (headerMap == null
				|| headerMap.equals(Collections.emptyMap())) {
			headerMap = new HashMap<String, String>();
		}
		UserRequestModel model = UserManager.getInstance().getLoginParams();
		// Without stored login params, or without a positive logged-in user id, the request is
		// signed as user 0 with an empty password.
		if (model == null || RoomMsgHandler.getInstance().getUserIdLogin() <= 0) {
            long mid = 0;
            String password = "";

            if (password == null) {
                password = "";
            }

            long timestamp = System.currentTimeMillis();
            // The result is always five digits: 10000 plus 0..89999 gives 10000..99999.
            int random = 10000 + SIGN_RANDOM.nextInt(90000);

            // The signature combines the id, the current time in milliseconds, the random number
            // and the password. The three inputs other than the password are also sent as the UID,
            // Timestamp and Random headers.
            String sign = EncryptUtil.getEncryptParam(mid, timestamp, random, password);

            headerMap.put("UID", mid + "");
            headerMap.put("Sign", sign);
            headerMap.put("Timestamp", timestamp + "");
            headerMap.put("Random", random + "");
        } else {
            long mid = RoomMsgHandler.getInstance().getUserIdLogin();
            String password = model.password;
            if (password == null) {
                password = "";
            }

            long timestamp = System.currentTimeMillis();
            int random = 10000 + SIGN_RANDOM.nextInt(90000);

            String sign = EncryptUtil.getEncryptParam(mid, timestamp, random, password);

            headerMap.put("UID", mid + "");
            headerMap.put("Sign", sign);
            headerMap.put("Timestamp", timestamp + "");
            headerMap.put("Random", random + "");
        }
		headerMap.put("Authorization", AuthModel.getAuthParam());
		headerMap.put("sysinfos", getDefalutParams(_url));
		headerMap.put("appid", "YOUR_APP_ID");
		headerMap.put("appsercert", "YOUR_APP_SECRET");
		headerMap.put("token", PhoneInfoConfig.token);
		headerMap.put("user-agent", "telnozo");
		// These are added last, so a custom pair with the same name as any header above replaces
		// it.
		if (customHeader != null&&customHeader.size()>0) {
			for(BasicNameValuePair head:customHeader){
				headerMap.put(head.getName(),head.getValue());
			}
		}
		
		return headerMap;
	}
	
	// 默认的公共参数设置
	private String getDefalutParams(String _url) {
		StringBuffer params = new StringBuffer();
		// Only URLs containing get-init-config get the full device description, in the form
		// u:uuid;v:version;s:device;o:Android os;i:net type;n:operator. Every other URL gets only
		// u:uuid.
		if(_url.contains("get-init-config"))
			params.append("u:")
					.append(PhoneInfoConfig.uuid).append(";")
					.append("v:")
					.append(PhoneInfoConfig.app_version_name)
					.append(";").append("s:")
					.append(PhoneInfoConfig.deviceName)
					.append(";").append("o:").append("Android ")
					.append(PhoneInfoConfig.os_version)
					.append(";").append("i:")
					.append(PhoneInfoConfig.netType).append(";")
					.append("n:")
					.append(PhoneInfoConfig.operator_name);
		else
			params.append("u:").append(PhoneInfoConfig.uuid);
		return params.toString();
	}
	
	/**
	 * 构造带自定义头信息的请求对象
	 *@param method
	 *@param url
	 *@param params
	 *@param listener
	 *@param errorListener
	 *@param headers
	 */
	public MyStringRequest(int method, String url, Map<String, String> params,
			Response.Listener<String> listener, Response.ErrorListener errorListener,List<BasicNameValuePair> headers) {
		super(method, url, listener, errorListener);
		// Same as the first constructor, but it also stores the header pairs that getHeaders
		// appends last.
		customHeader = headers;
		_url=url;
		_params = params;
	}
}
