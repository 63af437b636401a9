/*
 * Slide-list adapter for system notifications. Each row shows a title chosen by message type, a
 * relative time, an icon resource, the content text, an unread badge and a divider. updateMessage
 * replaces in place only the first row with a matching type. Rows are built from the front layout
 * alone, and both back-layout methods return 0.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.roamer.slidelistview.SlideBaseAdapter;
import com.sk.weichat.util.TimeUtils;
import com.sk.weichat.util.ViewHolderUtil;

import java.util.List;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.LastSystemItemMsg;

public class SystemMessageAdapter extends SlideBaseAdapter {

    private List<LastSystemItemMsg> messages;

    public SystemMessageAdapter(Context ctx, List<LastSystemItemMsg> messages) {
        super(ctx);
        this.messages = messages;
    }

    /**
     * Finds the first row whose type equals msg's type, copies that row's icon resource into msg
     * so the icon is kept, then swaps msg in and notifies. An empty list, or a type with no row,
     * changes nothing and sends no notification.
     */
    public void updateMessage(LastSystemItemMsg msg) {
        if (messages.isEmpty()) {
            return;
        }
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getType() == msg.getType()) {
                msg.setResId(messages.get(i).getResId());
                messages.set(i, msg);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public LastSystemItemMsg getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getFrontViewResourceId(int i) {
        return R.layout.item_system_mes;
    }

    @Override
    public int getLeftBackViewResourceId(int i) {
        return 0;
    }

    @Override
    public int getRightBackViewResourceId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // New rows are built by the base class from the layout given in getFrontViewResourceId.
            view = createConvertView(position);
        }
        LastSystemItemMsg msg = getItem(position);
        TextView mTvName = (TextView) ViewHolderUtil.findViewCached(view, R.id.nick_name_tv);
        RoundedImageView mAvatar = (RoundedImageView) ViewHolderUtil.findViewCached(view, R.id.avatar_imgS);
        TextView mTvContent = (TextView) ViewHolderUtil.findViewCached(view, R.id.tv_content);
        View line = ViewHolderUtil.findViewCached(view, R.id.v_lin_mes);
        // Types outside the listed codes get an empty title, which also clears a title left over
        // from a recycled row.
        switch (msg.getType()) {
            case 10:
                mTvName.setText(mContext.getString(R.string.radio_msg));
                break;
            case 11:
                mTvName.setText(mContext.getString(R.string.app_name));
                break;
            case 12:
                mTvName.setText(mContext.getString(R.string.earnings_reminder));
                break;
            case  305:
                mTvName.setText(mContext.getString(R.string.sign_up));
                break;
            case  306:
                mTvName.setText(mContext.getString(R.string.evaluation_not));
                break;
            case  307:
                mTvName.setText(mContext.getString(R.string.look_apply));
                break;
            case  308:
                mTvName.setText(mContext.getString(R.string.invite_code));
                break;
            case  301:
                mTvName.setText(mContext.getString(R.string.dianzan));
                break;
            case  302:
                mTvName.setText(mContext.getString(R.string.comment));
                break;
            default:
                mTvName.setText("");
                break;
        }
        TextView tvTime = (TextView) ViewHolderUtil.findViewCached(view, R.id.tv_time);
        // A create time of 0 or less shows no time.
        if (msg.getCreateTime() > 0) {
            tvTime.setText(TimeUtils.getFriendlyTime(mContext, msg.getCreateTime()));
        } else {
            tvTime.setText("");
        }
        // The icon comes from the resource ID stored in the message, which updateMessage carries
        // over.
        mAvatar.setImageResource(msg.getResId());
        mTvContent.setText(msg.getContent());
        // The divider under the last row is made INVISIBLE rather than GONE, so it keeps its
        // space.
        if (position == messages.size() - 1) {
            line.setVisibility(View.INVISIBLE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        TextView tvUnRead = (TextView) ViewHolderUtil.findViewCached(view, R.id.tv_unread_msg);
        if (msg.getUnReadSize() > 0) {
            tvUnRead.setVisibility(View.VISIBLE);
            // Appending an empty string turns the count into text; a plain int passed to setText
            // would be read as a string resource ID. Counts of 0 or less hide the badge.
            tvUnRead.setText(msg.getUnReadSize() + "");
        } else {
            tvUnRead.setVisibility(View.GONE);
        }
        return view;
    }
}
