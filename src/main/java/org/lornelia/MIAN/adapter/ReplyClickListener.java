/*
 * Handles clicks on a comment's reply span by passing them through the aroundClick advice of
 * ClickFilterAspect before the row is reported. onClick packs itself, the view and a join point
 * built from the static signature into a ClickClosure. When the advice proceeds, the closure calls
 * dispatchClick, which gives the adapter's reply listener the holder's current position.
 */
package org.lornelia.MIAN.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.util.ClickFilterAspect;

class ReplyClickListener implements View.OnClickListener {
    /**
     * Built once in the static initializer and shared by every instance when it creates join
     * points.
     */
    private static JoinPoint.StaticPart joinPointSignature = null;
    final CircleDynamicCommentAdapter adapter;
    final BaseViewHolder holder;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("CircleDynamicCommentAdapter.java", ReplyClickListener.class);
        joinPointSignature = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.adapter.CircleDynamicCommentAdapter$1",
                        "android.view.View", "v", "", "void"),
                35);
    }

    ReplyClickListener(CircleDynamicCommentAdapter adapter, BaseViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(joinPointSignature, this, this, v);
        ClickFilterAspect aspect = ClickFilterAspect.aspectOf();
        Object[] state = new Object[] {this, v, joinPoint};
        ClickClosure closure = new ClickClosure(state);
        aspect.aroundClick(closure.linkClosureAndJoinPoint(69648));
    }

    /**
     * Reads the position from the holder when the click is dispatched; if no reply listener is
     * set, the click is dropped.
     */
    static final void dispatchClick(ReplyClickListener listener, View v, JoinPoint joinPoint) {
        if (listener.adapter.replyListener != null) {
            listener.adapter.replyListener.onReply(listener.holder.getAdapterPosition());
        }
    }
}
