/*
 * Binds MyPhoto items into album grid cells. getItemCount can cap how many cells exist, and
 * convert picks one of five display cases from the photo's type plus its paid, viewed and review
 * flags. Each case decides whether the image loads clear or blurred and how the corner label and
 * frame are coloured. Blurring depends on whether the photo's userId matches currentUserId, which
 * onCreateViewHolder reads from the host activity's logged-in user, so holder creation must come
 * before any bind. When the cap is hit, the last visible cell becomes a '+N' overflow tile, and
 * recycled rows hand their image view to ImageLoader2.clear.
 */
package org.lornelia.MIAN.adapter;

import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.noober.background.drawable.DrawableCreator;
import com.sk.weichat.bean.MyPhoto;
import com.sk.weichat.ui.base.BaseLoginActivity;
import com.sk.weichat.util.DensityUtil;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;

import com.sk.weichat.AppConfig;
import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ImageLoader2;

/**
 * @Description 相册适配器
 */
public class AlbumAdapter extends BaseQuickAdapter<MyPhoto, BaseViewHolder> {
    // 仅显示几张图片
    private int maxShowCount = -1;
    /**
     * Id of the logged-in user, filled in onCreateViewHolder. convert compares it with each
     * photo's userId converted to text, so the owner sees their own paid or burn-after-reading
     * photos unblurred.
     */
    private String currentUserId;

    /**
     * Shows every photo: maxShowCount stays at -1, which turns off both the cap in getItemCount
     * and the overflow tile in convert.
     */
    public AlbumAdapter() {
        super(R.layout.item_album);
    }

    /**
     * Any value of 1 or more caps the grid; zero or a negative value behaves like the no-argument
     * constructor.
     */
    public AlbumAdapter(int maxShowCount) {
        super(R.layout.item_album);
        this.maxShowCount = maxShowCount;
    }

