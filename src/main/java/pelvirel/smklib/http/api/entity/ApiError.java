/*
 * Carries an error message, a main code, a sub code and the request arguments, as public fields
 * that also have plain getters and setters.
 */
package pelvirel.smklib.http.api.entity;

public class ApiError {

    /**
     * Public fields, so code can read or write them directly without the accessors.
     */
    public String errMsg;
    public int errCode;
    public int subCode;

    //this request arguments, if fault, dev can check it 
    public String requestArgs;

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
    public String getErrMsg() {
        return errMsg;
    }
    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }
    public int getErrCode() {
        return errCode;
    }
    public void setSubCode(int subCode) {
        this.subCode = subCode;
    }
    public int getSubCode() {
        return subCode;
    }
    public void setRequestArgs(String requestArgs) {
        this.requestArgs = requestArgs;
    }
    public String getRequestArgs() {
        return requestArgs;
    }

}
