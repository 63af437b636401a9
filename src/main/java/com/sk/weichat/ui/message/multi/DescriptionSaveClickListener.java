/*
 * Saves the group description typed into the activity's descriptionEdit field, after the click
 * passes ClickFilterAspect's around advice. A join-point static part made once at class load is
 * reused for every click. handleClick reads the field at click time, trims it and hands it to
 * updateDescription.
 */
package com.sk.weichat.ui.message.multi;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.lornelia.MIAN.util.ClickFilterAspect;
import org.aspectj.runtime.reflect.Factory;

class DescriptionSaveClickListener implements View.OnClickListener {
    /**
     * Shared by every instance and set once by the static block.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    static {
        initJoinPoints();
    }

    final RoomInfoActivity activity;

    DescriptionSaveClickListener(RoomInfoActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPoints() {
        Factory aspectFactory = new Factory("RoomInfoActivity.java", DescriptionSaveClickListener.class);
        joinPoint = aspectFactory.makeSJP("method-execution", aspectFactory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.message.multi.RoomInfoActivity$8", "android.view.View", "v", "", "void"), 419);
    }

    @Override
    public void onClick(View view) {
        // Hands the click to the aspect's around advice, which may run handleClick
        JoinPoint clickJoinPoint = Factory.makeJP(joinPoint, this, this, view);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        // The array order matches handleClick's parameters: listener, view, join point.
        Object[] args = {this, view, clickJoinPoint};
        aspect.aroundClick(new DescriptionSaveClickClosure(args).linkClosureAndJoinPoint(69648));
    }
    /**
     * Because the text is trimmed, "  abc " is sent as "abc", and a field holding only spaces
     * arrives as an empty string.
     */
    final static void handleClick(DescriptionSaveClickListener listener, View v, JoinPoint joinPoint) {
        {


            //保存群描述
            listener.activity.updateDescription(listener.activity.descriptionEdit
                    .getText().toString().trim());


        }
    }
}
