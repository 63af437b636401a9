/*
 * Shows one conversation's messages in a ListView and binds each row by message type. Taps open,
 * play or view content, or, in multi-select mode, toggle a message's selection. The view owns
 * chatMessages, which setData refills and the adapter reads directly. Each message's
 * isMoreSelected flag is the selection state shared by the rows, getSelectedMessages and the
 * selection menu. setChat must run before sendReadReceipt, which reads loginUser and chatId. The
 * nested click listeners route onClick through ClickFilterAspect.aroundClick; their work sits in
 * static handleClick methods that take the listener, the view and the join point.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.MyApplication;
import com.sk.weichat.adapter.TextImgManyAdapter;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.ChatHistoryManager;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.xmpp.XmppService;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ClickFilterAspect;

/**
 * The messages of one conversation (a user or a room), oldest first: text, images, voice clips and
 * link cards, with the sender's avatar and name. Read receipts are not shown as rows. A tap on a
 * text holding a link, or on a card, opens it in WebViewActivity. A long press starts the
 * multi-select mode, in which taps select messages and the selection menu forwards, deletes or
 * saves them.
 */
public class ChatContentView extends ListView {
    /** The row whose voice clip was played last. */
    public static int playingVoicePosition = -1;

    /**
     * Set once in init; used to inflate rows, load avatars and build the menu dialog.
     */
    public Context context;
    /**
     * Together with isMySend, decides whether a row shows the read-list entry.
     */
    public boolean isGroupChat;
    /** The other user's id, or the room's jid. */
    public String chatId;
    /**
     * Must be set through setChat before sendReadReceipt, which reads its user id.
     */
    public User loginUser;
    /**
     * Holds only what the rows show, in display order, and adapter positions index straight into
     * it. setData clears and refills this same list, so the final reference the adapter reads
     * never changes.
     */
    public final List<ChatMessage> chatMessages = new ArrayList<>();
    public MessageListener messageListener;
    /**
     * True while rows show check boxes and taps toggle selection instead of opening content.
     */
    private boolean moreSelectedMode;
    /**
     * One adapter for the view's whole life. Every change to chatMessages or to a selection flag
     * is followed by notifyDataSetChanged on it.
     */
    private final ChatContentAdapter adapter = new ChatContentAdapter();
    /**
     * May be null; setMoreSelected checks it before calling.
     */
    private OnMoreSelectedListener moreSelectedListener;

    public interface MessageListener {
        void onMessageTypeClick(int type);
    }

    /** Told when the multi-select mode starts or ends. */
    public interface OnMoreSelectedListener {
        void onMoreSelectedChanged(boolean moreSelected);
    }

    /** One entry of a many-links message: title, image and link. */
    public static class LinkItem {
        /**
         * JSON.parseArray fills these fields by name, so they must match the keys in a many-links
         * message's content.
         */
        public String title;
        public String imageUrl;
        public String url;
    }

    public ChatContentView(Context context) {
        super(context);
        init(context);
    }

    public ChatContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * This list adds no header rows, so the listeners below use position directly as an index into
     * chatMessages.
     */
    private void init(Context context) {
        this.context = context;
        setAdapter(adapter);
        // Builds a new ItemClickListener for each row tap and calls its onClick, so row taps also
        // pass through the click aspect. Outside multi-select mode that listener does nothing.
        setOnItemClickListener((parent, view, position, id) -> new ChatContentAdapter.ItemClickListener(this, chatMessages.get(position)).onClick(view));
        // A long press enters multi-select mode with the pressed row already selected. Returning
        // true consumes the press, so no item click follows it. While the mode is on, a long press
        // changes nothing.
        setOnItemLongClickListener((parent, view, position, id) -> {
            if (!moreSelectedMode) {
                chatMessages.get(position).isMoreSelected = true;
                setMoreSelected(true);
            }
            return true;
        });
    }

