/*
 * Binds BigCircle categories to item_first_circle_sort rows, showing each category name and
 * styling the row at the selected position differently from the others. A caller sets the
 * selection through setSelectedPosition, which redraws every row so the old and new selections
 * both restyle.
 */
package org.lornelia.MIAN.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.lornelia.MIAN.R;
import org.lornelia.MIAN.bean.BigCircle;

public class BigCircleAdapter extends BaseQuickAdapter<BigCircle, BaseViewHolder> {

    /**
     * Starts at -1, which never equals an adapter position, so no row is styled as selected until
     * a caller picks one.
     */
    private int selectedPosition = -1;

    public BigCircleAdapter() {
        super(R.layout.item_first_circle_sort);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, BigCircle item) {
        helper.setText(R.id.tv_circle_name, item.getCategoryName());
        if (selectedPosition == helper.getAdapterPosition()) {
            helper.g(R.id.tv_circle_name, Color.parseColor("#424443"));
            helper.a(R.id.tv_circle_name, -1);
        } else {
            helper.g(R.id.tv_circle_name, Color.GRAY);
            helper.a(R.id.tv_circle_name, Color.parseColor("#f0f0fa"));
        }
    }
}
