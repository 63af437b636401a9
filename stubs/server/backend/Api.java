package backend;

/**
 * Backend stand-in: one area of the server (accounts, uploads, later albums, broadcasts ...): it adds its
 * endpoints to the server and keeps the state only it needs. Areas are listed in {@link Apis}.
 */
public interface Api {

    /** Adds this area's endpoints ({@code server.on(...)}) and its hooks on the shared state. */
    void register(BackendServer server);
}
