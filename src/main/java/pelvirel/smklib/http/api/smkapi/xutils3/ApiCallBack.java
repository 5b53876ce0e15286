/*
 * Receives the outcome of a request: a typed result or an exception.
 */
package pelvirel.smklib.http.api.smkapi.xutils3;

public interface ApiCallBack<T> {

    public void onSuccess(T result);
    public void onFailure(Exception e);

}
