/*
 * Binds a feed of Radio posts into a RecyclerView with two row layouts: type 0 for text posts and
 * type 1 for activity posts. Each bind fills the shared header, badges and counters, then creates
 * or reuses three nested lists inside the row, for album images, praises and comments, and finally
 * fills the fields of that row type. The album cell width is measured once, from the first album
 * laid out, and kept in imageWidth for every later row. Child clicks go out through
 * BaseQuickAdapter's child-click hooks or through the two listener interfaces, which callers set
 * after construction.
 */
package org.lornelia.MIAN.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sk.weichat.helper.AvatarLoader;
import com.sk.weichat.util.DensityUtil;
import com.sk.weichat.util.TimeUtils;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;
import org.lornelia.MIAN.util.ImageLoader2;
import org.lornelia.MIAN.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.CommentBean;
import org.lornelia.MIAN.bean.Radio;
import org.lornelia.MIAN.bean.Resource;
import org.lornelia.MIAN.ui.BrowseBigImageActivity;

public class RadioAdapter extends BaseMultiItemQuickAdapter<Radio, BaseViewHolder> {
    /**
     * Loaded in onCreateViewHolder only when a type 1 holder is created, so they are null until
     * the first activity row exists. convert indexes them by category and activity-time codes,
     * which must be in range.
     */
    private String[] categoryNames;
    private String[] broadcastingTimes;
    /**
     * Starts at 0 and is set once the first album RecyclerView has been laid out; album adapters
     * created after that receive the measured value directly.
     */
    private int imageWidth;

    private ItemClickListener itemClickListener;
    private CommentListener commentListener;
    /**
     * Compared as a string with String.valueOf(userId), so it must hold the same decimal form; a
     * null here throws on the first bind.
     */
    private final String currentUserId;
    private final boolean lookJoinVisible;

