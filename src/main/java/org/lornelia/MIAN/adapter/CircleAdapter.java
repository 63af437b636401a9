/*
 * Binds each Circle into a row showing its name and logo, and forwards taps on the menu icon
 * through the base adapter's child-click listener.
 */
package org.lornelia.MIAN.adapter;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.Circle;
import org.lornelia.MIAN.util.ImageLoader2;

public class CircleAdapter extends BaseQuickAdapter<Circle, BaseViewHolder> {

    public CircleAdapter() {
        super(R.layout.item_my_circle);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, Circle item) {
        viewHolder.addOnClickListener(R.id.iv_menu);
        viewHolder.setText(R.id.tv_circle_name, item.getCircleName());

        // The logo is center-cropped and shows defaultpic while loading, then
        // image_download_fail_icon if the load fails.
        RequestOptions options = new RequestOptions().centerCrop()
                .placeholder(R.drawable.defaultpic)
                .error(R.drawable.image_download_fail_icon);

        ImageLoader2.load(mContext, item.getImage(), options, (ImageView) viewHolder.getView(R.id.iv_circle_logo));
    }
}
