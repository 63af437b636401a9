/*
 * A plain holder that the caller or a JSON mapper fills. Both accessor pairs for code and message
 * read and write the same two fields. setCode and setResultCode are therefore interchangeable, and
 * getMsg has no setter of its own.
 */
package app.http.response;

/**
 * The server's envelope with an object in data: resultCode, resultMsg, data. Code and message are
 * read under both names callers use (getCode/getResultCode, getMessage/getResultMsg/getMsg).
 */
public class HttpResponse<T> {

    private int resultCode;
    private String resultMsg;
    /**
     * Null until setData is called.
     */
    private T data;

    public int getCode() {
        return resultCode;
    }

    public void setCode(int code) {
        this.resultCode = code;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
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

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public String getMsg() {
        return resultMsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
