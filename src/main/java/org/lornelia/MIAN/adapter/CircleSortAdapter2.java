/*
 * Binds plain strings to item_first_circle_sort rows, giving the selected row dark text on white
 * and every other row grey text on a pale background.
 */
package org.lornelia.MIAN.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.lornelia.MIAN.R;

public class CircleSortAdapter2 extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Starts at 0, so the first row shows as selected before any caller changes it; a value
     * outside the list leaves every row unselected.
     */
    private int selectedPosition = 0;

    public CircleSortAdapter2() {
        super(R.layout.item_first_circle_sort);
    }

    public void setSelectedPosition(int selectedPosition) {
        // A full redraw is used so the previously selected row also rebinds and drops its
        // highlight.
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_circle_name, item);
        if (selectedPosition == helper.getAdapterPosition()) {
            helper.setTextColor(R.id.tv_circle_name, Color.parseColor("#424443"));
            helper.setBackgroundColor(R.id.tv_circle_name, Color.WHITE);
        } else {
            helper.setTextColor(R.id.tv_circle_name, Color.GRAY);
            helper.setBackgroundColor(R.id.tv_circle_name, Color.parseColor("#f0f0fa"));
        }
    }
}
