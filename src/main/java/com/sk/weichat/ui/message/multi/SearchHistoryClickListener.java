/*
 * Opens chat history search for this group, after the click passes ClickFilterAspect's around
 * advice. The static join-point part is built once at class load and reused per click. handleClick
 * starts SearchChatHistoryActivity with isSearchSingle false and the activity's roomJid under the
 * key userId.
 */
package com.sk.weichat.ui.message.multi;

import android.content.Intent;
import android.view.View;

import com.sk.weichat.ui.message.SearchChatHistoryActivity;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.aspectj.runtime.reflect.Factory;

class SearchHistoryClickListener implements View.OnClickListener {
    /**
     * Shared by all instances and filled by the static block.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    static {
        initJoinPoints();
    }

    final RoomInfoActivity activity;

    SearchHistoryClickListener(RoomInfoActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPoints() {
        Factory aspectFactory = new Factory("RoomInfoActivity.java", SearchHistoryClickListener.class);
        joinPoint = aspectFactory.makeSJP("method-execution", aspectFactory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.message.multi.RoomInfoActivity$10", "android.view.View", "v", "", "void"), 441);
    }

    @Override
    public void onClick(View view) {
        // Hands the click to the aspect's around advice, which may run handleClick
        JoinPoint clickJoinPoint = Factory.makeJP(joinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // The array order matches handleClick's parameters: listener, view, join point.
        Object[] args = {this, view, clickJoinPoint};
        aspect.aroundClick(new SearchHistoryClickClosure(args).linkClosureAndJoinPoint(69648));
    }
    final static void handleClick(SearchHistoryClickListener listener, View v, JoinPoint joinPoint) {
        {
            Intent intent = new Intent(listener.activity, SearchChatHistoryActivity.class);
            intent.putExtra("isSearchSingle", false);
            // roomJid is the same value ClearHistoryDialogCallback uses to delete this room's
            // messages, so search and clear act on one conversation key.
            intent.putExtra("userId", listener.activity.roomJid);
            listener.activity.startActivity(intent);

        }
    }
}
