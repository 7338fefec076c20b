/*
 * Blocking HTTP client built on Apache DefaultHttpClient. connect must come first: it builds the
 * client with HTTP/1.1, UTF-8, 15-second connect and read timeouts, and http/https schemes on
 * ports 80 and 443. doGet and doPost then run on the calling thread and return the raw response.
 * disconnect shuts the connection manager down, after which the client field is null until connect
 * runs again.
 */
package com.telnozo.starfactory.http;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.util.List;

/**
 * 阻塞式HTTP请求：connect() 后 doGet/doPost，用完 disconnect()
 */
public class HttpHelper {

	/**
	 * Used for both the connect timeout and the socket read timeout, in milliseconds.
	 */
	private static final int TIMEOUT_MS = 15000;
	private DefaultHttpClient client;

	public void connect() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		// With Expect: 100-continue off, a POST sends its body at once instead of first waiting
		// for the server to answer the headers.
		HttpProtocolParams.setUseExpectContinue(params, false);
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// The thread-safe connection manager lets one client serve requests from several threads.
		client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schReg), params);
	}

	public HttpResponse doGet(String url) throws Exception {
		return client.execute(new HttpGet(url));
	}

	public HttpResponse doPost(String url, List<BasicNameValuePair> data) throws Exception {
		// This overload always encodes the form fields as UTF-8.
		return doPost(url, data, "UTF-8");
	}

	/**
	 * @param encoding 表单编码，为空时用UTF-8
	 */
	public HttpResponse doPost(String url, List<BasicNameValuePair> data, String encoding) throws Exception {
		HttpPost post = new HttpPost(url);
		// A null or empty encoding falls back to UTF-8; an encoding the JVM does not know makes
		// UrlEncodedFormEntity throw.
		post.setEntity(new UrlEncodedFormEntity(data, encoding == null || encoding.length() == 0 ? "UTF-8" : encoding));
		return client.execute(post);
	}

	public void disconnect() {
		// A second call finds client null and does nothing; clearing the field means the next
		// request needs a new connect.
		if (client != null) {
			client.getConnectionManager().shutdown();
			client = null;
		}
	}
}
