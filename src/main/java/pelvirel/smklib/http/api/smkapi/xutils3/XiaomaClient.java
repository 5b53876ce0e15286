/*
 * Holds the app key, secret, base URL and context in one shared client and starts HttpTaskX3
 * requests with them. registerAndroidClient should run first: it checks its arguments and replaces
 * the shared instance, while getInstance on its own creates a client whose settings are all null.
 * The api methods build the request URL and pass the rest to HttpTaskX3. generateApiParams
 * produces a sorted, signed parameter map.
 */
package pelvirel.smklib.http.api.smkapi.xutils3;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import pelvirel.smklib.http.api.smkapi.ApiParameters;
import pelvirel.smklib.http.api.smkapi.XiaomaUtils;

public class XiaomaClient {
    public static final String TAG = "XiaomaClient";

    private static XiaomaClient instance = null;

    private String apiUrl;
    private String appKey;
    private String appSecret;
    private Context context;


    /**
     * Creates the client lazily under the class lock; a reference taken before a later
     * registration keeps the old settings.
     */
    public static synchronized XiaomaClient getInstance() {
        if (instance == null) {
            instance = new XiaomaClient();
        }
        return instance;
    }

    /**
     * Every check runs before the new client is built, so a rejected call throws and leaves the
     * current instance as it was.
     */
    public static void registerAndroidClient(Context context
            , String appKey
            , String appSecret
            , String apiUrl) {

        if(context == null){
            throw new IllegalArgumentException("context must not null.");
        }

        if(TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)
                || TextUtils.isEmpty(apiUrl)){
            throw new IllegalArgumentException("appKey,appSecret and apiUrl must not null.");
        }

        XiaomaClient client = new XiaomaClient();
        client.setAppKey(appKey);
        client.setAppSecret(appSecret);
        client.setApiUrl(apiUrl);
        client.setContext(context);

        instance = client;
    }


    public <T> void api(String apiName
            , String method
            , ApiParameters apiPparams
            , Class<T> clazz
            , ApiCallBack<T> callback){
        // Same as the six-argument form, with no progress dialog.
        api(apiName,method,apiPparams,clazz,callback,null);
    }

    public <T> void api(String apiName
            , String method
            , ApiParameters apiPparams
            , Class<T> clazz
            , ApiCallBack<T> callback
            , AlertDialog alertDialog){
        // Plain concatenation that adds no separator before apiName: base "base/", apiName "user"
        // and method "login" give "base/user/login".
        new HttpTaskX3<T>(context
                , apiUrl +apiName+"/"+ method
                , apiPparams
                , clazz
                , callback
                , alertDialog);
    }

    public <T> void imageApi(String apiName
            , ApiParameters apiPparams
            , Class<T> clazz
            , ApiCallBack<T> callback
            , AlertDialog alertDialog){
        // apiName is used as the whole URL, and the base URL is not added in front.
        new HttpTaskX3<T>(context
                , apiName
                , apiPparams
                , clazz
                , callback
                , alertDialog);
    }

    public Map<String,String> generateApiParams(ApiParameters apiParameters) throws IOException {
        // A TreeMap keeps the keys in sorted order, so signing sees the same order whatever order
        // the caller's parameters came in.
        TreeMap<String,String> params = new TreeMap<>();
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("v", "2.0");
        params.put("appkey", appKey);
        params.put("format", "json");
        params.put("deviceid", "ThisIsMyDeviceID");
        params.put("signmethod", "hmac");

        //计算签名
        Map<String, String> map = apiParameters.getPOSTParams();
        // Caller POST parameters are copied after the fixed ones, so a caller key such as v
        // replaces the fixed value before signing; a null map adds nothing.
        if(map != null){
            for(Map.Entry<String,String> entry : map.entrySet()){
                params.put(entry.getKey(),entry.getValue());
            }
        }
        String sign = XiaomaUtils.signTopRequestNew(params, appSecret, "hmac");
        // sign is added only after signing, so it is not part of the signed set.
        params.put("sign",sign);

        return params;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public Context getContext() {
        return context;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }
}
