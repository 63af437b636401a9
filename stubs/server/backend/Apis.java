/*
 * Builds a new list of every area instance, in fixed order.
 */
package backend;

import java.util.ArrayList;
import java.util.List;

/**
 * Backend stand-in: the areas the server serves, in one list. An area issue adds its class here, one line.
 */
final class Apis {

    private Apis() {
    }

    static List<Api> create() {
        List<Api> apis = new ArrayList<>();
        apis.add(new ConfigApi());
        apis.add(new AccountApi());
        apis.add(new UploadApi());
        apis.add(new MeApi());
        apis.add(new LocationApi());
        apis.add(new ParkApi());
        apis.add(new LoginApi());
        apis.add(new StartApi());
        apis.add(new ChatApi());
        apis.add(new WalletApi());
        apis.add(new AlbumApi());
        apis.add(new PayApi());
        apis.add(new RadioApi());
        apis.add(new TranslateApi());
        apis.add(new SystemMsgApi());
        apis.add(new AuthApi());
        apis.add(new MsgApi());
        apis.add(new CircleApi());
        apis.add(new ProfileApi());
        apis.add(new VideoApi());
        return apis;
    }
}
