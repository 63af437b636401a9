/*
 * Binds feed items for circle dynamics to one of four layouts chosen by item type (text, picture,
 * audio, video). For each item it fills the shared parts first: header, badges, praise strip, text
 * and translation, circle label and topic tags. It then fills the body for that type. The nested
 * RecyclerViews for praises and album images are built once per holder, and later binds only give
 * them new data. Child view clicks are registered with the base adapter, and clicks on a praise
 * entry go out through OnPraiseClickListener with both the outer and the inner position. The
 * avatar view is handed to ImageLoader2 for clearing when a holder is recycled.
 */
package org.lornelia.MIAN.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.util.DensityUtil;
import com.sk.weichat.util.TimeUtils;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.CircleDynamic;
import org.lornelia.MIAN.bean.CommentBean;
import org.lornelia.MIAN.bean.Resource;
import org.lornelia.MIAN.ui.BrowseBigImageActivity;
import org.lornelia.MIAN.ui.TopicDetailActivity;
import org.lornelia.MIAN.util.ImageLoader2;

public class CircleDynamicAdapter extends BaseMultiItemQuickAdapter<CircleDynamic, BaseViewHolder> {

    //当前用户的id
    private final String currentUserId;

    /**
     * Optional; while it is null, clicks on praise entries are ignored.
     */
    private OnPraiseClickListener onPraiseClickListener;

    /**
     * Maps item types 0 to 3 to their layouts, so each CircleDynamic must report one of these
     * types. currentUserId must be non-null because convert calls equals on it.
     */
    public CircleDynamicAdapter(List<CircleDynamic> data, String currentUserId) {
        super(data);
        addItemType(0, R.layout.item_circle_dynamic_text);
        addItemType(1, R.layout.item_circle_dynamic_picture);
        addItemType(2, R.layout.item_circle_dynamic_audio);
        addItemType(3, R.layout.item_circle_dynamic_video);

        this.currentUserId = currentUserId;
    }

