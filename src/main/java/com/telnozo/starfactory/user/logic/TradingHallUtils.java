/*
 * Wraps server calls for a user's task summary, host application status and submission, the
 * capital sale list, photo delete and upload, and a capital purchase. Each method builds a URL on
 * Urls.HOST, sends a GET or a form POST through a new HttpHelper, and on status 200 reads the
 * whole UTF-8 body into one string. That string is parsed in one of two ways: by AppUtil.parse
 * into a model class, or by the private helpers here into a code-and-message list or a list of
 * sale rows. On a non-200 status or an exception the methods return null. The helper is
 * disconnected before returning.
 */
package com.telnozo.starfactory.user.logic;

import android.util.Log;

import com.telnozo.starfactory.constants.Urls;
import com.telnozo.starfactory.http.HttpHelper;
import com.telnozo.starfactory.show.model.BaseResult;
import com.telnozo.starfactory.user.model.TradingHallModel;
import com.telnozo.starfactory.user.model.UserTaskModel;
import com.telnozo.starfactory.utils.AppUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradingHallUtils {
	final static String TAG = "TradingHallUtils";
	
	/**
	 * Requests the task summary for a user and user type with a GET, placing both values in the
	 * query string as given. Returns the parsed UserTaskModel, or null on failure.
	 */
	public static UserTaskModel GetUserTask(String userid, String usertype){
        HttpHelper helper = new HttpHelper();
        try {
            String reqUri = Urls.HOST + "get-user-tasksummary?userid=" + userid + "&usertype=" + usertype;
            helper.connect();
            HttpResponse response = helper.doGet(reqUri);
            int staticode = response.getStatusLine().getStatusCode();
			Log.d(TAG, "get() url = " + reqUri);
			Log.d(TAG, "get() StatusCode = " + staticode);
            // Only a 200 reply is read; any other status skips the body and ends at the null
            // return below.
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream inputStream = response.getEntity().getContent();
                // 将服务器返回的响应信息转换成字符串
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        inputStream, "utf-8"));
                StringBuffer sbResult = new StringBuffer();
                String data;
                // readLine strips line breaks, so the body is joined into one line before it is
                // parsed.
                while ((data = br.readLine()) != null) {
                    sbResult.append(data);
                }
                inputStream.close();
                String jsonResult = sbResult.toString();
				Log.d(TAG, "get() jsonResult = " + jsonResult);
                helper.disconnect();
                // AppUtil.parse is given the target class and its result is cast to it. A parse
                // that throws lands in the catch, and the method returns null.
                return (UserTaskModel) AppUtil.parse(jsonResult, UserTaskModel.class);
            }
        } catch (Exception e) {
            // After the catch prints the trace, control falls through to the disconnect and null
            // return below.
            helper.disconnect();
            e.printStackTrace();
        }
        helper.disconnect();
        return null;
    }
	
	/**
	 * Asks for the user's host application status by GET and returns it as a BaseResult, or null
	 * on failure.
	 */
	public static BaseResult GetApplyAnchorStatus(String userid){
        HttpHelper helper = new HttpHelper();
        try {
            String reqUri = Urls.HOST + "apply-get-status?userid=" + userid;
            helper.connect();
            HttpResponse response = helper.doGet(reqUri);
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
                while ((data = br.readLine()) != null) {
                    sbResult.append(data);
                }
                inputStream.close();
                String jsonResult = sbResult.toString();
				Log.d(TAG, "get() jsonResult = " + jsonResult);
                helper.disconnect();
                return (BaseResult) AppUtil.parse(jsonResult, BaseResult.class);
            }
        } catch (Exception e) {
            helper.disconnect();
            e.printStackTrace();
        }
        helper.disconnect();
        return null;
    }
	
	/**
	 * All application fields travel in the query string of a GET request rather than in a POST
	 * body; name, job and reason are URL-encoded as UTF-8.
	 */
	public static BaseResult ApplyAnchor(String userid,String name,String job,String reason){
        HttpHelper helper = new HttpHelper();
        try {
            // As an example, a reason of "a b" is sent as reason=a+b. URLEncoder.encode throws on
            // a null name, job or reason, and the catch turns that into a null result.
            String reqUri = Urls.HOST + "apply-to-anchor?userid=" + userid + "&name=" + URLEncoder.encode(name, "utf-8") + "&job=" + URLEncoder.encode(job, "utf-8") + "&reason=" + URLEncoder.encode(reason, "utf-8");
            helper.connect();
            HttpResponse response = helper.doGet(reqUri);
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
                while ((data = br.readLine()) != null) {
                    sbResult.append(data);
                }
                inputStream.close();
                String jsonResult = sbResult.toString();
				Log.d(TAG, "get() jsonResult = " + jsonResult);
                helper.disconnect();
                return (BaseResult) AppUtil.parse(jsonResult, BaseResult.class);
            }
        } catch (Exception e) {
            helper.disconnect();
            e.printStackTrace();
        }
        helper.disconnect();
        return null;
    }
	
    /**
     * 查询交易大厅的出售列表
     */
    public static List<TradingHallModel.TradingHall> GetTradingHall(String pageCount, String pageSize){
        HttpHelper helper = new HttpHelper();
        try {
            String reqUri = Urls.HOST + "get-capitalsale?page=" + pageCount + "&pagesize=" + pageSize;
            helper.connect();
            HttpResponse response = helper.doGet(reqUri);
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
                while ((data = br.readLine()) != null) {
                    sbResult.append(data);
                }
                inputStream.close();
                String jsonResult = sbResult.toString();
				Log.d(TAG, "get() jsonResult = " + jsonResult);
                helper.disconnect();
                return jsonToTradingHalls(jsonResult);
            }
        } catch (Exception e) {
            helper.disconnect();
            e.printStackTrace();
        }
        helper.disconnect();
        return null;
    }
    
    /**
     * 删除照片
     */
    public static List<String> DeletePhoto(String picId){
        String reqUri = Urls.HOST + "photo-delete?id="+ picId;
        HttpHelper helper=new HttpHelper();
        try{
            helper.connect();
            HttpResponse response = helper.doGet(reqUri);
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
                while ((data = br.readLine()) != null) {
                    sbResult.append(data);
                }
                inputStream.close();
                String jsonResult = sbResult.toString();
				Log.d(TAG, "get() jsonResult = " + jsonResult);
                helper.disconnect();
                // Calls this class's list-returning getCode, so callers get code and message
                // rather than a single code string.
                return getCode(jsonResult);
            }
        } catch (Exception e) {
            helper.disconnect();
            e.printStackTrace();
        }
        helper.disconnect();
        return null;
    }
    
    /**
     *  上传照片
     */
    public static BaseResult uploadPhoto(String userid, String photodata){
        HttpHelper helper =new HttpHelper();
        String reqUri = Urls.HOST+"photo-upload";
        try{
            helper.connect();
            List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
            dataList.add(new BasicNameValuePair("userid", userid));
            dataList.add(new BasicNameValuePair("photodata", photodata));
			Log.d(TAG, "login() url = " + reqUri);
            HttpResponse response = helper.doPost(reqUri, dataList);
			Log.d(TAG, "login() StatusCode = " + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream inputStream = response.getEntity().getContent();
                // 将服务器返回的响应信息转换成字符串
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        inputStream, "utf-8"));
                StringBuffer sbResult = new StringBuffer();
                String data;
                while ((data = br.readLine()) != null) {
                    sbResult.append(data);
                }
                inputStream.close();
                String jsonResult = sbResult.toString();
				Log.d(TAG, "login() jsonResult = " + jsonResult);
                helper.disconnect();
                return (BaseResult) AppUtil.parse(jsonResult, BaseResult.class);
            }
        } catch (Exception e) {
            helper.disconnect();
            e.printStackTrace();
        }
        helper.disconnect();
        return null;
    }
    
    /**
     * Posts a capital purchase as form fields, all passed as strings: the listing id, daily unit
     * price, quantity, fee and buyer id. Returns the reply's code and message, or null on failure.
     */
    public static List<String> BuyZhuZi(String cl_id,String cli_dayunitprice,String cli_num,String cli_couterfee,String cli_buyuid){
        HttpHelper helper = new HttpHelper();
        String reqUri = Urls.HOST + "set-capitalbuy";
        try{
            helper.connect();
            List<BasicNameValuePair> dataList =new ArrayList<BasicNameValuePair>();
            dataList.add(new BasicNameValuePair("cl_id", cl_id));
            dataList.add(new BasicNameValuePair("cli_dayunitprice", cli_dayunitprice));
            dataList.add(new BasicNameValuePair("cli_num", cli_num));
            dataList.add(new BasicNameValuePair("cli_couterfee", cli_couterfee));
            dataList.add(new BasicNameValuePair("cli_buyuid", cli_buyuid));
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
                while ((data = br.readLine()) != null) {
                    sbResult.append(data);
                }
                inputStream.close();
                String jsonResult = sbResult.toString();
				Log.d(TAG, "get() jsonResult = " + jsonResult);
                helper.disconnect();
                return getCode(jsonResult);
            }
        } catch (Exception e) {
            // This catch only prints the trace; the disconnect after the try handles cleanup on
            // this path.
            e.printStackTrace();
        }
        helper.disconnect();
        return null;
    }

    /**
     * Builds a two-element list with the code at index 0 and the message at index 1. A missing
     * code or message key throws JSONException, which the callers catch and turn into null.
     */
    private static List<String> getCode(String jsonResult) throws JSONException {
        List<String> slit = new ArrayList<String>();
        JSONObject jsonObject = new JSONObject(jsonResult);
        String code = jsonObject.getString("code");
        String message = jsonObject.getString("message");
        slit.add(code);
        slit.add(message);
        return slit;
    }
    /**
     * json转Model
     */
    private static List<TradingHallModel.TradingHall> jsonToTradingHalls(String jsonResult) throws JSONException {
    	TradingHallModel hallModel = new TradingHallModel();
    	List<TradingHallModel.TradingHall> halls = new ArrayList<TradingHallModel.TradingHall>();
    	halls.clear();
        JSONObject jsonObject = new JSONObject(jsonResult);
        hallModel.code = jsonObject.getString("code");
        hallModel.message = jsonObject.getString("message");
        JSONArray jsonArray = jsonObject.getJSONArray("list");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            TradingHallModel.TradingHall hall = new TradingHallModel.TradingHall();
            hall.createdAt = object.getString("createdAt");
            hall.cse_coin = object.getString("cse_coin");
            hall.cse_dayunitprice = object.getString("cse_dayunitprice");
            hall.cse_num = object.getString("cse_num");
            hall.cse_uid = object.getString("cse_uid");
            JSONObject object2 = object.getJSONObject("sale");
            // Writes into hall.sale in place, so this requires the row's sale object to be
            // non-null right after construction.
            hall.sale.cl_aid = object2.getString("cl_aid");
            hall.sale.cl_id = object2.getString("cl_id");
            hall.sale.cl_name = object2.getString("cl_name");
            
            halls.add(hall);
        }
        return halls;
    }

}
