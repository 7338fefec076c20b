/*
 * Sends one user field change to the server as a form POST of reg_id, field and value, then reads
 * the UTF-8 reply and returns the code string from its JSON. A non-200 status or an exception
 * during the request or the parsing yields "-1" instead. The helper is disconnected before every
 * return.
 */
package com.telnozo.starfactory.user.logic;

import android.util.Log;

import com.telnozo.starfactory.constants.Urls;
import com.telnozo.starfactory.http.HttpHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EditUserDataUtils {
	static String TAG = "EditUserDataUtils";
    /**
     * 修改用户数据等操作
     */
    public static String EditUser(String reg_id,String field,String valuet){
        HttpHelper helper = new HttpHelper();
        String reqUri = Urls.HOST + "set-reguser-field";
        try{
            helper.connect();
            List<BasicNameValuePair> dataList =new ArrayList<BasicNameValuePair>();
            dataList.add(new BasicNameValuePair("reg_id", reg_id));
            dataList.add(new BasicNameValuePair("field", field));
            dataList.add(new BasicNameValuePair("value", valuet));
            HttpResponse response = helper.doPost(reqUri, dataList,"");
            int staticode = response.getStatusLine().getStatusCode();
			Log.d(TAG, "get() url = " + reqUri);
			Log.d(TAG, "get() StatusCode = " + staticode);
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream inputStream = response.getEntity().getContent();
                // 将服务器返回的响应信息转换成字符串
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        inputStream, "utf-8"));
                StringBuffer sbResult = new StringBuffer();
                String data;
                // readLine drops line breaks, so a multi-line body is joined into one string, and
                // JSON parsing does not depend on those breaks.
                while ((data = br.readLine()) != null) {
                    sbResult.append(data);
                }
                inputStream.close();
                String jsonResult = sbResult.toString();
				Log.d(TAG, "get() jsonResult = " + jsonResult);
                helper.disconnect();
                // If getCode throws here after the disconnect, the catch swallows it and the
                // method ends at the "-1" return below.
                return getCode(jsonResult);
            }
        } catch (Exception e) {

        }
        helper.disconnect();
        return "-1";
    }


    /**
     * Throws JSONException when the body is not a JSON object or has no code key.
     */
    private static String getCode(String jsonResult) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonResult);
        return jsonObject.getString("code");
    }
}
