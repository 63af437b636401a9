/*
 * The same envelope as HttpResponse, with data typed as a list. getData and getList return the
 * same list object, so a change made through either is seen through both. resultMsg is written
 * only through setMessage.
 */
package app.http.response;

import java.util.List;

/**
 * The server's envelope with a list in data: resultCode, resultMsg, data. Read under the names
 * callers use (getCode/getResultCode, getMessage/getResultMsg/getMsg, getData/getList).
 */
public class ListResponse<T> {

    private int resultCode;
    private String resultMsg;
    /**
     * Null until setData is called, so getData and getList both return null on a fresh envelope.
     */
    private List<T> data;

    public int getCode() {
        return resultCode;
    }

    public void setCode(int code) {
        this.resultCode = code;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return resultMsg;
    }

    public void setMessage(String message) {
        this.resultMsg = message;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getMsg() {
        return resultMsg;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public List<T> getList() {
        return data;
    }
}
