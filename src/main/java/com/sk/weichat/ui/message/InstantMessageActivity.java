/*
 * Picks a contact or group to forward to. onCreate lists friends followed by rooms; tapping one
 * stores it in target and opens the confirmation popup with an InstantMessageClickHandler, which
 * calls forward after confirmation. forward either posts EventMoreSelectedForward so the chat
 * screen sends its selection, or sends a copy of one stored message itself. It closes the screen
 * in both cases. ChatActivity also uses copyOf for one-by-one forwarding.
 */
package com.sk.weichat.ui.message;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.weichat.adapter.BaseListAdapter;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.ChatHistoryManager;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ViewHolder;
import com.sk.weichat.xmpp.XmppService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * Forward to: the user's contacts and groups; tapping one asks for confirmation
 * (InstantConfirmPopupWindow), then sends. What is sent: the message fromUserId/messageId names (a
 * shared video ...), or, with IS_MORE_SELECTED_INSTANT, the messages selected in the open chat (one
 * by one, or merged with IS_SINGLE_OR_MERGE), which that chat sends on EventMoreSelectedForward.
 */
public class InstantMessageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Built once in the static block and used for every click's join point.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("InstantMessageActivity.java", InstantMessageActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.ui.message.InstantMessageActivity", "android.view.View", "v", "", "void"), 1);
    }

    /**
     * Friends first, then rooms; list positions index this list directly.
     */
    private final List<Friend> targets = new ArrayList<>();
    /**
     * Replaced on each item tap and dismissed by the click handler; target is the contact or room
     * that forward sends to.
     */
    InstantConfirmPopupWindow confirmWindow;
    Friend target;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a logged-in user, no layout is set and nothing is listed.
        if (coreManager.getSelf() == null) {
            return;
        }
        setContentView(R.layout.activity_instant_message);
        getSupportActionBar().hide();
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.chat_forward_to);
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        String userId = coreManager.getSelf().getUserId();
        targets.addAll(ChatMessageDao.getInstance().getAllFriends(userId));
        targets.addAll(ChatMessageDao.getInstance().getAllRooms(userId));
        ListView listView = findViewById(R.id.lv_instant);
        listView.setAdapter(new TargetAdapter(this, targets));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Each tap replaces target and builds a new popup, so forward always uses the most
            // recently tapped item.
            target = targets.get(position);
            confirmWindow = new InstantConfirmPopupWindow(this, new InstantMessageClickHandler(this), target);
            confirmWindow.showAtLocation(listView, Gravity.BOTTOM, 0, 0);
        });
    }

    @Override
    public void onClick(View v) {
        ClickFilterAspect.aspectOf().aroundClick(new InstantMessageActivityInvoker(new Object[]{this, v, Factory.makeJP(clickJoinPoint, this, this, v)}).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(InstantMessageActivity activity, View v, JoinPoint joinPoint) {
        // Only the back button is handled; any other view routed here does nothing.
        if (v.getId() == R.id.iv_title_left) {
            activity.finish();
        }
    }

    /** Sends what this screen was opened with to the confirmed target, then closes. */
    void forward() {
        if (getIntent().getBooleanExtra("IS_MORE_SELECTED_INSTANT", false)) {
            // This screen sends nothing itself for a selection; the chat holding it does. A
            // missing merge extra defaults to one by one.
            EventBus.getDefault().post(new EventMoreSelectedForward(target.getUserId(), getIntent().getBooleanExtra("IS_SINGLE_OR_MERGE", false)));
        } else {
            String messageId = getIntent().getStringExtra("messageId");
            // A missing messageId, or a message not found in the history, leaves nothing to send,
            // but the screen still closes.
            ChatMessage message = messageId == null ? null : ChatHistoryManager.getInstance().getMessage(coreManager.getSelf().getUserId(), messageId);
            if (message != null) {
                coreManager.sendChatMessage(target.getUserId(), copyOf(message));
            }
        }
        finish();
    }

    /** A new message (own packetId and time) with the type, content and length of the original. */
    public static ChatMessage copyOf(ChatMessage original) {
        ChatMessage copy = XmppService.newMessage(original.getType(), original.getContent());
        // File size is the only field copied beyond the type and content passed to newMessage.
        copy.setFileSize(original.getFileSize());
        return copy;
    }

    static class TargetAdapter extends BaseListAdapter<Friend> {
        TargetAdapter(Context context, List<Friend> items) {
            super(context, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.item_notice_account, position);
            Friend friend = items.get(position);
            ImageView avatar = (ImageView) holder.getView(R.id.notice_iv);
            // Room flag 0 means a contact, shown with its loaded avatar; rooms get the default
            // group image.
            if (friend.getRoomFlag() == 0) {
                AvatarLoader.getInstance().displayAvatar(context, friend.getUserId(), avatar, true, true);
            } else {
                avatar.setImageResource(R.drawable.groupdefault);
            }
            ((TextView) holder.getView(R.id.notice_tv)).setText(TextUtils.isEmpty(friend.getRemarkName()) ? friend.getNickName() : friend.getRemarkName());
            return holder.getConvertView();
        }
    }
}
