/*
 * Shows one row per system message type. The title comes from the numeric type, and each row also
 * shows a friendly send time, the item's icon resource, its content, a divider and an unread
 * badge. updateMessage swaps in a newer message for an existing type, keeping the row's icon, so
 * the list holds at most one visible entry per type it was first given.
 */
package org.lornelia.MIAN.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.util.TimeUtils;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.LastSystemItemMsg;

public class SystemMessageAdapter extends BaseQuickAdapter<LastSystemItemMsg, BaseViewHolder> {

    public SystemMessageAdapter() {
        super(R.layout.item_system_mes);
    }

    @Override
    protected void convert(BaseViewHolder helper, LastSystemItemMsg item) {
        RoundedImageView sk_avatar_imgS = (RoundedImageView) helper.getView(R.id.avatar_imgS);
        TextView sk_content = (TextView) helper.getView(R.id.tv_content);
        View vLinMes = helper.getView(R.id.v_lin_mes);
        String name = "";
        // Any type not listed here leaves the title as the empty string.
        switch (item.getType()) {
            case 301:
                name = mContext.getString(R.string.dianzan);
                break;
            case 302:
                name= mContext.getString(R.string.comment);
                break;
            case 307:
                name= mContext.getString(R.string.look_apply);
                break;
            case 10:
                name = mContext.getString(R.string.radio_msg);
                break;
            case 12:
                name = mContext.getString(R.string.earnings_reminder);
                break;

            case 11:
                name = mContext.getString(R.string.app_name);
                break;

            case 306:
                name = mContext.getString(R.string.evaluation_not);
                break;
            case 305:
                name = mContext.getString(R.string.sign_up);
                break;


            case 308:
                name= mContext.getString(R.string.invite_code);
                break;


        }
        helper.setText(R.id.nick_name_tv, name);
        TextView sk_timeSend = (TextView) helper.getView(R.id.tv_time);
         // A zero or negative createTime shows a blank time instead of a formatted one.
         if (item.getCreateTime()>0) {
             sk_timeSend.setText(TimeUtils.getFriendlyTime(mContext, item.getCreateTime()));

         }else{
             sk_timeSend.setText(("") );

        }
        sk_avatar_imgS.setImageResource(item.getResId());
        sk_content.setText(item.getContent());
        // The divider on the last row is hidden with INVISIBLE, so it still takes up its space and
        // the row height stays the same.
        if (helper.getAdapterPosition() == getData().size() - 1) {
            vLinMes.setVisibility(View.INVISIBLE);
        } else {
            vLinMes.setVisibility(View.VISIBLE);
        }
        TextView textView = helper.getView(R.id.tv_unread_msg);
        // A count of 3 shows "3"; zero or a negative count hides the badge.
        if (item.getUnReadSize() > 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText( "" +item.getUnReadSize());
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces only the first row whose type matches, copying that row's icon into the incoming
     * message before storing it. If no row matches, or the list is empty, the message is dropped
     * and nothing redraws.
     */
    public void updateMessage(LastSystemItemMsg message) {
        if (getData() != null && !getData().isEmpty()) {
            for (int i = 0; i < getData().size(); i++) {
                if (getData().get(i).getType() == message.getType()) {
                    message.setResId(getData().get(i).getResId());
                    getData().set(i, message);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
