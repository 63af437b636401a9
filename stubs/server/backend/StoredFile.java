package backend;

/** Backend stand-in: an uploaded file the server keeps and serves at {@link #url}. */
public final class StoredFile {
    public final String id;
    public final String ownerId;
    public final String fileName;
    public final String contentType;
    public final byte[] bytes;
    public final String url;
    public final long time;

    StoredFile(String id, String ownerId, String fileName, String contentType, byte[] bytes, String url, long time) {
        this.id = id;
        this.ownerId = ownerId;
        this.fileName = fileName;
        this.contentType = contentType;
        this.bytes = bytes;
        this.url = url;
        this.time = time;
    }
}
