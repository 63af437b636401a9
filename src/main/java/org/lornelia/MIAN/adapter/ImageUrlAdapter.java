/*
 * Shows a grid of image URLs in which an empty or null entry stands for the add-image slot.
 */
package org.lornelia.MIAN.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.util.ImageLoader2;

public class ImageUrlAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ImageUrlAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        // A real URL loads into iv_album with the delete icon shown; an empty entry shows
        // btn_addimg and hides the delete icon, so only real images offer removal.
        if (!TextUtils.isEmpty(item)) {
            ImageLoader2.load(mContext, item, null, (ImageView) helper.getView(R.id.iv_album));
            helper.setGone(R.id.iv_del_pic, true);

        } else {
            ImageLoader2.load(mContext, R.drawable.btn_addimg, null, (ImageView) helper.getView(R.id.iv_album));
            helper.setGone(R.id.iv_del_pic, false);
        }
        // Registered on every row and delivered through the adapter's item-child click listener.
        helper.addOnClickListener(new int[]{R.id.iv_del_pic});
    }
}
