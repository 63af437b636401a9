/*
 * Builds the paged screen of readers for a group message on top of BaseListActivity. initView
 * reads the packetId and roomId extras and the current user id. Each loadPage then queries
 * ChatHistoryManager for that page and adds the results to the messages list. bindViewHolder
 * renders rows from that list, reusing the row_nearly_message layout with its unused parts hidden.
 * loadPage depends on the fields that initView sets.
 */
package com.sk.weichat.ui.message.multi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.ChatHistoryManager;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.ui.base.BaseListActivity;
import com.sk.weichat.util.TimeUtils;
import com.sk.weichat.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ImageLoader2;

/**
 * Lists the readers of one group message. The message is picked by the packetId and roomId extras,
 * and the user id comes from coreManager.
 */
public class RoomReadListActivity extends BaseListActivity<RoomReadListActivity.ReadViewHolder> {
    /**
     * Set from the packetId extra in initView; together with roomId it selects which message's
     * readers are queried.
     */
    String packetId;
    /**
     * Rows for every page loaded so far; bindViewHolder indexes into it, so it must hold at least
     * as many entries as the list shown.
     */
    private List<ChatMessage> messages;
    private String roomId;
    /**
     * Taken from coreManager in initView and passed first to queryReadMessages, so the lookup is
     * scoped to this user.
     */
    private String currentUserId;

    @Override
    public void loadPage(int pageIndex) {
        // Page 0 starts the list again and each later page is added to it, as showData shows the
        // whole list. bindViewHolder reads its positions from this field.
        if (pageIndex == 0 || messages == null) {
            messages = new ArrayList<>();
        }
        // If the extras were missing, packetId and roomId are null here and are passed to the
        // query as is.
        messages.addAll(ChatHistoryManager.getInstance().queryReadMessages(currentUserId, roomId, packetId, pageIndex));
        showData(messages);
    }

    @Override
    public void initView() {
        getSupportActionBar().hide();
        // The back arrow uses a listener that runs through ClickFilterAspect and finishes this
        // activity.
        this.findViewById(R.id.iv_title_left).setOnClickListener(new RoomReadListActivity$BackClickListener(this));
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.read_list);
        packetId = getIntent().getStringExtra("packetId");
        roomId = getIntent().getStringExtra("roomId");
        currentUserId = coreManager.getSelf().getUserId();
    }

    @Override
    public ReadViewHolder createViewHolder(ViewGroup parent) {
        // Inflated with a null parent, so the layout's root layout parameters are not applied
        // against the list.
        View view = inflater.inflate(R.layout.row_nearly_message, null);
        return new ReadViewHolder(view);
    }


    @Override
    public void bindViewHolder(ReadViewHolder holder, int position) {
        // Position indexes the full accumulated list, not the current page.
        ChatMessage chatMessage = messages.get(position);

        // Loads the avatar URL for the row's sender id into the circular avatar view, with null as
        // the third argument.
        ImageLoader2.load(context, AvatarLoader.getAvatarUrl(chatMessage.getFromUserId(), true), null, holder.avatarView);
        holder.nameView.setText(chatMessage.getFromUserName());
        // getTimeSend is multiplied by 1000L, so it is taken as seconds and formatted as
        // milliseconds; for example, 1000 becomes 1000000.
        String time = TimeUtils.formatDateTime(chatMessage.getTimeSend() * 1000L);
        // Shows the prefix_read_time text followed by the formatted time.
        holder.contentView.setText(getString(R.string.prefix_read_time) + time);

    }

    /**
     * Holds a row built from row_nearly_message, keeping only the avatar, name and content views.
     */
    public class ReadViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView avatarView;
        public TextView nameView;
        public TextView contentView;

        public ReadViewHolder(View itemView) {
            super(itemView);
            // The shared layout has a count, a second avatar, and mute and reply areas that this
            // list does not use, so they are hidden.
            itemView.findViewById(R.id.num_tv).setVisibility(View.GONE);
            itemView.findViewById(R.id.avatar_imgS).setVisibility(View.GONE);
            itemView.findViewById(R.id.not_push_ll).setVisibility(View.GONE);
            itemView.findViewById(R.id.replay_ll).setVisibility(View.GONE);
            avatarView = (CircleImageView) itemView.findViewById(R.id.avatar_img);
            nameView = (TextView) itemView.findViewById(R.id.nick_name_tv);
            contentView = (TextView) itemView.findViewById(R.id.content_tv);
            // The main avatar is forced visible whatever the layout's default is.
            avatarView.setVisibility(View.VISIBLE);
        }
    }
}