    /** Whose conversation this view shows. */
    public void setChat(User loginUser, String chatId, boolean isGroupChat) {
        // Only stores the values; rows already shown are rebound only at the adapter's next
        // notify.
        this.loginUser = loginUser;
        this.chatId = chatId;
        this.isGroupChat = isGroupChat;
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    public void setOnMoreSelectedListener(OnMoreSelectedListener listener) {
        this.moreSelectedListener = listener;
    }

    /** Shows these messages (read receipts left out), keeping the selection of those still shown, and scrolls to the last. */
    public void setData(List<ChatMessage> messages) {
        // Selection is remembered by packet id before the list is cleared, because the flags live
        // on the old message objects and would be lost after clear. Example: if the message with
        // id A was selected, a new object with id A in the incoming list comes back selected.
        List<String> selected = new ArrayList<>();
        for (ChatMessage m : getSelectedMessages()) {
            selected.add(m.getPacketId());
        }
        chatMessages.clear();
        for (ChatMessage message : messages) {
            // Read receipts never take a row, so they do not shift positions.
            if (message.getType() != ChatMessage.TYPE_READ) {
                // contains on a List is a linear scan, so this loop costs the number of messages
                // times the number selected.
                message.isMoreSelected = selected.contains(message.getPacketId());
                chatMessages.add(message);
            }
        }
        adapter.notifyDataSetChanged();
        // Jumps to the newest message; with no messages the index passed is -1.
        setSelection(chatMessages.size() - 1);
    }

    public boolean isMoreSelected() {
        return moreSelectedMode;
    }

    /** Starts or ends the multi-select mode; ending it clears the selection. */
    public void setMoreSelected(boolean moreSelected) {
        // The flag is set before notifying, so rows redraw with or without check boxes; the
        // listener is told last, after the rows have updated.
        moreSelectedMode = moreSelected;
        if (!moreSelected) {
            // Ending the mode unselects every message, so the next start begins empty. Starting
            // keeps the flags, which is how the long-pressed row stays selected.
            for (ChatMessage message : chatMessages) {
                message.isMoreSelected = false;
            }
        }
        adapter.notifyDataSetChanged();
        if (moreSelectedListener != null) {
            moreSelectedListener.onMoreSelectedChanged(moreSelected);
        }
    }

    public List<ChatMessage> getSelectedMessages() {
        // Scans every message on each call and returns a new list in display order; it returns an
        // empty list, never null.
        List<ChatMessage> selected = new ArrayList<>();
        for (ChatMessage message : chatMessages) {
            if (message.isMoreSelected) {
                selected.add(message);
            }
        }
        return selected;
    }

    /** No message is selected, so there is nothing to forward. */
    public boolean isSelectionInvalid() {
        // True for an empty conversation, as well as when nothing is ticked.
        return getSelectedMessages().isEmpty();
    }

    /** Tells the sender (the user, or the room) that the message was read, once. */
    public void sendReadReceipt(ChatMessage message) {
        // The flag makes the receipt one-shot per message object. It is set before storing and
        // sending, so a second call returns here even if the send does not succeed.
        if (message.isSendRead()) {
            return;
        }
        message.setSendRead(true);
        // Marks the local history by login user, chat and packet id, then sends chatId a read-type
        // message whose content is that packet id.
        ChatHistoryManager.getInstance().markSendRead(loginUser.getUserId(), chatId, message.getPacketId());
        MyApplication.getInstance().getCoreManager().sendChatMessage(chatId,
                XmppService.newMessage(ChatMessage.TYPE_READ, message.getPacketId()));
    }

    /** The menu of the multi-select mode: forward one by one, forward merged, delete, save images, cancel. */
    public Dialog showMoreSelectMenu() {
        // Builds a new dialog on every call. Each button's listener gets this view and the dialog,
        // so it can act on the selection and close the menu.
        Dialog dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_chat_more_select, null);
        dialog.setContentView(view);
        view.findViewById(R.id.more_select_forward_single).setOnClickListener(new InstantMessageDialogListener(this, dialog));
        view.findViewById(R.id.more_select_forward_merge).setOnClickListener(new InstantMessageClickListener(this, dialog));
        view.findViewById(R.id.more_select_delete).setOnClickListener(new MoreSelectedDeleteListener(this, dialog));
        view.findViewById(R.id.more_select_save).setOnClickListener(new SaveImageOptionsListener(this, dialog));
        view.findViewById(R.id.more_select_cancel).setOnClickListener(new CancelDialogListener(this, dialog));
        // A tap on the menu's own background, outside the buttons, goes to DismissOnlyListener.
        view.setOnClickListener(new DismissOnlyListener(this, dialog));
        dialog.show();
        return dialog;
    }

