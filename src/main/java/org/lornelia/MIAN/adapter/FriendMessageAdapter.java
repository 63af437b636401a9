package org.lornelia.MIAN.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.i18n.LocaleStrings;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.util.EmojiFormatter;
import com.sk.weichat.util.PhoneUtil;
import com.sk.weichat.util.TimeUtils;
import com.sk.weichat.util.UnreadBadgeBinder;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ImageLoader2;

/**
 * Binds each Friend to a conversation row: name, last message preview, time, unread badge and
 * pinned background.
 */
public class FriendMessageAdapter extends BaseQuickAdapter<Friend, BaseViewHolder> {

    public FriendMessageAdapter() {
        super(R.layout.row_nearly_message);
    }

    @Override
    protected void convert(BaseViewHolder helper, Friend item) {

        helper.addOnClickListener(new int[]{R.id.avatar_imgS});
        helper.addOnClickListener(new int[]{R.id.replay_ll});

        RelativeLayout layout = helper.getView(R.id.item_friend_warp);
        View replayIv = helper.getView(R.id.replay_iv);
        helper.setGone(R.id.not_push_ll, item.getOfflineNoPushMsg() == 1);
        ImageView headIv = helper.getView(R.id.avatar_imgS);
        AvatarLoader.getInstance().displayAvatar(mContext, item.getUserId(), headIv, false, false);

        helper.setText(R.id.nick_name_tv, !TextUtils.isEmpty(item.getRemarkName()) ? item.getRemarkName() : item.getNickName());

        helper.setText(R.id.time_tv, TimeUtils.getFriendlyTime(mContext, item.getTimeSend()));
        // The draft tip is reset first; for text messages with the draft marker, showDraftTip
        // turns it back on later.
        helper.setGone(R.id.item_message_tip, false);
        String content = "";
        int type = item.getType();

        // Type 1 content is run through PhoneUtil and EmojiFormatter only to detect the draft
        // marker. Without the marker, the raw item content is shown.
        if (type == 1) {
            String mContent = PhoneUtil.processContent(item.getContent());
            CharSequence spannableString = EmojiFormatter.renderText(mContent.replaceAll("\n", "\r\n"), true);
            String spString = spannableString.toString();
            // "&8824" marks an unsent draft
            if (spString.contains("&8824")) {
                // Only the first marker occurrence is removed. The text shown is the formatted
                // string, not the raw content.
                content = spString.replaceFirst("&8824", "");
                showDraftTip(helper);
            } else {
                content = item.getContent();
            }
        } else if (type == 29) {
            String text = MyApplication.getContext().getString(R.string.mask_coin_red_packet);
            content = "[" + text + "]";
        } else if (type == 84) {
            content = MyApplication.getInstance().getString(R.string.msg_shake);
        } else if (type == 85) {
            content = MyApplication.getInstance().getString(R.string.msg_chat_history);
        } else if (type == 27) {
            content = MyApplication.getInstance().getString(R.string.sensitive_word);
        } else if (type == 104 || type == 114) {
            if (TextUtils.isEmpty("")) {
                content = MyApplication.getInstance().getString(R.string.msg_call_end);
            }
        } else if (type == 113 || type == 103) {
            if (TextUtils.isEmpty("")) {
                content = MyApplication.getInstance().getString(R.string.msg_call_cancel);
            }
        } else if (type == 116 || type == 117) {
            content = MyApplication.getInstance().getString(R.string.msg_video_meeting);
        } else if (type == 121 || type == 122) {
            content = MyApplication.getInstance().getString(R.string.msg_voice_meeting);
        } else if (type == 86) {
            content = mContext.getString(R.string.tip_red_back);
        } else if (type == 83) {
            content = "[红包领取消息]";
        } else {
            content = item.getContent();
        }
        helper.setText(R.id.content_tv, content);
        // Runs after the content is set. For known media types it replaces the text asynchronously
        // with a bracketed localized label.
        showTypeHint(helper, item.getType());

        UnreadBadgeBinder.bind(helper.getView(R.id.num_tv), item.getUnReadNum());

        // Relies on UnreadBadgeBinder having already set the badge visibility, so this must stay
        // after the bind call. The reply icon shows only when the badge is hidden.
        if (helper.getView(R.id.num_tv).getVisibility() == View.VISIBLE) {
            replayIv.setVisibility(View.GONE);
        } else {
            replayIv.setVisibility(View.VISIBLE);
        }

        //设置置顶背景色
        if (item.getTopTime() == 0) {
            // A topTime of 0 means the conversation is not pinned.
            layout.setBackgroundResource(R.drawable.list_selector_background_ripple);
        } else {
            layout.setBackgroundResource(R.color.Grey_200);
        }

    }


    /**
     * Picks a localized label key per message type. Types with no key leave the content from
     * convert untouched. Loads are asynchronous, so the text is set through post() on the view's
     * thread.
     */
    private void showTypeHint(BaseViewHolder helper, int msgType) {
        String text = "";
        if (msgType == 2) {
            //[图片]
            text = "JX_Image";
        } else if (msgType == 8) {
            //[名片]
            text = "JX_Card";
        } else if (msgType == 3) {
            //[语音]
            text = "JX_Voice";
        } else if (msgType == 4) {
            //[地理位置]
            text = "JX_Location";
        } else if (msgType == 5) {
            //[表情]
            text = "emojiVC_Anma";
        } else if (msgType == 6) {
            //[视频]
            text = "JX_Video";
        } else if (msgType == 9) {
            //[文件]
            text = "JX_File";
        } else if (msgType == 28) {
            //[红包]
            text = "JX_RED";
        } else if (msgType == 82 || msgType == 87) {
            //[链接]
            text = "JXLink";
        } else if (msgType == 80 || msgType == 81) {
            // Types 80 and 81 need two keys joined into one label. The second load starts only
            // after the first returns, so both parts are available before the text is set.
            LocaleStrings.load("JXGraphic", key -> {
                LocaleStrings.load("JXMainViewController_Message", key2 -> {
                    helper.getView(R.id.content_tv).post(() -> {
                         helper.setText(R.id.content_tv, "[" + key + key2+ "]");
                    });
                });
            });
        }
        if (!TextUtils.isEmpty(text)) {
            LocaleStrings.load(text, key -> {
                helper.getView(R.id.content_tv).post(() -> {
                    helper.setText(R.id.content_tv, "[" + key + "]");
                });
            });
        }
    }

    /*
     * 显示草稿提示
     */
    private void showDraftTip(BaseViewHolder helper) {
        // Shows the tip only once the localized string arrives. Until then it stays hidden from
        // the reset in convert.
        LocaleStrings.load("JX_Draft", key -> {
            helper.getView(R.id.item_message_tip).post(() -> {
                helper.setGone(R.id.item_message_tip, true);
                helper.setText(R.id.item_message_tip, key);

            });
        });
    }
   @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);

        ImageView imageView = holder.getView(R.id.avatar_imgS);
        if (imageView != null) {
            Log.e("ConversationAdapter","回收图片内存");
            ImageLoader2.clear(holder,imageView);
        }
    }
}