    public RadioAdapter(List<Radio> radios, String currentUserId, boolean lookJoinVisible) {
        super(radios);

        // Each Radio's item type must be 0 or 1, the two layouts registered here; convert switches
        // on the same values.
        addItemType(0, R.layout.item_dynamic);
        addItemType(1, R.layout.item_program);

        this.currentUserId = currentUserId;
        this.lookJoinVisible = lookJoinVisible;
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        // Releases the avatar image tied to this holder so a recycled row does not keep or show
        // the previous user's bitmap.
        ImageView ivHead = holder.getView(R.id.iv_avatar);
        if (ivHead != null) {
            Log.d("RadioAdapter", "回收图片内存");
            ImageLoader2.clear(holder, ivHead);
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        // Only activity rows use the category and time arrays, so they are read from resources
        // when such a holder is first needed.
        if (1 == viewType) {
            categoryNames = mContext.getResources().getStringArray(R.array.towardsActivity);
            broadcastingTimes = mContext.getResources().getStringArray(R.array.broadcastingTime);
        }
        return viewHolder;
    }

    @Override
    @SuppressLint("StringFormatMatches")
    protected void convert(@NonNull BaseViewHolder holder, Radio item) {
        // Registered on every bind; BaseQuickAdapter forwards these child clicks to the listener
        // set with setOnItemChildClickListener.
        holder.addOnClickListener(R.id.iv_avatar);
        holder.addOnClickListener(R.id.tv_nick_name);
        holder.addOnClickListener(R.id.iv_menu);
        holder.addOnClickListener(R.id.ll_praises);
        holder.addOnClickListener(R.id.ll_comment);
        holder.addOnClickListener(R.id.ll_container);

        // The private chat view exists only in some layouts, so it is registered only when
        // present.
        if (holder.getView(R.id.tv_private_chat) != null) {
            holder.addOnClickListener(R.id.tv_private_chat);
        }

        ImageView imageView = holder.getView(R.id.iv_avatar);
        holder.setText(R.id.tv_nick_name, item.getNickname());
        holder.setText(R.id.tv_time, TimeUtils.getFriendlyTime(mContext, item.getTime()));

        holder.setChecked(R.id.ivThumb, item.getIsPraise() == 1);
        holder.getView(R.id.tvThumb).setSelected(item.getIsPraise() == 1);
        // Shows the praise count when it is above 0, else the plain label string; a null count
        // also falls back to the label.
        holder.setText(R.id.tvThumb, String.valueOf(item.getCount() != null && item.getCount().getPraise() > 0 ? item.getCount().getPraise() : mContext.getString(R.string.dianzan)));

        //性别
        holder.setImageResource(R.id.iv_sex_redio, item.getSex() == 0 ? R.drawable.ic_femalebox : R.drawable.ic_malebox);

        holder.setText(R.id.tv_comment, item.getIsAllowComment() == 0 ? mContext.getString(R.string.comment) : mContext.getString(R.string.comment_closed));

        //认证
        if (item.getIsPeople() == 1) {
            holder.setVisible(R.id.item_lab_park4, true);
            //认证女神
            if (item.getIsGoddess() == 1) {
                holder.setVisible(R.id.item_lab_park3, true);
            } else {
                holder.setVisible(R.id.item_lab_park3, false);
            }

        } else {
            holder.setVisible(R.id.item_lab_park3, false);
            holder.setVisible(R.id.item_lab_park4, false);
        }

        // These two fixed user ids get the official drawable in badge slot 1, taking priority over
        // the VIP badge.
        if (String.valueOf(item.getUserId()).equals("10000002") || String.valueOf(item.getUserId()).equals("10000004")) {
            holder.setVisible(R.id.item_lab_park1, true);
            holder.setImageResource(R.id.item_lab_park1, R.drawable.official);

        } else {
            // The VIP badge needs both sex 1 and a nonzero vip value.
            if (item.getSex() == 1 && item.getVip() != 0) {
                holder.setVisible(R.id.item_lab_park1, true);
                holder.setImageResource(R.id.item_lab_park1, R.drawable.ic_vipbadge);
            } else {
                holder.setVisible(R.id.item_lab_park1, false);
            }
        }
        //是否富豪
        if (item.getRicher() == 1) {
            holder.setVisible(R.id.item_lab_park2, true);
        } else {
            holder.setVisible(R.id.item_lab_park2, false);
        }

        //明星
        if (item.getStar() == 1) {
            holder.setVisible(R.id.item_lab_park5, true);
            if (item.getSex() == 1) {
                holder.setImageResource(R.id.item_lab_park5, R.drawable.shenshi);
            } else {
                holder.setImageResource(R.id.item_lab_park5, R.drawable.shunv);
            }

        } else if (item.getStar() == 2) {
            holder.setVisible(R.id.item_lab_park5, true);
            holder.setImageResource(R.id.item_lab_park5, R.drawable.mingyuan);
        } else {
            holder.setGone(R.id.item_lab_park5, false);
        }


        // =========================图片处理=============================
        RecyclerView rvAlbum = holder.getView(R.id.rv_album);
        // Nested adapters are built only once per row view and reused on rebinding through
        // setNewData, which avoids reallocating layout managers and decorations while scrolling.
        if (rvAlbum.getAdapter() == null) {
            LogUtils.log("PhotoAdapter", "实例化");
            // Vertical scrolling is disabled so the grid lays out at full height inside the
            // scrolling feed row.
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            layoutManager.setAutoMeasureEnabled(true);

            rvAlbum.setNestedScrollingEnabled(false);
            rvAlbum.setLayoutManager(layoutManager);
            rvAlbum.addItemDecoration(new SpacingDecoration(mContext));
            PhotoAdapter2 photoAdapter = new PhotoAdapter2(item.getBody().getImages(), imageWidth);

            // Before the first layout the width is still 0, so a Runnable posted to the view reads
            // it after layout and pushes it to the adapter. Once imageWidth is set, later new
            // adapters skip this step.
            if (imageWidth <= 0) {
                rvAlbum.post(() -> {
                    LogUtils.log("PhotoAdapter", "获取RecyclerView的宽度");
                    imageWidth = rvAlbum.getWidth();
                    photoAdapter.setSpanCount(imageWidth);
                    photoAdapter.notifyDataSetChanged();
                });
            }
            rvAlbum.setAdapter(photoAdapter);

        } else {
            ((BaseQuickAdapter) rvAlbum.getAdapter()).setNewData(item.getBody().getImages());
        }

        ((BaseQuickAdapter) Objects.requireNonNull(rvAlbum.getAdapter())).setOnItemChildClickListener((adapter, view, position) -> {
            if (itemClickListener != null) {
                // The outer position is read when the click happens, so it follows the row even if
                // items moved after binding.
                itemClickListener.onItemClick(view, holder.getAdapterPosition(), position);
            }
            //跳转到大图预览
            ArrayList<String> picUrls = new ArrayList<>();
            ArrayList<String> byteUrls = new ArrayList<>();

            // Both URL lists are built in the same order from the images, so the clicked position
            // indexes the same image in each.
            for (Resource resource : item.getBody().getImages()) {
                picUrls.add(resource.getOUrl());
                byteUrls.add(resource.getTUrl());
            }
            Intent intent = new Intent(mContext, BrowseBigImageActivity.class);
            intent.putStringArrayListExtra("images", picUrls);//图片URl
            intent.putStringArrayListExtra("array_byte", byteUrls);
            intent.putExtra("position", position);//当前位置
            mContext.startActivity(intent);
        });

        // 处理动态点赞
        RecyclerView rvPraises = holder.getView(R.id.rv_praises);
        // Praise avatars are shown only to the post's author; for everyone else the list and its
        // icon are hidden.
        if (currentUserId.equals(String.valueOf(item.getUserId()))) {
            rvPraises.setVisibility(View.VISIBLE);

            if (rvPraises.getAdapter() == null) {
                GridLayoutManager layoutManager = new GridLayoutManager(mContext, 8) {
                    @Override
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

            ((BaseQuickAdapter) rvPraises.getAdapter()).setOnItemChildClickListener((adapter, view, position) -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, holder.getAdapterPosition(), position);
                }
            });

            holder.setVisible(R.id.iv_praises, item.getCount() != null && item.getCount().getPraise() > 0);

        } else {
            rvPraises.setVisibility(View.GONE);
            holder.setVisible(R.id.iv_praises, false);
        }

        // 处理评论
        RecyclerView rvComment = holder.getView(R.id.rv_comment);
        List<CommentBean> commentList;
        // The author sees every comment; other users see only those they wrote or that were
        // addressed to them.
        if (currentUserId.equals(String.valueOf(item.getUserId()))) {
            commentList = item.getComments();
        } else {
            commentList = filterComments(item.getComments());
        }

        if (rvComment.getAdapter() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            layoutManager.setAutoMeasureEnabled(true);

            rvComment.setNestedScrollingEnabled(false);
            rvComment.setLayoutManager(layoutManager);
            rvComment.setAdapter(new CommentAdapter(commentList));

        } else {
            ((BaseQuickAdapter) rvComment.getAdapter()).setNewData(commentList);
        }

        ((CommentAdapter) rvComment.getAdapter()).setActionListener(new CommentAdapter.CommentActionListener() {
            @Override
            public void onToNickClick(int index) {
                if (commentListener != null) {
                    commentListener.onCommentReplyClick(holder.getAdapterPosition(), index);
                }
            }

            @Override
            public void onNickClick(int index) {
                if (commentListener != null) {
                    commentListener.onCommentItemClick(holder.getAdapterPosition(), index);
                }
            }

            @Override
            public void onContentClick(int index) {
                // A tap on comment content is reported through onCommentLongClick.
                if (commentListener != null) {
                    commentListener.onCommentLongClick(holder.getAdapterPosition(), index);
                }
            }
        });

        holder.setVisible(R.id.iv_comments, commentList != null && !commentList.isEmpty());

        // && binds tighter than ||, so the line shows when the author sees a nonzero praise count,
        // or when any comment is shown. For example, a non-author with no visible comments gets no
        // line even if praises exist.
        holder.setVisible(
                R.id.view_split_line,
                item.getCount() != null && item.getCount().getPraise() > 0
                        && currentUserId.equals(String.valueOf(item.getUserId()))
                        || commentList != null && !commentList.isEmpty()
        );

        // The user id is turned into a string by concatenating it with an empty string.
        AvatarLoader.getInstance().displayAvatar(mContext, item.getUserId() + "", imageView, true, false);

        switch (holder.getItemViewType()) {
            case 0:
                //说说
                holder.addOnClickListener(R.id.tv_translate);
                holder.setText(R.id.tv_content, item.getBody().getText());//内容
                // setGone with true keeps the label visible, so the label shows only when the post
                // has text.
                holder.setGone(R.id.tv_msg_label, !TextUtils.isEmpty(item.getBody().getText())); //消息标签
                //翻译处理
                holder.setVisible(R.id.tv_translate, !TextUtils.isEmpty(item.getBody().getText()) && TextUtils.isEmpty(item.getBody().getTranslation()));
                holder.setVisible(R.id.tv_translate_result, !TextUtils.isEmpty(item.getBody().getTranslation()));
                holder.setText(R.id.tv_translate_result, item.getBody().getTranslation());

                //定位
                if (!TextUtils.isEmpty(item.getCityName())) {
                    holder.setVisible(R.id.tv_location, true);
                    holder.setText(R.id.tv_location, item.getCityName());
                } else {
                    holder.setVisible(R.id.tv_location, false);
                }
                break;

            case 1:
                //活动
                holder.setText(R.id.tv_category, categoryNames[item.getCategory()]);
                holder.setText(R.id.tv_city_name, item.getCityName());
                holder.setText(R.id.tv_location, item.getLocation());
                holder.setText(R.id.tv_expectation, String.format(mContext.getString(R.string.expect), item.getExpectation()));
                holder.setText(R.id.tv_date, item.getActivityDate() + broadcastingTimes[item.getActivityWhen()]);

                holder.setText(R.id.tv_join_num,
                        String.format(mContext.getString(R.string.place_holder_apply),
                                currentUserId.equals(String.valueOf(item.getUserId())) ? mContext.getString(R.string.look) : mContext.getString(R.string.i_want),
                                item.getCount() != null ? item.getCount().getJoin() : 0)
                );

                holder.setChecked(R.id.iv_join, item.getIsJoin() == 1);
                holder.getView(R.id.tv_join_num).setSelected(item.getIsJoin() == 1);

                holder.setChecked(R.id.iv_finish_join, item.getEnd() == 1);
                holder.getView(R.id.tv_finish_join).setSelected(item.getEnd() == 1);
                holder.setText(R.id.tv_finish_join, item.getEnd() == 1 ? mContext.getString(R.string.finished) : mContext.getString(R.string.end_apply));
                // Only the author can end sign-ups, so the finish control is shown just on the
                // author's own activity.
                holder.setVisible(R.id.ll_finish_join, currentUserId.equals(String.valueOf(item.getUserId())));
                holder.setVisible(R.id.ll_look_join, lookJoinVisible);
                holder.addOnClickListener(R.id.ll_look_join);
                holder.addOnClickListener(R.id.ll_finish_join);
                holder.addOnClickListener(R.id.ll_location);

                break;
        }
    }


