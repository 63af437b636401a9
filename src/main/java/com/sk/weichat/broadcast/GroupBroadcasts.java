/*
 * Pairs one action with a filter that matches only it, and with a sender. The broadcast carries no
 * extras, so receivers learn only that some group changed.
 */
package com.sk.weichat.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** The group-list broadcast: the user's groups changed, lists of groups reload. */
public class GroupBroadcasts {
    public static final String ACTION_UPDATE = "org.lornelia.littlemask.action.muc_group.update";

    private GroupBroadcasts() {
    }

    public static IntentFilter getIntentFilter() {
        return new IntentFilter(ACTION_UPDATE);
    }

    public static void broadcastRefresh(Context context) {
        context.sendBroadcast(new Intent(ACTION_UPDATE));
    }
}
