package backend;

/** Backend stand-in: one endpoint: reads the call, works on the state, answers. */
public interface Handler {

    Reply handle(Call call);
}
