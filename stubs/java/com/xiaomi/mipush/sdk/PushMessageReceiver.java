// Stand-in for the Xiaomi push SDK's PushMessageReceiver (the push service is not rebuilt: nothing
// registers or arrives by itself). A broadcast carrying a MiPushMessage (extra KEY_MESSAGE) or a
// MiPushCommandMessage (extra KEY_COMMAND), as a test delivers it, is handed to the callbacks:
// a pass-through message to onReceivePassThroughMessage, a notification to ...Arrived or
// ...Clicked; a "register" command to onReceiveRegisterResult, then every command to
// onCommandResult.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String KEY_MESSAGE = "key_message";
    public static final String KEY_COMMAND = "key_command";

    @Override
    public void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra(KEY_MESSAGE);
        if (message instanceof MiPushMessage) {
            MiPushMessage pushMessage = (MiPushMessage) message;
            if (pushMessage.getPassThrough() == 1) {
                onReceivePassThroughMessage(context, pushMessage);
            } else if (pushMessage.isArrivedMessage()) {
                onNotificationMessageArrived(context, pushMessage);
            } else {
                onNotificationMessageClicked(context, pushMessage);
            }
        }
        Object command = intent.getSerializableExtra(KEY_COMMAND);
        if (command instanceof MiPushCommandMessage) {
            MiPushCommandMessage commandMessage = (MiPushCommandMessage) command;
            if ("register".equals(commandMessage.getCommand())) {
                onReceiveRegisterResult(context, commandMessage);
            }
            onCommandResult(context, commandMessage);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
