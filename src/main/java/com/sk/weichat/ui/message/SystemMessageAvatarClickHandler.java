/*
 * Opens a user's profile when an avatar is tapped on pages 10, 301, 302 and 305. The click first
 * passes through ClickFilterAspect.aroundClick, using a join point built from a static part
 * created at class load. The activity prepares the profile intent for each row, and this handler
 * keeps it with the row position. On page 301, handleClick blocks same-sex profiles of other users
 * with a toast.
 */
package com.sk.weichat.ui.message;

import android.content.Intent;
import android.view.View;

import com.sk.weichat.util.ToastUtil;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

import org.aspectj.runtime.reflect.Factory;

class SystemMessageAvatarClickHandler implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickJoinPoint = null;
    final SystemMessageActivity activity;
    final int position;
    /**
     * Built in bindItem, holding the row's user id; it is started unchanged when the tap is
     * allowed.
     */
    final Intent intent;

    static {
        initJoinPoints();
    }

    SystemMessageAvatarClickHandler(SystemMessageActivity activity, int position, Intent intent) {
        this.activity = activity;
        this.position = position;
        this.intent = intent;
    }

    private static void initJoinPoints() {
        Factory originalFactory = new Factory("SystemMessageActivity.java",
                SystemMessageAvatarClickHandler.class);
        onClickJoinPoint = originalFactory.makeSJP("method-execution",
                originalFactory.makeMethodSig("1", "onClick",
                        "com.sk.weichat.ui.message.SystemMessageActivity$SystemMessageAdapter$5",
                        "android.view.View",
                        "v", "", "void"), 918);
    }

    @Override
    public void onClick(View v) {
        // Each tap is wrapped in a join point and invoker and handed to aroundClick rather than
        // starting the profile here.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        ClickFilterAspect clickFilter = ClickFilterAspect.aspectOf();
        Object[] args = {this, v, joinPoint};
        clickFilter.aroundClick(new SystemMessageActivityLEInvoker(args)
                .linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(SystemMessageAvatarClickHandler thisObject, View v, JoinPoint joinPoint) {
        // On page 301 only, a liker who is not the signed-in user and has the same sex is blocked:
        // sex 0 shows the lady message, any other value the men message. For example, a signed-in
        // user of sex 1 and a liker of sex 1 with another id gets the men toast. Every other case,
        // including one's own like, starts the prepared intent.
        if (thisObject.activity.pageType == 301 && !thisObject.activity.praiseList.get(thisObject.position).getUserId().equals(thisObject.activity.coreManager.getSelf().getUserId()) && thisObject.activity.praiseList.get(thisObject.position).getSex() == thisObject.activity.coreManager.getSelf().getSex()) {
            if (thisObject.activity.praiseList.get(thisObject.position).getSex() == 0) {
                ToastUtil.showToast(thisObject.activity, R.string.lady_cannot_see_other_lady);
            } else {
                ToastUtil.showToast(thisObject.activity, R.string.men_cannot_see_other_men);
            }
        } else {
            thisObject.activity.startActivity(thisObject.intent);
        }
    }
}
