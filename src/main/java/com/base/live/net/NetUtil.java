/*
 * Sends HTTP GET and POST requests through a new Apache client on each call and parses the reply
 * into a ResBean. When a user is logged in, each request carries UID, Sign, Timestamp and Random
 * headers built by getEncrypt. Fixed headers come next and caller headers last, so caller headers
 * override any that share a name. A successful POST reply resyncs the clock offset that
 * getUtcMsServer reads from its Timestamp header and decodes its Sign header into the static
 * token. The JSON body's retcode, retmsg and result fields fill the bean.
 */
package com.base.live.net;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.base.live.data.RoomMsgHandler;
import com.base.purview.AuthModel;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.model.UserRequestModel;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import net.dortatra.base.EncryptUtil;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONObject;

public class NetUtil {

	private static final String TAG = "NetUtil";
	/**
	 * Appended to a millisecond time string to form the AES key in getSign and getToken.
	 */
	private static final String AUTHEN_KEY = "AUTHEN_KEY_PLACEHOLDER";

	/** 终端时间 */
	private static long utcMsTerminal = 0;
	/** 服务器时间 */
	private static long utcMsServer = 0;
	/** token值(用于服务器验证请求合法性) */
	private static String token = "";

	/**
	 * One shared generator supplies the Random header for every request.
	 */
	private static Random mRandom = new Random();
	
	/**
	 * 获取加密字符串
	 * 
	 * @param uid
	 * @param pwd
	 * @param utcMs
	 *            utc时间（毫秒）
	 * @param random
	 *            随机数（10000-100000）
	 * @return
	 */
	public static String getEncrypt(long uid, String pwd, long utcMs, int random) {
		// Passes the arguments on as uid, time, random, password, which is not this method's own
		// parameter order.
		return EncryptUtil.getEncryptParam(uid, utcMs, random, pwd);
	}

	/**
	 * 获取服务器时间 utc时间（毫秒）
	 * 
	 * @return
	 */
	public static long getUtcMsServer() {
		// Adds the local time elapsed since the last sync to the server time recorded then. For
		// example, with server 5000, terminal 2000 and local now 2300, the result is 5300. Before
		// any sync both values are 0, so it returns local time.
		return utcMsServer + (System.currentTimeMillis() - utcMsTerminal);
	}