    /**
     * Holds a row's child views in the row's tag, so a recycled row skips findViewById.
     */
    static class MessageViewHolder {
        CheckBox checkBox;
        ImageView avatarView;
        TextView nameView;
        TextView contentView;
        ImageView imageView;
        TextView voiceView;
        View unreadView;
        TextView readListView;
        LinearLayout linksView;
    }

    class ChatContentAdapter extends BaseAdapter {
        final ChatContentView chatContentView = ChatContentView.this;

        @Override
        public int getCount() {
            return chatMessages.size();
        }

        @Override
        public Object getItem(int position) {
            return chatMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change whenever setData filters or refills the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MessageViewHolder holder;
            // A row is inflated only when ListView has none to recycle; otherwise the holder saved
            // in its tag is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.row_chat_message, parent, false);
                holder = new MessageViewHolder();
                holder.checkBox = convertView.findViewById(R.id.chat_check);
                holder.avatarView = convertView.findViewById(R.id.chat_avatar);
                holder.nameView = convertView.findViewById(R.id.chat_name);
                holder.contentView = convertView.findViewById(R.id.chat_content);
                holder.imageView = convertView.findViewById(R.id.chat_image);
                holder.voiceView = convertView.findViewById(R.id.chat_voice);
                holder.unreadView = convertView.findViewById(R.id.chat_unread);
                holder.readListView = convertView.findViewById(R.id.chat_read_list);
                holder.linksView = convertView.findViewById(R.id.chat_links);
                convertView.setTag(holder);
            } else {
                holder = (MessageViewHolder) convertView.getTag();
            }
            ChatMessage message = chatMessages.get(position);
            // The check box follows the shared mode flag and the message's own selection flag.
            holder.checkBox.setVisibility(moreSelectedMode ? View.VISIBLE : View.GONE);
            holder.checkBox.setChecked(message.isMoreSelected);
            AvatarLoader.getInstance().displayAvatar(context, message.getFromUserId(), holder.avatarView, true, true);
            holder.nameView.setText(message.getFromUserName());

            // Every part and listener is reset before binding, because a recycled row keeps the
            // previous message's visibility, children and click listeners. Without this, an image
            // row reused for text would keep its picture and its image tap.
            holder.contentView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.GONE);
            holder.voiceView.setVisibility(View.GONE);
            holder.unreadView.setVisibility(View.GONE);
            holder.linksView.setVisibility(View.GONE);
            holder.linksView.removeAllViews();
            holder.contentView.setOnClickListener(null);
            holder.contentView.setClickable(false);
            holder.imageView.setOnClickListener(null);
            holder.voiceView.setOnClickListener(null);
            if (message.getType() == ChatMessage.TYPE_IMAGE) {
                holder.imageView.setVisibility(View.VISIBLE);
                AvatarLoader.getInstance().displayImage(context, message.getContent(), holder.imageView);
                holder.imageView.setOnClickListener(new AdapterTypeClickListener(this, message));
            } else if (message.getType() == ChatMessage.TYPE_VOICE) {
                holder.voiceView.setVisibility(View.VISIBLE);
                // Shows getFileSize followed by two quote marks, e.g. 7 gives 7''. The content is
                // kept in the tag alongside the play listener.
                holder.voiceView.setText(message.getFileSize() + "''");
                holder.voiceView.setTag(message.getContent());
                holder.voiceView.setOnClickListener(new AudioPlayClickListener(this, position, holder, message));
                // The unread dot appears only on received clips whose message has not been marked
                // as read.
                if (!message.isMySend() && !message.isSendRead()) {
                    holder.unreadView.setVisibility(View.VISIBLE);
                }
            } else if (message.getType() == ChatMessage.TYPE_LINKS) {
                holder.linksView.setVisibility(View.VISIBLE);
                // Parses the content as a JSON array of LinkItem and adds each entry's view
                // straight to the linear layout, with no recycling. The removeAllViews above stops
                // cards from piling up across rebinds.
                TextImgManyAdapter links = new TextImgManyAdapter(context, JSON.parseArray(message.getContent(), LinkItem.class));
                for (int i = 0; i < links.getCount(); i++) {
                    holder.linksView.addView(links.getView(i, null, holder.linksView));
                }
            } else {
                holder.contentView.setVisibility(View.VISIBLE);
                // Null or empty content shows as an empty text.
                holder.contentView.setText(TextUtils.isEmpty(message.getContent()) ? "" : message.getContent());
                // Only the first web address in the text is used, so a message with two links
                // opens the first. Own and received messages get different listeners, each given
                // the link and the packet id.
                Matcher link = Patterns.WEB_URL.matcher(holder.contentView.getText());
                if (link.find()) {
                    holder.contentView.setOnClickListener(message.isMySend()
                            ? new ChatMessageWebViewListener(ChatContentView.this, link.group(), message.getPacketId())
                            : new ChatWebViewClickListener(ChatContentView.this, link.group(), message.getPacketId()));
                }
            }
            // Runs after the type binding, so the select listener replaces any open, play or image
            // listener set above. Setting a listener also makes the text clickable again. One
            // listener instance serves every part of the row.
            if (moreSelectedMode) {
                View.OnClickListener select = new ContentClickListener(ChatContentView.this, message);
                holder.contentView.setOnClickListener(select);
                holder.imageView.setOnClickListener(select);
                holder.voiceView.setOnClickListener(select);
                for (int i = 0; i < holder.linksView.getChildCount(); i++) {
                    holder.linksView.getChildAt(i).setOnClickListener(select);
                }
            }

