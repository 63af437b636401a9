/*
 * Drives a vertical video feed from PublicMessage items. Each bind wires child clicks, loads the
 * thumbnail and avatars, fills counts, like state, title and a scrolling music line, then asks
 * VideoPreloader to preload that item's first video. When a row leaves the window its preload is
 * cancelled, so only videos near the screen keep loading. currentUserId decides whether the praise
 * and follow controls appear.
 */
package org.lornelia.MIAN.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.ui.trill.MarqueeTextView;
import com.sk.weichat.view.likeView.LikeAnimationView;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ImageLoader2;
import org.lornelia.MIAN.widget.component.VideoPreloader;

public class VideoListAdapter extends BaseQuickAdapter<PublicMessage, BaseViewHolder> {

    /**
     * Must be non-null, since convert calls equals on it for every row.
     */
    private String currentUserId;

    public VideoListAdapter(String currentUserId) {
        super(R.layout.item_video_list);
        this.currentUserId = currentUserId;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // A holder whose item was removed reports a negative position, and without this return
        // mData.get would throw.
        if (holder.getAdapterPosition() < 0) {
            return;
        }
        PublicMessage publicMessage = mData.get(holder.getAdapterPosition());
        VideoPreloader.getInstance(holder.itemView.getContext()).cancelPreload(publicMessage.getFirstVideo());
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, PublicMessage item) {
        // Re-registered on every bind; these clicks go to the adapter's child-click listener
        // rather than the item click listener.
        holder.addOnClickListener(new int[]{R.id.tiktok_view});
        holder.addOnClickListener(new int[]{R.id.iv_avatar});
        holder.addOnClickListener(new int[]{R.id.iv_comm});
        holder.addOnClickListener(new int[]{R.id.iv_likes});
        holder.addOnClickListener(new int[]{R.id.iv_share});
        holder.addOnClickListener(new int[]{R.id.iv_follow});
        holder.addOnClickListener(new int[]{R.id.iv_praise});
        holder.setGone(R.id.play_btn,false);
        // Praise views show only on the current user's own posts.
        holder.setGone(R.id.iv_praise,!currentUserId.equals(item.getUserId()));
        holder.setGone(R.id.tv_praise,!currentUserId.equals(item.getUserId()));
        RequestOptions requestOptions = new RequestOptions()
                .skipMemoryCache(false)
                .error(R.drawable.image_download_fail_icon)
                .dontAnimate();

        ImageLoader2.load(mContext, item.getFirstImageOriginal(), requestOptions, holder.getView(R.id.iv_thumb));
        AvatarLoader.getInstance().displayAvatar(mContext, item.getUserId(), holder.getView(R.id.iv_avatar), false, true);
        AvatarLoader.getInstance().displayAvatar(mContext, item.getUserId(), holder.getView(R.id.iv_disc), false, true);
        // The comment count is the size of the comments list, so getComments() must not be null.
        holder.setText(R.id.tv_comm,String.valueOf(item.getComments().size()));
        holder.setText(R.id.tv_likes,String.valueOf(item.getPraise()));
        // Follow shows only on other users' posts that the current user has not liked, meaning
        // isLike equals 0.
        holder.setGone(R.id.iv_follow,!item.getUserId().equals(currentUserId) && item.getIsLike() == 0 );
        if(item.getIsPraise() == 1){
            ((LikeAnimationView)holder.getView(R.id.iv_likes)).setLikeStatus(1);
        }else {
            ((LikeAnimationView)holder.getView(R.id.iv_likes)).setLikeStatus(0);
        }

        if (TextUtils.isEmpty(item.getBody().getText())) {
            holder.setGone(R.id.tv_title, false);
        } else {
            holder.setGone(R.id.tv_title, true);
            holder.setText(R.id.tv_title, item.getBody().getText());
        }
        holder.setText(R.id.tv_name, "@" + item.getNickName());
        String bgName = "@" + item.getNickName() + mContext.getString(R.string.original_music);
        ((MarqueeTextView)holder.getView(R.id.tv_bgname)).setText(bgName + "             "+ bgName + "               " + bgName);
        // Paired with cancelPreload in onViewDetachedFromWindow, which uses the same
        // getFirstVideo() value.
        VideoPreloader.getInstance(mContext).preload(item.getFirstVideo(), holder.getAdapterPosition());
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }
}
