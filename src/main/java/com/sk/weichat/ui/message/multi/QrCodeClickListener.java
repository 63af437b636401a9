/*
 * Opens the group QR code screen, after the click passes ClickFilterAspect's around advice. The
 * join-point static part is built once at class load and reused. handleClick starts QRcodeActivity
 * with isgroup set to true and two ids taken from the friend record.
 */
package com.sk.weichat.ui.message.multi;

import android.content.Intent;
import android.view.View;

import com.sk.weichat.ui.other.QRcodeActivity;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.aspectj.runtime.reflect.Factory;

class QrCodeClickListener implements View.OnClickListener {
    /**
     * Shared by every instance and set once by the static block.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    static {
        initJoinPoints();
    }

    final RoomInfoActivity activity;

    QrCodeClickListener(RoomInfoActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPoints() {
        Factory aspectFactory = new Factory("RoomInfoActivity.java", QrCodeClickListener.class);
        joinPoint = aspectFactory.makeSJP("method-execution", aspectFactory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.message.multi.RoomInfoActivity$6", "android.view.View", "v", "", "void"), 376);
    }

    @Override
    public void onClick(View view) {
        // Hands the click to the aspect's around advice, which may run handleClick
        JoinPoint clickJoinPoint = Factory.makeJP(joinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // The array order matches handleClick's parameters: listener, view, join point.
        Object[] args = {this, view, clickJoinPoint};
        aspect.aroundClick(new QrCodeClickClosure(args).linkClosureAndJoinPoint(69648));
    }
    final static void handleClick(QrCodeClickListener listener, View v, JoinPoint joinPoint) {
        {
            //二维码名片
            // 跳转到二维码界面
            Intent intent = new Intent(listener.activity, QRcodeActivity.class);
            intent.putExtra("isgroup", true);
            // The extra names do not match the getters: userid carries getRoomId() and roomJid
            // carries getUserId(). Check both lines together before renaming either key.
            intent.putExtra("userid", listener.activity.friend.getRoomId());
            intent.putExtra("roomJid", listener.activity.friend.getUserId());
            listener.activity.startActivity(intent);


        }
    }
}
