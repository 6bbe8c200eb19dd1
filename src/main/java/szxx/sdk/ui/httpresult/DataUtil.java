/*
 * Wraps a response map that has the keys returnCode, returnMsg and rspData, and builds or parses
 * maps in the same shape. The constructor marks success only when returnCode is "000000".
 * contractResult produces "000000" or "999999" plus a message and a JSON object, so its output can
 * be passed straight back to the constructor. analyData parses a JSON string in field order and
 * returns just its rspData object.
 */
package szxx.sdk.ui.httpresult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.Map;
import java.util.TreeMap;

import szxx.sdk.util.StringUtil;
import szxx.sdk.util.dataanalysis.GsonUtil;

public class DataUtil {
    private boolean success;
    private String  returnCode;
    private String  returnMsg;
    private JSONObject rspData;

    public DataUtil(Map<String,Object> result){
        try {
            String  returnCode = (String) result.get("returnCode");
            String  returnMsg = (String) result.get("returnMsg");
            JSONObject rspData;
            this.returnCode = returnCode;
            // A missing returnCode throws a NullPointerException here, as does a non-JSONObject
            // rspData on success. Both reach the outer catch, leaving success false, returnMsg
            // empty and rspData null.
            if(this.returnCode.equals("000000")){
                this.success = true;
                rspData = (JSONObject) result.get("rspData");
            }else {
                this.success = false;
                try{
                    // On failure, an rspData of the wrong type is replaced by an empty JSONObject,
                    // so callers can still read fields from it.
                    rspData = (JSONObject) result.get("rspData");
                }catch (Exception e){
                    rspData=new JSONObject();
                }
            }
            this.returnMsg = returnMsg;
            this.rspData=rspData;
        }catch (Exception e){
            e.printStackTrace();
            this.success = false;
            this.returnMsg="";
        }
    }
    public static Map<String,Object> contractResult(boolean success,String msg,Map<String,Object> rspData){
        // TreeMap orders the keys alphabetically: returnCode, returnMsg, rspData.
        Map<String,Object> m=new TreeMap<>();
        m.put("returnCode",success?"000000":"999999");
        m.put("returnMsg",msg);
        // An empty map becomes an empty JSONObject rather than null.
        m.put("rspData",StringUtil.isEmpty(rspData)?new JSONObject(): GsonUtil.instance().map2JSONObject(rspData));
        return m;
    }

    public static JSONObject analyData(String data){
        // OrderedField keeps keys in source order; getJSONObject returns null when rspData is
        // absent.
        JSONObject json= JSON.parseObject(data,Feature.OrderedField);
        return json.getJSONObject("rspData");
    }

    public boolean isSuccess(){
        return success;
    }

    public String getMsg(){
        return returnMsg;
    }

    public JSONObject getRspData(){
        return rspData;
    }

    public String getReturnCode(){
        return returnCode;
    }
}