            // The read-list entry shows only on the user's own messages in a group chat. Otherwise
            // it is hidden and unhooked, so a recycled row does not keep it.
            if (isGroupChat && message.isMySend()) {
                holder.readListView.setVisibility(View.VISIBLE);
                holder.readListView.setOnClickListener(new ReadListClickListener(ChatContentView.this, message));
            } else {
                holder.readListView.setVisibility(View.GONE);
                holder.readListView.setOnClickListener(null);
            }
            return convertView;
        }

        /** A tap on a message's text, image, voice clip or card in the multi-select mode: selects or unselects it. */
        static class ContentClickListener implements View.OnClickListener {
            /**
             * Built once per class; describes the execution of onClick(View) for the join point
             * each click creates.
             */
            private static final JoinPoint.StaticPart joinPoint;
            static {
                Factory factory = new Factory("ChatContentView.java", ContentClickListener.class);
                joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.view.ChatContentView$ChatContentAdapter$ContentClickListener", "android.view.View", "v", "", "void"), 1);
            }
            final ChatContentView chatContentView;
            final ChatMessage message;

            ContentClickListener(ChatContentView chatContentView, ChatMessage message) {
                this.chatContentView = chatContentView;
                this.message = message;
            }

            @Override
            public void onClick(View v) {
                // onClick does no work itself. It packs this listener, the view and a fresh join
                // point into closure state and hands it to ClickFilterAspect.aroundClick; the
                // toggle happens only if handleClick is reached through it.
                ClickFilterAspect.aspectOf().aroundClick(new ContentClickAdvice(new Object[]{this, v, Factory.makeJP(joinPoint, this, this, v)}).linkClosureAndJoinPoint(69648));
            }

            static void handleClick(ContentClickListener self, View v, JoinPoint jp) {
                // Flips the message's own flag, then notifies the adapter so the check box
                // redraws; two taps restore the earlier state.
                self.message.isMoreSelected = !self.message.isMoreSelected;
                self.chatContentView.adapter.notifyDataSetChanged();
            }
        }

        /** A tap on a message's row: in the multi-select mode, selects or unselects it. */
        static class ItemClickListener extends ContentClickListener {
            private static final JoinPoint.StaticPart joinPoint;
            static {
                Factory factory = new Factory("ChatContentView.java", ItemClickListener.class);
                joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.sk.weichat.view.ChatContentView$ChatContentAdapter$ItemClickListener", "android.view.View", "v", "", "void"), 2);
            }

            ItemClickListener(ChatContentView chatContentView, ChatMessage message) {
                super(chatContentView, message);
            }

            @Override
            public void onClick(View v) {
                ClickFilterAspect.aspectOf().aroundClick(new ItemClickAdvice(new Object[]{this, v, Factory.makeJP(joinPoint, this, this, v)}).linkClosureAndJoinPoint(69648));
            }

            static void handleClick(ItemClickListener self, View v, JoinPoint jp) {
                // Calls the parent's static handler directly instead of super.onClick, so one tap
                // enters the aspect only once. Outside multi-select mode a row tap does nothing.
                if (self.chatContentView.moreSelectedMode) {
                    ContentClickListener.handleClick(self, v, jp);
                }
            }
        }
    }
}
