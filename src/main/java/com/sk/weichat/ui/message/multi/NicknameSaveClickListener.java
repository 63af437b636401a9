/*
 * Saves the nickname typed in the activity's nicknameEdit field, after the click passes
 * ClickFilterAspect's around advice. The join-point static part is made once at class load.
 * handleClick reads the field at click time, trims it and passes it to updateNickname.
 */
package com.sk.weichat.ui.message.multi;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.aspectj.runtime.reflect.Factory;

class NicknameSaveClickListener implements View.OnClickListener {
    /**
     * Shared by every instance and set once by the static block.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    static {
        initJoinPoints();
    }

    final RoomInfoActivity activity;

    NicknameSaveClickListener(RoomInfoActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPoints() {
        Factory aspectFactory = new Factory("RoomInfoActivity.java", NicknameSaveClickListener.class);
        joinPoint = aspectFactory.makeSJP("method-execution", aspectFactory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.message.multi.RoomInfoActivity$17", "android.view.View", "v", "", "void"), 721);
    }

    @Override
    public void onClick(View view) {
        // Hands the click to the aspect's around advice, which may run handleClick
        JoinPoint clickJoinPoint = Factory.makeJP(joinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // The array order matches handleClick's parameters: listener, view, join point.
        Object[] args = {this, view, clickJoinPoint};
        aspect.aroundClick(new NicknameSaveClickClosure(args).linkClosureAndJoinPoint(69648));
    }
    /**
     * Because the text is trimmed, "  abc " is sent as "abc", and a field holding only spaces
     * arrives as an empty string.
     */
    final static void handleClick(NicknameSaveClickListener listener, View v, JoinPoint joinPoint) {
        {
            listener.activity.updateNickname(listener.activity.nicknameEdit
                    .getText().toString().trim());


        }
    }
}
