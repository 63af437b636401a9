package backend;

/** One endpoint: reads the call, works on the state, answers. */
public interface Handler {

    Reply handle(Call call);
}
