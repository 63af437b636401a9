/*
 * Lists the comments on a dynamic, each with avatar, nickname, time and sex icon. A reply is shown
 * as "回复", then the target nickname as a clickable span, then the body. Clicking that span goes
 * through ReplyClickListener, which reports the row position to the OnReplyClickListener set here.
 */
package org.lornelia.MIAN.adapter;

import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.util.TimeUtils;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.CommentBean;

public class CircleDynamicCommentAdapter extends BaseQuickAdapter<CommentBean, BaseViewHolder> {

    /**
     * Package-visible so ReplyClickListener can read it at click time; while it is null, clicks on
     * reply spans do nothing.
     */
    OnReplyClickListener replyListener;

    public CircleDynamicCommentAdapter() {
        super(R.layout.item_circle_dynamic_comment);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentBean item) {
        helper.addOnClickListener(new int[]{R.id.iv_avatar, R.id.tv_nick_name});
        helper.setText(R.id.tv_nick_name, item.getNickname());
        helper.setText(R.id.tv_time, TimeUtils.getFriendlyTime(mContext, item.getTime()));
        helper.setImageResource(R.id.iv_sex_redio, item.getSex() == 0 ? R.drawable.ic_femalebox : R.drawable.ic_malebox);
        // 头像
        AvatarLoader.getInstance().displayAvatar(mContext, "" + item.getUserId(), helper.getView(R.id.iv_avatar), true, false);
        TextView tvContent = helper.getView(R.id.tv_content);
        // Only replies get spans; a plain comment sets its body directly, which replaces any span
        // text left by a recycled holder.
        if (item.isReplaySomeBody()) {
            SpanUtils.with(tvContent)
                    .append((CharSequence) "回复").setForegroundColor(mContext.getResources().getColor(R.color.black))
                    .append((CharSequence) String.format("%s: ", item.getToNickname()))
                    .setClickSpan(mContext.getResources().getColor(R.color.main_color), false, new ReplyClickListener(this,helper))
                    .append((CharSequence) item.getBody()).setForegroundColor(mContext.getResources().getColor(R.color.black))
                    .create();
        } else {
            tvContent.setText(item.getBody());
        }
    }
    public interface OnReplyClickListener {
        void onReply(int position);
    }

    public void setOnReplyClickListener(OnReplyClickListener replyListener) {
        this.replyListener = replyListener;
    }

}
