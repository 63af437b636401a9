/*
 * Renders each CommentBean as one styled line in tv_content, with clickable nickname spans and a
 * click on the whole text, and reports taps to a CommentActionListener by adapter position. Every
 * tap takes the same route: a listener's onClick builds an AspectJ JoinPoint, packs itself, the
 * view and the join point into an AroundClosure, and hands that to ClickFilterAspect.aroundClick.
 * When the aspect lets the call proceed, the closure calls the listener's static performClick,
 * which forwards the row position to the adapter's current listener. Both the plain nickname and
 * the replying nickname report onNickClick; only the reply target reports onToNickClick.
 */
package org.lornelia.MIAN.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.CommentBean;
import org.lornelia.MIAN.util.ClickFilterAspect;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<CommentBean, com.chad.library.adapter.base.BaseViewHolder> {


    /**
     * Package-private and read at click time, so a listener set after rows are bound still gets
     * their taps; null makes every tap a no-op.
     */
    CommentActionListener listener;


    public CommentAdapter(@Nullable List<CommentBean> data) {
        super(R.layout.item_comment, data);
    }

    @Override
    protected void convert(@NonNull com.chad.library.adapter.base.BaseViewHolder helper, CommentBean item) {
        // A new listener is attached on each bind; it keeps the holder, not a position, so the
        // position is read when the tap happens.
        helper.getView(R.id.tv_content).setOnClickListener(new ContentClickListener(this, helper));
        TextView tvContent = (TextView) helper.getView(R.id.tv_content);
        // Reply comments read "nickname 回复 target: body"; the two names are separate click spans
        // that report different callbacks.
        if (item.isReplaySomeBody()) {
            // String.format with %s turns a null nickname into the text "null" rather than
            // failing.
            SpanUtils.with((tvContent)).append(String.format("%s", item.getNickname())).setClickSpan(mContext.getResources().getColor(R.color.colorPrimaryDark), false, new ReplyNickClickListener(this, helper)).setBold()
                    .append(" 回复 ").setForegroundColor(mContext.getResources().getColor(R.color.black)).setBold()
                    .append(String.format("%s: ", item.getToNickname())).setClickSpan(mContext.getResources().getColor(R.color.colorPrimaryDark), false, new ToNickClickListener(this, helper)).setBold()
                    .append(item.getBody()).setForegroundColor(mContext.getResources().getColor(R.color.black)).create();
        } else {
            // Plain comments read "nickname: body", with only the name clickable.
            SpanUtils.with(tvContent).append(String.format("%s: ", item.getNickname())).setClickSpan(mContext.getResources().getColor(R.color.colorPrimaryDark), false, new NickClickListener(this, helper)).setBold().
                    append(item.getBody()).setForegroundColor(mContext.getResources().getColor(R.color.black)).create();
        }

    }


    /**
     * Handles taps on the nickname of a plain comment.
     */
    static class NickClickListener implements View.OnClickListener {

        final CommentAdapter commentAdapter;
        final com.chad.library.adapter.base.BaseViewHolder helper;

        NickClickListener(CommentAdapter commentAdapter, com.chad.library.adapter.base.BaseViewHolder helper) {
            this.commentAdapter = commentAdapter;
            this.helper = helper;
        }


        /**
         * Built once per class in the static initializer and shared by the join points of every
         * instance.
         */
        private static JoinPoint.StaticPart onClickStaticPart = null;

        static {
            initJoinPoints();
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("CommentAdapter.java", NickClickListener.class);
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.adapter.CommentAdapter$4", "android.view.View", "v", "", "void"), 76);
        }

        @Override
        public void onClick(View v) {
            // The join point records this listener as both this and target, with the clicked view
            // as its argument.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            ClickFilterAspect clickFilterAspect = ClickFilterAspect.aspectOf();
            // Order matters: BodyClickAdvice.run casts index 0 to this listener, 1 to View and 2
            // to JoinPoint.
            Object[] objArr = new Object[]{this, v, joinPoint};
            // Whether performClick runs is left to ClickFilterAspect.aroundClick; onClick itself
            // never calls it directly.
            clickFilterAspect.aroundClick(new BodyClickAdvice(objArr).linkClosureAndJoinPoint(69648));
        }

        /**
         * getAdapterPosition is read now, so it follows inserts and removals since binding, and it
         * can be RecyclerView.NO_POSITION (-1) if the holder no longer has a valid position; that
         * value is passed on unchanged.
         */
        final static void performClick(NickClickListener nickClickListener, View view, JoinPoint joinPoint) {
            if (nickClickListener.commentAdapter.listener != null) {
                nickClickListener.commentAdapter.listener.onNickClick(nickClickListener.helper.getAdapterPosition());
            }
        }
    }

    /**
     * Handles taps on the replying user's name in a reply comment; it reports onNickClick, the
     * same callback as a plain comment's name, through NickClickAdvice.
     */
    static class ReplyNickClickListener implements View.OnClickListener {
        final CommentAdapter commentAdapter;
        final com.chad.library.adapter.base.BaseViewHolder helper;

        ReplyNickClickListener(CommentAdapter commentAdapter, com.chad.library.adapter.base.BaseViewHolder helper) {
            this.commentAdapter = commentAdapter;
            this.helper = helper;
        }


        private static JoinPoint.StaticPart onClickStaticPart = null;

        static {
            initJoinPoints();
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("CommentAdapter.java", ReplyNickClickListener.class);
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.adapter.CommentAdapter$3", "android.view.View", "v", "", "void"), 60);
        }

        @Override
        public void onClick(View v) {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            ClickFilterAspect clickFilterAspect = ClickFilterAspect.aspectOf();
            Object[] objArr = new Object[]{this, v, joinPoint};
            // Pairs with NickClickAdvice, whose run casts state[0] to ReplyNickClickListener.
            clickFilterAspect.aroundClick(new NickClickAdvice(objArr).linkClosureAndJoinPoint(69648));
        }

        final static void performClick(ReplyNickClickListener replyNickClickListener, View view, JoinPoint joinPoint) {
            if (replyNickClickListener.commentAdapter.listener != null) {
                replyNickClickListener.commentAdapter.listener.onNickClick(replyNickClickListener.helper.getAdapterPosition());
            }
        }
    }

    /**
     * Handles taps on the reply target's name and is the only path to onToNickClick, run through
     * ToNickClickAdvice.
     */
    static class ToNickClickListener implements View.OnClickListener {
        final CommentAdapter commentAdapter;
        final com.chad.library.adapter.base.BaseViewHolder helper;

        ToNickClickListener(CommentAdapter commentAdapter, com.chad.library.adapter.base.BaseViewHolder helper) {
            this.commentAdapter = commentAdapter;
            this.helper = helper;
        }


        private static JoinPoint.StaticPart onClickStaticPart = null;

        static {
            initJoinPoints();
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("CommentAdapter.java", ToNickClickListener.class);
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.adapter.CommentAdapter$2", "android.view.View", "v", "", "void"), 67);
        }

        @Override
        public void onClick(View v) {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            ClickFilterAspect clickFilterAspect = ClickFilterAspect.aspectOf();
            Object[] objArr = new Object[]{this, v, joinPoint};
            clickFilterAspect.aroundClick(new ToNickClickAdvice(objArr).linkClosureAndJoinPoint(69648));
        }

        final static void performClick(ToNickClickListener toNickClickListener, View view, JoinPoint joinPoint) {
            if (toNickClickListener.commentAdapter.listener != null) {
                toNickClickListener.commentAdapter.listener.onToNickClick(toNickClickListener.helper.getAdapterPosition());
            }
        }
    }

    /**
     * Handles taps anywhere on tv_content, reported as onContentClick through ContentClickAdvice.
     */
    static class ContentClickListener implements View.OnClickListener {
        final CommentAdapter commentAdapter;
        final com.chad.library.adapter.base.BaseViewHolder helper;

        ContentClickListener(CommentAdapter commentAdapter, com.chad.library.adapter.base.BaseViewHolder helper) {
            this.commentAdapter = commentAdapter;
            this.helper = helper;
        }

        private static JoinPoint.StaticPart onClickStaticPart = null;

        static {
            initJoinPoints();
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("CommentAdapter.java", ContentClickListener.class);
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "org.lornelia.MIAN.adapter.CommentAdapter$1", "android.view.View", "v", "", "void"), 50);
        }

        @Override
        public void onClick(View v) {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            ClickFilterAspect clickFilterAspect = ClickFilterAspect.aspectOf();
            Object[] objArr = new Object[]{this, v, joinPoint};
            clickFilterAspect.aroundClick(new ContentClickAdvice(objArr).linkClosureAndJoinPoint(69648));
        }

        /**
         * The view and join point arguments are unused; only the holder's current position is
         * passed on, and nothing happens without a listener.
         */
        final static void performClick(ContentClickListener contentClickListener, View view, JoinPoint joinPoint) {

            if (contentClickListener.commentAdapter.listener != null) {
                contentClickListener.commentAdapter.listener.onContentClick(contentClickListener.helper.getAdapterPosition());
            }
        }


    }

    /**
     * Replaces any earlier listener; passing null silences all callbacks without rebinding rows.
     */
    public void setActionListener(CommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback gets the adapter position of the tapped row, read from its holder at tap time.
     */
    public interface CommentActionListener {
        void onToNickClick(int position);

        void onNickClick(int position);

        void onContentClick(int position);
    }
}
