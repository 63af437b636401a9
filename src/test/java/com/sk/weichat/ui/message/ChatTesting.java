/*
 * Static helpers shared by the chat tests: a polling wait that advances Robolectric's main looper,
 * a real-time pause for the click filter, starting the message service, and storing contact rows
 * through ChatMessageDao.
 */
package com.sk.weichat.ui.message;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sk.weichat.bean.Friend;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.xmpp.XmppService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** Test helper for the chat tests: waiting on the main looper, the message service, contact rows. */
public final class ChatTesting {
    private ChatTesting() {
    }

    /** Runs the main looper (its clock too, for the service's polling) until the condition holds, at most 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds, each advancing the looper clock by 100 ms and sleeping 20 ms of real
        // time so background threads can progress. That is at most 50 s of looper time and about
        // 10 s of real time.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // A last idle runs anything already queued. The condition is then checked once more, so a
        // failure names what was being awaited.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Lets the click filter's interval pass, so the same view may be clicked again. */
    public static void nextClick() throws InterruptedException {
        // Sleeps 1100 ms of real time rather than advancing the looper clock.
        Thread.sleep(1100);
    }

    /** Starts the message service for the logged-in user and waits until it is connected. */
    public static ServiceController<XmppService> connect() throws InterruptedException {
        ServiceController<XmppService> service = Robolectric.buildService(XmppService.class).create();
        // Waits for connectionState to reach 2. The service is returned created and connected, and
        // the caller must destroy it.
        waitFor("the message service to connect", () -> XmppService.connectionState == 2);
        return service;
    }

    /** Stores a contact (roomFlag 0) or group (roomFlag 1, userId = jid) row of the owner. */
    public static Friend contact(String ownerId, String userId, String nickName, int roomFlag, String roomId) {
        Friend friend = new Friend();
        friend.setOwnerId(ownerId);
        friend.setUserId(userId);
        friend.setNickName(nickName);
        friend.setRoomFlag(roomFlag);
        friend.setRoomId(roomId);
        friend.setStatus(Friend.STATUS_FRIEND);
        ChatMessageDao.getInstance().saveFriend(friend);
        // The row is read back from the DAO rather than returning the object built here, so the
        // caller gets the stored version.
        return ChatMessageDao.getInstance().getFriend(ownerId, userId);
    }
}
