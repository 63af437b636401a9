package backend;

/** Backend stand-in: a login: its access token, whose it is, until when it holds, and the device it came from. */
public final class Session {
    public final String token;
    public final String userId;
    public final String serial;
    public long expiresAt;

    Session(String token, String userId, String serial, long expiresAt) {
        this.token = token;
        this.userId = userId;
        this.serial = serial;
        this.expiresAt = expiresAt;
    }
}
