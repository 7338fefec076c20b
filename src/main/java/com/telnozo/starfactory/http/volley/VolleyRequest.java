/*
 * Offers static entry points that turn a URL and a parameter map into a MyStringRequest, attach
 * callbacks that convert the response text, and hand the request to the shared RequestNetQueue.
 * Each callback reports through IVolleyResListener. onSuccess gets either an object that
 * AppUtil.parse builds for the given Type, or the raw response string. onError covers network
 * failures and also responses that are empty or parse to null. The POST path first runs
 * checkParams so that no parameter value is null, and the header variant passes its extra header
 * pairs through to MyStringRequest.
 */
package com.telnozo.starfactory.http.volley;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telnozo.starfactory.utils.AppUtil;
import com.telnozo.starfactory.v1.common.log.StarLog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class VolleyRequest{

	private static final String TAG=VolleyRequest.class.getSimpleName();
    /*
     * Volley  GET请求
     *
     * @param ctx
     * @param url
     * @param volleyResListener
     * @param params
     * @param t  需要解析成的Type
     */
    public static <T> void newGetRequest(Context ctx, String url, final IVolleyResListener<T> volleyResListener, final HashMap<String, String> params, final Type t) {
        StarLog.e(TAG,"request url:"+url);
    	MyStringRequest stringRequest = new MyStringRequest(
                Request.Method.GET, url,
                params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseStr) {
                        StarLog.d(TAG,"responseStr:" + responseStr);
                        // With a null listener the response is only logged and then dropped.
                        if(volleyResListener!= null)
                        {
                    		// Unlike the POST path, this path does not screen out an empty
                    		// response: it goes straight to AppUtil.parse, and a null result is
                    		// reported through onError.
                    		T o = AppUtil.parse(responseStr, t);
                    		if (o!=null)
                    			volleyResListener.onSuccess(o);
                    		else
                    			volleyResListener.onError();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	if(volleyResListener!= null)
                    	{
                    		volleyResListener.onError();
                    	}
                    }
                });

        // Nothing is sent before the request is added to the queue here; the callbacks above fire
        // only after the queue delivers a result or an error.
        RequestNetQueue.getQueenInstance().addTask(ctx, stringRequest);
    }

    /*
     * Volley  POST请求
     *
     * @param ctx
     * @param url
     * @param volleyResListener
     * @param params
     * @param t  需要解析成的Type
     */
    public static <T> void newPostRequest(Context ctx, String url, final IVolleyResListener<T> volleyResListener, final HashMap<String, String> params, final Type t) {
        StarLog.e(TAG,"request url:"+url);
    	// Null values are replaced by empty strings in the caller's own map, so that map is
    	// changed by this call. params must not be null, because checkParams iterates it.
    	Map<String, String> checkedParams = checkParams(params);
        MyStringRequest stringRequest = new MyStringRequest(
                Request.Method.POST, url,
                checkedParams,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseStr) {
                        StarLog.d(TAG,"responseStr:" + responseStr);
                        if(volleyResListener!= null)
                        {
                        	// Empty or null text is rejected before parsing, so AppUtil.parse only
                        	// sees non-empty text on this path.
                        	if (!TextUtils.isEmpty(responseStr)) {
                        		T o=AppUtil.parse(responseStr,t);
                        		if (o!=null)
                        			volleyResListener.onSuccess(o);
                        		else
	                        		volleyResListener.onError();
                        		
							}else{
								volleyResListener.onError();
							}
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	if(volleyResListener!= null)
                    		volleyResListener.onError();
                    }
                });
        RequestNetQueue.getQueenInstance().addTask(ctx, stringRequest);
    }
    
    
    
    /*
     * Volley  GET请求
     *
     * @param ctx
     * @param url
     * @param volleyResListener :返回类型为String类型的处理监听
     * @param params
     */
    public static <T> void newGetRequestWithSource(Context ctx, String url, final IVolleyResListener<T> volleyResListener, final HashMap<String, String> params) {
        StarLog.e(TAG,"request url:"+url);
    	MyStringRequest stringRequest = new MyStringRequest(
                Request.Method.GET, url,
                params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseStr) {
                        StarLog.d(TAG,"responseStr:" + responseStr);
                        if(volleyResListener!= null && !TextUtils.isEmpty(responseStr))
                        {
                        		// No parsing happens here: the unchecked cast hands the raw String
                        		// itself to onSuccess, so listeners for this method take T as
                        		// String.
                        		T t=(T) responseStr;
                        		volleyResListener.onSuccess(t);
                        }
                        else if(volleyResListener!= null)
                        {
                        		volleyResListener.onError();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	if(volleyResListener!= null)
                    	{
                    		volleyResListener.onError();
                    	}
                    }
                });

        RequestNetQueue.getQueenInstance().addTask(ctx, stringRequest);
    }
    
    
    /*
     * Volley  GET请求
     *
     * @param ctx
     * @param url
     * @param volleyResStringListener :返回类型为String类型的处理监听
     * @param params
     * @param t
     * @param headers 
     */
    public static <T> void newGetRequestWithHeader(Context ctx, String url, final IVolleyResListener volleyResStringListener, final HashMap<String, String> params,final Type t, List<BasicNameValuePair> headers) {
        StarLog.e(TAG,"request url:"+url);
    	// Built with the six-argument constructor, so the given headers are appended last in
    	// getHeaders and override defaults with the same name. The response is delivered as raw
    	// text, as in newGetRequestWithSource.
    	MyStringRequest stringRequest = new MyStringRequest(
                Request.Method.GET, url,
                params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseStr) {
                        StarLog.d(TAG,"responseStr:" + responseStr);
                        if(volleyResStringListener!= null && !TextUtils.isEmpty(responseStr))
                        {
                    		T t=(T) responseStr;
                    		volleyResStringListener.onSuccess(t);
                        }
                        else if(volleyResStringListener!= null)
                        {
                    		volleyResStringListener.onError();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	if(volleyResStringListener!= null)
                    	{
                    		volleyResStringListener.onError();
                    	}
                    }
                },headers);

        RequestNetQueue.getQueenInstance().addTask(ctx, stringRequest);
    }
    



    /**
     * volley 请求回调
     */
    public interface IVolleyResListener <T> {
        /**
         * Receives either the parsed object or the raw response text, depending on which factory
         * method built the request.
         */
        void onSuccess(T responseStr);
        /**
         * Takes no argument, so the VolleyError and the cause are not passed on. Empty, unparsable
         * and failed responses all look the same to the caller.
         */
        void onError();
    }


    /**
     * Walks the entries and sets each null value to the empty string in place, then returns the
     * same map object. For the HashMap that newPostRequest passes, replacing the value of an
     * existing key is not a structural change, so the put during iteration does not throw
     * ConcurrentModificationException.
     */
    private static Map<String,String> checkParams(Map<String, String> map){
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<String, String> pairs = it.next();
            if(pairs.getValue()==null){
                map.put(pairs.getKey(), "");
            }
        }
        return map;
    }
}
