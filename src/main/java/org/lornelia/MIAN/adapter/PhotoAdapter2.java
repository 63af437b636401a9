/*
 * Shows Resource thumbnails, each in a 70dp square frame. It loads the thumbnail URL through
 * ImageLoader2, forwards image taps as child clicks, and clears image loads when holders are
 * recycled.
 */
package org.lornelia.MIAN.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.Resource;
import org.lornelia.MIAN.util.ImageLoader2;

public class PhotoAdapter2 extends BaseQuickAdapter<Resource, BaseViewHolder> {
    private int spanCount;

    public PhotoAdapter2(@Nullable List<Resource> data, int spanCount) {
        super(R.layout.item_photo, data);
        this.spanCount = spanCount;
    }

    /**
     * Lets callers supply another layout, but convert expects an iv_album ImageView in it.
     */
    public PhotoAdapter2(@LayoutRes int layoutResId, @Nullable List<Resource> data) {
        super(layoutResId, data);
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        final ImageView imageView = holder.getView(R.id.iv_album);
        if(imageView != null){
            Log.d("PhotoAdapter", "回收九宫格图片");
            ImageLoader2.clear(holder,imageView);
        }
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Resource item) {
        // On every bind, the frame is forced to 70dp each way, converted to pixels for the current
        // screen density. Layouts without fl_album, or frames without layout params, skip this.
        View fl_album = helper.getView(R.id.fl_album);
        ViewGroup.LayoutParams layoutParams = null;
        if(fl_album != null){
            layoutParams = fl_album.getLayoutParams();
        }
        if(layoutParams!=null){
            layoutParams.width=SizeUtils.dp2px(70.0F);
            layoutParams.height=SizeUtils.dp2px(70.0F);
        }
        helper.addOnClickListener(R.id.iv_album);
        ImageView imageView = helper.getView(R.id.iv_album);
        // The request is sized to the ImageView's current width and height. The same failure icon
        // serves as placeholder and error, and dontAnimate drops the fade, so recycled cells swap
        // images without a transition.
        RequestOptions options = new RequestOptions().override(imageView.getWidth(), imageView.getHeight())
                .skipMemoryCache(false).placeholder(R.drawable.image_download_fail_icon)
                .error(R.drawable.image_download_fail_icon).dontAnimate();
        ImageLoader2.load(mContext, item.getTUrl(), options, imageView);
    }
}
