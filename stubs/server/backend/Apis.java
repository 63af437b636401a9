package backend;

import java.util.Arrays;
import java.util.List;

/**
 * Backend stand-in: the areas the server serves, in one list. An area issue adds its class here, one line.
 */
final class Apis {

    private Apis() {
    }

    static List<Api> create() {
        return Arrays.asList(
                new ConfigApi(),
                new AccountApi(),
                new UploadApi(),
                new RadioApi()
        );
    }
}