    /**
     * Returns a new list, empty for null input, with comments whose sender or recipient id matches
     * currentUserId; the source list is left as it was.
     */
    private List<CommentBean> filterComments(List<CommentBean> comments) {
        List<CommentBean> data = new ArrayList<>();
        if (comments == null) {
            return data;
        }
        for (CommentBean comment : comments) {
            if (String.valueOf(comment.getUserId()).equals(currentUserId) || String.valueOf(comment.getToUserId()).equals(currentUserId)) {
                data.add(comment);
            }
        }
        return data;
    }


    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCommentListener(CommentListener commentListener) {
        this.commentListener = commentListener;
    }

    class SpacingDecoration extends Y_DividerItemDecoration {
        public SpacingDecoration(Context context) {
            super(context);
        }

        @Override
        public Y_Divider getDivider(int itemPosition) {
            Y_DividerBuilder builder = new Y_DividerBuilder();
            builder.setRightSideLine(true, 0, DensityUtil.dp2px(mContext, 3.0F), 0, 0);
            return builder.create();
        }
    }

    public interface ItemClickListener {
        /**
         * position is the adapter position of the post; index is the position inside the nested
         * album or praise list.
         */
        void onItemClick(View view, int position, int index);
    }

    public interface CommentListener {
        /**
         * Every method gets the post's adapter position and the index in the displayed comment
         * list.
         */
        void onCommentReplyClick(int position, int index);

        void onCommentItemClick(int position, int index);

        void onCommentLongClick(int position, int index);
    }
}
