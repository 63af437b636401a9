/*
 * Binds each Circle to an item_choose_circle row. It sets the name and the member count with 人
 * appended, then loads the logo through ImageLoader2 with placeholder and error drawables.
 */
package org.lornelia.MIAN.adapter;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.Circle;
import org.lornelia.MIAN.util.ImageLoader2;

public class ChooseCircleAdapter extends BaseQuickAdapter<Circle, BaseViewHolder> {
    public ChooseCircleAdapter() {
        super(R.layout.item_choose_circle);
    }

    @Override
    protected void convert(BaseViewHolder helper, Circle item) {
        helper.setText(R.id.tv_circle_name, item.getCircleName());
        // Concatenation turns the count into text, so a count of 12 shows as "12人".
        helper.setText(R.id.tv_user_count, item.getUserCount() + "人");
        // defaultpic shows while the image loads, and the failure icon replaces it if the load
        // errors.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.defaultpic).error(R.drawable.image_download_fail_icon);
        ImageLoader2.load(mContext, item.getImage(), options, (ImageView) helper.getView(R.id.iv_circle_logo));
    }
}
