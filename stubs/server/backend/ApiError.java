/*
 * Exception carrying a non-success result code and message.
 */
package backend;

/**
 * Backend stand-in: thrown by a handler (or the shared checks) to answer with a result code other than 1 and a
 * message; the server turns it into the envelope.
 */
public class ApiError extends RuntimeException {

    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    /** A refusal the app shows as the server's message (result code 0). */
    public static ApiError refused(String message) {
        return new ApiError(Reply.FAILED, message);
    }
}