	/**
	 * On any exception, including a null argument, the input is returned unchanged.
	 */
	public static String UrlEncodeUTF8(String str) {
		try {
			str = URLEncoder.encode(str, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return str;
	}

	/**
	 * A malformed percent sequence throws inside decode, and the input is then returned unchanged.
	 */
	public static String UrlDecodeUTF8(String str) {
		try {
			str = URLDecoder.decode(str, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return str;
	}

	/**
	 * 通过token获取sign值
	 * 
	 * @param token
	 * @param utcMs
	 *            utc时间（毫秒）
	 * @return
	 */
	private static String getSign(String token, long utcMs) {
		if (TextUtils.isEmpty(token)) {
			return "";
		}

		// The key is the decimal time followed by AUTHEN_KEY. For example, utcMs 12345 gives the
		// key "12345" plus AUTHEN_KEY, so the same time must be used again to reverse it.
		return Base64.encodeToString(AesUtil.encrypt(token, utcMs + AUTHEN_KEY), Base64.DEFAULT);
	}

	/**
	 * 通过sign获取token值
	 * 
	 * @param sign
	 * @param utcMs
	 * @return
	 */
	private static String getToken(String sign, long utcMs) {
		if (TextUtils.isEmpty(sign)) {
			return "";
		}

		// Reverses getSign and only succeeds with the utcMs used when the sign was made. execute
		// passes utcMsServer, which it has just updated.
		return AesUtil.decrypt(Base64.decode(sign, Base64.DEFAULT), utcMs + AUTHEN_KEY);
	}
	
	/** 获得Https客户端 */
	private static DefaultHttpClient getHttpClient(int timeOutMs) {
		DefaultHttpClient ret = null;
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			HttpProtocolParams.setUseExpectContinue(params, false);

			// 超时设置timeOutMillis毫秒
			// 请求超时
			HttpConnectionParams.setConnectionTimeout(params, timeOutMs /* ConnectionTimeOut */);
			// 读取超时
			HttpConnectionParams.setSoTimeout(params, timeOutMs /* SO_TIMEOUT */);

			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schReg.register(new Scheme("https", sf, 443));
			// The thread-safe manager is shut down after a single request, so connections are not
			// reused between calls.
			ClientConnectionManager conManager = new ThreadSafeClientConnManager(params, schReg);

			ret = new DefaultHttpClient(conManager, params);
		} catch (Exception e) {
			e.printStackTrace();
			// A null client makes client.execute throw inside execute, which then returns null.
			ret = null;
		}
		return ret;
	}

	/**
	 * The four overloads only choose GET or POST and whether caller headers are added; all of them
	 * go through execute.
	 */
	public static ResBean get(String reqUrl, int timeOutMs) {
		return execute(reqUrl, timeOutMs, false, null);
	}
	
	public static ResBean get(String reqUrl, int timeOutMs, List<BasicNameValuePair> headerList) {
		return execute(reqUrl, timeOutMs, false, headerList);
	}
	
	public static ResBean post(String reqUrl, int timeOutMs) {
		return execute(reqUrl, timeOutMs, true, null);
	}
	
	public static ResBean post(String reqUrl, int timeOutMs, List<BasicNameValuePair> headerList) {
		return execute(reqUrl, timeOutMs, true, headerList);
	}

	/** 执行请求并解析返回结果 */
	private static ResBean execute(String reqUrl, int timeOutMs, boolean post, List<BasicNameValuePair> headerList) {
		// Returns null at once for an empty URL or one without an http or https prefix.
		if (TextUtils.isEmpty(reqUrl) || !reqUrl.startsWith("http")) {
			return null;
		}

		ResBean ret = null;
		DefaultHttpClient client = null;
		try {
			Log.i(TAG, "execute reqUrl = " + reqUrl);
			// A timeout of zero or less becomes 10000 ms, used for both the connect and the read
			// timeout.
			client = getHttpClient(timeOutMs <= 0 ? 10000 : timeOutMs);

			// 加密相关
			Header[] signHeaders = null;
			UserRequestModel urm = UserManager.getInstance().getLoginParams();
			// Signing headers are added only when login parameters exist and the logged-in user id
			// is positive.
			if (urm != null && RoomMsgHandler.getInstance().getUserIdLogin() > 0) {
				long uid = RoomMsgHandler.getInstance().getUserIdLogin();
				String psw = urm.password == null ? "" : urm.password;
				long timestamp = System.currentTimeMillis();
				// nextInt gives 0 to 99999, and any value below 10000 is raised to 10000, so the
				// range is 10000 to 99999.
				int random = Math.max(10000, mRandom.nextInt(100000));
				String encrypt = getEncrypt(uid, psw, timestamp, random);
				signHeaders = new Header[] { new BasicHeader("UID", uid + ""), new BasicHeader("Sign", encrypt),
						new BasicHeader("Timestamp", timestamp + ""), new BasicHeader("Random", random + "") };
			}
						
			HttpResponse response = null;
			if (post) {
				// Post
				String post_url = reqUrl;
				String post_param = null;
				// Splits at the first "?": "path?x=1&y=2" posts to "path" with the form fields x
				// and y. A URL without "?" is posted with no body.
				if (post_url.contains("?")) {
					post_url = reqUrl.substring(0, reqUrl.indexOf("?"));
					post_param = reqUrl.substring(reqUrl.indexOf("?") + 1);
				}

				HttpPost httpPost = new HttpPost(post_url);
				// "path?" leaves an empty query, so no entity is attached.
				if (!TextUtils.isEmpty(post_param)) {
					// 在HttpPost上关联去参数实体
					HashMap<String, String> paramHashMaps = getParams(post_param);
					List<NameValuePair> nparams = new ArrayList<NameValuePair>();
					// HashMap iteration order decides the field order, not the order in the URL.
					for (String name : paramHashMaps.keySet()) {
						nparams.add(new BasicNameValuePair(name, paramHashMaps.get(name)));
					}

					httpPost.setEntity(new UrlEncodedFormEntity(nparams, "UTF-8"));
				}
				// Sign headers go in first because setHeader later replaces same-named headers,
				// which lets headerList override anything set before it.
				if (signHeaders != null) {
					// 加密相关
					httpPost.setHeaders(signHeaders);
				}
				httpPost.setHeader("Accept", "*/*");
				httpPost.setHeader("Accept-Language", "zh-CN,en-US;q=0.8");
				httpPost.setHeader("Accept-Encoding", "gzip,deflate");
				httpPost.setHeader("User-Agent", "Android");
				httpPost.setHeader("Connection", "keep-alive");
				httpPost.setHeader("Authorization", AuthModel.getAuthParam());
				
				if (headerList != null && headerList.size() > 0) {
					for (BasicNameValuePair basicNameValuePair : headerList) {
						httpPost.setHeader(basicNameValuePair.getName(), basicNameValuePair.getValue());
					}
				}
				
				Log.i(TAG,"execute header = " + httpPost.getFirstHeader("UID") + ", " 
						+ httpPost.getFirstHeader("Timestamp") + ", " + httpPost.getFirstHeader("Random"));
				
				response = client.execute(httpPost);
			} else {
				// Get
				HttpGet httpGet = new HttpGet(reqUrl);
				if (signHeaders != null) {
					// 加密相关
					httpGet.setHeaders(signHeaders);
				}
				httpGet.setHeader("Accept", "*/*");
				httpGet.setHeader("Accept-Language", "zh-CN,en-US;q=0.8");
				httpGet.setHeader("Accept-Encoding", "gzip,deflate");
				httpGet.setHeader("User-Agent", "Android");
				httpGet.setHeader("Connection", "keep-alive");
				httpGet.setHeader("Authorization", AuthModel.getAuthParam());
				
				if (headerList != null && headerList.size() > 0) {
					for (BasicNameValuePair basicNameValuePair : headerList) {
						httpGet.setHeader(basicNameValuePair.getName(), basicNameValuePair.getValue());
					}
				}
				
				Log.i(TAG, "execute header = " + httpGet.getFirstHeader("UID") + ", " 
								+ httpGet.getFirstHeader("Timestamp") + ", " + httpGet.getFirstHeader("Random"));
				response = client.execute(httpGet);
			}

			// The bean exists only once a response has arrived. Any exception before this point
			// makes the method return null.
			ret = new ResBean();

			// 响应码
			ret.statusCode = response.getStatusLine().getStatusCode();
			Log.i(TAG, "execute StatusCode = " + ret.statusCode);
			// Any status other than 200 leaves only statusCode filled in.
			if (ret.statusCode == org.apache.http.HttpStatus.SC_OK) {

				// 加密相关
				if (post && response.containsHeader("Timestamp")) {
					String str = response.getFirstHeader("Timestamp").getValue();
					try {
						// If parsing fails, the earlier utcMsServer stays and is still used to
						// decode the Sign below.
						utcMsServer = Long.valueOf(str);
						utcMsTerminal = System.currentTimeMillis();
					} catch (Exception e) {
						e.printStackTrace();
					}

					Header header = response.getFirstHeader("Sign");
					if (header != null) {
						// Runs after the timestamp update so that the decryption key uses the
						// freshly stored server time.
						token = getToken(header.getValue(), utcMsServer);
					}
				}

				InputStream inputStream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
				StringBuffer sb_Result = new StringBuffer();
				String psLine;
				// readLine drops line breaks, so the lines of the body are joined with no
				// separator.
				while ((psLine = reader.readLine()) != null) {
					sb_Result.append(psLine);
				}

				inputStream.close();
				String strResult = sb_Result.toString();
				Log.d(TAG, "execute jsonResult = " + strResult);

				ret.retBody = strResult;
				if (!TextUtils.isEmpty(strResult)) {
					// 判断返回是否为json对象
					try {
						JSONObject jso = new JSONObject(strResult);
						// optInt returns 0 when retcode is missing, so a JSON body without it
						// counts as success.
						ret.retCode = jso.optInt("retcode");
						ret.success = ret.retCode == 0;
						ret.retMsg = jso.optString("retmsg");

						if (ret.success) {
							// result may be an object or an array; resultArray is tried only when
							// no object is found.
							ret.resultObj = jso.optJSONObject("result");
							if (ret.resultObj == null) {
								// 判断返回是否为json数组
								ret.resultArray = jso.optJSONArray("result");
							}
						}
					} catch (Exception e) {
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (client != null) {
				try {
					// Shutting down releases the client's connections; the next call builds a new
					// client.
					client.getConnectionManager().shutdown();
				} catch (Exception e) {
				}
			}
		}

		return ret;
	}

	/** 解析url中的参数 */
	private static HashMap<String, String> getParams(String url) {
		// Splits on "&" and then on the first "=" only. For example, "a=b=c&d" yields {a: "b=c"},
		// because "d" has no "=" and is dropped. Duplicate keys keep the last value, and values
		// are not URL-decoded.
		HashMap<String, String> pairs = new HashMap<String, String>();
		if (url != null) {
			String[] params = url.split("\\&");
			for (int i = 0; i < params.length; i++) {
				String[] keyValue = params[i].split("\\=", 2);
				if (keyValue.length >= 2) {
					pairs.put(keyValue[0], keyValue[1]);
				}
			}
		}
		return pairs;
	}
}