    /**
     * Runs when RecyclerView recycles a row. The null check lets a layout without iv_album pass
     * through; otherwise the holder and its image view go to ImageLoader2.clear before the row is
     * reused for another photo.
     */
    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        ImageView ivAlbum = holder.getView(R.id.iv_album);
        if (ivAlbum != null) {
            Log.d("AlbumAdapter", "回收图片内存");
            ImageLoader2.clear(holder, ivAlbum);
        }
    }

    /**
     * Caps the count only when a positive cap is set and there are more photos than the cap. With
     * maxShowCount 3 and 5 photos it returns 3; with 3 or fewer photos it defers to the base
     * count.
     */
    @Override
    public int getItemCount() {
        if (maxShowCount > 0 && getData().size() > maxShowCount) {
            return maxShowCount;
        }
        return super.getItemCount();
    }

    /**
     * Branches are tested in order on type and its flag. A photo whose type is not 1, 2 or 3, or
     * whose isBuy or isLooked is neither 0 nor 1, gets only the shared overflow, label-visibility,
     * realperson and video-play settings.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder helper, MyPhoto item) {
        // The overflow tile is the last visible position, maxShowCount - 1. With cap 3 and 5
        // photos, position 2 shows iv_bg and '+3' (5 - 2), counting that photo and the two not
        // shown. setGone(id, true) makes a view visible and false hides it.
        if (maxShowCount > 0 && getData().size() > maxShowCount && helper.getAdapterPosition() == maxShowCount - 1) {
            helper.setGone(R.id.iv_bg, true);
            helper.setGone(R.id.tv_num, true);
            helper.setText(R.id.tv_num, "+" + (getData().size() - (maxShowCount - 1)));
        } else {
            helper.setGone(R.id.iv_bg, false);
            helper.setGone(R.id.tv_num, false);
        }

        // 审核中或红包、阅后即焚相片显示类型标签
        helper.setGone(R.id.fl_photo_type, item.getState() == 1 || AppConfig.BURN_AFTER_READING_ENABLED && (item.getType() == 2 || item.getType() == 3));
        // builder styles the tv_photo_type label with two 10dp corners and a fill set per branch.
        // builder1 styles the fl_photo_type frame with a 3dp stroke and 10dp corners, its stroke
        // colour also set per branch. Both are new on every bind, so no builder state carries from
        // one row to the next, and a colour of 0 is fully transparent.
        DrawableCreator.Builder builder = new DrawableCreator.Builder().setCornersRadius(DensityUtil.dp2px(mContext, 10.0F), DensityUtil.dp2px(mContext, 10.0F), 0, 0);
        DrawableCreator.Builder builder1 = new DrawableCreator.Builder().setStrokeWidth(DensityUtil.dp2px(mContext, 3.0F)).setCornersRadius(DensityUtil.dp2px(mContext, 10.0F));
        // The override(getWidth(), getHeight()) calls below ask Glide for the image view's current
        // laid-out size.
        ImageView ivAlbum = helper.getView(R.id.iv_album);
        // Type 1, ordinary photo: it loads unblurred for everyone and hides the type icon. The
        // frame gets a transparent stroke, and the label reads 'under review' on a #e9b257 fill
        // only when state is 1; otherwise the label text is empty on a transparent fill.
        if (item.getType() == 1) {
            // 使用Glide加载图片
            RequestOptions options = new RequestOptions()
                    .skipMemoryCache(false)
                    .override(ivAlbum.getWidth(), ivAlbum.getHeight())
                    .placeholder(R.drawable.image_download_fail_icon)
                    .error(R.drawable.image_download_fail_icon);
            ImageLoader2.load(mContext, item.getOriginalUrl(), options, ivAlbum);
            helper.setGone(R.id.iv_photo_type, false);
            builder1.setStrokeColor(mContext.getResources().getColor(R.color.transparent));
            helper.getView(R.id.fl_photo_type).setBackground(builder1.build());
            helper.setText(R.id.tv_photo_type, item.getState() == 1 ? mContext.getString(R.string.under_review) : "");
            helper.setTextColor(R.id.tv_photo_type, mContext.getResources().getColor(R.color.white));
            builder.setSolidColor(item.getState() == 1 ? Color.parseColor("#e9b257") : 0);
            helper.getView(R.id.tv_photo_type).setBackground(builder.build());
            //付费红包相片 未付费
        } else if (item.getType() == 2 && item.getIsBuy() == 0) {
            // The owner sees their own unpaid red-envelope photo clear. Any other user gets it
            // blurred (radius 50, sampling 3) under a translucent white colour filter.
            if (currentUserId.equals(String.valueOf(item.getUserId()))) {
                // 使用Glide加载图片
                RequestOptions options = new RequestOptions()
                        .skipMemoryCache(false)
                        .override(ivAlbum.getWidth(), ivAlbum.getHeight())
                        .placeholder(R.drawable.image_download_fail_icon)
                        .error(R.drawable.image_download_fail_icon);
                ImageLoader2.load(mContext, item.getOriginalUrl(), options, ivAlbum);
            } else {
                // 使用Glide加载图片
                //模糊
                RequestOptions options = new RequestOptions()
                        .skipMemoryCache(false)
                        .override(ivAlbum.getWidth(), ivAlbum.getHeight())
                        .transform(new BlurTransformation(50, 3), new ColorFilterTransformation(0x80FFFFFF))
                        .placeholder(R.drawable.image_download_fail_icon)
                        .error(R.drawable.image_download_fail_icon);
                ImageLoader2.load(mContext, item.getOriginalUrl(), options, ivAlbum);
            }

            // Unpaid red-envelope cells always show the frame and the red-envelope icon,
            // overriding the earlier fl_photo_type rule. They are labelled as video or photo by
            // the video flag, in red text on a transparent fill inside a red stroke.
            helper.setGone(R.id.iv_photo_type, true);
            helper.setGone(R.id.fl_photo_type, true);
            helper.setImageResource(R.id.iv_photo_type, R.drawable.ic_luckybag_image);
            helper.setText(R.id.tv_photo_type, item.getVideo() == 1 ? mContext.getString(R.string.red_envelope_video) : mContext.getString(R.string.red_envelope_photo));
            helper.setTextColor(R.id.tv_photo_type, mContext.getResources().getColor(R.color.color_red));
            builder.setSolidColor(0);
            helper.getView(R.id.tv_photo_type).setBackground(builder.build());
            builder1.setStrokeColor(mContext.getResources().getColor(R.color.color_red));
            helper.getView(R.id.fl_photo_type).setBackground(builder1.build());

            //付费红包相片 已付费
        } else if (item.getType() == 2 && item.getIsBuy() == 1) {
            // Paid red-envelope photos hide both the icon and the frame, empty the label, and load
            // clear for everyone.
            helper.setGone(R.id.iv_photo_type, false);
            helper.setGone(R.id.fl_photo_type, false);
            helper.setText(R.id.tv_photo_type, "");
            builder.setSolidColor(0);
            helper.getView(R.id.tv_photo_type).setBackground(builder.build());
            // 使用Glide加载图片
            RequestOptions options = new RequestOptions()
                    .skipMemoryCache(false)
                    .override(ivAlbum.getWidth(), ivAlbum.getHeight())
                    .placeholder(R.drawable.image_download_fail_icon)
                    .error(R.drawable.image_download_fail_icon);
            ImageLoader2.load(mContext, item.getOriginalUrl(), options, ivAlbum);
            //阅后即焚相片 未看
        } else if (item.getType() == 3 && item.getIsLooked() == 0) {
            // Unviewed burn-after-reading photos are blurred only for viewers other than the owner
            // and only while AppConfig.BURN_AFTER_READING_ENABLED is on; with the flag off
            // everyone sees them clear.
            if (!currentUserId.equals(String.valueOf(item.getUserId())) && AppConfig.BURN_AFTER_READING_ENABLED) {
                // 使用Glide加载图片
                //模糊
                RequestOptions options = new RequestOptions()
                        .skipMemoryCache(false)
                        .override(ivAlbum.getWidth(), ivAlbum.getHeight())
                        .transform(new BlurTransformation(50, 3), new ColorFilterTransformation(0x80FFFFFF))
                        .placeholder(R.drawable.image_download_fail_icon)
                        .error(R.drawable.image_download_fail_icon);
                ImageLoader2.load(mContext, item.getOriginalUrl(), options, ivAlbum);
            } else {
                // 使用Glide加载图片
                RequestOptions options = new RequestOptions()
                        .skipMemoryCache(false)
                        .override(ivAlbum.getWidth(), ivAlbum.getHeight())
                        .placeholder(R.drawable.image_download_fail_icon)
                        .error(R.drawable.image_download_fail_icon);
                ImageLoader2.load(mContext, item.getOriginalUrl(), options, ivAlbum);
            }

            helper.setGone(R.id.iv_photo_type, true);
            helper.setImageResource(R.id.iv_photo_type, R.drawable.ic_burn_after_read);
            int color;
            int photoTypeColor;
            String photoType;
            // State 1 takes priority: the label reads 'under review' on #e9b257 whatever the flag.
            // Otherwise the flag decides: when on, the burn label on half_red; when off, empty
            // text on a transparent fill. Text is white in both cases.
            if (item.getState() == 1) {
                photoTypeColor = R.color.white;
                photoType = mContext.getString(R.string.under_review);
                color = Color.parseColor("#e9b257");
            } else {
                photoType = AppConfig.BURN_AFTER_READING_ENABLED ? mContext.getString(R.string.burn_after_reading) : "";
                photoTypeColor = R.color.white;
                color = AppConfig.BURN_AFTER_READING_ENABLED ? mContext.getResources().getColor(R.color.half_red) : mContext.getResources().getColor(R.color.transparent);
            }
            helper.setText(R.id.tv_photo_type, photoType);
            helper.setTextColor(R.id.tv_photo_type, mContext.getResources().getColor(photoTypeColor));
            builder.setSolidColor(color);
            helper.getView(R.id.tv_photo_type).setBackground(builder.build());
            // The frame stroke is red with the flag on and transparent with it off; whether the
            // frame is visible at all was set earlier from state and the flag.
            builder1.setStrokeColor(AppConfig.BURN_AFTER_READING_ENABLED ? mContext.getResources().getColor(R.color.color_red) : mContext.getResources().getColor(R.color.transparent));
            helper.getView(R.id.fl_photo_type).setBackground(builder1.build());
            //阅后即焚相片 已看
        } else if (item.getType() == 3 && item.getIsLooked() == 1) {
            // Viewed burn photos follow the same blur rule as unviewed ones: blurred only for
            // non-owners while the flag is on.
            if (!currentUserId.equals(String.valueOf(item.getUserId())) && AppConfig.BURN_AFTER_READING_ENABLED) {
                // 使用Glide加载图片
                //模糊
                RequestOptions options = new RequestOptions()
                        .skipMemoryCache(false)
                        .override(ivAlbum.getWidth(), ivAlbum.getHeight())
                        .transform(new BlurTransformation(50, 3), new ColorFilterTransformation(0x80FFFFFF))
                        .placeholder(R.drawable.image_download_fail_icon)
                        .error(R.drawable.image_download_fail_icon);
                ImageLoader2.load(mContext, item.getOriginalUrl(), options, ivAlbum);
            } else {
                // 使用Glide加载图片
                RequestOptions options = new RequestOptions()
                        .skipMemoryCache(false)
                        .override(ivAlbum.getWidth(), ivAlbum.getHeight())
                        .placeholder(R.drawable.image_download_fail_icon)
                        .error(R.drawable.image_download_fail_icon);
                ImageLoader2.load(mContext, item.getOriginalUrl(), options, ivAlbum);
            }

            helper.setGone(R.id.iv_photo_type, true);
            helper.setImageResource(R.id.iv_photo_type, R.drawable.ic_burned_image);
            // With the flag on, a viewed burn photo gets a grey 'destroyed' label and a grey
            // stroke. With the flag off the label is empty and the stroke transparent, though the
            // burned icon is still shown.
            helper.setText(R.id.tv_photo_type, AppConfig.BURN_AFTER_READING_ENABLED ? mContext.getString(R.string.destroyed) : "");
            helper.setTextColor(R.id.tv_photo_type, mContext.getResources().getColor(R.color.Grey_600));
            builder.setSolidColor(0);
            helper.getView(R.id.tv_photo_type).setBackground(builder.build());
            builder1.setStrokeColor(AppConfig.BURN_AFTER_READING_ENABLED ? mContext.getResources().getColor(R.color.Grey_600) : mContext.getResources().getColor(R.color.transparent));
            helper.getView(R.id.fl_photo_type).setBackground(builder1.build());

        }

        // 真人认证头像是否显示
        helper.setGone(R.id.iv_realperson, item.getIsMe() == 1);
        helper.setGone(R.id.iv_video_play, item.getVideo() == 1);
    }

    /**
     * Refreshes currentUserId from the host each time a holder is created. mContext must be a
     * BaseLoginActivity or the cast throws ClassCastException, and the id must be non-null before
     * convert runs, since convert calls equals on it for type 2 and 3 photos.
     */
    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        BaseLoginActivity activity = (BaseLoginActivity) mContext;
        currentUserId = activity.coreManager.getSelf().getUserId();
        return viewHolder;
    }
}
