/*
 * Base class for view models backed by the server. Request parameters are staged through
 * HttpHelper under a class name. getDataFromService posts them and hands the response to isOK,
 * which decrypts it, parses the JSON and stores it in jresult; the getters then read the data
 * member of that stored object. jresult and ERROR_MSG hold the outcome of the latest call on this
 * instance, so a getter must be read after the call it belongs to.
 */
package face.downloader.viewmodel;

import android.text.TextUtils;
import android.util.Base64;

import face.downloader.utils.HttpHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseViewModel {
    public static  String PV_NO = "No";
    public static final String PV_YES = "Yes";
    public String CL_SETTING = "Setting";
    public JSONObject jresult = null;
    public String ERROR_MSG = null;

    public void addParams(String classsName, String param,Object value){
        HttpHelper.addParams(classsName, param, value);
    }

    public <T> void addParamsEntity(String entitySchema, T entity){
        HttpHelper.addParamsEntity(entitySchema, entity);
    }

    public void initArrayParams(String className) {
        HttpHelper.initArrayParams(className);
    }
    public void initArrayParams(String className,String arrayName){
        HttpHelper.initArrayParams(className, arrayName);
    }

    //逐字节异或后按URL安全Base64解码
    @SuppressWarnings("CharsetObjectCanBeUsed")
    public static String decrypt(String plaintext) {
        // The text is taken as UTF-8 and each byte is XORed with 0xd before decoding. The result
        // is built with the platform default charset. Any failure, such as bytes that are not
        // valid Base64 after the XOR, gives an empty string.
        try {
            byte[] b1 = plaintext.getBytes("utf-8");
            int key = 0xd;
            for (int i = 0; i < b1.length; i++) {
                b1[i] ^= key;
            }
            byte[] b2 = Base64.decode(b1, Base64.URL_SAFE | Base64.NO_WRAP);
            return new String(b2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String encrypt(String plaintext) {
        return HttpHelper.encrypt(plaintext);
    }



    /**
     * A code of 0 or -1 counts as failure and copies msg into ERROR_MSG. Because optInt returns 0
     * for a missing code, a response without code also fails. Any other code, such as 1, is
     * success. An empty response returns false without touching ERROR_MSG or jresult.
     */
    private boolean isOK(String response){
        if(TextUtils.isEmpty(response)) return false;
        String json = decrypt(response);

        if (json != null && json.length() > 0) {
            try {
                jresult = new JSONObject(json);
                if (jresult.optInt("code") == 0 || jresult.optInt("code") == -1) {
                    ERROR_MSG = jresult.optString("msg");
                    return false;
                }

                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                ERROR_MSG = e.getMessage();
            }
        } else {
            ERROR_MSG = "请求失败";
        }

        return false;
    }

    public boolean getDataFromService(String serviceStr, String params) {
        // Set first so that, when the response is empty, this default stays as the error text.
        ERROR_MSG = "网络似乎有问题";
        try {
            String request = HttpHelper.sendPostRequest(serviceStr, params);
            return isOK(request);
        } catch (Exception e) {
            e.printStackTrace();
            ERROR_MSG = e.getMessage();
        }
        return false;
    }

    public String getStringByResultObject(){
        return jresult != null ? jresult.optString("data") : "";
    }

    public Object getSingleValueByResult(){
        Object result = null;
        if(jresult != null) result = jresult.opt("data");
        return result;
    }

    /**
     * Gives 0.0 only when there is no stored result. A missing or non-numeric data member gives
     * NaN from optDouble.
     */
    public Object getDoubleValueByResult(){
        Object result = 0.0;
        if(jresult != null) result = jresult.optDouble("data");
        return result;
    }

    public JSONObject getJsonByResultObject(){
        JSONObject result = null;
        if(jresult != null) result = jresult.optJSONObject("data");
        return result;
    }
    public JSONArray getJsonArrayByResultObject(){
        JSONArray result = null;
        if(jresult != null) result = jresult.optJSONArray("data");
        return result;
    }
    public static class SimpleReturn {
        public boolean isSuccess;
        public String szDesc;
    }

    /**
     * On failure ERROR_MSG is preferred. If it is empty, for instance a failing response with an
     * empty msg, the data string of that response is used instead. isSuccess stays false unless
     * the call succeeded.
     */
    public SimpleReturn getSimpleReturn(String serviceStr, String params) {
        SimpleReturn result = new SimpleReturn();
        boolean bGetData = getDataFromService(serviceStr, params);
        if (bGetData) {
            result.isSuccess = true;
            result.szDesc = getStringByResultObject();
        } else {
            if (TextUtils.isEmpty(ERROR_MSG)) {
                result.szDesc = getStringByResultObject();
            } else {
                result.szDesc = ERROR_MSG;
            }
        }

        return result;
    }
}