    /**
     * Passes the avatar view to ImageLoader2.clear when a holder is recycled; a layout without
     * iv_avatar yields null and is skipped.
     */
    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        ImageView vu = holder.getView(R.id.iv_avatar);
        if(vu!=null){
            Log.d("CircleDynamicAdapter","回收图片内存");
            ImageLoader2.clear(holder, vu);
        }
    }

    @Override
    @SuppressLint("StringFormatMatches")
    protected void convert(@NonNull BaseViewHolder holder, CircleDynamic item) {
        // These child ids report clicks through the base adapter's item child click listener, and
        // the caller decides what each one does.
        holder.addOnClickListener(R.id.ll_circle_type, R.id.iv_avatar, R.id.tv_nick_name,
                R.id.iv_menu, R.id.ll_praises, R.id.ll_comment, R.id.ll_container);
        holder.setText(R.id.tv_nick_name, item.getNickname());
        holder.setText(R.id.tv_time, TimeUtils.getFriendlyTime(mContext, item.getTime()));
        // The praise flag drives both the checked state of the icon and the selected state of the
        // count text.
        holder.setChecked(R.id.ivThumb, item.getIsPraise() == 1);
        holder.getView(R.id.tvThumb).setSelected((item.getIsPraise() == 1));
        // Shows the praise count when it is positive and the dianzan string otherwise. For
        // example, a null count or 0 praises shows the label, and 5 praises shows "5".
        holder.setText(R.id.tvThumb, String.valueOf(item.getCount() != null && item.getCount().getPraise() > 0
                ? item.getCount().getPraise()
                : mContext.getString(R.string.dianzan)));
        // Any sex value other than 0 gets the male icon.
        holder.setImageResource(R.id.iv_sex_redio, item.getSex() == 0 ? R.drawable.ic_femalebox : R.drawable.ic_malebox);
        holder.setText(R.id.tv_comment, String.valueOf(item.getCount() != null && item.getCount().getComment() > 0
                ? item.getCount().getComment()
                : mContext.getString(R.string.comment)));
        // The face badge and the goddess badge show only when isPeople is 1, and the goddess badge
        // also needs isGoddess equal to 1.
        if (item.getIsPeople() == 1) {
            //人脸认证
            holder.setGone(R.id.item_lab_park4, true);
            //女神认证
            holder.setGone(R.id.item_lab_park3, item.getIsGoddess() == 1);
        } else {
            holder.setGone(R.id.item_lab_park3, false);
            holder.setGone(R.id.item_lab_park4, false);
        }
        //会员check
        if(!String.valueOf(item.getUserId()).equals("10000002") && !String.valueOf(item.getUserId()).equals(("10000004")))
        {
            if (item.getSex() != 1 || item.getVip() == 0) {
                holder.setGone(R.id.item_lab_park1, false);
            } else {
                holder.setGone(R.id.item_lab_park1, true);
                holder.setImageResource(R.id.item_lab_park1, R.drawable.ic_vipbadge);
            }
        }
        else {
            holder.setGone(R.id.item_lab_park1, true);
            holder.setImageResource(R.id.item_lab_park1, R.drawable.official);
        }
        //富豪check
        if(item.getRicher() == 1){
            holder.setGone(R.id.item_lab_park2, true);
        } else {
            holder.setGone(R.id.item_lab_park2, false);
        }
        //明星check
        if(item.getStar() == 1){
            holder.setGone(R.id.item_lab_park5, true);
            if (item.getSex() == 1) {
                holder.setImageResource(R.id.item_lab_park5, R.drawable.shenshi);
            } else {
                holder.setImageResource(R.id.item_lab_park5, R.drawable.shunv);
            }
        } else {
            if(item.getStar() == 2) {
                holder.setGone(R.id.item_lab_park5, true);
                holder.setImageResource(R.id.item_lab_park5, R.drawable.mingyuan);
            } else {
                holder.setVisible(R.id.item_lab_park5, false);
            }
        }

        // The praise strip and its icon appear only on the current user's own posts.
        RecyclerView rvPraises = holder.getView(R.id.rv_praises);
        if (currentUserId.equals(String.valueOf(item.getUserId()))) {
            rvPraises.setVisibility(View.VISIBLE);
            // 点赞
            if (rvPraises.getAdapter() == null) {
                GridLayoutManager layoutManager = new GridLayoutManager(mContext, 8) {
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                layoutManager.setAutoMeasureEnabled(true);
                rvPraises.setNestedScrollingEnabled(false);
                rvPraises.setLayoutManager(layoutManager);
                rvPraises.setAdapter(new PraiseAdapter(item.getPraises()));
            } else {
                ((BaseQuickAdapter) rvPraises.getAdapter()).setNewData(item.getPraises());
            }
            ((BaseQuickAdapter) rvPraises.getAdapter()).setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (adapter, view, position) -> {
                // The listener is attached again on every bind so it refers to this holder.
                // getAdapterPosition is read at click time, so it reflects any later moves of the
                // row.
                if (onPraiseClickListener != null) {
                    onPraiseClickListener.onPraiseItemClick(view, holder.getAdapterPosition(), position);
                }
            });
            holder.setGone(R.id.iv_praises, item.getCount() != null && item.getCount().getPraise() > 0);
        } else {
            rvPraises.setVisibility(View.GONE);
            holder.setGone(R.id.iv_praises, false);
        }
        // The split line needs both a positive praise count and the owner viewing the post.
        holder.setGone(R.id.view_split_line, item.getCount() != null && item.getCount().getPraise() > 0
                && currentUserId.equals(String.valueOf(item.getUserId())));
        // An item with nameless equal to 1 shows a fixed avatar instead of loading the poster's
        // avatar.
        if (item.getNameless() == 1) {
            holder.setImageResource(R.id.iv_avatar, R.drawable.anonymous_avatar);
        } else {
            // 头像
            AvatarLoader.getInstance().displayAvatar(mContext, "" + item.getUserId(), holder.getView(R.id.iv_avatar), true, false);
        }
        holder.addOnClickListener(new int[]{R.id.tv_translate});
        holder.setText(R.id.tv_content, item.getBody().getText());
        // The translate button shows only when there is text and no translation yet. Once a
        // translation exists, the result shows instead. For example, text "hi" with an empty
        // translation shows the button and hides the result. getBody() must be non-null.
        holder.setGone(R.id.tv_translate, !TextUtils.isEmpty(item.getBody().getText()) && TextUtils.isEmpty(item.getBody().getTranslation()));
        holder.setGone(R.id.tv_translate_result, !TextUtils.isEmpty(item.getBody().getTranslation()));
        holder.setText(R.id.tv_translate_result, item.getBody().getTranslation());
        // 圈子类型
        if (!TextUtils.isEmpty(item.getCircleName())) {
            holder.setGone(R.id.ll_circle_type, true);
            holder.setText(R.id.tv_circle_type, item.getCircleName());
        } else {
            holder.setGone(R.id.ll_circle_type, false);
            holder.setText(R.id.tv_circle_type, "");
        }
        // 话题
        TagFlowLayout tagFlowLayout = holder.getView(R.id.fl_topic);
        // Tags arrive as one string separated by semicolons, so "a;b" becomes "#a" and "#b". An
        // empty or null tag leaves the list empty.
        List<String> topicList = new ArrayList<>();
        if (!TextUtils.isEmpty(item.getTag())) {
            String[] topics = item.getTag().split(";");
            if (topics.length > 0) {
                for (String topic : topics) {
                    topicList.add("#" + topic);
                }
            }
        }
        // A new TagAdapter is set on every bind, so the tags are always rebuilt from this item's
        // list.
        tagFlowLayout.setAdapter(new TagAdapter<String>(topicList) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic, parent, false);
                TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
                tvContent.setText(s);
                view.findViewById(R.id.iv_del_topic).setVisibility(View.GONE);
                return view;
            }
        });
        tagFlowLayout.setOnTagClickListener((view, position, parent) -> {
            Bundle bundle = new Bundle();
            // Strips the "#" added above to recover the raw topic passed to TopicDetailActivity.
            bundle.putString("topic", topicList.get(position).replaceFirst("#", ""));
            ActivityUtils.startActivity(bundle, TopicDetailActivity.class);
            return false;
        });
        // Type 0 (text) needs nothing beyond the shared parts, so only types 1 to 3 add content
        // here.
        switch (holder.getItemViewType()) {
            case 1:
                // 图片
                RecyclerView rvAlbum = holder.getView(R.id.rv_album);
                // Uses the same create-once pattern as the praise strip, and the decoration is
                // added only here so it is not stacked on each bind.
                if (rvAlbum.getAdapter() == null) {
                    GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3) {
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
                    layoutManager.setAutoMeasureEnabled(true);
                    rvAlbum.setNestedScrollingEnabled(false);
                    rvAlbum.setLayoutManager(layoutManager);
                    rvAlbum.addItemDecoration(new AlbumItemDecoration(mContext));
                    rvAlbum.setAdapter(new PhotoAdapter2(R.layout.item_three_photo, item.getBody().getImages()));
                } else {
                    ((BaseQuickAdapter) rvAlbum.getAdapter()).setNewData(item.getBody().getImages());
                }
                ((BaseQuickAdapter) rvAlbum.getAdapter()).setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (adapter, view, position) -> {
                    // Built at click time from the item captured in this bind. Original URLs and
                    // thumbnail URLs stay in matching order, and the tapped position selects the
                    // first image shown.
                    ArrayList<String> imgList = new ArrayList<>();
                    ArrayList<String> thumbList = new ArrayList<>();
                    for (Resource bean : item.getBody().getImages()) {
                        imgList.add(bean.getOUrl());
                        thumbList.add(bean.getTUrl());
                    }
                    Intent intent = new Intent(mContext, BrowseBigImageActivity.class);
                    intent.putStringArrayListExtra("images", imgList);
                    intent.putStringArrayListExtra("array_byte", thumbList);
                    intent.putExtra("position", position);
                    mContext.startActivity(intent);
                });
                break;
            case 2:
                // 音频
                holder.addOnClickListener(new int[]{R.id.chat_to_voice});
                // Shows the first audio's length followed by two apostrophes, so a length of 12
                // gives 12''. A type 2 item must carry at least one audio.
                holder.setText(R.id.voice_time_tv_right,
                        String.format("%s''", item.getBody().getAudios().get(0).getLength()));
                break;
            case 3:
                // 视频
                holder.addOnClickListener(new int[]{R.id.fl_video_container});
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.image_download_fail_icon)
                        .error(R.drawable.image_download_fail_icon)
                        .dontAnimate();
                // The cover uses the first image's original URL, so a type 3 item must carry at
                // least one image. The fail icon serves as both placeholder and error image.
                ImageLoader2.load(mContext, item.getBody().getImages().get(0).getOUrl(),
                        options, holder.getView(R.id.iv_video_cover));
                break;

            default:
                break;
        }
    }


    /**
     * 点赞列表条目点击
     */
    public interface OnPraiseClickListener {

        /**
         * parentPosition is the feed row's adapter position, and position is the praise index
         * inside that row.
         */
        void onPraiseItemClick(View view, int parentPosition, int position);
    }

    public void setOnPraiseClickListener(OnPraiseClickListener onPraiseClickListener) {
        this.onPraiseClickListener = onPraiseClickListener;
    }


    /**
     * Gives each album cell a gap on its right side of 3dp, converted to pixels.
     */
    class AlbumItemDecoration extends Y_DividerItemDecoration {

        public AlbumItemDecoration(Context context) {
            super(context);
        }

        @Override
        public Y_Divider getDivider(int position) {
            Y_DividerBuilder builder = new Y_DividerBuilder();
            builder.setRightSideLine(true, 0, DensityUtil.dp2px(CircleDynamicAdapter.this.mContext, 3.0F), 0.0F, 0.0F);
            return builder.create();
        }
    }

    /**
     * Keeps the comments written by the current user or addressed to them, comparing ids as
     * strings. Order is preserved, and an empty input gives an empty list.
     */
    private List<CommentBean> filterCommentsByUser(List<CommentBean> commentList) {
        List<CommentBean> filteredList = new ArrayList<>();
        //如果评论信息中，当前登录用户是作者或者被评论人，则加入 filteredList
        for (CommentBean comment : commentList) {
            if (String.valueOf(comment.getUserId()).equals(currentUserId) ||
                    String.valueOf(comment.getToUserId()).equals(currentUserId)) {
                filteredList.add(comment);
            }
        }
        return filteredList;
    }

}
