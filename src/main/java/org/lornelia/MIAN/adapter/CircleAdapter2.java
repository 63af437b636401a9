/*
 * Binds each Circle to an item_circle row: it fills the name and loads the circle image into
 * iv_head through ImageLoader2. Unlike the choose-circle row, it shows no member count.
 */
package org.lornelia.MIAN.adapter;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.Circle;
import org.lornelia.MIAN.util.ImageLoader2;

public class CircleAdapter2 extends BaseQuickAdapter<Circle, BaseViewHolder> {
    public CircleAdapter2() {
        super(R.layout.item_circle);
    }

    @Override
    protected void convert(BaseViewHolder helper, Circle item) {
        helper.setText(R.id.tv_circle_name, item.getCircleName());

        // Placeholder while loading, failure icon when the load errors.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.defaultpic).error(R.drawable.image_download_fail_icon);
        ImageLoader2.load(mContext, item.getImage(), options, (ImageView) helper.getView(R.id.iv_head));

    }
}
