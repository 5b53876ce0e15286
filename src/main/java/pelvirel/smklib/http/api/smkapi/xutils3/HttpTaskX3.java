/*
 * Sends one multipart POST through xUtils and delivers the Gson-parsed reply to an ApiCallBack.
 * The constructor does all the work: it shows the optional progress dialog, then initParam gathers
 * signed body fields, query fields, compressed images and file attachments, and passes the
 * finished RequestParams to request. Success, error, missing network and failures while building
 * each dismiss the dialog. The dialog's cancel action stops the running call through the stored
 * Cancelable.
 */
package pelvirel.smklib.http.api.smkapi.xutils3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import pelvirel.smklib.component.photopicker.controller.Bimp;
import pelvirel.smklib.http.api.smkapi.ApiParameters;
import pelvirel.smklib.http.api.smkapi.FileItem;
import pelvirel.smklib.http.api.smkapi.XiaomaUtils;
import pelvirel.smklib.utils.DeviceUtils;

public class HttpTaskX3<T> {

    /**
     * One Gson instance shared by every task; it only parses replies into the caller's class.
     */
    private static Gson gson = new Gson();

    private Context mContext;
    private AlertDialog mProgressDialog;

    /**
     * Set only when request starts the POST; before that, and when there is no network, cancel
     * does nothing.
     */
    private Callback.Cancelable cancelable;

    public void cancel(){
        if(cancelable != null){
            cancelable.cancel();
        }
    }

    /**
     * Starts the request at once, so creating the object is enough; a caller keeps the reference
     * only to cancel it later.
     */
    public HttpTaskX3(Context context, String url, ApiParameters apiPparams, Class<T> clazz, ApiCallBack<T> callBack,AlertDialog alertDialog) {
        this.mContext = context;
        this.mProgressDialog =alertDialog;
        showDialog();

        initParam(url, apiPparams, clazz, callBack);
    }

    private void initParam(String apiUrl, ApiParameters apiPparams, Class<T> clazz, ApiCallBack<T> callBack) {
        RequestParams requestParams = new RequestParams(apiUrl);
        boolean built = false;
        try {
            // Signed body fields come first, produced from the parameters by XiaomaUtils; any
            // exception from this, the query fields or the attachments falls to the outer catch.
            for (Map.Entry<String, String> entry : XiaomaUtils.generateApiParams(apiPparams).entrySet()) {
                requestParams.addBodyParameter(entry.getKey(),entry.getValue());
            }
            for (Map.Entry<String, String> entryGET : apiPparams.getGETParams().entrySet()) {
                requestParams.addQueryStringParameter(entryGET.getKey(), entryGET.getValue());
            }
            List<String> imgPathList =apiPparams.getImgList();
            // If one image fails, including by running out of memory, that failure is reported,
            // the dialog is dismissed and the method returns, so no request is sent even when
            // earlier images were already added.
            for(int i=0,imgListSize = imgPathList.size();i<imgListSize;i++) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try {
                    // 压缩后以 JPEG 上传，字段名为 Filedata0、Filedata1...
                    Bitmap imgMap = Bimp.getCompressedBigBmp(mContext, imgPathList.get(i));
                    imgMap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    byte[] byteArray = baos.toByteArray();
                    String mimeType = XiaomaUtils.getMimeType(byteArray);
                    // The file name also carries the index: with two paths the files are abc0.jpg
                    // and abc1.jpg.
                    requestParams.addBodyParameter("Filedata" + i, new ByteArrayInputStream(byteArray), mimeType, "abc"+String.valueOf(i)+".jpg");
                    // toByteArray has already copied the bytes out, so the bitmap can be recycled
                    // before the upload runs.
                    imgMap.recycle();
                    baos.flush();
                    baos.close();
                    continue;
                }catch(Exception e){
                    dissmissDialog();
                    e.printStackTrace();
                    if(callBack != null){
                        callBack.onFailure(e);
                    }
                    return;
                }catch (OutOfMemoryError err) {
                    dissmissDialog();
                    err.printStackTrace();
                    if(callBack != null){
                        callBack.onFailure(new Exception(err));
                    }
                    return;
                }
            }
            // Each attachment opens a FileInputStream; a missing file throws here, and the outer
            // catch reports it before any request is made.
            for (Map.Entry<String, FileItem> file : apiPparams.getAttachments().entrySet()) {
                requestParams.addBodyParameter(file.getKey(),new FileInputStream(file.getValue().getFile()), file.getValue().getMimeType(), file.getValue().getFileName());
            }
            built = true;
            request(requestParams, clazz, callBack);
        }catch (Exception e){
            dissmissDialog();
            e.printStackTrace();
            // A request that was built has told the callback itself.
            if(!built && callBack != null){
                callBack.onFailure(e);
            }
        }
    }



    private void request(RequestParams params, final Class<T> clazz, final ApiCallBack<T> callBack){
        if(DeviceUtils.hasInternet(mContext)){
            // Keeps the Cancelable so that cancel() and the dialog's cancel action can stop this
            // call.
            cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String jsonResult) {
                    dissmissDialog();
                    Log.i("HttpTaskX3",jsonResult);
                    try {
                        // A reply that Gson cannot map onto clazz throws, and the catch turns it
                        // into onFailure instead of onSuccess.
                        T result = gson.fromJson(jsonResult, clazz);
                        if(callBack != null) {
                            callBack.onSuccess(result);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if(callBack != null){
                            callBack.onFailure(ex);
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dissmissDialog();
                    if(callBack != null){
                        callBack.onFailure((Exception) ex);
                    }
                    Log.i("HttpTaskX3 Err Ex",""+ex);
                }

                // Empty, so cancellation neither dismisses the dialog nor notifies callBack from
                // here.
                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }else{
            // Without a connection no POST is made, and cancelable keeps its earlier value.
            if(callBack != null){
                callBack.onFailure(new Exception("网络不可用"));
            }
            dissmissDialog();
        }
    }
    private void showDialog(){
        if (mProgressDialog != null) {
            // Replaces any cancel listener already on the dialog, so that cancelling the dialog
            // cancels the HTTP call.
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel();
                }
            });

            mProgressDialog.show();
        }
    }

    /**
     * A null dialog means nothing was shown and nothing needs closing.
     */
    private void dissmissDialog(){
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

}
