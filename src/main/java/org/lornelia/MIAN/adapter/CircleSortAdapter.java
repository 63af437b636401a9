/*
 * Binds each Circle into an item_second_circle_sort row: name, description, member count, a join
 * button driven by the circle's status, and a logo loaded through ImageLoader2.
 */
package org.lornelia.MIAN.adapter;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.Circle;
import org.lornelia.MIAN.util.ImageLoader2;

public class CircleSortAdapter extends BaseQuickAdapter<Circle, com.chad.library.adapter.base.BaseViewHolder> {

    public CircleSortAdapter() {
        super(R.layout.item_second_circle_sort);
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, Circle item) {
        // Registers tv_join_circle as a child view, so its taps reach the adapter's item-child
        // click listener.
        helper.addOnClickListener(new int[]{R.id.tv_join_circle});
        helper.setText(R.id.tv_circle_name, item.getCircleName());
        helper.setText(R.id.tv_circle_des, item.getDescription());
        // Plain concatenation: a user count of 12 gives "12" followed directly by the
        // person_number text.
        helper.setText(R.id.tv_circle_hot, item.getUserCount() + mContext.getString(R.string.person_number));
        // Status 1 disables the button and shows the joined text; every other status, including 0,
        // keeps it tappable with the join text.
        helper.setEnabled(R.id.tv_join_circle, item.getStatus() != 1);
        helper.setText(R.id.tv_join_circle, item.getStatus() != 1 ? mContext.getString(R.string.join) : mContext.getString(R.string.joined));

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.defaultpic)
                .error(R.drawable.image_download_fail_icon);

        ImageLoader2.load(mContext, item.getImage(), options,(ImageView) helper.getView(R.id.iv_circle_logo));
    }
}
